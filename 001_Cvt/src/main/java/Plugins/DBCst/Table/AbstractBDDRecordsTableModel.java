/*
 * Maps records supplied by a subclass through getRecord onto six fixed columns (ID, name, value,
 * description, dimension, unit), with localized headers. The value and unit columns get their own
 * text renderers. Subclasses only supply the rows and the row count. Every other column-define
 * hook returns zero or null.
 */
package Plugins.DBCst.Table;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class AbstractBDDRecordsTableModel extends AbstractTableModel implements TableModelWithColumnDefines{
  
  /**
   * Used by getValueAt and by the value renderer; the index is a model row, not a view row.
   */
  protected abstract BDDRecord getRecord(int rowIndex);

  @Override
  public int getColumnCount() {
    return 6;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    BDDRecord rec = getRecord(rowIndex);
    // A missing record is treated as a programming error: with assertions enabled this fails,
    // otherwise the cell shows null.
    if(rec==null){
      assert false;
      return null;
    }
    switch(columnIndex){
    case 0: return rec.getID();
    case 1: return rec.getName();
    case 2: return rec.getValue();
    case 3: return rec.getDesc();
    case 4: return rec.getDim();
    case 5: return rec.getUnit();
    }
    // Any column index outside 0 to 5 falls through to null.
    return null;
  }
  
  @Override
  public String getColumnName(int column){
    switch(column){
    case 0: return ResDBPlugin.getString("DLG_BDD_ID");
    case 1: return ResDBPlugin.getString("DLG_BDD_NAME");
    case 2: return ResDBPlugin.getString("DLG_BDD_VALUE");
    case 3: return ResDBPlugin.getString("DLG_BDD_DESC");
    case 4: return ResDBPlugin.getString("DLG_BDD_DIM");
    case 5: return ResDBPlugin.getString("DLG_BDD_UNIT");
    default: return super.getColumnName(column);
    }
  }
  
  /**
   * No column gets a preferred, maximum or minimum size from this model; each returns 0.
   */
  @Override public int getColPreferedSize(int col) {return 0;}
  @Override public int getColMaxSize(int col) {return 0;}
  @Override public int getColMinSize(int col) {return 0;}

  @Override public TableCellEditor getColumnCellEditor(int col) {return null;}
  @Override public TableCellEditor getCellEditor(int row, int col) {return null;}

  @Override
  public TableCellRenderer getColumnCellRenderer(int col) {
    switch(col){
    case 2: return new CvtTableCellRenderer(){
      @Override
      protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
        // The renderer receives a view row, which differs from the model row once the table is
        // sorted or filtered, so it converts before fetching the record whose unit is appended.
        int modelRow = table.convertRowIndexToModel(tableRow);
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(value));
        CvtUnit unit = getRecord(modelRow).getUnit();
        String unitStr = unit.getSymbol();
        // Example: value 9.81 with unit symbol "m/s" renders "9.81 m/s"; a null or empty symbol
        // leaves just "9.81".
        if(unitStr!=null && !unitStr.isEmpty()){
          sb.append(" "); sb.append(unitStr);          
        }
        return sb.toString();
      }
    };
    case 5: return new CvtTableCellRenderer(){
      @Override
      protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
        // Null and NoUnit.NO_UNIT both show as empty text; the comparison is by identity, so only
        // that shared instance matches.
        if(value==null || value==NoUnit.NO_UNIT){
          return "";          
        }
        CvtUnit unit = (CvtUnit)value;
        return unit.getSymbol();
      }
    };
    }
    return null;
  }

  
  
  
  @Override public TableCellRenderer getCellRenderer(int row, int col) {return null;}

  
}
