/*
 * Base class for on/off actions: toolbars get JToggleButtons and menus get JCheckBoxMenuItems, all
 * bound to the action and kept in step with one remembered selected state. refreshSelect pushes a
 * new state to every registered component, and components added later start from the remembered
 * state.
 */
package Cvt.Action;

import Cvt.Help.CvtHelp;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

public abstract class GrifAbstractCheckAction extends GrifAbstractAction {

    /**
     * When false, button text is removed again after each refreshUI.
     */
    private boolean _withText = true;

    public GrifAbstractCheckAction(String keyName, Icon icon, KeyStroke keyStroke, boolean withText) {
        super(keyName, icon, keyStroke);
        _withText = withText;

    }

    public GrifAbstractCheckAction(String keyName, Icon icon, KeyStroke keyStroke) {
        super(keyName, icon, keyStroke);

    }

    public GrifAbstractCheckAction(String name, Icon icon) {
        super(name, icon);

    }

    public GrifAbstractCheckAction(String name) {
        super(name);

    }

    public void refreshSelect(boolean select) {
        for (AbstractButton but : getButtonList()) {
            but.setSelected(select);
        }
        _selected = select;
    }
    /**
     * Starts true, so components added before any refreshSelect show as selected.
     */
    boolean _selected = true;

    public boolean isSelected() {
        return _selected;
    }

    @Override
    public Component addTo(JComponent bar) {
        JToggleButton item = createToggleButton();
        item.setHideActionText(true);
        item.setSelected(_selected);
        add(item);
        bar.add(item);
        return item;
    }

    @Override
    public Component addTo(JMenu menu) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(this);
        item.setSelected(_selected);
        add(item);
        menu.add(item);
        CvtHelp.setHelpID(item, getHelpId());
        return item;
    }

    @Override
    public Component addTo(JPopupMenu menu) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(this);
        item.setSelected(_selected);
        add(item);
        menu.add(item);
        CvtHelp.setHelpID(item, getHelpId());
        return item;
    }

    @Override
    public AbstractButton createButton() {
        return createToggleButton();
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // Setting NAME updates the text of buttons bound to this action, so it is stripped again;
        // during the superclass constructor the list is still empty and nothing happens.
        if (!_withText) {
            deleteTextButtons();
        }
    }
}
