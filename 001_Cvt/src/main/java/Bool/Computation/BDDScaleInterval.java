/*
 * Couples a named scale interval with a stored value, exposed both as duration and as getValue,
 * plus optional quantiles and a standard deviation. Union merges the bounds and adds the other
 * interval's duration. Static factories give shared, lazily built SIL scales for PFD and PFH. For
 * any other option, they build a fresh scale by wrapping each parsed interval with a zero
 * duration.
 */
package Bool.Computation;

import Util.Math.DefaultWithNamedInterval;
import Util.Math.Interval;
import Util.Math.NamedInterval;
import Util.Math.WithNamedIntervals;

/** A named interval of a scale that holds one value
 */
public class BDDScaleInterval extends NamedInterval implements QuantilisableResult  {

	/**
	 * Holds the value for both getDuration and getValue, and NaN until set.
	 */
	double _duration = Double.NaN;
	
	double[] _quantiles;
	double _stdDev;

	public BDDScaleInterval(String name, double minVal, double maxVal,
			boolean minIncl, boolean maxIncl, double duration) {
		super(name, minVal, maxVal, minIncl, maxIncl);
		_duration = duration;
	}
	
	/**
	 * Copies the bounds and name of the reference but starts the stored value at zero.
	 */
	public BDDScaleInterval(NamedInterval ref) {
		super(ref);
		_duration = 0;
	}

	
	public double getDuration() {
		return _duration;
	}
	
	public void setDuration(double duration) {
		_duration = duration;
	}
	
	@Override
	public double[] getQuantiles() {
		return _quantiles;
	}
	
	@Override
	public double getStdDev() {
		return _stdDev;
	}

	@Override
	public double getValue() {
		return _duration;
	}

	@Override
	public void setQuantile(int idx, double value) {
		_quantiles[idx] = value;
	}

	@Override
	public void setQuantilesSize(int size) {
		// Allocates one slot more than requested, so indices 0..size are valid for setQuantile.
		// Calling setQuantile before this throws, since the array is null.
		_quantiles = new double[size+1];
	}

	@Override
	public void setStdDev(double stdDev) {
		_stdDev = stdDev;
	}

	@Override
	public void setValue(double value) {
		_duration = value;
	}

	/**
	 * The copy carries name, bounds, inclusion flags and duration; quantiles and standard
	 * deviation start unset.
	 */
	@Override
	public BDDScaleInterval clone() {
		return new BDDScaleInterval(_name, min, max, isMinIncluded,
				isMaxIncluded, _duration);
	}
	
	
	
	@Override
	public void union(Interval inter) {
		super.union(inter);
		// The check runs after super.union has widened this interval. Durations are added only
		// when the intervals still differ and the other is a BDDScaleInterval.
		if (equals(inter)) {
			return;
		}
		if (inter instanceof BDDScaleInterval) {
			_duration += ((NamedInterval)inter).getValue();
		}
	}


	/**
	 * Built on first use and then shared by every caller.
	 */
	private static DefaultWithNamedInterval __PFDIntervals;

	/** Gets the scale that represents the pfd intervals
	 */
	public static DefaultWithNamedInterval getPFDIntervals() {
		if (__PFDIntervals == null) {
			__PFDIntervals = new DefaultWithNamedInterval();
			// Each band includes its lower bound and excludes its upper bound, except the last,
			// which closes at 1. A PFD of exactly 1e-3 falls in SIL2.
			__PFDIntervals.addInterval(new BDDScaleInterval("SIL4", 0, 1e-4, true, false, 0));
			__PFDIntervals.addInterval(new BDDScaleInterval("SIL3", 1e-4, 1e-3, true, false, 0));
			__PFDIntervals.addInterval(new BDDScaleInterval("SIL2", 1e-3, 1e-2, true, false, 0));
			__PFDIntervals.addInterval(new BDDScaleInterval("SIL1", 1e-2, 1e-1, true, false, 0));
			__PFDIntervals.addInterval(new BDDScaleInterval("SIL0", 1e-1, 1, true, true, 0));
		}
		return __PFDIntervals;
	}

	private static DefaultWithNamedInterval __PFHIntervals;
	/** Gets the scale that represents the PFH intervals
	 */
	public static DefaultWithNamedInterval getPFHIntervals() {
		if (__PFHIntervals == null) {
			__PFHIntervals = new DefaultWithNamedInterval();
			__PFHIntervals.addInterval(new BDDScaleInterval("SIL4", 0, 1e-8, true, false, 0));
			__PFHIntervals.addInterval(new BDDScaleInterval("SIL3", 1e-8, 1e-7, true, false, 0));
			__PFHIntervals.addInterval(new BDDScaleInterval("SIL2", 1e-7, 1e-6, true, false, 0));
			__PFHIntervals.addInterval(new BDDScaleInterval("SIL1", 1e-6, 1e-5, true, false, 0));
			// The top PFH band extends to Double.MAX_VALUE and includes both bounds.
			__PFHIntervals.addInterval(new BDDScaleInterval("SIL0", 1e-5, Double.MAX_VALUE, true, true, 0));
		}
		return __PFHIntervals;
	}
	
	/**
	 * "PFD" and "PFH" return the shared scales, so changes to them are seen by all users. Any
	 * other option is parsed by DefaultWithNamedInterval, and each interval is rewrapped with a
	 * zero duration.
	 */
	public static WithNamedIntervals  createScalesIntervals(String scaleOption) {
        // Named PFD
        if (scaleOption.equals("PFD")) {
            return getPFDIntervals();
        } // Named PFH
        else if (scaleOption.equals("PFH")) {
            return getPFHIntervals();
        } else {
            WithNamedIntervals intervals;
            intervals = DefaultWithNamedInterval.createIntervals(scaleOption);

            DefaultWithNamedInterval scaleIntervals  = new DefaultWithNamedInterval();
            for (int i = 0; i < intervals.getIntervalSize(); i++) {
                scaleIntervals.addInterval(new BDDScaleInterval(intervals.getInterval(i)));
            }
            return scaleIntervals;
        }
	}
}
