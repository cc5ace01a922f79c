/*
 * Turns the results of a case analysis into risk-matrix points once the base engine has parsed
 * them. prepareComputation stores whether the document is in Omega25 mode as the
 * "Aralia"/"ComputeOmega25" parameter. parseResult reads that flag back to choose the OMEGA25 or
 * UFI result type, and runs the Omega25 post-processing when needed. processMatrix then builds one
 * point per (frequency, risk) pair of each consequence and files the points as RISK results under
 * their matrix targets with id 57. Last, the case analysis derives risk-frequency results from
 * those matrix targets.
 */
package Bool.Computation.Riskmatrix;

import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.QuantilisableResult;
import Bool.Doc.LogConsequence;
import Bool.Res.ResAralia;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.DefaultResultSynthDisplayer;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Appl;
import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Risk.Computation.Omega25.CAPointOmega25;
import Risk.Computation.Omega25.Omega25PostProcessing;
import Risk.UseModeRiskOmega25;

import Util.Bean.CvtPair;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class AlbiziaEngineManagerRiskMatrix extends AlbiziaEngineManager {

   @Override
   public CmdCompute getCmdCompute(Document doc, CaseAnalysis ca) {
      return new CmdComputeAlbizia(doc, ca, new DefaultResultSynthDisplayer());
   }

   @Override
   public CaseAnalysis createEmptyCaseAnalysis(String caid) {
      // parseResult casts the analysis to CaseAnalysisRiskMatrix, so analyses for this engine must
      // be created here; any other class would throw a ClassCastException there.
      BDDDefaultCaseAnalysis ca = new CaseAnalysisRiskMatrix("arnica", caid);
      ca.setName("default-Albizia");
      return ca;
   }

   @Override
   public void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err) {
      // The Omega25 flag is written only for a BoolComputeHelper; with any other helper the
      // parameter keeps whatever value it already had.
      super.prepareComputation(ca, helper, err);
      if (helper instanceof BoolComputeHelper) {
         boolean isOmega = UseModeRiskOmega25.isCurrent(((BoolComputeHelper) helper).getDoc());
         ca.getParams().setProperty("Aralia", "ComputeOmega25", isOmega);
      }
   }

   @Override
   public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
      super.parseResult(ca, helper);
      BDDDefaultCaseAnalysis bddca = (BDDDefaultCaseAnalysis) ca;

      // resolution du calcul en mode NPOmega
      boolean isNPOmegaMode = ca.isWithComputedDoc() && ca.getParams().isProperty("Aralia", "ComputeOmega25");
      // The flag alone is not enough: with ComputeOmega25 true but no computed document, the type
      // falls back to UFI and processMatrix walks the UFI results.
      BDDComputeTypes type = isNPOmegaMode ? BDDComputeTypes.OMEGA25 : BDDComputeTypes.UFI;

      if (isNPOmegaMode) {
         try {
            CaseAnalysisRiskMatrix caRisk = (CaseAnalysisRiskMatrix) ca;
            // Post-processing runs twice on the same analysis, first with true and then with
            // false, before any matrix point is read.
            Omega25PostProcessing.startProcess(caRisk, helper, true);
            Omega25PostProcessing.startProcess(caRisk, helper, false);
         } catch (Exception error) {
            error.printStackTrace();
            Loggeur.log(Level.SEVERE, error.getMessage());
            CvtOptionPane.showErrorDialog(Appl.getAppl().getFrame(), ResAralia.getString("DLG_ERROR_PROCESSING_OMEGA25"));
            // Any failure in post-processing is logged and shown in a dialog, then the method
            // returns, so neither matrix points nor risk-frequency results are produced for this
            // run.
            return;
         }
      }

      // gestion de la matrice
      processMatrix(bddca, helper, type);

      // generation du critere risque frequence
      ((CaseAnalysisRiskMatrix) ca).processResultToRiskFreq(getMatrixTgts(ca, helper), type);
   }

   /**
    * Two sources of consequences. In Omega25 mode with a computed document, each consequence of
    * that document is processed twice: first for the target named by its variable plus "_P1", then
    * for the plain variable name. Otherwise each UFI result whose target is a connected
    * consequence is processed once. A failing target lookup in the Omega25 branch propagates out
    * of parseResult.
    */
   private void processMatrix(BDDDefaultCaseAnalysis ca, EngineComputeHelper helper, BDDComputeTypes type) throws WrongResultsComputationException {
      if (type == BDDComputeTypes.OMEGA25 && ca.isWithComputedDoc()) {
         Document doc = ca.getComputedDoc();
         List<LogConsequence> csqs = new ArrayList<LogConsequence>();
         for (Object obj : doc.getLogicalManager().collect(DataTypes.CONSEQUENCES)) {
            LogConsequence csq = (LogConsequence) obj;
            csqs.add(csq);
         }
         for (LogConsequence csq : csqs) {
            CATarget tgtCsqPhs1 = ca.getTarget(helper, csq.getVariableName() + "_P1");
            treatmentMatrix(ca, helper, tgtCsqPhs1, csq, type);
            CATarget tgtCsq = ca.getTarget(helper, csq.getVariableName());
            treatmentMatrix(ca, helper, tgtCsq, csq, type);
         }
      } else {
         // The UFI results are copied first because treatmentMatrix adds RISK results and removes
         // targets while this loop is still walking them.
         Collection<BDDCAResult<CAPoint>> wResults = new ArrayList<BDDCAResult<CAPoint>>(ca.getCAResults(BDDComputeTypes.UFI));
         Iterator<BDDCAResult<CAPoint>> itResult = wResults.iterator();
         while (itResult.hasNext()) {
            BDDCAResult<CAPoint> wResult = itResult.next();
            CATarget target = wResult.getTarget();

            // Only connected logical targets whose logical is a LogConsequence carry the engine
            // target pairs that treatmentMatrix needs.
            if (isConsequenceTgt(target)) {
               LogConsequence csq = (LogConsequence) ((CATargetLogical) target).getLogical();
               treatmentMatrix(ca, helper, target, csq, type);
            }
         }
      }
   }

   /**
    * The points are built and attached as results before the pair targets are removed, because
    * createCAPoints reads the pair parameters by name.
    */
   private void treatmentMatrix(BDDDefaultCaseAnalysis ca, EngineComputeHelper helper, CATarget tgt, LogConsequence csq, BDDComputeTypes type) {

      List<CvtPair<String, String>> matrixTargetsForOneCsq = csq.getEngineTargets();
      Map<String, CAPointRiskMatrix> matrixPoints = createCAPoints(ca, helper, tgt, matrixTargetsForOneCsq, type);
      addResults(ca, helper, matrixPoints);
      removeTargets(ca, helper, matrixTargetsForOneCsq);
   }

   /**
    * Resolves a target for each engine id registered under 57. When no ids exist, the result is an
    * empty list, never null.
    */
   private Collection<CATarget> getMatrixTgts(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
      Collection<CATarget> matrixTgts = new ArrayList<CATarget>();
      Set<String> matrixesEngineIds = ca.getEngineIds(Integer.valueOf(57));
      if (matrixesEngineIds == null)
         return matrixTgts;
      for (String matrixEngineId : matrixesEngineIds)
         matrixTgts.add(ca.getTarget(helper, matrixEngineId));
      return matrixTgts;
   }

   /**
    * For each pair, the frequency target (E1) and then the risk target (E2) are dropped from VARS.
    * If the frequency lookup throws, the risk target of that pair is skipped too, and the loop
    * moves on to the next pair.
    */
   private void removeTargets(BDDDefaultCaseAnalysis ca, EngineComputeHelper helper, List<CvtPair<String, String>> targets) {
      for (int i = 0; i < targets.size(); i++) {
         try {
            CvtPair<String, String> p = targets.get(i);
            CATarget targetFreq = ca.getTarget(helper, p.getE1());
            ca.removeTarget(DataTypes.VARS, targetFreq);
            CATarget targetRisk = ca.getTarget(helper, p.getE2());
            ca.removeTarget(DataTypes.VARS, targetRisk);
         } catch (WrongResultsComputationException e) {
            Loggeur.log(e);
         }
      }
   }

   /**
    * Each point gets its matrix target resolved from its export-name key. A lookup failure is
    * logged and only that point is dropped.
    */
   private void addResults(CaseAnalysis ca, EngineComputeHelper helper, Map<String, CAPointRiskMatrix> matrixPoints) {

      for (Map.Entry<String, CAPointRiskMatrix> entry : matrixPoints.entrySet()) {
         String matExportName = entry.getKey();
         CAPointRiskMatrix pt = entry.getValue();
         // definition de la target de la matrice
         CATarget matTarget = null;
         try {
            matTarget = ca.getTarget(helper, matExportName);
         } catch (WrongResultsComputationException e) {
            Loggeur.log(e);
            continue;
         }
         // affectation target matrice
         pt.setMatrixTgt(matTarget);
         // add result
         addCAResult(ca, matTarget, pt);
      }
   }

   protected void addCAResult(CaseAnalysis ca, CATarget matTarget, CAPointRiskMatrix pt) {

      // An existing RISK result for this matrix target is reused. Points from several consequences
      // that share one matrix therefore pile up in a single result instead of creating duplicates.
      BDDCAResult result = (BDDCAResult) ca.getCAResult(57, BDDComputeTypes.RISK, matTarget);

      if (result == null) {
         result = new BDDCAResult();
         result.setComputeType(BDDComputeTypes.RISK);
         result.setTarget(matTarget);
         ca.addResult(result);
      }

      result.add(pt);
   }

   private boolean isConsequenceTgt(CATarget target) {

      if (target.isConnected() && target instanceof CATargetLogical) {
         Logical log = ((CATargetLogical) target).getLogical();
         return log instanceof LogConsequence;
      }
      return false;
   }

   /**
    * One point per pair. x is the risk parameter; y and both bounds are the consequence value
    * scaled by the frequency parameter. Example: values {2e-4, 1e-4, 3e-4}, freq 0.5 and risk 3
    * give x=3, y=1e-4, inf=5e-5, sup=1.5e-4. A pair is skipped when the values or either parameter
    * are null. Two pairs with the same export name keep only the later point.
    */
   private Map<String, CAPointRiskMatrix> createCAPoints(CaseAnalysis ca, EngineComputeHelper helper, CATarget target, List<CvtPair<String, String>> matrixTargetsForOneCsq, BDDComputeTypes type) {

      Map<String, CAPointRiskMatrix> matrixPoints = new HashMap<String, CAPointRiskMatrix>();
      for (int i = 0; i < matrixTargetsForOneCsq.size(); i++) {
         CvtPair<String, String> p = matrixTargetsForOneCsq.get(i);
         String freqName = p.getE1();
         String riskName = p.getE2();

         // The consequence values do not depend on the pair, so every iteration gets the same
         // array.
         double[] seqValues = getSelectedCsqValue(ca, helper, target, type);
         Double riskParam = ca.getParameterValue(riskName);
         Double freqParam = ca.getParameterValue(freqName);

         if (seqValues != null && riskParam != null && freqParam != null) {
            double xValue = riskParam;
            double yValue = seqValues[0] * freqParam;
            double infValue = seqValues[1] * freqParam;
            double supValue = seqValues[2] * freqParam;

            CAPointRiskMatrix point = new CAPointRiskMatrix(target, xValue, yValue, infValue, supValue);
            String matExportName = LogConsequence.getMatrixExportName(freqName);
            matrixPoints.put(matExportName, point);
         }
      }
      return matrixPoints;

   }

   // retourne le resultat selectionne par le preference
   private double[] getSelectedCsqValue(CaseAnalysis ca, EngineComputeHelper helper, CATarget target, BDDComputeTypes type) {
      double ret[] = new double[3];
      try {
         CAResult result = ca.getCAResult(0, type, target);

         // si la preference demande le max
         if (ca.getParams().isProperty("Bool", "RiskCompMax")) {

            // on recherche la max
            double max = -Double.MAX_VALUE;
            int maxindex = -1;
            for (int i = 0; i < result.size(); i++) {
               CAPointTimeValue pt = (CAPointTimeValue) result.get(i);
               if (pt.getValue() > max) {
                  max = pt.getValue();
                  maxindex = i;
               }
            }
            ret[2] = max;
            ret[1] = max;
            ret[0] = max;

            // on ajoute les confidences
            CAPointTimeValue pt = (CAPointTimeValue) result.get(maxindex);
            if (pt instanceof QuantilisableResult) {
               // Confidence bounds come from the max point only when it is a QuantilisableResult;
               // otherwise all three entries stay equal to the max.
               ret[1] = (Double) pt.getValue(pt.getBorneInfIdx(), ca.getParams());
               ret[2] = (Double) pt.getValue(pt.getBorneSupIdx(), ca.getParams());
            }
            return ret;
         } else {
            // sinon on prend la moyene
            CAPoint lastPoint = (CAPoint) result.get(result.size() - 1);
            // For UFI the mean is column 2 of the last point; for Omega25 it is the NP value of
            // the last point. Omega25 never gets bounds, so its three entries are always equal.
            double mean = type == BDDComputeTypes.UFI ? (Double) lastPoint.getValue(2, ca.getParams()) : ((CAPointOmega25) lastPoint).getNP().getValue();
            ret[2] = mean;
            ret[1] = mean;
            ret[0] = mean;

            // on ajoute les confidences
            if (lastPoint instanceof QuantilisableResult && type == BDDComputeTypes.UFI) {
               ret[1] = (Double) lastPoint.getValue(lastPoint.getBorneInfIdx(), ca.getParams());
               ret[2] = (Double) lastPoint.getValue(lastPoint.getBorneSupIdx(), ca.getParams());
            }
            return ret;
         }

      } catch (Exception e) {
         // Any failure, including a missing result, yields null, and createCAPoints then produces
         // no point for this consequence.
         Loggeur.log(e);
         return null;
      }
   }
}
