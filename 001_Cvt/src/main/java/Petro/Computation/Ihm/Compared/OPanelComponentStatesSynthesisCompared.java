/*
 * Builds a comparison view of component-state synthesis for every case analysis of every document.
 * For each case it derives state statistics from the case's VARS targets and the set of component
 * states they use. It hands both to a per-case synthesis panel and stores that panel's tables
 * under the document and case key. Cases with no statistics add no entry, and init runs only if at
 * least one case did.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.CATargetComponentState;
import Petro.Computation.Ihm.OBoxComputationResults;
import Petro.Computation.Ihm.OPanelComponentStatesSynthesis;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OComponentWithAttributs;
import Petro.Res.ResPetro;

import Util.DigitsFormater;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeSet;

public class OPanelComponentStatesSynthesisCompared extends OResultComparedAbstract {

   public OPanelComponentStatesSynthesisCompared(Map<Document, List<OMocaCaseAnalysis>>  ca, DigitsFormater df) {
      super(ca, df, "", 1);
      for (Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
         for (OMocaCaseAnalysis c : cases.getValue()) {

            // Groups the case's VARS targets into lists of component-state results keyed by
            // string, and these feed both the used-state lookup and the panel.
            Map<String, List<CATargetComponentState>> statsStates = OBoxComputationResults.panelRessourceStatsStates(
                  c.getAllTargets(DataTypes.VARS));
            // A case with an empty result is skipped; the remaining cases are still processed.
            if (statsStates.isEmpty()) {
               continue;
            }
            // The used states come back as a sorted set, so the panel receives them in a fixed
            // order.
            TreeSet<OComponentWithAttributs.ComponentState> states = getUsedComponentStates(statsStates, c);
            OPanelComponentStatesSynthesis panel = new OPanelComponentStatesSynthesis(cases.getKey(), c, df, statsStates, states);
            Map<String, CvtJXTableDigits> tables = panel.getTables();
            _tables.put(getUniqueCaseAnalysisKey(cases.getKey(), c), tables);
         }
      }
      // Reached once every case has been processed; with no case left there is nothing to build.
      if (!_tables.isEmpty())
         init();
   }

   @Override
   public String getXLSTitle() {
      return ResPetro.getString("DLG_COMPUTATION_STATES_SYNTHESIS");
   }
}
