/*
 * Makes a table column show buttons and run an action when one is clicked. The constructor
 * installs the same object as renderer and as editor on every view column whose model index
 * matches. One button is used for painting and another for editing. A click on the editing button
 * ends the edit and passes the model row, as a string action command, to the action.
 */
package Cvt.Util.Swing.table.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Column of buttons: it renders and edits the cells of a column (model index) of a table as
 * buttons showing the value; a click runs the action, the row being selected.
 */
public class ButtonColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

	private final JTable _table;
	private final JButton _renderButton = new JButton();
	private final JButton _editButton = new JButton();
	private Object _value;

	public ButtonColumn(JTable table, Action action, int column) {
		_table = table;
		_editButton.addActionListener(e -> {
			// The row is read before fireEditingStopped because JTable stops reporting an editing
			// row (-1) once editing ends. It is converted to the model index so that sorting the
			// view does not change which row the action receives.
			final int row = _table.convertRowIndexToModel(_table.getEditingRow());
			fireEditingStopped();
			action.actionPerformed(new ActionEvent(_table, ActionEvent.ACTION_PERFORMED, String.valueOf(row)));
		});
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			final TableColumn tc = table.getColumnModel().getColumn(i);
			if (tc.getModelIndex() == column) {
				tc.setCellRenderer(this);
				tc.setCellEditor(this);
			}
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A single button is reused for painting every cell, with only its text changed.
		_renderButton.setText(value == null ? "" : value.toString());
		return _renderButton;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		_value = value;
		_editButton.setText(value == null ? "" : value.toString());
		return _editButton;
	}

	@Override
	public Object getCellEditorValue() {
		// The value is returned unchanged, so ending the edit writes back what the cell already
		// held.
		return _value;
	}
}
