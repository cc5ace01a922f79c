/*
 * Provides a popup menu that updates its label and its items' texts when the language changes. It
 * also provides static helpers that collect the actions of a popup tree or build a new popup from
 * an existing one. refreshUI refreshes each direct sub-element that is a LanguageChangeListener;
 * for any other menu item it refreshes the item's action instead. The copy helpers rebuild items
 * from their Action objects, so the copies share those actions with the source menu, and cloneMenu
 * handles submenus recursively.
 */
package Util.Swing;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResCvt;

import Util.LanguageChangeListener;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.MenuElement;

public class CvtJPopupMenu extends JPopupMenu
                           implements LanguageChangeListener{

    /**
     * Resource key for the label; refreshUI re-reads the label from ResCvt only while this is
     * non-null.
     */
    private String         _keyTitle  = null;


    public CvtJPopupMenu() {
    }

    public CvtJPopupMenu(String keyTitle) {
        super(ResCvt.getString(keyTitle));
    }


    @Override
    public void refreshUI() {
        if (_keyTitle != null) {
            setLabel(ResCvt.getString(_keyTitle));
        }
        // getSubElements yields only the direct children, so deeper items are reached only through
        // a child's own refreshUI.
        MenuElement[] elements = getSubElements();
        for (int i = 0; i < elements.length; i++) {
            MenuElement menuElement = elements[i];
            if (menuElement instanceof LanguageChangeListener) {
                ((LanguageChangeListener)menuElement).refreshUI();
            }
            else if (menuElement instanceof JMenuItem) {
                Action action = ((JMenuItem)menuElement).getAction();
                if (action!=null && action instanceof LanguageChangeListener) {
                    ((LanguageChangeListener)action).refreshUI();
                }
            }
        }
    }

    @Override
    public JMenuItem add(Action a) {
        if (a instanceof GrifAbstractAction) {
            // A GrifAbstractAction builds and attaches its own component through addTo; the result
            // is cast, so addTo must return a JMenuItem when given this menu.
            return (JMenuItem)((GrifAbstractAction)a).addTo(this);
        }
        else {
            return super.add(a);
        }
    }


    /**
     * Returns a new list in depth-first menu order, which is empty for a null menu; items without
     * an action are skipped, and separators contribute nothing.
     */
    public static List<Action> getActionsFromPopupMenu(JPopupMenu popupMenu) {
        List<Action> actions = new ArrayList<Action>();
        if (popupMenu == null) {
            return actions;
        }
        Component[] components = popupMenu.getComponents();
        for (Component component : components) {
            // JMenu extends JMenuItem, so it must be tested first, or a submenu would be taken as
            // one item and its contents lost.
            if (component instanceof JMenu) {
                JMenu subMenu = (JMenu) component;
                actions.addAll(getActionsFromPopupMenu(subMenu.getPopupMenu()));
            }
            else if (component instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem) component;
                Action action = menuItem.getAction();
                if (action != null) {
                actions.add(action);
                }
            }
        }
        return actions;
    }

    /**
     * Wraps the single action in a list; a null actionToAdd therefore ends up as a trailing
     * separator.
     */
    public static JPopupMenu createNewPopup(JPopupMenu menu, Action actionToAdd) {
        List<Action> list = new ArrayList<Action>();
        list.add(actionToAdd);
        return createNewPopup(menu, list);
    }

    /**
     * The result is a plain JPopupMenu, not a CvtJPopupMenu. For example, menu [A, separator,
     * Sub[B]] with actionsToAdd [C, null] gives [A, separator, Sub[B], C, separator].
     */
    public static JPopupMenu createNewPopup(JPopupMenu menu, List<Action> actionsToAdd) {
        JPopupMenu newPopup = new JPopupMenu();
        if (menu != null) {
            for (int i=0; i<menu.getComponentCount(); i++) {
                Component comp = menu.getComponent(i);
                // Tested before JMenuItem because every JMenu is also a JMenuItem.
                if (comp instanceof JMenu) {
                    newPopup.add(cloneMenu((JMenu)comp));
                }
                else if (comp instanceof JMenuItem) {
                    Action action = ((JMenuItem) comp).getAction();
                    newPopup.add(action);
                }
                else if (comp instanceof JSeparator) {
                    newPopup.addSeparator();
                }
            }
        }
        if (actionsToAdd != null) {
            for (Action action : actionsToAdd) {
                // A null entry in actionsToAdd stands for a separator.
                if ( action == null ) {
                    newPopup.addSeparator();
                }
                else {
                    newPopup.add(action);
                }
            }
        }
        return newPopup;
    }

    private static JMenu cloneMenu(JMenu menu) {
        JMenu clone = null;
        Action action = menu.getAction();
        // With an action, the new JMenu takes its text, icon and tooltip from that action;
        // otherwise those three properties are copied by hand.
        if (action != null) {
            clone = new JMenu(action);
        }
        else {
            clone = new JMenu(menu.getText());
            clone.setToolTipText(menu.getToolTipText());
            clone.setIcon(menu.getIcon());
        }
        // getMenuComponents lists the submenu's popup contents, so nested submenus are cloned by
        // recursion to any depth.
        for ( Component comp : menu.getMenuComponents()) {
            if (comp instanceof JMenu) {
                clone.add(cloneMenu((JMenu)comp));
            }
            else if (comp instanceof JSeparator) {
                clone.addSeparator();
            }
            else if (comp instanceof JMenuItem) {
                Action itemAction = ((JMenuItem) comp).getAction();
                clone.add(itemAction);
            }
        }
        return clone;
    }
}
