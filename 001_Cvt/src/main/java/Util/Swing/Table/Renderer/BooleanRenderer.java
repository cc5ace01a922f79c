/*
 * Each call reuses this one check box: the value sets its state, the cell's editability its
 * enabled flag, and setPersonalisedColors its colours.
 */
package Util.Swing.Table.Renderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Check box renderer of boolean cells, disabled when the cell cannot be edited.
 */
public class BooleanRenderer extends JCheckBox implements TableCellRenderer {

	public BooleanRenderer() {
		setHorizontalAlignment(CENTER);
		setBorderPainted(false);
		// Opaque so that the background set for each row is actually painted.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Any value whose text is "true", in any case, checks the box; null and other values leave
		// it unchecked.
		setSelected(value != null && Boolean.parseBoolean(value.toString()));
		setEnabled(table.isCellEditable(row, column));
		setPersonalisedColors(table, value, isSelected, hasFocus, row, column);
		return this;
	}

	/**
	 * Colours of the selection, else those of the row.
	 */
	protected void setPersonalisedColors(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else {
			// Row 0 gets GRAYLINE, row 1 white, and so on.
			setBackground(CvtTableCellRenderer.getBackground(row));
			setForeground(table.getForeground());
		}
	}
}
