/*
 * Shows the synthesis dialog of one case analysis, taking the dialog from a cache shared by all
 * instances. When no case is given, the bank's default case analysis is used. The dialog is modal
 * only on request, and the command has no undo.
 */
package Computation;

import Computation.Bank.ResultBoxCacheManager;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.BoxComputationSynth;

import Cvt.Cmd.Command;
import Cvt.Document;

import Util.BoxDialog.BoxDialogEX;

import java.awt.Window;

/**
 * Shows the synthesis results of a case analysis
 */
public class CmdShowSynthesisResults extends Command {

	protected final CaseAnalysis _ca;
	protected final Window _parent;

	private boolean _doModal;

	public CmdShowSynthesisResults(Window parent, Document doc, CaseAnalysis ca) {
		super(doc);
		_parent = parent;
		_ca = ca;
	}

	public CmdShowSynthesisResults(Window parent, Document doc) {
		super(doc);
		_parent = parent;
		_ca = doc.getResultBank().getDefaultCaseAnalysis();
	}

	public void setModal(boolean doModal) {
		_doModal = doModal;
	}

	/**
	 * The factory gets the dialog from the bank and turns off trashing on close, so closing the
	 * window does not trash it. Trashing and disposal happen only in the second lambda, which the
	 * cache calls.
	 */
	private static final ResultBoxCacheManager __resultCache = new ResultBoxCacheManager((parent, doc, ca) -> {
		final BoxComputationSynth box = doc.getResultBank().getBoxExportSynth(doc, ca);
		box.setTrashOnClosing(false);
		return box;
	}, dlg -> {
		((BoxComputationSynth) dlg).trash();
		dlg.dispose();
	});

	@Override
	public void firstdo() {
		final BoxDialogEX dlg = __resultCache.getDlg(_parent, _doc, _ca);
		dlg.setLocationRelativeToOthers(BoxComputationSynth.class);
		if (_doModal) {
			dlg.DoModal();
		} else {
			dlg.DoVisible();
		}
	}

	@Override
	public void undo() {
		// Nothing to do
	}

	@Override
	public void redo() {
		// Nothing to do
	}

	@Override
	public boolean isUndoable() {
		return false;
	}
}
