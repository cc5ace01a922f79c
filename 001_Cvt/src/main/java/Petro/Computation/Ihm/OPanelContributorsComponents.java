/*
 * Abstract panel listing, for one target, how much each contributor component accounts for, as a
 * count and as a share of the total, with a top-N pie beside the table and a summary line above.
 * The constructor builds a table with a custom sorter, fills its model through initModels and
 * buildContribModel, then lays out the label, table panel and chart in doCreate. doCreate must
 * come after the fill because it reads the model. Subclasses supply only the summary text and the
 * count-column tooltip, and export writes the table and chart on a sheet named after the target
 * string given to the constructor.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetContributorComponents;
import Petro.Computation.Ihm.Contrib.OPanelContribPie;
import Petro.Computation.Ihm.Contrib.OPanelContributions;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableColumnAdjuster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public abstract class OPanelContributorsComponents extends OPanelWithChart implements ICvtTabbedablePanel
{
  /**
   * Source of the stat3 results and of the Results parameters from which TopN is read.
   */
  private MocaCaseAnalysisForVars _ca;
  private DigitsFormater _df;
  /**
   * Target label used as the sheet title, the tab key title and the key in getTables.
   */
  private String _target;
  private static final int TABLE_COL_COMP = 0;
  private static final int TABLE_COL_COUNT = 1;
  private static final int TABLE_COL_PRCT = 2;

  private CvtJXTableDigits _contributionCtrl;

  protected abstract String getTotalDesc();

  protected abstract String getColCountTooltip();

  public OPanelContributorsComponents(MocaCaseAnalysisForVars ca, DigitsFormater df,
                                  String tgt,
                                  List<CATargetContributorComponents> targets)
  {
    _ca = ca;
    _df = df;
    _target = tgt;

    // The override replaces the comparator for the name column so names sort by their toString
    // text, case-sensitive through String.compareTo; the other columns keep the inherited
    // comparators.
    _contributionCtrl = new CvtJXTableDigits(_df)
    {
      @Override
      public TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model)
      {
        return new CvtJXTableRowSorter<TableModel>(model)
        {
          @Override
          public Comparator < ? > getComparator(int column)
          {
            Comparator < ? > comp;
            switch (column)
            {
              case TABLE_COL_COMP:
                comp = new Comparator<Object>()
                {
                  @Override
                  public int compare(Object o1, Object o2)
                  {
                    return o1.toString().compareTo(o2.toString());
                  }
                };
                return comp;
              default:
                return super.getComparator(column);
            }
          }
        };
      }
    };
    initModels(targets);
    doCreate();
  }

  private void doCreate()
  {
    TableModel model = _contributionCtrl.getModel();
    // Sums the count column over every model row, not just the rows the filter shows, e.g. counts
    // 2 and 6 give a summary of 8.
    double count = 0d;
    for (int i = 0; i < model.getRowCount(); i++)
      count += (Double)model.getValueAt(i, TABLE_COL_COUNT);

    // TopN is read as a long and cast to int, then handed to OPanelContribPie with the name and
    // percent column indices.
    int n = (int)_ca.getParams().getLongProperty("Results", "ContributionGroups.TopN");

    _chartPanel = createChartPanel(new OPanelContribPie(_contributionCtrl, n, TABLE_COL_COMP, TABLE_COL_PRCT));

    add(new JLabel(formatDesc(count)), new GBC(0, 0).setAnchor(
            GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(100, 0).setInsets(10, 5, 5, 5));

    JPanel subPanel = new JPanel(new GridLayout(1, 2));
    OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _contributionCtrl, true,
                                                               () -> _chartPanel.refreshChart());
    subPanel.add(panelResults);
    subPanel.add(_chartPanel);
    add(subPanel, new GBC(0, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(
            GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));
  }

  /**
   * Wraps the subclass text and the formatted total in html tags so the JLabel renders it as html,
   * e.g. "<html>Total : 8</html>".
   */
  private String formatDesc(double count)
  {
    StringBuffer desc = new StringBuffer("<html>");
    desc.append(getTotalDesc() + " : " + _df.format(count));
    desc.append("</html>");
    return desc.toString();
  }

  private void initModels(List<CATargetContributorComponents> targets)
  {
    CvtDefaultTableModel modelContrib = buildContribModel(targets);

    _contributionCtrl.setModel(modelContrib);
    _contributionCtrl.setPercentColumn(new int[] { TABLE_COL_PRCT });
    // Gestion de l'affichage des devs
    _contributionCtrl.setDevRowFilter(new RowFilter<CvtDefaultTableModel, Integer>()
    {
      @Override
      public boolean include(RowFilter.Entry<? extends CvtDefaultTableModel, ? extends Integer> entry)
      {
        double loss = (Double)entry.getValue(TABLE_COL_PRCT);
        if (loss > 0.0)
          return true;
        return false;
      }
    });

    TableColumn col = _contributionCtrl.getColumnModel().getColumn(TABLE_COL_COUNT);
    col.setPreferredWidth(80);
    col = _contributionCtrl.getColumnModel().getColumn(TABLE_COL_PRCT);
    col.setPreferredWidth(90);
    int h;
    // The preferred viewport height grows with the row count but is capped at 400 pixels, e.g. 30
    // rows of height 16 would need 480 and get 400; width 0 leaves the width to the layout.
    h = Math.min(400, modelContrib.getRowCount() * _contributionCtrl.getRowHeight());
    _contributionCtrl.setPreferredScrollableViewportSize(new Dimension(0, h));
    _contributionCtrl.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    TableColumnAdjuster tca = new TableColumnAdjuster(_contributionCtrl);
    tca.setColumnHeaderIncluded(false);
    tca.adjustColumns();
    // Trie par default sur le % decroissant
    @SuppressWarnings("unchecked")
    TableRowSorter<TableModel> sorter = (TableRowSorter<TableModel>)_contributionCtrl.getRowSorter();
    List<RowSorter.SortKey> sortKeys = new ArrayList<>();
    sortKeys.add(new RowSorter.SortKey(TABLE_COL_PRCT, SortOrder.DESCENDING));
    sorter.setSortKeys(sortKeys);
    sorter.sort();
  }

  /**
   * Like the count-failure panel, a target with a null or empty stat3 is skipped here.
   */
  private CvtDefaultTableModel buildContribModel(List<CATargetContributorComponents> targets)
  {
    // Unlike the count-failure model, every target in the list is used, zero values are kept as
    // rows, and nothing is logged for skipped targets.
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
        switch (columnIndex)
        {
          case TABLE_COL_COMP:
            return String.class;
          case TABLE_COL_COUNT:
            return Double.class;
          case TABLE_COL_PRCT:
            return Double.class;
        }
        // Reached only for an index beyond the three columns; with assertions off it falls back to
        // String.
        assert (false);
        return String.class;
      }

      @Override
      public String getHeaderToolTip(int column)
      {
        if (column == TABLE_COL_COUNT)
          return getColCountTooltip();
        return super.getHeaderToolTip(column);
      }
    };
    modelContrib.setColumn(TABLE_COL_COMP,
                           ResPetro.getString("DLG_COMPUTATION_COMPONENTS_CONTRIBUTORS_COL_NAME"), null);
    modelContrib.setColumn(TABLE_COL_COUNT,
                           ResPetro.getString("DLG_COMPUTATION_COMPONENTS_CONTRIBUTORS_COL_COUNT"), null);
    modelContrib.setColumn(TABLE_COL_PRCT,
                           ResPetro.getString("DLG_COMPUTATION_COMPONENTS_CONTRIBUTORS_COL_PRCT"), null);

    // Total
    double sumContrib = 0.0d;
    // In the first pass each row gets its name and loss, and the percent cell temporarily holds
    // the running sum, which the second pass overwrites.
    for (CATargetContributorComponents tgt : targets)
    {
      CAResult stat3 = _ca.getCAResult(100, MocaComputeType.STAT_TYPE3, tgt);
      if (stat3 == null || stat3.size() == 0)
        continue;
      CAPointTimeValue lastPoint = (CAPointTimeValue)stat3.get(stat3.size() - 1);
      double loss = lastPoint.getValue();
      sumContrib += loss;
      List<Object> newRow = new ArrayList<>();
      newRow.add(tgt.getContributor().getExport());
      newRow.add(loss);
      newRow.add(sumContrib);
      modelContrib.addRow(newRow);
    }
    // Puis recalcule les pourcentages (non fait dessus!)
    for (int i = 0; i < modelContrib.getRowCount(); i++)
    {
      // The second pass divides each loss by the final sum, e.g. losses 2 and 6 give a sum of 8
      // and shares 0.25 and 0.75; if every loss is zero the share is 0/0, which is NaN.
      double loss = (Double)modelContrib.getValueAt(i, TABLE_COL_COUNT);
      double ratio = loss / sumContrib;
      modelContrib.setValueAt(ratio, i, TABLE_COL_PRCT);
    }
    return modelContrib;
  }

  @Override
  public void export(XlsWriter writer)
  {
    exportTable(writer, _contributionCtrl);
  }

  @Override
  public void exportTable(XlsWriter writer, CvtJXTable table)
  {
    writer.startWorkSheet(getXLSTitle());
    // Layout of the table and chart on the sheet is left to
    // OPanelContributions.exportTableContrib, which receives the chart currently in the panel.
    OPanelContributions.exportTableContrib(writer, table, _chartPanel.getChart());
  }

  public String getXLSTitle()
  {
    return _target;
  }

  @Override
  public String getKeyTitle()
  {
    return getXLSTitle();
  }

  /**
   * Renaming is ignored; the key title always comes from the target passed to the constructor.
   */
  @Override
  public void setKeyTitle(String title)
  {

  }

  /**
   * No icon is kept: this returns null and setIcon does nothing.
   */
  @Override
  public Icon getIcon()
  {
    return null;
  }

  @Override
  public void setIcon(Icon icon)
  {

  }

  /**
   * Reports data even when the model has no rows.
   */
  @Override
  public boolean containsData()
  {
    return true;
  }

  @Override
  public Map<String, CvtJXTableDigits> getTables()
  {
    Map<String, CvtJXTableDigits> tables = new HashMap<>();
    tables.put(_target, _contributionCtrl);
    return tables;
  }
}
