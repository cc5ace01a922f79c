/*
 * Plugins that define groups of logical properties per data type, together with the static key
 * scheme that ties a logical to the plugin chosen for each group. Each plugin's loadConfigAndInit
 * merges its groups into two static maps shared by every such plugin: property key to group key,
 * and the set of group keys, both per data type. A logical stores the chosen plugin ID under
 * "plugin_choice_<group>" and that plugin's value object under "<pluginID>_<group>".
 * isUsedByPlugin follows this chain to decide whether a group is handled, and updateValues gathers
 * each handled group's update command into one CmdArray.
 */
package Cvt.Plugin.Plugins;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginDefineAction;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class LogicalDefinePlugin extends GRIFPluginAbstract implements LogicalActionPlugin {

    /**
     * Stock the association between the property key and the group key per data type
     */
    private static Map<Integer, Map<String, String>> __propertiesToGroupKeys = new HashMap<>();
    /**
     * Stock the group key without the prefix 'plugin_choice_' per data type
     */
    private static Map<Integer, Set<String>> __groupKeys = new HashMap<>();

    /**
     * The group key is found from any member of the group, so for a group {"Init","Desc"} on type
     * T, "Desc" gives "plugin_choice_Init". The result is null when no plugin registered type T.
     */
    public static String getLogPropKeyPluginChoice(int dataType, String propKeyDefined){
        if (!  __propertiesToGroupKeys.containsKey(dataType)){
            return null;
        }
        return PROP_KEY_PLUGIN_CHOICE_PREF+__propertiesToGroupKeys.get(dataType).get(propKeyDefined);
    }
    public static String getLogPropKeyPluginChoice(int dataType, String pluginID, String propKeyPlugin){
        // propKeyPlugin must start with the plugin ID and one separator character, which are
        // stripped before the lookup.
        return getLogPropKeyPluginChoice(dataType, getLogPropKeyDefined(pluginID, propKeyPlugin));
    }

    public static String getLogPropKeyPlugin(int dataType, String pluginID, String propKey){
        // Same group lookup, prefixed by the plugin ID: plugin "P" and "Desc" give "P_Init". The
        // data type must already be registered, since its map is used without a null check.
        return pluginID+"_"+__propertiesToGroupKeys.get(dataType).get(propKey);
    }
    public static String getLogPropKeyPlugin(String pluginID, String propKeyPluginChoice){
        // Strips the fixed prefix, so "plugin_choice_Init" with plugin "P" gives "P_Init".
        String groupKey=propKeyPluginChoice.substring(PROP_KEY_PLUGIN_CHOICE_PREF.length());
        return pluginID+"_"+groupKey;
    }

    /**
     * @return la 'clé de propriété utilisateur définie' à partir de la clé de propriété donnée par le plugin.
     */
    public static String getLogPropKeyDefined(String pluginID, String propKeyPlugin) {
        // Drops the plugin ID and one separator character: "P_Init" with "P" gives "Init". A key
        // shorter than the ID plus one makes substring throw.
        return propKeyPlugin.substring(pluginID.length() + 1);
    }

    public static String[] getLogPropDefines(LogicalDefinePlugin plugin, int dataType, String groupKey){
        // Linear scan for the group whose first entry is groupKey; returns null when none matches.
        String[][] properties = plugin.getLogPropDefines(dataType);
        for(String[] group:properties){
            if (group[0].equals(groupKey)){
                return group;
            }
        }
        return null;
    }

    public static PluginLogPropsValue getPluginLogPropsDefaultValueStatic(int type, String pluginId) {
        GRIFPlugin plugin = PluginManager.getInstance().getPlugin(pluginId);
        // instanceof is also false for null, so an unknown plugin ID yields null too.
        if (!(plugin instanceof LogicalDefinePlugin)) {
            return null;
        }
        return ((LogicalDefinePlugin) plugin).getPluginLogPropsDefaultValueStatic(type);
    }

    public static Command updateValues(Logical log, GRIFMessages msgs, Object... params) {

        Document doc=log.getDoc();
        CmdArray cmds = new CmdArray(doc);

        // Both static maps are filled only by loadConfigAndInit, so null here means no plugin
        // registered this data type.
        Set<String> groupKeys = __groupKeys.get(log.getDataType());
        if (groupKeys == null){
            // Plugin inactive or problem
            return cmds;
        }

        // Each group key maps to itself in the property map, so it can be passed where a property
        // key is expected. Commands are added in the set's iteration order, which HashSet leaves
        // unspecified.
        for (String groupKey:groupKeys) {
            if (!isUsedByPlugin(log, groupKey)){
                continue;
            }

            String propKeyPluginChoice=getLogPropKeyPluginChoice(log.getDataType(), groupKey);
            String pluginID =(String) log.getProperty(propKeyPluginChoice);

            String propKeyPlugin=getLogPropKeyPlugin(pluginID, propKeyPluginChoice);

            // The cast holds because isUsedByPlugin has already checked that this ID names a
            // LogicalDefinePlugin.
            LogicalDefinePlugin plugin= (LogicalDefinePlugin) PluginManager.getInstance().getPlugin(pluginID);

            PluginLogPropsValue propValue = (PluginLogPropsValue) log.getProperty(propKeyPlugin);
            if (propValue == null) {
                assert false;
                continue;
            }

            String[] properties = getLogPropDefines(plugin, log.getDataType(), groupKey);
            // Only non-null commands are kept, so the result may be an empty CmdArray.
            Command cmd = propValue.updateValuesGlobal(log, msgs, groupKey, properties, params);
            if (cmd != null) {
                cmds.add(cmd);
            }
        }

        return cmds;

    }
    public static boolean isUsedByPlugin(Logical log, String propKeyDefined){
        // Each step returns false when its link is missing: the choice key, the plugin ID stored
        // on the logical, a registered define plugin, the property among its definitions, and the
        // value object stored under the plugin key.
        String propKeyPluginChoice = getLogPropKeyPluginChoice(log.getDataType(), propKeyDefined);
        if (propKeyPluginChoice == null) {
            return false;
        }
        String pluginID =(String) log.getProperty(propKeyPluginChoice);
        if (pluginID == null || pluginID.isEmpty()){
            return false;
        }
        GRIFPlugin plugin = PluginManager.getInstance().getPlugin(pluginID);
        if (plugin == null || !(plugin instanceof LogicalDefinePlugin)) {
            return false;
        }
        LogicalDefinePlugin defPlugin = (LogicalDefinePlugin) plugin;

        // Regarde si le plugin actuellement associé au logical a une propriété appelée propKeyDefined.
        // Si oui retourne si cette propriété est gérée par le plugin.
        if (!defPlugin.isDefinedByPlugin(log.getDataType(), propKeyDefined)){
            return false;
        }

        String propKeyPlugin=getLogPropKeyPlugin(pluginID, propKeyPluginChoice);

        PluginLogPropsValue propValue = (PluginLogPropsValue) log.getProperty(propKeyPlugin);
        if (propValue == null) {
            return false;
        }
        // The final answer comes from the stored value, which decides per property whether it is
        // in use.
        return propValue.isUsed(log, propKeyDefined);
    }

    @Override
    public Map<String, PluginLogProps> getAllProps(Logical log) {
        Map<String, PluginLogProps> map = new HashMap<>();
        // Only groups this plugin defines for the logical's type are looked at, and groups with no
        // stored value are left out of the result.
        String[][] props = getLogPropDefines(log.getDataType());
        for (String[] groupProp : props) {
            String propKeyPlugin = getLogPropKeyPlugin(log.getDataType(), getPluginID(), groupProp[0]);
            final PluginLogProps pluginProp = (PluginLogProps) log.getProperty(propKeyPlugin);
            if (pluginProp != null) {
                map.put(propKeyPlugin, pluginProp);
            }
        }
        return map;
    }

    @Override
    public void loadConfigAndInit() throws GrifException {

        Map<Integer, String[][]> properties = getLogPropDefines();
        for (Map.Entry<Integer, String[][]> entry : properties.entrySet()) {
            // The two maps are created together the first time a type is seen, so the set exists
            // whenever the property map does; later plugins add to the same entries.
            Map<String, String> mapForType = __propertiesToGroupKeys.get(entry.getKey());
            Set<String> groupKeysForType = __groupKeys.get(entry.getKey());

            if (mapForType == null) {
                mapForType = new HashMap<>();
                __propertiesToGroupKeys.put(entry.getKey(), mapForType);
                groupKeysForType = new HashSet<>();
                __groupKeys.put(entry.getKey(), groupKeysForType);
            }
            for (String[] group : entry.getValue()) {
                assert group != null && group.length > 0;
                String groupKey = group[0];
                groupKeysForType.add(groupKey);
                // Every entry, the group key included, maps to the group key. With assertions
                // enabled, a property mapped to two different groups across plugins fails here.
                for (String propInGroup : group) {
                    String oldGroupKey = mapForType.put(propInGroup, groupKey);
                    assert oldGroupKey == null || oldGroupKey.equals(groupKey);
                }
            }
        }
    }

    /**
     *
     * @return true si la propriété 'propKeyDefined' est définie par le plugin.
     * ATTENTION ce n'est pas indiqué si cette propriété est gérée par le plugin.
     */
    public final boolean isDefinedByPlugin(int dataType, String propKeyDefined) {
        // Checks every entry of every group, group keys included.
        String[][] props = getLogPropDefines(dataType);
        for (String[] grp : props) {
            for (String prop : grp) {
                if (prop.equals(propKeyDefined)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Source for loadConfigAndInit: data type to groups, each group an array whose first entry is
     * its key.
     */
    protected abstract Map<Integer, String[][]> getLogPropDefines();

    public   Command initCmdPlugins(){return null;}

    public abstract String[][] getLogPropDefines(int dataType);
    public abstract GrifPluginDefineAction getDefineAction(Logical log, String propKey);
    public abstract Command getDefineActionCmd(Logical log, String propKey);
    public abstract Command getDefineActionCmd(Logical log, String propKey, Object nVal);

    public boolean hideInPluginChoice(){return false;}
    public abstract ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates mod, String propKeyPluginChoice);

    public abstract PluginLogPropsValue getPluginLogPropsDefaultValueStatic(int type);
    public abstract IPluginLogPropsValueEditPanel getPanelEditLogPropsValue();

    private static final String PROP_KEY_PLUGIN_CHOICE_PREF = "plugin_choice_";

}
