package Cvt.Law;

import Util.EnumWithDesc;
import Util.Math.CvtDimension;

/**
 * Type of a law parameter; its dimension decides which units apply and the standard unit used for
 * conversion.
 */
public interface ParameterMathType extends EnumWithDesc
{
	/**
	 * @return the type unique "key" (without space if possible)
	 */
	public String getDesc();

	/**
	 * @return the type unique symbol representing the physical reality
	 */
	public String getSymbol();

	/**
	 * @return the type unique, not traducted, name
	 */
	public String getName();
	
	/**
	 * @return the dimension defining the mathematical representation of the value (by default dimensionless)
	 */
	public CvtDimension getDimension();
	
	/**
	 * @return all defined types
	 */
	public EnumWithDesc[] getValues();
	
	/**
	 * 
	 * @return the default value if it is not setup by user
	 */
	public double getNeutralValue();
}
