/*
 * Base command that attaches a set of child logicals to each of several parent logicals by
 * rewriting a FormatLogicals property on every parent. It builds one modifier command per parent
 * and collects them in a CmdArray, so undo and redo replay them together. Parents come either from
 * a constructor or, when left null, from askUserForParents, which subclasses override;
 * filterSelection lets subclasses narrow the children first. The list-and-parent constructor
 * replaces existing children, while the others merge them.
 */
package Bool.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Cmd.Utils.CommandUtils;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CmdAttachLog extends Command {
    private final CmdArray _cmds;
    private final String _propKey;
    /**
     * Null means not yet chosen and triggers askUserForParents in firstdo; an empty list makes the
     * command do nothing.
     */
    protected List<Logical> _newParentsOfLogs;
    private final List<Logical> _logsSelectedGraph;
    /**
     * When true, the parent's existing children are discarded and only the new selection is kept.
     */
    private final boolean _clearOldChilds;

    public CmdAttachLog(Document doc, List objs) {
	super(doc);
	_propKey = "Logicals";
	_cmds = new CmdArray(doc);
        _logsSelectedGraph = new ArrayList<Logical>();
	_logsSelectedGraph.addAll(CommandUtils.getListLogs(doc, objs));
	_clearOldChilds = false;
    }
    public CmdAttachLog(Document doc, Logical parent, String propKey, Logical child) {
	super(doc);
	_propKey = propKey;
	_cmds = new CmdArray(doc);
        _logsSelectedGraph = new ArrayList<Logical>();
	_logsSelectedGraph.add(child);
	_newParentsOfLogs = new ArrayList<Logical>();
	_newParentsOfLogs.add(parent);
	_clearOldChilds = false;
    }
    public CmdAttachLog(Document doc, Logical parent, String propKey, List<?> childs) {
	super(doc);
	_propKey = propKey;
	_cmds = new CmdArray(doc);
        _logsSelectedGraph = new ArrayList<Logical>();
	// the children may be given by an interface they implement, such as FailureMode
	for (Object child : childs) _logsSelectedGraph.add((Logical) child);
	_newParentsOfLogs = new ArrayList<Logical>();
	_newParentsOfLogs.add(parent);
	_clearOldChilds = true; 
    }
    public void askUserForParents() {
	//_newParentsOfLogs must be set by override method. Else, nothing will happen
    }

    public Collection<Logical> filterSelection(List<Logical> logs) {
        return logs;
    }

    @Override
    final public void firstdo() {
	if (null == _newParentsOfLogs)
	    askUserForParents();

	if (null == _newParentsOfLogs || _newParentsOfLogs.isEmpty()) {
	    withoutEffect = true;
	    return;
	}
	
	Collection<Logical> logsSelection = filterSelection(_logsSelectedGraph);

	for (Logical log : _newParentsOfLogs) {
	    FormatLogicals fl = log.getFLProperty(_propKey);
	    // The set keeps selection order first, then appends old children not already present; e.g.
	    // selection {A,B} with existing {B,C} gives {A,B,C}.
	    Set<Logical> set = new LinkedHashSet<Logical>(logsSelection);
	    if (!_clearOldChilds && null != fl)
		set.addAll(fl.getAttachedLogicals());
	    CmdLogModifierFormatLogical cmdMod = new CmdLogModifierFormatLogical(_doc, log, _propKey, set);
	    cmdMod.firstdo();
	    _cmds.add(cmdMod);
	}
    }
    @Override
    public boolean noEffect() {
	return _cmds.noEffect();
    }
    @Override
    final public void undo() {
	_cmds.undo();
    }
    @Override
    final public void redo() {
	_cmds.redo();
    }
    
    @Override
    final public boolean isUndoable(){return true;}
}
