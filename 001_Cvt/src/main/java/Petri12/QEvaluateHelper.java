/*
 * Evaluates formula text to a double for the document's logical data by passing it to MoKSimulator
 * together with a reused QHelpEvaluateCode callback that resolves names against the current
 * DataManager. evaluate(FormatLogicals) handles undefined text and single-placeholder formulas
 * itself, then falls back to evaluate(String), which calls evaluateWithError and wraps any
 * MocaException in a GrifException. setDataManager and setSimulationValues should be called first,
 * because each evaluation passes on the stored manager and the flag that chooses simulation values
 * over initial ones.
 */
package Petri12;

import Cvt.Appl;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Moca.Functions.Moca12FuncRetriever;
import Moca.Functions.MocaFunction;

import Petri.Doc.PLogVar;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;

import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.util.ArrayList;
import java.util.List;

public class QEvaluateHelper implements EvaluateHelper {

   private DataManager _mng;
   private boolean _simulationValues = false;
   
   /**
    * Returns this so the flag can be set in a chained call, e.g. new
    * QEvaluateHelper().setSimulationValues(true).
    */
   public QEvaluateHelper setSimulationValues(boolean simul) {
       _simulationValues = simul;
       return this;
   }

   public void setDataManager(DataManager mng) {
      _mng = mng;
   }

   public double evaluate(FormatLogicals lf) throws GrifException {
      String txt = lf.getText();
      // Detached, empty or "<undef>" formulas give NaN rather than an exception, so callers must
      // test the result with Double.isNaN.
      if (txt == null || txt.isEmpty() || lf.withDetach() || txt.contains("<undef>")) {
         return Double.NaN;
      }
      // A formula made only of the first placeholder is read straight from its logical; other
      // logical kinds fall through to full evaluation of lf.toString().
      if (txt.equals("$1$")) {
         final Logical log = lf.getFirstLogical();
         if (log instanceof PLogVar) {
            final CvtNumber val = ((PLogVar) log).getValueInMode(_simulationValues ? "simul" : "create");
            return (val != null) ? val.Float() : Double.NaN;
         }
         if (log instanceof LogCst) {
            return ((LogCst) log).getValue();
         }
      }
      return evaluate(lf.toString());
   }

   public double evaluate(String code) throws GrifException {
      double result = Double.NaN;
      try {
         result = evaluateWithError(code, _mng, _simulationValues);
      } catch (MocaException e) {
         Loggeur.log(Loggeur.FINEST, "Evaluate(\"" + code + "\") =E> " + e.getMessage());
         throw new GrifException(e);
      }
      return result;
   }

   /**
    * Created once and then reused; each call below resets its manager, code, flag and errors, so
    * messages from an earlier run never carry into the next one.
    */
   protected QHelpEvaluateCode _mocaCodeHelper = null;

   private double evaluateWithError(String code, DataManager mng, boolean withSimulValues) throws MocaException {
       if (code == null || code.contains("<undef>")) {
           return Double.NaN;
       }
       // Test if code is directly a number.
       if (DOUBLE_PATTERN.matcher(code).matches()) {
           return Double.parseDouble(code);
       }
       if (_mocaCodeHelper == null) {
           _mocaCodeHelper = new QHelpEvaluateCode();
       }
       _mocaCodeHelper.setManager(mng);
       _mocaCodeHelper.setCode(code);
       _mocaCodeHelper.setSimulationValues(withSimulValues);
       _mocaCodeHelper.clearErrors();

       double ret = Double.NaN;
       try {
           ret = MoKSimulator.evaluateCode(_mocaCodeHelper);
       } catch (GrifRuntimeException e) {
           throw new MocaException(e.getMessage());
       }

       // Errors recorded by the callback through addError or printMsgDebug make the call fail even
       // when a number was returned.
       if (_mocaCodeHelper.hasErrors()) {
          throw new MocaException(_mocaCodeHelper.getErrors());
       }
       return ret;
   }

   public double evaluateWithoutLogicals(String code) throws GrifException {
      try {
         // Passes no manager, so any variable or table reference throws inside the callback and
         // place lookups return -1.
         return evaluateWithError(code, null, false);
      } catch (MocaException e) {
         Loggeur.log(Loggeur.FINEST, "Evaluate(\"" + code + "\") =E> " + e.getMessage());
         throw new GrifException(e);
      }
   }

   public boolean verifyCode(String code) throws MocaException {
       // Exceptions propagate to the caller; a NaN result reports false.
       double result = evaluateWithError(code, _mng, _simulationValues);
        return !Double.isNaN(result);
   }

   public List<String> getFunctions() {
      // Names come back in the order the retriever lists them for the "MocaRPC" engine path.
      final List<MocaFunction> mocaFunctions = Moca12FuncRetriever.getFunctions(Appl.getAppl().getEnginePath("MocaRPC"));
      final List<String> functions = new ArrayList<>();
      for (MocaFunction mocaf: mocaFunctions) {
         functions.add(mocaf.getName());
      }
      return functions;
   }


}
