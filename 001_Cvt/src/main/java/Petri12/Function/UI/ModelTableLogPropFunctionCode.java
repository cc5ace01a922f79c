/*
 * Gives the function code column the same behaviour as macro code, except in two places.
 * Verification uses the function helper, which rejects macro names. The code is wrapped in a
 * FunctionDecl, so it is checked under a function header.
 */
package Petri12.Function.UI;

import Cvt.TableLog.ModelTableLogAbstract;

import Moca.Util.ExprDecl;

import Petri12.Function.FunctionDecl;
import Petri12.Function.QHelpVerifyEvaluationFunction;
import Petri12.Function.QLogFunction;
import Petri12.Macro.LogMacro;
import Petri12.Macro.UI.ModelTableLogPropMacroCode;
import Petri12.QHelpVerifyEvaluation;

/* Classe pour la gestion du code d'une fonction */

public class ModelTableLogPropFunctionCode extends ModelTableLogPropMacroCode
{

/**
 * Constructeur de la classe ModelTableLogPropFunctionCode
 */
public ModelTableLogPropFunctionCode(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey)
{
	// Right after the super call, the verify target is set to 100, the same value
	// QTabEditCodeFunction.getTargetType returns.
	super(baseTableModel, columnKeyName, logPropKey);
	// Cible de la verification
	verifyTargetType = 100;
}


//--------------------------------------------------------------------------

@Override
public QHelpVerifyEvaluation createHelpVerify()
{
	return new QHelpVerifyEvaluationFunction();
}

@Override
protected ExprDecl<QLogFunction> createExprDecl(LogMacro log)
{
	// The cast assumes this model is only used for rows holding QLogFunction entries.
	return new FunctionDecl((QLogFunction)log);
}

}
