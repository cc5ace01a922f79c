/*
 * Lists candidate links between logicals and database records, one per row. Each row holds the
 * logical and its value, the database, the record id and value, and a boolean choice column, which
 * is the only editable cell. Consecutive rows whose logicals share the same "Name" property form a
 * group. The first two columns are drawn merged per group, and checking one row's choice unchecks
 * the rest of its group. Group arrays are built only by reconstructDeleguateModel, which must run
 * after rows change and before any group query or choice edit.
 */
package Plugins.DBCst.Table;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.Database;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.GroupedModel;
import Util.Swing.Table.Renderer.BooleanRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.GroupedRowTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Swing.Table.TableModelWithHeaderDefines;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DBModelTableLogLink extends CvtDefaultTableModel implements TableModelWithHeaderDefines, TableModelWithColumnDefines, GroupedModel {

  public final static int LOG_NAME = 0;
  public final static int LOG_VALUE = 1;
  public final static int DB_NAME = 2;  
  public final static int RECORD_ID = 3;
  public final static int RECORD_VALUE = 4;
  public final static int CHOICE = 5;
  public static final int LAST_IDX = CHOICE;
  /**
   * Row index where each group starts, in ascending order; its length is the number of groups.
   */
  private int[] _groupStartingIdx;
  /**
   * For each row, the position of its group in _groupStartingIdx.
   */
  private int[] _groupIdx;

  public DBModelTableLogLink(){
    setColumn(LOG_NAME, ResCvt.getString("GLOBAL_CONSTANTS"), null);
    setColumn(LOG_VALUE, ResCvt.getString("GLOBAL_VALUE"), null);
    setColumn(DB_NAME, ResDBPlugin.getString("DB_COL_NAME"), null);
    setColumn(RECORD_ID, ResDBPlugin.getString("DB_COL_ID"), null);
    setColumn(RECORD_VALUE, ResCvt.getString("GLOBAL_VALUE"), null);
    setColumn(CHOICE, ResDBPlugin.getString("DB_COL_LINKDB"), null);
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    switch(columnIndex){
    case LOG_NAME: return Logical.class;
    case LOG_VALUE: return Double.class;
    case DB_NAME: return Database.class;
    case RECORD_ID: return BDDRecord.class;
    case RECORD_VALUE: return Double.class;
    case CHOICE: return Boolean.class;
    }
    return super.getColumnClass(columnIndex);
  }
  
  @Override
  public boolean isCellEditable(int row, int column){
    return column == CHOICE; 
  }  
  
  /**
   * Le GRouped model est mis à jour que lors d'un appel explicite à cette fonction
   */
  public void reconstructDeleguateModel(){
    List<Integer> indices = new ArrayList<Integer>();
    int rCount = getRowCount();
    _groupIdx = new int[rCount];
    String prevGrouKey = null;
    for(int i=0;i<rCount;i++){
      Logical log = getLogical(i);
      String grouKey = getGroupKey(log);
      // Only the previous row is compared, so rows must be sorted by name to group fully. Example:
      // names A, A, B, A give starts [0, 2, 3] and row groups [0, 0, 1, 2]. A null key starts a
      // new group, and so does the row after it.
      if(prevGrouKey==null || !prevGrouKey.equals(grouKey)){
        prevGrouKey = grouKey;
        indices.add(i);
      }
      _groupIdx[i] = indices.size()-1;
    }
    _groupStartingIdx = new int[indices.size()];
    for(int i=0;i<_groupStartingIdx.length;i++){
      _groupStartingIdx[i]=indices.get(i);
    }
  }
  
  protected Logical getLogical(int modelRow){
    // The LOG_NAME cell must hold the row's Logical, or the cast fails.
    return (Logical)getValueAt(modelRow, LOG_NAME);
  }
  
  protected String getGroupKey(Logical log){
    return (String)log.getProperty("Name");
  }
    
  
  /**
   * Only the logical's name and value columns are merged across a group.
   */
  @Override public boolean isGroupedRow(int modelColIdx) {return modelColIdx==LOG_NAME || modelColIdx==LOG_VALUE;}

  @Override
  public int[] getGroup(int groupIdx) {
    int start = _groupStartingIdx[groupIdx];
    // The last group ends at the row count. Example: with starts [0, 2, 3] and 4 rows, group 0
    // gives [0, 1] and group 2 gives [3].
    int end = groupIdx+1<_groupStartingIdx.length?_groupStartingIdx[groupIdx+1]:getRowCount();
    int grp[] = new int[end-start];
    for(int j=start;j<end;j++){
      grp[j-start] =j;
    }
    return grp;
  }


  @Override public int getFirstRowInGroup(int groupIdx) {return _groupStartingIdx[groupIdx];}
  @Override public int getGroupIdx(int rowIdx) {return _groupIdx[rowIdx];}
  @Override public TableCellEditor getCellEditor(int row, int col) {return null;}
  @Override public int getColPreferedSize(int col) {return 0;}
  @Override public int getColMaxSize(int col) {return 0;}
  @Override public int getColMinSize(int col) {return 0;}
  @Override public TableCellEditor getColumnCellEditor(int col) {return null;}
  
  @Override
  public void setValueAt(Object aValue, int row, int column){
    // The new value is stored first. The group's other rows are then cleared through
    // super.setValueAt, which keeps this override from recursing into itself. Example: checking
    // row 1 in group [0, 1] sets row 0 to false.
    super.setValueAt(aValue, row, column);
    if(column == CHOICE && ((Boolean)aValue)){
      //associe une seul base dans un meme group de logique
      int groupRows[] = getGroup(getGroupIdx(row));
      for(int i=0;i<groupRows.length;i++){
        if(groupRows[i] == row) continue;
        super.setValueAt(new Boolean(false), groupRows[i], column);
      }
    }
  }

  
  /**
   * Draws the choice column with BooleanRenderer, then hands the component to
   * GroupedRowTableCellRenderer.personalisedComponent before returning it.
   */
  public class BooleanRendererGroupable implements TableCellRenderer{
    private BooleanRenderer _booleanRenderer = new BooleanRenderer();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, final int row, int column) {
      Component comp = _booleanRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      GroupedRowTableCellRenderer.personalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
      return comp;
    }
  }
  
  @Override
  public final TableCellRenderer getColumnCellRenderer(int column) {
    switch(column){
    case DB_NAME: return new CvtTableCellRenderer(){
      @Override
      protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
        return ((Database)value).getDBIdentifier();
      }
      @Override
      protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
        return ((Database)value).getDBUrl();
      }
    };
    case CHOICE: return new BooleanRendererGroupable();
    }
    return null;
  }
  @Override public TableCellRenderer getCellRenderer(int row, int col) {return null;}
}
