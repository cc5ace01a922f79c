/*
 * Power units tied to one scale through a multiplying factor. toStandardValue multiplies a value
 * in this unit by the factor, and fromStandardValue multiplies by its reciprocal, so the two undo
 * each other up to floating-point rounding.
 */
package Wind.Math;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Math.CvtUnit;

public enum PowerUnit implements CvtUnit{
    WATT("GLOBAL_WATT",	"GLOBAL_WATT_SYMBOL", 1d / Math.pow(10,6) ),
    KILOWATT("GLOBAL_KILOWATT",	"GLOBAL_KILOWATT_SYMBOL", 1d / Math.pow(10,3) ),
    MEGAWATT("GLOBAL_MEGAWATT",	"GLOBAL_MEGAWATT_SYMBOL", 1d ),
    GIGAWATT("GLOBAL_GIGAWATT",	"GLOBAL_GIGAWATT_SYMBOL", Math.pow(10,3)),
    ;
    private String _desc;
    private String _symbol;
    /** Valeur de la puissance quelle représente. */
    private double _factorToWatt; //coefficient de multiplication par rapport au mégawatt.
    PowerUnit(String desc,  String symbol, double factorToWatt ) {
        _desc 		= desc;
        _symbol		= symbol;
        _factorToWatt = factorToWatt;
    }

    /**
     * Lists the four constants in ascending order of factor, as a new array on each call.
     */
    public static PowerUnit[] getUnits() {
        return new PowerUnit[] {WATT, KILOWATT, MEGAWATT, GIGAWATT};
    }

    @Override
    public boolean isStandardUnit() {
        return this==WATT;
    }
    @Override
    public CvtUnit getStandardUnit() {
        return WATT;
    }
    /**
     * Example: 2500 in KILOWATT gives 2500 × 10^-3 = 2.5, and 2.5 passed to
     * GIGAWATT.fromStandardValue gives 0.0025.
     */
    @Override
    public double toStandardValue( double valOfThisUnit) {
        return valOfThisUnit * this._factorToWatt;
    }
    @Override
    public double fromStandardValue( double stdval ) {
        return stdval * (1d/this._factorToWatt);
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
