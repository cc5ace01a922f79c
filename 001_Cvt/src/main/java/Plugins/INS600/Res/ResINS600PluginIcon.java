/*
 * Loads INS600 plugin icons from the plugin's own icon bundle and a shared component icon bundle.
 * Each resulting ImageIcon is cached by key in a static map, so a key's image is read at most
 * once.
 */
package Plugins.INS600.Res;

import Cvt.Plugin.Res.ResIconPlugin;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Resources icones pour le plugin INS600
 *
 */
public class ResINS600PluginIcon extends ResIconPlugin {
	
	public static final String RESOURCES = "Plugins.INS600.INS600PluginIconResources";

	public static final String LOGO = "LOGO";

	
	private static ResINS600PluginIcon __instance = new ResINS600PluginIcon();
	
	@Override
	protected List<String> getResourceBundles() {
		List<String> ress = new ArrayList<>();
		ress.add( RESOURCES);
		ress.add( "Plugins.DBSilComponents.DBSilCompsPluginIconResources");
		return ress;
	}
	
	public static final ResIconPlugin getInstance() {
		return __instance;
	}
	
	private static Map<String,ImageIcon> __icons = new HashMap<>();
	
	/**
	 * <p>Get <code>Icon</code> of <code>key</code> icon.</p>
	 * @param key : key of resources bundle.
	 * @return icon of key.
	 */
	public static final ImageIcon getIcon(String key) {
		// Returns the cached entry even when it is null: a key whose image could not be loaded is
		// cached as null and is not retried.
		if (__icons.containsKey( key))
			return __icons.get( key);
		ImageIcon ico = null;
		Image img = getInstance().getImageRes( key, true);
		if (img != null) { // image peut etre non conforme
			ico = new ImageIcon( img);
			// Checked only when assertions are enabled; otherwise a zero-size icon is still cached
			// and returned.
			assert ico.getIconWidth() > 0 && ico.getIconHeight() > 0 : "missing icon size " + key;
		}
		__icons.put( key, ico);
		return ico;
	}
}
