/*
 * Base ActionPlugin that keeps its actions in a map keyed by action key. Subclasses register
 * actions with addAction, and a lookup of an unknown ID returns null.
 */
package Cvt.Plugin.Plugins;

import Cvt.Plugin.Actions.GrifPluginAction;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DefaultActionPlugin implements ActionPlugin {

    /**
     * Insertion order is kept for getActions; an action with an existing key replaces the earlier
     * one but keeps its position.
     */
    Map<String, GrifPluginAction> _actions=new LinkedHashMap<>();

    @Override
    public Collection<GrifPluginAction> getActions() {
        return _actions.values();
    }
    public GrifPluginAction getAction(String actionID){
        return _actions.get(actionID);
    }

    protected void addAction(GrifPluginAction action){
        _actions.put(action.getActionKey(), action);
    }

}
