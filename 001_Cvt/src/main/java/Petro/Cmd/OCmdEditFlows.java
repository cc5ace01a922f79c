/*
 * Runs a dialog that edits the set of flows and groups the sub-commands it performs into one
 * undoable command. The dialog receives the document and this command's CmdArray through toDlg,
 * and fromDlg takes back the array it holds. When that array reports an effect, a flow-users
 * update is appended, and undo and redo replay the whole array.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

import Petro.Box.OBoxEditFlows;

import java.awt.Window;

/**
 * The command to edit flows
 *
 */
public class OCmdEditFlows extends Command {
    /**
     * Replaced in fromDlg by the dialog's array, and possibly extended with a flow-users update.
     */
    private CmdArray _cmdFlows;

    public OCmdEditFlows(Document doc) {
        super(doc);
        this._cmdFlows = new CmdArray(doc);
    }
    
    /**
     * One dialog is shared by all instances. It is rebuilt when the refresh code changes or the
     * current modal window is not its parent.
     */
    protected static OBoxEditFlows __dlg = null;
	protected static int __codeRefresh = -1;
	protected OBoxEditFlows getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		if (__dlg == null 
				|| appl.getCodeRefresh() != __codeRefresh 
				||__dlg.getParentWindow() != currentModal) {
			__dlg = OBoxEditFlows.create(currentModal);
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}

    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public void firstdo() {
		OBoxEditFlows dlg = this.getDlg();
		this.toDlg(dlg);
		// On cancel the array is not taken back and the command is flagged as without effect.
		if (dlg.DoModal() == false) {
			withoutEffect = true;
			return;
		}
		this.fromDlg(dlg);
        // Update the flow users when the flows were changed
        if(_cmdFlows.noEffect()==false){
           OCmdUpdateFlowUsers cmdUpdate = new OCmdUpdateFlowUsers(this._doc);
           cmdUpdate.firstdo();
           this._cmdFlows.add(cmdUpdate);
        }
		_doc.setModified(true);
		refresh();
    }

    private void toDlg(OBoxEditFlows dlg) {
        dlg.setDocument(_doc);
        dlg._otherCmds = _cmdFlows;
    }

    private void fromDlg(OBoxEditFlows dlg) {
        this._cmdFlows = dlg._otherCmds;
    }

    @Override
    public void undo() {
        this._cmdFlows.undo();
		_doc.setModified(true);
		refresh();
    }

    @Override
    public void redo() {
        this._cmdFlows.redo();
		_doc.setModified(true);
		refresh();
    }

}
