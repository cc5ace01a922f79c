/*
 * Decides when a text component's placeholder shows and paints it for the UI class that owns it.
 * The placeholder text comes from the component's client property, and showingPlaceholder is set
 * from whether the component text is empty on each document change and on focus loss, and cleared
 * on focus gain. The owning UI calls installListeners, installUI and paintSafely; a repaint is
 * requested only when the flag actually changes.
 */
package Util.Swing.textComponent.ui;

import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.UtilDrawText;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Delegate of JTextComponent {@link ComponentUI} that incorporate a place
 * holder
 * 
 */
public class JTextComponentPlaceHolderUI {

    private boolean showingPlaceholder = false;

    private final JTextComponent component;

    private FocusListener showingPlaceholderListener = new FocusListener() {
        @Override
        public void focusGained(FocusEvent e) {
            // Typing can set the flag again later: refresh ignores focus, so deleting all text
            // while focused shows the placeholder once more.
            if (showingPlaceholder) {
                // Hide placeholder when focus is gained.
                showingPlaceholder = false;
                component.repaint();
            }
        }

        @Override
        public void focusLost(FocusEvent e) {
            // Show placeholder when focus is lost and document is empty.
            refresh();
        }

    };

    private DocumentListener documentListener = new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
            refresh();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            refresh();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            refresh();
        }
    };

    public JTextComponentPlaceHolderUI(JTextComponent textArea) {
        this.component = textArea;

    }

    private String getPlaceHolder() {
        return (String) component.getClientProperty("JTextField.placeholderText");
    }

    private UtilDrawText drawer = new UtilDrawText();

    public void paintSafely(Graphics g) {
        final String placeholder = getPlaceHolder();

        // Nothing is drawn while hidden or when the client property is missing or blank.
        if (showingPlaceholder && placeholder != null && !placeholder.isBlank()) {

            g.setFont(component.getFont());

            AntiAliasingUtility.setAA((Graphics2D) g, true, false);

            // The text is laid out for the component width with 10000.0 as the other bound, then
            // the shared drawer is pointed at that formatted text, measured, and drawn in the
            // inactive-text color over the component background.
            String formatedTxt = drawer.computeTxtReturn((Graphics2D) g, placeholder, component.getWidth(), 10000.0 /* inifinity */);
            drawer.setInfo((val) -> formatedTxt);
            drawer.computeDimension((Graphics2D) g);

            drawer.draw((Graphics2D) g, component.getBackground(), UIManager.getColor("textInactiveText"));

        }
    }

    public void installListeners() {
        component.getDocument().addDocumentListener(documentListener);
        component.addFocusListener(showingPlaceholderListener);

    }

    public void uninstallListeners() {
        component.getDocument().removeDocumentListener(documentListener);
        component.removeFocusListener(showingPlaceholderListener);

    }

    public void installUI() {
        refresh();
    }

    private void refresh() {
        boolean old = showingPlaceholder;
        showingPlaceholder = component.getText().isEmpty();
        if (old != showingPlaceholder) {
            component.repaint();
        }
    }

}
