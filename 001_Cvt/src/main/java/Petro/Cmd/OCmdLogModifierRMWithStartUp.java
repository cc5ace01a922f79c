/*
 * Switches the withStartUp flag of a rotating-machine block. Switching it off queues seventeen
 * sub-commands covering delays, the failure-to-start data, the start, stop and repair conditions
 * and the stand-by options, followed by the flag change. An unchanged flag queues nothing and
 * skips the base firstdo.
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

/**
 * When start-up is switched off, resets the start-up parameters to their default values.
 *
 */
public class OCmdLogModifierRMWithStartUp extends AbstractCmdListLogModifier {

    public OCmdLogModifierRMWithStartUp(Document doc) {
        super(doc);
    }

    public OCmdLogModifierRMWithStartUp(Document doc, OLogRotatingMachine log, boolean value) {
        super(doc, log);
        this.setPropertyKey("withStartUp");
        this.setNewProperty(new CvtBool(value));
    }

    @Override
    public void firstdo() {
        //    1. vérifiemos que hay efecto (p.ej: si L'old = true y el nuevo = true no se hace nada!!!)
        boolean oldValue = _log.getBoolProperty(_key);
        boolean nVal = ((CvtBool)_nVal).Bool();
        // For the same value, the command is just flagged as without effect, and no resets are
        // applied.
        if (oldValue == nVal) {
            withoutEffect = true;
            return;
        }
        //    2. define la lista de comandos necesarios para resolver el efecto y las aplica
        if (!nVal) {
            // Only the switch to off resets anything; false to true queues the flag change alone.
            // All nine expression resets here use MODE_CHECK_CST rather than MODE_CHECK_VAR.
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.0", "RestartDelay", CmdLogChgPropertyEX.MODE_CHECK_CST));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.0", "NkRestartCoef", CmdLogChgPropertyEX.MODE_CHECK_CST));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.0", "StartUpDelay", CmdLogChgPropertyEX.MODE_CHECK_CST));
            // NbStep is reset to 2.0, not 0.0 like the neighbouring delays.
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "2.0", "NbStep", CmdLogChgPropertyEX.MODE_CHECK_CST));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.0", "CoolDownDelay", CmdLogChgPropertyEX.MODE_CHECK_CST));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.0", "SbToWorkPrio", CmdLogChgPropertyEX.MODE_CHECK_CST));
            // The boolean properties are written directly with CmdLogChgDataProperty: SbToWorkEqp
            // becomes false, while InvUserCondStart and StandByAuto below become true.
            add(new CmdLogChgDataProperty(this.getDoc(), _log, "SbToWorkEqp", new CvtBool(false)));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.0", "GammaFTS", CmdLogChgPropertyEX.MODE_CHECK_CST));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.5", "DelayBeforeFTS", CmdLogChgPropertyEX.MODE_CHECK_CST));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "100.0", "MttrFTS", CmdLogChgPropertyEX.MODE_CHECK_CST));
            // The failure-to-start spare and team components are set to null, and the three user
            // conditions each receive a new, empty OConditionSet.
            add(OModelTableBlocAbstract.createComponentModifier(_doc, _log, null, "SpareFTS"));
            add(OModelTableBlocAbstract.createComponentModifier(_doc, _log, null, "TeamFTS"));
            add(OModelTableBlocAbstract.createConditionModifier(_doc, _log, new OConditionSet(), "UserCondStart"));
            add(new CmdLogChgDataProperty(this.getDoc(), _log, "InvUserCondStart", new CvtBool(true)));
            add(OModelTableBlocAbstract.createConditionModifier(_doc, _log, new OConditionSet(), "UserCondStop"));
            add(new CmdLogChgDataProperty(this.getDoc(), _log, "StandByAuto", new CvtBool(true)));
            add(OModelTableBlocAbstract.createConditionModifier(_doc, _log, new OConditionSet(), "UserCondRepairFTS"));
        }
        //    3. enfin la commmande principale
        this.add(new CmdLogChgDataProperty(this.getDoc(), _log, _key, _nVal));
        // The base firstdo is called only after all seventeen resets and the flag change have been
        // added.
        super.firstdo();
    }

    @Override
    public String getXMLID() {
        return "Petro.Cmd.OCmdLogModifierRMWithStartUp";
    }

    /**
     * Declared to return the base type, so a caller needing OCmdLogModifierRMWithStartUp must cast
     * the result.
     */
    @Override
    public AbstractCmdListLogModifier clone() {
        return new OCmdLogModifierRMWithStartUp(_doc, (OLogRotatingMachine) this._log, ((CvtBool) this._nVal).Bool());
    }
}
