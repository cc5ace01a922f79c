/*
 * Contract for plugins that expose their actions as a collection and look one up by ID.
 */
package Cvt.Plugin.Plugins;

import Cvt.Plugin.Actions.GrifPluginAction;

import java.util.Collection;

public interface ActionPlugin extends GRIFPlugin {
    Collection<GrifPluginAction> getActions();
    GrifPluginAction getAction(String actionID);
}
