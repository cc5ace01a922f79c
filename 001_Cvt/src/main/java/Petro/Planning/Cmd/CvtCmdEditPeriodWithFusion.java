/*
 * Wraps an edit-period command so that, after the edit, the edited period is removed and merged
 * back into its set through the provider's fusion command. The edit, the removal and the fusion
 * are stacked in one command array that undo and redo replay. If the fusion has no effect, the
 * whole array is undone and emptied.
 */
package Petro.Planning.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;

import java.util.ArrayList;
import java.util.List;

public class CvtCmdEditPeriodWithFusion
extends Command
{
	private CmdArray				_cmds;
	private CvtCmdEditPeriod		_cmdEdit;

	public CvtCmdEditPeriodWithFusion(CvtCmdEditPeriod cmdEdit) 
	{
		super(cmdEdit.getDoc());
		_cmdEdit = cmdEdit;
		_cmds = new CmdArray(_doc);
	}

	@Override
	public void firstdo() 
	{
		_cmdEdit.firstdo();
		// Only a cancel stops here; if the box was hidden, the edit has no effect but is still
		// added, and the removal and merge still run.
		if(_cmdEdit.isCanceled())
		{ 
			withoutEffect = true; 
			return; 
		}
		_cmds.add(_cmdEdit);

		CvtPeriodsProvider _log = _cmdEdit.getCvtPeriodsProvider();
		CvtPeriodSet _periodSet = _cmdEdit.getCvtPeriodSet();
		CvtPeriod _period = _cmdEdit.getCvtPeriod();
		// The clone is taken after the edit, so it carries the new values, and before the period
		// is removed.
		CvtPeriod clone = (CvtPeriod)_period.clone();
		CvtCmdRemovePeriod cmdRemovePeriod = new CvtCmdRemovePeriod(_doc, _log, _periodSet, _period);
		cmdRemovePeriod.firstdo();
		_cmds.add(cmdRemovePeriod);

		List<CvtPeriod> periods = new ArrayList<CvtPeriod>();
		periods.add(clone);
		Command cmdFusionPeriods = _log.getCmdFusionPeriods(_doc, _periodSet, periods);
		cmdFusionPeriods.firstdo();
		if(!cmdFusionPeriods.noEffect()) {
			_cmds.add(cmdFusionPeriods);
		} else {
			// Undoing the array reverts the removal and then the edit, leaving the set as it was
			// before firstdo.
			_cmds.undo();
			_cmds.clear();
			withoutEffect = true;
			return;
		}
	}
	
	public void redo() 
	{
		_cmds.redo();
	}

	public void undo() 
	{
		_cmds.undo();
	}

	public boolean isUndoable() { return true; }
	
}
