/*
 * Text field that shows the time at which the table's probability first exceeds 0.5. The time is
 * interpolated linearly with ComputeCDFUtils.getTimeP50 between that row and the previous one,
 * then converted from the standard unit to the chosen unit (hours by default) and formatted.
 */
package Moca.Util.CDFCalc.Swing;

import Moca.Res.ResMoca;
import Moca.Util.CDFCalc.Tables.ComputeCDFTableModel;
import Moca.Util.CDFCalc.Utils.ComputeCDFUtils;

import Util.DigitsFormater;
import Util.Math.TimeUnit;
import Util.Swing.CvtJTextField;

public class ComputeCDFP50 extends CvtJTextField implements ComputeCDFListener {

	private final DigitsFormater _formater;

	private TimeUnit _timeUnit;

	public ComputeCDFP50(int col, DigitsFormater formater) {
		super(col);

		_formater = formater;
		_timeUnit = TimeUnit.HOUR;
	}


	@Override
	public void notify(ComputeCDFTableModel model) {

		if (model.getRowCount() == 0) {
			return;
		}

		for (int i = 0; i < model.getRowCount(); i++) {
			double pAtT = ((Double) model.getValueAt(i, 1)).doubleValue();

			// Strict test, so a value of exactly 0.5 does not count; the first row above it and
			// the row before it form the segment.
			if (pAtT > 0.5) {
				// on a trouve le temps linierment extrapoler base sur le point precendnet !!
				double xA = ((Double) model.getValueAt(i - 1, 0)).doubleValue();
				double yA = ((Double) model.getValueAt(i - 1, 1)).doubleValue();

				double xB = ((Double) model.getValueAt(i, 0)).doubleValue();
				double yB = ((Double) model.getValueAt(i, 1)).doubleValue();

				double value = ComputeCDFUtils.getTimeP50(xA, yA, xB, yB);

				value = _timeUnit.fromStandardValue(value);

				setText(_formater.format(value));
				return;
			}
		}
		// non trouve !!
		setText(ResMoca.getString("COMPUTE_CDF_P50_NOT_REACHED"));
	}


	/**
	 * Takes effect only at the next notify; the text already shown is not recomputed.
	 */
	public void setTimeUnit(TimeUnit timeUnit) {
		_timeUnit = timeUnit;
	}
}
