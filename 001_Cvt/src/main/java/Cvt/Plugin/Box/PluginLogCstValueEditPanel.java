package Cvt.Plugin.Box;

import Cvt.Plugin.Table.PluginLogPropsValueEditPanel;

/**
 * Panneau de saisie pour une valeur unique d'un plugin.
 */
public abstract class PluginLogCstValueEditPanel extends PluginLogPropsValueEditPanel
{

    /**
     * @return la clef de la propriété
     */
    public abstract String getLogName();

}
