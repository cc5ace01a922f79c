/*
 * Image resources for the plugin, loaded on first request and then cached by key in two static
 * maps. getIcon wraps the loaded image in an ImageIcon, while getImage returns the image itself;
 * each method keeps its own cache.
 */
package Plugins.CalibratedRG.Res;

import Cvt.Plugin.Res.ResIconPlugin;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

public class ResCalibratedRGPluginIcon extends ResIconPlugin {

	// Resources
	public static final String RESOURCES = "Plugins.CalibratedRG.CalibratedRGPluginIconResources";

	// Instance
	private static ResCalibratedRGPluginIcon instance = new ResCalibratedRGPluginIcon();

	@Override
	protected List<String> getResourceBundles() {
		final List<String> ress = new ArrayList<String>();
		ress.add(RESOURCES);
		return ress;
	}

	public final static ResIconPlugin getInstance() {
		return instance;
	}

	// /////////////////////////////////////////////////
	// Public strings.
	public final static String LOGO = "LOGO";

	//////////////////////////////////////////////////////////
	private static Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();
	/**
	 * Separate from icons because getImageRes is called with a different flag for plain images.
	 */
	private static Map<String, Image> images = new HashMap<String, Image>();

	public static final ImageIcon getIcon(final String key) {
		// containsKey is used instead of a null check on get, so a key whose image was not found
		// (cached as null) is not loaded again.
		if (icons.containsKey(key))
			return icons.get(key);
		ImageIcon ico = null;
		final Image img = getInstance().getImageRes(key,true);
		if (img != null) {
			ico = new ImageIcon(img);
			// With assertions enabled, flags an image that loaded with no width or height.
			assert ico.getIconWidth()>0 && ico.getIconHeight()>0 : "missing icon size "+key;
		}
		icons.put(key, ico);
		return ico;
	}
	public static final Image getImage(final String key) {
		// Same caching as getIcon, including cached nulls.
		if (images.containsKey(key))
			return images.get(key);
		final Image img = getInstance().getImageRes(key,false);
		images.put(key, img);
		return img;
	}
	////////////////////////////////////////////////////////////



}
