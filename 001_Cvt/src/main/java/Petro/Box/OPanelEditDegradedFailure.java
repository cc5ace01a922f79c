/*
 * Builds and fills a Swing editing form for degraded failures, extending the ageing-failure editor
 * with degradation, repair, team, spare, cost and repair-condition fields laid out on a two-column
 * grid. doCreate creates every widget and places it on the panel; init then binds the text fields
 * and combo boxes to the DataManager and shows or hides the cost row from the document settings.
 * init reads fields that only doCreate assigns, so doCreate has to run first. The two add buttons
 * run create commands against the document, record them in the inherited _otherCmds list and
 * select the new item.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.DataComboBoxModelLog;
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

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OPanelEditDegradedFailure extends OPanelEditAgeingFailure {
	/**
	 * Titled sub-panel placed last, spanning both columns; it is the only child with vertical
	 * weight (100), so it takes any extra height of the form.
	 */
	protected OPanelEditConditions _conditionsPanel;
	
	/**
	 * Unlike the other text fields, init sets this one up with the manager's constant completion
	 * list as well as the manager.
	 */
	protected CvtJTextField _nkDegCtrl;
    protected JCheckBox _nkDegRepairCtrl;
    protected JCheckBox _repairDuringPrevMaintCtrl;
    protected CvtJTextField _coeffDCDCtrl;
    protected CvtJTextField _mttrDCtrl;
    protected CvtJTextField _costDCtrl;
    protected JLabel _costLbl;
    /**
     * Starts as "$" in doCreate; init replaces its text with the document's Options/Currency value
     * and shows it only when costs are enabled.
     */
    protected JLabel _currencyDCCtrl;
    
    /**
     * These combos have no model until init attaches one, so the add-button listeners only select
     * into them after init has run.
     */
    protected CvtComboBoxStatic _teamDCtrl;
    protected CvtComboBoxStatic _spareDCtrl;
    
    public void doCreate()
    {
        JLabel nkDegLbl = new JLabel(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_NK_DEG"));
        _nkDegCtrl = new CvtJTextField(5);
        _nkDegCtrl.setPreferredSize(new Dimension(200, 20));
        _nkDegCtrl.setMinimumSize(new Dimension(200, 20));

        JLabel nkPrctLbl = new JLabel(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_NK_PRCT"));
        
        _nkDegRepairCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_NK_DEG_REPAIR"));
        _nkDegRepairCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_NK_DEG_REPAIR_TOOLTIP"));
        
        _repairDuringPrevMaintCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_DEG_REPAIR_DURING_PM"));
        _repairDuringPrevMaintCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_DEG_REPAIR_DURING_PM_TOOLTIP"));
        
        _lambdaLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_LAMBDAD"));
        _lambdaLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_LAMBDAD_TOOLTIP"));
        // The inherited lambda label and field are rebuilt here with the degraded-failure texts
        // and a fixed component name.
        _lambdaCtrl = new CvtJTextField();
        _lambdaCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_LAMBDAD_TOOLTIP"));
        _lambdaCtrl.setPreferredSize(new Dimension(200, 20));
        _lambdaCtrl.setMinimumSize(new Dimension(200, 20));
        _lambdaCtrl.setName("rm.df.lambda.ctrl");
        
        // Must stay ahead of paneEff and the grid rows below, which place the inherited ageing
        // controls (_ageingRepEffCtrl, _ageingModeCtrl, eta, beta).
        createAgeingCtrl();
        
    	JLabel lambdaDCLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COEFFDCD"));
    	lambdaDCLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COEFFDCD_TOOLTIP"));
    	_coeffDCDCtrl = new CvtJTextField();
    	_coeffDCDCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COEFFDCD_TOOLTIP"));
    	_coeffDCDCtrl.setPreferredSize(new Dimension(200, 20));
    	_coeffDCDCtrl.setMinimumSize(new Dimension(200, 20));
    	
    	JLabel mttrLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COMPONENT_MTTR"));
    	mttrLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_MTTR_TOOLTIP"));
    	_mttrDCtrl = new CvtJTextField();
    	_mttrDCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_MTTR_TOOLTIP"));
    	_mttrDCtrl.setPreferredSize(new Dimension(200, 20));
    	_mttrDCtrl.setMinimumSize(new Dimension(200, 20));
    	
    	JLabel teamLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_TEAM"));
    	_teamDCtrl = new CvtComboBoxStatic();
    	_teamDCtrl.setPreferredSize(new Dimension(200, 20));
    	_teamDCtrl.setMinimumSize(new Dimension(200, 20));
    		
    	JButton addTeam = new JButton(ResourceTeam.NEW_TEAM_ICON);
    	addTeam.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
    	addTeam.setPreferredSize(new Dimension(35, 20));
    	addTeam.setMinimumSize(new Dimension(35, 20));
    	// Creates a team through a command on the current document, runs it at once with firstdo,
    	// then selects the created object in the team combo.
    	addTeam.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			OCmdCreateTeam cmd = new OCmdCreateTeam(_mng.getDoc());
    			cmd.firstdo();
    			// The command is kept in _otherCmds whether or not it had an effect; only an
    			// effective one changes the selection.
    			_otherCmds.add(cmd);
    			if (!cmd.noEffect())
    				_teamDCtrl.setSelectedItem(cmd.getCreatedLog());
    		}
    	});
    	
    	JLabel spareLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_SPARE"));
    	_spareDCtrl = new CvtComboBoxStatic();
    	_spareDCtrl.setPreferredSize(new Dimension(200, 20));
    	_spareDCtrl.setMinimumSize(new Dimension(200, 20));
    		
    	JButton addSpare = new JButton(ResourceSpare.NEW_SPARE_ICON);
    	addSpare.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
    	addSpare.setPreferredSize(new Dimension(35, 20));
    	addSpare.setMinimumSize(new Dimension(35, 20));
    	addSpare.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			OCmdCreateSpare cmd = new OCmdCreateSpare(_mng.getDoc());
    			cmd.firstdo();
    			// Same flow as the team button, with a spare-creation command and the spare combo.
    			_otherCmds.add(cmd);
    			if (!cmd.noEffect())
    				_spareDCtrl.setSelectedItem(cmd.getCreatedLog());
    		}
    	});
    	
    	// The combo gets weight 100 and the 35-pixel button weight 0, so all extra width goes to
    	// the combo and the button keeps its size.
    	JPanel paneTeam = new CvtJPanel();
    	paneTeam.add(_teamDCtrl, new GBC(0, 0).setInsets(0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.WEST));
    	paneTeam.add(addTeam, new GBC(1, 0).setInsets(0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.WEST));
    	
    	JPanel paneSpare = new CvtJPanel();
    	paneSpare.add(_spareDCtrl, new GBC(0, 0).setInsets(0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.WEST));
    	paneSpare.add(addSpare, new GBC(1, 0).setInsets(0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.WEST));
    		
    	JPanel paneEff = new CvtJPanel();
    	paneEff.add(_ageingRepEffCtrl, new GBC(0, 0).setInsets(0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.WEST));
    	paneEff.add(_ageingModeCtrl, new GBC(1, 0).setInsets(0, 10, 0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.WEST));
    	
    	// A plain JPanel keeps its default FlowLayout, putting the degradation field and its
    	// trailing label side by side on one line.
    	JPanel paneNK = new JPanel();
    	paneNK.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    	paneNK.add(_nkDegCtrl);
    	paneNK.add(nkPrctLbl);
    	
    	_costLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COST"));
    	_costLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COST_TOOLTIP"));
    	_costDCtrl = new CvtJTextField();
    	_costDCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COST_TOOLTIP"));
    	_costDCtrl.setPreferredSize(new Dimension(200, 20));
    	_costDCtrl.setMinimumSize(new Dimension(200, 20));
    	_currencyDCCtrl = new JLabel("$");
    	CvtJPanel costPanel = new CvtJPanel();
    	costPanel.add(_costDCtrl, new GBC(0, 0).setInsets(0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.WEST));
		costPanel.add(_currencyDCCtrl, new GBC(1, 0).setInsets(0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.WEST));
		
    	_conditionsPanel = new OPanelEditConditions();
    	_conditionsPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR")));
    	
    	// Rows run 0 degradation value, 1 and 2 the two check boxes, 3 lambda/eta, 4 beta, 5
    	// repair efficiency, 6 coefficient, 7 MTTR, 8 team, 9 spare, 10 cost, 11 conditions panel.
    	int y = 0;
        add(nkDegLbl, new GBC(0, y).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(GridBagConstraints.NONE));	
        add(paneNK, new GBC(1, y).setInsets(5, 0, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setFill(GridBagConstraints.NONE));
        
        y++;
        // The check boxes span both columns (width 2) so their long texts are not squeezed into
        // the label column.
        add(_nkDegRepairCtrl, new GBC(0, y, 2, 1).setInsets(0, 0, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL));
        
        y++;
        add(_repairDuringPrevMaintCtrl, new GBC(0, y, 2, 1).setInsets(0, 0, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL));
        
        y++;
        add(_lambdaLbl, new GBC(0, y).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.NONE));	
        add(_lambdaCtrl, new GBC(1, y).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.HORIZONTAL));
        // The eta label and field are added to the same two cells as lambda on row 3, so both
        // pairs share that row's position.
        add(_etaLbl, new GBC(0, y).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.NONE));	
        add(_etaCtrl, new GBC(1, y).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.HORIZONTAL));
        
        y++;
        add(_betaLbl, new GBC(0, y).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.NONE));	
        add(_betaCtrl, new GBC(1, y).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.HORIZONTAL));
        
        y++;
        add(_ageingRepEffLbl, new GBC(0, y).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.NONE));	
        add(paneEff, new GBC(1, y).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.HORIZONTAL));
        
        y++;
        add(lambdaDCLbl, new GBC(0, y).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.NONE));	
        // y++ inside the constraint uses the current row and then advances it, so from here each
        // field line moves to the next row without a separate y++.
        add(_coeffDCDCtrl, new GBC(1, y++).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.HORIZONTAL));
        
        add(mttrLbl, new GBC(0, y).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.NONE));	
        add(_mttrDCtrl, new GBC(1, y++).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.HORIZONTAL));
        
        add(teamLbl, new GBC(0, y).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.NONE));	
        add(paneTeam, new GBC(1, y++).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.HORIZONTAL));
        add(spareLbl, new GBC(0, y).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.NONE));	
        // Only the spare row has a bottom inset of 5; the other field rows use 0.
        add(paneSpare, new GBC(1, y++).setInsets(5, 5, 5, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.HORIZONTAL));
        
        add(_costLbl, new GBC(0, y).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.NONE));	
        add(costPanel, new GBC(1, y++).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(50, 0).setFill(GridBagConstraints.HORIZONTAL));
        
        // Built from row 11, spanning both columns and filling in both directions, anchored to the
        // top left.
        add(_conditionsPanel, new GBC(0, y++, 2, 1).setInsets(10, 2, 2, 2).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 100).setFill(GridBagConstraints.BOTH));
    }
    
	/**
	 * Binds the widgets built by doCreate to the data manager and sets visibility that depends on
	 * the edited object and the document.
	 */
	public void init(DataManager mng, Logical log, CmdArray otherCmds) {
		// The lines below read the inherited _mng and _log fields rather than the parameters, so
		// the superclass call stays first.
		super.init(mng, log, otherCmds);
		CvtTextComponentFactory.init(_nkDegCtrl, mng, mng.getCstCompletionList());
		CvtTextComponentFactory.init(_coeffDCDCtrl, _mng);
		CvtTextComponentFactory.init(_mttrDCtrl, _mng);
		CvtTextComponentFactory.init(_costDCtrl, _mng);
		// 84: team objects, 83: spare objects
		_teamDCtrl.setModel(new DataComboBoxModelLog(_mng, 84).setNoValue(null));
		_spareDCtrl.setModel(new DataComboBoxModelLog(_mng, 83).setNoValue(null));
		// A null _log is treated as without ageing; otherwise the object's WithAgeing property
		// decides.
		setWithAgeing(_log != null ? _log.isBoolProperty("WithAgeing") : false);
		// The cast assumes the manager's document is a PetroDoc; one withCosts flag drives the
		// label, field and currency label together.
		boolean withCost = ((PetroDoc)_mng.getDoc()).withCosts();
    	_costLbl.setVisible(withCost);
    	_costDCtrl.setVisible(withCost);
		// Replaces the "$" placeholder set in doCreate with the currency text read from the
		// document options.
		_currencyDCCtrl.setText(_mng.getDoc().getDocOptions().getStrProperty("Options", "Currency"));
		_currencyDCCtrl.setVisible(withCost);
	}
}
