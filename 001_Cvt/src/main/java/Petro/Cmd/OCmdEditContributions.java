/*
 * Runs a dialog that edits the set of contributions and groups whatever sub-commands it performs
 * into one undoable command. toDlg hands the dialog the document and this command's CmdArray, and
 * fromDlg takes back the array the dialog holds afterwards. Undo and redo replay that array as a
 * whole.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

import Petro.Box.Contrib.OBoxEditContributions;

import java.awt.Window;

/**
 * The command to edit contributions
 *
 */
public class OCmdEditContributions extends Command {
    
    /**
     * Replaced in fromDlg by the dialog's array, so it is only complete after an accepted firstdo.
     */
    private CmdArray _cmds;

    public OCmdEditContributions(Document doc) {
        super(doc);
        this._cmds = new CmdArray(doc);
    }

    protected static OBoxEditContributions __dlg = null;
	protected static int __codeRefresh = -1;
	protected OBoxEditContributions getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		if (__dlg == null
				|| appl.getCodeRefresh() != __codeRefresh
				|| __dlg.getParentWindow() != currentModal) {
			__dlg = OBoxEditContributions.create(currentModal);
			__codeRefresh = appl.getCodeRefresh();
		}
		// The dialog is always recreated
		__dlg = OBoxEditContributions.create(currentModal);
		return __dlg;
	}

    @Override
    public boolean isUndoable() {
        return true;
    }
    
    @Override
    public void firstdo() {
		OBoxEditContributions dlg = this.getDlg();
		this.toDlg(dlg);
		// On cancel fromDlg is skipped and the command is flagged as without effect.
		if (dlg.DoModal() == false) {
			withoutEffect = true;
			return;
		}
		this.fromDlg(dlg);
		_doc.setModified(true);
		refresh();
    }

    private void toDlg(OBoxEditContributions dlg) {
        dlg.setDocument(_doc);
        dlg._otherCmds = _cmds;
    }

    private void fromDlg(OBoxEditContributions dlg) {
        this._cmds = dlg._otherCmds;
    }

    @Override
    public void undo() {
        // Undo and redo delegate entirely to the array built by the dialog.
        this._cmds.undo();
		_doc.setModified(true);
		refresh();
    }

    @Override
    public void redo() {
        this._cmds.redo();
		_doc.setModified(true);
		refresh();
    }

}
