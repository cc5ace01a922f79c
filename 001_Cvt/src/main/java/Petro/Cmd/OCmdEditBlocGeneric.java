/*
 * Edits a generic PerTro block through the base class's editing flow, supplying only the dialog to
 * use.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Document;

import Petro.Box.OBoxEditBlocGeneric;
import Petro.Doc.OToolBloc;

import java.awt.Window;

/**
 * Edition of a simple PerTro block
 */
public class OCmdEditBlocGeneric extends OCmdEditGenericAbstract {

  public OCmdEditBlocGeneric(Document doc, OToolBloc grph) {
    super(doc, grph);
  }


  /**
   * lazy instance
   */
  protected static OBoxEditBlocGeneric dlg = null;
  protected static int codeRefresh = -1;
  /**
   * One static dialog is shared by all instances. It is rebuilt when missing, when the application
   * refresh code changes, or when its parent is no longer the current modal window.
   */
  @Override
  protected OBoxEditBlocGeneric getDlg() {
    Appl appl = _doc.getAppl();
    Window currentModal = appl.getCurrentModal();
    if (dlg == null || appl.getCodeRefresh() != codeRefresh
        || dlg.getParentWindow() != currentModal) {
      dlg = new OBoxEditBlocGeneric(currentModal);
      codeRefresh = appl.getCodeRefresh();
    }
    return dlg;
  }

  
    
}
