/*
 * Dialog panel where the user picks which results of one case analysis make up its export
 * selection. The left tree lists the case's results, and a CAResultFilter hides those already in
 * the right-hand table. Arrow buttons move results between tree and table, and each move is
 * followed by reloadTree. copyToCtrl builds the tree model and loads the selection saved in the
 * case's "xls-selection" file. copyFromCtrl writes the table back to that file, and toolbar
 * actions import from another case or an XML file, or save to one. _ca and _doc must be set before
 * copyToCtrl runs.
 */
package Computation.Export;

import Computation.Case.CAResult;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CaseAnalysis;

import Cvt.Action.GrifAbstractAction;
import Cvt.ApplFrame;
import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeCellRenderer;
import Cvt.Arbo.CvtTreeModel;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Arbo.CvtTreeUtil;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.tree.CvtTreeSearchFilterPanel;

import Util.Exception.DialogException;
import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;
import Util.Swing.ButtonDividerUI;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panneau de definition des resultats a exporter.
 *
 */
public class CAExportPanel extends BoxDialogEXPanel {

	/**
	 * Case whose results are listed and whose "xls-selection" file is read and written.
	 */
	public CaseAnalysis _ca;

	public Document _doc;

	/**
	 * Filled by copyFromCtrl with the table's results in saved order; null before the first call.
	 */
	public List<CAResult> selection;

	/**
	 * Result tree on the left; buildModel replaces its model on every copyToCtrl.
	 */
	protected CvtTree _caTree;
	/**
	 * Selection table on the right, backed by a CAResultTableModel that tree, filter and actions
	 * all cast to.
	 */
	protected CvtJXTable _selectionTable;

	// -----------------------------------------------------
	// Construction
	// -----------------------------------------------------
	@Override
	public void doCreate() {
		// Both side panels are built first, so _caTree and _selectionTable exist before any action
		// or the switch buttons can touch them.
		final JPanel leftPanel = createCATreePanel();
		final JPanel rightPanel = createCATablePanel();
		final JPanel panelButtons = createPanelSwitch();
		final JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				true, leftPanel, rightPanel);
		// The add/remove button column is handed to the split pane's divider UI.
		pane.setUI(new ButtonDividerUI(panelButtons));
		pane.setDividerLocation(400);
		setPreferredSize(new Dimension(1000, 400));
		add(pane, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
	}

	// -----------------------------------------------------
	// Gestion des donnees panel <--> ctrl
	// -----------------------------------------------------
	@Override
	public void copyToCtrl() {
		// The model and its filter must exist before the import, because importResults ends with
		// reloadTree, which does nothing without a filter.
		buildModel();
		final GRIFMessages msgs = new GRIFMessages();
		// The case is both source and target, so its saved paths are resolved against itself.
		// Messages collected here are not shown.
		final List<Object[]> sel = CAExportSelectionUtils.readFromCA(_doc,
				msgs, _ca, _ca);
		// An empty saved selection leaves the table as it was, since importResults returns early.
		importResults(sel);
		CvtTreeUtil.expandRecursiv(_caTree,
				(TreeNode) _caTree.getModel().getRoot(), 1);
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		final CAResultTableModel tableModel = (CAResultTableModel) _selectionTable
				.getModel();
		// Visible rows are read in view order, so the saved order follows the table's current
		// sorting; rows hidden by a filter are kept and appended after them.
		selection = new ArrayList<>();
		final List<Object[]> results = new ArrayList<>();
		for (int i = 0; i < _selectionTable.getRowCount(); i++) {
			// Each view row is mapped to its model row, so the result and its path come from the
			// same underlying row.
			final int modelIdx = _selectionTable.convertRowIndexToModel(i);
			selection.add(tableModel.getCAResult(modelIdx));
			results.add(tableModel.getResultPath(modelIdx));
		}
		for (int j = 0; j < tableModel.getRowCount(); j++) {
			// A negative view index means the model row is hidden by the table filter and was
			// skipped by the first loop, so each row is added exactly once. Example: with 5 model
			// rows of which 3 are visible, the 3 come first in view order, then the 2 hidden ones
			// in model order.
			if (_selectionTable.convertRowIndexToView(j) < 0) {
				selection.add(tableModel.getCAResult(j));
				results.add(tableModel.getResultPath(j));
			}
		}
		try {
			CAExportSelectionUtils.saveInCA(_doc.getResultBank(), _ca, results);
			// The document is flagged modified only after the file was written without error.
			_doc.setModified(true);
		} catch (final IOException e) {
			// Write failures are rethrown as a DialogException tied to the table component.
			throw new DialogException(e.getMessage(), _selectionTable);
		}
	}

	/**
	 * Builds a fresh tree from the case's result provider. A new CAResultFilter bound to the table
	 * model is attached, so leaves already in the table are hidden.
	 */
	private void buildModel() {
		final CAResultTableModel tableModel = (CAResultTableModel) _selectionTable
				.getModel();
		final CvtTreeNode root = _ca.createResultProvider().getRoot();
		final CvtTreeModel treeModel = new CvtTreeModel(root);
		// The filter's constructor registers it as a listener on the table model, so each call
		// adds another listener to that model.
		treeModel.setFilter(new CAResultFilter(_ca, tableModel));
		_caTree.setModel(treeModel);
	}

	// Retourne les resultats selectionnes dans l'arbre.
	private List<Object[]> getSelectedCAResult() {
		final List<Object[]> results = new ArrayList<>();
		final TreePath[] paths = _caTree.getSelectionPaths();
		// JTree gives null rather than an empty array when nothing is selected.
		if (paths == null) {
			return results;
		}
		for (final TreePath path : paths) {
			getSelectedCAResultRec(results, path);
		}
		return results;
	}

	private void getSelectedCAResultRec(final List<Object[]> results,
			final TreePath path) {
		final TreeNode node = (TreeNode) path.getLastPathComponent();
		// A selected leaf contributes its own path. A selected folder contributes every leaf
		// beneath it, found by recursion.
		if (node.getChildCount() == 0) {
			results.add(CAResultNodeTree.convertPath(path));
		} else {
			// Children are counted and fetched through the tree model that carries the filter, not
			// from the node itself.
			final CvtTreeModel treeModel = (CvtTreeModel) _caTree.getModel();
			final int modelNodeCount = treeModel.getChildCount(node);
			for (int i = 0; i < modelNodeCount; i++) {
				final TreeNode child = (TreeNode) treeModel.getChild(node, i);
				// A path is rebuilt from each child node because the leaf case converts a TreePath
				// into a result path.
				final TreePath childPath = CAResultNodeTree.getPath(child);
				getSelectedCAResultRec(results, childPath);
			}
		}
	}

	// -----------------------------------------------------
	// Panel arborescence
	// -----------------------------------------------------
	protected CvtJPanel createCATreePanel() {
		_caTree = new CvtTree();
		_caTree.init();
		_caTree.setCellRenderer(new CvtTreeCellRenderer());
		_caTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		final CvtJPanel caseTreePanel = new CvtJPanel();
		final CvtTreeSearchFilterPanel searchPanel = new CvtTreeSearchFilterPanel(
				_caTree, (txt) -> {
					final CvtTreeModel model = (CvtTreeModel) _caTree
							.getModel();
					final CAResultFilter filter = (CAResultFilter) model
							.getFilter();
					if (filter == null) {
						return;
					}
					filter.setSearchTxt(txt);
					reloadTree();
				});
		searchPanel.doCreate();
		final JScrollPane scrollTargets = new JScrollPane(_caTree);
		scrollTargets.setPreferredSize(new Dimension(150, 150));
		caseTreePanel.add(searchPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL)
				.setWeight(100, 0).setInsets(2, 0, 2, 0));
		caseTreePanel
				.add(scrollTargets, new GBC(0, 1).setFill(GBC.BOTH));
		return caseTreePanel;
	}

	// -----------------------------------------------------
	// Panel tableau
	// -----------------------------------------------------
	protected CvtJPanel createCATablePanel() {
		final CAResultTableModel model = new CAResultTableModel();
		_selectionTable = new CvtJXTable(model);
		final CvtJXTablePanelResult panel = new CvtJXTablePanelResult(
				_selectionTable, true) {
			@Override
			protected List<Object> createActions() {
				final List<Object> lst = new ArrayList<>();
				// Open and Save As come from this panel; the two filter actions come from the
				// table panel itself.
				lst.add(CAExportPanel.this.createOpenAction());
				lst.add(CAExportPanel.this.createSaveAsAction());
				lst.add(createFilterAction());
				lst.add(createRemoveFilterAction());
				lst.add("CvtJToolBar_Glue");
				return lst;
			}
		};
		panel.setWithInfoBottom(false);
		return panel;
	}

	// -----------------------------------------------------
	// Panel switch
	// -----------------------------------------------------
	private JPanel createPanelSwitch() {
		final CvtJPanel panelButtons = new CvtJPanel();
		panelButtons.setBorder(new EmptyBorder(0, 0, 0, 0));
		// y is incremented after each add, so the add button sits above the remove button in one
		// column.
		int y = 0;
		panelButtons.add(createButton(createSwitchRightAction()),
				new GBC(0, y++).setAnchor(GBC.CENTER));
		panelButtons.add(createButton(createSwitchLeftAction()),
				new GBC(0, y++).setAnchor(GBC.CENTER));
		return panelButtons;
	}

	private AbstractButton createButton(final GrifAbstractAction action) {
		// A null action yields a null button rather than an exception.
		if (action == null) {
			return null;
		}
		final AbstractButton but = action.createButton();
		but.setHideActionText(true);
		// Buttons are sized to a square of the application icon size.
		but.setSize(ApplFrame.getIconSize(), ApplFrame.getIconSize());
		return but;
	}

	private void reloadTree() {
		final CvtTreeModel model = (CvtTreeModel) _caTree.getModel();
		final CAResultFilter filter = (CAResultFilter) model.getFilter();
		if (filter == null) {
			return;
		}
		// Refiltering is delegated to the filter, which applies the current table contents and
		// search text.
		filter.reload(_caTree);
	}

	// -----------------------------------------------------
	// Actions panel switch
	// -----------------------------------------------------
	private GrifAbstractAction createSwitchRightAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ARROW_NEXT")) {

			// Add selected items to the table
			@Override
			public void actionPerformed(final ActionEvent e) {
				final List<Object[]> sel = getSelectedCAResult();
				final CAResultTableModel tableModel = (CAResultTableModel) _selectionTable
						.getModel();
				// The added results disappear from the tree after the reload, because the filter
				// hides results the table already contains.
				tableModel.addCAResults(_ca, sel);
				reloadTree();
			}
		};
	}

	private GrifAbstractAction createSwitchLeftAction() {
		return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("ARROW_PREV")) {
			// Supprime les resultats de la table (les items sont
			// reintroduits dans l'arbre car le filtre est tableModelListener).
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Indexes are already in model order, so table sorting or filtering does not
				// change which rows are removed.
				final int[] modelRows = _selectionTable
						.getSelectedRowsInModel();
				final CAResultTableModel model = (CAResultTableModel) _selectionTable
						.getModel();
				model.removeRows(modelRows);
				reloadTree();
			}
		};
	}

	// -----------------------------------------------------
	// Save
	// -----------------------------------------------------

	// Remplace le contenu de la table de selection par les resultats importes.
	private void importResults(final List<Object[]> sel) {
		// An empty import, such as a missing file or no resolvable paths, leaves the current
		// selection intact instead of clearing it.
		if (sel.isEmpty()) {
			return;
		}
		final CAResultTableModel tableModel = (CAResultTableModel) _selectionTable
				.getModel();
		// Any non-empty import replaces the table rather than merging into it.
		tableModel.clearRows();
		tableModel.addCAResults(_ca, sel);
		reloadTree();
	}

	private GrifAbstractAction createOpenAction() {
		return new GrifAbstractAction("DLG_CA_OPTION_OPEN", ResIcon.getIcon("IMPORT")) {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final JPopupMenu optMenu = new JPopupMenu();
				final JMenu itemBank = new JMenu(
						ResCvt
								.getString("DLG_CA_OPTION_OPEN_CA"));
				optMenu.add(itemBank);
				if (_doc != null) {
					// Only other cases with a non-empty saved selection are offered. The current
					// case is excluded, since copyToCtrl already loaded its own selection.
					final java.util.List<CaseAnalysis> cas = _doc
							.getResultBank().getAllCases(
									(ca) -> (ca != _ca)
											&& ca.existAndNotEmpty("xls-selection"));
					for (final CaseAnalysis ca : cas) {
						final JMenuItem itemCA = new JMenuItem(ca.getDisplayedName());
						itemCA.addActionListener(event -> {
							final GRIFMessages msgs = new GRIFMessages();
							final List<Object[]> sel = CAExportSelectionUtils
									.readFromCA(_doc, msgs, ca, _ca);
							importResults(sel);
							GRIFMessagesBox
									.showMessages(_selectionTable, msgs);
						});
						itemBank.add(itemCA);
					}
				}
				// The submenu stays visible but disabled when there is no document or no case
				// qualifies.
				if (itemBank.getMenuComponentCount() == 0) {
					itemBank.setEnabled(false);
				}
				optMenu.add(new GrifAbstractAction("DLG_CA_OPTION_OPEN_XML",
						null) {

					@Override
					public void actionPerformed(final ActionEvent ae) {
						final File optionFile = FileChooserUtility
								.chooserOpenFile(_selectionTable, "xml", null);
						// Cancelling the chooser gives null, and nothing is imported.
						if (optionFile == null) {
							return;
						}
						final GRIFMessages msgs = new GRIFMessages();
						final List<Object[]> sel = CAExportSelectionUtils.read(
								_doc, msgs, _ca, optionFile);
						importResults(sel);
						GRIFMessagesBox.showMessages(_selectionTable, msgs);
					}

				});
				final Component src = (Component) e.getSource();
				// The popup opens at the right edge of the clicked toolbar button.
				optMenu.show(src, src.getWidth(), 0);
			}
		};
	}

	private GrifAbstractAction createSaveAsAction() {
		return new GrifAbstractAction("DLG_CA_OPTION_SAVEAS", ResIcon.getIcon("save.gif")) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final File optionFile = FileChooserUtility.chooserSaveAsFile(
						_selectionTable, "xml", null);
				if (optionFile == null) {
					return;
				}
				final CAResultTableModel tableModel = (CAResultTableModel) _selectionTable
						.getModel();
				final List<Object[]> results = new ArrayList<>();
				// All model rows are saved in model order, ignoring table sorting and filtering.
				// The case's own selection file is not touched.
				for (int i = 0; i < tableModel.getRowCount(); i++) {
					final Object[] resPath = tableModel.getResultPath(i);
					results.add(resPath);
				}
				try {
					CAExportSelectionUtils.save(_doc.getResultBank(), _ca,
							results, optionFile);
				} catch (final IOException ex) {
					// Save errors are shown in a dialog rather than thrown, so the panel stays
					// open.
					CvtOptionPane.showErrorDialog(_selectionTable,
							ResCvt
									.getString("DLG_MSG_FILE_SAVE_ERROR")
									+ " : " + ex.getMessage());
				}
			}
		};
	}

}
