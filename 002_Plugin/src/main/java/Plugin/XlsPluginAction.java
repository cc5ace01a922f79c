/*
 * Registers the XLS import plugin, giving its name, version, id, resource bundles and options
 * creator, and it accepts only software year 2025. The host gets an XLSImportAction when it asks
 * for the action id "action-define-from-json".
 */
package Plugin;

import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Plugin.Plugins.GRIFPluginAbstract;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;

import Res.ResXls;
import Res.ResXlsIcon;

import Util.Exception.GrifException;

import javax.swing.Icon;

public class XlsPluginAction extends GRIFPluginAbstract implements ActionPlugin {

  public static final String VERSION = "1.1.0.1"; // #version-action #versionAction
  public static final String PLUGIN_ID = "grif-importer-xls";

  /**
   * Only the year is checked, and moduleID is ignored.
   */
  public boolean isCompatible(int softYear, String moduleID) {
    return (softYear == 2025);
  }

  @Override
  public String getPluginName() {
    return ResXls.getString("PLUGIN_NAME");
  }

  @Override
  public String getPluginVersion() {
    return VERSION;
  }

  @Override
  public ResPlugin getResources() {
    return ResXls.getInstance();
  }

  @Override
  public ResIconPlugin getIconResources() {
    return ResXlsIcon.getInstance();
  }

  @Override
  public String getPluginID() {
    return XlsPluginAction.PLUGIN_ID;
  }
  
  @Override
  public Icon getIcon() {
    // No plugin icon is supplied.
    return null;
  }

  // fournit le créateur des options du plugin
  @Override
  protected PluginOptionsCreator getOptionsCreator() {
    return new XlsPluginOptionsCreator();
  } // d'où est appelée createOptions()

  public void loadConfigAndInit() throws GrifException {
    // default plugin options
    initOptions();
  }
  
  @Override
  public GrifPluginAction getAction(String actionID) {
   // This id must match XLSImportAction.getActionKey. Each call makes a new action, so settings
   // and the cached box are not shared between returned instances.
   if ("action-define-from-json".equals(actionID)) {
      return new XLSImportAction(actionID);
    }
    // Unknown ids are left to the superclass.
    return super.getAction(actionID);
  }
}
