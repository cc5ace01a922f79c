/*
 * Keeps one explanation dialog per compute type in a static map shared by every caller, and builds
 * it on the first request: a BoxDialog holding a TSXExplainedPanel, titled with the type code,
 * packed and centred on the parent. A null type returns null before the document is read.
 */
package Moca.Util.VarExpl;

import Cvt.Appl;
import Cvt.Document;

import Moca.Computation.MocaComputeType;

import Util.BoxDialog.BoxDialog;

import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * TSX DlgExplaining Manager.
 * 
 */
public class TSXExplainedManager
{
// ---------------------------------------------------------------------
// Attributs
// ---------------------------------------------------------------------
    
  /** contient le dernier code refresh collecté */
  private static int __codeRefresh = -1;
  
  /** Gère pour un Type de Fonction Explained sa boite de dialog associée*/
  protected static Map<MocaComputeType, BoxDialog> mapTSXtoDlg = new LinkedHashMap<>();


// ---------------------------------------------------------------------
// Public Static Methods
// ---------------------------------------------------------------------

  public static BoxDialog getDlgFromTSX(Window parent, MocaComputeType computeType, Document doc)
  {
    if(computeType == null)
      return null;
    
    Appl appl = doc.getAppl();
    
    // The map is emptied whenever the application's refresh code differs from the last one seen,
    // so dialogs are rebuilt after each refresh. On the first call the stored -1 forces this
    // unless the code is itself -1.
    if(appl.getCodeRefresh() != __codeRefresh)
      {
        __codeRefresh = appl.getCodeRefresh();
        mapTSXtoDlg.clear();
      }
    
    // A cached dialog keeps the parent and position from the call that built it.
    BoxDialog dlg = mapTSXtoDlg.computeIfAbsent(computeType, e -> {
      BoxDialog newDlg = new BoxDialog(parent);
      newDlg.getContentPane().add(new TSXExplainedPanel(computeType));
      newDlg.setTitle(computeType.getCode());
      newDlg.pack();
      newDlg.setLocationRelativeTo(parent);
      
      return newDlg;
    });
    
    mapTSXtoDlg.put(computeType, dlg);
    
    return dlg;
  }

}
