/*
 * Loads and caches the icons of the database SIL components plugin. getIcon asks the shared
 * instance for the image under a key, wraps it in an ImageIcon and stores the result in a static
 * map, so each key is loaded only on its first request.
 */
package Plugins.DBSilComponents.Res;

import Cvt.Plugin.Res.ResIconPlugin;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

public class ResDBSilCompsPluginIcon
extends ResIconPlugin
{
	/******* Ressources *******/
	public final static String RESOURCES = "Plugins.DBSilComponents.DBSilCompsPluginIconResources";

	// Keys
	public final static String LOGO = "LOGO";
	public final static String DB_ADD = "DB_ADD";
	public final static String DB_DEL = "DB_DEL";
	
	protected List<String> getResourceBundles()
	{
		List<String> ress = new ArrayList<String>();
		ress.add(RESOURCES);
		return ress;
	}
	
	private static ResDBSilCompsPluginIcon __instance = new ResDBSilCompsPluginIcon();
	public static final ResIconPlugin getInstance() { return __instance; }

	
	private static Map<String, ImageIcon> __icons = new HashMap<String, ImageIcon>();
	public static final ImageIcon getIcon(String key)
	{
		// Uses containsKey rather than a null check, so a key whose image was not found stays
		// cached as null and is not looked up again.
		if (__icons.containsKey(key))
			return __icons.get(key);
		
		ImageIcon ico = null;
		Image img = getInstance().getImageRes(key, true);
		if (img != null)
		{
			ico = new ImageIcon(img);
			// Runs only when assertions are enabled; an image with no width or height points to a
			// broken icon resource.
			assert (ico.getIconWidth() > 0 && ico.getIconHeight() > 0) : "missing icon size " + key;
		}
		__icons.put(key, ico);
		return ico;
	}
}
