/*
 * Adds undo and redo to a text component: one UndoManager capped at 300 edits listens to the
 * component's document, and two named actions bound to Ctrl+Z, Ctrl+Y and Ctrl+Shift+Z replay its
 * edits. installDecorator wires the listener, actions and keys, removeDecorator takes the same
 * three away again, and refreshText clears the history after the text is replaced, so undo cannot
 * step back past a new text.
 */
package Util.Swing.textComponent;

import Util.Logging.Loggeur;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * To get undo redo
 * 
 *
 */
public class JTextComponentUndo implements JTextComponentDecorator {

    private static final String ACTION_UNDO = "Undo";
    private static final String ACTION_REDO = "Redo";
    private static final KeyStroke KEY_CTRLZ = (KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
    private static final KeyStroke KEY_CTRLY = (KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
    private static final KeyStroke KEY_CTRLSHIFTZ = (KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK + InputEvent.SHIFT_DOWN_MASK));
    private JTextComponent _component;
    /**
     * Shared by both actions; it records every edit the document reports while installed and keeps
     * at most 300 of them, dropping the oldest beyond that.
     */
    private UndoManager _mng = new UndoManager();

    public JTextComponentUndo(JTextComponent textComponent) {
        _mng.setLimit(300);
        _component = textComponent;
    }

    @Override
    public void installDecorator() {
        // Only the document held by the component at this moment is listened to; edits on a
        // document set on the component later are not recorded.
        _component.getDocument().addUndoableEditListener(_mng);

        _component.getActionMap().put(ACTION_UNDO, new AbstractAction(ACTION_UNDO) {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // canUndo avoids the usual exception; a CannotUndoException that still occurs is
                // logged as a warning instead of escaping into the event thread.
                try {
                    if (_mng.canUndo())
                        _mng.undo();

                } catch (CannotUndoException e) {
                    Loggeur.log(Level.WARNING, e);
                }
            }
        });
        _component.getInputMap().put(KEY_CTRLZ, ACTION_UNDO);

        _component.getActionMap().put(ACTION_REDO, new AbstractAction(ACTION_REDO) {
            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    if (_mng.canRedo())
                        _mng.redo();
                } catch (CannotRedoException e) {
                    Loggeur.log(Level.WARNING, e);
                }
            }
        });
        _component.getInputMap().put(KEY_CTRLY, ACTION_REDO);
        _component.getInputMap().put(KEY_CTRLSHIFTZ, ACTION_REDO);
    }

    @Override
    public void removeDecorator() {
        _component.getDocument().removeUndoableEditListener(_mng);

        _component.getInputMap().remove(KEY_CTRLZ);
        _component.getInputMap().remove(KEY_CTRLY);
        _component.getInputMap().remove(KEY_CTRLSHIFTZ);

        _component.getActionMap().remove(ACTION_REDO);
        _component.getActionMap().remove(ACTION_UNDO);
    }

    @Override
    public void refreshText() {
        _mng.discardAllEdits();
    }

}
