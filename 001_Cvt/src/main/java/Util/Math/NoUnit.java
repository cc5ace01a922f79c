/*
 * A single dimensionless unit that converts every value to itself. It is its own standard and
 * non-inverse unit, has an empty description and symbol, and belongs to the OTHER dimension.
 */
package Util.Math;

import Util.EnumWithDesc;

public enum NoUnit implements CvtUnit
{
    NO_UNIT;

    @Override
    public EnumWithDesc[] getValues() {
        return NoUnit.values();
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getSymbol() {
        return "";
    }

    public double toStandardValue(double valOfThisUnit){
        return valOfThisUnit;
    }
    /** transforms stdval(expressed in standard units) to a value (expressed in this unit)*/
    public double fromStandardValue(double stdval)
    {
        return stdval;
    }

    @Override
    public double fromValue(double val, CvtUnit valUnit)
    {
      // valUnit is ignored, so even a value in a rate or time unit comes back unchanged, unlike
      // RateUnit.fromValue, which rejects other dimensions.
      return val;
    }

    @Override
    public CvtDimension getDimension()
    {
        return CvtDimension.OTHER;
    }

    @Override
    public CvtUnit getNonInverseUnit()
    {
        return NO_UNIT;
    }

    @Override
    public boolean isInverseUnit()
    {
        return false;
    }

    @Override
    public boolean isStandardUnit()
    {
        return true;
    }

    @Override
    public CvtUnit getStandardUnit()
    {
        return NO_UNIT;
    }
}
