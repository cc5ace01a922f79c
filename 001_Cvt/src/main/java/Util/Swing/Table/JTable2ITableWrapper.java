/*
 * Adapts a JTable to the ITable interface, forwarding reads and writes to the table itself, so row
 * and column indices are view indices. Renaming columns, growing capacity and reporting
 * appendability reach the model only when it is a CvtDefaultTableModel; renaming converts the view
 * column index to the model index first.
 */
package Util.Swing.Table;

import Cvt.Util.Swing.table.CvtJXTable;

import Util.Table.ITable;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class JTable2ITableWrapper implements ITable {

	final JTable table;

	public JTable2ITableWrapper(JTable table) {
		super();
		this.table = table;
	}

	@Override
	public int getRowCount() {
		return table.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return table.getColumnCount();
	}

	@Override
	public String getColumnName(int columnIndex) {
		return table.getColumnName(columnIndex);
	}

	@Override
	public void setColumnName(String name, int colIndex) {
		TableModel model = table.getModel();
		// Other model types are left untouched, so the rename has no effect on them.
		if (model instanceof CvtDefaultTableModel) {
			((CvtDefaultTableModel) model).setColumnIdentifier(table.convertColumnIndexToModel(colIndex), name);
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return table.getColumnClass(columnIndex);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return table.getValueAt(row, column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return table.isCellEditable(row, column);
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		table.setValueAt(aValue, row, column);
	}

	@Override
	public void setValueAt(Object aValue, int row, int column, boolean reThrow) {
		// Only CvtJXTable gets the reThrow flag passed through; any other table falls back to
		// ITable's default method.
		if (table instanceof CvtJXTable) {
			((CvtJXTable) table).setValueAt(aValue, row, column, reThrow);
		} else {
			ITable.super.setValueAt(aValue, row, column, reThrow);
		}
	}

	@Override
	public boolean isColumnsAppendable() {
		// Appending is reported possible only for the model type that can grow through
		// ensureCapacity.
		return table.getModel() instanceof CvtDefaultTableModel;
	}

	@Override
	public boolean isRowsAppendable() {
		return table.getModel() instanceof CvtDefaultTableModel;
	}

	@Override
	public void ensureCapacity(int nbRow, int nbCol) {
		TableModel model = table.getModel();
		// The model is grown first, then ITable's default ensureCapacity still runs for every
		// model type.
		if (model instanceof CvtDefaultTableModel) {
			((CvtDefaultTableModel) model).ensureCapacity(nbRow, nbCol);
		}
		ITable.super.ensureCapacity(nbRow, nbCol);
	}
}
