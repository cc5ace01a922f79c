/*
 * Case analysis for risk studies that keeps risk-matrix results split by phase, separately from
 * the results its parent stores. addResult moves each RISK result that carries a phase into a map
 * keyed first by matrix target and then by phase. getCAResult answers RISK lookups that include a
 * phase from that same map, so the two methods must agree on the target and phase keys.
 * clearResults, copy and clone keep the map in step with the parent's state. The export command,
 * result provider and per-point lookups all read results from this map.
 */
package Risk.Computation;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Riskmatrix.CAPointRiskMatrix;
import Bool.Computation.Riskmatrix.CAResultWithPhase;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.CmdExportCA;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAResultBox;
import Computation.ResultProvider;
import Computation.WrongResultsComputationException;

import Cvt.Document;

import Risk.Box.DPanelResultsMatrice;
import Risk.Box.ResultBoxRisk;

import Util.Collection.CvtCollections;
import Util.Export.TableWriter;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.table.TableModel;

public class CaseAnalysisRisk extends CaseAnalysisRiskMatrix
{

   /**
    * Name of the file that holds LOPA requirements; DRequirementsDefineUtils uses it to save and
    * read them.
    */
   public static final String         FILE_LOPA_RES      = "LopaRes";

   /**
    * Maps each matrix target to its results by phase. Both levels are TreeMaps without a
    * comparator, so targets are kept in natural order and phases in ascending order.
    */
   private Map<CATarget, Map<Integer, BDDCAResult>> _riskByPhases = new TreeMap<>();

   public CaseAnalysisRisk(String engineID, String caType)
   {
      super(engineID, caType);
      // The risk matrix options are added to the params as soon as the analysis is constructed.
      DPanelResultsMatrice.addRiskMatrixOptions(_params);
   }

   @Override
   public BDDDefaultCaseAnalysis clone()
   {
      // Builds a fresh instance with the same engine id and type, then copies the state, including
      // the per-phase map.
      BDDDefaultCaseAnalysis clone = new CaseAnalysisRisk(_engineID, _caseType);
      clone.copy(this);
      return clone;
   }

   @Override
   public void copy(CaseAnalysis src)
   {
      super.copy(src);
      CaseAnalysisRisk Src = ((CaseAnalysisRisk) src);
      // The per-phase map is copied after the parent copy; the cast requires the source to be a
      // CaseAnalysisRisk.
      CvtCollections.shallowCopy(Src._riskByPhases, _riskByPhases);
   }

   @Override
   public void clearResults()
   {
      super.clearResults();
      // The per-phase map is cleared as well, so phase results from an earlier run do not survive
      // alongside the parent's cleared results.
      _riskByPhases.clear();
   }

   @Override
   public CAResultBox getResultBox(Window parent, Document doc)
   {
      return new ResultBoxRisk(parent, doc, this);
   }

   @Override
   public CmdExportCA getCmdExportCA(Document doc, TableWriter writer)
   {
      return new CmdExportCARisk(doc, this, writer);
   }

   public TableModel getFactorisedModel()
   {
      return new CvtDefaultTableModel();
   }

   @Override
   public void addResult(CAResult caResult)
   {
      Object computeType = caResult.getComputeType();
      assert computeType != null;
      CATarget target = caResult.getTarget();
      // Only RISK results that are CAResultWithPhase are stored here; every other result goes to
      // the parent's storage.
      if (computeType.equals(BDDComputeTypes.RISK) && caResult instanceof CAResultWithPhase)
      {
         CAResultWithPhase carisk = (CAResultWithPhase) caResult;
         Map<Integer, BDDCAResult> results = _riskByPhases.get(target);
         if (results == null)
         {
            results = new TreeMap<>();
            _riskByPhases.put(target, results);
         }
         // Each target and phase is expected once; with assertions off, a second result silently
         // replaces the first.
         assert !results.containsKey(carisk.getPhase());
         results.put(carisk.getPhase(), carisk);
      }
      else
         super.addResult(caResult);
   }

   /**
    * Retourne true si cette analyse de type BDD comporte au moins des résultats de calcul des risques (Lan, Rev ou Both) Retourne
    * false si aucun résultat de calcul dee type RISK
    */
   public boolean containsRiskResult()
   {
      Collection<Map<Integer, BDDCAResult>> resultByPhases = _riskByPhases.values();
      Set<Integer> phases = new TreeSet<>();
      // When only the revised risk is computed, a single phase is enough to count as a risk
      // result.
      boolean withoutCurrentRiskCompute =  getParams().isProperty("Bool", "ComputeOnlyRevisedRisk");
      for (Map<Integer, BDDCAResult> map : resultByPhases)
      {
         if (map != null && !map.isEmpty())
           {
            // Phases accumulate across all matrix targets, so target A with {1} followed by target
            // B with {2} gives a set of size 2 and returns true.
            phases.addAll(map.keySet());
            if (phases.size() == 2 || (phases.size() ==1 && withoutCurrentRiskCompute))
               return true;
         }
      }
      return false;
   }

   @Override
   public CAResult getCAResult(Object... params)
   {
      // Params hold the compute type at index 1, the target at index 2 and the phase at index 4;
      // fewer than three entries or a null target yield null.
      if (params.length < 3)
         return null;
      CATarget tgt = (CATarget) params[2];
      if (tgt == null)
         return null;

      Object computeType = params[1];
      // A RISK query with a phase is answered only from the per-phase map, never from the parent;
      // shorter RISK queries go to the parent.
      if (params.length >= 5 && computeType.equals(BDDComputeTypes.RISK))
      {
         Map<Integer, BDDCAResult> results = _riskByPhases.get(tgt);
         if (results == null || results.isEmpty())
            return null;
         Integer phase = (Integer) params[4];
         // params[4] must be an Integer; a phase with no stored result returns null.
         return results.get(phase);
      }
      else
         return super.getCAResult(params);
   }

   /**
    * Synthèse du résultats des risques sur matrices de risques. Retourne un map dont la clef correspond à la cible matrice et
    * dont les valeurs donnent les résultats par phase.
    */
   public Map<CATarget, Map<Integer, BDDCAResult>> getRiskMatPhaseMap()
   {
      // Returns the live map itself, so callers that change it change this analysis.
      return _riskByPhases;
   }

   public Collection<BDDCAResult> getRiskPhaseResults()
   {
      // Flattens every phase result of every matrix target into a new list, with targets in map
      // order and phases ascending within each target.
      List<BDDCAResult> lst = new ArrayList<>();
      Collection<Map<Integer, BDDCAResult>> values = _riskByPhases.values();
      for (Map<Integer, BDDCAResult> map : values)
         lst.addAll(map.values());
      return lst;
   }

   @Override
   public ResultProvider createResultProvider()
   {
      return new DResultProvider(this);
   }

   /**
    * Retourne le CAPoint pour la matrice de risque, le vecteur de fréqence et la conséquence/phase demandé.
    */
   @Override
   public CAPointRiskMatrix getCAPointRiskMatrix(LogMatrixModel matrix, LogConsequence csq, String phase)
   {
      CATarget matrixTgt = null, csqTgt = null;
      try
      {
         EngineComputeHelper helper = csq.getDoc().getLogicalManager().getComputeHelper();
         matrixTgt = getTarget(helper, (matrix.getVariableName()));
         // The consequence engine id is built from the phase text and the consequence's export
         // name, e.g. "_P1" for assignment.
         final String eid = DComputeHelper.getVariableName(phase, csq.getExport());
         csqTgt = getTarget(helper, eid);
      }
      catch (WrongResultsComputationException e)
      {
         // A target that cannot be resolved yields null rather than an exception.
         return null;
      }

      Map<Integer, BDDCAResult> resultsForMatrix = _riskByPhases.get(matrixTgt);
      if (resultsForMatrix == null)
         return null;
      // The phase string is mapped to 1 or 2 by its "_P1" suffix to select the result.
      BDDCAResult resultRisk = resultsForMatrix.get(CATargetWithPhase.getPhase(phase));
      if (resultRisk == null)
         return null;
      for (Iterator<CAPointRiskMatrix> it = resultRisk.iterator(); it.hasNext();)
      {
         final CAPointRiskMatrix pt = it.next();
         // Points are matched by consequence engine id, and the first match wins.
         if (pt.getConsequenceTgt().getEngineID().equals(csqTgt.getEngineID()))
            return pt;
      }
      return null;
   }

}
