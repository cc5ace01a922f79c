/*
 * Replaces every period of a destination set with copies of the periods of a source set, as one
 * undoable step. The copies are cloned at construction. The destination's current periods are
 * snapshotted in firstdo, through recupChanges, just before the first replacement. redo and undo
 * swap the two collections with setPeriods, between willBeModified and modified notifications on
 * the destination provider, then mark the document modified and refresh.
 */
package Petro.Planning.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;

import java.util.ArrayList;
import java.util.Collection;

public class CvtCmdReplaceExistingPeriods extends Command {
	protected CvtPeriodsProvider _provider;
	protected CvtPeriodSet _periodSet;
	protected Collection<CvtPeriod> _oldPeriods, _newPeriods;
	
	public CvtCmdReplaceExistingPeriods(Document doc, CvtPeriodsProvider providerSrc, CvtPeriodSet periodSetSrc, CvtPeriodsProvider providerDst, CvtPeriodSet periodSetDst){
		super(doc);
		_provider = providerDst;
		_periodSet = periodSetDst;
		_newPeriods = new ArrayList<CvtPeriod>();
		
		for(CvtPeriod periodToAdd : periodSetSrc.getPeriods()){
			// Cloning gives the destination its own CvtPeriod objects instead of the source's
			// instances.
			_newPeriods.add((CvtPeriod) periodToAdd.clone());
		}
	
	}

	
	public void firstdo() {
		// The assert only runs when assertions are enabled; it expects a non-periodic destination
		// set.
		assert !_periodSet.isBoolProperty("periodic");
		
		if (!this.recupChanges()) {
			withoutEffect = true;
			return ;
		}
		
		myRedo();
		
	}	
	
	protected boolean recupChanges() {
		
		// The snapshot is taken here rather than in the constructor, so undo restores whatever the
		// set held when the command first ran.
		_oldPeriods = new ArrayList<CvtPeriod>(_periodSet.getPeriods());
		
		// The command has effect unless both sides are empty; for example, replacing two periods
		// with none still counts as a change.
		return (!_oldPeriods.isEmpty() || !_newPeriods.isEmpty());
	}
		
	
	
	public void redo() {
		myRedo();
	}
	
	public void undo() {
		DataManager math = _doc.getLogicalManager();
		LogEvent evt = new LogEvent((Logical) _provider, true);
		
		math.willBeModified(evt);
		undoProperties();
		math.modified(evt);

		_doc.setModified(true);
		refresh();
	}
	
	private void myRedo(){
		DataManager math = _doc.getLogicalManager();
		LogEvent evt = new LogEvent((Logical) _provider, true);
		
		math.willBeModified(evt);
		redoProperties();
		math.modified(evt);

		_doc.setModified(true);
		refresh();
	}
	
	protected void undoProperties(){
		_periodSet.setPeriods(_oldPeriods);
	}
	
	protected void redoProperties(){
		_periodSet.setPeriods(_newPeriods);
	}

	
	public boolean isUndoable() {
		return true;
	}
	
	
}
