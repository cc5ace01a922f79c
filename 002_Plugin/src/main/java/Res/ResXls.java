/*
 * Serves the XLS import plug-in's strings through one shared instance whose only bundle is named
 * after this package, as "Res.XlsPluginStringResources"; the static helpers below delegate to it.
 */
package Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * String resources of the XLS import plug-in; the bundle lives beside this class.
 */
public class ResXls extends ResPlugin {

  public static final String RESOURCES = ResXls.class.getPackage().getName() + ".XlsPluginStringResources";

  @Override
  protected List<String> getResourceBundles() {
    List<String> ress = new ArrayList<>();
    ress.add(RESOURCES);
    return ress;
  }

  /**
   * Static fields initialise in textual order, so RESOURCES already holds its value when this
   * instance is built.
   */
  private static ResXls __instance = new ResXls();

  public final static ResPlugin getInstance() {
    return __instance;
  }

  public static String getString(String key) {
    return __instance.getStringRes(key);
  }

  public static String msgFormat(String idPattern, Object... arguments) {
    return __instance.msgFormatRes(idPattern, arguments);
  }
}
