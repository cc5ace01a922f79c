/*
 * Switches the WithTeethingProblems flag of a rotating-machine block; when the flag is turned off,
 * it first resets the three teething periods and coefficients. firstdo checks for a real change,
 * queues the resets and the flag change, and hands them to the base class.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Tables.OModelTableBlocAbstract;

import Util.Bean.CvtBool;

public class OCmdLogModifierRMWithTeething extends AbstractCmdListLogModifier {

    public OCmdLogModifierRMWithTeething(Document doc) {
        super(doc);
    }

    public OCmdLogModifierRMWithTeething(Document doc, OLogRotatingMachine log, boolean value) {
        super(doc, log);
        this.setPropertyKey("WithTeethingProblems");
        this.setNewProperty(new CvtBool(value));
    }

    @Override
    public void firstdo() {
        //    1. vérifiemos que hay efecto (p.ej: si L'old = true y el nuevo = true no se hace nada!!!)
        boolean oldValue = _log.getBoolProperty(_key);
        boolean nVal = ((CvtBool) _nVal).Bool();
        // If the flag is unchanged, withoutEffect is set and nothing is queued or applied.
        if (oldValue == nVal) {
            withoutEffect = true;
            return;
        }
        //    2. define la lista de comandos necesarios para resolver el efecto y las aplica
        if (!nVal) {
            // Off resets TeethingPeriod1-3 to 0.0 and TeethingCoef1-3 to 1.0, all checked with
            // MODE_CHECK_CST. Going from false to true queues only the flag change.
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.0", "TeethingPeriod1", CmdLogChgPropertyEX.MODE_CHECK_CST));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.0", "TeethingPeriod2", CmdLogChgPropertyEX.MODE_CHECK_CST));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.0", "TeethingPeriod3", CmdLogChgPropertyEX.MODE_CHECK_CST));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "1.0", "TeethingCoef1", CmdLogChgPropertyEX.MODE_CHECK_CST));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "1.0", "TeethingCoef2", CmdLogChgPropertyEX.MODE_CHECK_CST));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "1.0", "TeethingCoef3", CmdLogChgPropertyEX.MODE_CHECK_CST));
        }
        //    3. enfin la commmande principale
        this.add(new CmdLogChgDataProperty(this.getDoc(), _log, _key, _nVal));
        // super.firstdo() is reached only when the list is complete, with the flag change last.
        super.firstdo();
    }

    @Override
    public String getXMLID() {
        return "Petro.Cmd.OCmdLogModifierRMWithTeething";
    }

    @Override
    public OCmdLogModifierRMWithTeething clone() {
        // The clone rebuilds the command from the document, the block and the boolean target
        // value.
        return new OCmdLogModifierRMWithTeething(_doc, (OLogRotatingMachine) this._log, ((CvtBool)this._nVal).Bool());
    }

}
