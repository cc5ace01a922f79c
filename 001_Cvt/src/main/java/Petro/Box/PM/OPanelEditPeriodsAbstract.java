/*
 * A Swing panel for editing a list of periods in a table, with a toolbar of actions above it. init
 * supplies the data manager, logical and command array. doCreate must run before any other call:
 * it builds the model through createModel, then the table, then the toolbar, and lays them out in
 * rows. Each selection change in the table re-enables the edit, multi-edit, duplicate and delete
 * actions according to how many rows are selected. Subclasses supply the model, the dialogs and
 * the add, edit, copy, duplicate and multi-edit handlers; deletion is handled here.
 */
package Petro.Box.PM;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.Box.CvtModelTablePeriods;
import Petro.Planning.Impl.PM.Box.OBoxSelectComponents;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.BiConsumer;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public abstract class OPanelEditPeriodsAbstract extends BoxDialogEXPanel
{
	/**
	 * Set only by init and may be null; when it is, the table offers no autocompletion and its
	 * column-width supplier returns null.
	 */
	protected DataManager _mng;
	protected Logical _log;
	protected CmdArray _otherCmds;

    /**
     * Stored by setWithAgeing and applied again on every copyToCtrl, so a later refresh keeps the
     * same column visibility.
     */
    protected boolean _ageing;

	protected CvtJXTableDigits _periodTable;
	protected CvtModelTablePeriods _periodModel;
	protected CvtJToolBarActions _toolBar;
	
	/**
	 * Keys under which declareActions registers each toolbar action; addActions and updateActions
	 * find the actions again through these same strings.
	 */
	protected final static String ACTION_MULTIEDIT = "MultiEdit";
	protected final static String ACTION_ADD = "Add";
	protected final static String ACTION_EDIT = "Edit";
	protected final static String ACTION_DUPLICATE = "Duplicate";
	protected final static String ACTION_DUPLICATE_FROM_LOG = "DuplicateFromLog";
	protected final static String ACTION_IMPORTXLS = "ImportXLS";
	protected final static String ACTION_DELETE = "Delete";
	protected final static String ACTION_COLS_MANAGER = "ColsManager";
	
    public final void setWithAgeing(boolean ageing)
    {
        this._ageing = ageing;
        refreshVisibleColumns(ageing);
    }
    
    public void init(DataManager mng, Logical log, CmdArray cmds)
    {
    	this._mng = mng;
    	this._log = log;
    	this._otherCmds = cmds;
    }
	
	protected abstract String getOptionKeyColFilter();

    /**
     * Hook that does nothing by default; it is called from setWithAgeing and from copyToCtrl with
     * the current ageing flag.
     */
    protected void refreshVisibleColumns(boolean withAgeing)
    {
    }

	public void copyToCtrl()
	{
        // Cancelling first drops any cell editor still open, so its half-typed value is not
        // written into the refreshed table.
        this._periodTable.fireEditingCanceled();
		refreshVisibleColumns(_ageing);
        this._periodTable.readProperties();
	}

	public void copyFromCtrl() throws DialogException
	{
		// Commits the cell being edited, so the model holds the typed value before subclasses read
		// the rows.
		this._periodTable.fireEditingStopped();
	}



    protected abstract CvtBoxNewPeriods getDlgNewPeriod();
    protected abstract DefaultBoxDialogEx getDlgEditMultiPeriod();
    protected abstract CvtModelTablePeriods createModel();



	protected CvtJXTableDigits createTable(DigitsFormater df, final CvtModelTablePeriods model)
	{
		CvtJXTableDigits table = new CvtJXTableDigits(df)
        {
            protected Collection<?> getAutoCompletionList(int col)
            {
                // Offers completion only when a manager is set and the model flags the column; the
                // view index is converted first because the view columns may not match the model
                // columns.
                if (_mng != null)
                {
                    int modelCol = convertColumnIndexToModel(col);
                    if (model.isWithCompletion(modelCol))
                        return _mng.getCompletionList();
                }
                return null;
            }

            public CvtJXTableColumnFilter getInitialTableColumnFilter()
            {
                // The initial filter shows the model's default columns; it reads the _periodModel
                // field, which doCreate assigns before it calls createTable.
                CvtJXTableColumnFilter defaultFilter = this.getColumnFilter();

                // Colonnes affichees par defaut :
                int[] defaultCols = _periodModel.getDefaultCols();
                defaultFilter.setSelectedColums(defaultCols);

                return defaultFilter;
            }
		};

        // Column widths are saved in the document options under the subclass key; the supplier
        // runs lazily and returns null when no manager is set.
        table.activateColumnWidthSaved(() ->
        {
            return _mng != null
                    ? _mng.getDoc().getDocOptions()
                    : null;
        }
            , this.getOptionKeyColFilter());
		table.setAllowCompletion(true);
		table.activateClipboardPaste();
		table.setSelectionModeCvt(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The model is set before readProperties, so the saved properties are applied to the real
		// columns.
		table.setModel(model);
		table.readProperties();
		return table;
	}
	
	public void doCreate()
	{
		_periodModel = createModel();
		// Accepts values from 0 up to Double.MAX_VALUE with at most 8 digits before the separator;
		// digits on either side of the separator are optional.
		DigitsFormater df = new DigitsFormater(0.0, Double.MAX_VALUE);
		df.setDigitsAfterSeparatorOptional(true);
		df.setDigitsBeforeSeparatorOptional(true);
		df.setDigitsBeforeSeparator(8);
		_periodTable = createTable(df, _periodModel);
		_periodTable.setName("pm.period.table");

		// The toolbar has to be created after the table, because declareActions asks the table for
		// the column-manager action.
		_toolBar = createButtonsBar();
		
		_periodTable.getSelectionModel().addListSelectionListener(e -> updateActions());
		// Sets the initial states: with no rows selected, edit, multi-edit, duplicate and delete
		// are all disabled.
		updateActions();
		
		JComponent topPanel = createTopPanel();
		
		// Grid row counter; the top panel takes row 0 only when a subclass provides one, the
		// toolbar comes next, and the scroll pane goes last with weight 100 so it takes the
		// remaining space.
		int y = 0;
		if (topPanel != null)
			this.add(topPanel,
				new GBC(0, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2,2,0,2).setWeight(100, 0));
		
		this.add(this._toolBar, 
			new GBC(0, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		JScrollPane pane = new JScrollPane(this._periodTable);
		// Height is fixed at 200 and width 0, leaving the width to the layout's horizontal fill.
		pane.setMaximumSize(new Dimension(0,200));
		pane.setPreferredSize(new Dimension(0,200));
		this.add(pane, 
			new GBC(0, y).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setInsets(2).setWeight(100, 100));
	}
	
	private void updateActions()
	{
		// With 1 row selected, edit, duplicate and delete are on and multi-edit is off; with 3
		// rows, multi-edit, duplicate and delete are on and edit is off. The null check skips keys
		// whose factory returned null.
		int row = _periodTable.getSelectedRowCount();
		BiConsumer<String, Boolean> updateAction = (actKey, isValid) ->
		{
			if (_toolBar.getAction(actKey) != null)
				_toolBar.getAction(actKey).setEnabled(isValid);
		};
		updateAction.accept(ACTION_EDIT, row == 1);
		updateAction.accept(ACTION_MULTIEDIT, row > 1);
		updateAction.accept(ACTION_DUPLICATE, row != 0);
		updateAction.accept(ACTION_DELETE, row != 0);
	}
	
	/**
	 * Hook for an extra row above the toolbar; null means none is added.
	 */
	protected JComponent createTopPanel()
	{
		return null;
	}
	
	protected GrifAbstractAction createMultiEditAction()
	{
		return new GrifAbstractAction("DLG_MULTIEDIT", ResIcon.getIcon("multiEdit.gif"))
		{
			public void actionPerformed(ActionEvent e)
			{
				actionMultiEdit();
			}
		};
	}
	
	protected GrifAbstractAction createAddAction()
	{
		return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW"))
		{
			public void actionPerformed(ActionEvent e)
			{
				actionAdd();
			}
		};
	}
	
	protected GrifAbstractAction createEditAction()
	{
		return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"))
		{
			public void actionPerformed(ActionEvent e)
			{
				actionEdit();
			}
		};
	}
	
	protected GrifAbstractAction createDuplicateAction()
	{
		return new GrifAbstractAction("GLOBAL_DUPLICATE", ResIcon.getIcon("duplicate.gif"))
		{
			public void actionPerformed(ActionEvent e)
			{
				actionDuplicate();
			}
		};
	}
	
	protected GrifAbstractAction createDuplicateFromLogAction()
	{
		return new GrifAbstractAction("DLG_EDIT_TAB_PM_DUPLICATE", ResIcon.getIcon("copy.gif"))
		{
			public void actionPerformed(ActionEvent e)
			{
				actionCopy();
			}
		};
	}
	
	/**
	 * Returns null by default, so the ImportXLS key has no action unless a subclass overrides
	 * this.
	 */
	protected GrifAbstractAction createImportXLSAction()
	{
		return null;
	}
	
	protected GrifAbstractAction createDelAction()
	{
		return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE"))
		{
			public void actionPerformed(ActionEvent e)
			{
				actionDel();
			}
		};
	}
	
	protected CvtJToolBarActions createButtonsBar()
	{
		CvtJToolBarActions toolBar = new CvtJToolBarActions();
		declareActions(toolBar);
		addActions(toolBar);
		return toolBar;
	}
	
	/**
	 * Registers all eight keys; a factory may return null, and updateActions and setEnabled
	 * tolerate that.
	 */
	protected void declareActions(CvtJToolBarActions toolBar)
	{
		toolBar.declareAction(ACTION_MULTIEDIT, this.createMultiEditAction());
		toolBar.declareAction(ACTION_ADD, this.createAddAction());
		toolBar.declareAction(ACTION_EDIT, this.createEditAction());
		toolBar.declareAction(ACTION_DUPLICATE, this.createDuplicateAction());
		toolBar.declareAction(ACTION_DUPLICATE_FROM_LOG, this.createDuplicateFromLogAction());
		toolBar.declareAction(ACTION_IMPORTXLS, this.createImportXLSAction());
		toolBar.declareAction(ACTION_DELETE, this.createDelAction());
		toolBar.declareAction(ACTION_COLS_MANAGER, this._periodTable.createColsAction());
	}
	
	protected void addActions(CvtJToolBarActions toolBar)
	{
		// Entries mix action keys, a glue marker string and 150-pixel struts; buildFromObjs
		// receives them in this order, with the column manager first and the editing actions last.
		java.util.List<Object> actions = new ArrayList();
		
        actions.add(ACTION_COLS_MANAGER);
		actions.add("CvtJToolBar_Glue");
		actions.add(javax.swing.Box.createHorizontalStrut(150));
		this.createButtonsBarMiddleActions(actions);
		actions.add(javax.swing.Box.createHorizontalStrut(150));
		actions.add("CvtJToolBar_Glue");
		actions.add(ACTION_MULTIEDIT);
		actions.add(ACTION_ADD);
		actions.add(ACTION_EDIT);
        actions.add(ACTION_DUPLICATE);
		actions.add(ACTION_DUPLICATE_FROM_LOG);
		actions.add(ACTION_IMPORTXLS);
		actions.add(ACTION_DELETE);
		toolBar.buildFromObjs(actions.toArray());
	}
	
	/**
	 * Hook for subclasses to insert entries between the two struts; it adds nothing by default.
	 */
	protected void createButtonsBarMiddleActions(java.util.List<Object> actions)
	{
		
	}
	
	protected abstract void actionAdd();
    protected abstract void actionEdit();
	protected abstract void actionCopy();
	protected abstract void actionDuplicate();
	protected abstract void actionMultiEdit();
	
	protected final void actionDel()
	{
		// Selected view rows are mapped to model rows because sorting or filtering can reorder the
		// view, for example view rows {0,2} may be model rows {4,1}; all of them go to removeRows
		// in one call.
		int[] rows = this._periodTable.getSelectedRows();
		if ((rows != null) && (rows.length != 0))
		{
			int[] rowsModel = new int[rows.length];
			for (int i = 0; i < rows.length; i++)
				rowsModel[i] = this._periodTable.convertRowIndexToModel(rows[i]);
			this._periodModel.removeRows(rowsModel);
		}
	}
	
	protected OBoxSelectComponents getDlgSelectComponents()
	{
		return null;
	}

	/**
	 * Switches cell editing and every non-null toolbar action together; enabling turns every
	 * action on, whatever the selection count, until the next selection change runs updateActions.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_periodTable.setEditable(enabled);
		_periodTable.setEnabled(enabled);
		for(GrifAbstractAction action : this._toolBar.getActionsMap().values())
		{
			if (action != null)
				action.setEnabled(enabled);
		}
	}
}
