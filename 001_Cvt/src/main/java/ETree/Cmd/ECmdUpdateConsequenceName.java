/*
 * Renames the consequences attached to a logical's "Consequence" property after a sequence name
 * changes, replacing each literal occurrence of the old name with the new one. Only consequences
 * used by exactly one parent are renamed, each through a CmdLogModifierName kept in _cmds for undo
 * and redo. A rename that throws GrifRuntimeException is logged and skipped while the others
 * proceed.
 */
package ETree.Cmd;

import Bool.Doc.WithConsequence;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierName;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;

import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ECmdUpdateConsequenceName extends Command {

	private final Logical _log;
	private final String _oldSeqName, _newSeqName;
	private final CmdArray _cmds;

	public ECmdUpdateConsequenceName(Document doc, WithConsequence logWithCsq, String oldSeqName, String newSeqName) {
		super(doc);
		_log = (Logical) logWithCsq;
		_oldSeqName = oldSeqName;
		_newSeqName = newSeqName;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		// Reference equality catches the case where both names are null or the same object.
		if(_oldSeqName == _newSeqName){
			this.withoutEffect = true;
			return;
		}

		if(_oldSeqName != null && _oldSeqName.equals(_newSeqName)){
			this.withoutEffect = true;
			return;
		}

		// nothing to replace in the consequence names
		if(_oldSeqName == null || _oldSeqName.isEmpty()){
			this.withoutEffect = true;
			return;
		}

		FormatLogicals fl = _log.getFLProperty("Consequence");
		if (fl == null || fl.getAttachedCount() == 0) {
			this.withoutEffect = true;
			return;
		}
		_doc.getLogicalManager();
		List<Logical> consequences = fl.getLogicals();
		for(Logical csq : consequences) {
			Collection<Logical> parentUsers = csq.getParentUsers("Consequence");
			// A consequence shared with other parents keeps its name, since a rename would also
			// change it for them.
			if (parentUsers.size() == 1) {
				String oldName = (String) csq.getProperty("Name");
				// Literal replacement of every occurrence: old "S1" and new "S2" turn "Csq S1 S10"
				// into "Csq S2 S20".
				String newName = oldName.replaceAll(Pattern.quote(_oldSeqName), Matcher.quoteReplacement(_newSeqName));
				if (!oldName.equals(newName)) {
					try {
						CmdLogModifierName cmdName = new CmdLogModifierName(_doc, newName, csq);
						cmdName.firstdo();
						_cmds.add(cmdName);
					} catch (GrifRuntimeException ge) {
						Loggeur.log(Loggeur.WARNING, ge.getMessage());
					}
				}
			}
		}
		// The command has no effect when none of the recorded renames changed anything.
		this.withoutEffect = _cmds.noEffect();
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

}
