/*
 * Edits the values of a rotating-machine block in a tabbed dialog. The public fields hold the
 * block's values; copyToCtrl pushes them into one panel per feature, and copyFromCtrl validates
 * the panels and writes the results back into the fields. Checkboxes on the description tab decide
 * which feature tabs are shown. copyFromCtrlDesc reads those flags first, because each later
 * copyFromCtrl section either reads its own tab or resets its fields to fixed defaults depending
 * on them. Each panel is wrapped once in a cached scroll pane keyed by that panel, so tab
 * toggling, tab selection and error display can all find a tab from its panel.
 */
package Petro.Box;

import Computation.ComputeManager;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameID;
import Cvt.Cmd.CmdArray;
import Cvt.Images.DocImage;
import Cvt.Law.Law;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.ComponentCheck;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.EfficiencyModel;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OtherFailure;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroDoc;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.Impl.PM.FusionUtils;
import Petro.Res.ResPetro;
import Petro.Util.CapacityRelativeToUtils;
import Petro.Util.GenericPropDefine;
import Petro.Util.OComponentUtils;
import Petro.Util.OGenericContentHelper;

import Util.Bean.CvtFloat;
import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.Table.JTableUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Implementing WithInitialPanel lets a caller ask, through setInitialPanel and setInitialsubPanel,
 * for a given tab to be brought forward the next time copyToCtrl fills the controls.
 */
public class OBoxEditRotatingMachine extends BoxEditLogNameID implements WithInitialPanel {
	/**
	 * Command array handed to every panel's init and to each ComponentCheck and syntax check. It
	 * is set only through setOtherCommands and stays null until that is called.
	 */
	private CmdArray _otherCmds;

    /*************************************
     * Description
     *************************************/
    public String _desc;
    public String _filePath;
    public DocImage _specificImage;
    public double _imgZoom;
    public String _cost;
    public String _nk;
    public boolean _withNkRel;
    public String _nkRel;
    /**
     * For utility components, copyFromCtrlDesc stores -1 here together with _withNkRel false and
     * _nkRel "100", so the relative-capacity settings are cleared.
     */
    public long _nkRelTo;
    public OComponentWithFlow.ComponentFlowType _capacityFlowType;
    public boolean _withCapacityFlow;
    public Logical _capacityFlow;
    public OComponentWithFlow.FlowDir _specDir;
    public Logical _specComp;
    public CapacityRelativeToUtils.ComputeMode _computeMode;

    /*************************************
     * Presence d'une onglet donné ou non.
     *************************************/
    public boolean _withCF;
    public boolean _withCCF;
    public boolean _withUtilities;
    public boolean _withDegradedFailure;
    public boolean _withTeethingProblems;
    public boolean _withPM;
    public boolean _withSIMOPS;
    public boolean _withAdditionalFailure;
    public boolean _withHiddenFailure;
    /**
     * When true, copyToCtrlDesc clears and disables the feature checkboxes handed to
     * configureComboPanelPerfectComponent, and copyFromCtrlStartUp stores fixed start-failure
     * values instead of reading the start panel's failure fields.
     */
    public boolean _perfectComponent;
    public boolean _ageingComponent;
    public boolean _withStartUpPhase;
    public boolean _withBP;
    public String _nkBP;
    public String _delayBP;
    public boolean _withBP2;
    public String _nkBP2;
    public String _delayBP2;
    /**
     * Kept as the raw text of the description tab's priority field, after
     * ComponentCheck.checkVariable has accepted it.
     */
    public String _repairPriority;

    /*************************************
     * PM
     *************************************/
    public CvtPeriodSet _periodsDetailed;
    /**
     * copyToCtrlPM assigns this list object itself to the periodic PM panel's field, and
     * copyFromCtrlPM reads that field back, so the panel and this dialog work on the same list
     * reference.
     */
    public List<CvtPeriodSet> _periodsPeriodic;
    public FusionUtils.FusionPeriod _fusionPeriod;
    public FusionUtils.FusionType _fusionType;
    public OConditionSet _condToPM;
    public boolean _withCondToEffectivePM;
    public OConditionSet _condToEffectivePM;
    public Logical _teamPM;
    public String _teamPMCostHour;

    /*************************************
     * UTILITIES
     *************************************/
    public OConditionSet _condUtility;

    /*************************************
     * Start-up
     *************************************/
    public String _restartDelay;
    public String _restartNkCoef;
    public String _startUpDelay;
    public String _nbStep;
    public String _coolDownDelay;
    public String _sbtoworkPrio;
    public boolean _sbtoworkEqp;
    public String _gammaFTS;
    public String _mttrFTS;
    public String _delayBeforeFTS;
    public Logical _teamFTS;
    public Logical _spareFTS;
    public String _costFTS;
    public OConditionSet _condToStart;
    public boolean _invCondToStart;
    public boolean _standByAuto;
    public OConditionSet _condToStop;
    public OConditionSet _condToRepearFTS;

    /*************************************
     * Critical Failure
     *************************************/
    public String _lambdaC;
    public String _etaC;
    public String _betaC;
    public EfficiencyModel _ageingEffModelC;
    public String _ageingRepEffC;
    public String _mttrC;
    /**
     * This list, _criticalFailures and _additionalFailures must be non-null before copyFromCtrl
     * runs. The copyFromCtrl sections clear and refill them in place rather than assigning new
     * lists, and they stay empty when their feature is off.
     */
    public java.util.List<OtherFailure> _otherFailures;
    public java.util.List<CriticalFailure> _criticalFailures;
    public OConditionSet _condToRepearC;

    /*************************************
     * Additional failure
     *************************************/
	public List<AdditionalFailure> _additionalFailures;
	/**
	 * Replaced by an empty OConditionSet when additional failures are disabled. Otherwise it is
	 * taken from the additional-failure panel's conditions after every row has passed its checks.
	 */
	public OConditionSet _condToRepearA;

    /*************************************
     * Hidden failures
     *************************************/

    public String _lambdaH;
    public String _lambdaStarH;
    public String _muH;
    public String _tauH;
    public String _thetaH;
    public String _gammaH;
    public String _piH;
    public String _XH;
    public String _X2H;
    public String _sigmaH;
    public String _omega1TestH;
    public String _omega2RepH;
    public Logical _spareH;
    public Logical _teamH;
    public Logical _ccfH;
    public OConditionSet _condToRepairH;

    /*************************************
     * Degrade Failure
     *************************************/
    public String _nkDeg;
    public boolean _nkDegRepair;
    public boolean _repairDuringPrevMaint;
    public String _lambdaD;
    public String _etaD;
    public String _betaD;
    public EfficiencyModel _ageingEffModelD;
    public String _ageingRepEffD;
    public String _coeffDCD;
    public String _mttrD;
    public Logical _teamD;
    public Logical _spareD;
    public OConditionSet _condToRepearD;
    public String _degradedFailureCostHour;

    /*************************************
     * Common Cause Failure
     *************************************/
    public Logical _CCF;
    public Logical _teamCCF;
    public Logical _spareCCF;
    public String _mttrCCF;
    public boolean _occureEvenIfSBCCF;
    public EfficiencyModel _ageingEffModelCCF;
    public String _ageingRepEffCCF;

    /*************************************
     * SIMOPS
     *************************************/
    public String _simopsDelay;
    public FormatLogicals _simopsApproach;
    public FormatLogicals _simopsIntervention;

    /************************************
     * Generics
     ************************************/
    public Map<String, GenericPropDefine> _logVarsProperties;

    /*************************************
     * Controls
     *************************************/
    private JTabbedPane _rootTabPane;

    /**
     * Feature panels are created once in createPanel and reused on every copyToCtrl. Only their
     * tab presence and their contents change between refreshes.
     */
    private OPanelEditDescription _tabDescriptionPanel;
    private OPanelEditPeriodsMaintenance _tabPeriodMaintenancePanel;
    private OPanelEditConditionUtility _tabUtilityPanel;
    private OPanelEditStart _tabStartPanel;
    private OPanelEditCriticalFailure _tabCriticalFailurePanel;
    private OPanelEditDegradedFailure _tabDegradedFailurePanel;
    private OPanelEditCCFailure _tabCCFailurePanel;
    /**
     * Unlike the other panels, this one is built when the field is initialised. createPanel
     * therefore only calls doCreate on it. Its teething periods and coefficients live in the
     * panel's own public fields, not in this dialog.
     */
    public OPanelEditTeethingProblems _tabTeethingProblemsPanel = new OPanelEditTeethingProblems();
    private OPanelEditSIMOPS _tabSimopsPanel;
    private OPanelEditGenericLogVar _tabVars;
    private OPanelEditGenericLogVar _tabCsts;
    private OPanelEditGenericRessources _tabRessources;
    private OPanelEditAdditionalFailures _tabAdditionalFailurePanel;
    private OPanelEditHiddenFailure _tabHiddenFailurePanel;
    private OPanelEditBP _tabByPassPanel;

    /**
     * Only forwards the owner window. Panels and tabs are built later, in createPanel, and filled
     * in copyToCtrl.
     */
    public OBoxEditRotatingMachine(Window parent) {
        super(parent);
    }
    
	/**
	 * Takes four fifths of the screen size and caps it at 800 by 700. A 1920x1080 screen gives
	 * 1536x864, capped to 800x700; a 1280x800 screen gives 1024x640, capped to 800x640.
	 * getScrollPane reuses this width to size the panels.
	 */
	@Override
	public Dimension getPreferredSize() {
		Rectangle size = CvtDesktop.getScreenSize(getFrame());
		return new Dimension(Math.min((int) (size.getWidth() * 4 / 5), 800), Math.min((int) (size.getHeight() * 4 / 5), 700));
	}
	
	public void setOtherCommands(CmdArray otherCmds) {
		_otherCmds = otherCmds;
	}

    @Override
    public String getJavaHelpID() {
        return "Diagramme.Saisie.RM";
    }

    /**
     * Rebuilds the tab set from scratch on each call. It adds the description and critical-failure
     * tabs, then runs the per-feature copy methods, which add or remove their tabs from the stored
     * flags. Finally it applies ageing, restores the tab that was selected before, and honours any
     * requested initial tab.
     */
    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();

        // save old selection
        Component oldSelection = _rootTabPane.getSelectedComponent();

        // build tabs
        _rootTabPane.removeAll(); // build all panels from scratch
        
        JScrollPane descPane = getScrollPane(_tabDescriptionPanel);
        _rootTabPane.addTab(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION"), descPane);
        // Swing's addTab first removes a component that is already a tab. The later
        // configureComboPanel call for critical failures therefore either moves this tab to the
        // end or removes it, depending on _withCF.
        _rootTabPane.addTab(ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE"), getScrollPane(_tabCriticalFailurePanel)); // default tab

        // copy data
        copyToCtrlDesc();
        // copyToCtrlDesc, called just before, must run first. It wires the description checkboxes
        // that add the other feature tabs, and it initialises the description panel whose file
        // pane copyToCtrlGenerics later refreshes.
        copyToCtrlBP();
        copyToCtrlPM();
        copyToCtrlUtility();
        copyToCtrlStartUp();
        copyToCtrlPC();
        copyToCtrlPDeg();
        copyToCtrlCCF();
        copyToCtrlTeething();
        copyToCtrlSIMOPS();
        copyToCtrlAF();
        copyToCtrlHF();
        // Runs last among the copy calls. After initialising the variable, constant and resource
        // panels, it refreshes the file control, and that refresh is what rebuilds the generic
        // tabs.
        copyToCtrlGenerics();
        
        // Pushed explicitly from the stored flag. Calling setSelected on the ageing checkbox does
        // not fire its ActionListener, so the listener wired in copyToCtrlDesc would not update
        // the panels.
        refreshAgeing(_ageingComponent);

        // restore selected one or select description panel (default)
        if (_rootTabPane.indexOfComponent(oldSelection) != -1) {
            // The earlier selection survives only if its scroll pane is still a tab after the
            // rebuild. A tab hidden by the new flags falls back to the description tab.
            selectScrollPane(oldSelection);
        } else {
            selectScrollPane(descPane);
        }

        // goto initial panel if set
        if (_initialPanel != null) {
            // Looks the tab up by the localised title of the key given to setInitialPanel. A
            // sub-panel is forwarded only when the returned component itself implements
            // WithInitialPanel.
            JComponent comp = displayPanel(_initialPanel);
            if (_initialSubPanel != null && comp instanceof WithInitialPanel) {
                ((WithInitialPanel) comp).displayPanel(_initialSubPanel);
            }
        }
    }

    /**
     * Validates and stores the tabs in a fixed order. The first DialogException stops the sequence
     * and is shown by displayDialogException. The tab selected before the call is restored only
     * when every section succeeds.
     */
    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();

        // save old selection
        Component oldSelection = _rootTabPane.getSelectedComponent();

        // Must stay first. It reads every _withX flag, _perfectComponent and _ageingComponent from
        // the description checkboxes, and each later section branches on those freshly read flags.
        copyFromCtrlDesc();
        copyFromCtrlBP();
        copyFromCtrlPM();
        copyFromCtrlUtility();
        copyFromCtrlStartUp();
        copyFromCtrlCF();
        copyFromCtrlPDeg();
        copyFromCtrlCCF();
        copyFromCtrlTeething();
        copyFromCtrlSIMOPS();
        copyFromCtrlAF();
        copyFromCtrlHF();
        copyFromCtrlGenerics();

        // restore selected one or select description panel (default)
        if (_rootTabPane.indexOfComponent(oldSelection) != -1) {
            // The sections select their own tabs while validating. Once all of them pass, the
            // user's previous tab is brought back; if it is no longer a tab, the description panel
            // is selected.
            selectScrollPane(oldSelection);
        } else {
            selectScrollPane(_tabDescriptionPanel);
        }
    }

    /**
     * When the exception's source is one of the feature panels registered in _mapPanelToJSP, its
     * tab is selected before the message is displayed. Sources that are individual controls, or
     * panels never wrapped, leave the selection unchanged.
     */
    @Override
    protected void displayDialogException(DialogException exc) {
        // select corresponding tab if needed
        Component src = exc.getSrc();
        if (src instanceof JPanel) {
            JScrollPane tab = _mapPanelToJSP.get(src);
            if (tab != null) {
                _rootTabPane.setSelectedComponent(tab);
            }
        }

        // display messages
        super.displayDialogException(exc);
    }

    /**
     * Returns the tab component found under the localised title of panelTitleKey and selects it.
     * It returns null when the tabs are not built yet or no tab has that title.
     */
    @Override
    public JComponent displayPanel(String panelTitleKey) {
        if (_rootTabPane != null) {
            int idx = _rootTabPane.indexOfTab(ResPetro.getString(panelTitleKey));
            if (idx != -1) {
                _rootTabPane.setSelectedIndex(idx);
                return (JComponent) _rootTabPane.getComponentAt(idx);
            }
        }
        return null;
    }

    /**
     * Resource key of the tab that copyToCtrl selects after filling the controls. Null means no
     * tab is forced.
     */
    private String _initialPanel = null;

    @Override
    public void setInitialPanel(String panelTitleKey) {
        _initialPanel = panelTitleKey;
    }

    /**
     * Resource key forwarded to the initial tab's component when that component implements
     * WithInitialPanel.
     */
    private String _initialSubPanel = null;
    /**
     * Cache from each feature panel to its single scroll pane. It is created lazily by
     * getScrollPane and lets displayDialogException and selectScrollPane map a panel back to its
     * tab.
     */
    private Map<JPanel, JScrollPane> _mapPanelToJSP;

    public void setInitialsubPanel(String panelTitleKey) {
        _initialSubPanel = panelTitleKey;
    }

    /**
     * Creates every feature panel once and calls doCreate on those that need it. Only the tabbed
     * pane is placed in the returned container; tabs are added later by copyToCtrl.
     */
    @Override
    protected JComponent createPanel() {
        _rootTabPane = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

        _tabDescriptionPanel = new OPanelEditDescription();
        // The name and ID fields come from the base class and are laid out in a three-row,
        // two-column grid as the header of the description tab.
        _tabDescriptionPanel._headerPane = super.createNameIDPanel(new GridLayout(3, 2));
        // The file pane is specialised so its default model path comes from the current document.
        // Confirming a file also rebuilds the variable, constant and resource tabs from that
        // file's content.
        _tabDescriptionPanel._filePane = new OPanelEditFileWithDefaultModel() {
            @Override
            protected String getDefaultPetriFilePath() {
                try {
                    return OLogRotatingMachine.getDefaultPetriFilePath(OBoxEditRotatingMachine.this.mng.getDoc());
                } catch (GrifException e) {
                    // If the document cannot supply a default path, a fixed placeholder file name
                    // is returned instead of letting the GrifException escape.
                    return "not-defined.jpp";
                }

            }
            
        	// First clears the three generic panels by passing null content with the current
        	// properties. Content is reloaded only when the file control is enabled. When loading
        	// fails, an error dialog is shown and the method returns before the generic tabs are
        	// updated, so those panels keep the cleared content.
        	@Override
			public void copyFromCtrl() {
        		// build new generics: vars, constant and resources
        		super.copyFromCtrl();
        		
        		_tabVars.setProperties(null, _logVarsProperties);
        		_tabCsts.setProperties(null, _logVarsProperties);
        		_tabRessources.setProperties(null, _logVarsProperties);
        		
        		if (_fileCtrl.isEnabled()) {
                    OGenericContentHelper genericContent = null;
                    try {
                    	String filePath = getPathFromFileCtrl();
                    	String fileDocRef = OLogRotatingMachine.getDefaultPetriFilePath(OBoxEditRotatingMachine.this.mng.getDoc());
                    	genericContent = new OGenericContentHelper ((PetroDoc)OBoxEditRotatingMachine.this.mng.getDoc(), filePath, fileDocRef);
                        // Builds the generic content from the chosen file, using the document's
                        // default path as the reference. A GrifException here is shown to the user
                        // instead of being propagated.
                        genericContent.build(false, true);
                    } catch (GrifException e) {
                    	CvtOptionPane.showErrorDialog(_fileCtrl, e.getMessage());
                    	return;
                    }

                    _tabVars.setProperties(genericContent.getVars(), _logVarsProperties);
            		_tabCsts.setProperties(genericContent.getCsts(), _logVarsProperties);
            		
            		// resources are only filled when the import succeeded
            		_tabRessources.setProperties(genericContent, _logVarsProperties);
                }           
        		
        		// Hands the three generic scroll panes to OBoxEditBlocGeneric so it can update the
        		// root tab pane from the panels' current content. Because getScrollPane caches,
        		// the same scroll panes are reused on each call.
        		OBoxEditBlocGeneric.updateTabbedPane(_rootTabPane, 
        											 OBoxEditRotatingMachine.this.getScrollPane(_tabVars),
        		                                     OBoxEditRotatingMachine.this.getScrollPane(_tabCsts),
        		                                     OBoxEditRotatingMachine.this.getScrollPane(_tabRessources));	
			}
        };
        _tabDescriptionPanel.doCreate();

        _tabPeriodMaintenancePanel = new OPanelEditPeriodsMaintenance();
        _tabPeriodMaintenancePanel.doCreate();

        _tabUtilityPanel = new OPanelEditConditionUtility();

        _tabStartPanel = new OPanelEditStart();
        _tabStartPanel.doCreate();
        
        _tabByPassPanel = new OPanelEditBP();
        _tabByPassPanel.doCreate();
        
        _tabCriticalFailurePanel = new OPanelEditCriticalFailure();
        _tabCriticalFailurePanel.doCreate();

        _tabDegradedFailurePanel = new OPanelEditDegradedFailure();
        _tabDegradedFailurePanel.doCreate();

        _tabCCFailurePanel = new OPanelEditCCFailure();
        _tabCCFailurePanel.doCreate();

        _tabTeethingProblemsPanel.doCreate();
        
        _tabSimopsPanel = new OPanelEditSIMOPS();
        _tabSimopsPanel.doCreate();

        _tabAdditionalFailurePanel = new OPanelEditAdditionalFailures();
        _tabAdditionalFailurePanel.doCreate();

        _tabHiddenFailurePanel = new OPanelEditHiddenFailure();
        _tabHiddenFailurePanel.doCreate();
        
        _tabVars = new OPanelEditGenericLogVar();
        _tabVars.doCreate();
        
        _tabCsts = new OPanelEditGenericLogVar();
        _tabCsts.doCreate();

        _tabRessources = new OPanelEditGenericRessources();
        _tabRessources.doCreate();

        // The outer panel's preferred and minimum size of 625x600 keep the tabbed area from
        // collapsing. The tab pane fills it with full weight in both directions.
        JPanel pane = new CvtJPanel();
        pane.setPreferredSize(new Dimension(625, 600));
        pane.setMinimumSize(new Dimension(625, 600));

        int grdy = 0;
        pane.add(_rootTabPane, new GBC(0, grdy++).setInsets(0, 0, 0, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTH).setWeight(100, 100));

        return pane;
    }

    /**
     * Wires a description checkbox so that clicking it adds or removes one feature tab, then
     * applies the initial state directly. setSelected does not fire ActionListeners, so without
     * the explicit add or remove the tab would not match the stored flag.
     */
    private void configureComboPanel(JCheckBox checkBox, boolean isSelected, final String panelTitleKey, JPanel panel) {
        // remove already set listener
        ActionListener[] listeners = checkBox.getActionListeners();
        // Removes only listeners marked with ConfigureComboActionListener, which this dialog added
        // on an earlier copyToCtrl. Without this step, every refresh would stack another listener,
        // and one click would add the same tab several times. Other listeners on the checkbox are
        // left in place.
        for (ActionListener listener : listeners) {
            if (listener instanceof ConfigureComboActionListener) {
                checkBox.removeActionListener(listener);
            }
        }

        final JScrollPane pane = getScrollPane(panel);
        // Captures the cached scroll pane, so the listener adds and removes exactly the component
        // that the rest of the dialog uses to locate this panel.
        checkBox.addActionListener(new ConfigureComboActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (checkBox.isSelected()) {
                    _rootTabPane.addTab(ResPetro.getString(panelTitleKey), pane);
                } else {
                    _rootTabPane.remove(pane);
                }
            }
        });

        checkBox.setSelected(isSelected);

        // After removeAll, only the description and critical-failure tabs exist. A disabled
        // feature therefore needs a removal only when its pane is already present, which happens
        // for the critical-failure tab.
        if (isSelected) {
            _rootTabPane.addTab(ResPetro.getString(panelTitleKey), pane);
        } else if (_rootTabPane.indexOfComponent(pane) != -1) {
            _rootTabPane.remove(pane);
        }
    }

    /**
     * Wraps each panel in a scroll pane on first request and returns the cached one afterwards, so
     * the panel is never placed in two containers. Sizing happens only on that first call. The
     * width is the dialog's preferred width minus 200 (800 gives 600), and the
     * periodic-maintenance and start panels get 150 extra pixels of height.
     */
    private JScrollPane getScrollPane(JPanel panel) {
        if (_mapPanelToJSP == null) {
            _mapPanelToJSP = new HashMap<JPanel, JScrollPane>();
        }

        JScrollPane jsp = _mapPanelToJSP.get(panel);
        if (jsp != null)
            return jsp;

        jsp = new JScrollPane(panel);
        
        // The teething panel is wrapped without being resized and keeps its own preferred size.
        if (!(panel instanceof  OPanelEditTeethingProblems)) {
        	int width = getPreferredSize().width - 200;
        	int height = (int) panel.getPreferredSize().getHeight();
        	if (panel == _tabPeriodMaintenancePanel || panel == _tabStartPanel) {
        		height += 150;
        	}
        	panel.setPreferredSize(new Dimension(width, height));
        }
            
        // Horizontal scrolling is disabled because the panel width was fixed above. Content taller
        // than the tab scrolls vertically.
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        _mapPanelToJSP.put(panel, jsp);

        return jsp;
    }

    /**
     * Accepts either a tab's scroll pane or the feature panel itself, which is mapped to its
     * scroll pane, creating one if needed. Any other component type is only logged and does not
     * change the selection.
     */
    private void selectScrollPane(Component comp) {
        if (comp instanceof JScrollPane) {
            _rootTabPane.setSelectedComponent(comp);
        } else if (comp instanceof JPanel) {
            JScrollPane jsp = getScrollPane((JPanel) comp);
            _rootTabPane.setSelectedComponent(jsp);
        } else {
            Loggeur.log(Level.SEVERE, comp.getClass() + " can not be displayed.");
        }
    }

    /**
     * Wires the perfect-component checkbox over three parallel arrays: feature checkboxes, tab
     * title keys and scroll panes, all indexed alike. A null checkbox counts as selected, and a
     * null pane or title means the entry has no tab. Checking the box hides those tabs and locks
     * their checkboxes; unchecking it brings back what was selected before.
     */
    private void configureComboPanelPerfectComponent(final JCheckBox checkBox, boolean isSelected,
            final JCheckBox[] ctrls, final String[] panelTitleKeys, final JScrollPane[] panels) {
        // remove already set listener
        ActionListener[] listeners = checkBox.getActionListeners();
        for (ActionListener listener : listeners) {
            if (listener instanceof ConfigureComboActionListener) {
                checkBox.removeActionListener(listener);
            }
        }

        checkBox.addActionListener(new ConfigureComboActionListener() {
            // Snapshot of the feature checkboxes taken at the last check. It is lazily filled on
            // the first click from the boxes' current state. When the dialog opens with the
            // component already perfect, the boxes have just been cleared, so the first uncheck
            // restores no tab.
            private boolean[] _oldSelections = null;

            public void actionPerformed(ActionEvent e) {
                if (_oldSelections == null) {
                    _oldSelections = new boolean[panels.length];
                    for (int i = 0; i < panels.length; i++) {
                        _oldSelections[i] = ctrls[i] == null ? true : ctrls[i].isSelected();
                    }
                }

                // setSelected on the feature checkboxes fires no ActionListener, so the tabs are
                // re-added here directly instead of through the listeners configureComboPanel
                // installed.
                if (!checkBox.isSelected()) { // re-add selected ones
                    for (int i = 0; i < panels.length; i++) {
                        if (_oldSelections[i] && panels[i] != null) {
                            _rootTabPane.addTab(ResPetro.getString(panelTitleKeys[i]), panels[i]);
                        }
                        if (ctrls[i] != null) {
                            ctrls[i].setSelected(_oldSelections[i]);
                            ctrls[i].setEnabled(true);
                        }
                    }
                } else { // remove all, backup old selection and unselect
                    // Records each feature checkbox before clearing it, so a later uncheck returns
                    // to the exact previous choice. Example: with degraded failure and PM ticked
                    // and CCF unticked, only the degraded-failure and PM tabs come back.
                    for (int i = 0; i < panels.length; i++) {
                        _oldSelections[i] = ctrls[i] == null ? true : ctrls[i].isSelected();

                        if (panels[i] != null) {
                            _rootTabPane.remove(panels[i]);
                        }
                        if (ctrls[i] != null) {
                            ctrls[i].setSelected(false);
                            ctrls[i].setEnabled(false);
                        }
                    }
                }
            }
        });

        // A second marked listener on the same checkbox makes the start panel's failure fields
        // follow the perfect flag. Because it carries the marker, the next refresh removes it
        // along with the first.
        checkBox.addActionListener(new ConfigureComboActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean perfect = checkBox.isSelected();
                _tabStartPanel.setEnabledFailures(!perfect);
            }
        });

        // The initial state is applied by hand because setSelected triggers neither listener
        // above. The start panel's failure fields are enabled exactly when the component is not
        // perfect.
        checkBox.setSelected(isSelected);
        _tabStartPanel.setEnabledFailures(!isSelected);

        // For a non-perfect component, a tab is added only when its checkbox is ticked or absent.
        // The ageing entry has a null pane and null title, so it only has its checkbox enabled.
        if (!isSelected) {
            for (int i = 0; i < panels.length; i++) {
                if (ctrls[i] != null) {
                    ctrls[i].setEnabled(true);
                }
                if (panels[i] != null && (ctrls[i] == null || ctrls[i].isSelected())) {
                    _rootTabPane.addTab(ResPetro.getString(panelTitleKeys[i]), panels[i]);
                }
            }
        } else {
            // For a perfect component, any feature tab already present is removed, and each
            // feature checkbox is cleared and disabled, the ageing checkbox included.
            for (int i = 0; i < panels.length; i++) {
                if (panels[i] != null && _rootTabPane.indexOfComponent(panels[i]) != -1) {
                    _rootTabPane.remove(panels[i]);
                }
                if (ctrls[i] != null) {
                    ctrls[i].setSelected(false);
                    ctrls[i].setEnabled(false);
                }
            }
        }
    }

    /**
     * Keeps the additional-failure panel informed whether SIMOPS and teething are enabled. This
     * must run after the configureComboPanel calls on the same two checkboxes, which strip every
     * marked listener and would otherwise remove these.
     */
    private void configureSIMOPSAndTheetingCheckBox() {
        _tabDescriptionPanel._withSIMOPSCtrl.addActionListener(new ConfigureComboActionListener() {
            public void actionPerformed(ActionEvent e) {
                _tabAdditionalFailurePanel.setWithSimops(_tabDescriptionPanel._withSIMOPSCtrl.isSelected());
            }
        });
        _tabDescriptionPanel._withTeethingProblemsCtrl.addActionListener(new ConfigureComboActionListener() {
            public void actionPerformed(ActionEvent e) {
                _tabAdditionalFailurePanel.setWithTeething(_tabDescriptionPanel._withTeethingProblemsCtrl.isSelected());
            }
        });
    }

    /**
     * Makes the ageing checkbox switch the ageing fields of the failure, CCF and PM panels as soon
     * as it is clicked, not only when the dialog is saved.
     */
    private void configureAgeingCheckBox() {
        _tabDescriptionPanel._ageingCompCtrl.addActionListener(new ConfigureComboActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshAgeing(_tabDescriptionPanel._ageingCompCtrl.isSelected());
            }
        });
    }

    /**
     * Pushes one ageing flag to the four panels whose fields depend on it. Which values
     * copyFromCtrlCF and copyFromCtrlPDeg then read depends on _ageingComponent.
     */
    private void refreshAgeing(boolean ageing) {
        _tabCriticalFailurePanel.setWithAgeing(ageing);
        _tabDegradedFailurePanel.setWithAgeing(ageing);
        _tabCCFailurePanel.setWithAgeing(ageing);
        _tabPeriodMaintenancePanel.setWithAgeing(ageing);
    }
    
	/**
	 * Initialises the two generic-variable panels with different data types, one for variables and
	 * one for constants, plus the resource panel. Refreshing the file control afterwards lets the
	 * file pane rebuild the generic tabs against panels that are already initialised.
	 */
	private void copyToCtrlGenerics() {
		_tabVars.init(mng, log, DataTypes.VARS, _otherCmds);
		_tabCsts.init(mng, log, DataTypes.CSTS, _otherCmds);
		_tabRessources.init(mng, log, _otherCmds);
		_tabDescriptionPanel._filePane.updateFileCtrl();
	}

    /**
     * Compares the running application's ID with a fixed string. copyToCtrlDesc uses the result to
     * hide the flow panel and force its capacity-flow option.
     */
    private boolean isBstockMode() {
        return Appl.getAppl().getID().equals("SelbeNex");
    }

    /*****************************************
     * Description
     *****************************************/

    private void copyToCtrlDesc() {
        // The block being edited is cast to a rotating machine so isUtility can choose between a
        // single capacity field and the process capacity panel.
        OLogRotatingMachine log = (OLogRotatingMachine) this.log;
        
		_tabDescriptionPanel.init(mng, this.log, _otherCmds);

        _tabDescriptionPanel._costCtrl.setText(_cost);
        _tabDescriptionPanel._filePane.setCurrentFile(_filePath);
        _tabDescriptionPanel._panelOverrideImg.setImage(_specificImage);
        // The zoom is stored as a fraction and shown as a percentage. For example, 0.75 becomes
        // "75.0", and copyFromCtrlDesc divides the entered value by 100 again.
        _tabDescriptionPanel._panelOverrideImg._zoomCtrl.setText(String.valueOf(_imgZoom * 100));

        // Utility components show only one capacity field. Process components get all
        // relative-capacity settings copied into the capacity panel, whose own copyToCtrl then
        // displays them.
        if (log.isUtility()) {
            _tabDescriptionPanel._nkUtilityCtrl.setText(_nk);
        } else {
            _tabDescriptionPanel._capacityPanelForProcess.nk = _nk;
            _tabDescriptionPanel._capacityPanelForProcess.nkRel = _nkRel;
            _tabDescriptionPanel._capacityPanelForProcess.nkRelTo = _nkRelTo;
            _tabDescriptionPanel._capacityPanelForProcess.withNkRel = _withNkRel;
            _tabDescriptionPanel._capacityPanelForProcess.specDir = _specDir;
            _tabDescriptionPanel._capacityPanelForProcess.specComp = _specComp;
            _tabDescriptionPanel._capacityPanelForProcess.computeMode = _computeMode;
            _tabDescriptionPanel._capacityPanelForProcess.copyToCtrl();

            // In this mode the flow panel is hidden, its capacity-flow option is ticked and its
            // flow-type option cleared, whatever the stored flow settings are. updateRadios then
            // refreshes the panel from these choices.
            if (isBstockMode()) {
                _tabDescriptionPanel._flowPanel.setVisible(false);
                _tabDescriptionPanel._flowPanel._withCapacityFlowCtrl.setSelected(true);
                _tabDescriptionPanel._flowPanel._withCapacityFlowTypeCtrl.setSelected(false);
                _tabDescriptionPanel._flowPanel.updateRadios();
            } else {
                _tabDescriptionPanel._flowPanel.setVisible(true);
                _tabDescriptionPanel._flowPanel._capacityFlowTypeCtrl.setSelectedItem(_capacityFlowType);
                _tabDescriptionPanel._flowPanel._capacityFlowCtrl.setSelectedItem(_capacityFlow);
                _tabDescriptionPanel._flowPanel._withCapacityFlowCtrl.setSelected(_withCapacityFlow);
                _tabDescriptionPanel._flowPanel._withCapacityFlowTypeCtrl.setSelected(!_withCapacityFlow);
                _tabDescriptionPanel._flowPanel.updateRadios();
            }
        }
        _tabDescriptionPanel._ctrlDesc.setText(_desc);
        _tabDescriptionPanel._condToContribPanel.init(mng, this.log, _otherCmds);
        _tabDescriptionPanel._priorityCtrl.setText(_repairPriority);
        // The checkbox is set before configureAgeingCheckBox adds its listener. The stored state
        // is applied to the panels later by refreshAgeing in copyToCtrl.
        _tabDescriptionPanel._ageingCompCtrl.setSelected(_ageingComponent);
        configureAgeingCheckBox();
        
        // Each call ties one description checkbox to one tab, keyed by the same resource title
        // used by displayPanel. The tab is present right after this call exactly when the stored
        // flag is true.
        configureComboPanel(_tabDescriptionPanel._withBPCtrl, _withBP, "DLG_EDIT_TAB_BY_PASS", _tabByPassPanel);
        
        configureComboPanel(_tabDescriptionPanel._withCFCtrl, _withCF, "DLG_EDIT_TAB_CRITICAL_FAILURE", _tabCriticalFailurePanel);
        configureComboPanel(_tabDescriptionPanel._withPMCtrl, _withPM, "DLG_EDIT_TAB_PERIOD_MAINTENANCE", _tabPeriodMaintenancePanel);
        configureComboPanel(_tabDescriptionPanel._withUtilitiesCtrl, _withUtilities, "DLG_EDIT_TAB_UTILITY", _tabUtilityPanel);
        configureComboPanel(_tabDescriptionPanel._withDegradedFailureCtrl, _withDegradedFailure, "DLG_EDIT_TAB_DEGRADED_FAILURE", _tabDegradedFailurePanel);
        configureComboPanel(_tabDescriptionPanel._withCCFCtrl, _withCCF, "DLG_EDIT_TAB_CC_FAILURE", _tabCCFailurePanel);
        configureComboPanel(_tabDescriptionPanel._withTeethingProblemsCtrl, _withTeethingProblems, "DLG_EDIT_TAB_START_TEETHING", _tabTeethingProblemsPanel);
        configureComboPanel(_tabDescriptionPanel._withSIMOPSCtrl, _withSIMOPS, "DLG_EDIT_TAB_SIMOPS", _tabSimopsPanel);
        configureComboPanel(_tabDescriptionPanel._withAdditionalFailureCtrl, _withAdditionalFailure, "DLG_EDIT_TAB_ADDITIONALFAILURES", _tabAdditionalFailurePanel);
        configureComboPanel(_tabDescriptionPanel._withHiddenFailureCtrl, _withHiddenFailure, "DLG_EDIT_TAB_HIDEN_FAILURES_TITLE", _tabHiddenFailurePanel);
        configureComboPanel(_tabDescriptionPanel._withStartingPhaseCtrl, _withStartUpPhase, "DLG_EDIT_TAB_START", _tabStartPanel);

        // The three arrays must stay index-aligned. The last entry is the ageing checkbox, with no
        // tab title and no pane, so perfect mode clears and disables it without touching any tab.
        // SIMOPS, utilities and the start phase are not listed, so perfect mode leaves them
        // available.
        configureComboPanelPerfectComponent(_tabDescriptionPanel._perfectComponentCtrl, _perfectComponent, new JCheckBox[] {
                _tabDescriptionPanel._withBPCtrl,
                _tabDescriptionPanel._withCFCtrl, 
                _tabDescriptionPanel._withDegradedFailureCtrl, 
                _tabDescriptionPanel._withPMCtrl,
                _tabDescriptionPanel._withCCFCtrl, 
                _tabDescriptionPanel._withTeethingProblemsCtrl,
                _tabDescriptionPanel._withAdditionalFailureCtrl, 
                _tabDescriptionPanel._withHiddenFailureCtrl,
                _tabDescriptionPanel._ageingCompCtrl,
        }, 
        new String[]{
                "DLG_EDIT_TAB_BY_PASS",
                "DLG_EDIT_TAB_CRITICAL_FAILURE",
                "DLG_EDIT_TAB_DEGRADED_FAILURE",
                "DLG_EDIT_TAB_PERIOD_MAINTENANCE",
                "DLG_EDIT_TAB_CC_FAILURE",
                "DLG_EDIT_TAB_START_TEETHING",
                "DLG_EDIT_TAB_ADDITIONALFAILURES",
                "DLG_EDIT_TAB_HIDEN_FAILURES_TITLE", 
                null,                
        },
        new JScrollPane[]{
                getScrollPane(_tabByPassPanel),
                getScrollPane(_tabCriticalFailurePanel),
                getScrollPane(_tabDegradedFailurePanel), 
                getScrollPane(_tabPeriodMaintenancePanel),
                getScrollPane(_tabCCFailurePanel), 
                getScrollPane(_tabTeethingProblemsPanel),
                getScrollPane(_tabAdditionalFailurePanel), 
                getScrollPane(_tabHiddenFailurePanel),
                null,
        }
        );
        // Called last, after every configureComboPanel call has stripped the marked listeners from
        // the SIMOPS and teething checkboxes. Listeners added here survive, and the next refresh
        // removes them before adding new ones, so they do not pile up.
        configureSIMOPSAndTheetingCheckBox();
    }
    
    /*************************************
     * ByPass
     *************************************/

    private void copyToCtrlBP() {
    	// Both bypass levels are displayed, including the second level's tick. copyFromCtrlBP
    	// reads the second level only when the bypass feature is enabled.
    	_tabByPassPanel.init(mng, log, _otherCmds);
        _tabByPassPanel._nkBPCtrl.setText(_nkBP);
        _tabByPassPanel._delayBPCtrl.setText(_delayBP);
        _tabByPassPanel._nkBP2Ctrl.setText(_nkBP2);
        _tabByPassPanel._delayBP2Ctrl.setText(_delayBP2);
        _tabByPassPanel._withBP2Ctrl.setSelected(_withBP2);
    }

    /*************************************
     * Hidden Failure
     *************************************/

    private void copyToCtrlHF() {
        // Fills the hidden-failure fields from the stored text values and logical choices. The
        // repair conditions go to the panel's conditions panel.
        _tabHiddenFailurePanel.init(mng, log, _otherCmds);

        _tabHiddenFailurePanel._lambdaHJTF.setText(_lambdaH);
        _tabHiddenFailurePanel._lambdaStarHJTF.setText(_lambdaStarH);
        _tabHiddenFailurePanel._muHJTF.setText(_muH);
        _tabHiddenFailurePanel._tauHJTF.setText(_tauH);
        _tabHiddenFailurePanel._thetaHJTF.setText(_thetaH);
        _tabHiddenFailurePanel._gammaHJTF.setText(_gammaH);
        _tabHiddenFailurePanel._piHJTF.setText(_piH);
        _tabHiddenFailurePanel._XHJTF.setText(_XH);
        _tabHiddenFailurePanel._X2HJTF.setText(_X2H);
        _tabHiddenFailurePanel._sigmaHJTF.setText(_sigmaH);
        _tabHiddenFailurePanel._omega1TestHJTF.setText(_omega1TestH);
        _tabHiddenFailurePanel._omega2RepHJTF.setText(_omega2RepH);
        _tabHiddenFailurePanel._spareHCtrl.setSelectedItem(_spareH);
        _tabHiddenFailurePanel._teamHCtrl.setSelectedItem(_teamH);
        _tabHiddenFailurePanel._ccfHCtrl.setSelectedItem(_ccfH);

        _tabHiddenFailurePanel._conditionsPanel.init(mng, log, _condToRepairH, _otherCmds);
    }

    /*************************************
     * Additional Failure
     *************************************/

    private void copyToCtrlAF() {
    	// The panel is given the list itself. copyFromCtrlAF later clears that list and refills it
    	// from the panel's getNewList.
    	_tabAdditionalFailurePanel.init(mng, log, _otherCmds);
    	_tabAdditionalFailurePanel.setList(_additionalFailures);
    	_tabAdditionalFailurePanel._conditionsPanel.init(mng, log, _condToRepearA, _otherCmds);
    }

    /*************************************
     * SIMOPS
     *************************************/

    private void copyToCtrlSIMOPS() {
        // The SIMOPS approach and intervention logicals go to the panel's init; only the delay is
        // a plain text field.
        _tabSimopsPanel.init(mng, log, _simopsApproach, _simopsIntervention);
        _tabSimopsPanel._simopsDelayCtrl.setText(_simopsDelay);
    }

    /*************************************
     * Teething
     *************************************/

    private void copyToCtrlTeething() {
        // No values are passed, since the teething panel keeps its data in its own fields and
        // displays them itself.
        _tabTeethingProblemsPanel.init(mng, log, _otherCmds);
        _tabTeethingProblemsPanel.copyToCtrl();
    }

    /*************************************
     * Bloc CCF
     *************************************/

    private void copyToCtrlCCF() {
        // The failure, team and spare selections and the flag for occurring even when on standby
        // are set directly. The ageing part is pushed into its sub-panel, whose copyToCtrl then
        // displays it.
        _tabCCFailurePanel.init(mng, log, _otherCmds);
        _tabCCFailurePanel._ccfCtrl.setSelectedItem(_CCF);
        _tabCCFailurePanel._teamCCFCtrl.setSelectedItem(_teamCCF);
        _tabCCFailurePanel._spareCCFCtrl.setSelectedItem(_spareCCF);
        _tabCCFailurePanel._occureSBCCFCtrl.setSelected(_occureEvenIfSBCCF);

        _tabCCFailurePanel._mttrCtrl.setText(_mttrCCF);

        // The repair efficiency and model must be set before copyToCtrl so the ageing sub-panel
        // shows these values instead of its previous ones.
        _tabCCFailurePanel._ageingPanel.setAgeingRepEff(_ageingRepEffCCF);
        _tabCCFailurePanel._ageingPanel.setMode(_ageingEffModelCCF);
        _tabCCFailurePanel._ageingPanel.copyToCtrl();
    }

    /*****************************************
     * Degraded Failures
     *****************************************/

    private void copyToCtrlPDeg() {
        // Fills both the constant-rate field and the ageing parameters. refreshAgeing later
        // decides which of them are usable.
        _tabDegradedFailurePanel.init(mng, log, _otherCmds);

        _tabDegradedFailurePanel._nkDegCtrl.setText(_nkDeg);
        _tabDegradedFailurePanel._nkDegRepairCtrl.setSelected(_nkDegRepair);
        _tabDegradedFailurePanel._repairDuringPrevMaintCtrl.setSelected(_repairDuringPrevMaint);

        _tabDegradedFailurePanel._lambdaCtrl.setText(_lambdaD);
        _tabDegradedFailurePanel._etaCtrl.setText(_etaD);
        _tabDegradedFailurePanel._betaCtrl.setText(_betaD);
        // The setSelectedItemCvt call selects the stored efficiency model in the combo.
        _tabDegradedFailurePanel._ageingModeCtrl.setSelectedItemCvt(_ageingEffModelD);
        _tabDegradedFailurePanel._ageingRepEffCtrl.setText(_ageingRepEffD);
        _tabDegradedFailurePanel._coeffDCDCtrl.setText(_coeffDCD);
        _tabDegradedFailurePanel._mttrDCtrl.setText(_mttrD);
        _tabDegradedFailurePanel._teamDCtrl.setSelectedItem(_teamD);
        _tabDegradedFailurePanel._spareDCtrl.setSelectedItem(_spareD);

        _tabDegradedFailurePanel._conditionsPanel.init(mng, log, _condToRepearD, _otherCmds);

        _tabDegradedFailurePanel._costDCtrl.setText(_degradedFailureCostHour);
    }

    /*******************************************
     * CF
     *****************************************/

    private void copyToCtrlPC() {
        // The rate, the ageing parameters and the repair conditions are all shown. The two failure
        // lists are passed as the dialog's own list objects.
        _tabCriticalFailurePanel.init(mng, log, _otherCmds);

        _tabCriticalFailurePanel._lambdaCtrl.setText(_lambdaC);
        _tabCriticalFailurePanel._etaCtrl.setText(_etaC);
        _tabCriticalFailurePanel._betaCtrl.setText(_betaC);
        _tabCriticalFailurePanel._ageingModeCtrl.setSelectedItemCvt(_ageingEffModelC);
        _tabCriticalFailurePanel._ageingRepEffCtrl.setText(_ageingRepEffC);
        _tabCriticalFailurePanel._mttrCtrl.setText(_mttrC);
        _tabCriticalFailurePanel._otherFailuresCtrl.setList(_otherFailures);
        _tabCriticalFailurePanel._criticalFailuresCtrl.setList(_criticalFailures);

        _tabCriticalFailurePanel._conditionsPanel.init(mng, log, _condToRepearC, _otherCmds);
    }

    /*****************************************
     * Start up
     *****************************************/

    private void copyToCtrlStartUp() {
        // The restart and start-up checkboxes are ticked when their stored delays are not null
        // according to CvtFloat.isNull. copyFromCtrlStartUp writes "0.0" into those fields when
        // the boxes are unticked.
        _tabStartPanel.init(mng, log, _otherCmds);

        _tabStartPanel._restartActivateChbx.setSelected(!CvtFloat.isNull(_restartDelay));
        _tabStartPanel._restartDelayCtrl.setText(_restartDelay);
        _tabStartPanel._restartNkCoefCtrl.setText(_restartNkCoef);
        _tabStartPanel._startUpActivateChbx.setSelected(!CvtFloat.isNull(_startUpDelay));
        _tabStartPanel._startUpDelayCtrl.setText(_startUpDelay);
        _tabStartPanel._coolDownDelayCtrl.setText(_coolDownDelay);

        _tabStartPanel._prioCtrl.setText(_sbtoworkPrio);
        _tabStartPanel._eqpCtrl.setSelected(_sbtoworkEqp);

        _tabStartPanel._gammaCtrl.setText(_gammaFTS);
        _tabStartPanel._nbStepCtrl.setSelectedItem(_nbStep);
        _tabStartPanel._mttrCtrl.setText(_mttrFTS);
        _tabStartPanel._delayBeforeFTSCtrl.setText(_delayBeforeFTS);
        _tabStartPanel._teamFTSCtrl.setSelectedItem(_teamFTS);
        _tabStartPanel._spareFTSCtrl.setSelectedItem(_spareFTS);
        _tabStartPanel._costFTSCtrl.setText(_costFTS);


        _tabStartPanel._condToStartPanel.init(mng, log, _condToStart, _otherCmds, false);
        _tabStartPanel._condToStopPanel.init(mng, log, _condToStop, _otherCmds, false);
        // The checkbox is first set to the opposite of the stored flag, and doClick then toggles
        // it back while firing its action listeners. The box ends at _invCondToStart, and the
        // panel reacts as if the user had clicked it.
        _tabStartPanel._invCondToStartCtrl.setSelected(!_invCondToStart);
        _tabStartPanel._invCondToStartCtrl.doClick(0);
        _tabStartPanel._standByAutoCtrl.setSelected(_standByAuto);
        _tabStartPanel._condToRepairPanel.init(mng, log, _condToRepearFTS, _otherCmds, true);
    }

    /********************************************
     * Utilities
     ********************************************/
    private void copyToCtrlUtility() {
        // Utility conditions are handed over whole, and copyFromCtrlUtility reads them back with
        // getOConditionSet.
        _tabUtilityPanel.init(mng, log, _condUtility, _otherCmds);
    }

    /******************************************
     * PM
     *****************************************/

    private void copyToCtrlPM() {
        // The detailed period set and the periodic settings are handed over first, and the panel's
        // own copyToCtrl then displays them.
        _tabPeriodMaintenancePanel.init(mng, log, _otherCmds);

        _tabPeriodMaintenancePanel._panelPMDetailed.setPeriodSet(_periodsDetailed);
        
        _tabPeriodMaintenancePanel._panelPMPeriodic.periodSets = _periodsPeriodic;
        _tabPeriodMaintenancePanel._panelPMPeriodic.fusionPeriod = _fusionPeriod;
        _tabPeriodMaintenancePanel._panelPMPeriodic.fusionType = _fusionType;

        _tabPeriodMaintenancePanel._condToPMPanel.init(mng, log, _condToPM, _otherCmds);
        _tabPeriodMaintenancePanel._condToEffectivePMPanel.init(mng, log, _condToEffectivePM, _otherCmds);

        // The checkbox means the effective-PM conditions are the same as the PM conditions. It is
        // ticked when no separate set exists, and the separate conditions panel is enabled only
        // otherwise.
        _tabPeriodMaintenancePanel._identicalToCondToPMCtrl.setSelected(!_withCondToEffectivePM);
        _tabPeriodMaintenancePanel._condToEffectivePMPanel.setEnabled(_withCondToEffectivePM);

        _tabPeriodMaintenancePanel._costHourCtrl.setText(_teamPMCostHour);
        _tabPeriodMaintenancePanel._teamPMCtrl.setSelectedItem(_teamPM);

        _tabPeriodMaintenancePanel.copyToCtrl();
    }

    /********************************************
     * Generics
     ********************************************/
    
	private void copyFromCtrlGenerics() throws DialogException {
		// A new map is built on each save. Only generic tabs currently present contribute. Entries
		// are merged in the order variables, constants, resources, so a key present in more than
		// one of them keeps the later value.
		_logVarsProperties = new HashMap<String, GenericPropDefine>();
		
		// Tab presence is checked through the cached scroll pane, so getScrollPane must return the
		// same instance that updateTabbedPane placed in the tab pane.
		boolean withVars = _rootTabPane.indexOfComponent(getScrollPane(_tabVars)) != -1;
		if (withVars) {
			selectScrollPane(_tabVars);
			_logVarsProperties.putAll(_tabVars.getProperties());
		}
		boolean withCsts = _rootTabPane.indexOfComponent(getScrollPane(_tabCsts)) != -1;
		if (withCsts) {
			selectScrollPane(_tabCsts);
			_logVarsProperties.putAll(_tabCsts.getProperties());
		}

		boolean withRessources = _rootTabPane.indexOfComponent(getScrollPane(_tabRessources)) != -1;
		if (withRessources) {
			selectScrollPane(_tabRessources);
			_logVarsProperties.putAll(_tabRessources.getProperties());
		}
	}

    /********************************************
     * Hidden Failures
     ********************************************/
    private void copyFromCtrlHF() throws DialogException {
        // When enabled, each rate field is validated before its text is stored, with the tab
        // selected first so the first invalid field is visible. When disabled, fixed defaults are
        // stored, two of them taken from OLogRotatingMachine, with no spare, team or CCF, and
        // empty repair conditions.
        if (_withHiddenFailure) {
            selectScrollPane(_tabHiddenFailurePanel);

            ComponentCheck.checkVariable(mng, _otherCmds, _tabHiddenFailurePanel._lambdaHJTF);
            _lambdaH = _tabHiddenFailurePanel._lambdaHJTF.getText();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabHiddenFailurePanel._lambdaStarHJTF);
            _lambdaStarH = _tabHiddenFailurePanel._lambdaStarHJTF.getText();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabHiddenFailurePanel._muHJTF);
            _muH = _tabHiddenFailurePanel._muHJTF.getText();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabHiddenFailurePanel._tauHJTF);
            _tauH = _tabHiddenFailurePanel._tauHJTF.getText();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabHiddenFailurePanel._thetaHJTF);
            _thetaH = _tabHiddenFailurePanel._thetaHJTF.getText();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabHiddenFailurePanel._gammaHJTF);
            _gammaH = _tabHiddenFailurePanel._gammaHJTF.getText();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabHiddenFailurePanel._piHJTF);
            _piH = _tabHiddenFailurePanel._piHJTF.getText();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabHiddenFailurePanel._XHJTF);
            _XH = _tabHiddenFailurePanel._XHJTF.getText();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabHiddenFailurePanel._X2HJTF);
            _X2H = _tabHiddenFailurePanel._X2HJTF.getText();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabHiddenFailurePanel._sigmaHJTF);
            _sigmaH = _tabHiddenFailurePanel._sigmaHJTF.getText();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabHiddenFailurePanel._omega1TestHJTF);
            _omega1TestH = _tabHiddenFailurePanel._omega1TestHJTF.getText();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabHiddenFailurePanel._omega2RepHJTF);
            _omega2RepH = _tabHiddenFailurePanel._omega2RepHJTF.getText();

            _spareH = (Logical) _tabHiddenFailurePanel._spareHCtrl.getSelectedItem();
            _teamH = (Logical) _tabHiddenFailurePanel._teamHCtrl.getSelectedItem();
            _ccfH = (Logical) _tabHiddenFailurePanel._ccfHCtrl.getSelectedItem();

            _condToRepairH = _tabHiddenFailurePanel._conditionsPanel.getOConditionSet();

        } else {
            _lambdaH = "0.001";
            _lambdaStarH = "0.001";
            _muH = "0.1";
            _tauH = OLogRotatingMachine.DEFAULT_STRING_VALUE_TAU_H();
            _thetaH = OLogRotatingMachine.DEFAULT_STRING_VALUE_THETA_H();
            _gammaH = "0.01";
            _piH = "1";
            _XH = "0";
            _X2H = "1";
            _sigmaH = "1";
            _omega1TestH = "0";
            _omega2RepH = "0.01";
            _spareH = null;
            _teamH = null;
            _ccfH = null;
            _condToRepairH = new OConditionSet();
        }
    }
    
    /********************************************
     * Additional failures
     ********************************************/    
    
    private void copyFromCtrlAF() throws DialogException {

		// Both additional-failure tables are checked for a cell still being edited. Each check
		// gets a message built from the tab title, with " (details) " appended for the detail
		// table, plus the value and column name.
		JTableUtils.verifyNotEditing(_tabAdditionalFailurePanel._additionalFailureCtrl,
				_tabAdditionalFailurePanel, (val, colName) -> ResCvt.msgFormat(
						"VERIFY_TABLE_STOP_EDITING_BEFORE_CLOSING_MF",
						ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES"), val, colName));

		JTableUtils.verifyNotEditing(_tabAdditionalFailurePanel._additionalFailureMultiCtrl,
				_tabAdditionalFailurePanel,
				(val, colName) -> ResCvt.msgFormat("VERIFY_TABLE_STOP_EDITING_BEFORE_CLOSING_MF",
						ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES") + " ("
								+ ResCvt.getString("GLOBAL_DETAILS") + ") ",
						val, colName));
		
		// Cleared even when the feature is off, so a disabled feature saves an empty list. When
		// enabled, the list is refilled before the per-row checks run.
		_additionalFailures.clear();
    	
        if (_withAdditionalFailure) {
            selectScrollPane(_tabAdditionalFailurePanel);
            
            List<AdditionalFailure> afs = _tabAdditionalFailurePanel.getNewList();
            _additionalFailures.addAll(afs);
            
            // Detects duplicate names: TreeSet.add returns false for a name already seen. Two rows
            // named "pump" raise a DialogException on the second one, tied to the main table.
            TreeSet<String> names = new TreeSet<String>();
            for(AdditionalFailure additionalFailure: afs){
            	String name = additionalFailure.getName();
            	if (!names.add(name)) {
            		throw new DialogException(name + " - " + ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _tabAdditionalFailurePanel._additionalFailureCtrl);
            	}
            	
            	try {
	            	//Repairassigne
	            	String repairAssign = additionalFailure.getFLProperty("RepairAssign").toString();
	            	// Each expression of the row is checked by the document's syntax verifier. The
	            	// repair and failure assignments use one checking mode, the three conditions
	            	// another, and the two laws a third. A rejected expression raises
	            	// UserInterruptException carrying that expression text.
	            	if(!mng.getSyntaxVerifyHelper().verifySyntax(mng, _otherCmds, false, 7, false, repairAssign)) {
	                    throw new UserInterruptException(repairAssign, _tabAdditionalFailurePanel);
	            	}
	            	//FailAssign
	            	String failureAssign = additionalFailure.getFLProperty("FailAssign").toString();
	            	if(!mng.getSyntaxVerifyHelper().verifySyntax(mng, _otherCmds, false, 7, false, failureAssign)) {
	                    throw new UserInterruptException(failureAssign, _tabAdditionalFailurePanel);
	            	}
	            	//MemCond
	            	String memoryCond = additionalFailure.getFLProperty("MemCond").toString();
	            	if(!mng.getSyntaxVerifyHelper().verifySyntax(mng, _otherCmds, false, 1, false, memoryCond)) {
	                    throw new UserInterruptException(memoryCond, _tabAdditionalFailurePanel);
	            	}
	            	//RepairCond
	            	String failureRepairCond = additionalFailure.getFLProperty("RepairCond").toString();
	            	if(!mng.getSyntaxVerifyHelper().verifySyntax(mng, _otherCmds, false, 1, false, failureRepairCond)) {
	                    throw new UserInterruptException(failureRepairCond, _tabAdditionalFailurePanel);
	            	}
	            	//FailInhibCond
	            	String failureInhibCond = additionalFailure.getFLProperty("FailInhibCond").toString();
	            	if(!mng.getSyntaxVerifyHelper().verifySyntax(mng, _otherCmds, false, 1, false, failureInhibCond)) {
	                    throw new UserInterruptException(failureInhibCond, _tabAdditionalFailurePanel);
	            	}
	            	//Law repair
	            	Law repairLaw = additionalFailure.getLawProperty("lawRep");
	    			StringBuilder retpairTxt = new StringBuilder();
	    			// A law is checked by first writing it as engine text for the "moca" engine.
	    			// The resulting text is then passed to the same syntax verifier as the
	    			// expressions above.
	    			repairLaw.writeForEngine(retpairTxt, mng.getEvaluateHelper(), false, ComputeManager.getEngine("moca"));
	            	if(!mng.getSyntaxVerifyHelper().verifySyntax(mng, _otherCmds, false, 5, false, retpairTxt.toString())) {
	                    throw new UserInterruptException(retpairTxt.toString(), _tabAdditionalFailurePanel);
	            	}
	            	//Law failure
	            	Law failureLaw = additionalFailure.getLawProperty("lawFailure");
	    			StringBuilder failureTxt = new StringBuilder();
	    			failureLaw.writeForEngine(failureTxt, mng.getEvaluateHelper(), false, ComputeManager.getEngine("moca"));
	            	if(!mng.getSyntaxVerifyHelper().verifySyntax(mng, _otherCmds, false, 5, false, failureTxt.toString())) {
	                    throw new UserInterruptException(failureTxt.toString(), _tabAdditionalFailurePanel);
	            	}
            	
            	} catch (IOException | GrifException e ) {
                    // IOException and GrifException from reading properties or writing laws are
                    // wrapped with the panel as source, so displayDialogException selects the
                    // additional-failure tab.
                    throw new DialogException(e, _tabAdditionalFailurePanel);

            	}
            }
            
            // Repair conditions are read only after every row has passed its checks.
            _condToRepearA = _tabAdditionalFailurePanel._conditionsPanel.getOConditionSet();
        } else {
            _condToRepearA = new OConditionSet();
        }
	}

    /********************************************
     * SIMOPS
     ********************************************/
    private void copyFromCtrlSIMOPS() throws DialogException {
        // When disabled, the delay becomes "0" and both logical sets are built from an empty
        // string.
        if (_withSIMOPS) {
            selectScrollPane(_tabSimopsPanel);
            ComponentCheck.checkVariable(mng, _otherCmds, _tabSimopsPanel._simopsDelayCtrl);
            _simopsDelay = _tabSimopsPanel._simopsDelayCtrl.getText();
            _simopsApproach = new FormatLogicals(_tabSimopsPanel._simopsApproachCtrl.getLogicals());
            _simopsIntervention = new FormatLogicals(_tabSimopsPanel._simopsInterventionCtrl.getLogicals());
        } else { // default settings
            _simopsDelay = "0";
            _simopsApproach = new FormatLogicals("");
            _simopsIntervention = new FormatLogicals("");
        }
    }

    /********************************************
     * Teething
     ********************************************/
    private void copyFromCtrlTeething() throws DialogException {
        // When enabled, the teething panel validates and stores its own fields. When disabled, the
        // panel's fields are reset to three periods of one, two and three years of hours, with
        // coefficients 3.0, 2.0 and 1.5.
        if (_withTeethingProblems) {
            selectScrollPane(_tabTeethingProblemsPanel);
            _tabTeethingProblemsPanel.copyFromCtrl();

        } else { // default settings
            // The period is computed from TimeUnit.getHoursInAYear. For a year of N hours, the
            // three periods are N, 2N and 3N.
            _tabTeethingProblemsPanel._teethingPeriod1 = String.valueOf(TimeUnit.getHoursInAYear());
            _tabTeethingProblemsPanel._teethingCoef1 = "3.0";
            _tabTeethingProblemsPanel._teethingPeriod2 = String.valueOf(2 * TimeUnit.getHoursInAYear());
            _tabTeethingProblemsPanel._teethingCoef2 = "2.0";
            _tabTeethingProblemsPanel._teethingPeriod3 = String.valueOf(3 * TimeUnit.getHoursInAYear());
            _tabTeethingProblemsPanel._teethingCoef3 = "1.5";
        }
    }

    /********************************************
     * Panne de Cause Commune
     ********************************************/

    private void copyFromCtrlCCF() throws DialogException {
        // When enabled, the selections and the repair time are read, and the ageing sub-panel
        // stores its own fields before they are copied out. When disabled, there is no CCF, team
        // or spare, the repair time is "100" and the default efficiency applies. The
        // standby-occurrence flag keeps its previous value.
        if (_withCCF) {
            selectScrollPane(_tabCCFailurePanel);

            _CCF = (Logical) _tabCCFailurePanel._ccfCtrl.getSelectedItem();
            _teamCCF = (Logical) _tabCCFailurePanel._teamCCFCtrl.getSelectedItem();
            _spareCCF = (Logical) _tabCCFailurePanel._spareCCFCtrl.getSelectedItem();
            _occureEvenIfSBCCF = _tabCCFailurePanel._occureSBCCFCtrl.isSelected();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabCCFailurePanel._mttrCtrl);
            _mttrCCF = _tabCCFailurePanel._mttrCtrl.getText();

            _tabCCFailurePanel._ageingPanel.copyFromCtrl();
            _ageingRepEffCCF = _tabCCFailurePanel._ageingPanel.getAgeingRepEff();
            _ageingEffModelCCF = _tabCCFailurePanel._ageingPanel.getMode();
        } else {
            _mttrCCF = "100";
            _CCF = null;
            _teamCCF = null;
            _spareCCF = null;
            _ageingRepEffCCF = "1";
            _ageingEffModelCCF = EfficiencyModel.DEFAULT_MODEL;
        }
    }

    /********************************************
     * Degraded Failures
     ********************************************/
    private void copyFromCtrlPDeg() throws DialogException {
        // When enabled, the capacity percentage, repair options, cost and conditions are read.
        // When disabled, all fields get fixed defaults, such as 70 percent capacity and a repair
        // time of "10".
        if (_withDegradedFailure) {
            selectScrollPane(_tabDegradedFailurePanel);

            // checkPrct validates the degraded-capacity field as a percentage, whereas the other
            // fields only go through checkVariable.
            ComponentCheck.checkPrct(mng, _otherCmds, _tabDegradedFailurePanel._nkDegCtrl);
            _nkDeg = _tabDegradedFailurePanel._nkDegCtrl.getText();
            _nkDegRepair = _tabDegradedFailurePanel._nkDegRepairCtrl.isSelected();
            _repairDuringPrevMaint = _tabDegradedFailurePanel._repairDuringPrevMaintCtrl.isSelected();

            // Only one failure model is read: the constant rate for a non-ageing component, or
            // eta, beta and the repair efficiency for an ageing one. The unused model gets fixed
            // values. Example: a non-ageing entry of 2E-4 is saved with eta "1000" and beta "1".
            if (!_ageingComponent) {
                ComponentCheck.checkVariable(mng, _otherCmds, _tabDegradedFailurePanel._lambdaCtrl);
                _lambdaD = _tabDegradedFailurePanel._lambdaCtrl.getText();
                _etaD = "1000";
                _betaD = "1";
                _ageingRepEffD = "1";
                _ageingEffModelD = EfficiencyModel.DEFAULT_MODEL;
            } else {
                ComponentCheck.checkVariable(mng, _otherCmds, _tabDegradedFailurePanel._etaCtrl);
                ComponentCheck.checkVariable(mng, _otherCmds, _tabDegradedFailurePanel._betaCtrl);
                ComponentCheck.checkVariable(mng, _otherCmds, _tabDegradedFailurePanel._ageingRepEffCtrl);

                _etaD = _tabDegradedFailurePanel._etaCtrl.getText();
                _betaD = _tabDegradedFailurePanel._betaCtrl.getText();
                _ageingEffModelD = (EfficiencyModel) _tabDegradedFailurePanel._ageingModeCtrl.getSelectedItem();
                _ageingRepEffD = _tabDegradedFailurePanel._ageingRepEffCtrl.getText();

                _lambdaD = "1E-3";
            }

            ComponentCheck.checkVariable(mng, _otherCmds, _tabDegradedFailurePanel._coeffDCDCtrl);
            _coeffDCD = _tabDegradedFailurePanel._coeffDCDCtrl.getText();
            ComponentCheck.checkVariable(mng, _otherCmds, _tabDegradedFailurePanel._mttrDCtrl);
            _mttrD = _tabDegradedFailurePanel._mttrDCtrl.getText();
            _teamD = (Logical) _tabDegradedFailurePanel._teamDCtrl.getSelectedItem();
            _spareD = (Logical) _tabDegradedFailurePanel._spareDCtrl.getSelectedItem();
            
            ComponentCheck.checkVariable(mng, _otherCmds, _tabDegradedFailurePanel._costDCtrl);
            _degradedFailureCostHour = _tabDegradedFailurePanel._costDCtrl.getText();
            
            _condToRepearD = _tabDegradedFailurePanel._conditionsPanel.getOConditionSet();
        } else {
            // These defaults are stored whenever the degraded-failure tab is off, replacing
            // anything entered earlier on that tab.
            _nkDeg = "70.0";
            _nkDegRepair = false;
            _repairDuringPrevMaint = false;

            _lambdaD = "1E-3";
            _etaD = "1000";
            _betaD = "1";
            _ageingRepEffD = "1";
            _ageingEffModelD = EfficiencyModel.DEFAULT_MODEL;

            _coeffDCD = "1.0";
            _mttrD = "10";
            _teamD = null;
            _spareD = null;
            _condToRepearD = new OConditionSet();
            _degradedFailureCostHour = "0.0";
        }
    }

    /********************************************
     * Critical failures
     ********************************************/

    private void copyFromCtrlCF() throws DialogException {
        // Both lists are emptied first, so a disabled critical-failure tab saves no other or
        // critical failures.
        _otherFailures.clear();
        _criticalFailures.clear();

        if (_withCF) {
            selectScrollPane(_tabCriticalFailurePanel);

            // Same choice as for degraded failures. A non-ageing component stores its rate with
            // eta "1000" and beta "1", while an ageing one stores eta, beta and efficiency with
            // the rate set to "1E-3".
            if (!_ageingComponent) {
                ComponentCheck.checkVariable(mng, _otherCmds, _tabCriticalFailurePanel._lambdaCtrl);
                _lambdaC = _tabCriticalFailurePanel._lambdaCtrl.getText();
                _etaC = "1000";
                _betaC = "1";
                _ageingRepEffC = "1";
                _ageingEffModelC = EfficiencyModel.DEFAULT_MODEL;
            } else {
                ComponentCheck.checkVariable(mng, _otherCmds, _tabCriticalFailurePanel._etaCtrl);
                ComponentCheck.checkVariable(mng, _otherCmds, _tabCriticalFailurePanel._betaCtrl);
                ComponentCheck.checkVariable(mng, _otherCmds, _tabCriticalFailurePanel._ageingRepEffCtrl);

                _etaC = _tabCriticalFailurePanel._etaCtrl.getText();
                _betaC = _tabCriticalFailurePanel._betaCtrl.getText();
                _ageingRepEffC = _tabCriticalFailurePanel._ageingRepEffCtrl.getText();
                _ageingEffModelC = (EfficiencyModel) _tabCriticalFailurePanel._ageingModeCtrl.getSelectedItem();
                _lambdaC = "1E-3";
            }

            ComponentCheck.checkVariable(mng, _otherCmds, _tabCriticalFailurePanel._mttrCtrl);
            _mttrC = _tabCriticalFailurePanel._mttrCtrl.getText();

            List<OtherFailure> ofs = _tabCriticalFailurePanel._otherFailuresCtrl.getNewList();
            _otherFailures.addAll(ofs);
            List<CriticalFailure> cfs = _tabCriticalFailurePanel._criticalFailuresCtrl.getNewList();
            _criticalFailures.addAll(cfs);

            _condToRepearC = _tabCriticalFailurePanel._conditionsPanel.getOConditionSet();
        } else {
            // When disabled, all rate and ageing fields are reset and the repair time becomes
            // "100". The failure lists were already emptied above.
            _lambdaC = "1E-3";
            _etaC = "1000";
            _betaC = "1";
            _ageingRepEffC = "1";
            _ageingEffModelC = EfficiencyModel.DEFAULT_MODEL;
            _mttrC = "100";
            _condToRepearC = new OConditionSet();
        }
    }

    /**********************************************
     * Start up
     **********************************************/

    private void copyFromCtrlStartUp() throws DialogException {
        // Validates the start phase in stages. It first checks each field as a variable, then
        // checks the priority range, then checks signs and ranges only for fields that resolve to
        // constants. Failure-to-start values are read only for a non-perfect component. When the
        // phase is disabled, every start field gets a fixed default.
        if (_withStartUpPhase) {
            selectScrollPane(_tabStartPanel);

            // An unticked restart option writes "0.0" into its fields before validation, so the
            // stored delay and coefficient are zero and not the stale text.
            if (!_tabStartPanel._restartActivateChbx.isSelected()) {
                _tabStartPanel._restartDelayCtrl.setText("0.0");
                _tabStartPanel._restartNkCoefCtrl.setText("0.0");
            }

            ComponentCheck.checkVariable(mng, _otherCmds, _tabStartPanel._restartDelayCtrl);
            _restartDelay = _tabStartPanel._restartDelayCtrl.getText();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabStartPanel._restartNkCoefCtrl);
            _restartNkCoef = _tabStartPanel._restartNkCoefCtrl.getText();

            if (!_tabStartPanel._startUpActivateChbx.isSelected()) {
                _tabStartPanel._startUpDelayCtrl.setText("0.0");
            }

            ComponentCheck.checkVariable(mng, _otherCmds, _tabStartPanel._startUpDelayCtrl);
            _startUpDelay = _tabStartPanel._startUpDelayCtrl.getText();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabStartPanel._nbStepCtrl);
            _nbStep = _tabStartPanel._nbStepCtrl.getSelectedItem().toString();

            ComponentCheck.checkVariable(mng, _otherCmds, _tabStartPanel._coolDownDelayCtrl);
            _coolDownDelay = _tabStartPanel._coolDownDelayCtrl.getText();
            
            ComponentCheck.checkVariable(mng, _otherCmds, _tabStartPanel._prioCtrl);
            String prioCode = _tabStartPanel._prioCtrl.getText();
            GRIFMessages msgs = new GRIFMessages();
        	// The priority must resolve to a value. A null result raises a DialogException
        	// carrying the messages collected by getCstValueIfPossible, against the priority
        	// field.
        	Double prio = OComponentUtils.getCstValueIfPossible(mng, log, msgs, prioCode, "prio");
        	if (prio == null) {
        		throw new DialogException(msgs, _tabStartPanel._prioCtrl);
        	}
            // The range is -200 to 200 inclusive, and a NaN value skips the check. Example: 250 is
            // rejected with a message naming the field and both bounds, while -200 passes.
            if (prio != null && !Double.isNaN(prio) && (prio < -200.0 
            		|| prio > 200.0)) {
                StringBuffer err = new StringBuffer();
                err.append(ResPetro.getString("DLG_EDIT_TAB_START_PRIO"));
                err.append(" : ");
                err.append(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG", prioCode, Integer.valueOf(-200), Integer.valueOf(200)));

                throw new DialogException(err.toString(), _tabStartPanel._prioCtrl);
            }
            _sbtoworkPrio = prioCode;
            _sbtoworkEqp = _tabStartPanel._eqpCtrl.isSelected();

            // Each value starts as NaN and stays NaN if checkConstant or getCstValue throws a
            // GrifException. Its range checks below are then skipped, so only values that resolve
            // to constants are checked for sign and range.
            double restart = Double.NaN;
            try {
                ComponentCheck.checkConstant(mng, _otherCmds, _tabStartPanel._restartDelayCtrl);
                restart = ComponentCheck.getCstValue(mng, _restartDelay);
            } catch (GrifException e) {
            }
            double restartNkCoef = Double.NaN;
            try {
                ComponentCheck.checkConstant(mng, _otherCmds, _tabStartPanel._restartNkCoefCtrl);
                restartNkCoef = ComponentCheck.getCstValue(mng, _restartNkCoef);
            } catch (GrifException e) {
            }
            double startup = Double.NaN;
            try {
                ComponentCheck.checkConstant(mng, _otherCmds, _tabStartPanel._startUpDelayCtrl);
                startup = ComponentCheck.getCstValue(mng, _startUpDelay);
            } catch (GrifException e) {
            }
            double nbStep = Double.NaN;
            try {
                ComponentCheck.checkConstant(mng, _otherCmds, _tabStartPanel._nbStepCtrl);
                nbStep = ComponentCheck.getCstValue(mng, _nbStep);
            } catch (GrifException e) {
            }
            double coolDown = Double.NaN;
            try {
                ComponentCheck.checkConstant(mng, _otherCmds, _tabStartPanel._coolDownDelayCtrl);
                coolDown = ComponentCheck.getCstValue(mng, _coolDownDelay);
            } catch (GrifException e) {
            }

            // The restart capacity coefficient must lie in Interval.PERCENTAGE. The delays and the
            // step count must not be negative.
            if (!Double.isNaN(restartNkCoef) && !Interval.PERCENTAGE.contains(restartNkCoef)) {
                throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _tabStartPanel._restartNkCoefCtrl);
            }
            if (!Double.isNaN(restart) && (restart < 0)) {
                throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _tabStartPanel._restartDelayCtrl);
            }
            if (!Double.isNaN(startup) && (startup < 0)) {
                throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _tabStartPanel._startUpDelayCtrl);
            }
            if (!Double.isNaN(nbStep) && (nbStep < 0)) {
                throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _tabStartPanel._nbStepCtrl);
            }
            // Cool-down is checked only when both it and the start-up delay are known constants. A
            // cool-down is refused without a start-up phase: start-up 0 with cool-down 5 is
            // rejected, while start-up 2 with cool-down 5 passes.
            if (!Double.isNaN(startup) && !Double.isNaN(coolDown)) {
                if (startup < 0) {
                    throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _tabStartPanel._startUpDelayCtrl);
                }

                if (coolDown < 0) {
                    throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _tabStartPanel._coolDownDelayCtrl);
                } else if (startup == 0 && coolDown > 0) {
                    throw new DialogException(ResPetro.getString("VERIFY_ROTATINGMACHINE_COOLDOWNDELAY"), _tabStartPanel._coolDownDelayCtrl);
                }
            }

            // A perfect component cannot fail to start. Its failure-to-start fields are not read
            // and get fixed values: no team or spare, zero rate, cost and delay, and a repair time
            // of "100.0".
            if (!_perfectComponent) {
                ComponentCheck.checkVariable(mng, _otherCmds, _tabStartPanel._mttrCtrl);
                _mttrFTS = _tabStartPanel._mttrCtrl.getText();

                ComponentCheck.checkVariable(mng, _otherCmds, _tabStartPanel._delayBeforeFTSCtrl);
                _delayBeforeFTS = _tabStartPanel._delayBeforeFTSCtrl.getText();

                ComponentCheck.checkVariable(mng, _otherCmds, _tabStartPanel._gammaCtrl);
                _gammaFTS = _tabStartPanel._gammaCtrl.getText();
                _teamFTS = (Logical) _tabStartPanel._teamFTSCtrl.getSelectedItem();
                _spareFTS = (Logical) _tabStartPanel._spareFTSCtrl.getSelectedItem();

                ComponentCheck.checkVariable(mng, _otherCmds, _tabStartPanel._costFTSCtrl);
                _costFTS = _tabStartPanel._costFTSCtrl.getText();
            } else {
                _gammaFTS = "0.0";
                _delayBeforeFTS = "0.0";
                _mttrFTS = "100.0";
                _teamFTS = null;
                _spareFTS = null;
                _costFTS = "0.0";
            }
            _condToStart = _tabStartPanel._condToStartPanel.getOConditionSet();
            _standByAuto = _tabStartPanel._standByAutoCtrl.isSelected();
            // When the inverse-start option is ticked, stop conditions are not read and an empty
            // set is stored. Otherwise they come from the stop-condition panel.
            _invCondToStart = _tabStartPanel._invCondToStartCtrl.isSelected();
            if (!_invCondToStart) {
                _condToStop = _tabStartPanel._condToStopPanel.getOConditionSet();
            } else {
                _condToStop = new OConditionSet();
            }
            _condToRepearFTS = _tabStartPanel._condToRepairPanel.getOConditionSet();
        } else {
            // Defaults for a disabled start phase: two steps, automatic standby, the inverse-start
            // option ticked, and empty start, stop and repair conditions.
            _restartDelay = "0.0";
            _restartNkCoef = "0.0";
            _startUpDelay = "0.0";
            _nbStep = "2.0";
            _coolDownDelay = "0.0";
            _sbtoworkPrio = "0.0";
            _sbtoworkEqp = false;
            _gammaFTS = "0.0";
            _delayBeforeFTS = "0.5";
            _mttrFTS = "100";
            _spareFTS = null;
            _teamFTS = null;
            _condToStart = new OConditionSet();
            _invCondToStart = true;
            _condToStop = new OConditionSet();
            _standByAuto = true;
            _condToRepearFTS = new OConditionSet();
        }
    }

    /**********************************************
     * Utilities
     **********************************************/

    private void copyFromCtrlUtility() throws DialogException {
        // When disabled, an empty condition set is stored.
        if (_withUtilities) {
            selectScrollPane(_tabUtilityPanel);
            _condUtility = _tabUtilityPanel.getOConditionSet();
        } else {
            _condUtility = new OConditionSet();
        }
    }

    /**********************************************
     * PM
     **********************************************/

    private void copyFromCtrlPM() throws DialogException {
        // When enabled, the detailed and periodic panels each store their own fields before these
        // are copied out. When disabled, only the conditions, team and cost are reset, and the
        // period fields keep their previous values.
        if (_withPM) {
            selectScrollPane(_tabPeriodMaintenancePanel);

            _tabPeriodMaintenancePanel._panelPMDetailed.copyFromCtrl();
            _periodsDetailed = _tabPeriodMaintenancePanel._panelPMDetailed.getPeriodSet();
            
            _tabPeriodMaintenancePanel._panelPMPeriodic.copyFromCtrl();
            _periodsPeriodic = _tabPeriodMaintenancePanel._panelPMPeriodic.periodSets;
            _fusionPeriod = _tabPeriodMaintenancePanel._panelPMPeriodic.fusionPeriod;
            _fusionType = _tabPeriodMaintenancePanel._panelPMPeriodic.fusionType;

            _condToPM = _tabPeriodMaintenancePanel._condToPMPanel.getOConditionSet();

            _teamPM = (Logical) _tabPeriodMaintenancePanel._teamPMCtrl.getSelectedItem();

            // An hourly cost is read only when no team is chosen. With a team selected, the cost
            // field is not validated and "0.0" is stored.
            if (_teamPM == null) {
                ComponentCheck.checkVariable(mng, _otherCmds, _tabPeriodMaintenancePanel._costHourCtrl);
                _teamPMCostHour = _tabPeriodMaintenancePanel._costHourCtrl.getText();
            } else {
                _teamPMCostHour = "0.0"; // default
            }

            // Separate effective-PM conditions exist only when the "identical to PM conditions"
            // checkbox is unticked. Otherwise an empty set is stored.
            _withCondToEffectivePM = !_tabPeriodMaintenancePanel._identicalToCondToPMCtrl.isSelected();
            if (_withCondToEffectivePM) {
                _condToEffectivePM = _tabPeriodMaintenancePanel._condToEffectivePMPanel.getOConditionSet();
            } else {
                _condToEffectivePM = new OConditionSet();
            }
        } else {
            _condToPM = new OConditionSet();
            _withCondToEffectivePM = false;
            _condToEffectivePM = new OConditionSet();
            _teamPM = null;
            _teamPMCostHour = "0.0";
        }
    }

    /**********************************************
     * ByPass
     **********************************************/

    private void copyFromCtrlBP() throws DialogException {   
    	// When disabled, the first bypass level gets 40 percent and a delay of 3.0.
    	if (_withBP) {
            selectScrollPane(_tabByPassPanel);
            ComponentCheck.checkPrct(mng, _otherCmds, _tabByPassPanel._nkBPCtrl);
                    _nkBP = _tabByPassPanel._nkBPCtrl.getText();
                    ComponentCheck.checkVariable(mng, _otherCmds, _tabByPassPanel._delayBPCtrl);
                    _delayBP = _tabByPassPanel._delayBPCtrl.getText();
    	} else {
            _nkBP = "40.0";
            _delayBP = "3.0";
        }

         // The second level counts only when bypass itself is enabled. With bypass off, _withBP2
         // is false and the second level gets 5 percent and a delay of 8.0, whatever its checkbox
         // shows.
         _withBP2 = (_withBP && _tabByPassPanel._withBP2Ctrl.isSelected());
         if (_withBP2) {
             ComponentCheck.checkPrct(mng, _otherCmds, _tabByPassPanel._nkBP2Ctrl);
             _nkBP2 = _tabByPassPanel._nkBP2Ctrl.getText();
             ComponentCheck.checkVariable(mng, _otherCmds, _tabByPassPanel._delayBP2Ctrl);
             _delayBP2 = _tabByPassPanel._delayBP2Ctrl.getText();
             
         } else {
             _nkBP2 = "5.0";
             _delayBP2 = "8.0";
         }
    }
    /**********************************************
     * Description
     **********************************************/

    private void copyFromCtrlDesc() throws DialogException {
        // Sets every flag that the other copyFromCtrl sections rely on, so copyFromCtrl must call
        // it before them.
        selectScrollPane(_tabDescriptionPanel);

        OLogRotatingMachine log = (OLogRotatingMachine) this.log;

        // The cost is read only when its field is visible. A hidden field leaves the previous
        // _cost unchanged.
        if (_tabDescriptionPanel._costCtrl.isVisible()) {
            ComponentCheck.checkVariable(mng, _otherCmds, _tabDescriptionPanel._costCtrl);
            _cost = _tabDescriptionPanel._costCtrl.getText();
        }
        
        // A utility stores one capacity value and clears every relative-capacity and flow setting,
        // using the ALL flow type with no flow logical.
        if (log.isUtility()) {
            ComponentCheck.checkVariable(mng, _otherCmds, _tabDescriptionPanel._nkUtilityCtrl);
            _nk = _tabDescriptionPanel._nkUtilityCtrl.getText();
            _withNkRel = false;
            _nkRel = "100";
            _nkRelTo = -1;
            _capacityFlowType = OComponentWithFlow.ComponentFlowType.ALL;
            _capacityFlow = null;
            _withCapacityFlow = false;
        } else {
            _tabDescriptionPanel._capacityPanelForProcess.copyFromCtrl();
            _withNkRel = _tabDescriptionPanel._capacityPanelForProcess.withNkRel;
            _nk = _tabDescriptionPanel._capacityPanelForProcess.nk;
            _nkRel = _tabDescriptionPanel._capacityPanelForProcess.nkRel;
            _nkRelTo = _tabDescriptionPanel._capacityPanelForProcess.nkRelTo;
            _specDir = _tabDescriptionPanel._capacityPanelForProcess.specDir;
            _specComp = _tabDescriptionPanel._capacityPanelForProcess.specComp;
            _computeMode = _tabDescriptionPanel._capacityPanelForProcess.computeMode;
            
            // With the capacity-flow option, the chosen flow logical is stored and the type is
            // fixed to LIQUIDGAS. Without it, the chosen type is stored and no flow logical is
            // kept.
            _withCapacityFlow = _tabDescriptionPanel._flowPanel._withCapacityFlowCtrl.isSelected();
            if (_withCapacityFlow) {
                _capacityFlow = (Logical) _tabDescriptionPanel._flowPanel._capacityFlowCtrl.getSelectedItem();
                _capacityFlowType = OComponentWithFlow.ComponentFlowType.LIQUIDGAS;
    		} else {
    			_capacityFlowType = (OComponentWithFlow.ComponentFlowType) _tabDescriptionPanel._flowPanel._capacityFlowTypeCtrl.getSelectedItem();
                _capacityFlow = null;
    		}
        }

        _specificImage = _tabDescriptionPanel._panelOverrideImg.getImage();

        // The zoom must be a constant. A GrifException while evaluating it becomes a
        // DialogException on the zoom field, and the entered percentage is divided by 100, so 150
        // is stored as 1.5.
        ComponentCheck.checkConstant(mng, _otherCmds, _tabDescriptionPanel._panelOverrideImg._zoomCtrl);
        try {
            _imgZoom = ComponentCheck.getCstValue(mng, _tabDescriptionPanel._panelOverrideImg._zoomCtrl.getText());
        } catch (GrifException e) {
            throw new DialogException(e.getMessage(), _tabDescriptionPanel._panelOverrideImg._zoomCtrl);
        }
        _imgZoom /= 100;

        _desc = _tabDescriptionPanel._ctrlDesc.getText();

        _filePath = _tabDescriptionPanel._filePane.getCurrentFile();

        // These flags are read here, after the per-feature values, and they drive the later
        // copyFromCtrl sections during the same save.
        _withUtilities = _tabDescriptionPanel._withUtilitiesCtrl.isSelected();
        _withTeethingProblems = _tabDescriptionPanel._withTeethingProblemsCtrl.isSelected();
        _withDegradedFailure = _tabDescriptionPanel._withDegradedFailureCtrl.isSelected();
        _withCF = _tabDescriptionPanel._withCFCtrl.isSelected();
        _withCCF = _tabDescriptionPanel._withCCFCtrl.isSelected();
        _withBP = _tabDescriptionPanel._withBPCtrl.isSelected();
        _withPM = _tabDescriptionPanel._withPMCtrl.isSelected();
        _withAdditionalFailure = _tabDescriptionPanel._withAdditionalFailureCtrl.isSelected();
        _withHiddenFailure = _tabDescriptionPanel._withHiddenFailureCtrl.isSelected();
        _withSIMOPS = _tabDescriptionPanel._withSIMOPSCtrl.isSelected();
        _perfectComponent = _tabDescriptionPanel._perfectComponentCtrl.isSelected();
        _ageingComponent = _tabDescriptionPanel._ageingCompCtrl.isSelected();
        _withStartUpPhase = _tabDescriptionPanel._withStartingPhaseCtrl.isSelected();

        // The repair priority is validated last, so any earlier error on the description tab is
        // reported before it.
        ComponentCheck.checkVariable(mng, _otherCmds, _tabDescriptionPanel._priorityCtrl);
        _repairPriority = _tabDescriptionPanel._priorityCtrl.getText();
    }

    /**
     * Marker type for listeners this dialog installs. configureComboPanel and
     * configureComboPanelPerfectComponent can then remove their own earlier listeners without
     * touching any others on the same checkbox.
     */
    private interface ConfigureComboActionListener extends ActionListener {
    }
}
