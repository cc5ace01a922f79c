/*
 * Units of rate, each the inverse of a time unit, with per hour as the standard unit. Numeric
 * conversions go through the matching time unit from getNonInverseUnit: a rate is inverted to a
 * period, converted there, and inverted back. Descriptions and symbols are stored as resource keys
 * and looked up through ResCvt on each call. A string form builds a textual conversion expression
 * instead of a number.
 */
package Util.Math;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

public enum RateUnit  implements CvtUnit {
    SECOND_1("GLOBAL_SECONDES_MINUS_1","GLOBAL_SECONDES_MINUS_1_SYMBOL"),
        MINUTE_1("GLOBAL_MINUTES_MINUS_1","GLOBAL_MINUTES_MINUS_1_SYMBOL"),
        FIT("GLOBAL_FIT","GLOBAL_FIT_SYMBOL"),
        HOUR_1("GLOBAL_HOURS_MINUS_1","GLOBAL_HOURS_MINUS_1_SYMBOL"),
        DAY_1("GLOBAL_DAYS_MINUS_1","GLOBAL_DAYS_MINUS_1_SYMBOL"),
        WEEK_1("GLOBAL_WEEKS_MINUS_1","GLOBAL_WEEKS_MINUS_1_SYMBOL"),
        MONTH_1("GLOBAL_MONTHS_MINUS_1","GLOBAL_MONTHS_MINUS_1_SYMBOL"),
        QUARTER_1("GLOBAL_QUARTERS_MINUS_1","GLOBAL_QUARTERS_MINUS_1_SYMBOL"),
        YEAR_1("GLOBAL_YEARS_MINUS_1","GLOBAL_YEARS_MINUS_1_SYMBOL");

        public static RateUnit[] getUsualUnits() 
    {
        // Returns a new array on each call, in the order hour, day, month, year, FIT.
        return new RateUnit[] {RateUnit.HOUR_1,
                               RateUnit.DAY_1,
                               RateUnit.MONTH_1,
                               RateUnit.YEAR_1,
                               RateUnit.FIT};
    }

    RateUnit(String desc,String symbol)
    {
        _desc =desc;
        _symbol=symbol;
    }

    public EnumWithDesc[] getValues()
    {
        return RateUnit.values();
    }

    public String getDesc()
    {
        return ResCvt.getString(_desc);
    }

    public String getSymbol()
    {
        return ResCvt.getString(_symbol);
    }

    public double toStandardValue(double val)
    {
        if (isStandardUnit())
            return val;
        // 1/val is a period in this unit. The time unit turns it into its standard period, whose
        // inverse is the per-hour rate.
        return 1/getNonInverseUnit().toStandardValue(1/val);
    }


    /** @return expression converting val to standard units*/
    public String toStandardValue(String val)
    {
        // Builds text rather than a number. With val "x", DAY_1 gives "x / 24." and MONTH_1 gives
        // "x / H * 12", where H is TimeUnit.getHoursInAYear(); HOUR_1 returns val unchanged.
        switch (this) {
            case SECOND_1:
                return val+" * 3600.";
            case MINUTE_1:
                return val+" * 60.";
            case HOUR_1:
                return val;
            case DAY_1:
                return val+" / 24.";
            case WEEK_1:
                return val+" / 168.";
            case MONTH_1:{
                StringBuilder sb = new StringBuilder();
                sb.append(val);
                sb.append(" / ");
                sb.append(TimeUnit.getHoursInAYear());
                sb.append(" * 12");
                return sb.toString();
            }
            case QUARTER_1:{
                StringBuilder sb = new StringBuilder();
                sb.append(val);
                sb.append(" / ");
                sb.append(TimeUnit.getHoursInAYear());
                sb.append(" * 4");
                return sb.toString();
            }
            case YEAR_1:{
                StringBuilder sb = new StringBuilder();
                sb.append(val);
                sb.append(" / ");
                sb.append(TimeUnit.getHoursInAYear());

                return sb.toString();
            }
            case FIT:
                return val+" / 1E9";
            default:
                return val;
        }
    }
    
    /** transforms stdval(expressed in standard units) to a value (expressed in this unit)*/
    public double fromStandardValue(double stdval)
    {
        if (isStandardUnit())
            return stdval;
        // Same inversion as toStandardValue, in the other direction.
        return 1/getNonInverseUnit().fromStandardValue(1/stdval);
    }

    public double fromValue(double val, CvtUnit valUnit)
    {
        // Values from another dimension give NaN rather than an exception. A value already in this
        // unit is returned untouched, which skips two inversions and their rounding.
        if ( valUnit.getDimension()!=CvtDimension.RATE)
            return java.lang.Double.NaN;
        if (valUnit == this )
            return val;
        return fromStandardValue(valUnit.toStandardValue(val));
    }

    @Override
    public CvtDimension getDimension()
    {
      return CvtDimension.RATE;
    }

    @Override
    public boolean isInverseUnit()
    {
        return true;
    }

    public TimeUnit getNonInverseUnit()
    {
        // Each constant maps to one time unit, FIT to billion hours, so the default branch is not
        // reached for the listed constants.
        switch (this) {
            case SECOND_1:
                return TimeUnit.SECOND;
            case MINUTE_1:
                return TimeUnit.MINUTE;
            case HOUR_1:
                return TimeUnit.HOUR;
            case DAY_1:
                return TimeUnit.DAY;
            case WEEK_1:
                return TimeUnit.WEEK;
            case MONTH_1:
                return TimeUnit.MONTH;
            case QUARTER_1:
                return TimeUnit.QUARTER;
            case YEAR_1:
                return TimeUnit.YEAR;
            case FIT:
                return TimeUnit.BILLION_HOURS;
            default:
                assert(false);
                return null;
        }
    }

    public boolean isStandardUnit() { return this == HOUR_1;}
    
    public CvtUnit getStandardUnit() { return HOUR_1;}
        

    public static RateUnit getUnit(String rateUnit) 
    {
        try {
            // An unknown name falls back to HOUR_1, after an AssertionError when assertions are
            // enabled. A null name throws NullPointerException from valueOf, and that is not
            // caught.
            return RateUnit.valueOf(rateUnit);            
        }
        catch (IllegalArgumentException e) {
            assert(false);
            return RateUnit.HOUR_1;
        }
    }
    private String _desc;
    private String _symbol;
}
