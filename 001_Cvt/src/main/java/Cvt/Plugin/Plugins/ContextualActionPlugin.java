/*
 * Contract for plugins that return the actions offered for a given object type.
 */
package Cvt.Plugin.Plugins;

import Cvt.Plugin.Actions.GrifPluginAction;

import java.util.List;

public interface ContextualActionPlugin extends GRIFPlugin {
    List<GrifPluginAction> getContextualAction(int objectType);

}
