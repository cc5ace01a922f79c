package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Tables.OModelTableBlocAbstract;

import Util.Bean.CvtBool;

/**
 * Command that flips the utilities flag on a rotating machine.
 */
public class OCmdLogModifierRMWithUtilities extends AbstractCmdListLogModifier {

    public OCmdLogModifierRMWithUtilities(Document doc) {
        super(doc);
    }

    public OCmdLogModifierRMWithUtilities(Document doc, OLogRotatingMachine log, boolean value) {
        super(doc, log);
        this.setPropertyKey("withUtilities");
        this.setNewProperty(new CvtBool(value));
    }

    @Override
    public void firstdo() {
        //    1. vérifiemos que hay efecto (p.ej: si L'old = true y el nuevo = true no se hace nada!!!)
        boolean oldValue = _log.getBoolProperty(_key);
        boolean nVal = ((CvtBool) _nVal).Bool();
        // If the value does not change, nothing is queued and the command is marked as without
        // effect.
        if (oldValue == nVal) {
            withoutEffect = true;
            return;
        }
        //    2. define la lista de comandos necesarios para resolver el efecto y las aplica
        if (!nVal) {
            // alls the utilities are removed from constraints.
            add(OModelTableBlocAbstract.createConditionModifier(_doc, _log, new OConditionSet(), "Utilities"));
        }
        //    3. enfin la commmande principale
        this.add(new CmdLogChgDataProperty(this.getDoc(), _log, _key, _nVal));
        // The flag change runs after the Utilities condition set has been emptied.
        super.firstdo();
    }

    @Override
    public String getXMLID() {
        return "Petro.Cmd.OCmdLogModifierRMWithUtilities";
    }

    @Override
    public OCmdLogModifierRMWithUtilities clone() {
        // The copy is rebuilt from the document, the log and the boolean value of the new
        // property.
        return new OCmdLogModifierRMWithUtilities(_doc, (OLogRotatingMachine) this._log, ((CvtBool) this._nVal).Bool());
    }

}
