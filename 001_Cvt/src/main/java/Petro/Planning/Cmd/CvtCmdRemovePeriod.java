/*
 * An undoable command that removes a chosen group of periods from one period set and adds them
 * back on undo. The periods come from varargs (copied into a new list), from a caller's collection
 * (kept as given), or from a snapshot of every period in the set. firstdo, and later redo, run
 * myRedo. myRedo does the removal between willBeModified and modified notifications on the
 * provider, marks the document modified and refreshes. undo follows the same sequence but re-adds
 * the periods in the order set by a CvtPeriodComparator.
 */
package Petro.Planning.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodComparator;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;

import java.util.ArrayList;
import java.util.Collection;

public class CvtCmdRemovePeriod extends Command {
	protected CvtPeriodsProvider _log;
	protected CvtPeriodSet _periodSet;
	protected Collection<CvtPeriod> _oldPeriods;
	
	public CvtCmdRemovePeriod(Document doc, CvtPeriodsProvider log, CvtPeriodSet ps, CvtPeriod... periods){
		super(doc);
		_log = log;
		_periodSet = ps;
		_oldPeriods = new ArrayList<CvtPeriod>();
		for(int i = 0 ; i < periods.length ; i++){
			_oldPeriods.add(periods[i]);
		}
	}
	
	public CvtCmdRemovePeriod(Document doc, CvtPeriodsProvider log, CvtPeriodSet ps, Collection<CvtPeriod> periods){
		super(doc);
		_log = log;
		_periodSet = ps;
		// The collection is stored without copying, so any later change the caller makes to it
		// changes what redo removes and undo restores.
		_oldPeriods = periods;

	}
	
	/**
	 * Supprime tous les periodes.
	 */
	public CvtCmdRemovePeriod(Document doc, CvtPeriodsProvider log, CvtPeriodSet ps){
		super(doc);
		
		_log = log;
		_periodSet = ps;
		_oldPeriods = new ArrayList<CvtPeriod>();
		
		// The snapshot is taken at construction, so periods added to the set after this point are
		// not removed.
		_oldPeriods.addAll(_periodSet.getPeriods());
		
	}
		
	
	
	public void firstdo() {
		
		// With an empty list the command is flagged without effect, and nothing is notified or
		// marked modified.
		if ((_log == null) || (_periodSet == null) || _oldPeriods.isEmpty()) {
			withoutEffect = true;
			return ;
		}
		
		
		this.myRedo();
		
		
	}
	
	private void myRedo(){
		
		
		DataManager math = _doc.getLogicalManager();
		LogEvent evt = new LogEvent((Logical) _log, true);
		
		// The change runs between willBeModified and modified on the same event, so listeners see
		// the provider's change as one modification.
		math.willBeModified(evt);
		redoProperties();
		math.modified(evt);

		_doc.setModified(true);
		
		refresh();
		
		
	}
	
	public void undo() {
		
		DataManager math = _doc.getLogicalManager();
		LogEvent evt = new LogEvent((Logical) _log, true);
		
		math.willBeModified(evt);
		undoProperties();
		math.modified(evt);

		_doc.setModified(true);
		
		refresh();
		
	}
	
	public void redo() {
		myRedo();
	}
	
	
	
	protected void undoProperties(){
		// Re-adding uses a comparator built on the document's evaluate helper, which gives
		// addPeriods the ordering it needs to put the periods back.
		CvtPeriodComparator comp = new CvtPeriodComparator<CvtPeriod>(_doc.getLogicalManager().getEvaluateHelper());
		_periodSet.addPeriods(comp, _oldPeriods);
	}
	
	protected void redoProperties(){
		_periodSet.removePeriods(_oldPeriods);
	}

	
	public boolean isUndoable() {
		return true;
	}
	
}
