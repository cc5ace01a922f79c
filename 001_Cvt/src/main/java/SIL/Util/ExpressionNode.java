package SIL.Util;

/**
 * 
 * Interface used for transforme one thing in a expression. For exemple a Logical can be transform in a expression.
 * 
 *
 */
public interface ExpressionNode {

	/**
	 * 
	 * @return expression
	 */
	String getExpression();
}
