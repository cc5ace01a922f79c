/*
 * Deletes an attribute as one undoable command. Before the attribute is removed, every logical
 * that defines a value for it has that value cleared, and the user is asked to confirm first
 * unless forcing was set. Each sub-command is run as soon as it is built and collected in one
 * CmdArray, so undo and redo replay the whole group together.
 */
package Cvt.Att.Cmd;

import Cvt.Att.Attribut;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JOptionPane;

public class CmdLogDelAttribut extends Command {

    private Attribut _log;
    private CmdArray _cmds;
    /**
     * When true, firstdo skips the confirmation and clears the defining logicals without asking.
     */
    private boolean _forceRemove = false;

    public CmdLogDelAttribut(Document doc, Attribut log) {
        super(doc);

        _log = log;

        _cmds = new CmdArray(doc);

    }

    public void setForceRemoveDefines(boolean forceRemove) {
        _forceRemove = forceRemove;
    }

    @Override
    public void firstdo() {

        // A separate list, so the loop below walks a fixed set of logicals while their values are
        // being cleared.
        Collection<Logical> parentsUser = new ArrayList<>(_log.getParentUsers());
        if (!_forceRemove && !parentsUser.isEmpty()) {

            int ret = CmdLogModifierAttLinkedDataTypes.showMessage(null, _log, parentsUser);
            if (ret != JOptionPane.OK_OPTION) {
                // On cancel nothing has run yet, so the command is simply marked as having no
                // effect.
                withoutEffect = true;
                return;
            }

        }
        for (Logical log : parentsUser) {
            // Each clearing command is built with a null value for this attribute and is run here,
            // not later, before being stored for undo and redo.
            CmdLogChgAttVal cmdRemoveDefine = new CmdLogChgAttVal(_doc, log, _log, null);
            cmdRemoveDefine.firstdo();
            _cmds.add(cmdRemoveDefine);
        }
        // The attribute itself is deleted last, after no logical holds a value for it.
        CmdLogDataDel cmd = new CmdLogDataDel(_doc, _doc.getLogicalManager(), _log);
        cmd.firstdo();
        _cmds.add(cmd);
    }

    @Override
    public void undo() {
        _cmds.undo();
    }

    @Override
    public void redo() {
        _cmds.redo();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

}
