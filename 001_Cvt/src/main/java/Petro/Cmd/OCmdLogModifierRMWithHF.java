/*
 * Switches the WithHidenFailure flag of a rotating-machine block. When the flag is turned off, it
 * first queues sub-commands that put every hidden-failure parameter back to a preset value, empty
 * the repair condition and set the linked spare, team and CCFH components to null. The flag change
 * itself is always queued last, and super.firstdo() then receives the finished list. An unchanged
 * flag produces no commands at all.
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

public class OCmdLogModifierRMWithHF extends AbstractCmdListLogModifier {

    public OCmdLogModifierRMWithHF(Document doc) {
        super(doc);
    }

    public OCmdLogModifierRMWithHF(Document doc, OLogRotatingMachine log, boolean value) {
        super(doc, log);
        this.setPropertyKey("WithHidenFailure");
        this.setNewProperty(new CvtBool(value));
    }

    @Override
    public void firstdo() {
        //    1. vérifiemos que hay efecto (p.ej: si L'old = true y el nuevo = true no se hace nada!!!)
        boolean oldValue = _log.getBoolProperty(_key);
        boolean nVal = ((CvtBool)_nVal).Bool();
        // If the flag already has the requested value, the command is only marked as without
        // effect, and neither the resets nor super.firstdo() run.
        if (oldValue == nVal) {
            withoutEffect = true;
            return;
        }
        //    2. define la lista de comandos necesarios para resolver el efecto y las aplica
        if (!nVal) {
            // Turning off queues sixteen resets: twelve expressions checked in MODE_CHECK_VAR, one
            // condition and three components. Turning on (false to true) queues only the flag
            // change.
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.01", "GammaH", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.001", "LambdaH", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.001", "Lambda2H", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.1", "Mu2H", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0", "Omega1TestH", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.01", "Omega2RepH", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "1", "PiH", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "1", "SigmaH", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            // TauH and TetaH take their defaults from static methods of OLogRotatingMachine
            // instead of literals, so changing those defaults also changes what this reset writes.
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log,
                                                         OLogRotatingMachine.DEFAULT_STRING_VALUE_TAU_H(), "TauH", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, 
                                                          OLogRotatingMachine.DEFAULT_STRING_VALUE_THETA_H(), "TetaH", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0", "XH", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "1", "X2H", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            // The repair condition is replaced by a new, empty OConditionSet, and the three
            // component properties below receive null.
            add(OModelTableBlocAbstract.createConditionModifier(_doc, _log, new OConditionSet(), "UserCondRepairH"));
            add(OModelTableBlocAbstract.createComponentModifier(_doc, _log, null, "SpareH"));
            add(OModelTableBlocAbstract.createComponentModifier(_doc, _log, null, "TeamH"));
            add(OModelTableBlocAbstract.createComponentModifier(_doc, _log, null, "CCFH"));
        }
        //    3. enfin la commmande principale
        this.add(new CmdLogChgDataProperty(this.getDoc(), _log, _key, _nVal));
        // super.firstdo() is reached only after the resets and the flag change have all been
        // added.
        super.firstdo();
    }

    @Override
    public String getXMLID() {
        return "Petro.Cmd.OCmdLogModifierRMWithHF";
    }

    @Override
    public OCmdLogModifierRMWithHF clone() {
        // The clone is rebuilt from the document, the block and the boolean target. The cast
        // requires the block to be an OLogRotatingMachine.
        return new OCmdLogModifierRMWithHF(_doc, (OLogRotatingMachine) this._log, ((CvtBool)this._nVal).Bool());
    }
  
}
