package Util.Swing.Table.Renderer;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer of a button: the name and icon of the Action of the cell, else the given text, else
 * the text of the value.
 */
public class ButtonRenderer extends JButton implements TableCellRenderer {

	private final String _text;

	public ButtonRenderer() {
		this(null);
	}

	public ButtonRenderer(String text) {
		_text = text;
		setFocusable(false);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof Action) {
			final Action action = (Action)value;
			// A fixed text replaces the action's name, but the icon and tooltip still come from
			// the action. The values must be a String and an Icon, or the casts fail.
			setText(_text != null ? _text : (String)action.getValue(Action.NAME));
			setIcon((Icon)action.getValue(Action.SMALL_ICON));
			setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
		} else {
			setText(_text != null ? _text : value == null ? "" : value.toString());
			// This one component draws every cell, so the icon and tooltip of an earlier Action
			// cell must be cleared.
			setIcon(null);
			setToolTipText(null);
		}
		// Cells that cannot be edited show a disabled button.
		setEnabled(table.isCellEditable(row, column));
		return this;
	}
}
