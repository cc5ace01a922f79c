package Cvt.Plugin;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Box.PluginManagerPanel;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Plugin.Plugins.ContextualActionPlugin;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalActionPlugin;
import Cvt.TableLog.PanelEditLog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Utility methods which make the fusion of the plug-in systeme and the action
 * systeme.
 *
 */
public abstract class PluginActionUtils
{
	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private PluginActionUtils()
	{}


	/**
	 * Add to the provided actionMap all the GrifPluginAction specified by the
	 * activated plugin (plugin with GrifPluginAction)
         * @param actionMap a grif action map
	 */
	public static void createActions(GrifActionMap actionMap)
	{
		List<ActionPlugin> plugins = PluginManager.getInstance().getSimpleActionPlugins();
		for (ActionPlugin plugin : plugins)
		{
			Collection<GrifPluginAction> actions = plugin.getActions();
			// A plugin may return null for its actions; that plugin is skipped.
			if (actions != null)
			{
				for (GrifPluginAction action : actions)
				{
					// Actions are keyed by their action key, so two plugins sharing a key leave
					// only the one added last.
					actionMap.addAction(action.getActionKey(), action);
				}
			}
		}
	}


        /**
         * Creates actions of the contextual plugin and assigns actions in the
         * following format :
         * <table>
         *     <tr>
         *         <td>name of plugin</td>
         *     </tr>
         *     <tr>
         *         <td>action 1</td>
         *     </tr>
         *     <tr>
         *         <td>action 2</td>
         *     </tr>
         * </table>
         * @param popup a popup menu
         * @param selectionType type id
         */
        public static void createActionsContextual(JPopupMenu popup, Integer selectionType) 
        {
            // A HashMap, so the submenu order in the popup does not follow the plugin list order.
            Map<GRIFPlugin, List<? extends GrifPluginAction>> map = 
                    new HashMap<GRIFPlugin, List<? extends GrifPluginAction>>();
            List<ContextualActionPlugin> plugins = PluginManager.getInstance().getContextualActionPlugins();
            for (ContextualActionPlugin plugin : plugins) {
                List<GrifPluginAction> actions = plugin.getContextualAction(selectionType);
                map.put(plugin, actions);
            }
            fillPopupMenu(popup, map);
        }

        /**
         * Creates actions of the logical plugin and assigns actions in the
         * following format :
         * <table>
         *     <tr>
         *         <td>name of plugin</td>
         *     </tr>
         *     <tr>
         *         <td>action 1</td>
         *     </tr>
         *     <tr>
         *         <td>action 2</td>
         *     </tr>
         * </table>
         * @param popup a popup menu
         * @param panelEditLog a panel edit log instance
         */
        public static void createActionsPanelEditLog(JPopupMenu popup, PanelEditLog panelEditLog) {
            Map<GRIFPlugin, List<? extends GrifPluginAction>> map = new HashMap<GRIFPlugin, List<? extends GrifPluginAction>>();
            List<LogicalActionPlugin> plugins = PluginManager.getInstance().getLogicalActionPlugins();
            for (LogicalActionPlugin plugin : plugins) {
                List<GrifPluginAction> actions = plugin.getTableToolBarActions(panelEditLog);
                map.put(plugin, actions);
            }
            fillPopupMenu(popup, map);
        }

        /**
         * Plugins with a null or empty action list get no submenu, so the popup holds no empty
         * entries.
         */
        private static void fillPopupMenu(JPopupMenu popup, Map<GRIFPlugin, List<? extends GrifPluginAction>> actions) {
            for (Map.Entry<GRIFPlugin, List<? extends GrifPluginAction>> entry : actions.entrySet()) {
                GRIFPlugin plugin = entry.getKey();
                List<? extends GrifPluginAction> plugActions = entry.getValue();
                if (plugActions != null && !plugActions.isEmpty()) {
                    JMenu submenu = new JMenu(plugin.getPluginName());
                    submenu.setIcon(plugin.getIcon());
                    for (GrifPluginAction plugAction : plugActions) {
                        submenu.add(plugAction);
                    }
                    popup.add(submenu);
                }
            }
        }

    /**
     * Add to the provided menu all the GrifPluginAction specified by the activated plugin (plugin with simple action in the menu bar).
     * @param menu
     * 
     */
    public static List<Object> createActionsPluginsMenu(JMenu menu)
    {
        // Collects the manager action, every plugin submenu and every added action, so the caller
        // can refer to them later.
        List<Object> objs = new ArrayList<Object>();

        List<ActionPlugin> plugins = PluginManager.getInstance().getSimpleActionPlugins();
        GrifAbstractAction action = getPluginManagementAction();
        // The plugin manager entry is always added first, even when no plugin is loaded.
        menu.add(action);
        objs.add(action);

        for (ActionPlugin actionPlugin : plugins)
        {
            JMenuPlugin menuForPlugin = new JMenuPlugin(actionPlugin);
            menuForPlugin.setIcon(actionPlugin.getIcon());
            objs.add(menuForPlugin);

            // As in createActions, a plugin returning null actions is skipped.
            Collection<GrifPluginAction> pluginActions = actionPlugin.getActions();
            if (pluginActions != null)
            for (GrifPluginAction grifPluginAction : pluginActions)
            {
                if (grifPluginAction.isVisibleOnCommonPluginMenu())
                {
                    grifPluginAction.addTo(menuForPlugin);
                    objs.add(grifPluginAction);
                }
            }
            // The plugin submenu is attached only when at least one action was visible; it still
            // goes into the returned list either way.
            if (menuForPlugin.getItemCount() > 0)
                menu.add(menuForPlugin);
        }

        return objs;
    }

    /**
     * Create an action to launch the plug-in manager.
     *
     * @return an action
     */
    private static GrifAbstractAction getPluginManagementAction()
    {
	return new GrifAbstractAction("MENU_PLUGINS_MANAGER")
	{
	    @Override public void actionPerformed(ActionEvent e)
	    {
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getFrame(), new PluginManagerPanel());
		// Restart is checked only when the dialog is confirmed.
		if (box.DoModal())
                {
                    Collection<GRIFPlugin> plugins = PluginManager.getInstance().getPlugins();
                    for (GRIFPlugin grifPlugin : plugins)
                    {
                        if (PluginManager.getInstance().getStatus(grifPlugin.getPluginID()) == PluginStatus.NEED_RESTART)
                        {
                            // Restart is called for each plugin whose status is NEED_RESTART, with
                            // no break after the first.
                            Appl.restart(Appl.getAppl(), true);
                        }
                    }
                }
	    }
	};
    }

    /**
     * Add to the bar all the GrifPluginAction specified by the activated plugin (plugin with simple action in the menu bar or toolbar). 
     * @param bar a menu bar or toolbar
     * 
     */
    public static List<GrifAbstractAction> createActionsPluginsMenu(javax.swing.JComponent bar)
    {
        List<GrifAbstractAction> actions = new ArrayList<GrifAbstractAction>();

        List<ActionPlugin> plugins = PluginManager.getInstance().getSimpleActionPlugins();
        for (ActionPlugin actionPlugin : plugins)
        {
            Collection<GrifPluginAction> pluginActions = actionPlugin.getActions();
            if (pluginActions != null)
            for (GrifPluginAction grifPluginAction : pluginActions)
            {
                if (grifPluginAction.isVisibleOnCommonPluginMenu())
                {
                    grifPluginAction.addTo(bar);
                    actions.add(grifPluginAction);
                }
            }
        }
        return actions;
    }


    // ----------
    // Inner classes
    // ----------
    public static class JMenuPlugin extends JMenu
    {

        private final GRIFPlugin plugin;

        /**
         * Keeps the plugin so refreshUI can reread its name, for instance after a language change.
         */
        public JMenuPlugin(GRIFPlugin plugin)
        {
            super(plugin.getPluginName());
            this.plugin = plugin;
        }

        public void refreshUI()
        {
            setText(plugin.getPluginName());
        }
    }

}
