/*
 * Resolves symbolic icon keys to images and Swing icons. A key is looked up through an ordered
 * list of resource bundles, which is held in static state and built lazily, to get a classpath
 * path. If no bundle holds the key, the plugin manager is asked for the URL instead. The URL is
 * then either loaded as a raster image at a requested size, wrapped in an icon and cached per key
 * and size, or turned into a scalable SVG icon. In console mode the icon getters return a text
 * placeholder without touching the bundles or the cache.
 */
package Cvt.Res;

import Cvt.Appl;
import Cvt.Plugin.PluginManager;
import Cvt.Res.Icon.ResizableColoredIcon;
import Cvt.Res.Icon.SVGIcon;
import Cvt.Res.Icon.ToolRectangleIcon;
import Cvt.Res.Icon.TxtIcon;

import Util.CvtDesktop;
import Util.CvtMultiResolutionIcon;
import Util.CvtMultiResolutionImage;
import Util.IconUtils;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResIcon {
	
	/**
	 * Base name of the core icon bundle. It is also the first entry of the default bundle list, so
	 * its keys win over the same keys in the bundles after it.
	 */
	public static final String RESOURCES = "Cvt.CvtIconResources"; 

	// Bundle de la configuration par défaut
	protected static ArrayList<ResourceBundle> _resBundles = null;
	
	/**
	 * Each constant's value is a bundle key, not a file path, and values such as "save.gif" or
	 * "Global.Edit" are used as keys exactly as written. UNKNOWN and PICTURE hold the same key, so
	 * they resolve to the same entry.
	 */
	public static final String UNKNOWN = "PICTURE";
	public static final String DATABASE_PARAMS = "DATABASE_PARAMS";
	public static final String DATABASE_XML = "DATABASE_XML";
	public static final String FILE_XML = "FILE_XML";
	public static final String IMPORT = "IMPORT";
	public static final String ADD_NEW = "ADD_NEW";
	public static final String PLUS_RED = "PLUS_RED";;
	public static final String NEW_FILE = "NEW_FILE";
	public static final String FILE = "FILE";
	public static final String NEW_PAGE = "NEW_PAGE";
	public static final String PAGE = "PAGE";
	public static final String PAGE_U = "PAGE_U";
	public static final String NEW_GROUP = "NEW_GROUP";
	public static final String GROUP = "GROUP";
	public static final String DUPLICATE_16 = "duplicate.gif";
	public static final String OPTADD = "OPTADD";
	public static final String INSERT_INTO_PAGE = "INSERT_INTO_PAGE";
	public static final String WARNING = "WARNING";
	public static final String WARNING_RED = "WARNING_RED";
	public static final String CHECKED_24 = "CHECKED_24";
	public static final String SAVE="save.gif";
	public static final String OPEN="open.gif";
	public static final String SORT = "SORT";
	public static final String SORT_FAST_UP = "SORT_FAST_UP";
	public static final String SORT_UP = "SORT_UP";
	public static final String SORT_DOWN = "SORT_DOWN";
	public static final String SORT_FAST_DOWN = "SORT_FAST_DOWN";
	public static final String SETTINGS = "SETTINGS";
	public static final String COMPUTE_MANAGER = "COMPUTE_MANAGER";
	public static final String COMPUTE_MANAGER_GREEN = "COMPUTE_MANAGER_GREEN";
	public static final String COMPUTE_MANAGER_YELLOW = "COMPUTE_MANAGER_YELLOW";
	public static final String COMPUTE_MANAGER_RED = "COMPUTE_MANAGER_RED";
	public static final String COMPUTE_MANAGER_PREPARE = "COMPUTE_MANAGER_PREPARE";
	public static final String BINOCULARS16 = "BINOCULARS16";
	public static final String CURVE16 = "CURVE16";
	public static final String RECYCLE = "RECYCLE";
	public static final String ADD_DOWN = "ADD_DOWN";
	public static final String COMPUTE_CONFIG = "COMPUTE_CONFIG";
	public static final String COMPUTE_CONFIG_AND_START = "COMPUTE_CONFIG_AND_START";
	public static final String COMPUTE_RESTART = "COMPUTE_RESTART";
	public static final String COMPUTE_MULTI = "COMPUTE_MULTI";
	public static final String PREVIEW = "PREVIEW";
	public static final String MENU_CONTEXTUEL = "MENU_CONTEXTUEL";
	public static final String UPDATE = "UPDATE";
	public static final String REFRESH = "REFRESH";
	public static final String RELOAD_16 = "RELOAD_16";
	public static final String REMOVE = "REMOVE";
	public static final String TRASH = "TRASH";
	public static final String COLS = "cols.gif";
	public static final String FILTER = "filter.gif";
	public static final String COLUMN_AUTO_HIDE = "COLUMN_AUTO_HIDE";
	public static final String COLS_SIMPLE = "COLS_SIMPLE";
	public static final String COL_ADD = "COL_ADD";
	public static final String COLS_DELETE = "COLS_DELETE";
	public static final String ROW_ADD = "ROW_ADD";
	public static final String ROWS_DELETE = "ROWS_DELETE";
	public static final String EYE = "EYE";
	public static final String ARROW_NEXT = "ARROW_NEXT";
	public static final String ARROW_PREV = "ARROW_PREV";
	public static final String COPY_FONT = "COPY_FONT";
	public static final String PASTE_FONT = "PASTE_FONT";
	public static final String DUPLICATE_FONT = "DUPLICATE_FONT";
	public static final String SELECT_ALL = "SELECT_ALL";
	public static final String SELECT_NONE = "SELECT_NONE";
	public static final String DESKTOP_OPEN_FILE_16 = "DESKTOP_OPEN_FILE_16";
	public static final String DESKTOP_OPEN_FOLDER_16 = "DESKTOP_OPEN_FOLDER_16";
	public static final String FILES_16 = "FILES_16";
	public static final String NEW_FILES_16 = "NEW_FILES_16";
	public static final String FILES_CHANGE_16 = "FILES_CHANGE_16";
	public static final String ASSUMPTIONS_16 = "ASSUMPTIONS_16";
	public static final String EDIT_PROPERTIES_16 = "Global.Edit";
	public static final String TRAFFIC_LIGHT_16 = "TRAFFIC_LIGHT_16";
	public static final String ATTRIBUTS_16 = "ATTRIBUTS_16";
	public static final String SIGMA_MATRIX = "SIGMA_MATRIX";
	public static final String MAXIMIZE = "MAXIMIZE";
	public static final String MINIMIZE = "MINIMIZE";
	public static final String PLUGIN_16 = "PLUGIN_16";
	public static final String MAGNIFYING_GLASS = "MAGNIFYING_GLASS";
	public static final String LOADING_GIF = "LOADING_GIF";
	public static final String TABLE = "TABLE";
	public static final String TABLE_COLORED_HEADER = "TABLE_COLORED_HEADER";
	public static final String TREE_COLORED_HEADER = "expand.gif";
	public static final String PLANNING = "PLANNING";
	public static final String PLANNING_CONFIG = "PLANNING_CONFIG";
	public static final String MATRIX_RISK="MATRIX_RISK";
	public static final String EXPAND_SIMPLE="EXPAND_SIMPLE";
	public static final String COLAPSE_SIMPLE="COLAPSE_SIMPLE";
	public static final String ATTACHED_FILE = "ATTACHED_FILE";
	public static final String FLAG_RED_SMALL = "FLAG_RED_SMALL";
	public static final String FLAG_RED = "FLAG_RED";
	public static final String EXPORT_XLS = "EXPORT_XLS";
	public static final String FILTER_CCF = "filter-ccf";
	public static final String FILTER_CCF_EMPTY = "filter-ccf-empty";
	public static final String FILTER_FORCED_FM = "filter-fm-forced";
	public static final String FILTER_SAFE_FM = "filter-fm-safe";
	public static final String USER = "user";
	public static final String PICTURE = "PICTURE";
	public static final String PAGE_WRITTEN = "PAGE_WRITTEN";
	public static final String CHAIN = "CHAIN";
	public static final String UNCHAIN ="UNCHAIN";
	public static final String DEGRADED_OPERATIONS = "DEGRADED_OPERATIONS";
	public static final String ACTIONS = "ACTIONS";
	public static final String SYSTEMS = "SYSTEMS";
	public static final String COMPONENTS = "COMPONENTS";
	public static final String LAWS = "LAWS";
	public static final String CASH = "CASH";
	public static final String UP = "Global.Up";
	public static final String DOWN = "Global.Down";
	public static final String DEBUG = "DEBUG";
	public static final String TOTAL_LOGO = "TOTAL_LOGO";
	public static final String INSERT_SCRIPT = "INSERT_SCRIPT";
	public static final String INSERT_RESULT = "INSERT_RESULT";
	public static final String EDIT_SCRIPT = "EDIT_SCRIPT";
	public static final String VALUE = "VALUE";
	public static final String TARGET = "TARGET";
	public static final String ATTR_RESERVED = "ATTR_RESERVED";

	// ============================================================================
	// Méthodes liées aux resources et à la gestion des bundles
	// ============================================================================
	/**
	 * Change le bundle de resources lorsque la locale change
	 */
	public static void updateLocale() {
		// A fresh list replaces the old one, so bundles appended earlier through addBundles are
		// gone after a locale change until they are added again.
		_resBundles = new ArrayList<>();

		// The list configured on the application takes priority, and a null or empty list falls
		// back to the default base names.
		List<String> ressourcesPaths = Appl.getResourceIconsBundles();

		if (ressourcesPaths == null || ressourcesPaths.size() == 0) {
			ressourcesPaths = initWithAllString();
		}

		// Bundles are loaded for the default locale in list order, and that order is the search
		// order used by getString. ResourceBundle.getBundle throws MissingResourceException for a
		// base name it cannot find, which stops the loop and leaves the list only partly filled.
		for (int i = 0; i < ressourcesPaths.size(); i++) {
			_resBundles.add(ResourceBundle.getBundle(ressourcesPaths.get(i), Locale.getDefault()));
		}
	}

	/**
	 * Default base names: the core bundle first, then eleven more, twelve in all.
	 */
	private static List<String> initWithAllString() {
		ArrayList<String> resBundlesStringPaths = new ArrayList<String>();

		resBundlesStringPaths.add(RESOURCES);
		resBundlesStringPaths.add("Bool.BoolIconResources");
		resBundlesStringPaths.add("Tree.TreeIconResources");
		resBundlesStringPaths.add("TalveVel.BlocIconResources");
		resBundlesStringPaths.add("ETree.EIconResources");
		resBundlesStringPaths.add("Torsalio.TorsalioIconResources");
		resBundlesStringPaths.add("SIL.SILIconResources");
		resBundlesStringPaths.add("Markov.MarkovIconResources");
		resBundlesStringPaths.add("Petri12.QIconRes");
		resBundlesStringPaths.add("Petro.OIconResources");
		resBundlesStringPaths.add("Risk.RiskIconResources");
		resBundlesStringPaths.add("Wind.WIconResources");
		return resBundlesStringPaths;
	}

	/**
	 * Appends bundles loaded through the given class loader, so they are searched after every
	 * bundle already in the list. It uses _resBundles directly, so updateLocale, or a lookup that
	 * triggered it, must have run first or a NullPointerException is thrown.
	 */
	public static void addBundles(List<String> ressourcesPaths, ClassLoader classLoader) {
		for (int i = 0; i < ressourcesPaths.size(); i++) {
			_resBundles.add(ResourceBundle.getBundle(ressourcesPaths.get(i), Locale.getDefault(), classLoader));
		}
	}

	// ============================================================================
	// Méthodes liées aux resources et à la gestion des bundles
	// ============================================================================
	/**
	 * Récupère la chaine référencée par la clé
	 * 
	 * @param key
	 * @return
	 */
	private static String getString(String key) {
		// Lazy initialisation: the first lookup builds the bundle list.
		if (_resBundles == null) {
			updateLocale();
		}

		// The first bundle holding the key wins. For example, a key present in both the core
		// bundle and a later one yields the core bundle's value.
		for (int i = 0; i < _resBundles.size(); i++) {
			try {
				return _resBundles.get(i).getString(key);
			} catch (MissingResourceException e) {
				// clé absente de ce bundle : on essaie le suivant
			}
		}

		// Null means no bundle holds the key, and getURLIcon treats that as the cue to ask the
		// plugins.
		return null;
	}

	public static URL getURLIcon(String key) {
		// On demande à notre propre bundle
		String str = getString(key);
		// A key absent from every bundle is handed to the plugin manager, which may also answer
		// null.
		if (str == null) {
			// on demande aux plugins si on a pas trouve de resource
			return PluginManager.getInstance().getURLIcon(key);
		} else {
			assert str != null : "no str icon " + key;
			// The bundle value is a path resolved against the system class loader's classpath. The
			// asserts only run when assertions are enabled; otherwise a path with no matching
			// resource returns null.
			URL res = ClassLoader.getSystemResource(str);
			assert res != null : "no icon defined " + str;
			return res;
		}
	}

	/**
	 * //WARNING does not exists anymore
	 * @param icon
	 * @return
	 */
	public static String getLoc(Icon icon) {
		return null;
	}
	
	/**
	 * Default edge length in pixels, used by getIcon(key) and by both SVG builders.
	 */
	public static int getIconSize() {
		return 20;
	}

	/**
	 * Retourne l'icone en svg
	 * @param key
	 */
	public static ResizableColoredIcon getSvgIcon(final String key) {
		// Any exception while building the SVG icon, for example one caused by an unresolved key,
		// gives a ToolRectangleIcon placeholder instead.
		try {
			return new SVGIcon(ResIcon.getURLIcon(key),getIconSize(), getIconSize());
		}catch(Exception e) {
			return new ToolRectangleIcon();
		}
	}


	/**
	 * Retourne l'icone en svg
	 * @param key
	 */
	public static FlatSVGIcon getFlatSVGIcon(final String key) {
		// Unlike getSvgIcon, there is no placeholder here. The icon is derived to 20 by 20 pixels
		// from getIconSize.
		FlatSVGIcon svgIcon  =new FlatSVGIcon(getURLIcon(key));
		return svgIcon.derive(getIconSize(), getIconSize());
	}

	//-- Les icones instanciees sont conservees dans un cache
	// Mappe  conservant les icones charges
	private static Map<String, Map<Integer, Icon>> __icons = new HashMap<String, Map<Integer, Icon>>();

	/***
	 * Retourne l'icone de taille par defaut
	 * @param key
	 * @return
	 */
	public static Icon getIcon(String key) {
		
		// Console mode returns a new "?" text icon on every call and caches nothing.
		if (CvtDesktop.isConsoleMode()) {
			return new TxtIcon("?");
		}
		
		// Appel de la methode avec dimensionnement par defaut de l'image
		return getIcon(key, getIconSize());
	}

	/**
	 * Recupere l'icone avec une dimension imposee
	 * @param key
	 * @param specificSize
	 */
	public static Icon getIcon(String key, int specificSize) {

		if (CvtDesktop.isConsoleMode()) {
			return new TxtIcon("?");
		}
		
		// Recherche dans le cache des icones pre-chargees s'il y a deja une icone correspondante
		Map<Integer, Icon> iconMap = __icons.get(key);
		// The cache is looked up by key, then by size. For example, a second getIcon(SAVE) at size
		// 20 returns the same instance built on the first call, while size 32 builds and caches a
		// separate entry.
		if ((iconMap != null) && iconMap.containsKey(specificSize))
			return iconMap.get(specificSize);
		else {
			Icon ico = null;
			Image img = getImageRes(key,specificSize);
			if (img != null) {
				// Multi-resolution images get the CvtMultiResolutionIcon wrapper, and any other
				// image becomes a plain ImageIcon.
				if  (img instanceof CvtMultiResolutionImage) {
					ico = new CvtMultiResolutionIcon((CvtMultiResolutionImage)img);
				}
				else {
					ico = new ImageIcon(img);
				}
			}

			// The per-key map is created on first use. The put that follows stores ico even when
			// it is null, and because containsKey is then true, a key whose image failed to load
			// keeps returning null without another load attempt.
			if (iconMap == null) {
				// S'il n'existe pas d'icones pour ce key, on cree un cache sur place
				iconMap = new HashMap<Integer, Icon>();
				__icons.put(key, iconMap);
			}
			//on fait le cache de cette icone pour une future utilisation
			iconMap.put(specificSize, ico);
			return ico;
		}
	}

	/**
	 * Not cached: each call resolves the URL and loads the image again.
	 */
	public static Image getImageRes(String key, int size) {
		java.net.URL url = getURLIcon(key);
		// A key with no URL is logged at SEVERE and yields null, which getIcon turns into a cached
		// null icon.
		if (url==null) {
			Loggeur.log(Level.SEVERE, "image not found "+key);
			return null;
		}
		// IconUtils does the loading and the sizing at the requested size.
		return IconUtils.getImageRes(url, size);
	}

	
	public static String getKeys() {
		TreeSet<String> keys = new TreeSet<String>();
		if (_resBundles == null) {
			updateLocale();
		}
		for (int i = 0; i < _resBundles.size(); i++) {			
			keys.addAll(_resBundles.get(i).keySet());
		}
		return null;
	}
	
	
	
	/**
	 * Timing harness: it loads the same key 120 times at size 20 through getImageRes, which
	 * bypasses the icon cache, then prints the elapsed duration.
	 */
	public static void main(String[] args) {
		DurationCounter chrono = new DurationCounter();
		chrono.start();
		for (int i=0;i<120;i++) {
			 getImageRes("save.gif",20);
		}
		chrono.stop();
		chrono.displayDuration();
	}
	
}
