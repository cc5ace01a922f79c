/*
 * Runs empirical Markov preprocessing on those logicals whose "Law" has the ID
 * ArlLawManager.IDLAW_EMPIRIC_MARKOV. The candidates come from an explicit list or, failing that,
 * the current selection. The single CmdMarkovEmpiricPreproc is held in _cmds, which undo and redo
 * replay.
 */
package Bool.Cmd;

import Bool.Law.ArlLawManager;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CmdLawPreproc extends AbstractContextualCommand {
	private List<Logical> _logs;
	private final CmdArray _cmds;
	
	public CmdLawPreproc(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
	}
	
	public void firstdo() {
		// A list given through setLogsToBePreprocessed before firstdo takes precedence over the
		// selection.
		if(_logs == null){
			_logs = getSelectedLogs();
		}
		List<Logical> logsWithMarkov = new ArrayList<Logical>();
		
		for (Iterator<? extends Logical> logToBePreprocIt = _logs.iterator(); logToBePreprocIt.hasNext(); ) {
			Logical log = logToBePreprocIt.next();
			Law law = (Law)log.getProperty("Law");
			// ne retenir que les lois d'identifiant 26 (Markov empirique)
			if ((law != null) && (law.getID()==ArlLawManager.IDLAW_EMPIRIC_MARKOV)) {
				logsWithMarkov.add(log);
			}
		}
		
		CmdMarkovEmpiricPreproc markov = new CmdMarkovEmpiricPreproc (_doc);
			markov.setOnlyTheNecessary(false);
			markov.setLogsToBePreprocessed(logsWithMarkov);
		_cmds.add(markov);
		// The preprocessing command is created and run even when no logical has that law, with an
		// empty list.
		_cmds.firstdo();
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
	
	public void setLogsToBePreprocessed(List<Logical> logs) {
		_logs = logs;
	}
}
