package Bool.Computation;

import Computation.Case.Point.CAPointTimeValue;

import Util.Math.NamedInterval;
import Util.Math.WithNamedIntervals;

/**
 * ScaleDurationComputor computes the duration of each logic scale in a bdd
 * result of a ca result with some intervals
 *
 *
 */
public abstract class ScaleDurationComputor {

    /**
     * computes the duration of each logic scale in a bdd result of a ca result
     * and attributes durations to the intervals of NamedInterval
     *
     * @param result
     * @param intervals
     */
    public static void computeDuration(BDDCAResult result,
            WithNamedIntervals intervals) {
        // At least two points are needed to span a time range; without intervals there is nothing
        // to fill and no interval is added to the result.
        if (result.size() < 2 || intervals.getIntervalSize() == 0) {
            return;
        }
        int nbOfInterVals = intervals.getIntervalSize();
        assert (result.getLast() instanceof CAPointTimeValue);
        assert (intervals.getInterval(0) instanceof BDDScaleInterval);
        CAPointTimeValue firstPt = (CAPointTimeValue) result.get(0);
        CAPointTimeValue previousPt = firstPt;
        CAPointTimeValue firstPointInCurrentInterval = previousPt;
        CAPointTimeValue newPt = null;
        int previousIntervalIdx = findIntervalIdx(intervals, firstPt.getValue());
        int newIntervalIdx = Integer.MIN_VALUE;
        double[] durations = new double[nbOfInterVals];
        // The loop also sets previousPt to newPt, but it is reloaded from the list whenever the
        // interval changes.
        for (int ptIdx = 1; ptIdx < result.size(); ptIdx++, previousPt = newPt) {
            newPt = (CAPointTimeValue) result.get(ptIdx);
            double value = newPt.getValue();
            newIntervalIdx = findIntervalIdx(intervals, value);
            // Durations are accumulated only on changes of interval; time spent inside one
            // interval is added in full at the next change or after the loop.
            if (newIntervalIdx != previousIntervalIdx) {
                previousPt = (CAPointTimeValue) result.get(ptIdx - 1);
                // -1 and nbOfInterVals mean below the first or above the last interval
                if (previousIntervalIdx >= 0 && previousIntervalIdx < nbOfInterVals) {
                    // Time from entering the interval to the last point still inside it; points
                    // outside all intervals add nothing.
                    durations[previousIntervalIdx] += previousPt.getTimeInDouble()
                            - firstPointInCurrentInterval.getTimeInDouble();
                }
                // The segment that crosses interval borders is split by each interval's own
                // duration rule.
                double[] durationsBetweenPreviousAndPt = computeDuration(intervals, previousPt, newPt);
                for (int intervalIdx = 0; intervalIdx < nbOfInterVals; intervalIdx++) {
                    durations[intervalIdx] += durationsBetweenPreviousAndPt[intervalIdx];
                }
                firstPointInCurrentInterval = newPt;
                previousIntervalIdx = newIntervalIdx;
            }
        }
        // Closes the interval the curve is in at the last point, which no change of interval has
        // accounted for.
        if (previousIntervalIdx >= 0 && previousIntervalIdx < nbOfInterVals) {
            durations[previousIntervalIdx] += ((CAPointTimeValue) result.getLast()).getTimeInDouble()
                    - firstPointInCurrentInterval.getTimeInDouble();
        }
        double totalDuration = ((CAPointTimeValue) result.getLast()).getTimeInDouble()
                - firstPt.getTimeInDouble();
        for (int intervalIdx = 0; intervalIdx < nbOfInterVals; intervalIdx++) {
            // A clone is stored so that the shared interval definitions are not altered by
            // setDuration; every interval must be a BDDScaleInterval.
            BDDScaleInterval interval = (BDDScaleInterval) intervals.getInterval(intervalIdx).clone();
            // The stored duration is a fraction of the total time, not an absolute time.
            interval.setDuration(durations[intervalIdx] / totalDuration);
            result.addInterval(interval);
        }
    }

    /**
     * computes the duration of each logic scale between two points
     *
     * @param intervals
     * @param startPt
     * @param endPt
     * @return an array of duration of size equal to the size of intervals
     */
    private static double[] computeDuration(WithNamedIntervals intervals,
            CAPointTimeValue startPt, CAPointTimeValue endPt) {
        int nbIntervals = intervals.getIntervalSize();
        double[] durationBetweenStartAndEnd = new double[nbIntervals];
        for (int i = 0; i < intervals.getIntervalSize(); i++) {
            NamedInterval interval = intervals.getInterval(i);
            durationBetweenStartAndEnd[i] = computeDuration(interval, startPt, endPt);
        }
        return durationBetweenStartAndEnd;
    }

    /**
     * duration between two points in an interval, as computed by the interval
     *
     * @param interval
     * @param startPt
     * @param endPt
     * @return duration between two points in an interval
     */
    private static double computeDuration(NamedInterval interval,
            CAPointTimeValue startPt, CAPointTimeValue endPt) {

        return interval.duration(startPt.getTimeInDouble(), startPt.getValue(),
                endPt.getTimeInDouble(), endPt.getValue());
    }

    /**
     * @param intervals
     * @param value
     * @return the first index of interval s.t. value belongs to the interval<br>
     * -1 if value is below the first interval<br>
     * intervals.getsize if value is over the last interval
     */
    private static int findIntervalIdx(WithNamedIntervals intervals, double value) {
        int size = intervals.getIntervalSize();
        for (int i = 0; i < size; i++) {
            NamedInterval interval = intervals.getInterval(i);
            boolean afterMin = interval.isMinIncluded() ? interval.getMin() <= value : interval.getMin() < value;
            // Only the first interval is checked for below-range values, so intervals are expected
            // in ascending order; a value in a gap between later intervals falls through to the
            // over-range index.
            if (i == 0 && !afterMin) {
                return -1;
            }
            boolean beforeMax = interval.isMaxIncluded() ? interval.getMax() >= value : interval.getMax() > value;
            if (afterMin && beforeMax) {
                return i;
            }
        }
        return intervals.getIntervalSize();
    }

}
