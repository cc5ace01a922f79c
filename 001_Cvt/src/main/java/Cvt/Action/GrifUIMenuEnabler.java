package Cvt.Action;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JSeparator;

/**
 * Cette classe d'action d'UI permet de désactiver les menus qui ne contient
 * aucune action active.
 * 
 */
public class GrifUIMenuEnabler implements GrifUIActionVisitor
{

    @Override
    public void visit(GrifUIAction action) {
        if (action instanceof GrifUIMenu) {
            JMenu menu = ((GrifUIMenu) action).getMenu();

            action.setEnabled(isEnable(menu));
        }
    }

    /**
     * A menu counts as enabled when any entry, or any nested submenu containing one, is enabled.
     * An empty menu yields false.
     */
    private boolean isEnable(JMenu menu) {
        for (Component sub : menu.getMenuComponents()) {
            if (sub instanceof JMenu && isEnable((JMenu) sub))
                return true;

            // Submenus and separators are judged by their contents alone, not by their own
            // enabled flag.
            if (!(sub instanceof JMenu) && !(sub instanceof JSeparator) && sub.isEnabled())
                return true;
        }
        return false;
    }
}
