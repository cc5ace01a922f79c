/*
 * Orders periods by evaluated t0 and then by evaluated length, using an EvaluateHelper that must
 * be present when compare runs. When both values tie and forceDifferents is set (the default for
 * the helper-only constructor), it falls back to the hash codes. That keeps periods with identical
 * timing apart in sorted collections unless their hash codes coincide. The fusion type and fusion
 * period are only stored and returned here.
 */
package Petro.Planning;

import Cvt.Evaluator.EvaluateHelper;

import Petro.Planning.Impl.PM.FusionUtils;

import java.util.Comparator;

public class CvtPeriodComparator<T extends CvtPeriod> implements Comparator<T> {

	private EvaluateHelper _helper;

	protected boolean _forceDifferents;
	
	private FusionUtils.FusionType		_fusionType;
	
	private FusionUtils.FusionPeriod		_fusionPeriod;

	
	public CvtPeriodComparator(boolean forceDifferents) {
		// Leaves the helper null, so setEvaluateHelper must be called before any comparison.
		this(null, forceDifferents);
	}

	public CvtPeriodComparator(EvaluateHelper helper) {
		this(helper, true);
	}

	public CvtPeriodComparator(EvaluateHelper helper, boolean forceDifferents) {
		super();
		_helper = helper;
		_forceDifferents = forceDifferents;
	}

	public EvaluateHelper getEvaluateHelper() {
		return _helper;
	}

	public void setEvaluateHelper(EvaluateHelper helper) {
		_helper = helper;
	}

	public int compare(T a, T b) {
		EvaluateHelper helper = getEvaluateHelper();
		assert helper != null;

		double aT0, bT0;
		aT0 = a.getT0(helper);
		bT0 = b.getT0(helper);
		// Values are compared exactly, so t0 of 2.0 and 2.7 are ordered and only equal t0 values
		// fall through to length.
		int delta;
		delta = Double.compare(aT0, bT0);
		if (delta != 0)
			return delta;

		// peut etre verifier les id de periodes ??

		double aLength, bLength;
		aLength = a.getLength(helper);
		bLength = b.getLength(helper);
		// Double.compare places NaN above every number and treats it as equal to itself, so
		// periods that cannot be evaluated sort last.
		delta = Double.compare(aLength, bLength);
		if (delta != 0)
			return delta;
		// With forceDifferents off, the result is 0 and the two periods count as equal.
		return _forceDifferents ? a.hashCode() - b.hashCode() : delta;
	}

	public FusionUtils.FusionType getFusionType() {
		return _fusionType;
	}

	public void setFusionType(FusionUtils.FusionType fusionType) {
		_fusionType = fusionType;
	}

	public FusionUtils.FusionPeriod getFusionPeriod() {
		return _fusionPeriod;
	}

	public void setFusionPeriod(FusionUtils.FusionPeriod fusionPeriod) {
		_fusionPeriod = fusionPeriod;
	}	
	
	
}
