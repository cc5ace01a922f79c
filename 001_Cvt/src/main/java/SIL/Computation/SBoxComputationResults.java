/*
 * Builds the result window for a BDD case analysis from the analysis's computed document.
 * createTabPanels builds four result tables: SIF PFD, SIF PFH, system PFD and system PFH. It
 * filters each table to the rows whose isPFD flag matches, sizes its columns, and groups the
 * tables into tabs according to which ones hold data. Each table that gets a tab is also recorded
 * under a sheet title in an insertion-ordered map. export writes those tables as spreadsheet
 * sheets before handing over to the parent export. When the analysis has no last computing, an
 * empty tabbed pane is returned before any table or export map is built.
 */
package SIL.Computation;

import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Ihm.BoolBoxComputationResults;

import Cvt.Document;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.table.CvtJXTable;

import SIL.Doc.WithReportProp;
import SIL.Res.ResSIL;

import Util.Export.Excel.XlsWriter;
import Util.Swing.Table.TableColumnAdjuster;

import java.awt.Dimension;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.WindowConstants;

public class SBoxComputationResults extends BoolBoxComputationResults
{
  private CvtJXTablePanelResult _tablePFD;
  private CvtJXTablePanelResult _tablePFH;
  private CvtJXTablePanelResult _tableSysPFD;
  private CvtJXTablePanelResult _tableSysPFH;
  /**
   * Maps each sheet title to the table written under it; the LinkedHashMap keeps insertion order,
   * so SIF sheets come before system sheets, and it stays null until createTabPanels gets past its
   * no-result check.
   */
  private Map<String, CvtJXTablePanelResult> _mapTitleToTableToExport;
  
  public SBoxComputationResults(Window parent, Document doc, BDDDefaultCaseAnalysis ca)
  {
    // Defaults withExportCAParams to true.
    this(parent, doc, ca, true);
  }
  
  public SBoxComputationResults(Window parent, Document doc, BDDDefaultCaseAnalysis ca, boolean withExportCAParams)
  {
    super(parent, doc, ca, withExportCAParams);
    // Disposing on close releases the window instead of only hiding it.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setPreferredSize(new Dimension(800, 600));
  }
  
  /** Sous classe sans panneau matrice */
  @Override
  final protected boolean createPanelMatrice()
  {
		return false;
  }

  @Override
  public BDDDefaultCaseAnalysis getCA()
  {
    return (BDDDefaultCaseAnalysis) _ca;
  }

  /** Custom for S */
  @Override
  public JTabbedPane createTabPanels(boolean syncMode)
  {
    // A fresh tabbed pane is created on each call and replaces the one built by any earlier call.
    _tabbedPane = new JTabbedPane();
    BDDDefaultCaseAnalysis bddca = getCA();
    // Without a computation there are no result tables, no parameter panel and no export entries
    // from this call.
    if (bddca.getLastComputing() == null)
      return _tabbedPane;
    Document caDoc = bddca.getComputedDoc();
    assert(caDoc != null);

    if (syncMode)
    {
		  // Enregistre aupres du document comme observeur
      caDoc.registerNonModal(this);
    }
      
    // Tables cree			
    SModelTableResSIFPFD modelPFD = new SModelTableResSIFPFD(_doc.getAppl(), bddca);
    // Each table goes through the same steps: init the model, load the computed document, wrap the
    // model in a panel, filter the rows, size the columns.
    modelPFD.init();
    modelPFD.refreshDoc(caDoc);
    _tablePFD = new CvtJXTablePanelResult(modelPFD);
    // true keeps only the rows reported as PFD; the PFH tables below pass false to keep the
    // complementary rows.
    filterTable(_tablePFD, true);
    adjustColTable(_tablePFD);
    
    SModelTableResSIFPFH modelPFH = new SModelTableResSIFPFH(_doc.getAppl(), bddca);
    modelPFH.init();
    modelPFH.refreshDoc(caDoc);
    _tablePFH = new CvtJXTablePanelResult(modelPFH);    
    filterTable(_tablePFH, false);
    adjustColTable(_tablePFH);
    
    // Keys are sheet titles; system tables use their own titles so SIF and system tables are all
    // exported.
    _mapTitleToTableToExport = new LinkedHashMap<>();
    
    // Table SIF dans des onglets suivant ce qu'il y a dedans
    if (_tablePFD.containsData() && _tablePFH.containsData())
    {
      // When both tables have rows, they sit in a nested pane under one SIF tab and are exported
      // as two sheets; when neither has rows, no SIF tab and no SIF sheet is produced.
      JTabbedPane pane = new JTabbedPane();
      pane.add(ResSIL.getString("DLG_RESULT_COL_PFD"), _tablePFD);
      pane.add(ResSIL.getString("DLG_RESULT_COL_PFH"), _tablePFH);
      _tabbedPane.add(ResSIL.getString("DLG_RESULT_SIF"), pane);
      _mapTitleToTableToExport.put(ResSIL.getString("DLG_RESULT_COL_PFD"), _tablePFD);
      _mapTitleToTableToExport.put(ResSIL.getString("DLG_RESULT_COL_PFH"), _tablePFH);
    }
    else if (_tablePFD.containsData())
    {
      // With a single non-empty table, that table becomes a top-level tab directly, and its tab
      // title doubles as its sheet title.
      _tabbedPane.add(ResSIL.getString("DLG_RESULT_SIF_PFD"), _tablePFD);
      _mapTitleToTableToExport.put(ResSIL.getString("DLG_RESULT_SIF_PFD"), _tablePFD);
    }
    else if (_tablePFH.containsData())
    {
      _tabbedPane.add(ResSIL.getString("DLG_RESULT_SIF_PFH"), _tablePFH);
      _mapTitleToTableToExport.put(ResSIL.getString("DLG_RESULT_SIF_PFH"), _tablePFH);
    }      
      
    SModelTableResSysPFD modelSysPFD = new SModelTableResSysPFD(_doc.getAppl(), bddca);
    modelSysPFD.init();
    modelSysPFD.refreshDoc(caDoc);
    _tableSysPFD = new CvtJXTablePanelResult(modelSysPFD);
    filterTable(_tableSysPFD, true);
    adjustColTable(_tableSysPFD);
    
    SModelTableResSysPFH modelSysPFH = new SModelTableResSysPFH(_doc.getAppl(), bddca);
    modelSysPFH.init();
    modelSysPFH.refreshDoc(caDoc);
    _tableSysPFH = new CvtJXTablePanelResult(modelSysPFH);
    filterTable(_tableSysPFH, false);
    adjustColTable(_tableSysPFH);

    // Table SYS dans des onglets suivant ce qu'il y a dedans
    if (_tableSysPFD.containsData() && _tableSysPFH.containsData())
    {
      JTabbedPane pane = new JTabbedPane();
      pane.add(ResSIL.getString("DLG_RESULT_COL_PFD"), _tableSysPFD);
      pane.add(ResSIL.getString("DLG_RESULT_COL_PFH"), _tableSysPFH);
      _tabbedPane.add(ResSIL.getString("DLG_RESULT_SYS"), pane);

      _mapTitleToTableToExport.put(ResSIL.getString("DLG_RESULT_SYS_PFD"), _tableSysPFD);
      _mapTitleToTableToExport.put(ResSIL.getString("DLG_RESULT_SYS_PFH"), _tableSysPFH);
    }
    else if (_tableSysPFD.containsData())
    {
      _tabbedPane.add(ResSIL.getString("DLG_RESULT_SYS_PFD"), _tableSysPFD);
      _mapTitleToTableToExport.put(ResSIL.getString("DLG_RESULT_SYS_PFD"), _tableSysPFD);
    }
    else if (_tableSysPFH.containsData())
    {
      _tabbedPane.add(ResSIL.getString("DLG_RESULT_SYS_PFH"), _tableSysPFH);
      _mapTitleToTableToExport.put(ResSIL.getString("DLG_RESULT_SYS_PFH"), _tableSysPFH);
    }
    
    // Parametres, identique
    createPanelParam();

    return _tabbedPane;
  }

  private void filterTable(CvtJXTablePanelResult panel, final boolean pfd)
  {
    CvtJXTable table = panel.getTable();
    // Every model row's logical must implement WithReportProp, since the filter casts it without
    // checking.
    table.setDevRowFilter(new javax.swing.RowFilter<SModelTableRes, Integer> (){

      @Override
      public boolean include(javax.swing.RowFilter.Entry<? extends SModelTableRes, ? extends Integer> entry)
      {
        SModelTableRes m = entry.getModel();
        // The identifier is the model row index, not the view row, so getLogical is looked up in
        // model coordinates even after sorting.
        int modelRow = entry.getIdentifier();
        WithReportProp log = (WithReportProp) m.getLogical(modelRow);
        // garde la ligne ssi le type PFD/PFH correspond
        return (pfd == log.isPFD());
      }
    });

    // Result tables are read-only.
    table.setEditable(false);    
  }
  
  private void adjustColTable(CvtJXTablePanelResult panel)
  {
    CvtJXTable table = panel.getTable();
		// All-columns mode is needed only while the adjuster fits widths to the contents.
		// Afterwards the table is switched to subsequent-columns mode, so a manual resize shifts
		// only the columns to its right.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);    
    TableColumnAdjuster tca = new TableColumnAdjuster(table);
    tca.setInitialisedAdjustment(true);
    tca.adjustColumns();
    table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
  }
  
  /** Ajoute les tables de resultats avant l'export parent */
  @Override
  public void export(XlsWriter writer) throws Exception
  {
    // Entries are written in insertion order, one sheet per table, with the map key as the sheet
    // name. With a null map, only the parent's content is written.
    if (_mapTitleToTableToExport != null)
    {
      for (Map.Entry<String, CvtJXTablePanelResult> entry : _mapTitleToTableToExport.entrySet())
      {
        String title = entry.getKey();
        CvtJXTablePanelResult panel = entry.getValue();
        writer.writeTable(title, panel.getTable(), false);
      }
    }

    super.export(writer);
  }
  
}
