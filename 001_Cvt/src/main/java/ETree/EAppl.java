package ETree;

import Bool.ApplAralia;
import Bool.AraliaOptions;
import Bool.Computation.Riskmatrix.AlbiziaEngineManagerRiskMatrix;
import Bool.Tables.PanelEditAcceptability;
import Bool.Tables.PanelEditDegradedOperation;
import Bool.Tables.PanelEditLaw;
import Bool.Tables.PanelEditMatrixModel;

import Computation.Bank.BankTreeModel;
import Computation.Bank.BankTreeWithSynthesis;
import Computation.Bank.ResultBankPanel;
import Computation.DefaultResultSynthDisplayer;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Att.GRIFAttributes;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Swing.JTabbedPanelEdits;
import Cvt.View;

import ETree.Courbe.RiskMatrixToolCourbe;
import ETree.Doc.EToolInitEvt;
import ETree.Tables.EPanelEditBarrierLaw;
import ETree.Tables.EPanelEditConsequence;
import ETree.Tables.EPanelEditInitialEvent;
import ETree.Tables.EPanelEditMatrixCoeff;
import ETree.Tables.EPanelEditSequence;

import Plugins.TE.TEAttributes;

import Util.Exception.GrifUIException;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * this class defines the application for event trees.
 @see Appl
 */
public class EAppl extends ApplAralia {

  /** The tab key for the panel to display initiating events list    */
  public static final String PanelInfoInitialEvt = "MENU_NET_INIT_EVT";
  /** The tab key for the panel to display barrier law    */
  public static final String PanelInfoBarrier = "MENU_NET_BARRIER_LAW";
  /** The tab key for the panel to display sequence    */
  public static final String PanelInfoSequence = "MENU_NET_SEQUENCE";
  /** The tab key for the panel to display consequence    */
  public static final String PanelInfoConsequence = "MENU_NET_CONSEQUENCE";
  /** The tab key for the panel to change the consequence coefficients    */
  public static final String PanelInfoConsequenceCoeff = "MENU_NET_COEFFS";
  /** The tab key for the panel to display the acceptability levels    */
  public static final String PanelInfoAcceptability = "MENU_ACCEPTABILITIES_LEVEL";
  /** The tab key for the panel to edit the current matrix model    */
  public static final String PanelInfoMatrixModel = "MENU_MATRIX_MODEL";
  
  /**
   * Keys of the panels only E-Tree adds, returned for both tabbed and external layouts. The
   * consequence coefficient key is left out, so that panel is only created on demand, through the
   * "matrixCoeffEdition" action.
   */
  public static final String[] ETREE_SPECIFIC_PANEL_KEYS = {
    EAppl.PanelInfoInitialEvt, EAppl.PanelInfoBarrier, EAppl.PanelInfoSequence,
    EAppl.PanelInfoConsequence,
    EAppl.PanelInfoAcceptability, EAppl.PanelInfoMatrixModel,
  };

  /** The id for the initiator event tool  */
  public static final String TOOL_ID_INIT_EVT = "InitialEvt";
  /**
   * Tool id shared by defineTool, the mode entry and the user tool bar; all three must stay equal
   * or the tool is not found.
   */
  public static final String TOOL_ID_RISKMATRIX = "RiskMatrix";
  
  /**
   * Main method: create and run a frame for event tree modeling.
   @param args the command line arguments
   */
  public static void main (String[] args) {
    Appl.run (new EAppl(), args);
  }

  @Override
  protected void defineRessources()
  {
    // The module bundles are added before the parent call, so they are in the lists when the
    // parent reads them.
    _resBundlesStringPaths.add ("ETree.EStringResources");
    _resBundlesIconsPaths.add ("ETree.EIconResources");
    _resDocBookPaths.add ("ETree.EDocbookResources");
    
    super.defineRessources();
  }

  @Override
  protected View createApplView () { return new EView (this); }

  @Override
  protected void createComputeManager () {
    // The parent engines are registered first; the risk matrix engine is then added alongside
    // them.
    super.createComputeManager();
    _computeManager.addEngineManager (new AlbiziaEngineManagerRiskMatrix());
  }

  @Override
  public String getID()
  {
    return "ETree";
  }
  
  /**
   * Fixed module identifier that this module returns.
   */
  @Override
  public int getModuleHaspID()
  {
    return 23;
  }
  
  //------------------------------------------------------
  /**
   * @see Appl#getApplIconKey
   */
  public String getApplIconKey () { return "ETree.svg"; }

  /**
   * @see Appl#defineDocClassName
   */
  protected String defineDocClassName ()
  {
    return "ETree.Doc.EDoc";
  }

  /**
   * @see Appl#initNewDoc
   @param doc the document
   */
  protected void initNewDoc (Document doc) {
    super.initNewDoc (doc);
    
    // Every new event tree document gets the category attribute command at creation, after the
    // parent initialisation.
    TEAttributes.createCmdTEAttr (doc, GRIFAttributes.PredefinedAttr.ATT_CATEGORY, false);
  } // initNewDoc

  //------------------------------------------------------
  // file access
  //------------------------------------------------------

  public String getOpenSuffix ()
  {
    return "*.jetr";
  }
  
  //------------------------------------------------------
  // create options
  //------------------------------------------------------

  /** options for tools */
  @Override
  protected void createOptionsTools () {
    super.createOptionsTools ();
    
    // Risk matrix options come first, then the event tree options, then the event tree risk
    // options, all into the same tool and application option groups.
    AraliaOptions.addRiskMatrixOptions (_optionManager, _optTools);
    EApplOptionsCreator.createETreeSpecificApplOptions (
      _optionManager, _optAppl, _optTools);
    EApplOptionsCreator.createETreeRiskApplOptions (
      _optionManager, _optAppl, _optTools);

    // Check box in the graph options tab at position 2; line 180 registers it with false as its
    // default value.
    OptionItem optionItem = new OptionItemCheckBool
      ("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION,
       "OPTION_GRAPH_RETICULE", "Display", "Reticule");
    optionItem.setDocDescription ("OPTION_DESC_GRAPH_DISPLAY_RETICULE");
    _optionManager.addOption (optionItem, Boolean.FALSE, true);
  } // createOptionsTools

  //------------------------------------------------------
  // build modes and tools
  //------------------------------------------------------

  /**
   * @see Appl#defineTool
   * @param key the tool key
   * @return new tool
   */
  public static ToolGraph defineTool (final String key)
  {
    // Only the two module tool ids are handled here; any other key, including "Group", falls
    // through to the generic tools.
    if (TOOL_ID_INIT_EVT.equals (key))
      return new EToolInitEvt ();

    if (TOOL_ID_RISKMATRIX.equals (key))
      return new RiskMatrixToolCourbe();
    
    return Appl.defineTool (key);
  } // defineTool

  public static void fillModes (ToolsMode mode)
  {
    // The cast holds only if the generic defineTool returns a ToolGroup for "Group".
    DefaultToolCreator.addDefaultToolsToMode (mode, (ToolGroup) defineTool ("Group"));
    mode.addTool (TOOL_ID_RISKMATRIX, defineTool (TOOL_ID_RISKMATRIX), "MENU_NET_RISK_MATRIX", "Diagramme.Saisie.Matrix", null,
                  ResIcon.getIcon("MATRIX_RISK", ApplFrame.getToolModeSize()));
    mode.addUserTool ("Select");
    mode.addUserTool ("Group");
    // A null entry in the user tool list, placed here to split the tool bar into groups.
    mode.addUserTool ((String) null);
    mode.addUserTool (TOOL_ID_RISKMATRIX);
    mode.addUserTool ((String) null);
    mode.addUserTool (DefaultToolCreator.getDrawingCommentsID());
    mode.addUserTool (DefaultToolCreator.getDrawingToolsID());
    // add the "curve" tool.
    mode.addUserTool ("Courbe");
  }
  
  /**
   @see Appl#createModes
   */
  @Override
  protected void createModes  () {
    CentralizedMode modes = getModes();
    
    // E-Tree has a single mode, "create", holding every tool.
    ToolsMode mode = new ToolsMode ("create", "MENU_MODE_EDIT", modes);
    modes.addMode (mode);
    
    fillModes (mode);
  }

  //------------------------------------------------------
  // create actions
  //------------------------------------------------------

  public static void fillActions (Appl appl, GrifActionMap actionMap)
  {
    // create event tree specific actions.
    EApplActionsCreator eActions = new EApplActionsCreator (appl, actionMap);
    eActions.createApplActions();
  } // fillActions

  /** create actions specific to event trees */
  @Override
  protected void createActions ()
  {
    // The parent actions must exist before the module actions are added to the same map.
    super.createActions();
    fillActions (this, _actionMap);
  } // createActions

  //------------------------------------------------------
  // contextual actions
  //------------------------------------------------------

  /** a new contextual action manager for event trees
   */
  protected ContextualActionsManager createContextualActionManager ()
  {
    return new EContextualActionsManager (this);
  }
  
  //------------------------------------------------------
  // create tables panels
  //------------------------------------------------------

  /** 
   * The keys for external panels (right panel).
   * for E-Tree, remove the system components description panel.
   @see Appl#getKeysExternalPanel
   */
  @Override
  public String[] getKeysExternalPanel()
  {
    // A modifiable copy of the parent list; the list from Arrays.asList cannot shrink, so remove
    // would fail on it.
    List<String> keys = new ArrayList<String>();
    keys.addAll (Arrays.asList (super.getKeysExternalPanel()));
    // Only the first occurrence is removed; if the key is absent, the list is left unchanged.
    keys.remove ("MENU_NET_SYS_COMPS");
    return keys.toArray (new String[0]);
  }
  
  /** 
   * The keys for tabbed panels.
   * for E-Tree, remove the system components description panel.
   @see Appl#getKeysTabbedPanel
   */
  @Override
  protected String[] getKeysTabbedPanel()
  {
    List<String> keys = new ArrayList<String>();
    keys.addAll (Arrays.asList (super.getKeysTabbedPanel()));
    keys.remove ("MENU_NET_SYS_COMPS");
    return keys.toArray (new String[0]);
  }
  
  @Override
  protected String[] getSpecificKeysPanel (boolean tabbedPanel)
  {
    // The same keys are used for tabbed and external panels, so the flag is not read.
    return ETREE_SPECIFIC_PANEL_KEYS;
  }
  
  /** 
   * add specific event tree panels. 
   @see Appl#createPanelInfo
   * @param key the panel key
   * @return the panel
   */
  @Override
  protected JComponent createPanelInfo (String key)
  {
    JComponent res;
    // search event tree specific panels
    res = EAppl.createEApplSpecifPanelInfo (key, this);
    if (res != null)
      return res;
      
    // laws
    if (key.equals ("DLG_EDIT_LAWS")) {
      // The value 48 is passed to the panel constructor as it stands; its meaning is defined by
      // PanelEditLaw.
      PanelEditLog ptLaw = new PanelEditLaw (this, 48);
      ptLaw.init();
      // Default frame size, 800 x 300 pixels, used when the panel is shown in its own frame.
      ptLaw.putClientProperty
        ("Cvt.Frame.defSize", new java.awt.Dimension (800,300));
      return ptLaw;
    }

    // results bank
    if (key.equals ("DLG_EDIT_RESULT_BANK")) {
      ResultBankPanel ptBank =
        new ResultBankPanel (this, 
          new BankTreeWithSynthesis
            (new BankTreeModel(), this, new DefaultResultSynthDisplayer()));
      // Registered so that the bank panel follows changes of the current document.
      ptBank.registerDocumentChanging();
      ptBank.putClientProperty
        ("Cvt.Frame.defSize", new java.awt.Dimension (300,300));
      return ptBank;
    }

    // degraded operation
    if (key.equals ("MENU_NET_DEGRADED_OPERATION")) {
      PanelEditLog panelEditInitEvt = new PanelEditDegradedOperation
		(this, 48);
      panelEditInitEvt.init();
      panelEditInitEvt.putClientProperty
        ("Cvt.Frame.defSize", new java.awt.Dimension(550,300));
      return panelEditInitEvt;
    }
    
    // Keys not matched here are left to the parent; a null key would already have thrown at line
    // 316.
    return super.createPanelInfo (key);
  } // createPanelInfo

  /** 
   * create E Tree specifics panels, for given key.
   @param key the panel key
   @param appl the Appl
   @return the panel
   */
  public static JPanel createEApplSpecifPanelInfo (String key, Appl appl)
  {
    // Each module panel is built and initialised with init() before it is returned, with a 550 x
    // 300 default frame size.
    if (key.equals (EAppl.PanelInfoInitialEvt)) { // init.evt. list
      PanelEditLog ptEvtInit = new EPanelEditInitialEvent (appl);
      ptEvtInit.init();
      ptEvtInit.putClientProperty
        ("Cvt.Frame.defSize", new java.awt.Dimension (550,300));
      return ptEvtInit;
    }
    if (key.equals (EAppl.PanelInfoBarrier)) { // barrier law
      PanelEditLog ptBarrier = new EPanelEditBarrierLaw (appl);
      ptBarrier.init();
      ptBarrier.putClientProperty
        ("Cvt.Frame.defSize", new java.awt.Dimension(550,300));
      return ptBarrier;
    }
    if (key.equals (EAppl.PanelInfoSequence)) { // end states list
      PanelEditLog ptSeq = new EPanelEditSequence (appl);
      ptSeq.init();
      ptSeq.putClientProperty
        ("Cvt.Frame.defSize", new java.awt.Dimension(550,300));
      return ptSeq;
    }
    if (key.equals (EAppl.PanelInfoConsequence)) { // consequences
      PanelEditLog ptCsq = new EPanelEditConsequence (appl);
      ptCsq.init();
      ptCsq.putClientProperty
        ("Cvt.Frame.defSize", new java.awt.Dimension(550,300));
      return ptCsq;
    }
    // acceptabilities
    if (key.equals (EAppl.PanelInfoAcceptability)) {
      PanelEditLog acceptableEntitiesPanel    
        = new PanelEditAcceptability (appl);                 
      acceptableEntitiesPanel.init();
      acceptableEntitiesPanel.putClientProperty
        ("Cvt.Frame.defSize", new java.awt.Dimension(550,300));
      return acceptableEntitiesPanel;
    }
    // matrix model
    if (key.equals (EAppl.PanelInfoMatrixModel)) {
      PanelEditLog matrixModel = new PanelEditMatrixModel (appl);
      matrixModel.init ();
      matrixModel.putClientProperty
        ("Cvt.Frame.defSize", new java.awt.Dimension(550,300));
      return matrixModel;
    }
    // Only this panel gets no default frame size.
    if (key.equals (EAppl.PanelInfoConsequenceCoeff)) { // consequence coeff
      EPanelEditMatrixCoeff ptCsq = new EPanelEditMatrixCoeff (appl);
      ptCsq.init();
      return ptCsq;
    }
    // Null means the key is not an E-Tree panel; callers fall back to their own panels.
    return null;
  } // createEApplSpecifPanelInfo

  /** 
   * add leading buttons creation in order to display edition of matrix coeff.
   @see JTabbedPanelEdits#addLeadingButtons
   */
  @Override
  protected JTabbedPanelEdits createJTabbedPanelEdits()
  {
    // The true argument is passed to the tabbed panel constructor.
    return new JTabbedPanelEdits (true)
      {
        /**
         * add leading buttons
         @param bar the tool bar where to add buttons
         @see JTabbedPanelEdits#addLeadingButtons
         */
        @Override
        protected void addLeadingButtons (JToolBar bar)
        {
          super.addLeadingButtons (bar);
          // A 5-pixel strut between the parent buttons and the coefficient button.
          bar.add (Box.createVerticalStrut (5));
          try {
            // Outer-instance map; this works only once createActions has run and filled it.
            GrifUIAction coeffEdition =
              EAppl.this._actionMap.getAction ("matrixCoeffEdition");
            // If the action is missing the button is left out, and a lookup error is logged, not
            // thrown.
            if (coeffEdition != null)
              coeffEdition.addTo (bar);
          }
          catch (GrifUIException e) { Loggeur.log (e); }
        } // addLeadingButtons
      };
  }
} // class EAppl
