/*
 * Table model for editing a grid of string values, optionally preceded by a read-only row-number
 * column at model index 0. init builds the rows with ListOfValueTablePanel.makeRows and pairs them
 * with column names, null where none is given. getArgs validates every data cell and flattens the
 * grid row by row into a FormatLogicals list, and getCols returns the headers. Lombok @Setter adds
 * setters for the non-final fields, so callers can change withCellIdx, generateColumnNameIfEmpty
 * and checkerProvider after construction.
 */
package Petri12.Box;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Petri.ComponentCheck;

import Petri12.Res.ResPetri12;

import Util.Exception.DialogException;
import Util.Export.Excel.XlsUtils;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import lombok.Setter;

/**
 * 
 * @Description Model of generic Cvt Table
 * 
 *
 */
@Setter
public class QModelTableEditOneTab extends QTabTableModel {

	protected static final int IDX_CELL_IDX = 0; // column holding the row number
	private boolean withCellIdx = true;
	private boolean generateColumnNameIfEmpty = true;
	/**
	 * Maps a model column index to its checker. The default returns null for every column, so
	 * getArgs falls back to ComponentCheck.checkVariable.
	 */
	private Function<Integer, ValueChecker> checkerProvider = i -> null;
	/**
	 * One renderer shared by all columns. The view index is converted to a model index, so the
	 * row-number column stays right-aligned even after the columns are reordered.
	 */
	private final CvtTableCellRenderer rdr = new CvtTableCellRenderer() {
		@Override
		protected void setPersonalisedComponent(javax.swing.JTable table, Component comp, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
			int mCol = table.convertColumnIndexToModel(column);
			if (withCellIdx && mCol == IDX_CELL_IDX) {
				((JLabel) comp).setHorizontalAlignment(JLabel.RIGHT);
			} else {
				((JLabel) comp).setHorizontalAlignment(JLabel.CENTER);
			}
		};
	};

	/**
	 * @param colCount  size without row number
	 * @param addRowIdx add row number
	 * @param limitRows limit the number of lines
	 */
	public QModelTableEditOneTab(int colCount, List<FormatLogicals> args, List<FormatLogicals> cols, boolean addRowIdx,
			int limitRows) {
		super();
		init(colCount, args, cols, addRowIdx, limitRows);
	}

	/**
	 * Leaves _data and _columnIdentifiers to the superclass, with withCellIdx still true by
	 * default.
	 */
	public QModelTableEditOneTab() {
		super();
	}

	/**
	 * @param colCount  cols count without cellIdx
	 */
	private void init(int colCount, List<FormatLogicals> args, List<FormatLogicals> cols, boolean addRowIdx,
			int limitRows) {
		List<List<Object>> datas = ListOfValueTablePanel.makeRows(args, colCount, addRowIdx, limitRows);
		List<Object> columnNames = new ArrayList<>();
		if (addRowIdx) {
			// Null header for the row-number column, which getColumnName shows as "".
			columnNames.add(null);
		}
		if (cols != null && !cols.isEmpty()) {
			// normal case
			for (int i = 0; i < cols.size() && i < colCount; i++) {
				columnNames.add(cols.get(i).toString());
			}
			for (int i = cols.size(); i < colCount; i++) {
				columnNames.add(null);
			}
		} else {
			// default names
			for (int i = 0; i < colCount; i++) {
				columnNames.add(null);
			}
		}
		_data = datas;
		_columnIdentifiers = columnNames;
		this.withCellIdx = addRowIdx;
	}

	/**
	 * @Desc for empty table create a value
	 */
	@Override
	public Object createDefaultObject(int colIdx) {
		// The new row's number follows the current count, so a table with 3 rows gets "4". Data
		// cells default to "0.0".
		if (withCellIdx && colIdx == IDX_CELL_IDX) {
			return String.valueOf(getRowCount() + 1);
		}
		return "0.0";
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		if (withCellIdx) {
			return column != IDX_CELL_IDX;
		}
		return true;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// trim
		super.setValueAt(value.toString().trim(), row, column);
	}

	@Override
	public String getColumnName(int column) {
		if (!generateColumnNameIfEmpty) {
			// With generation off, raw identifiers come back, including null.
			return super.getColumnName(column);
		}
		if (withCellIdx && column == IDX_CELL_IDX) {
			return "";
		}
		String id = super.getColumnName(column);
		if (id != null && !id.isBlank()) {
			return id;
		}
		// The row column is subtracted, so the first data column gets the header for index 0.
		return XlsUtils.convertIntToExcelHeader(withCellIdx ? column - 1 : column);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		return rdr;
	}

	@Override
	public int getColPreferedSize(int col) {
		if (withCellIdx && col == IDX_CELL_IDX) {
			return 50;
		}
		return super.getColPreferedSize(col);
	}

	@Override
	public int getColMaxSize(int col) {
		if (withCellIdx && col == IDX_CELL_IDX) {
			return 100;
		}
		return super.getColMaxSize(col);
	}

	/**
	 * @desc check all columns are valid and add arguments
	 * @return list of check and change value column
	 */
	@Override
	public List<FormatLogicals> getArgs(JTable table, DataManager mng, CmdArray cmds, List<FormatLogicals> oldArgs)
			throws DialogException {
		// check all columns are valid
		// check if no EMPTY cell inside the selected range
		Point firstEmptyDetected = null;
		// Cells are scanned row by row, left to right. After the first empty cell, any non-empty
		// cell raises an error, so empty cells are allowed only as a trailing run. With row 0
		// ["1", "", "3"] the scan fails at "3" and selects column 1, row 0.
		for (int row = 0; row < getRowCount(); row++) {
			for (int col = 0; col < getColumnCount(); col++) {
				Object o = getValueAt(row, col);
				String value = o == null ? "" : o.toString();
				if (firstEmptyDetected == null && value.isEmpty()) {
					firstEmptyDetected = new Point(col, row);
					continue; // detection
				}
				if (firstEmptyDetected != null && !value.isEmpty()) {
					if (table != null) {
						table.setColumnSelectionInterval(firstEmptyDetected.x, firstEmptyDetected.x);
						table.setRowSelectionInterval(firstEmptyDetected.y, firstEmptyDetected.y);
					}
					throw new DialogException(ResPetri12.getString("DLG_TABS_EMPTY_CELL"), table);
				}
			}
		}
		// verify value of cells and prepare new
		// values
		List<FormatLogicals> newArgs = new ArrayList<>();
		int rc = getRowCount();
		int cc = getColumnCount();
		for (int row = 0; row < rc; row++) {
			// The row-number column is skipped, so newArgs holds only data cells in row-major
			// order.
			for (int col = withCellIdx ? 1 : 0; col < cc; col++) {
				Object value = getValueAt(row, col);
				String code = value.toString();
				ValueChecker checker = this.checkerProvider.apply(col);
				if (checker != null) {
					checker.check(table, row, col, mng.getEvaluateHelper(), value, "GLOBAL_SYNTAX_ERROR");
				} else if (table != null) {
					ComponentCheck.checkVariable(mng, cmds, table, row, col);
				} else {
					ComponentCheck.checkVariable(mng, cmds, null, code);
				}
				// keeps the previous object if its code is unchanged
				int k = newArgs.size();
				if (oldArgs != null && k < oldArgs.size() && code.equals(oldArgs.get(k).toString())) {
					newArgs.add(oldArgs.get(k));
				} else {
					newArgs.add(new FormatLogicals(code));
				}
			}
		}
		return newArgs;
	}

	@Override
	public List<FormatLogicals> getCols() {
		// build the cols list
		boolean oneNotNull = false;
		List<FormatLogicals> newCols = new ArrayList<>();
		// Blank headers become "" entries, but the method returns null when every header is blank.
		for (int col = withCellIdx ? 1 : 0; col < getColumnCount(); col++) {
			Object value = getColumnIdentifier(col);
			String code = value == null ? null : value.toString().trim();
			if (code == null || code.isEmpty()) {
				code = null;
			}
			if (code != null) {
				oneNotNull = true;
			}
			if (code == null) {
				code = "";
			}
			newCols.add(new FormatLogicals(code));
		}
		if (!oneNotNull) {
			newCols = null;
		}
		return newCols;
	}

	@Override
	public boolean isModifiableColumn(int modelCol) {
		return !withCellIdx || modelCol != IDX_CELL_IDX;
	}

	@Override
	public int getMaxColInsertIdx() {
		return getColumnCount() - 1;
	}

	@Override
	public int getMinColInsertIdx() {
		// With a row column the minimum is 1, so no column can be inserted in front of the row
		// numbers.
		return withCellIdx ? IDX_CELL_IDX + 1 : IDX_CELL_IDX;
	}
}
