/*
 * Evaluates a formula with the data manager's evaluate helper and returns it as a Long only when
 * the result is a whole number.
 */
package Cvt.Att.Evaluator;

import Cvt.Logical.DataManager;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;

/**
 * Long evaluator
 */
public class AttEvaluateHelperLong extends AttEvaluateHelper
{

	/**
	 * construct instance
	 */
	public AttEvaluateHelperLong()
	{
		super();
	}
	
	/**
	 * evaluates expression (formula logic)
	 */
	@Override
	public Long evaluate(DataManager mng, String expression) throws GrifException
	{
		final double val = mng.getEvaluateHelper().evaluate(expression);
		// ceil equals the value only for whole numbers: 3.0 becomes 3, while 3.5 (ceil 4) throws a
		// GrifException.
		if(Double.compare(Math.ceil(val), val) == 0)
			return new CvtFloat(val).Long();
		throw new GrifException(new NumberFormatException("For input string: " + val));
	}
}
