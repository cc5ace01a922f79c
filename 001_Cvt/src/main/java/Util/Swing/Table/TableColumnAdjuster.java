package Util.Swing.Table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sets the width of the columns of a table to fit their cells, and their header when it is
 * included. With the dynamic adjustment, the widths follow the changes of the data. With the
 * initialised adjustment, a column is never made narrower than its width before the first
 * adjustment.
 */
public class TableColumnAdjuster {

	private static final int SPACING = 6;

	private final JTable _table;
	private boolean _columnHeaderIncluded = true;
	private boolean _initialisedAdjustment = false;
	private int[] _initialWidths = null;
	/**
	 * One listener instance, so setDynamicAdjustment can remove it. Adjusting later lets the table
	 * finish handling the change before the widths are measured.
	 */
	private final TableModelListener _modelListener = e -> SwingUtilities.invokeLater(this::adjustColumns);

	public TableColumnAdjuster(JTable table) {
		_table = table;
	}

	public void setColumnHeaderIncluded(boolean included) {
		_columnHeaderIncluded = included;
	}

	public void setInitialisedAdjustment(boolean initialised) {
		_initialisedAdjustment = initialised;
	}

	public void setDynamicAdjustment(boolean dynamic) {
		// Removed first, so repeated calls never add it twice. It stays on the model current at
		// that call.
		_table.getModel().removeTableModelListener(_modelListener);
		if (dynamic)
			_table.getModel().addTableModelListener(_modelListener);
	}

	/**
	 * Width of all the columns.
	 */
	public int getWidth() {
		return _table.getColumnModel().getTotalColumnWidth();
	}

	public void adjustColumns() {
		final int count = _table.getColumnModel().getColumnCount();
		// Initial widths are taken at the first adjustment and taken again when the number of
		// columns changes.
		if (_initialWidths == null || _initialWidths.length != count) {
			_initialWidths = new int[count];
			for (int i = 0; i < count; i++)
				_initialWidths[i] = _table.getColumnModel().getColumn(i).getWidth();
		}
		for (int i = 0; i < count; i++)
			adjustColumn(i);
	}

	private void adjustColumn(int col) {
		final TableColumn column = _table.getColumnModel().getColumn(col);
		// Columns that cannot be resized keep their width.
		if (!column.getResizable())
			return;
		int width = 0;
		if (_columnHeaderIncluded && _table.getTableHeader() != null) {
			TableCellRenderer renderer = column.getHeaderRenderer();
			if (renderer == null)
				renderer = _table.getTableHeader().getDefaultRenderer();
			// Row -1 asks for the header renderer.
			final Component comp = renderer.getTableCellRendererComponent(_table, column.getHeaderValue(), false, false, -1, col);
			width = comp.getPreferredSize().width;
		}
		for (int row = 0; row < _table.getRowCount(); row++) {
			final Component comp = _table.prepareRenderer(_table.getCellRenderer(row, col), row, col);
			// The intercell spacing is added to the cells only, not to the header.
			width = Math.max(width, comp.getPreferredSize().width + _table.getIntercellSpacing().width);
		}
		// For example, a cell 80 wide with a spacing of 1 gives 80 + 1 + 6 = 87.
		width += SPACING;
		if (_initialisedAdjustment)
			width = Math.max(width, _initialWidths[col]);
		// The column's min and max widths bound the result last; when they conflict, the max wins.
		width = Math.min(Math.max(width, column.getMinWidth()), column.getMaxWidth());
		if (_table.getTableHeader() != null)
			_table.getTableHeader().setResizingColumn(column);
		column.setWidth(width);
		// Both widths are set, as the table's layout works from the preferred width.
		column.setPreferredWidth(width);
	}
}
