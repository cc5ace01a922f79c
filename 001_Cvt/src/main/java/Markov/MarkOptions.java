package Markov;

import Markov.Doc.MPeriod;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.TimeUnit;

import java.util.HashSet;
import java.util.Set;

/**
 * Options of the Markov computations, all in the "Mark" group.
 */
public class MarkOptions {

	/**
	 * Group of every Markov computation property defined below.
	 */
	public static final String MARK = "Mark";

	/** times of the computed points ("from a to b step c", "at t"...) */
	public static final String TIMES = "Times";
	/** precision of the time points */
	public static final String EPSILON = "Epsilon";
	/** precision of the engine */
	public static final String EPSILON_XPR = "EpsilonXPR";
	/** ratio of the integration step */
	public static final String DTRATIO = "Dtratio";
	/** true: the graphs follow one another through the phases of the period */
	public static final String MULTI = "Multi";
	/** the phases of a multi-phase computation */
	public static final String PERIOD = "Period";
	/** results computed besides the probabilities and sojourn times */
	public static final String UNAVAIL = "UnAvail";
	public static final String UNEFF = "UuEff";
	public static final String LBDEQ = "LbdEq";
	public static final String SUM_AND_AVG = "SumAndAvg";
	/** values written with the model at each computation */
	public static final String INITIAL_AVAIL = "InitialAvail";
	public static final String INITIAL_EFF = "InitialEff";
	public static final String INITIAL_LBDEQ = "InitialLbdEq";
	public static final String NB_STATES = "NbStates";

	/**
	 * Defines the Markov options with their default values.
	 * @param optTools the options to complete
	 */
	public static void addOptions(OptionsToolsInterface optTools) {
		// Ten steps over one year, giving eleven time points from 0 to the hours in a year.
		optTools.defineProperty(MARK, TIMES, "from 0 to " + TimeUnit.getHoursInAYear() + " step " + TimeUnit.getHoursInAYear() / 10);
		// Defaults: time precision 1e-6, engine precision 1e-9, integration step ratio 0.01,
		// single phase.
		optTools.defineProperty(MARK, EPSILON, 1e-6);
		optTools.defineProperty(MARK, EPSILON_XPR, 1e-9);
		optTools.defineProperty(MARK, DTRATIO, 0.01);
		optTools.defineProperty(MARK, MULTI, false);
		optTools.defineProperty(MARK, PERIOD, new MPeriod());
		// The period property also gets a profiler.
		optTools.addOptionToolsProfiler(MARK, PERIOD, new PeriodProfiler());
		optTools.defineProperty(MARK, UNAVAIL, true);
		optTools.defineProperty(MARK, UNEFF, true);
		optTools.defineProperty(MARK, LBDEQ, false);
		optTools.defineProperty(MARK, SUM_AND_AVG, false);
		// The model values start at availability 1, efficiency 1, lbdEq 0 and a state count of 0
		// stored as a long.
		optTools.defineProperty(MARK, INITIAL_AVAIL, 1.0);
		optTools.defineProperty(MARK, INITIAL_EFF, 1.0);
		optTools.defineProperty(MARK, INITIAL_LBDEQ, 0.0);
		optTools.defineProperty(MARK, NB_STATES, 0L);
	}

	/**
	 * @return the options set for one computation from the model, which are not user settings
	 */
	public static Set<String> getPersonnalOptions() {
		// A new set on each call, so the caller may change it.
		Set<String> personnalOpts = new HashSet<String>();
		personnalOpts.add(INITIAL_AVAIL);
		personnalOpts.add(INITIAL_EFF);
		personnalOpts.add(INITIAL_LBDEQ);
		personnalOpts.add(NB_STATES);
		return personnalOpts;
	}
}
