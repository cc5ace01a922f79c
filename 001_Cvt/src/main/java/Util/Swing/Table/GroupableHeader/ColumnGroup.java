package Util.Swing.Table.GroupableHeader;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Group of columns (TableColumn) and of sub-groups, with a title drawn above them by a
 * GroupableTableHeader.
 */
public class ColumnGroup {

	private final String _text;
	private final List<Object> _children = new ArrayList<>();

	public ColumnGroup(GroupableTableHeader header, String text) {
		_text = text;
	}

	/**
	 * Adds a TableColumn or a ColumnGroup.
	 */
	public void add(Object obj) {
		// Other types are dropped without a word; getColumns relies on this when it casts every
		// non-column child to ColumnGroup.
		if (obj instanceof TableColumn || obj instanceof ColumnGroup)
			_children.add(obj);
	}

	public Object getHeaderValue() {
		return _text;
	}

	public List<ColumnGroup> getSubGroups() {
		final List<ColumnGroup> groups = new ArrayList<>();
		for (Object child : _children)
			if (child instanceof ColumnGroup)
				groups.add((ColumnGroup)child);
		return groups;
	}

	/**
	 * The columns of the group and of its sub-groups.
	 */
	public List<TableColumn> getColumns() {
		final List<TableColumn> columns = new ArrayList<>();
		for (Object child : _children)
			if (child instanceof TableColumn)
				columns.add((TableColumn)child);
			else
				columns.addAll(((ColumnGroup)child).getColumns());
		return columns;
	}

	public int getColumnCount() {
		return getColumns().size();
	}

	/**
	 * View index of the first column of the group shown in table, -1 when none is.
	 */
	public int getFirstCol(JTable table) {
		// The smallest view index wins. Columns not in the table's column model are skipped, and
		// the loop scans every view column for each member.
		int first = -1;
		for (TableColumn column : getColumns()) {
			for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
				if (table.getColumnModel().getColumn(i) == column && (first < 0 || i < first))
					first = i;
		}
		return first;
	}

	/**
	 * The path of groups, from this one down, to the group holding column; null if none does.
	 */
	List<ColumnGroup> getPath(TableColumn column) {
		for (Object child : _children) {
			// Compared by identity, not equals.
			if (child == column) {
				final List<ColumnGroup> path = new ArrayList<>();
				path.add(this);
				return path;
			}
			if (child instanceof ColumnGroup) {
				final List<ColumnGroup> path = ((ColumnGroup)child).getPath(column);
				if (path != null) {
					// Each level puts itself in front, so the path reads top-down: A holding B
					// holding the column gives [A, B].
					path.add(0, this);
					return path;
				}
			}
		}
		return null;
	}

	/**
	 * Levels of groups from this one down.
	 */
	int getDepth() {
		// A group with no sub-group has depth 1.
		int depth = 0;
		for (ColumnGroup group : getSubGroups())
			depth = Math.max(depth, group.getDepth());
		return depth + 1;
	}
}
