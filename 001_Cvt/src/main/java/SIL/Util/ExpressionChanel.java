package SIL.Util;

import SIL.Doc.SChanel;

/**
 * 
 * Class chanel expression.
 * 
 *
 */
public class ExpressionChanel implements ExpressionNode {

	private SChanel _chanel;
	private String _expression;
	
	/**
	 * Constructor.
	 * @param chanel to transform in expression
	 */
	public ExpressionChanel(SChanel chanel) {
		_chanel = chanel;
		// The token is the stored chanelid plus one, so a channel with chanelid 0 is written as
		// "1" in user expressions.
		_expression =  String.valueOf((_chanel.getLongProperty("chanelid") + 1L));
	}

	@Override
	public String getExpression() {
		return _expression;
	}
	
	/**
	 * 
	 * @return chanel associate with this expression
	 */
	public SChanel getChanel() {
		return _chanel;
	}
}
