/*
 * Command that replaces a logical's "code" property with a new formatted expression and verifies
 * it before applying. getFLCompiler compiles the code against the logical's current "params" list.
 * getVerifyHelper builds a verifier whose evaluation helper and code text come from the
 * five-argument constructor: the text of each formatted expression is turned into a declaration by
 * getExprToVerify and printed before it is checked.
 */
package Petri12.Macro.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogicalsWithParameters;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;

import Moca.Util.ExprDecl;

import Petri12.Cmd.CmdLogModifierFLQParamCompiler;
import Petri12.Function.QHelpVerifyEvaluationFunction;
import Petri12.Function.QLogFunction;
import Petri12.Macro.LogMacro;
import Petri12.Macro.MacroParam;
import Petri12.QHelpVerifyEvaluation;
import Petri12.QVerifyHelper;

import java.util.function.Function;

public class QCmdLogModifierFLMacroExpr extends CmdLogModifierFLQParamCompiler {

	@Override
	protected FormatLogsCompiler getFLCompiler() {
		return FormatLogicalsWithParameters.compileFormatLogicals(_log.getLstProperty("params", MacroParam.class), _doc, _log);
	}
	
	private final QHelpVerifyEvaluation compiler;
	private final Function<String, ExprDecl<? extends LogMacro> > getExprToVerify;

	public QCmdLogModifierFLMacroExpr(Document doc) {
		super(doc);
		compiler = null;
		getExprToVerify = null;
	}

	public QCmdLogModifierFLMacroExpr(Document doc, Logical log, FormatLogicalsWithParameters newVal, int targetType, 
			Function<String, ExprDecl<? extends LogMacro> > getExprToVerify) {
		super(doc, log, "code", newVal, targetType);
		this.getExprToVerify = getExprToVerify;
		// QLogFunction logicals get a QHelpVerifyEvaluationFunction, and every other logical gets
		// the plain QHelpVerifyEvaluation.
		compiler = (log instanceof QLogFunction) ? new QHelpVerifyEvaluationFunction() : new QHelpVerifyEvaluation();
		// Loops are not allowed, so the new code may not lead back to this logical.
		setAllowLoop(false);
	}

	@Override
	protected FormatLogsVerifyHelper getVerifyHelper() {
		QVerifyHelper verifier = new QVerifyHelper() {
			@Override
			protected QHelpVerifyEvaluation createHelpVerifyMoca() {
				return compiler;
			}
			@Override
			protected String getCodeToVerify(FormatLogicals fl) {
				return getExprToVerify.apply(fl.getText()).printToMoca(false);
			}
		};
		// The fourth argument is 100 for a QLogFunction and 7 otherwise, which matches the default
		// verifyTargetType of ModelTableLogPropMacroCode.
		verifier.init(_mng, _internCmds, false, _log instanceof QLogFunction ? 100 : 7, false);
		return verifier;
	}

}
