/*
 * Lets a table cell that stores an item's index be edited with a combo box: the stored Integer
 * selects that item, and the chosen index is written back.
 */
package Util.Swing.combo;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Editor of a cell holding the index (an Integer) of an item of the combo box.
 */
public class CvtJComboBoxIntegerCellEditor extends DefaultCellEditor {

	public CvtJComboBoxIntegerCellEditor(JComboBox combo) {
		super(combo);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		final JComboBox combo = (JComboBox)getComponent();
		final int idx = value instanceof Integer ? (Integer)value : -1;
		// A non-Integer value or an index outside the items, say 5 with three items, selects
		// nothing, so getCellEditorValue gives null.
		combo.setSelectedIndex(idx >= 0 && idx < combo.getItemCount() ? idx : -1);
		return combo;
	}

	@Override
	public Object getCellEditorValue() {
		final int idx = ((JComboBox)getComponent()).getSelectedIndex();
		return idx < 0 ? null : Integer.valueOf(idx);
	}
}
