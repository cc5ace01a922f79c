/*
 * Presents the results of a Markov case analysis as two nested tab groups inside the inherited
 * _allTabs: one group holds the per-state probability and sojourn tables, the other holds the
 * system-level tables. createTabPanels builds every panel from table models taken from the case
 * analysis. copyToCtrl rebinds each panel to a newly built model. applyDigitsFormater and trash
 * walk the same eight panels, and hideEmptyTabs removes the system sub-tabs whose option is off.
 * The other overrides dereference the panels created in createTabPanels, so that method has to run
 * before them.
 */
package Markov.Computation;

import Computation.Ihm.CAResultDisplayPanel;
import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Util.DigitsFormater;

public class MCAResultTabsPanel extends CAResultTabsPanel {
	/**
	 * Per-state tables; unlike the system panels, these take their model through setTableModel and
	 * are given a primary column in copyToCtrl.
	 */
	private CAResultDisplayPanel _probas;
	private CAResultDisplayPanel _soujourn;
	private CvtJXTablePanelResult _effPanel;
	private CvtJXTablePanelResult _unEffPanel;
	private CvtJXTablePanelResult _availPanel;
	private CvtJXTablePanelResult _unavailPanel;
	private CvtJXTablePanelResult _LbdEqPanel;
	private CvtJXTablePanelResult _wPanel;

	/**
	 * Groups _probas and _soujourn and is added to _allTabs as a single tab.
	 */
	private CvtJTabbedPanelEX _statesTabs;
	/**
	 * Groups the six system panels in the order Eff, UnEff, Avail, Unavail, W, LbdEq;
	 * hideEmptyTabs hides the whole group in _allTabs when its tab count is zero.
	 */
	private CvtJTabbedPanelEX _systemTabs;

	/**
	 * Constructor
	 *
	 * @param doc
	 *            The current document.
	 * @param ca
	 *            The CA linked to this result display.
	 */
	public MCAResultTabsPanel(Document doc, MCaseAnalysis ca) {
		super(doc, ca);
	}

	@Override
	protected MCaseAnalysis getCA() {
		return (MCaseAnalysis) _ca;
	}

	@Override
	protected String[][] getShowableFiles() {
		// Each pair is a file name and the resource key of its caption.
		return new String[][] { { "Result", "DLG_CASEANALYSIS_ENGINE_RESULTS" },
				{ "StdErr", "DLG_CASEANALYSIS_RESULTBOX_STDERR" } };
	}

	@Override
	protected void createTabPanels() {
		// tab panel for points
		_statesTabs = new CvtJTabbedPanelEX();
		_statesTabs.setKeyTitle("GLOBAL_STATES");

		// the probability results
		_probas = new CAResultDisplayPanel(getCA().getProbaTableModel());
		_probas.setKeyTitle("DLG_CASEANALYSIS_COMPUTE_TYPE_PROBA");
		_statesTabs.addAvailableTab(_probas);

		// the sojourn results
		_soujourn = new CAResultDisplayPanel(getCA().getSojournTableModel());
		_soujourn.setKeyTitle("DLG_CASEANALYSIS_COMPUTE_TYPE_SOJOURN");
		_statesTabs.addAvailableTab(_soujourn);

		_allTabs.addAvailableTab(_statesTabs);

		// tabs containing infos for system
		_systemTabs = new CvtJTabbedPanelEX();
		_systemTabs.setKeyTitle("GLOBAL_SYSTEM");

		_effPanel = new CvtJXTablePanelResult(getCA().getEffTableModel());
		_effPanel.setKeyTitle("DLG_CASEANALYSIS_COMPUTE_TYPE_EFF");
		_systemTabs.addAvailableTab(_effPanel);

		_unEffPanel = new CvtJXTablePanelResult(getCA().getUnEffTableModel());
		_unEffPanel.setKeyTitle("DLG_CASEANALYSIS_COMPUTE_TYPE_UNEFF");
		_systemTabs.addAvailableTab(_unEffPanel);

		_availPanel = new CvtJXTablePanelResult(getCA().getAvailTableModel());
		_availPanel.setKeyTitle("DLG_CASEANALYSIS_COMPUTE_TYPE_AVAIL");
		_systemTabs.addAvailableTab(_availPanel);

		_unavailPanel = new CvtJXTablePanelResult(getCA().getUnavailTableModel());
		_unavailPanel.setKeyTitle("DLG_CASEANALYSIS_COMPUTE_TYPE_UNAVAIL");
		_systemTabs.addAvailableTab(_unavailPanel);

		_wPanel = new CvtJXTablePanelResult(getCA().getWTableModel());
		_wPanel.setKeyTitle("DLG_CASEANALYSIS_COMPUTE_TYPE_W");
		_systemTabs.addAvailableTab(_wPanel);

		_LbdEqPanel = new CvtJXTablePanelResult(getCA().getLbdEqTableModel());
		_LbdEqPanel.setKeyTitle("DLG_CASEANALYSIS_COMPUTE_TYPE_LBDEQ");
		_systemTabs.addAvailableTab(_LbdEqPanel);

		_allTabs.addAvailableTab(_systemTabs);

	}

	@Override
	public void copyToCtrl() {
		// the point results first
		_probas.setTableModel(getCA().getProbaTableModel());
		_probas.setPrimaryColumn(0);
		_soujourn.setTableModel(getCA().getSojournTableModel());
		_soujourn.setPrimaryColumn(0);

		_effPanel.setModel(getCA().getEffTableModel());
		_unEffPanel.setModel(getCA().getUnEffTableModel());
		_availPanel.setModel(getCA().getAvailTableModel());
		_unavailPanel.setModel(getCA().getUnavailTableModel());
		_LbdEqPanel.setModel(getCA().getLbdEqTableModel());
		_wPanel.setModel(getCA().getWTableModel());

		// then other stuff
		super.copyToCtrl();
	}

	@Override
	protected void hideEmptyTabs() {
		super.hideEmptyTabs();
		// hide sub-tab (for system) if empty
		if (!getCA().getParams().isProperty("Mark", "UnAvail")) {
			_systemTabs.hideTab(_unavailPanel);
		}
		if (!getCA().getParams().isProperty("Mark", "UuEff")) {
			_systemTabs.hideTab(_unEffPanel);
		}
		if (!getCA().getParams().isProperty("Mark", "LbdEq")) {
			_systemTabs.hideTab(_LbdEqPanel);
		}
		// if system empty, hide system panel
		if (_systemTabs.getTabCount() == 0) {
			_allTabs.hideTab(_systemTabs);
		}
	}

	@Override
	public void applyDigitsFormater(DigitsFormater df) {
		_probas.setDigitsFormater(df);
		_soujourn.setDigitsFormater(df);
		_effPanel.setDigitsFormater(df);
		_unEffPanel.setDigitsFormater(df);
		_availPanel.setDigitsFormater(df);
		_unavailPanel.setDigitsFormater(df);
		_wPanel.setDigitsFormater(df);
		_LbdEqPanel.setDigitsFormater(df);
	}

	@Override
	public void trash() {
		// Every panel drops its model before the inherited cleanup runs.
		_probas.setTableModel(null);
		_soujourn.setTableModel(null);
		_effPanel.setModel(null);
		_unEffPanel.setModel(null);
		_availPanel.setModel(null);
		_unavailPanel.setModel(null);
		_wPanel.setModel(null);
		_LbdEqPanel.setModel(null);
		super.trash();
	}

	@Override
	protected String getHTMLInfo() {
		// Delegates to the case analysis, which renders the Epsilon, EpsilonXPR and Dtratio
		// options as HTML.
		return getCA().getHTMLInfo();
	}

}
