/*
 * Speed units expressed as multiples of one mile per hour, which is the standard unit. Values
 * convert by multiplying by the factor and convert back by multiplying by its reciprocal. The
 * onshore and offshore groups choose which units are offered, and labels are resolved through
 * ResCvt on each call.
 */
package Wind.Math;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Math.CvtUnit;

public enum SpeedUnit implements CvtUnit {
    /**
     * 160934e-2 is 1609.34 and 160934e-5 is 1.60934, so METERSPERSECOND is 3600 / 1609.34 ≈ 2.237
     * and KILOMETERSPERHOUR is 1 / 1.60934 ≈ 0.621.
     */
    METERSPERSECOND("GLOBAL_METERPERSECOND",		"GLOBAL_METERPERSECOND_SYMBOL", 3600d / 160934e-2),
    KILOMETERSPERHOUR("GLOBAL_KILOMETERPERHOUR",	"GLOBAL_KILOMETERPERHOUR_SYMBOL", 1d / 160934e-5),
    MILESPERHOUR("GLOBAL_MILLEPERHOUR",		"GLOBAL_MILLEPERHOUR_SYMBOL", 1d), //l'unité standard.
    KNOTS("GLOBAL_KNOTS",					"GLOBAL_KNOTS_SYMBOL", 115078e-5),

    ;
    private String _desc;
    private String _symbol;
    /** Valeur de l'unité. */
    private double _factor; //coefficient de multiplication par rapport au mile / heure.
    SpeedUnit(String desc,  String symbol, double factor ) {
        _desc 		= desc;
        _symbol		= symbol;
        _factor 	= factor;
    }

    public static SpeedUnit[] getUnitsOnShore() {
        return new SpeedUnit[] {MILESPERHOUR, KILOMETERSPERHOUR};
    }

    public static SpeedUnit[] getUnitsOffShore() {
        return new SpeedUnit[] {KNOTS, METERSPERSECOND};
    }

    @Override
    public boolean isStandardUnit() {
        return this==MILESPERHOUR;
    }
    @Override
    public CvtUnit getStandardUnit() {
        return MILESPERHOUR;
    }
    /**
     * Example: 10 KNOTS gives 10 × 1.15078 = 11.5078 miles per hour.
     */
    @Override
    public double toStandardValue( double valOfThisUnit) {
        return valOfThisUnit * this._factor;
    }
    @Override
    public double fromStandardValue( double stdval ) {
        return stdval * (1d/this._factor);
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
    public EnumWithDesc[] getValues() {
        return values();
    }
}
