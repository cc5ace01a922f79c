package Util.Swing.textComponent;

import Cvt.Script.ScriptTextAssistChoice;

import Util.Logging.Loggeur;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.InputEvent;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;
import java.util.WeakHashMap;

import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Completion of the word typed in the registered text components.
 * While the user types a word, or on Ctrl+Space, the hints of the word are updated and shown;
 * Up and Down move in them, Enter or Tab accepts the selected one, Escape hides them.
 */
public abstract class AbstractTextCompletion {

	/**
	 * Weak keys let a registered component be collected; the value only marks membership.
	 */
	private final Map<JTextComponent, Boolean> _components = new WeakHashMap<>();

	private final KeyListener _keyListener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			final JTextComponent comp = (JTextComponent)e.getSource();
			// The show keys are checked first, so Ctrl+Space works whether the hints are shown or
			// not.
			if (Arrays.asList(getShowHintsKeyStroke(comp)).contains(KeyStroke.getKeyStrokeForEvent(e))) {
				showHints(comp, true);
				e.consume();
			} else if (isHintsVisible()) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_UP:
					moveSelection(-1);
					e.consume();
					break;
				case KeyEvent.VK_DOWN:
					moveSelection(1);
					e.consume();
					break;
				case KeyEvent.VK_ENTER:
				case KeyEvent.VK_TAB:
					// The selected hint is taken before the hints are hidden, then written.
					final Object selected = getSelectedHint(comp);
					hideHints();
					acceptHint(comp, selected);
					// The key is consumed so it does not also act in the text component.
					e.consume();
					break;
				case KeyEvent.VK_ESCAPE:
					hideHints();
					e.consume();
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void keyTyped(KeyEvent e) {
			final char c = e.getKeyChar();
			// This skips keys with no character, control combinations, and Enter, Tab and Escape
			// (27), which keyPressed handles.
			if (c == KeyEvent.CHAR_UNDEFINED || e.isControlDown() || c == '\n' || c == '\t' || c == 27)
				return;
			// A character outside a word ends the word, so the hints are hidden.
			if (!isCaracterForWord(c) && !isShowHintsKey(e)) {
				hideHints();
				return;
			}
			final JTextComponent comp = (JTextComponent)e.getSource();
			// keyTyped runs before the character is inserted, so the hints are updated later, once
			// it is in the text.
			javax.swing.SwingUtilities.invokeLater(() -> showHints(comp, false));
		}
	};

	private final FocusListener _focusListener = new FocusAdapter() {
		@Override
		public void focusLost(FocusEvent e) {
			hideHints();
		}
	};

	public void registerComponent(JTextComponent comp) {
		// put returns null only on the first registration, so the listeners are added once per
		// component.
		if (_components.put(comp, Boolean.TRUE) == null) {
			comp.addKeyListener(_keyListener);
			comp.addFocusListener(_focusListener);
		}
	}

	public void unregisterComponent(JTextComponent comp) {
		if (_components.remove(comp) != null) {
			comp.removeKeyListener(_keyListener);
			comp.removeFocusListener(_focusListener);
		}
	}

	private void showHints(JTextComponent comp, boolean forceUpdate) {
		prepareHints(comp);
		// forceUpdate is true only from the show keys.
		if (updateHints(comp, getContext(comp), forceUpdate))
			showHints(comp);
		else
			hideHints();
	}

	/**
	 * Updates the hints of the context; returns whether there are some to show.
	 */
	protected abstract boolean updateHints(JTextComponent comp, String context, boolean forceUpdate);

	/**
	 * Writes the chosen hint in the component: the end of the text before the caret that begins
	 * the hint is replaced by it. The code of a script choice is written, and the part of it that
	 * the choice tells is selected.
	 */
	public void acceptHint(JTextComponent comp, Object selected) {
		if (selected == null)
			return;
		final String hint = selected instanceof ScriptTextAssistChoice ? ((ScriptTextAssistChoice)selected).getCode() : selected.toString();
		final int pos = comp.getCaretPosition();
		final String before = comp.getText().substring(0, pos);
		// This finds the longest end of the text before the caret that begins the hint, ignoring
		// case. "x = pri" and the hint "println" give 3, so "pri" becomes "println". It is 0 when
		// nothing matches, and the hint is then inserted at the caret.
		int typed = Math.min(hint.length(), before.length());
		while (typed > 0 && !before.regionMatches(true, before.length() - typed, hint, 0, typed))
			typed--;
		final int start = pos - typed;
		try {
			// If either step fails, the failure is logged and the caret is left where it is.
			comp.getDocument().remove(start, typed);
			comp.getDocument().insertString(start, hint, null);
		} catch (BadLocationException e) {
			Loggeur.log(Level.WARNING, e.getMessage());
			return;
		}
		// Selection offsets count from the start of the hint, and both must be 0 or more.
		if (selected instanceof ScriptTextAssistChoice && ((ScriptTextAssistChoice)selected).getSelectionStart() >= 0 && ((ScriptTextAssistChoice)selected).getSelectionEnd() >= 0)
			comp.select(start + ((ScriptTextAssistChoice)selected).getSelectionStart(), start + ((ScriptTextAssistChoice)selected).getSelectionEnd());
		else
			comp.setCaretPosition(start + hint.length());
	}

	/**
	 * The text before the caret that the hints complete: by default the current word.
	 */
	protected String getContext(JTextComponent comp) {
		final String text = comp.getText();
		final int pos = comp.getCaretPosition();
		// The word ends just before the caret: "a foo|" gives "foo". A non-word character before
		// the caret gives an empty context.
		return text.substring(positionOfWordBeginning(text, pos - 1), pos);
	}

	/**
	 * Keys that show the hints of the context, even an empty one: Ctrl+Space.
	 */
	protected KeyStroke[] getShowHintsKeyStroke(JTextComponent comp) {
		return new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK) };
	}

	/**
	 * Whether the typed key, not a character of a word, updates the hints.
	 */
	protected boolean isShowHintsKey(KeyEvent e) {
		return false;
	}

	protected void printDebug(String message) {
		Loggeur.log(Level.FINEST, message);
	}

	public abstract Object getSelectedHint(JTextComponent comp);

	/**
	 * Called before the hints of comp are updated.
	 */
	protected abstract void prepareHints(JTextComponent comp);

	protected abstract void showHints(JTextComponent comp);

	protected abstract void hideHints();

	protected abstract boolean isHintsVisible();

	protected abstract void moveSelection(int step);

	/**
	 * Offset of the start of the word ending at pos.
	 */
	protected int positionOfWordBeginning(String text, int pos) {
		// This clamps to the last character. A caret at 0 passes -1, and the result is 0.
		int i = Math.min(pos, text.length() - 1);
		while (i >= 0 && isCaracterForWord(text.charAt(i)))
			i--;
		return i + 1;
	}

	protected boolean isCaracterForWord(char c) {
		// Letters, digits and '_' make up a word.
		return Character.isLetterOrDigit(c) || c == '_';
	}
}
