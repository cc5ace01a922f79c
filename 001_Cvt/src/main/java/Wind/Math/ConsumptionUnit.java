/*
 * Two fuel-consumption units, one per hour and one per knot, that plug into the CvtUnit conversion
 * and label contract. Each is its own standard unit, and both factors are 1, so conversions
 * through the factor return values unchanged. Labels are resource keys that ResCvt looks up on
 * each call.
 */
package Wind.Math;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Math.CvtUnit;

public enum ConsumptionUnit implements CvtUnit{
    LITERPERHOUR("GLOBAL_LITERPERHOUR",	"GLOBAL_LITERPERHOUR_SYMBOL", 1d),
    LITERPERKNOTS("GLOBAL_LITERPERKNOTS", "GLOBAL_LITERPERKNOTS_SYMBOL", 1d),
    ;
    private String _desc;
    private String _symbol;
    private double _factor; //coefficient de multiplication par rapport à l'unité standard.
    ConsumptionUnit(String desc,  String symbol, double factor ) {
        _desc 	= desc;
        _symbol	= symbol;
        _factor = factor;
    }

    /**
     * Returns a new array on each call, so a caller can change it without touching the enum.
     */
    public static ConsumptionUnit[] getUnitsPerHour() {
        return new ConsumptionUnit[] {LITERPERHOUR};
    }

    public static ConsumptionUnit[] getUnitsPerKnots() {
        return new ConsumptionUnit[] {LITERPERKNOTS};
    }

    @Override
    public boolean isStandardUnit() {
        return this==LITERPERHOUR||this == LITERPERKNOTS;
    }
    @Override
    public CvtUnit getStandardUnit() {
        // Both constants report themselves as standard, and this method throws rather than naming
        // one of them.
        throw new IllegalStateException();
    }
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
