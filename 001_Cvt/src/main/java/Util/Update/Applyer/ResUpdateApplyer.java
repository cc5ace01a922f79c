/*
 * Localized message lookup for the update applier. The resource bundle "<package>.UpdateApplyer"
 * is loaded on first use and reloaded whenever the default locale changes. The constants are
 * bundle keys, and a missing key comes back as "[[key]]" instead of throwing. Two helpers fill {n}
 * placeholders through MessageFormat and fall back to the raw pattern when formatting fails.
 */
package Util.Update.Applyer;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class ResUpdateApplyer {
	public static final String UPDATE_UPDATING = "UPDATE_UPDATING";
	public static final String UPDATE_UPDATEFILE_NOT_FOUND_MF = "UPDATE_UPDATEFILE_NOT_FOUND_MF";

	public static final String UPDATE_UPDATEFILE_EMPTY_MF = "UPDATE_UPDATEFILE_EMPTY_MF";

	public static final String UPDATE_UPDATEFILE_DOESNOTCONTAIN_SOFT_DIR = "UPDATE_UPDATEFILE_DOESNOTCONTAIN_SOFT_DIR";
	public static final String UPDATE_UPDATEFILE_BAD_SOFT_DIR_MF = "UPDATE_UPDATEFILE_BAD_SOFT_DIR_MF";

	public static final String UPDATE_UPDATEFILE_DOESNOTCONTAIN_UPDATE_DIR = "UPDATE_UPDATEFILE_DOESNOTCONTAIN_UPDATE_DIR";
	public static final String UPDATE_UPDATEFILE_BAD_UPDATE_DIR_MF = "UPDATE_UPDATEFILE_BAD_UPDATE_DIR_MF";

	public static final String UPDATE_UPDATEFILE_DOESNOTCONTAIN_BACKUP_DIR = "UPDATE_UPDATEFILE_DOESNOTCONTAIN_BACKUP_DIR";
	public static final String UPDATE_UPDATEFILE_BACKUP_DIR_DIR_MF = "UPDATE_UPDATEFILE_BACKUP_DIR_DIR_MF";

	public static final String UPDATE_LOCK_NOT_REMOVED_MF = "UPDATE_LOCK_NOT_REMOVED_MF";

	public static final String UPDATE_SYNTAX = "UPDATE_SYNTAX";
	public static final String UPDATE_SUCCESSFUL = "UPDATE_SUCCESSFUL";
	
	public static final String UPDATE_ERROR = "UPDATE_ERROR";
	public static final String UPDATE_SEARCH_PROXY_CONFIG_MF = "UPDATE_SEARCH_PROXY_CONFIG_MF";
	public static final String UPDATE_NEW_VERSION_AVAILABLE_MF = "UPDATE_NEW_VERSION_AVAILABLE_MF";
	public static final String UPDATE_BACKGOUND_DOWNLOAD = "UPDATE_BACKGOUND_DOWNLOAD";
	public static final String UPDATE_ALREADY_UPDATING = "UPDATE_ALREADY_UPDATING";	
	public static final String UPDATE_ALREADY_UP_TO_DATE = "UPDATE_ALREADY_UP_TO_DATE";

	/**
	 * The bundle is resolved through this class's class loader, so the properties files must sit
	 * in this package.
	 */
	public static final String RESOURCES = ResUpdateApplyer.class.getPackage().getName() + ".UpdateApplyer";
	private static ResourceBundle _resBundles = null;
	/**
	 * Starts as null, so the first getString call always loads the bundle.
	 */
	private static Locale _lgg = null;
	
	public static final void updateBundle() {
		ResUpdateApplyer._lgg = Locale.getDefault();

		ResUpdateApplyer._resBundles =
				ResourceBundle.getBundle(RESOURCES, ResUpdateApplyer._lgg, ResUpdateApplyer.class.getClassLoader());
	}

	public static final String getString(String key) {
		// This is a reference comparison: the bundle is reloaded on the first call and after the
		// default Locale object is replaced.
		if (ResUpdateApplyer._lgg != Locale.getDefault()) {
			updateBundle();
		}

		try {
			return ResUpdateApplyer._resBundles.getString(key);
		} catch (MissingResourceException e) {
			// For example, getString("X") with no such key returns "[[X]]", so a missing
			// translation shows up in the text.
			return "[[" + key + "]]";
		}
	}


	public static final String getString(String key, Object...args) {
		// A call with only the key resolves to the single-argument overload, so this does not
		// recurse.
		String txt = getString(key);
		try {
			return MessageFormat.format(txt, args);
		} catch (Exception e) {
			return txt;
		}
	}
	

	/**
	 * Works like getString(key, args), but when formatting fails it also writes the pattern, the
	 * arguments and the key to standard error.
	 */
	public static String msgFormat(String idPattern, Object...arguments) {
		String msgPattern = getString(idPattern);
		try {
			return MessageFormat.format(msgPattern, arguments);
		} catch (Throwable thrown) {
			StringBuffer sb = new StringBuffer(256);
			sb.append("Error during MessageFormat.format(");
			sb.append("\"").append(msgPattern).append("\"");
			for (int i=0; i<arguments.length; i++) {
				sb.append(", ").append(arguments[i]);
			}
			sb.append(") <= ").append(idPattern);
			System.err.println(sb.toString());
			return msgPattern;
		}
	}

}
