package Petri12.Function.UI;

import Moca.Util.ExprDecl;

import Petri12.Function.FunctionDecl;
import Petri12.Function.QHelpVerifyEvaluationFunction;
import Petri12.Macro.LogMacro;
import Petri12.Macro.UI.QTabEditCodeMacro;
import Petri12.QHelpVerifyEvaluation;

/* Tab to edit the code of a function */

public class QTabEditCodeFunction extends QTabEditCodeMacro
{

@Override
protected QHelpVerifyEvaluation createQHelpVerifyEvaluation()
{
	return new QHelpVerifyEvaluationFunction();	
}

@Override
protected int getTargetType()
{
	return 100;
}

/** Recupere le code de la fonction a verifier
 */
@Override
protected ExprDecl<? extends LogMacro> getCodeToVerify(String code)
{
	// The current signature from the dialog is combined with the edited code, so the code is
	// checked against parameters not yet saved.
	return new FunctionDecl().initFromProps(getParentBox().getSignature(), code);	
}

}
