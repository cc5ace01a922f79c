/*
 * Extends a log-table panel with a second table, placed below the main one in a vertical split,
 * that lists the users of the logical selected in the main table. doCreate builds the split, and
 * createCtrlUsers creates the users model, links the main table's selection to the model's source,
 * and builds the users table with its listeners, popup menu and actions. The users model's source
 * is cleared on document changes, in refreshDoc and in dispose, reloaded when the panel becomes
 * visible, and set by select. Two actions are added to the main table: one opens a type hierarchy
 * dialog, the other merges several selected logicals into one chosen target through undoable
 * switch commands. The users table's own actions live in _actionsMapUsers, and updateActionsUsers
 * enables them from the users selection.
 */
package Cvt.TableLog;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.LogicalsHierarchyPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdSwitchLogs;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.BoxDialog.BoxDialogEX;
import Util.Event.CvtEvent;
import Util.Exception.DialogException;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

/**
 * Tableau avec le tableau des utilisateurs en dessous
 */
public abstract class PanelEditLogWithUsers extends PanelEditLog
{
	/** TableModel */
	protected ModelTableUsers m_modelUsers;
	/** Table */
	protected JTable m_tableUsers;
	/**
	 * Holds _rootPanel on top and the users area below; it is created in doCreate and taken apart
	 * by hideUser.
	 */
	protected CvtSplitPane _split;
	
	/**
	 * @param appl application
	 */
	protected PanelEditLogWithUsers(Appl appl)
	{
		super(appl);
	}
	
	/**
	 * @param appl application
	 * @param withButtons  boutons sur la droite
	 * @param displaySelection boutons de selection
	 */
	protected PanelEditLogWithUsers(Appl appl, boolean withButtons, boolean displaySelection)
	{
		super(appl, withButtons, displaySelection);
	}

	/**
	 * @param appl application
	 * @param withButtons boutons sur la droite
	 * @param displaySelection boutons de selection
	 * @param displayEditButton boutons d'édition
	 */
	protected PanelEditLogWithUsers(Appl appl, boolean withButtons, boolean displaySelection, boolean displayEditButton)
	{
		super(appl, withButtons, displaySelection, displayEditButton);
	}

	/**
	 * Subclasses can override this to supply another users model; createCtrlUsers calls it first
	 * so the model exists before any listener uses it.
	 */
	protected void	createModelUsers()
	{
		m_modelUsers = new DefaultModelTableUsers();
	}

	/**
	 * Builds the table over m_modelUsers, so createModelUsers must have run first.
	 */
	protected void	createTableUsers()
	{
		m_tableUsers = new JTable(m_modelUsers);
		m_tableUsers.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// Keeps a key press from starting a cell edit by itself.
		m_tableUsers.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
		
		ListSelectionModel selMod = m_tableUsers.getSelectionModel();
		selMod.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Runs once per settled selection change: it refreshes which user actions are enabled and
		// the states of the parent menus.
		selMod.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) {
				updateActionsUsers();
				updateParentsMenuStates(m_tableUsers.getComponentPopupMenu());
			}
			
		});

		// This listener has no adjusting check, so the selected user's logical is displayed on
		// every selection event, including the ones fired while dragging.
		m_tableUsers.getSelectionModel().addListSelectionListener(e -> {
			Logical log = getSelectedUserLog();
			if (log != null)
				m_appl.displayLogical(log, true, false, true, true);
		});
		
		m_tableUsers.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A single left click displays the logical even when the selection did not change,
				// which the selection listener would not catch.
				if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1) {
					Logical log = getSelectedUserLog();
					if (log != null)
						m_appl.displayLogical(log, true, false, true, true);
				} else if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && !CvtEvent.isCtrlDown(e)) {
					Logical log = getSelectedUserLog();
					if (log != null) {
						boolean show = m_appl.displayLogicalOnTable(log);
						if (!show) {
							CvtOptionPane.showMessageDialog(m_tableUsers, ResCvt.getString("DLG_NAVIGATE_USERS_FILTERED"));
						}
					}
				}
			}
		});
		
		// The actions must be in _actionsMapUsers before fillPopUpUsers reads them, or the menu
		// items would be built from null actions.
		createActionsUsers();
		JPopupMenu popupUsers = new JPopupMenu();
		fillPopUpUsers(popupUsers);
		m_tableUsers.setComponentPopupMenu(popupUsers);
	}

	/** Renvoie le logical actuellement sélectionné dans la table des users. */
	protected Logical		getSelectedUserLog()
	{
		// getSelectedRow gives the first selected view row, or -1 when none is selected; it is
		// converted to a model index because the view may be sorted.
		int idx = m_tableUsers.getSelectedRow();
		if (idx >= 0)
			return m_modelUsers.getLogical(m_tableUsers.convertRowIndexToModel(idx));
		else
			return null;
	}

	/** Renvoie le ou les logical potentiellement sélectionnés dans la table des users. */
	protected List<Logical>		getSelectedUserLogs()
	{
		// Returns an empty list when nothing is selected; each view index is converted to a model
		// index so that sorting does not mismatch rows.
		List<Logical>	logicals = new ArrayList<Logical>();
		// Construction du tableau des logicals sélectionnés
		int[] idx = m_tableUsers.getSelectedRows();
		for (int j : idx)
		{
            logicals.add(m_modelUsers.getLogical(m_tableUsers.convertRowIndexToModel(j)));
		}
		return logicals;
	}
	
	/**
	 * Gives the first two columns preferred widths of 30 and 80; any further columns keep their
	 * widths, and with fewer columns the loop stops at the column count.
	 */
	protected void	resizeTableUsers()
	{
		// Ajustement des colonnes
		int [] size = new int[] { 30, 80 };
		TableColumnModel columns = m_tableUsers.getColumnModel(); 

		for (int i = 0 ; i < columns.getColumnCount() && i < size.length ; i++)
		{
			columns.getColumn(i).setPreferredWidth(size[i]);
		}		
	}
	
	/**
	 * Links the main table to the users model and returns the users table, which doCreate wraps in
	 * a scroll pane.
	 */
	protected Component		createCtrlUsers()
	{
		createModelUsers();
		
		// Set up row selection listener
		ListSelectionModel selMod = getTable().getSelectionModel();
		selMod.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Once the main selection settles, the users model follows getSelectedLog's result, which
		// may be null.
		selMod.addListSelectionListener(e -> {
		    if (e.getValueIsAdjusting())
			      return;

			Logical log = getSelectedLog();
			m_modelUsers.setSource(log);
		});
		
		// Set up refresh on doc changes listener
		m_appl.getDoc().addChangeListener(e -> {
			if (!isVisible())
				return;
			m_modelUsers.setSource(null);
		});
		
		createTableUsers();
		return m_tableUsers;
	}
	
	/**
	 * The order matters: super.doCreate builds _rootPanel before the split wraps it, and
	 * resizeTableUsers and refreshUserPopUp need the users table that createCtrlUsers has just
	 * built.
	 */
	public void	doCreate()
	{
		super.doCreate();
		
		JPanel south = new JPanel(new BorderLayout());
		JScrollPane jspSouth = new JScrollPane(createCtrlUsers());
		south.add(jspSouth, BorderLayout.CENTER);
		Dimension minimumSize = getDimensionCtrlUsers();
		// The same size is used as both preferred and minimum size, so the divider cannot shrink
		// the users area below it (100x100 by default).
		jspSouth.setPreferredSize(minimumSize);
		jspSouth.setMinimumSize(minimumSize);
		_split = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, _rootPanel, south);
		// A resize weight of 1.0 gives all extra space to the main table on top, so the users area
		// keeps its size.
		_split.setResizeWeight(1.0);
		// The split is added here in place of _rootPanel, which is why addRoot is overridden to
		// add nothing.
		add(_split, new GBC(0, 0).setFill(GridBagConstraints.BOTH));

		setTableListener();
		
		resizeTableUsers();
		
		
		refreshUserPopUp();
	}

	/**
	 * The info label goes into the south of _rootPanel, so it stays with the upper table inside
	 * the split.
	 */
	@Override
	protected void	addInfoBottom(int y)
	{
		if ( withInfoBottom() )
		{
			// Local infos bar
			createBottomInfo();
			_rootPanel.add(_bottomInfoLabel, BorderLayout.SOUTH);
		}
	}
	
	/**
	 * Empty because doCreate adds _rootPanel through the split pane.
	 */
	@Override
	protected void	addRoot()
	{
	}
	
	/**
	 * Swaps the split for _rootPanel alone, removing the users area; _split is null before
	 * doCreate has run.
	 */
	public void hideUser() {
		_split.removeAll();
		remove(_split);
		add(_rootPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH));
	}

	/**
	 * Subclasses can override this to size the users area.
	 */
	protected Dimension getDimensionCtrlUsers() {
		return new Dimension(100,100);
	}

	@Override
	public void	setVisible(boolean visible)
	{
		// Only on a change from hidden to visible: the source is cleared to force a reload, then
		// the old source is restored only if it still belongs to the current document.
		if (visible && !isVisible())
		{
			// Force existing logical to refresh
			Logical oldSrc = m_modelUsers.getSource();
			m_modelUsers.setSource(null);
			// Keep old source ? (otherwise it is always null at startup)
			if (oldSrc != null && oldSrc.getDoc() == getDocument())
				m_modelUsers.setSource(oldSrc);
		}
		
		super.setVisible(visible);
	}
	
	/**
	 * The users list is cleared before the parent refresh so it does not keep a logical from the
	 * previous document.
	 */
	@Override
	protected void	refreshDoc(Document doc)
	{
		// Remove users ...
		m_modelUsers.setSource(null);
		
		// Normale
		super.refreshDoc(doc);
	}
	
	/**
	 * Only clears the users model's source; nothing else is released here.
	 */
	public void	dispose()
	{
		// Remove users if any
		m_modelUsers.setSource(null);
	}
	
	/**
	 * The users list follows the logical only when super.select reports that it was shown.
	 */
	@Override
	public boolean		select(Logical log)
	{
		boolean show = super.select(log);
		if (show)
			m_modelUsers.setSource(log);
		return show;
	}




	
	// --------------------------------------------------------------------------------------------
	// Navigation actions
	// --------------------------------------------------------------------------------------------
	private static DefaultBoxDialogEx	__dlgHierachy = null;
	/**
	 * Both fields are static, so all panels share one hierarchy dialog; __codeRefresh stores the
	 * application's refresh code from when the dialog was built and starts at -1.
	 */
	private static int					__codeRefresh = -1;
	
	/**
	 * Rebuilds the shared dialog, parented to the current modal window, whenever needRefresh
	 * reports it out of date for the stored code.
	 */
	protected DefaultBoxDialogEx		getBoxLogicalsHierarchy()
	{
		Appl appl = m_appl;
		Window currentModal = appl.getCurrentModal();
		if (appl.needRefresh(__dlgHierachy, __codeRefresh))
		{
			__dlgHierachy = new DefaultBoxDialogEx(currentModal, new LogicalsHierarchyPanel());
			__codeRefresh = appl.getCodeRefresh();
		}
		
		return __dlgHierachy;
	}
	
	protected static final String	ACTION_OPEN_TYPE_HIERARCHY = "ACTION_OPEN_TYPE_HIERARCHY";
	protected static final String	ACTION_SWITCH_MERGE = "ACTION_SWITCH_MERGE";
	
	@Override
	protected void			createActions()
	{
		super.createActions();
		declareAction(ACTION_OPEN_TYPE_HIERARCHY, createOpenTypeHierarchy());
		declareAction(ACTION_SWITCH_MERGE, createSwitchAction());
	}

	@Override
	protected void			addMidActions(CvtJToolBarAlignBuilder builder)
	{
		super.addMidActions(builder);
		builder.addMidAction(ACTION_SWITCH_MERGE);
	}

	/**
	 * The switch button is visible only when a manager exists, the model is a ModelTableLog and
	 * its type is switchable; enabling it also needs modification allowed and at least two
	 * selected rows.
	 */
	@Override
	public void	updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed)
	{
		super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
		DataManager mng = getManager();
		boolean switchActionEnabled = mng != null && getModel() instanceof ModelTableLog && mng.isSwitchable(((ModelTableLog) getModel()).getType());
		if (getButton(ACTION_SWITCH_MERGE) != null)
			getButton(ACTION_SWITCH_MERGE).setVisible(switchActionEnabled);
		enableAction(ACTION_SWITCH_MERGE, modificationAllowed && nbRowSelected > 1 && switchActionEnabled);
	}
	
	protected GrifAbstractAction createOpenTypeHierarchy()
	{
		return new GrifAbstractAction("DLG_OPEN_TYPE_HIERARCHY",
				ResIcon.getIcon("type_hierarchy.gif"), KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.ALT_DOWN_MASK))
		{
			public void		actionPerformed(ActionEvent e)
			{
				Document doc = m_appl.getDocument();
				if (doc == null)
					return;
				
				Logical log = getSelectedLog();
				if (log == null)
				{
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				
				DefaultBoxDialogEx box = getBoxLogicalsHierarchy();
				LogicalsHierarchyPanel panel = (LogicalsHierarchyPanel) box.getPanel();
				// The root is set before showing, so the panel displays the hierarchy of this
				// logical.
				panel._logRoot = log;
				box.DoVisible();
			}
		};
	}

	protected GrifAbstractAction createSwitchAction()
	{
		return new GrifAbstractAction("DLG_EDIT_SWITCH",
				ResIcon.getIcon("CHAIN"))
		{
			public void		actionPerformed(ActionEvent e)
			{
				Document doc = m_appl.getDocument();
				if (doc == null)
					return;
				
				List<Logical> selectedItems = getSelectedLogs();
				// A merge needs at least two logicals; otherwise the action only beeps.
				if (selectedItems.isEmpty() || selectedItems.size() < 2)
				{
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				
				// Le default dest est le premier qui a des usages
				Logical defaultUsed = null;
				// The proposed target is the first selected logical whose users list is not empty.
				// Example: for A (no users), B (users), C, the proposal is B; if none has users,
				// it is A.
				for (Logical log : selectedItems)
				{
					if (log.getUsers() != null && !log.getUsers().isEmpty())
					{
						defaultUsed = log;
						break;
					}
				}
				
				if (defaultUsed == null)
					defaultUsed = selectedItems.get(0);
				
				// Dest selection dialog
				BoxSelectSwitchData box = new BoxSelectSwitchData(getParentBox());
				box._selection = defaultUsed;
				box._selectedItems = selectedItems;
				// Cancelling the dialog leaves everything unchanged.
				if (!box.DoModal())
					return;
				
				defaultUsed = box._selection;
				
				// switch à éxécuter
				CmdArray cmds = new CmdArray(doc);
				// Every selected logical except the target is switched onto it and executed at
				// once through firstdo. With A, B, C and target B, this gives A→B and C→B in one
				// CmdArray, so a single undo reverts both.
				for (Logical log : selectedItems)
				{
					if ( log != defaultUsed)
					{
						CmdSwitchLogs cmd = new CmdSwitchLogs(doc, log, defaultUsed);
						cmd.firstdo();
						cmds.add(cmd);
					}
				}
				doc.addCommandUndo(cmds);
				return;
			}
		};
	}

	/**
	 * Dialog with a combo of the selected logicals; _selectedItems must be set before doCreate
	 * builds the combo, and _selection holds the proposal going in and the choice coming out.
	 */
	private class BoxSelectSwitchData extends BoxDialogEX
	{
		protected List<Logical> _selectedItems;
		protected Logical		_selection;
		private	JComboBox<Logical>	_selectionCtrl;

		public BoxSelectSwitchData(JDialog parent) {
			super(parent);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void	doCreate()
		{
			JLabel lbl = new JLabel(ResCvt.getString("DLG_EDIT_SWITCH_SELECT"));
			_selectionCtrl = new JComboBox<>(new DefaultComboBoxModel<>(_selectedItems.toArray(new Logical[0])));
			JPanel pane = new JPanel();
			pane.add(lbl);
			pane.add(_selectionCtrl);

			classicInit(pane);
		}
		
		@Override
		protected void	copyToCtrl()
		{
			super.copyToCtrl();
			// Preselects the proposed target in the combo.
			_selectionCtrl.setSelectedItem(_selection);
		}
		
		@Override
		protected void	copyFromCtrl() throws DialogException
		{
			super.copyFromCtrl();
			// Reads the chosen item back so the switch action can use it as the target.
			_selection = (Logical) _selectionCtrl.getSelectedItem();
		}
	}

	
	/**
	 * The main table's context menu offers exactly these two actions.
	 */
	@Override
	protected String[]	getContextualMenuItemsIds()
	{
		return new String[] {
				ACTION_OPEN_TYPE_HIERARCHY,
				ACTION_SWITCH_MERGE
			};
	}
	
	// --------------------------------------------------------------------------------------------
	// Liste utilisateur (associations)
	// --------------------------------------------------------------------------------------------
	
	protected final Map<String, GrifAbstractAction>	_actionsMapUsers = new HashMap<String, GrifAbstractAction>();

	// --------------------------------------------------------------------------------------------
	
	/** Remplissage du menu associé au right-click */
	protected void fillPopUpUsers(JPopupMenu popupMenu)
	{
		// Items are bound by key to the entries put in by createActionsUsers; a key missing from
		// the map would give a null action.
		popupMenu.add(new JMenuItem(_actionsMapUsers.get("ACTION_EDIT")));

		JMenu multiEditMenu = new JMenu(ResCvt.getString("DLG_MULTIEDIT"));
		multiEditMenu.setIcon(ResIcon.getIcon("multiEdit.gif"));
		multiEditMenu.add(new JMenuItem(_actionsMapUsers.get("multiEditAllCols")));
		multiEditMenu.add(new JMenuItem(_actionsMapUsers.get("multiEditFilteredCols")));
		popupMenu.add(multiEditMenu);
	}

	protected void updateActionsUsers()
	{
		// Disables every user action when there is no document or the selected user's graph is
		// absent or not modifiable; otherwise enables them all, then keeps multi-edit only for
		// more than one selected user row.
		if (!isPropertiesModificable())
		{
			for (GrifAbstractAction a : _actionsMapUsers.values())
				a.setEnabled(false);
			return;
		}
		
		for (GrifAbstractAction a : _actionsMapUsers.values())
			a.setEnabled(true);
		
		boolean multiEdit = getSelectedUserLogs().size() > 1;
		_actionsMapUsers.get("multiEditAllCols").setEnabled(multiEdit);
		_actionsMapUsers.get("multiEditFilteredCols").setEnabled(multiEdit);
	}

	protected void createActionsUsers()
	{
		_actionsMapUsers.put("ACTION_EDIT", createEditUserAction());

		_actionsMapUsers.put("multiEditAllCols", createActionTableUsersMultiEditAllCols());
		_actionsMapUsers.put("multiEditFilteredCols", createActionTableUsersMultiEditVisibleCols());
	}

	@Override
	public void refreshUI()
	{
		super.refreshUI();
		refreshUserPopUp();
	}
	
	/**
	 * Builds a new popup so the menu reflects the refreshed UI; it does nothing while the users
	 * table does not exist yet.
	 */
	private void refreshUserPopUp() {
		if (m_tableUsers == null)
			return;
		JPopupMenu popupUsers = new JPopupMenu();
		fillPopUpUsers(popupUsers);
		m_tableUsers.setComponentPopupMenu(popupUsers);
		m_tableUsers.revalidate();
	}
	
	private GrifAbstractAction createActionTableUsersMultiEditAllCols()
	{
		return new GrifAbstractAction("DLG_MULTIEDIT")
		{
			public void actionPerformed(ActionEvent e)
			{
				multiEditOnTableUsers(false);
			}
		};
	}

	private GrifAbstractAction createActionTableUsersMultiEditVisibleCols()
	{
		return new GrifAbstractAction("DLG_MULTIEDIT_ONVISIBLECOLS")
		{
			public void actionPerformed(ActionEvent e)
			{
				multiEditOnTableUsers(true);
			}
		};
	}

	/**
	 * All selected users must share one data type; for example types 3, 3, 5 show a message and
	 * stop. The tabbed panel for that type then runs its multi-edit, on visible columns only when
	 * filteredCols is true.
	 */
	private void multiEditOnTableUsers(boolean filteredCols)
	{
		List<Logical> logs = getSelectedUserLogs();
		if (logs == null || logs.isEmpty())
		{
			return;
		}

		int type = logs.get(0).getDataType();
		for (Logical log : logs)
		{
			if (type != log.getDataType())
			{
				CvtOptionPane.showMessageDialog( null,
						ResCvt.getString("DLG_MSG_MULTIEDIT_NOT_POSSIBLE_ON_DIF_TYPE"));
				return;
			}
		}

		PanelEditLog logPanel = m_appl.getTabbedPanelEdit(type);
		if (logPanel == null)
		{
			return;
		}
		
		Document doc = logs.get(0).getDoc();
		// Its row filter is cleared and its model is refreshed with the logicals' document before
		// the multi-edit runs on that panel.
		logPanel.getTable().setUserRowFilter(null);
		
		@SuppressWarnings("unchecked")
		ModelTableLog model = ((ModelTableLog) logPanel.getTable().getModel());
		model.refreshDoc(doc);

		logPanel.actionMultiEdit(doc, logs, filteredCols);
	}

	/** Vérifie si un objet est modifiable ou pas 
	 * @return vrai si l'objet sélectionné est modifiable
	 */
	private boolean isPropertiesModificable()
	{
		Document doc = m_appl.getDocument();
		if (doc == null)
			return false;
		Logical log = getSelectedUserLog();
		ToolGraph grf = doc.getMediator().getGraph(log);
		return grf != null && grf.isPropertiesModificable();
	}

	/**
	 * Action ouvrir la boite d'édition du logique
	 * 
	 * @return l'action à réaliser
	 */
	protected GrifAbstractAction	createEditUserAction()
	{
		// Opens the property editor of the selected user's graph (Alt+Enter), but only when its
		// properties are modifiable and the document is not read-only.
		return new GrifAbstractAction("GLOBAL_EDIT",
				ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER"))
		{
			public void	actionPerformed(ActionEvent e)
			{
				Document doc = m_appl.getDocument();
				if (doc == null)
					return;
				
				Logical log = getSelectedUserLog();
				ToolGraph grf = doc.getMediator().getGraph(log);
				if (grf == null)
					return;
					
				if ( grf.isPropertiesModificable() && !doc.isReadOnly() )
					grf.setProperties();
			 }
		};
	}

}
