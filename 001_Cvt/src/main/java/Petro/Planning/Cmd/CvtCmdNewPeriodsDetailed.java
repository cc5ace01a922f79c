package Petro.Planning.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCancelable;
import Cvt.Cmd.Command;
import Cvt.Document;

import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class CvtCmdNewPeriodsDetailed
extends Command implements CmdCancelable
{
	protected CvtPeriodsProvider _provider;
	protected CvtPeriodSet _periodSet;
	/**
	 * If this list is set before firstdo, the dialog is skipped.
	 */
	protected List<CvtPeriod> _periods;
	protected CmdArray _innerCmds;
	private boolean _isCanceled;

	public CvtCmdNewPeriodsDetailed(Document doc, CvtPeriodsProvider provider, CvtPeriodSet periodSet) 
	{
		super(doc);
		_provider = provider;
		_periodSet = periodSet;
		_innerCmds = new CmdArray(_doc);
	}
	
	protected abstract CvtBoxNewPeriods getDlg();

	public void setPeriods(List<CvtPeriod> periods) 
	{
		_periods = periods;
	}
	
	public List<CvtPeriod> getPeriods() 
	{
		return _periods;
	}
	
	public final void firstdo() 
	{
		// Only a null list opens the dialog; an empty list goes straight to the fusion.
		if(_periods == null) 
		{
			CvtBoxNewPeriods dlg = getDlg();
			toDlg(dlg);
			if(!dlg.DoModal()) 
			{
				withoutEffect = true;
				_isCanceled = true;
				return;
			}
			fromDlg(dlg);
		}		

		if(_periods == null)
		{
			withoutEffect = true;
			return;
		}

		myRedo();
		_doc.setModified(true);
		refresh();	
	}


	public void myRedo()
	{
		// The provider is attached only if the set has none yet, and undo does not detach it.
		if(_periodSet.getPeriodsProvider() == null)
			_periodSet.setPeriodsProvider(_provider);
		Command cmdFusion = _provider.getCmdFusionPeriods(_doc, _periodSet, _periods);
		cmdFusion.firstdo();
		// Added to _innerCmds, so redo replays this fusion rather than calling myRedo again.
		_innerCmds.add(cmdFusion);
	}

	/**
	 * Called by redo once the inner commands are replayed, for what myRedo changed outside them.
	 */
	public void myRedoAfterInnerCmds()
	{
	}

	public void myUndo()
	{
	}

	protected void toDlg(CvtBoxNewPeriods dlg)
	{
		dlg.init(_doc.getLogicalManager(), _provider, _innerCmds);
	}

	protected void fromDlg(CvtBoxNewPeriods dlg) 
	{
		// The periods are copied into a new list before the dialog's set is cleared to null.
		_periods = new ArrayList<CvtPeriod>(dlg.getPeriodSet().getPeriods());
		dlg.setPeriodSet(null);
	}
	
	/**
	 * Undo and redo are final, so subclasses add behaviour through myUndo and myRedoAfterInnerCmds
	 * rather than by overriding them.
	 */
	public final void undo() 
	{
		_innerCmds.undo();
		myUndo();
		_doc.setModified(true);
		refresh();	
	}

	public final void redo() 
	{
		_innerCmds.redo();
		myRedoAfterInnerCmds();
		_doc.setModified(true);
		refresh();	
	}

	public boolean isUndoable() { return true; }

	public boolean isCanceled() 
	{
		return _isCanceled;
	}
}
