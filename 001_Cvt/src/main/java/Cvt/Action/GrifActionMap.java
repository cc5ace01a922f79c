package Cvt.Action;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Exception.GrifUIException;
import Util.Logging.Loggeur;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

/**
 * Registry of actions by key, plus the action behind each menu element; defined menus are stored
 * as "$Menu." plus the label.
 */
public class GrifActionMap {

    private HashMap<String, GrifUIAction> _map;
    private HashMap<MenuElement, GrifUIAction> _mapMenu = new HashMap<>();

    /**
     * Default constructor
     */
    public GrifActionMap() {
        _map = new HashMap<>(255);
    }

    /**
     * Add an action
     *
     * @param key string representing the action
     * @param action action to be added
     */
    public void addAction(String key, GrifUIAction action) {
        // A duplicate key replaces the old action and only logs a warning.
        GrifUIAction old = _map.put(key, action);
        if (old != null) {
            Loggeur.log(Level.WARNING, key + " already defined in action map for action " + action.getClass().getCanonicalName());
        }
    }

    public void removeAction(String key) {
        _map.remove(key);
    }

    /**
     * Retrieve an action
     *
     * @param key key of the action to be retrieved
     * @return grifui action corresponding to the key; null if not found
     */
    public GrifUIAction getAction(String key) {
        return _map.get(key);
    }

    /**
     * Retrieves the number of known actions
     *
     * @return number of actions
     */
    public int size() {
        return _map.size();
    }

    /**
     * Returns all known actions
     *
     * @return map of the actions by key
     */
    public Map<String, GrifUIAction> getActions() {
        return _map;
    }

    public GrifUIAction getActionMenu(MenuElement key) {
        return _mapMenu.get(key);
    }

    public GrifUIAction getActionMenu(String key) {
        // Looks up by the same "$Menu." prefix that defineMenu uses.
        return _map.get("$Menu." + key);
    }

    /**
     * Register the action attached to a menu element (during initialization)
     *
     * @param menu menu element to be added
     * @param domMenu action attached to the menu element
     */
    public void addMenu(MenuElement menu, GrifUIAction domMenu) {

        // Re-registering an element replaces its action and logs this at CONFIG level.
        GrifUIAction old = _mapMenu.put(menu, domMenu);
        if (old != null) {
            if (menu instanceof JMenu) {
                Loggeur.log(Level.CONFIG, "overriding menu " + ((JMenu) menu).getText() + " by " + domMenu.toString());
            } else if (menu instanceof JMenuItem) {
                Loggeur.log(Level.CONFIG, "overriding menu " + ((JMenuItem) menu).getText() + " by " + domMenu.toString());
            }
        }
    }

    /**
     * Define a menu (during initialization).
     *
     * @param label
     * @param ico
     * @param doc
     * @param docSubMenu
     * @return the created menu
     */
    public JMenu defineMenu(String label, String ico, String doc, boolean docSubMenu) {

        JMenu menu = new JMenu(ResCvt.getString(label));
        if (ico != null) {
            menu.setIcon(ResIcon.getIcon(ico));
        }
        GrifUIMenu domMenu = new GrifUIMenu(menu, label, doc, docSubMenu);
        addAction("$Menu." + label, domMenu);
        addMenu(menu, domMenu);
        return menu;
    }

    /**
     * Define a tool bar (during initialization).
     *
     * @param key
     * @param label
     * @param idIcon
     * @param shortcut
     * @return the created toolbar
     * @throws GrifUIException key already defined or invalid shortcut
     */
    public JToolBar defineToolBar(String key, String label, String idIcon, String shortcut)
            throws GrifUIException {
        // Check the key

        Icon icon = null;
        KeyStroke keyStroke = null;
        GrifUIAction act = getAction(key);
        // A key that is already in use is rejected before anything is created.
        if (act != null) {
            throw new GrifUIException(ResCvt.getString("GLOBAL_ERROR"));
        }

        if (idIcon != null && idIcon.length() > 0) {
            icon = ResIcon.getIcon(idIcon);
        }
        if (shortcut != null && shortcut.length() > 0) {
            // getKeyStroke returns null for text it cannot parse, which is reported as an error.
            keyStroke = KeyStroke.getKeyStroke(shortcut);
            if (keyStroke == null) {
                throw new GrifUIException(ResCvt.getString("GLOBAL_ERROR"));
            }
        }

        // Create into our structure:
        JToolBar bar = new JToolBar();
        // Adds 3 pixels of padding left and right, no top or bottom padding.
        bar.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        bar.setBorderPainted(false);
        bar.setFloatable(false);
        bar.setName(key);
        // The toolbar's visibility toggle is stored under the toolbar key.
        this.addAction(key, new GrifToolBarAction(bar, label, icon, keyStroke));

        return bar;
    }

    /**
     * Add action content to a main menu
     *
     * @param key key of the action
     * @param menu menu to which the action must be added
     * @throws GrifUIException any problem
     */
    public void addActionTo(String key, JMenu menu)
            throws GrifUIException {
        GrifUIAction action = getAction(key);
        if (action == null) {
            throw new GrifUIException(ResCvt.getString("GLOBAL_ERROR"));
        }
        action.addTo(menu);
    }

    /**
     * Add action content to a main toolbar
     *
     * @param key key of the action
     * @param bar tool bar to which the action must be added
     * @throws GrifUIException any problem
     */
    public void addActionTo(String key, JToolBar bar)
            throws GrifUIException {
        GrifUIAction action = getAction(key);
        if (action == null) {
            throw new GrifUIException(ResCvt.getString("GLOBAL_ERROR"));
        }
        action.addTo(bar);
    }

    /**
     * Counts full UI refreshes, so callers can tell that labels changed since they last looked.
     */
    int _cptRefresh = 0;

    public int getCodeRefresh() {
        return _cptRefresh;
    }

    /**
     * Refresh the UI for all registered actions
     */
    public void refreshUI() {
        // HashMap order, so actions are refreshed in no fixed order.
        Iterator i = _map.values().iterator();
        while (i.hasNext()) {
            GrifUIAction action = (GrifUIAction) i.next();
            action.refreshUI();
        }
        _cptRefresh++;
    }

    /**
     * Visit all known actions (all at the same level: visit menus but not their subactions)
     *
     * @param visitor visitor
     */
    public void visit(GrifUIActionVisitor visitor) {
        Iterator i = _map.values().iterator();
        while (i.hasNext()) {
            GrifUIAction action = (GrifUIAction) i.next();
            visitor.visit(action);
        }
    }

    /**
     * Add all action keys from the map
     */
    public static void addActionKeys(Map<String, ? extends GrifUIAction> map, InputMap imap, ActionMap amap) {
        for (Map.Entry<String, ? extends GrifUIAction> entry : map.entrySet()) {
            String code = entry.getKey();
            GrifUIAction action = entry.getValue();
            // Only AbstractAction entries with an accelerator are bound; the rest are skipped.
            if (action == null || !(action instanceof AbstractAction)) {
                continue;
            }
            KeyStroke keyStroke = (KeyStroke) ((AbstractAction) action).getValue(AbstractAction.ACCELERATOR_KEY);
            if (keyStroke == null) {
                continue;
            }
            // The key string links the InputMap and the ActionMap; a keystroke bound earlier is
            // overwritten.
            imap.put(keyStroke, code);
            amap.put(code, (AbstractAction) action);

        }
    }

    public void addActionKeys(InputMap imap, ActionMap amap) {
        addActionKeys(_map, imap, amap);
    }

    /**
     * Add action key- action added only if its accelerator key is not null
     */
    public void addActionKey(InputMap imap, ActionMap amap, String code) {

        GrifUIAction action = getAction(code);
        if (action == null) {
            return;
        }
        if (!(action instanceof AbstractAction)) {
            return;
        }
        KeyStroke key = (KeyStroke) ((AbstractAction) action).getValue(AbstractAction.ACCELERATOR_KEY);
        if (key == null) {
            return;
        }
        imap.put(key, code);
        amap.put(code, (AbstractAction) action);

    }
}
