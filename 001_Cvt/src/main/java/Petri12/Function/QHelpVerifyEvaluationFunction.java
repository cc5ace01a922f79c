package Petri12.Function;

import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import Petri12.QHelpVerifyEvaluation;

import Util.Exception.GrifRuntimeException;
import Util.Swing.CvtOptionPane;

/**
 * Gestion de la verification des expressions d'une fonction
 */
public class QHelpVerifyEvaluationFunction extends QHelpVerifyEvaluation
{

boolean showErrMsg;

//--------------------------------------------------------------------------

/** Clear errors */
@Override
public void clearErrors()
{
	super.clearErrors();
	
	// Indique qu'il faudra afficher eventuellement un message d'erreur
	showErrMsg = true;
}


/**
 * Recherche le nom d'une fonction
 */
@Override
public String findFct(String name)
{
	// Donnee non autorisee dans une fonction ?
	if (mng.findByName(DataTypes.MACRO, name) != null) {
		// Emet une erreur une seule fois
		if (showErrMsg == false) {
			// After the first error the name is only reported as not found, so no second dialog
			// appears in the same check.
			return null;
		}
		showErrMsg = false;
		// The flag is cleared before the dialog shows, so every later lookup until clearErrors
		// takes the quiet path above.
		CvtOptionPane.showErrorDialog(Appl.getAppl().getCurrentModal(), ResCvt.getString("DLG_FUNCTION_ERROR_UNALLOWED_DATA"));
		// Force une erreur pour revenir a la boite de dialogue
		throw new GrifRuntimeException();
	}

	// Names of other kinds are resolved as for any expression.
	return super.findFct(name);
}

}
