/*
 * Builds a comparison view of global contribution results for one contribution key across all case
 * analyses. For each case it fetches the contribution log, builds a global contribution panel and
 * keeps both its tables and its contribution model under the same document and case key. The kept
 * models are exposed so a per-column comparison view can look them up by that key. The titles
 * change depending on whether failures are shown.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.Ihm.Contrib.OModelContribGlobal;
import Petro.Computation.Ihm.Contrib.OPanelContributionGlobal;
import Petro.Computation.Ihm.Contrib.OPanelContributions;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Swing.ICvtTabbedablePanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.Icon;

public class OPanelContributionGlobalCompared extends OResultComparedAbstract implements ICvtTabbedablePanel {

   /**
    * Reassigned for every case, so after construction it is the last case's contribution log, used
    * only by the export title.
    */
   private OLogContrib _contrib;
   private boolean _withFailures;
   private Map<String, OModelContribGlobal> _contriModels;

   public OPanelContributionGlobalCompared(Map<Document, List<OMocaCaseAnalysis>>  ca, DigitsFormater df, String contribIdx, boolean displayFailures, boolean stat7, Double dateDebut, Double dateFin) {
      // The last argument is 7 when failures are displayed and 6 otherwise, and it follows the
      // same flag that is passed to each per-case panel.
      super(ca, df, "", displayFailures ? 7 : 6);
      _withFailures = displayFailures;
      _contriModels = new HashMap<>();

      for (Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
         Document doc = cases.getKey();
         for (OMocaCaseAnalysis c : cases.getValue()) {
            String caUID = getUniqueCaseAnalysisKey(doc, c);
            // The logical fetched with engine id -93 and the contribution key is cast to
            // OLogContrib, so a different type there would fail with a ClassCastException.
            _contrib = (OLogContrib) c.getLogical(Integer.valueOf(-93), contribIdx);
            OPanelContributionGlobal panel = new OPanelContributionGlobal(doc, c, df, _contrib, displayFailures, stat7, dateDebut, dateFin, false);
            // Models are stored under the same key as the tables, which lets
            // OPanelContributionSpecCompared find each case's model with its own key.
            _contriModels.put(caUID, panel.getContributionModel());
            Map<String, CvtJXTableDigits> tables = panel.getTables();
            _tables.put(caUID, tables);
         }
      }
      init();
   }

   public Map<String, OModelContribGlobal> getContributionModels() {
      return _contriModels;
   }

   /**
    * Joins the contributions title of the last case's log, a space and the key title.
    */
   @Override
   protected String getXLSTitle() {
      StringBuilder sb = new StringBuilder();
      sb.append(OPanelContributions.getXLSTitle(_contrib));
      sb.append(" ").append(getKeyTitle());
      return sb.toString();
   }

   @Override
   public String getKeyTitle() {
      if (_withFailures) {
         return ResPetro.getString("DLG_CONTRIB_TO_LOSS_PANE_CONTRIB_GLOBAL")
               + " (" + ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_TITLE") + ")";
      } else {
         return ResPetro.getString("DLG_CONTRIB_TO_LOSS_PANE_CONTRIB_GLOBAL");
      }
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
   }

   /**
    * Reports data unconditionally, whatever the number of stored tables.
    */
   @Override
   public boolean containsData() {
      return true;
   }
}
