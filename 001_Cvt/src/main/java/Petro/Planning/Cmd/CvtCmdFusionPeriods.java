/*
 * Merges a collection of periods into a period set by replacing the set's whole period list.
 * firstdo takes a snapshot of the current periods, builds the merged collection and installs it.
 * Undo and redo swap the old and new lists, each time inside a willBeModified/modified bracket on
 * the provider seen as a Logical, and then mark the document modified and refresh it.
 */
package Petro.Planning.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodComparator;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

public class CvtCmdFusionPeriods
extends Command
{
	protected CvtPeriodsProvider	_provider;
	protected CvtPeriodSet			_periodSet;
	protected Collection<CvtPeriod>	_periods,_oldPeriods,_newPeriods;

	public CvtCmdFusionPeriods(Document doc, CvtPeriodsProvider provider, CvtPeriodSet periodSet, Collection<CvtPeriod> periods)
	{
		super(doc);
		_provider = provider;
		_periodSet = periodSet;
		_periods = periods;
	}

	/**
	 * Returns null before firstdo has run, or if firstdo ended without effect.
	 */
	public Collection<CvtPeriod> getPeriods()
	{
		return _newPeriods;
	}

	public void firstdo() 
	{
		if(_periods == null || _periods.isEmpty())
		{
			withoutEffect = true;
			return;
		}
		// The snapshot is a new list, so undo can restore the period list exactly as it was before
		// the merge.
		_oldPeriods = new ArrayList<CvtPeriod>(_periodSet.getPeriods());
		_newPeriods = fusion();
		if(_newPeriods == null)
		{
			withoutEffect = true;
			return;
		}
		myRedo();
		_doc.setModified(true);
		refresh();
	}

	/**
	 * The result is ordered by CvtPeriodComparator using the evaluate helper. A TreeSet keeps the
	 * element already present when add meets one that compares equal, so an added period equal to
	 * an existing one is dropped; for example, old periods A and B plus a new C that compares
	 * equal to B give {A, B}.
	 */
	protected Collection<CvtPeriod> fusion()
	{
		EvaluateHelper helper = _doc.getLogicalManager().getEvaluateHelper();
		CvtPeriodComparator<CvtPeriod> comparator = new CvtPeriodComparator<CvtPeriod>(helper);
		SortedSet<CvtPeriod> returnSet = new TreeSet<CvtPeriod>(comparator);
		returnSet.addAll(_oldPeriods);
		returnSet.addAll(_periods);
		return returnSet;
	}

	protected void myRedo()
	{
		DataManager math = _doc.getLogicalManager();
		LogEvent evt = new LogEvent((Logical)_provider, true);
		math.willBeModified(evt);
		redoProperties();
		math.modified(evt);
	}


	public void undo() 
	{
		DataManager math = _doc.getLogicalManager();
		LogEvent evt = new LogEvent((Logical)_provider, true);
		math.willBeModified(evt);
		undoProperties();
		math.modified(evt);
		_doc.setModified(true);
		refresh();	
	}

	public void redo() 
	{
		myRedo();
		_doc.setModified(true);
		refresh();	
	}
	
	protected void undoProperties() 
	{
		_periodSet.setPeriods(_oldPeriods);
	}
	
	protected void redoProperties() 
	{
		_periodSet.setPeriods(_newPeriods);
	}
	
	public boolean isUndoable() { return true; }
	
}
