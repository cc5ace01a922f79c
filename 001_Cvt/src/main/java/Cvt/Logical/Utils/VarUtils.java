/*
 * Holds one static check that evaluates a definition string and rejects any result that cannot be
 * computed.
 */
package Cvt.Logical.Utils;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;

public abstract class VarUtils
{
	private VarUtils()
	{}

	/*-*************************************************
	 * verify instance def for param instanciation 
	 * 
	 */
	public static double verifyAndEvaluate(Document doc, String define, boolean isVar) throws GrifException
	{
		EvaluateHelper helper = doc.getLogicalManager().getEvaluateHelper();
		double result = Double.NaN;

		if (isVar)
		{
			result = helper.evaluate( define );
		}
		else
		{
			// When isVar is false, any definition whose text contains time() or random() is
			// refused before evaluation, and the rest is evaluated without logicals.
			if (define.contains( "time()" ) || define.contains( "random()" ))
			{
				throw new GrifException( ResCvt.getString( "VERIFY_CREATEPARAM_CAN_NOT_BE_VARIABLE" ) );
			}
			result = helper.evaluateWithoutLogicals( define );
		}

		// A NaN from either branch means the definition was not evaluated.
		if (Double.isNaN( result ))
		{
			throw new GrifException( ResCvt.msgFormat( "VERIFY_CREATEPARAM_VAR_NOT_EVALUATED_MF", define ));
		}

		return result;
	}
}
