package ETree.Cmd;

import Bool.Doc.WithConsequence;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogModifierName;
import Cvt.Document;
import Cvt.Logical.Logical;

/**
 * this command implements change of name for logicals with consequences.
 * It also modifies consequence objects corresponding to the old
 * value of name
 */
public class ECmdLogModifierNameWithConseq  extends AbstractCmdListLogModifier {

	public ECmdLogModifierNameWithConseq(Document doc, WithConsequence log,
			String newVal) {
		super(doc, (Logical) log, "Name", newVal);
	}

	public ECmdLogModifierNameWithConseq (Document doc) {
		super(doc);
	}


	public String getXMLID() {
		return "ETree.Cmd.ECmdLogModifierNameWithConseq";
	}


	/**
	 * First Execution of the command (the log modifiers are created
	 * and executed)
	 */
	public  void firstdo() {
		// The old name is read before the rename so the consequences still holding it can be found
		// and updated.
		String oldVal = _log.getProperty("Name").toString();
		CmdLogModifierName cmdName = new CmdLogModifierName(_doc, (String)_nVal, _log);
		cmdName.firstdo();
		_cmds.add(cmdName);
		// The rename runs first and the consequence update second; both are kept in _cmds so they
		// are undone together.
		ECmdUpdateConsequenceName cmdCsqName = new ECmdUpdateConsequenceName(_doc, (WithConsequence) _log, oldVal, (String)_nVal);
		cmdCsqName.firstdo();
		_cmds.add(cmdCsqName);
	}


	public  ECmdLogModifierNameWithConseq clone() {
		return new ECmdLogModifierNameWithConseq(_doc,(WithConsequence) _log,(String)_nVal);
	}
}
