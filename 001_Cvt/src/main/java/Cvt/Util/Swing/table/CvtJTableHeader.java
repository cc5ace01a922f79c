package Cvt.Util.Swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTableHeader;

/**
 * Header of the application's tables: the tooltip of a column comes from the table
 * (CvtJXTable.getColumnToolTipHeader), and its height can be set or fitted to the titles.
 */
public class CvtJTableHeader extends JXTableHeader {

	/**
	 * A value of -1, or any value not above 0, leaves the height given by JXTableHeader.
	 */
	private int _headerHeight = -1;

	public CvtJTableHeader(TableColumnModel columnModel, JTable table) {
		super(columnModel);
		// The table is set after the super constructor, so getToolTipText and adjustHeight can
		// reach it.
		setTable(table);
	}

	/**
	 * Fixed height of the header; a value not above 0 gives back the preferred one.
	 */
	public void setHeaderHeight(int height) {
		_headerHeight = height;
		revalidate();
	}

	/**
	 * Fits the height of the header to the highest title (titles of several lines).
	 */
	public void adjustHeight() {
		// With no column the height stays -1, which gives the preferred height back.
		int height = -1;
		final JTable table = getTable();
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			final TableColumn column = getColumnModel().getColumn(i);
			TableCellRenderer renderer = column.getHeaderRenderer();
			if (renderer == null)
				renderer = getDefaultRenderer();
			// Each title is rendered as a header cell (row -1) to measure its height.
			final Component comp = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, i);
			height = Math.max(height, comp.getPreferredSize().height);
		}
		setHeaderHeight(height);
	}

	@Override
	public Dimension getPreferredSize() {
		final Dimension size = super.getPreferredSize();
		if (_headerHeight > 0)
			size.height = _headerHeight;
		return size;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		final int col = columnAtPoint(event.getPoint());
		// Only a CvtJXTable gives tooltips for its columns; a null tooltip falls back to
		// JXTableHeader.
		if (col >= 0 && getTable() instanceof CvtJXTable) {
			final String tip = ((CvtJXTable)getTable()).getColumnToolTipHeader(col);
			if (tip != null)
				return tip;
		}
		return super.getToolTipText(event);
	}
}
