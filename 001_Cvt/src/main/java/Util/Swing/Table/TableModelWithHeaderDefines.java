package Util.Swing.Table;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table model that gives the identifiers, tooltips and renderers of its column headers (model
 * indexes).
 */
public interface TableModelWithHeaderDefines extends TableModel {

	/**
	 * Two columns of the same name share one identifier.
	 */
	default Object getColumnIdentifier(int column) {
		return getColumnName(column);
	}

	/**
	 * null shows no tooltip.
	 */
	default String getHeaderToolTip(int column) {
		return null;
	}

	/**
	 * Renderer of the header of a column, null for the table's default.
	 */
	default TableCellRenderer getColumnHeaderCellRenderer(int column) {
		return null;
	}
}
