package Cvt.Plugin.Actions;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Classe mère des actions de définition des plugins.
 */
public abstract class GrifPluginDefineAction extends GrifPluginAction
{
    /**
     * @param key pour la traduction
     */
    public GrifPluginDefineAction(final String key, final Icon icon, final KeyStroke accel)
    {
        // Adds no behaviour; it only groups definition actions so they can be told apart from
        // other plugin actions.
        super(key, icon, accel);
    }

    /**
     * @param key pour la traduction
     */
    public GrifPluginDefineAction(final String key, final Icon icon)
    {
        super(key, icon);
    }

    /**
     * @param key pour la traduction
     */
    public GrifPluginDefineAction(final String key)
    {
        super(key);
    }

}
