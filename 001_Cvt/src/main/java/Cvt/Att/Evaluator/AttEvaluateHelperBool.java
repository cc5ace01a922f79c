/*
 * Evaluates a formula through the data manager's evaluate helper and turns the result into a
 * Boolean, accepting only 0 or 1.
 */
package Cvt.Att.Evaluator;

import Cvt.Logical.DataManager;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

/**
 * Bool evaluator
 */
public class AttEvaluateHelperBool extends AttEvaluateHelper
{

	/**
	 * construct instance
	 */
	public AttEvaluateHelperBool()
	{
		super();
	}
	
	/**
	 * evaluates expression (formula logic)
	 */
	@Override
	public Boolean evaluate(DataManager mng, String expression) throws GrifException {
		// An empty expression yields false without evaluation; a result such as 2 or 0.5 throws a
		// GrifException.
		if(expression.isEmpty()) return false;
		
		final double val = mng.getEvaluateHelper().evaluate(expression);
		if(Double.compare(val, 0) != 0 && Double.compare(val, 1) != 0)
			throw new GrifException(new NumberFormatException("For input string: " + val));
		return CvtBool.getBooleanValue(val);
	}
}
