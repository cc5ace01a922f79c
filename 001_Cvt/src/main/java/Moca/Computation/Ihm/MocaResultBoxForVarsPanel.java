/*
 * Shows a variable-based case analysis as seven result tables under one tabbed pane, and exports
 * those tables to a spreadsheet. doCreate builds the pane and its child panels. copyToCtrl then
 * fills each panel with a table model that the analysis builds for the current filter, and hides
 * tabs that have no data. applyDigitsFormater, trash and export work on the same seven panels.
 * Every panel field is null until doCreate has run, so doCreate must come before getPanel,
 * copyToCtrl, applyDigitsFormater, trash and export.
 */
package Moca.Computation.Ihm;

import Computation.Ihm.CAResultDisplayPanel;
import Computation.Ihm.CAResultWithGraphDisplayPanel;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.DataTypes;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Swing.CvtJTabbedPanelEX;
import Cvt.Util.Swing.table.CvtJXTable;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Res.ResMoca;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Export.Excel.XlsWriter;

public class MocaResultBoxForVarsPanel extends BoxDialogEXPanel implements
		XLSExportable {

	/**
	 * Analysis that supplies every table model shown here; it is fixed at construction and read
	 * through getCA.
	 */
	private final MocaCaseAnalysisForVars _ca;
	/**
	 * Filter passed to each model getter in copyToCtrl; it stays null until setFilter is called,
	 * and a new filter only shows after the next copyToCtrl.
	 */
	private MocaCaseAnalysisForVars.Filter _filter;

	private CAResultDisplayPanel _allStatsPanel;
	private CAResultDisplayPanel _allStatsHSTPanel;
	private CAResultDisplayPanel _allStatsHSTFixPanel;
	private CAResultDisplayPanel _allStatsHSTEquiPanel;
	private CAResultDisplayPanel _allStatsHSTDefinedPanel;
	private CAResultDisplayPanel _allStatsChroPanel;
	private CAResultWithGraphDisplayPanel _allStatsConvergPanel;
	/**
	 * Container for all seven panels; getPanel returns it so the enclosing tab panel can embed it.
	 */
	private CvtJTabbedPanelEX _varsTabbedPane;

	public MocaResultBoxForVarsPanel(MocaCaseAnalysisForVars ca) {
		_ca = ca;
	}

	public CvtJTabbedPanelEX getPanel() {
		return _varsTabbedPane;
	}

	@Override
	public void doCreate() {
		// The pane and each panel get a resource key rather than display text; export later turns
		// those keys back into titles.
		_varsTabbedPane = new CvtJTabbedPanelEX();
		_varsTabbedPane.setKeyTitle("DLG_ES_TITLE");
		_varsTabbedPane.setIcon(new ToolDataIcon(DataTypes.VARS, null)
				.configure(ToolIcon.IconConfiguration.TREENODE));

		// The six plain table panels and the one with a chart are built the same way: no model
		// yet, a key title, then registration as an available tab.
		_allStatsPanel = new CAResultDisplayPanel(null);
		_allStatsPanel.setKeyTitle("DLG_ES_ES_TITLE");
		_varsTabbedPane.addAvailableTab(_allStatsPanel);

		_allStatsHSTPanel = new CAResultDisplayPanel(null);
		_allStatsHSTPanel.setKeyTitle("DLG_ES_HST_TITLE");
		_varsTabbedPane.addAvailableTab(_allStatsHSTPanel);

		_allStatsHSTFixPanel = new CAResultDisplayPanel(null);
		_allStatsHSTFixPanel.setKeyTitle("DLG_ES_HSTFIX_TITLE");
		_varsTabbedPane.addAvailableTab(_allStatsHSTFixPanel);

		_allStatsHSTEquiPanel = new CAResultDisplayPanel(null);
		_allStatsHSTEquiPanel.setKeyTitle("DLG_ES_HSTEQUI_TITLE");
		_varsTabbedPane.addAvailableTab(_allStatsHSTEquiPanel);

		_allStatsHSTDefinedPanel = new CAResultDisplayPanel(null);
		_allStatsHSTDefinedPanel.setKeyTitle("DLG_ES_HSTDEFINED_TITLE");
		_varsTabbedPane.addAvailableTab(_allStatsHSTDefinedPanel);

		_allStatsChroPanel = new CAResultDisplayPanel(null);
		_allStatsChroPanel.setKeyTitle("DLG_ES_CHRO_TITLE");
		_varsTabbedPane.addAvailableTab(_allStatsChroPanel);

		_allStatsConvergPanel = new CAResultWithGraphDisplayPanel(null);
		_allStatsConvergPanel.setKeyTitle("DLG_ES_CONVERG_TITLE");
		_varsTabbedPane.addAvailableTab(_allStatsConvergPanel);
	}

	private MocaCaseAnalysisForVars getCA() {
		return _ca;
	}

	public void setFilter(MocaCaseAnalysisForVars.Filter filter) {
		this._filter = filter;
	}

	/**
	 * Pulls fresh models from the analysis for every panel. Each block detaches listeners, swaps
	 * the model and sets the secondary column, then reattaches listeners before setting the
	 * primary column. Only that last call happens with listeners attached.
	 */
	@Override
	public void copyToCtrl() {
		// FULL ES
		_allStatsPanel.removeListeners();
		_allStatsPanel.setTableModel(getCA().getFullESTableModel(_filter));
		_allStatsPanel.setSecondaryColumn(1);
		_allStatsPanel.addListeners();
		_allStatsPanel.setPrimaryColumn(0);

		// FULL ES HST
		_allStatsHSTPanel.removeListeners();
		_allStatsHSTPanel.setTableModel(getCA().getFullESHSTTableModel(_filter));
		_allStatsHSTPanel.setSecondaryColumn(1);
		_allStatsHSTPanel.addListeners();
		_allStatsHSTPanel.setPrimaryColumn(0);

		// FULL FIXED STEP
		_allStatsHSTFixPanel.removeListeners();
		_allStatsHSTFixPanel.setTableModel(getCA().getFullHSTFixedStepTableModel(_filter));
		_allStatsHSTFixPanel.setSecondaryColumn(1);
		_allStatsHSTFixPanel.addListeners();
		_allStatsHSTFixPanel.setPrimaryColumn(0);

		// FULL EQUI HISTO STEP
		_allStatsHSTEquiPanel.removeListeners();
		_allStatsHSTEquiPanel.setTableModel(getCA().getFullHSTEquiTableModel(_filter));
		_allStatsHSTEquiPanel.setSecondaryColumn(1);
		_allStatsHSTEquiPanel.addListeners();
		_allStatsHSTEquiPanel.setPrimaryColumn(0);

		// FULL DEFINED HISTO STEP
		_allStatsHSTDefinedPanel.removeListeners();
		_allStatsHSTDefinedPanel.setTableModel(getCA().getFullHSTDefinedTableModel(_filter));
		_allStatsHSTDefinedPanel.setSecondaryColumn(1);
		_allStatsHSTDefinedPanel.addListeners();
		_allStatsHSTDefinedPanel.setPrimaryColumn(0);

		// FULL CHRO
		_allStatsChroPanel.removeListeners();
		_allStatsChroPanel.setTableModel(getCA().getFullESChroTableModel(_filter));
		// The chronogram table is the only one given -1 as its secondary column; every other block
		// uses column 1.
		_allStatsChroPanel.setSecondaryColumn(-1);
		_allStatsChroPanel.addListeners();
		_allStatsChroPanel.setPrimaryColumn(0);

		// FULL CONVERGENCE
		_allStatsConvergPanel.removeListeners();
		_allStatsConvergPanel.setTableModel(getCA().getConvergenceTableModel(_filter));
		_allStatsConvergPanel.setSecondaryColumn(1);
		_allStatsConvergPanel.addListeners();
		_allStatsConvergPanel.setPrimaryColumn(0);
		// The chart is refreshed only after the convergence model and its columns are in place, so
		// it reflects the new data. After this, tabs whose tables came back empty are hidden.
		_allStatsConvergPanel.updateJFreeChart();

		// ON SUPPRIME LES ONGLET NON DISPONIBLES
		_varsTabbedPane.hideEmptyTabs();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
	}

	/**
	 * Hands the same formatter to all seven panels, so numbers look the same on every tab.
	 */
	public void applyDigitsFormater(DigitsFormater df) {
		_allStatsPanel.setDigitsFormater(df);
		_allStatsHSTPanel.setDigitsFormater(df);
		_allStatsHSTFixPanel.setDigitsFormater(df);
		_allStatsHSTEquiPanel.setDigitsFormater(df);
		_allStatsHSTDefinedPanel.setDigitsFormater(df);
		_allStatsChroPanel.setDigitsFormater(df);
		_allStatsConvergPanel.setDigitsFormater(df);
	}

	/**
	 * Sets each panel's model to null. A later copyToCtrl installs new models.
	 */
	public void trash() {
		_allStatsPanel.setTableModel(null);
		_allStatsHSTPanel.setTableModel(null);
		_allStatsHSTFixPanel.setTableModel(null);
		_allStatsHSTEquiPanel.setTableModel(null);
		_allStatsHSTDefinedPanel.setTableModel(null);
		_allStatsChroPanel.setTableModel(null);
		_allStatsConvergPanel.setTableModel(null);
	}

	/**
	 * Builds a sheet title as the variable title followed by the resolved key in brackets, for
	 * example "Vars" and a key resolving to "Mean" give "Vars (Mean)".
	 */
	private String getXLSTitle(String varTitle, String keyTitle) {
		StringBuffer sb = new StringBuffer();
		sb.append(varTitle);
		sb.append(" (");
		sb.append(ResMoca.getString(keyTitle));
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Writes one table per panel, in tab order, whether or not the tab was hidden. Each sheet
	 * title combines the pane title with the panel's key title, resolved through ResMoca.
	 */
	@Override
	public void export(XlsWriter writer) throws Exception {
		String varTitle = ResMoca.getString("DLG_ES_TITLE");
		writer.writeTable(getXLSTitle(varTitle, _allStatsPanel.getKeyTitle()), _allStatsPanel.getTableModel(), false);
		writer.writeTable(getXLSTitle(varTitle, _allStatsHSTPanel.getKeyTitle()), _allStatsHSTPanel.getTableModel(), false);
		writer.writeTable(getXLSTitle(varTitle, _allStatsHSTFixPanel.getKeyTitle()), _allStatsHSTFixPanel.getTableModel(), false);
		writer.writeTable(getXLSTitle(varTitle, _allStatsHSTEquiPanel.getKeyTitle()), _allStatsHSTEquiPanel.getTableModel(), false);
		writer.writeTable(getXLSTitle(varTitle, _allStatsHSTDefinedPanel.getKeyTitle()), _allStatsHSTDefinedPanel.getTableModel(), false);
		writer.writeTable(getXLSTitle(varTitle, _allStatsChroPanel.getKeyTitle()), _allStatsChroPanel.getTableModel(), false);
		writer.writeTable(getXLSTitle(varTitle, _allStatsConvergPanel.getKeyTitle()), _allStatsConvergPanel.getTableModel(), false);
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) {

	}

}
