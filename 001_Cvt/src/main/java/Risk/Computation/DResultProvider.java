/*
 * Result provider that builds tree nodes for risk results and makes them aware of phases. A
 * consequence target with a phase gets a node labelled with its export name and bracketed phase
 * text, and its path value carries the target and the phase. Each matrix target gets one child per
 * stored phase, or a single achievement child when it has at most one phase.
 */
package Risk.Computation;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDResultWithRiskProvider;

import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;
import Computation.ResultNodeLogical;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DResultProvider extends BDDResultWithRiskProvider
{

   public DResultProvider(CaseAnalysisRisk ca)
   {
      super(ca);
   }

   @Override
   protected CAResultNode createResultNodeRiskFreqConseq(CAResultNodeTree nodeOwner, CATarget conseqTgt)
   {
      // Targets without a phase fall back to the parent's node.
      if (conseqTgt instanceof CATargetWithPhase)
      {
         CATargetWithPhase tgtWithPhase = (CATargetWithPhase) conseqTgt;
         final int phase = tgtWithPhase.getPhase();
         return new ResultNodeLogical(nodeOwner, conseqTgt)
         {

            @Override
            public String getDisplayedName()
            {
               return tgtWithPhase.getUserFriendlyExport() + " " + tgtWithPhase.getPhaseDisplayName(true);
            }

            @Override
            public Object getPathValue()
            {
               // The path value holds the target, an empty middle slot and the phase.
               return new Object[] { tgtWithPhase, null, phase };
            }

         };
      }
      else
         return super.createResultNodeRiskFreqConseq(nodeOwner, conseqTgt);
   }

   @Override
   protected List<CAResultNode> createResultNodeRiskMatSubNode(CAResultNodeTree nodeOwner, CATarget matTgt)
   {
      CaseAnalysisRisk caRisk = (CaseAnalysisRisk) _ca;
      List<CAResultNode> childs = new ArrayList<>();
      Map<Integer, BDDCAResult> matResults = caRisk.getRiskMatPhaseMap().get(matTgt);
      // Two phases give two children, each labelled with full phase text. A single stored phase
      // gives one non-multiphase child for achievement, labelled with the generic risk text even
      // when the stored phase is 1.
      if (matResults.size() > 1)
      {
         for (Integer phase : matResults.keySet())
            childs.add(new ResultNodeRiskMatPhase(nodeOwner, phase, true));
      }
      else
         childs.add(new ResultNodeRiskMatPhase(nodeOwner, CATargetWithPhase.PHASE_SIL_ACHIEVEMENT, false));
      return childs;
   }

   /**
    * Node for one phase of a risk matrix; getSubNode always returns an empty list.
    */
   public class ResultNodeRiskMatPhase extends CAResultNodeTree
   {

      private int _phase;
      private boolean _multiphase;

      public ResultNodeRiskMatPhase(CAResultNodeTree parent, int phase, boolean multiphase)
      {
         super(parent);
         _phase = phase;
         _multiphase = multiphase;
      }

      @Override
      public String getDisplayedName()
      {
         return CATargetWithPhase.getPhaseDisplayName(_multiphase, _phase, true);
      }

      @Override
      public Object getPathValue()
      {
         // The path value is (null, phase), which identifies the phase without a target.
         return new Object[] { null, _phase };
      }

      @Override
      public List<CAResultNode> getSubNode()
      {
         return new ArrayList<>();
      }
   }

}
