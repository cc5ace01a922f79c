/*
 * Builds sorted sets of time instants at which a reliability law's curve should be evaluated over
 * [0, timeLimit]. The addBestPoints entry points take the law from a Logical's "Law" property, or
 * are given it directly. They merge into the caller's set the origin, the law-specific normal
 * points from getBestNormalPoints, the discontinuity points from getDiscontinuityPoints, and the
 * limit itself. Normal points are chosen per law id: decade-spaced grids around the mean time to
 * failure via addPointsOfFailure, per-test-interval grids for periodically tested laws, geometric
 * clusters after tests via fillDicho, or uniform grids. Discontinuity points bracket test start
 * and end instants so that jumps are sampled on both sides.
 */
package Bool.Law;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Law.ParamFile;
import Cvt.Law.ParamNamed;
import Cvt.Logical.Logical;

import Util.Bean.CvtFloat;
import Util.Collection.NonNegativeDoubleTreeSet;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Class that gives best time for which Araila is particularly relevant.
 */
public class ArlBestPointsFinder {

	/**
	 * Divisor for a decade sub-period in addPointsOfFailure that covers at least a tenth of the
	 * span, giving points every tenth of its length.
	 */
	public static final double NB_PT_PER_MTTF_SUB_PERIOD = 10.0;
	/**
	 * Divisor for sub-periods between 1% and 10% of the span, giving points every third of their
	 * length.
	 */
	public static final double NB_PT_PER_MTTF_SMALL_SUB_PERIOD = 3.0;

	public static final double NB_PT_BETWEEN_MTTF_AND_10_MTTF = 20.0;

	/**
	 * Number of steps over the post-test repair window in getBestNormalPointsTPC.
	 */
	public static final double NB_PT_PER_MTTR = 20.0;

	public static final double NB_PT_FOR_UNKNOWN_LAW = 200.0;

	public static final double NB_PT_FOR_MARKOV_LAW = 400.0;

	public static final double NB_PT_FOR_MEAN_OR_FREQ = 500.0;

	/**
	 * Does nothing when the logical has no "Law" property; the evaluator is taken from the
	 * logical's own document.
	 */
	public static void addBestPoints(Logical log, Set<Double> setToFill, double timeLimit) {
		if (timeLimit < 0) {
			throw new IllegalArgumentException(timeLimit + " < 0");
		}
		Law law = (Law) log.getProperty("Law");
		if (law != null) {
			final EvaluateHelper evaluator = log.getDoc().getLogicalManager().getEvaluateHelper();
			addBestPoints(law, evaluator, setToFill, timeLimit);
		}
	}

	/**
	 * One shared evaluator serves every law; logicals without a law are skipped, and the limit is
	 * checked even when the collection is empty.
	 */
	public static void addBestPoints(Collection<Logical> logs, EvaluateHelper evaluator, Set<Double> setToFill, double timeLimit) {
		if (timeLimit < 0) {
			throw new IllegalArgumentException(timeLimit + " < 0");
		}

		for (Logical log : logs) {
			Law law = (Law) log.getProperty("Law");
			if (law != null) {
				addBestPoints(law, evaluator, setToFill, timeLimit);
			}
		}
	}

	/**
	 * Adds into the caller's set, so points shared by several laws collapse; 0 and timeLimit are
	 * present even when the law yields no points of its own, e.g. a constant law.
	 */
	public static void addBestPoints(Law law, EvaluateHelper evaluator, Set<Double> setToFill, double timeLimit) {
		if (timeLimit < 0) {
			throw new IllegalArgumentException("Time " + timeLimit + " < 0");
		}

		setToFill.add(0d);
		final SortedSet<Double> normalPoints = ArlBestPointsFinder.getBestNormalPoints(law, timeLimit, evaluator);
		setToFill.addAll(normalPoints);

		setToFill.addAll(getDiscontinuityPoints(law, timeLimit, evaluator));
		setToFill.add(timeLimit);
	}

	public static void cleanForbidenTimeValue(final Law law, final EvaluateHelper evaluator, final Set<Double> setToClean, final double timeLimit) {}

	/**
	 * Returns a fresh set per call; the constant, VEPP, fixed-delay and WEBP branches build a
	 * plain TreeSet, the others a NonNegativeDoubleTreeSet.
	 */
	public static SortedSet<Double> getBestNormalPoints(Law law, Double timeLimit, EvaluateHelper evaluator) {
		final int idlaw = law.getID();
		if (ArlLawManager.isConstantLaw(idlaw)) {
			final SortedSet<Double> points = new TreeSet<>();
			return points;
		}
		switch (idlaw) {
		case ArlLawManager.IDLAW_EXP:// Exponentielle
			final SortedSet<Double> point1 = new NonNegativeDoubleTreeSet();
			final double lambda1 = law.getParamAt(0).getDoubleValue(evaluator);
			// A zero rate means an infinite mean time to failure, so no failure grid is built and
			// the set stays empty.
			if (lambda1 == 0) {
				return point1;
			}
			addPointsOfFailure(point1, 1 / lambda1, 0, timeLimit);
			return point1;
		case ArlLawManager.IDLAW_GLM:// Markov
			final SortedSet<Double> point2 = new NonNegativeDoubleTreeSet();
			// Parameter 2 is used as a rate whose inverse drives the grid when it is non-zero;
			// otherwise the inverse of parameter 1 is used, and if both are zero the set stays
			// empty.
			final double mu = law.getParamAt(2).getDoubleValue(evaluator);// J'ajoute un snapshot sur le MTTR.
			if (mu != 0) {
				addPointsOfFailure(point2, 1 / mu, 0, timeLimit);
			} else {
				final double lambda2 = law.getParamAt(1).getDoubleValue(evaluator);
				if (lambda2 != 0) {
					addPointsOfFailure(point2, 1 / lambda2, 0, timeLimit);
				}
			}
			return point2;
		case ArlLawManager.IDLAW_WEB:// Weibull
			final double alpha3 = law.getParamAt(0).getDoubleValue(evaluator);
			final double beta3 = law.getParamAt(1).getDoubleValue(evaluator);
			final double t03 = law.getParamAt(2).getDoubleValue(evaluator);
			final SortedSet<Double> point3 = new NonNegativeDoubleTreeSet();
			// The window runs from t0 over order(alpha) times 10^(1/beta), clipped to timeLimit,
			// and gets about 100 evenly spaced points; e.g. alpha=250, beta=2, t0=0 gives order
			// 1000, an end near 3162 and a step near 31.6.
			final double end3 = Math.min(t03 + order(alpha3) * Math.pow(10.0, 1 / beta3), timeLimit);
			addPoints(point3, t03, end3, (end3 - t03) / 100.0);

			// Very small times for decreasing failure rates
			if (beta3 < 1) {
				// These instants are added whatever timeLimit is.
				point3.add(0d);
				point3.add(Math.pow(10, -300));
				point3.add(Math.pow(10, -100));
				point3.add(Math.pow(10, -10));
				point3.add(Math.pow(10, -1));
				point3.add(1d);
			}
			return point3;
		case ArlLawManager.IDLAW_TPC:
		case ArlLawManager.IDLAW_TPS:
		case ArlLawManager.IDLAW_TPE:
		case ArlLawManager.IDLAW_TPC2:
			// LD
			final double lambda = law.getParamWithID(ParameterMathTypeArl.LAMBDA).getDoubleValue(evaluator);
			final Param muParam = law.getParamWithID(ParameterMathTypeArl.MU);
			// Absent optional parameters get neutral values: a missing repair rate counts as
			// infinite, which turns off the repair grid, and missing pi, x and lambda* become 0,
			// which turns off the in-test point.
			final double muv = muParam != null ? muParam.getDoubleValue(evaluator) : Double.POSITIVE_INFINITY;
			// PC
			final double tauVal = law.getParamWithID(ParameterMathTypeArl.PERIOD).getDoubleValue(evaluator);
			final double t0Val = law.getParamWithID(ParameterMathTypeArl.T0).getDoubleValue(evaluator);
			final Param piParam = law.getParamWithID(ParameterMathTypeArl.PI);
			final double pi = piParam != null ? piParam.getDoubleValue(evaluator) : 0;
			// Common
			final Param xParam = law.getParamWithID(ParameterMathTypeArl.X);
			final int x = xParam != null ? (int) xParam.getDoubleValue(evaluator) : 0;
			// TPS
			final Param lambdaStarParam = law.getParamWithID(ParameterMathTypeArl.LAMBDA_STAR);
			final double lambdaStar = lambdaStarParam != null ? lambdaStarParam.getDoubleValue(evaluator) : 0;

			return getBestNormalPointsTPC(lambda, lambdaStar, muv, tauVal, t0Val, pi, x, timeLimit);
		case ArlLawManager.IDLAW_GLMA:// VEPP 7
			// These VEPP laws contribute no normal points; through addBestPoints they still get 0
			// and the limit, and getDiscontinuityPoints adds nothing for them.
			return new TreeSet<>();
		case ArlLawManager.IDLAW_MTT:// VEPP 9
			// PC
			return new TreeSet<>();
		case ArlLawManager.IDLAW_CMT:// VEPP 10
			// PC
			return new TreeSet<>();
		case ArlLawManager.IDLAW_DIR:// Duree fixe
			final double delay7 = law.getParamAt(0).getDoubleValue(evaluator);
			final SortedSet<Double> point7 = new TreeSet<>();
			// The delay itself is the only normal point; the instants just around it come from
			// getDiscontinuityPoints.
			point7.add(delay7);
			return point7;
		case ArlLawManager.IDLAW_EMPIRIC:
			final SortedSet<Double> point13 = new NonNegativeDoubleTreeSet();
			// The data is read from the parameter's string form as comma-separated triples whose
			// first field is a time.
			addPointsFromEmpiric(point13, ((ParamNamed) law.getParamAt(0)).toString());// data
			return point13;
		case ArlLawManager.IDLAW_EMPIRIC_MARKOV:
			final SortedSet<Double> point15 = new NonNegativeDoubleTreeSet();
			addPointsFromEmpiric(point15, ((ParamFile) law.getParamAt(0)).getEngineString());// data
			// A uniform 400-step grid over [0, timeLimit) is added on top of the empirical times.
			addPoints(point15, 0d, timeLimit, timeLimit / 400);
			return point15;
		case ArlLawManager.IDLAW_TPP:
			// LD
			final double lambdaTPC44 = law.getParamWithID(ArlLawManager.IDPARAM_TPP_LAMBDA).getDoubleValue(evaluator);
			final double lambdaStarTPC44 = law.getParamWithID(ArlLawManager.IDPARAM_TPP_LAMBDASTAR).getDoubleValue(evaluator);
			final double muTPC44 = law.getParamWithID(ArlLawManager.IDPARAM_TPP_MU).getDoubleValue(evaluator);
			// PC
			final double piTPC44 = law.getParamWithID(ArlLawManager.IDPARAM_TPP_PI).getDoubleValue(evaluator);
			// Common
			final int xTPC44 = (int) law.getParamWithID(ArlLawManager.IDPARAM_TPP_X).getDoubleValue(evaluator);

			// Here the test times come from the law itself rather than from a period and
			// first-test pair.
			final double[] testPts = PeriodicTestUtils.getTestPoints(law, timeLimit, evaluator);
			return getBestNormalPointsTPC(lambdaTPC44, lambdaStarTPC44, muTPC44, testPts, piTPC44, xTPC44, timeLimit);
		case ArlLawManager.IDLAW_WEBP:
		case ArlLawManager.IDLAW_WEBP11:
			final double[] arl_bestTestTimes = PeriodicTestUtils.getTestPoints(law, timeLimit, evaluator);
			final int nbPoints = 100;
			final SortedSet<Double> points = new TreeSet<>();
			if (arl_bestTestTimes.length > 0) {
				// Points per interval: 100 shared over the gaps between tests, never fewer than
				// 20; e.g. 6 tests give 100/5 = 20, 3 tests give 50 and a single test gives 100.
				final int nbPointsPeriod = Math.max(20,
						arl_bestTestTimes.length == 1 ? nbPoints : nbPoints / (arl_bestTestTimes.length - 1));
				// Each interval (0 to the first test, between tests, last test to the limit) gets
				// a cluster that thickens toward its left end, i.e. just after a test, while the
				// test instants themselves are added explicitly.
				fillDicho(points, 0, arl_bestTestTimes[0], nbPointsPeriod);
				points.add(arl_bestTestTimes[0]);
				for (int i = 0; i < arl_bestTestTimes.length - 1; i++) {
					fillDicho(points, arl_bestTestTimes[i], arl_bestTestTimes[i + 1], nbPointsPeriod);
					points.add(arl_bestTestTimes[i + 1]);
				}
				fillDicho(points, arl_bestTestTimes[arl_bestTestTimes.length - 1], timeLimit, nbPointsPeriod);
			} else {
				fillDicho(points, 0, timeLimit, nbPoints);
			}
			points.add(timeLimit);

			return points;

		default:
			final SortedSet<Double> point8 = new NonNegativeDoubleTreeSet();
			// Any other law gets a uniform grid of 200 steps over [0, timeLimit).
			addPoints(point8, 0, timeLimit, timeLimit / 200);
			return point8;
		}

	}

	/**
	 * Adds start, start+increment and so on while below end, so end is excluded and start >= end
	 * adds nothing; e.g. (0, 1, 0.25) adds 0, 0.25, 0.5 and 0.75. The progress check stops the
	 * loop after start when the increment is zero or negative, or too small to change t.
	 */
	private static void addPoints(Set<Double> pointsToFill, double start, double end, double increment) {
		double t = start;
		while (t < end) {
			pointsToFill.add(t);
			final double nextT = t + increment;
			if (nextT <= t) {
				break;
			}
			t = nextT;
		}
	}

	/**
	 * Reads the string as consecutive triples and keeps the first field of each; e.g.
	 * "1,0.1,0.2,5,0.3,0.4" gives 1 and 5.
	 */
	private static void addPointsFromEmpiric(SortedSet<Double> pointsToFill, String param) {
		final StringTokenizer st = new StringTokenizer(param, ",");
		try {
			while (st.hasMoreElements()) {
				final Double time = Double.parseDouble(st.nextToken());
				pointsToFill.add(time);
				// If these trailing fields are missing, the time just parsed has already been
				// added when the exception ends parsing.
				st.nextToken();
				st.nextToken();
			}
		} catch (final Exception e) {
			// Stops at the first malformed or incomplete entry.
		}
	}

	/**
	 * Adds the point three quarters of the way into [t0, t1], then recurses on the left part, so
	 * up to n+1 points accumulate geometrically toward t0; e.g. (0, 100, 2) adds 75, 56.25 and
	 * 42.1875. Recursion also stops once the left part is 1E-20 wide or less.
	 */
	private static void fillDicho(SortedSet<Double> pointsToFill, double t0, final double t1, final int n) {
		final double m = t0 + (t1 - t0) * 0.75;
		pointsToFill.add(m);
		if (n > 0) {
			if (m - t0 > 1E-20) {
				fillDicho(pointsToFill, t0, m, n - 1);
			}
		}
	}

	/**
	 * Covers [start, limit] with decade sub-periods measured from start in units of order(mttf),
	 * from 10^-10 up to 10^11 of that unit. Sub-periods no longer than 1% of the span are skipped,
	 * leaving no points there. Example: mttf 50, start 0, limit 1000 gives unit 100; [10, 100]
	 * gets 10, 40 and 70, [100, 1000] gets 100, 190 and so on up to 910, then 1000 is added.
	 */
	public static void addPointsOfFailure(SortedSet<Double> pointsToFill, double mttf, double start, double limit) {
		// A zero-length span yields just the single point.
		if (Double.compare(start, limit) == 0) {
			pointsToFill.add(limit);
			return;
		}
		final double ordreMTTF = order(mttf);// mttf vaut 1/taux

		boolean first = true;

		// With an infinite mttf (a zero rate), every bound clips to limit, so the first sub-period
		// is the whole span and gets 10 evenly spaced points.
		for (int powerOfMTTF = -10; powerOfMTTF <= 10; powerOfMTTF++) {
			final double startOfSubPeriod;
			// Only the first sub-period starts at start itself; each later one starts at the
			// previous decade boundary, so kept sub-periods never overlap.
			if (first) {
				startOfSubPeriod = start;
				first = false;
			} else {
				startOfSubPeriod = Math.min(limit, start + ordreMTTF * Math.pow(10.0, powerOfMTTF));
			}
			final double endOfSubPeriod = Math.min(limit, start + ordreMTTF * Math.pow(10.0, powerOfMTTF + 1));
			final double lenghtOfSubPeriod = endOfSubPeriod - startOfSubPeriod;
			if (lenghtOfSubPeriod <= (limit - start) / 100.0) {
				continue;
			}
			final double deltaBetweenPoints;
			if (lenghtOfSubPeriod < (limit - start) / 10.0) {
				deltaBetweenPoints = lenghtOfSubPeriod / NB_PT_PER_MTTF_SMALL_SUB_PERIOD;
			} else {
				deltaBetweenPoints = lenghtOfSubPeriod / NB_PT_PER_MTTF_SUB_PERIOD;
			}
			addPoints(pointsToFill, startOfSubPeriod, endOfSubPeriod, deltaBetweenPoints);

			// Once a sub-period reaches the limit, every higher decade would be empty, so the loop
			// ends.
			if (Double.compare(limit, endOfSubPeriod) == 0) {
				break;
			}

		}
		pointsToFill.add(limit);
	}

	/**
	 * Retourne un set avec les points recherchés.
	 */
	public static SortedSet<Double> getBestNormalPointsTPC(final double lambda, final double lambdaStar, final double mu, final double tauVal, final double t0Val,
			final double pi, final int x, final double timeLimit) {
		// Test times are derived from the period tauVal and first test t0Val up to timeLimit.
		final double[] tests = PeriodicTestUtils.getTestPoints(tauVal, t0Val, timeLimit);
		return getBestNormalPointsTPC(lambda, lambdaStar, mu, tests, pi, x, timeLimit);
	}

	/**
	 * Without tests this is a single failure grid over [0, timeLimit]. Otherwise the failure grid
	 * runs from 0 to the first test and restarts at each test end, together with an end-of-test
	 * point and a repair grid per test.
	 */
	public static SortedSet<Double> getBestNormalPointsTPC(final double lambda, final double lambdaStar, final double mu, final double[] testTimes, final double pi,
			final int x, final double timeLimit) {
		final SortedSet<Double> points = new NonNegativeDoubleTreeSet();

		//1: Failures between 0 and t0
		//1b: Failures during the test
		//1c failures at OK repair
		//2 Dictho during the test & during repair
		if (testTimes.length == 0) {
			addPointsOfFailure(points, 1 / lambda, 0, timeLimit);
			return points;
		}

		// Magnitude of the mean repair time; it is used only when mu is finite and non-zero.
		final double ordreMTTR = order(1 / mu);
		addPointsOfFailure(points, 1 / lambda, 0, Math.min(testTimes[0], timeLimit));
		for (int testIdx = 0; testIdx < testTimes.length; testIdx++) {
			final double periodStart = testTimes[testIdx];
			// Test times are taken as ascending, so the first one at or past the limit ends the
			// loop.
			if (periodStart >= timeLimit) {
				break;
			}
			//1b
			final double endOfTest = periodStart + pi;
			final double periodEnd;
			// The last test's interval is given the same length as the one before it; a lone
			// test's interval runs to timeLimit.
			if (testIdx < testTimes.length - 1) {
				periodEnd = testTimes[testIdx + 1];
			} else if (testIdx > 0) {
				periodEnd = periodStart + (periodStart - testTimes[testIdx - 1]);
			} else {
				periodEnd = timeLimit;
			}

			// The failure grid's decades are measured from the test end rather than from 0.
			addPointsOfFailure(points, 1 / lambda, endOfTest, Math.min(periodEnd, timeLimit));

			//1c
			if (x != 0 && pi != 0 && lambdaStar != 0) {
				double tForTest = 0;
				// The cast applies to pi before the division by order(1/lambdaStar); at least one
				// step is taken.
				final int nbPtOnPi = (int) Math.max(1, (int) pi / order(1 / lambdaStar));
				// The loop walks to periodStart + pi in nbPtOnPi steps and only its last value,
				// normally the test end, is added; the equality check stops it if a step no longer
				// moves t.
				for (int ptOnPiIdx = 1; ptOnPiIdx <= nbPtOnPi; ptOnPiIdx++) {
					final double nextT = periodStart + ptOnPiIdx * pi / nbPtOnPi;
					if (nextT == tForTest) {
						break;
					}
					tForTest = nextT;
				}
				points.add(tForTest);
			}

			if (mu != 0 && mu != Double.MAX_VALUE && !Double.isInfinite(mu)) {
				// 2 Dictho during the test & during repair
				final double significantPeriodEnd = Math.min(periodEnd, endOfTest + 10 * ordreMTTR);
				final double increment = (significantPeriodEnd - endOfTest) / NB_PT_PER_MTTR;
				addPoints(points, endOfTest, Math.min(significantPeriodEnd, timeLimit), increment);
			}

		}

		return points;
	}

	/**
	 * Test durations pi are used only for TPC, TPC2 and TPP; TPS, TPE and the WEBP laws bracket
	 * test instants only. A fixed-duration law is bracketed around its delay, and any other law
	 * yields an empty set.
	 */
	public static SortedSet<Double> getDiscontinuityPoints(final Law law, final Double timeLimit, final EvaluateHelper evaluator) {
		final int idlaw = law.getID();

		switch (idlaw) {
		case ArlLawManager.IDLAW_TPC:
		case ArlLawManager.IDLAW_TPC2:
		case ArlLawManager.IDLAW_TPP:
			final double[] testTimes = PeriodicTestUtils.getTestPoints(law, timeLimit, evaluator);
			final double pi = law.getParamWithID(ParameterMathTypeArl.PI).getDoubleValue(evaluator);
			return getDiscontinuityPoints(testTimes, pi, timeLimit);
		case ArlLawManager.IDLAW_TPS:
		case ArlLawManager.IDLAW_WEBP:
		case ArlLawManager.IDLAW_WEBP11://TPC
		case ArlLawManager.IDLAW_TPE:
			final double[] arl_bestTestTimes = PeriodicTestUtils.getTestPoints(law, timeLimit, evaluator);
			return getDiscontinuityPoints(arl_bestTestTimes, 0, timeLimit);

		case ArlLawManager.IDLAW_DIR:
			final double delay19 = law.getParamAt(0).getDoubleValue(evaluator);
			final SortedSet<Double> set19 = new TreeSet<>();
			// Neighbours just above and below the delay, so values on both sides of the step are
			// sampled.
			set19.add(CvtFloat.getNext(delay19));
			set19.add(CvtFloat.getPrevious(delay19));
			return set19;

		default:
			return new TreeSet<>();
		}
	}

	/**
	 * Retourne si nécessaire deux points par test: le test juste avant T_t et le premier juste après.
	 */
	public static SortedSet<Double> getDiscontinuityPoints(double tauVal, double t0Val, double pi, double timeLimit) {
		// Test times come from the period and first test, then are bracketed as in the array
		// overload.
		final double[] testPoints = PeriodicTestUtils.getTestPoints(tauVal, t0Val, timeLimit);
		return getDiscontinuityPoints(testPoints, pi, timeLimit);
	}

	/**
	 * For each test t up to timeLimit, adds the neighbour below t (only when t > 0), t, and the
	 * neighbour above it. When pi > 0 it also adds the neighbour below t+pi, t+pi and the
	 * neighbour above it, each only while not past timeLimit.
	 */
	private static SortedSet<Double> getDiscontinuityPoints(final double[] listOfTests, double pi, double timeLimit) {
		//on les rajoute si ils tombent dans [t0, limit]
		//pts de transition : avant le test si il est dans [t0 limit[, apres si il est dans ]t0 limit]
		//si Indispo, apres le test ([ttest+Ttest; limit]), si reparation prolongee, avant le travail

		final SortedSet<Double> points = new NonNegativeDoubleTreeSet();
		for (int i = 0; i < listOfTests.length; i++) {
			final double t = listOfTests[i];
			if (t > timeLimit) {
				break;
			}
			if (t > 0) {
				points.add(CvtFloat.getPrevious(t));
			}
			points.add(t);

			final double afterTestStart = CvtFloat.getNext(t);
			if (afterTestStart <= timeLimit) {
				points.add(afterTestStart);
			}
			if (pi > 0d) {
				final double testEnd = t + pi;
				final double beforeTestEnd = CvtFloat.getPrevious(testEnd);
				// The three end-of-test points are increasing, so once one is past the limit the
				// later ones are too, which is why the checks are nested.
				if (beforeTestEnd <= timeLimit) {
					points.add(beforeTestEnd);
					if (testEnd <= timeLimit) {
						points.add(testEnd);
						final double afterTestEnd = CvtFloat.getNext(testEnd);
						if (afterTestEnd <= timeLimit) {
							points.add(afterTestEnd);
						}
					}
				}
			}
		}
		return points;
	}

	/**
	 * Smallest power of ten at or above x: 50 gives 100, 100 gives 100 and 0.03 gives 0.1; zero
	 * gives 0 and infinity gives infinity.
	 */
	private static double order(double x) {
		final double puissance = Math.ceil(Math.log10(x));
		return Math.pow(10.0, puissance);
	}

	public static void addStandardPoints(final Set<Double> listeOfPts, final double autoTime) {
		// Uniform grid of 500 steps over [0, autoTime); an autoTime of 0 adds nothing.
		addPoints(listeOfPts, 0, autoTime, autoTime / 500);
	}

}
