package Util.Swing.Table.Renderer;

import Util.Swing.Table.GroupedModel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Renderer of a table whose model is a GroupedModel: the rows of a group share their background,
 * and a grouped column shows its value on the first row of the group only. The cells are drawn by
 * the given renderer; one that is a ComponentRendererModifier then changes them as it wants.
 */
public class GroupedRowTableCellRenderer implements TableCellRenderer {

	/**
	 * Renderer that changes the cell after the grouped look is given to it.
	 */
	public interface ComponentRendererModifier {
	}

	private final CvtTableCellRenderer _renderer;

	public GroupedRowTableCellRenderer(CvtTableCellRenderer renderer) {
		_renderer = renderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		final TableModel model = table.getModel();
		Object shown = value;
		if (model instanceof GroupedModel) {
			final GroupedModel grouped = (GroupedModel)model;
			final int modelRow = table.convertRowIndexToModel(row);
			// isGroupedRow is given a model column index. In such a column, every row but the
			// group's first gets a null value and so shows no text.
			if (grouped.isGroupedRow(table.convertColumnIndexToModel(column)) && !isFirstRowInGroup(table, grouped, modelRow))
				shown = null;
		}
		final Component comp = _renderer.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
		// The group background goes over the renderer's alternating row colour; a
		// ComponentRendererModifier then has the last word.
		personalisedComponent(table, comp, shown, isSelected, hasFocus, row, column);
		if (_renderer instanceof ComponentRendererModifier)
			_renderer.setPersonalisedComponent(table, comp, shown, isSelected, hasFocus, row, column);
		return comp;
	}

	/**
	 * Whether the row (model index) is the first one of its group.
	 */
	public static boolean isFirstRowInGroup(JTable table, GroupedModel model, int modelRow) {
		// Both the first row of the group and the row compared with it are model indexes.
		return model.getFirstRowInGroup(model.getGroupIdx(modelRow)) == modelRow;
	}

	/**
	 * Gives the cell (view indexes) the background of its group when it is not selected.
	 */
	public static void personalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		final TableModel model = table.getModel();
		// Selected cells keep the selection colours.
		if (isSelected || !(model instanceof GroupedModel))
			return;
		// The colours alternate by group, not by row: every row of group 0 is gray, every row of
		// group 1 white.
		comp.setBackground(CvtTableCellRenderer.getBackground(((GroupedModel)model).getGroupIdx(table.convertRowIndexToModel(row))));
	}
}
