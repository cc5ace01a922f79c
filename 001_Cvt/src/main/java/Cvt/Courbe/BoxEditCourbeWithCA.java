/*
 * Builds the part of a curve-editing dialog where the user picks case analyses from the document's
 * result bank, either the case the document currently displays or one or more specific cases in a
 * tree. doCreate lays out a legend field, the bank tree panel, an optional subclass panel in a
 * vertical split, and a bottom area. Selecting nodes in the bank tree rewrites the shared _cases
 * list and calls the subclass hook changeCA. copyToCtrl pushes _cases and the default-case flag
 * into the tree and radio buttons, and copyFromCtrl validates the controls and rebuilds _cases
 * from them.
 */
package Cvt.Courbe;

import Computation.Bank.BankNode;
import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Arbo.CvtTreeNode;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public abstract class BoxEditCourbeWithCA extends BoxEditCourbe {
	protected CvtJPanel    _bankTreePanel;
	private BankTree _bankTree;
	protected Document     _doc;
	/**
	 * Chosen cases; getSelectedCA treats the first entry as the main one, and doCreate guarantees
	 * at least one entry before subclass panels are built.
	 */
	protected List<CaseAnalysis> _cases = null;
	/**
	 * Read back by copyFromCtrl only when the default-case radio is visible and selected.
	 */
	private boolean             _useDefaultCA = false;
	/**
	 * Must be set before doCreate, because createBankTreePanel reads it once to pick the tree's
	 * selection mode.
	 */
	private boolean             _multiCaseAllowed = false;
	/**
	 * Together with a non-null displayed case, decides in updateVisibleState whether the two radio
	 * buttons and eye label are shown.
	 */
	private boolean             _defaultCADisplayAllowed = false;
	private JRadioButton        _useDefaultCACtrl;
	private JLabel              _useDefaultCALbl;
	private JRadioButton        _useSpecificCACtrl;


	public BoxEditCourbeWithCA(JDialog parent, Document doc)
	{
		super(parent);
		_doc = doc;
	}

	@Override
	public String getTitle() {
		return ResCvt.getString("DLG_COURBE_EDIT_DATA");
	}

	@Override
	protected void doCreate()
	{
		CvtJPanel mainPanel = new CvtJPanel(new GridBagLayout());
		int y=0;

		// Falls back to the bank's default case so createCaseTreePanel, which may build a result
		// provider from getSelectedCA, has a case to work with.
		if (_cases == null) {
			_cases = new ArrayList<CaseAnalysis>();
		}
		if (_cases.isEmpty()) {
			_cases.add(_doc.getResultBank().getDefaultCaseAnalysis());
		}

		JLabel titleLbl = new JLabel(ResCvt.getString("DLG_COURBE_DATA_LEGENDE"));
		_legend             = new CvtJTextField(20);

		mainPanel.add(titleLbl        , new GBC(0, y).setAnchor(GBC.WEST).setInsets(10,10,5,10).setWeight(0, 0));
		mainPanel.add(_legend              , new GBC(1, y++).setAnchor(GBC.EAST).setInsets(10,10,5,10).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		_bankTreePanel = createBankTreePanel();
		CvtJPanel caseTreePanel = createCaseTreePanel();
		// A null panel from the subclass means the bank tree takes the full width without a split
		// pane.
		if (caseTreePanel != null) {
			JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, _bankTreePanel, caseTreePanel);
			mainPanel.add(sp, new GBC(0, y++, 2, 1).setFill(GBC.BOTH).setInsets(5,10,5,10).setWeight(100, 100));
		} else {
			mainPanel.add(_bankTreePanel, new GBC(0, y++, 2, 1).setFill(GBC.BOTH).setInsets(5,10,0,10).setWeight(100, 100));
		}
		// getBottom is overridden below to stack the subclass axes panel above the base class
		// bottom panel.
		JPanel bottom = getBottom();
		if (bottom != null) {
			mainPanel.add(bottom   , new GBC(0, y++, 2, 1).setAnchor(GBC.CENTER).setWeight(100, 0).setFill(GBC.HORIZONTAL).setInsets(5,10,5,10));
		}

		classicInit(mainPanel);
	}

	protected CvtJPanel createBankTreePanel()
	{
		BankTreeModel model = new BankTreeModel(_doc.getResultBank());
		_bankTree = new BankTree(model, _doc.getAppl());
		_bankTree.init();
		// The tree is for selection only, so bank nodes cannot be edited from this dialog.
		_bankTree.setAllowModifications(false);
		if (_multiCaseAllowed) {
            _bankTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		} else {
            _bankTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		}
		// Each selection change can replace _cases and trigger changeCA, including selections made
		// by copyToCtrl.
		_bankTree.addTreeSelectionListener(this::updateSelectedCA);
		

		CvtJPanel bankTreePanel = new CvtJPanel(new GridBagLayout());
		bankTreePanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COURBE_CA_SELECT_CA")));

        JScrollPane scrollBank = new CvtJScrollPane(_bankTree);
        scrollBank.setPreferredSize(new Dimension(150, 120));

        _useDefaultCACtrl = new JRadioButton(ResCvt.getString("DLG_COURBE_CA_SELECT_CA_DISPLAYED"));
        _useDefaultCACtrl.addActionListener(e->updateEnableState());
        _useDefaultCALbl = new CvtJLabel(ResIcon.getIcon("EYE"));
        _useSpecificCACtrl = new JRadioButton(ResCvt.getString("DLG_COURBE_CA_SELECT_CA_SPEC"));
        // Switching to a specific case enables the tree and preselects the currently displayed
        // case, if any, as a starting point.
        _useSpecificCACtrl.addActionListener(e->{
    		updateEnableState();
    		CaseAnalysis ca = _doc.getResultBank().getDisplayedCase();
    		if (ca != null) {
    			_bankTree.setSelectionPath(new TreePath(ResultBank.getCAPath(ca)));
    		}
        });
     

        ButtonGroup grp = new ButtonGroup();
        grp.add(_useDefaultCACtrl);
        grp.add(_useSpecificCACtrl);
        // Default state only; copyToCtrl overrides it from _useDefaultCA when the radios are
        // visible.
        _useDefaultCACtrl.setSelected(true);

        bankTreePanel.add(_useDefaultCACtrl        , new GBC(0, 0).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST));
        bankTreePanel.add(_useDefaultCALbl        , new GBC(1, 0).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST));
        bankTreePanel.add(_useSpecificCACtrl        , new GBC(0, 1, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST));
        bankTreePanel.add(scrollBank            , new GBC(0, 2, 2, 1).setFill(GBC.BOTH));




		return bankTreePanel;
	}

	private void updateSelectedCA(TreeSelectionEvent e)
	{
		// Events that only remove paths are ignored, so clearing the selection leaves _cases and
		// the subclass untouched.
		if (e.isAddedPath() && _bankTree.getSelectionCount() > 0) {
			if (_multiCaseAllowed) {
				List<CvtTreeNode> nodes = _bankTree.getSelectedNodes();
				List<CaseAnalysis> cases = new ArrayList<CaseAnalysis>();
				for (CvtTreeNode cvtTreeNode : nodes) {
					// Every node in the bank tree is assumed to be a BankNode; only case-analysis
					// nodes become cases.
					BankNode node = (BankNode) cvtTreeNode;
					if (node.getObjectType() == BankNode.TYPE_CASE_ANALYSIS) {
						cases.add((CaseAnalysis)node);
					}
				}
				_cases = cases;
			} else {
				// Safe to take the first node because the selection count was checked above; a
				// non-case node leaves _cases unchanged but changeCA still runs.
				BankNode node = (BankNode) (_bankTree.getSelectedNodes().get(0));
				if (node.getObjectType() == BankNode.TYPE_CASE_ANALYSIS) {
					setCAPath((CaseAnalysis)node);
				}
			}
			changeCA();
		}
	}

	private void updateEnableState()
	{
		boolean useSpecificCA = _useSpecificCACtrl.isSelected();
		// Tree, viewport, scroll pane: this enables or disables the scroll pane that wraps the
		// tree.
		_bankTree.getParent().getParent().setEnabled(useSpecificCA);
		if (!useSpecificCA) {
			// Clearing drops a stale specific choice while the displayed case is in use.
			_bankTree.clearSelection();
		}
	}

	private void updateVisibleState()
	{
		boolean visible = _defaultCADisplayAllowed && _doc.getResultBank().getDisplayedCase() != null;
		_useDefaultCACtrl.setVisible(visible);
        _useSpecificCACtrl.setVisible(visible);
        _useDefaultCALbl.setVisible(visible);
		// Re-enables the tree unconditionally; copyToCtrl then calls updateEnableState to disable
		// it again when the default case is chosen.
		_bankTree.getParent().getParent().setEnabled(true);
		_useDefaultCACtrl.getParent().revalidate();
	}

	protected abstract CvtJPanel createCaseTreePanel();
	protected abstract JPanel createAxesPanel();

	@Override
	protected JPanel getBottom()
	{
		JPanel panelAxes = createAxesPanel();
		JPanel panelBottom = super.getBottom();
		JPanel panel = new JPanel(new GridBagLayout());
		int y = 0;
		if (panelAxes != null) {
			panel.add(panelAxes, new GBC(0, y++).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setWeight(100, 0));
		}
		panel.add(panelBottom, new GBC(0, y++).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setWeight(100, 0));
		return panel;
	}

	protected abstract void changeCA();

	public void setCases(List<CaseAnalysis> cases)
	{
		_cases = cases;
	}
	/**
	 * Replaces the list contents in place, so a list handed in through setCases is cleared and
	 * refilled rather than swapped.
	 */
	public void setCAPath(CaseAnalysis ca)
	{
		if (_cases == null) {
			_cases = new ArrayList<>();
		} else {
			_cases.clear();
		}
		_cases.add(ca);
	}

	public void setMultiCaseAllowed(boolean multiCaseAllowed)
	{
		_multiCaseAllowed = multiCaseAllowed;
	}

	public void setDefaultCADisplayAllowed(boolean defaultCADisplayAllowed)
	{
		_defaultCADisplayAllowed = defaultCADisplayAllowed;
	}

	public void setDefaultCADisplay(boolean defaultCADisplay)
	{
		_useDefaultCA = defaultCADisplay;
	}

	public boolean isDefaultCADisplayed()
	{
		return _useDefaultCA;
	}

	public CaseAnalysis getSelectedCA()
	{
		return _cases != null && !_cases.isEmpty() ? _cases.get(0) : null;
	}
	public List<CaseAnalysis> getCases()
	{
		return _cases;
	}

	@Override
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		_cases = new ArrayList<CaseAnalysis>();
		// When the radios are hidden the tree selection is always used, whatever _useDefaultCA
		// held before.
		_useDefaultCA = _useDefaultCACtrl.isVisible() && _useDefaultCACtrl.isSelected();
		if (!_useDefaultCA) {
			// Single mode needs exactly one selected node; multi mode needs at least one.
			if ((!_multiCaseAllowed && _bankTree.getSelectionCount() != 1) || (_multiCaseAllowed && _bankTree.getSelectionCount() == 0)) {
				throw new DialogException(ResCvt.getString ("DLG_MSG_COURBE_CA_CARESULT_ONE") , _bankTree);
			}
			if (!_multiCaseAllowed) {
				// A node with children, such as a grouping node, is rejected; only leaves count as
				// a case.
				if (  ((TreeNode)_bankTree.getSelectionPath().getLastPathComponent()).getChildCount() > 0) {
					throw new DialogException(ResCvt.getString ("DLG_MSG_COURBE_CA_CARESULT_ONE") , _bankTree);
				}
			} else {
				TreePath[] paths = _bankTree.getSelectionPaths();
				for (int i = 0; i < paths.length; i++) {
					TreePath treePath = paths[i];
					if ( ((TreeNode)treePath.getLastPathComponent()).getChildCount() > 0) {
						throw new DialogException(ResCvt.getString ("DLG_MSG_COURBE_CA_CARESULT_ONE") , _bankTree);
					}
				}
				// All selected cases must share one engine ID; for example, one case on engine X
				// and another on engine Y raises the same-engine error.
				String engineID = null;
				for (int i = 0; i < paths.length; i++) {
					TreePath treePath = paths[i];
					TreeNode n = (TreeNode)treePath.getLastPathComponent();
					if (n instanceof CaseAnalysis) {
						if (engineID == null) {
							engineID = ((CaseAnalysis)n).getEngineID();
						} else if (!engineID.equals(((CaseAnalysis)n).getEngineID())) {
							throw new DialogException(ResCvt.getString ("DLG_MSG_COURBE_CA_SAME_ENGINE") , _bankTree);
						}
					}
				}
			}
			

			// Only case-analysis nodes are kept, so _cases holds cases in the tree's selection
			// order.
			List<CvtTreeNode> nodes = _bankTree.getSelectedNodes();
			for (CvtTreeNode cvtTreeNode : nodes) {
				BankNode node = (BankNode) cvtTreeNode;
				if (node.getObjectType() == BankNode.TYPE_CASE_ANALYSIS) {
					_cases.add((CaseAnalysis)node);
				}
			}
		} else {
			CaseAnalysis caseToDisplay = _doc.getResultBank().getDisplayedCase();
			_cases.add(caseToDisplay);
		}
	}

	@Override
	protected void copyToCtrl()
	{
		super.copyToCtrl();
		if (_cases == null) {
			// With no case list, the bank root is selected.
			_bankTree.setSelectionPath(new TreePath(_doc.getResultBank()));
		} else {
			TreePath paths[] = new TreePath[_cases.size()];
			for (int i = 0; i < _cases.size(); i++) {
				paths[i] = new TreePath(ResultBank.getCAPath(_cases.get(i)));
			}
			// Setting the paths fires updateSelectedCA, so _cases is rebuilt from what the tree
			// actually accepted and changeCA runs.
			_bankTree.setSelectionPaths(paths);
		}
		_bankTree.scrollPathToVisible(_bankTree.getSelectionPath());
		// Visibility must be settled before the radios are restored, since updateEnableState may
		// then clear the selection just set when the default case is used.
		updateVisibleState();
		if (_useDefaultCACtrl.isVisible()) {
			_useSpecificCACtrl.setSelected(!_useDefaultCA);
			_useDefaultCACtrl.setSelected(_useDefaultCA);
			updateEnableState();
		}
	}


}
