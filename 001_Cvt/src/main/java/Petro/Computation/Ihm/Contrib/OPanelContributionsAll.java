package Petro.Computation.Ihm.Contrib;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.DataTypes;
import Cvt.Util.Swing.table.CvtJXTable;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetContributionToLoss;
import Petro.Computation.Ihm.OPanelResult;
import Petro.Doc.OLogContrib;
import Petro.OApplOptionsCreator;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * This panel displays all the contributions at all time used in computation in different tabs.
 */
public class OPanelContributionsAll extends OPanelResult implements XLSExportable {
	/** doc */
	private Document _doc;

	/** ca : case to analyze */
	private MocaCaseAnalysisForVars _ca;

	/** df : format of numbers */
	private DigitsFormater _df;

	/** dfPercent : format for percents */
	private DigitsFormater _dfPercent;

	/** evolution control */
	private JRadioButton _evolutionCtrl;

	/** TS7 */
	private JRadioButton _ts5Ctrl, _ts7Ctrl;
	/**
	 * Enabled only when stats 7 is selected; holds the start and end time choosers.
	 */
	private CvtJPanel _withTS7Panel;

	private JComboBox<Double> _startTimeCtrl;
	private JComboBox<Double> _endTimeCtrl;

	private JComboBoxForEnum _evolutionCB;

	/** Sorted set of the different moments for which contributions to loss are requested.
	 * Always contains 0.
	 */
	private SortedSet<Double> _computationTimes;

	/** tabbedPanes */
	private JTabbedPane _tabbedPanes;

	/** Constructor
	 *
	 * @param doc currentDocument
	 * @param ca the case analysis that provides the data
	 * @param df format of number
	 * @param dfPercent format of percents
	 */
	public OPanelContributionsAll(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, DigitsFormater dfPercent) {
		super();

		_doc = doc;
		_ca = ca;
		_df = df;
		_dfPercent = dfPercent;
		// Times must be known before createStatPanel, whose combo boxes are filled from this set.
		_computationTimes = getComputationTimes(ca);
		_tabbedPanes = new JTabbedPane();

		// Add contributions
		Collection<String> contribIdx = _ca.getEngineIds(Integer.valueOf(-93));
		for (String key : contribIdx) {
			OLogContrib logContrib = (OLogContrib) _ca.getLogical(Integer.valueOf(-93), key);
			OPanelContributions pane = new OPanelContributions(_doc, _ca, _df, _dfPercent, logContrib);
			_tabbedPanes.add(OPanelContributions.getXLSTitle(logContrib), pane);
		}

		// Add the GUI to select the times
		JPanel statPanel = createStatPanel();

		// Update the tabs with the selected times
		updateTabs();

		// Add the statPanel
		add(statPanel,   new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(10, 10, 5, 5).setAnchor(GridBagConstraints.CENTER));
		add(_tabbedPanes, new GBC(0, 2).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(10));
	}

	/**
	 * Updates all the tabs to take time of interest into account
	 */
	private void updateTabs() {
		for (int i = 0; i < _tabbedPanes.getTabCount(); i++) {
			// Every tab is assumed to be an OPanelContributions, as the constructor adds only
			// those.
			OPanelContributions pane = (OPanelContributions) _tabbedPanes.getComponentAt(i);
			// Start and end times are always passed, even when stats 7 is not selected; each pane
			// decides whether to use them.
			pane.updateModel(_evolutionCtrl.isSelected(), _ts7Ctrl.isSelected(), (Double)_startTimeCtrl.getSelectedItem(), (Double)_endTimeCtrl.getSelectedItem());
		}
	}

	/**
	 * Set evolution mode.
	 */
	public void setEvolutionMode(boolean select) {
		_evolutionCtrl.setSelected(select);
		updateTimes();
	}

	/**
	 * Create the panel managing the search of the computation times of interest.
	 *
	 * @return the panel with the GUI components
	 */
	private JPanel createStatPanel() {
		_evolutionCtrl = new JRadioButton(ResPetro.getString("DLG_CONTRIB_TO_LOSS_EVOLUTION"));
		_evolutionCtrl.setToolTipText(ResPetro.getString("DLG_CONTRIB_TO_LOSS_EVOLUTION_TOOLTIP"));
		_evolutionCtrl.addActionListener(a -> updateTimes());

		_ts5Ctrl = new JRadioButton(ResPetro.getString("DLG_CONTRIB_TO_LOSS_TS5"));
		_ts5Ctrl.setToolTipText(ResPetro.getString("DLG_CONTRIB_TO_LOSS_TS5_TOOLTIP"));
		_ts5Ctrl.addActionListener(a -> updateTimes());

		_ts7Ctrl = new JRadioButton(ResPetro.getString("DLG_CONTRIB_TO_LOSS_TS7"));
		_ts7Ctrl.setToolTipText(ResPetro.getString("DLG_CONTRIB_TO_LOSS_TS7_TOOLTIP"));
		_ts7Ctrl.addActionListener(a -> updateTimes());
		ButtonGroup radioGrp = new ButtonGroup();
		radioGrp.add(_evolutionCtrl);
		radioGrp.add(_ts5Ctrl);
		radioGrp.add(_ts7Ctrl);

		// The set always contains 0, so both combo boxes start with at least one entry.
		_startTimeCtrl = new JComboBox<>(getComputationTimes(0));
		_startTimeCtrl.addActionListener(e -> {
			Double start = (Double)_startTimeCtrl.getSelectedItem();
			Double end = (Double)_endTimeCtrl.getSelectedItem();
			// The end choices are limited to times at or after the chosen start; with times 0, 10,
			// 20 and start 10, end offers 10 and 20.
			_endTimeCtrl.setModel(new DefaultComboBoxModel<>(getComputationTimes(start)));
			// Keeps the previous end when still valid, otherwise moves it to the start, so end is
			// never before start.
			_endTimeCtrl.setSelectedItem(Math.max(start, end));
			updateTimes();
		});
		_endTimeCtrl = new JComboBox<>(getComputationTimes(0));
		_endTimeCtrl.addActionListener(e -> updateTimes());

		_withTS7Panel = new CvtJPanel();
		_withTS7Panel.add(new JLabel(ResPetro.getString("DLG_CONTRIB_TO_LOSS_TS7_START")), new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(0, 2, 0, 2).setAnchor(GridBagConstraints.WEST));
		_withTS7Panel.add(_startTimeCtrl, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(0, 2, 0, 2).setAnchor(GridBagConstraints.WEST));
		_withTS7Panel.add(new JLabel(ResPetro.getString("DLG_CONTRIB_TO_LOSS_TS7_END")),   new GBC(2, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(0, 5, 0, 2).setAnchor(GridBagConstraints.WEST));
		_withTS7Panel.add(_endTimeCtrl,   new GBC(3, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(0, 2, 0, 2).setAnchor(GridBagConstraints.WEST));
		
		_evolutionCB = new JComboBoxForEnum(new OApplOptionsCreator.TimelineVal[] {OApplOptionsCreator.TimelineVal.RELATIF, OApplOptionsCreator.TimelineVal.HARMONIZED, OApplOptionsCreator.TimelineVal.ABSOLUTE});
		_evolutionCB.addUserActionListener(e -> {
			OptionsToolsInterface opts = _ca.getParams();
			OApplOptionsCreator.TimelineVal timeline = ((OApplOptionsCreator.TimelineVal) _evolutionCB.getSelectedItem());
			// The timeline choice is stored in the case options, then the tabs are rebuilt through
			// optionChanged.
			opts.setProperty("Results", "Timeline.Mode", timeline);
			optionChanged(opts);
		});

		// Stats 5 is the default mode; selecting it programmatically fires no action listener, so
		// tabs are refreshed by the explicit updateTabs call.
		_ts5Ctrl.setSelected(true);
		if (_startTimeCtrl.getItemCount() > 0) {
			// Defaults to the widest range: first time as start, last time as end.
			_startTimeCtrl.setSelectedIndex(0);
			_endTimeCtrl.setSelectedIndex(_endTimeCtrl.getItemCount() - 1);
		}

		CvtJPanel pane = new CvtJPanel();
		pane.add(_ts5Ctrl,  new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(0, 0, 0, 5).setAnchor(GridBagConstraints.WEST));
		pane.add(_ts7Ctrl,  new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(0, 5, 0, 2).setAnchor(GridBagConstraints.EAST));
		pane.add(_withTS7Panel, new GBC(2, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(0, 2, 0, 0).setAnchor(GridBagConstraints.WEST));
		pane.add(_evolutionCtrl, new GBC(3, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(0, 0, 0, 5).setAnchor(GridBagConstraints.WEST));
		pane.add(_evolutionCB, new GBC(4, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 0).setAnchor(GridBagConstraints.WEST));
		return pane;
	}

	/**
	 * Create an array of Double
	 *
	 * @param start The first time to select.
	 * @return the array of Double containing all the computation times from start.
	 */
	private Double[] getComputationTimes(double start) {
		// tailSet includes start itself, so the start time remains a valid end.
		SortedSet<Double> tail = _computationTimes.tailSet(start);
		return new ArrayList<Double>(tail).toArray(new Double[0]);
	}

	/**
	 * Creates the array of all the computation times of interest.
	 *
	 * @param ca The case to analyze.
	 * @return a sorted set of all the computation times encountered.
	 */
	private SortedSet<Double> getComputationTimes(MocaCaseAnalysisForVars ca) {
		SortedSet<Double> times = new TreeSet<Double>();
		// 0 is always added, so the set is never empty even when no target has stats 7 results.
		times.add(0.);
		Collection<CATarget> tgts = ca.getAllTargets(DataTypes.VARS);
		for (CATarget tgt : tgts) {
			// Only contribution to loss targets supply times.
			if (!(tgt instanceof CATargetContributionToLoss))
				continue;

			CAResult stat7 = _ca.getCAResult(100, MocaComputeType.STAT_TYPE7, tgt);
			for (int i = 0; i < stat7.size(); i++) {
				// Every point of a stats 7 result is assumed to be a time value point.
				CAPointTimeValue pt = (CAPointTimeValue)stat7.get(i);
				times.add(pt.getTimeInDouble());
			}
		}
		return times;
	}

	/**
	 * Called when one of the stats was selected
	 */
	private void updateTimes() {
		_withTS7Panel.setEnabled(_ts7Ctrl.isSelected());

		int oldSelected = _tabbedPanes.getSelectedIndex();
		updateTabs();
		// The previous tab index is restored; if the tab count shrank it falls back to the last
		// tab.
		if (oldSelected < _tabbedPanes.getTabCount())   { _tabbedPanes.setSelectedIndex(oldSelected); }
		else                                             { _tabbedPanes.setSelectedIndex(_tabbedPanes.getTabCount() - 1); }
		// The timeline mode chooser only applies in evolution mode.
		_evolutionCB.setEnabled(_evolutionCtrl.isSelected());
	}

	/**
	 * Return the child result panes
	 */
	@Override
	protected List<OPanelResult> getChildPanes() {
		List<OPanelResult> lst = super.getChildPanes();
		for (int i = 0; i < _tabbedPanes.getTabCount(); i++) {
			Component comp = _tabbedPanes.getComponentAt(i);
			if (comp instanceof OPanelResult)
				lst.add((OPanelResult) comp);
		}
		return lst;
	}

	/**
	 * Set the selected result panel
	 */
	@Override
	protected void setSelectedComponent(OPanelResult panel) {
		_tabbedPanes.setSelectedComponent(panel);
	}

	/**
	 * Propagate the new value of properties.
	 */
	@Override
	public void optionChanged(OptionsToolsInterface opts) {
		// The options object is not used here; the tabs reread their settings from the case
		// analysis.
		updateTabs();
	}

	/**
	 * Export the table
	 */
	@Override
	public void export(XlsWriter writer) throws Exception {
		for (int i = 0; i < _tabbedPanes.getTabCount(); i++) {
			Component comp = _tabbedPanes.getComponentAt(i);
			if (comp instanceof XLSExportable) {
				((XLSExportable) comp).export(writer);
			}
		}
	}

	/**
	 * Export a component to table Xls.
	 */
	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) {
	}
}
