/*
 * Abstract base for undoable commands that change a logical's code. It holds the target logical,
 * the added and removed format logicals, and two batches of subcommands. undoOtherCmds undoes the
 * internal batch before the external one, and redoOtherCmds replays them in the opposite order.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsRecupUsers;
import Cvt.Logical.Logical;

import java.util.Collection;

abstract public class CmdPropertyCode extends Command {
    protected Logical _log = null;
    protected Collection<FormatLogicals> _addLogs;
    protected Collection<FormatLogicals> _delLogs;
    protected CmdArray _internalsCmds;
    protected CmdArray _externalsCmds;

    protected CmdPropertyCode(Document doc) {
        super(doc);
		// The internal batch always exists; the external batch stays null until
		// setExternalsCommands supplies it.
		_internalsCmds = new CmdArray(doc);
    }
    public void setExternalsCommands(CmdArray cmds) {
        _externalsCmds = cmds;
    }
    protected FormatLogsCompileHelper getCompilHelper() {
        // The compile helper is shared through the logical manager and is reinitialised with _log
        // on each call, so _log must be set before calling this method.
        FormatLogsCompileHelper compiler = _doc.getLogicalManager().getCompileHelper();
        compiler.init(_doc.getLogicalManager(), _log);
        return compiler;    
    }
    protected FormatLogsRecupUsers getRecupHelper() {
        // Each call returns a new helper, so its state is not shared between calls.
        return new FormatLogsRecupUsers();
    }
    protected void undoOtherCmds() {
        if (_internalsCmds != null) {
            _internalsCmds.undo();
        }        
        if (_externalsCmds != null) {
            _externalsCmds.undo();
        }   
    }    
    protected void redoOtherCmds() {
        if (_externalsCmds != null) {
            _externalsCmds.redo();
        }
        if (_internalsCmds != null) {
            _internalsCmds.redo();
        }
    }        
    @Override
    public boolean isUndoable() {
        return true;
    }    
    public final Logical getLogical() {
        return _log;
    }
}
