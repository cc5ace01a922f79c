/*
 * Defines the option keys and default values of the MOCA and SIMUL sections, stores the defaults
 * through OptionsToolsInterface.defineProperty, and, when an OptionManager is given, registers
 * dialog items bound to the same section and key pairs. The read helpers fetch values from that
 * store and cast them to the types the defaults were created with, so each default fixes the type
 * of its key. A large part of the class parses the TIMES text, which takes the forms "at a,b-,c",
 * "from x to y step z" or "calendar begin end UNIT [calendarYear] [endInclude]".
 * getConvertedComputeString first converts units or expands a calendar, then applies the
 * TIMES_TYPE rewrite. getMaxTimeInHours, updateDurationFromComputeTime and the calendar getters
 * read either that output or the raw string. adjustOptions rewrites values loaded from files saved
 * by older releases.
 */
package Moca;

import Cvt.GRIFVersions;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemCombo;
import Cvt.Option.OptionItemComboEnum;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionItemFieldLong;
import Cvt.Option.OptionItemPath;
import Cvt.Option.OptionManager;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.CvtDesktop;
import Util.EnumWithDesc;
import Util.Exception.GrifException;
import Util.Math.LogScale;
import Util.Math.TimeUnit;
import Util.Swing.WithToolTip;
import Util.Time.DateUtility;

import java.awt.AWTEvent;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public abstract class MocaOptions {

    public static final String INTERVAL_SEP = ",";
    /**
     * Same text as the "sil" branch of getConvertedDefinedStep emits, with the leading "[ " that
     * the other branches add only when leftIncluded is true; the histogram combos write it into
     * the class field when the defined-step entry is chosen.
     */
    public static final String SILSTEPS = "[ 1E-4,1E-3,1E-2,1E-1";
    public static final String XML_FORMAT = "Moca12XML";
    /**
     * Combo indices of the histogram display mode: addOptionsHistoOpts lists these four values in
     * this order, so the selected index equals the stored constant.
     */
    public static final int HISTO_DISPLAY_DEFAULT = 0;
    public static final int HISTO_DISPLAY_EQPROBA = 1;
    public static final int HISTO_DISPLAY_FIXSTEP = 2;
    public static final int HISTO_DISPLAY_DEFINEDSTEP = 3;

    //General options:
    public static final String MOCA = "Moca";
    public static final String TITLE = "Title";
    public static final String ENGLISH = "English";
    public static final String OUTTAB = "OutTab";
    public static final String PRINTDELAY = "PrintDelay";

    //Calculation options:
    public static final String DELAYHISTORY = "DelayHistory";
    public static final String NBHISTORY = "NbrHistory";
    public static final String NBHISTORY_DONE = "NbHstDone";
    public static final String ACTIVATETRIES = "ActivateTries";
    public static final String NBTRIES = "NbrTries";
    public static final String SPLITTRIES = "SplitTries";
    public static final String SEED = "Seed";
    /**
     * Kept as text and turned into the default through new Long(...), so it must stay a valid
     * decimal long.
     */
    public static final String SEED_DEFAULT_VALUE = "12345681";
    public static final String VERBOSE = "Verbose";
    public static final String DELAYCOMPTE = "DelayCompute";
    public static final String MULTIPROC = "MultiProc";
    public static final String NBPROC = "NbProc";
    public static final String AUTODURATION = "AutoDuration";

    //Export le simulation et les données calculées
    public static final String NETNAME = "NetName";
    public static final String BANKNAME = "BankName";

    public static final String FILE_TO_STORE_LOTS = "FileToStore";

    //Internal
    public static final String PRECISION = "Precision";
    public static final String OUTPUT_FORMAT = "FormatMoca";
    public static final String LOOPDETECT = "LoopDetect";
    public static final String LOOPWHILEDETECT = "LoopWhileDetect";
    public static final String CONFIDENCEPERCENT = "ConfPercent";
    public static final String COMPUTEALLNODES = "CompAllNodes";

    public static final String SEED_HST = "SeedHst";
    public static final String OLD_SEED_MNGT = "OldSeedMngt";

    // sequence generation
    public static final String SEQGGEN_MODE = "SeqGenMode";
    public static final String SEQGGEN_TARGET = "SeqGenTgt";
    public static final String SEQGGEN_SEED = "SeqGenSeed";
    public static final String SEQGGEN_MINIMISATION_ALGO = "SeqGenMinAlgo";

    public static final String SIMUL_OUTPUT = "SimulOutput";

    public static final String DISABLE_PLACE_TRANS_STAT = "DisablePlTrStat";

    public static final String ADDITIONAL_CMD = "AddCmd";
    public static final String ADDITIONAL_CMD_ATTRIBUTS = "DisplayAttributs";
    public static final String EXPORT_ONLY_MOCA_DATA = "ExportOnlyMocaData";
    public static final String CONTINUE_WHEN_EXCEPTION = "ContinueOnError";

    public static final String WITHBINRES = "WithBinRes";
    public static final String BINRESNAME = "BinResName";
    
    // continuing a previous computation
    public static final String CONTINUE_COMPUTE = "ContinueCompute";
    public static final String CONTINUE_NBLOTS = "NbLotComputed";

    /**
     * Key of the computation times text; its three accepted forms are parsed by
     * getConvertedComputeString, getMaxTimeInHours and the calendar helpers.
     */
    public static final String TIMES = "ComputeTimes";
    public static final String TIMES_UNIT = "ComputeTimesUnit";
    /**
     * Holds 0, 1 or another value; getConvertedComputeString leaves the times as they are for 0,
     * appends "-" to a from/to/step range for 1, and for any other value expands the range into
     * explicit "t-,t" pairs.
     */
    public static final String TIMES_TYPE = "TimesType";
    public static final String COMPUTETYPES = "ComputeTypes";
    public static final String HISTO_DISPLAY_TR = "Histo.Display.Tr";
    public static final String HISTO_CLASS_TR = "Histo.Class.Tr";
    public static final String HISTO_DISPLAY_ST = "Histo.Display.St";
    public static final String HISTO_CLASS_ST = "Histo.Class.St";
    public static final String HISTO_UNLIMITED = "Histo.Unlimited";
    public static final String HISTO_DO_NOT_SAVE_0 = "Histo.DonotSave0";
    public static final String PERF_SIMUL = "Unlimited";

    /**
     * Values 0, 1 and 2 are the same numbers that getConvertedComputeString tests for TIMES_TYPE.
     */
    public static final long EFFECTIVE_DATE_T_PLUS = 0;
    public static final long EFFECTIVE_DATE_T_MINUS = 1;
    public static final long EFFECTIVE_DATE_BOTH = 2;

    public static final String STATE_HST_FORMAT_XML = "Grif.HstState.XML";

    public static final String DYNAMIC_TRANS_ALGO = "DynTransAlgo";

    public static final String OPTION_COMPUTE = "Compute";
    public static final String OPTION_COMPUTE_MOCARPC_EXE = "MocaRPC";
    public static final String OPTION_COMPUTE_MOCARPC_CFG = "MocaRPC.cfg";
    public static final String CONVERGENCE_STEPS = "ConvergenceSteps";
    public static final String EQUALSTILDE_PRECISION = "EqualsTildePrec";
    public static final String SIMUL_AUTO_FIRE_TRANS_SUPERVISORS = "AutoFireTransSup";
    public static final String SIMUL_AUTO_FIRE_TRANS_SUPERVISORS_SIMUL = "AutoFireTransSupSimul";
    public static final String OPTION_COMPUTE_MAX_INST_HISTO = "MaxInstHisto";
    public static final String OPTION_COMPUTE_NBR_INST_CHRONO = "NbrInstChrono";
    public static final String OPTION_COMPUTE_TYPE = "ComputeType";
    public static final String OPTION_COMPUTE_TYPE_DEFAULT = "Default";
    public static final String OPTION_COMPUTE_TYPE_HPC = "HPC";

    //MocaInter
    public static final String SIMUL = "Simul";

    public static final String AUTO_FIRE = "Run";
    public static final String AUTO_FIRE_AT_START = "RunAtStart";

    public static final String IS_CONSTANT_DELAY_BETWEEN_FIRING = "IsConstantDelay";
    public static final String DELAY_BETWEEN_FIRING = "Delay";
    public static final String DELAY_ACCELERATION_COEFF = "DelayAccCoeff";
    public static final String LOOP_DELAY_INTERACTIV_SIMUL = "DelayLoop";
    public static final String FIRING_DATE_CHOSEN_BY_USER = "ChoiceDelay";
    public static final String GRAPHICALLY_SHOW_SIMULATION = "Graphic";
    public static final String REDIRECT = "Redirect"; //for redirecting simulation traces of intercativ simulation
    public static final String DO_UNTIL_WITH_HISTO = "Histo";
    public static final String RESPECT_DETERMINIST_TRANSITION_ORDER = "Determinist";
    public static final String PREPARE_SOLLICITATION_FIRE = "PrepareFire";

    /**
     * Positions in the list returned by getCalendarValues: begin date, end date, step unit, then
     * the optional fourth token.
     */
    public static final int IDX_CALENDAR_BEGIN_DATE = 0;

    public static final int IDX_CALENDAR_END_DATE = 1;

    public static final int IDX_CALENDAR_STEP = 2;

    public static final int IDX_CALENDAR_YEAR = 3;
    
    /**
     * Marker tokens of a calendar TIMES string: it must start with "calendar", and the two flags
     * may follow the step unit in any order because they are detected with contains.
     */
    public static final String CALENDAR = "calendar";

    public static final String CALENDAR_YEAR = "calendarYear";

    public static final String END_DATE_INCLUDE = "endInclude";


    /**
     * Stores every MOCA computation default in optTools, and when optionManager is not null also
     * adds four dialog items (loop detection, while-loop detection, equals-tilde precision,
     * dynamic transition algorithm) on the compute-result tab. The defaults given to addOption
     * repeat the values defined just above, so the dialog and the store start from the same
     * numbers. The TIMES default "at 10000" matches the DELAYHISTORY default of 10000.
     */
    public static void addComputationOptions(OptionManager optionManager, OptionsToolsInterface optTools) {
        //General options:
        optTools.defineProperty(MOCA, TITLE, new String(""));
        optTools.defineProperty(MOCA, ENGLISH, new Boolean(false));
        optTools.defineProperty(MOCA, OUTTAB, new Long(1));
        optTools.defineProperty(MOCA, PRINTDELAY, new Boolean(false));

        //Calculation options:
        optTools.defineProperty(MOCA, DELAYHISTORY, new Double(10000));
        optTools.defineProperty(MOCA, NBHISTORY, new Long(10));
        optTools.defineProperty(MOCA, NBHISTORY_DONE, new Long(0));
        optTools.defineProperty(MOCA, ACTIVATETRIES, new Boolean(false));
        optTools.defineProperty(MOCA, NBTRIES, new Long(10000));
        optTools.defineProperty(MOCA, SPLITTRIES, new Boolean(false));
        optTools.defineProperty(MOCA, SEED, new Long(SEED_DEFAULT_VALUE));
        optTools.defineProperty(MOCA, VERBOSE, new Boolean(true));
        optTools.defineProperty(MOCA, DELAYCOMPTE, new Double(10));
        optTools.defineProperty(MOCA, MULTIPROC, new Boolean(false));
        optTools.defineProperty(MOCA, NBPROC, new Long(2));
        optTools.defineProperty(MOCA, AUTODURATION, new Boolean(true));

        //Export le simulation et les données calculées
        optTools.defineProperty(MOCA, NETNAME, new String("PetriNet"));
        optTools.defineProperty(MOCA, BANKNAME, new String("ResGRIF"));

        //Internal
        optTools.defineProperty(MOCA, PRECISION, new Long(12));
        optTools.defineProperty(MOCA, TIMES, new String("at 10000"));
        optTools.defineProperty(MOCA, TIMES_TYPE, new Long(0));
        // Stored as the enum name, which getTimesUnit reads back through toString and
        // TimeUnit.getUnit.
        optTools.defineProperty(MOCA, TIMES_UNIT, TimeUnit.HOUR.name()); 
        optTools.defineProperty(MOCA, COMPUTETYPES, new String("3,4,5,6"));
        optTools.defineProperty(MOCA, OUTPUT_FORMAT, XML_FORMAT);
        optTools.defineProperty(MOCA, LOOPDETECT, new Long(1000));
        optTools.defineProperty(MOCA, LOOPWHILEDETECT, new Long(10000));
        optTools.defineProperty(MOCA, CONFIDENCEPERCENT, new Double(90));

        optTools.defineProperty(MOCA, SEED_HST, new Boolean(false));
        optTools.defineProperty(MOCA, SEQGGEN_MODE, new Boolean(false));
        optTools.defineProperty(MOCA, SEQGGEN_TARGET, new FormatLogicals(""));
        optTools.defineProperty(MOCA, SEQGGEN_SEED, new Boolean(false));
        optTools.defineProperty(MOCA, SEQGGEN_MINIMISATION_ALGO, SeqGenMinAlgo.NONE);
        optTools.defineProperty(MOCA, OLD_SEED_MNGT, new Boolean(false));
        optTools.defineProperty(MOCA, BINRESNAME, "mocaBin.res");
        optTools.defineProperty(MOCA, WITHBINRES, new Boolean(false));

        optTools.defineProperty(MOCA, PERF_SIMUL, new Double(0));

        optTools.defineProperty(MOCA, DISABLE_PLACE_TRANS_STAT, new Boolean(false));
        optTools.defineProperty(MOCA, CONTINUE_WHEN_EXCEPTION, "");

        optTools.defineProperty(MOCA, ADDITIONAL_CMD, "");
        optTools.defineProperty(MOCA, ADDITIONAL_CMD_ATTRIBUTS, new Boolean(false));


        optTools.defineProperty(MOCA, EXPORT_ONLY_MOCA_DATA, new Boolean(false));
        optTools.defineProperty(MOCA, CONTINUE_WHEN_EXCEPTION, new Boolean(false));

        optTools.defineProperty(MOCA, CONTINUE_COMPUTE, new Boolean(false));
        optTools.defineProperty(MOCA, CONTINUE_NBLOTS, new Long(0));

        optTools.defineProperty(MOCA, HISTO_UNLIMITED, new Boolean(false));
        optTools.defineProperty(MOCA, HISTO_DISPLAY_TR, new Long(HISTO_DISPLAY_EQPROBA));
        optTools.defineProperty(MOCA, HISTO_CLASS_TR, new String("10"));
        optTools.defineProperty(MOCA, HISTO_DISPLAY_ST, new Long(HISTO_DISPLAY_FIXSTEP));
        optTools.defineProperty(MOCA, HISTO_CLASS_ST, new String("10"));
        optTools.defineProperty(MOCA, HISTO_DO_NOT_SAVE_0, new Boolean(false));

        optTools.defineProperty(MOCA, FILE_TO_STORE_LOTS, new String(""));

        optTools.defineProperty(MOCA, COMPUTEALLNODES, new Boolean(false));

        optTools.defineProperty(MOCA, SIMUL_OUTPUT, new String(""));

        // Stored as the numeric code of the enum constant rather than the constant itself; the
        // combo item below writes codes in the same way.
        optTools.defineProperty(MOCA, DYNAMIC_TRANS_ALGO, new Long(MocaDynAlgo.MOCADYNAREFIRE.getCode()));

        optTools.defineProperty(MOCA, CONVERGENCE_STEPS, (100L));
        optTools.defineProperty(MOCA, OPTION_COMPUTE_MAX_INST_HISTO, new Boolean(false));
        optTools.defineProperty(MOCA, OPTION_COMPUTE_NBR_INST_CHRONO, new Boolean(false));
        optTools.defineProperty(MOCA, OPTION_COMPUTE_TYPE, OPTION_COMPUTE_TYPE_DEFAULT);
        optTools.defineProperty(MOCA, EQUALSTILDE_PRECISION, 1.e-12);

        // Without a manager only the store is filled, so the store can be prepared when no option
        // dialog is being built.
        if (optionManager != null) {
            OptionItem optLoopDetect = new OptionItemFieldLong("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION,
                    "DLG_DATABOX_LOOP_DETEC", MOCA, LOOPDETECT);
            optLoopDetect.setDocDescription("OPTION_DESC_SIMUL_LOOP");
            optionManager.addOption(optLoopDetect, 1000L, true);

            OptionItem optLoopWhile = new OptionItemFieldLong("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION,
                    "DLG_DATABOX_WHILE_LOOP_DETEC", MOCA, LOOPWHILEDETECT);
            optLoopWhile.setDocDescription("DLG_DATABOX_WHILE_LOOP_DETEC");
            optionManager.addOption(optLoopWhile, 10000L, true);
 
            OptionItem optEqualTilde = new OptionItemFieldDouble("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION,
                    "DLG_DATABOX_PRECISION_EQUALSTILDE", MOCA, EQUALSTILDE_PRECISION);
            optEqualTilde.setDocDescription("DLG_DATABOX_PRECISION_EQUALSTILDE_TOOLTIP");
            optionManager.addOption(optEqualTilde, 1.e-12, true);
 
            OptionItemComboEnum dynaTransAlgo = new OptionItemComboEnum("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION,
                    "DLG_DATABOX_DYNATRANS_ALGO", MOCA, DYNAMIC_TRANS_ALGO, MocaDynAlgo.values());
            // Maps the chosen MocaDynAlgo constant to its code, so the value written by the combo
            // has the same code form as the default defined above.
            dynaTransAlgo.setOptValueSupplier((e) -> ((MocaDynAlgo) e).getCode());
            dynaTransAlgo.setDocDescription("DLG_DATABOX_DYNATRANS_ALGO_TOOLTIP");
            optionManager.addOption(dynaTransAlgo, Long.valueOf(MocaDynAlgo.MOCADYNAREFIRE.getCode()), true);
        }
    }

    /**
     * Registers the path of the external executable as an application-level option (APPLOPTION),
     * not a document option. The default is a relative path followed by the platform suffix from
     * CvtDesktop.getBinarySuffix. optionManager must not be null here.
     */
    public static void addMocaPathOptions(OptionManager optionManager, OptionsToolsInterface optTools) {
        OptionItem optMocaRPC = new OptionItemPath("OPTION_TAB_002_EXECUTABLES", OptionItem.APPLOPTION, "OPTION_PATH_MOCA_RPC",
                OPTION_COMPUTE, OPTION_COMPUTE_MOCARPC_EXE);
        optMocaRPC.setDocDescription("OPTION_DESC_PATH_MOCA_RPC");
        optionManager.addOption(optMocaRPC, "../Tools/Moca14/Moca14" + CvtDesktop.getBinarySuffix(), true);
    }

    /**
     * Choice for PREPARE_SOLLICITATION_FIRE; each constant holds two resource keys that ResCvt
     * resolves into the displayed label and tooltip. The option store holds the constant's name
     * (see addSimulOptions), and getEnum turns it back into a constant.
     */
    public enum PrepareFireSol implements EnumWithDesc, WithToolTip {
        AUTO("OPTION_SIMUL_PREPARE_FIRE_AUTO", "OPTION_SIMUL_PREPARE_FIRE_AUTO_TOOLTIP"),
        MANUAL("OPTION_SIMUL_PREPARE_FIRE_MANUAL", "OPTION_SIMUL_PREPARE_FIRE_MANUAL_TOOLTIP"),
        PREDEFINED("OPTION_SIMUL_PREPARE_FIRE_PREDEFINED", "OPTION_SIMUL_PREPARE_FIRE_PREDEFINED_TOOLTIP");

        private final String _desc;
        private final String _tip;

        private PrepareFireSol(String descKey, String toolTipKey) {
            _desc = descKey;
            _tip = toolTipKey;
        }

        @Override
        public String getDesc() {
            return ResCvt.getString(_desc);
        }

        /**
         * Returns the raw resource key, unlike getDesc, which returns the translated text.
         */
        public String getDescKey() {
          return _desc;
        }
        
        @Override
        public EnumWithDesc[] getValues() {
            return values();
        }

        @Override
        public String getToolTip() {
            return ResCvt.getString(_tip);
        }

        /**
         * Any stored value that is not exactly a constant name falls back to AUTO. A missing
         * property becomes the text "null" through String.valueOf, so valueOf throws and the
         * result is also AUTO.
         */
        public static PrepareFireSol getEnum(OptionsToolsInterface opts) {
            String opt = String.valueOf(opts.getProperty(SIMUL, PREPARE_SOLLICITATION_FIRE));
            try {
                return PrepareFireSol.valueOf(opt);
            } catch (Exception e) {
                return PrepareFireSol.AUTO;
            }
        }
    }

    /**
     * Adds the interactive-simulation dialog items to the SIMUL tab in display order, each with
     * its default, then defines four SIMUL properties that get no dialog item. optionManager is
     * used without a null check, so it must be given. The redirect path is stored under the key
     * REDIRECT + ".Path", next to the REDIRECT flag.
     */
    public static void addSimulOptions(OptionManager optionManager, OptionsToolsInterface optTools) {
        optionManager.setTabDescription("OPTION_TAB_040_SIMUL", "OPTION_DESC_SIMUL");
        OptionItem optSimulRun = new OptionItemCheckBool("OPTION_TAB_040_SIMUL", OptionItem.DOCOPTION,
                "OPTION_SIMUL_AUTOFIRE", SIMUL, AUTO_FIRE);
        optSimulRun.setDocDescription("OPTION_DESC_SIMUL_RUN");
        optionManager.addOption(optSimulRun, new Boolean(true), true);
        OptionItem optSimulRunAtStart = new OptionItemCheckBool("OPTION_TAB_040_SIMUL", OptionItem.DOCOPTION,
                "OPTION_SIMUL_AUTOFIRE_ATSTART", SIMUL, AUTO_FIRE_AT_START);
        optSimulRunAtStart.setDocDescription("OPTION_DESC_SIMUL_RUN_AT_START");
        optionManager.addOption(optSimulRunAtStart, new Boolean(true), true);
        OptionItem optSimulLoopDelay = new OptionItemFieldLong("OPTION_TAB_040_SIMUL", OptionItem.DOCOPTION,
                "OPTION_SIMUL_LOOP_DELAY", SIMUL, LOOP_DELAY_INTERACTIV_SIMUL);
        optSimulLoopDelay.setDocDescription("OPTION_DESC_SIMUL_LOOP_DELAY");
        optionManager.addOption(optSimulLoopDelay, new Long(120), true);
        OptionItem optSimulGraphic = new OptionItemCheckBool("OPTION_TAB_040_SIMUL", OptionItem.DOCOPTION, "OPTION_SIMUL_GRAPHIC", SIMUL, GRAPHICALLY_SHOW_SIMULATION);
        optSimulGraphic.setDocDescription("OPTION_DESC_SIMUL_GRAPHIC");
        optionManager.addOption(optSimulGraphic, new Boolean(true), true);
        OptionItem optSimulUntilWithHisto = new OptionItemCheckBool("OPTION_TAB_040_SIMUL", OptionItem.DOCOPTION,
                "OPTION_SIMUL_DO_UNTIL_WITH_HISTO", SIMUL, DO_UNTIL_WITH_HISTO);
        optSimulUntilWithHisto.setDocDescription("OPTION_DESC_SIMUL_DO_UNTIL_WITH_HISTO");
        optionManager.addOption(optSimulUntilWithHisto, new Boolean(true), true);
        OptionItem constantStepSimplulation = new OptionItemCheckBool("OPTION_TAB_040_SIMUL", OptionItem.DOCOPTION,
                "OPTION_SIMUL_CONSTANT_STEP", SIMUL, IS_CONSTANT_DELAY_BETWEEN_FIRING);
        constantStepSimplulation.setDocDescription("OPTION_DESC_SIMUL_CONSTANT_STEP");
        optionManager.addOption(constantStepSimplulation, new Boolean(true), true);
        OptionItem optSimulDelay = new OptionItemFieldLong("OPTION_TAB_040_SIMUL", OptionItem.DOCOPTION, "OPTION_SIMUL_DELAY", SIMUL, DELAY_BETWEEN_FIRING);
        optSimulDelay.setDocDescription("OPTION_DESC_SIMUL_DELAY");
        optionManager.addOption(optSimulDelay, new Long(200), true);
        OptionItem optSimulAccCoeff = new OptionItemFieldDouble("OPTION_TAB_040_SIMUL", OptionItem.DOCOPTION, "OPTION_SIMUL_ACCELERATION_COEF", SIMUL, DELAY_ACCELERATION_COEFF);
        optSimulAccCoeff.setDocDescription("OPTION_DESC_SIMUL_DELAY");
        optionManager.addOption(optSimulAccCoeff, new Double(10000), true);
        OptionItem optSimulRedir = new OptionItemCheckBool("OPTION_TAB_040_SIMUL", OptionItem.DOCOPTION, "OPTION_SIMUL_REDIRECT", SIMUL, REDIRECT);
        optSimulRedir.setDocDescription("OPTION_DESC_SIMUL_REDIRECT");
        optionManager.addOption(optSimulRedir, new Boolean(false), true);
        OptionItem optSimulRedirPath = new OptionItemPath("OPTION_TAB_040_SIMUL", OptionItem.DOCOPTION, "OPTION_SIMUL_REDIRECT_PATH", SIMUL, REDIRECT + ".Path");
        optSimulRedirPath.setDocDescription("OPTION_DESC_SIMUL_REDIRECT_PATH");
        optionManager.addOption(optSimulRedirPath, new String(""), true);

        //par défaut on doit respecter l'ordre des transitions
        OptionItem optSimulDeterminist = new OptionItemCheckBool("OPTION_TAB_040_SIMUL", OptionItem.DOCOPTION, "OPTION_SIMUL_DETERMINIST", SIMUL, RESPECT_DETERMINIST_TRANSITION_ORDER);
        optSimulDeterminist.setDocDescription("OPTION_DESC_SIMUL_DETERMINIST");
        optionManager.addOption(optSimulDeterminist, new Boolean(true), true);

        OptionItem optSimulChoiceDelay = new OptionItemCheckBool("OPTION_TAB_040_SIMUL", OptionItem.DOCOPTION, "OPTION_SIMUL_CHOICE_DELAY", SIMUL, FIRING_DATE_CHOSEN_BY_USER);
        optSimulChoiceDelay.setDocDescription("OPTION_DESC_SIMUL_CHOICE_DELAY");
        optionManager.addOption(optSimulChoiceDelay, new Boolean(false), true);

        // The name, not the constant, is stored; PrepareFireSol.getEnum parses it back.
        optTools.defineProperty(SIMUL, PREPARE_SOLLICITATION_FIRE, PrepareFireSol.AUTO.name());
        // Same number as the MOCA seed default SEED_DEFAULT_VALUE, but kept as a separate SIMUL
        // entry.
        optTools.defineProperty(SIMUL, SEED, new Long(12345681L));

        optTools.defineProperty(SIMUL, "Histo.Menu", new Long(20));

        optTools.defineProperty(SIMUL, SIMUL_AUTO_FIRE_TRANS_SUPERVISORS, false);
        optTools.defineProperty(SIMUL, SIMUL_AUTO_FIRE_TRANS_SUPERVISORS_SIMUL, false);

    }

    /**
     * Returns true for every key, including null, so every option is treated as
     * cache-invalidating.
     */
    public static boolean isCacheInvalidatingOption(String keyAndID) {
        return true;
    }

    /**
     * Replaces every dot in the stored net name with an underscore, for example "a.b.c" becomes
     * "a_b_c". A missing name or a name without dots leaves the store unchanged.
     */
    public static void postThreatment(OptionsToolsInterface optTools) {
        String netName = (String) optTools.getProperty(MOCA, MocaOptions.NETNAME);
        if (netName == null) {
            return;
        }
        if (netName.contains(".")) {
            optTools.setProperty(MOCA, MocaOptions.NETNAME, netName.replace(".", "_"));
        }
    }

    /**
     * Builds two linked pairs, each made of a display-mode combo and a class-definition text
     * field, one pair for the "Tr" keys and one for the "St" keys. Choosing a mode enables or
     * clears the field and fills in a preset. Only the Tr pair uses the visible argument; the St
     * pair is always added with false.
     */
    public static void addOptionsHistoOpts(OptionManager optmng, boolean visible) {

        Long[] histoDisplayValue = {new Long(HISTO_DISPLAY_DEFAULT), new Long(HISTO_DISPLAY_EQPROBA), new Long(HISTO_DISPLAY_FIXSTEP), new Long(HISTO_DISPLAY_DEFINEDSTEP)};
        String[] histoDisplayMsg = {
            "OPTION_SIMUL_HISTO_DISPLAY_DEFAULT", "OPTION_SIMUL_HISTO_DISPLAY_EQPROBA",
            "OPTION_SIMUL_HISTO_DISPLAY_FIXSTEP", "OPTION_SIMUL_HISTO_DISPLAY_DEFINEDSTEP"};

        // Created before the combo so that the anonymous combo class below can capture it as an
        // effectively final local.
        OptionItemHistoParam optHistoClassTr = new OptionItemHistoParam("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION,
                "OPTION_SIMUL_HISTO_CLASS_TR", MOCA, HISTO_CLASS_TR);
        optHistoClassTr.setDocDescription("OPTION_DESC_SIMUL_HISTO_CLASS_TR");
        OptionItem optHistoDisplayTr = new OptionItemCombo("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION,
                "OPTION_SIMUL_HISTO_DISPLAY_TR", histoDisplayValue, histoDisplayMsg, MOCA, HISTO_DISPLAY_TR) {

            @Override
            public void action(AWTEvent e) {

                // The index is compared with the HISTO_DISPLAY_* constants, which works because
                // histoDisplayValue lists 0 to 3 in index order. For example, index 3 (defined
                // step) writes SILSTEPS, index 0 disables and empties the field, and indices 1 and
                // 2 write "10".
                int idx = ((JComboBox) _optionComponent).getSelectedIndex();
                // The field component may not exist yet when the combo fires, so the update is
                // skipped in that case.
                if (optHistoClassTr.getComponent() != null) {
                    optHistoClassTr.getComponent().setEnabled(idx != HISTO_DISPLAY_DEFAULT);
                    if (idx == HISTO_DISPLAY_DEFINEDSTEP) {
                        ((JTextField) optHistoClassTr.getComponent()).setText(MocaOptions.SILSTEPS);
                    } else if (idx == HISTO_DISPLAY_DEFAULT) {
                        ((JTextField) optHistoClassTr.getComponent()).setText("");
                    } else {
                        ((JTextField) optHistoClassTr.getComponent()).setText("10");
                    }
                }

            }
        };

        optHistoDisplayTr.setDocDescription("OPTION_DESC_SIMUL_HISTO_DISPLAY_TR");
        // Links the field to its combo; the combo's default of EQPROBA matches the
        // HISTO_DISPLAY_TR default defined in addComputationOptions.
        optHistoClassTr.setItemRef(optHistoDisplayTr);
        optmng.addOption(optHistoDisplayTr, new Long(HISTO_DISPLAY_EQPROBA), visible); //by default
        optmng.addOption(optHistoClassTr, "10", visible);

        OptionItemHistoParam optHistoClassSt = new OptionItemHistoParam("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION,
                "OPTION_SIMUL_HISTO_CLASS_ST", MOCA, HISTO_CLASS_ST);
        optHistoClassSt.setDocDescription("OPTION_DESC_SIMUL_HISTO_CLASS_ST");
        OptionItem optHistoDisplaySt = new OptionItemCombo("OPTION_TAB_013_COMPUTE_RESULT", OptionItem.DOCOPTION,
                "OPTION_SIMUL_HISTO_DISPLAY_ST", histoDisplayValue, histoDisplayMsg, MOCA, HISTO_DISPLAY_ST) {

            @Override
            public void action(AWTEvent e) {

                int idx = ((JComboBox) _optionComponent).getSelectedIndex();
                if (optHistoClassSt.getComponent() != null) {
                    optHistoClassSt.getComponent().setEnabled(idx != HISTO_DISPLAY_DEFAULT);
                    if (idx == HISTO_DISPLAY_DEFINEDSTEP) {
                        ((JTextField) optHistoClassSt.getComponent()).setText(MocaOptions.SILSTEPS);
                    } else if (idx == HISTO_DISPLAY_DEFAULT) {
                        ((JTextField) optHistoClassSt.getComponent()).setText("");
                    } else {
                        ((JTextField) optHistoClassSt.getComponent()).setText("10");
                    }
                }

            }
        };

        optHistoDisplaySt.setDocDescription("OPTION_DESC_SIMUL_HISTO_DISPLAY_ST");
        optHistoClassSt.setItemRef(optHistoDisplaySt);

        // Hidden regardless of the visible argument; FIXSTEP matches the HISTO_DISPLAY_ST default.
        optmng.addOption(optHistoDisplaySt, new Long(HISTO_DISPLAY_FIXSTEP), false);
        optmng.addOption(optHistoClassSt, "10", false);
    }

    /**
     * Unboxing the result (as getTriesNb does) throws NullPointerException if ACTIVATETRIES was
     * never defined.
     */
    public static Boolean isTriesActivate(OptionsToolsInterface optTools) {
        return (Boolean) optTools.getProperty(MocaOptions.MOCA, MocaOptions.ACTIVATETRIES);
    }

    /**
     * Returns 0 while tries are disabled, whatever NBTRIES holds, so callers can use the count
     * without checking the flag.
     */
    public static Long getTriesNb(OptionsToolsInterface optTools) {
        if (!isTriesActivate(optTools)) {
            return 0L;
        } else{
            return (Long) optTools.getProperty(MOCA, MocaOptions.NBTRIES);
        }
    }

    public static Long getStoriesNb(OptionsToolsInterface optTools) {
        return (Long) optTools.getProperty(MOCA, MocaOptions.NBHISTORY);
    }

    public static Boolean isHistoUnlimited(OptionsToolsInterface optTools) {
        return (Boolean) optTools.getProperty(MOCA, HISTO_UNLIMITED);
    }

    public static void setTriesNb(OptionsToolsInterface optTools, Long nbTries) {
        optTools.setProperty(MOCA, NBTRIES, nbTries);
    }

    public static void setStoriesNb(OptionsToolsInterface optTools, Long nbStories) {
        optTools.setProperty(MOCA, NBHISTORY, nbStories);
    }

    /**
     * The stored unit name is read through toString, so either an enum name string or an object
     * whose toString gives the name is accepted.
     */
    public static final TimeUnit getTimesUnit(OptionsToolsInterface options) {
        return TimeUnit.getUnit(options.getProperty(MocaOptions.MOCA, MocaOptions.TIMES_UNIT).toString());
    }

    /**
     * Reads TIMES and TIMES_TYPE as a String and a Long, which is how addComputationOptions
     * defined them, and passes them with the configured unit to the string overload.
     */
    public static String getConvertedComputeString(OptionsToolsInterface opts) throws IOException {
        String times = (String) opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES);
        Long timesType = (Long) opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES_TYPE);
        return getConvertedComputeString(times, timesType, getTimesUnit(opts));
    }

    public static double getMaxTimeInHours(OptionsToolsInterface opts) {
        String times = (String) opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES);
        Long timesType = (Long) opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES_TYPE);
        return getMaxTimeInHours(times, timesType, getTimesUnit(opts));
    }

    /**
     * Returns the last computation time after conversion, or 0 if any step throws. Example: "at
     * 10,20-" gives tokens "10" and "20-", and the last one without its minus is 20. With type 2,
     * "from 0 to 20 step 10" becomes "at 0.0,10.0-,10.0,20.0-,20.0" and gives 20. With type 1 it
     * stays a from/to form, and the fourth token, 20, is read.
     */
    public static double getMaxTimeInHours(String timesInGrif, Long timesType, TimeUnit  unit) {
        try {
            double lastTime = 0;
            String timesInHours = getConvertedComputeString(timesInGrif, timesType, unit);

            // Every "at" is removed before splitting, and Double.parseDouble trims the spaces left
            // around each token.
            if (timesInHours.contains("at")) {
                StringTokenizer st = new StringTokenizer(timesInHours.replace("at", ""), ",");
                while (st.hasMoreElements()) {
                    String elt = (String) st.nextElement();
                    // Only the final token is parsed, so the result is the last time listed, not
                    // the largest one.
                    if (!st.hasMoreElements()) {
                        lastTime = Double.parseDouble(elt.replace("-", ""));
                    }
                }
            } else {
                // Expects "from x to y ..." and reads y as the fourth token; a trailing "-" added
                // by type 1 sits after the step, so y is not affected.
                StringTokenizer st = new StringTokenizer(timesInHours, " ");
                st.nextElement();//from
                st.nextElement();//x
                st.nextElement();//to
                lastTime = Double.parseDouble(st.nextToken());//y

            }
            return lastTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns null outside calendar mode. Otherwise it removes the word calendar, takes the first
     * token and parses it as yyyy/MM/dd. Any failure, including a missing token, is rethrown as
     * GrifException.
     */
    public static Date getStartDate(OptionsToolsInterface opts) throws GrifException {
        if (!isCalendarMode(opts)) {
            return null;
        }
        String times = (String) opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES);
        StringTokenizer tkn = new StringTokenizer(times.replace(CALENDAR, "").trim(), " ");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        try {
            return formatter.parse(tkn.nextToken());
        } catch (Exception e) {
            throw new GrifException(e);
        }
    }

    /**
     * Same parsing as getStartDate, but the first token is skipped and the second one is returned
     * as the end date.
     */
    public static Date getEndDate(OptionsToolsInterface opts) throws GrifException {
        if (!isCalendarMode(opts)) {
            return null;
        }

        String times = (String) opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES);
        StringTokenizer tkn = new StringTokenizer(times.replace("calendar", "").trim(), " ");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        try {
            tkn.nextToken();

            return formatter.parse(tkn.nextToken());
        } catch (Exception e) {
            throw new GrifException(e);
        }
    }

    /**
     * Converts the user's time definition in two stages. Stage one rewrites the values with
     * unit.toStandardValue when the unit is not the standard one, or expands a calendar into "at
     * t1,t2,...". Stage two applies timesType to a from/to/step form. Input in any other shape
     * passes through stage one unchanged. A parse error in the calendar branch becomes
     * IOException("Wrong times"); a missing token raises NoSuchElementException.
     */
    public static String getConvertedComputeString(String timesInGrif, Long timesType, TimeUnit unit) throws IOException {
        StringBuffer timesInHoursInGrif = new StringBuffer();
        // The range must be written as "from x to y step z"; the keyword tokens are skipped by
        // position, not checked.
        if (timesInGrif.contains("from") && !unit.isStandardUnit()) {
            StringTokenizer st = new StringTokenizer(timesInGrif);
            st.nextToken();//from
            double from = Double.parseDouble(st.nextToken());//x
            st.nextToken();//to
            double to = Double.parseDouble(st.nextToken());
            st.nextToken();//step
            double step = Double.parseDouble(st.nextToken());

            timesInHoursInGrif.append("from ");
            timesInHoursInGrif.append(unit.toStandardValue(from));
            timesInHoursInGrif.append(" to ");
            timesInHoursInGrif.append(unit.toStandardValue(to));
            timesInHoursInGrif.append(" step ");
            timesInHoursInGrif.append(unit.toStandardValue(step));
        } else if (timesInGrif.contains("at") && !unit.isStandardUnit()) {
            timesInHoursInGrif.append("at ");
            // substring(3) assumes the text starts with "at ".
            StringTokenizer st = new StringTokenizer(timesInGrif.substring(3), ",");//firstparameter is "at"
            while (st.hasMoreTokens()) {
                boolean withMinus = false;
                String time = st.nextToken().trim();
                // A trailing minus is taken off before parsing and put back after the converted
                // number, so "5-" keeps its marker next to the converted value of 5.
                if (time.endsWith("-")) {
                    withMinus = true;
                    time = time.substring(0, time.length() - 1);
                }

                timesInHoursInGrif.append(unit.toStandardValue(Double.parseDouble(time)));
                if (withMinus) {
                    timesInHoursInGrif.append("-");
                }
                if (st.hasMoreTokens()) {
                    timesInHoursInGrif.append(",");
                }
            }

        } else if (timesInGrif.contains(CALENDAR)) {
            // Token order after removing the word calendar: begin date, end date, step unit name;
            // the flags are detected with contains instead of by position.
            StringTokenizer tkn = new StringTokenizer(timesInGrif.replace(CALENDAR, "").trim(), " ");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            try {

                Date beginDate = formatter.parse(tkn.nextToken());
                Date endDate = formatter.parse(tkn.nextToken());
                TimeUnit unitStep = TimeUnit.getUnit(tkn.nextToken());
                boolean withCalendarMode = timesInGrif.contains(CALENDAR_YEAR);
                boolean endDateInclude = timesInGrif.contains(END_DATE_INCLUDE);

                // DateUtility builds the time list from the two dates in epoch milliseconds, the
                // step unit and the two flags.
                List<Long> times = DateUtility.generateListOfTimes(beginDate.getTime(),
                        endDate.getTime(), unitStep, withCalendarMode, endDateInclude);
                timesInHoursInGrif.append("at ");
                boolean first = true;
                for (Long l : times) {
                    long time = l;
                    // Zero entries are dropped, and the comma logic depends on first so that no
                    // leading comma appears after "at ".
                    if (time == 0) {
                        continue;
                    }
                    if (first) {
                        first = false;
                    } else {
                        timesInHoursInGrif.append(',');
                    }
                    timesInHoursInGrif.append(time);
                }

            } catch (ParseException err) {
                throw new IOException("Wrong times");
            }

        } else {
            timesInHoursInGrif.append(timesInGrif);
        }

        String timesInHoursStr = timesInHoursInGrif.toString();

        StringBuffer timesForMoca = new StringBuffer();
        // Only a from/to/step result is affected by a non-zero type; timesType is unboxed, so a
        // null value throws NullPointerException here when the text contains "from".
        if (timesInHoursStr.contains("from") && timesType != 0) {
            // Type 1 keeps the range and appends "-", for example "from 0 to 20 step 10-".
            if (timesType == 1) {
                timesForMoca.append(timesInHoursStr);
                timesForMoca.append("-");
            } else {
                // Any other non-zero type expands the range: "from 0 to 20 step 10" becomes "at
                // 0.0,10.0-,10.0,20.0-,20.0". The start is listed once, and every later point
                // appears first with "-" and then without it.
                StringTokenizer st = new StringTokenizer(timesInHoursStr);
                st.nextToken();//from
                double from = Double.parseDouble(st.nextToken());//x
                st.nextToken();//to
                double to = Double.parseDouble(st.nextToken());
                st.nextToken();//step
                double step = Double.parseDouble(st.nextToken());
                timesForMoca.append("at ");
                timesForMoca.append(String.valueOf(from));
                // The 1e-06 margin keeps the end point despite accumulated rounding: from 0 to 0.3
                // step 0.1 reaches 0.30000000000000004, which is still below 0.300001.
                for (double i = from + step; i <= to + 1e-06;
                        i += step) {
                    timesForMoca.append(",");
                    timesForMoca.append(String.valueOf(i));
                    timesForMoca.append("-");
                    timesForMoca.append(",");
                    timesForMoca.append(String.valueOf(i));
                }
            }
        } else {
            timesForMoca.append(timesInHoursStr);
        }
        return timesForMoca.toString();
    }

    /**
     * Converts an interval definition ("sil", "log ...", "from ... to ... step ..." or "at ...")
     * into a comma separated list of bounds.
     *
     * @param intervals the interval definition
     * @param leftIncluded whether the list starts with "[ "
     * @return the list of bounds
     */
    public static String getConvertedDefinedStep(String intervals, boolean leftIncluded) { //intervals: from 0.01 to 0.09 step 0.0001

        // The branch order matters: a "log from a to b step n" definition also contains "from", so
        // log must be tested before the plain range.
        StringBuffer sb = new StringBuffer();

        if (intervals.contains("sil")) { //SIL

            // Always begins with "[ ", whatever leftIncluded is.
            sb.append("[ 1E-4,1E-3,1E-2,1E-1");

        } else if (intervals.contains("log")) {
            if (leftIncluded) {
                sb.append("[ ");
            }
            StringTokenizer st = new StringTokenizer(intervals, " ");
            st.nextToken();//log
            st.nextToken();//from
            double begin = Double.parseDouble(st.nextToken());//x
            st.nextToken();//to
            double end = Double.parseDouble(st.nextToken());
            st.nextToken();//step
            // For log, the last number is an interval count passed to LogScale.getEquiLogPoints,
            // not a step width.
            int nbInterval = Integer.parseInt(st.nextToken());
            List<Double> pts = LogScale.getEquiLogPoints(begin, end, nbInterval);
            for (int i = 0; i < pts.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(String.valueOf(pts.get(i)));
            }
        } else if (intervals.contains("from")) {
            if (leftIncluded) {
                sb.append("[ ");
            }
            StringTokenizer st = new StringTokenizer(intervals, " ");
            st.nextToken();//from
            double begin = Double.parseDouble(st.nextToken());//x
            st.nextToken();//to
            double end = Double.parseDouble(st.nextToken());
            st.nextToken();//step
            double step = Double.parseDouble(st.nextToken());
            // Example: "from 0 to 1 step 0.5" gives "0.0,0.5,1.0". A comma goes before every value
            // except the one equal to begin, and the end is included only when the accumulated
            // value is not above it.
            for (double val = begin; val <= end; val += step) {
                if (begin != val) {
                    sb.append(",");
                }
                sb.append(String.valueOf(val));
            }
        } else {
            // Copies the text after "at" as it is, so the bounds keep their original spelling.
            if (intervals.startsWith("at ")) {
                if (leftIncluded) {
                    sb.append("[ ");
                }
                sb.append(intervals.substring(2));
            } else {
                // Input of any other shape trips the assertion when assertions are enabled;
                // otherwise an empty string is returned.
                assert false;
            }
        }

        return sb.toString();
    }
    
    public static void updateDurationFromComputeTime(DataManager mng, OptionsToolsInterface opts) {
        // When automatic duration is on, DELAYHISTORY is set to the larger of the last global
        // computation time and the latest time requested by observed data. Example: TIMES "at
        // 10000" with one variable asking "at 20000" stores 20000. If no data asks for its own
        // times, 10000 is stored.
        if(opts.isProperty(MocaOptions.MOCA, MocaOptions.AUTODURATION)){
            String unit = opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES_UNIT).toString();
            String computeTime = opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES).toString();
            long timeType = (Long)opts.getProperty(MocaOptions.MOCA, MocaOptions.TIMES_TYPE);
            double lastComputationTime = getMaxTimeInHours(computeTime, timeType, TimeUnit.getUnit(unit));
            // The helper returns negative infinity when no data item qualifies and 0.0 when mng is
            // null, so max falls back to the global time in both cases, unless that time is
            // negative.
            double histoDelay = Math.max(getMaximumDataComputeTimeInLogs(mng, lastComputationTime), lastComputationTime);
            opts.setProperty(MocaOptions.MOCA,MocaOptions.DELAYHISTORY, histoDelay);
        }
    }

    /**
     * Scans VARS entries that are observed, do not use the default times and have a non-empty
     * Time. It also scans STATS entries with the last two conditions, without the observed test.
     * For each one it computes the last time from its own Time, TimeUnit and TimeType properties.
     */
    private static double getMaximumDataComputeTimeInLogs(DataManager mng, double lastComputationTime) {
        if(mng == null){
            return 0.0;
        }
        // Starting from negative infinity tells the caller that nothing qualified, since any real
        // time is larger.
        double max = Double.NEGATIVE_INFINITY;
        for(Iterator<? extends Logical> it = mng.iterator(DataTypes.VARS);it.hasNext();){
           Logical log = it.next();
           CvtBool observed = (CvtBool)log.getProperty("Observed");
           CvtBool defaultTimes=(CvtBool)log.getProperty("DefTime");
           String times = (String)log.getProperty("Time");
           if(observed.Bool() && !defaultTimes.Bool() && !times.isEmpty()){
               String unit = (String)log.getProperty("TimeUnit"); 
               Long timeType = log.getLongProperty("TimeType");
               double varTime = getMaxTimeInHours(times, timeType, TimeUnit.getUnit(unit));
               // A negative result is replaced by the global last time.
               if(varTime < 0){
                   varTime = lastComputationTime;
               }
               max = Math.max(max, varTime);
           }
       }
        for(Iterator<? extends Logical> it = mng.iterator(DataTypes.STATS);it.hasNext();){
           Logical log = it.next();
           String times = (String)log.getProperty("Time");
           CvtBool defaultTimes=(CvtBool)log.getProperty("DefTime");
           if(!defaultTimes.Bool() && !times.isEmpty()){
               String unit = (String)log.getProperty("TimeUnit"); 
               Long timeType = log.getLongProperty("TimeType");
               double varTime = getMaxTimeInHours(times, timeType, TimeUnit.getUnit(unit));
               if(varTime < 0){
                   varTime = lastComputationTime;
               }
               max = Math.max(max, varTime);
           }
           
       }
        return max;
    }

    /**
     * Adjusts option values loaded from a file saved by an earlier release, by comparing
     * openedVersion with fixed thresholds. The checks are independent, so an old file can go
     * through several of them.
     */
    public static void adjustOptions(String openedVersion, OptionsToolsInterface opts) {
        if (GRIFVersions.compareTo(openedVersion, "10.0.1.12") < 0) {
            opts.setProperty(MocaOptions.MOCA, OLD_SEED_MNGT, true);
        }

        if (GRIFVersions.compareTo(openedVersion, "11.9.0.0") < 0) {
            opts.setProperty(MocaOptions.MOCA, EXPORT_ONLY_MOCA_DATA, new Boolean(false));
        }
        if (GRIFVersions.compareTo(openedVersion, "17.0.0.1") <= 0) {
            if(isCalendarMode(opts)){
                Object times = opts.getProperty(MOCA, TIMES);
                String timesStr = String.valueOf(times);
                timesStr += " ";
                timesStr += END_DATE_INCLUDE;
                opts.setProperty(MOCA, TIMES, timesStr);
            }
        }

    }

    /**
     * Calendar mode depends only on the TIMES text starting with "calendar"; a missing or empty
     * value means it is not calendar mode.
     */
    public static boolean isCalendarMode(OptionsToolsInterface opts) {
        Object times = opts.getProperty(MOCA, TIMES);
        if (times == null) {
            return false;
        } else {
            String timesStr = String.valueOf(times);
            if (timesStr == null || timesStr.isEmpty()) {
                return false;
            } else {
                return timesStr.startsWith(CALENDAR);
            }
        }
    }

    public static boolean isCalendarYear(OptionsToolsInterface opts) {
        if (!isCalendarMode(opts)) {
            return false;
        }
        String timesStr = String.valueOf(opts.getProperty(MOCA, TIMES));
        return timesStr.contains(CALENDAR_YEAR);
    }

    /**
     * Returns the calendar tokens in IDX_CALENDAR_* order, or an empty list outside calendar mode.
     * The fourth entry is whichever token follows the step unit: "calendarYear" if it was written,
     * otherwise "endInclude" if only that flag was written. Further tokens are ignored. Fewer than
     * three tokens raise NoSuchElementException.
     */
    public static List<String> getCalendarValues(OptionsToolsInterface opts) {
        List<String> listCalendarValues = new ArrayList<String>();
        if (!isCalendarMode(opts)) {
            return listCalendarValues;
        }
        Object times = opts.getProperty(MOCA, TIMES);
        if (times == null) {
            return listCalendarValues;
        }
        String timesStr = String.valueOf(times);
        if (timesStr != null && timesStr.startsWith(CALENDAR)) {
            StringTokenizer tkns = new StringTokenizer(timesStr.substring(CALENDAR.length()).trim(), " ");
            listCalendarValues.add(tkns.nextToken());//begin
            listCalendarValues.add(tkns.nextToken());//end
            listCalendarValues.add(tkns.nextToken());//step
            if (tkns.hasMoreTokens()) {
                listCalendarValues.add(tkns.nextToken());//calendarYear
            }
            return listCalendarValues;
        } else {
            return listCalendarValues;
        }
    }

    /**
     * Builds the calendar TIMES text in the form that getConvertedComputeString and
     * getCalendarValues parse: "calendar begin end UNIT", then the optional flags in the order
     * calendarYear, endInclude. If either date fails DateUtility.canBeParsed, it returns null, and
     * it also fails the assertion when assertions are enabled.
     */
    public static String createCalendarValues(String beginDate, String endDate, TimeUnit stepUnit, boolean withCalendarYear, boolean endDateIncluded) {
        if (DateUtility.canBeParsed(beginDate) && DateUtility.canBeParsed(endDate)) {
            StringBuilder sb = new StringBuilder();
            sb.append(CALENDAR).append(" ");
            sb.append(beginDate).append(" ");
            sb.append(endDate).append(" ");
            sb.append(stepUnit.name());
            if (withCalendarYear) {
                sb.append(" ").append(CALENDAR_YEAR);
            }
            if (endDateIncluded) {
                sb.append(" ").append(END_DATE_INCLUDE);
            }
            return sb.toString();
        } else {
            assert false : "Dates incompatibles";
            return null;
        }

    }

    /**
     * Returns a new set on each call with the key names only, without their sections, so REDIRECT
     * (a SIMUL key) and TITLE (a MOCA key) sit side by side; a key with the same name in another
     * section matches too.
     */
    public static Set<String> getPersonnalOptions() {
        Set<String> personnalOpts = new HashSet<String>();
        personnalOpts.add(TITLE);
        personnalOpts.add(NETNAME);
        personnalOpts.add(BANKNAME);
        personnalOpts.add(FILE_TO_STORE_LOTS);
        personnalOpts.add(SEQGGEN_TARGET);
        personnalOpts.add(SIMUL_OUTPUT);
        personnalOpts.add(BINRESNAME);
        personnalOpts.add(OPTION_COMPUTE_MOCARPC_EXE);
        personnalOpts.add(OPTION_COMPUTE_MOCARPC_CFG);
        personnalOpts.add(REDIRECT);
        return personnalOpts;
    }

}
