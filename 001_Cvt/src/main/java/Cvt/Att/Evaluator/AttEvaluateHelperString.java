package Cvt.Att.Evaluator;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;

import Util.Exception.GrifException;

/**
 * String evaluator
 */
public class AttEvaluateHelperString extends AttEvaluateHelper
{

	/**
	 * construct instance
	 */
	public AttEvaluateHelperString()
	{
		super();
	}
	
	/**
	 * returns the expression unchanged
	 */
	@Override
	public String evaluate(DataManager mng, String expression) throws GrifException
	{
		return expression;
	}

	/**
	 * get information whether the expression is syntaxically correct, compared to the current configuration
	 */
	@Override
	public boolean verifySyntax(DataManager mng, CmdArray cmds, boolean cst, String expression) throws GrifException
	{
		//string type
		return true;
	}
}
