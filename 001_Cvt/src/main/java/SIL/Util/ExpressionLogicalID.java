/*
 * Wraps a Logical as an expression node whose text is the string form of its "ID" property, fixed
 * once at construction.
 */
package SIL.Util;

import Cvt.Logical.Logical;

/**
 * 
 * Class logical ID expression.
 * 
 *
 */
public class ExpressionLogicalID implements ExpressionNode {

	private Logical _log;
	private String _expression;
	
	/**
	 * 
	 * @param log is Logical
	 */
	public ExpressionLogicalID(Logical log) {
		_log = log;
		_expression =  String.valueOf(_log.getProperty("ID"));
	}

	@Override
	public String getExpression() {
		return _expression;
	}
	
	public Logical getLogical() {
		return _log;
	}
}
