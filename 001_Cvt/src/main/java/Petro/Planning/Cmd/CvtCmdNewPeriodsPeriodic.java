/*
 * Adds a new periodic period set, taken from a modal dialog, to a component that has a planning.
 * Before appending the set, it switches the component to a mode that uses its planning. A rotating
 * machine gets "withPM" turned on, and a resource team whose "AvailableMode" is not PLANNING is
 * switched to PLANNING, with its availability condition cleared first when it is in CONDITION
 * mode. Each change is a separate command kept in _cmds, which undo and redo replay.
 */
package Petro.Planning.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;

import Petro.Cmd.CmdLogModifierFormatLogicalsExpression;
import Petro.Cmd.CmdLogModifierVirtualCollectionsOParamCompiler;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.WithPlanning;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

public abstract class CvtCmdNewPeriodsPeriodic
extends Command
{
	/**
	 * The component, cast from WithPlanning; firstdo casts it back to WithPlanning for the dialog.
	 */
	protected Logical _log;
	protected CmdArray _cmds;

	public CvtCmdNewPeriodsPeriodic(Document doc, WithPlanning comp) 
	{
		super(doc);
		_log = (Logical)comp;
		_cmds = new CmdArray(doc);
	}
	
	protected abstract CvtBoxNewPeriods getDlg();
	
	/**
	 * A single helper, created lazily on first use and shared by all instances.
	 */
	private static OCompilHelper __oCompil = null;
	public static OCompilHelper getCompilHelper()
	{
		if(__oCompil==null)
			__oCompil = new OCompilHelper();
		return __oCompil;
	}

	public void firstdo() {

		CvtBoxNewPeriods box = getDlg();
		// The dialog receives _cmds, so commands it records join this command's history ahead of
		// the ones added below.
		box.init(_doc.getLogicalManager(), (WithPlanning)_log, _cmds);
		
		if (!box.DoModal()) {
			withoutEffect = true;
			return;
		}

		CvtPeriodSet newSet = box.getPeriodSet();
		
		if (newSet == null || newSet.isEmpty()) {
			withoutEffect = true;
			return;
		}
		
		// The two component kinds are handled in exclusive branches; a component of any other kind
		// keeps its properties.
		if(_log instanceof OLogRotatingMachine && !_log.getBoolProperty("withPM"))
		{
			CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, _log, "withPM", new CvtBool(true));
			cmd.firstdo();
			_cmds.add(cmd);
		}
		else if(_log instanceof OLogBlocRessourceTeam && _log.getProperty("AvailableMode")!=OLogBlocRessourceTeam.AvailableMode.PLANNING)
		{
			if(_log.getProperty("AvailableMode")==OLogBlocRessourceTeam.AvailableMode.CONDITION)
			{
				// The condition is replaced by an empty OConditionSet before the mode is changed,
				// so the two commands go in that order.
				CmdLogModifierFormatLogicalsExpression cmdDelCond = new CmdLogModifierFormatLogicalsExpression(_doc, _log, "AvailableCond", new OConditionSet());
				cmdDelCond.firstdo();
				_cmds.add(cmdDelCond);
			}
			CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, _log, "AvailableMode", OLogBlocRessourceTeam.AvailableMode.PLANNING);
			cmd.firstdo();
			_cmds.add(cmd);
		}

		// The new list copies the old one and appends newSet, leaving the old list unchanged; for
		// example, with two existing sets, the command installs a list of three.
		List<CvtPeriodSet> oldFailures = (List<CvtPeriodSet>)_log.getProperty("periodic");
		List<CvtPeriodSet> newFailures = new ArrayList<CvtPeriodSet>(oldFailures);
		newFailures.add(newSet);
		// The collection modifier replaces the whole "periodic" list in a single command.
		CmdLogModifierVirtualCollections cmd = new CmdLogModifierVirtualCollectionsOParamCompiler(_doc, _log, "periodic", newFailures);
		cmd.firstdo();
		_cmds.add(cmd);
	}

	public void undo() 
	{
		_cmds.undo();
	}

	public void redo() 
	{
		_cmds.redo();
	}

	public boolean isUndoable() { return true; }
	
}
