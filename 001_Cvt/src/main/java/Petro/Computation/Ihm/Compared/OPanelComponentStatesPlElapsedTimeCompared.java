/*
 * Builds a comparison view of component-state elapsed times across several documents and their
 * case analyses. For each case it builds a per-case elapsed-time panel, takes that panel's tables
 * and stores them in the inherited table map under a key unique to the document and case pair.
 * Only after every case has been stored does the inherited init() run.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.Ihm.OPanelComponentStatesPlElapsedTime;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class OPanelComponentStatesPlElapsedTimeCompared extends OResultComparedAbstract {

   public OPanelComponentStatesPlElapsedTimeCompared(Map<Document, List<OMocaCaseAnalysis>>  ca, DigitsFormater df) {
      super(ca, df, "", 1);
      for (Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
         for (OMocaCaseAnalysis c : cases.getValue()) {
            OPanelComponentStatesPlElapsedTime panel = new OPanelComponentStatesPlElapsedTime(cases.getKey(), c, df);
            Map<String, CvtJXTableDigits> tables = panel.getTables();
            _tables.put(getUniqueCaseAnalysisKey(cases.getKey(), c), tables);
         }
      }
      // Runs once, after the loop, so init sees the tables of every case.
      init();
   }

   @Override
   public String getXLSTitle() {
      return ResPetro.getString("DLG_COMPUTATION_STATES_ELAPSEDTIME");
   }
}
