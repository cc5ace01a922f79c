package Bool.Law;

import Bool.AraliaOptions;
import Bool.Computation.AlbiziaEngineManager;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamComparator;
import Cvt.Law.ParamNamed;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;
import Util.Math.CvtMath;
import Util.Txt.RegExpUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class for periodic tests.
 *
 */
public abstract class PeriodicTestUtils {

	/** Not callable. */
	private PeriodicTestUtils() {
		// Not callable.
	}

	/**
	 * Generate a ParamNamed of test time for engines.
	 *
	 * @param lawMng             law manager to provide law, params and namedParam
	 * @param laws               periodic test laws
	 * @param lastTime           mission time to compute the last test before
	 * @param engine             engine to engine formatting
	 * @param evaluatorUtils     optional helper to evaluate and sum
	 * @param evaluate           true if params are evaluated when written for the engine
	 * @param sortTimes          true if times are sorted
	 * @return paramName about list of test time (with a very long name)
	 */
	public static ParamNamed getTestTimesParamNamed(final LawManager lawMng, final List<Law> laws, final double lastTime,
			final EngineManager engine, final EvaluateHelper evaluatorUtils, boolean evaluate,
			final boolean sortTimes) {

		// A TreeSet with ParamComparator gives ordered, duplicate-free times, while a HashSet only
		// removes identical strings and gives no order.
		final Set<String> dates;
		if (sortTimes) {
			dates = new TreeSet<>(new ParamComparator(evaluatorUtils));
		} else {
			dates = new HashSet<>();
		}

		for (Law law : laws) {
			fillTestTimes(dates, law, lastTime, false, engine, evaluatorUtils, evaluate);
		}
		// Joins the times with commas and no trailing separator, e.g. "(2)", "(2 + (5))" gives
		// "(2),(2 + (5))".
		final StringBuilder datesForParam = new StringBuilder();
		for (final Iterator<String> it = dates.iterator(); it.hasNext();) {
			String date = it.next();

			datesForParam.append(date);

			if (it.hasNext()) {
				datesForParam.append(",");
			}

		}

		// The joined list is stored in a named parameter with id 96, the same id read back from
		// law 29 below.
		return new ParamNamed(ArlLawManager.IDPARAM_TPP_TIME_OF_TESTS, lawMng, datesForParam.toString());
	}

	/**
	 * Adds the engine text of each test time of one law to setToFill; with tauTheta true only the
	 * first two test times are added.
	 */
	public static void fillTestTimes(final Set<String> setToFill, final Law law, final double lastTime,
			boolean tauTheta, final EngineManager engine, final EvaluateHelper evaluatorUtils, boolean evaluate) {
		if (ArlLawManager.isPeriodicTestLaw(law)) {
			final Param tauParam = law.getParamWithID(ParameterMathTypeArl.PERIOD);
			final Param t0 = law.getParamWithID(ParameterMathTypeArl.T0);

			// Evaluating PERIOD and T0 needs an evaluator, so callers must pass one for periodic
			// test laws.
			assert evaluatorUtils != null;
			final double tauVal = tauParam.getDoubleValue(evaluatorUtils);
			final double t0Val = t0.getDoubleValue(evaluatorUtils);

			StringBuilder tauStr = new StringBuilder();
			try {
				tauParam.writeForEngine(tauStr, evaluatorUtils, evaluate, engine);
			} catch (IOException ioe) {
				Loggeur.log(ioe);
				// On a write failure the value falls back to "0.0", so generation goes on with a
				// zero string.
				tauStr = new StringBuilder("0.0");
				assert false;
			}
			StringBuilder t0StrB = new StringBuilder();
			try {
				t0.writeForEngine(t0StrB, evaluatorUtils, evaluate, engine);
			} catch (IOException ioe) {
				Loggeur.log(ioe);
				t0StrB = new StringBuilder("0.0");
				assert false;
			}
			final String parenthesedT0 = AlbiziaEngineManager.parenthesis(t0StrB.toString());
			final String parenthesedTau = AlbiziaEngineManager.parenthesis(tauStr.toString());
			// The first test at t0 is always added, even when t0 lies past lastTime.
			setToFill.add(parenthesedT0);
			if (t0Val > lastTime) {
				return;
			}
			// For example t0 = 2, tau = 5, lastTime = 20 gives floor(18 / 5) = 3 more tests, at t0
			// + tau, t0 + 2 tau and t0 + 3 tau.
			final int numberOfTestsAfterFirst = tauTheta ? 1 : (int) Math.floor((lastTime - t0Val) / tauVal);

			for (int i = 1; i < numberOfTestsAfterFirst + 1; i++) {
				final StringBuilder testTimeStr = new StringBuilder();
				testTimeStr.append("(");
				// A zero t0 is left out, so the first test then reads just "(tau)", and the factor
				// 1 is never written.
				if (t0Val != 0.0) {
					testTimeStr.append(parenthesedT0);
					testTimeStr.append(" + ");
				}
				if (i != 1) {
					testTimeStr.append(String.valueOf(i));
					testTimeStr.append(" * ");

				}
				testTimeStr.append(parenthesedTau);
				testTimeStr.append(")");

				setToFill.add(testTimeStr.toString());
			}

		} else if (law.getID() == ArlLawManager.IDLAW_TPP) {
			StringBuilder times = new StringBuilder();
			final Param paramTimes = law.getParamWithID(ArlLawManager.IDPARAM_TPP_TIME_OF_TESTS);
			try {
				// The user test times are written with a null evaluator, and the list is split on
				// commas outside parentheses.
				paramTimes.writeForEngine(times, null, evaluate, engine);
			} catch (IOException ioe) {
				Loggeur.log(ioe);
				times = new StringBuilder("0.0");
				assert false;
			}
			final List<String> dates = RegExpUtils.splitExceptParenthesis(times.toString(), ',');
			if (tauTheta) {
				// In tauTheta mode the two earliest dates by value are kept; it.next() assumes at
				// least one date.
				final TreeSet<String> treeSetTmp = new TreeSet<>(new ParamComparator(evaluatorUtils));
				for (String date : dates) {
					treeSetTmp.add(date.trim());
				}
				final Iterator<String> it = treeSetTmp.iterator();
				setToFill.add(it.next());
				if (it.hasNext()) {
					setToFill.add(it.next());
				}
			} else {
				for (String date : dates) {
					setToFill.add(date.trim());
				}
			}
		}
	}

	/**
	 * Test whether there is a multiple periodic test irregularly shifted
	 * 
	 * @param failures
	 * @param evaluator
	 * @param opts
	 * @return true if there is a single multiple periodic test with an irregular
	 *         shift.
	 */
	public static boolean isIrregularShiftedTest(Collection<Law> failures, EvaluateHelper evaluator,
			OptionsToolsInterface opts) {
		/** Set of time t0+k.tau of periodic tests */
		Set<Double> times = new TreeSet<Double>();
		/** time limit to search tpp, nan means no limit */
		Double timeLimit = AraliaOptions.getMaxProbaTime(opts);
		// Gathers every test time of every law, deduplicated and in ascending order.
		for (Law law : failures) {
			double[] testTimeOfLaw = getTestPoints(law, timeLimit, evaluator);
			for (int i = 0; i < testTimeOfLaw.length; i++) {
				times.add(testTimeOfLaw[i]);
			}
		}
		/** [tau, teta] */
		double[] tauTeta = { Double.NaN, Double.NaN };
		/** previous time used to compute tau */
		double lastTime = Double.NaN;
		// The first time gives teta and the second gives tau; each later gap must equal tau within
		// 1e-14, otherwise the tests are irregular.
		for (Double time : times) {
			if (Double.isNaN(tauTeta[1])) {
				// teta is not defined, ie first iteration
				tauTeta[1] = time;
				lastTime = time;
			} else {
				if (Double.isNaN(tauTeta[0])) {
					// tau is not defined
					tauTeta[0] = time - tauTeta[1];
					lastTime = time;
				} else {
					// tau and teta are defined, check last == tau
					if (CvtMath.equalsDouble(time - lastTime, tauTeta[0], 1e-14)) {
						// tau is consistent
						lastTime = time;
					} else {
						// tau is inconsistent, with irregularly shifted tests
						return true;
					}
				}
			}
		}
		// Fewer than three distinct times can never count as irregular.
		return false;
	}

	/**
	 * Returns {tau, teta} as engine strings; with no laws it returns {"NaN", "NaN"}.
	 */
	public static final String[] getTauTetaString(Collection<Law> failures, OptionsToolsInterface opts,
			final EngineManager engine, final EvaluateHelper evaluatorUtils) {

		if (failures != null && !failures.isEmpty()) {
			final String[] tauTeta = new String[2];

			// If all laws share the same tau and t0, those params are used directly without
			// listing test times.
			if (isIdenticalPeriodicLaw(failures)) {
				tauTeta[0] = failures.stream().findFirst().get().getParamWithID(ParameterMathTypeArl.PERIOD)
						.toString(null, false, engine);
				tauTeta[1] = failures.stream().findFirst().get().getParamWithID(ParameterMathTypeArl.T0)
						.toString(null, false, engine);
			} else {
				final Double timeLimit = AraliaOptions.getMaxProbaTime(opts);
				final Set<String> times = new TreeSet<>(new ParamComparator(evaluatorUtils));
				for (final Law law : failures) {
					fillTestTimes(times, law, timeLimit, true, engine, evaluatorUtils, false);
				}
				if (times.isEmpty()) {
					// With no test times, both tau and teta are infinite; with a single time, tau
					// is infinite and teta is that time.
					return new String[] { "Infinity", "Infinity" };
				}
				String firstTime = ((TreeSet<String>) times).first();
				if (times.size() == 1) {
					return new String[] { "Infinity", firstTime };
				}
				tauTeta[1] = firstTime;
				// Tau is the gap between the two smallest distinct times; when the first time is
				// null per CvtFloat.isNull, tau is the second time alone, in parentheses.
				String secondTime = ((TreeSet<String>) times).tailSet(firstTime, false).first();
				if (CvtFloat.isNull(firstTime)) {
					tauTeta[0] = AlbiziaEngineManager.parenthesis(secondTime);
				} else {
					final StringBuilder tau = new StringBuilder();
					tau.append(secondTime);
					tau.append(" - ");
					tau.append(firstTime);
					tauTeta[0] = tau.toString();
				}
			}
			return tauTeta;
		} else {
			return new String[] { String.valueOf(Double.NaN), String.valueOf(Double.NaN) };
		}

	}

	/**
	 * @param tauVal    period of test
	 * @param t0Val     time of first test
	 * @param timeLimit maximum time to compute tests
	 * @return list of time of tests as double
	 */
	public static double[] getTestPoints(double tauVal, double t0Val, double timeLimit) {
		// A zero tau gives an infinite quotient when t0 <= timeLimit, which is rejected below as
		// too many tests.
		if (tauVal < 0) {
			throw new IllegalArgumentException(tauVal + " < 0 for tauVal");
		}
		if (t0Val < 0) {
			throw new IllegalArgumentException(t0Val + " < 0 for t0Val");
		}
		// A NaN time limit, or a first test past the limit, gives no test points.
		if (t0Val > timeLimit || Double.isNaN(timeLimit)) {
			return new double[0];
		}
		double numberOfTestsAfterFirst = Math.floor((timeLimit - t0Val) / tauVal);
		if (Double.isNaN(numberOfTestsAfterFirst)) {
			return new double[0];
		} else if (numberOfTestsAfterFirst < 0 || numberOfTestsAfterFirst > 1e6) {
			throw new GrifRuntimeException(
					ResCvt.msgFormat("DLG_MSG_COMPUTE_TO_MANY_TEST_MF", timeLimit, tauVal));
		}
		final double[] listOfTests = new double[(int) numberOfTestsAfterFirst + 1];
		listOfTests[0] = t0Val;
		// For example tau = 5, t0 = 2, limit 20 gives {2, 7, 12, 17}.
		for (int i = 1; i < listOfTests.length; i++) {
			listOfTests[i] = t0Val + i * tauVal;
		}
		return listOfTests;
	}

	/**
	 * @param law
	 * @param timeLimit
	 * @param evaluator
	 * @return list of time of test
	 */
	public static double[] getTestPoints(Law law, Double timeLimit, EvaluateHelper evaluator) {
		// These ids take tau and t0 from the law; id 29 evaluates each user date, and any other id
		// gives an empty array.
		switch (law.getID()) {
		// periodic test laws
		case ArlLawManager.IDLAW_TPC:
		case ArlLawManager.IDLAW_TPS:
		case ArlLawManager.IDLAW_TPE:
		case ArlLawManager.IDLAW_TPC2:
		case ArlLawManager.IDLAW_WEBP:
		case ArlLawManager.IDLAW_WEBP11:

			double tauVal = law.getParamWithID(ParameterMathTypeArl.PERIOD).getDoubleValue(evaluator);
			double t0Val = law.getParamWithID(ParameterMathTypeArl.T0).getDoubleValue(evaluator);
			return getTestPoints(tauVal, t0Val, timeLimit);
		// law with user defined test times
		case ArlLawManager.IDLAW_TPP:
			// User dates are always written through the "arnica" engine, and the passed evaluator
			// must not be null.
			EngineManager engine = ComputeManager.getEngine("arnica");
			StringBuilder times = new StringBuilder();
			final Param paramTimes = law.getParamWithID(ArlLawManager.IDPARAM_TPP_TIME_OF_TESTS);
			try {
				paramTimes.writeForEngine(times, evaluator, true, engine);
				final List<String> dates = RegExpUtils.splitExceptParenthesis(times.toString(), ',');
				final double[] testTimes = new double[dates.size()];
				for (int i = 0; i < dates.size(); i++) {
					testTimes[i] = evaluator.evaluate(dates.get(i));
				}
				return testTimes;
			} catch (IOException | GrifException e) {
				Loggeur.log(e);
				assert false;
				return new double[0];
			}
		default:
			assert false;
			return new double[0];
		}
	}

	/**
	 * @param laws
	 * @return true if all laws are periodic laws and have the same tau and the same
	 *         t0
	 */
	private static boolean isIdenticalPeriodicLaw(Collection<Law> laws) {
		// Any non periodic law makes the result false; params are compared with equals, not by
		// evaluated value.
		if (laws.stream().anyMatch(law -> !ArlLawManager.isPeriodicTestLaw(law))) {
			return false;
		}
		Param firstTau = null;
		Param firstT0 = null;
		boolean sameTauAndT0 = true;
		for (Law law : laws) {
			Param tau = law.getParamWithID(ParameterMathTypeArl.PERIOD);
			Param t0 = law.getParamWithID(ParameterMathTypeArl.T0);
			if (firstTau == null) {
				firstTau = tau;
				firstT0 = t0;
			} else {
				if (!firstTau.equals(tau) || !firstT0.equals(t0)) {
					sameTauAndT0 = false;
					break;
				}
			}
		}
		return sameTauAndT0;
	}
}
