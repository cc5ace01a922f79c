/*
 * Base for cost result panels that show a single cost table, optionally restricted to an attribute
 * and one of its values. The constructor stores its inputs, reads the currency from the case
 * analysis parameters, then calls doCreate, which calls createTablePanel in OPanelCostsAttributes.
 * createTablePanel asks the subclass for the model and the table, restores the saved table
 * properties and, when no column choice was saved, hides the cost columns that hold only zero or
 * NaN. The columns to check come from getCostVarToHideShow, which is empty here, so nothing is
 * hidden unless a subclass overrides it. Export writes only the table.
 */
package Petro.Computation.Ihm.Cost;

import Computation.Case.CATarget;

import Cvt.Att.Attribut;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.DataTypes;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.CvtJXTablePanel;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Petro.Computation.CATargetCompCost;
import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Computation.Ihm.OJXTablePanelResult;
import Petro.Computation.Ihm.OPanelResult;
import Petro.Computation.OMocaCaseAnalysis;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.ICvtTabbedablePanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTable;

/**
 * Result panel for Costs computations.
 */

public abstract class OPanelCostsAbstract
    extends OPanelResult
    implements ICvtTabbedablePanel,
        XLSExportable,
        OptionsToolsListener,
        OResultCompared
{

  protected Document         _doc;

  protected OMocaCaseAnalysis _ca;

  protected DigitsFormater    _df;

  private DigitsFormater      _dfPercent;

  /**
   * Assigned by the subclass's doCreate from createTablePanel; export, containsData and the
   * options listener all read it.
   */
  protected CvtJXTablePanel     _tablePanel;

  protected CvtJXTableDigits      _table;
  
  protected String _currency;
  
  /**
   * Null when the four-argument constructor is used; OPanelCostsAttributes passes this and the
   * value to its table model.
   */
  protected Attribut _attr;
  
  protected Object _attrValue; 
  
  /**
   * Constructor with component managers.
   * 
   * @param doc Document in which the data are collected
   * @param ca Case analysis providing the results.
   * @param df To format values.
   * @param dfPercent To format percentages.
   */
  public OPanelCostsAbstract(
    Document doc,
    OMocaCaseAnalysis ca,
    DigitsFormater df, DigitsFormater dfPercent)
  {
    this(doc, ca, df, dfPercent, null, null);
  }
  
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
  public OPanelCostsAbstract(
    Document doc,
    OMocaCaseAnalysis ca,
    DigitsFormater df,
    DigitsFormater dfPercent,
    Attribut attr,
    Object val)
  {
    super();
    // Every field is assigned before doCreate because doCreate runs inside this constructor,
    // before any subclass field initializers or constructor body.
    _attrValue = val;
    _attr = attr;
    _doc = doc;
    _ca = ca;
    _df = df;
    _dfPercent = dfPercent;
    // ca must not be null here, since its parameters are read to get the currency.
    _currency = (String)ca.getParams().getProperty("Moca", "Currency");
    doCreate();
  }

  protected abstract OModelTableCostAbstract createTableModel(OMocaCaseAnalysis ca);

  protected CvtJXTablePanel createTablePanel()
  {
    final OModelTableCostAbstract model = createTableModel(_ca);
    _table = createTable(model);
    // With options, the stored properties load first and the zero-column hiding runs only when no
    // "Cols" entry exists under the table's property key, so a saved column choice wins; without
    // options, the hiding always runs.
    if (_table.optionsDefined())
    {
      _table.readProperties();
      final OptionsToolsInterface opts = _table.getOptions();
      final String propKey = this._table.getKeyPropertyString();
      if(opts.getProperty(propKey, "Cols") == null)
        hideUselessColumns(_table, _ca, getCostVarToHideShow());
    }
    else
    {
      hideUselessColumns(_table, _ca, getCostVarToHideShow());
    }

    return new OJXTablePanelResult(this, _table, true)
    {
      @Override
      protected List<Object> createActions()
      {
        final List<Object> actions = super.createActions();
        if (OPanelCostsAbstract.this._table.optionsDefined())
        {
          // The columns action is offered first, and only for tables that have options.
          actions.add(0, OPanelCostsAbstract.this._table.createColsAction());
        }
        return actions;
      }
    };
  }
  
  /**
   * get all the possible cost variables of the type of the panel with their associated column number
   * @return a HashMap<String, Integer> with key = cost type, and value = col number. 
   */
  protected Map<String, Integer> getCostVarToHideShow()
  {
    // Maps each cost type string to its model column; this empty default makes both column helpers
    // return at once.
    return new HashMap<String, Integer>();
  }
  
  /**
   * Hide the columns for which the cost variable is 0 in each equipment. 
   */
  private void hideUselessColumns(CvtJXTableDigits table, OMocaCaseAnalysis ca, final Map<String, Integer> costTypesVar)
  {
    // With no cost types there is nothing to decide, so the current filter is left as it is.
    if (costTypesVar.isEmpty())
      return;
    CvtJXTableColumnFilter colFilter = table.getColumnFilter();
    List<Integer> selectedCols = new ArrayList<Integer>();
    // Column 0 is always kept.
    selectedCols.add(0);
    for(Map.Entry<String, Integer> entry : costTypesVar.entrySet())
    {
      final Collection<CATarget> tgts = ca.getAllTargets(DataTypes.VARS);
      for(CATarget tgt : tgts)
      {
        // Only targets whose class is exactly CATargetCompCost count; the equals test skips
        // subclasses.
        if(CATargetCompCost.class.equals(tgt.getClass()))
        {
          CATargetCompCost compCost = (CATargetCompCost)tgt;
          // A column is kept when some cost target's type contains the cost key and at least one
          // row holds a value that is neither NaN nor 0. For example, the values 0.0, NaN and 12.5
          // keep the column, while 0.0 and NaN alone leave it hidden.
          if(compCost.getTargetType().contains(entry.getKey()))
          {
            if(!selectedCols.contains(entry.getValue()))
            {
              for(int i=0; i<table.getModel().getRowCount(); i++)
              {
                final Double val = (Double)table.getModel().getValueAt(i, entry.getValue());
                if(!val.isNaN() && val != 0.)
                  selectedCols.add(entry.getValue());
              }
            }
          }
        }
      }
    }
    // add the total 
    selectedCols.add(14);
    // The table's filter gets the chosen columns and is then set back on the table.
    colFilter.setSelectedColums(selectedCols);
    table.setColumnFilter(colFilter);
  }
  
  private void displayAllColumns(CvtJXTableDigits table, OMocaCaseAnalysis ca, final Map<String, Integer> costTypesVar)
  {
    // Unlike hideUselessColumns, this selects column 0, every mapped column and column 14 without
    // looking at any values.
    if (costTypesVar.isEmpty())
      return;
    CvtJXTableColumnFilter colFilter = table.getColumnFilter();
    List<Integer> selectedCols = new ArrayList<Integer>();
    selectedCols.add(0);
    for(Map.Entry<String, Integer> entry : costTypesVar.entrySet())
    {
      selectedCols.add(entry.getValue());
    }
    // add the total 
    selectedCols.add(14);
    colFilter.setSelectedColums(selectedCols);
    table.setColumnFilter(colFilter);
  }
  
  
  protected abstract CvtJXTableDigits createTable(OModelTableCostAbstract model);

  
  @Override
  public void export(XlsWriter writer)
    throws Exception
  { 
    // Export the table
    exportTable(writer, _tablePanel.getTable());
    }

  @Override
  public void exportTable(XlsWriter writer, CvtJXTable table)
    throws Exception
  {
    writer.writeTable(getXLSTitle(), table, false);
  }


  protected abstract String getXLSTitle();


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
    return this._tablePanel.getModel().getRowCount() > 0;
  }


  @Override
  public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
  {
    // The model is rebuilt in place from the case analysis on any option change.
    final OModelTableCost model = (OModelTableCost) _tablePanel.getModel();
    model.rebuild(_ca);
  }


  public CvtJXTablePanel getTablePanel()
  {
    return _tablePanel;
  }


  @Override
  public Map<String, CvtJXTableDigits> getTables()
  {
    final Map<String, CvtJXTableDigits> tables = new HashMap<>();
    // Before the table is handed out, its filter is reset to show every mapped cost column, which
    // also changes the table shown on screen.
    displayAllColumns(this._table, _ca, getCostVarToHideShow());
    tables.put(getXLSTitle(), this._table);
    return tables;
  }
  
  public JTable getTable()
  {
    return _table;
  }
}
