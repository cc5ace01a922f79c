/*
 * Base command that opens a comparison dialog for case analyses grouped by document. Subclasses
 * build the dialog in createBox; firstdo sizes it to 1200 by 800, positions it and shows it.
 * Nothing is recorded for undo.
 */
package Computation;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.BoxComputationCompared;

import Cvt.Cmd.Command;
import Cvt.Document;

import java.awt.Dimension;
import java.awt.Window;
import java.util.List;
import java.util.Map;

/**
 * Permet de comparer plusieurs résultats de calculs entre eux
 */
public abstract class CmdShowComparedResults<T extends CaseAnalysis> extends Command {

	protected final Map<Document, List<T>> _caseAnalysis;
	protected final Window _parent;

	/**
	 * False by default, so the dialog is shown non-modally unless setModal(true) is called before
	 * firstdo.
	 */
	private boolean _doModal;

	public CmdShowComparedResults(Window parent, Document doc, Map<Document, List<T>> caseAnalysis) {
		super(doc);
		_parent = parent;
		_caseAnalysis = caseAnalysis;
	}

	public void setModal(boolean doModal) {
		_doModal = doModal;
	}

	@Override
	public void firstdo() {
		BoxComputationCompared dlg = createBox();
		dlg.setPreferredSize(new Dimension(1200, 800));
		dlg.setLocationRelativeToOthers(BoxComputationCompared.class);
		if (_doModal) {
			dlg.DoModal();
		} else {
			dlg.DoVisible();
		}
	}

	protected abstract BoxComputationCompared createBox();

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
