/*
 * Computes statistics over a CAResult of time-value points: minimum, maximum, the time integral
 * summed by trapezoids between consecutive points, and the mean over the time span. Every method
 * returns early (NaN, or nothing for computeAvgAndSum) when the result is empty or its first point
 * has the wrong type. Only the first point is checked before the others are cast. computeAvgAndSum
 * writes running sums and means back into each point, while the other methods only read.
 */
package Computation.Case;

import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Case.Point.CAPointTimeWithAvgSum;

import Util.Math.CvtMath;

public abstract class CAResultUtils {
    public static void computeAvgAndSum(CAResult result) {
        int size = result.size();
        if (size == 0)
            return;

        CAPoint pt = (CAPoint)result.get(0);
        if (!(pt instanceof CAPointTimeWithAvgSum))
            return;

        // A single point gets its own value as mean and a sum of 0, since it spans no interval.
        if (size == 1) {
            CAPointTimeWithAvgSum ptsum = (CAPointTimeWithAvgSum)pt;
            ptsum.setTimeMean(ptsum.getValue());
            ptsum.setTimeSum(0);
            return;
        }

        double firstX = ((CAPointTimeValue)pt).getTimeInDouble();
        double cumulatedSum = 0;
        CAPointTimeWithAvgSum lastPt = null;
        // After each step, timeSum holds the integral from the first point to the current one, and
        // timeMean holds that integral divided by the elapsed time. For example, a running sum of
        // 12 at time 4 with first time 0 gives a mean of 3. A later point with the same time as
        // the first divides by zero, giving Infinity or NaN.
        for (int i = 0; i < size; i++) {
            CAPointTimeWithAvgSum currentPt = (CAPointTimeWithAvgSum)result.get(i);
            if (i == 0) {
                currentPt.setTimeMean(currentPt.getValue());
                currentPt.setTimeSum(0);
            } else {
                cumulatedSum += surfaceTrapeze(lastPt, currentPt);
                currentPt.setTimeMean(cumulatedSum / (currentPt.getTimeInDouble() - firstX));
                currentPt.setTimeSum(cumulatedSum);
            }
            lastPt = currentPt;
        }
    }

    /**
     * @param result
     * @return Renvoi le minimum issu des valeurs
     */
    public static double minValue(CAResult result) {
        int size = result.size();
        if (size == 0)
            return Double.NaN;

        CAPoint pt = (CAPoint)result.get(0);
        if (!(pt instanceof CAPointTimeValue))
            return Double.NaN;

        double min = Double.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            CAPointTimeValue currentPt = (CAPointTimeValue)result.get(i);
            // A NaN value makes the result NaN, because Math.min propagates NaN.
            min = Math.min(min, currentPt.getValue());
        }
        return min;
    }

    /**
     * @param result
     * @return Renvoie le maximum issu des valeurs
     */
    public static double maxValue(CAResult result) {
        int size = result.size();
        if (size == 0)
            return Double.NaN;

        CAPoint pt = (CAPoint)result.get(0);
        if (!(pt instanceof CAPointTimeValue))
            return Double.NaN;

        // Uses -MAX_VALUE rather than Double.MIN_VALUE, because MIN_VALUE is the smallest positive
        // double and would hide negative values.
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            CAPointTimeValue currentPt = (CAPointTimeValue)result.get(i);
            max = Math.max(max, currentPt.getValue());
        }
        return max;
    }

    public static double sumValue(CAResult result) {
        int size = result.size();
        if (size == 0)
            return Double.NaN;

        CAPoint pt = (CAPoint)result.get(0);
        if (!(pt instanceof CAPointTimeValue))
            return Double.NaN;

        // One point spans no interval, so its integral is 0.
        if (size == 1)
            return 0;

        double cumulatedSum = 0;
        CAPointTimeValue lastPt = (CAPointTimeValue)result.get(0);
        for (int i = 1; i < size; i++) {
            CAPointTimeValue currentPt = (CAPointTimeValue)result.get(i);
            cumulatedSum += surfaceTrapeze(lastPt, currentPt);
            lastPt = currentPt;
        }
        return cumulatedSum;
    }

    public static double meanValue(CAResult result) {
        int size = result.size();
        if (size == 0)
            return Double.NaN;

        CAPoint pt = (CAPoint)result.get(0);
        if (!(pt instanceof CAPointTimeValue))
            return Double.NaN;

        // With one point, the mean is that point's value.
        if (size == 1)
            return ((CAPointTimeValue)pt).getValue();

        double firstX = ((CAPointTimeValue)pt).getTimeInDouble();
        double lastX = ((CAPointTimeValue)result.getLast()).getTimeInDouble();
        // Equal first and last times leave no duration to divide by, so NaN is returned.
        if (firstX == lastX)
            return Double.NaN;

        // The integral over the whole span is divided by its length; for example, a sum of 12 from
        // time 0 to time 4 gives 3.
        return sumValue(result) / (lastX - firstX);
    }


    /**
     * Converts both points to (time, value) doubles for CvtMath.surfaceTrapeze.
     */
    private static double surfaceTrapeze(CAPointTimeValue pt1, CAPointTimeValue pt2) {
    	double x1 = pt1.getTimeInDouble();
    	double y1 = pt1.getValue();
    	double x2 = pt2.getTimeInDouble();
    	double y2 = pt2.getValue();

        return CvtMath.surfaceTrapeze(x1, y1, x2, y2);
    }

}
