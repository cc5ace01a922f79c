/*
 * Gives LogicalDefinePlugin subclasses default answers: no resources, icon, define action, table
 * model or edit panel, and fresh empty action lists for the table's context menu and toolbar. Its
 * loadConfigAndInit registers the plugin's property groups through the base class and then logs
 * the plugin ID and version. Reading a property object from XML starts from a clone of the
 * plugin's default value.
 */
package Cvt.Plugin.Plugins;

import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Actions.GrifPluginDefineAction;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;
import Cvt.Plugin.Table.PluginLogPropsValueEditPanel;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

public abstract class LogicalDefinePluginAdapater extends LogicalDefinePlugin {


    @Override
    public ResPlugin getResources(){
        return null;
    }

    @Override
    public ResIconPlugin getIconResources(){
        return null;
    }

    @Override
    public Icon getIcon(){
        return null;
    }


    @Override
    public void loadConfigAndInit() throws GrifException {
        super.loadConfigAndInit();
        // Logged as "<ID>=<version>" at config level, only after the groups are registered.
        Loggeur.log(Loggeur.CONFIG, getPluginID()+"="+getPluginVersion());
    }

    @Override
    public GrifPluginDefineAction getDefineAction(Logical log, String propKey) {
        return null;
    }

    @Override
    public List<GrifPluginAction> getTableCtxActions(CvtJXTableLog mod) {
        // A new list on each call, so a caller may add to it without touching other callers'
        // lists.
        return new ArrayList<>();
    }

    @Override
    public List<GrifPluginAction> getTableToolBarActions(PanelEditLog mod) {
        return new ArrayList<>();
    }

    @Override
    public ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates mod) {
        return null;
    }

    @Override
    public boolean hideInPluginChoice(){return false;}

    public ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates mod, String propKeyPluginChoice) {
        return null;
    }

    public PluginLogProps readPluginsLogProps(Map attMap, XMLDocumentHandler helper) throws SAXParseException {
        // Cloning leaves the shared default value unchanged. The type passed is -1, so a
        // subclass's default lookup must return a value for it.
        PluginLogPropsValue prop = getPluginLogPropsDefaultValueStatic(-1).clone();
        prop.readAttributsXML(attMap, helper);
        return prop;
    }

    /**
     * Narrows the return type of the abstract edit panel getter.
     */
    public PluginLogPropsValueEditPanel getPanelEditLogPropsValue() {
        return null;
    }

}
