/*
 * Switches the WithNkRel flag of a rotating-machine block between fixed and group-relative
 * capacity. Unlike the plain reset commands, both directions queue extra work before the flag
 * change. After an unchanged-value check, firstdo builds the list and passes it to the base class.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Tables.OModelTableBlocAbstract;
import Petro.Util.CapacityRelativeToUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

 public class OCmdLogModifierRMWithNkRel extends AbstractCmdListLogModifier {

    public OCmdLogModifierRMWithNkRel(Document doc) {
        super(doc);
    }

    public OCmdLogModifierRMWithNkRel(Document doc, OLogRotatingMachine log, boolean value) {
        super(doc, log);
        this.setPropertyKey("WithNkRel");
        this.setNewProperty(new CvtBool(value));
    }

    @Override
    public void firstdo() {
        //    1. vérifiemos que hay efecto (p.ej: si L'old = true y el nuevo = true no se hace nada!!!)
        boolean oldValue = _log.getBoolProperty(_key);
        boolean nVal = ((CvtBool)_nVal).Bool();
        // When the stored and the requested flag are equal, nothing is queued and super.firstdo()
        // is not called.
        if (oldValue == nVal) {
            withoutEffect = true;
            return;
        }
        //    2. define la lista de comandos necesarios para resolver el efecto y las aplica
        if (nVal) {//  fixed capacity
            // Turning on resets Nk to 100. Turning off resets NkRel to 100 and recomputes NkRelTo,
            // so each branch queues one or two commands before the flag change.
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "100", "Nk", CmdLogChgPropertyEX.MODE_CHECK_VAR));
        } else {//  group capacity
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "100", "NkRel", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            // The group is looked up in the block's graph for level -1, and that group's level is
            // read back. The resulting int is widened into a CvtLong for NkRelTo.
            ToolGraph tg = _doc.getMediator().getGraph(_log);
            Object group = CapacityRelativeToUtils.getGroupForLvl(tg, -1);
            int nkRelTo = CapacityRelativeToUtils.getLvlForGroup(tg, group);
            add(new CmdLogChgDataProperty(this.getDoc(), _log, "NkRelTo", new CvtLong(nkRelTo)));
        }

        //    3. enfin la commmande principale
        this.add(new CmdLogChgDataProperty(this.getDoc(), _log, _key, _nVal));
        // The base firstdo runs only once the capacity commands and the flag change are all
        // queued.
        super.firstdo();
    }

    @Override
    public String getXMLID() {
        return "Petro.Cmd.OCmdLogModifierRMWithNkRel";
    }

    @Override
    public OCmdLogModifierRMWithNkRel clone() {
        // The clone rebuilds the command from the document, the block and the target flag only.
        return new OCmdLogModifierRMWithNkRel(_doc, (OLogRotatingMachine) this._log, ((CvtBool)this._nVal).Bool());
    }
    
}
