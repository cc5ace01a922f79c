/*
 * Evaluates a formula with the data manager's evaluate helper and returns the numeric result as a
 * Double; syntax checking comes from the base class.
 */
package Cvt.Att.Evaluator;

import Cvt.Logical.DataManager;

import Util.Exception.GrifException;

/**
 * Double evaluator
 */
public class AttEvaluateHelperDouble extends AttEvaluateHelper
{

	/**
	 * construct instance
	 */
	public AttEvaluateHelperDouble()
	{
		super();
	}
	
	/**
	 * evaluates expression (formula logic)
	 */
	@Override
	public Double evaluate(DataManager mng, String expression) throws GrifException
	{
		return mng.getEvaluateHelper().evaluate(expression);
	}
}
