/*
 * Presents a bank of computation results as a Swing tree whose root is a ResultBank and whose
 * nodes are BankNode instances: plain directories, batch directories, frozen-curve directories and
 * case analyses. createAction registers the menu and toolbar actions in _actionsMap under string
 * keys. updateAction enables or disables them from the type of the current selection and from
 * canModifyModel. Most handlers turn the selection into a document command, run it with firstdo
 * and then record it with addCommandUndo so the user can undo it. The renderer marks unloaded
 * cases in italics, appends large memory sizes and puts an eye icon on the displayed case.
 */
package Computation.Bank;

import Computation.Batch.CmdManualBatchLaunch;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.DefaultResultDisplayer;
import Computation.EngineManager;
import Computation.Export.BankTreeExportActionCreator;
import Computation.Export.ResultExportActionCreator;
import Computation.Ihm.LoadCasesBoxWaiting;
import Computation.ResultDisplayer;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdArrayFailable;
import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.File.FileUtility;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

public class BankTree extends CvtTree
{

	/**
	 * Keys into _actionsMap, shared by createAction, which registers the actions, and by the
	 * update and popup methods, which look them up.
	 */
	protected static final String ACTION_LOAD_ALL = "ACTION_LOAD_ALL";
	protected static final String ACTION_LOAD_SELECTION = "ACTION_LOAD_SELECTION";
	protected static final String ACTION_RENAME = "ACTION_RENAME";
	protected static final String ACTION_DISPLAY_RESULT = "ACTION_DISPLAY_RESULT";
	protected static final String ACTION_ADD_CA = "ACTION_ADD_CA";
	protected static final String ACTION_DUPLICATE = "ACTION_DUPLICATE";
	protected static final String ACTION_CONFIG_AND_COMPUTE = "ACTION_CONFIG_AND_COMPUTE";
	protected static final String ACTION_COMPUTE = "ACTION_COMPUTE";
	protected static final String ACTION_CLEAR = "ACTION_CLEAR";
	protected static final String ACTION_SWITCH_DISPLAYED_CASE = "ACTION_SWITCH_DISPLAYED_CASE";

	/**
	 * Application handle; getDoc asks it for the current document on every call instead of keeping
	 * a document reference.
	 */
	protected transient Appl _appl;

	
	/**
	 * The assert only runs with assertions enabled; the displayer is kept for displayResults.
	 */
	public BankTree(BankTreeModel model, Appl appl, ResultDisplayer displayer) {
		super(model);
		assert(appl != null);
		_appl = appl;
		_resultDisplayer = displayer;
	}

	public BankTree(BankTreeModel model, Appl appl) {
		this(model, appl, new DefaultResultDisplayer());
	}

	/**
	 * Returns the selected node only when its type is TYPE_CASE_ANALYSIS, otherwise null; every
	 * tree node is assumed to be a BankNode.
	 */
	public CaseAnalysis getSelectedCA() {
		CvtTreeNode node = getSelectedNode();
		if(node == null)
			return null;
		BankNode bankNode = (BankNode) node;
		int nodeType = bankNode.getObjectType();
		if (nodeType == BankNode.TYPE_CASE_ANALYSIS)
			return (CaseAnalysis) bankNode;
		return null;
	}

	/**
	 * Gathers case analyses from each selected node and its whole subtree; with loaded true only
	 * loaded cases are kept. A case reached from two selected nodes, such as a directory and one
	 * of its cases, is added once for each.
	 */
	protected List<CaseAnalysis> getSelectedCAs(boolean loaded) {
		List<CaseAnalysis> cases = new ArrayList<>();
		List<CvtTreeNode> selection = getSelectedNodes();
		if (selection == null || selection.isEmpty())
			return cases;
		// A null predicate makes getCARec accept every case analysis.
		selection.forEach(n -> getCARec(cases, n, loaded?((CaseAnalysis ca) -> ca.isLoaded()):null));
		return cases;
	}
	
	/**
	 * Depth-first, parent before children, children in index order: a directory D holding cases A
	 * and B yields [A, B], D itself being skipped as it is not a case analysis.
	 */
	private void getCARec(List<CaseAnalysis> cases, CvtTreeNode parent, Predicate<CaseAnalysis> predicate) {
		if (parent instanceof CaseAnalysis ca && (predicate == null || predicate.test(ca) )) {
			cases.add(ca);
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			getCARec(cases, (CvtTreeNode)parent.getChildAt(i), predicate);
		}

	}
	
	/**
	 * Cache filled on the first call to getExportActionCreator and reused afterwards.
	 */
	private transient ResultExportActionCreator _exportActionCreator = null;

	/** Inits exportActionCreator if not already created. */
	protected final ResultExportActionCreator getExportActionCreator() {
		if (_exportActionCreator == null) {
			_exportActionCreator = createExportActionCreator();
		}
		return _exportActionCreator;
	}

	/** Overridable function to specialize exportActionCreator */
	protected ResultExportActionCreator createExportActionCreator() {
		return new BankTreeExportActionCreator(this);
	}
	
	@Override
	protected void createAction() {
		// The entries below are put after the superclass ones, so they replace any entry under the
		// same key.
		super.createAction();

		ResultExportActionCreator exportActionCreator = getExportActionCreator();
		// Export actions go into the same map, so the update and popup methods can reach them by
		// key.
		exportActionCreator.createActions(_actionsMap);

		_actionsMap.put(ACTION_LOAD_ALL, new GrifAbstractAction("DLG_RESULT_BANK_LOAD_CASES", ResIcon.getIcon("UPDATE"), null) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Passing true loads without needing a selected case; false loads only the
				// selected case analysis.
				load(true);
			}
		});
		_actionsMap.put(ACTION_LOAD_SELECTION, new GrifAbstractAction("DLG_RESULT_BANK_LOAD_CASE", ResIcon.getIcon("UPDATE"), null) {
			@Override
			public void actionPerformed(ActionEvent e) {
				load(false);
			}
		});
		_actionsMap.put(ACTION_RENAME, new GrifAbstractAction("GLOBAL_RENAME", null, null) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Guards are checked again inside each handler, so a still-enabled action does
				// nothing once the document becomes read-only.
				if (canModifyModel()) {
					renameSelection();
				}
			}
		});
		_actionsMap.put(ACTION_DISPLAY_RESULT, new GrifAbstractAction("DLG_CASEANALYSIS_ENGINE_RESULTS", ResIcon.getIcon("Global.Edit"), null) {
			@Override
			public void actionPerformed(ActionEvent e) {
				displayResults();
			}
		});
		_actionsMap.put(ACTION_ADD_CA, new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW"), null) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A bank root is required because addNewCA reads the engine ID from the bank's
				// default case analysis.
				if (canModifyModel() && getBank() != null) {
					addNewCA();
				}
			}
		});
		_actionsMap.put(ACTION_DUPLICATE, new GrifAbstractAction("GLOBAL_DUPLICATE", ResIcon.getIcon("duplicate.gif"), null) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (canModifyModel()) {
					duplicateSelection();
				}
			}
		});

		_actionsMap.put(ACTION_COMPUTE, new GrifAbstractAction("MENU_DATA_AND_COMPUTE_RESTART", ResIcon.getIcon("COMPUTE_RESTART"), null) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (canModifyModel()) {
					// The whole selection goes to the static computeSelection, which handles each
					// node by its type.
					computeSelection(getDoc(), getSelectedNodes());
				}
			}
		});

		_actionsMap.put(ACTION_CONFIG_AND_COMPUTE, new GrifAbstractAction("MENU_DATA_AND_COMPUTE_CONFIG_AND_START", ResIcon.getIcon("COMPUTE_CONFIG_AND_START"), null) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (canModifyModel()) {
					cfgAndStartcomputeSelection();
				}
			}
		});
		_actionsMap.put(ACTION_CLEAR, new GrifAbstractAction("GLOBAL_CLEAR", ResIcon.getIcon("eraser.gif"), null) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (canModifyModel()) {
					clearResult();
				}
			}
		});

		_actionsMap.put(ACTION_SWITCH_DISPLAYED_CASE, new GrifAbstractAction("DLG_CASEANALYSIS_SET_DISPLAYED_CASE", ResIcon.getIcon("EYE"), null) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (canModifyModel()) {
					CaseAnalysis ca = getSelectedCA();
					if(ca == null)
						return;
					// The displayed case is changed through a command so the change can be undone.
					CmdChgDisplayedCase cmd = new CmdChgDisplayedCase(getDoc(), ca);
					cmd.firstdo();
					getDoc().addCommandUndo(cmd);
				}
			}
		});
	}

	/**
	 * Switches six tabular export entries together; these keys are not created in this class.
	 */
	protected void updateActionExportTabular(boolean enable) {
		_actionsMap.get("ACTION_EXPORT_XLSX_ITEM").setEnabled(enable);
		_actionsMap.get("ACTION_EXPORT_XLSX_MULTI").setEnabled(enable);
		_actionsMap.get("ACTION_EXPORT_XLSX_SINGLE").setEnabled(enable);
		_actionsMap.get("ACTION_EXPORT_XLSX_REPORT").setEnabled(enable);
		_actionsMap.get("ACTION_EXPORT_XMLSS").setEnabled(enable);
		_actionsMap.get("ACTION_EXPORT_CSV").setEnabled(enable);
	}

	/**
	 * Used for zero or several selected nodes: rename, display and duplicate act on a single node
	 * and are off. Compute is only on when every selected node is a batch directory.
	 */
	protected void updateActionMultiNodes(boolean canMofify, boolean batchDir) {
		_actionsMap.get(ACTION_RENAME).setEnabled(false);
		_actionsMap.get("ACTION_DEL").setEnabled(canMofify);
		_actionsMap.get(ACTION_DISPLAY_RESULT).setEnabled(false);
		_actionsMap.get(ACTION_DUPLICATE).setEnabled(false);
		_actionsMap.get("ACTION_EXPORT").setEnabled(true);
		updateActionExportTabular(false);
		_actionsMap.get(ACTION_COMPUTE).setEnabled(batchDir && canMofify);
		_actionsMap.get(ACTION_CONFIG_AND_COMPUTE).setEnabled(batchDir && canMofify);
		_actionsMap.get(ACTION_CLEAR).setEnabled(canMofify);
	}
	/**
	 * Single plain directory: it can be renamed, deleted and duplicated but not computed or
	 * cleared.
	 */
	protected void updateActionDir(boolean canMofify, boolean batchDir) {
		_actionsMap.get(ACTION_RENAME).setEnabled(canMofify);
		_actionsMap.get("ACTION_DEL").setEnabled(canMofify);
		_actionsMap.get(ACTION_DUPLICATE).setEnabled(canMofify);
		_actionsMap.get(ACTION_DISPLAY_RESULT).setEnabled(false);
		_actionsMap.get(ACTION_COMPUTE).setEnabled(false);
		_actionsMap.get(ACTION_CONFIG_AND_COMPUTE).setEnabled(false);
		_actionsMap.get("ACTION_EXPORT").setEnabled(true);
		updateActionExportTabular(true);
		_actionsMap.get(ACTION_CLEAR).setEnabled(false);
	}
	/**
	 * Single root: it is the only case that turns refresh back on after updateAction turned it
	 * off.
	 */
	protected void updateActionRoot(boolean canMofify) {
		_actionsMap.get("ACTION_REFRESH").setEnabled(true);
		_actionsMap.get(ACTION_RENAME).setEnabled(false);
		_actionsMap.get("ACTION_DEL").setEnabled(false);
		_actionsMap.get(ACTION_DUPLICATE).setEnabled(false);
		_actionsMap.get(ACTION_DISPLAY_RESULT).setEnabled(false);
		_actionsMap.get(ACTION_COMPUTE).setEnabled(false);
		_actionsMap.get(ACTION_CONFIG_AND_COMPUTE).setEnabled(false);
		_actionsMap.get("ACTION_EXPORT").setEnabled(true);
		updateActionExportTabular(true);
		_actionsMap.get(ACTION_CLEAR).setEnabled(false);
	}
	/**
	 * Frozen-curve directory: cannot be renamed or deleted, but can be duplicated and cleared when
	 * modifiable.
	 */
	protected void updateActionFrozen(boolean canMofify) {
		_actionsMap.get(ACTION_RENAME).setEnabled(false);
		_actionsMap.get("ACTION_DEL").setEnabled(false);
		_actionsMap.get(ACTION_DUPLICATE).setEnabled(canMofify);
		_actionsMap.get(ACTION_DISPLAY_RESULT).setEnabled(true);
		_actionsMap.get(ACTION_COMPUTE).setEnabled(false);
		_actionsMap.get(ACTION_CONFIG_AND_COMPUTE).setEnabled(false);
		_actionsMap.get("ACTION_EXPORT").setEnabled(true);
		updateActionExportTabular(true);
		_actionsMap.get(ACTION_CLEAR).setEnabled(canMofify);
	}
	/**
	 * Batch directory: the default node cannot be renamed, and neither the default nor the
	 * displayed node can be deleted.
	 */
	protected void updateActionBatch(boolean canMofify, boolean isDefault, boolean isDisplayed) {
		_actionsMap.get(ACTION_RENAME).setEnabled(!isDefault && canMofify);
		_actionsMap.get("ACTION_DEL").setEnabled(!isDefault && canMofify && !isDisplayed);
		_actionsMap.get(ACTION_DUPLICATE).setEnabled(canMofify);
		_actionsMap.get(ACTION_DISPLAY_RESULT).setEnabled(false);
		_actionsMap.get(ACTION_COMPUTE).setEnabled(canMofify);
		_actionsMap.get(ACTION_CONFIG_AND_COMPUTE).setEnabled(canMofify);
		_actionsMap.get("ACTION_EXPORT").setEnabled(true);
		updateActionExportTabular(true);
		_actionsMap.get(ACTION_CLEAR).setEnabled(false);
	}
	/**
	 * Example: a loaded, displayed, non-default case in a frozen-curve directory of a writable
	 * document gets rename on, delete off, load off, duplicate, compute and clear off, display on.
	 */
	protected void updateActionCase(boolean canMofify, boolean isDefault, boolean isDisplayed, boolean isLoaded, boolean inFrozenDir) {

		_actionsMap.get(ACTION_RENAME).setEnabled(!isDefault && canMofify);
		_actionsMap.get("ACTION_DEL").setEnabled(!isDefault && canMofify && !isDisplayed);
		_actionsMap.get(ACTION_LOAD_SELECTION).setEnabled(!isLoaded);
		_actionsMap.get(ACTION_DUPLICATE).setEnabled(canMofify && !inFrozenDir);
		_actionsMap.get(ACTION_DISPLAY_RESULT).setEnabled(true);
		_actionsMap.get(ACTION_COMPUTE).setEnabled(canMofify && !inFrozenDir);
		_actionsMap.get(ACTION_CONFIG_AND_COMPUTE).setEnabled(canMofify && !inFrozenDir);
		_actionsMap.get("ACTION_EXPORT").setEnabled(true);
		updateActionExportTabular(true);
		_actionsMap.get(ACTION_CLEAR).setEnabled(canMofify && !inFrozenDir);
	}
	@Override
	protected void updateAction() {
		super.updateAction();
		// Refresh starts off here; only updateActionRoot enables it again.
		_actionsMap.get("ACTION_REFRESH").setEnabled(false);

		List<CvtTreeNode> nodes = getSelectedNodes();
		boolean canMofify = canModifyModel();
		// Starts true and turns false at the first node that is not a batch directory, so an empty
		// selection also counts as all batch directories.
		boolean batchDir = true;
		for (CvtTreeNode cvtTreeNode : nodes) {
			BankNode bankNode = (BankNode) cvtTreeNode;
			int nodeType = bankNode.getObjectType();
			if (nodeType != BankNode.TYPE_DIR_FOR_BATCH) {
				batchDir = false;
				break;
			}
		}

		// 3D model export is only offered for zero or several nodes; the single-node branch turns
		// it off.
		if (nodes.size() != 1) {
			// multiselection or empty selection
			updateActionMultiNodes(canMofify, batchDir);
			_actionsMap.get("ACTION_EXPORT_3D_MODEL_EXCEL").setEnabled(true);
			_actionsMap.get("ACTION_EXPORT_3D_MODEL_CSV").setEnabled(true);

		} else {
			BankNode bankNode = (BankNode) nodes.get(0);
			// getBank is only read with exactly one node selected.
			boolean isDefault = getBank().isDefault(bankNode);
			boolean isDisplayed = getBank().getDisplayedCase() == bankNode;
			int nodeType = bankNode.getObjectType();

			// The displayed-case action is only updated in this branch and is on only for a case
			// analysis.
			_actionsMap.get(ACTION_SWITCH_DISPLAYED_CASE).setEnabled(nodeType == BankNode.TYPE_CASE_ANALYSIS);
			_actionsMap.get("ACTION_EXPORT_3D_MODEL_EXCEL").setEnabled(false);
			_actionsMap.get("ACTION_EXPORT_3D_MODEL_CSV").setEnabled(false);

			switch (nodeType) {
			case BankNode.TYPE_DIR -> updateActionDir(canMofify, batchDir);
			case BankNode.TYPE_DIR_FOR_BATCH -> updateActionBatch(canMofify, isDefault, isDisplayed);
			case BankNode.TYPE_DIR_FOR_FROZEN_CURVES -> updateActionFrozen(canMofify);
			case BankNode.TYPE_CASE_ANALYSIS -> {
				// The parent is cast to a BankNode; a case directly under a frozen-curve directory
				// loses compute, duplicate and clear.
				boolean inFrozenDir = bankNode.getParent().getObjectType() == BankNode.TYPE_DIR_FOR_FROZEN_CURVES;
				boolean isLoaded = ((CaseAnalysis) bankNode).isLoaded();
				updateActionCase(canMofify, isDefault, isDisplayed, isLoaded, inFrozenDir);
			}
			case BankNode.TYPE_DIR_BANK_ROOT -> updateActionRoot(canMofify);
			// Other node types keep the states set before the switch.
			default -> {
			}
			}
		}

	}

	@Override
	protected boolean canModifyModel() {
		Document doc = getDoc();
		if (doc == null)
			return false;
		return !doc.isReadOnly() && super.canModifyModel();
	}

	/**
	 * Acts only when exactly one node is selected.
	 */
	protected void renameSelection() {
		List<CvtTreeNode> nodes = getSelectedNodes();
		if (nodes.size() != 1)
			return;
		BankNode bankNode = (BankNode) nodes.get(0);
		Document doc = getDoc();
		CmdRenameBankObject cmd = new CmdRenameBankObject(doc, bankNode);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	protected final void deleteSelection() {
		Document doc = getDoc();
		if (doc == null)
			return;
		List<CvtTreeNode> nodes = getSelectedNodes();
		if (nodes.isEmpty())
			return;

		// Only nodes with children can be ancestors of another selected node.
		List<BankNode> dirs = new ArrayList<>();
		for (CvtTreeNode cvtTreeNode : nodes) {
			if (cvtTreeNode.getChildCount() > 0)
				dirs.add((BankNode) cvtTreeNode);
		}
		List<BankNode> toBeDeleted = new ArrayList<>();
		for (CvtTreeNode cvtTreeNode : nodes) {
			boolean hasParentInSelection = false;
			for (BankNode possibleParent : dirs) {
				if (isChildOf(cvtTreeNode, possibleParent)) {
					hasParentInSelection = true;
					break;
				}
			}
			if (!hasParentInSelection) {
				toBeDeleted.add((BankNode) cvtTreeNode);
			}
		}

		CmdArray cmds = new CmdArray(doc);
		for (BankNode tobeDeletedNode : toBeDeleted) {
			CmdRemoveBankObject cmd = new CmdRemoveBankObject(doc, tobeDeletedNode);
			// Each removal runs as soon as it is built; one with no effect is left out of the
			// group so undo does not replay it.
			cmd.firstdo();
			if (cmd.noEffect())
				continue;
			cmds.add(cmd);
		}
		doc.addCommandUndo(cmds);
	}

	/**
	 * True when parent lies on the path from the root to child, at any depth; a node is never its
	 * own child.
	 */
	private boolean isChildOf(CvtTreeNode child, CvtTreeNode parent) {
		if (child == parent)
			return false;
		Object[] path = getPath(child).getPath();
		for (int i = 0; i < path.length; i++) {
			if (path[i] == parent) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only selected nodes that are case analyses are erased; cases inside a selected directory are
	 * not searched. All commands are built first and run together.
	 */
	protected void clearResult() {
		Document doc = getDoc();
		List<CvtTreeNode> nodes = getSelectedNodes();

		CmdArray cmds = new CmdArray(doc);
		for (CvtTreeNode cvtTreeNode : nodes) {
			if (cvtTreeNode instanceof CaseAnalysis) {
				CmdEraseResultOfCase cmd = new CmdEraseResultOfCase(doc, (CaseAnalysis) cvtTreeNode);
				cmds.add(cmd);
			}
		}
		// Nothing is recorded when no case analysis is selected.
		if (cmds.sizeOfCmds() == 0)
			return;
		cmds.firstdo();
		doc.addCommandUndo(cmds);

	}
	
	/**
	 * Only a single case analysis or batch directory can be duplicated; other types return
	 * silently.
	 */
	protected void duplicateSelection() {
		List<CvtTreeNode> nodes = getSelectedNodes();
		if (nodes.size() != 1)
			return;
		BankNode bankNode = (BankNode) nodes.get(0);
		if (bankNode.getObjectType() != BankNode.TYPE_CASE_ANALYSIS && bankNode.getObjectType() != BankNode.TYPE_DIR_FOR_BATCH)
			return;
		
		CmdDuplicateBankNode cmd = new CmdDuplicateBankNode(getDoc(), bankNode, this);
		cmd.firstdo();
		getDoc().addCommandUndo(cmd);
	}
	protected void addNewCA() {
		Document doc = getDoc();
		// The new case uses the engine of the bank's default case analysis.
		String id = getBank().getDefaultCaseAnalysis().getEngineID();

		CmdCreateNewCAInBank cmd = new CmdCreateNewCAInBank(doc, id);
		cmd.firstdo();
		CaseAnalysis newCA = cmd.getCaseAnalysis();
		// If the command created no case, it is not recorded.
		if(newCA == null) 
			return;
		// Document options are copied into the new case after it is created and before the command
		// is recorded.
		newCA.getParams().copy(doc.getDocOptions(), true);
		doc.addCommandUndo(cmd);
	}

	/**
	 * The model root is cast to ResultBank, so the model must be built on one.
	 */
	protected final ResultBank getBank() {
		return (ResultBank) getModel().getRoot();
	}
	/**
	 * Null when there is no application; callers that use the document check for this or rely on
	 * an earlier guard.
	 */
	public final Document getDoc() {
		if(_appl == null)
			return null;
		return _appl.getDocument();
	}

	@Override
	protected void defaultAction() {
		displayResults();
	}
	
	protected final ResultDisplayer _resultDisplayer;
	/**
	 * Works only when exactly one node is selected and it is a case analysis; anything else is
	 * ignored.
	 */
	protected final void displayResults() {
		List<CvtTreeNode> nodes = getSelectedNodes();
		if (nodes.size() != 1)
			return;
		BankNode node = (BankNode) nodes.get(0);
		if (node.getObjectType() == BankNode.TYPE_CASE_ANALYSIS) {
			CaseAnalysis ca = (CaseAnalysis) node;
			_resultDisplayer.displayResults(getParentWindow(), getDoc(), ca, this);
		}
	}

	/**
	 * For a case analysis outside a batch, chains the engine's modification command and a compute
	 * command in one failable group recorded as one undo step. For a batch directory, the engine's
	 * batch editor is opened.
	 */
	protected void cfgAndStartcomputeSelection() {
		List<CvtTreeNode> nodes = getSelectedNodes();
		if (nodes.size() != 1)
			return;
		BankNode node = (BankNode) nodes.get(0);
		if (node.getObjectType() == BankNode.TYPE_CASE_ANALYSIS) {
			// Cases inside a batch directory are refused with a message instead of being
			// configured on their own.
			if (!testComputable(node))
				return;
			CaseAnalysis ca = (CaseAnalysis) node;

			String id = ca.getEngineID();
			EngineManager engine = ComputeManager.getEngine(id);

			CmdArrayFailable cmds = new CmdArrayFailable(getDoc());
			cmds.add(engine.getModificationCommand(getDoc(), ca), CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
			CmdCompute cmdCompute = engine.getCmdCompute(getDoc(), ca);
			cmdCompute.setUpdateOptionsFromDoc(false);
			cmds.add(cmdCompute, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
			cmds.firstdo();
			getDoc().addCommandUndo(cmds);

		} else if (node.getObjectType() == BankNode.TYPE_DIR_FOR_BATCH) {
			if(node.getChildCount() == 0)
				return;
			// The engine is chosen from the first child; an empty directory or one whose first
			// child is not a case analysis does nothing.
			TreeNode child = node.getChildAt(0);
			if (child instanceof CaseAnalysis) {
				String id = ((CaseAnalysis) child).getEngineID();
				EngineManager engine = ComputeManager.getEngine(id);

				engine.editBatch(getDoc(), (ResultBankDir) node);
			}
		}
	}

	/**
	 * Handles each selected node in list order; the first child of a batch run through
	 * computeBatch is recorded so it is not launched a second time. Example: [B, A1] with batch B
	 * holding A1 and A2 runs computeBatch on B and skips A1; a selected A2 would still be launched
	 * through CmdManualBatchLaunch.
	 */
	public static void computeSelection(Document doc, List<CvtTreeNode> nodes) {
		if (doc == null)
			return;

		// Holds cases already handled by their batch or by a manual batch launch in this call.
		List<CaseAnalysis> _alreadyComputed = new ArrayList<>();

		for (CvtTreeNode cvtTreeNode : nodes) {
			BankNode bankNode = (BankNode) cvtTreeNode;
			int nodeType = bankNode.getObjectType();
			// Only a batch directory with at least one child is computed here; the engine comes
			// from its first child.
			if (nodeType == BankNode.TYPE_DIR_FOR_BATCH && bankNode.getChildCount() > 0) {
				// batch : je compute mon batch de CA
				TreeNode child = bankNode.getChildAt(0);
				if (child instanceof CaseAnalysis) {
					String id = ((CaseAnalysis) child).getEngineID();
					EngineManager engine = ComputeManager.getEngine(id);

					// The batch run is not recorded with addCommandUndo here.
					engine.computeBatch(doc, (ResultBankDir) bankNode);
					_alreadyComputed.add((CaseAnalysis) child);
				}
			} else if (nodeType == BankNode.TYPE_CASE_ANALYSIS) {
				CaseAnalysis ca = ((CaseAnalysis) cvtTreeNode);
				if (_alreadyComputed.contains(ca)) // don't re-compute a
													// CA which is already
													// computed by its
													// batch
					continue;

				BankNode parentdir = (BankNode) cvtTreeNode.getParent();
				// A case inside a batch directory is relaunched through the batch machinery rather
				// than computed on its own.
				if (parentdir.getObjectType() == BankNode.TYPE_DIR_FOR_BATCH) {
					// BATCH
					String id = ca.getEngineID();
					ComputeManager.getEngine(id);
					CmdManualBatchLaunch cmd = new CmdManualBatchLaunch(doc, ca, false);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
					_alreadyComputed.add(ca);
				} else {
					String id = ca.getEngineID();
					EngineManager engine = ComputeManager.getEngine(id);
					// A standalone case is computed through its engine's compute command, recorded
					// for undo.
					CmdCompute cmd = engine.getCmdCompute(doc, ca);
					cmd.setUpdateOptionsFromDoc(false);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			}

		}
	}

	/**
	 * Returns false and shows a message when the node's parent is a batch directory; the parent is
	 * assumed to be a BankNode.
	 */
	private static boolean testComputable(CvtTreeNode cvtTreeNode) {
		BankNode parentdir = (BankNode) cvtTreeNode.getParent();
		if (parentdir.getObjectType() == BankNode.TYPE_DIR_FOR_BATCH) {
			// => BATCH sub-CaseAnalysis cannot be re-launched
			CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentModal(),
					ResCvt.getString("DLG_MSG_BATCH_RESTART_COMPUTATION_FROM_BATCH_FOLDER"), cvtTreeNode.getDisplayedName(),
					JOptionPane.OK_OPTION);
			return false;
		}
		return true;
	}

	/**
	 * With all true, null is passed to the loading dialog as the case; with false a selected case
	 * analysis is needed, otherwise nothing happens.
	 */
	protected void load(boolean all) {
		Document doc = getDoc();
		if (doc == null)
			return;
		CaseAnalysis selectedCA = null;
		if (!all) {
			selectedCA = getSelectedCA();
			if (selectedCA == null)
				return;
		}
		CaseAnalysis ca = selectedCA;

		LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc, ca, this);
		// The loading dialog is shown as a modal box.
		box.DoModal();
	}

	@Override
	protected final void fillPopup(JPopupMenu popup) {

		_actionsMap.get("ACTION_EXPAND").addTo(popup);
		_actionsMap.get("ACTION_COLLAPSE").addTo(popup);
		_actionsMap.get("ACTION_REFRESH").addTo(popup);

		_actionsMap.get(ACTION_LOAD_SELECTION).addTo(popup);

		if (_allowModifications) {
			_actionsMap.get(ACTION_SWITCH_DISPLAYED_CASE).addTo(popup);
			_actionsMap.get("ACTION_DEL").addTo(popup);
			_actionsMap.get(ACTION_RENAME).addTo(popup);
			_actionsMap.get(ACTION_CLEAR).addTo(popup);
		}

		_actionsMap.get(ACTION_DUPLICATE).addTo(popup);

		// Export
		ResultExportActionCreator exportActionCreator = getExportActionCreator();

		// The export submenu is built on the ACTION_EXPORT_ITEM action and filled by the export
		// creator.
		JMenu exportItem = new JMenu(_actionsMap.get("ACTION_EXPORT_ITEM"));
		exportActionCreator.fillPopupExportXls(exportItem, _actionsMap);
		popup.add(exportItem);
		popup.addSeparator();
		_actionsMap.get(ACTION_COMPUTE).addTo(popup);
		_actionsMap.get(ACTION_CONFIG_AND_COMPUTE).addTo(popup);
		popup.addSeparator();
		fillPopupDisplay(popup);

	}
	/**
	 * Hook for the display section at the end of the popup; overriding it changes only that part.
	 */
	protected void fillPopupDisplay(JPopupMenu parent) {
		// Display
		_actionsMap.get(ACTION_DISPLAY_RESULT).addTo(parent);
	}

	@Override
	public List<GrifAbstractAction> getActionsForButtons() {
		List<GrifAbstractAction> actions = new ArrayList<>();
		actions.add(_actionsMap.get("ACTION_REFRESH"));
		actions.add(_actionsMap.get("ACTION_EXPAND"));
		actions.add(_actionsMap.get("ACTION_COLLAPSE"));
		actions.add(null);
		actions.add(_actionsMap.get(ACTION_LOAD_ALL));
		actions.add(_actionsMap.get(ACTION_DISPLAY_RESULT));
		actions.add(_actionsMap.get("ACTION_EXPORT"));
		actions.add(null);
		actions.add(_actionsMap.get("ACTION_DEL"));
		return actions;
	}

	@Override
	protected DefaultTreeCellRenderer createRenderer() {

		return new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
					boolean hasFocus) {

				// When the tree is disabled the selection highlight is suppressed.
				JLabel lbl = (JLabel) super.getTreeCellRendererComponent(tree, value, tree.isEnabled() ? sel : false, expanded, leaf, row,
						hasFocus);

				BankNode node = (BankNode) value;
				StringBuffer sb = new StringBuffer();
				sb.append(node.getDisplayedName());

				// An unloaded case is shown in italics, with a loading suffix while it loads, and
				// returns early without size or icon changes.
				if (node instanceof CaseAnalysis ca) {
					if (!ca.isLoaded()) {
						sb.insert(0, "<html><i>");
						if (ca.isLoading())
							sb.append(" loading...");
						sb.append("</i></html>");
						lbl.setText(sb.toString());
						return lbl;
					}
					// A loaded case loses the default renderer icon; a node icon or the eye icon
					// may set one below.
					lbl.setIcon(null);
				}

				long size = 0;
				try {
					// A failing size lookup leaves size at 0, so no size is shown.
					size = node.getMemorySize();
				} catch (Exception e1) {
					//nothing
				}
				// Thresholds: above 10 MiB the size is shown in red, above 1 MiB in plain text.
				// For example, 20,971,520 bytes shows in red, 5,242,880 bytes plainly, and 524,288
				// bytes shows no size.
				long unMega = 1_048_576l;
				if (size > unMega * 10) {
					sb.insert(0, "<html>");
					sb.append("<font color='red'>");
					sb.append(" (");
					sb.append(FileUtility.formatMemory(size));
					sb.append(")</font>");
					sb.append("</html>");
				} else if (size > unMega) {
					sb.append(" (");
					sb.append(FileUtility.formatMemory(size));
					sb.append(")");
				}
				lbl.setText(sb.toString());
				Icon icon = ((CvtTreeNode) value).getDisplayedIcon();
				if (icon != null)
					lbl.setIcon(icon);
				// The displayed case's eye icon replaces any node icon set just above.
				ResultBank root = (ResultBank) getRoot();
				if (root != null && root.getDisplayedCase() == node)
					lbl.setIcon(ResIcon.getIcon("EYE"));
				return lbl;
			}
		};
	}
	
}
