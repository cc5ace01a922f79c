/*
 * Adds three columns to a logical table: database name, chosen record and last update time. Each
 * is read from a DBLogProps stored on the logical under a plugin-specific key. A logical with no
 * props falls back to a default DBLogProps. Cells are editable and shown only while the logical's
 * plugin choice is "db-cst", and the record cell also needs a database already set. Edits are not
 * written directly: getModificationCommand turns the edited value into a
 * CmdLogChgPluginDefineProperty carrying a fresh props copy, and the column editors work on the
 * base model.
 */
package Plugins.DBCst.Table;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Modele qui permet de connaitre l'utilisation de base de données dans un logiciel
 *
 */

public class DBModelTableDelegate extends ModelTableLogDelegate{

	public final static int IDX_DB_NAME = 0;
  public final static int IDX_ROW_ID = 1;
	public final static int IDX_DB_LASTUPDATE = 2;
	/**
	 * Must stay equal to the highest column index, because getColumnCount derives the count from
	 * it.
	 */
	private final static int IDX_LAST=2;


	/**
	 * Key under which each logical stores its DBLogProps, built from "db-cst" and the choice key.
	 */
	private final String _propKeyPlugin;
	/**
	 * Key whose value on a logical names the chosen plugin; only "db-cst" enables these columns.
	 */
	private final String _propKeyPluginChoice;
	/**
	 * Fallback for reads and base for new props; this class only clones it and never changes it.
	 */
	private final DBLogProps _defaultValue;

	public DBModelTableDelegate(ModelTableLogWithDelegates baseTableModel, String propKeyPluginChoice){
		super(baseTableModel);
		_propKeyPluginChoice = propKeyPluginChoice;
		_propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin("db-cst", propKeyPluginChoice);		
    DBLogProps defaultValue = (DBLogProps)LogicalDefinePlugin.getPluginLogPropsDefaultValueStatic(baseTableModel.getType(), "db-cst");
		// When the plugin gives no default for this table's type, an empty DBLogProps takes its
		// place, so _defaultValue is never null.
		if(defaultValue==null){
		  defaultValue = new DBLogProps();
		}
		_defaultValue = defaultValue;
	}	

	@Override
	public int getColumnCount() {
		return IDX_LAST+1;
	}
	
  @Override
  public int[] getDefaultCols() {
    // An empty array, so none of the three columns is in the default set.
    return new int[0];
  }
	
	@Override
	public Class getColumnClass(int column) {
		switch(column){
		  case IDX_DB_NAME: return String.class;
      case IDX_ROW_ID: return BDDRecord.class;
		  case IDX_DB_LASTUPDATE: return CvtLong.class;
		}
		return super.getColumnClass(column);
	}

	@Override
	public String getColumnName(int column) {
		switch(column){
		  case IDX_DB_NAME: return ResDBPlugin.getString("DB_COL_NAME");
      case IDX_ROW_ID: return ResDBPlugin.getString("DB_COL_ID");
      case IDX_DB_LASTUPDATE: return ResDBPlugin.getString("DB_COL_LASTUPDATE");
		}
		return super.getColumnName(column);
	}
	

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		DBLogProps props = (DBLogProps)log.getProperty(_propKeyPlugin);
		// A logical without props yet shows the default's values, which are not stored on it.
		if(props==null) props = _defaultValue;
		switch(columnIndex){
		  case IDX_DB_NAME: return props.getProperty("database");
      case IDX_ROW_ID: return props.getBDDRecord();
		  case IDX_DB_LASTUPDATE: return props.getProperty("lastupdate");
		}
		return super.getValueAt(rowIndex, columnIndex);
	}
	
	@Override
  public boolean isCellEditable(int rowIndex, int columnIndex){
    Logical log = getLogical(rowIndex);
    // The literal is compared first, so a missing choice property simply makes every cell
    // read-only.
    if(!"db-cst".equals(log.getProperty(_propKeyPluginChoice))) return false;
    
    switch(columnIndex){
      case IDX_DB_NAME: return true;
      case IDX_ROW_ID: {
        DBLogProps oldProps = (DBLogProps)log.getProperty(_propKeyPlugin);
        // Reads the logical's own props, not the default, so the record cell stays locked until a
        // database has actually been chosen and stored.
        return (oldProps!=null && oldProps.getProperty("database")!=null);
      }
      case IDX_DB_LASTUPDATE: return false;
    }
    return super.isCellEditable(rowIndex, columnIndex);
  }
  
  @Override
  public boolean hideIfDisable(int row, int column){
    Logical log = getLogical(row);
    if(!"db-cst".equals(log.getProperty(_propKeyPluginChoice))) return true;
    return super.hideIfDisable(row, column);
  }

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException {
	  // item is the edited cell value and c the delegate column index.
	  DBLogProps oldProps = (DBLogProps)log.getProperty(_propKeyPlugin);
    if(oldProps==null){
      oldProps = _defaultValue;
    }
		switch(c){
      case IDX_DB_NAME:{
        String newDbIdentifier = (String)item;
        // A new database starts from a clone of the default, not of the old props, so keys set on
        // the old props, such as a chosen id, are not carried over unless the default holds them.
        DBLogProps newProps = _defaultValue.clone();        
        newProps.setProperty("database", newDbIdentifier);
        return new CmdLogChgPluginDefineProperty(getDoc(), log, _propKeyPlugin,newProps);}
      case IDX_ROW_ID:{
        assert item==null || item instanceof BDDRecord;
        BDDRecord record = (BDDRecord)item;
        DBLogProps newProps = oldProps.clone();        
        // Example: a record with ID 42 stores "42" under "id"; a null item passes null as the id.
        newProps.setProperty("id", record==null?null:String.valueOf(record.getID()));
        return new CmdLogChgPluginDefineProperty(getDoc(), log, _propKeyPlugin,newProps);
      }
		}
		// The last-update column and any other index produce no command.
		return null;
	}

	
	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
    switch(column){
      case IDX_DB_LASTUPDATE: return new CvtTableCellRendererDisableable(){
        
        @Override
        protected String getText(JTable table, Object value, boolean isSelected,boolean hasFocus, int tableRow, int tableColumn) 
        {
          CvtLong time = (CvtLong)value;
          // A null value or -1 shows blank; any other value is read as epoch milliseconds and
          // formatted as year-month-day hours:minutes in the local time zone.
          if(time==null || time.Long()==-1) return "";

          DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
          return format.format(new Date(time.Long()));
        }
        
        @Override
        protected boolean hideValueIfDisable(JTable table, int row, int col){
          // View indices are converted to model indices first, so hiding follows the logical's
          // plugin choice even when the table is sorted or columns are moved.
          return DBModelTableDelegate.this.hideIfDisable(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(col));
        }
      };
		}
		return super.getColumnCellRenderer(column); 
	}	
	
	@Override
	public TableCellEditor getColumnCellEditor(int column) {
    switch(column){
      case IDX_DB_NAME: return new DBSelectorTableCellEditor(getBaseModel());
      case IDX_ROW_ID: return new DBRecordSelectorTableCellEditorForLog(getBaseModel(),_propKeyPlugin);
    }
    return super.getColumnCellEditor(column);
	}
	
  @Override
  public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
    switch(modelColIdx){
      case IDX_DB_NAME:
        // Empty text means no database or no record, so it maps to null instead of being
        // converted.
        if(value!=null && !value.isEmpty()) return value;
        return null;
      case IDX_ROW_ID:
        if(value!=null && !value.isEmpty()) return CvtJXTable.convertStringToModelObject(value, expectedClass);
        return null;        
      default: return CvtJXTable.convertStringToModelObject(value, expectedClass);
    }
  }
}
