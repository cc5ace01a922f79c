/*
 * Formats doubles for result output, either with a fixed scientific pattern or with a supplied
 * DigitsFormater, and passes NaN, infinities and Double.MAX_VALUE through Double.toString instead.
 */
package Bool.Computation.Formats;

import Util.DigitsFormater;

import com.total.albizia.api.AlbiDoubleFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class DefaultDoubleFormat implements AlbiDoubleFormat
{
    NumberFormat _delegate;
    public DefaultDoubleFormat()
    {
        // The pattern gives one integer digit, up to 16 fraction digits and an exponent of at
        // least three digits, so 1234.5 becomes 1.2345E003.
        _delegate = new DecimalFormat("0.################E000");
        _delegate.setGroupingUsed(false);
        DecimalFormatSymbols symbol = new DecimalFormatSymbols();
        // Setting the separators explicitly keeps the decimal point and exponent marker the same
        // whatever the default locale.
        symbol.setDecimalSeparator('.');
        symbol.setExponentSeparator("E");
        ((DecimalFormat) _delegate).setDecimalFormatSymbols(symbol);
    }
    public DefaultDoubleFormat(DigitsFormater digitsFormater)
    {
        _delegate = digitsFormater;
    }
    public String format(double value)
    {
        // These values bypass the delegate and come out as Java's own text, for example Infinity
        // or 1.7976931348623157E308.
        if (Double.isNaN(value) || Double.isInfinite(value))
            return new Double(value).toString();
        if (value == Double.MAX_VALUE)
            return new Double(value).toString();
        return _delegate.format(value);
    }
}
