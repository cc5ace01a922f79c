/*
 * Builds the team availability tab, where three exclusive radio buttons choose between always
 * available, a planning made of periodic and detailed period sets, and a set of conditions.
 * copyToCtrl pushes _mode, the period sets and the condition set into the buttons and sub-panels.
 * copyFromCtrl reads them back and replaces the data of the modes not chosen with fresh empty
 * objects. Each button click calls refreshEnableStates, so only the panel of the chosen mode is
 * enabled. Expected order of calls is doCreate, init, setting the public fields, then copyToCtrl;
 * setInitialPanel, if used, must come before copyToCtrl.
 */
package Petro.Box.Team;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Box.OPanelEditConditions;
import Petro.Box.WithInitialPanel;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Planning.CvtPeriodSet;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/*
 * Onglet indiquant les plages de planning des équipes.
 */
public class OPanelEditTeamPlanning extends BoxDialogEXPanel implements WithInitialPanel {

	private DataManager _mng;
	private Logical _log;
	private CmdArray _cmds;
	/**
	 * Public edit state shared with the caller: filled before copyToCtrl and rewritten by
	 * copyFromCtrl.
	 */
	public OLogBlocRessourceTeam.AvailableMode _mode;
	public OConditionSet _condSet;
	public CvtPeriodSet _periodsDetailed;
	public List<CvtPeriodSet> _periodsPeriodic;
	// Contrôles liés à la disponibilité
	protected JRadioButton _withAvailableCtrl;
	private JRadioButton _withPlanningCtrl;
	private CvtJPanel _tabbedPanOwner;
	private JTabbedPane _tabbedPanel;
	private OPanelEditPeriodsTeamDetailed _panelDetailed;
	private OPanelEditPeriodsTeamPeriodic _panelPeriodic;
	protected JRadioButton _withConditionCtrl;
	protected OPanelEditConditions _condPanel;

	public void init(DataManager mng, Logical log, CmdArray cmds) {
		_mng = mng;
		_log = log;
		_cmds = cmds;
	}

	/**
	 * If _mode matches none of the three values, no button is selected and refreshEnableStates
	 * falls to its last branch, enabling the conditions panel. The sub-panels are initialised here
	 * rather than in doCreate because they need the manager, logical and commands given to init.
	 */
	public void copyToCtrl() {
		_withAvailableCtrl.setSelected(_mode == OLogBlocRessourceTeam.AvailableMode.ALWAYS);
		_withPlanningCtrl.setSelected(_mode == OLogBlocRessourceTeam.AvailableMode.PLANNING);
		_withConditionCtrl.setSelected(_mode == OLogBlocRessourceTeam.AvailableMode.CONDITION);
		_panelDetailed.init(_mng, _log, _cmds);
		_panelDetailed.setPeriodSet(_periodsDetailed);
		_panelDetailed.copyToCtrl();
		_panelPeriodic.init(_mng, _log, _cmds);
		// The list reference is handed over as is, not copied into a new list.
		_panelPeriodic.periodSets = _periodsPeriodic;
		_panelPeriodic.copyToCtrl();
		_condPanel.init(_mng, _log, _condSet, _cmds, true);
		refreshEnableStates();
		// Tab choice when no initial panel is set and planning is selected. Periodic empty and
		// detailed non-empty gives the detailed tab. Both empty gives the periodic tab. Periodic
		// non-empty and detailed empty also gives the periodic tab. When both are non-empty, the
		// current tab is kept. _periodsDetailed must be non-null on this path.
		if (_initialPanel != null) displayPanel(_initialPanel);
		else if (_withPlanningCtrl.isSelected()) {
			if (_periodsPeriodic == null || _periodsPeriodic.isEmpty()) {
				if (!_periodsDetailed.isEmpty()) displayPanel("DLG_BLOC_TEAM_PLANNING_DETAILED");
				else displayPanel("DLG_BLOC_TEAM_PLANNING_PERIODIC");
			} else if (_periodsDetailed.isEmpty()) displayPanel("DLG_BLOC_TEAM_PLANNING_PERIODIC");
		}
	}

	/**
	 * _mode and _condSet are set before the planning sub-panels are read. If either sub-panel
	 * throws DialogException, those two fields have already changed.
	 */
	public void copyFromCtrl() throws DialogException {
		if (_withAvailableCtrl.isSelected()) {
			_mode = OLogBlocRessourceTeam.AvailableMode.ALWAYS;
			_condSet = new OConditionSet();
			_periodsDetailed = new CvtPeriodSet();
			_periodsPeriodic = new ArrayList<>();
		} else if (_withConditionCtrl.isSelected()) {
			_mode = OLogBlocRessourceTeam.AvailableMode.CONDITION;
			_condSet = _condPanel.getOConditionSet();
			_periodsDetailed = new CvtPeriodSet();
			_periodsPeriodic = new ArrayList<>();
		} else {
			_mode = OLogBlocRessourceTeam.AvailableMode.PLANNING;
			_condSet = new OConditionSet();
			_panelDetailed.copyFromCtrl();
			_periodsDetailed = _panelDetailed.getPeriodSet();
			_panelPeriodic.copyFromCtrl();
			_periodsPeriodic = _panelPeriodic.periodSets;
		}
	}

	public void doCreate() {
		_withAvailableCtrl = new JRadioButton(ResPetro.getString("DLG_BLOC_TEAM_AVAILABLE_ALWAYS"));
		_withAvailableCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_AVAILABLE_ALWAYS_TOOLTIP"));
		_withAvailableCtrl.addActionListener(e -> refreshEnableStates());

		_withPlanningCtrl = new JRadioButton(ResPetro.getString("DLG_BLOC_TEAM_AVAILABLE_PLANNING"));
		_withPlanningCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_AVAILABLE_PLANNING_TOOLTIP"));
		_withPlanningCtrl.addActionListener(e -> refreshEnableStates());

		_panelDetailed = new OPanelEditPeriodsTeamDetailed();
		_panelDetailed.doCreate();
		_panelPeriodic = new OPanelEditPeriodsTeamPeriodic();
		_panelPeriodic.doCreate();

		// The preferred height is fixed at 200 whatever the tab contents, so the tab pane's size
		// does not depend on the number of periods.
		_tabbedPanel = new CvtJTabbedPane() {
			@Override
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				d.height = 200;
				return d;
			}
		};
		// The periodic tab is added first, so it has index 0. displayPanel looks tabs up by these
		// same translated titles.
		_tabbedPanel.addTab(ResPetro.getString("DLG_BLOC_TEAM_PLANNING_PERIODIC"),
				null,
				_panelPeriodic,
				ResPetro.getString("DLG_BLOC_TEAM_PLANNING_PERIODIC_TOOLTIP"));
		_tabbedPanel.addTab(ResPetro.getString("DLG_BLOC_TEAM_PLANNING_DETAILED"),
				null,
				_panelDetailed,
				ResPetro.getString("DLG_BLOC_TEAM_PLANNING_DETAILED_TOOLTIP"));
		_tabbedPanOwner = new CvtJPanel();
		_tabbedPanOwner.add(_tabbedPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(2));
		// The planning radio button is shown only as this panel's border title and is not added to
		// the layout directly. The same applies to the conditions button below.
		_tabbedPanOwner.setBorder(new ComponentTitledBorder(_withPlanningCtrl, _tabbedPanOwner, false));
		_tabbedPanOwner.setToolTipText(_withPlanningCtrl.getToolTipText());

		_withConditionCtrl = new JRadioButton(ResPetro.getString("DLG_BLOC_TEAM_AVAILABLE_COND"));
		_withConditionCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_AVAILABLE_COND_TOOLTIP"));
		_withConditionCtrl.addActionListener(e -> refreshEnableStates());
		// The preferred size is fixed at 600 by 150. The tabs and this panel share the spare
		// height equally through their vertical weights of 50.
		_condPanel = new OPanelEditConditions() {
			@Override
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				d.width = 600;
				d.height = 150;
				return d;
			}
		};
		_condPanel.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_AVAILABLE_COND_TOOLTIP"));
		_condPanel.setBorder(new ComponentTitledBorder(_withConditionCtrl, _condPanel, false));

		ButtonGroup grp = new ButtonGroup();
		grp.add(_withAvailableCtrl);
		grp.add(_withPlanningCtrl);
		grp.add(_withConditionCtrl);

		int y = 0;
		add(_withAvailableCtrl,
				new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 7, 2, 0));
		add(_tabbedPanOwner,
				new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.BOTH).setWeight(100, 50).setInsets(2));
		add(_condPanel, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.BOTH).setWeight(100, 50).setInsets(2));
	}

	/**
	 * Enables only the panel that belongs to the selected button and disables the other. Any state
	 * other than always or planning counts as conditions.
	 */
	private void refreshEnableStates() {
		if (_withAvailableCtrl.isSelected()) {
			_tabbedPanOwner.setEnabled(false);
			_condPanel.setEnabled(false);
		} else if (_withPlanningCtrl.isSelected()) {
			_tabbedPanOwner.setEnabled(true);
			_condPanel.setEnabled(false);
		} else {
			_tabbedPanOwner.setEnabled(false);
			_condPanel.setEnabled(true);
		}
		repaint();
	}

	/**
	 * Turns the resource key into its translated title and selects the tab with that title.
	 * Returns the tab's component, or null if doCreate has not run yet or no tab has that title.
	 */
	public JComponent displayPanel(String panelTitleKey) {
		if (_tabbedPanel != null) {
			int idx = _tabbedPanel.indexOfTab(ResPetro.getString(panelTitleKey));
			if (idx != -1) {
				_tabbedPanel.setSelectedIndex(idx);
				return (JComponent) _tabbedPanel.getComponentAt(idx);
			}
		}
		return null;
	}

	private String _initialPanel = null;

	/**
	 * Takes a tab title key. When set, copyToCtrl opens this tab instead of choosing one from the
	 * period sets.
	 */
	public void setInitialPanel(String panelTitleKey) {
		_initialPanel = panelTitleKey;
	}
}
