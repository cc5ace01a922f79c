package Util.Swing.textComponent;

import javax.swing.text.JTextComponent;

/**
 * Hint shown in a text component while it is empty (the placeholder of its UI).
 */
public class JTextComponentHint implements JTextComponentDecorator {

	/**
	 * Client property key holding the placeholder text that the UI draws.
	 */
	private static final String PLACEHOLDER = "JTextField.placeholderText";

	private final JTextComponent _component;
	private String _hint;

	public JTextComponentHint(JTextComponent component, String hint) {
		_component = component;
		_hint = hint;
	}

	public void setHint(String hint) {
		_hint = hint;
		_component.putClientProperty(PLACEHOLDER, hint);
		// The repaint shows the new hint at once.
		_component.repaint();
	}

	@Override
	public void installDecorator() {
		_component.putClientProperty(PLACEHOLDER, _hint);
	}

	@Override
	public void removeDecorator() {
		// Setting null removes the placeholder.
		_component.putClientProperty(PLACEHOLDER, null);
	}
}
