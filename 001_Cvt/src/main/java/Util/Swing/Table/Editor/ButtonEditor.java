/*
 * Shows the cell value on a button; a click ends editing, then runs the value when it is an
 * Action, leaving the cell's value unchanged.
 */
package Util.Swing.Table.Editor;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor of a cell holding an Action: a click on the button runs it.
 */
public class ButtonEditor extends AbstractCellEditor implements TableCellEditor {

	private final JButton _button = new JButton();
	private Object _value;

	public ButtonEditor() {
		_button.addActionListener(e -> {
			final Object value = _value;
			// Editing stops first, so the table has already stored the unchanged value and removed
			// the button when the action runs.
			fireEditingStopped();
			if (value instanceof Action)
				((Action)value).actionPerformed(new ActionEvent(_button, ActionEvent.ACTION_PERFORMED, null));
		});
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		_value = value;
		// A null Action name gives an empty button text.
		_button.setText(value instanceof Action ? (String)((Action)value).getValue(Action.NAME) : value == null ? "" : value.toString());
		return _button;
	}

	@Override
	public Object getCellEditorValue() {
		return _value;
	}
}
