/*
 * Registers the option items and bare default values that other code reads back through the group
 * and key constants declared here. createApplOptions adds a few items itself, then calls private
 * helpers in a fixed order for planning, blocks, prototype paths, export, supervisor priorities,
 * dynamic export fields, simulation display, simulation and costs, with the verification items
 * added between the last two. An item with an editor goes through OptionManager.addOption with a
 * default and a trailing boolean. A bare default with no editor goes through
 * OptionsTools.defineProperty under a group and key. A nested enum supplies localized labels for
 * three timeline modes.
 */
package Petro;

import Cvt.Appl;
import Cvt.ApplOptionsCreator;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemComboEnumToString;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionItemFieldLong2Cols;
import Cvt.Option.OptionItemFieldString;
import Cvt.Option.OptionItemRectPaintCfg;
import Cvt.Option.OptionItemRestrictedPath;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.Profilers.PathProfiler;
import Cvt.Option.PropertyUtilityString2Table;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.File.GrifDirectories;

import Petro.Planning.Impl.Cost.OPeriodCost;
import Petro.Planning.Impl.PM.OPeriodMaintenance;
import Petro.Planning.Layout.CvtPlanningGraphics;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.EnumWithDesc;
import Util.File.DocFileFilter;
import Util.Math.Interval;
import Util.Swing.WithToolTip;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.filechooser.FileFilter;

/**
 * Every member is static, so the class is never instantiated. Most constants come in pairs: a
 * group name such as OPTION_BLOC and a key such as OPTION_BLOC_SIMOPS. An item or property is
 * stored under that pair. Reading it back needs the same literal strings, so a value defined under
 * one literal cannot be found under another.
 */
public class OApplOptionsCreator {
    /**
     * This group name is shared by the currency field in optCost. The DebugMode check in
     * optSupervisorPrios also uses the literal "Options" rather than this constant, together with
     * the key DebugMode read from the application options.
     */
    public static final String OPTION_OPTIONS = "Options";
    public static final String OPTION_OPTIONS_CURRENCY = "Currency";
    /**
     * This is the default passed to addOption for the Options/Currency text field in optCost.
     */
    public static final String CURRENCY_DEFAULT = "$";

    /**
     * These are the group and key of the link name display choice registered in createApplOptions.
     * Its default is a ViewOrToolTipOption constructed from true.
     */
    public static final String OPTION_LINK = "olink";
    public static final String OPTION_LINK_NAME = "Name";

    /**
     * In the block group, SimopsDisplay holds a view-or-tool-tip choice added in optBlocs. Flows
     * is a bare Boolean property defined there as false, with no editor.
     */
    public static final String OPTION_BLOC = "Bloc";
    public static final String OPTION_BLOC_SIMOPS = "SimopsDisplay";
    public static final String OPTION_BLOC_FLOWS = "Flows";

    /**
     * The key constants below are combined in optPlanning with the literal groups Planning.PM,
     * Planning.Cost and Planning.Team. As a result the same key, for example Zoom, exists once per
     * planning view.
     */
    public static final String OPTION_PLANNING = "Planning";
    /**
     * This is a prefix, not a full key. optPlanning appends a dot and a maintenance type name, so
     * a type whose name() is A is filtered by the key FilterTypes.A in group Planning.PM.
     */
    public static final String OPTION_PLANNING_FILTER_TYPES = "FilterTypes";
    public static final String OPTION_PLANNING_FILTER_MAINTENANCE = "FilterMaintenance";
    /**
     * The layout is stored as the name string of a LayoutTypes constant, FIXED by default, rather
     * than as the enum value itself.
     */
    public static final String OPTION_PLANNING_LAYOUT = "Layout";
    public static final String OPTION_PLANNING_DATE_SIMPLIFIED = "DateSimplified";
    public static final String OPTION_PLANNING_ZOOM = "Zoom";

    /**
     * In the Path group each key below is used twice, once to attach a PathProfiler and once for
     * the restricted-path item that holds the prototype file. Both calls are made in optProtoPaths
     * or optProtoPathsResGen.
     */
    public static final String OPTION_PATH = "Path";
    public static final String OPTION_PATH_EMPTY = "Generic";
    public static final String OPTION_PATH_ROTATING = "RotatingMachine";
    public static final String OPTION_PATH_TEAM = "Team";
    public static final String OPTION_PATH_SPARE = "Spare";
    public static final String OPTION_PATH_CCF = "CCF";
    /**
     * The stored key for this prototype is the literal Torch, whatever the constant is called.
     */
    public static final String OPTION_PATH_FLARE = "Torch";
    public static final String OPTION_PATH_RAMPUP = "Rampup";
    public static final String OPTION_PATH_STAT = "Stat";
    public static final String OPTION_PATH_TANK = "Tank";
    public static final String OPTION_PATH_TIMER = "Timer";

    /**
     * The Export group's keys back the check boxes and number fields of the export tab. It also
     * holds the connector stack pair, whose editors sit on the priority tab.
     */
    public static final String OPTION_EXPORT = "Export";
    public static final String OPTION_EXPORT_INPUTS = "inputs";
    public static final String OPTION_EXPORT_OUTPUTS = "outputs";
    public static final String OPTION_EXPORT_BLOCS = "blocs";
    public static final String OPTION_EXPORT_CONNECTORS = "connectors";
    public static final String OPTION_EXPORT_DYNA_K = "dynaK";
    public static final String OPTION_EXPORT_DYNA_P = "dynaP";
    public static final String OPTION_EXPORT_DYNA_N = "dynaN";
    public static final String OPTION_EXPORT_DYNA_DR = "dynaDr";
    public static final String OPTION_EXPORT_DYNA_DP = "dynaDp";
    public static final String OPTION_EXPORT_DYNA_AK = "dynaAk";
    public static final String OPTION_EXPORT_DYNA_STATE = "dynaState";
    public static final String OPTION_EXPORT_SERIALIZATION = "serialization";
    public static final String OPTION_EXPORT_BSTOCK = "bstock";
    public static final String OPTION_EXPORT_FLEX = "process";
    /**
     * The flare delta defaults to 1e-4 in optExportPetri, the same as the production level
     * precision.
     */
    public static final String OPTION_EXPORT_CONNECTORFLARE_DELTA = "ConnectorFlare.Delta";
    public static final String OPTION_EXPORT_CONNECTORFLARE_SUPERVISOR = "ConnectorFlare.Supervisor";
    /**
     * The CRC precision defaults to 10., far above the 1e-4 and 1e-12 defaults of the other export
     * tolerances.
     */
    public static final String OPTION_EXPORT_PRECISION_CRC = "crc.precision";
    public static final String OPTION_EXPORT_USERCOND_ESPILON = "usercond.espilon";
    /**
     * Both connector stack keys live in the Export group, although optSupervisorPrios places their
     * items on the priority tab. Their values therefore sit beside the export options, while their
     * editors are on the tab that the DebugMode listener hides and shows.
     */
    public static final String OPTION_EXPORT_CONNECTOR_SEP_STACK = "ConnectorSep.Stack";
    public static final String OPTION_EXPORT_CONNECTOR_SEP_STACK_MAX = "ConnectorSep.Stack.Max";
    public static final String OPTION_EXPORT_PRODUCTION_LEVEL_DELTA = "prodLevel.precision";
    /**
     * optSupervisorPrios fills this group. The Supervisor keys back check boxes and one double
     * field. The Tank, Blocs, ConnectorFlare, Sep, Conv, Div and ContribCount keys back two-column
     * table items.
     */
    public static final String OPTION_EXPORT_PRIORITY = "Export.Priority";
    public static final String OPTION_EXPORT_PRIORITY_PROCESS_PREFIX = "Process.";
    public static final String OPTION_EXPORT_PRIORITY_UTILITY_PREFIX = "Utility.";
    public static final String OPTION_EXPORT_PRIORITY_TANK_CONDTOSTART = "Tank.CondToStart";
    public static final String OPTION_EXPORT_PRIORITY_RM_CONDTOSTART = "Blocs.CondToStart";
    public static final String OPTION_EXPORT_PRIORITY_RM_CONDTOSTOP = "Blocs.CondToStop";
    public static final String OPTION_EXPORT_PRIORITY_BLOCS_COEFCALIBRATE = "Blocs.CoeffCalibrate";
    public static final String OPTION_EXPORT_PRIORITY_BLOCS_NK = "Blocs.Nk";
    public static final String OPTION_EXPORT_PRIORITY_SUPERVISORS_OPTIM = "Supervisor.Optim";
    public static final String OPTION_EXPORT_PRIORITY_SUPERVISORS_SPLIT_CONV_PN = "Supervisor.Split.ConvPN";
    public static final String OPTION_EXPORT_PRIORITY_SUPERVISORS_SPLIT_DIV_KPN = "Supervisor.Split.DivKP";
    public static final String OPTION_EXPORT_PRIORITY_SUPERVISORS_CRC_WITH_ERR_REL = "Supervisor.CRC.WithErrRel";
    public static final String OPTION_EXPORT_PRIORITY_SUPERVISORS_CRC_ERR_REL = "Supervisor.CRC.ErrRel";
    public static final String OPTION_EXPORT_PRIORITY_SUPERVISORS_DIV_PRIO_PN_V2 = "Supervisor.DivPrio.PN.v2";
    public static final boolean OPTION_EXPORT_PRIORITY_SUPERVISORS_DIV_PRIO_PN_V2_NIN = true;
    public static final String OPTION_EXPORT_PRIORITY_CONNECTORFLARE_COEFS = "ConnectorFlare.CoefS";
    public static final String OPTION_EXPORT_PRIORITY_SEP_DP = "Sep.Dp";
    public static final String OPTION_EXPORT_PRIORITY_CONV_DR = "Conv.Dr";
    public static final String OPTION_EXPORT_PRIORITY_CONV_K = "Conv.K";
    public static final String OPTION_EXPORT_PRIORITY_CONV_PN = "Conv.PN";
    public static final String OPTION_EXPORT_PRIORITY_DIV_DR = "Div.Dr";
    public static final String OPTION_EXPORT_PRIORITY_DIV_DP = "Div.Dp";
    public static final String OPTION_EXPORT_PRIORITY_DIV_KP = "Div.KP";
    public static final String OPTION_EXPORT_PRIORITY_CONTRIBCOUNT_PREVFAILURES = "ContribCount.prevFailure";
    public static final String OPTION_EXPORT_CONVERT_FLOWTABS_TO_VARS = "ConvertFlowTabsToVars";

    /**
     * optSimuluationDisplay turns every SimuDisplay key from simK to simPiquageInf into a visible
     * check box. All of them default to true except simNk, which defaults to false.
     */
    public static final String OPTION_SIMULATION_DISPLAY = "SimuDisplay";
    public static final String OPTION_SIMULATION_DISPLAY_K = "simK";
    public static final String OPTION_SIMULATION_DISPLAY_P = "simP";
    public static final String OPTION_SIMULATION_DISPLAY_N = "simN";
    public static final String OPTION_SIMULATION_DISPLAY_DR = "simDr";
    public static final String OPTION_SIMULATION_DISPLAY_DP = "simDp";
    public static final String OPTION_SIMULATION_DISPLAY_AK = "simAk";
    public static final String OPTION_SIMULATION_DISPLAY_PK = "simPk";
    public static final String OPTION_SIMULATION_DISPLAY_NK = "simNk";
    public static final String OPTION_SIMULATION_DISPLAY_STATE = "simState";
    public static final String OPTION_SIMULATION_DISPLAY_COND_TOSTART = "simCondToStart";
    public static final String OPTION_SIMULATION_DISPLAY_COND_TOSTOP = "simCondToStop";
    public static final String OPTION_SIMULATION_DISPLAY_COND_UTILS = "simCondUtils";
    public static final String OPTION_SIMULATION_DISPLAY_COND_REPEAR = "simCondToRepear";
    public static final String OPTION_SIMULATION_DISPLAY_REFS = "simRefs";
    public static final String OPTION_SIMULATION_DISPLAY_OUTPUTS_INFO = "simOutInf";
    public static final String OPTION_SIMULATION_DISPLAY_PIQUAGE_INFO = "simPiquageInf";

    /**
     * The Simul group holds the Simul.Doc.Compute check box, default false, and the bare
     * AutoFireTransSup property that optSimul defines as true.
     */
    public static final String OPTION_SIMUL = "Simul";
    public static final String OPTION_SIMUL_ON_COMPUED_DOC = "Simul.Doc.Compute";

    /**
     * The verification keys are stored under the literal group Verif, not a constant, and both
     * thresholds default to the double 1.
     */
    public static final String OPTION_VERIF_LAMBDA_MAX = "lambdaMax";
    public static final String OPTION_VERIF_MTTR_MIN = "mttrMin";

    /**
     * createApplOptions defines PM.Type1 to PM.Type5 and Planning.Team in this group as
     * ShapePaintConfiguration defaults. All have black as the first colour; the second colour is
     * green, yellow, pink, cyan or magenta for types 1 to 5. The column keys are not set in this
     * file.
     */
    public static final String OPTION_DISPLAY = "Display";
    public static final String OPTION_DISPLAY_RM_ADDITIONAL_FAILURES_COLS = "AdditionalFailures.RM.Cols";
    public static final String OPTION_DISPLAY_FAILURES_ADDITIONAL_FAILURES_COLS = "AdditionalFailures.Failures.Cols";
    public static final String OPTION_DISPLAY_CONTRIB_TO_LOSS_COLS = "ContributionToLoss.Cols";
    public static final String OPTION_DISPLAY_CONTRIB_GROUPS_GLOBAL_COLS = "ContributionGroups.Global.Cols";
    public static final String OPTION_DISPLAY_CONTRIB_GROUPS_DETAIL_COLS = "ContributionGroups.Detail.Cols";
    public static final String OPTION_DISPLAY_RM_PM_DETAILS_COLS = "PM.RM.Cols";
    public static final String OPTION_DISPLAY_RM_PM_PERIODICS_COLS = "PM.RM.Periodics.Cols";
    public static final String OPTION_DISPLAY_COST_PERIODS_COLS = "Cost.Periods.Cols";
    public static final String OPTION_DISPLAY_RESULTS_COSTS = "Costs.Cols";

    public static final String OPTION_DISPLAY_TEAM_PERIODS_DETAILS_COLS = "Team.Periods.Cols";
    public static final String OPTION_DISPLAY_TEAM_PERIODS_PERIODICS_COLS = "Team.Periods.Periodics.Cols";
    public static final String OPTION_DISPLAY_FAILURES_ALL_COLS = "All.Failures.Cols";
    public static final String OPTION_DISPLAY_FAILURES_CRITICAL_FAILURES_COLS = "CriticalFailures.Failures.Cols";
    public static final String OPTION_DISPLAY_PM_TYPE1 = "PM.Type1";
    public static final String OPTION_DISPLAY_PM_TYPE2 = "PM.Type2";
    public static final String OPTION_DISPLAY_PM_TYPE3 = "PM.Type3";
    public static final String OPTION_DISPLAY_PM_TYPE4 = "PM.Type4";
    public static final String OPTION_DISPLAY_PM_TYPE5 = "PM.Type5";
    public static final String OPTION_DISPLAY_PLANNING_TEAM = "Planning.Team";

    public static final String OPTION_RESULTS = "Results";
    public static final String OPTION_RESULTS_COMPARED = "ComparedResults";
    public static final String OPTION_RESULTS_COMPARED_DISPLAY_DIF = "ComparedResults.DisplayDif";
    public static final String OPTION_RESULTS_DISPO_MEAN_20815 = "DispoMean20815";
    public static final String OPTION_RESULTS_CONTRIB_GROUPS_TOP_N = "ContributionGroups.TopN";

    public static final int OPTION_RESULTS_POSTPROCESS_TYPE_GLOBAL = 0;

    public static final int OPTION_RESULTS_POSTPROCESS_TYPE_MDD = 1;

    public static final String OPTION_RESULTS_POSTPROCESS_TYPE = "ContributionGroups.Type";
    public static final String OPTION_RESULTS_TIMELINE_MODE = "Timeline.Mode";

    /**
     * optCost turns the RM, team, spare and PM type keys of this group into combo boxes that list
     * the OPeriodCost.CostType values.
     */
    public static final String OPTION_COST = "Cost";
    public static final String OPTION_COST_TYPE_RM = "Type.RM";
    public static final String OPTION_COST_TYPE_TEAM_MOB = "Type.Team.Mob";
    public static final String OPTION_COST_TYPE_TEAM_HOURS = "Type.Team.Hours";
    public static final String OPTION_COST_TYPE_SPARE_STOCK = "Type.Spare.Stock";
    public static final String OPTION_COST_TYPE_SPARE_SUPPLY = "Type.Spare.Supply";
    public static final String OPTION_COST_TYPE_PM_1 = "Type.PM.1";
    public static final String OPTION_COST_TYPE_PM_2 = "Type.PM.2";
    public static final String OPTION_COST_TYPE_PM_3 = "Type.PM.3";
    public static final String OPTION_COST_TYPE_PM_4 = "Type.PM.4";
    public static final String OPTION_COST_TYPE_PM_5 = "Type.PM.5";

    /**
     * This key belongs to the utility group outline item, stored under the literal group Group. It
     * is registered with RectPaintCfg as the extra argument to addOption.
     */
    public static final String OPTION_GROUP_UTILITY_OUTLINE_CFG = "RectPaintCfgUtilityGrp";

    /**
     * Both arguments are dereferenced without checks, so neither may be null. Steps run in a fixed
     * order: the application-level ask item, the group outline, the PM and team paint defaults,
     * the link name item, the helpers, the verification tab, the cost tab, and last the
     * simulation-on-computed-document item. optProtoPaths may return early, which skips only the
     * prototype path items; every later step still runs.
     */
    public static void createApplOptions(OptionManager _optionManager, OptionsTools _docOptTools) {
        // This is the only item here created with OptionItem.APPLOPTION; every other item uses
        // DOCOPTION. Its group is Var and its key is the literal AskCoonfigIfObserved, which must
        // be spelled exactly so when read back.
        OptionItem optAskVarObserved = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", OptionItem.APPLOPTION, "OPTION_OPTION_ASK_VAR_CONFIG", "Var", "AskCoonfigIfObserved");
        optAskVarObserved.setDocDescription("OPTION_DESC_OPTION_ASK_VAR_CONFIG");
        // The default is true and the trailing flag is true. In optSupervisorPrios the same
        // argument position receives a variable named show, and bstock is the one export item
        // given false there.
        _optionManager.addOption(optAskVarObserved, true, true);
        // The outline configuration for utility groups follows the same setDatas pattern as the PM
        // entries below. Its second colour is OView.UTILITY_BACKGROUND instead of a standard AWT
        // colour.
        ShapePaintConfiguration rectConfig4group = new ShapePaintConfiguration();
        rectConfig4group.setDatas(Color.BLACK, OView.UTILITY_BACKGROUND, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
        OptionItemRectPaintCfg groupRectPaintCfg = new OptionItemRectPaintCfg("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION,
                "OPTION_GROUP_UTILITY_OUTLINE_CONFIG", "Group", OPTION_GROUP_UTILITY_OUTLINE_CFG);
        groupRectPaintCfg.setDocDescription("OPTION_DESC_NODES_RECT_CONFIG");
        // This four-argument overload passes the extra RectPaintCfg string along with the default
        // configuration and the trailing true.
        _optionManager.addOption(groupRectPaintCfg, rectConfig4group, true, "RectPaintCfg");
        // The five PM types share the same setDatas pattern and differ only in their second
        // colour. Each is defined as a bare Display property with no editor item.
        ShapePaintConfiguration pmType1 = new ShapePaintConfiguration();
        pmType1.setDatas(Color.BLACK, Color.GREEN, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
        _docOptTools.defineProperty(OPTION_DISPLAY, OPTION_DISPLAY_PM_TYPE1, pmType1);
        ShapePaintConfiguration pmType2 = new ShapePaintConfiguration();
        pmType2.setDatas(Color.BLACK, Color.YELLOW, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
        _docOptTools.defineProperty(OPTION_DISPLAY, OPTION_DISPLAY_PM_TYPE2, pmType2);
        ShapePaintConfiguration pmType3 = new ShapePaintConfiguration();
        pmType3.setDatas(Color.BLACK, Color.PINK, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
        _docOptTools.defineProperty(OPTION_DISPLAY, OPTION_DISPLAY_PM_TYPE3, pmType3);
        ShapePaintConfiguration pmType4 = new ShapePaintConfiguration();
        pmType4.setDatas(Color.BLACK, Color.CYAN, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
        _docOptTools.defineProperty(OPTION_DISPLAY, OPTION_DISPLAY_PM_TYPE4, pmType4);
        ShapePaintConfiguration pmType5 = new ShapePaintConfiguration();
        pmType5.setDatas(Color.BLACK, Color.MAGENTA, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
        _docOptTools.defineProperty(OPTION_DISPLAY, OPTION_DISPLAY_PM_TYPE5, pmType5);
        // The team planning entry repeats type 1's green but uses its own ShapePaintConfiguration
        // instance. It is defined under Planning.Team in the Display group.
        ShapePaintConfiguration pmType11 = new ShapePaintConfiguration();
        pmType11.setDatas(Color.BLACK, Color.GREEN, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
        _docOptTools.defineProperty(OPTION_DISPLAY, OPTION_DISPLAY_PLANNING_TEAM, pmType11);
        // The link name choice sits on the graph tab in group olink, with a default
        // ViewOrToolTipOption constructed from true.
        OptionItemViewOrToolTip optLinkName = new OptionItemViewOrToolTip("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION,
                "OPTION_DISPLAY_LINK_NAME", OPTION_LINK, OPTION_LINK_NAME);
        optLinkName.setDocDescription("OPTION_DESC_DIPLAY_NAME");
        _optionManager.addOption(optLinkName, new ViewOrToolTipOption(true), true);
        // Helper order matters because optBlocs first clears every option on
        // OPTION_TAB_021_BLOCID. Anything registered on that tab before this call is therefore
        // removed as well.
        optPlanning(_optionManager, _docOptTools);
        optBlocs(_optionManager, _docOptTools);
        // If Appl.getAppl() returns null, optProtoPaths sets only the tab description and
        // registers no path item or profiler. optExportPetri and the later steps still run.
        optProtoPaths(_optionManager, _docOptTools);
        optExportPetri(_optionManager);
        // Besides its items, optSupervisorPrios installs a listener on the application options.
        // That listener keeps hiding and showing the priority tab after this method returns.
        optSupervisorPrios(_optionManager);
        optExportDynaFields(_optionManager);
        optSimuluationDisplay(_optionManager);
        optSimul(_docOptTools);
        // The verification tab gets its description before its three items are added.
        _optionManager.setTabDescription("OPTION_TAB_119_VERIFICATIONS", "OPTION_DESC_TAB_119_VERIFICATIONS");
        // This field item uses group Verif and key lambdaMax. The default 1. is written with a
        // decimal point, so it is autoboxed as a Double rather than an Integer.
        OptionItem optLambdaMax = new OptionItemFieldDouble("OPTION_TAB_119_VERIFICATIONS", OptionItem.DOCOPTION,
                "OPTION_VERIF_LAMBDA_MAX", "Verif", OPTION_VERIF_LAMBDA_MAX);
        optLambdaMax.setDocDescription("OPTION_DESC_VERIF_LAMBDA_MAX");
        _optionManager.addOption(optLambdaMax, 1., true);
        // This check box in group Verif uses the literal key lambda0Warning rather than a
        // constant, and defaults to true.
        OptionItem optLambdaNulWarning = new OptionItemCheckBool("OPTION_TAB_119_VERIFICATIONS", OptionItem.DOCOPTION,
                "OPTION_VERIF_LAMBDA_0_WARNING", "Verif", "lambda0Warning");
        optLambdaNulWarning.setDocDescription("OPTION_DESC_VERIF_LAMBDA_0_WARNING");
        _optionManager.addOption(optLambdaNulWarning, true, true);
        // It has the same shape as lambdaMax: key mttrMin in group Verif, default 1. as a Double.
        OptionItem optMttrMin = new OptionItemFieldDouble("OPTION_TAB_119_VERIFICATIONS", OptionItem.DOCOPTION,
                "OPTION_VERIF_MTTR_MIN", "Verif", OPTION_VERIF_MTTR_MIN);
        optMttrMin.setDocDescription("OPTION_DESC_VERIF_MTTR_MIN");
        _optionManager.addOption(optMttrMin, 1., true);
        // Cost items are added after the verification tab and before the final simulation check
        // box.
        optCost(_optionManager);
        // This item is added last, on the simulation tab rather than the simulation display tab,
        // with default false. It is stored under key Simul.Doc.Compute in group Simul.
        OptionItem optSimulChoiceDelay = new OptionItemCheckBool("OPTION_TAB_040_SIMUL", OptionItem.DOCOPTION,
                "OPTION_SIMUL_ON_COMPUTED_DOC", OPTION_SIMUL, OPTION_SIMUL_ON_COMPUED_DOC);
        optSimulChoiceDelay.setDocDescription("OPTION_DESC_SIMUL_ON_COMPUTED_DOC");
        _optionManager.addOption(optSimulChoiceDelay, false, true);
    }

    /**
     * Defines bare defaults, with no editor items, for three planning views. Each view gets Zoom
     * 1., Layout FIXED and DateSimplified false. Only Planning.PM also gets the maintenance filter
     * and one type filter flag per maintenance type.
     */
    private static void optPlanning(OptionManager optionManager, OptionsTools docOptTools) {
        docOptTools.defineProperty("Planning.PM", OPTION_PLANNING_ZOOM, 1.);
        // name() stores the string FIXED rather than the enum constant.
        docOptTools.defineProperty("Planning.PM", OPTION_PLANNING_LAYOUT, CvtPlanningGraphics.LayoutTypes.FIXED.name());
        docOptTools.defineProperty("Planning.PM", OPTION_PLANNING_DATE_SIMPLIFIED, Boolean.FALSE);
        // Maintenance filtering is on by default and is defined only for the PM planning view.
        docOptTools.defineProperty("Planning.PM", OPTION_PLANNING_FILTER_MAINTENANCE, Boolean.TRUE);
        // Iterating values() ties the filter keys to the enum. A new MaintenanceType constant gets
        // its own FilterTypes.<name> flag, true by default, without any change here. For a
        // constant named A the key is FilterTypes.A.
        OPeriodMaintenance.MaintenanceType[] pmTypes = OPeriodMaintenance.MaintenanceType.values();
        for (OPeriodMaintenance.MaintenanceType pm : pmTypes) {
            docOptTools.defineProperty("Planning.PM", OPTION_PLANNING_FILTER_TYPES + "." + pm.name(), Boolean.TRUE);
        }
        // The Cost and Team views repeat the zoom, layout and date defaults of the PM view but
        // have no filter keys.
        docOptTools.defineProperty("Planning.Cost", OPTION_PLANNING_ZOOM, 1.);
        docOptTools.defineProperty("Planning.Cost", OPTION_PLANNING_LAYOUT, CvtPlanningGraphics.LayoutTypes.FIXED.name());
        docOptTools.defineProperty("Planning.Cost", OPTION_PLANNING_DATE_SIMPLIFIED, Boolean.FALSE);
        docOptTools.defineProperty("Planning.Team", OPTION_PLANNING_ZOOM, 1.);
        docOptTools.defineProperty("Planning.Team", OPTION_PLANNING_LAYOUT, CvtPlanningGraphics.LayoutTypes.FIXED.name());
        docOptTools.defineProperty("Planning.Team", OPTION_PLANNING_DATE_SIMPLIFIED, Boolean.FALSE);
    }

    /**
     * Clears everything on OPTION_TAB_021_BLOCID, then registers the block items. These are the
     * SIMOPS display choice, the limited-characters option for the Bloc group added through
     * ApplOptionsCreator, and the bare Flows flag.
     */
    private static void optBlocs(OptionManager optionManager, OptionsTools docOptTools) {
        // Removal comes first. The items added below go to OPTION_TAB_020_BLOC, not to the cleared
        // tab.
        optionManager.removeOptions("OPTION_TAB_021_BLOCID");
        OptionItemViewOrToolTip optBlocDisplaySIMOPS = new OptionItemViewOrToolTip("OPTION_TAB_020_BLOC", OptionItem.DOCOPTION,
                "OPTION_BLOCS_SIMOPS_DISPLAY", OPTION_BLOC, OPTION_BLOC_SIMOPS);
        optBlocDisplaySIMOPS.setDocDescription("OPTION_DESC_BLOCS_SIMOPS_DISPLAY");
        // The SIMOPS choice defaults to a ViewOrToolTipOption built from false and true, unlike
        // the link name, which is built from a single true.
        optionManager.addOption(optBlocDisplaySIMOPS, new ViewOrToolTipOption(false, true), true);
        ApplOptionsCreator.addLimitedCharactersOpt(docOptTools, optionManager, "OPTION_TAB_020_BLOC",
                OPTION_BLOC);
        // Flows is a bare Boolean property with no editor and defaults to false.
        docOptTools.defineProperty(OPTION_BLOC, OPTION_BLOC_FLOWS, Boolean.FALSE);
    }

    /**
     * Registers the prototype model paths in this order: generic block and rotating machine, then
     * team, spare and CCF through optProtoPathsResGen, then flare, ramp-up, statistic, tank and
     * timer. Each item is visible and restricted to the user's module home for this application
     * and to .jpp files. Each defaults to a path under .models.
     */
    private static void optProtoPaths(OptionManager optionManager, OptionsTools docOptTools) {
        // This is set before the null check, so the tab has its description even when no Appl
        // exists and no item is added.
        optionManager.setTabDescription("OPTION_TAB_116_PROTOTYPES", "OPTION_DESC_TAB_116_PROTOTYPES");
        Appl appl = Appl.getAppl();
        // With no application instance there is no ID for the module home. The method returns
        // without adding any path profiler or item.
        if (appl == null) {
            return;
        }
        // This is the absolute path of the per-user module home for this application's ID. Every
        // restricted-path item below receives it as its root.
        String rootPath = GrifDirectories.getModuleHomeForUser(appl.getID()).getAbsolutePath();
        // Defaults are written relative to that root. With a slash separator the generic block
        // default becomes /.models/EmptyBloc.jpp; on a backslash system the same default uses
        // backslashes.
        String modelsDirectoryPerfix = File.separator + ".models" + File.separator;
        // A single filter instance for *.jpp files is shared by every path item created in this
        // method.
        FileFilter filter = new DocFileFilter("*.jpp");
        // Each prototype registers a PathProfiler for its Path key just before its item is
        // created. The same pair of calls repeats for every key below.
        docOptTools.addOptionToolsProfiler(OPTION_PATH, OPTION_PATH_EMPTY, new PathProfiler());
        OptionItem optPathEmptyBloc = new OptionItemRestrictedPath("OPTION_TAB_116_PROTOTYPES", OptionItem.DOCOPTION,
                "OPTION_PATH_GENERIC", OPTION_PATH, OPTION_PATH_EMPTY, rootPath, filter);
        optPathEmptyBloc.setDocDescription("OPTION_PATH_GENERIC");
        optionManager.addOption(optPathEmptyBloc, modelsDirectoryPerfix + "EmptyBloc.jpp", true);
        docOptTools.addOptionToolsProfiler(OPTION_PATH, OPTION_PATH_ROTATING, new PathProfiler());
        OptionItem optPathRotatingMachine = new OptionItemRestrictedPath("OPTION_TAB_116_PROTOTYPES", OptionItem.DOCOPTION,
                "OPTION_PATH_ROTATING_MACHINE", OPTION_PATH, OPTION_PATH_ROTATING, rootPath, filter);
        optPathRotatingMachine.setDocDescription("OPTION_PATH_ROTATING_MACHINE");
        optionManager.addOption(optPathRotatingMachine, modelsDirectoryPerfix + "Proto_Rotating_Machines_SIMOPS_20121108_03.jpp", true);
        // Team, spare and CCF are inserted here with visible set to true, between rotating machine
        // and flare. That method recomputes its own root path and filter.
        optProtoPathsResGen(optionManager, docOptTools, appl, true);
        docOptTools.addOptionToolsProfiler(OPTION_PATH, OPTION_PATH_FLARE, new PathProfiler());
        OptionItem optPathTorch = new OptionItemRestrictedPath("OPTION_TAB_116_PROTOTYPES", OptionItem.DOCOPTION,
                "OPTION_PATH_TORCH", OPTION_PATH, OPTION_PATH_FLARE, rootPath, filter);
        optPathTorch.setDocDescription("OPTION_PATH_TORCH");
        optionManager.addOption(optPathTorch, modelsDirectoryPerfix + "Proto_Flaring_20121112.jpp", true);
        docOptTools.addOptionToolsProfiler(OPTION_PATH, OPTION_PATH_RAMPUP, new PathProfiler());
        OptionItem optPathRampup = new OptionItemRestrictedPath("OPTION_TAB_116_PROTOTYPES", OptionItem.DOCOPTION,
                "OPTION_PATH_RAMPUP", OPTION_PATH, OPTION_PATH_RAMPUP, rootPath, filter);
        optPathRampup.setDocDescription("OPTION_PATH_RAMPUP");
        optionManager.addOption(optPathRampup, modelsDirectoryPerfix + "Proto_RampUp_20121109_02.jpp", true);
        docOptTools.addOptionToolsProfiler(OPTION_PATH, OPTION_PATH_STAT, new PathProfiler());
        OptionItem optPathStat = new OptionItemRestrictedPath("OPTION_TAB_116_PROTOTYPES", OptionItem.DOCOPTION,
                "OPTION_PATH_STAT", OPTION_PATH, OPTION_PATH_STAT, rootPath, filter);
        optPathStat.setDocDescription("OPTION_PATH_STAT");
        optionManager.addOption(optPathStat, modelsDirectoryPerfix + "Proto_Statistic_20121108.jpp", true);
        docOptTools.addOptionToolsProfiler(OPTION_PATH, OPTION_PATH_TANK, new PathProfiler());
        OptionItem optPathTank = new OptionItemRestrictedPath("OPTION_TAB_116_PROTOTYPES", OptionItem.DOCOPTION,
                "OPTION_PATH_TANK", OPTION_PATH, OPTION_PATH_TANK, rootPath, filter);
        optPathTank.setDocDescription("OPTION_PATH_TANK");
        optionManager.addOption(optPathTank, modelsDirectoryPerfix + "Proto_Tank_20121128.jpp", true);
        docOptTools.addOptionToolsProfiler(OPTION_PATH, OPTION_PATH_TIMER, new PathProfiler());
        OptionItem optPathTimer = new OptionItemRestrictedPath("OPTION_TAB_116_PROTOTYPES", OptionItem.DOCOPTION,
                "OPTION_PATH_TIMER", OPTION_PATH, OPTION_PATH_TIMER, rootPath, filter);
        optPathTimer.setDocDescription("OPTION_PATH_TIMER");
        optionManager.addOption(optPathTimer, modelsDirectoryPerfix + "Proto_Resources_Timer_20171009.jpp", true);
    }

    /**
     * Registers the team, spare and CCF prototype paths with the given visibility. It recomputes
     * the root path, models prefix and *.jpp filter itself, because callers pass only the Appl.
     * Unlike optProtoPaths it does not check appl for null, so a null appl throws
     * NullPointerException at getID(). optProtoPaths calls it with visible set to true.
     */
    public static void optProtoPathsResGen(OptionManager optionManager, OptionsTools docOptTools, Appl appl, boolean visible) {
        String rootPath = GrifDirectories.getModuleHomeForUser(appl.getID()).getAbsolutePath();
        String modelsDirectoryPerfix = File.separator + ".models" + File.separator;
        FileFilter filter = new DocFileFilter("*.jpp");
        docOptTools.addOptionToolsProfiler(OPTION_PATH, OPTION_PATH_TEAM, new PathProfiler());
        OptionItem optPathTeam = new OptionItemRestrictedPath("OPTION_TAB_116_PROTOTYPES", OptionItem.DOCOPTION,
                "OPTION_PATH_TEAM", OPTION_PATH, OPTION_PATH_TEAM, rootPath, filter);
        optPathTeam.setDocDescription("OPTION_PATH_TEAM");
        // visible is passed straight through as the trailing flag of all three items, so a caller
        // can register these paths with false instead of true.
        optionManager.addOption(optPathTeam, modelsDirectoryPerfix + "Proto_Team_20120808_1.jpp", visible);
        docOptTools.addOptionToolsProfiler(OPTION_PATH, OPTION_PATH_SPARE, new PathProfiler());
        OptionItem optPathSpare = new OptionItemRestrictedPath("OPTION_TAB_116_PROTOTYPES", OptionItem.DOCOPTION,
                "OPTION_PATH_SPARE", OPTION_PATH, OPTION_PATH_SPARE, rootPath, filter);
        optPathSpare.setDocDescription("OPTION_PATH_SPARE");
        optionManager.addOption(optPathSpare, modelsDirectoryPerfix + "Proto_Resources_Spare_20120725_1.jpp", visible);
        docOptTools.addOptionToolsProfiler(OPTION_PATH, OPTION_PATH_CCF, new PathProfiler());
        OptionItem optPathCCF = new OptionItemRestrictedPath("OPTION_TAB_116_PROTOTYPES", OptionItem.DOCOPTION,
                "OPTION_PATH_CCF", OPTION_PATH, OPTION_PATH_CCF, rootPath, filter);
        optPathCCF.setDocDescription("OPTION_PATH_CCF");
        optionManager.addOption(optPathCCF, modelsDirectoryPerfix + "Proto_Resources_CCF_20121012.jpp", visible);
    }

    /**
     * Fills the export tab with tolerances and check boxes under the Export group. Defaults are
     * CRC precision 10., user condition tolerance 1e-12, production level and flare delta 1e-4,
     * flare supervisor true, serialization false, bstock false and flow tab conversion true.
     */
    private static void optExportPetri(OptionManager optionManager) {
        optionManager.setTabDescription("OPTION_TAB_117_EXPORT", "OPTION_DESC_TAB_117_EXPORT");
        // The literal 10. makes the default a Double, matching the double field item it feeds.
        OptionItem optEpsCtSep = new OptionItemFieldDouble("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_PRECISION_CRC", OPTION_EXPORT, OPTION_EXPORT_PRECISION_CRC);
        optEpsCtSep.setDocDescription("OPTION_PRECISION_CRC");
        optionManager.addOption(optEpsCtSep, 10., true);
        OptionItem optCondUserEpsilon = new OptionItemFieldDouble("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_USERCOND_ESPILON", OPTION_EXPORT, OPTION_EXPORT_USERCOND_ESPILON);
        optCondUserEpsilon.setDocDescription("OPTION_USERCOND_ESPILON_DESC");
        optionManager.addOption(optCondUserEpsilon, 1.e-12, true);
        OptionItem optEpsProdLevel = new OptionItemFieldDouble("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EPSILON_PROD_LEVEL", OPTION_EXPORT, OPTION_EXPORT_PRODUCTION_LEVEL_DELTA);
        optEpsProdLevel.setDocDescription("OPTION_DESC_EPSILON_PROD_LEVEL");
        optionManager.addOption(optEpsProdLevel, 1.e-4, true);
        OptionItem optEpsCtFlare = new OptionItemFieldDouble("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EPSILON_CONNECTOR_FLARE", OPTION_EXPORT, OPTION_EXPORT_CONNECTORFLARE_DELTA);
        optEpsCtFlare.setDocDescription("OPTION_DESC_EPSILON_CONNECTOR_FLARE");
        optionManager.addOption(optEpsCtFlare, 1.e-4, true);
        // The check boxes here use a constructor with a trailing true that the verification check
        // box does not pass. The default value is still the separate second argument of addOption.
        OptionItem supervCtFlare = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_SUPERVISOR_CONNECTOR_FLARE", OPTION_EXPORT, OPTION_EXPORT_CONNECTORFLARE_SUPERVISOR, true);
        supervCtFlare.setDocDescription("OPTION_SUPERVISOR_CONNECTOR_FLARE");
        optionManager.addOption(supervCtFlare, true, true);
        OptionItem optSerialisation = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EXPORT_SERIALISATION", OPTION_EXPORT, OPTION_EXPORT_SERIALIZATION, true);
        optSerialisation.setDocDescription("OPTION_EXPORT_SERIALISATION");
        optionManager.addOption(optSerialisation, false, true);
        OptionItem optBStock = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "MENU_COMPUTE_TOGGLE_BSTOCK", OPTION_EXPORT, OPTION_EXPORT_BSTOCK, true);
        // This is the only export item passed false as its trailing flag and given no doc
        // description. Its label key is a menu key rather than an option key.
        optionManager.addOption(optBStock, false, false);
        OptionItem opt = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EXPORT_CONVERT_FLOWTABS_TO_VARS", OPTION_EXPORT, OPTION_EXPORT_CONVERT_FLOWTABS_TO_VARS, true);
        opt.setDocDescription("OPTION_DESC_EXPORT_CONVERT_FLOWTABS_TO_VARS");
        optionManager.addOption(opt, true, true);
    }

    /**
     * Adds the priority tab and makes its visibility follow the application-level DebugMode
     * property. Every item is added with show false, and the listener hides or shows the whole tab
     * when options change.
     */
    private static void optSupervisorPrios(OptionManager optionManager) {
        optionManager.setTabDescription("OPTION_TAB_118_EXPORT_PRIORITY", "OPTION_DESC_TAB_118_EXPORT_PRIORITY");
        // the priority tab is only shown in debug mode
        optionManager.getOptionProvider().getApplOptions().addOptionsToolsListener(new OptionsToolsListener() {
            // The listener is attached to the application options, not to the document options
            // used elsewhere, so it reacts to DebugMode changes made at the application level. A
            // change reported without old and new values cannot be filtered, so this callback
            // refreshes unconditionally.
            @Override
            public void optionsChanged() {
                refresh();
            }

            // Single changes are filtered. concernProperty decides, from the old and new options,
            // whether the change concerns Options/DebugMode; any other property returns early
            // without touching the tab.
            @Override
            public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
                boolean optionDebug = OptionToolsInterface.concernProperty(oldOpt, newOpt, "Options", "DebugMode");
                if (!optionDebug) {
                    return;
                }
                refresh();
            }

            // Reads the current DebugMode value instead of the changed option, so both callbacks
            // share one path and give the same result for the same setting. For example, DebugMode
            // false leads to hideTab on OPTION_TAB_118_EXPORT_PRIORITY, and true leads to showTab.
            private void refresh() {
                boolean show = optionManager.getOptionProvider().getApplOptions().isProperty("Options", "DebugMode");
                if (!show) {
                    optionManager.hideTab("OPTION_TAB_118_EXPORT_PRIORITY");
                } else {
                    optionManager.showTab("OPTION_TAB_118_EXPORT_PRIORITY");
                }
            }
        });
        // Every item on the priority tab receives this false as its trailing flag. The tab as a
        // whole is shown through showTab when DebugMode is on.
        boolean show = false;
        // The supervisor check boxes are stored under Export.Priority and all default to false.
        OptionItem opt = new OptionItemCheckBool("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_OPTIM_SUPERVISORS", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_SUPERVISORS_OPTIM, true);
        opt.setDocDescription("OPTION_EXPORT_PRIORITY_OPTIM_SUPERVISORS_DESC");
        optionManager.addOption(opt, false, show);
        opt = new OptionItemCheckBool("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_SUPERVISORS_DIV_PRIO_PN_V1", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_SUPERVISORS_DIV_PRIO_PN_V2, true);
        opt.setDocDescription("OPTION_EXPORT_PRIORITY_SUPERVISORS_DIV_PRIO_PN_V1_DESC");
        optionManager.addOption(opt, false, show);
        opt = new OptionItemCheckBool("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_SUPERVISORS_SPLIT_DIV_KP", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_SUPERVISORS_SPLIT_DIV_KPN, true);
        opt.setDocDescription("OPTION_EXPORT_PRIORITY_SUPERVISORS_SPLIT_DIV_KP");
        optionManager.addOption(opt, false, show);
        opt = new OptionItemCheckBool("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_SUPERVISORS_SPLIT_CONV_PN", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_SUPERVISORS_SPLIT_CONV_PN, true);
        opt.setDocDescription("OPTION_EXPORT_PRIORITY_SUPERVISORS_SPLIT_CONV_PN");
        optionManager.addOption(opt, false, show);
        opt = new OptionItemCheckBool("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_SUPERVISORS_CRC_WITH_ERR_REL", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_SUPERVISORS_CRC_WITH_ERR_REL, true);
        opt.setDocDescription("OPTION_EXPORT_PRIORITY_SUPERVISORS_CRC_WITH_ERR_REL");
        optionManager.addOption(opt, false, show);
        // The relative error is a double field, default 1e-4, stored under Supervisor.CRC.ErrRel.
        // It is added right after the Supervisor.CRC.WithErrRel check box and reuses that check
        // box's label and description keys.
        opt = new OptionItemFieldDouble("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_SUPERVISORS_CRC_WITH_ERR_REL", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_SUPERVISORS_CRC_ERR_REL, true);
        opt.setDocDescription("OPTION_EXPORT_PRIORITY_SUPERVISORS_CRC_WITH_ERR_REL");
        optionManager.addOption(opt, 1.e-4, show);
        // Its group is Export, not Export.Priority, although the item sits on the priority tab. It
        // defaults to false, and the maximum field below defaults to 100.
        OptionItem optSepStack = new OptionItemCheckBool("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_CONNECTOR_SEP_STACK", OPTION_EXPORT, OPTION_EXPORT_CONNECTOR_SEP_STACK, true);
        optSepStack.setDocDescription("OPTION_DESC_EXPORT_CONNECTOR_SEP_STACK");
        optionManager.addOption(optSepStack, false, show);
        OptionItem optEpsCtSep = new OptionItemFieldDouble("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_CONNECTOR_SEP_STACK_MAX", OPTION_EXPORT, OPTION_EXPORT_CONNECTOR_SEP_STACK_MAX, true);
        optEpsCtSep.setDocDescription("OPTION_EXPORT_CONNECTOR_SEP_STACK_MAX");
        optionManager.addOption(optEpsCtSep, 100., show);
        // These are two-column integer table items. The two trailing keys label a process column
        // and a utility column. The default comes from PropertyUtilityString2Table.createObject
        // with one string per column; every table in this method gets the same string in both
        // columns, so the two columns start equal.
        OptionItem opt1 = new OptionItemFieldLong2Cols("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_TANK_CONDTOSTART", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_TANK_CONDTOSTART,
                "OPTION_EXPORT_PRIORITY_PROCESS_PREFIX", "OPTION_EXPORT_PRIORITY_UTILITY_PREFIX");
        // The tab key itself serves as the doc description for every table item in this method.
        opt1.setDocDescription("OPTION_TAB_118_EXPORT_PRIORITY");
        optionManager.addOption(opt1, PropertyUtilityString2Table.createObject(new String[]{"1020", "1020"}), show);
        opt1 = new OptionItemFieldLong2Cols("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_RM_CONDTOSTART", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_RM_CONDTOSTART,
                "OPTION_EXPORT_PRIORITY_PROCESS_PREFIX", "OPTION_EXPORT_PRIORITY_UTILITY_PREFIX");
        opt1.setDocDescription("OPTION_TAB_118_EXPORT_PRIORITY");
        optionManager.addOption(opt1, PropertyUtilityString2Table.createObject(new String[]{"1020", "1020"}), show);
        opt1 = new OptionItemFieldLong2Cols("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_RM_CONDTOSTOP", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_RM_CONDTOSTOP,
                "OPTION_EXPORT_PRIORITY_PROCESS_PREFIX", "OPTION_EXPORT_PRIORITY_UTILITY_PREFIX");
        opt1.setDocDescription("OPTION_TAB_118_EXPORT_PRIORITY");
        optionManager.addOption(opt1, PropertyUtilityString2Table.createObject(new String[]{"1020", "1020"}), show);
        opt1 = new OptionItemFieldLong2Cols("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_BLOCS_COEFCALIBRATE", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_BLOCS_COEFCALIBRATE,
                "OPTION_EXPORT_PRIORITY_PROCESS_PREFIX", "OPTION_EXPORT_PRIORITY_UTILITY_PREFIX");
        opt1.setDocDescription("OPTION_TAB_118_EXPORT_PRIORITY");
        optionManager.addOption(opt1, PropertyUtilityString2Table.createObject(new String[]{"1004", "1004"}), show);
        opt1 = new OptionItemFieldLong2Cols("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_BLOCS_NK", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_BLOCS_NK,
                "OPTION_EXPORT_PRIORITY_PROCESS_PREFIX", "OPTION_EXPORT_PRIORITY_UTILITY_PREFIX");
        opt1.setDocDescription("OPTION_TAB_118_EXPORT_PRIORITY");
        optionManager.addOption(opt1, PropertyUtilityString2Table.createObject(new String[]{"1100", "1100"}), show);
        opt1 = new OptionItemFieldLong2Cols("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_CONNECTORFLARE_COEFS", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_CONNECTORFLARE_COEFS,
                "OPTION_EXPORT_PRIORITY_PROCESS_PREFIX", "OPTION_EXPORT_PRIORITY_UTILITY_PREFIX");
        opt1.setDocDescription("OPTION_TAB_118_EXPORT_PRIORITY");
        optionManager.addOption(opt1, PropertyUtilityString2Table.createObject(new String[]{"1001", "1001"}), show);
        opt1 = new OptionItemFieldLong2Cols("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_SEP_DP", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_SEP_DP,
                "OPTION_EXPORT_PRIORITY_PROCESS_PREFIX", "OPTION_EXPORT_PRIORITY_UTILITY_PREFIX");
        opt1.setDocDescription("OPTION_TAB_118_EXPORT_PRIORITY");
        optionManager.addOption(opt1, PropertyUtilityString2Table.createObject(new String[]{"1004", "1004"}), show);
        opt1 = new OptionItemFieldLong2Cols("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_CONV_DR", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_CONV_DR,
                "OPTION_EXPORT_PRIORITY_PROCESS_PREFIX", "OPTION_EXPORT_PRIORITY_UTILITY_PREFIX");
        opt1.setDocDescription("OPTION_TAB_118_EXPORT_PRIORITY");
        optionManager.addOption(opt1, PropertyUtilityString2Table.createObject(new String[]{"1000", "1000"}), show);
        opt1 = new OptionItemFieldLong2Cols("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_CONV_K", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_CONV_K,
                "OPTION_EXPORT_PRIORITY_PROCESS_PREFIX", "OPTION_EXPORT_PRIORITY_UTILITY_PREFIX");
        opt1.setDocDescription("OPTION_TAB_118_EXPORT_PRIORITY");
        optionManager.addOption(opt1, PropertyUtilityString2Table.createObject(new String[]{"1000", "1000"}), show);
        opt1 = new OptionItemFieldLong2Cols("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_CONV_PN", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_CONV_PN,
                "OPTION_EXPORT_PRIORITY_PROCESS_PREFIX", "OPTION_EXPORT_PRIORITY_UTILITY_PREFIX");
        opt1.setDocDescription("OPTION_TAB_118_EXPORT_PRIORITY");
        optionManager.addOption(opt1, PropertyUtilityString2Table.createObject(new String[]{"1002", "1002"}), show);
        opt1 = new OptionItemFieldLong2Cols("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_DIV_DR", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_DIV_DR,
                "OPTION_EXPORT_PRIORITY_PROCESS_PREFIX", "OPTION_EXPORT_PRIORITY_UTILITY_PREFIX");
        opt1.setDocDescription("OPTION_TAB_118_EXPORT_PRIORITY");
        optionManager.addOption(opt1, PropertyUtilityString2Table.createObject(new String[]{"1000", "1000"}), show);
        opt1 = new OptionItemFieldLong2Cols("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_DIV_DP", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_DIV_DP,
                "OPTION_EXPORT_PRIORITY_PROCESS_PREFIX", "OPTION_EXPORT_PRIORITY_UTILITY_PREFIX");
        opt1.setDocDescription("OPTION_TAB_118_EXPORT_PRIORITY");
        optionManager.addOption(opt1, PropertyUtilityString2Table.createObject(new String[]{"1002", "1002"}), show);
        opt1 = new OptionItemFieldLong2Cols("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_DIV_KP", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_DIV_KP,
                "OPTION_EXPORT_PRIORITY_PROCESS_PREFIX", "OPTION_EXPORT_PRIORITY_UTILITY_PREFIX");
        opt1.setDocDescription("OPTION_TAB_118_EXPORT_PRIORITY");
        optionManager.addOption(opt1, PropertyUtilityString2Table.createObject(new String[]{"1002", "1002"}), show);
        opt1 = new OptionItemFieldLong2Cols("OPTION_TAB_118_EXPORT_PRIORITY", OptionItem.DOCOPTION,
                "OPTION_EXPORT_PRIORITY_CONTRIBCOUNT_PREVFAILURES", OPTION_EXPORT_PRIORITY, OPTION_EXPORT_PRIORITY_CONTRIBCOUNT_PREVFAILURES,
                "OPTION_EXPORT_PRIORITY_PROCESS_PREFIX", "OPTION_EXPORT_PRIORITY_UTILITY_PREFIX");
        opt1.setDocDescription("OPTION_TAB_118_EXPORT_PRIORITY");
        // The previous-failure count table defaults to -7777 in both columns, the only negative
        // default in the method.
        optionManager.addOption(opt1, PropertyUtilityString2Table.createObject(new String[]{"-7777", "-7777"}), show);
    }

    /**
     * Adds eleven visible export check boxes under the Export group. K, Dr, Ak, State, inputs,
     * outputs, blocs and connectors default to true; P, N and Dp default to false.
     */
    private static void optExportDynaFields(OptionManager optionManager) {
        OptionItem exportK = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EXPORT_DYNA_K", OPTION_EXPORT, OPTION_EXPORT_DYNA_K, true);
        exportK.setDocDescription("OPTION_EXPORT_DYNA_K");
        optionManager.addOption(exportK, true, true);
        OptionItem exportP = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EXPORT_DYNA_P", OPTION_EXPORT, OPTION_EXPORT_DYNA_P, true);
        exportP.setDocDescription("OPTION_EXPORT_DYNA_P");
        optionManager.addOption(exportP, false, true);
        OptionItem exportN = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EXPORT_DYNA_N", OPTION_EXPORT, OPTION_EXPORT_DYNA_N, true);
        exportN.setDocDescription("OPTION_EXPORT_DYNA_N");
        optionManager.addOption(exportN, false, true);
        OptionItem exportDr = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EXPORT_DYNA_DR", OPTION_EXPORT, OPTION_EXPORT_DYNA_DR, true);
        exportDr.setDocDescription("OPTION_EXPORT_DYNA_DR");
        optionManager.addOption(exportDr, true, true);
        OptionItem exportDp = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EXPORT_DYNA_DP", OPTION_EXPORT, OPTION_EXPORT_DYNA_DP, true);
        exportDp.setDocDescription("OPTION_EXPORT_DYNA_DP");
        optionManager.addOption(exportDp, false, true);
        OptionItem exportAk = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EXPORT_DYNA_AK", OPTION_EXPORT, OPTION_EXPORT_DYNA_AK, true);
        exportAk.setDocDescription("OPTION_EXPORT_DYNA_AK");
        optionManager.addOption(exportAk, true, true);
        OptionItem exportState = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EXPORT_DYNA_STATE", OPTION_EXPORT, OPTION_EXPORT_DYNA_STATE, true);
        exportState.setDocDescription("OPTION_EXPORT_DYNA_STATE");
        optionManager.addOption(exportState, true, true);
        // The last four boxes use description keys carrying OPTION_DESC, while the seven dynamic
        // field boxes above reuse their label key as the description.
        OptionItem exportInputs = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EXPORT_DYNA_INPUTS", OPTION_EXPORT, OPTION_EXPORT_INPUTS, true);
        exportInputs.setDocDescription("OPTION_DESC_EXPORT_DYNA_INPUTS");
        optionManager.addOption(exportInputs, true, true);
        OptionItem exportOutputs = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EXPORT_DYNA_OUTPUTS", OPTION_EXPORT, OPTION_EXPORT_OUTPUTS, true);
        exportOutputs.setDocDescription("OPTION_DESC_EXPORT_DYNA_OUTPUTS");
        optionManager.addOption(exportOutputs, true, true);
        OptionItem exportBlocs = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EXPORT_DYNA_BLOCS", OPTION_EXPORT, OPTION_EXPORT_BLOCS, true);
        exportBlocs.setDocDescription("OPTION_DESC_EXPORT_DYNA_BLOCS");
        optionManager.addOption(exportBlocs, true, true);
        OptionItem exportConn = new OptionItemCheckBool("OPTION_TAB_117_EXPORT", OptionItem.DOCOPTION,
                "OPTION_EXPORT_DYNA_CONN", OPTION_EXPORT, OPTION_EXPORT_CONNECTORS, true);
        exportConn.setDocDescription("OPTION_DESC_EXPORT_DYNA_CONN");
        optionManager.addOption(exportConn, true, true);
    }

    /**
     * Adds sixteen visible check boxes on the simulation display tab, all under SimuDisplay, and
     * every default is true except simNk. The local variables reuse export-style names, but every
     * key here belongs to SimuDisplay, not Export.
     */
    private static void optSimuluationDisplay(OptionManager optionManager) {
        optionManager.setTabDescription("OPTION_TAB_040_SIMUL_DISPLAY", "OPTION_DESC_TAB_040_SIMUL_DISPLAY");
        OptionItem exportK = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_K", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_K, true);
        exportK.setDocDescription("OPTION_SIMULATION_DISPLAY_K");
        optionManager.addOption(exportK, true, true);
        OptionItem exportP = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_P", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_P, true);
        exportP.setDocDescription("OPTION_SIMULATION_DISPLAY_P");
        optionManager.addOption(exportP, true, true);
        OptionItem exportN = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_N", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_N, true);
        exportN.setDocDescription("OPTION_SIMULATION_DISPLAY_N");
        optionManager.addOption(exportN, true, true);
        OptionItem exportDr = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_DR", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_DR, true);
        exportDr.setDocDescription("OPTION_SIMULATION_DISPLAY_DR");
        optionManager.addOption(exportDr, true, true);
        OptionItem exportDp = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_DP", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_DP, true);
        exportDp.setDocDescription("OPTION_SIMULATION_DISPLAY_DP");
        optionManager.addOption(exportDp, true, true);
        OptionItem exportAk = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_AK", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_AK, true);
        exportAk.setDocDescription("OPTION_SIMULATION_DISPLAY_AK");
        optionManager.addOption(exportAk, true, true);
        OptionItem exportPk = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_PK", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_PK, true);
        exportPk.setDocDescription("OPTION_SIMULATION_DISPLAY_PK");
        optionManager.addOption(exportPk, true, true);
        // simNk is the only display box that starts unticked.
        OptionItem exportNk = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_NK", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_NK, true);
        exportNk.setDocDescription("OPTION_SIMULATION_DISPLAY_NK");
        optionManager.addOption(exportNk, false, true);
        OptionItem exportState = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_STATE", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_STATE, true);
        exportState.setDocDescription("OPTION_SIMULATION_DISPLAY_STATE");
        optionManager.addOption(exportState, true, true);
        OptionItem exportCondToStart = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_COND_TOSTART", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_COND_TOSTART, true);
        exportCondToStart.setDocDescription("OPTION_SIMULATION_DISPLAY_COND_TOSTART");
        optionManager.addOption(exportCondToStart, true, true);
        OptionItem exportCondToStop = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_COND_TOSTOP", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_COND_TOSTOP, true);
        exportCondToStop.setDocDescription("OPTION_SIMULATION_DISPLAY_COND_TOSTOP");
        optionManager.addOption(exportCondToStop, true, true);
        OptionItem exportCondUtils = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_COND_UTILS", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_COND_UTILS, true);
        exportCondUtils.setDocDescription("OPTION_SIMULATION_DISPLAY_COND_UTILS");
        optionManager.addOption(exportCondUtils, true, true);
        OptionItem exportCondRepear = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_COND_REPEAR", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_COND_REPEAR, true);
        exportCondRepear.setDocDescription("OPTION_SIMULATION_DISPLAY_COND_REPEAR");
        optionManager.addOption(exportCondRepear, true, true);
        OptionItem exportRefs = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_REFS", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_REFS, true);
        exportRefs.setDocDescription("OPTION_SIMULATION_DISPLAY_REFS");
        optionManager.addOption(exportRefs, true, true);
        OptionItem exportOutInfs = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_OUTPUTS_INFO", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_OUTPUTS_INFO, true);
        exportOutInfs.setDocDescription("OPTION_SIMULATION_DISPLAY_OUTPUTS_INFO");
        optionManager.addOption(exportOutInfs, true, true);
        OptionItem exportPiquageInfs = new OptionItemCheckBool("OPTION_TAB_040_SIMUL_DISPLAY", OptionItem.DOCOPTION,
                "OPTION_SIMULATION_DISPLAY_PIQUAGE_INFO", OPTION_SIMULATION_DISPLAY, OPTION_SIMULATION_DISPLAY_PIQUAGE_INFO, true);
        exportPiquageInfs.setDocDescription("OPTION_SIMULATION_DISPLAY_PIQUAGE_INFO");
        optionManager.addOption(exportPiquageInfs, true, true);
    }

    /**
     * This is a bare default with no editor: AutoFireTransSup is defined as true in group Simul,
     * and the boolean literal is autoboxed to Boolean.
     */
    private static void optSimul(OptionsTools docOptTools) {
        docOptTools.defineProperty(OApplOptionsCreator.OPTION_SIMUL, "AutoFireTransSup", true);
    }

    /**
     * Builds the cost tab: the enabling check box, the detailed cost check box and the currency
     * field. Three ordered groups follow: cost types for resources, cost types for the five
     * maintenance kinds, and four rates bounded by Interval.PROBABILITY. Enum defaults are stored
     * as CostType name strings.
     */
    private static void optCost(OptionManager optionManager) {
        optionManager.setTabDescription("OPTION_TAB_120_COSTS", "OPTION_TAB_120_COSTS_DESC");
        // An anonymous subclass is used so the enabling check box can react when clicked. The
        // item's own group and key are Moca and CostsEnable.
        OptionItem exportCostActivate = new OptionItemCheckBool("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION,
                "OPTION_COST_ACTIVATE", "Moca", "CostsEnable", true) {
            // super.createComponent() must run first because it creates _optionComponent. The cast
            // then assumes that component is a JCheckBox and would throw ClassCastException
            // otherwise.
            @Override
            protected void createComponent() {
                super.createComponent();
                final JCheckBox costActivateCtrl = (JCheckBox) _optionComponent;
                costActivateCtrl.addActionListener(new ActionListener() {
                    // On each action, the parent of this item's panel is enabled when the box is
                    // ticked and disabled when it is not. This item's own panel is then
                    // re-enabled, so the box stays usable for switching costs back on. For
                    // example, unticking disables getPanel().getParent() and then sets getPanel()
                    // enabled again.
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        boolean active = costActivateCtrl.isSelected();
                        getPanel().getParent().setEnabled(active);
                        getPanel().setEnabled(true);
                    }
                });
            }
        };
        exportCostActivate.setDocDescription("OPTION_COST_ACTIVATE_DESC");
        // Costs are off by default.
        optionManager.addOption(exportCostActivate, false, true);
        // option period cost isolees
        OptionItem exportCostDetailedActivate = new OptionItemCheckBool("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION,
                "OPTION_COST_DETAILED_ACTIVATE", "Moca", "CostsDetailedEnable", true);
        // This is a separate detailed cost switch under Moca/CostsDetailedEnable, default false,
        // with no listener of its own.
        exportCostDetailedActivate.setDocDescription("OPTION_COST_DETAILED_ACTIVATE_DESC");
        optionManager.addOption(exportCostDetailedActivate, false, true);
        //-- devise
        OptionItem optDevise = new OptionItemFieldString("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION,
                "OPTION_OPTION_CURRENCY", OPTION_OPTIONS, OPTION_OPTIONS_CURRENCY);
        // This free-text currency field is stored in Options/Currency and defaults to
        // CURRENCY_DEFAULT.
        optDevise.setDocDescription("OPTION_DESC_OPTION_CURRENCY");
        optionManager.addOption(optDevise, CURRENCY_DEFAULT, true);
        //-- types de periodiques
        optionManager.setGroupDescription("OPTION_COST_TYPE", "OPTION_COST_TYPE_DESC");
        // types bases des couts, present par renouvellement des ressources (mob) ou consommation heures (exploit) ou acquisition pieces (supply)
        int y = 0;
        // y numbers the rows of the OPTION_COST_TYPE group, and y++ passes the current value
        // before incrementing. Type.RM gets 0, Type.Team.Mob 1, Type.Team.Hours 2,
        // Type.Spare.Stock 3 and Type.Spare.Supply 4. Moving an item means moving its y++ with it.
        OptionItem item = new OptionItemComboEnumToString("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION, "OPTION_COST_TYPE_RM",
                OPTION_COST, OPTION_COST_TYPE_RM, OPeriodCost.CostType.values(), true);
        item.setDocDescription("OPTION_COST_TYPE_RM_DESC");
        item.setGroupName("OPTION_COST_TYPE", y++);
        // Type.RM and Type.Spare.Stock default to CAPEX and the other three to OPEX, each stored
        // as the constant's name().
        optionManager.addOption(item, OPeriodCost.CostType.CAPEX.name(), true);
        item = new OptionItemComboEnumToString("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION, "OPTION_COST_TYPE_TEAM_MOB",
                OPTION_COST, OPTION_COST_TYPE_TEAM_MOB, OPeriodCost.CostType.values(), true);
        item.setDocDescription("OPTION_COST_TYPE_TEAM_MOB_DESC");
        item.setGroupName("OPTION_COST_TYPE", y++);
        optionManager.addOption(item, OPeriodCost.CostType.OPEX.name(), true);
        item = new OptionItemComboEnumToString("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION, "OPTION_COST_TYPE_TEAM_HOURS",
                OPTION_COST, OPTION_COST_TYPE_TEAM_HOURS, OPeriodCost.CostType.values(), true);
        item.setDocDescription("OPTION_COST_TYPE_TEAM_HOURS_DESC");
        item.setGroupName("OPTION_COST_TYPE", y++);
        optionManager.addOption(item, OPeriodCost.CostType.OPEX.name(), true);
        item = new OptionItemComboEnumToString("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION, "OPTION_COST_TYPE_SPARE_STOCK",
                OPTION_COST, OPTION_COST_TYPE_SPARE_STOCK, OPeriodCost.CostType.values(), true);
        item.setDocDescription("OPTION_COST_TYPE_SPARE_STOCK_DESC");
        item.setGroupName("OPTION_COST_TYPE", y++);
        optionManager.addOption(item, OPeriodCost.CostType.CAPEX.name(), true);
        item = new OptionItemComboEnumToString("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION, "OPTION_COST_TYPE_SPARE_SUPPLY",
                OPTION_COST, OPTION_COST_TYPE_SPARE_SUPPLY, OPeriodCost.CostType.values(), true);
        item.setDocDescription("OPTION_COST_TYPE_SPARE_SUPPLY_DESC");
        item.setGroupName("OPTION_COST_TYPE", y++);
        optionManager.addOption(item, OPeriodCost.CostType.OPEX.name(), true);
        optionManager.setGroupDescription("OPTION_MAINT_TYPE", "OPTION_MAINT_TYPE_DESC");
        // A fresh counter for OPTION_MAINT_TYPE makes its rows restart at 0. Type.PM.1 to
        // Type.PM.5 get rows 0 to 4 and all default to OPEX.
        int y1 = 0;
        // couts de maintenances :
        OptionItem item1 = new OptionItemComboEnumToString("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION, "OPTION_COST_TYPE_PM_1",
                OPTION_COST, OPTION_COST_TYPE_PM_1, OPeriodCost.CostType.values(), true);
        item1.setDocDescription("OPTION_COST_TYPE_PM_1_DESC");
        item1.setGroupName("OPTION_MAINT_TYPE", y1++);
        optionManager.addOption(item1, OPeriodCost.CostType.OPEX.name(), true);
        item1 = new OptionItemComboEnumToString("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION, "OPTION_COST_TYPE_PM_2",
                OPTION_COST, OPTION_COST_TYPE_PM_2, OPeriodCost.CostType.values(), true);
        item1.setDocDescription("OPTION_COST_TYPE_PM_2_DESC");
        item1.setGroupName("OPTION_MAINT_TYPE", y1++);
        optionManager.addOption(item1, OPeriodCost.CostType.OPEX.name(), true);
        item1 = new OptionItemComboEnumToString("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION, "OPTION_COST_TYPE_PM_3",
                OPTION_COST, OPTION_COST_TYPE_PM_3, OPeriodCost.CostType.values(), true);
        item1.setDocDescription("OPTION_COST_TYPE_PM_3_DESC");
        item1.setGroupName("OPTION_MAINT_TYPE", y1++);
        optionManager.addOption(item1, OPeriodCost.CostType.OPEX.name(), true);
        item1 = new OptionItemComboEnumToString("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION, "OPTION_COST_TYPE_PM_4",
                OPTION_COST, OPTION_COST_TYPE_PM_4, OPeriodCost.CostType.values(), true);
        item1.setDocDescription("OPTION_COST_TYPE_PM_4_DESC");
        item1.setGroupName("OPTION_MAINT_TYPE", y1++);
        optionManager.addOption(item1, OPeriodCost.CostType.OPEX.name(), true);
        item1 = new OptionItemComboEnumToString("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION, "OPTION_COST_TYPE_PM_5",
                OPTION_COST, OPTION_COST_TYPE_PM_5, OPeriodCost.CostType.values(), true);
        item1.setDocDescription("OPTION_COST_TYPE_PM_5_DESC");
        item1.setGroupName("OPTION_MAINT_TYPE", y1++);
        optionManager.addOption(item1, OPeriodCost.CostType.OPEX.name(), true);
        //-- group rate de cout
        optionManager.setGroupDescription("OPTION_COST_RATE", "OPTION_COST_RATE_DESC");
        // A third counter numbers OPTION_COST_RATE: Rate.Actual 0, Rate.Inflat 1, Rate.Taxe 2 and
        // Rate.Repayment 3, all under group Moca.
        int y2 = 0;
        OptionItemFieldDouble item2 = new OptionItemFieldDouble("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION, "OPTION_COST_RATE_ACTUAL",
                "Moca", "Rate.Actual", true);
        // Each rate field is limited by Interval.PROBABILITY before it is registered.
        item2.setInterval(Interval.PROBABILITY);
        item2.setDocDescription("OPTION_COST_RATE_ACTUAL_DESC");
        item2.setGroupName("OPTION_COST_RATE", y2++);
        // The first two rates default to 0.06 and the last two to 0.4.
        optionManager.addOption(item2, 0.06, true);
        item2 = new OptionItemFieldDouble("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION, "OPTION_COST_RATE_INFLAT",
                "Moca", "Rate.Inflat", true);
        item2.setInterval(Interval.PROBABILITY);
        item2.setDocDescription("OPTION_COST_RATE_INFLAT_DESC");
        item2.setGroupName("OPTION_COST_RATE", y2++);
        optionManager.addOption(item2, 0.06, true);
        item2 = new OptionItemFieldDouble("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION, "OPTION_COST_RATE_TAXE",
                "Moca", "Rate.Taxe", true);
        item2.setInterval(Interval.PROBABILITY);
        item2.setDocDescription("OPTION_COST_RATE_TAXE_DESC");
        item2.setGroupName("OPTION_COST_RATE", y2++);
        optionManager.addOption(item2, 0.4, true);
        item2 = new OptionItemFieldDouble("OPTION_TAB_120_COSTS", OptionItem.DOCOPTION, "OPTION_COST_RATE_REPAYMENT",
                "Moca", "Rate.Repayment", true);
        item2.setInterval(Interval.PROBABILITY);
        item2.setDocDescription("OPTION_COST_RATE_REPAYMENT_DESC");
        item2.setGroupName("OPTION_COST_RATE", y2++);
        optionManager.addOption(item2, 0.4, true);
    }

    /**
     * Three timeline modes, each carrying resource keys for a label and a tool tip. The keys are
     * resolved through ResPetro whenever the text is requested.
     */
    public static enum TimelineVal implements EnumWithDesc, WithToolTip {
        RELATIF("DLG_CONTRIB_TO_LOSS_EVOLUTION_RELATIVE", "DLG_CONTRIB_TO_LOSS_EVOLUTION_RELATIVE_TOOLTIP"),
        HARMONIZED("DLG_CONTRIB_TO_LOSS_EVOLUTION_HARMONIZED", "DLG_CONTRIB_TO_LOSS_EVOLUTION_HARMONIZED_TOOLTIP"),
        ABSOLUTE("DLG_CONTRIB_TO_LOSS_EVOLUTION_ABSOLUTE", "DLG_CONTRIB_TO_LOSS_EVOLUTION_ABSOLUTE_TOOLTIP");

        /**
         * These hold resource keys, not display text, and are set once in the constructor.
         */
        private String _desc, _tooltip;

        TimelineVal(String desc, String tooltip) {
            _desc = desc;
            _tooltip = tooltip;
        }

        @Override
        public String getDesc() {
            // The key is looked up at call time rather than stored, so the enum holds only keys.
            return ResPetro.getString(_desc);
        }

        @Override
        public EnumWithDesc[] getValues() {
            // Returns every constant of this enum in declaration order, RELATIF, HARMONIZED,
            // ABSOLUTE, for code that works with EnumWithDesc generically.
            return values();
        }

        @Override
        public String getToolTip() {
            // Uses the same lookup as getDesc, applied to the tool tip key.
            return ResPetro.getString(_tooltip);
        }
    }
}
