/*
 * Undoable toggle of a rotating machine's WithCapacityFlow flag, built as a list of modifiers that
 * the base firstdo runs. Turning it on gives the flow type a default, and turning it off clears
 * the capacity flow reference.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OComponentWithFlow;
import Petro.Tables.OModelTableBlocAbstract;

import Util.Bean.CvtBool;

public class OCmdLogModifierRMWithCapaFlow extends
        AbstractCmdListLogModifier {

    public OCmdLogModifierRMWithCapaFlow(Document doc) {
        super(doc);
    }

    public OCmdLogModifierRMWithCapaFlow(Document doc,
            OLogRotatingMachine log, boolean value) {
        super(doc, log);
        setPropertyKey("WithCapacityFlow");
        setNewProperty(new CvtBool(value));
    }

    @Override
    public void firstdo() {
        // A request equal to the current value marks the command withoutEffect and queues nothing.
        boolean oldValue = _log.getBoolProperty(_key);
        boolean nVal = ((CvtBool) _nVal).Bool();
        if (oldValue == nVal) {
            withoutEffect = true;
            return;
        }
        // Enabling sets CapacityFlowType to LIQUIDGAS. Disabling sets CapacityFlow to null through
        // a flow modifier. In both cases this change is queued before WithCapacityFlow itself.
        if (nVal) { // mettre le type De Flow par defaut
            add(new CmdLogChgDataProperty(_doc, _log,
                    "CapacityFlowType",
                    OComponentWithFlow.ComponentFlowType.LIQUIDGAS));
        } else { // delete the capacityFlowLog
            add(OModelTableBlocAbstract.createFlowModifier(_doc,
                    _log, null, "CapacityFlow"));
        }
        add(new CmdLogChgDataProperty(getDoc(), _log, _key, _nVal));
        super.firstdo();
    }

    /**
     * Renvoie le nom XML de la classe.
     *
     * @return le nom XML de la classe.
     */
    @Override
    public String getXMLID() {
        return "Petro.Cmd.OCmdLogModifierRMWithCapaFlow";
    }

    @Override
    public OCmdLogModifierRMWithCapaFlow clone() {
        // The clone is rebuilt from the log and the requested value, not from the queued
        // modifiers.
        return new OCmdLogModifierRMWithCapaFlow(_doc,
                (OLogRotatingMachine) _log, ((CvtBool) _nVal).Bool());
    }
}
