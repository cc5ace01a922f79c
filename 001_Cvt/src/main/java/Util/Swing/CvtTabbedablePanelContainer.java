/*
 * Wraps one component so it fills the center of a border layout and can be handled as a tabbable
 * panel with its own title key and icon.
 */
package Util.Swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;

public class CvtTabbedablePanelContainer extends CvtJPanel implements ICvtTabbedablePanel {

    private String _keyTitle;
    private Icon   _icon;

    public CvtTabbedablePanelContainer(Component comp) {
        super();
        setLayout(new BorderLayout());
        add(comp, BorderLayout.CENTER);
    }


    @Override
    public String getKeyTitle() {
        return _keyTitle;
    }

    @Override
    public void setKeyTitle(String title) {
        _keyTitle = title;
    }

    @Override
    public Icon getIcon() {
        return _icon;
    }

    @Override
    public void setIcon(Icon icon) {
        _icon = icon;
    }

    /**
     * Always true, so a split pane holding this on either side reports data.
     */
    @Override
    public boolean containsData() {
        return true;
    }

}
