/*
 * Check action that shows or hides one toolbar and keeps its toggle components matching the
 * toolbar's visibility.
 */
package Cvt.Action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class GrifToolBarAction
        extends GrifAbstractCheckAction {

    private JToolBar _bar;

    /**
     * Constructor
     */
    public GrifToolBarAction(JToolBar bar, String name, Icon icon, KeyStroke keyStroke) {
        super(name, icon, keyStroke);
        _bar = bar;

    }

    // Toggles the visibility of the toolbar
    @Override
    public void actionPerformed(ActionEvent evt) {
        // Reads the toolbar's real visibility rather than the stored state, e.g. a visible bar
        // becomes hidden and the toggles become unselected.
        boolean visible = !_bar.isVisible();
        _bar.setVisible(visible);
        refreshSelect(visible);
    }

    public JToolBar getToolBar() {
        return _bar;
    }
}
