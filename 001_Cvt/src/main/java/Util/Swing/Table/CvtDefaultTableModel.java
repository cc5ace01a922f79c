package Util.Swing.Table;

import Cvt.Util.Swing.table.TableModelWithRowFilter;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import lombok.NonNull;

/**
 * Custom default table model with:
 * - custom size
 * - static helper
 * - sort
 * - up/down row
 * - move row
 */
public class CvtDefaultTableModel extends AbstractTableModel implements TableModelWithHeaderDefines, TableModelWithRowFilter, TableModelWithColumnDefines {

	/**
	 * Above this many rows, removeRows stops firing one deletion event per row and fires a single
	 * data-changed event at the end instead.
	 */
	private static final int MAX_ROW_DELETION_BEFORE_FULL_UPDATE = 60;
	/**
	 * The rows of this model.
	 */
	protected transient List<List<Object>> _data;
	/**
	 * Column identifiers -- tags for columns, which are optional.
	 */
	protected transient List<Object> _columnIdentifiers;

	public CvtDefaultTableModel() {
		this(0, 0);
	}

	public CvtDefaultTableModel(int rowCount, int columnCount) {
		// Every row holds exactly getColumnCount() cells; the rest of the model indexes rows on
		// that assumption.
		_data = new ArrayList<>(rowCount);
		for (int i = 0; i < rowCount; i++)
			_data.add(i, makeNewRow(null, columnCount));
		_columnIdentifiers = new ArrayList<>(columnCount);
		for (int j = 0; j < columnCount; j++)
			_columnIdentifiers.add(j, null);
	}

	public CvtDefaultTableModel(List<List<Object>> data, List<Object> columnNames) {
		// The lists are kept as given, not copied, so later changes through this model also change
		// the caller's lists, and the reverse.
		_data = data;
		_columnIdentifiers = columnNames;
	}

	public CvtDefaultTableModel(TableModel src) {
		// The copy loops call setValueAt, so each cell fires its own update event even though no
		// listener can be attached yet.
		this(src.getRowCount(), src.getColumnCount());

		final int rowCount = getRowCount();
		final int colCount = getColumnCount();
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colCount; j++) {
				this.setValueAt(src.getValueAt(i, j), i, j);
			}
		}
		for (int j = 0; j < colCount; j++) {
			if (src instanceof TableModelWithHeaderDefines) {
				setColumnIdentifier(j, ((TableModelWithHeaderDefines) src).getColumnIdentifier(j));
			} else {
				setColumnIdentifier(j, src.getColumnName(j));
			}
		}
	}

	public CvtDefaultTableModel(JTable src) {
		this(src.getRowCount(), src.getColumnCount());
		final int rowCount = getRowCount();
		final int colCount = getColumnCount();
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colCount; j++) {
				// Both indexes are converted to model order, so the copy follows the view's
				// sorting and column order rather than the model's.
				int rowModel = src.convertRowIndexToModel(i);
				int colModel = src.convertColumnIndexToModel(j);
				this.setValueAt(src.getModel().getValueAt(rowModel, colModel), i, j);
			}
		}
		for (int j = 0; j < colCount; j++) {
			TableModel model = src.getModel();
			if (model instanceof TableModelWithHeaderDefines) {
				setColumnIdentifier(j, ((TableModelWithHeaderDefines) model).getColumnIdentifier(src.convertColumnIndexToModel(j)));
			} else {
				setColumnIdentifier(j, src.getColumnName(j));
			}
		}
	}

	public static List<Object> makeNewRow(Object val, int columnCount) {
		List<Object> row = new ArrayList<>(columnCount);
		for (int j = 0; j < columnCount; j++) {
			row.add(j, val);
		}
		return row;
	}

	/**
	 * The list is returned as it is when the size matches or it is padded in place, and a new list
	 * is made only when it is truncated.
	 */
	public static List<Object> makeNewRow(List<Object> row, Object val, int columnCount) {
		if (row.size() == columnCount) {
			return row;
		} else if (row.size() > columnCount) {
			return new ArrayList<>(row.subList(0, columnCount));
		} else {
			int n = columnCount - row.size();
			for (int j = 0; j < n; j++) {
				row.add(val);
			}
			return row;
		}
	}

	@Override
	public int getRowCount() {
		return _data.size();
	}

	@Override
	public int getColumnCount() {
		return _columnIdentifiers.size();
	}

	/**
	 * Returns an attribute value for the cell at <I>row</I>
	 * and <I>column</I>.
	 *
	 * @param rowIndex the row whose value is to be looked up
	 * @param columnIndex the column whose value is to be looked up
	 * @return the value Object at the specified cell
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return _data.get(rowIndex).get(columnIndex);
	}

	public Object getRowValue(int rowIndex) {
		// Only column 0 is read; a row with no cells throws.
		return _data.get(rowIndex).get(0);
	}

	/**
	 * Sets the object value for the cell at <I>column</I> and
	 * <I>row</I>.  <I>aValue</I> is the new value.  This method
	 * will generate a <code>tableChanged</code> notification.
	 *
	 * @param  aValue   the new value; this can be null
	 * @param  row      the row whose value is to be changed
	 * @param  column   the column whose value is to be changed
	 */
	public void setValueAt(Object aValue, int row, int column) {
		// Writing past the edge grows the table first, so setValueAt(x, 5, 2) on a 2x2 model gives
		// it 6 rows and 3 columns.
		if (row >= getRowCount() || column >= getColumnCount()) {
			ensureCapacity(row + 1, column + 1);
		}
		_data.get(row).set(column, aValue);
		fireTableCellUpdated(row, column);
	}

	public void ensureCapacity(int nbRow, int nbColumn) {
		//Resize columns
		extendsRowsSize(nbColumn);
		//resize rows
		for (int currentRow = getRowCount(); currentRow < nbRow; currentRow++) {
			addRowWithDefaultValue();
		}
	}

	/**
	 * Returns the <code>_columnIdentifiers</code> entry of
	 * <CODE>column</CODE> as the column name, or null when
	 * that entry is null.
	 *
	 * @param	column		the index of the column
	 * @return	the column name
	 *
	 * @see	#setColumnIdentifier
	 * @see	javax.swing.table.TableColumn#getHeaderValue
	 */
	@Override
	public String getColumnName(int column) {
		Object id;
		id = _columnIdentifiers.get(column);
		return (id == null) ? null : id.toString();
	}

	@Override
	public final Object getColumnIdentifier(int column) {
		// Unlike getColumnName, an index past the end gives null here instead of throwing.
		if (_columnIdentifiers != null && _columnIdentifiers.size() > column) {
			return _columnIdentifiers.get(column);
		}
		return null;
	}

	public final Object setColumnIdentifier(int columnIdx, Object obj) {
		if (columnIdx >= _columnIdentifiers.size()) {
			// Rows are passed as 0, so only the width grows here.
			ensureCapacity(0, columnIdx + 1);
		}
		return _columnIdentifiers.set(columnIdx, obj);
	}

	@Override
	public String getHeaderToolTip(int column) {
		return getColumnName(column);
	}

	/**
	 * Gets the column datas.
	 *
	 * @param column the column
	 *
	 * @return the column datas
	 */
	public List getColumnDatas(int column) {
		int rowCount = getRowCount();
		List<Object> datas = new ArrayList<>(rowCount);
		for (int i = 0; i < rowCount; i++) {
			datas.add(_data.get(i).get(column));
		}

		return datas;
	}

	/**
	 * Returns true regardless of parameter values.
	 *
	 * @param   row             the row whose value is to be queried
	 * @param   column          the column whose value is to be queried
	 * @return  true
	 * @see #setValueAt
	 */
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	public void addRow(List<? extends Object> rowData) {
		int oldColCount = getColumnCount();

		// addRowNoEvent can widen the table, and that changes which event is fired below.
		addRowNoEvent(rowData);

		if (oldColCount != getColumnCount()) {
			fireTableStructureChanged();
		} else {
			int rowCount = getRowCount() - 1;
			fireTableRowsInserted(rowCount, rowCount);
		}

	}

	public void addRowAt(int index, @NonNull List<? extends Object> rowData) {
		// Only the width and the rows before index are ensured; a row shorter than the table is
		// padded with default values.
		ensureCapacity(index, rowData.size());
		List<Object> row = new ArrayList<>(rowData);
		for (int newCellColIdx = row.size(); newCellColIdx < getColumnCount(); newCellColIdx++) {
			row.add(createDefaultObject(newCellColIdx));
		}
		_data.add(index, row);
		fireTableRowsInserted(index, index);
	}

	public void addRow(Object... rowData) {
		List row = Arrays.asList(rowData);
		addRow(row);
	}

	public void addRows(List<Object[]> rows) {
		if (rows == null || rows.isEmpty()) {
			return;
		}
		int oldColCount = getColumnCount();
		int oldRowCount = getRowCount();

		rows.forEach(rowData -> addRowNoEvent(Arrays.asList(rowData)));

		if (oldColCount != getColumnCount()) {
			fireTableStructureChanged();
		} else {
			int rowCount = getRowCount() - 1;
			fireTableRowsInserted(oldRowCount, rowCount);
		}
	}

	public void removeRow(int row) {
		removeRowNoEvent(row);
		fireTableRowsDeleted(row, row);
	}

	public void removeRows(int rows[]) {
		int nbToBeDeleted = rows.length;
		// Matching only on the count assumes the indexes are distinct and cover every row;
		// duplicates can clear the whole table.
		if (nbToBeDeleted == getRowCount()) {
			clearRows();
		} else {
			// The array is sorted in place, and rows are removed from the highest index down so
			// the lower indexes stay valid.
			Arrays.sort(rows);
			for (int i = rows.length - 1; i >= 0; i--) {
				removeRowNoEvent(rows[i]);
				if (nbToBeDeleted < MAX_ROW_DELETION_BEFORE_FULL_UPDATE) {
					fireTableRowsDeleted(rows[i], rows[i]);
				}
			}
			if (nbToBeDeleted >= MAX_ROW_DELETION_BEFORE_FULL_UPDATE) {
				// several elements -> only refresh all table
				fireTableDataChanged();
			}
		}
	}

	/**
	 * Clear rows.
	 */
	public void clearRows() {
		_data.clear();
		fireTableDataChanged();
	}

	public void clearTable() {
		_columnIdentifiers.clear();
		_data.clear();
		fireTableStructureChanged();
	}

	public void resize(int nbRow) {
		int rowCount = getRowCount();
		// del
		for (int i = rowCount - 1; i >= nbRow; i--) {
			removeRowNoEvent(i);
			fireTableRowsDeleted(i, i);
		}
		int colCount = getColumnCount();
		//add
		for (int i = rowCount; i < nbRow; i++) {
			addRowNoEvent(makeNewRow(null, colCount));
			fireTableRowsInserted(i, i);
		}

	}

	/**
	 * Move row.
	 *
	 * @param rowFrom Selected Row to be moved
	 * @param rowTo Target row
	 */
	public void moveRow(int rowFrom, int rowTo) {

		moveRowNoEvent(rowFrom, rowTo);

		fireTableDataChanged();

	}

	/**
	 * This follows List.remove then add, so rowTo counts positions after the removal.
	 */
	protected void moveRowNoEvent(int rowFrom, int rowTo) {
		if (rowFrom == rowTo) {
			return;
		}

		List<Object> row = _data.remove(rowFrom);
		_data.add(rowTo, row);
	}

	/**
	 * Adds the column.
	 *
	 * @param columnName Name of column to be added
	 * @param columnData column data
	 */
	public void addColumn(Object columnName, List<? extends Object> columnData) {

		addColumnNoEvent(_columnIdentifiers.size(), columnName, columnData, false);
		fireTableStructureChanged();
	}

	/**
	 * Adds a new column in a table model
	 *
	 * @param colIdx Index of column to be added.
	 * @param columnName Name of column to be added
	 * @param columnData column data
	 */
	public void addColumn(int colIdx, Object columnName, List<? extends Object> columnData) {

		addColumnNoEvent(colIdx, columnName, columnData, false);
		fireTableStructureChanged();
	}

	/**
	 * Set a new column in a table model
	 *
	 * @param colIdx Index of column to be added.
	 * @param columnName Name of column to be added
	 * @param columnData column data
	 */
	public void setColumn(int colIdx, Object columnName, List<? extends Object> columnData) {

		addColumnNoEvent(colIdx, columnName, columnData, true);
		fireTableStructureChanged();
	}

	/**
	 * Removes the column.
	 *
	 * @param col col to be removed.
	 */
	public void removeColumn(int col) {
		removeColumnNoEvent(col);
		fireTableStructureChanged();
	}

	/**
	 * Add a new row
	 *
	 * @param rowData
	 */
	protected void addRowNoEvent(@NonNull List<? extends Object> rowData) {
		extendsRowsSize(rowData.size());
		//create new row to set default values when row has no the expected size
		int columnCount = getColumnCount();
		List<Object> row = new ArrayList<>(rowData);
		for (int newCellColIdx = row.size(); newCellColIdx < columnCount; newCellColIdx++) {
			row.add(createDefaultObject(newCellColIdx));
		}
		_data.add(row);
	}

	/**
	 * Removes the row with no event.
	 *
	 * @param row the row
	 */
	protected void removeRowNoEvent(int row) {
		_data.remove(row);
	}

	/**
	 * Adds the column no event.
	 *
	 * @param colIndex index of column to be added.
	 * @param columnName name of the column.
	 * @param columnData data in the columns.
	 */
	protected void addColumnNoEvent(int colIndex, Object columnName, List<? extends Object> columnData, boolean set) {

		// Add added column name
		int oldColumnCount = _columnIdentifiers.size();
		// set replaces the name and cells at colIndex; otherwise they are inserted there and later
		// columns shift right.
		if (colIndex < oldColumnCount) {
			if (set) {
				_columnIdentifiers.set(colIndex, columnName);
			} else {
				_columnIdentifiers.add(colIndex, columnName);
			}
		} else {
			// An index past the end pads the gap with null names and null cells.
			for (int i = oldColumnCount; i < colIndex; i++) {
				_columnIdentifiers.add(null);
			}
			_columnIdentifiers.add(columnName);
		}

		int rowCount = getRowCount();

		// No column data given: fill the column with null values
		if (columnData == null) {
			columnData = makeNewRow(null, rowCount);
		}

		int newRowCount = columnData.size();
		// add rows for more data than existing rows
		if (newRowCount > rowCount) {
			// New rows get only the old width; the loop below adds the new column's cells to them.
			for (int i = rowCount; i < newRowCount; i++) {
				_data.add(makeNewRow(null, oldColumnCount));
			}
		}

		// add column values
		for (int i = 0; i < newRowCount; i++) {

			List<Object> row = _data.get(i);

			// Add added column value
			if (colIndex < oldColumnCount) {
				if (set) {
					row.set(colIndex, columnData.get(i));
				} else {
					row.add(colIndex, columnData.get(i));
				}
			} else {
				for (int j = oldColumnCount; j < colIndex; j++) {
					row.add(null);
				}

				row.add(columnData.get(i));

			}
		}

		// Fill empty new cell and empty new rows
		if (!set) {
			// Without set, rows beyond the supplied data still need a null cell so their width
			// stays equal.
			for (int i = newRowCount; i < rowCount; i++) {

				List<Object> row = _data.get(i);
				if (colIndex < oldColumnCount) {
					row.add(colIndex, null);
				} else {
					while (row.size() <= colIndex) {
						row.add(null);
					}
				}
			}
		}
	}

	private void removeColumnNoEvent(int col) {
		_columnIdentifiers.remove(col);
		// row.remove(int) is the index overload because col is an int.
		_data.forEach(row -> row.remove(col));
	}

	/**
	 * Tells whether rows may be added automatically at end of table
	 *
	 * @return True when new line can be added (relevant for DAO/InputDatas)
	 */
	public boolean isAutoAddAllowed() {
		return true;
	}

	public final void addRowWithDefaultValue() {
		addRow(createRowWithDefaultValue());
	}

	public final List<Object> createRowWithDefaultValue() {
		// create new row with default values depending on the column class
		List<Object> row = new ArrayList<>();
		for (int colIdx = 0; colIdx < this.getColumnCount(); colIdx++) {
			// if the column class has no known default constructor or number value, set it to null value
			Object newVal = createDefaultObject(colIdx);
			row.add(newVal);
		}
		return row;
	}

	public void addColWithDefaultValue() {
		extendsRowsSize(getColumnCount() + 1);
		fireTableStructureChanged();
	}

	/**
	 * This fires a structure change whenever it grows, even inside setValueAt and addRow, which
	 * then fire their own events too.
	 */
	private void extendsRowsSize(int expectedNbCol) {
		if (expectedNbCol <= _columnIdentifiers.size()) {
			return;
		}

		// grow _columnIdentifiers with null identifiers
		for (int i = _columnIdentifiers.size(); i < expectedNbCol; i++) {
			_columnIdentifiers.add(null);
		}

		// Resize all rows with default value
		for (int rowIdx = 0; rowIdx < getRowCount(); rowIdx++) {
			List<Object> row = _data.get(rowIdx);
			int initialRowSize = row.size();
			// if the rows is smaller than expected, add default column values to it
			for (int colIdx = initialRowSize; colIdx < expectedNbCol; colIdx++) {
				Object newVal = createDefaultObject(colIdx);
				row.add(newVal);
			}
		}
		fireTableStructureChanged();
	}

	public Object createDefaultObject(int colIdx) {
		Class<?> columnClass = getColumnClass(colIdx);
		// Numeric column classes get a number default first; after that the no-arg constructor is
		// tried, then the first enum constant, then null.
		Object newVal = CvtNumber.createDefaultNumber(columnClass);
		if (newVal != null) {
			return newVal;
		}
		if (columnClass == Object.class) {
			return null;
		}
		try {
			return columnClass.getConstructor().newInstance();
		} catch (Exception e) {
			if (columnClass.isEnum()) {
				// An enum with no constants would throw here.
				return columnClass.getEnumConstants()[0];
			}
			// Default columnClass has no known default constructor : Use null as default value
			return null;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int row = 0; row < Math.min(getRowCount(), 10); row++) {
			sb.append(_data.get(row).toString());
			sb.append("\n");
		}
		if (getRowCount() > 10) {
			sb.append("...");
		}
		return sb.toString();
	}

	@Override
	public AbstractColumnFilter getFilter(int col) {
		return null;
	}

	public void sort(Comparator c) {
		// No event is fired, so the caller must notify the listeners after sorting.
		_data.sort(c);
	}

	public boolean up(int idx) {
		if (idx > 0) {
			List<Object> row = _data.remove(idx);
			_data.add(idx - 1, row);
			this.fireTableDataChanged();
			return true;
		}
		return false;
	}

	public boolean down(int idx) {
		// A negative index or the last row returns false without moving anything.
		if (idx < (_data.size() - 1) && idx >= 0) {
			List<Object> row = _data.remove(idx);
			_data.add(idx + 1, row);
			this.fireTableDataChanged();
			return true;
		}
		return false;
	}

	public void addRowAfterNotEmpty(List<? extends Object> rowData) {
		int rowCount = getRowCount();
		int colCount = getColumnCount();
		// Cells count as empty when they are null or print as ""; rowData must have at least
		// getColumnCount() entries.
		int rowCountNotEmpty = getRowCountNotEmpty();
		if (rowCountNotEmpty < rowCount) {
			for (int col = 0; col < colCount; col++) {
				setValueAt(rowData.get(col), rowCountNotEmpty, col);
			}
		} else {
			addRow(rowData);
		}
	}

	public final int getRowCountNotEmpty() {
		int rowCount = getRowCount();
		int colCount = getColumnCount();
		// Holds the index of the last non-empty row, so the result is that index plus one: 0 when
		// all rows are empty, or 3 when row 2 is the last one with content.
		int maxRowNoEmpty = -1;
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				Object value = getValueAt(row, col);
				if (value != null && !value.toString().isEmpty()) {
					maxRowNoEmpty = Math.max(maxRowNoEmpty, row);
					break;
				}
			}
		}
		maxRowNoEmpty++;
		return maxRowNoEmpty;
	}

	public List<List<Object>> getDatas() {
		// This is the live list, not a copy; changing it fires no events.
		return _data;
	}
}
