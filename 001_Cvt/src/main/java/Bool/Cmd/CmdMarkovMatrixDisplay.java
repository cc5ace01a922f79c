/*
 * Reads the Markov transition matrix of one law and, when asked, shows it in a read-only matrix
 * dialog. firstdo turns the law into an expression through LawUtils using a store named
 * "MarkovDisplayMatrix", stops on message errors or a non-Markov expression, then prepares and
 * verifies the expression. It then reads the transitions, availability flags and initial
 * probabilities of graph 1 from the Markov store. That store is deleted in the finally block on
 * every path once it was obtained. The dialog appears only if setDisplay(true) was called before
 * firstdo; getTransitions exposes the transition texts afterwards, and the command cannot be
 * undone.
 */
package Bool.Cmd;

import Bool.Law.ArlLawManager;
import Bool.Law.LawUtils;
import Bool.Law.MatrixSelectionBox;
import Bool.Res.ResAralia;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Util.DigitsFormater;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiExpression;
import com.total.albizia.api.AlbiExpressionMarkov;
import com.total.albizia.api.AlbiMarkov;
import com.total.albizia.api.AlbiProperties;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiStoreFactory;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;

 /**
  * Commande d'affichage des matrices de transitions d'une loi Markov Par
  * defaut, la boite de dialogue n'est pas affichee. Utiliser setDisplay pour
  * modifier ce comportement
  */
 public class CmdMarkovMatrixDisplay extends Command
 {
   /**
    * Law to be displayed; its ID also selects the header layout.
    */
   private Law law;
   /**
    * Filled in the order the store returns cells: transitions holds each cell's expression text,
    * or null for an empty cell, and transitionsEval holds its formatted value, or "" for an empty
    * cell.
    */
   private List<String> transitions, transitionsEval;
   /**
    * False by default, so firstdo only fills the lists unless setDisplay(true) was called.
    */
   private boolean display = false;
  
   public CmdMarkovMatrixDisplay(Document doc, Law law)
    {
      super(doc);
      this.law = law;
    }
  
   @Override
   public void firstdo()
    {
      // Both lists are recreated on each run, so getTransitions reflects only the latest firstdo.
      transitions = new ArrayList<String>();
      transitionsEval = new ArrayList<String>();
      GRIFMessages msgs = new GRIFMessages();
      List<Boolean> available = new ArrayList<Boolean>();
      List<Double> pr0 = new ArrayList<Double>();
      List<AlbiExpression> albiExpressions = new ArrayList<AlbiExpression>();
   
      AlbiStore store = null;
      try
       {
         AlbiExpression expression = LawUtils.getAlbiExpression(_doc, law,
                                                                msgs,
                                                                "MarkovDisplayMatrix");
         // The store is looked up by the same name given to getAlbiExpression so the finally block
         // can delete it even after an early return.
         store = AlbiStoreFactory.getInstance().getStores()
                  .get("MarkovDisplayMatrix");
         if (msgs.containsErrors())
          {
            GRIFMessagesBox.showMessages(null, msgs);
            withoutEffect = true;
            return;
          }
         if (! (expression instanceof AlbiExpressionMarkov))
          {
            withoutEffect = true;
            CvtOptionPane.showErrorDialog(null, "Invalid distribution type");
            return;
          }
         AlbiExpressionMarkov expressionMkv = (AlbiExpressionMarkov) expression;
         AlbiErrorHandler error = new AlbiErrorHandler();
         expressionMkv.prepareCompute(store, new TreeSet<>(),
                                      new AlbiProperties.Default());
         expressionMkv.verify(error, new AlbiProperties.Default());
         // Verification errors are logged at SEVERE and shown to the user, and no matrix is
         // displayed.
         if (!error.isEmpty())
          {
            Loggeur.log(Level.SEVERE, error.toString());
            CvtOptionPane.showErrorDialog(null, error.toString());
            return;
          }
         AlbiMarkov albiMarkStore = expressionMkv.getMarkStore();
         // Graph index 1 is used for transitions, availability and initial probabilities alike.
         albiExpressions = albiMarkStore.getTransitionsOfGraph(1);
         DigitsFormater df = getDoc().getDocOptions().getFormater();
         for (AlbiExpression e : albiExpressions)
          {
            if (e == null)
             {
               transitions.add(null);
               transitionsEval.add("");
               continue;
             }
            transitions.add(e.toString());
            transitionsEval.add(df.formatValue(e.getValue()));
          }
         List<AlbiExpression> albiAvailable = albiMarkStore.getAvailability(1);
         for (AlbiExpression e : albiAvailable)
          {
            // A state counts as available only when its value is exactly 1; a null cell or any
            // other value gives false.
            available.add(e == null ? Boolean.FALSE
                     : e.getValue() == 1 ? Boolean.TRUE : Boolean.FALSE);
          }
         List<AlbiExpression> albiPr0 = albiMarkStore
                  .getInitialProbability(1);
         for (AlbiExpression e : albiPr0)
          {
            // A missing initial probability is recorded as 0.
            pr0.add(e == null ? 0 : e.getValue());
          }
       }
      finally
       {
         if (store != null)
          {
            AlbiStoreFactory.getInstance().deleteStore(store);
          }
       }
      if (display)
       {
         // The state count is the integer square root of the cell count, so a square matrix is
         // expected: 16 cells give 4 states and a dialog of 550 by 260.
         int nbStates = (int) Math.sqrt(albiExpressions.size());
         int w = nbStates * 100 + 150;
         int h = nbStates * 40 + 100;
         MatrixSelectionBox box = new MatrixSelectionBox(
                  Appl.getAppl().getCurrentWindowFocusOwner());
         box.setPreferredSize(new Dimension(w, h));
         box.setEditable(false);
         // Diagonal cells show "-" instead of a value.
         box.setDiagNoValue("-");
         box.setValues(transitionsEval);
         box.setTips(transitions);
         box.setColHeaders(getColHeaders(law, albiExpressions));
         box.setRowHeaders(getRowHeaders(law, albiExpressions));
         box.setDigitFormater(getDoc().getDocOptions().getFormater());
         box.setInitialPr(pr0);
         box.setAvailable(available);
         box.DoModal();
       }
    }
  
   /**
    * For the RA, RP and RER laws the rows are no failure, one failure row per state up to n-1,
    * then system failure; with 4 states: no failure : 1, failure of 1 : 2, failure of 2 : 3,
    * system failure : 4. Any other law ID gives null.
    */
   @SuppressWarnings("fallthrough")
   private List<String> getRowHeaders(Law law, List<AlbiExpression> albiExpressions)
    {
      int nbStates = (int) Math.sqrt(albiExpressions.size());
      switch (law.getID())
       {
         case ArlLawManager.IDLAW_MARKOV_RA:
         case ArlLawManager.IDLAW_MARKOV_RP:
         case ArlLawManager.IDLAW_MARKOV_RER:
           {
             List<String> headers = new ArrayList<String>();
             headers.add(ResAralia.getString("DLG_LAW_ARALIA_MARKOV_DISPLAY_MAT_ROW_NO_FAILURE") + " : 1");
             for (int i = 2; i < nbStates; i++)
              {
                headers.add(ResCvt.msgFormat("DLG_LAW_ARALIA_MARKOV_DISPLAY_MAT_ROW_FAILURE_OF", (i-1)) + " : " + i);
              }
             headers.add(ResAralia.getString("DLG_LAW_ARALIA_MARKOV_DISPLAY_MAT_ROW_SYSTEM_FAILURE") + " : " + nbStates);
             return headers;
           }
         // RDR and RRR alternate failure and reconfiguration rows; with 6 states the loop runs
         // once for i=3, giving no failure : 1, reconfig : 2, failure of 1 : 3, reconfig : 4, then
         // failure of 2 : 5 and system failure : 6.
         case ArlLawManager.IDLAW_MARKOV_RDR:
         case ArlLawManager.IDLAW_MARKOV_RRR:
           {
             List<String> headers = new ArrayList<String>();
             headers.add(ResAralia.getString("DLG_LAW_ARALIA_MARKOV_DISPLAY_MAT_ROW_NO_FAILURE") + " : 1");
             headers.add(ResAralia.getString("DLG_LAW_ARALIA_MARKOV_DISPLAY_MAT_ROW_RECONFIG") + " : 2");
             for (int i = 3; i < nbStates - 2; i = i + 2)
              {
                int failureIndex = i / 2;
                headers.add(ResCvt.msgFormat("DLG_LAW_ARALIA_MARKOV_DISPLAY_MAT_ROW_FAILURE_OF", failureIndex) + " : " + i);
                headers.add(ResAralia.getString("DLG_LAW_ARALIA_MARKOV_DISPLAY_MAT_ROW_RECONFIG") + " : " + (i + 1));
              }
             int failureIndex = (nbStates - 2) / 2;
             headers.add(ResCvt.msgFormat("DLG_LAW_ARALIA_MARKOV_DISPLAY_MAT_ROW_FAILURE_OF", failureIndex) + " : " + (nbStates - 1));
             headers.add(ResAralia.getString("DLG_LAW_ARALIA_MARKOV_DISPLAY_MAT_ROW_SYSTEM_FAILURE") + " : " + nbStates);
             return headers;
           }
         default:
           return null;
       }
    }
  
   /**
    * Columns are simply numbered "1" to n for the five Markov law IDs; any other ID gives null.
    */
   @SuppressWarnings("fallthrough")
   private List<String> getColHeaders(Law law, List<AlbiExpression> albiExpressions)
    {
      int nbStates = (int) Math.sqrt(albiExpressions.size());
      switch (law.getID())
       {
         case ArlLawManager.IDLAW_MARKOV_RA:
         case ArlLawManager.IDLAW_MARKOV_RP:
         case ArlLawManager.IDLAW_MARKOV_RDR:
         case ArlLawManager.IDLAW_MARKOV_RER:
         case ArlLawManager.IDLAW_MARKOV_RRR:
           List<String> headers = new ArrayList<String>();
           for (int i = 1; i <= nbStates; i++)
            {
              headers.add("" + i);
            }
           return headers;
         default:
           return null;
       }
    }
  
   /**
    * Must be called before firstdo to have any effect.
    */
   public void setDisplay(boolean display)
    {
      this.display = display;
    }
  
   /**
    * Returns null before the first firstdo.
    */
   public List<String> getTransitions()
    {
      return transitions;
    }
  
   /**
    * Nothing to undo or redo, since the command changes no document data.
    */
   public void undo() {}
   public void redo() {}
   public boolean isUndoable()  { return false; }
 }
