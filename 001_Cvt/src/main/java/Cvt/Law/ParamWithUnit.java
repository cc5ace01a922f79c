/*
 * Abstract parameter base that adds a unit which subclasses read and write directly. The dimension
 * comes from the math type the law manager gives for this parameter ID. Text for display is built
 * from getValue, with the unit symbol appended when it is not blank.
 */
package Cvt.Law;

import Util.Math.CvtDimension;
import Util.Math.CvtUnit;

public abstract class ParamWithUnit extends Param 
{
	protected CvtUnit _unit;

	public ParamWithUnit(int id, LawManager mng) 
	{
		super(id, mng);
	}

	public CvtUnit getUnit() 
	{
		return _unit;
	}

	public void setUnit(CvtUnit unit) 
	{
		_unit = unit;
	}
	
	/**
	 * @return current unit or default on standard dimension
	 */
	public CvtUnit getUnit(boolean returnStandardIfNull) 
	{
		// The standard unit of the dimension is substituted only when the caller asks for it.
		if ((_unit == null) && returnStandardIfNull) 
		{
			return getDimension().getStandardUnit();
		}
		return _unit;
	}
	
	/**
	 * copy the source to the current (except id)
	 */
	protected void copy(Param src)
	{
		super.copy(src);
		_unit = ((ParamWithUnit)src)._unit;
	}
	
	/**
	 * @return the dimension (default internal unit)
	 */
	@Override
	public CvtDimension getDimension()
	{
		// Needs a non-null manager; an ID with no math type gets CvtDimension.OTHER.
		ParameterMathType mathType = _manager.getParamMathType(this.getID());
		if (mathType != null)
		{
			return mathType.getDimension(); 
		}
		return CvtDimension.OTHER;
	}
	
	public String getBaseText()
	{
		return String.valueOf(getValue());
	}



	public String toStringWithUnit() 
	{
		StringBuilder sb = new StringBuilder();
		sb.append(getBaseText());
		// A null unit shows the standard unit's symbol, and a blank symbol adds no trailing space.
		CvtUnit unit = getUnit(true);
		String unitStr = unit.getSymbol();
		if ( ! unitStr.isBlank()) 
		{
			sb.append(" ");
			sb.append(unitStr);
		}
		return sb.toString();	
	}
}
