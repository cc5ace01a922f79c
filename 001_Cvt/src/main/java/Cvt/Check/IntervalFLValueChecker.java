/*
 * Interval checker whose constructor passes its interval unchanged to IntervalValueChecker.
 */
package Cvt.Check;

import Util.Math.Interval;

/** accept Logicals format */
public class IntervalFLValueChecker  extends IntervalValueChecker {
    public IntervalFLValueChecker(Interval interval) {
        super(interval);
    }
}
