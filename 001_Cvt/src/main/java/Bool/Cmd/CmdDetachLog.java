/*
 * Removes each chosen logical from the FormatLogicals property, under _propKey, of every parent
 * user whose class is one of getLogSetClasses. Each removal is a CmdLogModifierFormatLogical that
 * runs at once and is stored in _cmds. undo, redo and noEffect all delegate to _cmds. Subclasses
 * supply the parent classes and may narrow the selection.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class CmdDetachLog extends Command {

	private final CmdArray _cmds;
	private final String _propKey;
	private final List<Logical> _logs;

	/**
	 * Graph objects are resolved to their logicals, and the property key is always "Logicals".
	 */
	public CmdDetachLog(Document doc, List<Object> graphs) {
		super(doc);
		_propKey = "Logicals";
		_cmds = new CmdArray(doc);
		_logs = new ArrayList<>();
		_logs.addAll(CommandUtils.getListLogs(doc, graphs));
	}

	/**
	 * Detaches a single logical under any property key.
	 */
	public CmdDetachLog(Document doc, Logical log, String propKey) {
		super(doc);
		_propKey = propKey;
		_cmds = new CmdArray(doc);
		_logs = new ArrayList<>();
		_logs.add(log);
	}

	@Override
	public void firstdo() {
		Collection<Logical> logsSelection = filterSelection(_logs);
		for (Logical log : logsSelection) {
			// A set, so a parent found through several classes is modified only once.
			Set<Logical> logSets = new HashSet<>();
			Class[] logSetClasses = getLogSetClasses();
			for (Class cl : logSetClasses) {
				Collection<Logical> lst = log.getParentUsers(cl, _propKey);
				logSets.addAll(lst);
			}
			for (Logical logSet : logSets) {
				FormatLogicals fl = logSet.getFLProperty(_propKey);
				// The new content is built in a separate HashSet and handed to the recorded
				// command, which then performs the change.
				Set<Logical> set = new HashSet<>(fl.getLogicals());
				set.remove(log);
				CmdLogModifierFormatLogical cmdMod = new CmdLogModifierFormatLogical(_doc, logSet, _propKey, set);
				cmdMod.firstdo();
				_cmds.add(cmdMod);
			}
		}
	}

	/**
	 * The default keeps every logical; subclasses override it to filter.
	 */
	public Collection<Logical> filterSelection(List<Logical> logs) {
		return logs;
	}

	public abstract Class[] getLogSetClasses();
	
	@Override
	public final void undo() {
		_cmds.undo();
	}

	@Override
	public final void redo() {
		_cmds.redo();
	}

	@Override
	public final boolean isUndoable() {
		return true;
	}

	@Override
	public boolean noEffect() {
		return _cmds.noEffect();
	}

}
