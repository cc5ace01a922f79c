/*
 * Tree view of the result bank: a single-selection WBankTree with a hidden root, placed in a
 * scroll pane. Its model is pointed at the current document on registration and cleared on
 * unregistration. Double-clicking a node makes the selected case the displayed one through
 * changeDisplayCA. No popup menu is created or registered.
 */
package Wind.Ui.Computation;

import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Document;

import Util.Swing.CvtJScrollPane;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeSelectionModel;

public class WResultBankTreePanel extends WResultBankPanel {
	/**
	 * Assigned in doCreate, which runs inside the superclass constructor; an explicit initializer
	 * on this field would run afterwards and overwrite the tree.
	 */
	private BankTree _bankTree;

	public WResultBankTreePanel(Appl appl) {
		super(appl);
	}

	@Override protected void doCreate() {
		BankTreeModel model = new BankTreeModel();
		this._bankTree = new WBankTree(model, this._appl);
		this._bankTree.init();
		this._bankTree.setAllowModifications(true);
		this._bankTree.setRootVisible(false);
		this._bankTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.setLayout(new BorderLayout());
		this.add(new CvtJScrollPane(this._bankTree), "Center");
	}

	@Override protected CaseAnalysis getSelectedCA() {
		return this._bankTree.getSelectedCA();
	}

	@Override protected JPopupMenu createPopupMenu() {
		return null;

	}

	@Override protected void registerPopupMenu(JPopupMenu popupMenu) {

	}

	@Override protected void registerSelectionListener() {
		this._bankTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Single clicks only select a node; a double click changes the displayed case.
				if(e.getClickCount() == 2) {
					WResultBankTreePanel.this.changeDisplayCA();
				}

			}
		});
	}

	@Override protected void unregisterDoc(Document doc) {
		super.unregisterDoc(doc);
		BankTreeModel bankTreeModel = (BankTreeModel) this._bankTree.getModel();
		// After the bank listener is removed, the model is detached from the document by
		// refreshing it with null.
		bankTreeModel.refreshDoc((Document) null);
	}

	@Override protected void registerDoc(Document doc) {
		super.registerDoc(doc);
		BankTreeModel bankTreeModel = (BankTreeModel)this._bankTree.getModel();

		// Uses _doc, which changeDoc has already set to this same document before calling
		// registerDoc.
		bankTreeModel.refreshDoc(_doc);
	}


}
