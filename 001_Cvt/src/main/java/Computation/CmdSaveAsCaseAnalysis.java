/*
 * Saves a copy of a case analysis into the result bank under a name chosen in a dialog. The dialog
 * shows the bank tree and a name field. Choosing a case analysis in the tree moves the selection
 * to its parent directory and copies the case's name into the field. A renamed clone is then added
 * under the selected directory; if the selected node is itself a case analysis, that case is
 * overwritten instead. The inner command that does the save is kept, and undo and redo are passed
 * to it.
 */
package Computation;

import Computation.Bank.BankNode;
import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Bank.CmdAddBankObject;
import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Cmd.Command;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CmdSaveAsCaseAnalysis extends Command {

	private Window _parent;

	private CaseAnalysis _ca;

	/**
	 * Set by firstdo only when a save happened; while it is null, undo and redo do nothing.
	 */
	private Command _saveCmd;

	public CmdSaveAsCaseAnalysis(Document doc, Window parent, CaseAnalysis ca) {
		super(doc);
		_parent = parent;
		_ca = ca;
	}

	@Override
	public void firstdo() {
		BankNodeNodeSelectionBox selectBox = new BankNodeNodeSelectionBox(_doc.getResultBank(), _doc.getAppl(), _parent);
		if (!selectBox.DoModal()) {
			withoutEffect = true;
			return;
		}
		BankNode node = selectBox.getSelectedNode();
		if (node == null) {
			withoutEffect = true;
			return;
		}
		// A selected case analysis is overwritten in place with the current case's content.
		if (node.getObjectType() == BankNode.TYPE_CASE_ANALYSIS) {
			CmdSaveCaseAnalysis save = new CmdSaveCaseAnalysis(_doc, _parent, _ca, (CaseAnalysis) node);
			save.firstdo();
			_saveCmd = save;
		} else {
			// Cloning leaves the source case unchanged; only the clone gets the new name and joins
			// the bank.
			CaseAnalysis clone = _ca.clone();
			clone.setName(selectBox.getNewName());
			CmdAddBankObject add = new CmdAddBankObject(_doc, clone, node);
			add.firstdo();
			_saveCmd = add;
		}
	}

	@Override
	public void undo() {
		if (_saveCmd != null) {
			_saveCmd.undo();
		}
	}

	@Override
	public void redo() {
		if (_saveCmd != null) {
			_saveCmd.redo();
		}
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	/**
	 * Modal chooser of a bank node plus a name for the saved case.
	 */
	class BankNodeNodeSelectionBox extends BoxDialogEX {

		BankTreeModel _model;
		BankTree _tree;

		JTextField _nameJtf = new CvtJTextField();

		public BankNodeNodeSelectionBox(ResultBank bank, Appl appl, Window parent) {
			super(parent);

			_model = new BankTreeModel(bank);
			_tree = new BankTree(_model, appl);
			_tree.init();
			_tree.setAllowModifications(false);
			_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			_tree.addTreeSelectionListener(new TreeSelectionListener() {

				@Override
				public void valueChanged(TreeSelectionEvent e) {
					// Only additions to a non-empty selection are handled, so the deselection
					// events fired when the selection moves are ignored.
					if (e.isAddedPath() && _tree.getSelectionCount() > 0) {
						BankNode node = (BankNode) _tree.getSelectedNodes().get(0);
						// selecting a case analysis fills in its name and selects its parent directory
						if (node.getObjectType() == BankNode.TYPE_CASE_ANALYSIS) {
							_nameJtf.setText(node.getDisplayedName());
							// Moving the selection to the parent fires this listener again. The
							// parent is not a case analysis, so the redirect stops there.
							_tree.setSelectionPath(new TreePath(_model.getPathToRoot(node.getParent())));
						}
					}
				}
			});
		}

		@Override
		protected void doCreate() {
			CvtJPanel panel = new CvtJPanel();
			panel.add(new JScrollPane(_tree), new GBC(0, 0, 2, 1).setFill(GridBagConstraints.BOTH));
			CvtJLabel nameLbl = new CvtJLabel(ResCvt.getString("GLOBAL_NAME"));
			panel.add(nameLbl, new GBC(0, 1, 1, 1).setAnchor(GridBagConstraints.WEST).setWeight(0.0, 100.0).setInsets(5));
			panel.add(_nameJtf, new GBC(1, 1, 1, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setInsets(5));
			classicInit(panel);
		}

		@Override
		protected void copyFromCtrl() throws DialogException {
			// Checks before accepting the dialog. Exactly one node must be selected and the name
			// must not be blank. No case analysis in that node may have a name or displayed name
			// equal to the text as typed. Each failure raises a DialogException on the control at
			// fault.
			List<CvtTreeNode> selectedDir = _tree.getSelectedNodes();
			if (selectedDir.size() != 1) {
				throw new DialogException(ResCvt.getString("GLOBAL_ERROR"), _tree);
			}
			String newName = _nameJtf.getText();
			if (newName == null || newName.trim().length() == 0) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), _nameJtf);
			}
			BankNode dir = (BankNode) selectedDir.get(0);
			for (int i = 0; i < dir.getChildCount(); i++) {
				BankNode child = dir.getChildAt(i);
				if (child.getObjectType() == BankNode.TYPE_CASE_ANALYSIS) {
					CaseAnalysis ca = (CaseAnalysis) child;
					if (ca.getName().equals(newName) || ca.getDisplayedName().equals(newName)) {
						throw new DialogException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _nameJtf);
					}
				}
			}
			super.copyFromCtrl();
		}

		public BankNode getSelectedNode() {
			List<CvtTreeNode> selectedDir = _tree.getSelectedNodes();
			// Null unless exactly one node is selected.
			if (selectedDir.size() != 1) {
				return null;
			}
			return (BankNode) selectedDir.get(0);
		}

		public String getNewName() {
			return _nameJtf.getText();
		}

		@Override
		protected void copyToCtrl() {
			// The dialog opens with the first tree row selected.
			_tree.setSelectionRow(0);
			super.copyToCtrl();
		}

	}
}
