package Util.Swing;

import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Converts a tree structure, from its root, into a table: one row per node, in the order of a
 * depth-first walk, with the text of the node in the column of its depth (the root in the first
 * one). The text is the one drawn by the renderer, when one is set.
 */
public abstract class TreeStructure2TableConverter {

	private Object _root;
	private TableCellRenderer _renderer;

	public void setRoot(Object root) {
		_root = root;
	}

	public void setRenderer(TableCellRenderer renderer) {
		_renderer = renderer;
	}

	protected abstract Iterator getChildren(Object node);

	protected abstract Object getParent(Object node);

	/**
	 * With no root the model has no rows and no columns. There is one column per depth level: a
	 * root, a child and a grandchild give 3 columns. Each row fills only the cell of its depth.
	 */
	public CvtDefaultTableModel convert() {
		final List<Object> nodes = new ArrayList<>();
		final List<Integer> depths = new ArrayList<>();
		if (_root != null)
			walk(_root, 0, nodes, depths);
		int columns = 0;
		for (int depth : depths)
			columns = Math.max(columns, depth + 1);
		final CvtDefaultTableModel model = new CvtDefaultTableModel(nodes.size(), columns);
		// This table is only passed to the renderer, which expects one.
		final JTable table = new JTable();
		for (int row = 0; row < nodes.size(); row++)
			model.setValueAt(getText(table, nodes.get(row), row, depths.get(row)), row, depths.get(row));
		return model;
	}

	/**
	 * Each node comes before its children. The walk is recursive, so the depth of the tree is
	 * bounded by the stack.
	 */
	private void walk(Object node, int depth, List<Object> nodes, List<Integer> depths) {
		nodes.add(node);
		depths.add(depth);
		for (Iterator it = getChildren(node); it.hasNext();)
			walk(it.next(), depth + 1, nodes, depths);
	}

	/**
	 * Only a JLabel renderer gives the text. With another component, or no renderer,
	 * String.valueOf is used, which gives "null" for a null node.
	 */
	private String getText(JTable table, Object node, int row, int column) {
		if (_renderer != null) {
			final Component comp = _renderer.getTableCellRendererComponent(table, node, false, false, row, column);
			if (comp instanceof JLabel)
				return ((JLabel)comp).getText();
		}
		return String.valueOf(node);
	}
}
