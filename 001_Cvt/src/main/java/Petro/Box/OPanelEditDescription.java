/*
 * Builds and fills the editor panel for a rotating-machine block: a header with an optional cost
 * field, an image-override panel, a file panel, a free-text description and a tabbed pane of
 * capacity, failure-attribute and contribution settings. doCreate must run first, because it
 * creates every control that init later configures. _headerPane and _filePane are not created here
 * and must already be set when doCreate lays them out. init then reads the document through the
 * DataManager, shows the currency and cost controls only when the document uses costs, and picks
 * either the utility capacity field or the process capacity and calibration panels. Both capacity
 * panels share one grid cell, and after init exactly one of them is visible.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Graphic.ToolGraph;
import Cvt.Images.CvtPanelOverrideImg;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.PetroDoc;
import Petro.Res.ResPetro;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class OPanelEditDescription       extends CvtJPanel
{
    // -----------------------------------------------------------------------
    //                                                                Members
    private DataManager                   _mng;
    /**
     * Block being edited, stored by init; init also casts the same object to OLogRotatingMachine.
     */
    private Logical                       _log;

    /**
     * Supplied from outside this class; doCreate appends the cost label and cost panel to it and
     * places it in the first row of the main panel.
     */
    protected JComponent                  _headerPane;
    private JLabel                        _costLbl;
    /**
     * Hidden together with its label and currency whenever the document has costs turned off.
     */
    protected CvtJTextField               _costCtrl;
    /**
     * Starts as "$" and is replaced in init by the document's "Currency" option.
     */
    protected JLabel                      _currencyCtrl;
    /**
     * Not created here; doCreate places it in the third row and init always makes it visible.
     */
    protected OPanelEditFile              _filePane;
    protected JTextArea 		          _ctrlDesc;
    protected CvtPanelOverrideImg         _panelOverrideImg;
    
    protected JTabbedPane                 _tabbedPane;
    /**
     * Shares grid cell (0,0) of the capacity tab with _capacityPanelForUtility; init shows one of
     * the two and hides the other.
     */
    protected OPanelEditCapacityForProcess _capacityPanelForProcess;
    
    // For utility panel
    protected JPanel                      _capacityPanelForUtility;
    /**
     * Created by createCapacityPanelForUtility, and bound to the DataManager in init only when the
     * block is a utility.
     */
    protected CvtJTextField               _nkUtilityCtrl;
    
    /**
     * The same instance is handed to the _capacityPanelForProcess constructor and also placed
     * below it in the capacity tab, and init shows or hides it together with the process panel.
     */
    protected OPanelEditCapacityCalibration _flowPanel;
  
    
    protected JCheckBox                   _withUtilitiesCtrl; 	// To consider the utilities failures
    protected JCheckBox                   _withDegradedFailureCtrl;	// To consider the degraded failure states
    protected JCheckBox                   _withCFCtrl; 		// To consider common failures of a run-recovery pair
    protected JCheckBox                   _withCCFCtrl;		// To consider a common failure mode for all
    // simlaire components
    protected JCheckBox                   _withTeethingProblemsCtrl; 	// To consider teething failures that are related
    // to a transfert from the stand by to the unavailable state.
    protected JCheckBox                   _withPMCtrl; 		// To consider the preventive maintenance
    protected JCheckBox                   _withSIMOPSCtrl;		// Makes the component reparation dependent of the availability of its parents
    protected JCheckBox                   _withAdditionalFailureCtrl;
    protected JCheckBox                   _withHiddenFailureCtrl; // Makes the fail on demand failure depending on the time spent on stand by state
    protected JCheckBox                   _perfectComponentCtrl; 	// Only one mode (no failure case)
    protected JCheckBox                   _ageingCompCtrl;              // Ageing component
    protected JCheckBox                   _withBPCtrl;
    protected JCheckBox                   _withStartingPhaseCtrl;
    /**
     * Titled box holding the priority label and field, placed below the checkbox grid in the
     * attributes tab.
     */
    protected JPanel                      _priorityPanel;
    protected JLabel                      _priorityLabel;
    protected CvtJTextField               _priorityCtrl;
    protected OPanelEditContributions     _condToContribPanel;

    // -----------------------------------------------------------------------
    //                                                             Life cycle
	public void doCreate()
    {
        // -------------------------------------------------------------------
        //                      Header cost
        _costLbl = new JLabel(ResPetro.getString("DLG_EDIT_EQUIPMENT_COST"));
        // The label and the field get the same tooltip, so hovering over either one shows it.
        _costLbl.setToolTipText(ResPetro.getString("DLG_EDIT_EQUIPMENT_COST_TOOLTIP"));
        _costCtrl = new CvtJTextField();
        _costCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_EQUIPMENT_COST_TOOLTIP"));
        // Placeholder only; init overwrites it from the document options.
        _currencyCtrl = new JLabel("$");
        JPanel costPanel = new CvtJPanel();
        // The field takes all spare width (weight 100), while the currency label keeps its natural
        // width with 10-pixel gaps on both sides.
        costPanel.add(_costCtrl,  new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0));
        costPanel.add(_currencyCtrl, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(0.0, 0.0).setInsets(0,  10, 0, 10));

        // _headerPane must be non-null by now, or this call throws a NullPointerException.
        _headerPane.add(_costLbl);
        _headerPane.add(costPanel);
        
        // Configured and built here, but bound to the document only later, in init.
        _panelOverrideImg = new CvtPanelOverrideImg();
        _panelOverrideImg.setLabelRessourceKey("DLG_EDIT_TAB_DESCRIPTION_OVERRIDE_IMG");
        _panelOverrideImg.setDisplayZoomCtrls(true);
        _panelOverrideImg.doCreate();
        
        
        // -------------------------------------------------------------------
        //                      Tab panels
        _tabbedPane = new JTabbedPane();

        // ---------------first tab panel
        // In this case, we have two different panels : one for parameters 
        // concerning the capacity of the process, another one for the parameter used in utility.
        _capacityPanelForUtility = createCapacityPanelForUtility();
        
        // Created before the process panel because the process panel's constructor takes it.
        _flowPanel = new OPanelEditCapacityCalibration();
        _capacityPanelForProcess = new OPanelEditCapacityForProcess(_flowPanel);
        _capacityPanelForProcess.doCreate();

        CvtJPanel capacityAnfFlowTypePanel = new CvtJPanel();
        // Both capacity panels go into the same cell (0,0). They are never visible together,
        // because init hides whichever one does not match the block type.
        capacityAnfFlowTypePanel.add(_capacityPanelForUtility,    new GBC(0, 0).setInsets(5,5, 5, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100.0, 100.0));
        capacityAnfFlowTypePanel.add(_capacityPanelForProcess, 	 new GBC(0, 0).setInsets(5,5, 5, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100.0, 100.0));
        // Row 1 sits under the shared capacity cell; init hides it for utility blocks, which
        // leaves only the utility field visible in the tab.
        capacityAnfFlowTypePanel.add(_flowPanel,       		     new GBC(0, 1).setInsets(0,5, 5, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100.0, 100.0));

        _tabbedPane.add(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_TAB_CAPACITY"), capacityAnfFlowTypePanel);

        //Failure parameters
        JPanel panelConf2 = new CvtJPanel();

        _withCFCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_WITH_CF"));
        _withUtilitiesCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_WITH_UTILITIES"));
        _withDegradedFailureCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_WITH_DEGRADEDFAILURE"));
        _withCCFCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_WITH_CCF"));
        _withTeethingProblemsCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_WITH_TEETHING"));
        _withPMCtrl =  new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_WITH_PM"));
        _withSIMOPSCtrl=  new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_WITH_SIMOPS"));
        _withSIMOPSCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_SIMOPS_TOOLTIP"));
        _withAdditionalFailureCtrl=  new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_WITH_ADDITIONAL_FAILURES"));
        _withAdditionalFailureCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_WITH_ADDITIONAL_FAILURES_TOOLTIP"));
        _withHiddenFailureCtrl =  new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_WITH_HIDEN"));
        _withHiddenFailureCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_WITH_HIDEN_TOOLTIP"));
        _perfectComponentCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_PERFECT_COMPONENT"));
        _perfectComponentCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_PERFECT_COMPONENT_TOOLTIP"));
        _ageingCompCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_AGEING_COMPONENT"));
        _ageingCompCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_AGEING_COMPONENT_TOOLTIP"));
        
        _withBPCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_BY_PASS"));
        _withBPCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_TOOLTIP"));
        _withStartingPhaseCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_START"));
        _withStartingPhaseCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_START_TOOLTIP"));

        // These checkbox components must have a unique name to be identified
        _withCFCtrl.setName("RM.Char.CF");
        _withUtilitiesCtrl.setName("RM.Char.Utils");
        _withDegradedFailureCtrl.setName("RM.Char.DF");
        _withCCFCtrl.setName("RM.Char.CCF");
        _withTeethingProblemsCtrl.setName("RM.Char.TP");
        _withPMCtrl.setName("RM.Char.PM");
        _withSIMOPSCtrl.setName("RM.Char.SIMOPS");
        _withAdditionalFailureCtrl.setName("RM.Char.AF");
        _withHiddenFailureCtrl.setName("RM.Char.HF");
        _perfectComponentCtrl.setName("RM.Char.Perfect");
        _ageingCompCtrl.setName("RM.Char.Ageing");        
        _withBPCtrl.setName("RM.Char.BP");       
        _withStartingPhaseCtrl.setName("RM.Char.FTS");       
        // Build main panel
        int y = 0;
        // A negative top inset pulls every row after the first 5 pixels closer to the row above.
        // Only the first row keeps a 2-pixel gap.
        int topInset = -5;
        // Two-column grid: column 0 uses y and column 1 uses y++, so the row advances after each
        // pair. Trace: perfect (0,0), utilities (1,0), CF (0,1), CCF (1,1), … BP (0,5), ageing
        // (1,5), and starting phase (0,6) alone in the last row.
        panelConf2.add(_perfectComponentCtrl,     new GBC(0, y).setAnchor(GBC.WEST).setInsets(2, 0,0, 0).setFill(GBC.NONE).setWeight(100.0, 0.0));
        panelConf2.add(_withUtilitiesCtrl,        new GBC(1, y++).setAnchor(GBC.WEST).setInsets(2, 0,0, 0).setFill(GBC.NONE).setWeight(100.0, 0.0));
        panelConf2.add(_withCFCtrl,               new GBC(0, y).setAnchor(GBC.WEST).setInsets(topInset, 0,0, 0).setFill(GBC.NONE).setWeight(100.0, 0.0));
        panelConf2.add(_withCCFCtrl,              new GBC(1, y++).setAnchor(GBC.WEST).setInsets(topInset, 0,0, 0).setFill(GBC.NONE).setWeight(100.0, 0.0));
        panelConf2.add(_withDegradedFailureCtrl,  new GBC(0, y).setAnchor(GBC.WEST).setInsets(topInset, 0,0, 0).setFill(GBC.NONE).setWeight(100.0, 0.0));
        panelConf2.add(_withTeethingProblemsCtrl, new GBC(1, y++).setAnchor(GBC.WEST).setInsets(topInset, 0,0, 0).setFill(GBC.NONE).setWeight(100.0, 0.0));
        panelConf2.add(_withAdditionalFailureCtrl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(topInset, 0,0, 0).setFill(GBC.NONE).setWeight(100.0, 0.0));
        panelConf2.add(_withSIMOPSCtrl,           new GBC(1, y++).setAnchor(GBC.WEST).setInsets(topInset, 0,0, 0).setFill(GBC.NONE).setWeight(100.0, 0.0));
        panelConf2.add(_withHiddenFailureCtrl,    new GBC(0, y).setAnchor(GBC.WEST).setInsets(topInset, 0,0, 0).setFill(GBC.NONE).setWeight(100.0, 0.0));
        panelConf2.add(_withPMCtrl,               new GBC(1, y++).setAnchor(GBC.WEST).setInsets(topInset, 0,0, 0).setFill(GBC.NONE).setWeight(100.0, 0.0));
        panelConf2.add(_withBPCtrl,               new GBC(0, y).setAnchor(GBC.WEST).setInsets(topInset, 0,0, 0).setFill(GBC.NONE).setWeight(100.0, 0.0));
        panelConf2.add(_ageingCompCtrl,           new GBC(1, y++).setAnchor(GBC.WEST).setInsets(topInset, 0,0, 0).setFill(GBC.NONE).setWeight(100.0, 0.0));
        panelConf2.add(_withStartingPhaseCtrl,    new GBC(0, y).setAnchor(GBC.WEST).setInsets(topInset, 0,0, 0).setFill(GBC.NONE).setWeight(100.0, 0.0));

        _priorityPanel = new CvtJPanel();
        _priorityPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_PRIO_TITLE")));
        _priorityLabel = new CvtJLabel(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_PRIO_LABEL"));
        _priorityLabel.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_PRIO_TOOLTIP"));
        _priorityCtrl = new CvtJTextField();
        _priorityCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_PRIO_TOOLTIP"));
        // The label sits in column 0 at its natural width, and the field in column 1 fills
        // horizontally.
        _priorityPanel.add(_priorityLabel, new GBC(0, 0).setFill(GBC.NONE).setWeight(0.0, 0.0).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5));
        _priorityPanel.add(_priorityCtrl,  new GBC(1, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5));

        JPanel attributsPanel = new CvtJPanel();
        // This panel must have a unique name
        attributsPanel.setName("RM.Char");
        attributsPanel.add(panelConf2,     new GBC(0, 0).setInsets(0, 2, 0, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100.0, 0.0));
        attributsPanel.add(_priorityPanel, new GBC(0, 2).setInsets(0, 5, 5, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100.0, 0.0));

        _tabbedPane.add(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_TAB_ATTIBUTS"), attributsPanel);

        
        // ---------------third tab panel
        _condToContribPanel = new OPanelEditContributions();
        _condToContribPanel.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_CONTRIBUTION_TO_LOSS_TOOLTIP"));
        // The tooltip is set on the panel itself, so it shows over the tab's content and not over
        // the tab title.
        _tabbedPane.addTab(ResPetro.getString("DLG_EDIT_BLOC_CONTRIBUTION_TO_LOSS"), _condToContribPanel);

        // ---------------Description
        JPanel panelDesc = new CvtJPanel();
        panelDesc.add(new JLabel(ResCvt.getString("GLOBAL_DESCRIPTION")),  new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100.0, 0.0));
        // _ctrlDesc is created and assigned inside this call and wrapped in a scroll pane that
        // takes all spare space in the description panel.
        panelDesc.add(new JScrollPane(_ctrlDesc = new CvtJTextArea(3, 10)), new GBC(0, 1).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100.0, 100.0));

        // -------------------------------------------------------------------
        //                      Main panel
        int grdy = 0;
        // Rows stack from grdy 0 to 4: header, image override, file pane, description and tabs.
        // Only the description row has a vertical weight, so it takes any extra height when the
        // panel grows.
        add(_headerPane,     new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100.0, 0.0));
        add(_panelOverrideImg, new GBC(0, grdy++).setInsets(0, 2, 0, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100.0, 0.0));
        add(_filePane,       new GBC(0, grdy++).setInsets(0, 2, 5, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100.0, 0.0));
        add(panelDesc,       new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100.0, 100.0));
        add(_tabbedPane,     new GBC(0, grdy++).setInsets(0, 2, 0, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100.0, 0.0));
    }

    /**
     * Binds the controls to a document and a block, and must follow doCreate. log must be an
     * OLogRotatingMachine, otherwise the cast throws ClassCastException. otherCmds is passed to
     * the image-override panel and, for process blocks, to the capacity panel.
     */
    public void init( DataManager mng, Logical log, CmdArray otherCmds)
    {
        _mng = mng;
        _log = log;
        OLogRotatingMachine rotatingMachine = (OLogRotatingMachine) log;

        // Relies on _mng being assigned just above.
        CvtTextComponentFactory.init(_costCtrl, _mng);

        OptionsTools opts = mng.getDoc().getDocOptions();
        _currencyCtrl.setText(opts.getStrProperty("Options", "Currency"));
        // One flag shows or hides the cost label, field and currency together; the cast requires
        // the document to be a PetroDoc.
        boolean withCost = ((PetroDoc)_mng.getDoc()).withCosts();
        _costLbl.setVisible(withCost);
        _costCtrl.setVisible(withCost);
        _currencyCtrl.setVisible(withCost);

        _panelOverrideImg.init(_mng.getDoc(), otherCmds);
        
        _filePane.setVisible(true);

        // Utility blocks edit only the single capacity field. Process blocks get the capacity and
        // calibration panels, set up with this block's graph from the mediator. Only the controls
        // of the branch taken are bound to the DataManager.
        if(rotatingMachine.isUtility())
        {
        	CvtTextComponentFactory.init(_nkUtilityCtrl, _mng);
        	
           	_capacityPanelForProcess.setVisible(false); 
        	_flowPanel.setVisible(false);  
        	_capacityPanelForUtility.setVisible(true);      	
        }
        else
        {
        	_capacityPanelForUtility.setVisible(false);
             	
          	// The graph is looked up for this particular block, so the process panel works on the
          	// graph of the block being edited.
          	ToolGraph graph = mng.getMediator().getGraph(log);
           	_capacityPanelForProcess.init(mng, graph, otherCmds);
        	_capacityPanelForProcess.setVisible(true);  
        	_flowPanel.init(mng);
        	_flowPanel.setVisible(true);
        }

       
    }

    /**
     * Builds the utility capacity row and, as a side effect, assigns _nkUtilityCtrl, so it must
     * run before init touches that field.
     */
    private JPanel createCapacityPanelForUtility()
    {
        _nkUtilityCtrl = new CvtJTextField();
        // A fixed 200x20 preferred and minimum size keeps the field at a usable width, since its
        // fill is NONE.
        _nkUtilityCtrl.setPreferredSize(new Dimension(200, 20));
        _nkUtilityCtrl.setMinimumSize(new Dimension(200, 20));
        _nkUtilityCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_TRUE_DESC"));

    	int y = 0;
    	CvtJPanel capacityPanelForUtility = new CvtJPanel();
    	
    	capacityPanelForUtility.add(new JLabel(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_TRUE")),  new GBC(0, y).setInsets(5, 0, 0, 11).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setFill(GBC.NONE));
        capacityPanelForUtility.add(_nkUtilityCtrl,  							    new GBC(1, y).setInsets(5, 10, 0, 5).setAnchor(GBC.WEST).setWeight(100.0, 0.0).setFill(GBC.NONE));
    	
        return capacityPanelForUtility;
    }

}
