/*
 * Shifts periods so that the first impacted period starts at a target time, which a modal dialog
 * asks for unless _t0 was set beforehand. The constructor chooses the impacted periods: the set's
 * "periodref" period alone for a periodic set, otherwise the given list. firstdo converts the
 * target into an offset and passes it to a translate command, which it keeps in _cmds for undo and
 * redo.
 */
package Petro.Planning.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

import Petro.Planning.Box.CvtPanelAlignPeriods;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public class CvtCmdAlignPeriod
extends Command
{
	/**
	 * NaN means no caller has set a target, so firstdo asks the user for one.
	 */
	public double _t0 = Double.NaN;
	private CvtPeriodsProvider	_log;
	private CvtPeriodSet		_periodSet;
	private List<CvtPeriod>		_impactedPeriods = new ArrayList<CvtPeriod>();
	private CmdArray			_cmds;
	private boolean _periodic;
	private CvtPeriod _oldPeriodRef;
	private CvtPeriod _newPeriodRef;
	
	
	public CvtCmdAlignPeriod(Document doc, CvtPeriodsProvider provider, CvtPeriodSet periodSet
    		, List<CvtPeriod> periods)
	{
		super(doc);
		_log = provider;
		_periodSet = periodSet;
		_periodic = periodSet.isBoolProperty("periodic");
		if(_periodic)
			_impactedPeriods.add((CvtPeriod)periodSet.getProperty("periodref"));
		else
			for(int i=0;i<periods.size();i++)
				_impactedPeriods.add(periods.get(i));
	}


	/**
	 * One dialog is shared by all instances; it is rebuilt against the currently focused window
	 * whenever the application reports that the stored refresh code is out of date.
	 */
	protected static DefaultBoxDialogEx __dlg = null;
	protected static int __codeRefresh = -1;
	
	protected DefaultBoxDialogEx getDlg()
	{
		Appl appl = Appl.getAppl();
		if(appl.needRefresh(__dlg, __codeRefresh)) 
		{
			Window parent = appl.getCurrentWindowFocusOwner();
			__dlg = new DefaultBoxDialogEx(parent, new CvtPanelAlignPeriods());
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}

	public void firstdo()
	{
		if(_log == null || _periodSet == null || _impactedPeriods.isEmpty())
		{
			withoutEffect = true;
			return;
		}
		// Only the first impacted period's start sets the offset, and every impacted period moves
		// by that same amount.
		double firstT0 = _impactedPeriods.get(0).getT0(_doc.getLogicalManager().getEvaluateHelper()); 

		if(Double.isNaN(_t0))
		{
			DefaultBoxDialogEx dlg = getDlg();
			CvtPanelAlignPeriods panel = (CvtPanelAlignPeriods) dlg.getPanel();
			// The panel starts with the current start time, so confirming the dialog unchanged
			// gives a delta of 0.
			panel._delta = firstT0;

			if (!dlg.DoModal())
			{
				withoutEffect = true;
				return ;
			}
			_t0 = panel._delta;
		}

		_cmds = new CmdArray(_doc);

		// For example, if the first period starts at 10 and the target is 25, delta is 15 and
		// every impacted period is translated by 15.
		double delta = _t0 - firstT0;
		CvtCmdTranslatePeriod cmd = new CvtCmdTranslatePeriod(_doc, _log, _periodSet, _impactedPeriods);
		cmd._delta = delta;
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
