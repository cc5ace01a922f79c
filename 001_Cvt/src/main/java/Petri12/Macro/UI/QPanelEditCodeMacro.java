package Petri12.Macro.UI;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;

import Moca.Util.ExprDecl;

import Petri12.Macro.LogMacro;
import Petri12.QHelpVerifyEvaluation;
import Petri12.QVerifyHelper;
import Petri12.Tables.QPanelEditCode;

import java.util.function.Function;

/**
 * Code panel of a macro or function body: the body is checked inside its declaration, and the
 * names are looked up through the given helper.
 */
@SuppressWarnings("serial")
public class QPanelEditCodeMacro extends QPanelEditCode {

	private final QHelpVerifyEvaluation _helpVerify;
	private final Function<String, ExprDecl<? extends LogMacro>> _exprToVerify;

	public QPanelEditCodeMacro(QHelpVerifyEvaluation helpVerify, Function<String, ExprDecl<? extends LogMacro>> exprToVerify, int targetType) {
		super(targetType);
		_helpVerify = helpVerify;
		_exprToVerify = exprToVerify;
	}

	/** The body wrapped in its declaration, as Moca reads it. */
	@Override
	public String getCodeToVerify() {
		// The function receives the bare body and returns its declaration, so Moca sees the
		// parameters and name it refers to.
		return _exprToVerify.apply(super.getCodeToVerify()).printToMoca(false);
	}

	@Override
	protected FormatLogsVerifyHelper createSemanticVerifyHelper(DataManager mng) {
		// Every semantic check resolves names through the one helper given to the constructor.
		return new QVerifyHelper() {
			@Override
			protected QHelpVerifyEvaluation createHelpVerifyMoca() {
				return _helpVerify;
			}
		};
	}
}
