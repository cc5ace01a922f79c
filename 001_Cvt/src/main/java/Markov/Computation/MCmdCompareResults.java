/*
 * Compares the results of two Markov case analyses point by point and shows a text report in a
 * modal box. firstdo pairs the per-state probability and sojourn results by target name, then
 * pairs each system result type. Every pair goes to compareResuts, which appends to one shared
 * buffer. Values at times present in both results count as equal when they are identical or within
 * a relative difference of 1e-5. Undo and redo do nothing, and the command reports itself as not
 * undoable.
 */
package Markov.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Case.Point.CAPointTimeWithAvgSum;

import Cvt.Box.BoxLaunchError;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * A non undoable command comparing the results of two Markov case analyses.
 */
public class MCmdCompareResults extends Command {
	private final MCaseAnalysis _ca1;
	private final MCaseAnalysis _ca2;

	/**
	 * Constructor
	 */
	public MCmdCompareResults(Document doc, MCaseAnalysis ca1, MCaseAnalysis ca2) {
		super(doc);

		_ca1 = ca1;
		_ca2 = ca2;
	}

	@Override
	public void firstdo() {
		StringBuffer errorMsg = new StringBuffer();

		// probas and sojourn
		Collection<CATarget> targets1 = _ca1.getAllTargets(DataTypes.NODES);
		Collection<CATarget> targets2 = _ca2.getAllTargets(DataTypes.NODES);
		for (CATarget target1 : targets1) {
			for (CATarget target2 : targets2) {
				if (target1.getTargetName().equals(target2.getTargetName())) {
					CAResult r1 = _ca1.getCAResult(30, MComputeTypes.PROBA, target1);
					CAResult r2 = _ca2.getCAResult(30, MComputeTypes.PROBA, target2);
					compareResuts(r1, r2, errorMsg);

					r1 = _ca1.getCAResult(30, MComputeTypes.SOJOURN, target1);
					r2 = _ca2.getCAResult(30, MComputeTypes.SOJOURN, target2);
					compareResuts(r1, r2, errorMsg);
				}
			}
		}

		// system
		CAResult r1 = _ca1.getCAResult(30, MComputeTypes.EFF);
		CAResult r2 = _ca2.getCAResult(30, MComputeTypes.EFF);
		compareResuts(r1, r2, errorMsg);

		r1 = _ca1.getCAResult(30, MComputeTypes.UNEFF);
		r2 = _ca2.getCAResult(30, MComputeTypes.UNEFF);
		compareResuts(r1, r2, errorMsg);

		r1 = _ca1.getCAResult(30, MComputeTypes.AVAIL);
		r2 = _ca2.getCAResult(30, MComputeTypes.AVAIL);
		compareResuts(r1, r2, errorMsg);

		r1 = _ca1.getCAResult(30, MComputeTypes.UNAVAIL);
		r2 = _ca2.getCAResult(30, MComputeTypes.UNAVAIL);
		compareResuts(r1, r2, errorMsg);

		r1 = _ca1.getCAResult(30, MComputeTypes.LBDEQ);
		r2 = _ca2.getCAResult(30, MComputeTypes.LBDEQ);
		compareResuts(r1, r2, errorMsg);

		r1 = _ca1.getCAResult(30, MComputeTypes.W);
		r2 = _ca2.getCAResult(30, MComputeTypes.W);
		compareResuts(r1, r2, errorMsg);

		// compareResuts writes a header for every pair where both results exist, so the box opens
		// whenever at least one pair was compared, even if no value differs.
		if (errorMsg.length() > 0) {
			// dump
			_doc.dump();
			// display error messages
			BoxLaunchError box = BoxLaunchError.createBox(_doc.getAppl().getCurrentModal(),
					ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR")); //$NON-NLS-1$
			box.append(errorMsg.toString());
			box.setPreferredSize(new Dimension(400, 400));
			box.DoModal();
		}
	}
	
	private void compareResuts(CAResult<CAPointTimeValue> r1, CAResult<CAPointTimeValue> r2, StringBuffer errorMsg) {
		// a result missing on either side cannot be compared
		if (r1 == null || r2 == null) {
			return;
		}

		MComputeTypes type = (MComputeTypes) r1.getComputeType();
		// When the result has no target, the header leaves out the "of" part.
		String target = r1.getTarget() != null ? r1.getTarget().getTargetName() : null;

		errorMsg.append("comparing results for " + type.getCode());
		if (target != null) {
			errorMsg.append(" of " + target);
		}
		errorMsg.append("\n\n");

		// Points are keyed by time, so when one result holds two points at the same time only the
		// last one is kept.
		Map<Double, CAPointTimeValue> ptsAtTime1 = new HashMap<Double, CAPointTimeValue>();
		for (CAPointTimeValue pt1 : r1) {
			double time = pt1.getTimeInDouble();
			ptsAtTime1.put(time, pt1);
		}
		TreeSet<Double> timeSet = new TreeSet<Double>(ptsAtTime1
				.keySet());

		Map<Double, CAPointTimeValue> ptsAtTime2 = new HashMap<Double, CAPointTimeValue>();
		// Example: with times {0,1,2} in r1 and {1,2,3} in r2, times 1 and 2 go into ptsAtTime2;
		// time 3 is not in timeSet, so its removals change nothing. retainAll then drops 0,
		// leaving two common times.
		for (CAPointTimeValue pt2 : r2) {
			double time = pt2.getTimeInDouble();
			if (timeSet.contains(time)) {
				ptsAtTime2.put(time, pt2);
			} else {
				ptsAtTime1.remove(time);
				timeSet.remove(time);
			}
		}
		// keep only the times present in both results
		timeSet.retainAll(ptsAtTime2.keySet());
		// These counts are the full sizes of both results, not only the common points.
		errorMsg.append(_ca1.getEngineID() + " : " + r1.size() + " points.\n");
		errorMsg.append(_ca2.getEngineID() + " : " + r2.size() + " points.\n");
		errorMsg
				.append("Nbre de points communs (même tps de calculs) : " + timeSet.size() + "\n");
		for (Double time : timeSet) {
			boolean diff = false;
			StringBuffer err = new StringBuffer();
			CAPointTimeValue pt1 = ptsAtTime1.get(time);
			CAPointTimeValue pt2 = ptsAtTime2.get(time);
			if (! compare(pt1.getValue(), pt2.getValue())) {
				diff = true;
				err.append("\tdifferent value [" + _ca1.getEngineID() + "-" + _ca2.getEngineID()
						+ "]: " + pt1.getValue() + " - " + pt2.getValue() + "\n");
			}
			// Mean and sum are compared only when both points carry them, which depends on the
			// SumAndAvg option of each analysis.
			if (pt1 instanceof CAPointTimeWithAvgSum
					&& pt2 instanceof CAPointTimeWithAvgSum) {
				CAPointTimeWithAvgSum ptWithMean1 = (CAPointTimeWithAvgSum)pt1;
				CAPointTimeWithAvgSum ptWithMean2 = (CAPointTimeWithAvgSum)pt2;
				if (! compare(ptWithMean1.getTimeMean(), ptWithMean2.getTimeMean())) {
					diff = true;
					err.append("\tdifferent mean [" + _ca1.getEngineID() + "-" + _ca2.getEngineID()
							+ "]: " + ptWithMean1.getTimeMean() + " - " + ptWithMean2.getTimeMean()
							+ "\n");
				}
				if (! compare(ptWithMean1.getTimeSum(), ptWithMean2.getTimeSum())) {
					diff = true;
					err.append("\tdifferent sum [" + _ca1.getEngineID() + "-" + _ca2.getEngineID()
							+ "]: " + ptWithMean1.getTimeSum() + " - " + ptWithMean2.getTimeSum()
							+ "\n");
				}
			}
			if (diff) {
				errorMsg.append("time " + time + " : \n");
				errorMsg.append(err.toString());
			}
		}
		errorMsg.append("\n----------------------------------------------------------\n");
	}

	private boolean compare(double a, double b) {
		// The exact test also covers two zeros. Otherwise the difference is taken relative to b:
		// a=1.000001 and b=1.0 give 1e-6 and count as equal, while a=1.0 and b=1.0001 give about
		// 1e-4 and do not. When b is zero and a is not, the quotient is infinite and the values
		// differ; a NaN never compares equal.
		if (a == b) {
			return true;
		}
		return Math.abs((b - a) / b) < 1.0E-5;
	}

	@Override
	public void undo() {
	}

	@Override
	public void redo() {
	}

	@Override
	public boolean isUndoable() {
		return false;
	}
}
