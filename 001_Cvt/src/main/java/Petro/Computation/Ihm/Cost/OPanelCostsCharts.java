package Petro.Computation.Ihm.Cost;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Courbe.SimpleChartPanel;

import Petro.Computation.Ihm.OJXTablePanelResult;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Display the charts.<br>
 */

public class OPanelCostsCharts
    extends BoxDialogEXPanel
    implements TableModelListener
{

  private OModelTableCost _model;

  private JFreeChart      _chartStaked;

  private JFreeChart      _chartNPV;

  /**
   * Constructor.
   * 
   * @param panel Table panel whose model is displayed.
   */
  public OPanelCostsCharts(OJXTablePanelResult panel)
  {
    super();
    _model = (OModelTableCost) panel.getTable().getModel();
    _model.addTableModelListener(this);
    // Lets the table panel trigger a full chart refresh with a null event.
    panel.setUpdaterChart(() -> tableChanged(null));
  }


  @Override
  public void doCreate()
  {
    // If empty model, nothing to display!
    if (_model.getRowCount() == 0)
      return;

    final JPanel stackPanel = createChartStaked();
    final JPanel npvPanel = createChartNPV();

    // Position in the dialog the panels
    add(stackPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100., 100.).setAnchor(GBC.WEST));
    add(npvPanel, new GBC(1, 0).setFill(GBC.BOTH).setWeight(100., 100.).setAnchor(GBC.WEST));
  }


  /**
   * Create the stacked panel.
   * 
   * @return the panel
   */
  private JPanel createChartStaked()
  {
    final CategoryDataset dataset = createModelStaked();
    _chartStaked = ChartFactory.createStackedBarChart(null, _model.getColumnName(0),
      _model.getCurrency(), dataset, PlotOrientation.VERTICAL, true, true, false);
    return new SimpleChartPanel(_chartStaked, true, true);
  }


  /**
   * Create the stacked data model from the columns 2, 4, 6 and 7 of the
   * model.
   * 
   * @return stacked dataset for the bar chart.
   */
  private CategoryDataset createModelStaked()
  {
    // create the dataset...
    final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
    for (int rowModel = 0; rowModel < _model.getRowCount(); rowModel++)
    {
      final Double time = (Double) _model.getValueAt(rowModel, 0);
      // Column 0 holds the time as a Double; its text, such as "2.0", is the category key, so
      // equal times merge into one bar.
      final String colKey = String.valueOf(time);
      dataset.addValue((Double) _model.getValueAt(rowModel, 2),
        _model.getColumnName(2), colKey);
      dataset.addValue((Double) _model.getValueAt(rowModel, 4),
        _model.getColumnName(4), colKey);
      dataset.addValue((Double) _model.getValueAt(rowModel, 6),
        _model.getColumnName(6), colKey);
      dataset.addValue((Double) _model.getValueAt(rowModel, 7),
        _model.getColumnName(7), colKey);
    }
    return dataset;
  }


  /**
   * Create the Net Present value panel.
   * 
   * @return the panel.
   */
  private JPanel createChartNPV()
  {
    final XYDataset xydataset = createModelNPV();
    _chartNPV = ChartFactory.createXYLineChart(null, _model.getColumnName(0),
      _model.getCurrency(), xydataset, PlotOrientation.VERTICAL, true, true, false);
    return new SimpleChartPanel(_chartNPV, true, true);
  }


  /**
   * Create the Net Present Value data model from the columns 0 and 9 of the
   * model.
   * 
   * @return Net Present Value dataset.
   */
  private XYDataset createModelNPV()
  {
    final XYSeriesCollection xydataset = new XYSeriesCollection();
    final XYSeries series = new XYSeries(_model.getColumnName(9));
    for (int row = 0; row < _model.getRowCount(); row++)
    {
      final Double time = (Double) _model.getValueAt(row, 0);
      final Double value = (Double) _model.getValueAt(row, 9);
      // The XY series sorts points by time by default, so the row order does not matter here.
      series.add(time, value);
    }
    xydataset.addSeries(series);
    return xydataset;
  }


  @Override
  public void copyToCtrl()
  {
  }


  @Override
  public void copyFromCtrl()
    throws DialogException
  {
  }


  /**
   * The datasets are rebuilt and swapped in place, so the chart objects used for export stay the
   * same.
   */
  @Override
  public void tableChanged(TableModelEvent e)
  {
    // NPV chart
    final XYDataset xydataset = createModelNPV();
    _chartNPV.getXYPlot().setDataset(xydataset);

    // Staked chart
    final CategoryDataset dataset = createModelStaked();
    _chartStaked.getCategoryPlot().setDataset(dataset);

    repaint();
  }


  public JFreeChart getChartStaked()
  {
    return _chartStaked;
  }


  public JFreeChart getChartNPV()
  {
    return _chartNPV;
  }

}
