/*
 * Shows one tab for each contribution key found in any of the compared case analyses, and each tab
 * holds an OPanelContributionsCompared built over all documents. Tabs are refreshed with fixed
 * arguments once after construction and again on every option change. Child panes are the tab
 * components, so selection and export both go through the tabbed pane. Export walks the tabs in
 * order and delegates to each one.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Computation.Ihm.Contrib.OPanelContributions;
import Petro.Computation.Ihm.OPanelResult;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JTabbedPane;

public class OPanelContributionsAllCompared extends OPanelResult implements XLSExportable {

   private JTabbedPane _tabbedPanes = new JTabbedPane();

   public OPanelContributionsAllCompared(Map<Document, List<OMocaCaseAnalysis>> caseAnalysis, DigitsFormater df) {
      // Flattens every document's case list into one list, so documents no longer matter for key
      // discovery.
      List<OMocaCaseAnalysis> cases = caseAnalysis.values().stream()
            .flatMap(Collection::stream).collect(Collectors.toList());
      // Each case contributes its full list of -93 engine ids, and distinct only drops lists that
      // are equal as a whole before they are flattened into keys.
      Stream<List<String>> contribIdx = cases.stream().map(ca -> ca.getEngineIds(Integer.valueOf(-93)).stream().collect(Collectors.toList())).distinct();
      contribIdx.flatMap(Collection::stream)
            .forEach(key -> {
               // The first case's log supplies only the tab title. With no cases there are no
               // keys, so this line never runs on an empty list.
               OLogContrib logContrib = (OLogContrib) cases.get(0).getLogical(Integer.valueOf(-93), key);
               OPanelContributionsCompared pane = new OPanelContributionsCompared(caseAnalysis, df, key);
               _tabbedPanes.add(OPanelContributions.getXLSTitle(logContrib), pane);
            });
      // Runs after all tabs are added, so every tab gets its first model update here.
      updateTabs();
      add(_tabbedPanes, new GBC(0, 2).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(10));
   }

   private void updateTabs() {
      for (int i = 0; i < _tabbedPanes.getTabCount(); i++) {
         OPanelContributionsCompared pane = (OPanelContributionsCompared) _tabbedPanes.getComponentAt(i);
         // The cast holds because the constructor adds only OPanelContributionsCompared tabs, and
         // every call passes the same arguments.
         pane.updateModel(false, 0d, 61320d);
      }
   }

   @Override
   protected List<OPanelResult> getChildPanes() {
      // Extends the parent's child list with each tab that is an OPanelResult.
      List<OPanelResult> lst = super.getChildPanes();
      for (int i = 0; i < _tabbedPanes.getTabCount(); i++) {
         Component comp = _tabbedPanes.getComponentAt(i);
         if (comp instanceof OPanelResult) {
            lst.add((OPanelResult) comp);
         }
      }
      return lst;
   }

   @Override
   protected void setSelectedComponent(OPanelResult panel) {
      _tabbedPanes.setSelectedComponent(panel);
   }

   @Override
   public void optionChanged(OptionsToolsInterface opts) {
      updateTabs();
   }

   @Override
   public void exportTable(XlsWriter writer, CvtJXTable table) {
   }

   @Override
   public void export(XlsWriter writer) throws Exception {
      // Exports the tabs in tab order to the same writer, and tabs that are not XLSExportable are
      // skipped.
      for (int i = 0; i < _tabbedPanes.getTabCount(); i++) {
         Component comp = _tabbedPanes.getComponentAt(i);
         if (comp instanceof XLSExportable) {
            ((XLSExportable) comp).export(writer);
         }
      }

   }
}
