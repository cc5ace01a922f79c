package Petri.Simul;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats simulation times (in hours) for display; the text can be parsed back as a double.
 */
public class FormatterTime {

	/**
	 * US symbols keep the point as separator in every locale, with up to six decimals and no
	 * trailing zeros: 2.50 gives "2.5", 3.0 gives "3".
	 */
	private final DecimalFormat _format = new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.US));

	public String format(double time) {
		// DecimalFormat writes infinity as a sign Double.parseDouble cannot read; Double.toString
		// gives "Infinity" or "NaN", which it reads back.
		if (Double.isInfinite(time) || Double.isNaN(time)) {
			return Double.toString(time);
		}
		return _format.format(time);
	}
}
