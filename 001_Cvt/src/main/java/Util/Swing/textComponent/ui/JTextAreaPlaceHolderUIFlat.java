/*
 * Paints a placeholder over FlatLaf text areas by forwarding painting and listener setup to a
 * JTextComponentPlaceHolderUI created for each installed component.
 */
package Util.Swing.textComponent.ui;

import com.formdev.flatlaf.ui.FlatTextAreaUI;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * UI That decorate FlatLaf look in order to add PlaceHolder possibilities
 *
 * 
 */
public class JTextAreaPlaceHolderUIFlat extends FlatTextAreaUI {

    private JTextComponentPlaceHolderUI _delegate = null;

    @Override
    protected void paintSafely(Graphics g) {
        super.paintSafely(g);
        if (_delegate != null) {
            _delegate.paintSafely(g);
        }
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        if (_delegate != null) {
            _delegate.installListeners();
        }
    }

    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();
        if (_delegate != null) {
            _delegate.uninstallListeners();
        }
    }

    @Override
    public void installUI(JComponent c) {
        if (_delegate != null) {
            _delegate.uninstallListeners();
            _delegate = null;
        }
        JTextArea textArea = (JTextArea) c;

        // The delegate exists before super.installUI so that the installListeners call made during
        // it registers the delegate's listeners too; an earlier delegate's listeners were removed
        // above. The cast requires a JTextArea.
        _delegate = new JTextComponentPlaceHolderUI(textArea);
        super.installUI(c);
        _delegate.installUI();

    }
}
