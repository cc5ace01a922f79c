/*
 * Removes a component's BDD lock as one undoable command. It resets Lock to false, LockTime to 0,
 * LockedFile to an empty string and BddId to -1, each through its own property-change sub-command
 * kept in _cmds for undo and redo.
 */
package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;

import SIL.Doc.SLogComponent;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

public class SCmdUnlockBDD extends Command {
    private SLogComponent _comp;
    private CmdArray _cmds;
    
    
    public SCmdUnlockBDD(Document doc, SLogComponent comp) {
        super(doc);
        _comp = comp;
        _cmds = new CmdArray(doc);
    }

    @Override
    public void firstdo() {
        // Each change runs at once and is then stored, so undo reverts all four.
        CmdLogChgDataProperty cmd = 
                        new CmdLogChgDataProperty(getDoc(), _comp, "Lock", new CvtBool(false));
        cmd.firstdo();
        _cmds.add(cmd);
        cmd = new CmdLogChgDataProperty(getDoc(), _comp, "LockTime", new CvtLong(0L));
        cmd.firstdo();
        _cmds.add(cmd);
        cmd = new CmdLogChgDataProperty(getDoc(), _comp, "LockedFile", "");
        cmd.firstdo();
        _cmds.add(cmd);
        cmd = new CmdLogChgDataProperty(getDoc(), _comp, "BddId", new CvtLong(-1L));
        cmd.firstdo();
        _cmds.add(cmd);
    }

    @Override
    public void undo() { _cmds.undo(); }

    @Override
    public void redo() { _cmds.redo(); }

    @Override
    public boolean isUndoable() { return true; }

}
