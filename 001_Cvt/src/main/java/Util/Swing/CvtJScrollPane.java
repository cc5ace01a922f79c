/*
 * Provides a scroll pane with 16-pixel scroll steps that can act as a tab page. It passes enable
 * state and language refresh on to its view, and it asks the view whether it holds data. The key
 * title and icon are only stored here, for whatever tab host reads them through
 * ICvtTabbedablePanel.
 */
package Util.Swing;

import Util.LanguageChangeListener;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;

import javax.swing.Icon;
import javax.swing.JScrollPane;

public class CvtJScrollPane extends JScrollPane
                            implements ICvtTabbedablePanel,LanguageChangeListener{

    /**
     * Resource key and icon kept for the tab host; this class itself never reads them.
     */
    protected String    _keyTitle;
    protected Icon      _icon;

    public CvtJScrollPane() {
        super();
        setScrollSpeed();
    }
    public CvtJScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
        setScrollSpeed();
    }

    public CvtJScrollPane(Component view) {
        super(view);
        setScrollSpeed();
    }

    public CvtJScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
        setScrollSpeed();
    }
    /**
     * Every constructor calls this after super, so both scroll bars move 16 pixels per unit, for
     * each wheel unit or arrow click.
     */
    protected void setScrollSpeed() {
        this.getVerticalScrollBar().setUnitIncrement(16);
        this.getHorizontalScrollBar().setUnitIncrement(16);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The direct children are the viewport, the scroll bars and any headers or corners;
        // enabling the viewport does not reach the view, so the view is set separately below.
        Component[] components = getComponents();
        for (Component component : components) {
            component.setEnabled(enabled);
        }
        Component view = viewport.getView();
        // The view is null when no component has been placed in the viewport.
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    @Override
    public void processMouseWheelEvent(MouseWheelEvent e) {
        super.processMouseWheelEvent(e);
    }

    @Override
    public String getKeyTitle() {
        return _keyTitle;
    }

    @Override
    public void setKeyTitle(String title) {
        _keyTitle=title;
    }

    @Override
    public Icon getIcon() {
        return this._icon;
    }

    @Override
    public void setIcon(Icon icon) {
        this._icon=icon;
    }

    @Override
    public void refreshUI() {
        // Only the view is refreshed, and only if it listens for language changes; the pane itself
        // shows no translatable text.
        Component comp = getComponent();
        if (comp instanceof LanguageChangeListener) {
            ((LanguageChangeListener)comp).refreshUI();
        }
    }

    @Override
    public boolean containsData() {
        Component comp = getComponent();
        if (comp instanceof ICvtTabbedablePanel) {
            return ((ICvtTabbedablePanel)comp).containsData();
        }
        // A missing view, or one that is not a tabbable panel, is counted as holding data.
        return true;
    }

    public Component getComponent() {
        return viewport.getView();
    }
}
