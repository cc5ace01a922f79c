/*
 * Table model for editing the costs of logical elements in five columns: name, type, cost per
 * occurrence, hourly cost and test cost. getProperty maps a column index to a property name.
 * getValueAt reads through that name and getModificationCommand writes through it, so both follow
 * one mapping. The type column has no property of its own and is read from the element's document
 * instead. Name and type are read-only, and gates cannot edit the test-cost column.
 */
package Bool.Cost;

import Bool.Doc.IGate;
import Bool.Res.ResAralia;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogMulti;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

public class BoolModelTableCost
 extends ModelTableLogMulti
{
  /**
   * Column indexes used by getProperty, getColumnName and isCellEditable; LENGTH_COLS must stay
   * equal to the number of columns.
   */
  public static final int COL_NAME = 0;
  public static final int COL_TYPE = 1;
  public static final int COL_COST_APPEAREANCE = 2;
  public static final int COL_COST_HOURLY = 3;
  public static final int COL_COST_TEST = 4;
  public static final int LENGTH_COLS = 5;

  public BoolModelTableCost(Appl appl, int... dataTypes)
  {
    super(appl, dataTypes);
  }

  /**
   * Builds the change command for an edited cell. The name column stores the value as given, while
   * any other column wraps it in a CvtFloat first.
   */
  public CmdLogModifier getModificationCommand(Object obj, Logical log, int iColumn)
   throws GrifException, GrifRuntimeException
  {
    String sProp = getProperty(iColumn);
    if(iColumn == COL_NAME)
      return new CmdLogChgDataProperty(getDoc(), log, sProp, obj);
    return new CmdLogChgDataProperty(getDoc(), log, sProp, new CvtFloat(obj));
  }

  public Class<?> getColumnClass(int columnIndex)
  {
    if(columnIndex==COL_NAME)
      return String.class;
    return Double.class;
  }

  public Object getValueAt(int row, int column)
  {
    Logical log=getLogical(row);
    // The type is resolved through the element's document and shown as empty text when the element
    // has no document.
    if (column == COL_TYPE){
      if (log.getDoc() == null)
        return "";
      return log.getDoc().getLogicalManager().getTypeName(log.getDataType());
    }
    String sProp=getProperty(column);
    return log.getProperty(sProp);
  }

  public int getColumnCount()
  {
    return LENGTH_COLS;
  }

  public String getProperty(int iColumn)
  {
    switch(iColumn)
    {
    case COL_NAME:
      return "Name";
    case COL_COST_APPEAREANCE:
      return "CostOccurence";
    case COL_COST_HOURLY:
      return "CostHourly";
    case COL_COST_TEST:
      return "CostTest";
    // COL_TYPE has no property here and falls to the parent mapping, like any unknown index.
    default:
      return super.getProperty(iColumn);
  }
  }

  public boolean isCellEditable(int row, int column)
  {
    Logical log = getLogical(row);
    // Gates have no editable test cost, so that one cell is locked for them; name and type are
    // locked on every row.
    boolean isGateOnColRep = (log instanceof IGate && column == COL_COST_TEST);
    return column!= COL_NAME && column!= COL_TYPE && !isGateOnColRep;
  }


  public String getColumnName(int column)
  {
    switch(column)
    {
    case COL_NAME:
      return ResCvt.getString("GLOBAL_NAME");
    case COL_TYPE:
      return ResCvt.getString("GLOBAL_TYPE");
    case COL_COST_APPEAREANCE :
      return ResAralia.getString("DLG_COST_OCCURENCE");
    case COL_COST_HOURLY :
      return ResAralia.getString("DLG_COST_HOURLY");
    case COL_COST_TEST :
      return ResAralia.getString("DLG_COST_TEST");
    default:
      return super.getColumnName(column);
    }
  }

  public String getFullSavingProperty()
  {
    return "Costs";
  }

}
