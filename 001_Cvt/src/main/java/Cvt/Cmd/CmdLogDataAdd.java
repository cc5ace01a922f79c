/*
 * Undoable command that registers one logical with a data manager and takes it out again on undo.
 * Redo adds the logical and, when the attach flag is set, walks its format logicals, giving each
 * the added logical as parent and attaching it. Undo detaches them before removing the logical,
 * and both paths mark the document modified.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

/**
 * Allow to add a logical into the document logical list.
 * <p>When attach is set, the format logicals of the added logical are attached too. 
 *
 */
public class CmdLogDataAdd extends Command {

	boolean _attach; 
	Logical _log; 
	DataManager _mng;

	public CmdLogDataAdd(Document doc, Logical log) {
		this(doc, doc.getLogicalManager(), log, false);
	}

	public CmdLogDataAdd(Document doc, DataManager mng, Logical log) {
		this(doc, mng, log, false);
	}

	public CmdLogDataAdd(Document doc, DataManager mng, Logical log, boolean attach) {
		super(doc);
		_mng = mng; _log = log; _attach = attach;
	}

	public boolean isUndoable() {
		return true;
	}

	public void firstdo() {
		// Binds the logical to this command's document once, before the first add; later redos do
		// not repeat it.
		_log.setDoc(_doc);
		redo();
	}

	public void undo() {

		if (_attach)
			_log.compilFormat(new FormatLogsCompiler() {

				@Override
				public boolean action(FormatLogicals lf) {
					if (lf != null)
						lf.detachs();

					return true;
				} 		
			});

		_mng.removeLogical(_log);
		_doc.setModified(true);
	}

	public void redo() {
		_mng.addLogical(_log);

		if (_attach)
			_log.compilFormat(new FormatLogsCompiler() {

				@Override
				public boolean action(FormatLogicals lf) {
					if (lf != null) {
						// The parent is set before attaching, so each format logical attaches as
						// part of the added logical.
						lf.setParent(_log);
						lf.attachs();
					}
					return true;
				} 		
			});
		_doc.setModified(true);
	}

	public Logical getAddedLogical() {
		return this._log;
	}
}
