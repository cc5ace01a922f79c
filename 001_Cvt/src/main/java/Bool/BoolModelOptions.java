package Bool;

import Bool.Doc.LambdaComputationMethod;

import Cvt.Option.OptionManager;

import Util.Appl.Option.OptionsToolsInterface;

//-----------------------------------------------------------------------------
/** Cette classe contient la liste des options
 */
public class BoolModelOptions 
{
  /** Option Name for Preferenecs Menu*/
  public static final String BOOL = "Bool";
  /** Option Name for trrating event in cca transformation.*/
  public static final String EVT_TRANSFORMATION_FOR_CCF = "EvtCCFTransform";
  /** Option to remove unused CCF*/
  public static final String REMOVE_UNUSED_CCF = "RemoveUnusedCCF";
  /** Option to activate CCF*/
  public static final String ACTIVATE_CCF = "CCFActivated";
  /** Defines how variables are generated.*/
  public static final String VARIABLE_GENERATION_TYPE = "SysCompMode";
  /** Constant to supply for SysCompMode to generate failure variables*/
  public static final long VARIABLE_GENERATION_FAILURE_MODE = 0L;
  /** Constant to supply for SysCompMode to generate component variables*/
  public static final long VARIABLE_GENERATION_COMPONENT = 1L;
  /** Constant to supply for SysCompMode to generate systeme variables*/
  public static final long VARIABLE_GENERATION_SYSTEME = 2L;

  /** Defines which computed results for lambda must be used when using beta factor.*/
  public static final String LAMBDA_CCF_COMPUTATION = "LambdaDCCComputation";

  /** Defines if during Beta-Factor computation, the test for parameter must be simply sum of basic or not.*/
  public static final String SIMPLIFY_DCC_TEST_PARAM = "SimplifyTestParam";
  
  /**Defines if during Beta-factor computation sum for reliability of components must be done.*/
  public static final String SUM_BETA_DCC_COMPS = "SumBetaComps"; 

  /** Defines if we wanted maximum value or minimum value for risk computation results.
   */
  public static final String RISK_COMPUTATION_MAX = "RiskCompMax";
  
  /** Defines if we make a strick computation for spurious leakage.
   */
  public static final String SPURIOUS_COMPUTATION = "SpuriousComp";
  
  /** Defines if we use or not allocation name as prefix for boolean model variable.
   */
  public static final String USE_ALLOCATION_PREFIX = "UseAllocPrefix";

  /**
   * When true, the number of points kept in a computed result is limited; off by default.
   */
  public static final String LIMIT_NUMBER_PTS_RESULT = "LimitNumberPointsInResult";

  public static final String USE_DIGITS_FORMATER_RESULT = "UseDigitsFormater";

  /**
   * When true, only the revised risk is computed; off by default like every option below.
   */
  public static final String COMPUTE_ONLY_REVISED_RISK = "ComputeOnlyRevisedRisk";

  // Options for WCuts computation only
  public static final String OPTION_COMPUTE_WITH_CSTS_LAWS = "ComputeWithCstsLaws";
  /**
   * The three WCuts options are independent booleans, each registered as false in addOptions.
   */
  public static final String OPTION_COMPUTE_WCUTS_MEAN = "ComputeWCutsMean";
  public static final String OPTION_COMPUTE_WCUTS_MEAN_WITH_CSTS_LAWS = "ComputeWCutsMeanWithCstsLaws";

  /**
   * Controls whether warnings raised while reading a file are displayed; off by default.
   */
  public static final String OPTION_DISPLAY_READ_WARNINGS = "DisplayReadWarnings";

  // ---------------------------------------------------------------------------
  /** add new options after this one.*/
  static public void addOptions(OptionManager manager, OptionsToolsInterface optTools)
  {
    // Every option is registered under the BOOL group, so a key must be unique within that group.
    // A new constant needs a matching defineProperty call here or it has no default.
    optTools.defineProperty(BOOL, EVT_TRANSFORMATION_FOR_CCF, Boolean.TRUE);
    optTools.defineProperty(BOOL, REMOVE_UNUSED_CCF, Boolean.TRUE);
    optTools.defineProperty(BOOL, ACTIVATE_CCF, Boolean.TRUE);
    // The default is stored as a Long, so readers of SysCompMode must expect one of the three
    // VARIABLE_GENERATION_* values, not an Integer.
    optTools.defineProperty(BOOL, VARIABLE_GENERATION_TYPE, VARIABLE_GENERATION_FAILURE_MODE);
    // Unlike the other options, this default is a LambdaComputationMethod value rather than a
    // Boolean.
    optTools.defineProperty(BOOL,LAMBDA_CCF_COMPUTATION, LambdaComputationMethod.MAX);
    optTools.defineProperty(BOOL,SIMPLIFY_DCC_TEST_PARAM, Boolean.FALSE);
    optTools.defineProperty(BOOL,RISK_COMPUTATION_MAX, Boolean.FALSE);
    optTools.defineProperty(BOOL,SPURIOUS_COMPUTATION, Boolean.FALSE);
    optTools.defineProperty(BOOL,USE_ALLOCATION_PREFIX, Boolean.FALSE);
    optTools.defineProperty(BOOL,SUM_BETA_DCC_COMPS, Boolean.FALSE);
    optTools.defineProperty(BOOL,LIMIT_NUMBER_PTS_RESULT, Boolean.FALSE);
    optTools.defineProperty(BOOL,USE_DIGITS_FORMATER_RESULT, Boolean.FALSE);
    optTools.defineProperty(BOOL,COMPUTE_ONLY_REVISED_RISK, Boolean.FALSE);
    // WCuts computation only
    optTools.defineProperty(BOOL,OPTION_COMPUTE_WITH_CSTS_LAWS, Boolean.FALSE);
    optTools.defineProperty(BOOL,OPTION_COMPUTE_WCUTS_MEAN, Boolean.FALSE);
    optTools.defineProperty(BOOL,OPTION_COMPUTE_WCUTS_MEAN_WITH_CSTS_LAWS, Boolean.FALSE);
    // Reading file warnings option
    optTools.defineProperty(BOOL,OPTION_DISPLAY_READ_WARNINGS, Boolean.FALSE);
  }

}
