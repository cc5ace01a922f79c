/*
 * Provides the single icon resource holder for the plugin. Its one bundle name comes from this
 * class's package, so "Res" becomes "Res.XlsPluginIconResources".
 */
package Res;

import Cvt.Plugin.Res.ResIconPlugin;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class ResXlsIcon extends ResIconPlugin {

  public static final String RESOURCES = ResXlsIcon.class.getPackage().getName() +".XlsPluginIconResources";

  @Override
  protected List<String> getResourceBundles() {
    List<String> ress = new ArrayList<>();
    ress.add(RESOURCES);
    return ress;
  }

  /**
   * Created eagerly when the class loads, so getInstance never returns null.
   */
  private static ResXlsIcon __instance = new ResXlsIcon();

  public final static ResIconPlugin getInstance() {
    return __instance;
  }

  public static ImageIcon getIcon(String key) {
    // Looks the key up through the shared instance's bundles.
    return getInstance().getIconRes(key);
  }


}
