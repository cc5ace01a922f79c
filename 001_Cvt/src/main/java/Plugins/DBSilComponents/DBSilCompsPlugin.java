/*
 * Registers a logical-definition plugin under the id db-SilComps that adds a database-backed
 * property to logical data type 101 in boolean modules. loadConfigAndInit wires it in: it creates
 * the plugin options, hands a DBSilCompsBDDProvider to the connection manager for the plugin id,
 * and defines the sensor, actuator and solver panel properties in the application options. The
 * static __propDefines table drives manageLogical and both getLogPropDefines methods. XML reading,
 * the default value and the value edit panel all rely on DBSilCompsLogProps, while define actions
 * and table models are not provided.
 */
package Plugins.DBSilComponents;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Actions.GrifPluginDefineAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;
import Cvt.Plugin.Table.PluginLogPropsValueEditPanel;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;

import Plugins.DBSilComponents.Box.DBSilCompsLogPropsEditPanel;
import Plugins.DBSilComponents.Res.ResDBSilCompsPlugin;
import Plugins.DBSilComponents.Res.ResDBSilCompsPluginIcon;

import SIL.BDD.BDDProvider;
import SIL.BDD.SManagerBDDConnexion;
import SIL.BDD.SPanelBDD;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

public class DBSilCompsPlugin extends LogicalDefinePlugin {

    /**
     * Plugin version.
     */
    public final static String VERSION = "1.0.0.0";

    /**
     * Plugin id.
     */
    public final static String PLUGIN_ID = "db-SilComps";

    /**
     * Gives instance.
     *
     * @return plugin instance if exists, null else.
     */
    public static DBSilCompsPlugin getInstance() {
        // The lookup goes through the global PluginManager by PLUGIN_ID, so it returns the
        // instance the manager loaded rather than creating a new one.
        return (DBSilCompsPlugin) PluginManager.getInstance().getPlugin(PLUGIN_ID);
    }

    /**
     * Option creator.
     */
    private final DBSilCompsPluginOptionsCreator _optionsCreator = new DBSilCompsPluginOptionsCreator();

    /**
     * {@code Integer} data type id -> {@code String[][]} tabular whose first
     * line contains the column names.
     */
    private static final Map<Integer, String[][]> __propDefines = new HashMap<Integer, String[][]>();

    static {
        // Property definition for data type 101:
        __propDefines.put(
                101,
                new String[][]{
                    {"Init", "Desc"}
                    }
        );
    }

    /**
     * Default value for DBSilCompsLogProps.
     */
    private final static DBSilCompsLogProps DEFAULT_VALUE_CST = new DBSilCompsLogProps();

    /**
     * Constructor.
     */
    public DBSilCompsPlugin() {
    }

    @Override
    public boolean isCompatible(int softYear, String moduleID) {
        // Compatibility ignores softYear and depends only on the module id being a boolean module.
        return QuabeVan_2.isBooleanModule(moduleID);
    }

    @Override
    public ResPlugin getResources() {
        return ResDBSilCompsPlugin.getInstance();
    }

    @Override
    public ResIconPlugin getIconResources() {
        return ResDBSilCompsPluginIcon.getInstance();
    }

    @Override
    public String getPluginID() {
        return PLUGIN_ID;
    }

    @Override
    public String getPluginVersion() {
        return VERSION;
    }

    @Override
    public String getPluginName() {
        return ResDBSilCompsPlugin.getString("DB_SIL_PLUGIN_NAME");
    }

    @Override
    public Icon getIcon() {
        return ResDBSilCompsPluginIcon.getIcon("LOGO");
    }

    @Override
    protected PluginOptionsCreator getOptionsCreator() {
        return _optionsCreator;
    }

    @Override
    public void loadConfigAndInit() throws GrifException {
        // Steps run in order: superclass initialisation, version log at CONFIG level, option
        // creation, then provider registration.
        super.loadConfigAndInit();

        Loggeur.log(Loggeur.CONFIG, PLUGIN_ID + "=" + VERSION);

        // All Options are created:
        initOptions();

        // A new provider from getBDDProvider is set on the connection manager instance obtained
        // for this plugin id.
        SManagerBDDConnexion.getInstance(getPluginID()).setProvider(getBDDProvider());
        Appl appl = Appl.getAppl();
        // Without a running application the panel properties are skipped. Otherwise one property
        // group is defined for each component kind: Sensor, Actuator and Solver.
        if (appl != null) {
            OptionsTools applOptions = appl.getApplOptions();
            SPanelBDD.defineProperties(applOptions, "SPanelBDD.Sensor");
            SPanelBDD.defineProperties(applOptions, "SPanelBDD.Actuator");
            SPanelBDD.defineProperties(applOptions, "SPanelBDD.Solver");
        }
    }

    /**
     * Protected so a subclass can supply another provider. loadConfigAndInit calls it once for
     * each initialisation.
     */
    protected BDDProvider getBDDProvider() {
        return new DBSilCompsBDDProvider(PLUGIN_ID);
    }

    @Override
    public boolean manageLogical(int type) {
        // True for 101 and false for every other type, since 101 is the only key put in
        // __propDefines.
        return __propDefines.containsKey(type);
    }

    @Override
    public String[][] getLogPropDefines(int dataType) {
        // Returns the header-only table {{Init, Desc}} for type 101 and null for any other type.
        return __propDefines.get(dataType);
    }

    @Override
    protected Map<Integer, String[][]> getLogPropDefines() {
        return __propDefines;
    }

    /**
     * No define action or command is offered for any property, so all three overloads return null.
     */
    @Override
    public GrifPluginDefineAction getDefineAction(Logical log, String propKey) {
        return null;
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
    public List<GrifPluginAction> getTableCtxActions(CvtJXTableLog tableLog) {
        // A new empty list is returned for both context and toolbar actions on every call, so a
        // caller's changes do not reach the plugin.
        return new ArrayList<>();
    }

    @Override
    public List<GrifPluginAction> getTableToolBarActions(PanelEditLog panelLog) {
        List<GrifPluginAction> actions = new ArrayList<>();
        return actions;
    }

    @Override
    public ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates model) {
        // No table model delegate is provided by either overload.
        return null;
    }

    @Override
    public ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates model, String propKeyPluginChoice) {
        return null;
    }

    @Override
    public PluginLogProps readPluginsLogProps(Map attMap, XMLDocumentHandler helper)
            throws SAXParseException {
        // A new DBSilCompsLogProps is filled from the XML attribute map on each read, so parsed
        // logicals never share a property object.
        DBSilCompsLogProps prop = new DBSilCompsLogProps();
        prop.readAttributsXML(attMap, helper);
        return prop;
    }

    @Override
    public PluginLogPropsValue getPluginLogPropsDefaultValueStatic(int dataType) {
        // The same static instance is returned for every data type, so a change to it would appear
        // in every default value.
        return DEFAULT_VALUE_CST;
    }

    @Override
    public PluginLogPropsValueEditPanel getPanelEditLogPropsValue() {
        // A new edit panel is created on each request, bound to this plugin's id.
        return new DBSilCompsLogPropsEditPanel(getPluginID());
    }

}
