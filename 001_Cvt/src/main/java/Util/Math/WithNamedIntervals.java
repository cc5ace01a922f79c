/*
 * Declares a count of intervals and access to each `NamedInterval` by integer index.
 */
package Util.Math;

public interface WithNamedIntervals {

    int getIntervalSize();

    NamedInterval getInterval(int index);
}
