/*
 * Shows the costs results of one case analysis: an options panel and a prices panel side by side,
 * above a vertical split that holds the cost table and its charts. The table model is built from
 * the document and the case analysis. The chart panel reads that same model through the table
 * panel and listens to it, so rebuilding the model in optionsChanged also refreshes the charts.
 * For Excel export, the table is written first and the stacked and NPV charts are placed to its
 * right, one under the other.
 */
package Petro.Computation.Ihm.Cost;

import Cvt.Action.GrifAbstractAction;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.CvtJXTablePanel;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Computation.Ihm.OJXTablePanelResult;
import Petro.Computation.Ihm.OPanelResult;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;
import Util.Swing.Table.Renderer.CurrencyTableCellRenderer;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JSplitPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Picture;

/**
 * Result panel for Costs computations.
 */

public class OPanelCosts
    extends OPanelResult
    implements ICvtTabbedablePanel,
        XLSExportable,
        OptionsToolsListener,
        OResultCompared
{

  private Document          _doc;

  private OMocaCaseAnalysis _ca;

  private DigitsFormater    _df;

  private DigitsFormater    _dfPercent;

  private OPanelCostsOptions   _ratePanel;

  private OPanelCostsPrices _pricePanel;

  private OJXTablePanelResult _tablePanel;

  private OPanelCostsCharts _chartPanel;

  /**
   * Set by createTablePanel through createTable, before the table panel exists; getTable,
   * getTables and the column-filter action of the table panel all use it.
   */
  private CvtJXTableDigits  _table;

  /**
   * Constructor with component managers.
   * 
   * @param doc Document in which the data are collected
   * @param ca Case analysis providing the results.
   * @param df To format values.
   * @param dfPercent To format percentages.
   */
  public OPanelCosts(
    Document doc,
    OMocaCaseAnalysis ca,
    DigitsFormater df,
    DigitsFormater dfPercent)
  {
    super();
    _doc = doc;
    _ca = ca;
    _df = df;
    _dfPercent = dfPercent;
    // doCreate runs last because it reads the four fields just assigned.
    doCreate();
  }


  /**
   * Create the panel.
   */
  public void doCreate()
  {
    _ratePanel = new OPanelCostsOptions(_ca.getParams(), this);
    _ratePanel.doCreate();
    _ratePanel.copyToCtrl();

    _pricePanel = new OPanelCostsPrices(_ca, this);
    _pricePanel.doCreate();
    _pricePanel.copyToCtrl();

    // The table panel must exist before the chart panel, whose constructor takes the table's
    // model, registers itself as its listener and installs itself as the panel's chart updater.
    _tablePanel = createTablePanel();
    _chartPanel = new OPanelCostsCharts(_tablePanel);
    _chartPanel.doCreate();
    _chartPanel.copyToCtrl();

    final JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true,
      _tablePanel, _chartPanel);
    pane.setOneTouchExpandable(true);
    // Resize weight 1 gives all extra height to the table on top; the divider starts 300 pixels
    // down, and the one-touch arrows can collapse either side.
    pane.setResizeWeight(1.);
    pane.setDividerLocation(300);

    // Grid row 0 holds the options panel in column 0 and the prices panel in column 1, which share
    // the width but take no extra height; row 1 spans both columns with the split pane, which
    // takes the remaining space.
    add(
      _ratePanel,
      new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100., 0.));
    add(
      _pricePanel,
      new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100., 0.));
    add(pane, new GBC(0, 1, 2, 1).setFill(GBC.BOTH).setWeight(100., 100.));
  }


  private OJXTablePanelResult createTablePanel()
  {
    final OModelTableCost model = new OModelTableCost(_doc, _ca);
    _table = createTable(model);
    _table.readProperties();
    OJXTablePanelResult tablePanel = new OJXTablePanelResult(this, _table, true)
    {
      @Override
      protected List<Object> createActions()
      {
        final List<Object> actions = super.createActions();
        final GrifAbstractAction colsFilterAction = OPanelCosts.this._table.createColsAction();
        // The column-filter action goes to the front of the inherited actions, and only when the
        // table returns one.
        if (colsFilterAction != null)
          actions.add(0, colsFilterAction);
        return actions;
      }
    };
    return tablePanel;
  }


  private CvtJXTableDigits createTable(OModelTableCost model)
  {
    final CvtJXTableDigits table = new CvtJXTableDigits(model, _df)
    {
      @Override
      public TableCellRenderer getColumnCellRenderer(int col)
      {
        // Column 0 keeps the default digits renderer; every other column is drawn as an amount in
        // the model's currency, with a new renderer made on each call.
        switch (col)
        {
          case 0:
            return super.getColumnCellRenderer(col);
          default:
            return new CurrencyTableCellRenderer(model.getCurrency());
        }
      }


      @Override
      public CvtJXTableColumnFilter getInitialTableColumnFilter()
      {
        // Starts from the table's current filter and locks column 0 so it can never be hidden.
        final CvtJXTableColumnFilter filter = getTable().getColumnFilter();
        filter.setUnmodifiableColumns(Set.of(0));
        return filter;
      }
    };
    // Column widths are saved in the case analysis parameters under the key "Costs.Cols"; the
    // supplier yields null when no case analysis is set.
    table.activateColumnWidthSaved(() -> _ca != null ? _ca.getParams() : null, "Costs.Cols");
    return table;
  }


  @Override
  public void export(XlsWriter writer)
    throws Exception
  {
    // Export the table
    exportTable(writer, _tablePanel.getTable());
    final TableModel model = _tablePanel.getModel();
    // Export the charts beside the table
    {
      int startRow = 1;
      int startCol = 1;
      // Charts start one column past the table's right edge: with startCol 1 and a 10-column
      // model, chartcol is 1 + 10 + 1 = 12.
      int chartcol = startCol + model.getColumnCount() + 1;
      int chartrow = startRow;
      // Each chart is rendered into a 400 by 300 area.
      Rectangle2D clip = new Rectangle2D.Double(0., 0., 400., 300.);
      Picture pict =
        writer.addChart(_chartPanel.getChartStaked(), chartcol, chartrow, clip);
      ClientAnchor anchor = pict.getPreferredSize();
      // The first picture's preferred anchor gives its bottom row; the NPV chart starts two rows
      // below it, in the same column.
      chartrow = anchor.getRow2() + 2;
      clip = new Rectangle2D.Double(0., 0., 400., 300.);
      writer.addChart(_chartPanel.getChartNPV(), chartcol, chartrow, clip);
    }
  }


  @Override
  public void exportTable(XlsWriter writer, CvtJXTable table)
    throws Exception
  {
    writer.writeTable(getXLSTitle(), table, false);
  }


  public String getXLSTitle()
  {
    return ResPetro.getString("DLG_COMPUTE_COSTS");
  }


  @Override
  public String getKeyTitle()
  {
    return getXLSTitle();
  }


  @Override
  public void setKeyTitle(String title)
  {
  }


  @Override
  public Icon getIcon()
  {
    return null;
  }


  @Override
  public void setIcon(Icon icon)
  {
  }


  @Override
  public boolean containsData()
  {
    // The panel counts as holding data only when the cost model currently has rows.
    return this._tablePanel.getModel().getRowCount() > 0;
  }


  @Override
  public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
  {
    // A single option change is handled the same way as a full options change.
    optionsChanged();
  }


  @Override
  public void optionsChanged()
  {
    // The existing model is rebuilt in place rather than replaced, so the table, its saved
    // settings and the chart listener stay attached to it.
    final OModelTableCost model = (OModelTableCost) _tablePanel.getModel();
    model.rebuild(_ca);
  }


  public CvtJXTablePanel getTablePanel()
  {
    return _tablePanel;
  }

  public CvtJXTableDigits getTable()
  {
    return _table;
  }


  @Override
  public Map<String, CvtJXTableDigits> getTables()
  {
    final Map<String, CvtJXTableDigits> tables = new HashMap<>();
    // The single entry is keyed by the same localized title that is used for the export sheet.
    tables.put(ResPetro.getString("DLG_COMPUTE_COSTS"), this._table);
    return tables;
  }
}
