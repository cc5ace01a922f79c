package Util.Swing.textComponent;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * Default behaviour of the text components: the caret goes back to the start of the text when the
 * component loses the focus, so that the start of a long text is shown.
 */
public class JTextComponentDefaultDecorator implements JTextComponentDecorator {

	private final JTextComponent _component;
	private final FocusListener _focusListener = new FocusAdapter() {
		@Override
		public void focusLost(FocusEvent e) {
			// A temporary focus loss keeps the caret where it is, and so does a non-empty
			// selection. Empty text or a caret already at 0 needs nothing.
			if (!e.isTemporary() && _component.getDocument().getLength() > 0 && _component.getCaretPosition() != 0 && _component.getSelectionStart() == _component.getSelectionEnd())
				_component.setCaretPosition(0);
		}
	};

	public JTextComponentDefaultDecorator(JTextComponent component) {
		_component = component;
	}

	@Override
	public void installDecorator() {
		// The same listener instance is kept so that removeDecorator can remove it.
		_component.addFocusListener(_focusListener);
	}

	@Override
	public void removeDecorator() {
		_component.removeFocusListener(_focusListener);
	}
}
