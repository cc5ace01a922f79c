/*
 * The header's UI paints, for each column, one row per group holding it, from the first level
 * down, then the column's own title stretched over the remaining height; a group's title is drawn
 * once, at its first column, as wide as all its columns. The height is one row per level of groups
 * plus one for the titles.
 */
package Util.Swing.Table.GroupableHeader;

import Cvt.Util.Swing.table.CvtJTableHeader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table header that draws the titles of column groups (ColumnGroup) above the titles of their
 * columns. The columns cannot be moved, as they would leave their group.
 */
public class GroupableTableHeader extends CvtJTableHeader {

	private final List<ColumnGroup> _groups = new ArrayList<>();

	public GroupableTableHeader(TableColumnModel columnModel, JTable table) {
		super(columnModel, table);
		setReorderingAllowed(false);
		setUI(new GroupableTableHeaderUI());
	}

	@Override
	public void updateUI() {
		// Keeps the group-aware UI when the look and feel changes, instead of the default header
		// UI.
		setUI(new GroupableTableHeaderUI());
	}

	public void addColumnGroup(ColumnGroup group) {
		_groups.add(group);
	}

	/**
	 * Removes all the groups.
	 */
	public void clear() {
		_groups.clear();
	}

	public Enumeration<ColumnGroup> getfirstLevelColumnGroups() {
		return Collections.enumeration(_groups);
	}

	/**
	 * The groups holding column, from the first level down.
	 */
	public Enumeration<ColumnGroup> getColumnGroups(TableColumn column) {
		// The first top-level group whose tree holds the column gives its path; a column in no
		// group gets an empty enumeration and its title fills the whole height.
		for (ColumnGroup group : _groups) {
			final List<ColumnGroup> path = group.getPath(column);
			if (path != null)
				return Collections.enumeration(path);
		}
		return Collections.emptyEnumeration();
	}

	/**
	 * Number of levels of groups.
	 */
	public int getNbLevel() {
		int levels = 0;
		for (ColumnGroup group : _groups)
			levels = Math.max(levels, group.getDepth());
		return levels;
	}

	/**
	 * Paints each column title below the titles of its groups.
	 */
	private class GroupableTableHeaderUI extends BasicTableHeaderUI {

		private int getRowHeight() {
			int height = 0;
			for (int i = 0; i < getColumnModel().getColumnCount(); i++)
				height = Math.max(height, getRenderer(getColumnModel().getColumn(i)).getTableCellRendererComponent(getTable(), getColumnModel().getColumn(i).getHeaderValue(), false, false, -1, i).getPreferredSize().height);
			// The tallest title renderer sets the height of each level, at least 16 pixels.
			return Math.max(height, 16);
		}

		private TableCellRenderer getRenderer(TableColumn column) {
			return column.getHeaderRenderer() != null ? column.getHeaderRenderer() : getDefaultRenderer();
		}

		@Override
		public Dimension getPreferredSize(JComponent c) {
			final Dimension size = super.getPreferredSize(c);
			// With rows of 20 pixels and 2 levels of groups, the header is 60 pixels high.
			size.height = getRowHeight() * (getNbLevel() + 1);
			return size;
		}

		@Override
		public void paint(Graphics g, JComponent c) {
			final int rowHeight = getRowHeight();
			final int total = rowHeight * (getNbLevel() + 1);
			final List<ColumnGroup> painted = new ArrayList<>();
			int x = 0;
			for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
				final TableColumn column = getColumnModel().getColumn(i);
				int y = 0;
				for (Enumeration<ColumnGroup> e = getColumnGroups(column); e.hasMoreElements();) {
					final ColumnGroup group = e.nextElement();
					// ColumnGroup keeps Object's equals, so this checks identity: each group is
					// painted once, at the left edge of the first column reached.
					if (!painted.contains(group)) {
						int width = 0;
						for (TableColumn member : group.getColumns())
							width += member.getWidth();
						paintCell(g, getDefaultRenderer(), group.getHeaderValue(), new Rectangle(x, y, width, rowHeight), -1);
						painted.add(group);
					}
					y += rowHeight;
				}
				// With 2 levels and rows of 20, a column under one group gets its title at y 20
				// with height 40.
				paintCell(g, getRenderer(column), column.getHeaderValue(), new Rectangle(x, y, column.getWidth(), total - y), i);
				x += column.getWidth();
			}
		}

		private void paintCell(Graphics g, TableCellRenderer renderer, Object value, Rectangle rect, int col) {
			// Group cells pass -1 and are rendered as column 0, so renderers always get a valid
			// column index; row -1 stands for the header.
			final Component comp = renderer.getTableCellRendererComponent(getTable(), value, false, false, -1, Math.max(col, 0));
			rendererPane.paintComponent(g, comp, header, rect.x, rect.y, rect.width, rect.height, true);
		}
	}
}
