/*
 * Provides a tabbed pane that can act as a nested tab page, with scrolling tab headers and
 * disabled separator tabs drawn as a gray line. It passes enable state to all of its children, and
 * language refresh to the header components of its tabs. containsData combines the answers of the
 * tab contents. Selecting a tab whose header component is a Box.Filler moves the selection to a
 * nearby tab. setMouseWheelAdapter is optional and has to be called explicitly.
 */
package Util.Swing;

import Util.LanguageChangeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CvtJTabbedPane extends JTabbedPane
                            implements ICvtTabbedablePanel,
                                       LanguageChangeListener {

    protected String    _keyTitle;
    protected Icon      _icon;

    public CvtJTabbedPane() {
        super();
        // Scroll layout keeps all tab headers on one row and adds scroll arrows when they do not
        // fit.
        this.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    }


    /**
     * Each call adds another listener, so calling it twice scrolls twice as far. A component with
     * a wheel listener keeps the wheel events from its ancestors, so this listener moves the
     * nearest enclosing scroll pane's vertical bar itself.
     */
    public void setMouseWheelAdapter() {
        this.addMouseWheelListener(e -> {
            JScrollPane parentScroll = (JScrollPane) SwingUtilities.getAncestorOfClass(
                JScrollPane.class, 
                this
            );
            
            if (parentScroll != null) {
                JScrollBar verticalBar = parentScroll.getVerticalScrollBar();
                // getUnitsToScroll is negative when scrolling up. For example, 3 units times a
                // unit increment of 16 moves the bar 48 pixels; JScrollBar.setValue clamps the
                // result to the bar's range.
                int units = e.getUnitsToScroll() * verticalBar.getUnitIncrement();
                int newValue = verticalBar.getValue() + units;
                verticalBar.setValue(newValue);
            }
        });
    }



    @Override
    public final String getKeyTitle() {
        return _keyTitle;
    }

    @Override
    public final void setKeyTitle(String title) {
        _keyTitle=title;
    }

    @Override
    public final Icon getIcon() {
        return this._icon;
    }

    @Override
    public final void setIcon(Icon icon) {
        this._icon=icon;
    }

    @Override
    public void refreshUI() {
        for (int i = 0; i < this.getTabCount(); i++) {
            // getTabComponentAt returns the custom header component set by setTabComponentAt, not
            // the tab's content, so only headers are refreshed here, and tabs without a custom
            // header are skipped.
            Component comp = this.getTabComponentAt(i);
            if (comp instanceof LanguageChangeListener) {
                ((LanguageChangeListener)comp).refreshUI();
            }
        }
    }


    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // getComponentCount covers every child, tab contents included, except Box.Filler children,
        // which keep their current state.
        for (int i = 0; i < this.getComponentCount(); i++) {
            Component comp = getComponent(i);
            if ( comp != null && !(comp instanceof Box.Filler) ) {
                comp.setEnabled(enabled);
            }
        }
    }

    @Override()
    public Component add(String title, Component component) {
        // A null component is rejected only when assertions are enabled.
        assert(component != null);
        return super.add(title, component);
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        // addTabSeperator calls JTabbedPane.insertTab directly, so its null content never reaches
        // this check.
        assert(component != null);
        super.insertTab(title, icon, component, tip, index);
    }

    @Override
    public boolean containsData() {
        // Returns true at once for any tab content that is neither tabbable, null nor a filler;
        // tabbable contents are OR-ed together. For example, [separator, tabbable(false),
        // tabbable(true)] gives true, and a pane of separators only gives false.
        boolean containsData = false;
        for (int i = 0; i < this.getTabCount(); i++) {
            Component comp = this.getComponentAt(i);
            if (comp != null && comp instanceof ICvtTabbedablePanel) {
                containsData |= ((ICvtTabbedablePanel)comp).containsData();
            }
            else if (comp == null || comp instanceof Box.Filler) {
                // separators and fillers carry no data
            }
            else {
                return true;
            }
        }
        return containsData;
    }

    public void addTabSeperator(int orientation) {
        // Appends a tab with no title, icon, content or tip; its header label carries an icon that
        // draws the line.
        super.insertTab(null, null, null, null, this.getTabCount());
        this.setTabComponentAt(this.getTabCount()-1,
            new JLabel(new Icon() {
                @Override
                public void paintIcon(Component c, Graphics g, int x, int y) {
                    Graphics2D g2d = (Graphics2D)g;
                    g2d.setColor(Color.LIGHT_GRAY);
                    if ( orientation == SwingConstants.HORIZONTAL ) {
                        // A horizontal line sits at half the icon height (y + 5 for height 10) and
                        // spans the full width of the label; a vertical line uses half the width
                        // and spans the label's full height.
                        g2d.drawLine(x, y + this.getIconHeight()/2, x + c.getWidth(), y + this.getIconHeight()/2);
                    }
                    else {
                        g2d.drawLine(x + this.getIconWidth()/2, y, x + this.getIconWidth()/2, y + c.getHeight());
                    }
                }
                @Override
                public int getIconWidth() {
                    // The icon is 25 by 10 pixels when horizontal and 10 by 25 when vertical;
                    // these sizes set the separator tab's header size.
                    return (orientation == SwingConstants.HORIZONTAL ? 25 : 10);
                }
                @Override
                public int getIconHeight() {
                    return (orientation == SwingConstants.HORIZONTAL ? 10 : 25);
                }
            })
        );
        // A disabled tab cannot be selected by clicking.
        this.setEnabledAt(this.getTabCount()-1, false);
    }

    @Override
    public void setSelectedIndex(int index) {
        // When the target tab's component is a filler, selection moves to the next tab, or, from
        // the last tab, back to the nearest earlier tab that is no filler (the first tab when all
        // are fillers), and falls back to the filler only when it is the only tab.
        Component comp = this.getTabComponentAt(index);
        // The test looks at the header component, not the tab content.
        if (comp != null && comp instanceof Box.Filler) {
            if (index + 1 < this.getTabCount()) {
                // Recursion repeats the test, so a run of fillers is skipped forward; with fillers
                // at 2 and 3 of 5 tabs, selecting 2 ends on 4.
                setSelectedIndex(index+1);
            }
            else if (index - 1 >= 0) {
                int previous = index - 1;
                // Index 0 is never tested, so the loop stops there even when tab 0 is a filler.
                while (previous > 0 && this.getTabComponentAt(previous) instanceof Box.Filler) {
                    previous--;
                }
                super.setSelectedIndex(previous);
            }
            else {
                super.setSelectedIndex(index);
            }
        }
        else {
            super.setSelectedIndex(index);
        }
    }

}
