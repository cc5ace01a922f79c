/*
 * For every rotating machine whose "Perfect" property is true, this builds the command returned by
 * OCmdInsertPerfectComponent.changeToPerfectComponent, runs it at once and stores it in one
 * CmdArray. Undo and redo then replay those stored commands together.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogRotatingMachine;

import java.util.Iterator;

/**
 * Turns off every failure of the components marked as perfect (see
 * OCmdInsertPerfectComponent.changeToPerfectComponent).
 */
public class OCmdCleanFailuresOfPerfectComp extends Command {

	private final CmdArray _cmds;

	public OCmdCleanFailuresOfPerfectComp(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		// 80: rotating machines
		for (Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(DataTypes.PETRO_ROTATINGMACHINE); it.hasNext();) {
			OLogRotatingMachine log = (OLogRotatingMachine) it.next();
			if (log.getBoolProperty("Perfect")) {
				Command cmd = (Command) OCmdInsertPerfectComponent.changeToPerfectComponent(_doc, log);
				cmd.firstdo();
				_cmds.add(cmd);
			}
		}
		// If no machine is perfect, the command is marked without effect and the document is not
		// flagged as modified.
		withoutEffect = _cmds.sizeOfCmds() == 0;
		if (!withoutEffect) {
			_doc.setModified(true);
		}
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
