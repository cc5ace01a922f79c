package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.LogSelector;
import Cvt.Logical.Logical;

import java.util.List;

/** update table selection after every redo , every undo and every first do.
 */
public class CmdArrayUpdateTableSelection  extends CmdArray {
    /**
     * Kept by reference; the same list is selected after every step.
     */
    private List<Logical> _logs;
    private LogSelector _selector;

    /** create a CmdArray which selects logicals after every redo, undo and first do,
     * once the sub commands are terminated.<br>
     * 
     * @param doc
     * @param logs
     * @param logSelector
     */
    public CmdArrayUpdateTableSelection(Document doc,List<Logical> logs, LogSelector logSelector) {
        super(doc);

        _logs = logs;
        _selector = logSelector;
    }

    @Override
    public void firstdo() {
        super.firstdo();
        // Selection runs only after all sub-commands finish, so the selector sees their final
        // result.
        selectLogs();
    }

    @Override
    public void undo() {
        super.undo();
        // After undo, the same Logicals are selected as after firstdo and redo.
        selectLogs();
    }

    @Override
    public void redo() {
        super.redo();
       selectLogs();
    }
    
    private void selectLogs() {
        _selector.select(_logs);
    }
}
