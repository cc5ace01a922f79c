/*
 * Edits a table of maintenance periods on top of the generic detailed-periods editor. Model
 * columns are 0 name, 1 description, 2 t0, 3 length, 4 maintenance type, 5 cost, 6 efficiency
 * model and 7 ageing value. A calendar/operational time choice is kept in the period set's
 * "optime" property, and the cost and ageing columns are shown or locked depending on the document
 * and on ageing. The new-period, multi-edit and component-selection dialogs are cached in static
 * fields shared by all instances. Spreadsheet import runs a plugin action with a JSON definition,
 * and a listener turns the returned columns into periods added to the model.
 */
package Petro.Box.PM;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResFile;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Petri.ComponentCheck;

import Petro.Doc.EfficiencyModel;
import Petro.Doc.PetroDoc;
import Petro.OAppl;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodComparator;
import Petro.Planning.Impl.PM.Box.OBoxNewPeriodMaintenance;
import Petro.Planning.Impl.PM.Box.OBoxSelectComponents;
import Petro.Planning.Impl.PM.Box.OPanelEditPeriodMaintenance;
import Petro.Planning.Impl.PM.OPeriodMaintenance;
import Petro.Planning.Impl.PM.OPeriodMaintenanceComparator;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Bean.CvtBool;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.ToolBarButtonUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Detailed editing panel for maintenance periods
 */
public class OPanelEditPeriodsMaintenanceDetailed extends OPanelEditPeriodsDetailedAbstract
{
	/* Radio buttons for time */
	protected JRadioButton _calendarTimeBut, _operationalTimeBut;

 @Override
    protected OModelTablePM createModel()
    {
	return new OModelTablePM();
    }

    /**
     * get the option key used to store the unmodifiable columns
     */
    @Override
	protected String getOptionKeyColFilter()
    {
	return "PM.RM.Cols";
    }

    /**
     * get the Comparator used to sort the periods
     */
    @Override
	protected CvtPeriodComparator<?> getPeriodsComparator()
    {
	// The comparator is built from the manager's evaluate helper, so _mng must be set before
	// sorting is requested.
	EvaluateHelper helper = _mng.getEvaluateHelper();
	return new OPeriodMaintenanceComparator(helper);
    }

    /**
     * Init from the manager
     */
    @Override
	public void copyToCtrl()
    {
	super.copyToCtrl();
	// True means operational time; the two buttons are set as complements so exactly one of them
	// shows as selected.
	boolean operTime = _periodSet.isBoolProperty("optime");
	_calendarTimeBut.setSelected(! operTime);
	_operationalTimeBut.setSelected(operTime);
    }

    /**
     * Copy to the manager
     *
     * @throws Util.Exception.DialogException
     */
    @Override
	public void copyFromCtrl() throws DialogException
    {
	super.copyFromCtrl();
	// Only the operational button is read, because the button group keeps the pair exclusive; the
	// value goes back under the same "optime" key that copyToCtrl reads.
	_periodSet.setProperty("optime", new CvtBool(_operationalTimeBut.isSelected()));
    }

    /**
     * Refresh the visible columns
     */
    @Override
	protected void refreshVisibleColumns(boolean withAgeing)
    {
     boolean withCost = ((PetroDoc) _mng.getDoc()).withCosts();
	CvtJXTableColumnFilter colFilter = _periodTable.getColumnFilter();
	// The locked set is cleared first so columns locked by an earlier call are released when costs
	// or ageing become available again.
	colFilter.getUnmodifiableColumns().clear();
        
            // Cost columns
	if (!withCost)
        {      
            // Column 5 is the cost column; without costs it is locked and deselected so it stays
            // hidden, with costs it is forced into the visible set.
            colFilter.getUnmodifiableColumns().add(5);
            colFilter.getSelectedColumns().remove(5);
        }
        else
        {
            colFilter.getSelectedColumns().add(5);
        }
        

        // Ageing columns
        if (!withAgeing)
        {
            // Columns 6 and 7 (efficiency model and ageing value) are locked and hidden together,
            // or shown together.
            colFilter.getUnmodifiableColumns().add(6);
            colFilter.getUnmodifiableColumns().add(7);
            colFilter.getSelectedColumns().remove(6);
            colFilter.getSelectedColumns().remove(7);
        }
        else
        {
            colFilter.getSelectedColumns().add(6);
            colFilter.getSelectedColumns().add(7);
        }
	// The filter is passed back after being changed in place so the table applies the new column
	// sets.
	_periodTable.setColumnFilter(colFilter);
    }

    /**
     * Shared by every instance of this panel; the refresh code is the application code recorded
     * when the dialog was built, -1 before the first build.
     */
    private static OBoxNewPeriodMaintenance _dlgNewPeriod = null;
    private static int _codeRefreshNewPeriod = - 1;

    @Override
	protected final OBoxNewPeriodMaintenance getDlgNewPeriod()
    {
	Appl appl = Appl.getAppl();
	// The dialog is rebuilt only when the application reports that the cached one needs a refresh;
	// storing the current code afterwards lets later calls reuse it.
	if (appl.needRefresh(_dlgNewPeriod, _codeRefreshNewPeriod))
	{
	    _dlgNewPeriod = new OBoxNewPeriodMaintenance(appl.getCurrentModal());
	    _dlgNewPeriod.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
	    // Display the periodic dialog
	    _dlgNewPeriod.setDisplayExploitation(false);
	    _dlgNewPeriod.setDisplayPeriodic(true);
	    _dlgNewPeriod.setForcePeriodic(false);
	    _dlgNewPeriod.setDisplayOpTime(false);
	    _codeRefreshNewPeriod = appl.getCodeRefresh();
	}
        // Set on every call, outside the rebuild block, because the dialog is shared while _ageing
        // belongs to this panel.
        _dlgNewPeriod.setDisplayAgeing(_ageing);
	return _dlgNewPeriod;
    }

    private static DefaultBoxDialogEx _dlgEditMultiPeriod = null;
    private static int _codeRefreshEditMultiPeriod = - 1;

    @Override
	protected DefaultBoxDialogEx getDlgEditMultiPeriod()
    {
	// the multi edit dialog
	Appl appl = Appl.getAppl();
	if (appl.needRefresh(_dlgEditMultiPeriod, _codeRefreshEditMultiPeriod))
	{
	    OPanelEditPeriodMaintenance panel = new OPanelEditPeriodMaintenance();
	    panel.doCreate();
            panel.setT0toTranslateLbl();
	    _dlgEditMultiPeriod = new DefaultBoxDialogEx(appl.getCurrentModal(), panel);
	    _dlgEditMultiPeriod.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
	    // The panel was already built by doCreate above, so the dialog is told not to construct it
	    // again.
	    _dlgEditMultiPeriod.setPanelAlreadyConstructed(true);
	    _codeRefreshEditMultiPeriod = appl.getCodeRefresh();
	}
	return _dlgEditMultiPeriod;
    }

    private static OBoxSelectComponents _dlgDuplicatePeriods = null;
    private static int _codeRefreshDuplicatePeriods = - 1;

    @Override
	protected OBoxSelectComponents getDlgSelectComponents()
    {
	Appl appl = Appl.getAppl();
	if (appl.needRefresh(_dlgDuplicatePeriods, _codeRefreshDuplicatePeriods))
	{
	    _dlgDuplicatePeriods = new OBoxSelectComponents(appl.getCurrentModal(), 20);
	    _codeRefreshDuplicatePeriods = appl.getCodeRefresh();
	}
	return _dlgDuplicatePeriods;
    }

    /**
     * Create middle configuration area buttons
     *
     * @param actions
     */
    @Override
	protected void createButtonsBarMiddleActions(List<Object> actions)
    {
	// Both buttons go into one ButtonGroup and one panel, and that panel is added to the actions
	// list as a single entry.
	_calendarTimeBut = new JRadioButton(ResPetro.getString("DLG_EDIT_TAB_PM_CALENDAR_TIME"));
	_calendarTimeBut.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_PM_CALENDAR_TIME_TOOLTIP"));
	_calendarTimeBut.setPreferredSize(new Dimension(150, ToolBarButtonUtils.getDefaultButtonHeight()));
	_operationalTimeBut = new JRadioButton(ResPetro.getString("DLG_EDIT_TAB_PM_OPERATIONAL_TIME"));
	_operationalTimeBut.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_PM_OPERATIONAL_TIME_TOOLTIP"));
	_operationalTimeBut.setPreferredSize(new Dimension(150, ToolBarButtonUtils.getDefaultButtonHeight()));
	ButtonGroup grp = new ButtonGroup();
	grp.add(_calendarTimeBut);
	grp.add(_operationalTimeBut);

	JPanel panel = new CvtJPanel();
	panel.add(_calendarTimeBut, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));
	panel.add(_operationalTimeBut, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0));
	actions.add(panel);
    }

    @Override
	protected void actionMultiEdit()
    {
	// Selected rows are view indices; they are converted because sorting or filtering can place
	// rows in a different order from the model.
	int[] rows = _periodTable.getSelectedRows();
	if ((rows == null) || (rows.length == 0)) return;
	int[] rowsModel = new int[rows.length];

	// Convert the selected rows to model indices
	for (int i = 0; i < rows.length; i++)
	{
	    rowsModel[i] = _periodTable.convertRowIndexToModel(rows[i]);
	}
	// and the dialog box
	DefaultBoxDialogEx dlg = getDlgEditMultiPeriod();
	OPanelEditPeriodMaintenance panel = (OPanelEditPeriodMaintenance) dlg.getPanel();
	// Initialize the displays with the first selected row
	panel.setNamePeriod((String) _periodModel.getValueAt(rowsModel[0], 0));
	panel.setT0("0");
	panel.setLength((String) _periodModel.getValueAt(rowsModel[0], 3));
	panel.setDesc((String) _periodModel.getValueAt(rowsModel[0], 1));
	panel.setMaintenanceType((OPeriodMaintenance.MaintenanceType) _periodModel.getValueAt(rowsModel[0], 4));
	panel.setCost((String) _periodModel.getValueAt(rowsModel[0], 5));
	panel.getAgeingPanel().setMode ((EfficiencyModel) _periodModel.getValueAt(rowsModel[0],6));
	panel.getAgeingPanel().setAgeingRepEff((String) _periodModel.getValueAt(rowsModel[0],7));
        panel.setDisplayAgeing(_ageing);
	panel.init(_mng, _otherCmds);
	// A cancelled dialog leaves all rows unchanged.
	if (!dlg.DoModal()) return;
	// update with the new value
	for (int i = 0; i < rowsModel.length; i++)
	{
	    // Every selected row receives the same name, description, length, type, cost and ageing
	    // values; only t0 stays specific to each row.
	    _periodModel.setValueAt(panel.getNamePeriod(), rowsModel[i], 0);
	    _periodModel.setValueAt(panel.getDesc(), rowsModel[i], 1);
	    // t0, keep current t0 when the translate is equal to 0
	    Double deltaT = OComponentUtils.getCstValueIfPossible(_mng, panel.getT0());
	    if ((deltaT == null) || Double.isNaN(deltaT) || (deltaT != 0))
	    {
		String t0 = (String) _periodModel.getValueAt(rowsModel[i], 2);
		_periodModel.setValueAt(panel.getT0() + "+" + t0, rowsModel[i], 2);
	    }
	    _periodModel.setValueAt(panel.getLength(), rowsModel[i], 3);
	    _periodModel.setValueAt(panel.getMaintenanceType(), rowsModel[i], 4);
	    _periodModel.setValueAt(panel.getCost(), rowsModel[i], 5);
	    _periodModel.setValueAt(panel.getAgeingPanel().getMode(), rowsModel[i], 6);
	    _periodModel.setValueAt(panel.getAgeingPanel().getAgeingRepEff(), rowsModel[i], 7);
	}
	// One notification is sent after all rows are written.
	_periodModel.fireTableDataChanged();
    }

     /**
     * Create a period
     */
    @Override
	public CvtPeriod createPeriod()
    {
	// The spreadsheet import casts the result of this method to OPeriodMaintenance.
	return new OPeriodMaintenance();
    }

    /**
     * get the period at row
     *
     * @param row
     * @return the copied period
     */
    @Override
	public CvtPeriod getPeriod(int row, boolean verify) throws DialogException
    {
	// Get the period
	CvtPeriod p = super.getPeriod(row, verify);
	// Analyze the other fields
	// Type of the maintenance
	OPeriodMaintenance.MaintenanceType type = (OPeriodMaintenance.MaintenanceType) _periodModel.getValueAt(row, 4);
	// Cost
	String cost = (String) _periodModel.getValueAt(row, 5);
	// Ageing
	EfficiencyModel effModel = (EfficiencyModel) _periodModel.getValueAt(row, 6);
	// All extra columns are read before verification so the period can be updated even when verify
	// is false.
	String agan = (String) _periodModel.getValueAt(row, 7);

	// Check compatibility
	if (verify)
	{
	    // Cost
	    ComponentCheck.checkVariable(_mng, _otherCmds, _periodTable, row, 5);
	    // Ageing
	    if (_ageing)
	    {
		// The cost column is checked on every verification; the ageing column is checked only when
		// ageing is enabled.
		ComponentCheck.checkVariable(_mng, _otherCmds, _periodTable, row, 7);
	    }
	}

	// Update the period
	p.setProperty("Type", type);
	// Cost is stored as an expression. The ageing properties are set only with ageing enabled, so
	// other periods carry neither AganPM nor efficiencymodel.
	p.setProperty("Cost", new FormatLogicals(cost));
	if (_ageing)
	{
		p.setProperty("AganPM", new FormatLogicals(agan));
		p.setProperty("efficiencymodel", effModel);
	}
	return p;
    }

	@Override
	protected CvtJToolBarActions createButtonsBar() {
		CvtJToolBarActions actions = super.createButtonsBar();
		// When the base bar has an ImportXLS button, it is renamed to "pm.grif-importer-xls".
		if(actions.getButton("ImportXLS")!=null) {
			actions.getButton("ImportXLS").setName("pm.grif-importer-xls");
		}
		return actions;
	}

	@Override
	protected GrifAbstractAction createImportXLSAction() {
		// Without the importer plugin no import action is created.
		GRIFPlugin plugin = PluginManager.getInstance().getPlugin("grif-importer-xls");
		if(plugin == null)
			return null;
		return new GrifAbstractAction("IMPORT_PM_FROM_XLSX", ResIcon.getIcon("EXPORT_XLS")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				actionImportXLS();
			}
		};
	}

	protected void actionImportXLS() {
		// The plugin is looked up again when the action runs and is cast to ActionPlugin to get
		// its define action.
		ActionPlugin plugin = (ActionPlugin) PluginManager.getInstance().getPlugin("grif-importer-xls");
		if(plugin==null)
			return;
		GrifPluginAction actionDefine = plugin.getAction("action-define-from-json");
		String definitionFile = this.getMaintenanceDefinition();
		// A missing definition resource stops the import with an error dialog before the plugin is
		// called.
		if(definitionFile == null) {
			CvtOptionPane.showErrorDialog(this, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
			return;
		}
		actionDefine.putValue("json", definitionFile);
		// Removing before adding keeps the listener registered at most once on the shared plugin
		// action, even when an earlier import never delivered a result.
		actionDefine.removePropertyChangeListener(_xlsPluginResultListener);
		actionDefine.addPropertyChangeListener(_xlsPluginResultListener);
		// The plugin action is run directly with a synthetic event whose id is 0 and whose command
		// is null.
		actionDefine.actionPerformed(new ActionEvent(this, 0, null));
	}

	private PropertyChangeListener _xlsPluginResultListener = e-> {
		if("result".equals(e.getPropertyName())) {
			// The listener is registered again by each import, so it leaves the shared plugin action
			// as soon as its result arrives.
			((GrifPluginAction) e.getSource()).removePropertyChangeListener(this._xlsPluginResultListener);
			// The result maps column keys ("t0", "length", "Type", "Name", "Desc", "Cost") to
			// lists of values, one entry per imported row.
			Map<String, List<?>> newValue = (Map<String, List<?>>) e.getNewValue();
			// no result: the import was cancelled
			if(newValue == null)
				return;
			Collection<CvtPeriod> periodsToAdd = new ArrayList<>();
			List<Double> times = (List<Double>) newValue.get("t0");
			List<Double> length = (List<Double>) newValue.get("length");
			List<OPeriodMaintenance.MaintenanceType> types = (List<OPeriodMaintenance.MaintenanceType>) newValue.get("Type");
			// The three required lists must be non-empty and of equal size; otherwise nothing is
			// imported and an error is shown.
			if(times.isEmpty() || times.size() != length.size() || times.size() != types.size()) {
				CvtOptionPane.showErrorDialog(_periodTable,
						ResPetro.getString("INVALID_XLS_IMPORT_FOR_PM"));
				return;
			}
			List<String> names = (List<String>) newValue.get("Name");
			List<String> descs = (List<String>) newValue.get("Desc");
			List<Double> costs = (List<Double>) newValue.get("Cost");
			// An optional list is used only when it is present and matches the row count; with 3
			// times and 2 names, no names are applied at all.
			boolean withNames = names != null && names.size() == times.size();
			boolean withDesc = descs != null && descs.size() == times.size();
			boolean withCost  = costs != null && costs.size() == times.size();
			for(int i=0; i<times.size(); i++) {
				// A row with a missing t0, length or type is skipped, while the other rows are
				// still imported.
				if(times.get(i) == null || length.get(i) == null || types.get(i) == null)
					continue;
				OPeriodMaintenance pm = (OPeriodMaintenance) createPeriod();
				pm.setT0(times.get(i));
				pm.setLength(length.get(i));
				pm.setType(types.get(i));
				if(withNames && names.get(i) != null)
					pm.setName(names.get(i));
				if(withDesc && descs.get(i) != null)
					pm.setDesc(descs.get(i));
				if(withCost && costs.get(i) != null)
					pm.setProperty("Cost",new FormatLogicals(String.valueOf(costs.get(i))));
				periodsToAdd.add(pm);
			}
			// All collected periods are added to the table model in one call.
			addPeriodsToModel(periodsToAdd);
		}
	};

	private String getMaintenanceDefinition() {
		// The JSON definition is read as UTF-8 from a resource located relative to OAppl; a null
		// result is handled by actionImportXLS.
		return ResFile.getResourceContent(OAppl.class, "grif-xls-pm-detailed.json", StandardCharsets.UTF_8);
	}
}
