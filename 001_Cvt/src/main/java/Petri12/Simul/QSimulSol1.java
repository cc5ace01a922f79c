/*
 * Asks the user for the random value used when a transition with fire law 1 fires, as QSimulator
 * does. The input dialog is prefilled with the value last accepted for this transition, kept in
 * its "@SolRandom" property, or with 0.5 when there is none. The dialog repeats until the text
 * parses to a number from 0 to 1. Cancelling returns CODE_CANCEL, and an accepted value is stored
 * back before it is returned.
 */
package Petri12.Simul;

import Cvt.Document;

import Petri12.Doc.QLogTrans;
import Petri12.Res.ResPetri12;

import Util.Bean.CvtFloat;
import Util.Swing.CvtOptionPane;

public class QSimulSol1 {
  
  
  
  // Public Constants -------------------------------------------------------------------------------------------------
  
  public static final double CODE_CANCEL = -1d;
  
  
  
  // Singleton Pattern ------------------------------------------------------------------------------------------------
  
  private QSimulSol1() {}
  
  private static QSimulSol1 __instance = new QSimulSol1();
  
  public static QSimulSol1 getInstance() {
    return __instance;
  }
  
  
  // Methods ----------------------------------------------------------------------------------------------------------
  
  public double getChoice(Document doc, QLogTrans /*@NotNull*/ tr) {
    // Shows the transition before the dialog opens, so the user can see which transition the
    // question is about.
    doc.getAppl().displayLogical(tr, true, false, true, true);
    double rnd = 0.5;
    Object solRnd = tr.getProperty("@SolRandom");
    if (solRnd != null) {
      rnd = ((CvtFloat)solRnd).Float();
    }
    
    // Loops until the user enters a valid value or cancels; each invalid entry shows an error
    // message and asks again.
    for (; ;) {
      // Display dialog
      String res = CvtOptionPane.showInputDialog(doc.getAppl().getCurrentModal(),
                                                 ResPetri12.getString("DLG_SIMUL_SOLICITATION"),
                                                 Double.toString(rnd));
      if (res == null) {
        // -1 lies outside the accepted range 0..1, so callers can tell a cancel apart from any
        // real value.
        return CODE_CANCEL; // cancel
      }
      // Parse result
      double value;
      try {
        value = Double.parseDouble(res);
        // Out-of-range numbers take the same error path as unparsable text; for example, 1.5 is
        // rejected and 1.0 is accepted.
        if (value < 0d || value > 1d) {
          throw new NumberFormatException();
        }
      }
      catch (NumberFormatException e) {
        CvtOptionPane.showMessageDialog(doc.getAppl().getFrame(),
                                        ResPetri12.getString("DLG_SIMUL_SOLICITATION_ERROR"));
        continue;
      }
      
      // Finally accept result
      rnd = value;
      // The stored value becomes the default shown the next time this transition asks.
      tr.setProperty("@SolRandom", new CvtFloat(rnd)); // Keep the value for later
      return rnd;
    }
    
  }
  
}
