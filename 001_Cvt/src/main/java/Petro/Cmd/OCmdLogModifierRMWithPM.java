package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Tables.OModelTableBlocAbstract;

import Util.Bean.CvtBool;

/**
 * Command that flips the preventive-maintenance flag on a rotating machine.
 */
public class OCmdLogModifierRMWithPM extends AbstractCmdListLogModifier {

    public OCmdLogModifierRMWithPM(Document doc) {
        super(doc);
    }

    public OCmdLogModifierRMWithPM(Document doc, OLogRotatingMachine log, boolean value) {
        super(doc, log);
        this.setPropertyKey("withPM");
        this.setNewProperty(new CvtBool(value));
    }

    @Override
    public void firstdo() {
        //    1. vérifiemos que hay efecto (p.ej: si L'old = true y el nuevo = true no se hace nada!!!)
        boolean oldValue = _log.getBoolProperty(_key);
        boolean nVal = ((CvtBool)_nVal).Bool();
        // No sub-commands are built when the value does not change; the command is only flagged as
        // without effect.
        if (oldValue == nVal) {
            withoutEffect = true;
            return;
        }
        //    2. define la lista de comandos necesarios para resolver el efecto y las aplica
        if (!nVal) {
            // Switching the flag off empties the CondToPM condition set and clears the TeamPM
            // link.
            add(OModelTableBlocAbstract.createConditionModifier(_doc, _log, new OConditionSet(), "CondToPM"));
            add(OModelTableBlocAbstract.createComponentModifier(_doc, _log, null, "TeamPM"));
        }
        //    3. enfin la commmande principale
        this.add(new CmdLogChgDataProperty(this.getDoc(), _log, _key, _nVal));
        // The flag change runs last, after those resets.
        super.firstdo();
    }


    @Override
    public String getXMLID() {
        return "Petro.Cmd.OCmdLogModifierRMWithPM";
    }

    @Override
    public OCmdLogModifierRMWithPM clone() {
        return new OCmdLogModifierRMWithPM(_doc, (OLogRotatingMachine) this._log, ((CvtBool) this._nVal).Bool());
    }

}
