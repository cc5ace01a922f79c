/*
 * Builds one flat list of columns, either over several models or over one model whose chosen
 * columns are split into one column per item. rebuild maps each column to a triple of model, model
 * column and item index, and runs again whenever a source model changes. Names, reads and edits
 * then go through that triple. The row count is the largest among the models, and cells past the
 * end of a shorter model read as null.
 */
package Util.Swing.Table;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model laying out horizontally either several models, side by side, or the items of the
 * cells of some columns of one model (a collection or an array), one item per column.
 */
public class TableModelMultiHorizontal extends AbstractTableModel {

	private final TableModel[] _models;
	/**
	 * These are the column indexes of the source model to split; the constructor for several
	 * models leaves this empty, so no column is split then.
	 */
	private final int[] _multiCols;
	/** For each column: the model, its column in the model, the index of the item (-1 for the value itself). */
	private final List<int[]> _columns = new ArrayList<>();

	public TableModelMultiHorizontal(TableModel... models) {
		_models = models;
		_multiCols = new int[0];
		for (TableModel model : models)
			model.addTableModelListener(e -> rebuild(e));
		rebuild(null);
	}

	/**
	 * @param multiCols the columns of model whose items are laid out in several columns
	 */
	public TableModelMultiHorizontal(TableModel model, int[] multiCols) {
		_models = new TableModel[] { model };
		_multiCols = multiCols;
		model.addTableModelListener(e -> rebuild(e));
		rebuild(null);
	}

	private void rebuild(TableModelEvent e) {
		final int oldCount = _columns.size();
		_columns.clear();
		for (int m = 0; m < _models.length; m++) {
			for (int c = 0; c < _models[m].getColumnCount(); c++) {
				if (isMulti(c)) {
					// A split column gets as many columns as the largest item count over all rows.
					// For example, cells holding 2, 3 and 0 items give 3 columns, and a column
					// whose cells are all empty still gets one.
					int size = 0;
					for (int r = 0; r < _models[m].getRowCount(); r++)
						size = Math.max(size, getItems(_models[m].getValueAt(r, c)).size());
					for (int i = 0; i < Math.max(size, 1); i++)
						_columns.add(new int[] { m, c, i });
				} else
					_columns.add(new int[] { m, c, -1 });
			}
		}
		// A change in the column count or a header event is reported as a structure change, and
		// any other event as a data change only; the null event from the constructors fires
		// nothing.
		if (e != null && (oldCount != _columns.size() || e.getFirstRow() == TableModelEvent.HEADER_ROW))
			fireTableStructureChanged();
		else if (e != null)
			fireTableDataChanged();
	}

	private boolean isMulti(int col) {
		for (int multi : _multiCols)
			if (multi == col)
				return true;
		return false;
	}

	/**
	 * A collection gives its elements and an array its elements through reflection, so primitive
	 * arrays work too. Any other non-null value gives itself, and null gives an empty list.
	 */
	private static List<Object> getItems(Object value) {
		final List<Object> items = new ArrayList<>();
		if (value instanceof Collection)
			items.addAll((Collection<?>)value);
		else if (value != null && value.getClass().isArray())
			for (int i = 0; i < Array.getLength(value); i++)
				items.add(Array.get(value, i));
		else if (value != null)
			items.add(value);
		return items;
	}

	@Override
	public int getRowCount() {
		int rows = 0;
		for (TableModel model : _models)
			rows = Math.max(rows, model.getRowCount());
		return rows;
	}

	@Override
	public int getColumnCount() {
		return _columns.size();
	}

	@Override
	public String getColumnName(int column) {
		final int[] col = _columns.get(column);
		return _models[col[0]].getColumnName(col[1]);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		final int[] col = _columns.get(column);
		return col[2] < 0 ? _models[col[0]].getColumnClass(col[1]) : Object.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		final int[] col = _columns.get(column);
		final TableModel model = _models[col[0]];
		if (row >= model.getRowCount())
			return null;
		final Object value = model.getValueAt(row, col[1]);
		if (col[2] < 0)
			return value;
		// Items are recomputed on every read, and an item index past this row's items yields null.
		final List<Object> items = getItems(value);
		return col[2] < items.size() ? items.get(col[2]) : null;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		final int[] col = _columns.get(column);
		// Split columns are read-only, as are rows beyond the end of their source model.
		return col[2] < 0 && row < _models[col[0]].getRowCount() && _models[col[0]].isCellEditable(row, col[1]);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		final int[] col = _columns.get(column);
		if (col[2] < 0 && row < _models[col[0]].getRowCount())
			_models[col[0]].setValueAt(value, row, col[1]);
	}
}
