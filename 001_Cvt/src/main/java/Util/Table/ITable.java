/*
 * Describes a table whose rows and columns are addressed by index: its size, column names and
 * classes, which cells are editable, and reading and writing cell values. Appending rows or
 * columns is off and reserving capacity does nothing unless an implementer overrides them.
 */
package Util.Table;

public interface ITable {

	public int getRowCount();
	public int getColumnCount();
	
	public String getColumnName(int col);
	public void setColumnName(String newName,int col);
	public Class<?> getColumnClass(int colIndex);
	public boolean isCellEditable(int rowIndex, int columnIndex);
	
	public Object getValueAt(int rowIndex, int colIndex);
	public void setValueAt(Object aValue, int rowIndex, int colIndex);
	/**
	 * The default passes the value to the three-argument setter and drops reThrow.
	 */
	public default void setValueAt(Object aValue, int rowIndex, int colIndex, boolean reThrow) {
		setValueAt(aValue, rowIndex, colIndex);
	}

	public default boolean isRowsAppendable() {
		return false;
	}
	public default boolean isColumnsAppendable() {
		return false;
	}

	public default void ensureCapacity(int nbRow, int nbCol) {
		// Do nothing
	}

}
