/*
 * Provides a tabbed pane whose tabs each carry a close control that runs one shared remove action.
 * When ApplFrame.isFlatLightLaf() holds, the look and feel draws the close buttons, configured
 * through client properties. Otherwise insertTab gives each tab a header panel with the title and
 * a small button. That button first selects its own tab, runs the remove action and then restores
 * the previous selection, so the action can act on the selected tab.
 */
package Util.Swing;

import Cvt.Action.GrifAbstractAction;
import Cvt.ApplFrame;
import Cvt.Res.ResIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

public class CvtJTabbedPaneTabRemovable extends CvtJTabbedPane {
    /**
     * Shared by every tab; it receives the close request either from the look-and-feel callback or
     * from a per-tab wrapper action.
     */
    private GrifAbstractAction _removeAction;

    public CvtJTabbedPaneTabRemovable(GrifAbstractAction removeAction) {
        _removeAction = removeAction;

        if (ApplFrame.isFlatLightLaf()) {
            putClientProperty( "JTabbedPane.tabClosable", true );
            putClientProperty( "JTabbedPane.tabCloseToolTipText", "Close" );
            // The callback discards tabPane and tabIndex and passes a null event, so the action
            // has to determine the tab to remove by itself.
            putClientProperty( "JTabbedPane.tabCloseCallback",(BiConsumer<JTabbedPane, Integer>) (tabPane, tabIndex) -> _removeAction.actionPerformed(null) );
        }
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        // The header is installed after super.insertTab so that the tab at index exists.
        super.insertTab(title, icon, component, tip, index);
        if (!ApplFrame.isFlatLightLaf()) {
            Icon actionIcon = (Icon) _removeAction.getValue(Action.SMALL_ICON);
            // A new wrapper action is created for each tab, reusing the remove action's key and
            // small icon; its closure holds this tab's component.
            setTabComponentAt(index, new JTabbedPaneTabComponentRemovable(title,
                        new GrifAbstractAction(_removeAction.getKey(), actionIcon) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        Component oldSelect = getSelectedComponent();
                        // The tab is selected first so that _removeAction finds it selected; the
                        // previous selection is restored afterwards unless that was this same tab.
                        setSelectedComponent(component);
                        _removeAction.actionPerformed(e);
                        if (oldSelect != component) {
                            setSelectedComponent(oldSelect);
                        }
                    }
                }));
        }
    }

    private class JTabbedPaneTabComponentRemovable extends CvtJPanel {
        public JTabbedPaneTabComponentRemovable(String title, GrifAbstractAction removeAction) {
            setOpaque(false);
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            // The title label gets a weight of 100 and horizontal fill, so it takes the spare
            // width, while the button stays at its preferred size on the east side.
            add(new JLabel(title),
                new GBC(0,0).setInsets(0, 0, 0, 5).setAnchor(GBC.WEST).
                                    setWeight(100,0).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER));
            if (removeAction != null) {

                AbstractButton but = removeAction.createButton();
                but.setHideActionText(true);
                but.setBorder(BorderFactory.createEtchedBorder());
                // The button is 90 percent of the icon size, truncated; an icon size of 20 gives
                // an 18 by 18 button.
                but.setPreferredSize(new Dimension((int)(ResIcon.getIconSize()*0.9), (int)(ResIcon.getIconSize()*0.9)));
                this.add(but, new GBC(1,0).setInsets(0, 10, 0, 0).setAnchor(GBC.EAST).
                            setWeight(10,0).setFill(GBC.NONE).setAnchor(GBC.EAST));
            }
        }

        @Override
        public Dimension getMaximumSize() {
            Dimension size = super.getMaximumSize();
            // The height is forced to the icon size so that every custom tab header has the same
            // height; the width still comes from the layout.
            size.height = (ResIcon.getIconSize());
            return size;
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            size.height = (ResIcon.getIconSize());
            return size;
        }
    }
}
