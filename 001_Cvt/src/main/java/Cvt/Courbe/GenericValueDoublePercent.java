/*
 * Same keyed double as its parent, but the value is held as a fraction and shown multiplied by 100
 * with a trailing "%". Both formatters special-case zero, and getFormatedValue also special-cases
 * exactly 100 percent.
 */
package Cvt.Courbe;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A class for a double value displayed as a percentage.
 * <BR>
 * It contains a pair {key,value} and the type of value (as a string).
 */
public class GenericValueDoublePercent extends GenericValueDouble {

	public GenericValueDoublePercent(String key, Double value, String nameKey) {
		super(key, value, nameKey);
	}

	public GenericValueDoublePercent() {
	}

	@Override
    public String getType() {
		return "doublePercent";
	}

	@Override
    public String getFormatedValue(OptionsToolsInterface opts) {
        // A stored 0.256 becomes 25.6 and is shown as the formatted 25.6 followed by "%"; stored
        // values of exactly 0 or 1 skip the formatter entirely.
        double nbPercent = ((Double) _value).doubleValue() * 100;
		if (nbPercent == 0) {
			return "0%";
		} else if (nbPercent == 100) {
			return "100%";
        } else {
            // The scientific limits 0 and 100 are set on the clone of the options' formatter, and
            // reconstructDF is called after those setters and before formatting.
            DigitsFormater df = ((DigitsFormater) opts.getProperty("Digits", "Format")).clone();
            df.setScientificBeginLimit(0);
            df.setScientificEndLimit(100);
            df.reconstructDF();
            return new StringBuffer(df.formatValue(nbPercent)).append("%").toString();
        }
    }

	@Override
    public GenericValueDoublePercent clone() {
		GenericValueDoublePercent gene = new GenericValueDoublePercent();
		gene.copy(this);
		return gene;
	}
    
    public static String formatOld(double nb) {
        if (nb == 0) {
            return "0%"; //$NON-NLS-1$
        } else {
            DecimalFormat format;
            double nbPercent = nb * 100;
            StringBuffer tmp = new StringBuffer();
            // Ranges apply to the percentage: below 1 (negatives included) uses an exponent,
            // [1,100) is plain with at most two integer digits, exactly 100 is plain, above 100
            // uses an exponent; e.g. 0.005 gives "5E-1%" and 0.05 gives "5%".
            if (nbPercent < 1) {
                format = new DecimalFormat("0.###E0"); //$NON-NLS-1$
            } else if (nbPercent >= 1 && nbPercent < 10) {
                format = new DecimalFormat("0.###"); //$NON-NLS-1$
                format.setMaximumIntegerDigits(1);
            } else if (nbPercent >= 10 && nbPercent < 100) {
                format = new DecimalFormat("0.###"); //$NON-NLS-1$
                format.setMaximumIntegerDigits(2);
            } else if (nbPercent == 100) {
                format = new DecimalFormat("0.###"); //$NON-NLS-1$
                format.setMaximumIntegerDigits(3);
            } else {
                format = new DecimalFormat("0.###E0"); //$NON-NLS-1$
            }
            format.setDecimalSeparatorAlwaysShown(false);
            format.setDecimalFormatSymbols(new DecimalFormatSymbols(new Locale("en"))); //$NON-NLS-1$
            format.setMaximumFractionDigits(5);
            tmp.append(format.format(nbPercent));
            return tmp.append("%").toString(); //$NON-NLS-1$
        }
    }

}
