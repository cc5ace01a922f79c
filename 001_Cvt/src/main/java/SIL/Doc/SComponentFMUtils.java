/*
 * Builds text formulas from failure modes. printOR joins the variable names of the modes that are
 * not forced to false with " | ", marks each of those modes as used, and can write the result as a
 * named assignment. applyDffAndDcFactor adds the DFF and DC multipliers to a rate expression and
 * reports whether the product is zero. Write errors are logged and not thrown.
 */
package SIL.Doc;

import static java.lang.Double.compare;

import Cvt.Evaluator.EvaluateHelper;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.io.IOException;

public abstract class SComponentFMUtils {

	/**
	 * With a name, writes "name := (a | b);\n"; with a null name, writes only the expression and
	 * the ";\n".
	 */
	public static final void printOR(Appendable formula, EvaluateHelper evaluator, String orGateName,
			SLogFailureMode... fm) {
		try {
			if (orGateName != null) {
				formula.append(orGateName);
				formula.append(" := ");
			}

			printOR(formula, evaluator, true, fm);

			formula.append(";\n");
		} catch (IOException e) {
			Loggeur.log(e);
			assert false;
		}
	}

	/**
	 * Null modes and modes forced to false are skipped and are not marked as used. With x, y and z
	 * where y is forced to false, the output is "(x | z)".
	 */
	public static final void printOR(Appendable formula, EvaluateHelper evaluator, boolean withParenthesis,
			SLogFailureMode... fm) {

		boolean first = true;
		int cpt = 0;
		StringBuilder sb = new StringBuilder();
		for (SLogFailureMode failM : fm) {
			if (failM == null) {
				continue;
			}
			if (!failM.isForcedToFalse()) {
				if (first) {
					first = false;
				} else {
					sb.append(" | ");
				}
				sb.append(failM.getVariableName());
				failM.markAsUsed();
				cpt++;
			}
		}

		// No usable mode gives " 0 ", so the formula is still valid.
		if (first) {
			sb.append(" 0 ");
		}

		// A single term gets no parentheses even when they are asked for.
		if (withParenthesis && cpt > 1) {
			sb.insert(0, '(');
			sb.insert(sb.length(), ')');
		}
		try {
			formula.append(sb.toString());
		} catch (IOException e) {
			Loggeur.log(e);
			assert false;
		}
	}

	/**
	 * Construit les facteurs DFF et DC : * DFF / 100 ou * (1 - DFF / 100), et
	 * de même pour le DC, selon que la défaillance est dangereuse et détectée.
	 * 
	 * @param diagnosticCoverage
	 *            le DC en texte
	 * @param dangerousFraction
	 *            le DFF en texte
	 * @return false si le facteur obtenu est nul.
	 */
	public static boolean applyDffAndDcFactor(StringBuilder sb, String dangerousFraction, String diagnosticCoverage,
			boolean isDangerous, boolean isDetected, EvaluateHelper evaluator) {
		try {
			// With no evaluator the texts must be plain numbers; text that does not parse throws
			// NumberFormatException, which is not caught here.
			double df = evaluator != null ? evaluator.evaluate(dangerousFraction)
					: Double.parseDouble(dangerousFraction);
			double dc = evaluator != null ? evaluator.evaluate(diagnosticCoverage)
					: Double.parseDouble(diagnosticCoverage);

			// A factor that is zero writes " * 0.0" and returns false: DFF 0 for dangerous, DFF
			// 100 for safe, DC 0 for detected, DC 100 for undetected.
			if (compare(df, 0) == 0 && isDangerous || compare(df, 100) == 0 && !isDangerous || compare(dc, 0) == 0
					&& isDetected || compare(dc, 100) == 0 && !isDetected) {
				sb.append(" * 0.0");
				return false;
			}

			// A factor equal to one is left out: DFF 100 for dangerous, or DFF 0 for safe.
			if (compare(df, 100) != 0 || !isDangerous) {
				if (compare(df, 0) != 0 || isDangerous) {
					sb.append(" * ");
					// Safe failures use the complement: DFF 30 gives " * (1 - 30 / 100)". The
					// original text, not the evaluated number, is written.
					if (!isDangerous) {
						sb.append("(1 - ");
					}
					sb.append(dangerousFraction);
					sb.append(" / 100");
					if (!isDangerous) {
						sb.append(")");
					}
				}
			}

			// Same rule for DC: with DFF 30, DC 90, dangerous and undetected, the result is " * 30
			// / 100 * (1 - 90 / 100)" and the method returns true.
			if (compare(dc, 100) != 0 || !isDetected) {
				if (compare(dc, 0) != 0 || isDetected) {
					sb.append(" * ");
					if (!isDetected) {
						sb.append("(1 - ");
					}
					sb.append(diagnosticCoverage);
					sb.append(" / 100");
					if (!isDetected) {
						sb.append(")");
					}
				}
			}
		} catch (GrifException e) {
			// An evaluation error writes NaN and still returns true.
			sb.append(Double.NaN);
		}

		return true;

	}

	/**
	 * Prints the result for DFF 30 and DC 90 in the four cases, dangerous or safe and detected or
	 * undetected, labelled DU, DD, SU and SD.
	 */
	public static void main(String[] args) {
		System.out.println("DU");
		StringBuilder sb = new StringBuilder();
		System.out.println(applyDffAndDcFactor(sb, "30", "90", true, false, null));
		System.out.println(sb);

		System.out.println("DD");
		sb = new StringBuilder();
		System.out.println(applyDffAndDcFactor(sb, "30", "90", true, true, null));
		System.out.println(sb);

		System.out.println("SU");
		sb = new StringBuilder();
		System.out.println(applyDffAndDcFactor(sb, "30", "90", false, false, null));
		System.out.println(sb);

		System.out.println("SD");
		sb = new StringBuilder();
		System.out.println(applyDffAndDcFactor(sb, "30", "90", false, true, null));
		System.out.println(sb);
	}

}
