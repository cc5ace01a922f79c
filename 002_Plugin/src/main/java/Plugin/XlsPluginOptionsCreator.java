/*
 * Sets no option in pluginOptions and only requests this plugin's install and user directories,
 * discarding the results.
 */
package Plugin;

import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Util.File.GrifDirectories;

import java.util.Properties;

public class XlsPluginOptionsCreator implements PluginOptionsCreator {

  public void createOptions(Properties pluginOptions) {
    GrifDirectories.getPluginInstallDir(XlsPluginAction.PLUGIN_ID);
    GrifDirectories.getPluginUserDir(XlsPluginAction.PLUGIN_ID);
  }

}
