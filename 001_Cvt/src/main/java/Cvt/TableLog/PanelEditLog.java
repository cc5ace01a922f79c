/*
 * Shows the logicals of the current document in a table and surrounds that table with a toolbar of
 * actions, a right-click menu and an optional navigation history. The constructors only store
 * flags; init() then runs doCreate, which builds the model, table, listeners, toolbar and popup,
 * and then copyToCtrl, which binds the model to the current document. A change listener on the
 * application's document holder rebinds the model through refreshDoc until trash() removes it. Row
 * selection changes feed the history of the enclosing tabbed container and doUpdateActions, which
 * enables each declared action from the selected row count and from whether editing is allowed.
 * Actions are stored in the toolbar's action map, so getAction, getButton and declareAction all
 * depend on butsToolBar having been created.
 */
package Cvt.TableLog;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.Box.BoxEditMultiLog;
import Cvt.Box.BoxManageColumns;
import Cvt.Cmd.CmdArrayUpdateTableSelection;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Export.CmdExportDatasTxt;
import Cvt.Graphic.ToolGraph;
import Cvt.Help.CvtHelp;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogDelegate;
import Cvt.Logical.LogSelector;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Plugin.PluginActionUtils;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Action.RemoveAction;
import Cvt.Util.Swing.JTabbedPanelEdits;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTablePanel;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilterUtils;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Util.Export.Excel.XlsWriter;
import Util.Export.Pdf.PdfTableWriter;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.History;
import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJPopupMenu;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.JToolBarMultiLineLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Panel pour l'edition des logicals stockes dans une table
 *
 */
@SuppressWarnings("serial")
public abstract class PanelEditLog extends CvtJXTablePanel implements LogSelector, LanguageChangeListener {

	//****Attributs de la classe********************************************************************


	/**
	 *resources.
	 */
	protected Appl m_appl;


	/**
	 * Modele de table
	 */
	protected ModelTableLogDocListener m_modelLog;

	/**
	 * Holds the scroll pane with the table in the center and, when buttons are wanted, the toolbar
	 * panel at the north; addRoot places it in this panel.
	 */
	protected JPanel _rootPanel;
	/**
	 * When false, doCreate never calls createButtonsPanel, so createActions never runs and no
	 * action is declared in the toolbar map.
	 */
	protected boolean _withButtons;
	/**
	 * Checked by createPopupMenu and by the selection listener; when false the table gets no popup
	 * menu and no parent-menu refresh.
	 */
	protected boolean _withPopup = true;
	/**
	 * Forced to false by the constructor when there are no buttons; it gates the middle toolbar
	 * group and the edit entry of the popup.
	 */
	private boolean _displayEditButton;
	/**
	 * Also forced to false without buttons; the display-selection toggle is declared only when
	 * this is true.
	 */
	private final boolean _displaySelectionButton;
	/**
	 * doCreate sets this to false, so the history stays off until a caller turns it on through
	 * setActivateHistory(true).
	 */
	private boolean _activateHistory;

	/**
	 * A change is skipped only while a document exists and the panel is hidden; setVisible catches
	 * up later by comparing the model's document. A null document is always applied, so the table
	 * is emptied even while hidden.
	 */
	private final ChangeListener _docListener = e -> {
		Document doc = getDocument();
		if ((doc != null) && (!isVisible()))
			return;
		refreshDoc(doc);
	};


	/**
	 * Container of the toolbar; it is also the container the row-filter panel is shown in, and it
	 * stays null when the panel has no buttons.
	 */
	protected JPanel _buts;
	/**
	 * Owns the action map and the buttons; created in doCreate before createButtonsPanel because
	 * declareAction throws while it is null.
	 */
	protected CvtJToolBarActions butsToolBar;

	//****Declaration des IDs******************************************************************************
	protected static final String ACTION_HISTO_PREV = "ACTION_HISTO_BACK";
	/**
	 * These keys index the toolbar action map; the stored string value can differ from the
	 * constant name, so look actions up only through the constants.
	 */
	protected static final String ACTION_HISTO_NEXT = "ACTION_HISTO_FWD";

	// save
	protected static final String ACTION_SAVEAS = "ACTION_SAVEAS";
	/**
	 * For each format, the full variant exports a clone of the table whose column filter is
	 * rebuilt on the whole model, and the partial variant exports the table as it is shown.
	 */
	protected static final String ACTION_SAVEAS_TXT_FULL = "ACTION_SAVEAS_TXT_FULL";
	protected static final String ACTION_SAVEAS_TXT_PARTIAL = "ACTION_SAVEAS_TXT_PARTIAL";
	protected static final String ACTION_SAVEAS_PDF_FULL = "ACTION_SAVEAS_PDF_FULL";
	protected static final String ACTION_SAVEAS_PDF_PARTIAL = "ACTION_SAVEAS_PDF_PARTIAL";
	protected static final String ACTION_SAVEAS_XML_FULL = "ACTION_SAVEAS_XML_FULL";
	protected static final String ACTION_SAVEAS_DATABASE = "ACTION_SAVEAS_DATABASE";
	protected static final String ACTION_SAVEAS_EXCEL_PARTIAL = "ACTION_SAVEAS_EXCEL_PARTIAL";
	protected static final String ACTION_SAVEAS_EXCEL_FULL = "ACTION_SAVEAS_EXCEL_FULL";

	// Import
	public static final String ACTION_OPEN = "ACTION_OPEN";

	// Edition
	protected static final String ACTION_EDIT = "ACTION_EDIT";
	protected static final String ACTION_COLS = "ACTION_COLS";
	protected static final String ACTION_FILTER = "ACTION_FILTER";
	public static final String ACTION_ADD = "ACTION_ADD";
	protected static final String ACTION_ADD_MULTIPLE = "ACTION_ADD_MULTIPLE";
	protected static final String ACTION_DUPLICATE = "ACTION_DUPLICATE";
	protected static final String ACTION_REMOVE = "ACTION_REMOVE";
	protected static final String ACTION_MULTI = "ACTION_MULTI";
	/**
	 * These two keys are not added to any toolbar group; they are reached only through the
	 * multi-edit popup and the multi-edit submenu.
	 */
	protected static final String ACTION_MULTIEDIT_ALLCOLS = "multiEditAllCols";
	protected static final String ACTION_MULTIEDIT_FILTEREDCOLS = "multiEditFilteredCols";
	protected static final String ACTION_RESULTS_COL_EDIT = "ACTION_RESULTS_COL_EDIT";
	protected static final String ACTION_FIND_REPLACE = "ACTION_FIND_REPLACE";
	protected static final String ACTION_AUTO_HIDE_COLUMN = "ACTION_AUTO_HIDE_COLUMN";
	// fermer
	protected static final String ACTION_CLOSE_PANEL = "ACTION_CLOSE_PANEL";

	// plugins
	protected static final String ACTION_PLUGINS = "ACTION_PLUGINS";

	/**
	 * Public so other code can refer to these keys; the display-selection action exists only when
	 * the selection button is enabled and is declared as a toggle.
	 */
	public static final String ACTION_INCERT_MOVE_IN_CURRENT_PG = "Incert.Move.To.Page";
	public static final String ACTION_DISPLAY_SELECTION = "DisplaySelection";

	/**
	 * @return document_manager
	 */
	public DataManager getManager() {
		// Returns null rather than failing when the application has no current document.
		if (null == getDocument())
			return null;
		return getDocument().getLogicalManager();
	}

	/**
	 * @return document_current
	 */
	public Document getDocument() {
		// Always reads the application's current document, which can differ from the model's
		// document (m_modelLog.getDoc()) until refreshDoc has run.
		return m_appl.getDocument();
	}


	/**
	 * @param iType type de donnee (sert pour un filtrage pour ajout de donnees)
	 * @return true si le logical pourra etre inséré dans le panel
	 */
	public boolean isTypeForMe(int iType) {
		// Delegates the type test entirely to the model.
		return m_modelLog.isTypeForMe(iType);
	}

	/**
	 * @param iType type de donnee pouvant etre inséré avec cette ligne
	 * @return true si le seul logical acceptable est celui-ci.
	 */
	public boolean isTypeForOnlyMe(int iType) {
		// By default a type accepted here counts as accepted only here; subclasses can narrow
		// this.
		return isTypeForMe(iType);
	}

	/**
	 * Returns null when nothing is selected; the index is already in model coordinates, so it goes
	 * to the model without any view conversion.
	 */
	public Logical getSelectedLog() {
		// 1er élément sélectionné
		int index = getTable().getSelectedRowInModel();
		if (index != -1)
			return m_modelLog.getLogical(index);
		return null;
	}

	/**
	 * Does nothing when called before the table has been created.
	 */
	public void setSelectionMode(int selectionMode) {
		if (getTable() != null)
			getTable().setSelectionModeCvt(selectionMode);
	}



	/**
	 * Par défaut avec les boutons, le bouton de sélection et le bouton d'édition.
	 *
	 */
	protected PanelEditLog(Appl appl) {
		// Enables the buttons, the selection button and the edit button together.
		this(appl, true, true, true);
	}


	/**
	 * @param appl l'application contenant le controleur
	 */
	protected PanelEditLog(Appl appl, boolean withButtons, boolean logWithToolGraph) {
		// A single flag drives both the selection button and the edit button.
		this(appl, withButtons, logWithToolGraph, logWithToolGraph);
	}


	/**
	 * @param appl l'application contenant le controleur
	 */
	protected PanelEditLog(Appl appl, boolean withButtons, boolean displaySelectionButton, boolean displayEditButton) {
		// Nothing is built here; the component tree, model and actions appear only when init() is
		// called.
		m_appl = appl;
		_withButtons = withButtons;
		// Without buttons both display flags end up false whatever the caller passed.
		_displaySelectionButton = _withButtons && displaySelectionButton;
		_displayEditButton = _withButtons && displayEditButton;
	}


	/**
	 * The order matters: copyToCtrl refreshes the document into the model, which only exists once
	 * doCreate has created it.
	 */
	public final void init() {
		doCreate();
		copyToCtrl();

	}

	/**
	 * Shows or hides both history buttons; the null checks cover panels built without a toolbar or
	 * without those actions.
	 */
	public void setActivateHistory(boolean activation) {
		_activateHistory = activation;
		// The button is looked up twice on purpose of the null test; getButton returns null while
		// the toolbar does not exist.
		if (getButton(ACTION_HISTO_PREV) != null)
			getButton(ACTION_HISTO_PREV).setVisible(activation);
		if (getButton(ACTION_HISTO_NEXT) != null)
			getButton(ACTION_HISTO_NEXT).setVisible(activation);
	}

	/**
	 * getHistory walks the Swing hierarchy on each call, so this can change when the panel is
	 * added to or removed from a tabbed container.
	 */
	protected boolean canActivateHistory() {
		return _activateHistory && (getHistory() != null);
	}

	/**
	 * Static, so it is shared by every instance: while it is true the selection listener of every
	 * panel ignores events, which keeps programmatic selections out of the history and the action
	 * refresh.
	 */
	private static boolean _blocListener = false;

	/**
	 * Don't use, unless you must clear positionning.
	 */
	public static void setBlocListeners(boolean bock) {
		// Setting this to true silences the selection listeners of all panels until it is set back
		// to false.
		_blocListener = bock;
	}

	/**
	 * @param iLog le Logical a selectionner
	 */
	@Override
	public boolean select(Logical iLog) {
		// Each test returns false at the first failure: no manager, null logical, logical not held
		// by the manager, not in the model, or not visible in the view because a row filter hides
		// it.
		DataManager mng = m_modelLog.getDataManager();
		if (mng == null)
			return false;
		if (iLog == null)
			return false;
		// la logical doit être contenu
		if (!mng.containsData(iLog))
			return false;

		// The model index can be -1 even when the manager holds the logical, for example when the
		// model only lists some types.
		int modelIdx = m_modelLog.indexOf(iLog);
		if (modelIdx == -1)
			return false;

		// A row hidden by the current row filter has no view index and yields -1.
		int viewIdx = getTable().convertRowIndexToView(modelIdx);
		if (viewIdx == -1)
			return false;

		// ajout dans l'historique
		if (canActivateHistory())
			getHistory().add(iLog);

		// Blocking stays on for the three table calls, so none of them triggers history or action
		// updates.
		_blocListener = true;
		getTable().setRowSelectionInterval(viewIdx, viewIdx);
		// Selecting every column highlights the whole row rather than a single cell.
		getTable().setColumnSelectionInterval(0, getTable().getColumnCount() - 1);
		// Scrolls to the cell in column zero of the row so the selection is brought into view.
		getTable().scrollRectToVisible(getTable().getCellRect(viewIdx, 0, true));
		_blocListener = false;

		return true;
	}


	/**
	 * @param logS les Logicals a selectionner
	 * @return true si au moins un logical a été sélectionné
	 */
	@Override
	public boolean select(List<Logical> logS) {

		// Logicals missing from the model or hidden by a filter are skipped silently; for three
		// logicals of which one is filtered out, two view rows are selected and the method returns
		// true.
		List<Integer> listInt = new ArrayList<>();
		for (Logical iLog : logS) {
			int modelIdx = m_modelLog.indexOf(iLog);
			if (modelIdx != -1) {
				int viewIdx = getTable().convertRowIndexToView(modelIdx);
				if (viewIdx != -1)
					listInt.add(viewIdx);
			}
		}
		// Unlike the single-logical variant, this adds no history entry, does not check the data
		// manager and does not scroll.
		if (!listInt.isEmpty()) {
			_blocListener = true;
			// Replaces the selection with the collected view rows while the listeners are blocked.
			getTable().setSelectedIdx(listInt);
			_blocListener = false;
		} else
			return false;
		return true;
	}

	public void selectAll() {
		// Goes through the table, so the selection listener runs normally and updates history and
		// actions.
		getTable().selectAll();
	}

	public void selectNone() {
		// The upper bound of the removed interval is taken from the model row count, not from the
		// view.
		ListSelectionModel model = getTable().getSelectionModel();
		model.removeSelectionInterval(0, getTable().getModel().getRowCount() - 1);
	}


	/**
	 * Activation ou désactivation de la possibilité de trier & filtrer les lignes de la table
	 * @param sortNfilter
	 */
	public void setSortAndFilter(boolean sortNfilter) {
		// refreshUI follows so column titles, actions and the popup are rebuilt after the filter
		// mode changes.
		getTable().setUserFilterRowActivated(sortNfilter);
		refreshUI();
	}

	/**
	 * Must assign m_modelLog; createCtrlLog calls init() on it right after this returns.
	 */
	protected abstract void createModelLog();

	/**
	 * Final so the resize policy is always applied to the table directly; does nothing before the
	 * table exists.
	 */
	public final void setColsPolicy(int mode) {
		if (getTable() != null)
			getTable().setAutoResizeMode(mode);
	}

	/**
	 * Ajout du listener générique pour la table
	 *
	 */
	@Override
	protected void setTableListener() {
		// Pressing Delete runs the remove action with the command string "DELETE"; the event is
		// consumed even when no remove action exists, so the key never reaches the table.
		getTable().activateClipboardPaste();
		getTable().addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.isConsumed())
					return;
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					GrifAbstractAction delAction = getAction(ACTION_REMOVE);
					if (delAction != null) {

						ActionEvent ae = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "DELETE");
						delAction.actionPerformed(ae);
					}
					e.consume();
				}

			}
		});

		// Repaints the table when it loses focus so the selection is redrawn in its unfocused
		// look.
		getTable().addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				CvtJXTable table = (CvtJXTable) e.getSource();
				table.repaint();
			}

		});

		// A left double click calls the doubleClicData hook, which does nothing unless a subclass
		// overrides it.
		getTable().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.isConsumed())
					return;
				if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
					doubleClicData(e);
					e.consume();
				}
			}
		});

		// listener de selectionner une ligne
		ListSelectionModel selMod = getTable().getSelectionModel();
		// Multiple-interval selection is set here; setSelectionMode can change it afterwards
		// through the table.
		selMod.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Events are skipped while the static block is on or while a mouse drag is still
		// adjusting, so one finished gesture gives one history entry.
		selMod.addListSelectionListener(e -> {
			if (_blocListener || e.getValueIsAdjusting()) {
				return;
			}
			if (canActivateHistory()) {
				Logical log = getSelectedLog();
				// getSelectedLog can return null when the selection is cleared; doHistoAction
				// later skips null entries.
				getHistory().add(log);
			}
			doUpdateActions(true);
			// Parent menu states are recomputed after the actions, because a submenu is enabled
			// only if one of its items is.
			if (_withPopup)
				updateParentsMenuStates(getTable().getComponentPopupMenu());
		});
		// The superclass listeners are installed last, after this panel's own.
		super.setTableListener();
	}

	/**
	 * Création du modèle et de la table
	 *
	 */
	protected void createCtrlLog() {
		// creation du modele
		createModelLog();
		// The model is initialised and wired to the document listener before the table is created
		// on it.
		m_modelLog.init();
		registerDocListener();

		// creation de la table
		CvtJXTableLog tableLog = createTable(m_modelLog);
		setTable(tableLog);
		setTableListener();
		// The option is stored as a Long; when it is absent the table keeps its default resize
		// mode.
		Long mode = (Long) m_appl.getApplOptions().getProperty("Options", "Columns.Resize");
		if (mode != null)
			tableLog.setAutoResizeMode(mode.intValue());
		tableLog.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// getOptionPropertyKey reads the model, which is why this runs after the model has been
		// created.
		tableLog.setKeyPropertyString(getOptionPropertyKey());
		// This client property stops the table from starting a cell edit when a key is typed.
		tableLog.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
	}

	/**
	 * @param model
	 * @return createTable
	 */
	protected CvtJXTableLog createTable(ModelTableLogDocListener model) {
		// Hook for subclasses that need their own table type on the same model.
		return new CvtJXTableLog(model);
	}


	/**
	 * Returns null when the action is missing, so callers get no menu item for undeclared actions.
	 */
	protected JMenuItem createMenuItem(GrifAbstractAction action) {
		if (action == null)
			return null;
		return action.createMenuItem();
	}


	/**
	 *
	 * @return le menuItem correspondant à la modification simultanée de données
	 */
	private JMenu createMultiActionMenu() {
		// Used only by fillPopUp, and only when the multi action exists; the title is read once,
		// so refreshUI rebuilds the popup to read it again.
		JMenu menu = new JMenu(ResCvt.getString("DLG_MULTIEDIT"));
		menu.setIcon(ResIcon.getIcon("multiEdit.gif"));
		menu.add(createMenuItem(getAction(ACTION_MULTIEDIT_ALLCOLS)));
		menu.add(createMenuItem(getAction(ACTION_MULTIEDIT_FILTEREDCOLS)));
		return menu;
	}


	/**
	 * Logicals without a graph in the document's mediator are left out; unlike updateActions, no
	 * graph is looked up through delegates.
	 */
	public List<ToolGraph> getSelectedTools() {
		List<ToolGraph> selection = new ArrayList<>();
		List<Logical> logs = getSelectedLogs();
		Mediator med = getDocument().getMediator();
		for (Logical log : logs) {
			ToolGraph tg = med.getGraph(log);
			if (tg != null) {
				selection.add(tg);
			}
		}
		return selection;
	}

	/**
	 * @return Les logicals associés aux lignes sélectionnées
	 */
	@SuppressWarnings("unchecked")
	public <T extends Logical> List<T> getSelectedLogs() {
		// Rows are returned in view order and converted one by one to model indexes; the cast is
		// unchecked, so a wrong T only fails where the caller uses an element.
		List<T> logs = new ArrayList<>();
		int[] selectedIdxs = getTable().getSelectedRows();
		for (int selectedIdx : selectedIdxs) {
			logs.add((T) m_modelLog.getLogical(getTable().convertRowIndexToModel(selectedIdx)));
		}
		return logs;
	}

	/**
	 * Méthode pour appeler depuis l'extérieur une modification string sur des logicals
	 *
	 * @param iLogs
	 * @param filtered true si la modification ne doit se faire que sur les colonnes non filtrées, false sinon
	 */
	public void actionMultiEdit(Document doc, List<Logical> iLogs, boolean filtered) {

		// creation d'un objet ajoutable dans la file d'attente
		CmdArrayUpdateTableSelection cmds = new CmdArrayUpdateTableSelection(doc, iLogs, this);
		Window parent = SwingUtilities.getWindowAncestor(this);

		CvtJXTableLog table = (CvtJXTableLog) getTable();
		ModelTableLogDocListener model = table.getModelTableLog();
		// View row indexes are built in the same order as iLogs and handed to the dialog.
		int[] selectedRows = new int[iLogs.size()];
		for (int i = 0; i < iLogs.size(); i++)
			selectedRows[i] = table.convertRowIndexToView(model.indexOf(iLogs.get(i)));
		// The last argument is the negation of filtered, so true asks the dialog to work on all
		// columns.
		BoxEditMultiLog box = BoxEditMultiLog.create(parent, cmds, (CvtJXTableLog) getTable(), selectedRows, !filtered);

		if (box.DoModal()) {
			// ajout des données dans la table
			doc.addCommandUndo(cmds);
		} else {
			cmds.undo();
			cmds.clear();
		}

	}

	/**
	 * Méthode pour l'application d'un mutliedit depuis le dialog
	 *
	 * @param filtered true si la modification ne doit se faire que sur les colonnes non filtrées, false sinon
	 */
	public void actionMultiEdit(boolean filtered) {
		// Uses the document bound to the model, not getDocument(), so the edit targets the
		// document the table is showing.
		Document doc = m_modelLog.getDoc();
		if (!isModificationAllowed())
			return;
		// il faut qu'un logical soit sélectionné
		List<Logical> logs = getSelectedLogs();
		// Nothing happens without permission or without a selected row.
		if (logs.isEmpty())
			return;
		actionMultiEdit(doc, logs, filtered);
		// After the dialog, the same logicals are selected again through select(List), which looks
		// up their current view rows.
		select(logs);
	}

	public void actionAutoHide() {
		// The utility returns null when it has no column filter to apply, and then the current
		// filter is kept.
		CvtJXTableColumnFilter colFilter = CvtJXTableColumnFilterUtils.autoHideColumns(getTable());
		if (colFilter != null) {
			setColFilter(colFilter);
		}
	}

	protected void actionColsChange() {
		actionsColsChange(this, getTable());
	}

	/**
	 * Static so other components can reuse it; any cell edit in progress is cancelled first, and a
	 * new column filter built from the current one is applied only when the dialog is confirmed.
	 */
	public static void actionsColsChange(Component comp, CvtJXTable table) {
		table.editingCanceled(null);
		BoxManageColumns filterBox = table.getColFilterBox();

		if (filterBox.DoModal()) {
			CvtJXTableColumnFilter colFilter = filterBox.createColFilter(table.getColumnFilter());
			CvtJXTablePanel.setColFilter(comp, table, colFilter);
		}
	}


	/**
	 * Ajout d'extensions à gauche de la liste d'icones
	 *
	 */
	protected void addLeftActions(CvtJToolBarAlignBuilder builder) {
		// Left group: history, save, import, result-column edit, columns, display selection and
		// filter, in this order.
		builder.addLeftAction(ACTION_HISTO_PREV);
		builder.addLeftAction(ACTION_HISTO_NEXT);
		builder.addLeftAction(ACTION_SAVEAS);
		builder.addLeftAction(ACTION_OPEN);
		builder.addLeftAction(ACTION_RESULTS_COL_EDIT);
		builder.addLeftAction(ACTION_COLS);
		builder.addLeftAction(ACTION_DISPLAY_SELECTION);
		builder.addLeftAction(ACTION_FILTER);
	}


	/**
	 * Ajout d'extensions au centre de la liste d'icones
	 *
	 */
	protected void addMidActions(CvtJToolBarAlignBuilder builder) {
		// The middle group is added only when the edit button is displayed.
		if (!_displayEditButton)
			return;
		builder.addMidAction(ACTION_FIND_REPLACE);
		builder.addMidAction(ACTION_MULTI);
		builder.addMidAction(ACTION_EDIT);
		builder.addMidAction(ACTION_PLUGINS);
	}

	/**
	 * Ajout d'extensions à droite de la liste d'icones
	 *
	 */
	protected void addRightActions(CvtJToolBarAlignBuilder builder) {
		// Right group: add, add multiple, duplicate and remove.
		builder.addRightAction(ACTION_ADD);
		builder.addRightAction(ACTION_ADD_MULTIPLE);
		builder.addRightAction(ACTION_DUPLICATE);
		builder.addRightAction(ACTION_REMOVE);
	}

	/**
	 * @return createButtonsPanel
	 */
	protected JPanel createButtonsPanel() {
		// On each resize of this panel the toolbar panel is revalidated so it is laid out again at
		// the new width.
		_buts = new CvtJPanel();
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				_buts.revalidate();
			}
		});
		// Actions must be declared before the builder lists their keys and buildFromObjs creates
		// the buttons from the map.
		createActions();
		CvtJToolBarAlignBuilder builder = CvtJToolBarAlignBuilder.getInstance(butsToolBar, getToolBarSeparator());
		addLeftActions(builder);
		addMidActions(builder);
		addRightActions(builder);
		butsToolBar.buildFromObjs(builder.createList().toArray());

		// The display-selection toggle starts selected, and the table flag is set to match it.
		if (getButton(ACTION_DISPLAY_SELECTION) != null) {
			getButton(ACTION_DISPLAY_SELECTION).setSelected(true);
			((CvtJXTableLog) getTable()).setDisplaySelection(true);
		}

		_buts.add(butsToolBar,
				new GBC(0, 0).setFill(GridBagConstraints.BOTH).setInsets(2, 0, 0, 0).setWeight(100, 100)
				.setAnchor(GridBagConstraints.NORTHWEST));
		return _buts;
	}

	/**
	 * Séparateur utilisé entre les groupes d'actions de la barre d'outils
	 */
	protected String getToolBarSeparator() {
		// The separator kind depends on whether this panel sits in the application's main frame or
		// in another window.
		if (getParentWindow() == Appl.getAppl().getFrame())
			return "CvtJToolBar_Sep";
		else
			return "CvtJToolBar_Glue";
	}

	/**
	 * Création du panel
	 */
	@Override
	public void doCreate() {
		// The table is created first because the scroll pane and the filter action both need it;
		// the toolbar exists before createButtonsPanel because declareAction throws without it.
		createCtrlLog();
		butsToolBar = new CvtJToolBarActions();
		butsToolBar.setLayout(new JToolBarMultiLineLayout(SwingConstants.HORIZONTAL));
		// la fenetre root panel
		_rootPanel = new JPanel(new BorderLayout());
		JScrollPane scroll = new JScrollPane(getTable());
		_rootPanel.add(scroll, BorderLayout.CENTER);
		if (_withButtons)
			_rootPanel.add(createButtonsPanel(), BorderLayout.NORTH);

		addRoot();

		// Shortcuts of the declared actions are bound on this panel for
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so keys such as Alt+Left work while the table has
		// focus.
		InputMap imap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap amap = getActionMap();
		GrifActionMap.addActionKeys(butsToolBar.getActionsMap(), imap, amap);
		// popup menu
		createPopupMenu();
		CvtHelp.setHelpID(this, "Reseau.Tableaux");
		// Passing false also syncs the filter button with the table's row-filter state.
		doUpdateActions(false);

		// History stays off until a caller enables it explicitly.
		setActivateHistory(false);
		super.doCreate();
	}

	private void createPopupMenu() {
		// Called again by refreshUI, which replaces the table's popup with a freshly filled one.
		if (_withPopup) {
			JPopupMenu popup = new JPopupMenu();
			fillPopUp(popup);
			getTable().setComponentPopupMenu(popup);
		}
	}

	@Override
	public void copyToCtrl() {
		// After the superclass copy, the model is bound to the application's current document.
		super.copyToCtrl();
		refreshDoc(getDocument());
	}

	/**
	 * Ajout de la fenetre racine sur le Controleur
	 *
	 */
	protected void addRoot() {
		// _y is the superclass row counter, so each added root takes the next grid row.
		this.add(_rootPanel, new GBC(0, _y++).setFill(GridBagConstraints.BOTH).setWeight(100, 100)
				.setAnchor(GridBagConstraints.NORTHWEST));
	}

	/**
	 * Activation de la fenetre
	 *
	 */
	@Override
	public void setEnabled(boolean iEnable) {
		// The table is enabled or disabled together with the panel.
		getTable().setEnabled(iEnable);
		super.setEnabled(iEnable);
	}


	/**
	 * Méthode appelée pour vider la sélection de la table.
	 */
	public void clearSelection() {
		getTable().clearSelection();
	}


	/**
	 * Only the toggle's selected state changes; the table's display flag follows the button when
	 * the display action runs, and doHistoAction reads the button directly.
	 */
	public void setDisplayLog(boolean isDisplayLog) {
		AbstractButton displayBtn = getButton(ACTION_DISPLAY_SELECTION);
		if (displayBtn != null)
			displayBtn.setSelected(isDisplayLog);
	}


	@Override
	public ModelTableLogDocListener getModel() {
		// Narrows the return type to this panel's model.
		return m_modelLog;
	}

	/**
	 * Enregistrement du listener
	 */
	protected void registerDocListener() {
		// on écoute les changements de doc sur la plateforme
		m_appl.getDoc().addChangeListener(_docListener);
	}

	/**
	 * Acts only on a hidden-to-visible change once the model exists; if the document changed while
	 * hidden, which the listener skipped, the model is rebound, otherwise only the actions are
	 * refreshed.
	 */
	@Override
	public void setVisible(boolean visible) {
		// on recharge le doc si on le rend visible

		if (visible && !isVisible() && m_modelLog != null) {
			if (m_modelLog.getDoc() != getDocument()) {
				refreshDoc(getDocument());
			}
			else
				doUpdateActions(false);
		}
		super.setVisible(visible);
	}

	/**
	 * Méthode d'actualisation des données de la fenètre si un autre document a été selectionné (ou fermé)
	 * @param doc le nouveau document sur lequelle il faudra attacher la fenetre
	 */
	protected void refreshDoc(Document doc) {
		// on vide l'historique
		if (canActivateHistory())
			getHistory().clear();
		// Guarded because trash() sets the model to null after its own refreshDoc call.
		if (m_modelLog != null)
			m_modelLog.refreshDoc(doc);
		// Actions are refreshed even without a model, since the document change affects whether
		// editing is allowed.
		doUpdateActions(false);
	}

	/**
	 * The listener is removed first so no later document change reaches a panel being dismantled;
	 * refreshDoc(null) then unbinds the model before the reference is dropped.
	 */
	@Override
	public void trash() {
		// on se supprime en tant que listener
		m_appl.getDoc().removeChangeListener(_docListener);
		super.trash();
		refreshDoc(null);
		m_modelLog = null;

	}


	/**
	 * Méthode de réactualisation the la gui si la localisation a changé
	 */
	@Override
	public void refreshUI() {
		// The model is refreshed first so getColumnName returns titles in the new language.
		m_modelLog.refreshUI();
		// The columns are kept, so their titles are read again in the new language.
		for (TableColumn tc : getTable().getColumns(true))
			tc.setHeaderValue(getTable().getModel().getColumnName(tc.getModelIndex()));
		getTable().getTableHeader().repaint();

		// Each declared action reloads its texts and has its button texts removed again, keeping
		// icon-only buttons.
		for (Map.Entry<String, GrifAbstractAction> entry : butsToolBar.getActionsMap().entrySet()) {
			GrifAbstractAction action = entry.getValue();
			if (null != action) {
				action.refreshUI();
				action.deleteTextButtons();
			}
		}

		// popup menu
		createPopupMenu();
		// The table is revalidated so the new header texts and popup are laid out.
		getTable().revalidate();

	}

	public void addListSelectionListener(ListSelectionListener listener) {
		// The listener is added to the same selection model as the panel's own listener and is not
		// blocked by the static flag.
		getTable().getSelectionModel().addListSelectionListener(listener);
	}


	/**
	 * Ajout des actions
	 */
	protected void createActions() {

		// Several create methods can return null: duplicate, add, add-multiple, import and
		// result-column edit by default, save and delete when their with* hook is false, and
		// plugins when none exist; callers guard getAction results with null checks.
		declareAction(ACTION_HISTO_PREV, createHistoPrevAction());
		declareAction(ACTION_HISTO_NEXT, createHistoNextAction());

		declareAction(ACTION_SAVEAS_TXT_FULL, createSaveAsTxtAction(true));
		declareAction(ACTION_SAVEAS_PDF_FULL, createSaveAsPdfAction(true));
		declareAction(ACTION_SAVEAS_TXT_PARTIAL, createSaveAsTxtAction(false));
		declareAction(ACTION_SAVEAS_PDF_PARTIAL, createSaveAsPdfAction(false));
		declareAction(ACTION_SAVEAS, createSaveAction());
		declareAction(ACTION_SAVEAS_EXCEL_PARTIAL, createSaveAsExcel(false));
		declareAction(ACTION_SAVEAS_EXCEL_FULL, createSaveAsExcel(true));

		declareAction(ACTION_EDIT, createEditAction());
		declareAction(ACTION_COLS, createColsAction());
		// The filter and display-selection actions get toggle buttons instead of plain buttons.
		declareAction(ACTION_FILTER, createFilterAction(), GrifAbstractAction::createToggleButton);
		declareAction(ACTION_MULTI, createMultiActionAction());
		declareAction(ACTION_MULTIEDIT_ALLCOLS, createMultiActionActionAllCols());
		declareAction(ACTION_MULTIEDIT_FILTEREDCOLS, createMultiActionActionFilteredCols());

		declareAction(ACTION_OPEN, createImportAction());
		declareAction(ACTION_ADD, createAddAction());
		declareAction(ACTION_ADD_MULTIPLE, createAddMultipleAction());
		declareAction(ACTION_DUPLICATE, createDuplicateAction());
		declareAction(ACTION_REMOVE, createDelAction());
		declareAction(ACTION_RESULTS_COL_EDIT, createResultColEditAction());
		declareAction(ACTION_FIND_REPLACE, createFindReplaceAction());
		declareAction(ACTION_AUTO_HIDE_COLUMN, createAutoHideColAction());

		declareAction(ACTION_PLUGINS, createActionPlugins());

		// Declared only when the selection button was requested along with the buttons.
		if (_displaySelectionButton)
			declareAction(ACTION_DISPLAY_SELECTION, createActionDisplaySelection(), GrifAbstractAction::createToggleButton);
	}


	protected History getHistory() {
		// The history belongs to the nearest enclosing JTabbedPanelEdits; the result is null when
		// the panel is not inside one.
		JTabbedPanelEdits tabs = (JTabbedPanelEdits) SwingUtilities.getAncestorOfClass(JTabbedPanelEdits.class, this);
		if (tabs == null)
			return null;
		return tabs.getHistory();
	}


	/**
	 * Les regles d'activation / desactivation des actions générales
	 */
	public final void doUpdateActions(boolean fromRowSelectionListener) {

		// Makes this a no-op before doCreate has created the toolbar and table, for example when
		// setVisible or refreshDoc run early.
		if (butsToolBar == null) {
			return;
		}

		if (getTable() == null)
			return;

		// mise a jour des boutons et menu dependant des actions globales
		updateActions(fromRowSelectionListener, getTable().getSelectedRowCount(), isModificationAllowed());

	}

	/**
	 * Les regles d'activation / desactivation des actions générales
	 */
	protected void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed) {

		// For example, with editing allowed and two rows selected, remove, duplicate and
		// multi-edit are enabled while edit is disabled; with one row, edit is enabled and
		// multi-edit is not.
		History histo = getHistory();

		// histo is not null here because canActivateHistory already required getHistory() to
		// return one.
		if (canActivateHistory()) {
			enableAction(ACTION_HISTO_PREV, histo.hasPrevious());
			enableAction(ACTION_HISTO_NEXT, histo.hasNext());
		}
		// Les actions suivantes dependent de la selection
		enableAction(ACTION_REMOVE, modificationAllowed && nbRowSelected >= 1);
		enableAction(ACTION_DUPLICATE, modificationAllowed && nbRowSelected > 0);
		enableAction(ACTION_MULTI, modificationAllowed && nbRowSelected > 1);
		enableAction(ACTION_MULTIEDIT_ALLCOLS, modificationAllowed && nbRowSelected > 1);
		enableAction(ACTION_MULTIEDIT_FILTEREDCOLS, modificationAllowed && nbRowSelected > 1);

		// les actions suivantes ne dependent pas de la selection
		enableAction(ACTION_ADD, modificationAllowed);
		enableAction(ACTION_ADD_MULTIPLE, modificationAllowed);
		// The column manager depends only on whether the panel has buttons, not on the document.
		enableAction(ACTION_COLS, _withButtons);
		enableAction(ACTION_EDIT, modificationAllowed && nbRowSelected == 1);
		enableAction(ACTION_RESULTS_COL_EDIT, modificationAllowed);
		enableAction(ACTION_FIND_REPLACE, modificationAllowed);

		// Contextual actions in the popup receive the graphs of the selected logicals collected
		// below.
		List<Action> actions = CvtJPopupMenu.getActionsFromPopupMenu(getTable().getComponentPopupMenu());
		List<ToolGraph> tgs = new ArrayList<>();
		// Logicals without a document are skipped; a delegate with no graph contributes the graphs
		// of every logical from getLogWithDelegates, so one row can add several graphs.
		for (Logical log : getSelectedLogs()) {
			if (log.getDoc() == null)
				continue;
			Mediator med = log.getDoc().getMediator();
			ToolGraph tg = med.getGraph(log);
			if (tg == null) {
				if (log instanceof LogDelegate) {
					// un logical délégué n'est associé à aucun graphe donc le graphe associé est cherché dans les parents du délégué.
					List<Logical> logs = ((LogDelegate) log).getLogWithDelegates();
					for (Logical parent : logs) {
						tg = med.getGraph(parent);
						if (tg != null)
							tgs.add(tg);
					}
				}
			} else
				tgs.add(tg);
		}

		for (Action action : actions) {
			if (action instanceof ContextualGrifAbstractAction) {
				ContextualGrifAbstractAction ctxAction = (ContextualGrifAbstractAction) action;
				ctxAction.setSelection(tgs);
				ctxAction.setEnabled(modificationAllowed);
			} else {
				// These checks run only with assertions enabled; other popup actions must be
				// declared in this panel's action map.
				assert action instanceof GrifAbstractAction;
				assert butsToolBar.getActionsMap().containsValue(action) : ((GrifAbstractAction) action).getKey()
				+ " : les actions ajoutées doivent soit faire parties de _actionMap et etre gérée en interne, soit étendre ContextualGrifAbstractAction";
			}
		}

		// The cast expects the action built by createFilterAction; its state is synced only when
		// the update does not come from a row selection change.
		CvtJXTableRowFilterUtils.GrifActionJTableWithRowFilter filterAction = (CvtJXTableRowFilterUtils.GrifActionJTableWithRowFilter) getAction(
				ACTION_FILTER);
		if (filterAction != null && !fromRowSelectionListener) {
			boolean filterInUsed = getTable().getUserRowFilterActivated();
			filterAction.setSelected(filterInUsed);
			filterAction.showHideFilterPanel(filterInUsed);
		}


	}

	/**
	 * Silently ignores keys with no declared action.
	 */
	protected void enableAction(String actionKey, boolean enabled) {
		Action action = getAction(actionKey);
		if (action != null)
			action.setEnabled(enabled);
	}

	/**
	 * Editing needs a current document, the application in create mode and a document that is not
	 * read-only.
	 */
	protected boolean isModificationAllowed() {
		Document doc = getDocument();
		return (doc != null) && m_appl.getCurrentMode().isCreateMode() && !doc.isReadOnly();
	}


	protected GrifAbstractAction createHistoPrevAction() {

		// Alt+Left steps back in the history.
		return new GrifAbstractAction("GLOBAL_PREVIOUS",
				new TxtIcon("<"), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_DOWN_MASK)) {

			@Override
			public void actionPerformed(ActionEvent e) {
				doHistoAction(true);
			}
		};
	}

	protected GrifAbstractAction createHistoNextAction() {
		// Alt+Right steps forward in the history.
		return new GrifAbstractAction("GLOBAL_NEXT",
				new TxtIcon(">"), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_DOWN_MASK)) {


			@Override
			public void actionPerformed(ActionEvent e) {
				doHistoAction(false);
			}
		};
	}

	/**
	 * Moves through the history until an entry is neither null nor gone from the model, so stale
	 * entries are passed over; if none is found only the buttons are refreshed.
	 */
	private void doHistoAction(boolean forPrevious) {
		Document doc = getDocument();
		if (doc == null) {
			return;
		}
		History histo = getHistory();
		Logical log = null;
		while (forPrevious ? histo.hasPrevious() : histo.hasNext()) {
			Logical logTmp = forPrevious ? (Logical) histo.getPrevious() : (Logical) histo.getNext();
			if (logTmp != null && m_modelLog.contains(logTmp)) {
				log = logTmp;
				break;
			}
		}
		if (log == null) {
			doUpdateActions(false);
			return;
		}
		// on bloque l'historique
		boolean oldActivation = histo.getActivation();
		// The history is switched off while the logical is displayed so that showing it does not
		// record a new entry, then restored to its earlier state.
		histo.activation(false);
		AbstractButton btn = getButton(ACTION_DISPLAY_SELECTION);
		// Without a display-selection button the logical is always shown on the view.
		boolean onView = btn == null || btn.isSelected();
		m_appl.displayLogical(log, onView, true, true, true);
		// on débloque l'historique
		histo.activation(oldActivation);
		// on met à jour les boutons
		if (oldActivation) {
			doUpdateActions(false);
		}
	}

	/**
	 * Action pour sauvegarder la table au format txt.
	 */
	protected GrifAbstractAction createSaveAsTxtAction(boolean full) {
		return new GrifAbstractAction(full ? "DLG_PANEL_SAVE_AS_TXT_FULL" : "DLG_PANEL_SAVE_AS_TXT_PARTIAL") {


			@Override
			public void actionPerformed(ActionEvent e) {
				// An empty table gives a beep and no export.
				if (m_modelLog.getRowCount() == 0) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				// The command is run once through firstdo and is not added to the undo stack.
				CmdExportDatasTxt cmd = new CmdExportDatasTxt(getDocument(), getTable(), full);
				cmd.firstdo();
			}
		};
	}

	/**
	 * Action pour sauvegarder la table au format pdf.
	 */
	protected GrifAbstractAction createSaveAsPdfAction(boolean full) {
		return new GrifAbstractAction(full ? "DLG_PANEL_SAVE_AS_PDF_FULL" : "DLG_PANEL_SAVE_AS_PDF_PARTIAL") {


			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (m_modelLog.getRowCount() == 0) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				// The chooser returns null when the user cancels, and nothing is written.
				File select = FileChooserUtility.chooserSaveAsFile(PanelEditLog.this, "pdf", null);
				if (select == null)
					return;
				try {
					CvtJXTable table = getTable();
					if (full) {
						// For a full export a clone on the same model gets the table's filters
						// copied, then a fresh column filter built on the model in place of the
						// user's one.
						table = getTable().clone();
						table.setModel(getTable().getModel());
						table.copyFilters(getTable());
						table.setColumnFilter(new CvtJXTableColumnFilter(table.getModel()));
					}
					PdfTableWriter.writeTable(table, select);
					FileUtility.open(select);
				} catch (Exception e1) {
					StringBuilder sb = new StringBuilder(128);
					sb.append(ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"));

					sb.append("\nMess : ");
					sb.append(e1.getMessage());
					CvtOptionPane.showMessageDialog(PanelEditLog.this, sb.toString(), ResCvt.getString("GLOBAL_ERROR"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		};
	}

	protected GrifAbstractAction createSaveAsExcel(boolean full) {
		return new GrifAbstractAction(full ? "DLG_PANEL_SAVE_AS_EXCEL_FULL" : "DLG_PANEL_SAVE_AS_EXCEL_PARTIAL", ResIcon.getIcon("EXPORT_XLS")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The sheet title comes from the resource named by getKeyTitle(), or "Page1" when
				// that returns null.
				String title = getKeyTitle() != null ? ResCvt.getString(getKeyTitle()) : "Page1";
				CvtJXTable table = getTable();
				CvtJXTable tableToImport = null;
				if (full) {
					// Same full-export copy as the PDF action: a clone with copied filters and a
					// column filter rebuilt on the model.
					tableToImport = table.clone();
					tableToImport.setModel(table.getModel());
					tableToImport.copyFilters(table);
					tableToImport.setColumnFilter(new CvtJXTableColumnFilter(table.getModel()));
				} else {
					tableToImport = table;
				}
				XlsWriter.exportTable(tableToImport, getParentFrame(), title, "", 1, 1, null, true);
			}
		};
	}

	protected boolean withSaveAction() {
		return true;
	}
	/**
	 * Sauvegarde du tableau.
	 */
	protected GrifAbstractAction createSaveAction() {
		// Subclasses can return false from withSaveAction to leave the save action out.
		if (!withSaveAction())
			return null;

		return new GrifAbstractAction("GLOBAL_SAVE_AS", ResIcon.getIcon("save.gif")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A new menu of the six export actions is built on each click and shown at the
				// source component's position within this panel.
				JPopupMenu saveMenu = new JPopupMenu();
				saveMenu.add(getAction(ACTION_SAVEAS_TXT_FULL));
				saveMenu.add(getAction(ACTION_SAVEAS_TXT_PARTIAL));
				saveMenu.add(getAction(ACTION_SAVEAS_PDF_FULL));
				saveMenu.add(getAction(ACTION_SAVEAS_PDF_PARTIAL));
				saveMenu.add(getAction(ACTION_SAVEAS_EXCEL_FULL));
				saveMenu.add(getAction(ACTION_SAVEAS_EXCEL_PARTIAL));

				saveMenu.show(PanelEditLog.this, ((Component) e.getSource()).getX(), ((Component) e.getSource()).getY());
			}
		};
	}

	protected GrifAbstractAction createActionPlugins() {
		// Plugins are probed once here; if none adds an item, no plugin action is created at all.
		JPopupMenu popupMenu = new JPopupMenu();

		PluginActionUtils.createActionsPanelEditLog(popupMenu, this);

		if (popupMenu.getComponentCount() <= 0)
			return null;

		return new GrifAbstractAction("MENU_PLUGINS", ResIcon.getIcon("PLUGIN_16")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The menu is rebuilt on each click so it reflects the current plugins, and is
				// shown just below the button.
				JPopupMenu popupMenuPlug = new JPopupMenu();

				PluginActionUtils.createActionsPanelEditLog(popupMenuPlug, PanelEditLog.this);

				Component src = (Component) e.getSource();
				if (popupMenuPlug.getComponentCount() > 0)
					popupMenuPlug.show(src, 0, src.getHeight());
			}
		};
	}

	protected GrifAbstractAction createActionDisplaySelection() {
		return new GrifAbstractAction("DLG_PANEL_DISPLAY_SELECT", ResIcon.getIcon("EYE")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The table's display flag follows the toggle; when switched on, the current
				// selected row is shown at once through selectionChanged.
				AbstractButton displayBtn = getButton(ACTION_DISPLAY_SELECTION);
				((CvtJXTableLog) getTable()).setDisplaySelection(displayBtn.isSelected());
				if (displayBtn.isSelected())
					((CvtJXTableLog) getTable()).selectionChanged(getTable().getSelectedRow(), 0);
			}
		};
	}

	/*
	 * Action pour editer un outil.
	 */
	protected GrifAbstractAction createEditAction() {
		return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"),
				KeyStroke.getKeyStroke("alt ENTER")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Editing requires a document, a selected logical (otherwise a beep), a graph for
				// it, modifiable properties and a document that is not read-only.
				Document doc = getDocument();
				if (doc == null)
					return;
				Logical log = getSelectedLog();
				if (log == null) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				ToolGraph grf = doc.getMediator().getGraph(log);
				if (grf == null) {
					return;
				}
				if (!grf.isPropertiesModificable() || doc.isReadOnly())
					return;
				grf.setProperties();
			}
		};
	}

	/*
	 * Action pour changer de colonnes.
	 */
	protected GrifAbstractAction createColsAction() {
		return new GrifAbstractAction("DLG_COLUMN_MANAGER_TITLE", ResIcon.getIcon("cols.gif")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				actionColsChange();
			}
		};
	}

	protected GrifAbstractAction createFilterAction() {
		// The filter utilities are bound to this panel's table and use the toolbar panel as the
		// container for the filter panel.
		CvtJXTableRowFilterUtils filterUtils = new CvtJXTableRowFilterUtils() {
			@Override
			protected CvtJXTable getTable() {
				return PanelEditLog.this.getTable();
			}

			@Override
			protected Container getPanelContainer() {
				return _buts;
			}
		};
		return filterUtils.createFilterAction();
	}

	/*
	 * Action pour dupliquer des données.
	 */
	protected GrifAbstractAction createDuplicateAction() {
		// No duplicate action by default; subclasses override to provide one.
		return null;
	}

	// Ajout de ligne
	protected GrifAbstractAction createAddAction() {
		return null;
	}

	protected GrifAbstractAction createAddMultipleAction() {
		return null;
	}

	//Imports
	protected GrifAbstractAction createImportAction() {
		return null;
	}

	protected GrifAbstractAction createResultColEditAction() {
		return null;
	}

	protected GrifAbstractAction createFindReplaceAction() {
		return new GrifAbstractAction("DLG_PANEL_FIND_REPLACE_ON_TABLE", ResIcon.getIcon("BINOCULARS16")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The command is run once and then pushed onto the document's undo stack.
				CmdFindReplaceInTableLog cmd = new CmdFindReplaceInTableLog(getDocument(), (CvtJXTableLog) getTable(),
						null, null, false);
				cmd.firstdo();
				getDocument().addCommandUndo(cmd);
			}
		};
	}

	/*
	 * Action pour supprimer les lignes sélectionnées.
	 */

	protected boolean withDelAction() {
		// Subclasses can return false to leave out the remove action, which also leaves the Delete
		// key without effect.
		return true;
	}

	protected GrifAbstractAction createDelAction() {
		if (!withDelAction())
			return null;
		// The remove action receives this panel so it can work on its selection.
		return new RemoveAction(this);
	}

	protected GrifAbstractAction createMultiActionAction() {

		return new GrifAbstractAction("DLG_MULTIEDIT", ResIcon.getIcon("multiEdit.gif")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A new menu with both multi-edit variants is built on each click and shown below
				// the button.
				JPopupMenu menu = new JPopupMenu();
				menu.add(PanelEditLog.this.createMenuItem(getAction(ACTION_MULTIEDIT_ALLCOLS)));
				menu.add(PanelEditLog.this.createMenuItem(getAction(ACTION_MULTIEDIT_FILTEREDCOLS)));
				JComponent but = (JComponent) e.getSource();
				menu.show(but, 0, but.getHeight());
			}
		};
	}

	protected GrifAbstractAction createMultiActionActionAllCols() {
		return new GrifAbstractAction("DLG_MULTIEDIT") {

			@Override
			public void actionPerformed(ActionEvent e) {
				actionMultiEdit(false);
			}
		};
	}

	protected GrifAbstractAction createMultiActionActionFilteredCols() {
		return new GrifAbstractAction("DLG_MULTIEDIT_ONVISIBLECOLS") {

			@Override
			public void actionPerformed(ActionEvent e) {
				actionMultiEdit(true);
			}
		};
	}

	protected GrifAbstractAction createAutoHideColAction() {
		return new GrifAbstractAction("DLG_PANEL_AUTO_HIDE_COLUMNS", ResIcon.getIcon("COLUMN_AUTO_HIDE")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				actionAutoHide();
			}
		};
	}


	//****METHODES DE TRAVAIL SUR LA TABLE*****************************************************************************
	protected String[] getContextualMenuItemsIds() {
		// These three lists drive the contextual section of the popup; by default they are empty.
		return new String[0];
	}

	protected String[] getContextualActionIds() {
		return new String[0];
	}

	protected String[] getContextualMenuIds() {
		return new String[0];
	}


	//Gestion des menus

	//cas du double click
	protected void doubleClicData(MouseEvent evt) {

	}

	//Process suite au click droit sur le tableau
	protected JPopupMenu fillPopUp(JPopupMenu iPopupMenu) {
		// Items are added in this order: multi-edit submenu, duplicate, remove, the contextual
		// section, then edit after a separator.
		if (iPopupMenu != null) {

			if (null != getAction(ACTION_MULTI)) {
				iPopupMenu.add(createMultiActionMenu());
			}
			if (null != getAction(ACTION_DUPLICATE)) {
				iPopupMenu.add(new JMenuItem(getAction(ACTION_DUPLICATE)));
			}
			if (null != getAction(ACTION_REMOVE)) {
				iPopupMenu.add(new JMenuItem(getAction(ACTION_REMOVE)));
			}


			// A non-null empty array still enters this block, so a separator and the refresh
			// listeners are added even with no contextual item.
			String[] menuitemsCtx = getContextualMenuItemsIds();
			if (menuitemsCtx != null) {
				String[] ids = getContextualActionIds();
				// A null id array is treated as an empty list.
				List<String> actionsCtx = ids == null ? new ArrayList<>() : Arrays.asList(ids);
				ids = getContextualMenuIds();
				List<String> menusCtx = ids == null ? new ArrayList<>() : Arrays.asList(ids);
				if (iPopupMenu.getComponentCount() > 0) {
					iPopupMenu.addSeparator();
				}
				final ContextualActionsManager actionsMng = m_appl.getContextualActionManager();

				// A null id becomes a separator; an id in the action list comes from the
				// application's contextual manager, one in the menu list becomes a submenu from
				// it, and any other id uses this panel's action if declared.
				for (String ID : menuitemsCtx) {
					if (ID == null) {
						iPopupMenu.addSeparator();
					} else if (actionsCtx.contains(ID)) {
						Action action = actionsMng.getAction(ID);
						assert action != null : "action " + ID + " not defined";
						iPopupMenu.add(new JMenuItem(action));

					} else if (menusCtx.contains(ID)) {
						JMenu menuitem = actionsMng.createMenuItem(ID);
						assert menuitem != null : "menu " + ID + " not defined";
						iPopupMenu.add(menuitem);

					} else {
						Action action = getAction(ID);
						if (action != null) {
							iPopupMenu.add(new JMenuItem(action));
						}
					}
				}

				// A right-button press updates the contextual actions with the current graph
				// selection before the popup opens.
				getTable().addMouseListener(new MouseAdapter() {

					@Override
					public void mousePressed(MouseEvent e) {
						if (!SwingUtilities.isRightMouseButton(e)) {
							return;
						}
						updateContextualActions(actionsMng, actionsCtx);
					}

				});
				// The keyboard context-menu key gets the same update as the right click.
				getTable().addKeyListener(new KeyAdapter() {

					@Override
					public void keyPressed(KeyEvent e) {
						if (e.getKeyCode() != KeyEvent.VK_CONTEXT_MENU) {
							return;
						}
						updateContextualActions(actionsMng, actionsCtx);
					}
				});
			}


			// The edit entry is added only when the edit button is displayed and the action
			// exists.
			if (_displayEditButton)
				if (null != getAction(ACTION_EDIT)) {
					if (iPopupMenu.getComponentCount() > 0)
						iPopupMenu.addSeparator();
					iPopupMenu.add(new JMenuItem(getAction(ACTION_EDIT)));
				}
		}
		return iPopupMenu;
	}

	/**
	 * Each contextual action gets the graphs of the selected logicals; actions of other types are
	 * left alone.
	 */
	public void updateContextualActions(ContextualActionsManager actionsMng, List<String> actionsCtx) {
		for (String actionID : actionsCtx) {
			GrifAbstractAction action = actionsMng.getAction(actionID);
			if (action instanceof ContextualGrifAbstractAction) {
				((ContextualGrifAbstractAction) action).setSelection(getSelectedTools());
			}

		}
	}


	/**
	 * The key is "PanelEditLog." followed by the model's saving property, and createCtrlLog hands
	 * it to the table for its options.
	 */
	public String getOptionPropertyKey() {
		StringBuilder prop = new StringBuilder();
		prop.append("PanelEditLog.");
		prop.append(m_modelLog.getFullSavingProperty());
		return prop.toString();
	}

	/**
	 * @param prop la propriété à sauvegarder (get, etc)
	 * @return la propriété complète à sauvegarder au niveau global
	 */
	public final String getFullSavingProperty(String prop) {
		String option = getOptionPropertyKey();
		assert option != null;

		// For example, with an option key of "PanelEditLog.X" and prop "Cols", the result is
		// "PanelEditLog.X.Cols".
		return option + '.' + prop;
	}

	/**
	 * Utilitaire récursif d'actualisation des menus & des sous menus :
	 * un menu parent est actif si au moins un de ses enfants est actif
	 */
	public static void updateParentsMenuStates(MenuElement menu) {
		// Works depth-first: a child with its own children is recomputed before its state counts,
		// so a submenu whose items are all disabled is disabled, and the parent is enabled only if
		// some child is.
		boolean enableState = false;
		if (menu == null) {
			return;
		}
		for (MenuElement sub : menu.getSubElements()) {
			int n = sub.getSubElements().length;
			if (n > 0) {
				updateParentsMenuStates(sub);
			}
			// Each element is cast to Component, so every menu element passed here must be a Swing
			// component.
			enableState |= ((Component) sub).isEnabled();
		}
		((Component) menu).setEnabled(enableState);
	}

	public GrifAbstractAction getAction(String actName) {
		// Returns null before doCreate has created the toolbar.
		if (butsToolBar == null) {
			return null;
		}

		return butsToolBar.getAction(actName);
	}

	public AbstractButton getButton(String actName) {
		// Returns null before the toolbar exists, which callers such as setActivateHistory check.
		if (butsToolBar == null) {
			return null;
		}
		return butsToolBar.getButton(actName);
	}

	public void declareAction(String key, GrifAbstractAction action) {
		// Declares the action with the toolbar's default button creation.
		declareAction(key, action, null);
	}

	public void declareAction(String key, GrifAbstractAction action,
			Function<GrifAbstractAction, AbstractButton> createBtnFromAction) {
		// Throws when called before doCreate has created the toolbar, which is why createActions
		// runs only after it.
		if (butsToolBar == null) {
			throw new IllegalArgumentException("Buttons bar not initialiazed.");
		}
		butsToolBar.declareAction(key, action, createBtnFromAction);
	}

}
