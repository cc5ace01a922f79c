/*
 * Adapts a Swing TableModel to ITable by passing reads and cell writes straight through. Renaming
 * columns, growing the table and the appendable flags depend on the model being a
 * CvtDefaultTableModel; for any other model, renaming and ensureCapacity do nothing.
 */
package Util.Swing.Table;

import Util.Table.ITable;

import javax.swing.table.TableModel;

/**
 * A table model seen as an ITable.
 */
public class TableModel2ITableWrapper implements ITable {

	private final TableModel _model;

	public TableModel2ITableWrapper(TableModel model) {
		_model = model;
	}

	@Override
	public int getRowCount() {
		return _model.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return _model.getColumnCount();
	}

	@Override
	public String getColumnName(int col) {
		return _model.getColumnName(col);
	}

	@Override
	public void setColumnName(String newName, int col) {
		// For other models the call is ignored and the column keeps its name.
		if (_model instanceof CvtDefaultTableModel)
			((CvtDefaultTableModel)_model).setColumnIdentifier(col, newName);
	}

	@Override
	public Class<?> getColumnClass(int colIndex) {
		return _model.getColumnClass(colIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return _model.isCellEditable(rowIndex, columnIndex);
	}

	@Override
	public Object getValueAt(int rowIndex, int colIndex) {
		return _model.getValueAt(rowIndex, colIndex);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int colIndex) {
		_model.setValueAt(aValue, rowIndex, colIndex);
	}

	@Override
	public boolean isRowsAppendable() {
		// The same test guards ensureCapacity, so these flags are true exactly when that call is
		// passed on.
		return _model instanceof CvtDefaultTableModel;
	}

	@Override
	public boolean isColumnsAppendable() {
		return _model instanceof CvtDefaultTableModel;
	}

	@Override
	public void ensureCapacity(int nbRow, int nbCol) {
		if (_model instanceof CvtDefaultTableModel)
			((CvtDefaultTableModel)_model).ensureCapacity(nbRow, nbCol);
	}
}
