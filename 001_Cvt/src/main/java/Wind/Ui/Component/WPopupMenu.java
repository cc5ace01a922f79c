/*
 * Abstract popup menu that keeps the application handle for subclasses and always reports the same
 * style class. It also offers a helper that turns a resource key, an icon and a Runnable into a
 * menu item appended to this menu.
 */
package Wind.Ui.Component;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class WPopupMenu extends JPopupMenu implements Stylable, Closeable {
    private final Appl _appl;

    public WPopupMenu(Appl appl) {
        _appl = appl;
    }

    @Override
    public String getStyle() {
        return "wdatabar.panel.create";
    }

    public void doCreate() {
    }

    protected Appl getAppl() {
        return _appl;
    }

    // bad name: used to create a JMenuItem
    protected void addSubmenu(JComponent parent, String menuTitleKey, Icon ico, Runnable action) {
        // The anonymous action forwards each activation to the Runnable, so callers supply only
        // the behaviour while the title key and icon go to GrifAbstractAction.
        final JMenuItem item = new JMenuItem(new GrifAbstractAction(menuTitleKey, ico) {
            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
        add(item);
    }
}
