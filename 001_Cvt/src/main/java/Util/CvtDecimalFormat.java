package Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Cvt implementation of a DecimalFormat which switch automatically from
 * number notation to scientic notation according to provided limit.
 **/
public class CvtDecimalFormat
{
  protected int _limit;
  protected DecimalFormat number;
  protected DecimalFormat scienc;

  /**
   * Create a new CvtDecimalFormat with default limit (1e-6 <= value <= 1e6)
   * and default precision equal to the limit.
   **/
  public CvtDecimalFormat ()
    {
      this(6,6);
    }

  /**
   * Create a new CvtDecimalFormat with given limit and precision.
   * @param limit number of decimal following .0
   * @param precision number of decimal to be kept in num.dec
   **/
  public CvtDecimalFormat (int limit, int precision)
    {
      // English symbols keep the decimal separator a dot whatever the default locale is.
      DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.ENGLISH);
      number = new DecimalFormat("0.##", symbol);
      scienc = new DecimalFormat("0.#E0", symbol);
      setLimit(limit);
      setPrecision(precision);
    }

  /**
   * Values above 10^limit or below 10^-limit in absolute size are printed in scientific notation.
   */
  public void setLimit (int limit)
    {
      _limit= limit;
    }

  public int getLimit ()
    {
      return _limit;
    }

  /**
   * Both formats share one precision; getPrecision reads it back from the plain format.
   */
  public void setPrecision (int precision)
    {
      number.setMaximumFractionDigits(precision);
      scienc.setMaximumFractionDigits(precision);
    }

  public int getPrecision ()
    {
      return number.getMaximumFractionDigits();
    }

  public String format (double value)
    {
      // Limits are compared against the absolute value, the sign is kept in the output
      double v = value;
      if (v<0)
        v*=-1;
      // Zero would always fall below the lower bound, so it is caught first and printed in plain
      // notation.
      if (v==0)
        return number.format(value);
      // Example with limit 3: 100000 exceeds 1e3 and 0.0001 is below 1e-3, so both go scientific,
      // while 100 stays plain.
      if (v > Math.pow(10,_limit) || v < Math.pow(0.1,_limit))
        return scienc.format(value);
      return number.format(value);
    }

  public static void main (String[] args)
    {
      CvtDecimalFormat df = new CvtDecimalFormat(3,6);
      System.out.println(df.format(0));
      System.out.println(df.format(-0d));
      System.out.println(df.format(0.0001));
      System.out.println(df.format(0.001));
      System.out.println(df.format(-1));
      System.out.println(df.format(100));
      System.out.println(df.format(100000));
      System.out.println(df.format(0.12345678901234567890));
      System.out.println(df.format(10000.123456789011));
      System.out.println(df.format(1.2345678901234567e-08));
      System.out.println(df.format(0.0012345678901234567));
      System.exit(0);
    }
}
