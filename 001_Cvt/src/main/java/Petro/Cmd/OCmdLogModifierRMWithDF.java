/*
 * Switches the WithDegradedFailure flag of a rotating-machine block; when the flag is turned off,
 * it first queues sub-commands that reset the degraded-failure data. firstdo relies on the key and
 * the new value set by the three-argument constructor. It compares the old flag with the new one,
 * fills the command list, and then hands that list to the base class.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Tables.OModelTableBlocAbstract;

import Util.Bean.CvtBool;

public class OCmdLogModifierRMWithDF extends AbstractCmdListLogModifier {

    public OCmdLogModifierRMWithDF(Document doc) {
        super(doc);
    }

    public OCmdLogModifierRMWithDF(Document doc, OLogRotatingMachine log, boolean value) {
        super(doc, log);
        this.setPropertyKey("WithDegradedFailure");
        this.setNewProperty(new CvtBool(value));
    }

    @Override
    public void firstdo() {
        //    1. vérifiemos que hay efecto (p.ej: si L'old = true y el nuevo = true no se hace nada!!!)
        boolean oldValue = _log.getBoolProperty(_key);
        boolean nVal = ((CvtBool)_nVal).Bool();
        // Equal values mean there is nothing to do: the command is marked as without effect and
        // super.firstdo() is skipped, so no sub-command is queued or run.
        if (oldValue == nVal) {
            withoutEffect = true;
            return;
        }
        //    2. define la lista de comandos necesarios para resolver el efecto y las aplica
        if (!nVal) {
            // Only switching off resets the dependent values. For example, true to false queues
            // these eight resets plus the flag change, while false to true queues just the flag
            // change.
            add(OModelTableBlocAbstract.createConditionModifier(_doc, _log, new OConditionSet(), "UserCondRepairD"));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "70.0", "NkDeg", CmdLogChgPropertyEX.MODE_CHECK_PRCT_0_100));
            add(new CmdLogChgDataProperty(this.getDoc(), _log, "NkDegRepair", new CvtBool(false)));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.0", "LambdaD", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.0", "CoeffDCD", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.0", "MttrD", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createComponentModifier(_doc, _log, null, "TeamD"));
            add(OModelTableBlocAbstract.createComponentModifier(_doc, _log, null, "SpareD"));
        }
        //    3. enfin la commmande principale
        this.add(new CmdLogChgDataProperty(this.getDoc(), _log, _key, _nVal));
        // The base firstdo is called only after every command has been added, so it receives the
        // complete list, with the flag change last.
        super.firstdo();
    }


    @Override
    public String getXMLID() {
        return "Petro.Cmd.OCmdLogModifierRMWithDF";
    }
 
    
    @Override
    public OCmdLogModifierRMWithDF clone() {
        // The clone is rebuilt from the document, the block and the target value alone. The cast
        // requires _log to be an OLogRotatingMachine.
        return new OCmdLogModifierRMWithDF(_doc, (OLogRotatingMachine) this._log, ((CvtBool) this._nVal).Bool());
    }

}
