/*
 * Defines the option keys of the Moca computation section and the static methods that register
 * their defaults on an options store. addComputationOptions covers statistics, contributions,
 * failure times, production levels and histograms; addCostsOptions covers the cost flags, currency
 * and rates; configureMocaOptions covers compute times, simulation settings and the compute delay.
 * Every key here is stored under the "Moca" section, while configureMocaOptions also writes
 * "Simul" entries. OMocaEngineManager.prepareComputation reads the cost keys back from the
 * document options and copies them into each case.
 */
package Petro.Computation;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Moca.MocaOptions;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.TimeUnit;
import Util.Time.ComputationTimeUtil;

public abstract class OMocaOptions {

	/**
	 * Section name under which every key constant of this class is stored.
	 */
	public static final String OPTION_COMPUTE 				= "Moca";
	
	public static final String OPTION_CONTRIB_TO_LOSS_ENABLE 				= "ContribToLossEnable";
	public static final String OPTION_CONTRIB_TO_COMPONENTS_ENABLE 			= "ContribToComponentsEnable";
	@Deprecated 
	public static final String OPTION_CONTRIB_FLOW 			= "ContribFlow";
	@Deprecated 
	public static final String OPTION_CONTRIB_OUTPUT 		= "ContribOuput";
	public static final String OPTION_STATS_ENABLE 		= "StatsEnable";
	public static final String OPTION_TIMES_FAILURES_ENABLE 		= "TimesFailuresEnable";
	public static final String OPTION_TIMES_FAILURES_TO 			= "TimesFailuresTo";
	public static final String OPTION_TIMES_FAILURES_STEP 			= "TimesFailuresStep";
	public static final String OPTION_TIMES_FAILURES_UNIT 		= "TimesFailuresUnit";
	public static final String OPTION_PRODUCTION_LEVELS_ENABLE 		= "ProductionLevelsEnable";
	public static final String OPTION_PRODUCTION_LEVELS_COUNT 		= "ProductionLevelsCount";
	public static final String OPTION_CONTRIB_COUNT_FAILURES_ENABLE	= "ContribCountFailuresEnable";

	public static final String OPTION_STATS_ON_RESSOURCES_ENABLE 	= "StatsOnRessourcesEnable";
	public static final String OPTION_STATS_ON_COMPONENT_FAILURES_ENABLE 	= "StatsOnComponentFailuresEnable";
	public static final String OPTION_STATS_ON_COMPONENT_STATES_ENABLE 	= "StatsOnComponentStatesEnable";
	public static final String OPTION_STATS_ON_COMPONENT_STATES_PL_SOJOURN_ENABLE 	= "StatsOnComponentStatesPlSojournEnable";

	public static final String OPTION_COSTS_ENABLE 					= "CostsEnable";
	public static final String OPTION_COSTS_DETAIL_ENABLE			= "CostsDetailedEnable";
	public static final String OPTION_COST_CURRENCY 				= "Currency";
	public static final String OPTION_COST_RATE_ACTUAL 				= "Rate.Actual";
	public static final String OPTION_COST_RATE_INFLAT 				= "Rate.Inflat";
	public static final String OPTION_COST_RATE_TAXE 				= "Rate.Taxe";
	public static final String OPTION_COST_RATE_REPAYMENT 			= "Rate.Repayment";
	public static final String OPTION_COST_PRICE_PREF 				= "CostsPrice.";

	public static final String OPTION_WITH_HISTOGRAM_ON_PROD_INST         = "Hist.ProdInst";
	public static final String OPTION_WITH_HISTOGRAM_ON_PROD_INST_NBCLASSES  = "Hist.ProdInst.Classes";

    public static void addComputationOptions(OptionsToolsInterface OptTools){
    	// DisablePlTrStat is set with setProperty, unlike the defineProperty calls that follow;
    	// configureMocaOptions defines the same key to true as well.
    	OptTools.setProperty(OPTION_COMPUTE, "DisablePlTrStat", Boolean.TRUE);
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_STATS_ENABLE, Boolean.TRUE);
    	
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_CONTRIB_TO_LOSS_ENABLE, Boolean.FALSE);
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_CONTRIB_TO_COMPONENTS_ENABLE, Boolean.FALSE);
		// The deprecated contribution keys are still registered, each with an empty FormatLogicals
		// as its default.
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_CONTRIB_FLOW, new FormatLogicals(""));
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_CONTRIB_OUTPUT, new FormatLogicals(""));
		
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_STATS_ON_RESSOURCES_ENABLE, Boolean.FALSE);
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_STATS_ON_COMPONENT_FAILURES_ENABLE, Boolean.FALSE);
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_STATS_ON_COMPONENT_STATES_ENABLE, Boolean.FALSE);
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_STATS_ON_COMPONENT_STATES_PL_SOJOURN_ENABLE, Boolean.FALSE);
		
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_TIMES_FAILURES_ENABLE, Boolean.FALSE);
		// The failure-time bounds default to empty strings, and their unit is stored as the
		// TimeUnit value itself.
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_TIMES_FAILURES_TO, new String(""));
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_TIMES_FAILURES_STEP, new String(""));
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_TIMES_FAILURES_UNIT, TimeUnit.HOUR);
		
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_PRODUCTION_LEVELS_ENABLE, Boolean.FALSE);
		// The long casts store these counts as Long rather than Integer: 100 production levels
		// and, further down, 10 histogram classes.
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_PRODUCTION_LEVELS_COUNT, (long)100);
		
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_CONTRIB_COUNT_FAILURES_ENABLE, Boolean.FALSE);

		OptTools.defineProperty(OPTION_COMPUTE, OPTION_WITH_HISTOGRAM_ON_PROD_INST, Boolean.FALSE);
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_WITH_HISTOGRAM_ON_PROD_INST_NBCLASSES, (long)10);
    }
    
    public static void addCostsOptions(OptionsToolsInterface OptTools){
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_COSTS_ENABLE, Boolean.FALSE);
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_COSTS_DETAIL_ENABLE, Boolean.FALSE);
		// Rates are stored as doubles (0.06, 0.02, 0.5, 0.5), while prepareComputation reads them
		// back with getFloatProperty.
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_COST_CURRENCY, "$");
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_COST_RATE_ACTUAL, 0.06);
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_COST_RATE_INFLAT, 0.02);
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_COST_RATE_TAXE, 0.5);
		OptTools.defineProperty(OPTION_COMPUTE, OPTION_COST_RATE_REPAYMENT, 0.5);
    }
    
    public static void configureMocaOptions(OptionsToolsInterface DoServ){
    	// par defaut on calcule a tous les ans 
    	DoServ.defineProperty(OPTION_COMPUTE, "ComputeTimes", ComputationTimeUtil.createFromToStepOpt("1", "10", "1"));
    	// This unit is stored as the enum's name string, unlike TimesFailuresUnit, which stores
    	// the TimeUnit value.
    	DoServ.defineProperty(OPTION_COMPUTE, "ComputeTimesUnit", TimeUnit.YEAR.name());
    	DoServ.defineProperty("Simul", "PrepareFire", MocaOptions.PrepareFireSol.AUTO.name());
    	DoServ.defineProperty("Simul", "Graphic", Boolean.FALSE);
    	DoServ.defineProperty("Simul", "Histo", Boolean.TRUE);
    	// 7 * 24 * 3600 gives 604800 seconds, and the cast makes the default a Double.
    	DoServ.defineProperty(OPTION_COMPUTE, "DelayCompute", (double)7*24*3600); // default one week
    	DoServ.defineProperty(OPTION_COMPUTE, "DisablePlTrStat", Boolean.TRUE);
    }
	
}
