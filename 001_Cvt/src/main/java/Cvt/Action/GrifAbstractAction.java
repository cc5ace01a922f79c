/*
 * Base Swing action for menus, toolbars and pop-up menus whose label, tooltip and help text are
 * loaded from resources by a key name. Each button or menu item it creates goes through add, which
 * applies the remembered visibility, records the component in a list and registers it with
 * ApplPublisher. setVisible and subclasses later reach those components through that list. addTo
 * picks the kind of component from the target container, and refreshUI reloads the texts, for
 * example after a language change.
 */
package Cvt.Action;

import Cvt.Events.ApplPublisher;
import Cvt.Help.CvtHelp;
import Cvt.Res.ResCvt;

import Util.CvtDesktop;
import Util.Swing.ToolBarButtonUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

public abstract class GrifAbstractAction extends AbstractAction implements GrifUIAction {

    /**
     * Resource key for the texts; it is null after setTitle, which stops refreshUI from
     * overwriting the name.
     */
    protected String _keyName;

    public static List<GrifAbstractAction> getInstances() {
        return null;
    }
    private List<AbstractButton> _listButton = new ArrayList<>();

    public GrifAbstractAction(String keyName, Icon icon, KeyStroke keyStroke) {
        _keyName = keyName;
        // Texts are loaded before the icon and accelerator are stored; a subclass overriding
        // refreshUI is called here before its own fields are initialized.
        refreshUI();
        if (icon != null) {
            putValue(SMALL_ICON, icon);
        }
        if (keyStroke != null) {
            putValue(ACCELERATOR_KEY, keyStroke);
        }
    }

    public GrifAbstractAction(String name, Icon icon) {
        this(name, icon, null);

    }

    public GrifAbstractAction(String name) {
        this(name, null, null);

    }

    @Override
    public void refreshUI() {
        if (_keyName != null) {
            String name = ResCvt.getString(_keyName);
            putValue(Action.NAME, name);
            // The tooltip falls back to the name when no resource exists for the key plus
            // _TOOLTIP; the help text likewise falls back for the key plus _HELP, and is read only
            // in documentation mode.
            String tooltip = ResCvt.findString(_keyName + "_TOOLTIP");
            putValue(Action.SHORT_DESCRIPTION, tooltip != null ? tooltip : name);
            if (CvtDesktop.isDocumentationMode()) {
                String help = ResCvt.findString(_keyName + "_HELP");
                putValue(Action.LONG_DESCRIPTION, help != null ? help : name);
            }
        }
    }

    public void setTitle(String name) {
        _keyName = null;
        putValue(Action.NAME, name);

    }

    /**
     * Only the name is reloaded here; the tooltip and help text wait for the next refreshUI.
     */
    public void setKeyName(String keyName) {
        _keyName = keyName;
        String name = ResCvt.getString(_keyName);
        putValue(Action.NAME, name);
    }

    public void visit(GrifUIActionVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Component addTo(JComponent bar) {
        // The runtime type is checked because overloads are chosen at compile time, so a menu
        // passed as JComponent would otherwise get a toolbar button.
        if (bar instanceof JPopupMenu) {
            return addTo((JPopupMenu) bar);
        } else if (bar instanceof JMenu) {

            return addTo((JMenu) bar);
        }
        AbstractButton but = createButton();
        but.setHideActionText(true);
        ToolBarButtonUtils.configureSize(but);
        bar.add(but);
        return but;
    }

    @Override
    public Component addTo(JMenu menu) {
        JMenuItem item = createMenuItem();
        menu.add(item);
        CvtHelp.setHelpID(item, getHelpId());
        return item;
    }

    @Override
    public Component addTo(JPopupMenu menu) {
        JMenuItem item = createMenuItem();
        menu.add(item);
        CvtHelp.setHelpID(item, getHelpId());
        return item;
    }

    public String getHelpId() {
        return "Presentation.Menus";
    }

    public AbstractButton createButton() {
        return createButton(true, false);
    }

    public AbstractButton createButton(boolean withIcon, boolean withText) {
        JButton btn = new JButton();
        btn.setAction(this);
        if (!withIcon) {
            // setAction has copied the action's icon and text onto the button, so they are cleared
            // afterwards when not wanted.
            btn.setIcon(null);
        }
        if (!withText) {
            btn.setText(null);
        }// text is set by this.refreshUI in constructor
        if (_keyName != null) {
            // This replaces the tooltip that setAction took from SHORT_DESCRIPTION with the plain
            // name.
            btn.setToolTipText(ResCvt.getString(_keyName));
        }
        return add(btn);
    }

    public JMenuItem createMenuItem() {
        return add(new JMenuItem(this));
    }

    public JToggleButton createToggleButton() {
        return add(new JToggleButton(this));
    }

    protected final <T extends AbstractButton> T add(T but) {
        // Every created component passes here, so a later setVisible or getButtonList call reaches
        // it.
        but.setVisible(isVisible());
        _listButton.add(but);
        ApplPublisher.getInstance().register(but, this);
        return but;
    }

    protected final Collection<AbstractButton> getButtonList() {
        return _listButton;
    }

    /**
     * Clears the text of toolbar-style buttons only; menu items also extend AbstractButton but
     * keep their text.
     */
    public void deleteTextButtons() {
        for (AbstractButton but : _listButton) {
            if (but instanceof JMenuItem) {
                continue;//JMenuItem is not buttons
            }
            but.setText(null);
        }
    }

    protected boolean isCtrlPressed(ActionEvent ae) {

        // Bitwise test of the modifiers: CTRL_MASK together with SHIFT_MASK still gives a non-zero
        // result, so true.
        return (ae.getModifiers() & ActionEvent.CTRL_MASK) != 0;
    }

    @Override
    public String getKey() {
        return _keyName;
    }

    private boolean _visible = true;

    /**
     * On memorise la visibilite car en cas d'ajout a une liste avec setVisible(true) si true on ne la fait pas plus
     * donc on le memorise et on le genere a l'ajout ou on l'applique immediatement si deja ajoute.
     *
     * @param visible
     */
    @Override
    public void setVisible(boolean visible) {
        this._visible = visible;
        for (AbstractButton but : _listButton) {
            but.setVisible(visible);
        }
    }

    public boolean isVisible() {
        return this._visible;
    }
}
