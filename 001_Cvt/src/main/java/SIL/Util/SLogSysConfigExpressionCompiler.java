/*
 * Compiler whose parser is an SLogSysConfigExpressionParser, created lazily and then reused. Each
 * getExpressionParser call passes it the list last given to setLogicals, so setLogicals must come
 * before parsing.
 */
package SIL.Util;

import Bool.Parsing.ExpressionParser;
import Bool.Parsing.ParamCompiler;

import Cvt.Logical.Logical;

import java.util.List;

/**
 * Dédié au compilateur.
 * 
 *
 */
public class SLogSysConfigExpressionCompiler extends ParamCompiler {

	private List<Logical> _logs;

	/**
	 * 
	 * @param logs
	 *            is set
	 */
	public void setLogicals(List<Logical> logs) {
		_logs = logs;
	}

	@Override
	public ExpressionParser getExpressionParser() {
		if (_parser == null) {
			_parser = new SLogSysConfigExpressionParser();
		}
		((SLogSysConfigExpressionParser) _parser).setLogicals(_logs);
		return _parser;
	}

}
