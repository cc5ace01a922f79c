package Cvt.Plugin;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Actions.GrifPluginDefineAction;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Plugin.Plugins.ContextualActionPlugin;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalActionPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.TEPluginUtils;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;
import Cvt.Util.File.GrifDirectories;

import Sentinel.CvtHasp;
import Sentinel.HaspException;

import Util.Debug;
import Util.LanguageChangeListener;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Txt.TextWrapper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Holds every detected plugin and its status by plugin id; the status decides what the getters
 * return, since only LOADED plugins count as present.
 */
public class PluginManager implements LanguageChangeListener {
    public static final String PLUGINS_INI_FILE_NAME = "plugins.ini";
    /**
     * Préfixe pour les option de desactivation des plugin au demarrage.
     * La cle d'option est: [PLUGINS_DISABLE_PREFIX+pluginId]=true/false
     */
    public static final String PLUGINS_DISABLE_PREFIX = "plugin.disable.";
    /**
     * Instance.
     */
    private static PluginManager _pluginMng = null;

    /**
     * Retourne l'instance.
     *
     * @return l'instance.
     */
    public static synchronized PluginManager getInstance() {
        if (_pluginMng == null) {
            _pluginMng = new PluginManager();
        }
        return _pluginMng;
    }

    private final Map<String, GRIFPlugin> _allDetectedPlugin = new HashMap<>();


    private final Map<String, PluginStatus> _status = new HashMap<>();

    private final ObjectFactory _objectFactory = new ObjectFactory();

    /**
     * Charge les plugins disponibles.
     *
     * @param msgs               collecteur de messages.
     * @param pluginPredicate pour activer certain plugin ou non.
     */
    public void loadPlugins(final String applID, final GRIFMessages msgs,
                            Predicate<GRIFPlugin> pluginPredicate) {
        PluginLoader loader = new PluginLoader();
        try {
            // Options must be read before filtering, since isPluginDisabledAtStart reads the
            // disable flags from these properties.
            readOptions();

            // The loader applies the same tests as the loop below, so a plugin that fails them is
            // not loaded at all; the loop then repeats them to record a status and report errors.
            // The licence check here passes null messages, so warnings are only emitted once.
            ClassLoader child = loader.loadPlugins((plugin) -> {
                // Que les plugin qui satisfaisent au predicat demande.
                if (pluginPredicate != null && !pluginPredicate.test(plugin)) {
                    return false;
                }

                // Le plugin est desactive au demarrage?
                if (isPluginDisabledAtStart(plugin, applID)) {
                    return false;
                }
                // est-ce compatible ???
                if (!plugin.isCompatible(2025, applID)) {
                    return false;
                }
                // licence du plugin disponible ?
                if (!loadPluginToHasp(null, plugin)) {
                    return false;
                }

                return true;
            });
            // The context class loader must be the plugin loader's child so that classes and
            // resources from plugin jars resolve on this thread.
            Thread.currentThread().setContextClassLoader(child);

            Collection<GRIFPlugin> plugins = loader.getPlugins();
            // initialiser les plugins
            for (GRIFPlugin plugin : plugins) {
                try {
                    // Que les plugin qui satisfaisent au predicat demande.
                    if (pluginPredicate != null && !pluginPredicate.test(plugin)) {
                        addPlugin(plugin, PluginStatus.DISABLED);
                        continue;
                    }
                    // Le plugin est desactive au demarrage?
                    if (isPluginDisabledAtStart(plugin, applID)) {
                        addPlugin(plugin, PluginStatus.DISABLED);
                        continue;
                    }
                    // est-ce compatible ???
                    if (!plugin.isCompatible(2025, applID)) {
                        Loggeur.log(Loggeur.INFO,
                                "The " + plugin.getPluginID() + " plugin is not compatible with current version");
                        addPlugin(plugin, PluginStatus.NOT_COMPATIBLE);
                        continue;
                    }
                    if (!loadPluginToHasp(msgs, plugin)) {
                        addPlugin(plugin, PluginStatus.ERROR);
                        continue;
                    }

                    // ISLOADING is set before init so that findString can already see this
                    // plugin's own resources while loadConfigAndInit runs.
                    addPlugin(plugin, PluginStatus.ISLOADING);
                    plugin.loadConfigAndInit();

                    StringBuilder sb = new StringBuilder();
                    sb.append("Plugin loaded ").append(plugin.getPluginID());
                    sb.append("(").append(plugin.getPluginVersion()).append(")");
                    Loggeur.log(Level.INFO, sb.toString());
                    addPlugin(plugin, PluginStatus.LOADED);
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Plugin can not be loaded: ");
                    sb.append(plugin.getPluginID());
                    Loggeur.log(Level.WARNING, sb.toString());
                    Loggeur.log(e);
                    msgs.addWarning(sb.toString());
                    addPlugin(plugin, PluginStatus.ERROR);
                }
            }

        } catch (Throwable e) {
            msgs.addException(e);
        }
    }

    public void loadJars(final ClassLoader parentClassLoader, final File libDir) {
        PluginLoader loader = new PluginLoader();
        try {
            // charger le classPathExtender
            ClassLoader child = loader.addToClassPath(parentClassLoader, libDir);
            Thread.currentThread().setContextClassLoader(child);
        } catch (Throwable e) {
            Loggeur.log(e);
        }
    }

    /**
     * A plugin id seen twice replaces the earlier entry and its status; the last call wins, which
     * is why the loop can move a plugin from ISLOADING to LOADED.
     */
    private void addPlugin(GRIFPlugin plugin, PluginStatus status) {
        _allDetectedPlugin.put(plugin.getPluginID(), plugin);
        _status.put(plugin.getPluginID(), status);
    }

    public Collection<GRIFPlugin> getPlugins() {
        // Returns a live view of the map, including disabled, failed and incompatible plugins.
        return _allDetectedPlugin.values();
    }

    public Collection<GRIFPlugin> getLoadedPlugins() {
        return getPlugins(Set.of(PluginStatus.LOADED));
    }

    /**
     * A plugin whose id has no status never matches, because contains(null) is false for the set
     * built with Set.of.
     */
    public Collection<GRIFPlugin> getPlugins(Set<PluginStatus> status) {
        return _allDetectedPlugin.values().stream()
                .filter(p -> status.contains(_status.get(p.getPluginID()))).collect(Collectors.toList());
    }

    /**
     * Retourne le plugin demandé.
     *
     * @param pluginID nom du plugin
     * @return le plugin demandé
     */
    public GRIFPlugin getPlugin(String pluginID) {
        // A plugin that was detected but is not LOADED yields null here, even though it is in the
        // map.
        if (hasPlugin(pluginID)) {
            return _allDetectedPlugin.get(pluginID);
        }

        return null;
    }

    public PluginStatus getStatus(String pluginID) {
        return _status.get(pluginID);
    }

    public PluginStatus setStatus(String pluginID, PluginStatus status) {
        return _status.put(pluginID, status);
    }

    /**
     * Est-ce que le plugin demandé existe.
     *
     * @param pluginID nom du plugin
     * @return true si le plugin est charge
     */
    public boolean hasPlugin(String pluginID) {
        // True only when the status is LOADED; ISLOADING, DISABLED and ERROR all count as absent.
        return _status.get(pluginID) == PluginStatus.LOADED;
    }

    public List<ActionPlugin> getSimpleActionPlugins() {
        return getLoadedPlugins().stream().filter(p -> p instanceof ActionPlugin)
                .map(p -> (ActionPlugin) p)
                .collect(Collectors.toList());
    }

    public List<ContextualActionPlugin> getContextualActionPlugins() {
        return getLoadedPlugins().stream().filter(p -> p instanceof ContextualActionPlugin)
                .map(p -> (ContextualActionPlugin) p)
                .collect(Collectors.toList());
    }

    public List<LogicalActionPlugin> getLogicalActionPlugins() {
        return getLoadedPlugins().stream().filter(p -> p instanceof LogicalActionPlugin)
                .map(p -> (LogicalActionPlugin) p)
                .collect(Collectors.toList());
    }

    public List<LogicalActionPlugin> getLogicalActionPlugins(int dataType) {
        return getLogicalActionPlugins().stream().filter(pl -> pl.manageLogical(dataType))
                .collect(Collectors.toList());
    }

    public List<LogicalDefinePlugin> getLogicalDefinePlugins(int dataType) {
        return getLogicalActionPlugins(dataType).stream().filter(pl -> pl instanceof LogicalDefinePlugin)
                .map(p -> (LogicalDefinePlugin) p).collect(Collectors.toList());
    }

    /**
     * Retourne les plugins Define, indexé par clé de choix du define.
     *
     * @param dataType le type de donnée
     * @return la map des plugins plugins Define, indexé par clé de choix du define.
     */
    public Map<String, List<LogicalDefinePlugin>> getPluginDefines(int dataType) {
        // Each group's first element is the property key it defines; a plugin listing two groups
        // appears under two keys, and a plugin listing the same key twice is added to that list
        // twice.
        List<LogicalDefinePlugin> plugins = PluginManager.getInstance().getLogicalDefinePlugins(dataType);

        Map<String, List<LogicalDefinePlugin>> pluginsByPropKeyPluginChoice = new HashMap<>();
        for (LogicalDefinePlugin plugin : plugins) {
            String[][] properties = plugin.getLogPropDefines(dataType);
            if (properties == null) {
                continue;
            }
            for (String[] group : properties) {
                String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(dataType, group[0]);
                List<LogicalDefinePlugin> plugs = pluginsByPropKeyPluginChoice.get(propKeyPluginChoice);
                if (plugs == null) {
                    plugs = new ArrayList<>();
                    pluginsByPropKeyPluginChoice.put(propKeyPluginChoice, plugs);
                }
                plugs.add(plugin);
            }
        }
        return pluginsByPropKeyPluginChoice;
    }

    /**
     * Retourne la liste des plugins capables de definir la prop
     *
     * @param dataType       le type de donnée
     * @param propKeyDefined la propertie clé a jour .
     * @return la liste des plugins capables de definir la prop
     */
    public List<LogicalDefinePlugin> getPluginDefines(int dataType, String propKeyDefined) {
        String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(dataType, propKeyDefined);
        Map<String, List<LogicalDefinePlugin>> pluginsByPropKeyPluginChoice = getPluginDefines(dataType);
        // Returns null, not an empty list, when no plugin defines that property.
        return pluginsByPropKeyPluginChoice.get(propKeyPluginChoice);
    }

    public GrifPluginAction getAction(String pluginID, String actionID) {
        GRIFPlugin p = getPlugin(pluginID);
        if (!(p instanceof ActionPlugin)) {
            return null;
        }
        return ((ActionPlugin) p).getAction(actionID);
    }

    public void updateLocale(Locale lgg) {
        for (GRIFPlugin plugin : getLoadedPlugins()) {
            if (plugin.getResources() != null) {
                plugin.getResources().updateLocale(lgg);
            }
        }
    }

    @Override
    public void refreshUI() {
        for (GRIFPlugin plugin : getLoadedPlugins()) {
            plugin.refreshUI();
        }
    }

    /**
     * Retour la ressource associée a la cle qui nous est passé.
     *
     * @param key la cle de la ressource demandée
     * @return la ressource recherchée si elle existe, "[key]" sinon
     */
    public String getString(String key) {
        assert key != null;
        assert !key.isEmpty();
        // The asserts only fire when assertions are enabled; without them, a null or empty key
        // returns null instead of the "[key]" placeholder.
        if (key == null || key.isEmpty()) {
            return null;
        }
        String res = findString(key);
        if (res != null) {
            return res;
        }

        Loggeur.log(Loggeur.WARNING, "Resource not defined: " + key);
        // The bracketed key is returned so a missing resource shows visibly in the UI instead of
        // failing.
        return "[" + key + "]";
    }

    /**
     * Retour la ressource associée a la cle qui nous est passé Ou null si elle est absente.
     *
     * @param key la cle de la ressource demandée
     * @return la ressource recherchée si elle existe, "null" sinon
     */
    public String findString(String key) {
        assert key != null;
        assert !key.isEmpty();
        if (key == null || key.isEmpty()) {
            return null;
        }
        // Plugins still initialising are searched too so their own strings resolve during
        // loadConfigAndInit; the first plugin found in map order wins if two define the same key.
        Collection<GRIFPlugin> plugins = getPlugins(Set.of(PluginStatus.LOADED, PluginStatus.ISLOADING));

        for (GRIFPlugin plugin : plugins) {
            ResPlugin resPugin = plugin.getResources();
            if (resPugin == null) {
                continue;
            }
            String res = resPugin.findStringRes(key);
            if (res != null) {
                return res;
            }
        }
        return null;
    }

    /**
     * Retour la ressource associée a la cle qui nous est passé.
     *
     * @param key la cle de la ressource demandée
     * @return la ressource recherchée si elle existe, "[key]" sinon
     */
    public String getStringIco(String key) {
        assert key != null;
        assert !key.isEmpty();
        if (key == null || key.isEmpty()) {
            return null;
        }
        String res = findStringIco(key);
        if (res != null) {
            return res;
        }
        Loggeur.log(Loggeur.WARNING, "Resource ico not defined: " + key);
        return "[" + key + "]";
    }

    /**
     * Retour la ressource associée a la cle qui nous est passé Ou null si elle est absente.
     *
     * @param key la cle de la ressource demandée
     * @return la ressource recherchée si elle existe, "null" sinon
     */
    public String findStringIco(String key) {
        assert key != null;
        assert !key.isEmpty();
        if (key == null || key.isEmpty()) {
            return null;
        }
        // Unlike findString, only fully LOADED plugins are searched here.
        for (GRIFPlugin plugin : getLoadedPlugins()) {
            ResIconPlugin resPugin = plugin.getIconResources();
            if (resPugin == null) {
                continue;
            }
            String res = resPugin.getString(key);
            if (res != null) {
                return res;
            }
        }
        return null;
    }

    public URL getURLIcon(String key) {
        String iconPath = getStringIco(key);
        assert iconPath != null : "no " + key;
        // A missing key yields the "[key]" placeholder, which then fails to resolve as a resource,
        // so the result is null when assertions are off.
        URL res = Appl.class.getClassLoader().getResource(iconPath);
        assert res != null : "no " + iconPath;
        return res;
    }

    /**
     * Plugins are exited before the options are written; a write failure is only logged so that
     * shutdown continues.
     */
    public void exit() {
        for (GRIFPlugin plugin : getLoadedPlugins()) {
            plugin.exit();
        }
        try {
            writeOptions();
        } catch (Exception e) {
            Loggeur.log(e);
        }
    }

    public ObjectFactory getObjectFactory() {
        return _objectFactory;
    }

    private Properties _properties = new Properties();

    /**
     * Lecture des propriotés.
     *
     * @throws IOException en cas d'erreurs
     */
    private void readOptions() throws IOException {
        try (FileReader reader = new FileReader(getPluginsIniFile())) {
            this._properties.load(reader);
        }
    }

    /**
     * Ecriture des proprité.
     *
     * @throws IOException en cas d'erreur.
     */
    private void writeOptions() throws IOException {
        // Each non-disabled detected plugin gets an explicit "false" entry so the ini file lists
        // every plugin and can be edited by hand.
        try (FileWriter fw = new FileWriter(getPluginsIniFile())) {
            // s'assuré que tout est dans le .ini.
            for (GRIFPlugin plugin : _allDetectedPlugin.values()) {
                if (!isPluginDisabledAtStart(plugin.getPluginID())) {
                    setPluginDisabledAtStart(plugin.getPluginID(), false);
                }
            }
            this._properties.store(fw, "");
        }
    }

    /**
     * Fichier ini des plugins.
     *
     * @return Fichier ini des plugins.
     * @throws IOException en cas d'erreur.s
     */
    private File getPluginsIniFile() throws IOException {
        // The folder and ini file are created if missing so that the first read finds an empty
        // file instead of failing.
        File pluginsDir = GrifDirectories.getModuleHomeForUser("Plugins");
        if (!pluginsDir.exists()) {
            pluginsDir.mkdir();
        }
        File iniFile = new File(pluginsDir, PLUGINS_INI_FILE_NAME);
        if (!iniFile.exists()) {
            iniFile.createNewFile();
        }

        return iniFile;
    }

    /**
     * retourne le flag de desactivation du pluins acces au demarrage de Cvt.
     *
     * @param pluginID id du plugin.
     * @return true si plugin desactive au demarage.
     */
    public boolean isPluginDisabledAtStart(String pluginID) {
        GRIFPlugin plugin = getPlugin(pluginID);
        // A mandatory plugin has its flag forced to "false" here, so it can never be disabled at
        // start, whatever the ini file says. getPlugin returns null before the plugin is loaded,
        // so loadPlugins goes through the overload that takes the plugin.
        if (plugin != null && plugin.isMandatory(Appl.getAppl().getID())) {
            this._properties.put(PLUGINS_DISABLE_PREFIX + pluginID, "false");
        }
        // A missing key reads as "false", so plugins are enabled unless the flag was set.
        String enabled = this._properties.getProperty(PLUGINS_DISABLE_PREFIX + pluginID, "false");

        return Boolean.parseBoolean(enabled);
    }

    private boolean isPluginDisabledAtStart(GRIFPlugin plugin, String applID) {
        if (plugin.isMandatory(applID)) {
            this._properties.put(PLUGINS_DISABLE_PREFIX + plugin.getPluginID(), "false");
        }
        return isPluginDisabledAtStart(plugin.getPluginID());
    }

    /**
     * Param le flag de desactivation du pluins acces au demarrage.
     *
     * @param pluginID        id du plugin.
     * @param disableAtStart le flag de desactivation du pluins acces au demarrage
     */
    public void setPluginDisabledAtStart(String pluginID, boolean disableAtStart) {
        this._properties.put(PLUGINS_DISABLE_PREFIX + pluginID, String.valueOf(disableAtStart));
    }

    /**
     * Retourne l'action de définition d'une donnée logique.
     *
     * @param pluginID nom du plugin.
     * @param log      la donnée logique.
     * @param propKey  clé propriété
     * @return l'action définie par le plugin.
     */
    public GrifPluginDefineAction getDefineAction(String pluginID, Logical log, String propKey) {
        GRIFPlugin plugin = getPlugin(pluginID);
        if (plugin instanceof LogicalDefinePlugin) {
            return ((LogicalDefinePlugin) plugin).getDefineAction(log, propKey);
        }
        return null;
    }

    /**
     * Retourne la commande de définition d'une donnée logique, par demande de saisie d'une nouvelle valeur
     * à l'utilisateur.
     *
     * @param pluginID nom du plugin.
     * @param log      la donnée logique.
     * @param propKey  clé propriété
     * @return la commande définie par le plugin.
     */
    public Command getDefineActionCmd(String pluginID, Logical log, String propKey) {
        GRIFPlugin plugin = getPlugin(pluginID);
        if (plugin instanceof LogicalDefinePlugin) {
            return ((LogicalDefinePlugin) plugin).getDefineActionCmd(log, propKey);
        }
        return null;
    }

    /**
     * Retourne la commande de définition d'une donnée logique.
     *
     * @param pluginID nom du plugin.
     * @param log      la donnée logique.
     * @param propKey  clé propriété
     * @param nVal     new value
     * @return la commande définie par le plugin.
     */
    public Command getDefineActionCmd(String pluginID, Logical log, String propKey, Object nVal) {
        GRIFPlugin plugin = getPlugin(pluginID);
        if (plugin instanceof LogicalDefinePlugin) {
            return ((LogicalDefinePlugin) plugin).getDefineActionCmd(log, propKey, nVal);
        }
        return null;
    }

    /**
     * Crée les actions ActionEntry définies par les plugins, pour définir une propriété logique.
     * Les actions sont affichées dans un menu contextuel si plusieurs plugins sont associés à la propriété.
     *
     * @param log     donnée logique.
     * @param propKey proriété a définir (associé a plusieurs plugins potentiellement).
     * @return l'action créée.
     */
    public ActionListener createDefineActions(Logical log, String propKey) {
        List<LogicalActionPlugin> plugins = getLogicalActionPlugins(log.getDataType());

        List<GrifPluginDefineAction> actions = new ArrayList<>();
        for (LogicalActionPlugin pl : plugins) {
            if (pl instanceof LogicalDefinePlugin) {
                GrifPluginDefineAction action = ((LogicalDefinePlugin) pl).getDefineAction(log, propKey);
                // A plugin may return a null action, which is skipped.
                if (action != null) {
                    actions.add(action);
                }
            }
        }

        if (actions.isEmpty()) {
            return new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The event source is cast to Component, so the listener is meant for events
                    // raised by Swing components.
                    CvtOptionPane.showErrorDialog((Component) e.getSource(), "no plugin found");
                }
            };

        } else if (actions.size() == 1) {
            return new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    actions.get(0).actionPerformed(e);
                }
            };
        } else {
            final JPopupMenu menu = new JPopupMenu();
            for (GrifPluginDefineAction action : actions) {
                menu.add(new JMenuItem(action));
            }
            return new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The popup opens 3 pixels right of and below the top-left corner of the
                    // component that fired the event.
                    menu.show((Component) e.getSource(), 3, 3);
                }
            };
        }
    }

    /**
     * On tente de se loggin sur un dongle contenant un mdp pour le plugin.
     *
     * @param msgs   le collecteur de message
     * @param plugin le plugin à tester
     * @return true si le plugin peut être chargé
     */
    public static boolean loadPluginToHasp(final GRIFMessages msgs, GRIFPlugin plugin) {
        // -1 : pas de verification de licence
        int haspID = Debug.isDebug() ? -1 : plugin.getHaspID();
        // on se log, on a trouvr un dogle et un mdp valide pour le plugin
        if (haspID != -1 && !CvtHasp.getInstance().isVersionFullTotal()) {
            try {
                // A failed login returns false; a warning is added only when msgs is given, so the
                // loader's pre-filter stays silent.
                CvtHasp.getInstance().login(null, haspID);
            } catch (HaspException e) {
                if (msgs != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Plugin license not found for:");
                    sb.append(plugin.getPluginID());
                    sb.append(".\nHasp login refused for haspID: ");
                    sb.append(haspID);
                    sb.append(".\n");
                    sb.append(TextWrapper.unHtml(e.getMessage()));
                    msgs.addWarning(sb.toString());
                }
                return false;
            }

            // TE plugins need a valid TE licence as well as the dongle login; this is only checked
            // when the dongle check runs.
            if (TEPluginUtils.isTEPlugin(plugin) && !TEPluginUtils.isTEPluginValid()) {
                if (msgs != null) {
                    msgs.addWarning(plugin.getPluginID() + " : " + "TE-Plugin license expired.");
                }
                return false;
            }

        }
        return true;
    }
}
