/*
 * Base table panel for editing component logicals. Each subclass supplies a table model and an
 * isInclude test. The row filter set here shows only rows that pass that test and have no boolean
 * reference on the logical or its parents. Column groups, column management and auto-hide go
 * through the shared _groups helper, which is refreshed with the document and the UI. Six
 * context-menu actions apply an XML or Excel model to the selected logicals, lock them to it, or
 * unlock them. Each run executes one command per logical and registers them together as one
 * undoable step, and updateActions enables these actions from the selection's lock and identity
 * state.
 */
package SIL.Tables;

import Bool.BooleanReference;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.GroupableCol.CvtJXTableLogWithDelegatesWithGroupedColUtils;
import Cvt.TableLog.GroupableCol.CvtJXTableLogWithGroupedCol;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLogWithUsers;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilterUtils;

import SIL.Cmd.SCmdEditComponent;
import SIL.Cmd.SCmdSifUseBDD;
import SIL.Cmd.SCmdSifUseModel;
import SIL.Cmd.SCmdUnlockBDD;
import SIL.Doc.SLogComponent;
import SIL.Doc.SManager;
import SIL.Res.ResSIL;

import Util.File.FileChooserUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;

@SuppressWarnings("serial")
public abstract class SPanelEditAbstract extends PanelEditLogWithUsers {

	/**
	 * Keys under which createActions registers the model actions; fillPopUp and updateActions look
	 * the actions up by these same keys, so all three must agree.
	 */
	protected static final String ACTION_USE_MODEL_XML = "UseModelXML";
	protected static final String ACTION_CONNECT_MODEL_XML = "ConnectModelXML";
	protected static final String ACTION_DISCONNECT_MODEL_XML = "DisconnectModelXML";
	protected static final String ACTION_USE_MODEL_EXCEL = "UseModelEXCEL";
	protected static final String ACTION_CONNECT_MODEL_EXCEL = "ConnectModelEXCEL";
	protected static final String ACTION_DISCONNECT_MODEL_EXCEL = "DisconnectModelEXCEL";

	protected SPanelEditAbstract(Appl iAppl) {
		super(iAppl);
	}

	@Override
	protected abstract void createModelLog();

	/**
	 * Subclass test deciding which component logicals belong in this panel; used both by the row
	 * filter and by the auto-hide column predicate.
	 */
	protected abstract boolean isInclude(SLogComponent iLog);

	/**
	 * Final so every subclass gets the same row filter; the panel-specific part comes only through
	 * isInclude.
	 */
	@Override
	final protected void createCtrlLog() {
		super.createCtrlLog();
		// filter by components
		getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {
			@Override
			public boolean include(RowFilter.Entry<? extends ModelTableLog, ? extends Integer> entry) {
				// Keep only logicals of the panel's type that have no boolean reference
				SLogComponent log = (SLogComponent) entry.getModel().getLogical(entry.getIdentifier());
				// A logical tied to a boolean reference, directly or through a parent, is hidden
				// whatever isInclude says.
				BooleanReference boolRef = SManager.getBooleanReferenceIncludeParents(log);
				return (boolRef == null) ? isInclude(log) : false;
			}
		});
	}

	@Override
	final public void doCreate() {
		super.doCreate();
		// set selected and unmodifiable columns
		updateFilters();
	}

	/**
	 * Called after creation and after each document refresh, so the Display/Nickname option is
	 * read again each time.
	 */
	private final void updateFilters() {
		CvtJXTableColumnFilter colFiler = getTable().getColumnFilter();
		Collection<Integer> columns = new ArrayList<Integer>(colFiler.getSelectedColumns());
		ArrayList<Integer> unmodifiables = new ArrayList<Integer>();
		// columns is typed as Collection, so remove(0) removes the value 0 (column 0), not the
		// element at index 0; retyping it as a List would change which column is dropped.
		columns.remove(0);
		unmodifiables.add(0);
		// With the Nickname option off, column 3 is also dropped from the selection and made
		// unmodifiable; with it on, only column 0 is.
		if (!m_appl.getDocOptions().isProperty("Display", "Nickname")) {
			columns.remove(3);
			unmodifiables.add(3);
		}
		colFiler.setSelectedColums(columns);
		colFiler.setUnmodifiableColumns(unmodifiables);
		getTable().setColumnFilter(colFiler);
	}

	@Override
	protected GrifAbstractAction createEditAction() {
		// Alt+Enter edits the selected logical: with no document it returns silently, with no
		// selection it beeps, otherwise the command runs with firstdo before being registered for
		// undo.
		GrifAbstractAction action = new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"),
				KeyStroke.getKeyStroke("alt ENTER")) {
			public void actionPerformed(ActionEvent e) {
				Document doc = getDocument();
				if (doc == null)
					return;
				Logical log = getSelectedLog();
				if (log == null) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				SCmdEditComponent cmd = new SCmdEditComponent(doc, (SLogComponent) log);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		};
		return action;
	}

	@Override
	protected boolean withDelAction() {
		return false;
	}

	/**
	 * Final and null, so no subclass of this panel can add a switch action.
	 */
	@Override
	protected final GrifAbstractAction createSwitchAction() {
		return null;
	}

	@Override
	protected CvtJXTableLog createTable(final ModelTableLogDocListener model) {
		// The model built by createModelLog must be a SModelTableComponentWithDelegatesAbstract,
		// otherwise this cast throws.
		return new CvtJXTableLogWithGroupedCol((SModelTableComponentWithDelegatesAbstract) model);
	}

	@Override
	protected void refreshDoc(Document doc) {
		super.refreshDoc(doc);
		// After the base refresh, the column groups and then the fixed-column rules are applied
		// again for the new document.
		_groups.refreshDoc();
		updateFilters();
	}

	@Override
	protected GrifAbstractAction createColsAction() {
		// The column manager comes from the group helper rather than from the base panel.
		return _groups.createActionColumnManager();
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		_groups.refreshUI();
	}

	@Override
	protected void createActions() {
		super.createActions();
		// Use and connect differ only in the lock flag (false, then true); the two disconnect keys
		// get separate instances from the same unlock factory.
		declareAction(ACTION_USE_MODEL_XML, createUseXMLModel("DLG_MODEL_USE_SPECIF_MODEL", "open.gif", false));
		declareAction(ACTION_CONNECT_MODEL_XML,
				createUseXMLModel("DLG_SIFCOMP_MODEL_CREATE_LOCK_TO_FILE", "CHAIN", true));
		declareAction(ACTION_DISCONNECT_MODEL_XML, createUnlockAction("DLG_SIFCOMP_MODEL_DELETE_LOCK_TO_FILE"));
		declareAction(ACTION_USE_MODEL_EXCEL, createUseBDDComp("DLG_MODEL_USE_SPECIF_MODEL", "open.gif", false));
		declareAction(ACTION_CONNECT_MODEL_EXCEL,
				createUseBDDComp("DLG_SIFCOMP_MODEL_CREATE_LOCK_TO_FILE", "CHAIN", true));
		declareAction(ACTION_DISCONNECT_MODEL_EXCEL, createUnlockAction("DLG_SIFCOMP_MODEL_DELETE_LOCK_TO_FILE"));
	}

	/**
	 * Asks once for an XML file, starting in the default model folder of the first selected
	 * logical, then applies that same file to every selected logical; cancelling the chooser
	 * leaves the document unchanged.
	 */
	private GrifAbstractAction createUseXMLModel(String iActionNameKey, String iActionIconKey, boolean iLock) {
		GrifAbstractAction action = new GrifAbstractAction(iActionNameKey, ResIcon.getIcon(iActionIconKey)) {
			public void actionPerformed(ActionEvent e) {
				List<Logical> logs = getSelectedLogs();
				if ((logs == null) || logs.isEmpty())
					return;

				Document doc = getDocument();
				CmdArray cmds = new CmdArray(getDocument());
				// first log
				File f = FileChooserUtility.chooserOpenFile(SPanelEditAbstract.this, "*.xml",
						((SLogComponent) logs.get(0)).getDefaultModelDir().getAbsolutePath());
				// check file
				if (f == null) {
					return;
				}

				// Each command runs at once with firstdo and is collected, so the CmdArray undoes
				// the whole selection in one step.
				for (Logical log : logs) {
					SCmdSifUseModel lockToModel = new SCmdSifUseModel(doc, (SLogComponent) log);
					lockToModel.setModelFile(f);
					lockToModel.setLockToFile(iLock);
					lockToModel.setParentComponent(SPanelEditAbstract.this);
					// modify data
					lockToModel.firstdo();
					// add to command
					cmds.add(lockToModel);
				}
				// add to manager
				doc.addCommandUndo(cmds);
			}
		};
		return action;
	}

	/**
	 * Same flow as the XML variant but with no file chooser; each SCmdSifUseBDD receives only the
	 * lock flag and this panel as parent component.
	 */
	private GrifAbstractAction createUseBDDComp(String iActionNameKey, String iActionIconKey, boolean iLock) {
		GrifAbstractAction action = new GrifAbstractAction(iActionNameKey, ResIcon.getIcon(iActionIconKey)) {
			public void actionPerformed(ActionEvent e) {
				List<Logical> logs = getSelectedLogs();
				if ((logs == null) || logs.isEmpty())
					return;

				Document doc = getDocument();
				CmdArray cmds = new CmdArray(getDocument());
				// no model file choosen
				for (Logical log : logs) {
					SCmdSifUseBDD lockToModel = new SCmdSifUseBDD(doc, (SLogComponent) log);
					lockToModel.setLockToFile(iLock);
					lockToModel.setParentComponent(SPanelEditAbstract.this);
					// modify data
					lockToModel.firstdo();
					// add to command
					cmds.add(lockToModel);
				}
				// add to manager
				doc.addCommandUndo(cmds);
			}
		};
		return action;
	}

	/**
	 * Unlocks every selected logical as one grouped undo step; backs both the XML and the Excel
	 * disconnect entries.
	 */
	private GrifAbstractAction createUnlockAction(String iActionNameKey) {
		GrifAbstractAction action = new GrifAbstractAction(iActionNameKey, ResIcon.getIcon("UNCHAIN")) {
			public void actionPerformed(ActionEvent e) {
				List<Logical> logs = getSelectedLogs();
				if ((logs == null) || logs.isEmpty())
					return;

				Document doc = getDocument();
				CmdArray cmds = new CmdArray(getDocument());

				for (Logical log : logs) {
					SCmdUnlockBDD cmd = new SCmdUnlockBDD(doc, (SLogComponent) log);
					cmd.firstdo();
					cmds.add(cmd);
				}
				doc.addCommandUndo(cmds);
			}
		};
		return action;
	}

	@Override
	protected JPopupMenu fillPopUp(JPopupMenu iPopupMenu) {
		// Adds an XML submenu and an Excel submenu after the base items, each listing use, connect
		// and disconnect; the actions must already have been declared by createActions.
		JPopupMenu menu = super.fillPopUp(iPopupMenu);
		JMenu xmlMenu = new JMenu(ResSIL.getString("DLG_SIFCOMP_MODEL_XML_MENU"));
		xmlMenu.setIcon(ResIcon.getIcon("FILE_XML"));
		xmlMenu.add(getAction(ACTION_USE_MODEL_XML));
		xmlMenu.add(getAction(ACTION_CONNECT_MODEL_XML));
		xmlMenu.add(getAction(ACTION_DISCONNECT_MODEL_XML));
		menu.add(xmlMenu);
		JMenu xcelMenu = new JMenu(ResSIL.getString("DLG_SIFCOMP_MODEL_EXCEL_MENU"));
		xcelMenu.setIcon(ResIcon.getIcon("BDDComponents.gif"));
		xcelMenu.add(getAction(ACTION_USE_MODEL_EXCEL));
		xcelMenu.add(getAction(ACTION_CONNECT_MODEL_EXCEL));
		xcelMenu.add(getAction(ACTION_DISCONNECT_MODEL_EXCEL));
		menu.add(xcelMenu);
		return menu;
	}

	@Override
	protected GrifAbstractAction createSaveAction() {
		// Rather than saving directly, shows a popup of five save-as actions looked up by key,
		// positioned from the source component's x and y.
		return new GrifAbstractAction("GLOBAL_SAVE_AS", ResIcon.getIcon("save.gif")) {
			public void actionPerformed(ActionEvent e) {
				final JPopupMenu saveMenu = new JPopupMenu();
				saveMenu.add(getAction("ACTION_SAVEAS_TXT_FULL"));
				saveMenu.add(getAction("ACTION_SAVEAS_TXT_PARTIAL"));
				saveMenu.add(getAction("ACTION_SAVEAS_PDF_FULL"));
				saveMenu.add(getAction("ACTION_SAVEAS_PDF_PARTIAL"));
				saveMenu.add(getAction("ACTION_SAVEAS_EXCEL_PARTIAL"));
				saveMenu.show(SPanelEditAbstract.this, ((Component) e.getSource()).getX(),
						((Component) e.getSource()).getY());
			}
		};
	}

	@Override
	public void updateActions(boolean iFromSelection, final int iNbRowSelected, boolean iEnableForEdit) {
		super.updateActions(iFromSelection, iNbRowSelected, iEnableForEdit);
		// oneLogLocked becomes true if any selected logical has the Lock property, oneLogIdentical
		// if any is identical to another component, and sameDataTypes stays true only if all share
		// the exact runtime class of the first.
		boolean oneLogLocked = false;
		boolean oneLogIdentical = false;
		List<Logical> logs = getSelectedLogs();
		// With a null or empty selection, the six model actions keep whatever enabled state they
		// had.
		if ((logs != null) && !logs.isEmpty()) {
			Logical log0 = logs.get(0);
			Class<?> firstLogClass = log0.getClass();
			boolean sameDataTypes = true;
			for (Logical log : logs) {
				oneLogLocked |= log.getBoolProperty("Lock");
				SLogComponent comp = (SLogComponent) log;
				SLogComponent compSrc = comp.getIdenticalTo();
				oneLogIdentical |= (compSrc != null);
				sameDataTypes &= comp.getClass().equals(firstLogClass);
			}
			// Use Model
			enableAction(ACTION_USE_MODEL_EXCEL,
					iEnableForEdit && sameDataTypes && !oneLogLocked && !oneLogIdentical);
			enableAction(ACTION_USE_MODEL_XML, iEnableForEdit && sameDataTypes && !oneLogLocked && !oneLogIdentical);
			// connect
			enableAction(ACTION_CONNECT_MODEL_EXCEL,
					iEnableForEdit && sameDataTypes && !oneLogLocked && !oneLogIdentical);
			enableAction(ACTION_CONNECT_MODEL_XML,
					iEnableForEdit && sameDataTypes && !oneLogLocked && !oneLogIdentical);
			// disconnect
			enableAction(ACTION_DISCONNECT_MODEL_EXCEL, iEnableForEdit && oneLogLocked);
			// Disconnect needs only one locked logical and ignores type and identity; e.g. a
			// locked sensor plus an unlocked one enables both disconnect actions but disables use
			// and connect.
			enableAction(ACTION_DISCONNECT_MODEL_XML, iEnableForEdit && oneLogLocked);
		}
	}

	/**
	 * Column-group helper bound to this panel's table, root panel and button container; it treats
	 * every column as valid except those titled with the localized ID or nickname names.
	 */
	private CvtJXTableLogWithDelegatesWithGroupedColUtils _groups = new CvtJXTableLogWithDelegatesWithGroupedColUtils() {
		@Override
		protected boolean isAValidColumn(TableModel iModel, int iColum) {
			String name = iModel.getColumnName(iColum);
			return !name.equals(ResCvt.getString("GLOBAL_ID")) && !name.equals(ResSIL.getString("TABLEMODEL_NICKNAME"));
		}

		@Override
		protected CvtJXTable getTable() {
			return SPanelEditAbstract.this.getTable();
		}

		@Override
		protected JPanel getRootPanel() {
			return _rootPanel;
		}

		@Override
		protected Container getButtonsContainer() {
			return _buts;
		}
	};

	@Override
	protected GrifAbstractAction createAutoHideColAction() {
		// Hides columns through actionAutoHide, then updates the group check boxes so they match
		// the new filter.
		return new GrifAbstractAction("DLG_PANEL_AUTO_HIDE_COLUMNS", ResIcon.getIcon("COLUMN_AUTO_HIDE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				actionAutoHide();
				_groups.updateCheckBoxFromFilter();
			}
		};
	}

	@Override
	public void actionAutoHide() {
		// Column hiding uses isInclude as the logical test; a null result from autoHideColumns
		// leaves the current filter in place.
		CvtJXTableColumnFilter colFilter = CvtJXTableColumnFilterUtils.autoHideColumns(getTable(),
				new Predicate<Logical>() {
					@Override
					public boolean test(Logical log) {
						return isInclude((SLogComponent) log);
					}
				});
		// update filter
		if (colFilter != null) {
			setColFilter(colFilter);
		}
	}
}
