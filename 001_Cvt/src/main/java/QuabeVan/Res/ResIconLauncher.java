/*
 * Provides launcher icons and images looked up by string key through the inherited ResIconPlugin
 * methods, using the single bundle named by RESOURCES. The static getIcon and getImage go through
 * the shared instance returned by getInstance and memoize results in two separate maps, so only
 * the first call per key loads anything. The string constants are the keys callers pass in, and
 * GRIFModule and GRIFPackage in QuabeVanUtils hold several of them as icon names.
 */
package QuabeVan.Res;

import Cvt.Plugin.Res.ResIconPlugin;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

public class ResIconLauncher extends ResIconPlugin {

	@Override
	protected List<String> getResourceBundles() {
		List<String> ress = new ArrayList<>();
		ress.add(RESOURCES);

		return ress;
	}

	public static final String RESOURCES = "QuabeVan.LauncherIconResources";

	public static final String GRIFICON = "GRIFICON";
	public static final String GRIF = "GRIF";

	public static final String BOOLMULTI = "BOOLMULTI";
	public static final String ETREE = "ETREE";
	public static final String TORSALIO = "TORSALIO";
	public static final String RISK = "RISK";
	public static final String SIL = "SIL";
	public static final String TREE = "TREE";
	public static final String TALVEVEL = "TALVEVEL";
	public static final String BSTOCK = "BSTOCK";
	public static final String FLEX = "FLEX";
	public static final String WIND = "WIND";
	public static final String PETRO = "PETRO";
	public static final String PETRI = "PETRI";
	public static final String MARKOV = "MARKOV";
	public static final String ALL_MODULES = "ALL_MODULES";

	public static final String FOLDER = "FOLDER"; // folder

	public static final String CONFIGURATE = "CONFIGURATE"; // tournevis
	public static final String CONFIGURATE_MEMORY = "CONFIGURATE_MEMORY"; // tournevis
	public static final String TOTALENERGIESLOGO = "TOTALENERGIESLOGO"; // company logo
	
	public static final String FRENCH_LGG = "FRENCH_LGG";
	public static final String ENGLISH_LGG = "ENGLISH_LGG";
	
	
	// singleton
	private static ResIconLauncher __instance = new ResIconLauncher();

	/**
	 * Returned as the base type, so callers outside this class see only the ResIconPlugin methods.
	 */
	public static final ResIconPlugin getInstance() {
		return __instance;
	}

	// icon utils
	private static Map<String, ImageIcon> __icons = new HashMap<>();
	private static Map<String, Image> __images = new HashMap<>();

	public static final ImageIcon getIcon(final String key) {
		// Testing containsKey rather than the stored value means a key whose image was not found
		// stays cached as null, and the resource lookup is not repeated for it.
		if (__icons.containsKey(key))
			return __icons.get(key);

		ImageIcon ico = null;
		// The second argument is the only difference from getImage, and the two caches are
		// separate, so the same key can be loaded once for each method.
		final Image img = getInstance().getImageRes(key, true);
		if (img != null) {
			ico = new ImageIcon(img);

			// Checked only when assertions are enabled; ico stays null when img is null.
			assert ico.getIconWidth() > 0 && ico.getIconHeight() > 0 : "missing icon size " + key;
		}

		__icons.put(key, ico);

		return ico;

	}

	public static final Image getImage(final String key) {
		if (__images.containsKey(key))
			return __images.get(key);

		final Image img = getInstance().getImageRes(key, false);

		__images.put(key, img);

		return img;

	}
}
