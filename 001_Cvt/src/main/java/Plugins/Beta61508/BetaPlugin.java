/*
 * Registers the beta 61508 plugin for logicals. It exposes its ID, version and resources, says
 * which logical data types it manages and which property keys each one defines, and supplies the
 * define action, define command, table delegate, edit panel and default values. The action and
 * command paths both end in CmdActionDefine, which writes a BetaLogProps under the plugin key. The
 * static map of data types to property keys is the single source for manageLogical and for both
 * getLogPropDefines overloads.
 */
package Plugins.Beta61508;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Actions.GrifPluginDefineAction;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;

import Plugins.Beta61508.Action.BetaActionDefine;
import Plugins.Beta61508.Action.CmdActionDefine;
import Plugins.Beta61508.Enum.BetaFailureType;
import Plugins.Beta61508.Res.ResBetaPlugin;
import Plugins.Beta61508.Res.ResBetaPluginIcon;
import Plugins.Beta61508.Table.BetaModelTableDelegate;
import Plugins.Beta61508.Table.PanelEditTableBetaEnum;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class BetaPlugin extends LogicalDefinePlugin{

	/**
	 *  version du plugin 
	 */
	public static final String VERSION = "1.2.0.0";
	public static final String VERSION_NORME_BETA_DD_DU = "1.2.0.0";
	public static final String PLUGIN_ID = "beta-61508";

	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.LogicalDefinePlugin#isMandatory(java.lang.String)
	 */
	@Override
	public boolean isMandatory(String moduleID) {
		// Only the SIL and Bool modules treat this plugin as mandatory; any other ID, including
		// null, gives false.
		return "SIL".equals(moduleID) || "Bool".equals(moduleID);
	}

	// Implementation getter /////////////////////////////////////////

	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.Plugin#getResources()
	 */
	@Override
	public ResPlugin getResources() {
		return ResBetaPlugin.getInstance();
	}


	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.Plugin#getIconResources()
	 */
	@Override
	public ResIconPlugin getIconResources() {
		return ResBetaPluginIcon.getInstance();
	}

	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.Plugin#getPluginID()
	 */
	@Override
	public String getPluginID() {
		return PLUGIN_ID;
	}

	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.Plugin#getPluginVersion()
	 */
	@Override
	public String getPluginVersion() {
		return VERSION;
	}

	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.Plugin#getPluginName()
	 */
	@Override
	public String getPluginName() {
		return ResBetaPlugin.getString("BETA_PLUGIN_NAME");
	}


	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.Plugin#getDefineAction(Cvt.Logical.Logical, java.lang.String)
	 */
	@Override
	public GrifPluginDefineAction getDefineAction(Logical log,
			String propKey) {
		return new BetaActionDefine(log, propKey);
	}

	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.Plugin#getDefineActionCmd(Cvt.Logical.Logical, java.lang.String)
	 */
	@Override
	public Command getDefineActionCmd(Logical log,
			String propKey) {
		// Without a value the command opens the editing dialog when run, whereas the
		// three-argument overload applies nVal directly.
		return new CmdActionDefine(log.getDoc(), log, propKey);
	}


	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.Plugin#getDefineActionCmd(Cvt.Logical.Logical, java.lang.String, java.lang.Object)
	 */
	@Override
	public Command getDefineActionCmd(Logical log,
			String propKey, Object nVal) {
		return new CmdActionDefine(log.getDoc(), log, propKey, nVal);
	}
	// Implementation de la classe de log //////////////////////////////////////////////

	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.LogicalDefinePlugin#manageLogical(int)
	 */
	@Override
	public boolean manageLogical(int type) {
		// True only for the data type keys present in __propDefines, that is 101, 502, 503 and
		// 504.
		return __propDefines.containsKey(type);
	}


	/**
	 * Maps a logical data type to its groups of property keys. Type 503 has two groups,
	 * beta/betaDD and beta2/beta2DD, while 502 and 504 have one and 101 has only Init. The same
	 * arrays are returned to callers, so changing them changes the plugin's definitions.
	 */
	private static final Map<Integer, String[][]> __propDefines = new HashMap<Integer, String[][]>();
	static{
		__propDefines.put(101, new String[][]{new String[]{"Init"}});
		__propDefines.put(503, new String[][]{new String[]{"beta", "betaDD"}, new String[]{"beta2", "beta2DD"}});
		__propDefines.put(502, new String[][]{new String[]{"beta", "betaDD"}});
		__propDefines.put(504, new String[][]{new String[]{"beta", "betaDD"}});
	}
	/**
	 * Shared default values. The CSTS one starts with both flags false and failure type DU, and
	 * the other has no properties set.
	 */
	private final static BetaLogProps DEFAULT_VALUE_CST = new BetaLogProps(),
									  DEFAULT_VALUE_OTHERS = new BetaLogProps();
	static{ 
		DEFAULT_VALUE_CST.setProperty("autokoon", new CvtBool(false));
		DEFAULT_VALUE_CST.setProperty("betaPrct", new CvtBool(false));
		DEFAULT_VALUE_CST.setProperty("FailureType", BetaFailureType.DU);
	}

	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.LogicalDefinePlugin#getLogPropDefines(int)
	 */
	@Override
	public String[][] getLogPropDefines(int dataType) {
		// Returns null for any data type that manageLogical rejects.
		return __propDefines.get(dataType);
	}


	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.LogicalDefinePlugin#getLogPropDefines()
	 */
	@Override
	protected Map<Integer, String[][]> getLogPropDefines() {
		return __propDefines;
	}


	// implementation des tables ///////////////////////////////////////////

	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.Plugin#getTableCtxActions(Cvt.TableLog.CvtJXTableLog)
	 */
	@Override
	public List<GrifPluginAction> getTableCtxActions(
			CvtJXTableLog tableLog) {
		return new ArrayList<GrifPluginAction>();				
	}

	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.Plugin#getTableToolBarActions(Cvt.TableLog.PanelEditLog)
	 */
	@Override
	public List<GrifPluginAction> getTableToolBarActions(
			PanelEditLog panelLog) {
		return new ArrayList<GrifPluginAction>();				
	}


	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.Plugin#getTableModel(Cvt.TableLog.ModelTableLogWithDelegates)
	 */
	@Override
	public ModelTableLogDelegate getTableModel(
			ModelTableLogWithDelegates model) {
		// This overload supplies no delegate; the table delegate comes from the overload that
		// takes the plugin-choice property key.
		return null;
	}



	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.LogicalDefinePlugin#hideInPluginChoice()
	 */
	@Override
	public boolean hideInPluginChoice() {
		// Hidden from the plugin choice only inside the application whose ID is SIL.
		if(Appl.getAppl().getID().equals("SIL")){
			return true;
		}
		else {
			return false;
		}
	}
	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.LogicalDefinePlugin#getTableModel(Cvt.TableLog.ModelTableLogWithDelegates, java.lang.String)
	 */
	@Override
	public ModelTableLogDelegate getTableModel(
			ModelTableLogWithDelegates model,
			String propKeyPluginChoice) {
		return new BetaModelTableDelegate(model, propKeyPluginChoice);
	}



	/* (non-Javadoc)
	 * @see Cvt.Plugin.Plugins.LogicalDefinePlugin#readPluginsLogProps(java.util.Map, Cvt.Import.XMLDocumentHandler)
	 */
	@Override
	public PluginLogProps readPluginsLogProps(Map attMap,
			XMLDocumentHandler helper) throws SAXParseException {
		BetaLogProps prop = new BetaLogProps();
		// Each call reads into a fresh BetaLogProps, so values from one XML element never carry
		// over to another.
		prop.readAttributsXML(attMap, helper);
		return prop;
	}


	@Override
	public PluginLogPropsValue getPluginLogPropsDefaultValueStatic(
			int dataType) {
		// Returns the same static instance on every call, so a caller that modifies the result
		// alters the default for every later caller.
		if (dataType == DataTypes.CSTS){
			return DEFAULT_VALUE_CST;
		}
		return DEFAULT_VALUE_OTHERS;
	}




	@Override
	public IPluginLogPropsValueEditPanel getPanelEditLogPropsValue() {
		// Built with true here, while the dialog in CmdActionDefine builds the same panel with
		// false.
		return new PanelEditTableBetaEnum(true);
	}

}
