/*
 * Marks a text component as being edited. Insertions and removals made while it has the focus and
 * is editable turn its background to the editing colour. refreshText, called after the code sets
 * the text, or removeDecorator puts the normal background back.
 */
package Util.Swing.textComponent;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Colours the background of a text component while its text is being edited by the user, until
 * the code sets its text again.
 */
public class JTextComponentEditionColored implements JTextComponentDecorator {

	public static final Color ERROR_COLOR = new Color(255, 200, 200);
	public static final Color EDITING_COLOR = new Color(255, 255, 210);
	/**
	 * Taken from the look and feel's text field background when the class loads, or white if none
	 * is defined.
	 */
	public static final Color NOT_EDITING_COLOR = UIManager.getColor("TextField.background") == null ? Color.WHITE : UIManager.getColor("TextField.background");

	private final JTextComponent _component;
	private boolean _settingText = false;
	private final DocumentListener _listener = new DocumentListener() {
		@Override
		public void insertUpdate(DocumentEvent e) {
			edited();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			edited();
		}

		// Attribute changes leave the text as it is, so they do not count as editing.
		@Override
		public void changedUpdate(DocumentEvent e) {
		}
	};

	public JTextComponentEditionColored(JTextComponent component) {
		_component = component;
	}

	private void edited() {
		// Changes made while another component has the focus, or in a read-only component, leave
		// the colour unchanged.
		if (_component.hasFocus() && _component.isEditable())
			_component.setBackground(EDITING_COLOR);
	}

	@Override
	public void installDecorator() {
		_component.getDocument().addDocumentListener(_listener);
	}

	@Override
	public void removeDecorator() {
		_component.getDocument().removeDocumentListener(_listener);
		_component.setBackground(NOT_EDITING_COLOR);
	}

	@Override
	public void refreshText() {
		_component.setBackground(NOT_EDITING_COLOR);
	}
}
