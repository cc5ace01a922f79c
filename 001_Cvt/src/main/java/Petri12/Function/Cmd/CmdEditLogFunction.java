package Petri12.Function.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Document;

import Petri12.Function.QLogFunction;
import Petri12.Function.UI.BoxEditLogFunction;
import Petri12.Macro.Cmd.CmdEditLogMacro;
import Petri12.Macro.ParamType;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
Edition d'une fonction
*/

public class CmdEditLogFunction extends CmdEditLogMacro
{

/** Ancienne et nouvelle valeur du returns */
private ParamType _oldReturn;
/**
 * The value is read from the dialog in fromDlg and reapplied by redoProperties; _oldReturn is the
 * one reapplied by undo.
 */
private ParamType _newReturn;

// ----------------------------------------------------------------------------------

public CmdEditLogFunction(Document doc, QLogFunction log)
{
	super(doc, log);
}

// ---------------------------------------------------------------------------

// Boite partagee, recreee lorsque le document change
private static BoxEditLogFunction __dlg = null;
private static int __codeRefresh = -1;

@Override
protected BoxEditLogFunction getDlg()
{
	Appl appl = _doc.getAppl();
	Window currentModal = appl.getCurrentModal();

	// Modifie de document ==> force a recree la boite de dialog
	if (__dlg == null  ||  (appl.getCodeRefresh() != __codeRefresh)  ||  __dlg.getParentWindow() != currentModal)  {
		__dlg = new BoxEditLogFunction(currentModal);
		__codeRefresh = appl.getCodeRefresh();
	}
	return __dlg;
}

// Recupere ou initialise les returns
// La boite de dialogue est de type connu, l'attribut n'a pas besoin d'etre public
// mais attention au WARNING visilibilite changee
@Override
protected void toDlg(BoxEditLogNameIDDesc dlg)
{
	super.toDlg(dlg);

	// Recupere le type de retour de la logfonction
	BoxEditLogFunction box = (BoxEditLogFunction)dlg;
	// The old value is captured here, so undo restores what was shown when the dialog opened.
	_oldReturn = log.getEnumProperty(QLogFunction.PROP_RETURN, ParamType.class);
	box.setReturnType(_oldReturn);
}

// La boite de dialogue est de type connu, l'attribut n'a pas besoin d'etre public
// mais attention au WARNING visilibilite changee
@Override
protected void fromDlg(BoxEditLogNameIDDesc dlg)
{
	BoxEditLogFunction box = (BoxEditLogFunction)dlg;
	// The value is read before super.fromDlg, which copies properties and may rely on _newReturn
	// already being set.
	_newReturn = box.getReturnType();

	// Les proprietes sont copiees par la super classe
	super.fromDlg(dlg);
}

// ---------------------------------------------------------------------------

@Override
protected void undoProperties()
{
	// Propriete super
	super.undoProperties();

	// Propriete particuliere
	log.setProperty(QLogFunction.PROP_RETURN, _oldReturn);
}


@Override
protected void redoProperties()
{
	// Propriete super
	super.redoProperties();

	// Propriete particuliere
	log.setProperty(QLogFunction.PROP_RETURN, _newReturn);
}

// ---------------------------------------------------------------------------

// (Ajoute ) return aux recherches
/** Recherche les differentiels
 */
@Override
protected String[] getModifiedProps()
{
	String[] superModifiedProps = super.getModifiedProps();
	List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
	// "return" is appended last, at the same index as in getOldValues and getNewValues; the three
	// arrays must stay aligned.
	modifiedProps.add(QLogFunction.PROP_RETURN);
	return modifiedProps.toArray(new String[0]);
}

/** Precedents */
@Override
protected Object[] getOldValues()
{
	Object[] oldValues = super.getOldValues();
	List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
	oldValuesList.add(_oldReturn);
	return oldValuesList.toArray();
}

/** Nouvelles */
@Override
protected Object[] getNewValues()
{
	Object[] newValues = super.getNewValues();
	List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
	newValuesList.add(_newReturn);
	return newValuesList.toArray();
}

}
