/*
 * Shows the results of a risk-matrix case analysis in a window. createTabPanels uses the
 * analysis's last computation to build a sequences tab from the scenario UFI results and a
 * consequences tab. The consequences tab holds an "All" table plus one table per matrix target of
 * the risk frequency map. It can also add a matrices panel and a parameters panel. The consequence
 * tables use grouped column headers and row filters that hide consequences without results. export
 * reads the tables that createTabPanels stored, writes them to the workbook, and then hands over
 * to the superclass export.
 */
package ETree.Box.Result;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Ihm.BoolBoxComputationResults;
import Bool.Computation.Riskmatrix.CAPointRiskMatrix;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;
import Computation.WrongResultsComputationException;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.table.CvtJTableHeader;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import ETree.Res.ResETree;

import Risk.Computation.CaseAnalysisRisk;

import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.Table.GroupableHeader.GroupableTableHeader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.RowFilter;

public class EBoxComputationResults extends BoolBoxComputationResults  {


  /**
   * Stays null when there is no last computation; export checks for that.
   */
  private CvtJXTablePanelResult _scenarioTable; // sequences table

  /**
   * Holds the "All" tab followed by one tab per matrix; export walks these tabs in order.
   */
  private CvtJTabbedPane _matrixesTab;


  // ======================================================================
  // Constructeur
  // ======================================================================
  public EBoxComputationResults(Window parent,Document doc,CaseAnalysisRiskMatrix ca) {
    // Exporting of the case-analysis parameters defaults to on.
    this(parent,doc,ca,true);
  }
  public EBoxComputationResults(Window parent,Document doc,CaseAnalysisRiskMatrix ca,boolean withExportCAParams) {
    super(parent,doc,ca,withExportCAParams);

    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    setPreferredSize(new Dimension(800,600));

    initDF();
  }

  @Override
  public CaseAnalysisRiskMatrix getCA() {
    // The constructors accept only a CaseAnalysisRiskMatrix, so _ca holds that type here.
    return (CaseAnalysisRiskMatrix) _ca;
  }

  @Override
  public JTabbedPane createTabPanels(boolean register) {

    _tabbedPane = new JTabbedPane();

    CaseAnalysisRiskMatrix bddca = getCA();

    // With no last computation an empty pane is returned and both table fields keep their previous
    // values.
    if (bddca.getLastComputing() == null)  return _tabbedPane;

    Document doc = _doc;
    // Matrix models are looked up in the computed document when the analysis has one; both
    // documents are passed to the model builders.
    Document caDoc = bddca.isWithComputedDoc()?bddca.getComputedDoc():doc;
    DataManager caMng = caDoc.getLogicalManager();
    assert caDoc != null;
    if (register)
      caDoc.registerNonModal(this);

    // tableau pour les tgts

    TgtSeqTableModel scenarioTableModel = new TgtSeqTableModel(bddca,bddca.getScenariosUFIResults());

    _scenarioTable = new CvtJXTablePanelResult(scenarioTableModel);
    _scenarioTable.setDigitsFormater(_df);

    // The table is created even when it has no rows, so export still writes it although no tab
    // shows it.
    if (scenarioTableModel.getRowCount()>0)
      _tabbedPane.add(ResETree.getString("DLG_RESULT_SEQUENCES"), _scenarioTable);

    _matrixesTab = new CvtJTabbedPane();

    Map<CATarget,Map<CATarget,BDDCAResult<CAPoint>>> map = bddca.getRiskFreqMap();
    Set<Map.Entry<CATarget,Map<CATarget,BDDCAResult<CAPoint>>>> entries = map.entrySet();

    if (!entries.isEmpty()) {
      // True only for a CaseAnalysisRisk that contains a risk result. The same flag is passed to
      // the "All" model and to every per-matrix model.
      boolean withAss = bddca instanceof CaseAnalysisRisk && ((CaseAnalysisRisk) bddca).containsRiskResult();

      EModelTableResCsqAllMat allMat = new EModelTableResCsqAllMat(Appl.getAppl(),bddca,withAss,true);
      allMat.buildModel(doc,caDoc);

      CvtJXTableDigitsMultiHeader tall =  new CvtJXTableDigitsMultiHeader(allMat);
      // keep only consequences with a UFI result
      tall.setDevRowFilter(new RowFilter<EModelTableResCsq, Integer>() {
        @Override
        public boolean include(RowFilter.Entry<? extends EModelTableResCsq, ? extends Integer> entry) {
          EModelTableResCsq resModel   = entry.getModel();

          LogConsequence  log = (LogConsequence) resModel.getLogical(entry.getIdentifier());
          try {
            // A row stays visible only when the consequence's target has a non-empty UFI result;
            // if computing the result fails, the row is hidden.
            CATarget tgt = _ca.getTarget(_doc.getLogicalManager().getComputeHelper(),log.getExport());

            CAResult<CAPoint> result = _ca.getCAResult(100, BDDComputeTypes.UFI, tgt);
            return result != null && result.size() > 0;
          } catch (WrongResultsComputationException e) {
            return false;
          }
        }
      });

      CvtJXTablePanelResult table = new CvtJXTablePanelResult(tall,true);

      table.setDigitsFormater(_df);

      _matrixesTab.addTab("All",table);

      // One tab per matrix target, titled with the target's user-friendly export name.
      for (Map.Entry<CATarget,Map<CATarget,BDDCAResult<CAPoint>>> entry : entries) {

        CATarget matrix = entry.getKey();

        // Found by the target name among the matrix models of the analysis document; the row
        // filter below captures it.
        LogMatrixModel mat = (LogMatrixModel) caMng.findByName(DataTypes.MATRIX_MODELS,matrix.getTargetName());

        EModelTableResCsqOneMat oneMat = new EModelTableResCsqOneMat(Appl.getAppl(),bddca,matrix,withAss,true);
        oneMat.buildModel(doc,caDoc);

        CvtJXTableDigitsMultiHeader t = new CvtJXTableDigitsMultiHeader(oneMat);

        t.setDevRowFilter(new RowFilter() {

          @Override public boolean include(RowFilter.Entry entry) {

            EModelTableResCsqOneMat m = (EModelTableResCsqOneMat) entry.getModel();
            int rowIndex = (Integer) entry.getIdentifier();
            LogConsequence csq = (LogConsequence) m.getLogical(rowIndex);
            if (csq==null) return false;

            // A row is kept only when the analysis has a risk-matrix point for this matrix and
            // consequence; rows with no consequence are also hidden.
            CAPointRiskMatrix ptPhase2 = bddca.getCAPointRiskMatrix(mat, csq,"");

            if (ptPhase2 ==null) return false;

            return true;
          }
          
        });

        table = new CvtJXTablePanelResult(t,true);

        table.setDigitsFormater(_df);

        _matrixesTab.addTab(matrix.getUserFriendlyExport(),table);
      }

      _tabbedPane.addTab(ResETree.getString("DLG_RESULT_CONSEQUENCES") ,_matrixesTab);
    }
    // Add pane for global matrices process
    if (createPanelMatrice()) {
      _panelMatrice = new EPanelResultsMatrice(_doc,bddca);
      _panelMatrice.doCreate();
      _tabbedPane.addTab(ResETree.getString("DLG_RESULT_MATRICES") , _panelMatrice);
      registerPaneForExport(_panelMatrice);
    }

    // Parametres calcul (optionel)
    createPanelParam();

    return _tabbedPane;
  }


  // ======================================================================
  // Export xls
  // ======================================================================
  @Override
  public void export(XlsWriter writer) throws Exception {
    if (_scenarioTable != null)
      writer.writeTable(ResETree.getString("DLG_RESULT_SEQUENCES"), _scenarioTable.getTable(), false);

    if (_matrixesTab!=null)  {
      // Every tab is exported, including "All", under the title GLOBAL_CONSEQUENCE followed by " -
      // " and the tab title.
      for (int i = 0; i < _matrixesTab.getTabCount(); i++) {

        Component comp = _matrixesTab.getComponentAt(i);

        if (comp instanceof CvtJXTablePanelResult)  {
          CvtJXTablePanelResult panel = (CvtJXTablePanelResult) comp;

          StringBuilder titleSB = new StringBuilder();
          titleSB.append(ResCvt.getString("GLOBAL_CONSEQUENCE"));
          titleSB.append(" - ");
          titleSB.append(_matrixesTab.getTitleAt(i));

          writer.writeTable(titleSB.toString(), panel.getTable(), false);

          // After writeTable, the same table is also passed to exportTable.
          exportTable(writer , panel.getTable());
        }
      }
    }

    super.export(writer); // get panematrix
  }

  // ======================================================================
  // Class tablePanelResCsq build with new style table with table header
  // ======================================================================
  private class CvtJXTableDigitsMultiHeader extends CvtJXTableDigits {
    public CvtJXTableDigitsMultiHeader(EModelTableResCsq model) {
      super(model);
      // Calling updateRenderer here builds the header groups as soon as the table exists; the
      // override rebuilds them after every renderer update.
      updateRenderer();
    }

    @Override
    protected CvtJTableHeader createDefaultTableHeader() {
      // The groupable header draws the multi-level column headers that the model's group model
      // describes.
      return new GroupableTableHeader(getColumnModel(),this);
    }

    @Override
    public void updateRenderer() {
      super.updateRenderer();
      ((EModelTableResCsq)getModel()).createGroupModel(this);
    }

  }
}
