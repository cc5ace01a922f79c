/*
 * Defines the catalogue of Aralia reliability laws and the rules around them. The constructor
 * registers every law with its parameters, default values, display symbols and math types, then
 * attaches a nested manager for uncertainty laws. parseLaw turns text into laws; keys shared by
 * several laws, such as periodic-test and constant, go through parseConflictLaw, which keeps the
 * first law that parses. isCorrectLaw and isCorrectParam check a logical element's law and add
 * errors to a GRIFMessages list. createTransformedLaw and createAlbiziaNewLaw rewrite laws into
 * constant or engine-supported forms, writeForEngine and writeForUser render them, and one static
 * AlbiziaEvaluateHelper is shared by every evaluation.
 */
package Bool.Law;

import Bool.AraliaOptions;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.UncertaintyChecker;
import Bool.Doc.WithLawBehavior;
import Bool.Utils.SILUtils;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamFile;
import Cvt.Law.ParamLaw;
import Cvt.Law.ParamValue;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItemLawList;
import Cvt.Option.StringListOption;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Res.ResCvt;
import Cvt.UseMode.UseMode;

import Risk.Computation.Omega25.Omega25Utils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Collection.CvtCollections;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.ArianeLawUtil;
import Util.Math.Interval;
import Util.Math.TimeUnit;

import com.total.albizia.expression.ExpressionRandomDeviate;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.logging.Level;

/**
 * Aralia law manager.
 * 
 */
public class ArlLawManager extends LawManager
{
    /**
     * The manager id.
     */
    public static final String MANAGER_ID = "Aralia";

    /**
     * The ALD law id.
     */
    public static final int IDLAW_ALD            = 0;
    /**
     * The EXP law id.
     */
    public static final int IDLAW_EXP            = 1;

    /**
     * The IND law id.
     */
    public static final int IDLAW_GLM = 2;
    /**
     * The WEB law id.
     */
    public static final int IDLAW_WEB = 3;
    /**
     * The TPC law id.
     */
    public static final int IDLAW_TPC = 4;
    /**
     * The NRD law id.
     */
    public static final int IDLAW_NRD = 5;
    /**
     * The TPS law id.
     */
    public static final int IDLAW_TPS = 6;
    /**
     * The GLM asymptotic law id.
     */
    public static final int IDLAW_GLMA = 7;
    /**
     * The DOR law id.
     */
    public static final int IDLAW_DOR = 8;
    /**
     * The MTT law id.
     */
    public static final int IDLAW_MTT = 9;
    /**
     * The CMT law id.
     */
    public static final int IDLAW_CMT = 10;
    /**
     * The SBY law id.
     */
    public static final int IDLAW_SBY = 11;
    /**
     * The GAM law id.
     */
    public static final int IDLAW_GAM = 12;
    /**
     * The UNIF law id.
     */
    public static final int IDLAW_UNIF = 13;
    /**
     * The LOGUNIF law id.
     */
    public static final int IDLAW_LOGUNIF = 14;
    /**
     * The beta law id.
     */
    public static final int IDLAW_BET = 15;
    /**
     * The binomial law id.
     */
    public static final int IDLAW_BIN = 16;
    /**
     * The POI law id.
     */
    public static final int IDLAW_POI = 17;
    /**
     * The chi-squared law id.
     */
    public static final int IDLAW_CHI = 18;
    /**
     * The DIR law id.
     */
    public static final int IDLAW_DIR = 19;
    /**
     * The TPE law id.
     */
    public static final int IDLAW_TPE = 20;
    /**
     * The LOGNORM law id.
     */
    public static final int IDLAW_LOGNORM = 21;
    /**
     * The NORMAL law id.
     */
    public static final int IDLAW_NORM = 22;
    
    /**
     * The constant law id.
     */
    public static final int IDLAW_CST2            = 23;
    
    /**
     * The TPC2 law id.
     */
    public static final int IDLAW_TPC2 = 24;
    
    /**
     * The Empric Law id.
     */
    public static final int IDLAW_EMPIRIC = 25;
    
    /**
     * The Empric markov law id.
     */
    public static final int IDLAW_EMPIRIC_MARKOV = 26;
    
    /**
     * The undefined law id.
     */
    public static final int IDLAW_UNDEFINED = 27;
    
    /**
     * The exponential for dormant law id.
     */
    public static final int IDLAW_EXP_DORMANT = 28;
    
    /**
     * The TPP law id.
     */
    public static final int IDLAW_TPP = 29;
    
    /**
     * The NP law id.
     */
    public static final int IDLAW_NP = 30;
    
    /**
     * The NC law id.
     */
    public static final int IDLAW_NC = 31;
    
    /**
     * The lognormal law id.
     */
    public final static int IDLAWINCERT = 32;
    /**
     * Alias of IDLAWINCERT: the lognormal uncertainty law takes the base id that the constructor
     * passes to the uncertainty manager. The other uncertainty ids continue from it, 33 to 40, so
     * no uncertainty id overlaps a main law id.
     */
    public final static int IDLAWINCERT_LOGNORM = IDLAWINCERT;
    /**
     * The uniform law id.
     */
    public final static int IDLAWINCERT_UNI = 33;

    /**
     * The normal law id.
     */
    public final static int IDLAWINCERT_NORM = 34;
    
    /**
     * The chi2 law id.
     */
    public final static int IDLAWINCERT_KHI2 = 35;
    
    /**
     * The beta law id.
     */
    public final static int IDLAWINCERT_BETA = 36;
    
    /**
     * The gamma law id.
     */
    public final static int IDLAWINCERT_GAMMA = 37;
    
    /**
     * The triangular law id.
     */
    public final static int IDLAWINCERT_TRIANGULAR = 38;
    
    /**
     * The rate beta law id.
     */
    public final static int IDLAWINCERT_RATEBETA = 39;
    
    /**
     * The histogram law id.
     */
    public final static int IDLAWINCERT_HISTOGRAM = 40;

    /**
     * The OCC law id.
     */
    public final static int IDLAW_OCCURENCE = 41;
    
    /**
     * Law id for a SIL level. createTransformedLaw turns it into a constant law whose probability
     * is SILUtils.getMaxPFD(level), and writeForUser shows it as "SIL " followed by the level.
     */
    public final static int IDLAW_SIL_PFD = 42;
    /**
     * Law id for a risk reduction factor. It becomes a constant probability of 1/RRF, and
     * isCorrectParam rejects values below 1 so that this probability stays at or below 1.
     */
    public final static int IDLAW_RRF = 43;

    /**
     * The expression law id.
     */
    public static final int IDLAW_EXPRESSION = 44;
    
    /**
     * The ariane specific law, stored computer.
     */
    public static final int IDLAW_ARIANE_STOCKED_COMP = 45;
    /**
     * The ariane specific law, meca component.
     */
    public static final int IDLAW_ARIANE_MECA_COMP = 46;
    /**
     * Weibull periodic law.
     */
    public static final int IDLAW_WEBP     = 47;
    /**
     * Weibull detected law.
     */
    public static final int IDLAW_WEBD     = 48;

    /**
     * Matrix markov law.
     */
    public static final int IDLAW_MARKOV_MATRIX     = 49;
    /**
     * Available repair Markov law.
     * <br>This component may be repaired. The repair rate depends on contributions from other repair components.
     */
    public static final int IDLAW_MARKOV_RA     = 50;
    /**
     * Provisional repair Markov law.
     * <br>This component is repaired provisionally (limited repair resources)
     */
    public static final int IDLAW_MARKOV_RP     = 51;
    /**
     * Reconfigured diverse redundant Markov law.
     * <br> Diverse redundancy : in the event of failure, the system executes some operations to reconfigure itself 
     */
    public static final int IDLAW_MARKOV_RDR     = 52;
    /**
     * Diverse redundant reconfigured and repaired Markov law.
     * <br> Diverse redundancy : in the event of failure, the system executes some operations to reconfigure itself.
     *      At the same time, ACMO it will be repair it depends on contributions from other repair components.
     * Comment : only an approximation is done.
     */
    public static final int IDLAW_MARKOV_RER     = 53;
    /**
     * Reconfigured and repaired identical redundant Markov law.
     * <br> Redundancy consusive : in the event or failure, the repair recovers operational states.<br>
     * In the event or failure during repair time, the system executes some operations to reconfigure itself.
     * Comment : only an approximation is done.
     */
    public static final int IDLAW_MARKOV_RRR     = 54;
    /**
     * Weibull periodic 11 law.
     */
    public static final int IDLAW_WEBP11     = 55;

    /**
     * The probability for the ALD law.
     */
    public static final int IDPARAM_ALD_Q             = 0;
    /**
     * Lambda for EXP law.
     */
    public static final int IDPARAM_EXP_LAMBDA        = 1;
    /**
     * The cause of common mode failure.
     */
    public static final int IDPARAM_GLM_GAMMA          = 2;
    /**
     * lambda for an independant component.
     */
    public static final int IDPARAM_GLM_LAMBDA         = 3;
    /**
     * The MTTR for an independant component.
     */
    public static final int IDPARAM_GLM_MU             = 4;
    /**
     * Lambda for the GLM asymptotic law.
     */
    public static final int IDPARAM_GLMA_LAMBDA        = 58;
    /**
     * Mu for the GLM asymptotic law.
     */
    public static final int IDPARAM_GLMA_MU            = 59;
    /**
     * The Weibull alpha parameter.
     */
    public static final int IDPARAM_WEIBULL_ALPHA     = 5;
    /**
     * The Weibull beta parameter.
     */
    public static final int IDPARAM_WEIBULL_BETA      = 6;
    /**
     * The Weibull starting date parameter.
     */
    public static final int IDPARAM_WEIBULL_T0      = 7;
    
    /**
     * The Q parameter for Cst law.
     */
    public static final int IDPARAM_CST2_Q             = 65;
    /**
     * The omega parameter for Cst law.
     */
    public static final int IDPARAM_CST2_W             = 66;
    
    
    /**
     * Lambda for TPS law.
     */
    public static final int IDPARAM_TPS_LAMBDA        = 20;
    /**
     * The TAU of the TPS
     */
    public static final int IDPARAM_TPS_TAU           = 21;
    /**
     * The T0 of the TPS. Only defined when tau is infinite
     */
    public static final int IDPARAM_TPS_T0           = 22;
    
    /**
     * The lambda parameter for the law TPE
     */
    public static final int IDPARAM_TPE_LAMBDA        = 53;
    /**
     * The MU Parameter for the law TPE
     */
    public static final int IDPARAM_TPE_MU              = 54;
    /**
     * The TAU parameter for the law TPE
     */
    public static final int IDPARAM_TPE_TAU              = 55;
    /**
     * The starting date for the law TPE
     */
    public static final int IDPARAM_TPE_T0              = 56;

    // TPC law criteria values
    /**
     * Lambda for the TPC law.
     */
    public static final int IDPARAM_TPC_LAMBDA          = 8;
    /**
     * The Lambda star value for the TPC law. 
     */
    public static final int IDPARAM_TPC_LAMBDASTAR      = 9;
    /**
     * the MU for the TPC law.
     */
    public static final int IDPARAM_TPC_MU              = 10;
    /**
     * The TAU (tests periodicity) for the TPC law.
     */
    public static final int IDPARAM_TPC_TAU             = 11;
    /**
     * The time delay after the periodic test. (TAU+TETA) is an integer number of REP.
     */
    public static final int IDPARAM_TPC_TETA            = 12;
    /**
     * gamma for the TPC law.
     */
    public static final int IDPARAM_TPC_GAMMA           = 13;
    /**
     * The effectiveness of the periodic test for the TPC law.
     */
    public static final int IDPARAM_TPC_PI              = 14;
    /**
     * State reveiled after the periodic test for the TPC law.
     */
    public static final int IDPARAM_TPC_X               = 15;
    /**
     * The effectiveness of the reparition.
     */
    public static final int IDPARAM_TPC_SIGMA           = 16;
    /**
     * The coverage factor for the TPC law.
     */
    public static final int IDPARAM_TPC_OMEGA           = 17;

    /**
     * The failure rate curve for the NRD law.
     */
    public static final int IDPARAM_NRD_MU              = 18;
    /**
     * the last failure curve for the NRD law.
     */
    public static final int IDPARAM_NRD_DURATION        = 19;

    /**
     * the failure rate for the dormant law.
     */
    public static final int IDPARAM_DORMANT_LAMBDA       = 23;
    /**
     * the MTTR for the dormant law.
     */
    public static final int IDPARAM_DORMANT_MTTR         = 24;
    /**
     * The duration without action for the Dormant law.
     */
    public static final int IDPARAM_DORMANT_PERIOD       = 25;
    
    /**
     * The MTTF for the MTT law.
     */
    public static final int IDPARAM_MTT_MTTF         = 26;
    /**
     * the MTTR for the MTT law.
     */
    public static final int IDPARAM_MTT_MTTR         = 27;

    /**
     * the failure without preventive maintenance for the CMT law.
     */
    public static final int IDPARAM_CMT_LAMBDA       = 28;
    /**
     * the maintenance periodicity for thr CMT law.
     */
    public static final int IDPARAM_CMT_T         = 29;
    /**
     * Effectiveness of the preventive maintenance for the CMT law.
     */
    public static final int IDPARAM_CMT_Q         = 30;
    
    // SBY criteria values
    /**
     * the number of components in the SBY law.
     */
    public static final int IDPARAM_SBY_NBCOMP     = 31;
    /**
     * the number of active components in the SBY law.
     */
    public static final int IDPARAM_SBY_NBACTIVE   = 32;
    /**
     * 1 if their is a repair in the SBY law.
     */
    public static final int IDPARAM_SBY_REP        = 33;
    /**
     * LAMBDA in active or hot state for the SBY law.
     */
    public static final int IDPARAM_SBY_LAMBDA     = 34;
    /**
     * LAMBDA in passive or cold state for the SBY law.
     */
    public static final int IDPARAM_SBY_LAMBDASB   = 35;
    /**
     * The MTTR of a component for the SBY law.
     */
    public static final int IDPARAM_SBY_MU         = 36;

    /**
     * the probability of occurence for the POI law.
     */
    public static final int IDPARAM_POI_LAMBDA       = 48;
    /**
     * the number of occurences for the POI law.
     */
    public static final int IDPARAM_POI_M         = 49;
    
    /**
     * Parameters for the TPC2 law.
     */
    public static final int IDPARAM_TPC2_LAMBDA          = 68;
    /**
     * The remaining TPC2 parameter ids. The constructor attaches them to TPC2 in this order. The
     * first nine match TPC's parameters position by position, and createAlbiziaNewLaw relies on
     * that when it copies indexes 0 to 8 from a TPC law.
     */
    public static final int IDPARAM_TPC2_LAMBDASTAR      = 69;    
    public static final int IDPARAM_TPC2_MU              = 70;    
    public static final int IDPARAM_TPC2_TAU             = 71;   
    public static final int IDPARAM_TPC2_TETA            = 72;                                    
    public static final int IDPARAM_TPC2_GAMMA           = 73;    
    public static final int IDPARAM_TPC2_PI              = 74;    
    public static final int IDPARAM_TPC2_X               = 75;    
    public static final int IDPARAM_TPC2_SIGMA           = 76;                                                        
    /**
     * Two omegas replace TPC's single omega: OMEGA1 for the test and OMEGA2 for the repair. A
     * converted TPC law puts its old omega value in OMEGA2 and gets a fresh default parameter for
     * OMEGA1.
     */
    public static final int IDPARAM_TPC2_OMEGA1_TEST     = 77; 
    public static final int IDPARAM_TPC2_OMEGA2_REP      = 78;   
    
    /**
     * Parameters for bound time.
     */
    public static final int IDPARAM_BOUND_TIME_T0       = 79;
    public static final int IDPARAM_BOUND_TIME_DURATION = 80;   
    public static final int IDPARAM_BOUND_TIME_SUB_LAW  = 81;    
    
    /**
     * Parameters for the empric law.
     */
    public static final int IDPARAM_EMPIRIC_TAB         = 82;   
    
    /**
     * Parameter for the empric markov law.
     */
    public static final int IDPARAM_EMPIRIC_TAB_MARKOV         = 83;        

    /**
     * Parametr for the UNDEFINED law
     */
    public static final int IDPARAM_UNDEFINED_DEFAULT = 84;
    
    /**
     * Parameters for the exponential dormant law.
     */
    public static final int IDPARAM_EXPDORMANT_LAMBDA          = 85;
    /**
     * Period of the exponential-dormant law. It borrows the TPS tau label, has the PERIOD math
     * type and defaults to 1.
     */
    public static final int IDPARAM_EXPDORMANT_PERIOD    = 86;
    
    /**
     * Parameters for the TPP law.
     */
    public static final int IDPARAM_TPP_LAMBDA           = 87;
    /**
     * The remaining TPP parameter ids. TPP mirrors TPC2 without tau and teta and adds
     * TIME_OF_TESTS, so it has ten parameters in total.
     */
    public static final int IDPARAM_TPP_LAMBDASTAR       = 88;    
    public static final int IDPARAM_TPP_MU               = 89;        
    public static final int IDPARAM_TPP_GAMMA            = 90;    
    public static final int IDPARAM_TPP_PI               = 91;    
    public static final int IDPARAM_TPP_X                = 92;    
    public static final int IDPARAM_TPP_SIGMA            = 93;                                                         
    public static final int IDPARAM_TPP_OMEGA1_TEST      = 94; 
    public static final int IDPARAM_TPP_OMEGA2_REP       = 95;   
    /**
     * Dates of tests for TPP, typed TIME_OF_TESTS with a default of 24. writeForEngine writes TPP
     * parameters after "(time(), ".
     */
    public static final int IDPARAM_TPP_TIME_OF_TESTS    = 96;  
    
    /**
     * Parameters for uncertainty laws.
     */
    public static final int IDPARAM_INCERT_KHI2_NB_FAILURE     = 97;
    /**
     * Second parameter of the chi-squared uncertainty law. Its default is ten years expressed in
     * hours through TimeUnit.getHoursInAYear() times 10.
     */
    public static final int IDPARAM_INCERT_KHI2_OBS_DURATION   = 98;
    /**
     * Shape k and scale theta of the gamma uncertainty law. They default to 1 and 2 and use the
     * K_MAJ and SYMBOL_THETA_MAJ symbols.
     */
    public static final int IDPARAM_INCERT_GAMMA_SHAPE_K   = 99;
    public static final int IDPARAM_INCERT_GAMMA_SCALE_THETA   = 100;
    /**
     * Alpha and beta of the beta uncertainty law, both defaulting to 1.
     */
    public static final int IDPARAM_INCERT_BETA_ALPHA   = 101; 
    public static final int IDPARAM_INCERT_BETA_BETA   = 102;   
    
    /**
     * Count and period of the occurrence law. createTransformedLaw divides the count by the period
     * to get a constant frequency, so the defaults 1 and 1000 give W = 0.001.
     */
    public static final int IDPARAM_OCCURENCE_COUNT     = 103;
    public static final int IDPARAM_OCCURENCE_PERIOD    = 104;
    
    /**
     * Level of the SIL law. isCorrectParam accepts only whole numbers from 0 to 4, and
     * writeForUser prints the level truncated to an int.
     */
    public static final int IDPARAM_SIL_PFD_LVL      = 105;
    /**
     * Single parameter of the RRF law, default 10. After transformation it becomes a constant
     * probability of 1/10 = 0.1.
     */
    public static final int IDPARAM_RRF_RRF     = 106;
    
    /**
     * Param for the expression law.
     */
    public static final int IDPARAM_EXPRESSION_Q  = 107;
    /**
     * W expression of the expression law. createTransformedLaw clones it into the W slot of a CST2
     * law, next to a clone of Q, without evaluating either one.
     */
    public static final int IDPARAM_EXPRESSION_W  = 108;
    
    /**
     * parameter for the ariane specif law, storing computer.
     */
    public static final int IDPARAM_STO_LAMBDA  = 109;
    /**
     * Inputs of the storing-computer law, all read by createTransformedLaw. TS and TF are checked
     * so that their sum stays within the hours of one year, and PERCENT_FMD is divided by 100
     * before use.
     */
    public static final int IDPARAM_STO_TF  = 110;
    public static final int IDPARAM_STO_TS  = 111;
    public static final int IDPARAM_STO_K  = 112;
    public static final int IDPARAM_STO_PERCENT_FMD  = 113;
    public static final int IDPARAM_STO_MISSION_TIME  = 114;
    
    /**
     * parameters for the ariane specif law, mecanic component.
     */
    public static final int IDPARAM_MECA_CS = 115;
    /**
     * Meca component inputs. createTransformedLaw divides CVR and CVC by 100, so the default 8
     * becomes 0.08, before passing them with CS to ArianeLawUtil.getCSProba.
     */
    public static final int IDPARAM_MECA_CVR = 116;
    public static final int IDPARAM_MECA_CVC = 117;
    
    /**
     * Min, max and optimum of the triangular uncertainty law. All three default to 1 and use the
     * symbols A_MIN, B_MIN and C_MIN.
     */
    public static final int IDPARAM_INCERT_TRIANGULAR_MIN= 118;
    public static final int IDPARAM_INCERT_TRIANGULAR_MAX= 119;
    public static final int IDPARAM_INCERT_TRIANGULAR_OPTIM= 120;
    
    
    /**
     * Rate beta uncertainty inputs. THETA defaults to half a year in hours and NB_TESTS defaults
     * to 20.
     */
    public static final int IDPARAM_INCERT_RATEBETA_NB_FAILURE     = 121;
    public static final int IDPARAM_INCERT_RATEBETA_THETA   = 122;
    public static final int IDPARAM_INCERT_RATEBETA_NB_TESTS   = 123;
    
    /**
     * Table parameter of the histogram uncertainty law. The constructor sets it to be read two
     * values per row.
     */
    public static final int IDPARAM_INCERT_HISTOGRAM_TAB     = 124;
    
    /**
     * WeibullPeriodic law params.
     */
    public static final int IDPARAM_WEBP_AGE  = 125;
    /**
     * WEBP parameters. ETA takes the ALPHA math type, T takes PERIOD and T0 takes T0, so
     * isCorrectParam's periodic-test check reads T as tau and T0 as the start date.
     */
    public static final int IDPARAM_WEBP_ETA  = 126;
    public static final int IDPARAM_WEBP_BETA  = 127;
    public static final int IDPARAM_WEBP_T0  = 128;
    public static final int IDPARAM_WEBP_T  = 129;
    public static final int IDPARAM_WEBP_EFF  = 130;
    public static final int IDPARAM_WEBP_ARA  = 131;
    public static final int IDPARAM_WEBP_COEFF  = 132;
    
    /**
     * WeibullDetected law params.
     */
    public static final int IDPARAM_WEBD_AGE = 133;
    /**
     * WEBD parameters. The labels for AGE, MU and COEFF come from ParameterMathTypeArl key names
     * rather than literal resource keys.
     */
    public static final int IDPARAM_WEBD_ETA = 134;
    public static final int IDPARAM_WEBD_BETA = 135;
    public static final int IDPARAM_WEBD_MU = 136;
    public static final int IDPARAM_WEBD_COEFF = 137;

    /**
     * Markov matrix law params.
     */
    public static final int IDPARAM_MARKOV_MATRIX_P = 138;
    /**
     * Markov matrix parameters. writeForEngine counts the comma-separated entries of PR, the
     * parameter at index 1, and writes that count as the matrix size.
     */
    public static final int IDPARAM_MARKOV_MATRIX_PR = 139;
    public static final int IDPARAM_MARKOV_MATRIX_AVAILABILITY = 140;

    /**
     * Markov RA law params.
     */
    public static final int IDPARAM_MARKOV_RA_M = 141;
    /**
     * Markov RA parameters. isCorrectParam requires M not above N and N at least 1, and the
     * defaults 3 and 5 satisfy both.
     */
    public static final int IDPARAM_MARKOV_RA_N = 142;
    public static final int IDPARAM_MARKOV_RA_LAMBDA_ON = 143;
    public static final int IDPARAM_MARKOV_RA_LAMBDA_OFF = 144;
    public static final int IDPARAM_MARKOV_RA_ALPHA = 145;
    public static final int IDPARAM_MARKOV_RA_GAMMA = 146;
    
    /**
     * Markov RP law params.
     */
    public static final int IDPARAM_MARKOV_RP_M = 147;
    /**
     * Markov RP parameters. They have the same defaults, math types and M/N checks as RA.
     */
    public static final int IDPARAM_MARKOV_RP_N = 148;
    public static final int IDPARAM_MARKOV_RP_LAMBDA_ON = 149;
    public static final int IDPARAM_MARKOV_RP_LAMBDA_OFF = 150;
    public static final int IDPARAM_MARKOV_RP_ALPHA = 151;
    public static final int IDPARAM_MARKOV_RP_GAMMA = 152;

    /**
     * Markov RDR law params.
     */
    public static final int IDPARAM_MARKOV_RDR_M = 153;
    /**
     * Markov RDR parameters: the RA set plus TRECONF, which defaults to 10 and is typed TRECONF.
     */
    public static final int IDPARAM_MARKOV_RDR_N = 154;
    public static final int IDPARAM_MARKOV_RDR_LAMBDA_ON = 155;
    public static final int IDPARAM_MARKOV_RDR_LAMBDA_OFF = 156;
    public static final int IDPARAM_MARKOV_RDR_ALPHA = 157;
    public static final int IDPARAM_MARKOV_RDR_GAMMA = 158;
    public static final int IDPARAM_MARKOV_RDR_TRECONF = 159;

    /**
     * Markov RER law params.
     */
    public static final int IDPARAM_MARKOV_RER_M = 160;
    /**
     * Markov RER parameters: the RA set plus MDT, which defaults to 24 and is typed MDT.
     */
    public static final int IDPARAM_MARKOV_RER_N = 161;
    public static final int IDPARAM_MARKOV_RER_LAMBDA_ON = 162;
    public static final int IDPARAM_MARKOV_RER_LAMBDA_OFF = 163;
    public static final int IDPARAM_MARKOV_RER_ALPHA = 164;
    public static final int IDPARAM_MARKOV_RER_GAMMA = 165;
    public static final int IDPARAM_MARKOV_RER_MDT = 166;

    /**
     * Markov RRR law params.
     */
    public static final int IDPARAM_MARKOV_RRR_M = 167;
    /**
     * Markov RRR parameters: the RA set plus both TRECONF and MDT, eight in all.
     */
    public static final int IDPARAM_MARKOV_RRR_N = 168;
    public static final int IDPARAM_MARKOV_RRR_LAMBDA_ON = 169;
    public static final int IDPARAM_MARKOV_RRR_LAMBDA_OFF = 170;
    public static final int IDPARAM_MARKOV_RRR_ALPHA = 171;
    public static final int IDPARAM_MARKOV_RRR_GAMMA = 172;
    public static final int IDPARAM_MARKOV_RRR_TRECONF = 173;
    public static final int IDPARAM_MARKOV_RRR_MDT = 174;        
    
    /**
     * Params for NP law.
     */
    public static final int IDPARAM_NP_NP = 175;
    /**
     * Time parameter of the NP law, typed PERIOD. NP itself is a whole index from 0 to 6 into
     * Omega25Utils.NPOmegaType and has no math type, so it is always read by id.
     */
    public static final int IDPARAM_NP_TIME = 176;
    
    /**
     * Params for NC law.
     */
    public static final int IDPARAM_NC_NC = 177;    
    
    /**
     * WeibullPeriodic 11 law params.
     */
    public static final int IDPARAM_WEBP11_AGE  = 178;
    /**
     * WEBP11 parameters. Compared with WEBP, the single EFF/ARA pair is split into MP/ALPHAP and
     * MC/ALPHAC, typed ARA_P/EFF_P and ARA_C/EFF_C.
     */
    public static final int IDPARAM_WEBP11_ETA  = 179;
    public static final int IDPARAM_WEBP11_BETA  = 180;
    public static final int IDPARAM_WEBP11_T0  = 181;
    public static final int IDPARAM_WEBP11_T  = 182;
    public static final int IDPARAM_WEBP11_MP  = 183;
    public static final int IDPARAM_WEBP11_ALPHAP  = 184;
    public static final int IDPARAM_WEBP11_MC  = 185;
    public static final int IDPARAM_WEBP11_ALPHAC  = 186;
    public static final int IDPARAM_WEBP11_COEFF  = 187;
    

    /**
     * Key undefined law.
     */
    final public static String UNDEFINED_LAW_KEY        = "undefined";
    /**
     * Key for TPS law. Can be masked if a TPS is a TPE or TPC.
     */
    final public static String PERIODIC_TEST_LAW_KEY    = "periodic-test";
    /**
     * Key for TPP law.
     */
    final public static String PREDIFINED_TEST_LAW_KEY    = "predefine-tests";
    /**
     * Key shared by CST2 and ALD and also passed to the expression law's definition.
     * parseLaw(String, StringTokenizer) resolves it by trying CST2 first, then ALD.
     */
    final public static String CONSTANT_LAW_KEY    = "constant";

    
    /**
     * Constructor with default law is the EXP law.
     */
    public ArlLawManager()
    {
        // Delegates with EXP as the default law id. The other constructor stores that id in
        // _defaultLaw.
        this(IDLAW_EXP);
    }
    
    /**
     * Constructor.
     * @param defaultLaw the laws identifier of the default law.
     */
    public ArlLawManager(int defaultLaw)
    {
        // MANAGER_ID is the name that the static getManager(MANAGER_ID) lookups further down use
        // to reach an Aralia manager.
        super(MANAGER_ID);
        // When assertions are on, this fails if any id appears in both __availableLaws and
        // __availableIncertitude, because removeAll returns true only when it removed a shared id.
        // Both arrays are already set here because instance field initializers run right after
        // super().
        assert (!CvtCollections.toIntergerList(__availableLaws).removeAll(
                CvtCollections.toIntergerList(__availableIncertitude)));

        //LAWUNDEFINED
        defineLaw(IDLAW_UNDEFINED, "DLG_LAW_UNDEFINED", UNDEFINED_LAW_KEY, 2);
            // Every law below follows the same steps. defineLaw gives the id, label, key and
            // flags, and defineParam gives each parameter its id, label and default. addParam
            // attaches the parameter at the next position, and setParamMathType tags it so
            // getParamWithID(ParameterMathTypeArl...) lookups can find it. The undefined law
            // carries one parameter defaulting to 0.
            defineParam(IDPARAM_UNDEFINED_DEFAULT, "DLG_LAW_UNDEFINED_PARAM_DEFAULT", 0, Double.valueOf(0), null);
            addParam(IDLAW_UNDEFINED,IDPARAM_UNDEFINED_DEFAULT);
        
        //LAWCST2 
        defineLaw(IDLAW_CST2,   "DLG_LAW_ARALIA_CST2", CONSTANT_LAW_KEY, 3);
            // CST2 holds Q (default 0.5, typed PROBA) and W (default 0, typed W). isCorrectParam
            // reads both by these types, and createCstLaw fills the same two slots by id.
            defineParam(IDPARAM_CST2_Q,"DLG_LAW_ARALIA_CST2_PARAM_Q",0, Double.valueOf(0.5), "Q_MAJ");
            defineParam(IDPARAM_CST2_W,"DLG_LAW_ARALIA_CST2_PARAM_W",0, Double.valueOf(0), "W_MIN");
            addParam(IDLAW_CST2,IDPARAM_CST2_Q);
            addParam(IDLAW_CST2,IDPARAM_CST2_W);
            setParamMathType(IDPARAM_CST2_Q, ParameterMathTypeArl.PROBA);
            setParamMathType(IDPARAM_CST2_W, ParameterMathTypeArl.W);
        
         //LAWALD 
        defineLaw(IDLAW_ALD,   "DLG_LAW_ARALIA_ALD", CONSTANT_LAW_KEY, 2);
            // ALD has a single probability, also typed PROBA, so isCorrectParam's PROBA lookup
            // serves both ALD and CST2. createAlbiziaNewLaw moves this value into index 0 of a new
            // CST2 law.
            defineParam(IDPARAM_ALD_Q, "DLG_LAW_ARALIA_ALD_PARAM_PROBA",0, Double.valueOf(0), null);
            addParam(IDLAW_ALD,   IDPARAM_ALD_Q);
            setParamMathType(IDPARAM_ALD_Q, ParameterMathTypeArl.PROBA);

        //LAWEXPDORMANT
        defineLaw(IDLAW_EXP_DORMANT,   "DLG_LAW_ARALIA_EXPDORMANT", "exponential-dormant", 2);
            // Exponential-dormant takes LAMBDA (default 0.001) and a period (default 1).
            // writeForEngine appends the maximum probability time after these parameters.
            defineParam(IDPARAM_EXPDORMANT_LAMBDA, "DLG_LAW_ARALIA_EXP_PARAM_LAMBDA", 0, Double.valueOf(0.001), "SYMBOL_LAMBDA_MIN");
            defineParam(IDPARAM_EXPDORMANT_PERIOD,"DLG_LAW_ARALIA_TPS_PARAM_TAU",0, Double.valueOf(1), "T_MAJ");
            addParam(IDLAW_EXP_DORMANT,   IDPARAM_EXPDORMANT_LAMBDA);
            addParam(IDLAW_EXP_DORMANT,   IDPARAM_EXPDORMANT_PERIOD);
            setParamMathType(IDPARAM_EXPDORMANT_LAMBDA, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_EXPDORMANT_PERIOD, ParameterMathTypeArl.PERIOD);

        //LAWEXP
        defineLaw(IDLAW_EXP,   "DLG_LAW_ARALIA_EXP", "exponential", 2);
            // Plain exponential with one LAMBDA, default 0.001. createAlbiziaNewLaw falls back to
            // this law, with its default parameters, for every unavailable law.
            defineParam(IDPARAM_EXP_LAMBDA, "DLG_LAW_ARALIA_EXP_PARAM_LAMBDA", 0, Double.valueOf(0.001), "SYMBOL_LAMBDA_MIN");
            addParam(IDLAW_EXP,   IDPARAM_EXP_LAMBDA);
            setParamMathType(IDPARAM_EXP_LAMBDA, ParameterMathTypeArl.LAMBDA);
        // The default law id is stored after EXP is defined. It is whatever the caller passed,
        // which is EXP for the no-argument constructor.
        _defaultLaw = defaultLaw;
        //LAW IND
        defineLaw(IDLAW_GLM,    "DLG_LAW_ARALIA_IND", "GLM", 2);
            // GLM takes gamma, lambda and mu, defaulting to 0, 0.001 and 0.01. getLambda reads its
            // lambda by parameter id.
            defineParam(IDPARAM_GLM_GAMMA, "DLG_LAW_ARALIA_IND_PARAM_GAMMA",0, Double.valueOf(0.0), "SYMBOL_GAMMA_MIN");
            defineParam(IDPARAM_GLM_LAMBDA,"DLG_LAW_ARALIA_IND_PARAM_LAMBDA",0, Double.valueOf(0.001), "SYMBOL_LAMBDA_MIN");
            defineParam(IDPARAM_GLM_MU,    "DLG_LAW_ARALIA_IND_PARAM_MU",0, Double.valueOf(0.01), "SYMBOL_MU_MIN");
            addParam(IDLAW_GLM,   IDPARAM_GLM_GAMMA);
            addParam(IDLAW_GLM,   IDPARAM_GLM_LAMBDA);
            addParam(IDLAW_GLM,   IDPARAM_GLM_MU);
            setParamMathType(IDPARAM_GLM_GAMMA, ParameterMathTypeArl.GAMMA);
            setParamMathType(IDPARAM_GLM_LAMBDA, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_GLM_MU, ParameterMathTypeArl.MU);
        
        //LAW IND Weibull
        defineLaw(IDLAW_WEB,    "DLG_LAW_ARALIA_WBL", "Weibull", 2);
            // Weibull takes alpha 100, beta 2 and a start T0 of 0, typed ALPHA, BETA and LOC.
            // getLambda has no case for it and returns null.
            defineParam(IDPARAM_WEIBULL_ALPHA, "DLG_LAW_ARALIA_WBL_PARAM_ALPHA",0, Double.valueOf(100.0), "SYMBOL_ALPHA_MIN");
            defineParam(IDPARAM_WEIBULL_BETA,"DLG_LAW_ARALIA_WBL_PARAM_BETA",0, Double.valueOf(2.0), "SYMBOL_BETA_MIN");
            defineParam(IDPARAM_WEIBULL_T0, "DLG_LAW_ARALIA_WBL_PARAM_T0",0, Double.valueOf(0.0));
            addParam(IDLAW_WEB, IDPARAM_WEIBULL_ALPHA);
            addParam(IDLAW_WEB, IDPARAM_WEIBULL_BETA);
            addParam(IDLAW_WEB, IDPARAM_WEIBULL_T0);
            setParamMathType(IDPARAM_WEIBULL_ALPHA, ParameterMathTypeArl.ALPHA);
            setParamMathType(IDPARAM_WEIBULL_BETA, ParameterMathTypeArl.BETA);
            setParamMathType(IDPARAM_WEIBULL_T0, ParameterMathTypeArl.LOC);
           
        //LAW TPS
        defineLaw(IDLAW_TPS,    "DLG_LAW_ARALIA_TPS", PERIODIC_TEST_LAW_KEY, 2);
            // TPS takes lambda, tau (default 72, typed PERIOD) and T0 (typed T0). isCorrectParam
            // rejects a tau of 0, and also an infinite tau when T0 is 0.
            defineParam(IDPARAM_TPS_LAMBDA,  "DLG_LAW_ARALIA_TPS_PARAM_LAMBDA",0, Double.valueOf(0.001), "SYMBOL_LAMBDA_MIN");
            defineParam(IDPARAM_TPS_TAU,     "DLG_LAW_ARALIA_TPS_PARAM_TAU",0, Double.valueOf(72), "SYMBOL_TAU_MIN");
            defineParam(IDPARAM_TPS_T0, "DLG_LAW_ARALIA_TPS_PARAM_T0",0, Double.valueOf(0));
            addParam(IDLAW_TPS, IDPARAM_TPS_LAMBDA);
            addParam(IDLAW_TPS, IDPARAM_TPS_TAU);
            addParam(IDLAW_TPS, IDPARAM_TPS_T0);
            setParamMathType(IDPARAM_TPS_LAMBDA, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_TPS_TAU, ParameterMathTypeArl.PERIOD);
            setParamMathType(IDPARAM_TPS_T0, ParameterMathTypeArl.T0);
         
        //LAW TPE
        defineLaw(IDLAW_TPE,    "DLG_LAW_ARALIA_TPE", PERIODIC_TEST_LAW_KEY, 3);
            // TPE adds MU to TPS's lambda, tau and T0 and shares the periodic-test key. Because
            // parsing tries TPC2 and TPC before it, TPE is chosen only when both of those fail.
            defineParam(IDPARAM_TPE_LAMBDA,  "DLG_LAW_ARALIA_TPE_PARAM_LAMBDA",0, Double.valueOf(0.001), "SYMBOL_LAMBDA_MIN");
            defineParam(IDPARAM_TPE_MU,  "DLG_LAW_ARALIA_TPE_PARAM_MU",0, Double.valueOf(0.01), "SYMBOL_MU_MIN");
            defineParam(IDPARAM_TPE_TAU,  "DLG_LAW_ARALIA_TPE_PARAM_TAU",0, Double.valueOf(72), "SYMBOL_TAU_MIN");
            defineParam(IDPARAM_TPE_T0,  "DLG_LAW_ARALIA_TPE_PARAM_T0",0, Double.valueOf(0));
            addParam(IDLAW_TPE, IDPARAM_TPE_LAMBDA);
            addParam(IDLAW_TPE, IDPARAM_TPE_MU);
            addParam(IDLAW_TPE, IDPARAM_TPE_TAU);
            addParam(IDLAW_TPE, IDPARAM_TPE_T0);
            setParamMathType(IDPARAM_TPE_LAMBDA, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_TPE_MU, ParameterMathTypeArl.MU);
            setParamMathType(IDPARAM_TPE_TAU, ParameterMathTypeArl.PERIOD);
            setParamMathType(IDPARAM_TPE_T0, ParameterMathTypeArl.T0);
        
        //LAW TPC2
        defineLaw(IDLAW_TPC2,    "DLG_LAW_ARALIA_TPC2", PERIODIC_TEST_LAW_KEY, 2);
            // TPC2's tau and teta both default to 72. Teta carries the T0 math type, so
            // isCorrectParam's infinite-tau check reads teta as the start date.
            defineParam(IDPARAM_TPC2_LAMBDA ,"DLG_LAW_ARALIA_TPC_PARAM_LAMBDA",0,  Double.valueOf(0.001), "SYMBOL_LAMBDA_MIN");
            defineParam(IDPARAM_TPC2_LAMBDASTAR ,"DLG_LAW_ARALIA_TPC_PARAM_LAMBDASTAR",0,  Double.valueOf(0.001), "SYMBOL_LAMBDA_STAR");
            defineParam(IDPARAM_TPC2_MU,    "DLG_LAW_ARALIA_TPC_PARAM_MU",0, Double.valueOf(0.01), "SYMBOL_MU_MIN");
            defineParam(IDPARAM_TPC2_TAU,   "DLG_LAW_ARALIA_TPC_PARAM_TAU",0, Double.valueOf(72), "SYMBOL_TAU_MIN");
            defineParam(IDPARAM_TPC2_TETA,  "DLG_LAW_ARALIA_TPC_PARAM_TETA",0, Double.valueOf(72), "SYMBOL_THETA_MIN");
            defineParam(IDPARAM_TPC2_GAMMA, "DLG_LAW_ARALIA_TPC_PARAM_GAMMA",0, Double.valueOf(0.0), "SYMBOL_GAMMA_MIN");
            defineParam(IDPARAM_TPC2_PI,    "DLG_LAW_ARALIA_TPC_PARAM_PI",0, Double.valueOf(3.0), "SYMBOL_PI_MIN");
            defineParam(IDPARAM_TPC2_X,     "DLG_LAW_ARALIA_TPC_PARAM_X",0, Double.valueOf(0.0), "X_MAJ");
            defineParam(IDPARAM_TPC2_SIGMA,    "DLG_LAW_ARALIA_TPC_PARAM_SIGMA",0, Double.valueOf(1.0), "SYMBOL_SIGMA_MIN");
            defineParam(IDPARAM_TPC2_OMEGA1_TEST,   "DLG_LAW_ARALIA_TPC2_PARAM_OMEGA1",0, Double.valueOf(0.0), "SYMBOL_OMEGA1_MIN");
            defineParam(IDPARAM_TPC2_OMEGA2_REP,    "DLG_LAW_ARALIA_TPC2_PARAM_OMEGA2",0, Double.valueOf(0.0), "SYMBOL_OMEGA2_MIN");
            addParam(IDLAW_TPC2, IDPARAM_TPC2_LAMBDA);
            addParam(IDLAW_TPC2, IDPARAM_TPC2_LAMBDASTAR);
            addParam(IDLAW_TPC2, IDPARAM_TPC2_MU);
            addParam(IDLAW_TPC2, IDPARAM_TPC2_TAU);
            addParam(IDLAW_TPC2, IDPARAM_TPC2_TETA);
            addParam(IDLAW_TPC2, IDPARAM_TPC2_GAMMA);
            addParam(IDLAW_TPC2, IDPARAM_TPC2_PI);
            addParam(IDLAW_TPC2, IDPARAM_TPC2_X);
            addParam(IDLAW_TPC2, IDPARAM_TPC2_SIGMA);
            addParam(IDLAW_TPC2, IDPARAM_TPC2_OMEGA1_TEST);
            addParam(IDLAW_TPC2, IDPARAM_TPC2_OMEGA2_REP);
            setParamMathType(IDPARAM_TPC2_LAMBDA, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_TPC2_LAMBDASTAR, ParameterMathTypeArl.LAMBDA_STAR);
            setParamMathType(IDPARAM_TPC2_MU, ParameterMathTypeArl.MU);
            setParamMathType(IDPARAM_TPC2_TAU, ParameterMathTypeArl.PERIOD);
            setParamMathType(IDPARAM_TPC2_TETA, ParameterMathTypeArl.T0);
            setParamMathType(IDPARAM_TPC2_GAMMA, ParameterMathTypeArl.GAMMA);
            setParamMathType(IDPARAM_TPC2_PI, ParameterMathTypeArl.PI);
            setParamMathType(IDPARAM_TPC2_X, ParameterMathTypeArl.X);
            setParamMathType(IDPARAM_TPC2_SIGMA, ParameterMathTypeArl.SIGMA);
            setParamMathType(IDPARAM_TPC2_OMEGA1_TEST, ParameterMathTypeArl.OMEGA1_TEST);
            setParamMathType(IDPARAM_TPC2_OMEGA2_REP, ParameterMathTypeArl.OMEGA2_REP);
            
        //LAW TPC
        defineLaw(IDLAW_TPC,    "DLG_LAW_ARALIA_TPC", PERIODIC_TEST_LAW_KEY, 2);
            // TPC has the same first nine parameters and defaults as TPC2, then a single OMEGA
            // typed OMEGA2_REP. That is why its value moves into TPC2's OMEGA2 on conversion.
            defineParam(IDPARAM_TPC_LAMBDA ,"DLG_LAW_ARALIA_TPC_PARAM_LAMBDA",0,  Double.valueOf(0.001), "SYMBOL_LAMBDA_MIN");
            defineParam(IDPARAM_TPC_LAMBDASTAR ,"DLG_LAW_ARALIA_TPC_PARAM_LAMBDASTAR",0,  Double.valueOf(0.001), "SYMBOL_LAMBDA_STAR");
            defineParam(IDPARAM_TPC_MU,    "DLG_LAW_ARALIA_TPC_PARAM_MU",0, Double.valueOf(0.01), "SYMBOL_MU_MIN");
            defineParam(IDPARAM_TPC_TAU,   "DLG_LAW_ARALIA_TPC_PARAM_TAU",0, Double.valueOf(72), "SYMBOL_TAU_MIN");
            defineParam(IDPARAM_TPC_TETA,  "DLG_LAW_ARALIA_TPC_PARAM_TETA",0, Double.valueOf(72), "SYMBOL_THETA_MIN");
            defineParam(IDPARAM_TPC_GAMMA, "DLG_LAW_ARALIA_TPC_PARAM_GAMMA",0, Double.valueOf(0.0), "SYMBOL_GAMMA_MIN");
            defineParam(IDPARAM_TPC_PI,    "DLG_LAW_ARALIA_TPC_PARAM_PI",0, Double.valueOf(3.0), "SYMBOL_PI_MIN");
            defineParam(IDPARAM_TPC_X,     "DLG_LAW_ARALIA_TPC_PARAM_X",0, Double.valueOf(0.0), "X_MAJ");
            defineParam(IDPARAM_TPC_SIGMA,    "DLG_LAW_ARALIA_TPC_PARAM_SIGMA",0, Double.valueOf(1.0), "SYMBOL_SIGMA_MIN");
            defineParam(IDPARAM_TPC_OMEGA,   "DLG_LAW_ARALIA_TPC_PARAM_OMEGA",0, Double.valueOf(0.0), "SYMBOL_OMEGA_MIN");
            addParam(IDLAW_TPC, IDPARAM_TPC_LAMBDA);
            addParam(IDLAW_TPC, IDPARAM_TPC_LAMBDASTAR);
            addParam(IDLAW_TPC, IDPARAM_TPC_MU);
            addParam(IDLAW_TPC, IDPARAM_TPC_TAU);
            addParam(IDLAW_TPC, IDPARAM_TPC_TETA);
            addParam(IDLAW_TPC, IDPARAM_TPC_GAMMA);
            addParam(IDLAW_TPC, IDPARAM_TPC_PI);
            addParam(IDLAW_TPC, IDPARAM_TPC_X);
            addParam(IDLAW_TPC, IDPARAM_TPC_SIGMA);
            addParam(IDLAW_TPC, IDPARAM_TPC_OMEGA);
            setParamMathType(IDPARAM_TPC_LAMBDA, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_TPC_LAMBDASTAR, ParameterMathTypeArl.LAMBDA_STAR);
            setParamMathType(IDPARAM_TPC_MU, ParameterMathTypeArl.MU);
            setParamMathType(IDPARAM_TPC_TAU, ParameterMathTypeArl.PERIOD);
            setParamMathType(IDPARAM_TPC_TETA, ParameterMathTypeArl.T0);
            setParamMathType(IDPARAM_TPC_GAMMA, ParameterMathTypeArl.GAMMA);
            setParamMathType(IDPARAM_TPC_PI, ParameterMathTypeArl.PI);
            setParamMathType(IDPARAM_TPC_X, ParameterMathTypeArl.X);
            setParamMathType(IDPARAM_TPC_SIGMA, ParameterMathTypeArl.SIGMA);
            setParamMathType(IDPARAM_TPC_OMEGA, ParameterMathTypeArl.OMEGA2_REP);
            
        // Law TPP            
        defineLaw(IDLAW_TPP, "DLG_LAW_ARALIA_TPP", PREDIFINED_TEST_LAW_KEY, 4, true);
            // TPP reuses the TPC and TPC2 labels for its shared parameters, drops tau and teta,
            // and is defined with the extra true flag.
            defineParam(IDPARAM_TPP_LAMBDA ,"DLG_LAW_ARALIA_TPC_PARAM_LAMBDA",0,  Double.valueOf(0.001), "SYMBOL_LAMBDA_MIN");
            defineParam(IDPARAM_TPP_LAMBDASTAR ,"DLG_LAW_ARALIA_TPC_PARAM_LAMBDASTAR",0,  Double.valueOf(0.001), "SYMBOL_LAMBDA_STAR");
            defineParam(IDPARAM_TPP_MU,    "DLG_LAW_ARALIA_TPC_PARAM_MU",0, Double.valueOf(0.01), "SYMBOL_MU_MIN");
            defineParam(IDPARAM_TPP_GAMMA, "DLG_LAW_ARALIA_TPC_PARAM_GAMMA",0, Double.valueOf(0.0), "SYMBOL_GAMMA_MIN");
            defineParam(IDPARAM_TPP_PI,    "DLG_LAW_ARALIA_TPC_PARAM_PI",0, Double.valueOf(3.0), "SYMBOL_PI_MIN");
            defineParam(IDPARAM_TPP_X,     "DLG_LAW_ARALIA_TPC_PARAM_X",0, Double.valueOf(0.0), "X_MAJ");
            defineParam(IDPARAM_TPP_SIGMA,    "DLG_LAW_ARALIA_TPC_PARAM_SIGMA",0, Double.valueOf(1.0), "SYMBOL_SIGMA_MIN");
            defineParam(IDPARAM_TPP_OMEGA1_TEST,   "DLG_LAW_ARALIA_TPC2_PARAM_OMEGA1",0, Double.valueOf(0.0), "SYMBOL_OMEGA1_MIN");
            defineParam(IDPARAM_TPP_OMEGA2_REP,    "DLG_LAW_ARALIA_TPC2_PARAM_OMEGA2",0, Double.valueOf(0.0), "SYMBOL_OMEGA2_MIN");
            // The dates-of-tests parameter defaults to 24 and is the only TPP parameter typed
            // TIME_OF_TESTS.
            defineParam(IDPARAM_TPP_TIME_OF_TESTS, "DLG_LAW_ARALIA_TPP_DATE_OF_TESTS", 2, Double.valueOf(24), "T_MAJ");
            addParam(IDLAW_TPP, IDPARAM_TPP_LAMBDA);
            addParam(IDLAW_TPP, IDPARAM_TPP_LAMBDASTAR);
            addParam(IDLAW_TPP, IDPARAM_TPP_MU);
            addParam(IDLAW_TPP, IDPARAM_TPP_GAMMA);
            addParam(IDLAW_TPP, IDPARAM_TPP_PI);
            addParam(IDLAW_TPP, IDPARAM_TPP_X);
            addParam(IDLAW_TPP, IDPARAM_TPP_SIGMA);
            addParam(IDLAW_TPP, IDPARAM_TPP_OMEGA1_TEST);
            addParam(IDLAW_TPP, IDPARAM_TPP_OMEGA2_REP);
            addParam(IDLAW_TPP, IDPARAM_TPP_TIME_OF_TESTS);
            setParamMathType(IDPARAM_TPP_LAMBDA, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_TPP_LAMBDASTAR, ParameterMathTypeArl.LAMBDA_STAR);
            setParamMathType(IDPARAM_TPP_MU, ParameterMathTypeArl.MU);
            setParamMathType(IDPARAM_TPP_GAMMA, ParameterMathTypeArl.GAMMA);
            setParamMathType(IDPARAM_TPP_PI, ParameterMathTypeArl.PI);
            setParamMathType(IDPARAM_TPP_X, ParameterMathTypeArl.X);
            setParamMathType(IDPARAM_TPP_SIGMA, ParameterMathTypeArl.SIGMA);
            setParamMathType(IDPARAM_TPP_OMEGA1_TEST, ParameterMathTypeArl.OMEGA1_TEST);
            setParamMathType(IDPARAM_TPP_OMEGA2_REP, ParameterMathTypeArl.OMEGA2_REP);
            setParamMathType(IDPARAM_TPP_TIME_OF_TESTS, ParameterMathTypeArl.TIME_OF_TESTS);
            
        //LAW NRD
        defineLaw(IDLAW_NRD,    "DLG_LAW_ARALIA_NRD", "NRD", 2);
            // NRD takes mu (default 0.01) and a duration (default 72) typed PERIOD. NRD is not a
            // periodic-test law, so the tau checks do not apply to it.
            defineParam(IDPARAM_NRD_MU,      "DLG_LAW_ARALIA_NRD_PARAM_MU",0, Double.valueOf(0.01), "SYMBOL_MU_MIN");
            defineParam(IDPARAM_NRD_DURATION,"DLG_LAW_ARALIA_NRD_PARAM_DURATION",0, Double.valueOf(72), "D_MIN");
            addParam(IDLAW_NRD, IDPARAM_NRD_MU);
            addParam(IDLAW_NRD, IDPARAM_NRD_DURATION);
            setParamMathType(IDPARAM_NRD_MU, ParameterMathTypeArl.MU);
            setParamMathType(IDPARAM_NRD_DURATION, ParameterMathTypeArl.PERIOD);
        
        //LAW GLMA
        defineLaw(IDLAW_GLMA,    "DLG_LAW_ARALIA_GLM_A","GLM-asymptotic", 2);
            // GLM-asymptotic keeps GLM's lambda and mu but drops gamma. Its parameter ids 58 and
            // 59 differ from GLM's.
            defineParam(IDPARAM_GLMA_LAMBDA, "DLG_LAW_ARALIA_GLM_A_PARAM_LAMBDA",0, Double.valueOf(0.001), "SYMBOL_LAMBDA_MIN");
            defineParam(IDPARAM_GLMA_MU,   "DLG_LAW_ARALIA_GLM_A_PARAM_MU",0, Double.valueOf(0.01), "SYMBOL_MU_MIN");
            addParam(IDLAW_GLMA, IDPARAM_GLMA_LAMBDA);
            addParam(IDLAW_GLMA, IDPARAM_GLMA_MU);
            setParamMathType(IDPARAM_GLMA_LAMBDA, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_GLMA_MU, ParameterMathTypeArl.MU);
        
        //LAW DOR
        defineLaw(IDLAW_DOR,    "DLG_LAW_ARALIA_DORMANT", "dormant", 4);
            // Dormant takes lambda, MTTR and period. isCorrectParam requires lambda times period
            // to reach PRECISION, and the defaults 0.001 and 0.01 give 1e-5, which passes.
            defineParam(IDPARAM_DORMANT_LAMBDA,"DLG_LAW_ARALIA_DORMANT_PARAM_LAMBDA",0, Double.valueOf(0.001), "SYMBOL_LAMBDA_MIN");
            defineParam(IDPARAM_DORMANT_MTTR,"DLG_LAW_ARALIA_DORMANT_PARAM_MTTR",0, Double.valueOf(0.0));
            defineParam(IDPARAM_DORMANT_PERIOD,    "DLG_LAW_ARALIA_DORMANT_PARAM_D",0, Double.valueOf(0.01), "D_MIN");
            addParam(IDLAW_DOR, IDPARAM_DORMANT_LAMBDA);
            addParam(IDLAW_DOR, IDPARAM_DORMANT_MTTR);
            addParam(IDLAW_DOR, IDPARAM_DORMANT_PERIOD);
            setParamMathType(IDPARAM_DORMANT_LAMBDA, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_DORMANT_MTTR, ParameterMathTypeArl.MTTR);
            setParamMathType(IDPARAM_DORMANT_PERIOD, ParameterMathTypeArl.PERIOD);
            
        //LAW CMT
        defineLaw(IDLAW_CMT,    "DLG_LAW_ARALIA_CMT", "CMT", 2);
            // CMT takes lambda, a maintenance period T typed PERIOD and Q typed PROBA. With the
            // defaults, lambda times period is 0.001 times 1000 = 1 in isCorrectParam.
            defineParam(IDPARAM_CMT_LAMBDA,"DLG_LAW_ARALIA_CMT_PARAM_LAMBDA",0, Double.valueOf(0.001), "SYMBOL_LAMBDA_MIN");
            defineParam(IDPARAM_CMT_T,"DLG_LAW_ARALIA_CMT_PARAM_T",0, Double.valueOf(1000), "T_MAJ");
            defineParam(IDPARAM_CMT_Q,"DLG_LAW_ARALIA_CMT_PARAM_Q",0, Double.valueOf(0), "Q_MAJ");
            addParam(IDLAW_CMT, IDPARAM_CMT_LAMBDA);
            addParam(IDLAW_CMT, IDPARAM_CMT_T);
            addParam(IDLAW_CMT, IDPARAM_CMT_Q);
            setParamMathType(IDPARAM_CMT_LAMBDA, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_CMT_T, ParameterMathTypeArl.PERIOD);
            setParamMathType(IDPARAM_CMT_Q, ParameterMathTypeArl.PROBA);
            
        //LAW MTT
        defineLaw(IDLAW_MTT,    "DLG_LAW_ARALIA_MTT", "MTT", 4);
            // MTT's MTTF and MTTR get no math type and are only reachable by id or position.
            defineParam(IDPARAM_MTT_MTTF,"DLG_LAW_ARALIA_MTT_PARAM_MTTF",0, Double.valueOf(1000));
            defineParam(IDPARAM_MTT_MTTR,"DLG_LAW_ARALIA_MTT_PARAM_MTTR",0, Double.valueOf(100));
            addParam(IDLAW_MTT, IDPARAM_MTT_MTTF);
            addParam(IDLAW_MTT, IDPARAM_MTT_MTTR);
            
        //LAW SBY
        defineLaw(IDLAW_SBY,    "DLG_LAW_ARALIA_STANDBY", "standby", 4);
            // SBY's six parameters get no math type either. getLambda reads SBY's lambda by
            // IDPARAM_SBY_LAMBDA instead.
            defineParam(IDPARAM_SBY_NBCOMP,   "DLG_LAW_ARALIA_STANDBY_PARAM_NBCOMP",0, Double.valueOf(2), "N_MIN");
            defineParam(IDPARAM_SBY_NBACTIVE, "DLG_LAW_ARALIA_STANDBY_PARAM_NBACTIVE",0, Double.valueOf(1), "M_MIN");
            defineParam(IDPARAM_SBY_REP,      "DLG_LAW_ARALIA_STANDBY_PARAM_REP",0, Double.valueOf(1), "R_MIN");
            defineParam(IDPARAM_SBY_LAMBDA,   "DLG_LAW_ARALIA_STANDBY_PARAM_LAMBDA",0, Double.valueOf(0.001), "SYMBOL_LAMBDA_MIN");
            defineParam(IDPARAM_SBY_LAMBDASB, "DLG_LAW_ARALIA_STANDBY_PARAM_LAMBDASB",0, Double.valueOf(0.001), "SYMBOL_LAMBDA_MIN");
            defineParam(IDPARAM_SBY_MU,      "DLG_LAW_ARALIA_STANDBY_PARAM_MU",0, Double.valueOf(0.01), "SYMBOL_MU_MIN");
            addParam(IDLAW_SBY, IDPARAM_SBY_NBCOMP);
            addParam(IDLAW_SBY, IDPARAM_SBY_NBACTIVE);
            addParam(IDLAW_SBY, IDPARAM_SBY_REP);
            addParam(IDLAW_SBY, IDPARAM_SBY_LAMBDA);
            addParam(IDLAW_SBY, IDPARAM_SBY_LAMBDASB);
            addParam(IDLAW_SBY, IDPARAM_SBY_MU);
            
        //LAW GAM
        defineLaw(IDLAW_GAM,    "DLG_LAW_ARALIA_GAMMA", "gamma", 4);
            // The gamma, beta, binomial, chi-squared, Dirac, uniform, loguniform, lognormal and
            // normal laws use bare numeric parameter ids. These fill the gaps between the named
            // constants: 37 to 47, 50 to 52 and 60 to 63. A new named id must not reuse any of
            // these numbers.
            defineParam(37, "DLG_LAW_ARALIA_GAMMA_PARAM_ALPHA",0, Double.valueOf(100), "SYMBOL_ALPHA_MIN");
            defineParam(38,"DLG_LAW_ARALIA_GAMMA_PARAM_BETA",0, Double.valueOf(2.0), "SYMBOL_BETA_MIN");
            addParam(IDLAW_GAM, 37);
            addParam(IDLAW_GAM, 38);
            
        //LAW BET
        defineLaw(IDLAW_BET,    "DLG_LAW_ARALIA_BETA", "beta", 4);
            defineParam(43, "DLG_LAW_ARALIA_BETA_PARAM_ALPHA",0, Double.valueOf(100), "SYMBOL_ALPHA_MIN");
            defineParam(44,"DLG_LAW_ARALIA_BETA_PARAM_BETA",0, Double.valueOf(2.0), "SYMBOL_BETA_MIN");
            addParam(IDLAW_BET, 43);
            addParam(IDLAW_BET, 44);
            
        // LAW BIN
        defineLaw(IDLAW_BIN, "DLG_LAW_ARALIA_BINOMIAL", "binomial", 4);
            defineParam(45, "DLG_LAW_ARALIA_BINOMIAL_PARAM_P",0, Double.valueOf(100), "P_MIN");
            defineParam(46,"DLG_LAW_ARALIA_BINOMIAL_PARAM_K",0, Double.valueOf(2.0), "K_MIN");
            defineParam(47, "DLG_LAW_ARALIA_BINOMIAL_PARAM_N",0, Double.valueOf(2.0), "N_MIN");        
            addParam(IDLAW_BIN, 45);
            addParam(IDLAW_BIN, 46);
            addParam(IDLAW_BIN, 47);
        
        // LAw POISSON
        defineLaw(IDLAW_POI, "DLG_LAW_ARALIA_POISSON", "Poisson", 4);
            // Poisson takes lambda and an occurrence count M. getLambda returns its lambda by id.
            defineParam(IDPARAM_POI_LAMBDA, "DLG_LAW_ARALIA_POISSON_PARAM_LAMBDA",0, Double.valueOf(0.001), "SYMBOL_LAMBDA_MIN");
            defineParam(IDPARAM_POI_M,"DLG_LAW_ARALIA_POISSON_PARAM_M",0, Double.valueOf(1), "M_MIN");
            addParam(IDLAW_POI, IDPARAM_POI_LAMBDA);
            addParam(IDLAW_POI, IDPARAM_POI_M);
            
         // LAW CHI
        defineLaw(IDLAW_CHI, "DLG_LAW_ARALIA_CHI", "chi-squared", 4);
            defineParam(50, "DLG_LAW_ARALIA_CHI_PARAM_X",0, Double.valueOf(10), "X_MIN");
            defineParam(51,"DLG_LAW_ARALIA_CHI_PARAM_V",0, Double.valueOf(1), "SYMBOL_NU_MIN");
            addParam(IDLAW_CHI, 50);
            addParam(IDLAW_CHI, 51);
            
        // LAW DIR
        defineLaw(IDLAW_DIR, "DLG_LAW_ARALIA_DIRAC", "Dirac", 3);
            defineParam(52, "DLG_LAW_ARALIA_DIRAC_PARAM_DATE",0, Double.valueOf(10), "D_MIN");
            addParam(IDLAW_DIR, 52);
         
        // LAW UNIF
        defineLaw(IDLAW_UNIF,    "DLG_LAW_ARALIA_UNIFORM", "uniform", 3);
            defineParam(39, "DLG_LAW_ARALIA_UNIFORM_PARAM_A",0, Double.valueOf(0.5));
            defineParam(40, "DLG_LAW_ARALIA_UNIFORM_PARAM_B",0, Double.valueOf(0.5));
            addParam(IDLAW_UNIF, 39);
            addParam(IDLAW_UNIF, 40);
          
           // LAW LogNormal
        defineLaw(IDLAW_LOGNORM,    "DLG_LAW_ARALIA_LOGNORMAL", "lognormal", 4);
            defineParam(60, "DLG_LAW_ARALIA_LOGNORMAL_PARAM_MU",0, Double.valueOf(0.001), "SYMBOL_MU_MIN");
            defineParam(61, "DLG_LAW_ARALIA_LOGNORMAL_PARAM_SIGMA",0, Double.valueOf(3), "SYMBOL_SIGMA_MIN");
            addParam(IDLAW_LOGNORM, 60);
            addParam(IDLAW_LOGNORM, 61);
            
         // LAW Norm
        defineLaw(IDLAW_NORM,    "DLG_LAW_ARALIA_NORMAL", "normal", 4);
            defineParam(62, "DLG_LAW_ARALIA_NORMAL_PARAM_MU",0, Double.valueOf(0.001), "SYMBOL_MU_MIN");
            defineParam(63, "DLG_LAW_ARALIA_NORMAL_PARAM_SIGMA",0, Double.valueOf(0.01), "SYMBOL_SIGMA_MIN");
            addParam(IDLAW_NORM, 62);
            addParam(IDLAW_NORM, 63);
            
         // LAW LOGUNIF
        defineLaw(IDLAW_LOGUNIF,    "DLG_LAW_ARALIA_LOGUNIFORM", "loguniform", 4);
            defineParam(41, "DLG_LAW_ARALIA_LOGUNIFORM_PARAM_A",0, Double.valueOf(0.5));
            defineParam(42, "DLG_LAW_ARALIA_LOGUNIFORM_PARAM_B",0, Double.valueOf(0.5));
            addParam(IDLAW_LOGUNIF, 41);
            addParam(IDLAW_LOGUNIF, 42);
            
         // LAW EMPIRIC
        defineLaw(IDLAW_EMPIRIC,    "DLG_LAW_ARALIA_EMPIRIC","empiric",4, true);
            // Empiric law with one table parameter. It is defined with the extra true flag, as are
            // empiric-markov, markov-matrix and TPP, and writeForEngine wraps it between
            // "(time()," and ")".
            defineParam(IDPARAM_EMPIRIC_TAB, "DLG_LAW_ARALIA_EMPIRIC_PARAM_TAB",2, Double.valueOf(0));
            addParam(IDLAW_EMPIRIC, IDPARAM_EMPIRIC_TAB);
            
         // LAW EMPIRIC MARKOV
        defineLaw(IDLAW_EMPIRIC_MARKOV,    "DLG_LAW_ARALIA_EMPIRIC_MARKOV","empiric",4, true);
            // Empiric-markov shares the key "empiric" with the empiric law. Its single parameter
            // is file-based: getParamFileExtension gives it jma, and writeForUser casts it to
            // ParamFile to print its path.
            defineParam(IDPARAM_EMPIRIC_TAB_MARKOV, "DLG_LAW_ARALIA_EMPIRIC_MARKOV_PARAM_FILE",1, Double.valueOf(0));
            addParam(IDLAW_EMPIRIC_MARKOV, IDPARAM_EMPIRIC_TAB_MARKOV);
          
         // LAW MARKOV MATRIX
        defineLaw(IDLAW_MARKOV_MATRIX,    "DLG_LAW_ARALIA_MARKOV","markov-matrix",4, true, "com.total.albizia.manual.distribution.Markov");
            // Markov matrix takes P, PR and availability. writeForEngine derives a size from PR
            // and writes it before the parameters.
            defineParam(IDPARAM_MARKOV_MATRIX_P, "DLG_LAW_ARALIA_MARKOV_PARAM_MATRIX",2, Double.valueOf(0));
            defineParam(IDPARAM_MARKOV_MATRIX_PR, "DLG_LAW_ARALIA_MARKOV_PARAM_PR",2, Double.valueOf(0));
            defineParam(IDPARAM_MARKOV_MATRIX_AVAILABILITY, "DLG_LAW_ARALIA_MARKOV_PARAM_AVAILABILITY",2, Double.valueOf(0));
            addParam(IDLAW_MARKOV_MATRIX, IDPARAM_MARKOV_MATRIX_P);
            addParam(IDLAW_MARKOV_MATRIX, IDPARAM_MARKOV_MATRIX_PR);
            addParam(IDLAW_MARKOV_MATRIX, IDPARAM_MARKOV_MATRIX_AVAILABILITY);
            
         // LAW MARKOV RA
        defineLaw(IDLAW_MARKOV_RA,    "DLG_LAW_ARALIA_RA","markov-ra",1, false, "com.total.albizia.manual.distribution.Markov.RA");
            // RA, RP, RDR, RER and RRR share labels for M, N, lambda on/off, alpha and gamma.
            // Lambda on and off are typed LAMBDA and LAMBDA_STAR. M and N carry types M and N so
            // that isCorrectParam can find them for its M not above N check.
            defineParam(IDPARAM_MARKOV_RA_M, "DLG_LAW_ARALIA_MARKOV_PARAM_M",0, Double.valueOf(3));
            defineParam(IDPARAM_MARKOV_RA_N, "DLG_LAW_ARALIA_MARKOV_PARAM_N",0, Double.valueOf(5));
            defineParam(IDPARAM_MARKOV_RA_LAMBDA_ON, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAON",0, Double.valueOf(1e-05), "SYMBOL_LAMBDA_ON");
            defineParam(IDPARAM_MARKOV_RA_LAMBDA_OFF, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAOFF",0, Double.valueOf(1e-08), "SYMBOL_LAMBDA_OFF");
            defineParam(IDPARAM_MARKOV_RA_ALPHA, "DLG_LAW_ARALIA_MARKOV_PARAM_ALPHA",0, Double.valueOf(1), "SYMBOL_ALPHA_MIN");
            defineParam(IDPARAM_MARKOV_RA_GAMMA, "DLG_LAW_ARALIA_MARKOV_PARAM_GAMMA",0, Double.valueOf(0), "SYMBOL_GAMMA_MAJ");
            addParam(IDLAW_MARKOV_RA, IDPARAM_MARKOV_RA_M);
            addParam(IDLAW_MARKOV_RA, IDPARAM_MARKOV_RA_N);
            addParam(IDLAW_MARKOV_RA, IDPARAM_MARKOV_RA_LAMBDA_ON);
            addParam(IDLAW_MARKOV_RA, IDPARAM_MARKOV_RA_LAMBDA_OFF);
            addParam(IDLAW_MARKOV_RA, IDPARAM_MARKOV_RA_ALPHA);
            addParam(IDLAW_MARKOV_RA, IDPARAM_MARKOV_RA_GAMMA);
            setParamMathType(IDPARAM_MARKOV_RA_M, ParameterMathTypeArl.M);
            setParamMathType(IDPARAM_MARKOV_RA_N, ParameterMathTypeArl.N);
            setParamMathType(IDPARAM_MARKOV_RA_LAMBDA_ON, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_MARKOV_RA_LAMBDA_OFF, ParameterMathTypeArl.LAMBDA_STAR);
            setParamMathType(IDPARAM_MARKOV_RA_ALPHA, ParameterMathTypeArl.ALPHA_FACTOR);
            setParamMathType(IDPARAM_MARKOV_RA_GAMMA, ParameterMathTypeArl.GAMMA);
            
         // LAW MARKOV RP
        defineLaw(IDLAW_MARKOV_RP,    "DLG_LAW_ARALIA_RP","markov-rp",1, false, "com.total.albizia.manual.distribution.Markov.RP");
            defineParam(IDPARAM_MARKOV_RP_M, "DLG_LAW_ARALIA_MARKOV_PARAM_M",0, Double.valueOf(3));
            defineParam(IDPARAM_MARKOV_RP_N, "DLG_LAW_ARALIA_MARKOV_PARAM_N",0, Double.valueOf(5));
            defineParam(IDPARAM_MARKOV_RP_LAMBDA_ON, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAON",0, Double.valueOf(1e-05));
            defineParam(IDPARAM_MARKOV_RP_LAMBDA_OFF, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAOFF",0, Double.valueOf(1e-08));
            defineParam(IDPARAM_MARKOV_RP_ALPHA, "DLG_LAW_ARALIA_MARKOV_PARAM_ALPHA",0, Double.valueOf(1), "SYMBOL_ALPHA_MIN");
            defineParam(IDPARAM_MARKOV_RP_GAMMA, "DLG_LAW_ARALIA_MARKOV_PARAM_GAMMA",0, Double.valueOf(0), "SYMBOL_GAMMA_MAJ");
            addParam(IDLAW_MARKOV_RP, IDPARAM_MARKOV_RP_M);
            addParam(IDLAW_MARKOV_RP, IDPARAM_MARKOV_RP_N);
            addParam(IDLAW_MARKOV_RP, IDPARAM_MARKOV_RP_LAMBDA_ON);
            addParam(IDLAW_MARKOV_RP, IDPARAM_MARKOV_RP_LAMBDA_OFF);
            addParam(IDLAW_MARKOV_RP, IDPARAM_MARKOV_RP_ALPHA);
            addParam(IDLAW_MARKOV_RP, IDPARAM_MARKOV_RP_GAMMA);
            setParamMathType(IDPARAM_MARKOV_RP_M, ParameterMathTypeArl.M);
            setParamMathType(IDPARAM_MARKOV_RP_N, ParameterMathTypeArl.N);
            setParamMathType(IDPARAM_MARKOV_RP_LAMBDA_ON, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_MARKOV_RP_LAMBDA_OFF, ParameterMathTypeArl.LAMBDA_STAR);
            setParamMathType(IDPARAM_MARKOV_RP_ALPHA, ParameterMathTypeArl.ALPHA_FACTOR);
            setParamMathType(IDPARAM_MARKOV_RP_GAMMA, ParameterMathTypeArl.GAMMA);
            
         // LAW MARKOV RDR
        defineLaw(IDLAW_MARKOV_RDR,    "DLG_LAW_ARALIA_RDR","markov-rdr",1, false, "com.total.albizia.manual.distribution.Markov.RDR");
            defineParam(IDPARAM_MARKOV_RDR_M, "DLG_LAW_ARALIA_MARKOV_PARAM_M",0, Double.valueOf(3));
            defineParam(IDPARAM_MARKOV_RDR_N, "DLG_LAW_ARALIA_MARKOV_PARAM_N",0, Double.valueOf(5));
            defineParam(IDPARAM_MARKOV_RDR_LAMBDA_ON, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAON",0, Double.valueOf(1e-05));
            defineParam(IDPARAM_MARKOV_RDR_LAMBDA_OFF, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAOFF",0, Double.valueOf(1e-08));
            defineParam(IDPARAM_MARKOV_RDR_ALPHA, "DLG_LAW_ARALIA_MARKOV_PARAM_ALPHA",0, Double.valueOf(1), "SYMBOL_ALPHA_MIN");
            defineParam(IDPARAM_MARKOV_RDR_GAMMA, "DLG_LAW_ARALIA_MARKOV_PARAM_GAMMA",0, Double.valueOf(0), "SYMBOL_GAMMA_MAJ");
            defineParam(IDPARAM_MARKOV_RDR_TRECONF, "DLG_LAW_ARALIA_MARKOV_PARAM_TRECONF",0, Double.valueOf(10));
            addParam(IDLAW_MARKOV_RDR, IDPARAM_MARKOV_RDR_M);
            addParam(IDLAW_MARKOV_RDR, IDPARAM_MARKOV_RDR_N);
            addParam(IDLAW_MARKOV_RDR, IDPARAM_MARKOV_RDR_LAMBDA_ON);
            addParam(IDLAW_MARKOV_RDR, IDPARAM_MARKOV_RDR_LAMBDA_OFF);
            addParam(IDLAW_MARKOV_RDR, IDPARAM_MARKOV_RDR_ALPHA);
            addParam(IDLAW_MARKOV_RDR, IDPARAM_MARKOV_RDR_GAMMA);
            addParam(IDLAW_MARKOV_RDR, IDPARAM_MARKOV_RDR_TRECONF);
            setParamMathType(IDPARAM_MARKOV_RDR_M, ParameterMathTypeArl.M);
            setParamMathType(IDPARAM_MARKOV_RDR_N, ParameterMathTypeArl.N);
            setParamMathType(IDPARAM_MARKOV_RDR_LAMBDA_ON, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_MARKOV_RDR_LAMBDA_OFF, ParameterMathTypeArl.LAMBDA_STAR);
            setParamMathType(IDPARAM_MARKOV_RDR_ALPHA, ParameterMathTypeArl.ALPHA_FACTOR);
            setParamMathType(IDPARAM_MARKOV_RDR_GAMMA, ParameterMathTypeArl.GAMMA);
            setParamMathType(IDPARAM_MARKOV_RDR_TRECONF, ParameterMathTypeArl.TRECONF);
            
         // LAW MARKOV RER
        defineLaw(IDLAW_MARKOV_RER,    "DLG_LAW_ARALIA_RER","markov-rer",1, false, "com.total.albizia.manual.distribution.Markov.RER");
            defineParam(IDPARAM_MARKOV_RER_M, "DLG_LAW_ARALIA_MARKOV_PARAM_M",0, Double.valueOf(3));
            defineParam(IDPARAM_MARKOV_RER_N, "DLG_LAW_ARALIA_MARKOV_PARAM_N",0, Double.valueOf(5));
            defineParam(IDPARAM_MARKOV_RER_LAMBDA_ON, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAON",0, Double.valueOf(1e-05));
            defineParam(IDPARAM_MARKOV_RER_LAMBDA_OFF, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAOFF",0, Double.valueOf(1e-08));
            defineParam(IDPARAM_MARKOV_RER_ALPHA, "DLG_LAW_ARALIA_MARKOV_PARAM_ALPHA",0, Double.valueOf(1), "SYMBOL_ALPHA_MIN");
            defineParam(IDPARAM_MARKOV_RER_GAMMA, "DLG_LAW_ARALIA_MARKOV_PARAM_GAMMA",0, Double.valueOf(0), "SYMBOL_GAMMA_MAJ");
            defineParam(IDPARAM_MARKOV_RER_MDT, "DLG_LAW_ARALIA_MARKOV_PARAM_MDT",0, Double.valueOf(24));
            addParam(IDLAW_MARKOV_RER, IDPARAM_MARKOV_RER_M);
            addParam(IDLAW_MARKOV_RER, IDPARAM_MARKOV_RER_N);
            addParam(IDLAW_MARKOV_RER, IDPARAM_MARKOV_RER_LAMBDA_ON);
            addParam(IDLAW_MARKOV_RER, IDPARAM_MARKOV_RER_LAMBDA_OFF);
            addParam(IDLAW_MARKOV_RER, IDPARAM_MARKOV_RER_ALPHA);
            addParam(IDLAW_MARKOV_RER, IDPARAM_MARKOV_RER_GAMMA);
            addParam(IDLAW_MARKOV_RER, IDPARAM_MARKOV_RER_MDT);
            setParamMathType(IDPARAM_MARKOV_RER_M, ParameterMathTypeArl.M);
            setParamMathType(IDPARAM_MARKOV_RER_N, ParameterMathTypeArl.N);
            setParamMathType(IDPARAM_MARKOV_RER_LAMBDA_ON, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_MARKOV_RER_LAMBDA_OFF, ParameterMathTypeArl.LAMBDA_STAR);
            setParamMathType(IDPARAM_MARKOV_RER_ALPHA, ParameterMathTypeArl.ALPHA_FACTOR);
            setParamMathType(IDPARAM_MARKOV_RER_GAMMA, ParameterMathTypeArl.GAMMA);
            setParamMathType(IDPARAM_MARKOV_RER_MDT, ParameterMathTypeArl.MDT);
            
         // LAW MARKOV RRR
        defineLaw(IDLAW_MARKOV_RRR,    "DLG_LAW_ARALIA_RRR","markov-rrr",1, false, "com.total.albizia.manual.distribution.Markov.RRR");
            defineParam(IDPARAM_MARKOV_RRR_M, "DLG_LAW_ARALIA_MARKOV_PARAM_M",0, Double.valueOf(3));
            defineParam(IDPARAM_MARKOV_RRR_N, "DLG_LAW_ARALIA_MARKOV_PARAM_N",0, Double.valueOf(5));
            defineParam(IDPARAM_MARKOV_RRR_LAMBDA_ON, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAON",0, Double.valueOf(1e-05));
            defineParam(IDPARAM_MARKOV_RRR_LAMBDA_OFF, "DLG_LAW_ARALIA_MARKOV_PARAM_LAMBDAOFF",0, Double.valueOf(1e-08));
            defineParam(IDPARAM_MARKOV_RRR_ALPHA, "DLG_LAW_ARALIA_MARKOV_PARAM_ALPHA",0, Double.valueOf(1), "SYMBOL_ALPHA_MIN");
            defineParam(IDPARAM_MARKOV_RRR_GAMMA, "DLG_LAW_ARALIA_MARKOV_PARAM_GAMMA",0, Double.valueOf(0), "SYMBOL_GAMMA_MAJ");
            defineParam(IDPARAM_MARKOV_RRR_TRECONF, "DLG_LAW_ARALIA_MARKOV_PARAM_TRECONF",0, Double.valueOf(10));
            defineParam(IDPARAM_MARKOV_RRR_MDT, "DLG_LAW_ARALIA_MARKOV_PARAM_MDT",0, Double.valueOf(24));
            addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_M);
            addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_N);
            addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_LAMBDA_ON);
            addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_LAMBDA_OFF);
            addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_ALPHA);
            addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_GAMMA);
            addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_TRECONF);
            addParam(IDLAW_MARKOV_RRR, IDPARAM_MARKOV_RRR_MDT);
            setParamMathType(IDPARAM_MARKOV_RRR_M, ParameterMathTypeArl.M);
            setParamMathType(IDPARAM_MARKOV_RRR_N, ParameterMathTypeArl.N);
            setParamMathType(IDPARAM_MARKOV_RRR_LAMBDA_ON, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_MARKOV_RRR_LAMBDA_OFF, ParameterMathTypeArl.LAMBDA_STAR);
            setParamMathType(IDPARAM_MARKOV_RRR_ALPHA, ParameterMathTypeArl.ALPHA_FACTOR);
            setParamMathType(IDPARAM_MARKOV_RRR_GAMMA, ParameterMathTypeArl.GAMMA);
            setParamMathType(IDPARAM_MARKOV_RRR_TRECONF, ParameterMathTypeArl.TRECONF);
            setParamMathType(IDPARAM_MARKOV_RRR_MDT, ParameterMathTypeArl.MDT);
            
         // OCCURENCE LAW              
        defineLaw(IDLAW_OCCURENCE,    "DLG_LAW_ARALIA_OCCURENCE","occ",1);
            // Occurrence law: the count is typed COUNT and the period PERIOD. The law becomes a
            // constant frequency, count divided by period.
            defineParam(IDPARAM_OCCURENCE_COUNT, "DLG_LAW_ARALIA_OCCURENCE_PARAM_COUNT",0, Double.valueOf(1));
            defineParam(IDPARAM_OCCURENCE_PERIOD, "DLG_LAW_ARALIA_OCCURENCE_PARAM_PERIOD",0, Double.valueOf(1000));
            addParam(IDLAW_OCCURENCE, IDPARAM_OCCURENCE_COUNT);
            addParam(IDLAW_OCCURENCE, IDPARAM_OCCURENCE_PERIOD);
            setParamMathType(IDPARAM_OCCURENCE_COUNT, ParameterMathTypeArl.COUNT);
            setParamMathType(IDPARAM_OCCURENCE_PERIOD, ParameterMathTypeArl.PERIOD);
            
        // SIL law with a single level parameter, default 3.
        defineLaw(IDLAW_SIL_PFD,   "DLG_LAW_ARALIA_SIL_PFD","pfd",1);
            defineParam(IDPARAM_SIL_PFD_LVL, "DLG_LAW_ARALIA_SIL_PFD_PARAM_LVL",0, Double.valueOf(3));
            addParam(IDLAW_SIL_PFD, IDPARAM_SIL_PFD_LVL);
            
        // RRF law: the same resource key DLG_LAW_RRF labels both the law and its parameter.
        defineLaw(IDLAW_RRF,   "DLG_LAW_RRF","rrf",1);
            defineParam(IDPARAM_RRF_RRF, "DLG_LAW_RRF",0, Double.valueOf(10));
            addParam(IDLAW_RRF, IDPARAM_RRF_RRF);
        
        // EXPRESSION         
        defineLaw(IDLAW_EXPRESSION,    "DLG_LAW_EXPRESSION",CONSTANT_LAW_KEY,"expression",1, false);
            // Expression law: Q defaults to 0.5 and W to 0, with no math types.
            // createTransformedLaw and writeForUser read them by id.
            defineParam(IDPARAM_EXPRESSION_Q, "DLG_LAW_EXPRESSION_PARAM_EXPR_Q",0, Double.valueOf(0.5));
            defineParam(IDPARAM_EXPRESSION_W, "DLG_LAW_EXPRESSION_PARAM_EXPR_W",0, Double.valueOf(0));
            addParam(IDLAW_EXPRESSION, IDPARAM_EXPRESSION_Q);
            addParam(IDLAW_EXPRESSION, IDPARAM_EXPRESSION_W);
            
            
            
        // ARIANE SPECIFIC LAWS
        defineLaw(IDLAW_ARIANE_STOCKED_COMP,   "DLG_LAW_ARIANE_STOCKED","ariane-elec",1);
            // Storing-computer law. K and PERCENT_FMD get no math type, and LAMBDA, TS, TF and
            // MISSION_TIME get LAMBDA, PERIOD_STO, PERIOD_FCT and PERIOD.
            defineParam(IDPARAM_STO_LAMBDA, "DLG_LAW_ARIANE_STOCKED_PARAM_LAMBDA",0, Double.valueOf(0));
            defineParam(IDPARAM_STO_K, "DLG_LAW_ARIANE_STOCKED_PARAM_K",0, Double.valueOf(10));
            defineParam(IDPARAM_STO_TS, "DLG_LAW_ARIANE_STOCKED_PARAM_TS_PER_YEAR",0, Double.valueOf(0));
            defineParam(IDPARAM_STO_TF, "DLG_LAW_ARIANE_STOCKED_PARAM_TF_PER_YEAR",0, Double.valueOf(0));
            defineParam(IDPARAM_STO_PERCENT_FMD, "DLG_LAW_ARIANE_STOCKED_PARAM_FMD_PERCENT",0, Double.valueOf(100),"PERCENT_SYMBOL");
            defineParam(IDPARAM_STO_MISSION_TIME, "DLG_LAW_ARIANE_STOCKED_PARAM_MISSION_TIME",0, Double.valueOf(0));
            
            setParamMathType(IDPARAM_STO_LAMBDA, ParameterMathTypeArl.LAMBDA);
            setParamMathType(IDPARAM_STO_TS, ParameterMathTypeArl.PERIOD_STO);
            setParamMathType(IDPARAM_STO_TF, ParameterMathTypeArl.PERIOD_FCT);
            setParamMathType(IDPARAM_STO_MISSION_TIME, ParameterMathTypeArl.PERIOD);
            
            // Parameters are attached in the order LAMBDA, TF, TS, K, PERCENT_FMD, MISSION_TIME,
            // which differs from the order of definition. Code that reads this law by position
            // must follow the attached order.
            addParam(IDLAW_ARIANE_STOCKED_COMP, IDPARAM_STO_LAMBDA);
            addParam(IDLAW_ARIANE_STOCKED_COMP, IDPARAM_STO_TF);
            addParam(IDLAW_ARIANE_STOCKED_COMP, IDPARAM_STO_TS);
            addParam(IDLAW_ARIANE_STOCKED_COMP, IDPARAM_STO_K);
            addParam(IDLAW_ARIANE_STOCKED_COMP, IDPARAM_STO_PERCENT_FMD);
            addParam(IDLAW_ARIANE_STOCKED_COMP, IDPARAM_STO_MISSION_TIME);
            
        // Meca component law. It is defined here but only offered by getAvailableLaws when the
        // ariane-toolbox plugin is present.
        defineLaw(IDLAW_ARIANE_MECA_COMP,   "DLG_LAW_ARIANE_MECA","ariane-meca",1);
            defineParam(IDPARAM_MECA_CS, "DLG_LAW_ARIANE_MECA_PARAM_CS",0, Double.valueOf(0));
            defineParam(IDPARAM_MECA_CVC, "DLG_LAW_ARIANE_MECA_PARAM_CVC",0, Double.valueOf(8),"PERCENT_SYMBOL");
            defineParam(IDPARAM_MECA_CVR, "DLG_LAW_ARIANE_MECA_PARAM_CVR",0, Double.valueOf(8),"PERCENT_SYMBOL");
            
            addParam(IDLAW_ARIANE_MECA_COMP, IDPARAM_MECA_CS);
            addParam(IDLAW_ARIANE_MECA_COMP, IDPARAM_MECA_CVC);
            addParam(IDLAW_ARIANE_MECA_COMP, IDPARAM_MECA_CVR);
            
            
        // Weibull periodic law
        defineLaw(IDLAW_WEBP,   "DLG_LAW_WEIBULL_PERIODIC","Weibull-periodic",1);
            // Weibull periodic defaults: scale 10000, shape 1.5 and period 1460. Here math types
            // are set before the parameters are attached, the reverse of the earlier laws.
            defineParam(IDPARAM_WEBP_AGE, "DLG_LAW_WEBP_PARAM_AGE",0, Double.valueOf(0));
            defineParam(IDPARAM_WEBP_ETA, "DLG_LAW_WEBP_PARAM_ETA",0, Double.valueOf(10000), "SYMBOL_ETA_MIN");
            defineParam(IDPARAM_WEBP_BETA, "DLG_LAW_WEBP_PARAM_BETA",0, Double.valueOf(1.5), "SYMBOL_BETA_MIN");
            defineParam(IDPARAM_WEBP_T0, "DLG_LAW_WEBP_PARAM_T0",0, Double.valueOf(0));
            defineParam(IDPARAM_WEBP_T, "DLG_LAW_WEBP_PARAM_T",0, Double.valueOf(1460));
            defineParam(IDPARAM_WEBP_EFF, "DLG_LAW_WEBP_PARAM_EFF",0, Double.valueOf(0.5), "SYMBOL_ALPHA_MIN");
            defineParam(IDPARAM_WEBP_ARA, "DLG_LAW_WEBP_PARAM_ARA",0, Double.valueOf(0));
            defineParam(IDPARAM_WEBP_COEFF, "DLG_LAW_WEBP_PARAM_COEFF",0, Double.valueOf(1));
            setParamMathType(IDPARAM_WEBP_AGE, ParameterMathTypeArl.AGET0);
            setParamMathType(IDPARAM_WEBP_ETA, ParameterMathTypeArl.ALPHA);
            setParamMathType(IDPARAM_WEBP_BETA, ParameterMathTypeArl.BETA);
            setParamMathType(IDPARAM_WEBP_T0, ParameterMathTypeArl.T0);
            setParamMathType(IDPARAM_WEBP_T, ParameterMathTypeArl.PERIOD);
            setParamMathType(IDPARAM_WEBP_EFF, ParameterMathTypeArl.EFF);
            setParamMathType(IDPARAM_WEBP_ARA, ParameterMathTypeArl.ARA);
            setParamMathType(IDPARAM_WEBP_COEFF, ParameterMathTypeArl.COEFF);
            
            addParam(IDLAW_WEBP, IDPARAM_WEBP_AGE);
            addParam(IDLAW_WEBP, IDPARAM_WEBP_ETA);
            addParam(IDLAW_WEBP, IDPARAM_WEBP_BETA);
            addParam(IDLAW_WEBP, IDPARAM_WEBP_T0);
            addParam(IDLAW_WEBP, IDPARAM_WEBP_T);
            addParam(IDLAW_WEBP, IDPARAM_WEBP_EFF);
            addParam(IDLAW_WEBP, IDPARAM_WEBP_ARA);
            addParam(IDLAW_WEBP, IDPARAM_WEBP_COEFF);
        
        
        // Weibull periodic 11 law
        defineLaw(IDLAW_WEBP11,   "DLG_LAW_WEIBULL_PERIODIC_11","Weibull-periodic","Weibull-periodic-11",1, false,"com.total.albizia.manual.distribution.WeibullPeriodic11");
            // WEBP11 reuses WEBP's labels for age, eta, beta, T0, T and coeff. MP and MC also pass
            // a symbol key and the ARA description key.
            defineParam(IDPARAM_WEBP11_AGE, "DLG_LAW_WEBP_PARAM_AGE",0, Double.valueOf(0));
            defineParam(IDPARAM_WEBP11_ETA, "DLG_LAW_WEBP_PARAM_ETA",0, Double.valueOf(10000), "SYMBOL_ETA_MIN");
            defineParam(IDPARAM_WEBP11_BETA, "DLG_LAW_WEBP_PARAM_BETA",0, Double.valueOf(1.5), "SYMBOL_BETA_MIN");
            defineParam(IDPARAM_WEBP11_T0, "DLG_LAW_WEBP_PARAM_T0",0, Double.valueOf(0));
            defineParam(IDPARAM_WEBP11_T, "DLG_LAW_WEBP_PARAM_T",0, Double.valueOf(1460));
            defineParam(IDPARAM_WEBP11_MP, "DLG_LAW_WEBP11_PARAM_MP",0, Double.valueOf(0),"DLG_LAW_WEBP11_PARAM_MP_SYMB","DLG_LAW_WEBP_PARAM_ARA_DESC");
            defineParam(IDPARAM_WEBP11_ALPHAP, "DLG_LAW_WEBP11_PARAM_ALPHAP",0, Double.valueOf(0.5), "DLG_LAW_WEBP11_PARAM_ALPHAP_SYMB");
            defineParam(IDPARAM_WEBP11_MC, "DLG_LAW_WEBP11_PARAM_MC",0, Double.valueOf(0),"DLG_LAW_WEBP11_PARAM_MC_SYMB","DLG_LAW_WEBP_PARAM_ARA_DESC");
            defineParam(IDPARAM_WEBP11_ALPHAC, "DLG_LAW_WEBP11_PARAM_ALPHAC",0, Double.valueOf(0.5), "DLG_LAW_WEBP11_PARAM_ALPHAC_SYMB");
            defineParam(IDPARAM_WEBP11_COEFF, "DLG_LAW_WEBP_PARAM_COEFF",0, Double.valueOf(1));
            setParamMathType(IDPARAM_WEBP11_AGE, ParameterMathTypeArl.AGET0);
            setParamMathType(IDPARAM_WEBP11_ETA, ParameterMathTypeArl.ALPHA);
            setParamMathType(IDPARAM_WEBP11_BETA, ParameterMathTypeArl.BETA);
            setParamMathType(IDPARAM_WEBP11_T0, ParameterMathTypeArl.T0);
            setParamMathType(IDPARAM_WEBP11_T, ParameterMathTypeArl.PERIOD);
            setParamMathType(IDPARAM_WEBP11_ALPHAC, ParameterMathTypeArl.EFF_C);
            setParamMathType(IDPARAM_WEBP11_ALPHAP, ParameterMathTypeArl.EFF_P);
            setParamMathType(IDPARAM_WEBP11_MC, ParameterMathTypeArl.ARA_C);
            setParamMathType(IDPARAM_WEBP11_MP, ParameterMathTypeArl.ARA_P);
            setParamMathType(IDPARAM_WEBP11_COEFF, ParameterMathTypeArl.COEFF);
            
            addParam(IDLAW_WEBP11, IDPARAM_WEBP11_AGE);
            addParam(IDLAW_WEBP11, IDPARAM_WEBP11_ETA);
            addParam(IDLAW_WEBP11, IDPARAM_WEBP11_BETA);
            addParam(IDLAW_WEBP11, IDPARAM_WEBP11_T0);
            addParam(IDLAW_WEBP11, IDPARAM_WEBP11_T);
            addParam(IDLAW_WEBP11, IDPARAM_WEBP11_MP);
            addParam(IDLAW_WEBP11, IDPARAM_WEBP11_ALPHAP);
            addParam(IDLAW_WEBP11, IDPARAM_WEBP11_MC);
            addParam(IDLAW_WEBP11, IDPARAM_WEBP11_ALPHAC);
            addParam(IDLAW_WEBP11, IDPARAM_WEBP_COEFF);

        // WeibullDetected
        defineLaw(IDLAW_WEBD,   "DLG_LAW_WEIBULL_DETECTED","Weibull-detected",1);
            // WEBD takes its age, mu and coeff labels from ParameterMathTypeArl, and for mu also
            // the symbol and description keys, so the labels follow the math type definitions.
            defineParam(IDPARAM_WEBD_AGE, ParameterMathTypeArl.AGET0.getKeyName(),0, Double.valueOf(0));
            defineParam(IDPARAM_WEBD_ETA, "DLG_LAW_WEBP_PARAM_ETA",0, Double.valueOf(10000), "SYMBOL_ETA_MIN");
            defineParam(IDPARAM_WEBD_BETA, "DLG_LAW_WEBP_PARAM_BETA",0, Double.valueOf(1.5), "SYMBOL_BETA_MIN");
            defineParam(IDPARAM_WEBD_MU, ParameterMathTypeArl.MU.getKeyName(),0, Double.valueOf(0.01), ParameterMathTypeArl.MU.getSymbolKey(), ParameterMathTypeArl.MU.getKeyDesc());
            defineParam(IDPARAM_WEBD_COEFF, ParameterMathTypeArl.COEFF.getKeyName(),0, Double.valueOf(1));
            setParamMathType(IDPARAM_WEBD_AGE, ParameterMathTypeArl.AGET0);
            setParamMathType(IDPARAM_WEBD_ETA, ParameterMathTypeArl.ALPHA);
            setParamMathType(IDPARAM_WEBD_BETA, ParameterMathTypeArl.BETA);
            setParamMathType(IDPARAM_WEBD_MU, ParameterMathTypeArl.MU);
            setParamMathType(IDPARAM_WEBD_COEFF, ParameterMathTypeArl.COEFF);
            
            addParam(IDLAW_WEBD, IDPARAM_WEBD_AGE);
            addParam(IDLAW_WEBD, IDPARAM_WEBD_ETA);
            addParam(IDLAW_WEBD, IDPARAM_WEBD_BETA);
            addParam(IDLAW_WEBD, IDPARAM_WEBD_MU);
            addParam(IDLAW_WEBD, IDPARAM_WEBD_COEFF);

        // NP
        defineLaw(IDLAW_NP, "DLG_LAW_NP", "NP", 1, false);
            // NP's index is defined with a plain 0.0, a null symbol and a tooltip key. It has no
            // math type, so isCorrectParam, createTransformedLaw and writeForUser read it by id.
            defineParam(IDPARAM_NP_NP, "DLG_LAW_NP_PARAM_NP", 0, 0.0, null, "DLG_LAW_NP_PARAM_NP_TOOLTIP");
            defineParam(IDPARAM_NP_TIME, "DLG_LAW_NP_PARAM_TIME", 0, Double.valueOf(0));
            addParam(IDLAW_NP, IDPARAM_NP_NP);
            addParam(IDLAW_NP, IDPARAM_NP_TIME);
            setParamMathType(IDPARAM_NP_TIME, ParameterMathTypeArl.PERIOD);
            
        // NC
        defineLaw(IDLAW_NC, "DLG_LAW_NC", "NC", 1, false);
            // NC works the same way, with one level parameter read by id and checked as a whole
            // number from 0 to 4.
            defineParam(IDPARAM_NC_NC, "DLG_LAW_NC_PARAM_NC", 0, 0.0, null, "DLG_LAW_NC_PARAM_NC_TOOLTIP");
            addParam(IDLAW_NC, IDPARAM_NC_NC);

            // law incertitude

            LawManager incertitudes = new LawManager("Aralia.Incertitudes", IDLAWINCERT)
            {
                // The uncertainty manager builds ParamLawAralia objects bound to itself, so its
                // parameter laws use the same class as the main manager's.
                @Override
                public ParamLaw createParamLaw(int id,Law law)
                {
                    return new ParamLawAralia(id,this,law);
                }

                // Reports no known function for any text, whereas the main manager asks
                // AlbiziaEngineManager.
                @Override
                public boolean containsFunction(String txt) {
                    return false;
                }
            };

            // Lognormal uncertainty takes mu, sigma and a parameter 6 defaulting to 0.9, and
            // getFacultativOption(0) is attached to parameter 6. Each uncertainty law's key comes
            // from an ExpressionRandomDeviate type's export name.
            incertitudes.defineLaw(IDLAWINCERT_LOGNORM, "DLG_LAW_ARALIA_INCERT_NLOG", ExpressionRandomDeviate.Type.NLOG.getExportName(),
                    2);
            incertitudes.defineParam(0, "DLG_LAW_ARALIA_INCERT_NLOG_PARAM_MU",
                    0, Double.valueOf(0), null);
            incertitudes.defineParam(1, "DLG_LAW_ARALIA_INCERT_NLOG_PARAM_SIGMA",
                    0, Double.valueOf(3));
            incertitudes.defineParam(6, "DLG_LAW_ARALIA_INCERT_NLOG_PARAM_PERCENT",
                    0, Double.valueOf(0.9));
            incertitudes.setParamOpt(6,getFacultativOption(0));
            incertitudes.addParam(IDLAWINCERT_LOGNORM, 0);
            incertitudes.addParam(IDLAWINCERT_LOGNORM, 1);
            incertitudes.addParam(IDLAWINCERT_LOGNORM, 6);

            // The uniform uncertainty bounds a and b both default to 0. The small ids 0 to 6 used
            // here are defined on the uncertainty manager object, not on this manager.
            incertitudes.defineLaw(IDLAWINCERT_UNI,"DLG_LAW_ARALIA_INCERT_UNIFORM", ExpressionRandomDeviate.Type.UNIF.getExportName(), 2);
            incertitudes.defineParam(2, "DLG_LAW_ARALIA_INCERT_UNIFORM_PARAM_A",
                    0, Double.valueOf(0));
            incertitudes.defineParam(3, "DLG_LAW_ARALIA_INCERT_UNIFORM_PARAM_B",
                    0, Double.valueOf(0));
            incertitudes.addParam(IDLAWINCERT_UNI, 2);
            incertitudes.addParam(IDLAWINCERT_UNI, 3);

            // Normal uncertainty takes mu (default 0) and sigma (default 0.01).
            incertitudes.defineLaw(IDLAWINCERT_NORM,"DLG_LAW_ARALIA_INCERT_NORMAL", ExpressionRandomDeviate.Type.NORM.getExportName(), 4);
            incertitudes.defineParam(4, "DLG_LAW_ARALIA_INCERT_NORMAL_PARAM_MU",
                    0, Double.valueOf(0), "SYMBOL_MU_MIN");
            incertitudes.defineParam(5, "DLG_LAW_ARALIA_INCERT_NORMAL_PARAM_SIGMA",
                    0, Double.valueOf(0.01), "SYMBOL_SIGMA_MIN");
            incertitudes.addParam(IDLAWINCERT_NORM, 4);
            incertitudes.addParam(IDLAWINCERT_NORM, 5);

            // Chi-squared rate uncertainty takes a failure count of 10 and an observation duration
            // of ten years in hours.
            incertitudes.defineLaw(IDLAWINCERT_KHI2,"DLG_LAW_ARALIA_INCERT_KHI2", ExpressionRandomDeviate.Type.RATECHI2.getExportName(), 4);
            incertitudes.defineParam(IDPARAM_INCERT_KHI2_NB_FAILURE, "DLG_LAW_ARALIA_INCERT_KHI2_PARAM_NB_FAILURE",
                    0, Double.valueOf(10), "N_MAJ");
            incertitudes.defineParam(IDPARAM_INCERT_KHI2_OBS_DURATION, "DLG_LAW_ARALIA_INCERT_KHI2_PARAM_OBS_DURATION",
                    0, Double.valueOf(TimeUnit.getHoursInAYear()*10.0), "T_MAJ");
            incertitudes.addParam(IDLAWINCERT_KHI2, IDPARAM_INCERT_KHI2_NB_FAILURE);
            incertitudes.addParam(IDLAWINCERT_KHI2, IDPARAM_INCERT_KHI2_OBS_DURATION);

            // Gamma uncertainty, built from the GAMMA export name, with shape k and scale theta.
            incertitudes.defineLaw(IDLAWINCERT_GAMMA,"DLG_LAW_ARALIA_INCERT_GAMMA", ExpressionRandomDeviate.Type.GAMMA.getExportName(), 4);
            incertitudes.defineParam(IDPARAM_INCERT_GAMMA_SHAPE_K, "DLG_LAW_ARALIA_INCERT_GAMMA_PARAM_SHAPE_K",
                    0, Double.valueOf(1), "K_MAJ");
            incertitudes.defineParam(IDPARAM_INCERT_GAMMA_SCALE_THETA, "DLG_LAW_ARALIA_INCERT_GAMMA_PARAM_SCALE_THETA",
                    0, Double.valueOf(2), "SYMBOL_THETA_MAJ");
            incertitudes.addParam(IDLAWINCERT_GAMMA, IDPARAM_INCERT_GAMMA_SHAPE_K);
            incertitudes.addParam(IDLAWINCERT_GAMMA, IDPARAM_INCERT_GAMMA_SCALE_THETA);

            // Beta uncertainty, built from the BETA export name, with alpha and beta.
            incertitudes.defineLaw(IDLAWINCERT_BETA,"DLG_LAW_ARALIA_INCERT_BETA", ExpressionRandomDeviate.Type.BETA.getExportName(), 4);
            incertitudes.defineParam(IDPARAM_INCERT_BETA_ALPHA, "DLG_LAW_ARALIA_INCERT_BETA_PARAM_ALPHA",
                    0, Double.valueOf(1), "SYMBOL_ALPHA_MIN");
            incertitudes.defineParam(IDPARAM_INCERT_BETA_BETA, "DLG_LAW_ARALIA_INCERT_BETA_PARAM_BETA",
                    0, Double.valueOf(1), "SYMBOL_BETA_MIN");
            incertitudes.addParam(IDLAWINCERT_BETA, IDPARAM_INCERT_BETA_ALPHA);
            incertitudes.addParam(IDLAWINCERT_BETA, IDPARAM_INCERT_BETA_BETA);

            // Rate beta uncertainty takes a failure count, theta and a number of tests.
            incertitudes.defineLaw(IDLAWINCERT_RATEBETA,"DLG_LAW_ARALIA_INCERT_RATEBETA", ExpressionRandomDeviate.Type.RATEBETA.getExportName(), 4);
            incertitudes.defineParam(IDPARAM_INCERT_RATEBETA_NB_FAILURE, "DLG_LAW_ARALIA_INCERT_RATEBETA_PARAM_NB_FAILURE",
                    0, Double.valueOf(10), "N_MAJ");
            incertitudes.defineParam(IDPARAM_INCERT_RATEBETA_THETA, "DLG_LAW_ARALIA_INCERT_RATEBETA_PARAM_THETA",
                    0, Double.valueOf(TimeUnit.getHoursInAYear()/2.0), "SYMBOL_THETA_MAJ");
            incertitudes.defineParam(IDPARAM_INCERT_RATEBETA_NB_TESTS, "DLG_LAW_ARALIA_INCERT_RATEBETA_PARAM_NB_TEST",
                    0, Double.valueOf(20), "W_MIN");
            incertitudes.addParam(IDLAWINCERT_RATEBETA, IDPARAM_INCERT_RATEBETA_NB_FAILURE);
            incertitudes.addParam(IDLAWINCERT_RATEBETA, IDPARAM_INCERT_RATEBETA_THETA);
            incertitudes.addParam(IDLAWINCERT_RATEBETA, IDPARAM_INCERT_RATEBETA_NB_TESTS);


            // Histogram uncertainty with one table parameter. setParamNumberPerRows groups that
            // table by two values per row.
            incertitudes.defineLaw(IDLAWINCERT_HISTOGRAM,"DLG_LAW_ARALIA_INCERT_HIST", ExpressionRandomDeviate.Type.HISTOGRAM.getExportName(), 4);
            incertitudes.defineParam(IDPARAM_INCERT_HISTOGRAM_TAB, "DLG_LAW_ARALIA_INCERT_HIST_PARAM_TAB",
                    2, Double.valueOf(0));
            incertitudes.addParam(IDLAWINCERT_HISTOGRAM, IDPARAM_INCERT_HISTOGRAM_TAB);
            incertitudes.setParamNumberPerRows(IDPARAM_INCERT_HISTOGRAM_TAB, 2);

            // Triangular uncertainty with min, max and optimum ids 118 to 120.
            incertitudes.defineLaw(IDLAWINCERT_TRIANGULAR,"DLG_LAW_ARALIA_INCERT_TRI", ExpressionRandomDeviate.Type.TRI.getExportName(), 4);
            incertitudes.defineParam(IDPARAM_INCERT_TRIANGULAR_MIN, "DLG_LAW_ARALIA_INCERT_TRI_MIN",
                    0, Double.valueOf(1), "A_MIN");
            incertitudes.defineParam(IDPARAM_INCERT_TRIANGULAR_MAX, "DLG_LAW_ARALIA_INCERT_TRI_MAX",
                    0, Double.valueOf(1), "B_MIN");
            incertitudes.defineParam(IDPARAM_INCERT_TRIANGULAR_OPTIM, "DLG_LAW_ARALIA_INCERT_TRI_OPT",
                    0, Double.valueOf(1), "C_MIN");
            incertitudes.addParam(IDLAWINCERT_TRIANGULAR, IDPARAM_INCERT_TRIANGULAR_MIN);
            incertitudes.addParam(IDLAWINCERT_TRIANGULAR, IDPARAM_INCERT_TRIANGULAR_MAX);
            incertitudes.addParam(IDLAWINCERT_TRIANGULAR, IDPARAM_INCERT_TRIANGULAR_OPTIM);

            // Attaches the uncertainty manager once every main law is defined. isUncertaintyLaw
            // and writeForEngine recognise its law ids only through __availableIncertitude.
            setParamManager(incertitudes);
    }

    @Override
    public String separator(boolean exprListParam)
    {
        // Comma for expression-list parameters, space otherwise. writeForEngine builds the
        // exponential-dormant suffix from separator(false), so that suffix always starts with a
        // space.
        if(exprListParam)
        {
            return ",";
        }
        else
        {
            return " ";
        }
    }

    @Override
     public String  getParamFileExtension(int id)
     {
         // Only the empiric-markov table is file-based here and gets jma. With assertions on, any
         // other id fails the assert; without them the method returns txt.
         if(id == IDPARAM_EMPIRIC_TAB_MARKOV)
             return "jma";
         assert(false);
         return "txt";
     }
        
     @Override
    public ParamLaw createParamLaw(int id,Law law)
    {
        // The main manager builds ParamLawAralia objects bound to itself, as the uncertainty
        // manager does.
        return new ParamLawAralia(id, this, law);
    }
    
    /**
     * Tries each law id in order against the same text and returns the first law whose every
     * parameter parses. Laws sharing a key are told apart this way, so the order of ids decides
     * the winner when several laws fit.
     */
    protected Law parseConflictLaw(String str, Integer ...  ids)throws LawException
    {
        LawException lastLawExecption = null;
        for(Integer idLaw:ids) 
        {
            try
            {
                // A fresh tokenizer for each attempt makes every law start at the first token,
                // whatever a failed attempt consumed.
                StringTokenizer st = new StringTokenizer(str);
                LawData cur = findLaw(idLaw);
                Law result = new Law(cur._lawDataId,this);
                // Parameters are read in the law's attached order: eleven tokens for TPC2, ten for
                // TPC, four for TPE and three for TPS.
                for(int i=0;i<cur.size();i++)
                {
                    int id = (Integer) cur.get(i);
                    result.setParamAt(i,parseParam(st, idLaw.intValue(), id));
                }
                return result;
            }
            catch(LawException e)
            {
                // Only the latest failure is kept; each new failure replaces the previous one.
                lastLawExecption = e;
            }
        }
        // If no exception was recorded, no id was given, so a generic bad-parameter error is
        // thrown.
        if(lastLawExecption == null)
        {
            throw new LawException(ResCvt.getString("VERIFY_LAW_BAD_PARAM"));
        }
        throw lastLawExecption;
    }
    
    @Override
       public Law parseLaw(String str)  throws LawException
    {
        // Text that matches LawConverter's simple pattern goes straight to the inherited parser.
        // Other text is first offered to LawConverter.createLaw, and only a null result falls back
        // to the inherited parser.
        boolean simpleParams = LawConverter.getSimpleAlbiLawPattern().matcher(str).matches();
        Law resultLaw;
        if (simpleParams)
        {
            resultLaw =  super.parseLaw(str);
        }
        else
        {
            // Messages from the conversion go into a new GRIFMessages instance that is not handed
            // back to the caller.
            Law lawFromAlbizia = LawConverter.createLaw(str, this, new GRIFMessages());
            if (lawFromAlbizia != null)
            {
                resultLaw = lawFromAlbizia;
            }
            else
            {
                resultLaw = super.parseLaw(str);
            }
        }
        return resultLaw;
    }

    @Override
    public Law parseLaw(String laWtmp, StringTokenizer st)throws LawException
    {
        // The periodic-test key can mean TPC2, TPC, TPE or TPS. The remaining tokens are joined
        // back with spaces and tried in that order, from eleven parameters down to three.
        if(laWtmp.equals(PERIODIC_TEST_LAW_KEY))
        {
            StringBuilder all = new StringBuilder();
            while(st.hasMoreTokens())
                all.append(st.nextToken() + " ");
            return parseConflictLaw(all.toString(),IDLAW_TPC2,IDLAW_TPC,IDLAW_TPE,IDLAW_TPS);
        }
        else if(laWtmp.equals(CONSTANT_LAW_KEY) )
        {
            // The constant key is tried first as CST2 with two parameters, then as ALD with one.
            StringBuilder all = new StringBuilder();
            while(st.hasMoreTokens())
                all.append(st.nextToken() + " ");
            return parseConflictLaw(all.toString(),IDLAW_CST2,IDLAW_ALD);  
        }
        // Every other key is left to the inherited parser.
        return super.parseLaw(laWtmp,st);
    }

     /**
      * One evaluator for the whole process, created on first use by getEvaluator.
      */
     private static AlbiziaEvaluateHelper __evaluator;
     
     public static AlbiziaEvaluateHelper getEvaluator(DataManager mng)
     {
        if(__evaluator==null)
        {
           __evaluator = new AlbiziaEvaluateHelper();
        }
        // The data manager is replaced on every call. A reference obtained earlier then evaluates
        // against the latest caller's DataManager, so callers fetch the evaluator again for each
        // document rather than keeping it.
        __evaluator.setDataManager(mng);
        return __evaluator;
    }

@Override
public boolean containsFunction(String txt)
{
    // Recognises functions through AlbiziaEngineManager, not through any list kept here.
    return AlbiziaEngineManager.containsFunction(txt);
}

    /**
     * Available laws in Aralia
     */
   // SI VOUS  MODIFIEZ LA LIGNE SUIVANTE VOUS ETES RAPPELER A L ORDRE!!!!
    
    private final int [] __availableLaws = new int[]{IDLAW_UNDEFINED,IDLAW_ALD,IDLAW_CST2,IDLAW_EXP,IDLAW_EXP_DORMANT,IDLAW_GLM,IDLAW_WEB,IDLAW_WEBP,
            IDLAW_WEBP11,IDLAW_WEBD,IDLAW_TPS,IDLAW_TPE,IDLAW_TPC2,IDLAW_TPP,IDLAW_NRD,IDLAW_GLMA,IDLAW_DOR,IDLAW_CMT,IDLAW_EMPIRIC,
            IDLAW_EMPIRIC_MARKOV, IDLAW_MARKOV_MATRIX,IDLAW_MARKOV_RA,IDLAW_MARKOV_RP, IDLAW_MARKOV_RDR, IDLAW_MARKOV_RER, IDLAW_MARKOV_RRR,
            IDLAW_OCCURENCE,IDLAW_SIL_PFD, IDLAW_RRF,IDLAW_EXPRESSION,
            IDLAW_ARIANE_STOCKED_COMP, IDLAW_NP, IDLAW_NC};
    /**
     * Cache for getAvailableLaws. Null means it must be rebuilt from __availableLaws, the plugin
     * and the use mode.
     */
    private int[] __currentlyAvailableLaws = null;
    /**
     * Uncertainty law ids. isUncertaintyLaw scans this array linearly, and the constructor asserts
     * it shares no id with __availableLaws.
     */
    private final int [] __availableIncertitude = new int[]{IDLAWINCERT_UNI,IDLAWINCERT_NORM,IDLAWINCERT_LOGNORM,IDLAWINCERT_KHI2,IDLAWINCERT_RATEBETA,
        IDLAWINCERT_GAMMA,IDLAWINCERT_BETA, IDLAWINCERT_TRIANGULAR, IDLAWINCERT_HISTOGRAM};
        
        
    
    /**
     * Linear membership test on __availableIncertitude. It decides whether writeForEngine wraps a
     * law's parameters in parentheses.
     */
    private boolean isUncertaintyLaw(int lawID)
    {
        for(int i=0;i<__availableIncertitude.length;i++)
        {
            if(__availableIncertitude[i] == lawID)
            {
                return true;
            }
        }
        return false;        
    }
    
    // all laws availables in the current version should be declare here
    private boolean isAvailableLaw(int id)
    {
         // Linear scan of __availableLaws. Laws the constructor defines but this array omits, such
         // as SBY, MTT or the gamma law, answer false, and createAlbiziaNewLaw then replaces them
         // by EXP; TPC is converted before this test is reached.
         for(int i=0;i<__availableLaws.length;i++)
         {
             if(id == __availableLaws[i])
             {
                 return true;
             }
         }
         return false;
    }
    
  @Override
  public int[] getAvailableLaws()
 {
    // Built once and cached until refreshAvailableLaws clears it.
    if(__currentlyAvailableLaws==null)
    {    
        // Starts as the __availableLaws array itself. Arrays.copyOf below makes a new array, so
        // adding the meca law leaves the field unchanged. Without plugin or use-mode filtering,
        // however, the caller receives the field array and must not modify it.
        __currentlyAvailableLaws = __availableLaws;
        GRIFPlugin arianePlugin = PluginManager.getInstance().getPlugin("ariane-toolbox");
        if(arianePlugin != null)
        {
            // Grows the array by one slot and puts the meca component law last.
            __currentlyAvailableLaws = Arrays.copyOf(__currentlyAvailableLaws, __currentlyAvailableLaws.length+1);
            __currentlyAvailableLaws[__currentlyAvailableLaws.length-1] = IDLAW_ARIANE_MECA_COMP; 
        }
        UseMode mode = UseMode.getMode(null);
        Collection<Integer> authorisedLaws = mode.getAvailableLaws();
        // A non-empty list from the use mode restricts the result to the intersection. The TreeSet
        // orders ids ascending, so this branch also reorders: authorised {23, 1, 99} keeps [1,
        // 23], and 99 is dropped as unknown.
        if(authorisedLaws!=null && !authorisedLaws.isEmpty())
        {
            Set<Integer> applLaws = new TreeSet<Integer>();
            for (int i = 0; i < __currentlyAvailableLaws.length; i++)
            {
                applLaws.add(__currentlyAvailableLaws[i]);
            }
            Set<Integer> optLaws = new TreeSet<Integer>(authorisedLaws);
            applLaws.retainAll(optLaws);

            __currentlyAvailableLaws = new int[applLaws.size()];
            int i=0;
            for (Integer id : applLaws)
            {
                __currentlyAvailableLaws[i++] = id;
            }
        }
    }
    return __currentlyAvailableLaws;
 }
  
  public void refreshAvailableLaws()
  {
      // Forces the next getAvailableLaws call to read the plugin and the use mode again.
      __currentlyAvailableLaws = null;
  }

  public int [] getAvailableIncertitudes()
    {
        // Returns the field array itself, not a copy.
        return __availableIncertitude;
    }
       
    // Not every law is supported by the albizia engine. When opening a document, ALD and TPC laws are converted,
    // other unsupported laws produce a warning and are replaced by the exponential law.
    public Law createAlbiziaNewLaw(Law oldLaw, Logical log, GRIFMessages messages)
    {
        int lawID = oldLaw.getID();
        if (lawID == IDLAW_ALD )
        {
            LawManager mng = getManager(MANAGER_ID);
            // ALD's probability moves to CST2 index 0, and W gets a fresh default parameter from
            // createParam.
            Law newLaw = mng.createLaw(IDLAW_CST2);
            newLaw.setParamAt(0, oldLaw.getParamAt(0));
            newLaw.setParamAt(1, mng.createParam(IDPARAM_CST2_W));
            return newLaw;
        }
        else if(lawID == IDLAW_TPC)
        {
            ArlLawManager mng = (ArlLawManager)getManager(MANAGER_ID);
            Law newLaw = mng.createLaw(IDLAW_TPC2);
            // Indexes 0 to 8 line up between TPC and TPC2: lambda, lambda star, mu, tau, teta,
            // gamma, pi, x and sigma.
            for(int i=0;i<9;i++)
            {
                newLaw.setParamAt(i, oldLaw.getParamAt(i));
            }
            // TPC's omega is evaluated to a number, so an expression in it is replaced by its
            // current value. For example, omega 0.2 gives a TPC2 law with a default OMEGA1 and
            // OMEGA2 = 0.2.
            double oldOmegaValue = oldLaw.getParamAt(9).getDoubleValue(getEvaluator(log.getDoc().getLogicalManager()));
            newLaw.setParamAt(9, mng.createParam(IDPARAM_TPC2_OMEGA1_TEST));
            ParamValue omega2 = new ParamValue(IDPARAM_TPC2_OMEGA2_REP, mng, oldOmegaValue);
            newLaw.setParamAt(10, omega2);
            return newLaw;
        }
        else if (! isAvailableLaw(lawID))
        {
            // The warning names the old law. The replacement EXP law has default parameters, so
            // lambda is 0.001.
            GRIFMessageLog.addLogicalMessage(messages, log, oldLaw.toString() + " not supported, converted to exponential", Level.WARNING);
            return getManager(MANAGER_ID).createLaw(IDLAW_EXP);
        }
         // Available laws other than ALD and TPC are returned unchanged, as the same object.
         return oldLaw;
    }
    

    public static boolean isCorrectLaw(Logical log, OptionsToolsInterface opts, GRIFMessages msgs)
    {
        // Elements with a law behavior other than DEFAULT skip every law check and count as
        // correct.
        if (log instanceof WithLawBehavior)
        {
            ComputeBehavior behavior = (ComputeBehavior) log.getProperty("Behavior");
            if (behavior != ComputeBehavior.DEFAULT)
            {
                return true;
            }
        }
        Law law = (Law) log.getProperty("Law");
        
        // The law's own check runs first. On failure, one summary message (element name - law -
        // bad parameter) is added and the later checks are skipped.
        if (!law.isCorrect(log, msgs, "", opts))
        {
            GRIFMessageLog msg = new GRIFMessageLog(log, "");
            msg.append(log.getUserUnderstandableName());
            msg.append(" - ");
            msg.append(law.toString());
            msg.append(" - ");
            msg.append(ResCvt.getString("VERIFY_LAW_BAD_PARAM"));
            msgs.addMessage(msg);
            return false;
        }
        // The document options may restrict the allowed laws for this element's option key. An
        // absent or empty list allows every law.
        StringListOption lst = (StringListOption) log.getDoc().getDocOptions().getProperty(
                log.getOptionKey(), "Law.List");
        if (lst != null && !lst.isEmpty())
        {
            List<Integer> lstLaws = OptionItemLawList.parseLaws(lst);
            if (!lstLaws.contains(law.getID()))
            {
                GRIFMessageLog msg = new GRIFMessageLog(log, "");
                msg.append(ResCvt.msgFormat("OPTION_ERR_LAW_LIST", law.toString()));
                msgs.addMessage(msg);
                return false;
            }
        } 
        // Value checks run only when the law has passed both earlier checks.
        return isCorrectParam(log, law, opts, msgs);
    }

    /**
     * Threshold for values too small to compute with: a nonzero probability below it, or lambda
     * times a time below it, is flagged.
     */
    private static final Double PRECISION = 1e-14;
    public static boolean isCorrectParam(Logical log, Law law, OptionsToolsInterface opts, GRIFMessages msgs)
    {
        // This engine is used only to render parameters as text for the time() test.
        EngineManager engine = ComputeManager.getEngine("arnica");
        LawManager lawManager = law.getManager();
        boolean result = true;
        // Periodic-test laws (TPC, TPS, TPE, TPC2, WEBP and WEBP11) are read through math types
        // PERIOD and T0. A tau of 0, or an infinite tau together with a T0 of 0, is reported as an
        // error on the period.
        if (isPeriodicTestLaw(law))
        {
            Param periodParam = law.getParamWithID(ParameterMathTypeArl.PERIOD);
            Param t0Param = law.getParamWithID(ParameterMathTypeArl.T0);
            double tau = periodParam.getDoubleValue(getEvaluator(log.getDoc().getLogicalManager()));
            double t0  = t0Param.getDoubleValue(getEvaluator(log.getDoc().getLogicalManager()));
            // Double.compare tells -0.0 apart from 0, so only a positive zero matches these tests.
            if (Double.compare(tau, 0d) == 0 
                    || (Double.isInfinite(tau) && Double.compare(t0, 0d) == 0 ))
            {
                addParamError(periodParam, msgs, log);
                result = false;
            }                
        }
        // Every later evaluation shares this one evaluator, bound to the document's logical
        // manager.
        EvaluateHelper eval=getEvaluator(log.getDoc().getLogicalManager());
        int lawID = law.getID();
        switch(lawID)
        {
            case IDLAW_ALD:
            case IDLAW_CST2:
                Param q = law.getParamWithID(ParameterMathTypeArl.PROBA);
                double proba = q.getDoubleValue(eval);
                // Zero passes. Only a probability strictly between 0 and 1e-14, such as 1e-15,
                // raises the warning, and that warning still makes the result false.
                if (proba > 0 && proba < PRECISION)
                {
                    GRIFMessageLog.addLogicalWarning(msgs, log, 
                            ResCvt.msgFormat("VERIFY_LAW_PARAM_LESS_THAN_PRECISION", law, String.valueOf(PRECISION)));
                    result = false;
                }
                // A constant law must not depend on time. A Q, or for CST2 a W, whose text
                // contains time() once spaces are removed is an error.
                if (containsTime(q, eval, engine)) {addParamError(q, msgs, log); result = false;}
                if (lawID == IDLAW_CST2 && containsTime(law.getParamWithID(ParameterMathTypeArl.W), eval, engine))
                { addParamError(law.getParamWithID(ParameterMathTypeArl.W), msgs, log); result = false;}
                break;
            case IDLAW_EXP:
            case IDLAW_EXP_DORMANT:
                // For exponential laws, the check multiplies lambda by the maximum probability
                // time from the options. Lambda 1e-9 with time 1000 gives 1e-6 and passes, while
                // lambda 0 always fails.
                double maxTime = AraliaOptions.getMaxProbaTime(opts);
                double lambda = law.getParamWithID(ParameterMathTypeArl.LAMBDA).getDoubleValue(eval);
                if (lambda * maxTime < PRECISION)
                {
                    GRIFMessageLog.addLogicalWarning(msgs, log,
                            ResCvt.msgFormat("VERIFY_LAW_PARAM_LESS_THAN_PRECISION", law, String.valueOf(PRECISION)));
                    result = false;
                }
                break;
            case IDLAW_TPC2:
            case IDLAW_TPS:
            case IDLAW_DOR:
            case IDLAW_TPE:
            case IDLAW_CMT:
                // For the laws listed here, lambda times the PERIOD parameter must reach
                // PRECISION. The TPS defaults 0.001 and 72 give 0.072.
                double lambda2 = law.getParamWithID(ParameterMathTypeArl.LAMBDA).getDoubleValue(eval);
                double period = law.getParamWithID(ParameterMathTypeArl.PERIOD).getDoubleValue(eval);
                if (lambda2 * period < PRECISION)
                {
                    GRIFMessageLog.addLogicalWarning(msgs, log, 
                            ResCvt.msgFormat("VERIFY_LAW_PARAM_LESS_THAN_PRECISION", law, String.valueOf(PRECISION)));
                    result = false;
                }
                break;
            default:
                break;                        
        }
        
        if (lawID == IDLAW_SIL_PFD)
        {
            Param paramSil = law.getParamWithID(IDPARAM_SIL_PFD_LVL);
            double sil = paramSil.getDoubleValue(eval);
            // sil % 1 != 0 rejects fractions, so 2.5 fails; 5 and -1 fail the range. NaN also
            // fails, because NaN % 1 is NaN and so differs from 0.
            if (sil % 1 != 0 || sil > 4 || sil < 0)
            {
                addParamError(paramSil, msgs, log);
                result = false;
            }
        }
        
        if (lawID == IDLAW_RRF)
        {
            Param rrf = law.getParamWithID(IDPARAM_RRF_RRF);
            // An RRF below 1 would give a probability above 1 after transformation: 0.5 becomes
            // 1/0.5 = 2.
            if (rrf.getDoubleValue(eval) < 1)
            {
                addParamError(rrf, msgs, log);
                result = false;            
            }
        }
        
        if(lawID == IDLAW_NP)
        {
            Param paramNP = law.getParamWithID(IDPARAM_NP_NP);
            double np = paramNP.getDoubleValue(eval);
            // NP must be a whole index from 0 to 6, matching the range used with
            // NPOmegaType.getNPOmegaTypeByIdx.
            if (np % 1 != 0 || np > 6 || np < 0)
            {
                addParamError(paramNP, msgs, log);
                result = false;
            }
        }
        
        if(lawID == IDLAW_NC)
        {
            Param paramNC = law.getParamWithID(IDPARAM_NC_NC);
            double nc = paramNC.getDoubleValue(eval);
            // NC must be a whole level from 0 to 4, the same range as the SIL check.
            if (nc % 1 != 0 || nc > 4 || nc < 0)
            {
                addParamError(paramNC, msgs, log);
                result = false;
            }
        }
        
        // For laws that the law's own manager calls transformable, each parameter holding an
        // uncertainty is reported with its own error.
        if (lawManager.isTransformableLaw(lawID))
        {
            for (int paramIdx = 0 ; paramIdx < law.getNbrParam() ; paramIdx++ )
            {
                Param param = law.getParamAt(paramIdx);
                if (UncertaintyChecker.CHECKER.containdUncert(param))
                {
                    addParamError(param, msgs, log);
                    result = false;
                }
            }
        }

        if (lawID == IDLAW_ARIANE_STOCKED_COMP)
        {
            Param ts = law.getParamWithID(IDPARAM_STO_TS);
            Param tf = law.getParamWithID(IDPARAM_STO_TF);
            // Storage time plus operating time must stay at or below TimeUnit.getHoursInAYear();
            // equality passes.
            if (ts.getDoubleValue(eval) + tf.getDoubleValue(eval) > TimeUnit.getHoursInAYear())
            {
                GRIFMessageLog.addLogicalError(msgs, log, " : Ts + Tf > " + TimeUnit.getHoursInAYear());
                result = false;
            }
            StringBuilder err = new StringBuilder();
            // Interval.PERCENTAGE writes its reason into err, and that text becomes the error
            // message.
            if (!Interval.PERCENTAGE.verify(law.getParamWithID(IDPARAM_STO_PERCENT_FMD).getDoubleValue(eval), err))
            {
                GRIFMessageLog.addLogicalError(msgs, log, err);
                result = false;            
            }
        }
        
        // markov
        if (lawID == IDLAW_MARKOV_RA || lawID == IDLAW_MARKOV_RP || lawID == IDLAW_MARKOV_RER || lawID == IDLAW_MARKOV_RDR || lawID == IDLAW_MARKOV_RRR)
        {
            // M and N are read as doubles. M = 6 with N = 5 fails the first test, and N = 0 fails
            // the second, each with its own message.
            double m = law.getParamWithID(ParameterMathTypeArl.M).getDoubleValue(eval);
            double n = law.getParamWithID(ParameterMathTypeArl.N).getDoubleValue(eval);
            if (m > n)
            {
                addParamError(law.getParamWithID(ParameterMathTypeArl.M), msgs, log, ResCvt.msgFormat("VERIFY_LAW_BAD_PARAM_M", m, n));
                result = false;            
            }
            if (n < 1)
            {
                addParamError(law.getParamWithID(ParameterMathTypeArl.N), msgs, log, ResCvt.msgFormat("VERIFY_LAW_BAD_PARAM_N", n));
                result = false;            
            }
        }
        // Every check runs even after one has failed, so all problems with a law are reported in a
        // single pass.
        return result;
    }

    private static boolean containsTime(Param param, EvaluateHelper evaluator, EngineManager engine)
    {
        // Renders the parameter as text with the given engine and removes spaces, so "time ()" and
        // "time()" both match.
        String paramString = param.toString(evaluator, false, engine);
        return paramString.replace(" ", "").contains("time()");
    }

    private static void addParamError(Param param, GRIFMessages msgs, Logical log)
    {
        // Delegates with no extra message.
        addParamError(param, msgs, log,null);
    }
    
    private static void addParamError(Param param, GRIFMessages msgs, Logical log, String specialMsg)
    {
        StringBuilder msg = new StringBuilder();        
        // A null parameter still produces the generic message, only without the label=value part.
        // With a parameter the text reads: label=value ->bad-parameter text : special message.
        if (param != null)
        {
            msg.append(param.getManager().getParamLabel(param.getID()));
            msg.append("=");
            // The value is evaluated with the document's own evaluate helper, not with the shared
            // static evaluator.
            msg.append(param.getDoubleValue(log.getDoc().getLogicalManager().getEvaluateHelper()));
            msg.append(" ->");
        }
        msg.append(ResCvt.getString("VERIFY_LAW_BAD_PARAM"));
        if (specialMsg != null)
        {
            msg.append(" : ");
            msg.append(specialMsg);
        }
        GRIFMessageLog.addLogicalError(msgs, log, msg);        
    }
    
    public static boolean isPeriodicTestLaw(Law law)
    {
        return isPeriodicTestLaw(law.getID());
    }

    public static boolean isPeriodicTestLaw(int lawID)
    {
        // TPP is not in this list; isTestLaw adds it.
        switch(lawID)
        {
        case IDLAW_TPC:
        case IDLAW_TPS:
        case IDLAW_TPE:
        case IDLAW_TPC2:
        case IDLAW_WEBP:
        case IDLAW_WEBP11:
            return true;
        default:
            return false;
        }
    }

    @Override
    public boolean isTransformableLaw(int lawID)
    {
        // The expression law is transformable, but isConstantLaw does not count it as a constant
        // law.
        if (lawID == IDLAW_EXPRESSION)
        {
            return true;
        }
        if(isTransformableToCst(lawID))
        {
            return true;
        }
        return false;
    }

    public static boolean isTransformableToCst(int lawID)
    {
        // Seven laws that createTransformedLaw reduces to a CST2 law with numeric Q and W.
        if (lawID == IDLAW_OCCURENCE
                || lawID == IDLAW_SIL_PFD
                || lawID == IDLAW_RRF
                || lawID == IDLAW_ARIANE_MECA_COMP
                || lawID == IDLAW_ARIANE_STOCKED_COMP
                || lawID == IDLAW_NP
                || lawID == IDLAW_NC)
        {
            return true;
        }
        return false;
    }

    public static boolean isConstantLaw(int lawID)
    {
        // CST2 and ALD plus the seven laws above; the expression law is excluded.
        return lawID == IDLAW_CST2 || lawID == IDLAW_ALD || isTransformableToCst(lawID);
    }
    
    @Override
    public Law createTransformedLaw(Law law, EvaluateHelper evaluator)
    {
        int lawID = law.getID();
        // Returns a CST2 law built from the law's parameters, the law itself for ALD and CST2, or
        // null for every other law. Callers must therefore handle null.
        switch(lawID)
        {
        case IDLAW_ALD:
        case IDLAW_CST2:
            return law;//Already const law
        case IDLAW_NP:
        {
            Param paramNP = law.getParamWithID(IDPARAM_NP_NP);
            double val = paramNP.getDoubleValue(evaluator);
            // The cast truncates toward zero, so 2.9 uses index 2. The NP value becomes W, with Q
            // at 0.
            int np = (int) val;
            return createCstLaw(0,Omega25Utils.NPOmegaType.getNPOmegaTypeByIdx(np).getValue());
        }
        case IDLAW_NC:
        {
            Param paramNC = law.getParamWithID(IDPARAM_NC_NC);
            Double nc = paramNC.getDoubleValue(evaluator);
            // An NC level gives Q = SILUtils.getMaxPFD(level) and W = 0; the level is truncated by
            // intValue.
            return createCstLaw(SILUtils.getMaxPFD(nc.intValue()),0);
        }
        case IDLAW_OCCURENCE:
        {
            Param occ = law.getParamWithID(IDPARAM_OCCURENCE_COUNT);
            Param period = law.getParamWithID(IDPARAM_OCCURENCE_PERIOD);
            // Frequency is count divided by period, so 1 over 1000 gives W = 0.001 and Q = 0. A
            // period of 0 yields an infinite or NaN frequency by double division.
            double freq = occ.getDoubleValue(evaluator)/period.getDoubleValue(evaluator);
            return createCstLaw(0,freq);
        }
        case IDLAW_SIL_PFD:
        {
            Param paramLvl = law.getParamWithID(IDPARAM_SIL_PFD_LVL);
            Double lvl = paramLvl.getDoubleValue(evaluator);
            // The level is truncated by intValue, so 2.7 uses level 2. The maximum PFD becomes Q,
            // with W at 0.
            double pfd = SILUtils.getMaxPFD(lvl.intValue());
            return createCstLaw(pfd, 0);
        }
        case IDLAW_RRF:
        {
            Param paramRRF = law.getParamWithID(IDPARAM_RRF_RRF);
            // RRF 10 gives Q = 0.1 and W = 0.
            return createCstLaw(1/paramRRF.getDoubleValue(evaluator),0);
        }
        case IDLAW_EXPRESSION:
        {
            Law newLaw = createLaw(IDLAW_CST2);
            Param paramExprQ = law.getParamWithID(IDPARAM_EXPRESSION_Q);
            Param paramExprW = law.getParamWithID(IDPARAM_EXPRESSION_W);
            // The clones keep the expressions unevaluated. Only their ids change, to CST2's Q and
            // W, so that the constant law finds them by id.
            Param q = paramExprQ.clone();
            q.setID(IDPARAM_CST2_Q);
            Param w = paramExprW.clone();
            w.setID(IDPARAM_CST2_W);
            newLaw.setParamWithID(IDPARAM_CST2_Q, q);
            newLaw.setParamWithID(IDPARAM_CST2_W, w);
            return newLaw;
        }
        case IDLAW_ARIANE_STOCKED_COMP:
        {
            double lambdFct =  law.getParamWithID(IDPARAM_STO_LAMBDA).getDoubleValue(evaluator);
            double k =  law.getParamWithID(IDPARAM_STO_K).getDoubleValue(evaluator);
            double timeFct =  law.getParamWithID(IDPARAM_STO_TF).getDoubleValue(evaluator);
            double timeSto =  law.getParamWithID(IDPARAM_STO_TS).getDoubleValue(evaluator);
            double missionTime =  law.getParamWithID(IDPARAM_STO_MISSION_TIME).getDoubleValue(evaluator);
            // Percentage to ratio: 100 becomes 1.0.
            double fmdratio =  law.getParamWithID(IDPARAM_STO_PERCENT_FMD).getDoubleValue(evaluator)/100;
            double cst = ArianeLawUtil.getStoredCompProba(lambdFct, fmdratio, k, timeFct, timeSto, missionTime);
            return createCstLaw(cst, 0.0);
        }
        case IDLAW_ARIANE_MECA_COMP:
        {
            Param paramCS = law.getParamWithID(IDPARAM_MECA_CS);
            Param paramCVC = law.getParamWithID(IDPARAM_MECA_CVC);
            Param paramCVR = law.getParamWithID(IDPARAM_MECA_CVR);
            double cs = paramCS.getDoubleValue(evaluator);
            // Percentages to ratios: the default 8 becomes 0.08 for both CVC and CVR.
            double cvc = paramCVC.getDoubleValue(evaluator)/100;
            double cvr = paramCVR.getDoubleValue(evaluator)/100;
            double cstMeca = ArianeLawUtil.getCSProba(cs, cvr, cvc);
            return createCstLaw(cstMeca,0.0);
        }
        default:
            // Laws with no constant form, such as EXP or the Weibull laws, give null.
            return null;
        }
    }
    
     /**
     * Return the lambda parameter of the law.
     * @param law The law to test.
     * @return lambda parameter or null if no lambda parameters in law.
     */
    public static Param getLambda(Law law)
    {
        // Thirteen laws map to their lambda parameter by id. WEB, the Markov laws and every other
        // law return null, even where a parameter is typed LAMBDA.
        switch(law.getID())
        {
        case IDLAW_EXP_DORMANT:
            return law.getParamWithID(IDPARAM_EXPDORMANT_LAMBDA);       
        case IDLAW_EXP:
            return law.getParamWithID(IDPARAM_EXP_LAMBDA);
        case IDLAW_GLM:
            return law.getParamWithID(IDPARAM_GLM_LAMBDA);
        case IDLAW_TPC2:
            return law.getParamWithID(IDPARAM_TPC2_LAMBDA);
        case IDLAW_TPC:
            return law.getParamWithID(IDPARAM_TPC_LAMBDA);
        case IDLAW_TPS:
            return law.getParamWithID(IDPARAM_TPS_LAMBDA);
        case IDLAW_GLMA:
            return law.getParamWithID(IDPARAM_GLMA_LAMBDA);
        case IDLAW_DOR:
            return law.getParamWithID(IDPARAM_DORMANT_LAMBDA);
        case IDLAW_CMT:
            return law.getParamWithID(IDPARAM_CMT_LAMBDA);
        case IDLAW_SBY:
            return law.getParamWithID(IDPARAM_SBY_LAMBDA);
        case IDLAW_POI:
            return law.getParamWithID(IDPARAM_POI_LAMBDA);
        case IDLAW_TPE:
            return law.getParamWithID(IDPARAM_TPE_LAMBDA);
        case IDLAW_TPP:
            return law.getParamWithID(IDPARAM_TPP_LAMBDA);
        default:
            return null;
        }
    }
    
    public static boolean isTestLaw(Law law)
    {
        return isTestLaw(law.getID());
    }
    
    public static boolean isTestLaw(int lawID)
    {
        // True for the six periodic-test laws and for TPP.
        return isPeriodicTestLaw(lawID) || lawID == IDLAW_TPP;
    }

    public Law createCstLaw(double qVal)
    {
        // Probability only, with W = 0.
        return createCstLaw(qVal, 0);
    }
    
    public Law createCstLaw(double qVal, double wVal)
    {
        // Starts from a default CST2 law and replaces both parameters with fixed numeric
        // ParamValues. For example, createCstLaw(0.1, 0) gives Q = 0.1 and W = 0.
        Law law = createLaw(IDLAW_CST2);
        ParamValue q = new ParamValue(IDPARAM_CST2_Q, this, qVal);
        ParamValue w = new ParamValue(IDPARAM_CST2_W, this, wVal);
        law.setParamWithID(IDPARAM_CST2_Q, q);
        law.setParamWithID(IDPARAM_CST2_W, w);
        return law;
    }
    
    @Override
    public boolean writeForEngine(Law law, Appendable sb, EvaluateHelper evaluator, boolean evaluate, EngineManager albiEngine, OptionsToolsInterface opts)
            throws IOException
    {
        int lawID = law.getID();
        if (lawID == IDLAW_EXP_DORMANT)
        {
            // Without options the suffix is "0". With options it is the space separator plus the
            // maximum probability time, for example " 1000.0" for a time of 1000.
            String suffix="0";
            if (opts!=null) {
                // suffix type must be the same as the separator
                suffix=getManager(MANAGER_ID).separator(false)+AraliaOptions.getMaxProbaTime(opts);
            }
            return writeForEngine(law, sb, evaluator, evaluate, albiEngine, 
                    " ",suffix, opts);
        }
        else if (lawID == IDLAW_EMPIRIC || lawID == IDLAW_EMPIRIC_MARKOV)
        {
            // Both empiric laws pass their parameters after "(time()," and close them with ")".
            return writeForEngine(law, sb, evaluator, evaluate, albiEngine, 
                    "(time()," , ")", opts);
        }
        else if (lawID == IDLAW_MARKOV_MATRIX)
        {
            Param param = law.getParamAt(1);
            // The size is the number of comma-separated pieces in parameter 1 as text:
            // "0.1,0.2,0.7" gives 3 and the prefix "(time(),3,".
            int size = Arrays.asList(param.toString().split(",")).size();
            return writeForEngine(law, sb, evaluator, evaluate, albiEngine, 
                    "(time()," + size + "," , ")", opts);
        }
        else if(lawID == IDLAW_TPP)
        {
            // TPP uses the same time() prefix as the empiric laws, with a space after the comma.
            return writeForEngine(law, sb, evaluator, evaluate, albiEngine, 
                    "(time(), " , ")", opts);
        }
        else if (isUncertaintyLaw(lawID))
        {
            // Uncertainty laws put their parameters inside plain parentheses.
            return writeForEngine(law, sb, evaluator, evaluate, albiEngine, "(" , ")", opts);
        }
        else if (law.isExpressionList())
        {
            // Laws whose parameters form an expression list also get parentheses.
            return writeForEngine(law, sb, evaluator, evaluate, albiEngine, "(", ")", opts);
        }
        else
        {
           // Every other law uses the inherited writer without a prefix or suffix.
           return super.writeForEngine(law, sb, evaluator, evaluate, albiEngine, opts);
        }
    }
    
    @Override
    public boolean writeForUser(Law law, Appendable sb, EvaluateHelper evaluator, boolean evaluate, 
            EngineManager engine, OptionsToolsInterface opts) throws IOException
    {
        try{
            // A null law writes "ERROR" and is the only case that returns false.
            if (law == null)
            {
                sb.append("ERROR");
                return false;
            }
            if(law.getID() == IDLAW_EMPIRIC)
            {
                sb.append(law.getManager().getLawLabel(IDLAW_EMPIRIC));
            }
            else if(law.getID() == IDLAW_EMPIRIC_MARKOV)
            {
                // The single parameter of empiric-markov is expected to be a ParamFile; its path
                // is printed after the label.
                ParamFile pFile = (ParamFile) law.getParamAt(0);
                sb.append(law.getManager().getLawLabel(IDLAW_EMPIRIC_MARKOV));
                sb.append(" ");
                sb.append(pFile.getFilePath());
            }
            else if(law.getID() == IDLAW_SIL_PFD)
            {
                sb.append("SIL ");
                Param sil = law.getParamAt(0);
                Double silVal = sil.getDoubleValue(evaluator);
                // The SIL level is printed as an int, so 3.0 shows as "SIL 3".
                sb.append(String.valueOf(silVal.intValue()));
            }
            else if (law.getID() == IDLAW_EXPRESSION)
            {
                // Q and W are written in engine syntax on two lines, labelled U(t)= and w(t)=.
                sb.append("U(t)=");
                law.getParamWithID(IDPARAM_EXPRESSION_Q).writeForEngine(sb, evaluator, evaluate, engine);
                sb.append("\n");
                sb.append("w(t)=");
                law.getParamWithID(IDPARAM_EXPRESSION_W).writeForEngine(sb, evaluator, evaluate, engine);
            }
            else if (law.getID() == IDLAW_NP)
            {
                sb.append("NP ");
                Param np = law.getParamWithID(IDPARAM_NP_NP);
                // The NP index is truncated and described through NPOmegaType, then followed by
                // the time parameter in engine form.
                sb.append(Omega25Utils.NPOmegaType.getNPOmegaTypeByIdx((int) np.getDoubleValue(evaluator)).getDesc());
                sb.append(" ");
                law.getParamWithID(IDPARAM_NP_TIME).writeForEngine(sb, evaluator, evaluate, engine);
            }
            else if(isTransformableLaw(law.getID()))
            {
                // Reached for the remaining transformable laws (occurrence, RRF, meca, storing
                // computer and NC), because the expression, NP and SIL laws are caught earlier.
                sb.append(law.toString());
            }
            else
            {
                // Every other law is shown in this manager's engine form, with no engine passed.
                writeForEngine(law, sb, evaluator, evaluate,null, opts);
            }
        }catch (Exception e)
        {
            // Any exception is logged and swallowed, and the method still returns true, so sb may
            // hold partial text.
            Loggeur.log(e);
        }
        return true;
    }

    @Override
    protected boolean withLawFactor(OptionsToolsInterface opts)
    {
        // Factors are shown when there are no options or when the Laws/ShowFactor property is set.
        return opts==null || opts.isProperty("Laws", "ShowFactor");
    }
    
    /**
     * Get the arianemanager instance.
     * @return instance of the manager.
     */
    public static ArlLawManager getInstance()
    {
        // Casts the manager that getManager returns for MANAGER_ID, which is expected to be an
        // ArlLawManager.
        return (ArlLawManager)getManager(MANAGER_ID);
    }
}
