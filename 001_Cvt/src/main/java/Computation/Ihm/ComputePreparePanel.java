/*
 * Lets the user pick a document, select analysis cases or batch folders in its bank tree, and add
 * them to a table of cases to compute. In that table, rows can be edited, multi-edited, duplicated
 * or removed. doCreate builds every widget, and the cases table model comes from the
 * ComputePreparePanelAction, so the action must be set before doCreate runs. Selecting a document
 * re-targets the bank tree. The add button loads the chosen cases into that document before
 * appending rows. On OK, copyFromCtrl has the action validate the table and build a stoppable
 * compute action, read back through getAction. onClosing detaches the tree from its document.
 */
package Computation.Ihm;

import Computation.Bank.BankNode;
import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Bank.CmdDuplicateBankNode;
import Computation.Bank.ResultBank;
import Computation.Bank.ResultBankDir;
import Computation.Case.CaseAnalysis;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.BoxEditMultiTable;
import Cvt.Box.CurrentDocsPanel;
import Cvt.Cmd.Command;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Action.ActionStoppable;
import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Xml.HtmlTableHandlerForJTableUtils;
import Util.Xml.HtmlTableHandlerForTableModel;
import Util.Xml.HtmlTablePasteParams;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panneau permettant de preparer un calcul sur plusieurs documents.
 *
 */
public class ComputePreparePanel extends BoxDialogEXPanel implements LanguageChangeListener
{
	private Appl  _appl;
	private CurrentDocsPanel  _docsPanel;
	private MyBankTree _bankTree;
	private CvtJXTable _casesCtrl;
	private CaseAnalysisTableModel _casesModel;
	private ComputePreparePanelAction _action;
	/**
	 * Stays null until copyFromCtrl succeeds; callers use null to mean that no computation was
	 * prepared.
	 */
	private ActionStoppable _actionResult = null;
	
	/**
	 * Only stores the references; no widget exists until doCreate is called.
	 */
	public ComputePreparePanel(Appl appl, ComputePreparePanelAction action) {
		_appl = appl;
		_action = action;		
	}
	
	/**
	 * refreshUI is empty, so a language change currently leaves the displayed texts as they are.
	 */
	public void register() {
		_appl.addLggChgListener(this);
	}
		
	@Override
	public void doCreate() {
		// Liste des documents.
		// Commun a tous les calculs.					
		_docsPanel = new CurrentDocsPanel(_appl) {
			@Override
			protected void selectionChanged(Document doc) {
				// A cleared document selection leaves the tree and its selection unchanged.
				if (doc == null) return;
				BankTreeModel treeModel = (BankTreeModel) _bankTree.getModel();
		        treeModel.refreshDoc(doc);
		        // Preselects the case last computed for this document, falling back to the
		        // document's default case when none has been computed yet.
		        CaseAnalysis selection = doc.getResultBank().getLastComputingCaseAnalysis();
		        if ( selection == null )
		        	selection = doc.getResultBank().getDefaultCaseAnalysis();
		        _bankTree.getSelectionModel().setSelectionPath(new TreePath(ResultBank.getCAPath(selection)));
		        _bankTree.updateAction();
		        
			}		
		};
		_docsPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COMPUTE_PREPARE_DOCUMENTS_TITLE")));
		// Liste des modeles.
		// Commun a tous les calculs.
		CvtJPanel panelBank = createBankPanel();
		panelBank.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COURBE_CA_SELECT_CA")));
		// Bouton add
		// : commun a tous les calculs.
		AbstractButton addButton = createAddButton();
		addButton.setHideActionText(true);
		addButton.setSize(32, 32);
		// Panneau des cas a calculer
		// : specifique a chacun des calculs.
		// : mais globalement, il s'agit d'un controleur sur un tableau -> des regles generiques permettent de le gerer.
		CvtJPanel panelCases = createCasesPanel();
		panelCases.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COMPUTE_PREPARE_CASES_TITLE")));
		// Creation de la boite de dialogue.	
		JPanel panelTop = new CvtJPanel();
		// The empty panel in column 0 is a spacer; the horizontal weights 20/30/30/20 split the
		// top row, which takes 40% of the height against 60% for the cases panel.
		panelTop.add(new JPanel(),new GBC(0,0).setFill(GBC.BOTH).setWeight(20, 100));
		panelTop.add(_docsPanel,new GBC(1,0).setFill(GBC.BOTH).setWeight(30, 100));
		panelTop.add(panelBank,new GBC(2,0).setFill(GBC.BOTH).setWeight(30, 100));
		panelTop.add(addButton,new GBC(3,0).setFill(GBC.NONE).setWeight(20, 100).setAnchor(GBC.WEST).setInsets(0,20,0,0));		
		add(panelTop,new GBC(0,0).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100, 40));	
		add(panelCases,new GBC(0,1).setFill(GBC.BOTH).setWeight(100, 60));		
	}
	
	@Override
	public void copyToCtrl() {
		assert _action!=null;
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// An empty table is refused before any verification, so the action is never asked to build
		// a computation with no commands.
		if ( _casesModel.getRowCount() == 0 ) {
			throw new DialogException(ResCvt.getString("DLG_COMPUTE_PREPARE_EMPTY_CASES"),this);
		}
		// The reset comes first, so if verifyAndCreateAction throws, getAction still returns null
		// rather than an earlier result.
		_actionResult = null;

		// verifyAndCreateAction checks the cases (missing, already computed, duplicate names per
		// document), then verifies each document with its case parameters, then groups one
		// CmdCompute per row by document into a parallelized action. A reported error or a refusal
		// by the user throws UserInterruptException.
		_actionResult = _action.verifyAndCreateAction(Appl.getAppl().getFrame(), _casesModel);
	}

	/**
	 * Retourne l'action creee a partir de la description de l'utilisateur
	 * dans la fenetre.
	 * @return l'action, ou <code>null</code> si elle n'a pas ete creee.
	 */
	public ActionStoppable getAction() {
		return _actionResult;
	}
	
	@Override
	public void onClosing() {
		super.onClosing();
		BankTreeModel treeModel = (BankTreeModel) _bankTree.getModel();
        // Passing null releases the document that the shared tree model was showing for this
        // dialog.
        treeModel.refreshDoc(null);
	}
	@Override
	public void refreshUI() {
		
	}

	private CvtJPanel createCasesPanel() {
		//
		// Model : specifique
		//
		_casesModel = _action.getCATableModel();
		//
		// Controleur : generique sauf rendu specifique si besoin.
		//
		_casesCtrl = new CvtJXTable(_casesModel) {
			@Override
			public HtmlTableHandlerForTableModel getHtmlTableHandlerForTableModel(int startingRow, int startingCol) {
				HtmlTablePasteParams params = new HtmlTablePasteParams(startingRow, startingCol);
				// Turning off automatic row and column creation means a pasted block larger than
				// the table is cut to the existing cells instead of adding cases.
				params.setAutoAddRow(false);
				params.setAutoAddCol(false);
				return HtmlTableHandlerForJTableUtils.createPasteHandler(this, params);
			}
		};
		// Column widths are stored in the current document's options under this class name; the
		// supplier yields null when there is no application.
		_casesCtrl.activateColumnWidthSaved(() -> _appl != null ? _appl.getDocument().getDocOptions() : null, getClass().getName());
		_casesCtrl.activateClipboardPaste();

		// The glue entries push the edit and duplicate group away from the remove button.
		CvtJToolBar toolBar = new CvtJToolBar(
				"CvtJToolBar_Glue",
				createEditAction(),
				createMultiActionActionAllCols(),
				createDuplicateAction(),
				"CvtJToolBar_Glue",			
				createDelAction());
		
		CvtJPanel casesPanel = new CvtJPanel(); 
		casesPanel.add(toolBar,new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST).setInsets(0,10,0,0));
		casesPanel.add(new JScrollPane(_casesCtrl),new GBC(0,1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(0));
		
		return casesPanel;
	}

	/**
	 * Cree le panneau de selection des cas d'analyse a ajouter.
	 * 
	 * @return le panneau.
	 */
	private CvtJPanel createBankPanel() {
		_bankTree = new MyBankTree(_appl);
		_bankTree.init();
		_bankTree.setAllowModifications(true);
		// Discontiguous selection lets several cases and folders be added in one click.
		_bankTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		List<GrifAbstractAction> actions = _bankTree.getActionsForButtons();
		// A null entry in the action list becomes a glue spacer in the toolbar.
		Object[] actArray = actions.stream().map(act -> {
										if ( act == null ) return "CvtJToolBar_Glue";
										else return act;
									}).toArray();
		CvtJToolBar toolBar = new CvtJToolBar(actArray);
		
		CvtJPanel bankTreePanel = new CvtJPanel();
		bankTreePanel.add(toolBar,new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST).setInsets(0,10,0,0));
		bankTreePanel.add(new JScrollPane(_bankTree),new GBC(0,1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(0));
		return bankTreePanel;
	}

	//
	// Creation des boutons de la ligne du haut
	//
	/**
	 * Cree le bouton permettant d'ajouter les cas d'analyse courants au calcul.
	 *
	 * @return bouton.
	 */
	private AbstractButton createAddButton()
	{
		GrifAbstractAction addAction = new GrifAbstractAction("DLG_COMPUTE_PREPARE_ADD",ResIcon.getIcon("ADD_DOWN"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				List<CvtTreeNode> nodes = _bankTree.getSelectedNodes();
				List<CaseAnalysis> cases = new ArrayList<CaseAnalysis>();
				// Only case nodes and batch-folder nodes count; a batch folder contributes all of
				// its cases, and other nodes are ignored. A case selected both alone and through
				// its folder is collected twice, and verifyCases later reports such duplicate
				// names as errors.
				for ( CvtTreeNode node : nodes ) {
					if (node instanceof CaseAnalysis ) {
						cases.add((CaseAnalysis) node);
					}
					else if ( node instanceof ResultBankDir) {
						if ( ((ResultBankDir) node).getObjectType() == BankNode.TYPE_DIR_FOR_BATCH ) {
							ResultBankDir bankDir = ((ResultBankDir) node);
							cases.addAll(bankDir.getAllCases());					
						}
					}	
				}
				if ( cases.isEmpty() ) {
					CvtOptionPane.showErrorDialog(_bankTree, ResCvt.getString("DLG_COMPUTE_PREPARE_INVALID_SELECTION"));
					return;
				}
				Document doc = _docsPanel.getSelection();
				// Charge les cas selectionnes avant de les ajouter au tableau.
				LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc,cases,_bankTree);
				box.DoModal();
				for ( CaseAnalysis ca : cases ) {
					_casesModel.addNewRow(doc, ca);
				}
			}
		};
		return addAction.createButton();
	}

	private GrifAbstractAction createDelAction()
	{
		return new GrifAbstractAction("GLOBAL_REMOVE",ResIcon.getIcon("REMOVE"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int[] rows = _casesCtrl.getSelectedRows();
				if ( rows.length == 0 ) return;
				int[] modelRows = new int[rows.length];
				// View indexes are converted to model indexes because the table may be sorted or
				// filtered.
				for ( int i = 0 ; i  < rows.length ; i++ ) {
					modelRows[i] = _casesCtrl.convertRowIndexToModel(rows[i]);
				}
				_casesModel.removeRow(modelRows);
			}
		};
	}

	private GrifAbstractAction createEditAction()
	{
		return new GrifAbstractAction("GLOBAL_EDIT",ResIcon.getIcon("Global.Edit"),KeyStroke.getKeyStroke("alt ENTER"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int[] rows = _casesCtrl.getSelectedRows();
				// Editing needs exactly one selected row; if the user cancels editOptions, the row
				// is not repainted.
				if ( rows.length != 1 ) return;
				int rowModel = _casesCtrl.convertRowIndexToModel(rows[0]);
				Document doc = _casesModel.getDoc(rowModel);
				CaseAnalysis caSrc = _casesModel.getCA(rowModel);
				if ( ! caSrc.editOptions(getParentBox(), doc) ) return;
				_casesModel.fireTableRowsUpdated(rowModel,rowModel);
			}
		};
	}

	/**
	 * Duplique le cas d'analyse de la ligne selectionnee dans la base et
	 * ajoute le nouveau cas au tableau.
	 */
	private GrifAbstractAction createDuplicateAction()
	{
		return new GrifAbstractAction("GLOBAL_DUPLICATE",ResIcon.getIcon("duplicate.gif"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int[] rows = _casesCtrl.getSelectedRows();
				if ( rows.length != 1 ) return;
				int rowModel = _casesCtrl.convertRowIndexToModel(rows[0]);
				Document doc = _casesModel.getDoc(rowModel);
				CaseAnalysis caSrc = _casesModel.getCA(rowModel);
				CmdDuplicateBankNode cmd = new CmdDuplicateBankNode(doc,caSrc,_bankTree);
				cmd.firstdo();
				// When the duplication had no effect, nothing is added to the table.
				if ( cmd.noEffect() ) return;
				CaseAnalysis newCa = (CaseAnalysis)cmd.getDuplicate();
				_casesModel.addNewRow(doc, newCa);
				// Reselects the source row's view index so the selection does not jump to the new
				// row.
				_casesCtrl.setSelectedIdx(rows[0]);
			}
		};
	}
	
	/**
	 * Cree l'action permettant d'editer en une fois les lignes
	 * selectionnees, toutes colonnes confondues.
	 * 
	 * @return L'action.
	 */
	private GrifAbstractAction createMultiActionActionAllCols()
	{
		
		return new GrifAbstractAction("DLG_MULTIEDIT",ResIcon.getIcon("multiEdit.gif")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				int[] rows = _casesCtrl.getSelectedRows();
				if ( rows.length == 0 ) return;
				// While the command handler is enabled, the model records each cell change as a
				// command so the whole multi-edit can be committed or rolled back.
				_casesModel.setCommandHandlerEnable(true);
				BoxEditMultiTable box = BoxEditMultiTable.create(getParentWindow(),_casesCtrl, rows, true);
				boolean ok = box.DoModal();
				List<Command> cmds = _casesModel.getCommandHandler();
				if ( cmds != null ) {
					for ( int i = 0 ; i < cmds.size() ; i++ ) {
						// On OK, commands are pushed to their document's undo stack in recorded
						// order. On cancel, they are undone from the last one back: recorded A, B,
						// C are pushed as A, B, C, or undone as C, B, A.
						Command cmd = cmds.get(ok ? i : cmds.size() - 1 - i);
						if (ok) cmd.getDoc().addCommandUndo(cmd);
						else {
							if ( cmd.isUndoable() ) cmd.undo();
						}
					}
				}
				// Disabling recording afterwards keeps later single edits from being gathered into
				// this list.
				_casesModel.setCommandHandlerEnable(false);
			}	
		};
	}
	
	/**
	 * Bank tree restricted to navigation actions and case add, duplicate and delete actions for
	 * this dialog's toolbar.
	 */
	private static class MyBankTree extends BankTree {

		public MyBankTree(Appl appl) {
			super(new BankTreeModel(),appl);
		}

		@Override
		public List<GrifAbstractAction> getActionsForButtons() {
			List<GrifAbstractAction> actions = new ArrayList<GrifAbstractAction>();
			actions.add(_actionsMap.get("ACTION_REFRESH"));
			actions.add(_actionsMap.get("ACTION_EXPAND"));
			actions.add(_actionsMap.get("ACTION_COLLAPSE"));
			// The null marks the spacer between the navigation actions and the editing actions.
			actions.add(null);
			actions.add(_actionsMap.get("ACTION_ADD_CA"));
			actions.add(_actionsMap.get("ACTION_DUPLICATE"));
			actions.add(_actionsMap.get("ACTION_DEL"));
			return actions;
			
		}

		@Override
		public void updateAction() {
			super.updateAction();
		}
		
	}
}
