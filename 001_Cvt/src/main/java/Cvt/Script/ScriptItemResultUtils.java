/*
 * Turns a script item's result into text or a double along with its unit. Time and rate values can
 * optionally be converted to the preferred units in the case options' Display settings.
 */
package Cvt.Script;

import Computation.Case.CaseAnalysis;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtNumber;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;

public abstract class ScriptItemResultUtils {
	public static void appendResultAndUnit(ScriptItemResult script,
			StringBuilder sb, boolean convertToOptionsUnit) {
		CaseAnalysis ca = script.getCa();
		if (ca == null) {
			sb.append("error");
			return;
		}
		CvtUnit unitOfResult = script.getUnit();
		Object result = script.getResultObject();

		// Only numeric results with a real unit are converted. Strings such as "?" pass through
		// untouched.
		boolean convertible = (unitOfResult != NoUnit.NO_UNIT)
				&& ((result instanceof Number) || (result instanceof CvtNumber));

		CvtUnit expectedUnit = unitOfResult;
		if (convertToOptionsUnit && convertible)
			expectedUnit = getExpectedUnit(unitOfResult, ca.getParams());

		// Conversion runs only when getExpectedUnit returned a different unit object. The factor
		// is one original unit converted by fromValue into the expected unit, applied through
		// CvtNumber.applyFactor.
		if (expectedUnit != unitOfResult)
			result = CvtNumber.applyFactor(result, expectedUnit.fromValue(1.0,
					unitOfResult));

		sb.append(ScriptItemData.format(result, ca.getParams().getFormater()));

		// A unit with an empty symbol adds no suffix.
		String symbol = expectedUnit.getSymbol();
		if (!symbol.isEmpty()) {
			sb.append(" (");
			sb.append(symbol);
			sb.append(")");
		}
	}

	/*
	 * Return Double.NaN if result is a String. The result is converted in the
	 * unit defined by the options if enabled by the convertToOptionsUnit
	 * parameter.
	 */
	public static double getDoubleValue(ScriptItemResult script,
			boolean convertToOptionsUnit) {
		CaseAnalysis ca = script.getCa();
		if (ca == null) {
			return Double.NaN;
		}
		Object result = script.getResultObject();
		// Every string result, including "error", "?" and "loading...", yields NaN.
		if (result instanceof String)
			return Double.NaN;
		assert ((result instanceof Number) || (result instanceof CvtNumber));

		CvtUnit unitOfResult = script.getUnit();

		CvtUnit expectedUnit = unitOfResult;
		// No numeric check is needed here, because strings were already excluded above.
		if ((unitOfResult != NoUnit.NO_UNIT) && convertToOptionsUnit)
			expectedUnit = getExpectedUnit(unitOfResult, ca.getParams());

		if (expectedUnit != unitOfResult)
			result = CvtNumber.applyFactor(result, expectedUnit.fromValue(1.0,
					unitOfResult));

		return CvtNumber.getDoubleValue(result);
	}

	public static CvtUnit getExpectedUnit(CvtUnit originalUnit,
			OptionsToolsInterface opts) {
		// Only the time and rate dimensions are replaced; every other unit is returned unchanged.
		if (originalUnit.getDimension() == CvtDimension.TIME)
			return getPreferedTimeUnit(opts);
		if (originalUnit.getDimension() == CvtDimension.RATE)
			return getPreferedRateUnit(opts);
		return originalUnit;
	}

	private static TimeUnit getPreferedTimeUnit(OptionsToolsInterface opts) {
		return TimeUnit.getUnit((String) opts.getProperty("Display",
				"PreferredUnitTime"));
	}

	private static RateUnit getPreferedRateUnit(OptionsToolsInterface opts) {
		return RateUnit.getUnit((String) opts.getProperty("Display",
				"PreferredUnitRate"));
	}
}
