package Util.Swing.Table.Renderer;

import Util.EnumWithDesc;

import javax.swing.JTable;

/**
 * Renderer of enum values: the description of an EnumWithDesc, else the text of the value.
 */
public class EnumTableCellRenderer extends CvtTableCellRenderer {

	@Override
	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Exports go through getText too, so they take the description.
		if (value instanceof EnumWithDesc)
			return ((EnumWithDesc)value).getDesc();
		return super.getText(table, value, isSelected, hasFocus, row, column);
	}
}
