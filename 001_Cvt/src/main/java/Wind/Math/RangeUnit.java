/*
 * Length units for the conversion contract, each holding its size in metres as a factor, with
 * METER at factor 1 as the standard unit. Values convert into metres by multiplying by the factor
 * and back out by multiplying by its reciprocal. The static groups choose the units offered for
 * small measures, onshore distances and offshore distances, and each group returns a new array per
 * call. Labels are resource keys resolved through ResCvt whenever getSymbol or getDesc is called.
 */
package Wind.Math;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Math.CvtUnit;

public enum RangeUnit implements CvtUnit{
    MILLIMETER("GLOBAL_MILLIMETER",	"GLOBAL_MILLIMETER_SYMBOL", 1d / Math.pow(10,3)),
    CENTIMETER("GLOBAL_CENTIMETER",	"GLOBAL_CENTIMETER_SYMBOL", 1d / Math.pow(10,2)),
    DECIMETER("GLOBAL_DECIMETER",	"GLOBAL_DECIMETER_SYMBOL", 1d / Math.pow(10,1)),
    METER("GLOBAL_METER",			"GLOBAL_METER_SYMBOL", 1d), //l'unité standard.
    KILOMETER("GLOBAL_KILOMETER",	"GLOBAL_KILOMETER_SYMBOL", Math.pow(10,3 )),
    /**
     * The factor is 1.60934 * 10^3 meters.
     */
    STATUTEMILE("GLOBAL_STATUTEMILE",			"GLOBAL_STATUTEMILE_SYMBOL", 1.60934 * Math.pow(10,3)),
    /**
     * The factor is 1852 meters.
     */
    NAUTICALMILE("GLOBAL_NAUTICALMILE",			"GLOBAL_NAUTICALMILE_SYMBOL", Math.pow(1852,1)),
    ;
    private String _desc;
    private String _symbol;
    /** Valeur de la distance quelle représente. */
    private double _factor; //coefficient de multiplication par rapport au mètre.

    RangeUnit(String desc,  String symbol, double factor ) {
        _desc 	= desc;
        _symbol	= symbol;
        _factor = factor;
    }

    public static RangeUnit[] getSmallUnits() {
        return new RangeUnit[] {MILLIMETER, CENTIMETER, DECIMETER, METER};
    }

    public static RangeUnit[] getUnitsOnShore() {
        return new RangeUnit[] {METER, KILOMETER, STATUTEMILE};
    }

    /**
     * METER comes first in both distance groups, so each of them offers the standard unit.
     */
    public static RangeUnit[] getUnitsOffShore() {
        return new RangeUnit[] {METER, NAUTICALMILE};
    }

    @Override
    public boolean isStandardUnit() {
        return this==METER;
    }
    @Override
    public CvtUnit getStandardUnit() {
        return METER;
    }
    /**
     * Example: 3 KILOMETER gives 3 × 1000 = 3000 metres.
     */
    @Override
    public double toStandardValue( double valOfThisUnit) {
        return valOfThisUnit * this._factor;
    }
    /**
     * Example: 3704 metres in NAUTICALMILE gives 3704 × (1/1852) = 2.
     */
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
