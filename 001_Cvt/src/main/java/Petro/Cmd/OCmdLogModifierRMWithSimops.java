/*
 * Switches the WithSIMOPS flag of a rotating-machine block; when the flag is turned off, it first
 * resets the SIMOPS delay and both SIMOPS logical formats. firstdo skips everything for an
 * unchanged flag; otherwise it queues any resets, then the flag change, and passes the list to the
 * base class.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Tables.OModelTableBlocAbstract;

import Util.Bean.CvtBool;

public class OCmdLogModifierRMWithSimops extends AbstractCmdListLogModifier {

    public OCmdLogModifierRMWithSimops(Document doc) {
        super(doc);
    }

    public OCmdLogModifierRMWithSimops(Document doc, OLogRotatingMachine log, boolean value) {
        super(doc, log);
        this.setPropertyKey("WithSIMOPS");
        this.setNewProperty(new CvtBool(value));
    }

    @Override
    public void firstdo() {
        //    1. vérifiemos que hay efecto (p.ej: si L'old = true y el nuevo = true no se hace nada!!!)
        boolean oldValue = _log.getBoolProperty(_key);
        boolean nVal = ((CvtBool)_nVal).Bool();
        // An equal old and new value sets withoutEffect and returns before any command is added or
        // run.
        if (oldValue == nVal) {
            withoutEffect = true;
            return;
        }
        //    2. define la lista de comandos necesarios para resolver el efecto y las aplica
        if (!nVal) {
            // Off resets SimopsDelay to 30.0. The approach and intervention properties are
            // replaced by logical formats built from an empty string.
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "30.0", "SimopsDelay", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(new CmdLogModifierFormatLogical(_doc, _log, "SimopsApproach", new FormatLogicals("")));
            add(new CmdLogModifierFormatLogical(_doc, _log, "SimopsIntervention", new FormatLogicals("")));
        }
        //    3. enfin la commmande principale
        this.add(new CmdLogChgDataProperty(this.getDoc(), _log, _key, _nVal));
        // Called last, so the base class gets the resets followed by the flag change.
        super.firstdo();
    }


    @Override
    public String getXMLID() {
        return "Petro.Cmd.OCmdLogModifierRMWithSimops";
    }

    @Override
    public OCmdLogModifierRMWithSimops clone() {
        // The clone is rebuilt from the document, the block and the boolean target value.
        return new OCmdLogModifierRMWithSimops(_doc, (OLogRotatingMachine) this._log, ((CvtBool)this._nVal).Bool());
    }
    
}
