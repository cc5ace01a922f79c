package Cvt.Plugin.Actions;

import Cvt.Action.GrifAbstractAction;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Classe mère des actions des plugins.
 */
public abstract class GrifPluginAction extends GrifAbstractAction
{
    /**
     * @param key pour la traduction
     */
    public GrifPluginAction(final String key, final Icon icon, final KeyStroke accel)
    {
        // Each constructor only forwards to the base action; the key is looked up for the
        // translated label.
        super(key, icon, accel);
    }

    /**
     * @param key pour la traduction
     */
    public GrifPluginAction(final String key, final Icon icon)
    {
        super(key, icon);
    }

    /**
     * @param key pour la traduction
     */
    public GrifPluginAction(final String key)
    {
        super(key);
    }

    /**
     * @return Identifiant de l'action commun à toutes les versions du plugin
     */
    public abstract String getActionKey();

    /**
     * @return {@code true} s'il faut afficher l'action dans le menu commun aux différentes versions du plugin
     */
    public boolean isVisibleOnCommonPluginMenu()
    {
        // Subclasses return false to keep this action out of the menu shared by all plugin
        // versions.
        return true;
    }
}
