package Cvt.Plugin;

import java.util.Properties;

/**
 * ce définit la classe d'une usine à création d'option de paramétrage pour un plugin.
 */
public interface PluginOptionsCreator {
    /**
     * Adds this plugin's default option entries into the given properties.
     */
    void createOptions(Properties _properties);
}
