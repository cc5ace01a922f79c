/*
 * Builds the editing panel shared by the failure tables. doCreate asks the subclass for its table
 * through createTable, puts the table in a scroll pane below a toolbar, and attaches a multi-edit
 * popup to it. init stores the data manager and the command list that the toolbar and multi-edit
 * actions append to. copyToCtrl sizes the columns, copyFromCtrl and onCancel stop or cancel any
 * cell edit still open, and trash empties the model. The toolbar actions create a team, a spare
 * or, when withCCF allows it, a CCF item; each runs at once and is recorded in that shared list.
 */
package Petro.Box.Failures;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.BoxEditMultiTable;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Petro.Cmd.OCmdCreateCCF;
import Petro.Cmd.OCmdCreateSpare;
import Petro.Cmd.OCmdCreateTeam;
import Petro.Res.Blocs.Misc.ResourceCCF;
import Petro.Res.Blocs.Misc.ResourceSpare;
import Petro.Res.Blocs.Misc.ResourceTeam;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.TableColumnAdjuster;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public abstract class OPanelEditBlocFailures extends BoxDialogEXPanel {
	/**
	 * Set by init; getDoc and getDataManager read it, so neither may be called before init.
	 */
	protected DataManager _mng = null;
	/**
	 * Command list received in init; the creation actions and an accepted multi-edit append their
	 * commands here.
	 */
	protected CmdArray    _otherCmds = null;
	/**
	 * Model and table are assigned by the subclass in createTable, which doCreate calls; both stay
	 * null until then.
	 */
	protected OModelBlocFailures  _failuresModel;
	protected OTableBlocFailures  _failuresCtrl;
	/**
	 * Assigned in doCreate before createButtonsPanel runs, so the filter action built there
	 * already finds it when it asks for its container.
	 */
	private JPanel _butsPanel = null;
	
	/**
	 * Keys for the toolbar actions; createButtonsPanel declares an action under each key and then
	 * lists the keys in display order.
	 */
	private static final String ACTION_FILTERROW     = "filterRow";
	private static final String ACTION_COLUMNMANAGER = "columnManager";
	private static final String ACTION_MULTIEDIT     = "multiEdit";
	private static final String ACTION_TEAM          = "team";
	private static final String ACTION_SPARE         = "spare";
	private static final String ACTION_CCF           = "ccf";
	
	public void init(DataManager mng, CmdArray otherCmds) {
		_mng = mng;
		_otherCmds = otherCmds;
		// Reads the table's stored properties, so doCreate must have built the table before init
		// is called.
		getTable().readProperties();
	}
	
	public void trash() {
		// Passing nulls to the model's init detaches it from the data; subclasses clear their
		// combo editors after this.
		_failuresModel.init(null, null);
	}
	
	protected Document getDoc() {
		return _mng.getDoc();
	}
	
	protected DataManager getDataManager() {
		return _mng;
	}
	
	protected abstract OTableBlocFailures createTable();
	
	public OTableBlocFailures getTable() {
		return _failuresCtrl;
	}
	
	protected boolean withCCF() {
		return false;
	}
	
	/* Copy des données vers le controleur.
	*/
	public void copyToCtrl() {
		// Fits each column to its cell contents only, since headers are left out of the measure,
		// then reapplies the stored table properties.
		TableColumnAdjuster tca = new TableColumnAdjuster(_failuresCtrl);
		tca.setColumnHeaderIncluded(false);
		tca.adjustColumns();
		getTable().readProperties();
	}
	
	@Override
	public void copyFromCtrl() throws DialogException {
		// Commits a cell edit still open so its value reaches the model.
		_failuresCtrl.fireEditingStopped();
	}

	@Override
	public void onCancel() {
		_failuresCtrl.fireEditingCanceled();
	}
	
	/* (non-Javadoc)
	 * @see Util.Swing.CvtJPanel#doCreate()
	 */
	public void doCreate() {
		// The subclass hook also assigns _failuresModel and _failuresCtrl, which the rest of this
		// class uses.
		CvtJXTable table = createTable();
		JPopupMenu popup = new JPopupMenu();
		popup.add(createMultiEditAction(table));

		table.setComponentPopupMenu(popup);
		table.activateClipboardPaste();
		table.getRowSorter().toggleSortOrder(0);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		JScrollPane scrolPane = new JScrollPane(table);
		
		_butsPanel = new CvtJPanel();
		_butsPanel.setBorder(new EmptyBorder(0, 0, 0, 0)); // Pour la colonne de Filtre
		_butsPanel.add(createButtonsPanel(table), new GBC(0,0).setFill(GBC.HORIZONTAL).setInsets(2,0,0,0));
		
		// Row 0 holds the toolbar with no vertical weight, so it keeps its height; row 1 gives the
		// scroll pane all the extra space.
		this.add(_butsPanel, new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTH).setInsets(0));
		this.add(scrolPane,  new GBC(0,1).setFill(GBC.BOTH)      .setWeight(100,100));	
		
	}
	
	protected GrifAbstractAction createFilterRowAction(final CvtJXTable table) {
		// The utility gets the table and, as its container, _butsPanel, which is read when the
		// utility asks for it rather than when the action is built.
		CvtJXTableRowFilterUtils filterUtils = new CvtJXTableRowFilterUtils() {
			protected CvtJXTable getTable() { return table; }
			protected Container getPanelContainer() {
				return _butsPanel;
			}
		};
		return filterUtils.createFilterAction();		
	}
	
	protected GrifAbstractAction createMultiEditAction(final CvtJXTable table) {
		return new GrifAbstractAction("DLG_MULTIEDIT", ResIcon.getIcon("multiEdit.gif")) {

			public void actionPerformed(ActionEvent e) {
				final int[] rows = table.getSelectedRows();
				if (rows.length==0) { return; } // Si pas de sélection, on ne fait rien.

				Document doc = getDoc();
				// The model's command list is swapped for a fresh one, so the dialog's changes
				// form one group that can be kept or undone together without touching earlier
				// commands.
				OModelBlocFailures model = (OModelBlocFailures) table.getModel();
				CmdArray oldCommands = model.getCommands();
				model.setCommands(new CmdArray(doc));
		
				final Window   parent = SwingUtilities.getWindowAncestor(OPanelEditBlocFailures.this);
				final BoxEditMultiTable box = BoxEditMultiTable.create(parent, table, rows, true);
				// On OK the whole group is appended to _otherCmds; on cancel it is undone and
				// cleared. In both branches the model gets its earlier command list back.
				if (box.DoModal()) {
					_otherCmds.add(model.getCommands());
					model.setCommands(oldCommands);
				}
				else {
					model.getCommands().undo();
					model.getCommands().clear();
					model.setCommands(oldCommands);
				}
			}
		};		
	}
	
	/* On ne peut pas ajouter ou supprimer des défaillances directement dans les tables.
	 */
	private JComponent createButtonsPanel(final CvtJXTable table) {
		CvtJToolBarActions buts = new CvtJToolBarActions();

		buts.declareAction(ACTION_FILTERROW, createFilterRowAction(table), GrifAbstractAction::createToggleButton);
		buts.declareAction(ACTION_COLUMNMANAGER, getTable().createColsAction(), GrifAbstractAction::createToggleButton);
		buts.declareAction(ACTION_MULTIEDIT, createMultiEditAction(table));
		buts.declareAction(ACTION_TEAM, createTeamAction());
		buts.declareAction(ACTION_SPARE, createSpareAction());
		buts.declareAction(ACTION_CCF, createCCFAction());

		// Display order: the filter and column-manager toggles, a glue entry, multi-edit, a second
		// glue entry, then the three creation actions.
		List<Object> objs = new ArrayList<Object>();
		objs.add(ACTION_FILTERROW);
		objs.add(ACTION_COLUMNMANAGER);
		objs.add("CvtJToolBar_Glue");
		objs.add(ACTION_MULTIEDIT);
		objs.add("CvtJToolBar_Glue");
		objs.add(ACTION_TEAM);
		objs.add(ACTION_SPARE);
		objs.add(ACTION_CCF);
		
		buts.buildFromObjs(objs.toArray());
		
		return buts;
	}
	
	private GrifAbstractAction createTeamAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResourceTeam.NEW_TEAM_ICON) {
			public void actionPerformed(ActionEvent e) {
				// The command runs at once through firstdo and is then recorded in the shared
				// command list.
				OCmdCreateTeam cmd = new OCmdCreateTeam(getDoc());
				cmd.firstdo();
				_otherCmds.add(cmd);
			}
		};
	}
	
	private GrifAbstractAction createSpareAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResourceSpare.NEW_SPARE_ICON) {
			public void actionPerformed(ActionEvent e) {
				OCmdCreateSpare cmd = new OCmdCreateSpare(getDoc());
				cmd.firstdo();
				_otherCmds.add(cmd);
			}
		};
	}
	
	private GrifAbstractAction createCCFAction() {
		// withCCF returns false here unless a subclass overrides it; in that case no action is
		// built, and null is declared under the CCF key.
		if (!withCCF()) return null;
		return new GrifAbstractAction("GLOBAL_ADD", ResourceCCF.NEW_CCF_ICON) {
			public void actionPerformed(ActionEvent e) {
				OCmdCreateCCF cmd = new OCmdCreateCCF(getDoc());
				cmd.firstdo();
				_otherCmds.add(cmd);
			}
		};
	}
	}
