package Util.Math;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.Collection.NonNegativeDoubleTreeSet;
import Util.EnumWithDesc;
import Util.Time.DateUtility;

import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.function.Function;

/**
 * Enumeration to handle time units
 *
 *
 */
public enum TimeUnit implements CvtUnit {
    SECOND("GLOBAL_SECONDES", "GLOBAL_SECONDES_SYMBOL"),
    MINUTE("GLOBAL_MINUTES", "GLOBAL_MINUTES_SYMBOL"),
    HOUR("GLOBAL_HOURS", "GLOBAL_HOURS_SYMBOL"),
    DAY("GLOBAL_DAYS", "GLOBAL_DAYS_SYMBOL"),
    WEEK("GLOBAL_WEEKS", "GLOBAL_WEEKS_SYMBOL"),
    MONTH("GLOBAL_MONTHS", "GLOBAL_MONTHS_SYMBOL"),
    QUARTER("GLOBAL_QUARTERS", "GLOBAL_QUARTERS_SYMBOL"),
    YEAR("GLOBAL_YEARS", "GLOBAL_YEARS_SYMBOL"),
    BILLION_HOURS("GLOBAL_BILLION_HOURS", "GLOBAL_BILLION_HOURS_SYMBOL");

    /* Avec les années bisextiles, le nombre moyen d'heures dans une année est de
	 365.25*24=8766. La nombre d'heures dans une année normale est de 365*24=8760.
	 La moyenne arithmétique est de (8760+8766)/2=8763.*/
    public final static String YEAR_LENGHT_SYSPROP = "yearlenght";

    /**
     * The java resource key for the description of the time unit
     */
    private String _desc;
    /**
     * The java resource key for the symbol of the time unit 
     */
    private String _symbol;

    /**
     * Keyword in a computation times string asking for automatically computed times
     */
    public static final String AUTO_TIME_KEY = "auto";

    TimeUnit(String desc, String symbol) {
        _desc = desc;
        _symbol = symbol;
    }

    @Deprecated
    @Override
    public String toString() {
        return getDesc();
    }

    /**
     * Zero and negative values are returned unchanged for every unit, so a negative day count is
     * not scaled by 24.
     */
    private static double convertToHours(double val, TimeUnit unit) {
        assert unit != null;
        if (val <= 0) {
            return val;
        }

        switch (unit) {
            case SECOND:
                return val / 3600;
            case MINUTE:
                return val / 60;
            case HOUR:
                return val;
            case DAY:
                return 24 * val;
            case WEEK:
                return 24 * 7 * val;
            case MONTH:
                // Month and quarter are fixed fractions of the configured year: with the default
                // 8760 h, one month is 730 h and one quarter 2190 h.
                return getHoursInAYear() * val / 12;
            case QUARTER:
                return getHoursInAYear() * val / 4;
            case YEAR:
                return getHoursInAYear() * val;
            case BILLION_HOURS:
                return 1e9 * val;
            default:
                return val;
        }
    }

    private static String convertToHours(String val, TimeUnit unit) {
        // Builds an expression string rather than a number; a literal zero of any unit collapses
        // to "0." so no multiplication is emitted.
        if (CvtFloat.NUMBER_PATTERN.matcher(val).matches() && Double.parseDouble(val) == 0) {
            return "0.";
        }

        assert unit != null;
        switch (unit) {
            case SECOND:
                return val + " / 3600.";
            case MINUTE:
                return val + " / 60.";
            case HOUR:
                return val;
            case DAY:
                return val + " * 24.";
            case WEEK:
                return val + " * 168.";
            case MONTH:
                // The year length is inlined at call time, so the expression depends on the system
                // property when it is built, not when it is evaluated.
                return val + " * " + TimeUnit.getHoursInAYear() + " / 12";
            case QUARTER:
                return val + " * " + TimeUnit.getHoursInAYear() + " / 4";
            case YEAR:
                return val + " * " + TimeUnit.getHoursInAYear();
            case BILLION_HOURS:
                return val + " * 1E9";
            default:
                return val;
        }
    }

    /**
     * Unlike convertToHours, no guard for zero or negative values; the formulas are applied as
     * they stand.
     */
    private static double convertFromHours(double valInHours, TimeUnit unit) {
        assert unit != null;
        switch (unit) {
            case SECOND:
                return valInHours * 3600;
            case MINUTE:
                return valInHours * 60;
            case HOUR:
                return valInHours;
            case DAY:
                return valInHours / 24;
            case WEEK:
                return valInHours / 168;
            case MONTH:
                // Inverse of convertToHours: 730 h with an 8760 h year gives 1 month.
                return (valInHours / getHoursInAYear()) * 12;
            case QUARTER:
                return (valInHours / getHoursInAYear()) * 4;
            case YEAR:
                return valInHours / getHoursInAYear();
            case BILLION_HOURS:
                return valInHours / 1e9;
            default:
                return valInHours;
        }
    }

    @Override
    public EnumWithDesc[] getValues() {
        return getUsualUnits();
    }

    public static TimeUnit[] getUsualUnits() {
        return new TimeUnit[]{HOUR, DAY, MONTH, YEAR};
    }

    public static TimeUnit[] getSmallUnits() {
        return new TimeUnit[]{SECOND, MINUTE, HOUR, DAY};
    }

    public static TimeUnit[] getBigsUnits() {
        return new TimeUnit[]{HOUR, DAY, WEEK, MONTH, QUARTER, YEAR};
    }

    /**
     * Return the time unit named <i>timeUnit</i>, use <b>HOUR</b> as default value.
     *
     * @param timeUnit time unit name, as returned by method name
     * @return time unit
     */
    public static TimeUnit getUnit(String timeUnit) {
        return getUnit(timeUnit, HOUR);
    }

    /**
     * Return the time unit named <i>timeUnit</i>
     *
     * @param timeUnit     time unit name, as returned by method name
     * @param defaultValue time unit to use in case no unit was found.
     * @return time unit
     */
    public static TimeUnit getUnit(String timeUnit, TimeUnit defaultValue) {
        // Matches the enum constant name exactly and case-sensitively; a null or unknown name
        // yields defaultValue.
        TimeUnit[] units = TimeUnit.values();
        for (TimeUnit unit : units) {
            if (unit.name().equals(timeUnit)) {
                return unit;
            }
        }
        return defaultValue;
    }

    @Override
    public String getSymbol() {
        return ResCvt.getString(_symbol);
    }

    @Override
    public String getDesc() {
        return ResCvt.getString(_desc);
    }

    @Override
    public boolean isStandardUnit() {
        return this == TimeUnit.HOUR;
    }

    @Override
    public CvtUnit getStandardUnit() {
        return HOUR;
    }

    @Override
    public double toStandardValue(double val) {
        return convertToHours(val, this);
    }

    public String toStandardValue(String val) {
        return convertToHours(val, this);
    }

    @Override
    public double fromStandardValue(double stdval) {
        return convertFromHours(stdval, this);
    }

    @Override
    public double fromValue(double val, CvtUnit valUnit) {
        // Units of another dimension cannot be converted, so NaN is returned rather than throwing.
        if (valUnit.getDimension() != this.getDimension()) {
            return Double.NaN;
        }
        if (valUnit == this) {
            return val;
        }
        // Converts through hours, the standard unit, so any pair of time units works via two
        // steps.
        return fromStandardValue(valUnit.toStandardValue(val));
    }

    @Override
    public CvtDimension getDimension() {
        return CvtDimension.TIME;
    }

    @Override
    public boolean isInverseUnit() {
        return false;
    }

    @Override
    public CvtUnit getNonInverseUnit() {
        return this;
    }

    public RateUnit getInverseUnit() {
        switch (this) {
            case SECOND:
                return RateUnit.SECOND_1;
            case MINUTE:
                return RateUnit.MINUTE_1;
            case HOUR:
                return RateUnit.HOUR_1;
            case DAY:
                return RateUnit.DAY_1;
            case WEEK:
                return RateUnit.WEEK_1;
            case MONTH:
                return RateUnit.MONTH_1;
            case QUARTER:
                return RateUnit.QUARTER_1;
            case YEAR:
                return RateUnit.YEAR_1;
            case BILLION_HOURS:
                return RateUnit.FIT;
            default:
                // Every constant is listed above, so this branch is unreachable unless a constant
                // is added without a rate counterpart.
                assert (false);
                return null;
        }
    }

    /**
     * Get time set from option
     *
     * @param options        option instance, for example (@see Util.Appl.Option.OptionsTools)
     * @param optKey         option class key
     * @param optTime        option computation times
     * @param optTimeUnit    option computation time unit
     * @param autoGenerator  method computing the times from the end time in hour
     * @return time set set, always sorted, with no redundant element.
     */
    public static TreeSet<Double> getComputationTimes(OptionsToolsInterface options, String optKey, String optTime,
                                                      String optTimeUnit, Function<Double, TreeSet<Double>> autoGenerator) {
        // The set discards duplicates and negative values, so overlapping or negative times from
        // the parsers are dropped.
        TreeSet<Double> computationTimes = new NonNegativeDoubleTreeSet(); // NonNegativeDoubleTreeSet handles automatically redundancy
        String optTimesProba = (String) options.getProperty(optKey, optTime);
        TimeUnit unitForProba = TimeUnit.getUnit(options.getProperty(optKey, optTimeUnit).toString());
        // In "auto" mode only the end time is parsed, converted to hours, and handed to the
        // generator; a malformed end time gives 0.
        if (optTimesProba.contains(AUTO_TIME_KEY)) {
            double auto = getMaximumTimeInHour(optTimesProba, unitForProba, 0);
            computationTimes.addAll(autoGenerator.apply(auto));
        } else {
            computationTimes.addAll(getSetTime(optTimesProba, unitForProba));
        }
        return computationTimes;
    }

    // Parses a time; a trailing '-' gives the value just below it
    public static double getTimeWithEpilon(String time) {
        // "100-" gives the largest double strictly below 100, letting a time sit just before a
        // boundary.
        if (time.endsWith("-")) {
            time = time.substring(0, time.length() - 1);
            return CvtFloat.getPrevious(Double.parseDouble(time));
        } else {
            return Double.parseDouble(time);
        }
    }

    // Last computation time converted from fromUnit to hours
    public static double getMaximumTimeInHour(String computeString, TimeUnit fromUnit, double defaut) {
        double lastTime = getMaximumTimeWithoutUnit(computeString, defaut);
        //si lastTime est différent de 0 et different de NaN
        if (!Double.isNaN(lastTime) && lastTime != 0) {
            return fromUnit.toStandardValue(lastTime);
        } else {
            //cas à 0 et NaN
            return lastTime;
        }
    }

    /**
     * Compute the last compute time in  specifications string
     *
     * @param computeString time specifications as string
     * @param defaut        default value return if there are any exceptions
     * @return max time without unit.
     */
    public static double getMaximumTimeWithoutUnit(String computeString, double defaut) {
        double lastTime = 0;
        try {
            // The keyword checks run in order, so a string holding both "auto" and "at" is treated
            // as auto.
            if (computeString.contains(AUTO_TIME_KEY)) {
                String time = computeString.replace(AUTO_TIME_KEY, "").trim();
                lastTime = getTimeWithEpilon(time);
            } else if (computeString.contains("at")) {
                StringTokenizer st = new StringTokenizer(computeString.replace("at", ""), ",");
                while (st.hasMoreElements()) {
                    String elt = (String) st.nextElement();
                    // Only the last comma-separated entry is parsed, so earlier malformed entries
                    // do not trigger the default.
                    if (!st.hasMoreElements()) { // si on est à la fin de la liste (il n'y a pas d'élément suivant)
                        lastTime = getTimeWithEpilon(elt);
                    }
                }

            } else if (computeString.contains("calendar")) {
                StringTokenizer st = new StringTokenizer(computeString.replace("calendar", "").trim());
                String beginDateStr = st.nextToken();
                String endDateStr = st.nextToken();
                lastTime = DateUtility.getHoursBetweenTwoDates(beginDateStr, endDateStr, true);
            } else {
                String val;

                StringTokenizer st = new StringTokenizer(computeString, " ");
                // Skips "from t1 to" and reads t2 in "from t1 to t2 by step"; fewer tokens throw
                // and return defaut.
                st.nextElement();
                st.nextElement();
                st.nextElement();

                val = st.nextToken();
                lastTime = Double.parseDouble(val);

            }
        } catch (NumberFormatException
                | NoSuchElementException event) {
            lastTime = defaut;
        }

        return lastTime;
    }

    // First computation time in the specifications string, without unit
    public static double getMinimumTimeWithoutUnit(String computeString) {
        double lastTime = 0;
        try {
            // Auto and calendar specifications always start at time 0.
            if (computeString.contains("auto")) {
                return 0;
            } else if (computeString.contains("at")) {
                StringTokenizer st = new StringTokenizer(computeString.replace("at", ""), ",");
                if (st.hasMoreElements()) {
                    String elt = (String) st.nextElement();
                    return getTimeWithEpilon(elt);
                } else {
                    return lastTime;
                }
            } else if (computeString.contains("calendar")) {
                return 0;
            } else {
                String val;

                StringTokenizer st = new StringTokenizer(computeString, " ");
                // Skips "from" and reads t1.
                st.nextElement();

                val = st.nextToken();
                return Double.parseDouble(val);
            }

        } catch (NumberFormatException | NoSuchElementException event) {
            return lastTime;
        }

    }

    //test de mon code ci dessous 
    public static void main(String[] args) {
        String str = "auto 8760";
        System.out.println(str + " : " + getMinimumTimeWithoutUnit(str));
        str = "at 730, 8760, 87600";
        System.out.println(str + " : " + getMinimumTimeWithoutUnit(str));
        str = "from 24 to 8760 by 1";
        System.out.println(str + " : " + getMinimumTimeWithoutUnit(str));
        str = "calendar 01/01/2021 31/12/2022";
        System.out.println(str + " : " + getMinimumTimeWithoutUnit(str));
    }

    // Number of computation times in the specifications string
    public static int getTimeCount(String computeString) {
        // Any parse failure or missing token makes the count 0.
        int nb = 0;
        try {
            if (computeString.contains("at")) {
                StringTokenizer st = new StringTokenizer(computeString.replace("at", ""), ",");
                nb = st.countTokens();
            } else { //from t1 to t2 by period
                StringTokenizer st = new StringTokenizer(computeString, " ");
                st.nextElement();
                double from = Double.parseDouble(st.nextToken());
                st.nextElement();
                double to = Double.parseDouble(st.nextToken());
                st.nextElement();
                double step = Double.parseDouble(st.nextToken());
                // Counts the end point even when the step does not divide the range: from 1000 to
                // 9500 by 1000 gives ceil(8.5)=9, so 10 times.
                int lastIndex = (int) Math.ceil((to - from) / step); //--> : if from 1000 to 10000 by 1000 -> lastIndex=9
                nb = lastIndex + 1;
            }

        } catch (NumberFormatException | NoSuchElementException event) {
            nb = 0;
        }

        return nb;
    }

    public static Double[] getTimes(String computeString) {
        Double[] times;
        try {
            if (computeString.contains("at")) {
                StringTokenizer st = new StringTokenizer(computeString.replace("at", ""), ",");
                int count = st.countTokens();
                // An empty list is rejected and ends up as the single fallback time 0.0.
                if (count < 1 || count >= Integer.MAX_VALUE) {
                    throw new NumberFormatException();
                }

                times = new Double[count];
                int i = 0;
                String time;
                while (st.hasMoreTokens()) {
                    time = st.nextToken();
                    times[i] = getTimeWithEpilon(time);
                    i++;
                }
            } else { //from t1 to t2 by period
                StringTokenizer st = new StringTokenizer(computeString, " ");
                st.nextElement();
                double from = Double.parseDouble(st.nextToken());
                st.nextElement();
                double to = Double.parseDouble(st.nextToken());
                st.nextElement();
                double step = Double.parseDouble(st.nextToken());
                int count;
                // A non-zero remainder means the last step overshoots; the end time is then added
                // as an extra entry, e.g. from 0 to 10 by 3 gives 0, 3, 6, 9, 10.
                double rest = ((to - from) % step);
                if (rest == 0) {
                    count = (int) ((to - from) / step) + 1;
                } else {
                    count = (int) Math.floor((to - from) / step) + 1;
                }
                // A zero step gives an infinite or NaN quotient whose cast lands on
                // Integer.MAX_VALUE or 0, both caught here.
                if (count < 1 || count >= Integer.MAX_VALUE) {//de t1 à t2 par 0 heure peut déclencher ce cas
                    throw new NumberFormatException();
                }

                if (rest == 0) {
                    times = new Double[count];
                    for (int i = 0; i < count; i++) {
                        times[i] = from + (i * step);
                    }
                } else {
                    times = new Double[count + 1];
                    for (int i = 0; i < count; i++) {
                        times[i] = from + (i * step);
                    }
                    times[count] = to;
                }
            }

        } catch (NumberFormatException | NoSuchElementException event) {
            // Any malformed specification yields the single time 0.0 rather than an empty array.
            times = new Double[]{0.0};
        }

        return times;
    }

    /**
     * Get time set from character string and time unit
     *
     * @param times character string, specifies computation times, format can be "from [time1] to [time2] by [time3]" or "at [time1], [time2], [time3]"
     * @param unit time unit of characters string
     * @return sorted set of the times in hours
     */
    public static Set<Double> getSetTime(String times, TimeUnit unit) {
        // Times are read in the given unit and each one converted to hours before insertion.
        Double[] timesDouble = TimeUnit.getTimes(times);
        Set<Double> set = new TreeSet<Double>();
        for (int i = 0; i < timesDouble.length; i++) {
            set.add(unit.toStandardValue(timesDouble[i]));
        }
        return set;
    }

    // Largest unit of which the value in hours is a whole multiple
    public static final TimeUnit getBestUnit(double stdValue) {
        // The TreeSet orders units by declaration order, so the loop tries BILLION_HOURS first and
        // SECOND last.
        TreeSet<TimeUnit> sortedUnits = new TreeSet<>(Arrays.asList(TimeUnit.values()));
        Set<TimeUnit> reserseOrderUnits = sortedUnits.descendingSet();
        for (TimeUnit timeUnit : reserseOrderUnits) {
            // 8760 h returns YEAR under the default year length; 48 h returns DAY; values below
            // one second fall back to HOUR.
            if (stdValue >= timeUnit.toStandardValue(1) && (stdValue % timeUnit.toStandardValue(1) == 0)) {
                return timeUnit;
            }
        }
        return HOUR;
    }

    // Year length in hours, read from the system property
    public static final double getHoursInAYear() {
        // Read on every call, so changing the property affects later conversions.
        String yearlenght = System.getProperty(YEAR_LENGHT_SYSPROP, "8760");
        return normalizeYearDuration(yearlenght);
    }

    /**
     * Normalise l'information de durée d'une année en heures à partir d'un string
     *
     * @param val valeur à normaliser
     * @return valeur comprise entre 8760 et 8766 heures
     */
    public static double normalizeYearDuration(String val) {
        // Missing, unparsable, or out-of-range values are clamped into [8760, 8766]; "9000" gives
        // 8766, "abc" gives 8760.
        if (val == null) {
            return 8760;
        }
        try {
            double nbH = Double.parseDouble(val);
            if (nbH < 8760) {
                return 8760;
            }
            if (nbH > 8766) {
                return 8766;
            }
            return nbH;
        } catch (Exception e) {
            return 8760;
        }
    }

    /**
     * Convert a time unit to its calendar field value
     *
     * @return Calendar field value
     */
    public int getCalendarValueFromTimeUnit() {
        // The returned numbers are used as calendar field indices; MONTH and QUARTER share the
        // same field.
        switch (this) {
            case HOUR:
                return 10;
            case DAY:
                return 6;
            case MONTH:
                return 2;
            case QUARTER:
                return 2;
            case YEAR:
                return 1;
            default:
                throw new UnsupportedOperationException(this.name() + " not handled");
        }
    }
}
