/*
 * Enumerates the ways of choosing the time points at which a failure mode is calculated. Each
 * constant pairs resource keys for its label and tooltip with an FMTypeAlgoInterface that returns
 * a sorted set of times. The first four constants wrap the single failure mode in a list and call
 * BoolComputeHelper.getBestTimes, differing in the boolean flag and in whether the law's
 * expression then adds singular points; V1 hands off to FMTimeAlgoTPS. computeTimes runs the
 * chosen algorithm and stores both the constant and the resulting points on the logical.
 */
package Bool.Computation.Ihm.Times;

import Bool.Computation.BoolComputeHelper;
import Bool.Doc.FailureMode;
import Bool.Law.LawUtils;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Logging.GRIFMessages;
import Util.Swing.WithToolTip;

import com.total.albizia.api.AlbiExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public enum FMTimeAlgo implements EnumWithDesc, WithToolTip {
    V0("TIMES_ALGO_V0", "TIMES_ALGO_V0_TIP", (log, missionTime) -> {
        List<FailureMode> fms = new ArrayList<>();
        // The lambdas cast log to FailureMode, so they may only be given failure modes, otherwise
        // a ClassCastException is thrown; computeTimes below checks this before calling.
        fms.add((FailureMode) log);
        return BoolComputeHelper.getBestTimes(log.getDoc().getLogicalManager().getEvaluateHelper(), missionTime, false, fms);
    }),
    V0_WITH_STD_PTS("TIMES_ALGO_V1", "TIMES_ALGO_V1_TIP", (log, missionTime) -> {
        List<FailureMode> fms = new ArrayList<>();
        fms.add((FailureMode) log);
        return BoolComputeHelper.getBestTimes(log.getDoc().getLogicalManager().getEvaluateHelper(), missionTime, true, fms);
    }),
    V0_WITH_SINGULAR_PTS("TIMES_ALGO_V2", "TIMES_ALGO_V2_TIP", (log, missionTime) -> {
        List<FailureMode> fms = new ArrayList<>();
        fms.add((FailureMode) log);
        TreeSet<Double> times = BoolComputeHelper.getBestTimes(log.getDoc().getLogicalManager().getEvaluateHelper(), missionTime, false, fms);
        AlbiExpression expression = LawUtils.getAlbiExpression(log.getDoc(), ((FailureMode) log).getLaw(), new GRIFMessages());
        // times.first() and times.last() throw NoSuchElementException if getBestTimes returned an
        // empty set, and the very set passed to addSingularPoints is the one returned.
        expression.addSingularPoints(times, times.first(), times.last());
        return times;
    }),
    V0_ALL("TIMES_ALGO_V3", "TIMES_ALGO_V3_TIP", (log, missionTime) -> {
        List<FailureMode> fms = new ArrayList<>();
        fms.add((FailureMode) log);
        TreeSet<Double> times = BoolComputeHelper.getBestTimes(log.getDoc().getLogicalManager().getEvaluateHelper(), missionTime, true, fms);
        AlbiExpression expression = LawUtils.getAlbiExpression(log.getDoc(), ((FailureMode) log).getLaw(), new GRIFMessages());
        expression.addSingularPoints(times, times.first(), times.last());
        return times;
    }),
    V1("TIMES_ALGO_V4", "TIMES_ALGO_V4_TIP", new FMTimeAlgoTPS());
    /**
     * Property keys under which computeTimes stores the chosen constant and the list of points;
     * the table delegate reads both back and clears the points key to force a recompute.
     */
    public static final String PROP_TIME_ALGO = "$PROP_TIME_ALGO";
    public static final String PROP_TIME_POINTS = "$PROP_TIME_POINTS";
    private final String _descKey;
    private final String _tipKey;
    private final FMTypeAlgoInterface _algo;

    FMTimeAlgo(String descKey, String tipKey, FMTypeAlgoInterface algo) {
        _descKey = descKey;
        _tipKey = tipKey;
        _algo = algo;
    }

    /**
     * @return algo used by this algo
     */
    public FMTypeAlgoInterface getAlgo() {
        return _algo;
    }

    @Override
    public String getDesc() {
        return ResCvt.getString(_descKey);
    }

    @Override
    public String getToolTip() {
        return ResCvt.getString(_tipKey);
    }

    @Override
    public EnumWithDesc[] getValues() {
        return values();
    }

    /**
     * Every constant is offered; getProdValues limits the choice to V0_ALL and V1, which the
     * table's combo uses outside debug mode.
     */
    public static  EnumWithDesc[] getAdvancedValues() {
        return values();
    }
    public static  EnumWithDesc[] getProdValues() {
        return new FMTimeAlgo[] {V0_ALL, V1};
    }

    /**
     * @param log : logique a calculer
     * @param missionTime : temps de mssion
     */
    public final void computeTimes(Logical log, double missionTime) {
        // For non-failure-mode or incompatible logicals the method returns early, so any
        // properties stored earlier stay as they were.
        if (!(log instanceof FailureMode)) {
            return;
        }
        if (!getAlgo().isCompatible(log, missionTime)) {
            return;
        }
        TreeSet<Double> times = getAlgo().computeTimes(log, missionTime);
        log.setProperty(PROP_TIME_ALGO, this);
        // The TreeSet is copied into an ArrayList, so the stored points keep ascending order; the
        // delegate reads them back as a list of Double.
        log.setProperty(PROP_TIME_POINTS, new ArrayList<>(times));
    }
}
