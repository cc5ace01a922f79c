/*
 * Re-indents the whole text of a component with one tab per open brace when Ctrl+Shift+F is
 * pressed. installDecorator registers the action under its name and binds the key to that name,
 * and removeDecorator undoes both. format works line by line and carries the brace depth from one
 * line to the next.
 */
package Util.Swing.textComponent;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Ctrl+Shift+F indents the lines of the code again, one tab per open brace.
 */
public class JTextComponentFormatter implements JTextComponentDecorator {

	private static final String ACTION_FORMAT = "Format";
	private static final KeyStroke KEY_FORMAT = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);

	private final JTextComponent _component;

	public JTextComponentFormatter(JTextComponent component) {
		_component = component;
	}

	@Override
	public void installDecorator() {
		_component.getActionMap().put(ACTION_FORMAT, new AbstractAction(ACTION_FORMAT) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (_component.isEditable())
					_component.setText(format(_component.getText()));
			}
		});
		_component.getInputMap().put(KEY_FORMAT, ACTION_FORMAT);
	}

	@Override
	public void removeDecorator() {
		_component.getInputMap().remove(KEY_FORMAT);
		_component.getActionMap().remove(ACTION_FORMAT);
	}

	private static String format(String code) {
		final StringBuilder sb = new StringBuilder();
		int depth = 0;
		// The limit -1 keeps trailing empty lines, so the text keeps its line count.
		for (String line : code.split("\n", -1)) {
			final String trimmed = line.trim();
			if (trimmed.startsWith("}"))
				depth = Math.max(0, depth - 1);
			if (sb.length() > 0)
				sb.append('\n');
			if (!trimmed.isEmpty())
				sb.append("\t".repeat(depth)).append(trimmed);
			// A leading "}" was already counted above, so it is skipped here; "} else {" leaves
			// the depth unchanged, and the depth never goes below 0.
			for (char c : trimmed.substring(trimmed.startsWith("}") ? 1 : 0).toCharArray())
				if (c == '{')
					depth++;
				else if (c == '}')
					depth = Math.max(0, depth - 1);
		}
		return sb.toString();
	}
}
