/*
 * Wraps a JMenu together with its resource key, documentation key and sub-menu documentation flag,
 * so the menu can be enabled, hidden and relabelled through the same GrifUIAction calls as
 * ordinary actions.
 */
package Cvt.Action;

import Cvt.Res.ResCvt;

import javax.swing.JMenu;

/**
 * Exposes a menu as a UI action so it can be handled like menu or bar items.
 *
 */
public class GrifUIMenu implements GrifUIAction
{
    private JMenu _menu;
    private String _key;
    private String _docKey;
    private boolean _docSubMenu;

    public GrifUIMenu(JMenu menu, String key, String docKey, boolean subMenuDoc) {
        super();
        _menu = menu;
        _key = key;
        _docKey = docKey;
        _docSubMenu = subMenuDoc;
    }

    @Override
    public void setEnabled(boolean enable) {
        _menu.setEnabled(enable);
    }

    @Override
    public void refreshUI() {
        // Reloads the label from ResCvt using the stored key, so the menu text follows the current
        // resources after a change.
        _menu.setText(ResCvt.getString(_key));
    }

    public JMenu getMenu() {
        return _menu;
    }

    public String getDocKeyDetailled() {
        return _docKey;
    }

    public boolean getDocSubMenu() {
        return _docSubMenu;
    }

    @Override
    public String getKey() {
        return _key;
    }

    @Override
    public void setVisible(boolean visible) {
        if (_menu != null) _menu.setVisible(visible);
    }
}
