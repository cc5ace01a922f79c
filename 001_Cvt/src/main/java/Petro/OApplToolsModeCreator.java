/*
 * Builds the tool sets of the process and utility working modes. defineTool turns an identifier
 * into a new ToolGraph: it checks the fixed identifiers first, then the EngineType constant names,
 * and otherwise passes the name to Appl.defineTool. fillModesWithDefaultTools registers the shared
 * tools on a ToolsMode through addTool. fillModesProcess and fillModesUtility each call it first,
 * then register their own tools and lay out the user palette through addUserTool, using single
 * identifiers, string arrays of identifiers, and null strings placed between groups. Every
 * registration gets a fresh tool from defineTool, called with the same identifier it is registered
 * under.
 */
package Petro;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Bloc.ConnectorInOutPairIcon;
import Cvt.DefaultToolCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.Icon.InputIcon;
import Cvt.Res.Icon.OutputIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.ToolsMode.ToolsMode;

import Flex.Doc.UToolConnectGeneric;

import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolBlocGeneric;
import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocProcessProfiled;
import Petro.Doc.Blocs.OToolBlocProcessSource;
import Petro.Doc.Blocs.OToolBlocRampUp;
import Petro.Doc.Blocs.OToolBlocRessourceCCF;
import Petro.Doc.Blocs.OToolBlocRessourceGeneric;
import Petro.Doc.Blocs.OToolBlocRessourceSpare;
import Petro.Doc.Blocs.OToolBlocRessourceTeam;
import Petro.Doc.Blocs.OToolBlocRessourceTimer;
import Petro.Doc.Blocs.OToolBlocStat;
import Petro.Doc.Blocs.OToolBlocTank;
import Petro.Doc.Blocs.OToolBlocTorch;
import Petro.Doc.Blocs.OToolBlocUtilityInput;
import Petro.Doc.Blocs.OToolBlocUtilityOutput;
import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.Connector.OToolConnectConvDiv;
import Petro.Doc.Connector.OToolConnectSep;
import Petro.Doc.Connector.OToolConnectTorch;
import Petro.Doc.OBlocToolGroup;
import Petro.Doc.OToolBloc;
import Petro.Doc.OToolLink;
import Petro.Doc.OToolTagInput;

/**
  * classe qui gère la création des outils liées au mode de travail
 */
public class OApplToolsModeCreator
{
    public static final String  TOOL_ID_ONELINK             = "OneLink";
    public static final String  TOOL_ID_LINK                = "Link";
    /**
     * Each identifier below is used in three places: it is the lookup key in defineTool, the id
     * given to addTool, and the id given to addUserTool. Changing a value therefore changes all
     * three uses at once, and a literal copy of the old string elsewhere would no longer match.
     */
    public static final String  TOOL_BLOC_USER              = "BlocGen";
    public static final String  TOOL_BLOCRES_USER           = "BlocResourceGen";
    public static final String  TOOL_BLOCPI                 = "BlocProcessInput";
    public static final String  TOOL_BLOCPO                 = "BlocProcessOutput";
    public static final String  TOOL_BLOCPS                 = "BlocProcessSource";
    public static final String  TOOL_BLOCPPROF              = "BlocProcessProfiled";
    public static final String  TOOL_BLOCUI                 = "BlocUtilityInput";
    public static final String  TOOL_BLOCUO                 = "BlocUtilityOutput";
    public static final String  TOOL_BLOCRES_CCF            = "BlocRessourceCCF";
    public static final String  TOOL_BLOCRES_SPARE          = "BlocRessourceSpare";
    public static final String  TOOL_BLOCRES_TEAM           = "BlocRessourceTeam";
    public static final String  TOOL_BLOCRES_TIMER          = "BlocRessourceTimer";
    public static final String  TOOL_CONNECTOR              = "Connector";
    public static final String  TOOL_CONNECTOR_GEN          = "ConnectorGen";
    public static final String  TOOL_CONNECTOR_SEP          = "ConnectorSep";
    public static final String  TOOL_ID_SERIALLINK          = "SerialLink";
    public static final String  TOOL_TAG_INPUT              = "TabInput";
    public static final String  TOOL_BLOC_TORCH             = "BlocTorch";
    public static final String  TOOL_CONNECTOR_TORCH        = "ConnectorTorch";
    public static final String  TOOL_BLOC_RAMPUP            = "BlocRampUp";
    public static final String  TOOL_BLOC_STAT              = "BlocStat";
    public static final String  TOOL_BLOC_TANK              = "BlocTank";

    /**
     * Définition des outils par défaut
     * @param name Identificateur de l'outil
     * @return L'outil créé si il est connu, sinon celui défini par Appl.defineTool
     */
    public static ToolGraph defineTool(String name)
    {
        // name.equals is called on the argument, so a null name throws NullPointerException before
        // any branch is tested. "Group" is a literal rather than a constant, and
        // fillModesWithDefaultTools casts what this branch returns to ToolGroup.
        if (name.equals("Group"))
            return new OBlocToolGroup();
        // The checks run in order and the first match returns, so if two constants held the same
        // string, only the earlier branch would ever be reached.
        if (name.equals(TOOL_ID_SERIALLINK))
            return new OToolLink();
        if (name.equals(TOOL_BLOC_USER))
            return new OToolBlocGeneric();
        if (name.equals(TOOL_BLOCRES_USER))
            return new OToolBlocRessourceGeneric();
        if (name.equals(TOOL_BLOCPI))
            return new OToolBlocProcessInput();
        if (name.equals(TOOL_BLOCPO))
            return new OToolBlocProcessOutput();
        if (name.equals(TOOL_BLOCPS))
            return new OToolBlocProcessSource();
        if (name.equals(TOOL_BLOCPPROF))
            return new OToolBlocProcessProfiled();
        if (name.equals(TOOL_BLOCUI))
            return new OToolBlocUtilityInput();
        if (name.equals(TOOL_BLOCUO))
            return new OToolBlocUtilityOutput();
        if (name.equals(TOOL_BLOCRES_CCF))
            return new OToolBlocRessourceCCF();
        if (name.equals(TOOL_BLOCRES_SPARE))
            return new OToolBlocRessourceSpare();
        if (name.equals(TOOL_BLOCRES_TEAM))
            return new OToolBlocRessourceTeam();
        if (name.equals(TOOL_BLOCRES_TIMER))
            return new OToolBlocRessourceTimer();
        if (name.equals(TOOL_CONNECTOR))
            return new OToolConnectConvDiv();
        if (name.equals(TOOL_CONNECTOR_SEP))
            return new OToolConnectSep();
        if (name.equals(TOOL_TAG_INPUT))
            return new OToolTagInput();
        if (name.equals(TOOL_CONNECTOR_GEN))
            return new UToolConnectGeneric();
        if (name.equals(TOOL_BLOC_TORCH))
            return new OToolBlocTorch();
        if (name.equals(TOOL_CONNECTOR_TORCH))
            return new OToolConnectTorch();
        if (name.equals(TOOL_BLOC_RAMPUP))
            return new OToolBlocRampUp();
        if (name.equals(TOOL_BLOC_STAT))
            return new OToolBlocStat();
        if (name.equals(TOOL_BLOC_TANK))
            return new OToolBlocTank();

        // Names not matched above are compared with each EngineType constant name. For example,
        // "BLOWER" yields an OToolRotatingMachine built for EngineType.BLOWER. Because the fixed
        // identifiers are tested first, a constant whose value equals an enum name would hide that
        // machine tool.
        for (OLogRotatingMachine.EngineType type : OLogRotatingMachine.EngineType.values())
            if (type.name().equals(name))
                return new OToolRotatingMachine(type);

        // Any name unknown to this class is handed to the application-wide Appl.defineTool, so
        // shared tools are still resolved here.
        return Appl.defineTool(name);
    }

    /**
     * Remplissage des mode de travail standard
     * @param mode Mode de travail à remplir
     */
    public static void fillModesWithDefaultTools(ToolsMode mode)
    {
        // The shared default tools go in first, and they receive the group tool built by this
        // class's defineTool rather than one from Appl.defineTool.
        DefaultToolCreator.addDefaultToolsToMode(mode, (ToolGroup)defineTool("Group"));

        // Each EngineType constant is registered through addTool under its enum name. That name is
        // the same one defineTool resolves back to an OToolRotatingMachine.
        for (OLogRotatingMachine.EngineType rotatingMachineType :
            OLogRotatingMachine.EngineType.values())
        {
            addTool(mode, rotatingMachineType);
        }
        for (OLogRotatingMachine.EngineType staticMachineType :
            OLogRotatingMachine.EngineType.values())
        {
            addTool(mode, staticMachineType);
        }

        // Every addTool call passes the id, a new tool from defineTool with that same id, a
        // resource key, a dotted Diagramme key, null, and an icon in TOOLMODE configuration. The
        // first two arguments must use the same constant, or the tool built would not match the id
        // it is registered under.
        mode.addTool(TOOL_BLOC_USER, defineTool(TOOL_BLOC_USER), "TOOL_BLOC_USER",
            "Diagramme.Saisie.Bloc.Gen", null,
            (OToolBlocGeneric.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));
        mode.addTool(TOOL_BLOCRES_USER, defineTool(TOOL_BLOCRES_USER), "TOOL_BLOC_RESOURCE_USER",
             "Diagramme.Saisie.Ressources.Gen", null,
             (OToolBlocRessourceGeneric.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));
        mode.addTool(TOOL_BLOC_RAMPUP, defineTool(TOOL_BLOC_RAMPUP), "TOOL_BLOC_RAMPUP",
             "Diagramme.Saisie.Others.RampUp", null,
             (OToolBlocRampUp.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));
        mode.addTool(TOOL_BLOC_TANK, defineTool(TOOL_BLOC_TANK), "TOOL_BLOC_TANK",
             "Diagramme.Saisie.Others.Tank", null,
             (OToolBlocTank.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));
        mode.addTool(TOOL_BLOCRES_CCF, defineTool(TOOL_BLOCRES_CCF), "MENU_NET_BLOC_CCF",
             "Diagramme.Saisie.Ressources.CCF", null,
             (OToolBlocRessourceCCF.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));
        mode.addTool(TOOL_BLOCRES_SPARE, defineTool(TOOL_BLOCRES_SPARE), "MENU_NET_BLOC_SPARE",
             "Diagramme.Saisie.Ressources.Spare", null,
             (OToolBlocRessourceSpare.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));
        mode.addTool(TOOL_BLOCRES_TEAM, defineTool(TOOL_BLOCRES_TEAM), "MENU_NET_BLOC_TEAM",
             "Diagramme.Saisie.Ressources.Team", null,
             (OToolBlocRessourceTeam.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));
        mode.addTool(TOOL_BLOC_STAT, defineTool(TOOL_BLOC_STAT), "TOOL_BLOC_STAT",
            "Diagramme.Saisie.Ressources.Stat", null,
            (OToolBlocStat.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));
        mode.addTool(TOOL_BLOCRES_TIMER, defineTool(TOOL_BLOCRES_TIMER), "MENU_NET_BLOC_TIMER",
             "Diagramme.Saisie.Ressources.Timer", null,
             (OToolBlocRessourceTimer.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));

        // A separator divides the block tools above from the connector and link tools added next.
        mode.addSeparator();
        // The plain connector's icon is built directly as a small-circle ConnectorIcon rather than
        // obtained from a static getIcon of its tool class.
        mode.addTool(TOOL_CONNECTOR, defineTool(TOOL_CONNECTOR), "TOOL_CONNECTOR",
            "Diagramme.Saisie.Conn", null,
            (new ConnectorIcon(ConnectorIcon.DRAW_SMALL_CIRCLE).configure(ToolIcon.IconConfiguration.TOOLMODE))
            );
        // The generic connector is registered only while OAppl.OAPPL_CONNECTOR_GEN is true. It
        // reuses the TOOL_BLOC_USER resource key and the Diagramme.Saisie.Bloc.Gen key of the
        // generic block. The palette code in both fill methods tests the same flag, so
        // registration and palette stay consistent.
        if (OAppl.OAPPL_CONNECTOR_GEN)
            mode.addTool(TOOL_CONNECTOR_GEN, defineTool(TOOL_CONNECTOR_GEN), "TOOL_BLOC_USER",
                "Diagramme.Saisie.Bloc.Gen", null,
                (UToolConnectGeneric.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));

        // The tag-input icon takes its size from ApplFrame.getToolModeSize.
        mode.addTool(TOOL_TAG_INPUT, defineTool(TOOL_TAG_INPUT), "TOOL_TAG_INPUT",
            "Diagramme.Renvoi.Connecteurs", null,
            new ConnectorInOutPairIcon(ApplFrame.getToolModeSize()));

        mode.addSeparator();
        // The serial link icon is square, using getToolModeSize for both dimensions, and it passes
        // false for both of its flags.
        mode.addTool(TOOL_ID_SERIALLINK, defineTool(TOOL_ID_SERIALLINK), "TOOL_ID_SERIALLINK",
            "Diagramme.Saisie.Conn", null,
            new ToolLinkIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), false, false));
        
    }

    
    /**
     * Shared registration for any BlocTypeWithIcon. Its name() is used both as the id and as the
     * defineTool key, its getKeyName() supplies the resource key, and the icon comes from
     * OToolBloc.getIcon for that type. Since fillModesWithDefaultTools passes EngineType values,
     * EngineType must implement BlocTypeWithIcon.
     */
    protected static void addTool(ToolsMode mode, BlocTypeWithIcon type)
    {
        mode.addTool(type.name(),
            defineTool(type.name()), type.getKeyName(), "Diagramme.Saisie.Process" , null,
            (OToolBloc.getIcon(type, ToolIcon.IconConfiguration.TOOLMODE)));
    }
    
    /**
     * Appends the rotating-machine palette: a null entry, then three groups of EngineType names.
     * The groups hold drivers (5), compressors, expander and blower (5), and pumps (4). Each name
     * resolves through defineTool because it equals an enum constant.
     */
    private static void fillRotatingMachinesTools(ToolsMode mode)
    {
        mode.addUserTool((String)null);
        mode.addUserTool(new String[] { OLogRotatingMachine.EngineType.GAS_TURBINE_DRIVER.name(),
            OLogRotatingMachine.EngineType.STEAM_TURBINE_DRIVER.name(),
            OLogRotatingMachine.EngineType.ELECTRICAL_MOTOR.name(),
            OLogRotatingMachine.EngineType.COMBUSTION_ENGINE.name(),
            OLogRotatingMachine.EngineType.ELECTRIC_GENERATOR.name() });
        mode.addUserTool(new String[] {
            OLogRotatingMachine.EngineType.CENTRIFUGAL_COMPRESSOR.name(),
            OLogRotatingMachine.EngineType.SCREW_COMPRESSOR.name(),
            OLogRotatingMachine.EngineType.RECIPROCATING_COMPRESSOR.name(),
            OLogRotatingMachine.EngineType.TURBO_EXPANDER.name(),
            OLogRotatingMachine.EngineType.BLOWER.name() });
        mode.addUserTool(new String[] {
            OLogRotatingMachine.EngineType.HORIZONTAL_CENTRIFUGAL_PUMP.name(),
            OLogRotatingMachine.EngineType.VERTICAL_CENTRIFUGAL_PUMP.name(),
            OLogRotatingMachine.EngineType.RECIPROCATING_PUMP.name(),
            OLogRotatingMachine.EngineType.SCREW_PUMP.name() });
        
    }
    
    /**
     * Appends the static-equipment palette in the same shape: a null entry, then heaters and
     * exchangers (6), strainers, filters, vessels and hydrocyclone (5), and valves (3).
     */
    private static void fillStaticMachinesTools(ToolsMode mode)
    {
        mode.addUserTool((String)null);
        mode.addUserTool(new String[] {
            OLogRotatingMachine.EngineType.AIR_COOLER.name(),
            OLogRotatingMachine.EngineType.ELECTRICAL_HEATER.name(),
            OLogRotatingMachine.EngineType.PLATE_AND_FRAME_HEAT_EXCHANGER.name(),
            OLogRotatingMachine.EngineType.SHELL_TUBE_HEAT_EXCHANGER.name(),
            OLogRotatingMachine.EngineType.BOILER.name(),
            OLogRotatingMachine.EngineType.ELECTRICAL_BOILER.name()
            });
        mode.addUserTool(new String[] { 
            OLogRotatingMachine.EngineType.BASKET_TYPE_STRAINER.name(),
            OLogRotatingMachine.EngineType.AIR_FILTER.name(),
            OLogRotatingMachine.EngineType.HORIZONTAL_VESSEL.name(),
            OLogRotatingMachine.EngineType.VERTICAL_VESSEL.name(),
            OLogRotatingMachine.EngineType.HYDRO_CYCLONE.name() 
            });
        mode.addUserTool(new String[] {
            OLogRotatingMachine.EngineType.GENERIC_VALVE.name(),
            OLogRotatingMachine.EngineType.CONTROL_VALVE.name(),
            OLogRotatingMachine.EngineType.CHOKE_VALVE.name() });
        
    }

    /**
     * Remplissage du mode process
     * @param mode Mode de travail à remplir
     */
    public static void fillModesProcess(ToolsMode mode)
    {
        // The shared set is registered first. The process-only blocs, connectors and flare tools
        // follow, and the palette is laid out last by id.
        fillModesWithDefaultTools(mode);
        mode.addTool(TOOL_BLOCPI, defineTool(TOOL_BLOCPI), "MENU_NET_SOURCE",
            "Diagramme.Saisie.Process.Input", null,
            new InputIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), ""));
        mode.addTool(TOOL_BLOCPO, defineTool(TOOL_BLOCPO), "MENU_NET_TARGET",
            "Diagramme.Saisie.Process.Output", null,
            new OutputIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), ""));
        mode.addTool(TOOL_BLOCPS, defineTool(TOOL_BLOCPS), "TOOL_SOURCE_PROCESS",
             "Diagramme.Saisie.Others.SrcProf", null,
             (OToolBlocProcessSource.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));
        mode.addTool(TOOL_BLOCPPROF, defineTool(TOOL_BLOCPPROF), "TOOL_BLOC_PROFILED",
            "Diagramme.Saisie.Others.Profile", null,
            (OToolBlocProcessProfiled.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));
        // The separator connector reuses the small-circle connector icon with the text "Sep" under
        // it. The icon calls are chained, so each call works on the object returned by the one
        // before. The icon also carries OToolConnectSep.DEFAULT_SEP_CONFIGURATION as its default
        // configuration.
        mode.addTool(TOOL_CONNECTOR_SEP, defineTool(TOOL_CONNECTOR_SEP), "TOOL_CONNECTOR_SEP",
            "Diagramme.Saisie.Connectors.Sep", null,
            ((new ConnectorIcon(ConnectorIcon.DRAW_SMALL_CIRCLE).setTextUnder("Sep"))
                .configure(ToolIcon.IconConfiguration.TOOLMODE)).setDefaultCfg(OToolConnectSep.DEFAULT_SEP_CONFIGURATION)
            );
        // The flare connector uses the same small-circle icon but with
        // OToolConnectTorch.DEFAULT_FLARE_CFG as its default configuration, and it has no text
        // under it.
        mode.addTool(TOOL_CONNECTOR_TORCH, defineTool(TOOL_CONNECTOR_TORCH), "TOOL_CONNECTOR_TORCH",
            "Diagramme.Saisie.Connectors.Flare", null,
            ((new ConnectorIcon(ConnectorIcon.DRAW_SMALL_CIRCLE).configure(ToolIcon.IconConfiguration.TOOLMODE)
                ).setDefaultCfg(OToolConnectTorch.DEFAULT_FLARE_CFG))
            );
        mode.addTool(TOOL_BLOC_TORCH, defineTool(TOOL_BLOC_TORCH), "TOOL_BLOC_TORCH",
             "Diagramme.Saisie.Others.Flare", null,
             (OToolBlocTorch.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));

        // The palette opens with the selection, group and serial-link ids, before the machine
        // groups are added by the two helpers.
        mode.addUserTool("Select");
        mode.addUserTool("Group");
        mode.addUserTool(TOOL_ID_SERIALLINK);

        fillRotatingMachinesTools(mode);
        fillStaticMachinesTools(mode);
        mode.addUserTool((String)null);
        // The three generic machine types form their own group after the rotating and static
        // groups. Each is resolved by its enum name, just like the specific machines.
        mode.addUserTool(new String[] {
                OLogRotatingMachine.EngineType.ROTATING_GENERIC_STD.name(),
                OLogRotatingMachine.EngineType.ROTATING_GENERIC.name(),
                OLogRotatingMachine.EngineType.STATIC_GENERIC.name() });
        mode.addUserTool((String)null);
        
        mode.addUserTool(new String[] { TOOL_BLOCRES_USER, TOOL_BLOC_USER, });
        
        mode.addUserTool((String)null);
        // The process source, sink and flow blocs are grouped together. This group includes
        // ramp-up and tank, which the utility palette does not list even though
        // fillModesWithDefaultTools registers them for both modes.
        mode.addUserTool(new String[] { TOOL_BLOCPI, TOOL_BLOCPO, TOOL_BLOCPPROF, TOOL_BLOC_RAMPUP,
                TOOL_BLOC_TANK, TOOL_BLOCPS, });
        mode.addUserTool(new String[] { TOOL_BLOCRES_TEAM, TOOL_BLOCRES_SPARE, TOOL_BLOCRES_CCF,
                TOOL_BLOC_STAT, TOOL_BLOCRES_TIMER, });
        // When the generic-connector flag is set, it is inserted second in the connector group.
        // The process group also contains the separator connector, which only this method
        // registers.
        if (OAppl.OAPPL_CONNECTOR_GEN)
            mode.addUserTool(new String[] { 
                TOOL_CONNECTOR, TOOL_CONNECTOR_GEN, TOOL_CONNECTOR_SEP, TOOL_TAG_INPUT, });
        else
            mode.addUserTool(new String[] { 
                TOOL_CONNECTOR, TOOL_CONNECTOR_SEP, TOOL_TAG_INPUT, });
        // The flare bloc and flare connector form a separate group, present only in the process
        // palette.
        mode.addUserTool(new String[] { TOOL_BLOC_TORCH, TOOL_CONNECTOR_TORCH });
        mode.addUserTool((String)null);
        // The comment and drawing tool ids come from DefaultToolCreator, so they match whatever
        // that class registered in addDefaultToolsToMode.
        mode.addUserTool(DefaultToolCreator.getDrawingCommentsID());
        mode.addUserTool(DefaultToolCreator.getDrawingToolsID());
        
        mode.addUserTool("Courbe");
    }

   /**
    * Remplissage du mode utility
    * @param mode Mode de travail à remplir
    */
   public static void fillModesUtility(ToolsMode mode)
   {
       // The utility mode follows the same steps as the process mode: it starts from the shared
       // set, then registers the utility input and output blocs in place of the process-only
       // blocs, connectors and flare tools.
       fillModesWithDefaultTools(mode);
       mode.addTool(TOOL_BLOCUI, defineTool(TOOL_BLOCUI), "MENU_NET_SOURCE",
            "Diagramme.Saisie.Utility.Input", null,
            (OToolBlocUtilityInput.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));

        mode.addTool(TOOL_BLOCUO, defineTool(TOOL_BLOCUO), "MENU_NET_TARGET",
            "Diagramme.Saisie.Utility.Output", null,
            (OToolBlocUtilityOutput.getIcon(ToolIcon.IconConfiguration.TOOLMODE)));

        // The palette head and the machine groups are the same as in fillModesProcess, so the two
        // modes differ only in the bloc and connector groups further down.
        mode.addUserTool("Select");
        mode.addUserTool("Group");
        mode.addUserTool(TOOL_ID_SERIALLINK);

        fillRotatingMachinesTools(mode);
        fillStaticMachinesTools(mode);
        mode.addUserTool((String)null);
        mode.addUserTool(new String[] {
                OLogRotatingMachine.EngineType.ROTATING_GENERIC_STD.name(),
                OLogRotatingMachine.EngineType.ROTATING_GENERIC.name(),
                OLogRotatingMachine.EngineType.STATIC_GENERIC.name() });
        mode.addUserTool((String)null);

        mode.addUserTool(new String[] { TOOL_BLOCRES_USER, TOOL_BLOC_USER, });

        mode.addUserTool((String)null);
        // Only the two utility blocs are grouped here, in place of the six-entry process bloc
        // group.
        mode.addUserTool(new String[] { TOOL_BLOCUI, TOOL_BLOCUO, });
        mode.addUserTool(new String[] { TOOL_BLOCRES_TEAM, TOOL_BLOCRES_SPARE, TOOL_BLOCRES_CCF,
                TOOL_BLOC_STAT, TOOL_BLOCRES_TIMER });
        // The utility connector group never contains the separator connector, because this method
        // does not register it. Only the optional generic connector varies with the flag.
        if (OAppl.OAPPL_CONNECTOR_GEN)
            mode.addUserTool(new String[] { TOOL_CONNECTOR, TOOL_CONNECTOR_GEN, TOOL_TAG_INPUT });
        else
            mode.addUserTool(new String[] { TOOL_CONNECTOR, TOOL_TAG_INPUT });
        mode.addUserTool((String)null);
        mode.addUserTool(DefaultToolCreator.getDrawingCommentsID());
        mode.addUserTool(DefaultToolCreator.getDrawingToolsID());

        // "Courbe" is added as a final single entry, as in the process palette. It is not one of
        // this class's identifiers.
        mode.addUserTool("Courbe");
    }
}
