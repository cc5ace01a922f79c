/*
 * Builds a comparison view of one column of the global contribution table for every case analysis.
 * For each case it takes that case's global contribution model from the supplied map, using the
 * same document and case key, and fetches the contribution log for the given key. It then builds a
 * per-case specific panel whose tables are stored under that key. Titles are read from the last
 * case's model at the stored column index.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.Ihm.Contrib.OModelContribGlobal;
import Petro.Computation.Ihm.Contrib.OPanelContributionSpec;
import Petro.Computation.Ihm.Contrib.OPanelContributions;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;

import Util.DigitsFormater;
import Util.Swing.ICvtTabbedablePanel;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.Icon;

public class OPanelContributionSpecCompared extends OResultComparedAbstract implements ICvtTabbedablePanel {
   private OLogContrib _contrib;
   /**
    * Reassigned for every case, so after construction it is the model of the last case processed,
    * and both titles depend on it.
    */
   private OModelContribGlobal _contriModel;
   private int _specColumnIdxInGlobalTable;

   public OPanelContributionSpecCompared(Map<Document, List<OMocaCaseAnalysis>>  ca, DigitsFormater df, int specColumnIdxiGlobalTable, Map<String, OModelContribGlobal> contributionModel, String contribKey) {
      super(ca, df, "", 1);
      _specColumnIdxInGlobalTable = specColumnIdxiGlobalTable;

      for (Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
         for (OMocaCaseAnalysis c : cases.getValue()) {
            String caUID =getUniqueCaseAnalysisKey(cases.getKey(), c);
            // The map is expected to be the one built by the global comparison view, keyed the
            // same way as here.
            _contriModel = contributionModel.get(caUID);
            _contrib = (OLogContrib) c.getLogical(Integer.valueOf(-93), contribKey);
            OPanelContributionSpec panel = new OPanelContributionSpec(c, df, specColumnIdxiGlobalTable, _contriModel, _contrib, false);
            Map<String, CvtJXTableDigits> tables = panel.getTables();
            _tables.put(caUID, tables);
         }
      }
      init();
   }

   @Override
   public String getXLSTitle() {
      StringBuffer sb = new StringBuffer();
      sb.append(OPanelContributions.getXLSTitle(_contrib));
      sb.append(" ");
      // The column name comes from the global model at the stored index. For example, index 2
      // gives the third column's header of the last case's global table.
      sb.append(_contriModel.getColumnName(_specColumnIdxInGlobalTable));
      return sb.toString();
   }

   @Override
   public String getKeyTitle() {
      return _contriModel.getColumnName(_specColumnIdxInGlobalTable);
   }

   @Override
   public void setKeyTitle(String title) {
      // ne rien faire
   }

   @Override
   public Icon getIcon() {
      return null;
   }

   @Override
   public void setIcon(Icon icon) {
      // ne rien faire
   }

   @Override
   public boolean containsData() {
      return true;
   }
}
