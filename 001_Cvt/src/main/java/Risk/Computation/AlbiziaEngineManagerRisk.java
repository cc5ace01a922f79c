/*
 * Supplies the risk-specific parts of an engine manager. It builds the default case analysis and
 * the compute command, prepares scale options from the document's LOPA bar studies before
 * computing, and files each risk-matrix point under a per-phase result. prepareComputation runs
 * the parent preparation first, then fills the "Aralia" scale properties, and finally writes the
 * case analysis files from the helper's document. addCAResult receives one point at a time. Points
 * whose consequence target carries a phase are also grouped into one result per matrix target and
 * phase, and every point is passed on to the parent as well.
 */
package Risk.Computation;

import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.Riskmatrix.AlbiziaEngineManagerRiskMatrix;
import Bool.Computation.Riskmatrix.CAPointRiskMatrix;
import Bool.Computation.Riskmatrix.CAResultWithPhase;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.DefaultResultSynthDisplayer;
import Computation.EngineComputeHelper;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Option.StringListOption;

import Risk.Doc.DLogLopaSimplBarStudy;

import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AlbiziaEngineManagerRisk extends AlbiziaEngineManagerRiskMatrix
{

   @Override
   public CaseAnalysis createEmptyCaseAnalysis(String caid)
   {
      // Engine id "arnica" and the given case id; the CaseAnalysisRisk constructor also adds the
      // risk matrix options to the params.
      BDDDefaultCaseAnalysis ca = new CaseAnalysisRisk("arnica", caid);
      ca.setName("default-Albizia");
      ca.getParams().defineProperty("Consequence", "Objectif.Coeff", 1d);
      return ca;
   }

   @Override
   public CmdCompute getCmdCompute(Document doc, CaseAnalysis ca)
   {
      return new CmdComputeAlbizia(doc, ca, new DefaultResultSynthDisplayer());
   }

   @Override
   public void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err)
   {
      super.prepareComputation(ca, helper, err);
      // The cast assumes the helper handed in is a BoolComputeHelper.
      BoolComputeHelper boolManager = (BoolComputeHelper) helper;
      CAParams options = ca.getParams();
      // Scale options are derived from the document only when isProperty returns false for
      // "Aralia"/"Scales"; otherwise every scale property is left as it is.
      if (!options.isProperty("Aralia", "Scales"))
      {
         Iterator<DLogLopaSimplBarStudy> it = (Iterator<DLogLopaSimplBarStudy>) boolManager.getDoc().getLogicalManager().iterator(DataTypes.RISK_LOPA_SIMPL_BARSTUDY);
         // A set, so bar studies that yield the same variable name produce a single entry.
         Set<String> scaleVars = new HashSet<String>();
         while (it.hasNext())
         {
            final DLogLopaSimplBarStudy lopa = it.next();
            // Each name is built from the study with the "SIMPL_" prefix and the "_BARS_TOSTUDY"
            // suffix.
            scaleVars.add(DComputeHelper.getVariableName("SIMPL_", lopa, "_BARS_TOSTUDY"));
         }
         // Scales is switched on only if at least one bar study exists; with none, the empty list
         // and the scale kinds below are still written.
         if (!scaleVars.isEmpty())
            options.setProperty("Aralia", "Scales", new Boolean(true));
         // Copies the set into a list for the option; its order follows HashSet iteration and is
         // not fixed.
         options.setProperty("Aralia", "@SYSTEMSFORSCALE", new StringListOption(new ArrayList<String>(scaleVars)));
         options.setProperty("Aralia", "Probabilityscales", "PFD");
         options.setProperty("Aralia", "Probawscales", "PFH");
         options.setProperty("Aralia", "Probalbdeqscales", "NONE");
         options.setProperty("Aralia", "ProbaFscales", "NONE");
      }
      ((DefaultCaseAnalysis) ca).writeDocFiles(((BoolComputeHelper) helper).getDoc());

   }

   /**
    * Ajoute un résultat d'analyse des risques Albizia
    */
   @Override
   protected void addCAResult(CaseAnalysis ca, CATarget matTarget, CAPointRiskMatrix pt)
   {
      final CATarget consequenceTgt = pt.getConsequenceTgt();
      // Only consequence targets that carry a phase get the extra per-phase grouping; every other
      // point goes straight to the parent below.
      if (consequenceTgt instanceof CATargetWithPhase)
      {
         final int phase = ((CATargetWithPhase) consequenceTgt).getPhase();
         // In CaseAnalysisRisk.getCAResult, index 1 is the compute type, index 2 the target and
         // index 4 the phase, so a RISK query with five entries is answered from the per-phase
         // map.
         BDDCAResult result = (BDDCAResult) ca.getCAResult(57, BDDComputeTypes.RISK, matTarget, null, phase);
         if (result == null)
         {
            // This is the first point for this target and phase, so the result is created and
            // registered; CaseAnalysisRisk.addResult files it by target and phase, and later
            // points find it through getCAResult.
            result = new CAResultWithPhase();
            ((CAResultWithPhase) result).setPhase(phase);
            result.setComputeType(BDDComputeTypes.RISK);
            result.setTarget(matTarget);
            ca.addResult(result);
         }
         // The point is added whether the phase result was just created or already existed.
         result.add(pt);
      }
      super.addCAResult(ca, matTarget, pt);
   }

}
