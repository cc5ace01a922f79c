package Cvt.Att.Evaluator;

import Cvt.Att.Constraint.AttConstraint;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;

import Util.Exception.GrifException;

import java.util.function.Consumer;

/**
 * evaluation helper when editing attribute values
 * - by default, the expression is verified by the syntax verify helper of the data manager
 */
public abstract class AttEvaluateHelper
{

	/**
	 * configurator, fed with the attribute constraint
	 */
	protected Consumer<AttConstraint> _configurator;
	
	/**
	 * get configurator
	 */
	public Consumer<AttConstraint> getConfigurator()
	{
		// May be null; only subclasses that need the constraint assign it.
		return _configurator;
	}
	
	/**
	 * evaluate expression
	 */
	public abstract Object evaluate(DataManager mng, String expression) throws GrifException;
	
	/**
	 * get information whether the expression is syntaxically correct, compared to the current configuration
	 */
	public boolean verifySyntax(DataManager mng, CmdArray cmds, boolean cst, String expression) throws GrifException
	{
		// Default check delegates to the data manager's syntax helper, using its default
		// expression target. The false argument is passed on as given.
		FormatLogsVerifyHelper helper = mng.getSyntaxVerifyHelper();
		return helper.verifySyntax(mng, cmds, cst, helper.getDefaultExpressionTarget(), false, expression);
	}
}
