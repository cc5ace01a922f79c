/*
 * Action plugins tied to logicals. manageLogical tells which data types a plugin handles, and the
 * other methods supply table model delegates, context and toolbar actions for the logical table, a
 * property object built from XML attributes, and the property objects stored on a given logical.
 */
package Cvt.Plugin.Plugins;

import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;

import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Plugins for Channel and Logical
 */
public interface LogicalActionPlugin extends ActionPlugin {
    public boolean manageLogical(int dataType);
    public ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates mod);
    public List<GrifPluginAction> getTableCtxActions(CvtJXTableLog mod);
    List<GrifPluginAction> getTableToolBarActions(PanelEditLog mod);

    /**
     *  appele par la deserialisation
     */
    public PluginLogProps readPluginsLogProps(Map attMap, XMLDocumentHandler helper) throws SAXParseException;

    public Map<String, PluginLogProps> getAllProps(Logical log);
}
