/*
 * Visitor for read-only mode: it enables only the actions whose keys are listed in init, among
 * them open, saveAs, print, the zoom keys and readOnly itself, and disables every other action it
 * visits.
 */
package Cvt.Action;

import Cvt.Appl;

import java.util.HashSet;
import java.util.Set;

public class ReadOnlyActionEnabler implements GrifUIActionVisitor
{

    protected Set<GrifUIAction> _autorizedActions = new HashSet<GrifUIAction>();

    public ReadOnlyActionEnabler(Appl appl) {
        init(appl.getActionMap());
    }

    /**
     * Looks each key up in the given map and adds the object it returns. Calling init again adds
     * to the set rather than replacing it.
     */
    public void init(GrifActionMap map) {
        _autorizedActions.add(map.getAction("new"));
        _autorizedActions.add(map.getAction("new_blank"));
        _autorizedActions.add(map.getAction("open"));
        _autorizedActions.add(map.getAction("openXML"));
        _autorizedActions.add(map.getAction("newFromTemplate"));
        _autorizedActions.add(map.getAction("saveAs"));
        _autorizedActions.add(map.getAction("close"));
        _autorizedActions.add(map.getAction("print"));
        _autorizedActions.add(map.getAction("recentFile"));
        _autorizedActions.add(map.getAction("exit"));
        _autorizedActions.add(map.getAction("infoselect"));
        _autorizedActions.add(map.getAction("zoom-combo-select"));
        _autorizedActions.add(map.getAction("zoom0"));
        _autorizedActions.add(map.getAction("zoom+"));
        _autorizedActions.add(map.getAction("zoom-"));
        _autorizedActions.add(map.getAction("currentDoc"));
        _autorizedActions.add(map.getAction("next-doc"));
        _autorizedActions.add(map.getAction("previous-doc"));
        _autorizedActions.add(map.getAction("about"));
        _autorizedActions.add(map.getAction("drawToggleBar"));
        _autorizedActions.add(map.getAction("statistics"));

        _autorizedActions.add(map.getAction("readOnly"));
    }

    @Override
    public void visit(GrifUIAction action) {
        // Membership is tested on the action objects themselves, so an action is enabled only if
        // it is one of the instances the map returned when init ran.
        action.setEnabled(_autorizedActions.contains(action));
    }
}
