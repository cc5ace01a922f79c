/*
 * Builds a comparison view of contribution-count failure results for one log key across all case
 * analyses. For each case it groups the case's VARS targets by key, picks the list for the given
 * log and builds a per-case panel from it, storing the panel's tables under the document and case
 * key. The layout step wraps each inherited tab pane in its own titled panel. The first pane is
 * titled as the total and every later one as partial. The export title comes from the list kept
 * for the last case.
 */
package Petro.Computation.Ihm.Compared;

import Computation.Case.CATarget;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.CATargetContribCountFailure;
import Petro.Computation.Ihm.OBoxComputationResults;
import Petro.Computation.Ihm.OPanelContribCountFailure;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class OPanelContribCountFailureCompared extends OResultComparedAbstract {

   /**
    * Overwritten for every case, so after construction it holds the list selected for the last
    * case processed.
    */
   private List<CATargetContribCountFailure> _tgtContribCount;

   public OPanelContribCountFailureCompared( Map<Document, List<OMocaCaseAnalysis>>  ca, DigitsFormater df, String log) {
      super(ca, df, "", 1);
      for (Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
         for (OMocaCaseAnalysis c : cases.getValue()) {
            Collection<CATarget> tgts = c.getAllTargets(DataTypes.VARS);

            Map<String, List<CATargetContribCountFailure>> contribs = OBoxComputationResults.panelContribCountData(tgts);
            // Map lookup by the log key, which yields null when the grouping has no entry for that
            // log.
            _tgtContribCount = contribs.get(log);

            // The panel is given the selected list as is, even when the lookup found nothing.
            OPanelContribCountFailure panel = new OPanelContribCountFailure(c, df, _tgtContribCount);
            Map<String, CvtJXTableDigits> tables = panel.getTables();
            _tables.put(getUniqueCaseAnalysisKey(cases.getKey(), c), tables);
         }
      }
      init();
   }

   @Override
   protected void addToPanel() {
      // Index i is both the grid row and the switch between titles. For example, three tab panes
      // land at rows 0, 1 and 2, and only row 0 gets the total title.
      int i = 0;
      for (JTabbedPane tab : _tabsPane) {
         JPanel panel = new CvtJPanel();
         if (i == 0) {
            panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_CONTRIBCOUNT_TOTAL")));
            panel.setToolTipText(ResPetro.getString("DLG_CONTRIBCOUNT_TOTAL_TOOLTIP"));
         } else {
            panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_CONTRIBCOUNT_PARTIAL")));
            panel.setToolTipText(ResPetro.getString("DLG_CONTRIBCOUNT_PARTIAL_TOOLTIP"));
         }
         // Both the tab inside its wrapper and the wrapper in this panel fill and take equal
         // weight, so the stacked sections share the space evenly.
         panel.add(tab, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));
         add(panel, new GBC(0, i).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setAnchor(GridBagConstraints.CENTER));
         i++;
      }
   }

   @Override
   public String getXLSTitle() {
      // Uses the last case's list, and its first element is the only one whose name is used. An
      // empty list or a null from the log lookup gives the title without a target name.
      if (_tgtContribCount == null || _tgtContribCount.isEmpty()) {
         return ResPetro.getString("DLG_CONTRIBCOUNT_TITLE");
      }
      return _tgtContribCount.get(0).getTargetName() + " (" + ResPetro.getString("DLG_CONTRIBCOUNT_TITLE") + ")";
   }
}
