/*
 * Applies one Requirement to every simple barrier-study logical whose Name matches the reference
 * logical's, each through its own requirement command. Optional external commands are replayed
 * around undo and redo.
 */
package Risk.Cmd;

import Bool.LogProp.Requirement;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataTypes;

import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogLopaSimplBarStudy;
import Risk.Doc.IBarrier;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DCmdLogModifierRequirementArray extends AbstractCmdListLogModifier {

	private CmdArray _externalCommands;

	public DCmdLogModifierRequirementArray(Document doc) {
		super(doc);
	}

	public DCmdLogModifierRequirementArray(Document doc, DLogLopaSimplBarStudy log,
	                                       Requirement nVal) {
		super(doc, log);
		setPropertyKey("req");
		setNewProperty(nVal);
	}

	@Override
	public void firstdo() {
		Iterator<DLogLopaSimplBarStudy> it = (Iterator<DLogLopaSimplBarStudy>)_doc.getLogicalManager()
				.iterator(DataTypes.RISK_LOPA_SIMPL_BARSTUDY);
		// Name must be non-null, since equals is called on it; the reference logical is matched
		// too if the iterator returns it.
		String refPropName = (String)_log.getProperty("Name");
		while(it.hasNext()) {
			DLogLopaSimplBarStudy log = it.next();
			if(refPropName.equals(log.getProperty("Name"))) {
				// Each match gets its own clone, so the studies never share one Requirement
				// instance.
				Requirement requirement = ((Requirement)_nVal).clone();
				_cmds.add(new DCmdLogModifierRequirement(_doc, log, _key, requirement));
			}
		}

		// On vérifie si il y a des barrières en modification d'état dans le projet
		List<IBarrier> toStudyBarries = ((DLogLopaSimplBarStudy)_log)
				.getBarriers(ELogBarrierLaw.BarrierType.TOSTUDY);
		Set<ELogBarrierLaw> set = new HashSet<ELogBarrierLaw>();
		for(IBarrier barr : toStudyBarries) {
			set.addAll(barr.getELogBarrierLaws());
		}
		// Runs only after every sub-command has been queued in _cmds.
		super.firstdo();
	}

	public void setExternalCommands(CmdArray externalCmds) {
		this._externalCommands = externalCmds;
	}

	@Override
	public void undo() {
		// Inherited undo comes before the external commands; redo uses the reverse order.
		super.undo();
		if(_externalCommands != null) {
			_externalCommands.undo();
		}
	}

	@Override
	public void redo() {
		if(_externalCommands != null) {
			_externalCommands.redo();
		}
		super.redo();
	}

	@Override
	public String getXMLID() {
		return "Risk.Cmd.DCmdLogModifierRequirementArray";
	}

	@Override
	public DCmdLogModifierRequirementArray clone() {
		return new DCmdLogModifierRequirementArray(_doc, (DLogLopaSimplBarStudy)_log,
				(Requirement)_nVal);
	}
}
