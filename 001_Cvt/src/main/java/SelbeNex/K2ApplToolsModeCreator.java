/*
 * Fills the process and utility tool modes that K2Appl.createModes creates. Each fill method first
 * adds the inherited default tools, then its own input and output block tools. It then lays out
 * the user-definable tool list by ID, mixing the tools just added, names such as Select and Group,
 * and rotating-machine engine type names. The two lists match except for the input/output IDs and
 * the separator connector, which only the process mode registers and groups.
 */
package SelbeNex;

import Cvt.ApplFrame;
import Cvt.Bloc.ConnectorIcon;
import Cvt.DefaultToolCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.Icon.InputIcon;
import Cvt.Res.Icon.OutputIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.ToolsMode.ToolsMode;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolBlocUtilityInput;
import Petro.Doc.Blocs.OToolBlocUtilityOutput;
import Petro.Doc.Connector.OToolConnectSep;
import Petro.OApplToolsModeCreator;

public class K2ApplToolsModeCreator {

  /**
   * Delegates to OApplToolsModeCreator.defineTool, so both modes get their tool graphs from the
   * same place.
   */
  protected static ToolGraph defineTool(String key) {
    return OApplToolsModeCreator.defineTool(key);
  }

  //------------------------------------------------------------ create Modes

  public static void fillModesProcess(ToolsMode create) {
    OApplToolsModeCreator.fillModesWithDefaultTools(create);

    // Process input and output icons are square, with ApplFrame.getToolModeSize() as both width
    // and height, and an empty label.
    create.addTool("BlocProcessInput", defineTool("BlocProcessInput"), "MENU_NET_SOURCE",
            "Diagramme.Saisie.Process.Input",
            null, new InputIcon(ApplFrame.getToolModeSize(),
                    ApplFrame.getToolModeSize(), ""));

    create.addTool("BlocProcessOutput", defineTool("BlocProcessOutput"), "MENU_NET_TARGET",
            "Diagramme.Saisie.Process.Output",
            null, new OutputIcon(ApplFrame
                    .getToolModeSize(), ApplFrame.getToolModeSize(), ""));

    // Only the process mode registers ConnectorSep. Its icon is a small-circle connector set up
    // for tool mode with the default separator configuration.
    create.addTool("ConnectorSep", defineTool("ConnectorSep"),
            "TOOL_CONNECTOR_SEP",
            "Diagramme.Saisie.Connectors.Sep", null,
            new ConnectorIcon(ConnectorIcon.DRAW_SMALL_CIRCLE).configure(ToolIcon.IconConfiguration.TOOLMODE).setDefaultCfg(OToolConnectSep.DEFAULT_SEP_CONFIGURATION));

    // -- User definable 
    create.addUserTool("Select");
    // The user list mixes single IDs, null entries and arrays of IDs, each passed in its own call
    // in this order.
    create.addUserTool("Group");
    create.addUserTool("SerialLink");
    create.addUserTool((String)null);
    create.addUserTool(OLogRotatingMachine.EngineType.ROTATING_GENERIC_STD.name());
    create.addUserTool(OLogRotatingMachine.EngineType.ROTATING_GENERIC.name());
    create.addUserTool(OLogRotatingMachine.EngineType.STATIC_GENERIC.name());
    create.addUserTool("BlocGen");
    create.addUserTool((String)null);
    // These IDs are the keys given to addTool above for the process input and output blocks.
    create.addUserTool("BlocProcessInput");
    create.addUserTool("BlocProcessOutput");
    // Four resource and statistic block IDs are passed together as one array in a single call.
    create.addUserTool(new String[] {"BlocRessourceTeam",
                       "BlocRessourceSpare",
                       "BlocRessourceCCF",
                       "BlocStat"});
    // The process connector group puts ConnectorSep between Connector and TabInput.
    create.addUserTool(new String[] {"Connector",
                       "ConnectorSep",
                       "TabInput"});
    create.addUserTool((String)null);
    create.addUserTool(DefaultToolCreator.getDrawingCommentsID());
    create.addUserTool(DefaultToolCreator.getDrawingToolsID());
    create.addUserTool("Courbe");
  }

  public static void fillModesUtility(ToolsMode create) {
    OApplToolsModeCreator.fillModesWithDefaultTools(create);
    // Utility icons come from each block tool class's getIcon for the tool-mode configuration,
    // instead of being built here as in fillModesProcess.
    create.addTool("BlocUtilityInput", defineTool("BlocUtilityInput"),
            "MENU_NET_SOURCE",
            "Diagramme.Saisie.Utility.Input", null, 
            OToolBlocUtilityInput.getIcon(ToolIcon.IconConfiguration.TOOLMODE));
    create.addTool("BlocUtilityOutput", defineTool("BlocUtilityOutput"),
            "MENU_NET_TARGET", 
            "Diagramme.Saisie.Utility.Output", null,
            OToolBlocUtilityOutput.getIcon(ToolIcon.IconConfiguration.TOOLMODE));
    
    // -- User definable 
    create.addUserTool("Select");
    create.addUserTool("Group");
    create.addUserTool("SerialLink");
    create.addUserTool((String)null);
    create.addUserTool(OLogRotatingMachine.EngineType.ROTATING_GENERIC_STD.name());
    create.addUserTool(OLogRotatingMachine.EngineType.ROTATING_GENERIC.name());
    create.addUserTool(OLogRotatingMachine.EngineType.STATIC_GENERIC.name());
    create.addUserTool("BlocGen");
    create.addUserTool((String)null);
    create.addUserTool("BlocUtilityInput");
    create.addUserTool("BlocUtilityOutput");
    create.addUserTool(new String[] {"BlocRessourceTeam",
                       "BlocRessourceSpare",
                       "BlocRessourceCCF",
                       "BlocStat"});
    // This connector group has no ConnectorSep, since this mode does not register that tool.
    create.addUserTool(new String[] {"Connector",
                       "TabInput"});
    create.addUserTool((String)null);
    create.addUserTool(DefaultToolCreator.getDrawingCommentsID());
    create.addUserTool(DefaultToolCreator.getDrawingToolsID());
    create.addUserTool("Courbe");
  }

}
