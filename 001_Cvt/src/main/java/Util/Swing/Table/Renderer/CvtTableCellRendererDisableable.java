/*
 * Decides for each cell whether the component from the base renderer is drawn enabled and whether
 * its text is blanked. By default enabled follows the table's isCellEditable, through isEnabled.
 * The hide flag comes from hideValueIfDisable or, when that returns false, from a model
 * implementing PolicyRendererDisableable.
 */
package Util.Swing.Table.Renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Renderer that draws as disabled the cells that cannot be edited, and hides their value when
 * hideValueIfDisable or the model (a PolicyRendererDisableable) says so.
 */
public class CvtTableCellRendererDisableable extends CvtTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		final Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		return changeEnableState(comp, table, value, isSelected, hasFocus, row, column);
	}

	protected Component changeEnableState(Component comp, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		final boolean editable = table.isCellEditable(row, column);
		boolean hide = hideValueIfDisable(table, row, column);
		final TableModel model = table.getModel();
		// The model is asked with model indexes, because the row and column here are view indexes
		// that sorting or column moves can change.
		if (!hide && model instanceof PolicyRendererDisableable)
			hide = ((PolicyRendererDisableable)model).hideIfDisable(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
		final boolean enabled = isEnabled(table, row, column, editable, hide);
		comp.setEnabled(enabled);
		// Text is blanked only for a JLabel that is both disabled and hidden, so an editable cell
		// keeps its text even when hide is true.
		if (!enabled && hide && comp instanceof JLabel)
			((JLabel)comp).setText("");
		return comp;
	}

	protected boolean isEnabled(JTable table, int row, int col, boolean cellModelEditable, boolean hideIfdesable) {
		return cellModelEditable;
	}

	protected boolean hideValueIfDisable(JTable table, int row, int col) {
		return false;
	}
}
