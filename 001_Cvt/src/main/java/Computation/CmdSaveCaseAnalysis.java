/*
 * Overwrites a case analysis already in the result bank with the content of another case, with
 * undo. firstdo takes a snapshot of the destination with clone and then calls redo. Redo clears
 * the destination's files, results and connection map, copies the new case into it and refreshes
 * the bank node. Undo does the same from the snapshot.
 */
package Computation;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.CvtDesktop;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.EventQueue;

/**
 * Save the result of an analysis.
 */
public class CmdSaveCaseAnalysis extends Command {

	private Component _parent;

	private CaseAnalysis _newCA;

	private CaseAnalysis _oldCA;

	private CaseAnalysis _currentCAInBank;

	public CmdSaveCaseAnalysis(Document doc, Component parent, CaseAnalysis ca, CaseAnalysis dest) {
		super(doc);
		_parent = parent;
		_newCA = ca;
		_currentCAInBank = dest;
	}

	/**
	 * In TU mode the bank is notified at once. Otherwise it is notified later on the Swing event
	 * thread, and skipped if the document has no bank by then.
	 */
	private void fireChangeBankNode() {
		if (CvtDesktop.isTUMode()) {
			ResultBank bank = _doc.getResultBank();
			bank.fireChangeBankNode(_currentCAInBank);
		} else {
			EventQueue.invokeLater(() -> {
				final ResultBank bank = _doc.getResultBank();
				if (bank != null) {
					bank.fireChangeBankNode(_currentCAInBank);
				}
			});
		}
	}

	@Override
	public void firstdo() {
		if (_currentCAInBank == null) {
			assert false;
			CvtOptionPane.showMessageDialog(_parent, ResCvt.getString("GLOBAL_ERROR"));
			withoutEffect = true;
			return;
		}
		// Saving a case onto itself only refreshes its node and records no change.
		if (_newCA == _currentCAInBank) {
			fireChangeBankNode();
			withoutEffect = true;
			return;
		}
		_oldCA = _currentCAInBank.clone();
		redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public void redo() {
		// The destination keeps its own CA type across the copy, because the type is saved first
		// and restored afterwards.
		String caType = _currentCAInBank.getCAType();
		_currentCAInBank.clearFiles();
		_currentCAInBank.clearResults();
		_currentCAInBank.clearConnectionMap();
		_currentCAInBank.copy(_newCA);
		_currentCAInBank.setCAType(caType);
		fireChangeBankNode();
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		String caType = _currentCAInBank.getCAType();
		_currentCAInBank.clearFiles();
		_currentCAInBank.clearResults();
		_currentCAInBank.clearConnectionMap();
		_currentCAInBank.copy(_oldCA);
		_currentCAInBank.setCAType(caType);
		fireChangeBankNode();
		_doc.setModified(true);
	}

}
