package Petro.Computation.Ihm.Cost;

import Cvt.Att.Attribut;
import Cvt.Document;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.OMocaCaseAnalysis;

import Util.DigitsFormater;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CurrencyTableCellRenderer;

import javax.swing.JSplitPane;
import javax.swing.table.TableCellRenderer;

/**
 * Cost panel restricted to the logicals whose attribute holds one given value, with the table
 * beside a pie chart.
 */
public class OPanelCostsAttributes
    extends OPanelCostsAbstract
{

  /**
   * Constructor with component managers.
   * 
   * @param doc Document in which the data are collected
   * @param ca Case analysis providing the results.
   * @param df To format values.
   * @param dfPercent To format percentages.
   * @param attr Attribute the costs are restricted to.
   * @param val Value of the attribute.
   */
  public OPanelCostsAttributes(
    Document doc,
    OMocaCaseAnalysis ca,
    DigitsFormater df, 
    DigitsFormater dfPercent,
    Attribut attr, Object val)
  {
    super(doc, ca, df, dfPercent, attr, val);
  }

  /**
   * Create the panel.
   */
  public void doCreate()
  {
    // Runs from the superclass constructor, after the attribute, value and currency have been set.
    _tablePanel = createTablePanel();
    
    final int n = (int)_ca.getParams().getLongProperty("Results", "ContributionGroups.TopN");
    // Labels come from column 0 and values from column 1 of the table model.
    final OPanelCostsPie chartPanel = new OPanelCostsPie(_table.getModel(), n, 0, 1, this._currency);
    
    final JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, _tablePanel, chartPanel);
    pane.setOneTouchExpandable(true);
    pane.setResizeWeight(1.);
    // A resize weight of 1 gives extra width to the table; the pie keeps 600 pixels to its left at
    // the start.
    pane.setDividerLocation(600);
    
    add(pane, new GBC(0, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100., 100.));
  }

  @Override
  protected OModelTableCostAbstract createTableModel(OMocaCaseAnalysis ca)
  {
    return new OModelTableCostAttributes(ca, _attr, _attrValue);
  }

  @Override
  protected CvtJXTableDigits createTable(OModelTableCostAbstract model)
  {
    return new CvtJXTableDigits(model, this._df)
    {
      @Override
      public TableCellRenderer getColumnCellRenderer(int col)
      {
        if (col == 0)
          return super.getColumnCellRenderer(col);
        else
          return new CurrencyTableCellRenderer(model.getCurrency());
      }
    };
  }

  @Override
  protected String getXLSTitle()
  {
    // No title: these panels are embedded in attribute tabs and take their names from the tab
    // labels.
    return null;
  }
}
