/*
 * Builds the start tab of a block edit dialog: a restart and start-up box, a failure-to-start box
 * with gamma, delay, MTTR, team, spare and cost, and three tabs of conditions to start, stop and
 * repair. doCreate must run first, because it creates every control that the other methods touch.
 * init then binds the text fields and combo boxes to a DataManager and keeps the caller's
 * CmdArray, which the two add buttons fill. setEnabledFailures can be called after doCreate to
 * grey the failure-to-start controls as a group. Reading values into the controls and back is left
 * to other code, through the protected fields.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.DataComboBoxModelLogWithNoValue;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petro.Cmd.OCmdCreateSpare;
import Petro.Cmd.OCmdCreateTeam;
import Petro.Doc.PetroDoc;
import Petro.Res.Blocs.Misc.ResourceSpare;
import Petro.Res.Blocs.Misc.ResourceTeam;
import Petro.Res.ResPetro;

import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Start panel of edit block dialog.
 */
public class OPanelEditStart extends CvtJPanel {
	
	/**
	 * Set only by init; the add-team and add-spare buttons read the document through it, so
	 * clicking them before init fails.
	 */
	private DataManager _mng;
	private Logical _log;
	/**
	 * Shared with the caller: commands that the add buttons run right away are appended here, so
	 * whoever owns the array can account for them along with the rest of the edit.
	 */
	private CmdArray _otherCmds;
	
	//block
	protected JPanel _StartPanel;
	/**
	 * Holds the restart delay and coefficient rows; its border carries _restartActivateChbx as the
	 * title component.
	 */
	protected JPanel _restartPanel;
	protected JCheckBox _restartActivateChbx;
	protected CvtJTextField _restartDelayCtrl;
	protected CvtJTextField _restartNkCoefCtrl;
	/**
	 * Holds the start-up delay and step-count rows, titled by _startUpActivateChbx in the same way
	 * as the restart panel.
	 */
	protected JPanel _startupPanel;
	protected JCheckBox _startUpActivateChbx;
	protected CvtJTextField _startUpDelayCtrl;
	/**
	 * Editable combo, so its value may be any typed text as well as one of the listed strings.
	 */
	protected JComboBox _nbStepCtrl;
	protected CvtJTextField _coolDownDelayCtrl;
	protected CvtJTextField _prioCtrl;
	protected JCheckBox _eqpCtrl;
	
	// rm
	protected JPanel _FTSPanel;
	private JLabel _gammaLbl;
	protected CvtJTextField _gammaCtrl;
	private JLabel _mttrLbl;
	protected CvtJTextField _mttrCtrl;
	private JLabel _delayBeforeFTSLbl;
	protected CvtJTextField _delayBeforeFTSCtrl;
	private JLabel _teamFTSLbl;
	protected JComboBox _teamFTSCtrl;
	private JButton _addTeamBut;
	private JLabel _spareFTSLbl;
	protected JComboBox _spareFTSCtrl;
	private JButton _addSpareBut;
	private JLabel _costFTSLbl;
	protected CvtJTextField _costFTSCtrl;
	private JLabel _currencyFTSCtrl;
	
	// conditions
	protected OPanelEditConditions _condToStartPanel;
	/**
	 * When selected, the stop-conditions panel is disabled; see the listener in doCreate.
	 */
	protected JCheckBox _invCondToStartCtrl;
	protected OPanelEditConditions _condToStopPanel;
	protected JCheckBox _standByAutoCtrl;
	protected OPanelEditConditions _condToRepairPanel;
	
	/** Creation */
	public void doCreate() {
		// The restart and start-up box goes in the first row and the failure-to-start box in the
		// second; both fill the width but take no extra height.
		_StartPanel = new CvtJPanel();
		_StartPanel.add(createRestartAndStartUpPanel(), new GBC(0,0).setInsets(0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST));
		_StartPanel.add(createFTSPanel(), new GBC(0,1).setInsets(0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST));

		_condToStartPanel = new OPanelEditConditions();
		_condToStopPanel = new OPanelEditConditions();
		_standByAutoCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_START_STANDBYAUTO"));
		_standByAutoCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_STANDBYAUTO_TOOLTIP"));
		_invCondToStartCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_START_CONDTOSTOP_WITHOUT"));
		_invCondToStartCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_CONDTOSTOP_WITHOUT_TOOLTIP"));
		// Reacts only to ActionEvents from user clicks; Swing's setSelected fires no ActionEvent,
		// so code that sets this box directly must also set the enabled state of _condToStopPanel
		// itself.
		_invCondToStartCtrl.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if(_invCondToStartCtrl.isSelected()) {
					_condToStopPanel.setEnabled(false);
				}else{
					_condToStopPanel.setEnabled(true);
				}
			}
		});
		
		_condToRepairPanel = new OPanelEditConditions();
		
		// Each condition panel is wrapped so it can be the body of a tab; only the stop tab adds
		// the two check boxes above its panel, in rows 0 and 1, with the conditions in row 2
		// taking all spare space.
		CvtJPanel condToStartPanel = new CvtJPanel();
		condToStartPanel.add(_condToStartPanel, new GBC(0,1).setInsets(0).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.NORTHWEST));
		CvtJPanel condToStopPanel = new CvtJPanel();
		condToStopPanel.add(_standByAutoCtrl, new GBC(0,0).setInsets(5, 5, 2, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST));
		condToStopPanel.add(_invCondToStartCtrl, new GBC(0,1).setInsets(0, 5, 2, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST));
		condToStopPanel.add(_condToStopPanel, new GBC(0,2).setInsets(0).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.NORTHWEST));
		CvtJPanel condToRepairPanel = new CvtJPanel();
		condToRepairPanel.add(_condToRepairPanel, new GBC(0,1).setInsets(0).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.NORTHWEST));

		// Tab order is start, stop, then repair; any code that selects tabs by index depends on
		// this order.
		JTabbedPane tabbedPanes = new JTabbedPane();
		tabbedPanes.addTab(ResPetro.getString("DLG_EDIT_TAB_START_CONDTOSTART"), condToStartPanel);
		tabbedPanes.addTab(ResPetro.getString("DLG_EDIT_TAB_START_CONDTOSTOP"), condToStopPanel);
		tabbedPanes.addTab(ResPetro.getString("DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR"), condToRepairPanel);
		
		// The fixed settings sit on top with zero vertical weight, so when the dialog grows only
		// the tabbed conditions get the extra height.
		int y=0;
		add(_StartPanel, new GBC(0,y++).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.NORTHWEST));
		add(tabbedPanes, new GBC(0,y++).setInsets(5, 2, 2, 2).setFill(GBC.BOTH).setWeight(100,100).setAnchor(GBC.NORTHWEST));
	}
	
	/** create the Restart, Start up, cool down panel */
	private JPanel createRestartAndStartUpPanel() {
		JLabel restartDelayLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_RESTART_DELAY"));
		restartDelayLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_RESTART_DELAY_TOOLTIP"));
		_restartDelayCtrl = new CvtJTextField();
		_restartDelayCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_RESTART_DELAY_TOOLTIP"));

		JLabel restartNkCoefLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_RESTART_NK"));
		restartNkCoefLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_RESTART_NK_TOOLTIP"));
		// Created with width 3, so it asks for a narrow field next to the percent label.
		_restartNkCoefCtrl = new CvtJTextField(3);
		_restartNkCoefCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_RESTART_NK_TOOLTIP"));
		JLabel restartPercentLbl = new JLabel(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_NK_PRCT"));
		
		JLabel coolDownDelayLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_COOLDOWN_DELAY"));
		coolDownDelayLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_COOLDOWN_DELAY_TOOLTIP"));
		_coolDownDelayCtrl = new CvtJTextField();
		_coolDownDelayCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_COOLDOWN_DELAY_TOOLTIP"));
		
		JLabel startUpLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_STARTUP_DELAY"));
		startUpLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_STARTUP_DELAY_TOOLTIP"));
		_startUpDelayCtrl = new CvtJTextField();
		_startUpDelayCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_STARTUP_DELAY_TOOLTIP"));
		
		JLabel nbStepLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_NBSTEP"));
		nbStepLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_NBSTEP_TOOLTIP"));
		// The listed steps are the strings "0.0" to "5.0"; because the combo is editable, the
		// selected item may also be user text and should be parsed rather than compared with the
		// list.
		_nbStepCtrl = new JComboBox(new String[] {"0.0","1.0","2.0","3.0","4.0","5.0"});
		_nbStepCtrl.setEditable(true);
		_nbStepCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_NBSTEP_TOOLTIP"));

		JLabel prioLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_PRIO"));
		prioLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_PRIO_TOOLTIP"));
		_prioCtrl = new CvtJTextField();
		_prioCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_PRIO_TOOLTIP"));

		_eqpCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_START_EQP"));
		_eqpCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_EQP_TOOLTIP"));

		// The label goes at column 0 of row y and its control at column 1; the control's y++ moves
		// the next pair down one row.
		int y=0;
		_restartPanel = new CvtJPanel();
		_restartPanel.add(restartDelayLbl, new GBC(0,y).setInsets(0,5,0,5).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		// Spans two columns so it lines up with the coefficient field plus its percent label in
		// the next row, for example row 0 covers columns 1 and 2, while row 1 puts the field in
		// column 1 and the percent label in column 2.
		_restartPanel.add(_restartDelayCtrl, new GBC(1,y++,2,1).setInsets(0,5,0,5).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		_restartPanel.add(restartNkCoefLbl, new GBC(0,y).setInsets(5,5,5,5).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		_restartPanel.add(_restartNkCoefCtrl, new GBC(1,y).setInsets(5,5,5,5).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		_restartPanel.add(restartPercentLbl, new GBC(2,y++).setInsets(5,5,5,5).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.WEST));
		_restartActivateChbx = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_START_RESTART_DELAY_ACTIVATE"));		
		_restartActivateChbx.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_RESTART_DELAY_ACTIVATE_TOOLTIP"));
		_restartPanel.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_RESTART_DELAY_ACTIVATE_TOOLTIP"));
		// The check box is drawn as the panel's titled border instead of being added to the grid,
		// so it takes no grid cell.
		ComponentTitledBorder compBorderRestart = new ComponentTitledBorder(_restartActivateChbx, _restartPanel, true);
		_restartPanel.setBorder(compBorderRestart);
		
		y=0;
		_startupPanel = new CvtJPanel();
		_startupPanel.add(startUpLbl, new GBC(0,y).setInsets(0,5,0,5).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		_startupPanel.add(_startUpDelayCtrl, new GBC(1,y++).setInsets(0,5,0,5).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		_startupPanel.add(nbStepLbl, new GBC(0,y).setInsets(5,5,5,5).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		_startupPanel.add(_nbStepCtrl, new GBC(1,y++).setInsets(5,5,5,5).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		_startUpActivateChbx = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_START_STARTUP_DELAY_ACTIVATE"));		
		_startUpActivateChbx.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_STARTUP_DELAY_ACTIVATE_TOOLTIP"));
		_startupPanel.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_STARTUP_DELAY_ACTIVATE_TOOLTIP"));
		ComponentTitledBorder compBorderStartUp = new ComponentTitledBorder(_startUpActivateChbx, _startupPanel, true);
		_startupPanel.setBorder(compBorderStartUp);
		
		// y restarts at 0 because each panel has its own grid; the restart and start-up panels
		// each span both columns, and the rows after them use label and field columns.
		y=0;
		CvtJPanel restartAndStartUpPanel = new CvtJPanel();
		restartAndStartUpPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_TAB_START_CONF")));
		restartAndStartUpPanel.add(_restartPanel, new GBC(0,y++,2,1).setInsets(0,5,0,5).setFill(GBC.BOTH).setAnchor(GBC.WEST));
		restartAndStartUpPanel.add(_startupPanel, new GBC(0,y++,2,1).setInsets(0,5,0,5).setFill(GBC.BOTH).setAnchor(GBC.WEST));
		restartAndStartUpPanel.add(coolDownDelayLbl, new GBC(0,y).setInsets(5,5,0,5).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		restartAndStartUpPanel.add(_coolDownDelayCtrl, new GBC(1,y++).setInsets(5,5,0,5).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		restartAndStartUpPanel.add(prioLbl, new GBC(0,y).setInsets(5,5,0,5).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		restartAndStartUpPanel.add(_prioCtrl, new GBC(1,y++).setInsets(5,5,0,5).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		// The equipment check box spans both columns, so it has no separate label.
		restartAndStartUpPanel.add(_eqpCtrl, new GBC(0,y++,2,1).setInsets(5,5,0,5).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		return restartAndStartUpPanel;
		
	}
	/** create the FTS panel (gamma, delay, MTTR, team, spare and cost) */
	private JPanel createFTSPanel()	{
		_gammaLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_GAMMA"));
		_gammaCtrl = new CvtJTextField();
		// A component name, which lets lookups by name find this field.
		_gammaCtrl.setName("rm.fts.gamma.ctrl"); //$NON-NLS-1$
		_mttrLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_MTTR"));
		_mttrCtrl = new CvtJTextField();
		_delayBeforeFTSLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_START_DELAY_BEFORE_FTS"));
		_delayBeforeFTSLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_DELAY_BEFORE_FTS_TOOLTIP"));
		_delayBeforeFTSCtrl = new CvtJTextField();
		_delayBeforeFTSCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_DELAY_BEFORE_FTS_TOOLTIP"));
		_teamFTSLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_TEAM"));
		_teamFTSCtrl = new CvtComboBoxStatic();
		// Preferred and minimum sizes are both pinned so the combo stays 200 by 20 and does not
		// shrink when the box is narrow; the 35-wide add button beside it is pinned the same way.
		_teamFTSCtrl.setPreferredSize(new Dimension(200, 20));
		_teamFTSCtrl.setMinimumSize(new Dimension(200, 20));
		_addTeamBut = new JButton(ResourceTeam.NEW_TEAM_ICON);
		_addTeamBut.setToolTipText(ResCvt.getString("GLOBAL_ADD")); //$NON-NLS-1$
		_addTeamBut.setPreferredSize(new Dimension(35, 20));
		_addTeamBut.setMinimumSize(new Dimension(35, 20));
		// Creates a team through a command that runs at once through firstdo, then records it in
		// _otherCmds even when it had no effect. The new item is selected in the combo only when
		// the command reports an effect.
		_addTeamBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OCmdCreateTeam cmd = new OCmdCreateTeam(_mng.getDoc());
				cmd.firstdo();	
				_otherCmds.add(cmd);
				if(!cmd.noEffect()) {
					_teamFTSCtrl.setSelectedItem(cmd.getCreatedLog());
				}
			}
		});
		_spareFTSLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_SPARE"));
		_spareFTSCtrl = new CvtComboBoxStatic();
		_spareFTSCtrl.setPreferredSize(new Dimension(200, 20));
		_spareFTSCtrl.setMinimumSize(new Dimension(200, 20));
		_addSpareBut = new JButton(ResourceSpare.NEW_SPARE_ICON);
		_addSpareBut.setToolTipText(ResCvt.getString("GLOBAL_ADD")); //$NON-NLS-1$
		_addSpareBut.setPreferredSize(new Dimension(35, 20));
		_addSpareBut.setMinimumSize(new Dimension(35, 20));
		// Same flow as the team button: run the spare-creation command, record it, and select the
		// created item only when the command had an effect.
		_addSpareBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OCmdCreateSpare cmd = new OCmdCreateSpare(_mng.getDoc());
				cmd.firstdo();	
				_otherCmds.add(cmd);
				if(!cmd.noEffect()) {
					_spareFTSCtrl.setSelectedItem(cmd.getCreatedLog());
				}
			}
		});
		_costFTSLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COST"));
		_costFTSLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COST_TOOLTIP"));
		_costFTSCtrl = new CvtJTextField();
		_costFTSCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COST_TOOLTIP"));
		// "$" is a placeholder only; init replaces it with the document's currency option.
		_currencyFTSCtrl = new JLabel("$");
		
		// The cost field and its currency label share one grid cell of the box, with the field
		// taking all the width.
		CvtJPanel costPanel = new CvtJPanel();
		costPanel.add(_costFTSCtrl, new GBC(0,0).setInsets(0).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		costPanel.add(_currencyFTSCtrl, new GBC(1,0).setInsets(0).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		
		// The team and spare combos are each paired with their add button in a small panel, so
		// each pair fills a single control cell of the box.
		JPanel paneTeam = new CvtJPanel();
		paneTeam.add(_teamFTSCtrl, new GBC(0,0).setInsets(0).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		paneTeam.add(_addTeamBut, new GBC(1,0).setInsets(0).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		JPanel paneSpare = new CvtJPanel();
		paneSpare.add(_spareFTSCtrl, new GBC(0,0).setInsets(0).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		paneSpare.add(_addSpareBut, new GBC(1,0).setInsets(0).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		int y=0;
		CvtJPanel ftsPanel = new CvtJPanel();
		ftsPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_TAB_START_FTS")));
		ftsPanel.add(_gammaLbl, new GBC(0,y).setInsets(5,5,0,5).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		ftsPanel.add(_gammaCtrl, new GBC(1,y++).setInsets(5,5,0,5).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		ftsPanel.add(_delayBeforeFTSLbl, new GBC(0,y).setInsets(5,5,0,5).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		ftsPanel.add(_delayBeforeFTSCtrl, new GBC(1,y++).setInsets(5,5,0,5).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		ftsPanel.add(_mttrLbl, new GBC(0,y).setInsets(5,5,0,5).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		ftsPanel.add(_mttrCtrl, new GBC(1,y++).setInsets(5,5,0,5).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		ftsPanel.add(_teamFTSLbl, new GBC(0,y).setInsets(5,5,0,5).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		ftsPanel.add(paneTeam, new GBC(1,y++).setInsets(5,5,0,5).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		ftsPanel.add(_spareFTSLbl, new GBC(0,y).setInsets(5,5,0,5).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		ftsPanel.add(paneSpare, new GBC(1,y++).setInsets(5,5,0,5).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		ftsPanel.add(_costFTSLbl, new GBC(0,y).setInsets(5,5,0,5).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST));
		ftsPanel.add(costPanel, new GBC(1,y++).setInsets(5,5,0,5).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST));
		return ftsPanel;
	}
	
	/** init panel 
	*/
	public void init(DataManager mng, Logical log, CmdArray cmds) {
		_mng = mng;
		_log = log;
		_otherCmds = cmds;
		CvtTextComponentFactory.init(_startUpDelayCtrl, _mng);
		CvtTextComponentFactory.init(_coolDownDelayCtrl, _mng);
		CvtTextComponentFactory.init(_prioCtrl, _mng);
		
		// The restart delay, restart coefficient and step-count controls are not passed to the
		// factory here; only the fields listed are.
		CvtTextComponentFactory.init(_gammaCtrl, _mng);
		CvtTextComponentFactory.init(_delayBeforeFTSCtrl, _mng);
		CvtTextComponentFactory.init(_mttrCtrl, _mng);
		// The combo models are rebuilt from the manager on each call, so items created later by
		// the add buttons can be selected; the numeric arguments are passed as given.
		_teamFTSCtrl.setModel(new DataComboBoxModelLogWithNoValue(_mng,84,null));
		_spareFTSCtrl.setModel(new DataComboBoxModelLogWithNoValue(_mng,83,null));
		// The cast assumes the manager's document is a PetroDoc; any other document type throws
		// ClassCastException here.
		boolean withCost = ((PetroDoc)_mng.getDoc()).withCosts();
		// The cost label, cost field and currency label are shown only when the document uses
		// costs, but the cost field is still bound so it stays usable if shown later.
		_costFTSLbl.setVisible(withCost);
		_costFTSCtrl.setVisible(withCost);
		CvtTextComponentFactory.init(_costFTSCtrl, _mng);
		// The currency text comes from the "Currency" key of the "Options" section of the document
		// options.
		_currencyFTSCtrl.setText(_mng.getDoc().getDocOptions().getStrProperty("Options", "Currency"));
		_currencyFTSCtrl.setVisible(withCost);
	}
	
	/** set enabled the Failures Panel */
	public void setEnabledFailures(boolean enable) {
		_gammaCtrl.setEnabled(enable);
		_mttrCtrl.setEnabled(enable);
		_delayBeforeFTSCtrl.setEnabled(enable);
		_spareFTSCtrl.setEnabled(enable);
		_addSpareBut.setEnabled(enable);
		_teamFTSCtrl.setEnabled(enable);
		_addTeamBut.setEnabled(enable);
		// Labels cannot be disabled in a way that shows here, so they are greyed by colour
		// instead; null restores the default foreground, which is taken from the parent.
		_gammaLbl.setForeground(enable?null:Color.LIGHT_GRAY);
		_mttrLbl.setForeground(enable?null:Color.LIGHT_GRAY);
		_delayBeforeFTSLbl.setForeground(enable?null:Color.LIGHT_GRAY);
		_spareFTSLbl.setForeground(enable?null:Color.LIGHT_GRAY);
		_teamFTSLbl.setForeground(enable?null:Color.LIGHT_GRAY);
	}	
}
