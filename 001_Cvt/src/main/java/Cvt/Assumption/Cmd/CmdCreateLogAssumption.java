/*
 * Creates a new assumption as one undoable command. It takes the next free assumption ID, names
 * the logical "assumption" followed by that ID, adds it to the data manager and then opens the
 * edit dialog through CmdEditLogAssumption. Both sub-commands are collected in _cmds, so undo and
 * redo replay them together. If the user cancels the dialog, the addition is rolled back and the
 * command is marked as without effect.
 */
package Cvt.Assumption.Cmd;

import Cvt.Assumption.LogAssumption;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

import Util.Bean.CvtLong;

public class CmdCreateLogAssumption extends Command{

    private final CmdArray _cmds;
    private LogAssumption _log;

    public CmdCreateLogAssumption(Document doc) {
        super(doc);
        _cmds = new CmdArray(doc);
        _log = null;
    }

    public LogAssumption getLogical(){ return _log; }

    protected final LogAssumption createNew(String name){
        LogAssumption log = new  LogAssumption();
        log.setProperty("Name", name);
        return log;
    }

    @Override
    public void firstdo(){
        DataManager mng = _doc.getLogicalManager();
        // Example: if the last assumption ID is 4, the new one is 5 and its name is "assumption5".
        long id = mng.getLastID(DataTypes.ASSUMPTIONS)+1;
        String name = "assumption" + id;
        _log = createNew(name);
        CvtLong ID = (CvtLong)_log.getProperty("ID");
        ID.setValue(id);
        _log.setProperty("Name", name);
        CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, mng, _log);
        // The logical is added before editing so the dialog works on an object already registered
        // with the manager.
        cmd.firstdo();
        _cmds.add(cmd);
        CmdEditLogAssumption cmdEdit = new CmdEditLogAssumption(_doc, _log);
        cmdEdit.firstdo();
        // On cancel, only the add command is in _cmds, so undoing it removes the new logical
        // again.
        if(cmdEdit.isCanceled()){
            _cmds.undo();
            withoutEffect = true;
            return;
        }
        _cmds.add(cmdEdit);
    }

    @Override
    public void undo(){
        _cmds.undo();
    }

    @Override
    public void redo(){
        _cmds.redo();
    }

    @Override
    public boolean isUndoable(){
        return true;
    }
}
