/*
 * Formats doubles as text, choosing per value between a plain DecimalFormat and a scientific one,
 * with an optional ε mark for values one ulp from an integer and optional digit substitution
 * through a ten-entry table. Settings live in fields, and the setters only store them, so
 * reconstructDF must run afterwards to rebuild the two DecimalFormat instances that formatValue
 * uses. formatValue first handles zero, values under the zero limit, NaN and infinity, then picks
 * a formatter by the range of the absolute value and hands the result to formatWithEpsilon.
 * writeToXML and readFromXML turn the settings into one string and back, and the static getters
 * hand out lazily built shared instances preset for percents and durations.
 */
package Util;

import Cvt.Res.ResCvt;

import Util.Bean.CvtCloneable;
import Util.Logging.Loggeur;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Applique différent comportement au formatage des digits en fonctions des valeurs
 */
public class DigitsFormater extends NumberFormat implements CvtCloneable, DigitsFormaterProvider {
    /**
     * Key associated to the class {@code DigitsFormater} in backup and locales
     */
    public static final String PROP_KEY = "Digits";

    /**
     * The id associated to the DigitsFormater class
     */
    public static final String PROP_ID = "Format";
    /**
     * When true, formatValue returns Double.toString for every value that passes the zero, NaN and
     * infinity checks, ignoring patterns, limits and crypt settings.
     */
    private boolean _useJavaFormat = false;
    /**
     * Pattern formatter for absolute values in [low limit, high limit), rebuilt by
     * reconstructSimpleDF.
     */
    private DecimalFormat _simpleDF = null;
    /**
     * Scientific formatter for every other finite value, rebuilt by reconstructScientifDF.
     */
    private DecimalFormat _scientifDF = null;
    /**
     * Inclusive lower bound of the plain range, compared with the absolute value: with the
     * defaults, 0.005 goes scientific and 0.01 stays plain.
     */
    private double _limiteBasseSimpleScientif = 0.01;
    /**
     * Exclusive upper bound: with the default of 1000, 999.5 stays plain and 1000 goes scientific
     * as 1E3.
     */
    private double _limiteHauteSimpleScientif = 1000;
    /**
     * Count of integer digit symbols in both patterns, written as '0' when _avantOptionnel is
     * false and '#' otherwise.
     */
    private int _nbAvantVirgule = 1;
    private int _nbApresVirgule = 4;
    private boolean _avantOptionnel = false;
    private boolean _apresOptionnel = true;
    /**
     * Absolute values strictly below this, 1e-16 by default, print as zero.
     */
    private double _zeroLimit = Math.pow(10, -16);
    private boolean _displayEpsilon = false;
    private RoundingMode _roundingMode = RoundingMode.HALF_EVEN;
    private boolean _cryptExp = false;
    private boolean _cryptMantisse = false;
    /**
     * Ten replacement strings passed to NumberCryptUtils; the index loops in clone, equals,
     * writeToXML and readCryptPart assume at least ten entries.
     */
    private String[] _cryptDigitTable = new String[] { "G", "R", "I", "F", "C", "O", "N", "T", "A", "B" };
    /**
     * Lazily built shared instances returned by the static getters below; a setter called on one
     * of them changes it for every caller.
     */
    private static DigitsFormater __percentDF;
    private static DigitsFormater __smallPercentDF;
    private static DigitsFormater __percentDFPrecision;
    private static DigitsFormater __durationDF;
    
    /**
     * Sets the plain range to [startNormal, endNormal) and builds both formatters with the other
     * defaults.
     */
    public DigitsFormater(double startNormal, double endNormal) {
        _limiteBasseSimpleScientif = startNormal;
        _limiteHauteSimpleScientif = endNormal;
        reconstructDF();
    }

    public DigitsFormater() {
        reconstructDF();
    }

    @Override
    public DigitsFormater getFormater() {
        return this;
    }

    /**
     * Must run after any setter that changes digit counts, optional flags or rounding mode, since
     * formatValue only reads the prebuilt DecimalFormat objects; limits, zero limit, epsilon and
     * crypt settings are read directly and need no rebuild.
     */
    public void reconstructDF() {
        reconstructScientifDF();
        reconstructSimpleDF();
    }

    @Override
    public DigitsFormater clone() {
        // Copies every setting, and copies the table element by element into the new instance's
        // own array so the two never share it, then rebuilds the formatters from the copied
        // values.
        DigitsFormater df = new DigitsFormater();
        df._limiteHauteSimpleScientif = _limiteHauteSimpleScientif;
        df._limiteBasseSimpleScientif = this._limiteBasseSimpleScientif;
        df._nbAvantVirgule = this._nbAvantVirgule;
        df._nbApresVirgule = this._nbApresVirgule;
        df._avantOptionnel = this._avantOptionnel;
        df._apresOptionnel = this._apresOptionnel;
        df._zeroLimit = this._zeroLimit;
        df._useJavaFormat = this._useJavaFormat;
        df._displayEpsilon = this._displayEpsilon;
        df._roundingMode = this._roundingMode;
        df._cryptExp = this._cryptExp;
        df._cryptMantisse = this._cryptMantisse;
        for (int i = 0; i < 10; i++)
            df._cryptDigitTable[i] = this._cryptDigitTable[i];
        df.reconstructDF();
        return df;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (getClass() != obj.getClass())
            return false;
        DigitsFormater other = (DigitsFormater) obj;
        // Compares the crypt tables entry by entry with equals, so two instances with distinct
        // arrays holding the same strings are equal.
        boolean sameCryptTable = true;
        for (int i = 0; i < 10; i++)
            sameCryptTable &= other._cryptDigitTable[i].equals(_cryptDigitTable[i]);
        return other._apresOptionnel == _apresOptionnel && other._avantOptionnel == _avantOptionnel && other._useJavaFormat == _useJavaFormat
                && other._limiteBasseSimpleScientif == _limiteBasseSimpleScientif && other._limiteHauteSimpleScientif == _limiteHauteSimpleScientif
                && other._nbApresVirgule == _nbApresVirgule && other._nbAvantVirgule == _nbAvantVirgule
                && other._zeroLimit == _zeroLimit && other._displayEpsilon == _displayEpsilon && other._cryptExp == _cryptExp
                && other._cryptMantisse == _cryptMantisse && sameCryptTable;
    }

    /**
     * With the defaults this builds the pattern "0.####E0": 1234.5 gives 1.2345E3 and 0.005 gives
     * 5E-3, with the separator dropped when no fraction digit remains.
     */
    private void reconstructScientifDF() {
        StringBuffer format = new StringBuffer();
        for (int i = 0; i < _nbAvantVirgule; i++)
            format.append(_avantOptionnel ? "#" : "0");
        format.append(".");
        for (int i = 0; i < _nbApresVirgule; i++)
            format.append(_apresOptionnel ? "#" : "0");
        format.append("E0");
        _scientifDF = new DecimalFormat(format.toString());
        DecimalFormatSymbols sep = _scientifDF.getDecimalFormatSymbols();
        // Forces '.' as the decimal separator so the output does not depend on the default
        // locale's separator.
        sep.setDecimalSeparator('.');
        _scientifDF.setDecimalFormatSymbols(sep);
        _scientifDF.setDecimalSeparatorAlwaysShown(false);
        _scientifDF.setRoundingMode(_roundingMode);
    }

    /**
     * Uses the same digit part as the scientific pattern without the exponent: the defaults give
     * "0.####", so 3.14159 prints as 3.1416 and 2.5 prints as 2.5.
     */
    private void reconstructSimpleDF() {
        StringBuffer format = new StringBuffer();
        for (int i = 0; i < _nbAvantVirgule; i++)
            format.append(_avantOptionnel ? "#" : "0");
        format.append(".");
        for (int i = 0; i < _nbApresVirgule; i++)
            format.append(_apresOptionnel ? "#" : "0");
        this._simpleDF = new DecimalFormat(format.toString());
        DecimalFormatSymbols sep = this._simpleDF.getDecimalFormatSymbols();
        sep.setDecimalSeparator('.');
        this._simpleDF.setDecimalFormatSymbols(sep);
        this._simpleDF.setDecimalSeparatorAlwaysShown(false);
        this._simpleDF.setRoundingMode(_roundingMode);
    }

    /**
     * Writes eight space-separated settings, with the high limit before the low limit, then '|'
     * and the comma-separated crypt flags followed by the ten table entries; Java-format mode and
     * rounding mode are not written.
     */
    public String writeToXML() {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf(_limiteHauteSimpleScientif));
        sb.append(" ");
        sb.append(String.valueOf(_limiteBasseSimpleScientif));
        sb.append(" ");
        sb.append(String.valueOf(_nbAvantVirgule));
        sb.append(" ");
        sb.append(String.valueOf(_nbApresVirgule));
        sb.append(" ");
        sb.append(String.valueOf(_avantOptionnel));
        sb.append(" ");
        sb.append(String.valueOf(_apresOptionnel));
        sb.append(" ");
        sb.append(String.valueOf(_zeroLimit));
        sb.append(" ");
        sb.append(String.valueOf(_displayEpsilon));
        sb.append("|");
        sb.append(String.valueOf(_cryptExp));
        sb.append(",");
        sb.append(String.valueOf(_cryptMantisse));
        for (int i = 0; i < 10; i++) {
            sb.append(",");
            sb.append(_cryptDigitTable[i]);
        }
        return sb.toString();
    }

    public void readFromXML(String code) {
        // Splits on a literal '|'; a string with no '|' goes wholly to readDFPart and leaves the
        // crypt settings unchanged.
        String[] codes = code.split(Pattern.quote("|"));
        readDFPart(codes[0]);
        if (codes.length > 1)
            readCryptPart(codes[1]);
    }

    /**
     * Read the standard part of the format
     *
     * @param code
     *            the string to parse
     */
    private void readDFPart(String code) {
        // The first six tokens are required, while the zero limit and epsilon flag are optional,
        // so a shorter string keeps the current values for those two.
        StringTokenizer st = new StringTokenizer(code, " ");
        try {
            _limiteHauteSimpleScientif = Double.parseDouble(st.nextToken());
            _limiteBasseSimpleScientif = Double.parseDouble(st.nextToken());
            _nbAvantVirgule = Integer.parseInt(st.nextToken());
            _nbApresVirgule = Integer.parseInt(st.nextToken());
            // parseBoolean never throws: any token other than "true", ignoring case, reads as
            // false.
            _avantOptionnel = Boolean.parseBoolean(st.nextToken());
            _apresOptionnel = Boolean.parseBoolean(st.nextToken());
            if (st.hasMoreTokens())
                _zeroLimit = Double.parseDouble(st.nextToken());
            if (st.hasMoreTokens())
                _displayEpsilon = Boolean.parseBoolean(st.nextToken());
        } catch (Exception e) {
            // Fields parsed before the failing token keep their new values, and later ones keep
            // their old values.
            Loggeur.log(Loggeur.WARNING, "Invalid Digital Format:" + code);
            System.err.println("Invalid Digital Format:" + code);
        }
        // Runs even after a failure so the formatters match whatever fields were set.
        reconstructDF();
    }

    /**
     * Read the crypted part of the format
     *
     * @param code
     *            the string to parse
     */
    private void readCryptPart(String code) {
        try {
            // Entries are written into the current array, which setCryptTable may share with a
            // caller, and a failure part way leaves the earlier entries replaced; no rebuild is
            // needed because crypt settings are not part of the patterns.
            StringTokenizer st = new StringTokenizer(code, ",");
            _cryptExp = Boolean.parseBoolean(st.nextToken());
            _cryptMantisse = Boolean.parseBoolean(st.nextToken());
            for (int i = 0; i < 10; i++)
                _cryptDigitTable[i] = st.nextToken();
        } catch (Exception e) {
            Loggeur.log(Loggeur.WARNING, "Invalid Digital Format:" + code);
            System.err.println("Invalid Digital Format:" + code);
        }
    }

    /**
     * this method decides which formaters should be used depending on the current value
     *
     * @param value
     *            the value to format; NaN is returned as is, infinity and Max_Value are shown
     *            with the infinity symbol
     * @return the formatted value.
     */
    public String formatValue(double value) {
        // Crypting then follows only the instance's own flags.
        return formatValue(value, true, true);
    }

    /**
     * this method decides which formaters should be used depending on the current value
     *
     * @param value
     *            the value to format; NaN is returned as is, infinity and Max_Value are shown
     *            with the infinity symbol
     * @param formatCryptMant
     *            specifies if the mantissa has to be crypted
     * @param formatCryptExp
     *            specifies if the exposent has to be crypted
     * @return the formatted value.
     */
    public String formatValue(double value, boolean formatCryptMant, boolean formatCryptExp) {
        // Zero is caught first so neither formatter sees it; in Java-format mode it prints as 0.0.
        if (value == 0)
            return _useJavaFormat ? Double.toString(0.) : "0";
        // With the default limit of 1e-16, 5e-17 prints as 0 even in Java-format mode.
        if (Math.abs(value) < _zeroLimit) // Trop petit
            return _useJavaFormat ? Double.toString(0.) : "0";
        // NaN gets this far because the comparison above is false for it.
        if (Double.isNaN(value))
            return Double.toString(value);
        // Only the positive Double.MAX_VALUE is matched, not its negative, and a sign is always
        // written, so positive infinity gives '+' followed by the symbol from ResCvt.
        if (Double.isInfinite(value) || value == Double.MAX_VALUE) { // Infini
            StringBuffer sb = new StringBuffer();
            sb.append(value < 0 ? "-" : "+");
            sb.append(ResCvt.getString("GLOBAL_INFINITY_SYMBOL"));
            return sb.toString();
        }
        if (_useJavaFormat)
            return Double.toString(value);
        // The range test uses the absolute value, so -5 and 5 take the same formatter.
        if (Math.abs(value) >= _limiteBasseSimpleScientif && Math.abs(value) < _limiteHauteSimpleScientif)
            return formatWithEpsilon(value, _simpleDF, formatCryptMant, formatCryptExp);
        return formatWithEpsilon(value, _scientifDF, formatCryptMant, formatCryptExp);
    }

    /**
     * Format the value with the Epsilon mark if necessary
     *
     * @param value
     *            the value to format
     * @param df
     *            the decimal format to use
     * @return the formatted value
     */
    private String formatWithEpsilon(double value, DecimalFormat df, boolean isCryptedMantisse, boolean isCryptedExponential) {
        String formatedNumber = df.format(value);
        // Crypting runs only when the instance enables exponent or mantissa crypting and the
        // caller passes true for both flags; which parts are crypted then follows the instance
        // flags.
        if ((_cryptExp || _cryptMantisse) && isCryptedMantisse && isCryptedExponential)
            formatedNumber = NumberCryptUtils.cryptExp(formatedNumber, _cryptDigitTable, _cryptMantisse, _cryptExp);
        if (!_displayEpsilon)
            return formatedNumber;
        // If the next double above is an integer, the value sits one ulp below it:
        // 2.9999999999999996 prints as 3 (-ε) with four decimals, while an exact 3.0 gets no mark.
        if (Math.nextAfter(value, Double.POSITIVE_INFINITY) % 1. == 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(formatedNumber);
            sb.append(" (-\u03B5)");
            return sb.toString();
        }
        // The mirror case gives a value one ulp above an integer the (+ε) mark, which is appended
        // after crypting and so is never replaced.
        if (Math.nextAfter(value, Double.NEGATIVE_INFINITY) % 1. == 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(formatedNumber);
            sb.append(" (+\u03B5)");
            return sb.toString();
        }
        return formatedNumber;
    }

    /**
     * This setter, like the other digit-count and optional-flag setters, only stores the value;
     * call reconstructDF to apply it.
     */
    public void setDigitsAfterSeparator(int nb) {
        _nbApresVirgule = nb;
    }

    public void setDigitsBeforeSeparator(int nb) {
        _nbAvantVirgule = nb;
    }

    public void setDigitsBeforeSeparatorOptional(boolean optional) {
        _avantOptionnel = optional;
    }

    public void setDigitsAfterSeparatorOptional(boolean optional) {
        _apresOptionnel = optional;
    }

    /**
     * The limits are read directly by formatValue, so no rebuild is needed.
     */
    public void setScientificEndLimit(double limiteHaute) {
        _limiteHauteSimpleScientif = limiteHaute;
    }

    public void setScientificBeginLimit(double limiteBasse) {
        _limiteBasseSimpleScientif = limiteBasse;
    }

    public void setUseJavaFormat(boolean useJava) {
        _useJavaFormat = useJava;
    }

    public void setDisplayEpsilon(boolean displayEpsilon) {
        _displayEpsilon = displayEpsilon;
    }

    /**
     * Only stores the mode; the formatters pick it up on the next reconstructDF.
     */
    @Override
    public void setRoundingMode(RoundingMode ro) {
        _roundingMode = ro;
    }

    public boolean isApresOptionnel() {
        return _apresOptionnel;
    }

    public boolean isAvantOptionnel() {
        return _avantOptionnel;
    }

    public double getLimiteBasseSimpleScientif() {
        return _limiteBasseSimpleScientif;
    }

    public double getLimiteHauteSimpleScientif() {
        return _limiteHauteSimpleScientif;
    }

    public int getNbApresVirgule() {
        return _nbApresVirgule;
    }

    public int getNbAvantVirgule() {
        return _nbAvantVirgule;
    }

    public boolean isUsedJavaFormat() {
        return _useJavaFormat;
    }

    public boolean isDisplayEspsilon() {
        return _displayEpsilon;
    }

    public double getZeroLimit() {
        return _zeroLimit;
    }

    public void setZeroLimit(double zero) {
        _zeroLimit = zero;
    }

    public boolean isCryptActivatedExp() {
        return _cryptExp;
    }

    public void setCryptActivatedExp(boolean activate) {
        _cryptExp = activate;
    }

    public boolean isCryptActivatedMantissa() {
        return _cryptMantisse;
    }

    public void setCryptActivatedMantissa(boolean activate) {
        _cryptMantisse = activate;
    }

    /**
     * Returns the live array, so changing its entries affects this formatter at once.
     */
    public String[] getCryptTable() {
        return _cryptDigitTable;
    }

    /**
     * Stores the given array itself, which needs at least ten entries for clone, equals and
     * writeToXML.
     */
    public void setCryptTable(String[] replacements) {
        _cryptDigitTable = replacements;
    }

    /**
     * Keeps the limits and integer digits, turns off ε marks and crypting, allows up to twelve
     * optional decimals and rebuilds, so 1/3 prints as 0.333333333333.
     */
    public void setFullPrecision() {
        setDisplayEpsilon(false);
        setDigitsAfterSeparator(12);
        setDigitsAfterSeparatorOptional(true);
        setCryptActivatedExp(false);
        setCryptActivatedMantissa(false);
        reconstructDF();
    }

    /**
     * Setting both limits to -100000 empties the plain range, so every sample goes through the
     * scientific formatter, here with an optional integer digit.
     */
    public static void main(String[] args) {
        DigitsFormater nf = new DigitsFormater();
        nf._limiteBasseSimpleScientif = -100000;
        nf._limiteHauteSimpleScientif = -100000;
        nf._nbAvantVirgule = 1;
        nf._avantOptionnel = true;
        nf.reconstructDF();
        System.out.println(nf.formatValue(0.01));
        System.out.println(nf.formatValue(0.1));
        System.out.println(nf.formatValue(0.001));
        System.out.println(nf.formatValue(0.0001));
        System.out.println(nf.formatValue(0.00001));
        System.out.println(nf.formatValue(0.000001));
        System.out.println(nf.formatValue(0.15));
        System.out.println(nf.formatValue(1));
        System.out.println(nf.formatValue(1.5));
        System.out.println(nf.formatValue(10));
        System.out.println(nf.formatValue(10.5));
        System.out.println(nf.formatValue(30.5));
        System.out.println(nf.formatValue(80.5));
        System.out.println(nf.formatValue(100));
        System.out.println(nf.formatValue(100.5));
    }

    @Override
    public final StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
        // Delegates to formatValue with crypting as configured and records where the text starts
        // in the buffer.
        int startIdx = toAppendTo.length();
        toAppendTo.append(formatValue(number));
        int endIdx = toAppendTo.length() - 1;
        pos.setBeginIndex(startIdx);
        pos.setEndIndex(endIdx);
        return toAppendTo;
    }

    @Override
    public final StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
        int startIdx = toAppendTo.length();
        // The long is widened to double, so values beyond 2^53 may lose low digits before
        // formatting.
        toAppendTo.append(formatValue(number));
        int endIdx = toAppendTo.length() - 1;
        pos.setBeginIndex(startIdx);
        pos.setEndIndex(endIdx);
        return toAppendTo;
    }

    @Override
    public Number parse(String source, ParsePosition parsePosition) {
        try {
            // Uses the scientific formatter, whose '.' separator matches the formatted output.
            return _scientifDF.parse(source, parsePosition);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    @Override
    public String toString() {
        // Returns the same string as writeToXML, which readFromXML can read back.
        return writeToXML();
    }

    /**
     * Limits of 0 to +∞ put every non-zero finite value in the plain range, and zero decimals
     * round half-even, so 12.6 gives 13 and 12.5 gives 12.
     */
    public static DigitsFormater getPercentDF() {
        if (__percentDF == null) {
            __percentDF = new DigitsFormater();
            __percentDF.setScientificBeginLimit(0d);
            __percentDF.setScientificEndLimit(Double.POSITIVE_INFINITY);
            __percentDF.setDigitsAfterSeparator(0);
            __percentDF.reconstructDF();
        }
        return __percentDF;
    }

    /**
     * Values below 1 in absolute value go scientific with no decimals, so 0.05 prints as 5E-2
     * while 42.7 prints as 43.
     */
    public static DigitsFormater getSmallPercentDF() {
        if (__smallPercentDF == null) {
            __smallPercentDF = new DigitsFormater();
            __smallPercentDF.setScientificBeginLimit(1d);
            __smallPercentDF.setScientificEndLimit(Double.POSITIVE_INFINITY);
            __smallPercentDF.setDigitsAfterSeparator(0);
            __smallPercentDF.setDigitsBeforeSeparator(1);
            __smallPercentDF.reconstructDF();
        }
        return __smallPercentDF;
    }

    /**
     * Uses two fixed decimals across the whole non-zero range, so 3.14159 gives 3.14.
     */
    public static DigitsFormater getPercentDFPrecision() {
        if (__percentDFPrecision == null) {
            __percentDFPrecision = new DigitsFormater();
            __percentDFPrecision.setScientificBeginLimit(0d);
            __percentDFPrecision.setScientificEndLimit(Double.POSITIVE_INFINITY);
            __percentDFPrecision.setDigitsAfterSeparator(2);
            __percentDFPrecision.reconstructDF();
        }
        return __percentDFPrecision;
    }

    /**
     * Has the same settings as getPercentDFPrecision but is a separate shared instance, so
     * changing one leaves the other alone.
     */
    public static DigitsFormater getDurationDF() {
        if (__durationDF == null) {
            __durationDF = new DigitsFormater();
            __durationDF.setScientificBeginLimit(0d);
            __durationDF.setScientificEndLimit(Double.POSITIVE_INFINITY);
            __durationDF.setDigitsAfterSeparator(2);
            __durationDF.reconstructDF();
        }
        return __durationDF;
    }

}
