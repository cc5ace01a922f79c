package Cvt.Res;

import Cvt.Appl;

import Util.Logging.Loggeur;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Looks up the strings of the programs in the bundles they register (Appl._resBundlesStringPaths),
 * then in the bundles added with addBundle. The first bundle that holds a key wins; a key that no
 * bundle holds reads as the key itself.
 */
public class ResCvt {

	// Resources
	public static ArrayList<ResourceBundle> __resBundle = null;
	protected static Locale __lgg = null;
	/** the bundle paths loaded, to reload when a program registers others */
	private static List<String> __paths = null;

	public static Locale getLocale() {
		if (__lgg == null)
			updateLocale(null);
		return __lgg;
	}

	public static void updateLocale(Locale lgg) {
		if (lgg == null) {
			// The system property "lang" overrides the default locale; for example -Dlang=fr gives
			// French.
			String sysLgg = System.getProperty("lang");
			if (sysLgg != null) lgg = new Locale(sysLgg);
			if (lgg == null) lgg = Locale.getDefault();
		}
		// Bundles are rebuilt only when the locale or the registered paths change, so bundles added
		// with addBundle stay while the same locale is set again.
		if (__resBundle == null || __lgg == null || !__lgg.equals(lgg) || !__paths.equals(Appl.getResourceBundles())) {
			__resBundle = new ArrayList<ResourceBundle>();
			__lgg = lgg;
			__paths = new ArrayList<>(Appl.getResourceBundles());
			for (String path : __paths) {
				try {
					__resBundle.add(ResourceBundle.getBundle(path, __lgg));
				}
				catch (MissingResourceException e) {
					Loggeur.log(Level.FINEST, "No bundle " + path + " (" + __lgg + ")");
				}
			}
		}
	}

	public static void addBundle(ResourceBundle bundle) {
		if (__resBundle == null)
			updateLocale(null);
		// Added bundles are searched after the program bundles, and are dropped when the bundles
		// are rebuilt.
		__resBundle.add(bundle);
	}

	/**
	 * @return the text of the key, or the key itself when no bundle holds it
	 */
	public static String getString(String key) {
		String res = findString(key);
		return res == null ? key : res;
	}

	/**
	 * @return the text of the key, or null when no bundle holds it
	 */
	public static String findString(String key) {
		if (__resBundle == null)
			updateLocale(null);
		// Bundles are searched in registration order, and the first one holding the key wins.
		for (int i = 0; i < __resBundle.size(); i++) {
			try {
				return __resBundle.get(i).getString(key);
			}
			catch (MissingResourceException e) {
			}
		}
		return null;
	}

	public static String msgFormat(String idPattern, Object... arguments) {
		final String msgPattern = getString(idPattern);
		try {
			return MessageFormat.format(msgPattern, arguments);
		}
		catch (Throwable thrown) {
			Loggeur.log(Level.WARNING, "Error during MessageFormat.format(\"" + msgPattern + "\") <= " + idPattern);
			return msgPattern;
		}
	}
}
