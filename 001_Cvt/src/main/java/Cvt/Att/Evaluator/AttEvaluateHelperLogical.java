/*
 * Treats the expression as the name of a logical and returns it unevaluated; verifySyntax checks
 * that a logical of the configured data type exists under that name. The configurator reads the
 * data type from an AttConstraintDataType. It must be fed before every verifySyntax call, because
 * each check consumes the type.
 */
package Cvt.Att.Evaluator;

import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * 
 * no evaluation
 * verifies existence of logical
 */
public class AttEvaluateHelperLogical extends AttEvaluateHelper
{

	/**
	 * data type given by the constraint
	 */
	private int _dataType = -1;
	
	/**
	 * construct instance
	 */
	public AttEvaluateHelperLogical()
	{
		super();
		
		//configurateur
		_configurator = (Consumer<AttConstraint>) (AttConstraint attrConstraint) -> {
			if(attrConstraint instanceof AttConstraintDataType)
			{
				// Other constraint kinds leave _dataType unchanged, so a later check still fails
				// as unconfigured.
				_dataType = ((CvtLong) attrConstraint.getProperty("dataType")).Int();
			}
		};
	}

	@Override
	public Object evaluate(DataManager mng, String expression) throws GrifException
	{
		return expression;
	}

	@Override
	public boolean verifySyntax(DataManager mng, CmdArray cmds, boolean cst, String expression) throws GrifException
	{
		if(expression==null)
			return false;
		if(expression.isEmpty())
			return true;
		
		// -1 means no configuration since the last check; a null expression has already failed and
		// an empty one has already passed before this point.
		if(_dataType==-1)
		{
			Loggeur.log(Level.SEVERE, "Helper has not been configured.");
			throw new GrifException(ResCvt.getString("GLOBAL_ERROR"));
		}
		
		final int dataType = _dataType;
		// Reset so that the next check needs a fresh configurator call.
		_dataType = -1;
		return mng.findByName(dataType, expression) != null;
	}
}
