/*
 * Looks up localized text for the proxy messages from an ordered list of resource bundles tied to
 * one shared locale. The first lookup with no bundles loaded calls updateLocale, which picks the
 * locale and reloads the bundle list from RESOURCES. Callers can append more bundles afterwards.
 * getString and findString search the bundles in insertion order, and msgFormat builds on
 * getString. All state is static and shared by every caller.
 */
package Util.Network.AutoDetect;

import Util.Logging.Loggeur;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

public class ResProxy {
	public static final String RESOURCES = "Proxy.ProxyStringResources";

	// Resources
	protected static ArrayList<ResourceBundle> _resBundles=null;
	protected static Locale _lgg=null;

	public static Locale getLocale() {
		if (_lgg==null)
			updateLocale(null);
		return _lgg;
	}

	/**
	 * A null argument resolves the locale from the "lang" system property as a language code, else
	 * the JVM default. The bundle list is reloaded only when the resolved locale differs from the
	 * current one, so repeated calls with the same locale keep any added bundles.
	 */
	public static void updateLocale(Locale lgg) {
		if (lgg==null) {
			String sysLgg = System.getProperty("lang");
			if (sysLgg!=null) lgg = new Locale(sysLgg);
			if (lgg==null) lgg = Locale.getDefault();
		}
		if (_lgg==null || !_lgg.equals(lgg)) {
			_resBundles = new ArrayList<ResourceBundle>();
			_lgg = lgg;
			initWithAllString(_lgg);
		}
	}

	public static void initWithAllString(Locale lgg) {
		
		ArrayList<String> resBundlesStringPaths = new ArrayList<String>();

		resBundlesStringPaths.add(RESOURCES);

		// A failed load is only printed, which leaves the list without that bundle. Lookups then
		// return null for its keys.
		try {
			for (int i=0; i<resBundlesStringPaths.size(); i++) {
				_resBundles.add(ResourceBundle.getBundle(resBundlesStringPaths.get(i), lgg));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addBundle(ResourceBundle bundle) {
		_resBundles.add(bundle);
	}

	public static void addBundles(List<String> ressourcesPaths, ClassLoader classLoader) {
		for (int i=0; i<ressourcesPaths.size(); i++) {
			_resBundles.add(ResourceBundle.getBundle(ressourcesPaths.get(i), _lgg, classLoader));
		}
	}

	/**
	 * Returns the value from the first bundle holding the key, so RESOURCES overrides later
	 * bundles. Returns null when no bundle has the key.
	 */
	public static String getString(String ResCvt) {
		if (_resBundles==null)
			updateLocale(null);
		for (int i=0; i<_resBundles.size(); i++) {
			try {
				return _resBundles.get(i).getString(ResCvt);
			}
			catch (MissingResourceException e) {
			}
		}
		return null;
	}

	public static String findString(String ResCvt) {
		if (_resBundles==null)
			updateLocale(null);
		for (int i=0; i<_resBundles.size(); i++) {
			try {
				return _resBundles.get(i).getString(ResCvt);
			}
			catch (MissingResourceException e) {
			}
		}
		return null;
	}

	/**
	 * When the key is missing, the pattern is null and format throws. That throw is caught, a
	 * warning is logged, and null is returned. A malformed pattern is returned raw in the same
	 * way.
	 */
	public static String msgFormat(String idPattern, Object... arguments) {

		final String msgPattern = getString(idPattern);

		try {
			return MessageFormat.format(msgPattern, arguments);
		}
		catch (Throwable thrown) {
			StringBuffer sb = new StringBuffer(256);
			sb.append("Error during MessageFormat.format(");
			sb.append("\"").append(msgPattern).append("\"");
			for (int i=0; i<arguments.length; i++)
				sb.append(", ").append(arguments[i]);
			sb.append(") <= ").append(idPattern);
			Loggeur.log(Level.WARNING, sb.toString());
			return msgPattern;
		}
	}

	public final static String
		LOADING = "LOADING",
		SEARCH = "SEARCH",
		EXCEPTION = "EXCEPTION",
		PROXY_SETTINGS_FOUND = "PROXY_SETTINGS_FOUND",
		NO_PROXY_SETTINGS_FOUND = "NO_PROXY_SETTINGS_FOUND",
		WRONG_USERNAME_PASSWORD = "WRONG_USERNAME_PASSWORD",
		ADRESS_NULL = "ADRESS_NULL",
		PROXY_AUTH_TITLE = "PROXY_AUTH_TITLE",
		PROXY_AUTH_USERNAME = "PROXY_AUTH_USERNAME",
		PROXY_AUTH_PASSWORD = "PROXY_AUTH_PASSWORD",
		LOG_PANEL_TITLE = "LOG_PANEL_TITLE",
		DISPLAY_LOG = "DISPLAY_LOG",
		URL_ERROR_MESSAGE = "URL_ERROR_MESSAGE",
		URL_ERROR_TITLE = "URL_ERROR_TITLE";

}
