/*
 * Shifts the start t0 of periods by a delta, asking for the delta in a modal dialog when none was
 * set beforehand. For a non-periodic set, the impacted periods are removed with CvtCmdRemovePeriod
 * and their shifted clones are merged back through the provider's fusion command; both
 * sub-commands go into _cmds. For a periodic set, only the "periodref" period is shifted, and
 * myRedo and undo swap that property between its old and new values. Each clone's t0 either keeps
 * its expression text with " + delta" appended, or becomes the evaluated number plus delta.
 */
package Petro.Planning.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Planning.Box.CvtBoxTranslatePeriod;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public class CvtCmdTranslatePeriod extends Command {
	/**
	 * NaN means "not set yet": a caller can assign this public field before firstdo to skip the
	 * dialog.
	 */
	public double _delta = Double.NaN;

	private CvtPeriodsProvider _log;
	private CvtPeriodSet _periodSet;
	private List<CvtPeriod> _impactedPeriods = new ArrayList<CvtPeriod>();
	public boolean _selectionMultiple;
	public boolean _deltaShift;

	private CmdArray _cmds;
	private boolean _periodic;
	private CvtPeriod _oldPeriodRef;
	private CvtPeriod _newPeriodRef;

	public CvtCmdTranslatePeriod(Document doc, CvtPeriodsProvider log, CvtPeriodSet ps, List<CvtPeriod> periods) {
		super(doc);
		_log = log;
		_periodSet = ps;
		// The periodic flag is read once here and fixes which path the command takes for its whole
		// life.
		_periodic = ps.isBoolProperty("periodic");

		if (_periodic) {
			// For a periodic set, the periods argument is ignored; only the set's reference period
			// is shifted.
			_impactedPeriods.add((CvtPeriod) ps.getProperty("periodref"));
		} else {
			for (int i = 0; i < periods.size(); i++) {
				_impactedPeriods.add(periods.get(i));
			}
		}
		_cmds = new CmdArray(doc);
	}
	
	public CvtCmdTranslatePeriod(Document doc, CvtPeriodsProvider log, CvtPeriodSet ps){
		super(doc);
		_log = log;
		_periodSet = ps;
		_periodic = ps.isBoolProperty("periodic");
		
		if(_periodic){
			_impactedPeriods.add((CvtPeriod)ps.getProperty("periodref"));
		}else{
			_impactedPeriods.addAll(_periodSet.getPeriods());
		}
		_cmds = new CmdArray(doc);
	}

	protected static CvtBoxTranslatePeriod _dlg = null;
	protected static int _codeRefresh = -1;

	protected CvtBoxTranslatePeriod getDlg() {
		Window parent = _doc.getAppl().getCurrentWindowFocusOwner();
		if ((_dlg == null) || (_dlg.getParent() != parent) || (_doc.getAppl().getCodeRefresh() != _codeRefresh)) {
			_dlg = CvtBoxTranslatePeriod.create(parent);
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		// The title is set on every call, including when the cached dialog is reused.
		_dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
		return _dlg;
	}

	public void firstdo() {

		if ((_log == null) || (_periodSet == null) || _impactedPeriods.isEmpty()) {
			withoutEffect = true;
			return;
		}

		// When the dialog is cancelled, nothing has been cloned or changed yet, so the early
		// return leaves the document as it was.
		if (Double.isNaN(_delta)) {
			CvtBoxTranslatePeriod dlg = getDlg();
			toDlg(dlg);
			boolean resu = dlg.DoModal();

			if (!resu) {
				withoutEffect = true;
				return;
			}

			fromDlg(dlg);

		}

		// delta connu

		List<CvtPeriod> newPeriods = new ArrayList<CvtPeriod>();

		EvaluateHelper helper = _log.getEvaluateHelper();

		for (CvtPeriod period : _impactedPeriods) {

			CvtPeriod clone = (CvtPeriod) period.clone();

			FormatLogicals fl = clone.getFLProperty("t0");

			// Expression t0 values stay symbolic: text "a" with delta 2.0 becomes "a + 2.0" with
			// the same referenced logicals. A plain value such as 10 becomes "12.0".
			if(fl.getLogicals() != null){
				StringBuilder sb = new StringBuilder();
				sb.append(fl.getText());
				sb.append(" + ");
				sb.append(String.valueOf(_delta));
				
				List<Logical> logs = new ArrayList<Logical>(fl.getLogicals());

				clone.setProperty("t0", new FormatLogicals(sb.toString(),logs));	
			} else{
				double t0 = clone.getT0(helper);
				
				clone.setProperty("t0", new FormatLogicals(String.valueOf(t0 + _delta)));
			}
			
			newPeriods.add(clone);

		}

		// The originals are removed before fusion, so the shifted clones are merged into a set
		// that no longer holds them.
		if (!_periodic) {

			CvtCmdRemovePeriod cmdRemove = new CvtCmdRemovePeriod(_doc, _log, _periodSet, _impactedPeriods);
			cmdRemove.firstdo();
			_cmds.add(cmdRemove);

			Command cmdFusion = _log.getCmdFusionPeriods(_doc, _periodSet, newPeriods);
			cmdFusion.firstdo();
			_cmds.add(cmdFusion);

		} else {

			// The periodic path only ever holds one impacted period, the reference, so index 0
			// covers it.
			_oldPeriodRef = _impactedPeriods.get(0);
			_newPeriodRef = newPeriods.get(0);
		}

		this.myRedo();

	}

	/**
	 * _deltaShift is forced to false when only one period is selected.
	 */
	protected void toDlg(CvtBoxTranslatePeriod dlg) {
		_dlg._selectionMultiple = _selectionMultiple;

		if (!_selectionMultiple) {
			_dlg._deltaShift = false;
		}

	}

	protected void fromDlg(CvtBoxTranslatePeriod dlg) {
		_delta = _dlg._delta;
		_deltaShift = _dlg._deltaShift;
	}

	/**
	 * For a non-periodic set this does nothing, because the work lives in the sub-commands in
	 * _cmds.
	 */
	private void myRedo() {

		if (_periodic) {// if it is periodic, we just chang the periodref

			DataManager math = _doc.getLogicalManager();
			LogEvent evt = new LogEvent((Logical) _log, true);

			math.willBeModified(evt);
			redoProperties();
			math.modified(evt);

			_doc.setModified(true);

			refresh();

		}

	}

	public void undo() {

		// The sub-commands are undone first; for a periodic set the array is empty, and only
		// periodref is restored.
		_cmds.undo();

		if (_periodic) {// if it is periodic, we just chang the periodref

			DataManager math = _doc.getLogicalManager();
			LogEvent evt = new LogEvent((Logical) _log, true);

			math.willBeModified(evt);
			undoProperties();
			math.modified(evt);

			_doc.setModified(true);

			refresh();

		}

	}

	public void redo() {

		// The sub-commands are replayed before myRedo, which for a periodic set re-applies the new
		// periodref.
		_cmds.redo();
		this.myRedo();

	}

	protected void undoProperties() {
		_periodSet.setProperty("periodref", _oldPeriodRef);
	}

	protected void redoProperties() {
		_periodSet.setProperty("periodref", _newPeriodRef);
	}

	public boolean isUndoable() {
		return true;
	}

}
