/*
 * Parses a channel formula for one SPart. restart builds a token table from the operator symbols,
 * from "+" as an extra spelling of OR, and from each child channel keyed by its chanelid plus one.
 * append then maps each token to a channel logical or an operator, and withError reports every
 * table channel that the collected logicals do not contain before emptying the table. setParent
 * must be called before restart, because restart reads the part's sons.
 */
package SIL.Util;

import Bool.Parsing.ExpressionParser;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.SChanel;
import SIL.Doc.SPart;

import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SChanelExpressionParser extends ExpressionParser {

	
	private Map<String, ExpressionNode> _mapExpression ;
	
	private SPart _parent;

	/**
	 * 
	 * @param parent pore récupéré les channels
	 */
	public void setParent(SPart parent) {
		_parent = parent;
	}
	
	@Override
	public void restart(Reader r, int firstToken, DataManager manager) {
		_mapExpression = new HashMap<String, ExpressionNode>();
		for (ExpressionOperator operator : ExpressionOperator.values()) {
			_mapExpression.put(operator.getExpression(), operator);
		}
		// "+" is accepted from users as OR and is passed on as "|" because append emits the
		// operator's own symbol.
		_mapExpression.put("+", ExpressionOperator.OR);
		
		List<SChanel> vars = _parent.getSons();
		for (SChanel var : vars) {
			ExpressionChanel exprChanel = new ExpressionChanel(var);
			_mapExpression.put(exprChanel.getExpression(), exprChanel);
		}
		
		super.restart(r, firstToken, manager);
	}
	
	@Override
	public void appendVar(String str) {
		// Bare variables are never accepted; channels reach the parser only through the token
		// table in append.
		yyerror("invalid token "+str);
		
	}
	
	@Override
	public void append(String str) {
		ExpressionNode node = _mapExpression.get(str);
		if (node instanceof ExpressionChanel) {
			appendLog(((ExpressionChanel) node).getChanel());
		} else if (node instanceof ExpressionOperator) {
			super.append(node.getExpression());
		} else {
			// Whitespace-only tokens pass through unchanged; any other text not in the table is an
			// error.
			if (str.trim().isEmpty()) {
				super.append(str);
			} else {
				yyerror("invalid token "+str);
			}
		}
		
	}

	@Override
	public boolean withError() {
		List<Logical> logs = getLogicals();
		for (ExpressionNode node : _mapExpression.values()) {
			if (node instanceof ExpressionChanel) {
				SChanel chanel = ((ExpressionChanel) node).getChanel();
				if (!logs.contains(chanel)) {
					yyerror("missing chanel "+node.getExpression());
				}
			}
		}
		_mapExpression.clear();
		return super.withError();
	}

}
