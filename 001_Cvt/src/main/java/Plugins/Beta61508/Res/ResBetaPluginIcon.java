/*
 * Loads plugin images from the bundle named by RESOURCES through one shared instance and caches
 * them per key in two static maps, one for ImageIcon results and one for raw Image results.
 */
package Plugins.Beta61508.Res;

import Cvt.Plugin.Res.ResIconPlugin;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

public class ResBetaPluginIcon extends ResIconPlugin {

  public static final String RESOURCES = "Plugins.Beta61508.BetaPluginIconResources";

  public static final String LOGO = "LOGO";

  private static ResBetaPluginIcon __instance = new ResBetaPluginIcon();

  @Override
  protected List<String> getResourceBundles() {
    List<String> ress = new ArrayList<>();
    ress.add(RESOURCES);
    return ress;
  }

  public static final ResIconPlugin getInstance() {
    return __instance;
  }


  // memory for quickier access
  private static Map<String, ImageIcon> __icons = new HashMap<>();
  /**
   * The two caches stay separate because getIcon and getImage pass different flags to getImageRes.
   */
  private static Map<String, Image> __images = new HashMap<>();

  /**
   * Using containsKey rather than a null check means a key that yields no image is cached as null
   * and is not looked up again.
   */
  public static final ImageIcon getIcon(String key) {
    if (__icons.containsKey(key)) {
      return __icons.get(key);
    }
    ImageIcon ico = null;
    Image img = getInstance().getImageRes(key, true);
    if (img != null) {
      ico = new ImageIcon(img);
      // A zero width or height fails here only when assertions are enabled.
      assert ico.getIconWidth() > 0 && ico.getIconHeight() > 0 : "missing icon size " + key;
    }
    __icons.put(key, ico);
    return ico;
  }

  public static final Image getImage(String key) {
    if (__images.containsKey(key)) {
      return __images.get(key);
    }
    Image img = getInstance().getImageRes(key, false);
    __images.put(key, img);
    return img;
  }
}
