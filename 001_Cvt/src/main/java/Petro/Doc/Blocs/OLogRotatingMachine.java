/*
 * Models one equipment block whose kind is picked from a list of rotating and static machine
 * types, with every setting kept as a keyed property in the inherited property store. The
 * constructor seeds each property with a default. readExternalXML and writeAttributXML exchange
 * the flag, enum and long attributes, while writeContentXML saves expressions and condition sets
 * only for features whose flags are on. compilFormat passes every expression to a
 * FormatLogsCompiler whatever the flags, and the getNk family turns the capacity settings into
 * expression text for export. Keys with the cf_, of_, addCf_ or periodics_ prefix are routed to
 * single entries of list properties, and a non-blank PetriFile switches the block into generic
 * mode.
 */
package Petro.Doc.Blocs;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolCircleIcon;
import Cvt.Res.Icon.ToolIcon;

import Moca.Computation.MocaEngineManager;

import Petro.Cmd.CmdLogModifierFLOParamCompiler;
import Petro.Cmd.OCmdEditRotatingMachine;
import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.EfficiencyModel;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OtherFailure;
import Petro.Doc.OBlocToolGroup;
import Petro.Doc.OComponentWithConditionsToRepair;
import Petro.Doc.OComponentWithContributionCountFailures;
import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithNkRel;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithSIMOPS;
import Petro.Doc.OComponentWithStat;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.OComponentWithZoneGeo;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogFlow;
import Petro.Doc.OToolBloc;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.Blocs.OExpLogRotatingMachine;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Export.OPagesAndGroupsExport;
import Petro.Planning.CvtPeriod;
import Petro.Res.Blocs.Compressors.CentrifugalCompressor;
import Petro.Res.Blocs.Compressors.ReciprocatingCompressor;
import Petro.Res.Blocs.Compressors.ScrewCompressor;
import Petro.Res.Blocs.Compressors.TurboExpander;
import Petro.Res.Blocs.Exchangers.AirCooler;
import Petro.Res.Blocs.Exchangers.Boiler;
import Petro.Res.Blocs.Exchangers.ElectricalHeater;
import Petro.Res.Blocs.Exchangers.PlateAndFrameTypeHeatExchanger;
import Petro.Res.Blocs.Exchangers.ShellAndTubeHeatExchanger;
import Petro.Res.Blocs.Misc.Generic;
import Petro.Res.Blocs.Misc.GenericRotating;
import Petro.Res.Blocs.Misc.GenericStatic;
import Petro.Res.Blocs.Pumps.Blower;
import Petro.Res.Blocs.Pumps.HorizontalCentrifugalPump;
import Petro.Res.Blocs.Pumps.ReciprocatingPump;
import Petro.Res.Blocs.Pumps.ScrewPump;
import Petro.Res.Blocs.Pumps.VerticalCentrifugalPump;
import Petro.Res.Blocs.Valves.ChokeValve;
import Petro.Res.Blocs.Valves.ControlValve;
import Petro.Res.Blocs.Valves.GenericValve;
import Petro.Res.Blocs.Vessels.AirFilter;
import Petro.Res.Blocs.Vessels.BasketTypeStrainer;
import Petro.Res.Blocs.Vessels.HorizontalVessel;
import Petro.Res.Blocs.Vessels.HydroCyclone;
import Petro.Res.Blocs.Vessels.VerticalVessel;
import Petro.Res.ResPetro;
import Petro.Util.CapacityRelativeToUtils;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBlocGenericCst;
import Petro.Util.ConditionUser.OModelVarBlocGenericVar;
import Petro.Util.FailureStatCode;
import Petro.Util.FailureUtils;
import Petro.Util.GenericPropDefine;
import Petro.Util.OComponentUtils;
import Petro.Util.OGenericContentHelper;
import Petro.Util.OLogBlocGenericUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Bean.CvtList;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * The class declares no instance fields: all state lives in the inherited property map under the
 * PROP_ keys below. Every feature is therefore a mix of a boolean flag and its parameter
 * properties, and the flags decide what is saved and exported.
 */
public class OLogRotatingMachine extends OLogBlocWithAttributsAndUtilities
        implements
            OComponentWithRdp,
            OComponentWithSIMOPS,
            OComponentWithStat,
            OComponentWithPM,
            OComponentWithConditionsToRepair,
            OComponentWithContributionToLoss,
            OComponentWithContributionCountFailures,
            OComponentWithStoppedAffectation,
            OComponentWithZoneGeo {
    /**
     * Holds an EngineType constant. getBaseName and isStatic cast the stored value straight to
     * EngineType, so only EngineType values may be stored under this key.
     */
    public static final String PROPERTY_TYPE = "Type";
    /**
     * The constructor never sets this key, so it stays unset until readExternalXML finds a
     * petrifile attribute or something else assigns it. A non-blank value makes isGeneric return
     * true, which changes the Petri file path, the saved content, compilFormat and getModelVar.
     */
    public static final String PROP_PETRI_FILE = "PetriFile";
    public static final String PROP_EQUIPMENT_COST = "EquipmentCost";

    public static final String PROP_PERFECT = "Perfect";
    /**
     * Nk is the plain capacity expression, used by getNk only when WithNkRel is false. NkRel is a
     * percentage and NkRelTo picks its base: a negative level such as the default -1 means the
     * value from OComponentWithNkRel.getNkRel, and a level of zero or more means the capacity of
     * the enclosing group at that level.
     */
    public static final String PROP_NK = "Nk";
    public static final String PROP_NK_REL = "NkRel";
    public static final String PROP_NK_REL_TO = "NkRelTo";
    public static final String PROP_WITH_NK_REL = "WithNkRel";

    /**
     * Defaults are AMONT, an empty expression and MAX. In this class they are only stored, saved,
     * compiled, and reset by changeToUtility.
     */
    public static final String PROP_NK_SPEC_DIR = "NkSpecDir";
    public static final String PROP_NK_SPEC_COMP = "NkSpecComp";
    public static final String PROP_NK_COMPUTE_MODE = "NkMode";

    /**
     * Read by getComponentConcernedFlows: when WithCapacityFlow is true, the first logical of
     * CapacityFlow is the only concerned flow; otherwise CapacityFlowType selects a group of
     * flows.
     */
    public static final String PROP_CAPACITY_FLOW_TYPE = "CapacityFlowType";
    public static final String PROP_CAPACITY_FLOW = "CapacityFlow";
    public static final String PROP_WITH_CAPACITY_FLOW = "WithCapacityFlow";

    public static final String PROP_WITH_UTILITIES = "withUtilities";

    /**
     * When withStartUp is false, writeContentXML writes none of the start, stop and FTS repair
     * condition sets and none of the delay, FTS, NbStep and SbToWorkPrio values. compilFormat
     * still compiles all of them.
     */
    public static final String PROP_WITH_STARTUP = "withStartUp";
    public static final String PROP_USERCOND_START = "UserCondStart";
    public static final String PROP_INV_USERCOND_START = "InvUserCondStart";
    public static final String PROP_USERCOND_STOP = "UserCondStop";

    /**
     * The restart and start-up delays feed withStartDelay, and GammaFTS feeds withGamma. Those
     * methods report the feature as present unless the expression resolves to the constant 0.
     */
    public static final String PROP_STARTUP_DELAY = "StartUpDelay";
    public static final String PROP_RESTART_DELAY = "RestartDelay";
    public static final String PROP_NK_RESTART_COEF = "NkRestartCoef";
    public static final String PROP_COOLDOWN_DELAY = "CoolDownDelay";
    public static final String PROP_DELAY_BEFORE_FTS = "DelayBeforeFTS";
    public static final String PROP_MTTR_FTS = "MttrFTS";
    public static final String PROP_GAMMA_FTS = "GammaFTS";
    public static final String PROP_SPARE_FTS = "SpareFTS";
    public static final String PROP_TEAM_FTS = "TeamFTS";
    public static final String PROP_NB_STEP = "NbStep";
    public static final String PROP_STANDBY_AUTO = "StandByAuto";
    public static final String PROP_SBTOWORK_PRIO = "SbToWorkPrio";
    public static final String PROP_SBTOWORK_EQP = "SbToWorkEqp";
    public static final String PROP_USERCOND_REPAIR_FTS = "UserCondRepairFTS";
    public static final String PROP_COST_FTS = "CostFTS";

    /**
     * PM settings are saved only when withPM is true. The periodic schedule itself lives in the
     * planning and PM instances created in the constructor.
     */
    public static final String PROP_WITH_PM = "withPM";
    public static final String PROP_USERCOND_PM = "CondToPM";
    public static final String PROP_WITH_USERCOND_EFFECTIVE_PM = "WithCondToEffectivePM";
    public static final String PROP_USERCOND_EFFECTIVE_PM = "CondToEffectivePM";
    public static final String PROP_TEAM_PM = "TeamPM";
    public static final String PROP_TEAM_PM_COST = "TeamPMCost";

    /**
     * Critical failure parameters are saved only when WithCF is true, which is also the
     * constructor default. The critical and other failure lists are saved in the same block.
     */
    public static final String PROP_WITH_CF = "WithCF";
    public static final String PROP_LAMBDA_C = "LambdaC";
    public static final String PROP_MTTR_C = "MttrC";
    public static final String PROP_OTHER_FAILURES = "OtherFailures";
    /**
     * Prefix for indexed keys: "of_2" reaches the third entry of the OtherFailures list through
     * setProperty and getProperty. The cf_ and addCf_ prefixes work the same way for the critical
     * and additional lists.
     */
    public static final String XML_ID_OTHER_FAILURES = "of_";
    public static final String PROP_CRITICAL_FAILURES = "CriticalFailures";
    public static final String XML_ID_CRITICAL_FAILURES = "cf_";
    public static final String PROP_WITH_CCF = "WithCCF";
    public static final String PROP_CCF = "CCF";
    public static final String PROP_SPARE_CCF = "SpareCCF";
    public static final String PROP_TEAM_CCF = "TeamCCF";
    public static final String PROP_MTTR_CCF = "MttrCCF";
    public static final String PROP_OCCUR_EVEN_IF_STANDBY_CCF = "occurEvenIfSBCCF";
    public static final String PROP_USERCOND_REPAIR_C = "UserCondRepairC";

    /**
     * Degraded failure settings. NkDeg is a percentage of getNk, and a CoeffDCD that is not
     * exactly 1 makes withDFImpactingCF return true.
     */
    public static final String PROP_WITH_DEGRADED_FAILURE = "WithDegradedFailure";
    public static final String PROP_USERCOND_REPAIR_D = "UserCondRepairD";
    public static final String PROP_NK_DEG = "NkDeg";
    public static final String PROP_NK_DEG_REPAIR = "NkDegRepair";
    public static final String PROP_REPAIR_DURING_PREV_MAINT = "RepairDuringPrevMaint";
    public static final String PROP_LAMBDA_D = "LambdaD";
    public static final String PROP_COEFFDC_D = "CoeffDCD";
    public static final String PROP_MTTR_D = "MttrD";
    public static final String PROP_SPARE_D = "SpareD";
    public static final String PROP_TEAM_D = "TeamD";
    public static final String PROP_DEGRADED_FAILURE_COST = "DegradedFailureCost";

    /**
     * Three periods, each with its coefficient, plus a start time and an optional extra
     * coefficient. The constructor never sets TeethingCoefSuppl, which is why compilFormat checks
     * it for null.
     */
    public static final String PROP_WITH_TEETHING_PROBLEMS = "WithTeethingProblems";
    public static final String PROP_TEETHING_PERIOD_PREF = "TeethingPeriod"; //pref
    public static final String PROP_TEETHING_COEF_PREF = "TeethingCoef"; //pref
    public static final String PROP_TEETHING_PERIOD_1 = "TeethingPeriod1";
    public static final String PROP_TEETHING_PERIOD_2 = "TeethingPeriod2";
    public static final String PROP_TEETHING_PERIOD_3 = "TeethingPeriod3";
    public static final String PROP_TEETHING_COEF_1 = "TeethingCoef1";
    public static final String PROP_TEETHING_COEF_2 = "TeethingCoef2";
    public static final String PROP_TEETHING_COEF_3 = "TeethingCoef3";
    public static final String PROP_TEETHING_START_WITH_COMP = "TeethingStartWithComp";
    public static final String PROP_TEETHING_START_T0 = "TeethingStartT0";
    public static final String PROP_TEETHING_COEFF_SUPPL = "TeethingCoefSuppl";

    /**
     * The string is the stored attribute name, so changing it changes what readExternalXML and
     * writeAttributXML look for in saved files.
     */
    public static final String PROP_WITH_HIDDEN_FAILURE = "WithHidenFailure";
    public static final String PROP_USERCOND_REPAIR_H = "UserCondRepairH";
    public static final String PROP_GAMMA_H = "GammaH";
    public static final String PROP_LAMBDA_H = "LambdaH";
    public static final String PROP_LAMBDA2_H = "Lambda2H";
    public static final String PROP_MU_H = "Mu2H";
    public static final String PROP_OMEGA1TEST_H = "Omega1TestH";
    public static final String PROP_OMEGA2REP_H = "Omega2RepH";
    public static final String PROP_PI_H = "PiH";
    public static final String PROP_SIGMA_H = "SigmaH";
    public static final String PROP_TAU_H = "TauH";
    public static final String PROP_THETA_H = "TetaH";
    public static final String PROP_X_H = "XH";
    public static final String PROP_X2_H = "X2H";
    public static final String PROP_SPARE_H = "SpareH";
    public static final String PROP_TEAM_H = "TeamH";
    public static final String PROP_CCF_H = "CCFH";

    /**
     * The second bypass is only saved when the first one is also enabled, because writeContentXML
     * nests its check inside the first.
     */
    public static final String PROP_WITH_BY_PASS = "WithByPass";
    public static final String PROP_NK_BP = "NkBp";
    public static final String PROP_DELAY_BP = "DelayBP";
    public static final String PROP_WITH_BY_PASS_2 = "WithByPass2";
    public static final String PROP_NK_BP_2 = "NkBp2";
    public static final String PROP_DELAY_BP_2 = "DelayBP2";

    /**
     * SimopsApproach and SimopsIntervention hold lists of components.
     * isSimopsApproachImpactedComponent and isSimopsInterventionImpactedComponent look for a given
     * component in those lists, but only while WithSIMOPS is true.
     */
    public static final String PROP_WITH_SIMOPS = "WithSIMOPS";
    public static final String PROP_SIMOPS_DELAY = "SimopsDelay";
    public static final String PROP_SIMOPS_APPROACH = "SimopsApproach";
    public static final String PROP_SIMOPS_INTERVENTION = "SimopsIntervention";

    /**
     * Additional failures are a list addressed through the addCf_ prefix. Each entry may itself be
     * a degraded failure, which withDF and withDFImpactingCF inspect.
     */
    public static final String PROP_WITH_ADDITIONAL_FAILURES = "withAdditionalFailures";
    public static final String PROP_ADDITIONAL_FAILURES = "AdditionalFailures";
    public static final String XML_ID_ADDITIONAL_FAILURES = "addCf_";
    public static final String PROP_USERCOND_REPAIR_A = "UserCondRepairA";
    public static final String PROP_PRIO_REPAIR = "PrioRepair";

    /**
     * C and D each have Eta, Beta, an efficiency model and a repair effectiveness. CCF only has
     * the model and the effectiveness.
     */
    public static final String PROP_WITH_AGEING = "WithAgeing";
    public static final String PROP_AGEING_ETA_C = "EtaC";
    public static final String PROP_AGEING_BETA_C = "BetaC";
    public static final String PROP_AGEING_EFF_MODEL_C = "EfficiencyModelC";
    public static final String PROP_AGEING_REP_EFF_C = "AgeingRepEffC";
    public static final String PROP_AGEING_ETA_D = "EtaD";
    public static final String PROP_AGEING_BETA_D = "BetaD";
    public static final String PROP_AGEING_EFF_MODEL_D = "EfficiencyModelD";
    public static final String PROP_AGEING_REP_EFF_D = "AgeingRepEffD";
    public static final String PROP_AGEING_EFF_MODEL_CCF = "EfficiencyModelCCF";
    public static final String PROP_AGEING_REP_EFF_CCF = "AgeingRepEffCCF";

    /**
     * Default texts the constructor wraps in FormatLogicals for the hidden failure parameters.
     * Being public, they can also be read from outside the class.
     */
    public static final String DEFAULT_STRING_VALUE_GAMMA_H = "0.01";
    public static final String DEFAULT_STRING_VALUE_LAMBDA_H = "0.001";
    public static final String DEFAULT_STRING_VALUE_LAMBDA2_H = "0.001";
    public static final String DEFAULT_STRING_VALUE_MU_H = "0.1";
    public static final String DEFAULT_STRING_VALUE_OMEGA1TEST_H = "0";
    public static final String DEFAULT_STRING_VALUE_OMEGA2REP_H = "0.01";
    public static final String DEFAULT_STRING_VALUE_PI_H = "1";
    public static final String DEFAULT_STRING_VALUE_SIGMA_H = "1";
    /**
     * This is a method rather than a constant, so it is recomputed from TimeUnit.getHoursInAYear
     * on every call instead of being fixed when the class loads. If that returns H, the text is
     * String.valueOf(H).
     */
    public static final String DEFAULT_STRING_VALUE_TAU_H() {
        return String.valueOf(TimeUnit.getHoursInAYear());
    }
    public static final String DEFAULT_STRING_VALUE_THETA_H() {
        return String.valueOf(TimeUnit.getHoursInAYear());
    }
    public static final String DEFAULT_STRING_VALUE_X_H = "0";
    public static final String DEFAULT_STRING_VALUE_X2_H = "1";
    /**
     * Eta, Beta and the repair effectiveness use the same defaults for the C and D failure kinds,
     * and the effectiveness default also applies to CCF.
     */
    public static final String DEFAULT_STRING_VALUE_ETA = "1000";
    public static final String DEFAULT_STRING_VALUE_BETA = "1";
    public static final String DEFAULT_STRING_VALUE_AGEING_EFF = "1";
    public static final String DEFAULT_STRING_VALUE_DELAY_SIMOPS = "0";
    public static final String DEFAULT_STRING_MTTR_CCF = "100";
    public static final String DEFAULT_STRING_VALUE_RESTART_DELAY = "0.0";
    public static final String DEFAULT_STRING_VALUE_NK_RESTART_COEF = "0.0";

    /**
     * Each constant bundles an icon prototype, the base name returned by getBaseName, a ResPetro
     * key used for display text, and a static flag. The sixteen constants from
     * ROTATING_GENERIC_STD to RECIPROCATING_PUMP pass false; the fifteen from STATIC_GENERIC to
     * GENERIC_VALVE pass true.
     */
    public static enum EngineType implements BlocTypeWithIcon {
        // B STD element
        ROTATING_GENERIC_STD(new Generic(), "B", "MENU_NET_ROTATING_MACHINE_GENERIC_STD", false),
        ROTATING_GENERIC(new GenericRotating(), "RotatingMachine", "MENU_NET_ROTATING_MACHINE_GENERIC", false),
        GAS_TURBINE_DRIVER(new ToolCircleIcon("GT"), "GasTurbine", "MENU_NET_GAS_TURBINE_DRIVER", false),
        STEAM_TURBINE_DRIVER(new ToolCircleIcon("ST"), "SteamTurbine", "MENU_NET_STEAM_TURBINE_DRIVER", false),
        ELECTRICAL_MOTOR(new ToolCircleIcon("EM"), "ElectricalMotor", "MENU_NET_ELECTRICAL_MOTOR", false),
        COMBUSTION_ENGINE(new ToolCircleIcon("CE"), "CombustionEngine", "MENU_NET_COMBUSTION_ENGINE", false),
        ELECTRIC_GENERATOR(new ToolCircleIcon("EG"), "ElectricGenerator", "MENU_NET_ELECTRICAL_GENERATOR", false),

        CENTRIFUGAL_COMPRESSOR(new CentrifugalCompressor(), "CentrifugalCompressor", "MENU_NET_COMPRESSOR_CENTRIFUGAL", false),
        SCREW_COMPRESSOR(new ScrewCompressor(), "ScrewCompressor", "MENU_NET_COMPRESSOR_SCREW", false),
        RECIPROCATING_COMPRESSOR(new ReciprocatingCompressor(), "ReciprocatingCompressor", "MENU_NET_COMPRESSOR_RECIPROCATING", false),
        TURBO_EXPANDER(new TurboExpander(), "TurboExpander", "MENU_NET_TURBO_EXPANDER", false),
        BLOWER(new Blower(), "Blower", "MENU_NET_BLOWER", false),

        SCREW_PUMP(new ScrewPump(), "ScrewPump", "MENU_NET_PUMP_SCREW", false),
        HORIZONTAL_CENTRIFUGAL_PUMP(new HorizontalCentrifugalPump(), "HCentrifugalPump", "MENU_NET_PUMP_HORIZONTAL_CENTRIGUFAL", false),
        VERTICAL_CENTRIFUGAL_PUMP(new VerticalCentrifugalPump(), "VCentrifugalPump", "MENU_NET_PUMP_VERTICAL_CENTRIGUFAL", false),
        RECIPROCATING_PUMP(new ReciprocatingPump(), "ReciprocatingPump", "MENU_NET_RECIPROCATING_PUMP", false),

        STATIC_GENERIC(new GenericStatic(), "StaticMachine", "MENU_NET_STATIC_MACHINE_GENERIC", true),

        SHELL_TUBE_HEAT_EXCHANGER(new ShellAndTubeHeatExchanger(), "ShellTubeHeatExchanger", "MENU_NET_HEAT_EXCHANGERS_SHELL_AND_TUBE", true),
        ELECTRICAL_HEATER(new ElectricalHeater(), "ElectricalHeater", "MENU_NET_HEAT_EXCHANGERS_ELECTRICAL", true),
        PLATE_AND_FRAME_HEAT_EXCHANGER(new PlateAndFrameTypeHeatExchanger(), "PlateHeatExchanger", "MENU_NET_HEAT_EXCHANGERS_PLATE_AND_FRAME", true),
        AIR_COOLER(new AirCooler(), "AirCooler", "MENU_NET_HEAT_EXCHANGERS_AIR_COOLER", true),
        /**
         * BOILER and ELECTRICAL_BOILER share the Boiler icon class and differ only by its
         * constructor argument.
         */
        BOILER(new Boiler(false), "Boiler", "MENU_NET_HEAT_EXCHANGERS_BOILER", true),
        ELECTRICAL_BOILER(new Boiler(true), "ElectricalBoiler", "MENU_NET_HEAT_EXCHANGERS_ELECTRICAL_BOILER", true),

        VERTICAL_VESSEL(new VerticalVessel(), "VerticalVessel", "MENU_NET_VESSEL_VERTICAL", true),
        HORIZONTAL_VESSEL(new HorizontalVessel(), "HorizontalVessel", "MENU_NET_VESSEL_HORIZONTAL", true),
        HYDRO_CYCLONE(new HydroCyclone(), "HydroCyclone", "MENU_NET_HYDRO_CYCLONE", true),
        AIR_FILTER(new AirFilter(), "AirFilter", "MENU_NET_AIR_FILTER", true),
        BASKET_TYPE_STRAINER(new BasketTypeStrainer(), "Filter", "MENU_NET_BASKET_TYPE_STRAINER", true),

        CHOKE_VALVE(new ChokeValve(), "ChokeValve", "MENU_NET_VALVE_CHOKE", true),
        CONTROL_VALVE(new ControlValve(), "ControlValve", "MENU_NET_VALVE_CONTROL", true),
        GENERIC_VALVE(new GenericValve(), "Valve", "MENU_NET_VALVE_GENERIC", true),

        ;
        /**
         * Set once by the enum constructor and never reassigned. Because enum constants are
         * shared, the icon instance is shared by every caller, which is why createIcon hands out
         * clones.
         */
        private ToolIcon _icon = null;
        private String _keyName = null;
        private String _baseName = null;
        private boolean _isStatic = false;

        /**
         * The third argument, the resource key, is stored in _keyName. The second, the base name,
         * is stored in _baseName.
         */
        EngineType(ToolIcon icon, String baseName, String resKey, boolean isStatic) {
            this._icon = icon;
            this._baseName = baseName;
            this._keyName = resKey;
            this._isStatic = isStatic;
        }

        public boolean isStatic() {
            return this._isStatic;
        }
        
        /**
         * Returns a clone of the shared prototype so callers never hold the constant's own icon,
         * and returns null only when a constant has no icon. Every constant listed here passes a
         * non-null one.
         */
        @Override
        public ToolIcon createIcon() {
            if (this._icon == null) {
                return null;
            }
            return this._icon.clone();
        }

        @Override
        public String getKeyName() {
            return this._keyName;
        }
        
        @Override
        public String getBaseName() {
            return this._baseName;
        }
        
        /**
         * Enum values() builds a new array on each call, so callers may change the returned array
         * freely.
         */
        @Override
        public BlocTypeWithIcon[] getValues() {
            return values();
        }
        
        /**
         * Display text comes from the resource table through _keyName, not from the constant name,
         * so the menu label follows the resource file.
         */
        @Override
        public String toString() {
            return ResPetro.getString(this._keyName);
        }
    }

    /**
     * Typed view of a list property, read through getLstProperty. The entries are addressed
     * individually through the of_ prefix.
     */
    public List<OtherFailure> getOtherFailures() {
        return getLstProperty(PROP_OTHER_FAILURES, OtherFailure.class);
    }

    public List<CriticalFailure> getCriticalFailures() {
        return getLstProperty(PROP_CRITICAL_FAILURES, CriticalFailure.class);
    }

    public List<AdditionalFailure> getAdditionalFailures() {
        return getLstProperty(PROP_ADDITIONAL_FAILURES, AdditionalFailure.class);
    }
    /**
     * Every property used elsewhere in the class is given a value here, apart from PetriFile and
     * TeethingCoefSuppl. Later code such as writeContentXML and compilFormat casts and
     * dereferences these values without null checks.
     */
    public OLogRotatingMachine() {
        // A new block starts as a centrifugal compressor.
        this.setProperty(PROPERTY_TYPE, EngineType.CENTRIFUGAL_COMPRESSOR);
        this.setProperty(PROP_PERFECT, new CvtBool(false));
        this.setProperty(PROP_WITH_UTILITIES, new CvtBool(false));
        this.setProperty(PROP_NK, new FormatLogicals("100"));
        this.setProperty(PROP_NK_REL, new FormatLogicals("100"));
        // -1 selects the OComponentWithNkRel.getNkRel path in getNk rather than a group level.
        this.setProperty(PROP_NK_REL_TO, new CvtLong(-1L));
        this.setProperty(PROP_WITH_NK_REL, new CvtBool(true));
        this.setProperty(PROP_NK_SPEC_DIR, OComponentWithFlow.FlowDir.AMONT);
        this.setProperty(PROP_NK_SPEC_COMP, new FormatLogicals(""));
        this.setProperty(PROP_NK_COMPUTE_MODE, CapacityRelativeToUtils.ComputeMode.MAX);
        this.setProperty(PROP_CAPACITY_FLOW_TYPE, OComponentWithFlow.ComponentFlowType.ALL);
        this.setProperty(PROP_CAPACITY_FLOW, new FormatLogicals(""));
        this.setProperty(PROP_WITH_CAPACITY_FLOW, new CvtBool(false));
        this.setProperty(PROP_EQUIPMENT_COST, new FormatLogicals("0.0"));
        this.setProperty(PROP_WITH_STARTUP, new CvtBool(false));
        this.setProperty(PROP_USERCOND_START, new OConditionSet());
        this.setProperty(PROP_INV_USERCOND_START, new CvtBool(true));
        this.setProperty(PROP_USERCOND_STOP, new OConditionSet());
        this.setProperty(PROP_RESTART_DELAY, new FormatLogicals("0.0"));
        this.setProperty(PROP_NK_RESTART_COEF, new FormatLogicals("0.0"));
        this.setProperty(PROP_STARTUP_DELAY, new FormatLogicals("0.0"));
        this.setProperty(PROP_COOLDOWN_DELAY, new FormatLogicals("0.0"));
        this.setProperty(PROP_GAMMA_FTS, new FormatLogicals("0.0"));
        this.setProperty(PROP_DELAY_BEFORE_FTS, new FormatLogicals("0.5"));
        this.setProperty(PROP_MTTR_FTS, new FormatLogicals("100"));
        this.setProperty(PROP_SPARE_FTS, new FormatLogicals(""));
        this.setProperty(PROP_TEAM_FTS, new FormatLogicals(""));
        this.setProperty(PROP_COST_FTS, new FormatLogicals("0.0"));

        this.setProperty(PROP_NB_STEP, new FormatLogicals("2.0"));

        this.setProperty(PROP_STANDBY_AUTO, new CvtBool(true));
        this.setProperty(PROP_SBTOWORK_PRIO, new FormatLogicals("0.0"));
        this.setProperty(PROP_SBTOWORK_EQP, new CvtBool(false));

        this.setProperty(PROP_USERCOND_REPAIR_FTS, new OConditionSet());

        this.setProperty(PROP_WITH_PM, new CvtBool(false));
        this.setProperty(PROP_USERCOND_PM, new OConditionSet());
        this.setProperty(PROP_WITH_USERCOND_EFFECTIVE_PM, new CvtBool(false));
        this.setProperty(PROP_USERCOND_EFFECTIVE_PM, new OConditionSet());
        this.setProperty(PROP_TEAM_PM, new FormatLogicals(""));
        this.setProperty(PROP_TEAM_PM_COST, new FormatLogicals("0.0"));
        // The planning and PM instances are created here so that readExternalXMLPM,
        // readExternalXMLPlanning, compilFormatPlanning and writeContentXMLPlanning have something
        // to work on.
        this.createInstancePlanning();
        this.createInstancePM();


        this.setProperty(PROP_WITH_CF, new CvtBool(true));
        this.setProperty(PROP_LAMBDA_C, new FormatLogicals("1E-3"));
        this.setProperty(PROP_MTTR_C, new FormatLogicals("100"));

        this.setProperty(PROP_OTHER_FAILURES, new ArrayList<OtherFailure>());
        // A fresh block carries one critical failure named CriticalFailure1 with lambdaPrct 1.0,
        // so the critical failure list is never empty by default.
        List<CriticalFailure> criticalFailures = new ArrayList<CriticalFailure>();
        CriticalFailure first = new CriticalFailure();
        first.setProperty("name", "CriticalFailure1");
        first.setProperty("lambdaPrct", new FormatLogicals("1.0"));
        criticalFailures.add(first);

        this.setProperty(PROP_CRITICAL_FAILURES, criticalFailures);
        this.setProperty(PROP_USERCOND_REPAIR_C, new OConditionSet());

        this.setProperty(PROP_WITH_CCF, new CvtBool(false));
        this.setProperty(PROP_CCF, new FormatLogicals(""));
        this.setProperty(PROP_SPARE_CCF, new FormatLogicals(""));
        this.setProperty(PROP_TEAM_CCF, new FormatLogicals(""));
        this.setProperty(PROP_MTTR_CCF, new FormatLogicals("100"));
        this.setProperty(PROP_OCCUR_EVEN_IF_STANDBY_CCF, new CvtBool(false));

        this.setProperty(PROP_WITH_DEGRADED_FAILURE, new CvtBool(false));
        this.setProperty(PROP_NK_DEG_REPAIR, new CvtBool(false));
        this.setProperty(PROP_REPAIR_DURING_PREV_MAINT, new CvtBool(false));
        this.setProperty(PROP_NK_DEG, new FormatLogicals("70.0"));
        this.setProperty(PROP_LAMBDA_D, new FormatLogicals("1E-3"));
        this.setProperty(PROP_COEFFDC_D, new FormatLogicals("1.0"));
        this.setProperty(PROP_MTTR_D, new FormatLogicals("10"));
        this.setProperty(PROP_USERCOND_REPAIR_D, new OConditionSet());
        this.setProperty(PROP_SPARE_D, new FormatLogicals(""));
        this.setProperty(PROP_TEAM_D, new FormatLogicals(""));
        this.setProperty(PROP_DEGRADED_FAILURE_COST, new FormatLogicals("0.0"));

        this.setProperty(PROP_WITH_TEETHING_PROBLEMS, new CvtBool(false));
        // With H hours in a year the three teething periods default to H, 2H and 3H, with
        // coefficients 3.0, 2.0 and 1.5.
        this.setProperty(PROP_TEETHING_PERIOD_1, new FormatLogicals(String.valueOf(TimeUnit.getHoursInAYear())));
        this.setProperty(PROP_TEETHING_COEF_1, new FormatLogicals("3.0"));
        this.setProperty(PROP_TEETHING_PERIOD_2, new FormatLogicals(String.valueOf(2. * TimeUnit.getHoursInAYear())));
        this.setProperty(PROP_TEETHING_COEF_2, new FormatLogicals("2.0"));
        this.setProperty(PROP_TEETHING_PERIOD_3, new FormatLogicals(String.valueOf(3. * TimeUnit.getHoursInAYear())));
        this.setProperty(PROP_TEETHING_COEF_3, new FormatLogicals("1.5"));
        this.setProperty(PROP_TEETHING_START_WITH_COMP, new CvtBool(false));
        this.setProperty(PROP_TEETHING_START_T0, new FormatLogicals("0.0"));

        this.setProperty(PROP_WITH_BY_PASS, new CvtBool(false));
        // Bypass capacities are percentages of getNk, 40 and 5 by default, while the delays are
        // passed on as raw text by getDelayBP.
        this.setProperty(PROP_NK_BP, new FormatLogicals("40.0"));
        this.setProperty(PROP_DELAY_BP, new FormatLogicals("3.0"));
        this.setProperty(PROP_WITH_BY_PASS_2, new CvtBool(false));
        this.setProperty(PROP_NK_BP_2, new FormatLogicals("5.0"));
        this.setProperty(PROP_DELAY_BP_2, new FormatLogicals("8.0"));
        this.setProperty(PROP_WITH_SIMOPS, new CvtBool(false));
        this.setProperty(PROP_SIMOPS_DELAY, new FormatLogicals(DEFAULT_STRING_VALUE_DELAY_SIMOPS));
        this.setProperty(PROP_SIMOPS_APPROACH, new FormatLogicals(""));
        this.setProperty(PROP_SIMOPS_INTERVENTION, new FormatLogicals(""));

        this.setProperty(PROP_WITH_ADDITIONAL_FAILURES, new CvtBool(false));
        this.setProperty(PROP_ADDITIONAL_FAILURES, new ArrayList<AdditionalFailure>());
        this.setProperty(PROP_USERCOND_REPAIR_A, new OConditionSet());

        this.setProperty(PROP_WITH_HIDDEN_FAILURE, new CvtBool(false));
        this.setProperty(PROP_USERCOND_REPAIR_H, new OConditionSet());
        this.setProperty(PROP_GAMMA_H, new FormatLogicals(DEFAULT_STRING_VALUE_GAMMA_H));
        this.setProperty(PROP_LAMBDA_H, new FormatLogicals(DEFAULT_STRING_VALUE_LAMBDA_H));
        this.setProperty(PROP_LAMBDA2_H, new FormatLogicals(DEFAULT_STRING_VALUE_LAMBDA2_H));
        this.setProperty(PROP_MU_H, new FormatLogicals(DEFAULT_STRING_VALUE_MU_H));
        this.setProperty(PROP_OMEGA1TEST_H, new FormatLogicals(DEFAULT_STRING_VALUE_OMEGA1TEST_H));
        this.setProperty(PROP_OMEGA2REP_H, new FormatLogicals(DEFAULT_STRING_VALUE_OMEGA2REP_H));
        this.setProperty(PROP_PI_H, new FormatLogicals(DEFAULT_STRING_VALUE_PI_H));
        this.setProperty(PROP_SIGMA_H, new FormatLogicals(DEFAULT_STRING_VALUE_SIGMA_H));
        this.setProperty(PROP_TAU_H, new FormatLogicals(DEFAULT_STRING_VALUE_TAU_H()));
        this.setProperty(PROP_THETA_H, new FormatLogicals(DEFAULT_STRING_VALUE_THETA_H()));
        this.setProperty(PROP_X_H, new FormatLogicals(DEFAULT_STRING_VALUE_X_H));
        this.setProperty(PROP_X2_H, new FormatLogicals(DEFAULT_STRING_VALUE_X2_H));
        this.setProperty(PROP_SPARE_H, new FormatLogicals(""));
        this.setProperty(PROP_TEAM_H, new FormatLogicals(""));
        this.setProperty(PROP_CCF_H, new FormatLogicals(""));
        this.setProperty(PROP_PRIO_REPAIR, new FormatLogicals("1"));

        this.setProperty(PROP_WITH_AGEING, new CvtBool(false));
        this.setProperty(PROP_AGEING_ETA_C, new FormatLogicals(DEFAULT_STRING_VALUE_ETA));
        this.setProperty(PROP_AGEING_BETA_C, new FormatLogicals(DEFAULT_STRING_VALUE_BETA));
        this.setProperty(PROP_AGEING_REP_EFF_C, new FormatLogicals(DEFAULT_STRING_VALUE_AGEING_EFF));
        this.setProperty(PROP_AGEING_EFF_MODEL_C, EfficiencyModel.DEFAULT_MODEL);

        this.setProperty(PROP_AGEING_ETA_D, new FormatLogicals(DEFAULT_STRING_VALUE_ETA));
        this.setProperty(PROP_AGEING_BETA_D, new FormatLogicals(DEFAULT_STRING_VALUE_BETA));
        this.setProperty(PROP_AGEING_REP_EFF_D, new FormatLogicals(DEFAULT_STRING_VALUE_AGEING_EFF));
        this.setProperty(PROP_AGEING_EFF_MODEL_D, EfficiencyModel.DEFAULT_MODEL);

        this.setProperty(PROP_AGEING_REP_EFF_CCF, new FormatLogicals(DEFAULT_STRING_VALUE_AGEING_EFF));
        this.setProperty(PROP_AGEING_EFF_MODEL_CCF, EfficiencyModel.DEFAULT_MODEL);
    }

    /**
     * The clone first receives every constructor default and is then overwritten by copy(this).
     * Any property the copy leaves out keeps its default rather than the source's value.
     */
    @Override
    public OLogRotatingMachine clone() {
        OLogRotatingMachine clone = new OLogRotatingMachine();
        clone.copy(this);
        return clone;
    }

    @Override
    public int getDataType() {
        return DataTypes.PETRO_ROTATINGMACHINE;
    }

    /**
     * Keys of the eight feature flags. getFailuresAttributs returns this same static array each
     * time, so a change made by a caller would affect every instance.
     */
    private static final String[] __failuresAttributs = {PROP_WITH_DEGRADED_FAILURE, PROP_WITH_BY_PASS, PROP_WITH_CCF, PROP_WITH_PM, PROP_WITH_TEETHING_PROBLEMS,
        PROP_WITH_ADDITIONAL_FAILURES, PROP_WITH_CF, PROP_WITH_HIDDEN_FAILURE};

    public String[] getFailuresAttributs() {
        return __failuresAttributs;
    }

    /**
     * Casts the stored type to EngineType. For example, the default CENTRIFUGAL_COMPRESSOR yields
     * "CentrifugalCompressor".
     */
    @Override
    public String getBaseName() {
        EngineType type = (EngineType) getProperty(PROPERTY_TYPE);
        return type.getBaseName();
    }

    /**
     * Return true if the engine type is a static one
     */
    public boolean isStatic() {
        EngineType type = (EngineType) getProperty(PROPERTY_TYPE);
        return type.isStatic();
    }

    public Class getToolClass() {
        return OToolRotatingMachine.class;
    }

    /**
     * Unlike getBaseName, this and the next two methods cast to the BlocTypeWithIcon interface
     * rather than to EngineType.
     */
    public final String getComponentTypeKeyName() {
        BlocTypeWithIcon type = (BlocTypeWithIcon) getProperty(PROPERTY_TYPE);
        return type.getKeyName();
    }

    public final BlocTypeWithIcon getComponentSubType() {
        return (BlocTypeWithIcon) getProperty(PROPERTY_TYPE);
    }

    /**
     * Builds a tree-node sized icon for the stored type through OToolBloc.getIcon.
     */
    public final Icon getDisplayedIcon() {
        BlocTypeWithIcon type = (BlocTypeWithIcon) getProperty(PROPERTY_TYPE);
        return OToolBloc.getIcon(type, ToolIcon.IconConfiguration.TREENODE);
    }

    /**
     * Element name for this block's XML.
     */
    public String getXMLKey() {
        return "blocp-rotatingmachine";
    }

    /**
     * Keys that start with a list prefix are split into list name and index: "cf_0" sets entry 0
     * of CriticalFailures. A suffix that is not an integer makes Integer.valueOf throw
     * NumberFormatException. All other keys fall through to the parent.
     */
    @Override
    public Object setProperty(String key, Object value) {
        // startsWith is case sensitive, so "addCf_1" does not match the "cf_" branch and reaches
        // its own branch further down.
        if (key.startsWith(XML_ID_CRITICAL_FAILURES)) {
            final String iStr = key.substring(XML_ID_CRITICAL_FAILURES.length());
            return setPropertyLst(PROP_CRITICAL_FAILURES, Integer.valueOf(iStr), value);
        } else if (key.startsWith(XML_ID_OTHER_FAILURES)) {
            final String iStr = key.substring(XML_ID_OTHER_FAILURES.length());
            return setPropertyLst(PROP_OTHER_FAILURES, Integer.valueOf(iStr), value);
        } else if (key.startsWith(XML_ID_ADDITIONAL_FAILURES)) {
            final String iStr = key.substring(XML_ID_ADDITIONAL_FAILURES.length());
            return setPropertyLst(PROP_ADDITIONAL_FAILURES, Integer.valueOf(iStr), value);
        } else if (key.startsWith("periodics_")) {
            final String iStr = key.substring("periodics_".length());
            return setPropertyLst("periodic", Integer.valueOf(iStr), value);
        }
        return super.setProperty(key, value);
    }

    /**
     * Mirrors setProperty for the list prefixes. List.get throws IndexOutOfBoundsException when
     * the index is past the end, for example "of_0" while OtherFailures is empty.
     */
    @Override
    public Object getProperty(String key) {
        if (key.startsWith(XML_ID_CRITICAL_FAILURES)) {
            final String iStr = key.substring(XML_ID_CRITICAL_FAILURES.length());
            List lst = getLstProperty(PROP_CRITICAL_FAILURES);
            return lst.get(Integer.valueOf(iStr));
        } else if (key.startsWith(XML_ID_OTHER_FAILURES)) {
            final String iStr = key.substring(XML_ID_OTHER_FAILURES.length());
            List lst = getLstProperty(PROP_OTHER_FAILURES);
            return lst.get(Integer.valueOf(iStr));
        } else if (key.startsWith(XML_ID_ADDITIONAL_FAILURES)) {
            final String iStr = key.substring(XML_ID_ADDITIONAL_FAILURES.length());
            List lst = getLstProperty(PROP_ADDITIONAL_FAILURES);
            return lst.get(Integer.valueOf(iStr));
        } else if (key.startsWith("periodics_")) {
            final String iStr = key.substring("periodics_".length());
            List lst = getLstProperty("periodic");
            return lst.get(Integer.valueOf(iStr));
        } else if ("@ZoneGeo".equals(key)) {
            return getPropertyZoneGeo(key);
        }
        return super.getProperty(key);
    }

    /**
     * The parent reads its attributes first, then this block's own. The boolean defaults given
     * here decide the value when an attribute is missing from the file.
     */
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        readEnumPropertyXML(attMap, helper, PROPERTY_TYPE, EngineType.class);
        // Attribute names are looked up in lower case. PetriFile is only read when present, so
        // files without it leave the block non-generic.
        if (attMap.get(PROP_PETRI_FILE.toLowerCase()) != null) {
            readStringPropertyXML(attMap, helper, PROP_PETRI_FILE, true);
        }
        readEnumPropertyXML(attMap, helper, PROP_CAPACITY_FLOW_TYPE, OComponentWithFlow.ComponentFlowType.class, OComponentWithFlow.ComponentFlowType.ALL);
        readBoolPropertyXML(attMap, helper, PROP_WITH_CF, true);
        readBoolPropertyXML(attMap, helper, PROP_WITH_STARTUP, true);
        readBoolPropertyXML(attMap, helper, PROP_STANDBY_AUTO, true);
        readBoolPropertyXML(attMap, helper, PROP_SBTOWORK_EQP, false);
        readBoolPropertyXML(attMap, helper, PROP_NK_DEG_REPAIR, false);
        readBoolPropertyXML(attMap, helper, PROP_REPAIR_DURING_PREV_MAINT, false);
        readBoolPropertyXML(attMap, helper, PROP_PERFECT, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_AGEING, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_CAPACITY_FLOW, false);
        readLongPropertyXML(attMap, helper, PROP_NK_REL_TO, -1L);
        readEnumPropertyXML(attMap, helper, PROP_NK_COMPUTE_MODE, CapacityRelativeToUtils.ComputeMode.class, CapacityRelativeToUtils.ComputeMode.MAX);
        readEnumPropertyXML(attMap, helper, PROP_NK_SPEC_DIR, OComponentWithFlow.FlowDir.class, OComponentWithFlow.FlowDir.AMONT);
        readBoolPropertyXML(attMap, helper, PROP_WITH_NK_REL, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_UTILITIES, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_CCF, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_DEGRADED_FAILURE, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_TEETHING_PROBLEMS, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_BY_PASS, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_BY_PASS_2, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_PM, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_USERCOND_EFFECTIVE_PM, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_SIMOPS, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_ADDITIONAL_FAILURES, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_HIDDEN_FAILURE, false);
        readBoolPropertyXML(attMap, helper, PROP_INV_USERCOND_START, true);
        //migration
        String str = (String) attMap.get("withusercondstop");
        if (str != null) {
            setProperty(PROP_INV_USERCOND_START, new CvtBool(!Boolean.parseBoolean(str)));
        }
        readBoolPropertyXML(attMap, helper, PROP_TEETHING_START_WITH_COMP, false);
        readBoolPropertyXML(attMap, helper, PROP_OCCUR_EVEN_IF_STANDBY_CCF, false);
        readEnumPropertyXML(attMap, helper, PROP_AGEING_EFF_MODEL_C, EfficiencyModel.class, EfficiencyModel.DEFAULT_MODEL);
        readEnumPropertyXML(attMap, helper, PROP_AGEING_EFF_MODEL_D, EfficiencyModel.class, EfficiencyModel.DEFAULT_MODEL);
        readEnumPropertyXML(attMap, helper, PROP_AGEING_EFF_MODEL_CCF, EfficiencyModel.class, EfficiencyModel.DEFAULT_MODEL);
        // PM and planning attributes are read last, into the instances the constructor created.
        readExternalXMLPM(attMap, helper);
        readExternalXMLPlanning(attMap, helper);

    }

    /**
     * Every attribute written here, PM and planning included, has a matching read in
     * readExternalXML, so adding a flag means adding it to both methods.
     */
    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        writeEnumPropertyXML(out, PROPERTY_TYPE);
        writeStringPropertyXML(out, PROP_PETRI_FILE, true);
        writeEnumPropertyXML(out, PROP_CAPACITY_FLOW_TYPE, OComponentWithFlow.ComponentFlowType.ALL);
        writePropertyXML(out, PROP_WITH_CAPACITY_FLOW);
        writePropertyXML(out, PROP_NK_REL_TO, new CvtLong(-1L));
        writeEnumPropertyXML(out, PROP_NK_SPEC_DIR, OComponentWithFlow.FlowDir.AMONT);
        writeEnumPropertyXML(out, PROP_NK_COMPUTE_MODE, CapacityRelativeToUtils.ComputeMode.MAX);
        writePropertyXML(out, PROP_STANDBY_AUTO, CvtBool.True);
        writePropertyXML(out, PROP_SBTOWORK_EQP, CvtBool.False);
        writePropertyXML(out, PROP_NK_DEG_REPAIR);
        writePropertyXML(out, PROP_REPAIR_DURING_PREV_MAINT);
        writePropertyXML(out, PROP_PERFECT);
        writePropertyXML(out, PROP_WITH_AGEING, CvtBool.False);
        writePropertyXML(out, PROP_WITH_CF, CvtBool.True);
        writePropertyXML(out, PROP_WITH_STARTUP, CvtBool.True);
        writePropertyXML(out, PROP_WITH_NK_REL);
        writePropertyXML(out, PROP_WITH_UTILITIES);
        writePropertyXML(out, PROP_WITH_CCF);
        writePropertyXML(out, PROP_WITH_DEGRADED_FAILURE);
        writePropertyXML(out, PROP_WITH_TEETHING_PROBLEMS);
        writePropertyXML(out, PROP_WITH_BY_PASS);
        writePropertyXML(out, PROP_WITH_BY_PASS_2);
        writePropertyXML(out, PROP_WITH_PM);
        writePropertyXML(out, PROP_WITH_USERCOND_EFFECTIVE_PM);
        writePropertyXML(out, PROP_WITH_SIMOPS);
        writePropertyXML(out, PROP_INV_USERCOND_START, CvtBool.True);
        writePropertyXML(out, PROP_WITH_ADDITIONAL_FAILURES);
        writePropertyXML(out, PROP_WITH_HIDDEN_FAILURE);
        writePropertyXML(out, PROP_TEETHING_START_WITH_COMP);
        writePropertyXML(out, PROP_OCCUR_EVEN_IF_STANDBY_CCF);

        writeEnumPropertyXML(out, PROP_AGEING_EFF_MODEL_C, EfficiencyModel.DEFAULT_MODEL);
        writeEnumPropertyXML(out, PROP_AGEING_EFF_MODEL_D, EfficiencyModel.DEFAULT_MODEL);
        writeEnumPropertyXML(out, PROP_AGEING_EFF_MODEL_CCF, EfficiencyModel.DEFAULT_MODEL);
        writeAttributXMLPM(out);
        writeAttributXMLPlanning(out);
    }

    /**
     * Writes the expression values and condition sets. Each feature block is written only when its
     * flag is on, so parameters of disabled features are left out of the file. PrioRepair and the
     * Nk, cost and capacity values are always written.
     */
    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        writeFLRessource(out, PROP_EQUIPMENT_COST);
        writeFLRessource(out, PROP_NK);
        writeFLRessource(out, PROP_NK_REL);

        writeFLRessource(out, PROP_NK_SPEC_COMP);

        writeFLRessource(out, PROP_CAPACITY_FLOW);

        // The FTS repair condition is saved inside the start-up block, so it is dropped whenever
        // withStartUp is false.
        if (getBoolProperty((PROP_WITH_STARTUP))) {
            OConditionSet cond = (OConditionSet) getProperty(PROP_USERCOND_START);
            cond.writeExternalXML(out, PROP_USERCOND_START);
            cond = (OConditionSet) getProperty(PROP_USERCOND_STOP);
            cond.writeExternalXML(out, PROP_USERCOND_STOP);
            cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_FTS);
            cond.writeExternalXML(out, PROP_USERCOND_REPAIR_FTS);
            writeFLRessource(out, PROP_RESTART_DELAY);
            writeFLRessource(out, PROP_NK_RESTART_COEF);
            writeFLRessource(out, PROP_STARTUP_DELAY);
            writeFLRessource(out, PROP_COOLDOWN_DELAY);
            writeFLRessource(out, PROP_GAMMA_FTS);
            writeFLRessource(out, PROP_TEAM_FTS);
            writeFLRessource(out, PROP_SPARE_FTS);
            writeFLRessource(out, PROP_DELAY_BEFORE_FTS);
            writeFLRessource(out, PROP_MTTR_FTS);

            writeFLRessource(out, PROP_COST_FTS);
            writeFLRessource(out, PROP_NB_STEP);
            writeFLRessource(out, PROP_SBTOWORK_PRIO);
        }

        // Read once and reused so that the Eta, Beta and effectiveness values of each failure kind
        // are saved only when ageing is on as well as that failure kind.
        boolean withAgeing = isBoolProperty(PROP_WITH_AGEING);
        if (getBoolProperty((PROP_WITH_CF))) {
            writeFLRessource(out, PROP_LAMBDA_C);
            writeFLRessource(out, PROP_MTTR_C);
            if (withAgeing) {
                writeFLRessource(out, PROP_AGEING_ETA_C);
                writeFLRessource(out, PROP_AGEING_BETA_C);
                writeFLRessource(out, PROP_AGEING_REP_EFF_C);
            }
            // Each list entry is written by its own writeExternalXML, under a name built from the
            // list's XML prefix.
            writeLstRessource(out, PROP_CRITICAL_FAILURES, XML_ID_CRITICAL_FAILURES, (e, name) -> ((CriticalFailure) e).writeExternalXML(out, name));
            writeLstRessource(out, PROP_OTHER_FAILURES, XML_ID_OTHER_FAILURES, (e, name) -> ((OtherFailure) e).writeExternalXML(out, name));
            OConditionSet cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_C);
            cond.writeExternalXML(out, PROP_USERCOND_REPAIR_C);
        }

        if (getBoolProperty((PROP_WITH_CCF))) {
            writeFLRessource(out, PROP_CCF);
            writeFLRessource(out, PROP_SPARE_CCF);
            writeFLRessource(out, PROP_TEAM_CCF);
            writeFLRessource(out, PROP_MTTR_CCF);
            if (withAgeing) {
                writeFLRessource(out, PROP_AGEING_REP_EFF_CCF);
            }
        }

        if (getBoolProperty((PROP_WITH_DEGRADED_FAILURE))) {
            writeFLRessource(out, PROP_NK_DEG);
            writeFLRessource(out, PROP_LAMBDA_D);
            if (withAgeing) {
                writeFLRessource(out, PROP_AGEING_ETA_D);
                writeFLRessource(out, PROP_AGEING_BETA_D);
                writeFLRessource(out, PROP_AGEING_REP_EFF_D);
            }
            writeFLRessource(out, PROP_COEFFDC_D);
            writeFLRessource(out, PROP_MTTR_D);
            writeFLRessource(out, PROP_SPARE_D);
            writeFLRessource(out, PROP_TEAM_D);
            writeFLRessource(out, PROP_DEGRADED_FAILURE_COST);
            OConditionSet cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_D);
            cond.writeExternalXML(out, PROP_USERCOND_REPAIR_D);
        }

        if (getBoolProperty((PROP_WITH_TEETHING_PROBLEMS))) {
            writeFLRessource(out, PROP_TEETHING_PERIOD_1);
            writeFLRessource(out, PROP_TEETHING_COEF_1);
            writeFLRessource(out, PROP_TEETHING_PERIOD_2);
            writeFLRessource(out, PROP_TEETHING_COEF_2);
            writeFLRessource(out, PROP_TEETHING_PERIOD_3);
            writeFLRessource(out, PROP_TEETHING_COEF_3);
            writeFLRessource(out, PROP_TEETHING_START_T0);
            writeFLRessource(out, PROP_TEETHING_COEFF_SUPPL);
        }

        // NkBp2 and DelayBP2 are nested, so enabling only the second bypass saves neither pair.
        if (getBoolProperty((PROP_WITH_BY_PASS))) {
            writeFLRessource(out, PROP_NK_BP);
            writeFLRessource(out, PROP_DELAY_BP);
            if (getBoolProperty((PROP_WITH_BY_PASS_2))) {
                writeFLRessource(out, PROP_NK_BP_2);
                writeFLRessource(out, PROP_DELAY_BP_2);
            }
        }

        // The planning content is saved only with PM on, together with both PM condition sets and
        // the PM team and cost.
        if (getBoolProperty((PROP_WITH_PM))) {
            writeContentXMLPlanning(out);
            OConditionSet cond = (OConditionSet) getProperty(PROP_USERCOND_PM);
            cond.writeExternalXML(out, PROP_USERCOND_PM);
            cond = (OConditionSet) getProperty(PROP_USERCOND_EFFECTIVE_PM);
            cond.writeExternalXML(out, PROP_USERCOND_EFFECTIVE_PM);
            writeFLRessource(out, PROP_TEAM_PM);
            writeFLRessource(out, PROP_TEAM_PM_COST);
        }

        if (getBoolProperty((PROP_WITH_SIMOPS))) {
            writeFLRessource(out, PROP_SIMOPS_DELAY);
            writeFLRessource(out, PROP_SIMOPS_APPROACH);
            writeFLRessource(out, PROP_SIMOPS_INTERVENTION);
        }

        if (getBoolProperty((PROP_WITH_ADDITIONAL_FAILURES))) {
            writeLstRessource(out, PROP_ADDITIONAL_FAILURES, XML_ID_ADDITIONAL_FAILURES, (e, name) -> ((AdditionalFailure) e).writeExternalXML(out, name));
            OConditionSet cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_A);
            cond.writeExternalXML(out, PROP_USERCOND_REPAIR_A);
        }

        if (getBoolProperty((PROP_WITH_HIDDEN_FAILURE))) {
            writeFLRessource(out, PROP_GAMMA_H);
            writeFLRessource(out, PROP_LAMBDA_H);
            writeFLRessource(out, PROP_LAMBDA2_H);
            writeFLRessource(out, PROP_MU_H);
            writeFLRessource(out, PROP_OMEGA1TEST_H);
            writeFLRessource(out, PROP_OMEGA2REP_H);
            writeFLRessource(out, PROP_PI_H);
            writeFLRessource(out, PROP_SIGMA_H);
            writeFLRessource(out, PROP_TAU_H);
            writeFLRessource(out, PROP_THETA_H);
            writeFLRessource(out, PROP_SPARE_H);
            writeFLRessource(out, PROP_TEAM_H);
            writeFLRessource(out, PROP_CCF_H);
            writeFLRessource(out, PROP_X_H);
            writeFLRessource(out, PROP_X2_H);
            OConditionSet cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_H);
            cond.writeExternalXML(out, PROP_USERCOND_REPAIR_H);
        }
        // Written whatever the flags, after all feature blocks.
        writeFLRessource(out, PROP_PRIO_REPAIR);

        // Generic blocks also save their model-specific properties through OLogBlocGenericUtils.
        if (isGeneric()) {
            OLogBlocGenericUtils.writeContentXML(this, out);
        }
    }

    /**
     * Unlike writeContentXML, every expression and condition set is passed to the compiler whether
     * or not its feature is enabled, so the references held by disabled features are also
     * compiled. The list properties are compiled entry by entry through CvtList.compilFormat.
     */
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        lfc.action(getFLProperty(PROP_EQUIPMENT_COST));
        lfc.action(getFLProperty(PROP_DEGRADED_FAILURE_COST));
        lfc.action(getFLProperty(PROP_NK));
        lfc.action(getFLProperty(PROP_NK_REL));
        lfc.action(getFLProperty(PROP_CAPACITY_FLOW));
        lfc.action(getFLProperty(PROP_NK_SPEC_COMP));
        OConditionSet cond = (OConditionSet) getProperty(PROP_USERCOND_START);
        cond.compilFormat(lfc);
        cond = (OConditionSet) getProperty(PROP_USERCOND_STOP);
        cond.compilFormat(lfc);
        compilFormatPlanning(lfc);
        lfc.action(getFLProperty(PROP_STARTUP_DELAY));
        lfc.action(getFLProperty(PROP_NB_STEP));
        lfc.action(getFLProperty(PROP_RESTART_DELAY));
        lfc.action(getFLProperty(PROP_NK_RESTART_COEF));
        lfc.action(getFLProperty(PROP_COOLDOWN_DELAY));
        lfc.action(getFLProperty(PROP_GAMMA_FTS));
        lfc.action(getFLProperty(PROP_TEAM_FTS));
        lfc.action(getFLProperty(PROP_SPARE_FTS));
        lfc.action(getFLProperty(PROP_MTTR_FTS));
        lfc.action(getFLProperty(PROP_COST_FTS));
        lfc.action(getFLProperty(PROP_DELAY_BEFORE_FTS));
        lfc.action(getFLProperty(PROP_SBTOWORK_PRIO));
        cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_FTS);
        cond.compilFormat(lfc);

        lfc.action(getFLProperty(PROP_LAMBDA_C));
        lfc.action(getFLProperty(PROP_MTTR_C));
        List lst = getLstProperty(PROP_OTHER_FAILURES);
        CvtList.compilFormat(lst, lfc);
        lst = getLstProperty(PROP_CRITICAL_FAILURES);
        CvtList.compilFormat(lst, lfc);
        cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_C);
        cond.compilFormat(lfc);

        lst = getLstProperty(PROP_ADDITIONAL_FAILURES);
        CvtList.compilFormat(lst, lfc);
        cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_A);
        cond.compilFormat(lfc);

        lfc.action(getFLProperty(PROP_NK_DEG));
        lfc.action(getFLProperty(PROP_LAMBDA_D));
        lfc.action(getFLProperty(PROP_COEFFDC_D));
        lfc.action(getFLProperty(PROP_MTTR_D));
        lfc.action(getFLProperty(PROP_SPARE_D));
        lfc.action(getFLProperty(PROP_TEAM_D));
        cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_D);
        cond.compilFormat(lfc);

        lfc.action(getFLProperty(PROP_CCF));
        lfc.action(getFLProperty(PROP_SPARE_CCF));
        lfc.action(getFLProperty(PROP_TEAM_CCF));
        lfc.action(getFLProperty(PROP_MTTR_CCF));

        lfc.action(getFLProperty(PROP_TEETHING_PERIOD_1));
        lfc.action(getFLProperty(PROP_TEETHING_COEF_1));
        lfc.action(getFLProperty(PROP_TEETHING_PERIOD_2));
        lfc.action(getFLProperty(PROP_TEETHING_COEF_2));
        lfc.action(getFLProperty(PROP_TEETHING_PERIOD_3));
        lfc.action(getFLProperty(PROP_TEETHING_COEF_3));
        lfc.action(getFLProperty(PROP_TEETHING_START_T0));
        // TeethingCoefSuppl is the only value checked for null, because the constructor never
        // creates it.
        FormatLogicals flNullable = getFLProperty(PROP_TEETHING_COEFF_SUPPL);
        if (flNullable != null) {
            lfc.action(flNullable);
        }
        lfc.action(getFLProperty(PROP_DELAY_BP));
        lfc.action(getFLProperty(PROP_NK_BP));
        lfc.action(getFLProperty(PROP_DELAY_BP_2));
        lfc.action(getFLProperty(PROP_NK_BP_2));

        cond = (OConditionSet) getProperty(PROP_USERCOND_PM);
        cond.compilFormat(lfc);
        cond = (OConditionSet) getProperty(PROP_USERCOND_EFFECTIVE_PM);
        cond.compilFormat(lfc);
        lfc.action(getFLProperty(PROP_TEAM_PM));
        lfc.action(getFLProperty(PROP_TEAM_PM_COST));

        lfc.action(getFLProperty(PROP_SIMOPS_DELAY));
        lfc.action(getFLProperty(PROP_SIMOPS_APPROACH));
        lfc.action(getFLProperty(PROP_SIMOPS_INTERVENTION));

        lfc.action(getFLProperty(PROP_GAMMA_H));
        lfc.action(getFLProperty(PROP_LAMBDA_H));
        lfc.action(getFLProperty(PROP_LAMBDA2_H));
        lfc.action(getFLProperty(PROP_MU_H));
        lfc.action(getFLProperty(PROP_OMEGA1TEST_H));
        lfc.action(getFLProperty(PROP_OMEGA2REP_H));
        lfc.action(getFLProperty(PROP_PI_H));
        lfc.action(getFLProperty(PROP_SIGMA_H));
        lfc.action(getFLProperty(PROP_TAU_H));
        lfc.action(getFLProperty(PROP_THETA_H));
        lfc.action(getFLProperty(PROP_X_H));
        lfc.action(getFLProperty(PROP_X2_H));
        lfc.action(getFLProperty(PROP_SPARE_H));
        lfc.action(getFLProperty(PROP_TEAM_H));
        lfc.action(getFLProperty(PROP_CCF_H));
        ((OConditionSet) getProperty(PROP_USERCOND_REPAIR_H)).compilFormat(lfc);
        lfc.action(getFLProperty(PROP_AGEING_ETA_C));
        lfc.action(getFLProperty(PROP_AGEING_BETA_C));
        lfc.action(getFLProperty(PROP_AGEING_REP_EFF_C));
        lfc.action(getFLProperty(PROP_AGEING_ETA_D));
        lfc.action(getFLProperty(PROP_AGEING_BETA_D));
        lfc.action(getFLProperty(PROP_AGEING_REP_EFF_D));
        lfc.action(getFLProperty(PROP_AGEING_REP_EFF_CCF));
        lfc.action(getFLProperty(PROP_PRIO_REPAIR));

        // For generic blocks, each model property definition from the Petri model is compiled too.
        if (isGeneric()) {
            Map<String, GenericPropDefine> map = OLogBlocGenericUtils.getModelProperties(this);
            for (String propName : map.keySet()) {
                lfc.action(map.get(propName).getDefine());
            }

        }
    }

    /**
     * The &= operator does not short-circuit, so OLogRotatingMachineVerif.isCorrect runs even when
     * the parent check fails and both add their messages to mess.
     */
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean result = super.isCorrect(mess, opts);
        result &= OLogRotatingMachineVerif.isCorrect(this, mess, opts);
        return result;
    }

    /**
     * Membership uses List.contains and so the components' equals. With SIMOPS disabled, or with
     * an expression that yields no logicals, the answer is false.
     */
    @Override
    public boolean isSimopsApproachImpactedComponent(OComponentWithSIMOPS c) {
        if (getBoolProperty(PROP_WITH_SIMOPS)) {
            List<Logical> logs = getFLProperty(PROP_SIMOPS_APPROACH).getLogicals();
            if ((logs != null) && logs.contains(c)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSimopsInterventionImpactedComponent(OComponentWithSIMOPS c) {
        if (getBoolProperty(PROP_WITH_SIMOPS)) {
            List<Logical> logs = getFLProperty(PROP_SIMOPS_INTERVENTION).getLogicals();
            if ((logs != null) && logs.contains(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the logicals that use this block and returns true as soon as one of them, acting as a
     * SIMOPS component, lists this block in its approach or intervention set. With no users the
     * result is false.
     */
    @Override
    public boolean hasParentsSIMOPS() {
        Collection<Logical> users = getParentUsers();
        if (users != null) {
            for (Logical user : users) {
                if (user instanceof OComponentWithSIMOPS) {
                    OComponentWithSIMOPS simops = (OComponentWithSIMOPS) user;
                    if (simops.isSimopsApproachImpactedComponent(OLogRotatingMachine.this) || simops.isSimopsInterventionImpactedComponent(OLogRotatingMachine.this)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * These names come from OExportUtils.getVarNameFromRdp with a fixed label, so renaming a label
     * changes the exported variable name.
     */
    @Override
    public String getVarNameConditionToSimops() {
        return OExportUtils.getVarNameFromRdp(this, "Condition_to_SIMOPS");
    }

    @Override
    public String getVarNameConditionToSimopsBegin() {
        return OExportUtils.getVarNameFromRdp(this, "Condition_to_begin_SIMOPS");
    }

    @Override
    public String getVarNameApproach() {
        return OExportUtils.getVarNameFromRdp(this, "SIMOPS_Approach");
    }

    @Override
    public String getVarNameIntervention() {
        return OExportUtils.getVarNameFromRdp(this, "SIMOPS_Intervention");
    }

    @Override
    public String getVarNameConditionToShutdown() {
        return OExportUtils.getVarNameFromRdp(this, "Condition_to_shutdown");
    }

    /**
     * A new exporter is returned on each call.
     */
    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogRotatingMachine();
    }

    /**
     * Static, so a path can be had before any block exists. It reads the document option keyed
     * "RotatingMachine".
     */
    public static String getDefaultPetriFilePath(Document doc) throws GrifException {
        return OComponentWithRdp.getPetriFilePathFromOption(doc, "RotatingMachine");
    }

    /**
     * A generic block with a path uses its own file; an empty path or a non-generic block falls
     * back to the option. A path of only spaces makes isGeneric false, so it also falls back to
     * the option.
     */
    public String getPetriFilePath() throws GrifException {
        if (isGeneric()) {
            String path = (String) getProperty(PROP_PETRI_FILE);
            if (path != null && !path.equals("")) {
                return path;
            }
        }
        return getPetriFilePathFromOption("RotatingMachine");
    }

    /**
     * A null or blank PetriFile means not generic. For example, "  " trims to empty and gives
     * false.
     */
    public boolean isGeneric() {
        String path = (String) getProperty(PROP_PETRI_FILE);
        if (path == null || path.trim().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Becoming a utility forces WithNkRel off. Becoming a process again leaves it off, because
     * nothing sets it back.
     */
    public void setIsUtility(boolean isUtility) {
        super.setIsUtility(isUtility);
        if (isUtility == true) {
            setProperty(PROP_WITH_NK_REL, new CvtBool(false));
        }
    }

    @Override
    public Command changeToProcess() {
        return super.changeToProcess();
    }

    /**
     * The parent's command comes first. If it returns null, nothing else here is changed and null
     * is returned.
     */
    @Override
    public Command changeToUtility() {

        Command cmdSup = super.changeToUtility();
        if (cmdSup == null) {
            return null;
        }
        // Each command below is run at once with firstdo and then added, so the returned array
        // stands for changes already applied. They reset the capacity flow, flow type,
        // WithCapacityFlow, WithNkRel, NkRel, NkRelTo and NkSpecComp to the constructor defaults.
        CmdArray cmds = new CmdArray(_doc);
        cmds.add(cmdSup);

        // Each expression command gets the parsing mode suited to its property: flow parsing here,
        // constant parsing for NkRel and block-name parsing for NkSpecComp.
        CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(_doc, this, PROP_CAPACITY_FLOW, new FormatLogicals(""));
        cmd.setParsingType(OCompilHelper.FLOWPARSING);
        cmd.setTargetType(1);
        cmd.setModeCheck(CmdLogChgPropertyEX.MODE_NO_CHECK);
        cmd.firstdo();
        cmds.add(cmd);

        CmdLogChgDataProperty cmd1 = new CmdLogChgDataProperty(_doc, this, PROP_CAPACITY_FLOW_TYPE, OComponentWithFlow.ComponentFlowType.ALL);
        cmd1.firstdo();
        cmds.add(cmd1);

        CmdLogChgDataProperty cmd2 = new CmdLogChgDataProperty(_doc, this, PROP_WITH_CAPACITY_FLOW, new CvtBool(false));
        cmd2.firstdo();
        cmds.add(cmd2);
        CmdLogChgDataProperty cmd3 = new CmdLogChgDataProperty(_doc, this, PROP_WITH_NK_REL, new CvtBool(false));
        cmd3.firstdo();
        cmds.add(cmd3);

        CmdLogModifierFLOParamCompiler cmd4 = new CmdLogModifierFLOParamCompiler(_doc, this, PROP_NK_REL, new FormatLogicals("100"));
        cmd4.setParsingType(OCompilHelper.CSTPARSING);
        cmd4.setTargetType(1);
        cmd4.setModeCheck(CmdLogChgPropertyEX.MODE_NO_CHECK);
        cmd4.firstdo();
        cmds.add(cmd4);
        CmdLogChgDataProperty cmd5 = new CmdLogChgDataProperty(_doc, this, PROP_NK_REL_TO, new CvtLong(-1L));
        cmd5.firstdo();
        cmds.add(cmd5);
        CmdLogModifierFLOParamCompiler cmd6 = new CmdLogModifierFLOParamCompiler(_doc, this, PROP_NK_SPEC_COMP, new FormatLogicals(""));
        cmd6.setParsingType(OCompilHelper.BLOCNAMEPARSING);
        cmd6.setTargetType(1);
        cmd6.setModeCheck(CmdLogChgPropertyEX.MODE_NO_CHECK);
        cmd6.firstdo();
        cmds.add(cmd6);

        return cmds;
    }

    @Override
    public boolean changeToUtilityAllowed() {
        return true;
    }

    @Override
    public boolean changeToProcessAllowed() {
        return true;
    }

    /**
     * With WithCapacityFlow on, the list has one entry, the first logical of the CapacityFlow
     * expression cast to OLogFlow. Otherwise the flows are chosen by the stored ComponentFlowType,
     * ALL by default.
     */
    @Override
    public List<OLogFlow> getComponentConcernedFlows() {
        List<OLogFlow> flows;
        if (getBoolProperty(PROP_WITH_CAPACITY_FLOW)) {
            flows = new ArrayList<OLogFlow>();
            FormatLogicals fl = getFLProperty(PROP_CAPACITY_FLOW);
            // The assertion is only checked when the JVM runs with assertions enabled.
            assert (fl != null && fl.getFirstLogical() != null);
            flows.add((OLogFlow) fl.getFirstLogical());
            return flows;
        } else {
            flows = getFlows((OComponentWithFlow.ComponentFlowType) getProperty(PROP_CAPACITY_FLOW_TYPE));
        }
        return flows;
    }

    /**
     * Returns expression text for the capacity. With WithNkRel off it is the Nk text,
     * parenthesised when MocaEngineManager finds that necessary. With it on, NkRel is evaluated to
     * a number, for example "100" gives 100.0, and applied as a percentage to either the getNkRel
     * result or a group capacity variable.
     */
    public String getNk() throws GrifException {
        if (getBoolProperty(PROP_WITH_NK_REL)) {
            PetroManager mng = (PetroManager) _doc.getLogicalManager();
            final int parentLvl = getLongProperty(PROP_NK_REL_TO).intValue();
            double prct = mng.evaluate(getFLProperty(PROP_NK_REL));
            // A negative level asks OComponentWithNkRel for the base. Any error it reports is
            // turned into a GrifException instead of producing an expression.
            if (parentLvl < 0) {
                GRIFMessages msgs = new GRIFMessages();
                final String nkRel = OComponentWithNkRel.getNkRel(msgs, mng, this);
                if (msgs.containsErrors()) {
                    throw new GrifException(msgs);
                }
                return OComponentWithNkRel.getPrctExpression(nkRel, prct);
            } else {
                // A level of zero or more picks the group at that level in this block's graph. The
                // casts assume that group is a Page that is also a Group with an OBlocToolGroup
                // tool group.
                ToolGraph tg = _doc.getMediator().getGraph(this);
                Page subsys = (Page) CapacityRelativeToUtils.getGroupForLvl(tg, parentLvl);
                OBlocToolGroup tgg = (OBlocToolGroup) ((Group) subsys).getToolGroup();
                return OComponentWithNkRel.getPrctExpression(OPagesAndGroupsExport.getVarNameGroupCapacity(tgg), prct);
            }
        } else {
            return MocaEngineManager.parenthesisIfNeeded(getFLProperty(PROP_NK).getFormatedText());
        }
    }

    /**
     * NkDeg is evaluated and applied as a percentage of getNk, so the default 70.0 gives 70
     * percent of the capacity expression. Errors from getNk propagate.
     */
    public String getNkDeg() throws GrifException {
        double prct = ((PetroManager) _doc.getLogicalManager()).evaluate(getFLProperty(PROP_NK_DEG));
        return OComponentWithNkRel.getPrctExpression(getNk(), prct);
    }

    /**
     * Index 0 selects the first bypass and any other index the second. The result is a percentage
     * of getNk, 40 or 5 by default.
     */
    public String getNkBP(int i) throws GrifException {
        String prop = i == 0 ? PROP_NK_BP : PROP_NK_BP_2;
        double prct = ((PetroManager) _doc.getLogicalManager()).evaluate(getFLProperty(prop));
        return OComponentWithNkRel.getPrctExpression(getNk(), prct);
    }

    /**
     * Returns the delay text as written, without evaluating it.
     */
    public String getDelayBP(int i) {
        String prop = i == 0 ? PROP_DELAY_BP : PROP_DELAY_BP_2;
        return getFLProperty(prop).getFormatedText();
    }

    /**
     * True unless GammaFTS resolves to the constant 0. A value that cannot be resolved to a
     * constant (null) or NaN also counts as true, so the default "0.0" gives false.
     */
    public boolean withGamma() {
        FormatLogicals flGamma = getFLProperty(PROP_GAMMA_FTS);
        Double gamma = OComponentUtils.getCstValueIfPossible(this.getDoc().getLogicalManager(), this, null, flGamma.getFormatedText(), "");
        return gamma == null || Double.isNaN(gamma) || gamma != 0.;
    }

    /**
     * True when either the restart delay or the start-up delay is not the constant 0, using the
     * same null and NaN rule as withGamma. With both defaults at "0.0" the result is false.
     */
    public boolean withStartDelay() {
        FormatLogicals flRestartDelay = getFLProperty(PROP_RESTART_DELAY);
        Double restartDelay = OComponentUtils.getCstValueIfPossible(this.getDoc().getLogicalManager(), this, null, flRestartDelay.getFormatedText(), "");
        boolean withRestart = restartDelay == null || Double.isNaN(restartDelay) || restartDelay != 0.;
        FormatLogicals flStartUpDelay = getFLProperty(PROP_STARTUP_DELAY);
        Double startUpDelay = OComponentUtils.getCstValueIfPossible(this.getDoc().getLogicalManager(), this, null, flStartUpDelay.getFormatedText(), "");
        boolean withStartUp = startUpDelay == null || Double.isNaN(startUpDelay) || startUpDelay != 0.;
        return withRestart || withStartUp;
    }

    /**
     * The degraded failure flag alone is enough. Otherwise the additional failures are checked
     * only when their flag is on, and the first one reporting isDegradedFailure wins.
     */
    public boolean withDF() throws GrifException {
        if (getBoolProperty(PROP_WITH_DEGRADED_FAILURE)) {
            return true;
        }
        if (getBoolProperty(PROP_WITH_ADDITIONAL_FAILURES)) {
            for (AdditionalFailure af : getAdditionalFailures()) {
                if (af.isDegradedFailure(this)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A degraded failure counts only when its coefficient text is not exactly the number 1. Text
     * that does not parse as a number is treated as impacting. The main degraded failure is
     * checked first, then each degraded additional failure through its CoeffDC property.
     */
    public boolean withDFImpactingCF() throws GrifException {
        if (getBoolProperty(PROP_WITH_DEGRADED_FAILURE)) {
            try {
                if (Double.parseDouble(getProperty(PROP_COEFFDC_D).toString()) != 1) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // not a plain numeric value
                return true;
            }
        }
        if (getBoolProperty(PROP_WITH_ADDITIONAL_FAILURES)) {
            for (AdditionalFailure af : getAdditionalFailures()) {
                if (af.isDegradedFailure(this)) {
                    try {
                        if (Double.parseDouble(af.getProperty("CoeffDC").toString()) != 1) {
                            return true;
                        }
                    } catch (NumberFormatException e) {
                        // not a plain numeric value
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The PM team is the first logical of the TeamPM expression, cast to OLogBlocRessourceTeam.
     */
    @Override
    public OLogBlocRessourceTeam getPMTeam() {
        return (OLogBlocRessourceTeam) getFLProperty(PROP_TEAM_PM).getFirstLogical();
    }

     /**
      * The editor always opens on the maintenance tab. The source selects the sub-panel: the
      * detailed key opens the detailed page, while the periodic key or any CvtPeriod opens the
      * periodic page. Other sources leave the sub-panel unset.
      */
     @Override
    public Command getCmdEditProvider(Document doc, Object source) {
        OCmdEditRotatingMachine cmd = new OCmdEditRotatingMachine(doc, this);
        cmd.setInitialPanel("DLG_EDIT_TAB_PERIOD_MAINTENANCE");
        if ("DLG_EDIT_TAB_PM_DETAILED".equals(source)) {
            cmd.setInitialsubPanel("DLG_EDIT_TAB_PM_DETAILED");
        } else if ("DLG_EDIT_TAB_PM_PERIODIC".equals(source)) {
            cmd.setInitialsubPanel("DLG_EDIT_TAB_PM_PERIODIC");
        } else if (source instanceof CvtPeriod) {
            cmd.setInitialsubPanel("DLG_EDIT_TAB_PM_PERIODIC");
        }
        return cmd;
    }

    @Override
    public String getVarNameConditionToContrib() {
        return OExportUtils.getVarNameFromRdp(this, "Condition_to_contrib");
    }

    @Override
    public String getVarNameConditionToRepairD() {
        return OExportUtils.getVarNameFromRdp(this, "Condition_to_Repair_D");
    }

    @Override
    public String getVarNameConditionToRepairC() {
        return OExportUtils.getVarNameFromRdp(this, "Condition_to_Repair_C");
    }

    @Override
    public String getVarNameConditionToRepairA() {
        return OExportUtils.getVarNameFromRdp(this, "Condition_to_Repair_A");
    }

    @Override
    public String getVarNameConditionToRepairH() {
        return OExportUtils.getVarNameFromRdp(this, "Condition_to_Repair_H");
    }

    @Override
    public String getVarNameConditionToRepairFTS() {
        return OExportUtils.getVarNameFromRdp(this, "Condition_to_Repair_FTS");
    }

    /**
     * Adds PM_init to the list from the parent, changing that list in place. Non-generic blocks
     * stop there.
     */
    @Override
    public List<OModelVar> getModelVar() {
        List<OModelVar> vars = super.getModelVar();
        vars.add(new OModelVarBlocGenericVar(OComponentWithPM.PMVar.PM_init.name()));
        if (!isGeneric()) {
            return vars;
        }

        // For generic blocks the Petri model is loaded and built. If either step fails, the error
        // is logged or printed and the list gathered so far is returned, so callers get no
        // exception.
        OGenericContentHelper genericContent;
        try {
            genericContent = new OGenericContentHelper((PetroDoc) _doc, this.getPetriFilePath(),
                    getDefaultPetriFilePath(_doc));
        } catch (GrifException e) {
            Loggeur.log(e);
            return vars;
        }
        try {
            genericContent.build(true, true);
        } catch (GrifException e) {
            e.printStackTrace();
            return vars;
        }
        // Model variables are added as generic variables and model constants as generic constants,
        // each under its export name.
        Map<String, LogVar> modelVars = genericContent.getVars();
        for (LogVar var : modelVars.values()) {
            vars.add(new OModelVarBlocGenericVar(var.getExport()));
        }
        modelVars = genericContent.getCsts();
        for (LogVar var : modelVars.values()) {
            vars.add(new OModelVarBlocGenericCst(var.getExport()));
        }
        return vars;
    }

    /**
     * Only meant for the Contributors property of an OLogContrib parent, as the assertion states.
     * The default comes from OLogContrib.getDefaultValue.
     */
    @Override
    public CloneableLogProperty getDefaultAssocValue(LogPropParent parent, String propKey) {
        assert parent instanceof OLogContrib && propKey.equals("Contributors");
        return OLogContrib.getDefaultValue();
    }

    /**
     * Only OConditionSet values are checked. The message context is this block's export name
     * followed by the condition-to-contrib label. Any other value is accepted as correct.
     */
    @Override
    public boolean isCorrectValue(GRIFMessages mess, OptionsToolsInterface opts, Logical parent, CloneableLogProperty value) {
        if (value instanceof OConditionSet cond) {
            return cond.isCorrect(parent, mess, opts, this.getExport() + " : " + ResPetro.getString("DLG_EDIT_CONDITION_TO_CONTRIB"));
        }
        return true;
    }

    @Override
    public String getVarNameRealState() {
        return OExportUtils.getVarNameFromRdp(this, "real_state");
    }
    
    /**
     * Goes through every failure type and each failure of that type, and returns true as soon as
     * the team in resource slot 0 has WithZones set. Failures with no team are skipped.
     */
    public boolean withZoneGeo() {
        for (FailureStatCode.FailureType type : FailureStatCode.FailureType.values()) {
            List<FailureStatCode> failures = FailureUtils.getFailures(this, type);
            for (FailureStatCode f : failures) {
                Logical[] ressources = FailureUtils.getRessources(this, f);
                if (ressources[0] != null) {
                    OLogBlocRessourceTeam team = (OLogBlocRessourceTeam) ressources[0];
                    if (team.getBoolProperty("WithZones")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
