/*
 * A focus listener that turns raw focus events into one focusReallyGain per real acquisition. It
 * calls focusReallyLost only for permanent losses that happen while the component's window stays
 * visible.
 */
package Util.Swing;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

public abstract class CvtFocusAdapter extends FocusAdapter {

    /**
     * Set by a permanent gain, and cleared by every loss, including temporary ones. It blocks a
     * repeated focusReallyGain between losses.
     */
    private boolean _acquired = false;

    @Override
    public final void focusGained(final FocusEvent e) {
        if (!e.isTemporary() && !_acquired) {
            _acquired = true;
            focusReallyGain(e);
        }
    }

    @Override
    public final void focusLost(final FocusEvent e) {
        _acquired = false;
        if (!isTrueFocusLost(e))
            return;
        focusReallyLost(e);
    }

    public void focusReallyLost(final FocusEvent e) {}
    public void focusReallyGain(final FocusEvent e) {}

    /**
     * Temporary losses are ignored. Inside a window, a loss counts only while that window is
     * visible, so hiding the window reports nothing. Components outside any window always count.
     */
    private boolean isTrueFocusLost(final FocusEvent e) {
        if (e.isTemporary())
            return false;
        final Object src = e.getSource();
        if (src instanceof Component) {
            final Window parentWindow = (Window)SwingUtilities.getAncestorOfClass(Window.class, (Component)src);
            if (parentWindow!=null)
                return parentWindow.isVisible();
        }
        return true;
    }

}
