/*
 * Fallback plugin with ID "Unknown" that claims every logical type. It defines one property group
 * for DataTypes.CSTS, with "Init" as group key and Desc, Dimension and Unit as members. It returns
 * one shared DBLogProps as the default value for any type. It gives no define commands, and its
 * edit panel is a new UnknownPluginLogPropsValueEditPanel on each call.
 */
package Cvt.Plugin.Plugins;

import Cvt.Cmd.Command;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Plugin.Box.UnknownPluginLogPropsValueEditPanel;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Table.PluginLogPropsValueEditPanel;

import Plugins.DBCst.DBLogProps;

import java.util.HashMap;
import java.util.Map;

public class UnknownPlugin extends LogicalDefinePluginAdapater {

    private static final Map<Integer, String[][]> __propDefines;

    public static final String UNKWOWN_PLUGIN_ID = "Unknown";
    private static final DBLogProps DEFAULT_VALUE_UNKNOWN;

    static {
        // Under the base key scheme, a CSTS logical using this plugin stores its choice under
        // "plugin_choice_Init" and its value under "Unknown_Init".
        __propDefines = new HashMap<>();
        __propDefines.put(DataTypes.CSTS,
                new String[][]{new String[]{"Init",
                            "Desc",
                            "Dimension",
                            "Unit"}});
        
        DEFAULT_VALUE_UNKNOWN = new DBLogProps();

    }

    public static UnknownPlugin __instance;

    /**
     * Created lazily on the first call; synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized UnknownPlugin getInstance() {
        if (__instance == null) {
            __instance = new UnknownPlugin();
        }
        return __instance;
    }

    @Override
    public boolean manageLogical(int logicalType) {
        return true;
    }

    @Override
    public String getPluginName() {
        return UNKWOWN_PLUGIN_ID;
    }

    @Override
    public String getPluginVersion() {
        return "1";
    }

    @Override
    public String getPluginID() {
        return UNKWOWN_PLUGIN_ID;
    }

    @Override
    public String[][] getLogPropDefines(int dataType) {
        // Returns null for any type other than CSTS.
        return __propDefines.get(dataType);
    }

    @Override
    protected Map<Integer, String[][]> getLogPropDefines() {
        return __propDefines;
    }
    
    @Override
    public Command getDefineActionCmd(Logical log, String propKey) {
        return null;
    }

    @Override
    public Command getDefineActionCmd(Logical log, String propKey, Object nVal) {
        return null;
    }

    @Override
    public PluginLogPropsValue getPluginLogPropsDefaultValueStatic(int dataType) {
        // The same object for every type; readPluginsLogProps clones it before filling it from
        // XML.
        return DEFAULT_VALUE_UNKNOWN;
    }

    @Override
    public PluginLogPropsValueEditPanel getPanelEditLogPropsValue() {
        return new UnknownPluginLogPropsValueEditPanel();
    }

}
