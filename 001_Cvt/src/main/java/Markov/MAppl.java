/*
 * Sets up the Markov application on top of the generic Appl class. main passes a new instance and
 * the arguments to Appl.run, and the overridden methods supply the Markov argument reader, script
 * resolver, view, resources, options, actions and compute engine. defineTool maps tool keys to the
 * Markov node, link and report tools and hands any other key to Appl.defineTool. fillModes adds
 * those tools with their icons to the single "create" mode. Two static key arrays list the info
 * panels, and createPanelInfo builds the Markov panels for those keys, passing any other key to
 * the parent.
 */
package Markov;

import Computation.Ihm.ComputeManagerPanel;

import Cvt.Action.ContextualActionsManager;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.ArgumentReader;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.Icon.NodeAndRepeatedNodeIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Script.ScriptItemDataResolverFactory;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.View;

import Markov.Computation.AlbiziaMarkovEngineManager;
import Markov.Doc.MToolLink;
import Markov.Doc.MToolNode;
import Markov.Doc.MToolReport;
import Markov.Res.MToolNodeIcon;
import Markov.Res.MToolTransIcon;
import Markov.Res.MToolTranssIcon;
import Markov.Script.MScriptItemDataResolverFactory;
import Markov.Tables.MPanelEditCst;
import Markov.Tables.MPanelEditMatrixes;
import Markov.Tables.MPanelEditStates;
import Markov.Tables.MPanelEditTranss;

import java.awt.Dimension;

import javax.swing.JComponent;

public class MAppl
  extends Appl
{

  /**
   * Tool keys used by defineTool, fillModes and the user-tool list, so that creating a tool and
   * placing it use the same string.
   */
  public static final String TOOL_ID_NODE   = "Node";
  public static final String TOOL_ID_REPORT = "Report";

  /**
   * Panel keys shared by both key arrays and matched in createPanelInfo, which builds these panels
   * itself instead of asking the parent.
   */
  public static final String PanelInfoStates   = "DLG_EDIT_STATES";
  public static final String PanelInfoTranss   = "DLG_EDIT_TRANSS";
  public static final String PanelInfoMatrixes = "DLG_EDIT_MATRIXES";
  
  public static void main(String[] args)
  {
    Appl.run(new MAppl(), args);
  }

  protected ArgumentReader createArgsReader(String[] args)
  {
    return new MarkovArgumentReader(this, args);
  }

  /**
   * The parent's preparation runs first; then every argument is scanned, and any occurrence of
   * -empiric sets the console system property to true.
   */
  public void prepare(String[] args)
  {
    super.prepare(args);
    for (int i = 0; i < args.length; i++ )
    {
      String arg = args[i];
      if ("-empiric".equals(arg))
        System.setProperty("console", "true");
    }
  }

  protected ScriptItemDataResolverFactory createScriptItemDataResolver()
  {
    return new MScriptItemDataResolverFactory();
  }

  protected boolean readProperties()
  {
    super.readProperties();
    // Set after the parent has read its properties, so this false value replaces any value the
    // parent set; the method returns true whatever the parent returned.
    getApplOptions().setProperty("Paste", "Nonameconflict", new Boolean(false));
    return true;
  }
  
  protected void defineRessources()
  {
    // The Markov and shared bundle paths are appended before the parent call, so they are already
    // in the lists when super.defineRessources runs.
    _resBundlesStringPaths.add("Markov.MarkovStringResources");
    _resBundlesStringPaths.add("Bool.AraliaStringResources");
    _resBundlesIconsPaths.add("Markov.MarkovIconResources");
    _resBundlesLogPropsPaths.add("Markov.MarkovLogPropResources");
    _resDocBookPaths.add("Markov.MarkovDocbookResources");
    _resDocBookPaths.add("Bool.BoolDocbookResources");
    super.defineRessources();
  }

  protected View createApplView()
  {
    return new MView(this);
  }

  public String getID()
  {
    return "Markov";
  }

  public int getPackageHaspID()
  {
    return 3;
  }

  public int getModuleHaspID()
  {
    // The module ID is the same value as the package ID.
    return getPackageHaspID();
  }

  public String getApplIconKey()
  {
    return "Markov.svg";
  }

  protected String defineDocClassName()
  {
    return "Markov.Doc.MDoc";
  }
  
  public String getOpenSuffix()
  {
    return "*.jma";
  }

  @Override
  protected void createOptionsTools()
  {
    super.createOptionsTools();
    MApplOptionsCreator.createApplOptions(_optionManager, _optAppl, _optTools);
  }

  @Override
  protected void createComputeManager()
  {
    super.createComputeManager();
    // The engine manager is added only after the parent's compute-manager setup has run.
    _computeManager.addEngineManager(new AlbiziaMarkovEngineManager());
  }

  /**
   * Both Link and OneLink get an MToolLink. Unknown keys, including Group, go to Appl.defineTool,
   * and a null key throws NullPointerException at the first equals.
   */
  public static ToolGraph defineTool(String key)
  {
    if (key.equals(TOOL_ID_NODE))
      return new MToolNode();
    else if (key.equals("Link") || key.equals("OneLink"))
      return new MToolLink();
    else if (key.equals(TOOL_ID_REPORT))
      return new MToolReport();
    // Call to parent method
    return Appl.defineTool(key);
  }
  
  protected void createModes()
  {
    // One mode, create, is built, filled with tools and registered with the application's
    // CentralizedMode.
    CentralizedMode modes = getModes();
    ToolsMode create = new ToolsMode("create", "MENU_MODE_EDIT", modes);
    fillModes(create);
    modes.addMode(create);
  }
  
  /**
   * Fills the given mode with the Markov tools.
   */
  public static void fillModes(ToolsMode create)
  {
    // Default tools go in first, using the parent's Group tool cast to ToolGroup; the cast throws
    // if that tool is of another type.
    DefaultToolCreator.addDefaultToolsToMode(create,(ToolGroup) defineTool("Group"));
	    // Each addTool call pairs a key with a fresh tool from defineTool, two resource keys, a
	    // null argument and an icon sized by ApplFrame.getToolModeSize.
	    create.addTool(MAppl.TOOL_ID_NODE,
			      defineTool(MAppl.TOOL_ID_NODE),
			      "MENU_NET_STATE",
			      "Diagramme.Saisie.Etat",
			      null,
			      new MToolNodeIcon(false, ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()));
	    create.addTool("OneLink",
			      defineTool("OneLink"),
			      "MENU_NET_LINK_ONE",
			      "Diagramme.Saisie.Trans",
			      null,
			      new MToolTransIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), 2));
	    create.addTool("Link",
			      defineTool("Link"),
			      "MENU_NET_LINK_MULTI",
			      "Diagramme.Saisie.Trans",
			      null,
			      new MToolTranssIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), 2));
	    create.addTool(MAppl.TOOL_ID_REPORT,
			      defineTool(MAppl.TOOL_ID_REPORT),
			      "MENU_NET_REPEAT",
			      "Diagramme.Renvoi",
			      null,
			      new NodeAndRepeatedNodeIcon().configure (ToolIcon.IconConfiguration.TOOLMODE));
	    // The user-tool list sets the display order, with null entries placed between the
	    // selection, node and link, report, and drawing groups.
	    create.addUserTool("Select");
	    create.addUserTool("Group");
	    create.addUserTool((String) null);
	    create.addUserTool(MAppl.TOOL_ID_NODE);
	    create.addUserTool("OneLink");
	    create.addUserTool("Link");
	    create.addUserTool((String) null);
	    create.addUserTool(MAppl.TOOL_ID_REPORT);
	    create.addUserTool((String) null);
	    create.addUserTool(DefaultToolCreator.getDrawingCommentsID());
	    create.addUserTool(DefaultToolCreator.getDrawingToolsID());
	    create.addUserTool("Courbe");
    
  }
  
  @Override
  protected ContextualActionsManager createContextualActionManager ()
  {
    return new MContextualActionsManager (this);
  }

  @Override
  protected void createActions()
  {
    super.createActions();
    // The creator is given the shared _actionMap after the parent's createActions has run.
    MApplActionsCreator actionCreator = new MApplActionsCreator(getAppl(), _actionMap);
    actionCreator.createApplActions();
  }

  /**
   * Keys returned by getKeysExternalPanel; each one is built either by createPanelInfo here or by
   * the parent.
   */
  static final String allKeysExternalPanel[] =
  {
    "DLG_EDIT_ZOOM",
    "DLG_EDIT_CST",
    PanelInfoStates,
    PanelInfoTranss,
    PanelInfoMatrixes,
    "DLG_COMPUTE_TITLE",
    "GLOBAL_ASSUMPTIONS",
    "GLOBAL_ACTIONS",
    "GLOBAL_COMMENTS",
    "DLG_EDIT_RESULT_BANK"
  };
  
  public String[] getKeysExternalPanel()
  {
    // Returns the static array itself, so a caller that writes into it changes the list for every
    // later call.
    return allKeysExternalPanel;
  }

  /**
   * Tab order for getKeysTabbedPanel. The two nulls sit between the result bank, the state,
   * transition and matrix tables, and the remaining panels.
   */
  static final String allKeysTabbedPanel[] =
  {
    "DLG_EDIT_RESULT_BANK",
    null,
    PanelInfoStates,
    PanelInfoTranss,
    PanelInfoMatrixes,
    null,
    "DLG_EDIT_CST",
    "GLOBAL_ASSUMPTIONS",
    "GLOBAL_ACTIONS",
    "GLOBAL_COMMENTS"
  };

  protected String[] getKeysTabbedPanel()
  {
    return allKeysTabbedPanel;
  }
  
  
  /**
   * Each Markov branch builds its panel and initializes it (init or doCreate) before setting the
   * Cvt.Frame.defSize client property. A type matching no branch goes to super.createPanelInfo.
   */
  protected JComponent createPanelInfo(String type)
  {
    if (type.equals("DLG_EDIT_CST"))
    {
      PanelEditLog res = new MPanelEditCst(this);
      res.init();
      res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));
      return res;
    }
    else if (type.equals("DLG_COMPUTE_TITLE"))
    {
      ComputeManagerPanel res = new ComputeManagerPanel(this);
      res.doCreate();
      // The compute panel hides its order button and is registered after creation; its default
      // size of 700 by 300 is wider than the 300 by 300 of the table panels.
      res.setVisibleOrderButton(false);
      res.register();
      res.putClientProperty("Cvt.Frame.defSize", new Dimension(700, 300));
      return res;
    }
    else if (type.equals(PanelInfoStates))
    {
      PanelEditLog res = new MPanelEditStates(this);
      res.init();
      res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));
      return res;
    }
    else if (type.equals(PanelInfoTranss))
    {
      PanelEditLog res = new MPanelEditTranss(this);
      res.init();
      res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));
      return res;
    }
    else if (type.equals(PanelInfoMatrixes))
    {
      PanelEditLog res = new MPanelEditMatrixes(this);
      res.init();
      res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));
      return res;
    }
    else
      return super.createPanelInfo(type);
  }
}
