/*
 * Edits a bloc's basic properties through a shared BoxEditBloc dialog and, when enabled, its "Neg"
 * flag. toDlg copies the model into the dialog, fromDlg reads the dialog back, and redoProperties
 * or undoProperties write the new or old values. The "Neg" name and its two values are appended to
 * the parent's property lists so the three lists stay index-aligned. The constructor sets negation
 * off, so setNegateEnable(true) must be called before toDlg for the flag to be read or written.
 */
package TalveVel.Cmd;

import TalveVel.Box.BoxEditBloc;

import Cvt.Appl;
import Cvt.Bloc.ToolBloc;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;

import Util.Bean.CvtBool;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Commande qui permet d'editer un bloc : position, taille et attributs (nom, ident, description).
 */

public class CmdEditBloc extends CmdEditBasicProp {
  protected boolean _oldNegate;
  protected boolean _newNegate;
  protected boolean _negateEnable;

  public void setNegateEnable(boolean negateEnable) {
     _negateEnable = negateEnable;
  }
  
  public CmdEditBloc(Document doc, ToolBloc grph) {
    super(doc, doc.getMediator().getLogical(grph));
    tool = grph;
    _negateEnable = false;
  }
  
	private static BoxEditBloc _dlg = null;

	protected static int _codeRefresh = -1;
	

	protected BoxEditBloc getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		// The static dialog is rebuilt when missing, when the application refresh code changed, or
		// when its parent is no longer the current modal window.
		if (_dlg == null || appl.getCodeRefresh() != _codeRefresh || _dlg.getParentWindow() != currentModal) {
			_dlg = BoxEditBloc.create(currentModal);
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		return _dlg;
	}
	

    /**
     * Le contenu du modele est copie dans la boite de dialogue
     * @param dlg boite de dialogue
     */
    protected void toDlg(BoxEditLogNameIDDesc dlg)  {
  	  super.toDlg(dlg);
  	  
      BoxEditBloc dlgBloc = (BoxEditBloc)dlg;
      if (_negateEnable) {
        // A single read of "Neg" sets both the saved old value and the dialog's field.
        _oldNegate = dlgBloc._negate = log.isBoolProperty("Neg");
      }
      // Always passed, so a dialog reused from an earlier command with negation enabled is told
      // the current setting.
      dlgBloc._negateEnable = _negateEnable;
    }

    /**
     * Initialise cette commande a partir de la boite de dialogue
     * @param dlg boite de dialoge
     */
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
    	super.fromDlg(dlg);
    	
      BoxEditBloc dlgBloc = (BoxEditBloc)dlg;
      if (_negateEnable) _newNegate = dlgBloc._negate;
    }  

    protected void undoProperties() {
      super.undoProperties();
      if  (_negateEnable) {
          log.setProperty("Neg", new CvtBool(_oldNegate));
      }
    }

    protected void redoProperties() {
      super.redoProperties();
      if  (_negateEnable) {
        log.setProperty("Neg", new CvtBool(_newNegate));
      }
    }

    /**
     * "Neg" is appended whatever _negateEnable is; with negation off its old and new values both
     * stay false.
     */
    protected String[] getModifiedProps() {
        String[] superModifiedProps = super.getModifiedProps();
        List<Object> modifiedProps = new ArrayList<>();
        modifiedProps.addAll(Arrays.asList(superModifiedProps));
        modifiedProps.add("Neg");
        return modifiedProps.toArray(new String[modifiedProps.size()]);
    }

    protected Object[] getOldValues(){
        Object[] oldValues = super.getOldValues();
        List<Object> oldValuesList = new ArrayList<>();
        oldValuesList.addAll(Arrays.asList(oldValues));
        oldValuesList.add(_oldNegate);
        return oldValuesList.toArray();
    }

    protected Object[] getNewValues() {
        Object[] newValues = super.getNewValues();
        List<Object> newValuesList = new ArrayList<>();
        newValuesList.addAll(Arrays.asList(newValues));
        newValuesList.add(_newNegate);
        return newValuesList.toArray();
    }

}
