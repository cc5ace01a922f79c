/*
 * Builds the preventive-maintenance editor: a tab pane holding a periodic and a detailed
 * sub-panel, a team row with an hourly cost, and a second tab pane of condition editors. doCreate
 * builds every control, and it must run before init, which hands the data manager, bloc and shared
 * command list to the sub-panels and fills the team list. copyToCtrl and copyFromCtrl pass the
 * period data to the two sub-panels. copyToCtrl also applies the document's currency and cost
 * option, then opens the tab named by setInitialPanel. Creating a team from the add button runs a
 * command at once and records it in the same command list.
 */
package Petro.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petro.Box.PM.OPanelEditPeriodsMaintenanceDetailed;
import Petro.Box.PM.OPanelEditPeriodsMaintenancePeriodic;
import Petro.Cmd.OCmdCreateTeam;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.PetroDoc;
import Petro.Res.Blocs.Misc.ResourceTeam;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class OPanelEditPeriodsMaintenance extends BoxDialogEXPanel implements WithInitialPanel 
{
	private DataManager _mng;
	private Logical _log;
	private CmdArray _otherCmds;

	protected OPanelEditPeriodsMaintenanceDetailed _panelPMDetailed;
	protected OPanelEditPeriodsMaintenancePeriodic _panelPMPeriodic;
	private JTabbedPane _tabbedPanePM;
	protected JComboBox _teamPMCtrl;
	private JLabel _costHourLbl;
	protected CvtJTextField _costHourCtrl;
	private JLabel _costHourCurrencyLbl;
	
	private JTabbedPane _conditionsTabbedPane;
	protected OPanelEditConditions _condToPMPanel;
	private CvtJPanel _effectivePMPanel;
	protected JCheckBox _identicalToCondToPMCtrl;
	protected OPanelEditConditions _condToEffectivePMPanel;
	
	
	@Override 
	public void doCreate()
	{
		// The conditions pane is built first, but it is placed last, on row 2 below the team row.
		_conditionsTabbedPane = createConditionsPane();

		_panelPMDetailed = new OPanelEditPeriodsMaintenanceDetailed();
		_panelPMDetailed.doCreate();
		
		_panelPMPeriodic = new OPanelEditPeriodsMaintenancePeriodic();
		_panelPMPeriodic.doCreate();
		
		_tabbedPanePM = new CvtJTabbedPane();
		_tabbedPanePM.addTab(	ResPetro.getString("DLG_EDIT_TAB_PM_PERIODIC"),
								null,
								_panelPMPeriodic,
								ResPetro.getString("DLG_EDIT_TAB_PM_PERIODIC_TOOLTIP"));
		_tabbedPanePM.addTab(	ResPetro.getString("DLG_EDIT_TAB_PM_DETAILED"),
								null,
								_panelPMDetailed,
								ResPetro.getString("DLG_EDIT_TAB_PM_DETAILED_TOOLTIP"));
		
		JPanel paneTeam = createTeamPanel();

		// The period tabs and the conditions pane both take vertical weight, 100 against 60, so
		// the spare height is shared between them; the team row takes none.
		add(_tabbedPanePM, 		new GBC(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setInsets(2, 2, 0, 2).setWeight(100, 100));
		add(paneTeam, 			new GBC(0, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2).setWeight(100, 0));
		add(_conditionsTabbedPane, new GBC(0, 2).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setInsets(2).setWeight(100, 60));
	}

	private JPanel createTeamPanel()
	{
		JLabel pmTeamLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_TEAM"));
		_teamPMCtrl = new CvtComboBoxStatic();
		_teamPMCtrl.setPreferredSize(new Dimension(200, 20));
		_teamPMCtrl.setMinimumSize(new Dimension(200, 20));
		// Any change of selection, including the one made after a new team is created, reloads the
		// cost field from the chosen team.
		_teamPMCtrl.addActionListener(new ActionListener() 
		{
            public void actionPerformed(ActionEvent e) 
            {
            	updateTeamPanel();
			}
        });

		JButton addTeam = new JButton(ResourceTeam.NEW_TEAM_ICON);
		addTeam.setName("rm.pm.team.btn");
		addTeam.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
		addTeam.setPreferredSize(new Dimension(35, 20));
		addTeam.setMinimumSize(new Dimension(35, 20));
		// The command runs here rather than on OK, and it goes in _otherCmds. The new team is
		// selected only when the command had an effect. setSelectedItem then fires the combo
		// listener, which fills and locks the cost field.
		addTeam.addActionListener(new ActionListener() 
	    {
	      public void actionPerformed(ActionEvent e) 
	      {
	    	  OCmdCreateTeam cmd = new OCmdCreateTeam(_mng.getDoc());
	    	  cmd.firstdo();
	    	  _otherCmds.add(cmd);
	    	  
	    	  if (!cmd.noEffect()) 
	    	  {
	    		  _teamPMCtrl.setSelectedItem(cmd.getCreatedLog());
	    	  }
	      }
	    });
	
		JPanel paneTeam1 = new CvtJPanel();
		paneTeam1.add(_teamPMCtrl, new GBC(0, 0).setInsets(0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.WEST));
		paneTeam1.add(addTeam, new GBC(1, 0).setInsets(0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.WEST));

		_costHourLbl = new JLabel(ResPetro.getString("DLG_BLOC_TEAM_PM_COST_HOUR"));
		_costHourLbl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_PM_COST_HOUR_TOOLTIP"));
		_costHourCtrl = new CvtJTextField();
		_costHourCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR_TOOLTIP"));
		// This placeholder text is replaced in copyToCtrl by a message built from the document's
		// currency option.
		_costHourCurrencyLbl = new JLabel("$ / h");
		
		JPanel costPanel = new CvtJPanel();
		costPanel.add(_costHourCtrl, 		new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		costPanel.add(_costHourCurrencyLbl, new GBC(1, 0).setInsets(0, 10, 0, 5).setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 0));

		JPanel paneTeam = new CvtJPanel();
		paneTeam.add(pmTeamLbl, 	new GBC(0, 0).setInsets(5, 10, 5, 5).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setFill(GridBagConstraints.NONE));
		paneTeam.add(paneTeam1, 	new GBC(1, 0).setInsets(5, 5, 5, 5).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL));
		paneTeam.add(_costHourLbl, 	new GBC(0, 1).setInsets(5, 10, 5, 5).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setFill(GridBagConstraints.NONE));
		paneTeam.add(costPanel, new GBC(1, 1).setInsets(5, 5, 5, 5).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL));
		
		return paneTeam;
	}

	private void updateTeamPanel() 
	{
		// A null selection means no team is chosen; the cost field then keeps whatever text it
		// already holds.
		OLogBlocRessourceTeam log = (OLogBlocRessourceTeam)_teamPMCtrl.getSelectedItem();
		if (log != null) 
		{
			_costHourCtrl.setText(log.getFLProperty("CostHour").getFormatedText());
		}
		
		// the cost per hour is editable only when no team is selected
		_costHourLbl.setEnabled(log == null);
		_costHourCtrl.setEnabled(log == null);
		_costHourCurrencyLbl.setEnabled(log == null);
	}
	
	private JTabbedPane createConditionsPane()
	{
		_condToPMPanel = new OPanelEditConditions();
		_condToPMPanel.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_PM_CONDITION_TO_PM_TOOLTIP"));

		_condToEffectivePMPanel = new OPanelEditConditions();
		_condToEffectivePMPanel.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_PM_CONDITION_TO_EFFECTIVE_PM_TOOLTIP"));
		
		_identicalToCondToPMCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_PM_IDENTICAL_TO_CONDITION_TO_PM"));
		_identicalToCondToPMCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_PM_IDENTICAL_TO_CONDITION_TO_PM_TOOLTIP"));
		_identicalToCondToPMCtrl.addActionListener(new ActionListener() 
		{
            public void actionPerformed(ActionEvent e) 
            {
            	// This runs only on user clicks; nothing shown here sets the effective-conditions
            	// panel's enabled state from the checkbox's starting value.
            	_condToEffectivePMPanel.setEnabled(!_identicalToCondToPMCtrl.isSelected());
        	}
        });

		_effectivePMPanel = new CvtJPanel();
		_effectivePMPanel.add(_identicalToCondToPMCtrl, 	new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 5, 2));
		_effectivePMPanel.add(_condToEffectivePMPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(2));

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab(	ResPetro.getString("DLG_EDIT_TAB_PM_CONDITION_TO_PM"),
							null,
							_condToPMPanel,
							ResPetro.getString("DLG_EDIT_TAB_PM_CONDITION_TO_PM_TOOLTIP"));
		tabbedPane.addTab(	ResPetro.getString("DLG_EDIT_TAB_PM_CONDITION_TO_EFFECTIVE_PM"),
				null,
				_effectivePMPanel,
				ResPetro.getString("DLG_EDIT_TAB_PM_CONDITION_TO_EFFECTIVE_PM_TOOLTIP"));
		
		return tabbedPane;
	}

	
	/**
	 * doCreate must already have run, since this calls into the sub-panels and the combo box that
	 * it creates.
	 */
	public void init(DataManager mng, Logical log, CmdArray cmds) 
	{
		_mng = mng;
		_log = log;
		_otherCmds = cmds;

		_panelPMDetailed.init(_mng, _log, _otherCmds);
		_panelPMPeriodic.init(_mng, _log, _otherCmds);
		
		// The combo is filled from the manager's logicals of type 84, and setNoValue(null) is
		// applied to the model.
		_teamPMCtrl.setModel(
				new DataComboBoxModelLog(_mng, 84).setNoValue(null));
		
		// The cost field is bound to this manager only here, so it has to wait for init rather
		// than doCreate.
		CvtTextComponentFactory.init(_costHourCtrl, _mng);
	}

	/**
	 * The ageing flag goes to both sub-panels, so the two period views stay consistent.
	 */
	public void setWithAgeing(boolean ageing) 
	{
		_panelPMDetailed.setWithAgeing(ageing);
		_panelPMPeriodic.setWithAgeing(ageing);
	}

	
	@Override 
	public void copyToCtrl()
	{
		_panelPMDetailed.copyToCtrl();
		_panelPMPeriodic.copyToCtrl();

		// The cost controls follow the document's withCosts flag, the same way the flows panel
		// hides its price columns.
		boolean withCost = ((PetroDoc)_mng.getDoc()).withCosts();
		String unit = _mng.getDoc().getDocOptions().getStrProperty("Options", "Currency");
		_costHourCurrencyLbl.setText(ResCvt.msgFormat("DLG_BLOC_TEAM_COST_HOUR_CURRENCY", unit));

		_costHourLbl.setVisible(withCost);
		_costHourCtrl.setVisible(withCost);
		_costHourCurrencyLbl.setVisible(withCost);
		
		// The tab chosen with setInitialPanel is opened each time the controls are refreshed, not
		// only the first time.
		if (_initialPanel != null)
		{
			displayPanel(_initialPanel);
		}		
	}
	/**
	 * Tabs are matched by their translated title, so the key must resolve to the same string used
	 * in addTab. It returns the selected sub-panel, or null before doCreate or when no tab has
	 * that title.
	 */
	@Override 
	public JComponent displayPanel(String panelTitleKey) 
	{
		if (_tabbedPanePM != null) 
		{
			int idx = _tabbedPanePM.indexOfTab(ResPetro.getString(panelTitleKey));
			if (idx != -1) 
			{
				_tabbedPanePM.setSelectedIndex(idx);
				return (JComponent)_tabbedPanePM.getComponentAt(idx);
			}
		}
		return null;
	}

	/**
	 * A null value keeps whichever period tab is already selected.
	 */
	private String _initialPanel = null;
	
	@Override 
	public void setInitialPanel(String panelTitleKey) 
	{
		_initialPanel = panelTitleKey;
	}

	/**
	 * Only the two period sub-panels write back here; the team, cost and condition controls are
	 * protected fields that this method does not read.
	 */
	@Override 
	public void copyFromCtrl() throws DialogException
	{
		_panelPMDetailed.copyFromCtrl();
		_panelPMPeriodic.copyFromCtrl();
	}
		
}
