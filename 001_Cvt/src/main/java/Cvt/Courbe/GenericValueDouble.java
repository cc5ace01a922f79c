/*
 * Holds a Double under a key and formats it with the DigitsFormater stored in the options under
 * "Digits"/"Format". Cloning goes through the no-argument constructor plus copy, and reading XML
 * lets the superclass restore key, name and display before the value is read.
 */
package Cvt.Courbe;

import Cvt.Import.XMLHelperReader;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A class for a double value.
 * <BR>
 * It contains a pair {key,value} and the type of value (as a string).
 */
public class GenericValueDouble extends GenericValue {

	public GenericValueDouble(String key, Double value, String nameKey) {
		super(key, value, nameKey);
	}

	public GenericValueDouble() {
	}

	@Override
    public String getType() {
		return "double";
	}

	@Override
    public String getFormatedValue(OptionsToolsInterface opts) {
        // Throws ClassCastException unless _value is a Double and the options property is a
        // DigitsFormater; a null value fails on unboxing.
        return ((DigitsFormater) opts.getProperty("Digits", "Format")).formatValue(((Double) _value).doubleValue());
    }

	@Override
    public GenericValueDouble clone() {
		GenericValueDouble gene = new GenericValueDouble();
        gene.copy(this);
		return gene;
	}

	@Override
    public void readExternalXML(Map map, XMLHelperReader helper)
			throws SAXParseException {
		super.readExternalXML(map, helper);
		_value = helper.getFloatAttribut(map, "val");
	}

	public Double toDouble() {
		return (Double) _value;
	}
    
    /**
     * Zero is returned as "0" so it never appears as an exponent; other values get one integer
     * digit and up to five fraction digits, e.g. 1234.5 gives "1.2345E3".
     */
    public static String formatOld(double nb) {
        if (nb == 0) {
            return "0"; //$NON-NLS-1$
        } else {
            DecimalFormat format = new DecimalFormat("0.###E0"); //$NON-NLS-1$
            format.setDecimalSeparatorAlwaysShown(false);
            format.setDecimalFormatSymbols(new DecimalFormatSymbols(new Locale("en"))); //$NON-NLS-1$
            format.setMaximumFractionDigits(5);
            format.setMaximumIntegerDigits(1);
            return format.format(nb);
        }
    }
}
