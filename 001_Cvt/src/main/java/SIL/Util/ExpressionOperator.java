package SIL.Util;

/**
 * 
 * Class of type of operator available in expression.
 * 
 *
 */
public enum ExpressionOperator implements ExpressionNode {
	/** (*/
	PARANTHESE_OP("("),
	/** )*/
	PARANTHESE_CL(")"),
	/** Or&quot;|&quot;*/
	OR("|"),
	/** And &quot;&*/
	AND("&");
	
	private String _regexp;

	/**
	 * The stored string is the literal token the parser matches, not a regular expression.
	 */
	private ExpressionOperator(String regexp) {
		_regexp = regexp;
	}


	@Override
	public String getExpression() {
		return _regexp;
		
	}
}
