/*
 * Lists database connection entries, each row backed by one Properties object. Column 0 shows and
 * edits its "identifier" key. Column 1 passes the whole Properties to DBTableCellEditor and
 * renders its "url". When that URL is a CSV connector, the renderer adds the "name" key as a file
 * part. Both columns report themselves editable.
 */
package Plugins.DBCst.Table;

import Plugins.DBCst.Database;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.io.File;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class BDDTableModel extends CvtDefaultTableModel implements TableModelWithColumnDefines {
	
	public BDDTableModel(){
		addColumn(ResDBPlugin.getString("DB_COL_NAME"), null);	
		addColumn(ResDBPlugin.getString("DB_COL_URL"), null);
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch(columnIndex){
    case 0: return String.class;
    case 1: return Properties.class;
		}
		return super.getColumnClass(columnIndex);
	}
	
	@Override public boolean isCellEditable(int row, int column) {return true;}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
	  // Every row value must be a Properties instance, or the cast fails; both columns read from
	  // that same object.
	  Properties opts = (Properties)getRowValue(rowIndex);
    switch(columnIndex){
    case 0: return opts.getProperty("identifier");
    case 1: return opts;
    }
    return super.getValueAt(rowIndex, columnIndex);
	}
	
	@Override
	public void setValueAt(Object aValue, int row, int column) {
	  switch(column){
	  case 0: {
	    Properties opts = (Properties)getRowValue(row);
      // The shared Properties is changed in place rather than replaced, so the cell update event
      // has to be fired here by hand.
      opts.setProperty("identifier", (String)aValue);
	    fireTableCellUpdated(row, column);
	    return;
	  }
	  }
	  super.setValueAt(aValue, row, 0);
	}
	
	@Override public int getColPreferedSize(int col) {
	  switch(col){
    case 0: return 0;//l'utilisateur peut donner les dimensions s'il veut.
    // Column 1, which shows the URL, asks for a preferred size of 1000, while column 0 only gets a
    // minimum of 60.
    case 1: return 1000;
    }
    return 0;
  }

	@Override public int getColMaxSize(int col) {return 0;}

  @Override public int getColMinSize(int col) {
    switch(col){
    case 0: return 60;
    }
    return 0;
  }

	@Override
	public TableCellEditor getColumnCellEditor(int col) {
	  switch(col){
	  // Only the URL column has its own editor; column 0 uses whatever the table supplies by
	  // default.
	  case 1: return new DBTableCellEditor();
	  }
		return null;
	}
	@Override public TableCellEditor getCellEditor(int row, int col) {return null;}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		switch(col){
		case 1: return new CvtTableCellRenderer(){
		  @Override
		  protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
		    Properties opts = (Properties)value;
		    String url = opts.getProperty("url");
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // Example: url "/data" of CSV type with name "cst.csv" renders "/data/cst.csv" where the
        // separator is "/"; any other connector type shows the URL alone.
        if(Database.getConnectorType(url)==Database.ConnectorType.CSV){
          sb.append(File.separator);
          sb.append(opts.getProperty("name"));
        }
		    return sb.toString();
		  }
		  
		};
		}
		return null;
	}
	@Override public TableCellRenderer getCellRenderer(int row, int col) {return null;}


}
