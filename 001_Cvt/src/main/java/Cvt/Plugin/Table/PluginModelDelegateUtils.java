/*
 * Attaches plugin-provided column delegates to a logical table model and records which columns
 * belong to which plugin group. addPluginModels first runs addPluginDefineModels, which adds one
 * choice column per choice property key plus each define plugin's own delegate. It then adds one
 * delegate per action plugin for the model's data type. For models that keep groups, both steps
 * fill a group map keyed by delegate key, and each step rebuilds the delegate table. The static
 * helpers answer grouping questions by mapping a model column to its delegate and that delegate to
 * its key.
 */
package Cvt.Plugin.Table;

import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalActionPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginModelDelegateUtils {
	
	public static void addPluginModels(ModelTableLogWithDelegates modelLog) {
		
		addPluginDefineModels(modelLog);
		
		int dataType = modelLog.getType();
		List<LogicalActionPlugin> plugins = PluginManager.getInstance().getLogicalActionPlugins(dataType);

		Map<String, List<String>> groups = new HashMap<>();
		for(LogicalActionPlugin plugin : plugins) {
			ModelTableLogDelegate modelPlugin = plugin.getTableModel(modelLog);
			if(modelPlugin == null) continue;
			
			String key = plugin.getPluginName();
			modelLog.addDelegate(key, modelPlugin);
			
			List<String> groupKeys = new ArrayList<>();
			groupKeys.add(key);
			// Each action plugin forms a group whose only member is its own delegate key, which is
			// its plugin name.
			groups.put(key, groupKeys);
		}
		
		if(modelLog instanceof ModelTableLogWithPlugins) {
			ModelTableLogWithPlugins pluginModel = (ModelTableLogWithPlugins)modelLog;

			if(pluginModel.getGroups() != null) {
				// Groups already set, including those from the define step, win over action groups
				// with the same key.
				groups.putAll(pluginModel.getGroups());
			}

			pluginModel.setGroups(groups);
		}
		
		modelLog.reconstructDeleguateTable();
	}

	
	
	
	private static void addPluginDefineModels(ModelTableLogWithDelegates modelLog) {
		int dataType = modelLog.getType();
		Map<String, List<LogicalDefinePlugin>> pluginsByPropKeyPluginChoice = PluginManager.getInstance().getPluginDefines(dataType);
		
		Map<String, List<String>> groups = new HashMap<>();
		for(Map.Entry<String, List<LogicalDefinePlugin>> entrySet : pluginsByPropKeyPluginChoice.entrySet()) {
			String propKeyPluginChoice = entrySet.getKey();
			List<LogicalDefinePlugin> defines = entrySet.getValue();

			Map<String, ModelTableLogDelegate> modelsByPluginID = new HashMap<>();
			for(LogicalDefinePlugin plugin : defines) {
				if(plugin.hideInPluginChoice())
					continue;
				
				ModelTableLogDelegate modelPlugin = plugin.getTableModel(modelLog, propKeyPluginChoice);
				
				// The ID is recorded even when the plugin has no delegate, so it still appears as
				// a choice.
				modelsByPluginID.put(plugin.getPluginID(), modelPlugin);				
			}
			
			if(modelsByPluginID.isEmpty()) {
				continue;
			}
			
			List<String> choices = new ArrayList<>();
			// The single-space entry comes first and means no plugin; the IDs after it follow
			// HashMap order.
			choices.add(" ");
			choices.addAll(modelsByPluginID.keySet());

			
			String idRefModel = propKeyPluginChoice;
			
			// The choice column is registered under the choice property key itself.
			modelLog.addDelegate(idRefModel, new ModelTableLogPropPluginChoice(modelLog, propKeyPluginChoice, choices.toArray(new String[0])));

			for(Map.Entry<String, ModelTableLogDelegate> entrySet2 : modelsByPluginID.entrySet()) {
				ModelTableLogDelegate m = entrySet2.getValue();
				if(m != null) {
					modelLog.addDelegate(entrySet2.getKey(), m);
				}
			}
			
			for(Map.Entry<String, ModelTableLogDelegate> entrySet2 : modelsByPluginID.entrySet()) {
				// Define plugins are grouped by ID, with no member list.
				groups.put(entrySet2.getKey(), null);
			}
		}
		
		if(modelLog instanceof ModelTableLogWithPlugins) {
			ModelTableLogWithPlugins pluginModel = (ModelTableLogWithPlugins)modelLog;
			pluginModel.setGroups(groups);
		}


		modelLog.reconstructDeleguateTable();
	}
	
	public static boolean isGrouped(ModelTableLogWithPlugins model, int modelColIdx) {

		ModelTableLogWithDelegates modelLog = (ModelTableLogWithDelegates)model;

	    ModelTableLogDelegateInterface deleg = modelLog.getDelegate(modelColIdx);	    
	    String delegKey = modelLog.getDelegateKey(deleg);

		return model.getGroups().containsKey(delegKey);
	}
	
	public static String getGroupKey(ModelTableLogWithPlugins model, int modelColIdx) {

		ModelTableLogWithDelegates modelLog = (ModelTableLogWithDelegates)model;

	    ModelTableLogDelegateInterface deleg = modelLog.getDelegate(modelColIdx);
	    
	    if(model.isGrouped(modelColIdx)) {
			return modelLog.getDelegateKey(deleg);
	    }
		
		return null;
	}

	
	public static String getGroupName(ModelTableLogWithPlugins model, String groupKey) {
		// Looks the key up as a plugin ID and falls back to showing the key itself.
		GRIFPlugin plugin = PluginManager.getInstance().getPlugin(groupKey);
		if(plugin == null) {
			return groupKey;
		}
		
		return plugin.getPluginName();
	}

	
	
	/**
	 * Grouped-column table model whose group map, from group key to member delegate keys, is
	 * replaced as a whole by setGroups.
	 */
	public interface ModelTableLogWithPlugins extends ModelTableLogWithDelegateWithGroupedCol {
		void setGroups(Map<String, List<String>> groups);
	}


}
