package Moca;

import Cvt.Appl;
import Cvt.Box.BoxParseFileError;
import Cvt.Res.ResCvt;

import Petri12.QHelpVerifyEvaluation;

import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

public class Moca12Verifier {

  /**
   * A new dialog is built on each call. The regex takes the line number from the first
   * parenthesised digits, e.g. "foo(12) msg" gives line 12 from group 1.
   */
  static public BoxParseFileError getSimulErrorDlg() {
    BoxParseFileError _simulErrorDlg=new BoxParseFileError(Appl.getAppl().getCurrentModal(),true) {
      protected String getLineRegex(){ return "^[^\\(]*\\(([0-9]+)\\) ";}
      protected int getGroupLine() { return 1;}
    };
    return _simulErrorDlg;
  }
/** a utiliser dans les contolleurs de dlg box pour vérifier le code d'une evaluation
   **     si une exception de code est déclanchée :
   **             on affiche une box qui donne le message
   **             et demande si on veut continuer   
   **     sortie de la verif
   */
  static public void verifyEvaluation(QHelpVerifyEvaluation vEvaluate, String errorDescKey) {
     // Errors and the interrupt flag are reset first so a previous check cannot leave a stale
     // result.
     vEvaluate.clearErrors();
     vEvaluate.setUserInterrupt(false);

     try {
         MoKSimulator.verifyCode(vEvaluate);
     }
     catch (MocaException e) {
        BoxParseFileError dlg = getSimulErrorDlg();
        dlg.prepareArea(vEvaluate.getCode(),ResCvt.getString(errorDescKey)+"\n"+e.getMessage());
        dlg.setIdTitle("DLG_MSG_VAR_EVAL_CONFIRM");
        // If the user declines to continue, the interrupt flag is set; callers read it to abort
        // the action.
        vEvaluate.setUserInterrupt(!dlg.DoModal());

     }
  }
}
