/*
 * Petri12 application object: main hands a new QAppl to Appl.run, and the protected methods
 * override hooks of PAppl, mostly calling super first and then adding Petri12 resources, modes,
 * tools, options, panels, actions and a Moca compute engine. defineTool maps a tool key to a new
 * tool object, and fillModes uses it to fill the edit mode, whose user toolbar lists those same
 * keys. The two key arrays name the panels the frame offers, and createPanelInfo builds each panel
 * from its key. readProperties also merges library paths from a BStoK.ini file under the user's
 * Grif home when that file is large enough to count as installed.
 */
package Petri12;

import Computation.Ihm.ComputePreparePanelAction;

import Cvt.Action.ContextualActionsManager;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.ApplProperties;
import Cvt.ArgumentReader;
import Cvt.Box.SelectionInfo.CvtLogInfoPanelFactory;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolSelect;
import Cvt.Logical.CvtDomain;
import Cvt.NodeLayoutActionOptionCreator;
import Cvt.Res.Icon.DoubleLinkIcon;
import Cvt.Res.Icon.NodeAndRepeatedNodeIcon;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.ResIcon;
import Cvt.Script.ScriptItemDataResolverFactory;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.File.GrifDirectories;
import Cvt.View;

import Moca.Computation.MocaArgumentReader;
import Moca.MocaOptions;

import Petri.Doc.PToolReport;
import Petri.PAppl;
import Petri.Res.PlaceIcon;
import Petri.Res.TransIcon;

import Petri12.Box.InfoSelect.QPlaceInfoPanel;
import Petri12.Box.InfoSelect.QTransInfoPanel;
import Petri12.Computation.QComputePreparePanelAction;
import Petri12.Computation.QMocaEngineManager;
import Petri12.Doc.QToolData;
import Petri12.Doc.QToolLink;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.Function.UI.PanelEditLogFunction;
import Petri12.Macro.UI.PanelEditLogMacro;
import Petri12.Script.QScriptItemDataResolverFactory;
import Petri12.SimulLog.UI.PanelEditLogSimulTestCase;
import Petri12.Tables.QPanelEditCst;
import Petri12.Tables.QPanelEditPlace;
import Petri12.Tables.QPanelEditStat;
import Petri12.Tables.QPanelEditTab;
import Petri12.Tables.QPanelEditTabProfil;
import Petri12.Tables.QPanelEditTrans;
import Petri12.Tables.QPanelEditVar;
import Petri12.Tables.QViewSimulation;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import com.total.moca.MoKSimulator;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Le point d'entree de l'application
 *
 */

public class QAppl extends PAppl {

  /**
   * These panel keys are used in both key arrays and in the createPanelInfo dispatch, so renaming
   * one changes all three places.
   */
  public static final String PanelInfoTrans = "DLG_EDIT_TRANS";
  public static final String PanelInfoTabProfile = "DLG_EDIT_TAB_PROFILE";

  public static final String PanelInfoMacro = "MENU_NET_MACRO";
  public static final String PanelInfoFunction = "MENU_NET_FUNCTION";
  /**
   * Used both as the tool id in fillModes and as the key tested in defineTool, which keeps the two
   * in step.
   */
  public static final String TOOL_ID_LOCAL_DATA = "LocalData";
  
  /**
   * Appel de l'application.
   */
  public static void main(String[] args) {
    Appl.run(new QAppl(), args);
  }
  
  protected ArgumentReader createArgsReader(String args[]) {
    // Command-line arguments are parsed by the Moca reader, bound to this application.
    return new MocaArgumentReader(this, args);
  }


  protected void initAppl() throws GrifException {
	// The parent initialises first; the node layout direction is then read as a long from section
	// Options, key NodeAutoLayoutDir, and narrowed to int.
	super.initAppl();
	// Layout
	NodeLayoutActionOptionCreator.setLayoutDirection(this,(int) getApplOptions().getLongProperty("Options", "NodeAutoLayoutDir"));
  }
  
  protected ScriptItemDataResolverFactory createScriptItemDataResolver() {
    return new QScriptItemDataResolverFactory();
  }
  
  protected void initApplFrame(ApplFrame frame) {
	super.initApplFrame(frame);
	// The tree template is added only after the parent has set up the frame.
	addArboTemplate();
  }
  
  
  protected void onCloseAppl() {
	// The native simulator library is released before the parent's own close handling runs.
	MoKSimulator.freeLibrary();
    super.onCloseAppl();
  }
  
  protected void defineRessources() {
    // Petri12 bundle paths are added to the lists before super.defineRessources is called.
    _resBundlesStringPaths.add("Petri12.Petri12StringResources");
    _resBundlesIconsPaths.add("Petri12.QIconRes");
    _resBundlesLogPropsPaths.add("Petri12.Petri12LogPropResources");
    _resDocBookPaths.add("Petri12.Petri12DocbookResources");
    super.defineRessources();
  }
  
  public String getID() {
    return "Petri12";
  }
  
  protected String defineDocClassName() {
    return "Petri12.QDoc";
  }
  
  public String getOpenSuffix() {
    return "*.jpp";
  }

  protected boolean readProperties() {
    // The parent's result is returned unchanged; BStoK problems are only logged and never change
    // it.
    boolean res = super.readProperties();
//    Lecture du fichier de propriété de BStoK
    MocaOptions.postThreatment(getApplOptions());
    MocaOptions.postThreatment(getDocOptions());
    // Runs only when BStoK.ini exists and is longer than 100 bytes.
    if (QAppl.isBStoKInstalled()) {
    	ApplProperties prop = new ApplProperties();
		try {
			FileInputStream  in = new FileInputStream(QAppl.getBStoKPath());
			prop.load(in); 
			// Each library path is copied under a BStoK-prefixed key, for example Lib$Bool.Path
			// becomes Lib$BStoKBool.Path; a missing key leaves m_Prop as it was.
			if (null != prop.getProperty("Lib$Bool.Path")) {
			    m_Prop.put("Lib$BStoKBool.Path", prop.getProperty("Lib$Bool.Path"));
			}
	    	if (null != prop.getProperty("Lib$Float.Path")) {
			    m_Prop.put("Lib$BStoKFloat.Path", prop.getProperty("Lib$Float.Path"));
			}
	    	// The application options reread their profile from m_Prop, so they pick up the paths
	    	// just added.
	    	_optAppl.readProfile(m_Prop);
		}  catch (FileNotFoundException e) {
		    // A missing file logs only the message; other I/O errors log the exception itself.
		    Loggeur.log(this.getClass(), Loggeur.SEVERE, e.getMessage());
		} catch (IOException e) {
		    Loggeur.log(this.getClass(), Loggeur.SEVERE, e);
		}
    }
    return res;
  }
  
  
  protected void createModes() {
    CentralizedMode modes = getModes();
    // The edit mode is filled and registered before the simulation mode, so it is the first mode
    // added.
    ToolsMode create = new ToolsMode("create", "MENU_MODE_EDIT", modes);
    fillModes(create);
    modes.addMode(create);
    createSimulMode(modes);
  }
  
  
  /**
   * addTool registers tools with menu key, help key and icon; the addUserTool calls then set the
   * toolbar order, with null entries placed between the same groups as the addSeparator calls.
   * Select, Group, Courbe and the drawing ids are not added by the addTool calls here.
   */
  public static void fillModes(ToolsMode create) {
    // outils communs
    DefaultToolCreator.addDefaultToolsToMode(create, (ToolGroup)defineTool("Group"));
    //------------- outils petri
    create.addTool("Place", defineTool("Place"),
                   "MENU_NET_PLACE", "Reseau.Saisie.Place", null,
                   new PlaceIcon(false, ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()));
    create.addTool("Trans", defineTool("Trans"),
                   "MENU_NET_TRANS", "Reseau.Saisie.Trans", null,
                   new TransIcon("TRANS_ICON_STANDARD", ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize())
                  );
    create.addSeparator();
    // OneLink and Link both get a QToolLink from defineTool; they differ here only by menu key and
    // icon.
    create.addTool("OneLink", defineTool("OneLink"),
                   "MENU_NET_LINK_ONE", "Reseau.Saisie.Arc", null, new ToolLinkIcon
                   (ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), false, true));
    create.addTool("Link", defineTool("Link"),
                   "MENU_NET_LINK_MULTI", "Reseau.Saisie.Arc", null, new DoubleLinkIcon()
                  .configure(ToolIcon.IconConfiguration.TOOLMODE));
    create.addSeparator();
    create.addTool("Report", defineTool("Report"),
                  "MENU_NET_REPEAT", "Reseau.Renvoi", null, new NodeAndRepeatedNodeIcon()
                 .configure(ToolIcon.IconConfiguration.TOOLMODE));
    create.addSeparator();
    create.addTool(TOOL_ID_LOCAL_DATA, defineTool(TOOL_ID_LOCAL_DATA),
                   "MENU_NET_LOCAL_DATA", "Reseau.Saisie.VarLocales", null, new ToolDataIcon(100, CvtDomain.BOOL)
                  .configure(ToolIcon.IconConfiguration.TOOLMODE));

    // Toolbar order: Select, Group, Place, Trans, OneLink, Link, Report, local data, then the
    // drawing ids and Courbe.
    create.addUserTool("Select");
    create.addUserTool("Group");
    create.addUserTool((String) null);
    create.addUserTool("Place");
    create.addUserTool("Trans");
    create.addUserTool((String) null);
    create.addUserTool("OneLink");
    create.addUserTool("Link");
    create.addUserTool((String) null);
    create.addUserTool("Report");
    create.addUserTool((String) null);
    create.addUserTool(TOOL_ID_LOCAL_DATA);
    create.addUserTool(DefaultToolCreator.getDrawingCommentsID());
    create.addUserTool(DefaultToolCreator.getDrawingToolsID());
    create.addUserTool("Courbe");
  }
  
  /**
   * The mode is returned after it has been added, so a caller can still add tools to it.
   */
  public static ToolsMode createSimulMode(CentralizedMode modes) {
    ToolsMode simul = new ToolsMode("simul", "MENU_MODE_SIMUL", modes);
    simul.addTool("Simul", Appl.defineTool("Simul"),
                  "MENU_MODE_SIMUL", "simulation_interactive.SimulInter", null,
                  ResIcon.getIcon("sim.gif", ApplFrame.getToolModeSize()));
    modes.addMode(simul);
    return simul;
  }

  /**
   * Keys are compared with equals, so a null key throws NullPointerException; any key not listed
   * falls through to PAppl.defineTool. Each call returns a new tool object, and "Simul" gets a
   * plain ToolSelect.
   */
  public static ToolGraph defineTool(String key) {
    if (key.equals("Place"))
      return new QToolPlace();
    if (key.equals("Trans"))
      return new QToolTrans();
    if (key.equals("OneLink")
        || key.equals("Link"))
      return new QToolLink();
    if (key.equals("Report"))
      return new PToolReport();
    if (key.equals(TOOL_ID_LOCAL_DATA))
      return  new QToolData();
    if (key.equals("Simul"))
      return new ToolSelect();
    return PAppl.defineTool(key);
  }
  
  protected void createOptionsTools() {
	// Parent options come first, then the Petri12 tool options in _optTools and the layout options
	// in _optAppl.
	super.createOptionsTools();
	QApplOptionsCreator.createApplOptions(getOptionManager(), _optTools);
	NodeLayoutActionOptionCreator.createApplOptions(getOptionManager(), _optAppl);
  }
  
  protected View createApplView() {
    return new QView(this);
  }
  
  /**
   * Keys for panels opened as separate windows; keys that createPanelInfo does not match here,
   * such as DLG_EDIT_ZOOM, are handed to super.createPanelInfo.
   */
  static final String[] allKeysExternalPanel =
        { "DLG_EDIT_PLACE", PanelInfoTrans, "DLG_EDIT_VAR", "DLG_EDIT_TAB",
          PanelInfoTabProfile, PanelInfoFunction, PanelInfoMacro,
          "DLG_VIEW_SIMUL", "DLG_SIMUL_TESTCASES",
          "DLG_EDIT_ZOOM", "DLG_EDIT_CST", "DLG_EDIT_ATT", 
          "DLG_EDIT_FILE", "GLOBAL_ASSUMPTIONS", "GLOBAL_ACTIONS", "GLOBAL_COMMENTS",
          "DLG_COMPUTE_TITLE", "DLG_EDIT_RESULT_BANK"
        };

  public String[] getKeysExternalPanel() {
    return allKeysExternalPanel;
  }
  
  /**
   * Keys in tabbed order; the null entries split the list into three runs: results and simulation,
   * place, transition, function and macro, then data tables, attributes and global texts.
   */
  static final String[] allKeysTabbedPanel =
        { "DLG_EDIT_RESULT_BANK", "DLG_VIEW_SIMUL", "DLG_SIMUL_TESTCASES", null,
          "DLG_EDIT_PLACE", PanelInfoTrans,
          PanelInfoFunction, PanelInfoMacro, null,
          "DLG_EDIT_CST", "DLG_EDIT_VAR", "DLG_EDIT_TAB",
          PanelInfoTabProfile, "DLG_EDIT_ATT",
          "GLOBAL_ASSUMPTIONS", "GLOBAL_ACTIONS", "GLOBAL_COMMENTS"
        };

  protected String[] getKeysTabbedPanel() {
	return allKeysTabbedPanel;
  }
  
  /**
   * Compared in getMaxDtdVersion and getDocType to switch to the older Petri format.
   */
  public static final int FLAG_IMPORT_PETRI10 = 10;

  protected void createLogInfoPanels() {
    // After the parent's types, the transition and place info panel classes are registered under
    // ids 4 and 3.
    super.createLogInfoPanels();
    CvtLogInfoPanelFactory.getInstance().addType(4, QTransInfoPanel.class);
    CvtLogInfoPanelFactory.getInstance().addType(3, QPlaceInfoPanel.class);
  }
  
  /**
   * Each matched type builds a new panel, calls init on PanelEditLog-based ones, and stores a
   * default frame size in the client property Cvt.Frame.defSize; for example DLG_EDIT_PLACE gives
   * 550 by 300 and DLG_EDIT_TAB 400 by 200. Types not matched go to the parent.
   */
  protected JComponent createPanelInfo(String type) {
    if (type.equals("DLG_EDIT_VAR")) {
      PanelEditLog res = new QPanelEditVar(this);
      res.init();
      res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));
      return res;
    }
    if (type.equals("DLG_EDIT_CST")) {
      PanelEditLog res = new QPanelEditCst(this);
      res.init();
      res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));;
      return res;
      }
    else if (type.equals("DLG_EDIT_TAB")) {
      PanelEditLog res = new QPanelEditTab(this);
      res.init();
      res.putClientProperty("Cvt.Frame.defSize", new Dimension(400, 200));;
      return res;
    }
    else if (type.equals(PanelInfoTabProfile))  {
      PanelEditLog res = new QPanelEditTabProfil(this);
      res.init();
      res.putClientProperty("Cvt.Frame.defSize", new Dimension(400, 200));;
      return res;
    }
    else if (type.equals("DLG_EDIT_STAT")) {
        PanelEditLog res = new QPanelEditStat(this);
        res.init();
        res.putClientProperty("Cvt.Frame.defSize", new Dimension(600, 200));;
        return res;
      }
    else if (type.equals("DLG_EDIT_PLACE"))
    {
      PanelEditLog res = new QPanelEditPlace(this);
      res.init();
      res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));;
      return res;
    }
    else if (type.equals(PanelInfoTrans))
    {
      PanelEditLog res = new QPanelEditTrans(this);
      res.init();
      res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));;
      return res;
    }
    else if (type.equals("DLG_VIEW_SIMUL")) {
      // QViewSimulation is a plain JPanel here, so this branch has no init call.
      JPanel res = new QViewSimulation(this);
      res.putClientProperty("Cvt.Frame.defSize", new Dimension(350, 600));;
      return res;
    }
    else if (type.equals("DLG_SIMUL_TESTCASES")) {
    	PanelEditLogSimulTestCase res = new PanelEditLogSimulTestCase(this);
    	res.init();
        res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));;
    	return res;
    }
    else if (type.equals(PanelInfoMacro)) {
        PanelEditLogMacro res = new PanelEditLogMacro(this);
        res.init();
        res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));;
        return res;
    }
    else if (type.equals(PanelInfoFunction)) {
        PanelEditLogFunction res = new PanelEditLogFunction(this);
        res.init();
        res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));;
        return res;
    }
    return super.createPanelInfo(type);
  }
  
  protected void createActions() {
    // Parent actions are created first, then the layout and Petri12 actions are added into the
    // same _actionMap.
    super.createActions();
    NodeLayoutActionOptionCreator.createAction(this, _actionMap);
    QApplActionsCreator.createAction(this, _actionMap);
  }
	
  @Override
  protected ContextualActionsManager createContextualActionManager() {
	return new QContextualActionsManager(this);
  }
  
  @Override
  protected void createComputeManager() {
	// The parent creates _computeManager first, so it exists when the Moca engine manager is
	// added.
	super.createComputeManager();
	_computeManager.addEngineManager(new QMocaEngineManager());
  }
  
  public int getMaxDtdVersion(int flag) {
    // Example: flag 10 gives 10; any other flag, 0 included, gives 17.
    if (flag == FLAG_IMPORT_PETRI10)
      return 10;
    return 17;
  }
  
  public String getDocType(int flag) {
    // Example: flag 10 gives PDoc; any other flag gives QDoc.
    if (flag == FLAG_IMPORT_PETRI10)
      return "PDoc";
    return "QDoc";
  }
  
  public static boolean isBStoKInstalled() {
	File file = new File(QAppl.getBStoKPath());
	    // A file of 100 bytes or less counts as not installed; for example a 50-byte BStoK.ini
	    // gives false.
	    return file.exists() && (file.length()>100) ;
  }
  
  private static String getBStoKPath()
  {
	  // Builds the path as the user's Grif home, then BStoK, then BStoK.ini, joined with the
	  // platform separator.
	  StringBuffer sb= new StringBuffer(GrifDirectories.getGrifHomeForUser().getAbsolutePath());
	  sb.append(File.separator).append("BStoK").append(File.separator);
	  sb.append("BStoK.ini");
	  return sb.toString();
  }
  
  // Panneau de preparation des calculs propre a Petri12
  public ComputePreparePanelAction getComputePreparePanelAction() {
	  // A new action object is returned on each call.
	  return new QComputePreparePanelAction();
  }
}
