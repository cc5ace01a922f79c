package Plugins.DBCst.Res;

import Cvt.Plugin.Res.ResIconPlugin;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/** Ressources d'images du plugin DB. */
public class ResDBPluginIcon extends ResIconPlugin {
	/** Base de fichier ressource. */
	public static final String RESOURCES = "Plugins.DBCst.DBPluginIconResources";
	/** Logo du plugin. */
	public static final String LOGO = "LOGO";

	/**
	 * The singleton serves the static lookups below.
	 */
	private static ResDBPluginIcon __instance = new ResDBPluginIcon();

	/**
	 * Surcharge la méthode fournissant les ressources du plugin.
	 * 
	 * @return Liste de chemins désignant le ou les ressources disponibles.
	 */
	@Override
	protected List<String> getResourceBundles() {
		List<String> ress = new ArrayList<>();
		ress.add(ResDBPluginIcon.RESOURCES);
		return ress;
	}

	/** @return le singleton. */
	public static final ResIconPlugin getInstance() {
		return __instance;
	}

	/**
	 * Plain HashMaps with no locking. They fill on first request and are never cleared.
	 */
	private static Map<String, ImageIcon> __icons = new HashMap<>();
	private static Map<String, Image> __images = new HashMap<>();

	/**
	 * Accès à la ressource sous forme d'icône.
	 * 
	 * @param key
	 *            Identifiant de la ressource.
	 * @return The icon.
	 */
	public static final ImageIcon getIcon(String key) {
		// containsKey is used rather than a null check, so a key with no image is cached as null
		// and not looked up again.
		if (__icons.containsKey(key)) return __icons.get(key);

		ImageIcon ico = null;
		Image img = getInstance().getImageRes(key, true);
		if (img != null) {
			ico = new ImageIcon(img);
			// The size is checked only when assertions are enabled.
			assert ico.getIconWidth() > 0 && ico.getIconHeight() > 0 : "missing icon size " + key;
		}
		__icons.put(key, ico);
		return ico;
	}

	/**
	 * Accès à la ressource sous forme d'image.
	 * 
	 * @param key
	 *            Identifiant de la ressource.
	 * @return Image associée à la clef.
	 */
	public static final Image getImage(String key) {
		if (__images.containsKey(key)) return __images.get(key);

		// It passes false where getIcon passes true, and the two caches are separate, so the same
		// key can be loaded twice.
		Image img = getInstance().getImageRes(key, false);
		__images.put(key, img);
		return img;
	}
}
