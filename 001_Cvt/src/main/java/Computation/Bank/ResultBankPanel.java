/*
 * Builds a titled panel that shows a bank tree below a toolbar of the tree's actions and a
 * search/filter bar, and keeps the tree in step with the application's current document. The
 * constructor sets the application, icon and title key, initializes the tree and takes its model
 * before calling create(), so create() and any override can use all of them. Document tracking
 * starts only when registerDocumentChanging() is called, and refreshUI() reloads the model, then
 * the tree, then the search panel.
 */
package Computation.Bank;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Document;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.tree.CvtTreeSearchFilterPanel;

import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;
import Util.Swing.JToolBarMultiLineLayout;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

public class ResultBankPanel extends CvtJPanelWithTitleAndIcon {
	private CvtTreeSearchFilterPanel _searchPanel;

	protected final BankTree _bankTree;
	protected final BankTreeModel _bankTreeModel;
	protected final Appl _appl;

	public ResultBankPanel(Appl appl) {
		this(appl, new BankTree(new BankTreeModel(), appl));
	}

	public ResultBankPanel(Appl appl, BankTree bankTree) {
		super();

		_appl = appl;
		_icon = ResIcon.getIcon("COMPUTE_MANAGER");
		_keyTitle = "DLG_EDIT_RESULT_BANK";

		_bankTree = bankTree;
		// init() must run before create(), because the toolbar is built from the actions the tree
		// returns.
		_bankTree.init();
		// The tree passed in must carry a BankTreeModel, or this cast throws ClassCastException.
		_bankTreeModel = (BankTreeModel) bankTree.getModel();

		create();
	}

	protected void create() {
		add(createButtons(), new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(0, 5, 0, 5));

		_searchPanel = new CvtTreeSearchFilterPanel(_bankTree);
		_searchPanel.doCreate();
		add(_searchPanel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(0, 2, 2, 2));

		// Of the three rows, only the tree's scroll pane is filled both ways.
		add(new JScrollPane(_bankTree), new GBC(0, 2).setFill(GBC.BOTH));
	}

	public BankTree getBankTree() {
		return _bankTree;
	}

	public void registerDocumentChanging() {
		// The tree is hidden while no document is open, and the model is always given the current
		// document, even when it is null.
		ChangeListener l = e -> {
			Document doc = _appl.getDocument();
			_bankTree.setVisible(doc != null);
			_bankTreeModel.refreshDoc(doc);
		};
		_appl.getDoc().addChangeListener(l);
		// Calling the listener once with a null event applies the current document state at once,
		// without waiting for the first change.
		l.stateChanged(null);
	}

	/**
	 * Returns null for a null action; otherwise returns a button that shows only its icon and is
	 * sized to the application icon size in both directions.
	 */
	protected AbstractButton createButton(GrifAbstractAction action) {
		if (action == null)
			return null;
		AbstractButton but = action.createButton();
		but.setHideActionText(true);
		but.setSize(ApplFrame.getIconSize(), ApplFrame.getIconSize());
		return but;
	}

	private JToolBar createButtons() {
		List<GrifAbstractAction> actions = _bankTree.getActionsForButtons();

		// a null action stands for a separator
		CvtJToolBar toolBar = new CvtJToolBar(actions.stream() //
		        .map(act -> act == null ? (Object) "CvtJToolBar_Sep" : act) //
		        .toArray() //
		);
		// Replaces the toolbar's default layout with a horizontal JToolBarMultiLineLayout.
		toolBar.setLayout(new JToolBarMultiLineLayout(SwingConstants.HORIZONTAL));

		return toolBar;
	}

	@Override
	public void refreshUI() {
		// The model is reloaded first, so the tree and the search panel refresh against the
		// reloaded data.
		_bankTreeModel.reload();
		_bankTree.refreshUI();
		_searchPanel.refreshUI();
	}
}
