package Util.Swing.Table;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table model that gives the renderers, editors and sizes of its columns (model indexes).
 * null or a size not above 0 leaves the table's default.
 */
public interface TableModelWithColumnDefines extends TableModel {

	/**
	 * Every default leaves the table's own setting: null for renderers and editors, -1 for sizes.
	 */
	default TableCellRenderer getColumnCellRenderer(int column) {
		return null;
	}

	/**
	 * Renderer of one cell, before the one of its column.
	 */
	default TableCellRenderer getCellRenderer(int row, int column) {
		return null;
	}

	default TableCellEditor getColumnCellEditor(int column) {
		return null;
	}

	/**
	 * Editor of one cell, before the one of its column.
	 */
	default TableCellEditor getCellEditor(int row, int column) {
		return null;
	}

	/**
	 * -1 is not above 0, so the table keeps its size.
	 */
	default int getColPreferedSize(int column) {
		return -1;
	}

	default int getColMinSize(int column) {
		return -1;
	}

	default int getColMaxSize(int column) {
		return -1;
	}
}
