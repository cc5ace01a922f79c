package Cvt.Arbo.LogProp;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTree;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.IBoxDialogEXPanel;
import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdRegister;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.TreePath;

/**
 * Classe permettant d'afficher des objets logiques dans un arbre dont les
 * niveaux regroupent les objets par valeur de propriété
 */
public abstract class LogicalByPropTreePanel2 extends CvtJPanelWithTitleAndIcon implements IBoxDialogEXPanel {
	protected CvtTree _tree;
	protected LogicalByPropTreeModel2 _logicalbypTreeModel;
	protected final Appl _appl;
	private final int _dataType;
	private final String[] _props;
	private PanelLogModifier _panelDetail;
	protected CvtJToolBarActions createToolBar;
	protected CvtJToolBarActions editToolBar;

	// noms des actions des barres d'outils
	protected static final String ACTION_ADD = "add";
	protected static final String ACTION_EDIT = "edit";
	protected static final String ACTION_DELETE = "delete";

	protected LogicalByPropTreePanel2(Appl appl, int dataType, String... props) {
		_appl = appl;
		_dataType = dataType;
		_props = props;
	}

	/**
	 * Fonction permettant de créer le Logique à partir d'une boîte de dialogue
	 */
	public abstract void createLog();

	/**
	 * Créer le panneau des détails de l'objet
	 *
	 * @return	Panneau de modification des détails
	 */
	public PanelLogModifier createDetailPanel() {
		return new PanelLogModifierWithDelegates();	//panneau de base sans action particulière
	}

	/**
	 * Créer le panneau d'édition du logique donné en entrée
	 *
	 * @param log	Logique sur lequel le panneau doit travailler
	 * @return		Panneau d'édition
	 */
	public PanelLogModifierWithDelegates createEditPanel(Logical log) {
		return new PanelLogModifierWithDelegates();
	}

	@Override
	public void doCreate() {
		// l'arbre
		_tree = new CvtTree(null) {
			@Override
			protected void fillPopup(JPopupMenu popup) {
				super.fillPopup(popup);
				// These entries come from the parent tree's action map; the keys must exist there
				// or a null is added to the menu.
				popup.add(_actionsMap.get("ACTION_ENTER"));
				popup.add(_actionsMap.get("ACTION_DEL"));
			}
			@Override
			protected void editSelection() {
				// Double-click or Enter runs the same action as the toolbar button, and only while
				// it is enabled, that is while a logical is selected.
				Action editAction = editToolBar.getAction(ACTION_EDIT);
				if (editAction.isEnabled())
					editAction.actionPerformed(null);
			}
			@Override
			protected void deleteSelection() {
				deleteSelectionPanel();
			}
		};
		_tree.init();
		// The detail panel follows the selection; editToolBar and _panelDetail are created further
		// down but are only used once a selection event arrives.
		_tree.getSelectionModel().addTreeSelectionListener(e -> updateDetailPanel());
		JScrollPane jsp = new JScrollPane(_tree);

		//détail des paramètres de l'arbre
		_panelDetail = createDetailPanel();
		_panelDetail.doCreate();

		//panneau de gauche de gestion de l'arbre
		setPreferredSize(new Dimension(700, 700));
		JPanel left = new CvtJPanel(new BorderLayout());
		createToolBar = getToolbarCreationButtons();
		left.add(createToolBar, BorderLayout.NORTH);
		left.add(jsp, BorderLayout.CENTER);

		//panneau de droite de détail
		JPanel right = new CvtJPanel(new BorderLayout());
		editToolBar = getToolbarEditionButtons();
		right.add(editToolBar, BorderLayout.NORTH);
		right.add(_panelDetail, BorderLayout.CENTER);

		//assemblage de la fenêtre
		JSplitPane split = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.add(left);
		split.add(right);
		split.setDividerLocation(300);
		add(split, new GBC(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));
	}

	/**
	 * Mise à jour du panneau de détail appelée lors du changement de l'objet
	 * de sélection dans le panneau de l'arbre
	 */
	private void updateDetailPanel() {
		Logical log = getSelectedLogical();
		editToolBar.getAction(ACTION_EDIT).setEnabled(log != null);
		// Both ternaries reduce to passing null when nothing is selected, which clears the detail
		// panel.
		_panelDetail.setLogical(log != null ? log : null);
		_panelDetail.setLogicalManager(log != null ? log.getDoc().getLogicalManager() : null);
		// The detail panel has no command register, so it does not record undoable changes itself.
		_panelDetail.setCmdRegister(null);
		_panelDetail.copyToCtrl();
		_panelDetail.revalidate();
	}

	/**
	 * Définition des boutons de l'action dans l'entête
	 *
	 * @return	Boutons de la barre d'outils
	 */
	protected final CvtJToolBarActions getToolbarCreationButtons() {
		CvtJToolBarActions toolBar = new CvtJToolBarActions();
		declareActions(toolBar);
		toolBar.buildFromObjs(getActionsToToolbar().toArray());
		return toolBar;
	}

	/**
	 * Mise à jour de la liste des actions instanciables par la barre d'outils
	 *
	 * @param toolBar	Barre d'outils sur laquelle les actions seront ajoutées
	 */
	protected void declareActions(CvtJToolBarActions toolBar) {
		toolBar.declareAction(ACTION_ADD, createAddAction());
		toolBar.declareAction(ACTION_DELETE, createDelAction());
	}

	/**
	 * Récupère la liste des actions applicables et à afficher dans la barre d'outils
	 *
	 * @return	Liste des actions (et autres boutons et espaces)
	 */
	protected List<Object> getActionsToToolbar() {
		return Arrays.<Object>asList("CvtJToolBar_Glue", ACTION_ADD, ACTION_DELETE);
	}

	/** Barre d'outils contenant le bouton d'édition du logique sélectionné */
	protected CvtJToolBarActions getToolbarEditionButtons() {
		CvtJToolBarActions toolBar = new CvtJToolBarActions();
		toolBar.declareAction(ACTION_EDIT, doEditAction());
		toolBar.buildFromObjs(ACTION_EDIT);
		return toolBar;
	}

	/**
	 * Action de l'ajout d'un logique
	 */
	private GrifAbstractAction createAddAction() {
		return new GrifAbstractAction(null, ResIcon.getIcon("ADD_NEW")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				createLog();	//fonction abstraite appelée ici pour l'ouverture de la boîte de dialogue et la création du logique
			}
		};
	}

	/**
	 * Bouton de suppression d'un élément
	 */
	private GrifAbstractAction createDelAction(){
		return new GrifAbstractAction(null, ResIcon.getIcon("REMOVE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteSelectionPanel();
			}
		};
	}

	/**
	 * Action effectuant la suppression de l'élément sélectionné
	 */
	protected void deleteSelectionPanel() {
		Logical log = getSelectedLogical();
		if (log == null) {
			return;
		}
		// Uses the model's document; if none is set, doc is null and this call fails with
		// NullPointerException.
		Document doc = _logicalbypTreeModel.getDocument();
		CmdLogDataDel cmd = new CmdLogDataDel(doc, doc.getLogicalManager(), log);
		// The deletion is executed now and then stacked for undo; the tree updates through the
		// model's removed listener.
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	/**
	 * Accesseur au logique sélectionné
	 *
	 * @return	Logique actuellement sélectionné
	 */
	public Logical getSelectedLogical() {
		Document doc = _logicalbypTreeModel.getDocument();
		if (doc == null) {
			return null;
		}
		TreePath path = _tree.getSelectionPath();
		if (path == null){
			return null;
		}
		CvtDefaultMutableTreeNode node = (CvtDefaultMutableTreeNode)path.getLastPathComponent();
		Object userObj = node.getUserObject();
		// Only leaf nodes hold a Logical; grouping nodes and the root give null, which disables
		// editing and deletion.
		if (userObj instanceof Logical) {
			return (Logical)userObj;
		}
		return null;
	}

	/**
	 * Déclaration de l'action d'édition
	 *
	 * @return	Action créée et prête à être placée dans la barre d'outils
	 */
	private GrifAbstractAction doEditAction() {
		return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = _logicalbypTreeModel.getDocument();
				if (doc == null) {
					return;
				}
				Logical log = getSelectedLogical();
				if (log == null) {
					return;
				}
				// Every change made in the dialog is gathered into one command, so a single undo
				// reverts the whole edit.
				CmdArray cmds = new CmdArray(doc);
				boolean successfullEdit = openEditPanel(doc, log, cmds);
				if (successfullEdit) {
					doc.addCommandUndo(cmds);
				}
				else {
					// On cancel the changes already applied through the register are rolled back
					// and nothing is stacked.
					cmds.undo();
				}
			}
		};
	}

	/**
	 * Ouvrir une boîte de dialogue pour éditer un logique.
	 *
	 * @param doc	Document pour lequel édition a lieu
	 * @param log	Logique à éditer
	 * @param cmds	Liste de commandes dans laquelle les modifications sont enregistrées
	 * @return	{@code true} si la boîte de dialogue a été validée, {@code false} sinon
	 */
	protected final boolean openEditPanel(Document doc, Logical log, CmdArray cmds) {
		PanelLogModifierWithDelegates panel = createEditPanel(log);
		CmdRegister reg = new CmdRegister.CmdRegisterForBox(cmds);
		panel.setCmdRegister(reg);
		panel.setLogicalManager(doc.getLogicalManager());
		panel.setLogical(log);
		// Changes are only kept on validation, matching the undo-or-commit choice made by the
		// caller.
		panel.setSaveOnFocusLoss(false);
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentWindow(), panel);
		return box.DoModal();
	}

	/** Initialisation du modèle de l'objet, avec définition du listener sur le Document */
	public void init() {
		doCreate();
		// Must follow doCreate, since copyToCtrl uses _tree and the detail panel it builds.
		copyToCtrl();
		// Document changes in the application are forwarded to the model, which rebinds its
		// listener and reloads.
		_appl.getDoc().addChangeListener(e -> {
			Document doc = _appl.getDocument();
			if (_logicalbypTreeModel != null)
				_logicalbypTreeModel.refreshDoc(doc);
		});
	}

	@Override
	public void copyToCtrl() {
		// A new model is made on each call; the previous one stays registered as a listener on its
		// data manager.
		_logicalbypTreeModel = new LogicalByPropTreeModel2(_dataType, _props);
		// Binding the document before setModel gives the tree an already-built content.
		_logicalbypTreeModel.refreshDoc(_appl.getDocument());
		_tree.setModel(_logicalbypTreeModel);
		_logicalbypTreeModel.setTree(_tree);
		_tree.expandAll();
		updateDetailPanel();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
	}

	@Override
	public String getTitle() {
		return ResCvt.getString("GLOBAL_DATAS");
	}

}
