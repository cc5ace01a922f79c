/*
 * Undoable command that removes a logical from a data manager, the inverse of an add. Redo
 * detaches its format logicals and its users before removal. Undo re-adds it, then re-attaches
 * users and format logicals, mirroring that order. Both refresh the view and mark the document
 * modified.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

/**
 * This command has as aim to delete an existing logical in the document
 * logicals.
 */
public class CmdLogDataDel extends Command {

	protected Logical _log;
	protected DataManager _mng;

	public CmdLogDataDel(Document doc, DataManager mng, Logical log) {
		super(doc);

		_mng = mng;
		_log = log;
	}

	public boolean isUndoable() {
		return true;
	}

	/**
	 * The first execution is exactly a redo.
	 */
	public void firstdo() {
		redo();
	}

	public void undo() {

		_mng.addLogical(_log);

		_log.fireUsersAttach();

		_log.compilFormat(new FormatLogsCompiler() {

			@Override
			public boolean action(FormatLogicals lf) {
				if (lf != null)
					lf.attachs();

				return true;
			} 		
		});

		updateView();
		_doc.setModified(true);
	}

	public void redo() {
		_log.compilFormat(new FormatLogsCompiler() {

			@Override
			public boolean action(FormatLogicals lf) {
				if (lf != null)
					lf.detachs();
				return true;
			} 		
		});

		_log.fireUsersDetach();
		_mng.removeLogical(_log);
		updateView();
		_doc.setModified(true);
	}

}
