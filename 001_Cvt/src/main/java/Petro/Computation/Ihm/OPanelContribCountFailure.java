/*
 * Shows, for one analysed target, how many failures each contributor accounts for, split into a
 * total-failure group and a partial-failure group, each as a sorted table beside a pie chart. The
 * constructor builds the two groups in turn. A read-only model is filled from the stat3 results of
 * the matching targets and wrapped in a table sorted by count descending, and the top rows of that
 * table feed the pie. The total chart is kept in the inherited _chartPanel and the partial one in
 * _chartPartialPanel, and each result panel gets a callback that rebuilds its chart from the
 * table's current row order. Excel export writes both tables on one sheet with the two charts to
 * their right.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Courbe.ChartPanel;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetContribCountFailure;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Logging.Loggeur;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Sheet;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class OPanelContribCountFailure extends OPanelWithChart
{
  /**
   * Source of the stat3 results read for each target while the models are built.
   */
  private MocaCaseAnalysisForVars _ca;
  /**
   * Targets of both groups; isTotalFailure decides which table a target feeds, and the first
   * entry's target name titles the Excel sheets, so export needs this list to be non-empty.
   */
  private List<CATargetContribCountFailure> _tgtContribCount;
  private DigitsFormater _df;
  private CvtJXTableDigits _tableTotal;
  private CvtJXTableDigits _tablePartial;
  private ChartPanel _chartPartialPanel;
  
  /**
   * Column indices shared by the model, sorter and pie code; the models built here set titles only
   * for the component and count columns, while the percent index is used for a header tooltip.
   */
  protected static final int TABLE_COL_COMPONENT = 0;
  protected static final int TABLE_COL_COUNT = 1;
  protected static final int TABLE_COL_PERCENT = 2;
  
  public OPanelContribCountFailure(MocaCaseAnalysisForVars ca, DigitsFormater df, 
                                      List<CATargetContribCountFailure> tgtContribCount)
  {
    _ca = ca;
    _df = df;
    _tgtContribCount = tgtContribCount;

    // The total group goes in the top grid row and the partial group below it, both with equal
    // weight so they share the height.
    JPanel panelTotal = createCountFailureTotal();    
    JPanel panelPartial = createCountFailurePartial();

    add(panelTotal, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).
            setAnchor(GridBagConstraints.CENTER).setInsets(0, 0, 5, 0));
    add(panelPartial, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).
            setAnchor(GridBagConstraints.CENTER));
  }
  
  /**
   * The chart panel is stored before the callback refers to it, and the callback recreates the
   * dataset from _tableTotal at call time, so a re-sorted table changes which rows make the top
   * ten.
   */
  private JPanel createCountFailureTotal()
  {
    // Le modèle
    CvtDefaultTableModel model = buildCountFailureModel(true);
    // Le tableau
    _tableTotal= createTable(model);
    // La charte
    PieDataset dataset = createPieDataset(_tableTotal);
    JFreeChart chartTotal = createChart(dataset);
    _chartPanel = createChartPanel(chartTotal);
    // Le resultat
    OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _tableTotal, true,
            () -> _chartPanel.setChart(createChart(createPieDataset(_tableTotal))));

    JPanel panel = new JPanel(new GridLayout(1, 2));
    panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_CONTRIBCOUNT_TOTAL")));
    panel.setToolTipText(ResPetro.getString("DLG_CONTRIBCOUNT_TOTAL_TOOLTIP"));

    panel.add(panelResults);
    panel.add(_chartPanel);
    return panel;
  }
  
  /**
   * Same construction as the total group but from targets whose isTotalFailure is false, with its
   * chart panel kept in its own field so export can place it separately.
   */
  private JPanel createCountFailurePartial()
  {
    // Le modèle
    CvtDefaultTableModel model = buildCountFailureModel(false);
    // Le tableau
    _tablePartial= createTable(model);
    // La charte
    PieDataset dataset = createPieDataset(_tablePartial);
    JFreeChart chartPartial = createChart(dataset);
    _chartPartialPanel = createChartPanel(chartPartial);
    // Le resultat
    OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _tablePartial, true,
            () -> _chartPartialPanel.setChart(createChart(createPieDataset(_tablePartial))));

    JPanel panel = new JPanel(new GridLayout(1, 2));
    panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_CONTRIBCOUNT_PARTIAL")));
    panel.setToolTipText(ResPetro.getString("DLG_CONTRIBCOUNT_PARTIAL_TOOLTIP"));
    panel.add(panelResults);
    panel.add(_chartPartialPanel);
    return panel;
  }
    

  private CvtJXTableDigits createTable(TableModel model)
  {
    CvtJXTableDigits table = new CvtJXTableDigits(_df);

    table.setModel(model);
    // Toggling the same column twice gives ascending then descending, so the largest counts come
    // first; createPieDataset relies on this order to pick the top ten.
    table.getRowSorter().toggleSortOrder(TABLE_COL_COUNT);
    table.getRowSorter().toggleSortOrder(TABLE_COL_COUNT);

    return table;
  }  
  
  
  
  
  /**
   * Fills a read-only model with one row per target of the requested group; targets with a null or
   * empty stat3 are logged and skipped, and contributors whose final stat3 value is exactly zero
   * get no row.
   */
  private CvtDefaultTableModel buildCountFailureModel(boolean total)
   {
    CvtDefaultTableModel modelContrib = new CvtDefaultTableModel()
    {
      @Override
      public boolean isCellEditable(int row, int column)
      {
        return false;
      }

      @Override
      public Class < ? > getColumnClass(int columnIndex)
      {
        // Only the component column holds text; every other index reports Double so counts sort
        // numerically rather than as strings.
        if (columnIndex == TABLE_COL_COMPONENT)
          return String.class;
        return Double.class;
      }
      
      @Override
      public String getHeaderToolTip(int column) 
      {
        switch (column)
        {
          case TABLE_COL_COUNT:
            return ResPetro.getString("DLG_CONTRIBCOUNT_COL_COUNT_TOOLTIP");
          case TABLE_COL_PERCENT:
            return ResPetro.getString("DLG_CONTRIBCOUNT_COL_PERCENT_TOOLTIP");
          default:
            return super.getHeaderToolTip(column);
        }
      }
    };
    modelContrib.setColumn(TABLE_COL_COMPONENT, ResPetro.getString("DLG_CONTRIBCOUNT_COL_COMPONENT"), null);
      modelContrib.setColumn(TABLE_COL_COUNT, ResPetro.getString("DLG_CONTRIBCOUNT_COL_COUNT"), null);

      // Total
      for (CATargetContribCountFailure tgt : _tgtContribCount)
      {
        if ((tgt.isTotalFailure() != total))
          continue;
        // The result is looked up with 100 and STAT_TYPE3 for this target, and only its last point
        // is used below.
        CAResult stat3 = _ca.getCAResult(
                100, MocaComputeType.STAT_TYPE3, tgt);
        if ((stat3 == null) || stat3.isEmpty())
        {
          Loggeur.log(Level.SEVERE, "CATargetContribCountFailure " + tgt.getTargetName() + " without stat3");
          continue;
        }
        // The last point of the series is the count shown, e.g. a series ending at 4.0 gives a
        // count of 4.0.
        MocaCAPointTime lastPoint = (MocaCAPointTime)stat3.get(stat3.size() - 1);
        double stat3_value = lastPoint.getValue();
        if(stat3_value!=0)
        {
          // The row is sized from the model's column count so any cell not set below stays null.
          Object[] row = new Object[modelContrib.getColumnCount()];
          row[TABLE_COL_COMPONENT] = tgt.getContributor().getExport();
          row[TABLE_COL_COUNT] = stat3_value;
          List<Object> newRow = Arrays.asList(row);
          modelContrib.addRow(newRow);
        }
      }
      return modelContrib;
  }   
  
  
  
  /**
   * Builds a pie chart with no title, no legend and tooltips on, with transparent backgrounds;
   * null and zero sections are left out.
   */
  private JFreeChart createChart(PieDataset dataset)
  {
    JFreeChart chart = ChartFactory.createPieChart(null, // chart title
                                                    dataset, // data
                                                    false, // include legend
                                                    true,
                                                    false);

    chart.setBackgroundPaint(null);
    chart.setBorderPaint(null);

    PiePlot plot = (PiePlot)chart.getPlot();
    plot.setBackgroundPaint(null);
    plot.setOutlineVisible(false);
    plot.setIgnoreNullValues(true);
    plot.setIgnoreZeroValues(true);

    // Labels show the section name and its value with two decimals, e.g. a count of 3 reads as
    // "name (3.00)"; the percent format is passed but the pattern does not use it.
    plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} ({1})", new DecimalFormat("0.00"), new DecimalFormat("0.00%")));
    plot.setLabelBackgroundPaint(new Color(0xFF, 0xFF, 0xCC));
    plot.setSectionOutlinesVisible(false);
    plot.setMaximumLabelWidth(0.25);
    plot.setInteriorGap(0.04);

    return chart;
  }
  
  
  
  /**
   * Reads rows in the table's view order, so after the descending sort the first ten are the
   * largest. With 14 rows, rows 0 to 9 become slices and rows 10 to 13 are summed into one others
   * slice.
   */
  private PieDataset createPieDataset(CvtJXTableDigits table)
  {
    DefaultPieDataset dataset = new DefaultPieDataset();
    int top10 = Math.min(10, table.getRowCount());
    for (int i = 0; i < top10; i++)
      dataset.setValue((String)table.getValueAt(i, TABLE_COL_COMPONENT),
                       (Double)table.getValueAt(i, TABLE_COL_COUNT));
    double sumContrib = 0.0d;
    for (int i = top10; i < table.getRowCount(); i++)
    {
      double contrib = (Double)table.getValueAt(i, TABLE_COL_COUNT);
      sumContrib += contrib;
    }
    // The others slice is added only when the remainder is positive, which also skips it when the
    // table has ten rows or fewer.
    if (sumContrib > 0d)
      dataset.setValue(ResPetro.getString("DLG_CONTRIB_TO_LOSS_CONTRIB_OTHERS"), sumContrib);

    return dataset;
  }

  /**
   * Writes both tables through exportTables, then places the charts in a column right of the
   * tables: with startCol 1 and two table columns, the charts start at column 4.
   */
  @Override
  public void export(XlsWriter writer)
  {
    // Ecrit la table détail
    exportTables(writer);

    // Et le graphe global
    final int startRow = 1, startCol = 1;
    int chartcol, chartrow;
    chartcol = (startCol + _tableTotal.getColumnCount())+1;
    chartrow = startRow;
    if(_chartPanel!=null)
    {
      Rectangle2D clip = new Rectangle2D.Double(0, 0, 400, 300);
      Picture pict = writer.addChart(_chartPanel.getChart(), chartcol, chartrow, clip);
      ClientAnchor anchor = pict.getPreferredSize();
      // The partial chart starts two rows below the bottom row of the total chart's picture so the
      // two images do not overlap.
      chartrow = anchor.getRow2() + 2;    
    }
    
    if(_chartPartialPanel!=null)
    {
      Rectangle2D clip = new Rectangle2D.Double(0, 0, 400, 300);
      writer.addChart(_chartPartialPanel.getChart(), chartcol, chartrow, clip);
    }
  }  
  
  /**
   * Puts one table on its own sheet named after the first target and the group; the total table
   * starts at row 1 and the partial one at the total table's row count plus 2, e.g. row 12 for a
   * 10-row total table.
   */
  @Override
  public void exportTable(XlsWriter writer, CvtJXTable table)
  {
    String title = _tgtContribCount.get(0).getTargetName() + " (";
    if (table==_tableTotal)
      title +=  ResPetro.getString("DLG_CONTRIBCOUNT_TOTAL");
    else
      title +=  ResPetro.getString("DLG_CONTRIBCOUNT_PARTIAL");
    title += ")";
    writer.startWorkSheet(title);
    // Ecrit la table
    final int colcount = table.getColumnCount();
    final int startRow = (table==_tableTotal) ? 1 : _tableTotal.getRowCount()+2, startCol = 1;
    writer.addTable(table, startCol, startRow);

    Sheet sheet = writer.getCurrentSheet();
    // The second argument true makes autosizing take merged cells into account, over the exported
    // columns only.
    for (int col = startCol; col < startCol + colcount; col++)
      sheet.autoSizeColumn(col, true);
  }
  
  /**
   * Writes the total table at row 1 and the partial table at row 1 plus the total's row count plus
   * 2, e.g. row 13 for a 10-row total, all on one sheet titled by getXLSTitle.
   */
  public void exportTables(XlsWriter writer)
  {
    // Dans un seul onglet, on va ecrire le tableau et le charte détaillee
    writer.startWorkSheet(getXLSTitle());

    // Ecrit la table détail
    final int colcount = _tableTotal.getColumnCount();
    final int startRow = 1, startCol = 1;
    writer.addTable(_tableTotal, startCol, startRow);
    final int avRow = startRow + _tableTotal.getRowCount();

    writer.addTable(_tablePartial, startCol, avRow+2);
    Sheet sheet = writer.getCurrentSheet();
    for (int col = startCol; col < startCol + colcount; col++)
      sheet.autoSizeColumn(col, true);
  }
  
  /**
   * The title comes from the first target's name, so an empty target list makes this throw.
   */
  public String getXLSTitle()
  {
    return _tgtContribCount.get(0).getTargetName() + " (" + ResPetro.getString("DLG_CONTRIBCOUNT_TITLE") + ")";
  }  
  
  /**
   * Keys are the localised group titles; a HashMap gives no fixed order between the two entries.
   */
  @Override
  public Map<String, CvtJXTableDigits> getTables()
  {
    Map<String, CvtJXTableDigits> tables = new HashMap<>();
    tables.put(ResPetro.getString("DLG_CONTRIBCOUNT_TOTAL"), _tableTotal);
    tables.put(ResPetro.getString("DLG_CONTRIBCOUNT_PARTIAL"), _tablePartial);
    return tables;
  }  
}
