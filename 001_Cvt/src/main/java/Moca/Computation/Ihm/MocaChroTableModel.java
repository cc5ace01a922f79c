/*
 * Feeds a CAResult of time/value points to a Swing table. setResult replaces the shown result, and
 * each row reads one point, with its time in column 0 and its value in column 1.
 */
package Moca.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Res.ResCvt;

import javax.swing.table.AbstractTableModel;

/**
 * Two-column model of the chronogram: time (Double) and value (Double), one row per point.
 */
@SuppressWarnings("serial")
public class MocaChroTableModel extends AbstractTableModel {

	private static final int INDEX_TIME = 0;
	private static final int INDEX_VALUE = 1;
	private CAResult<CAPointTimeValue> _points;

	public void setResult(CAResult<CAPointTimeValue> result) {
		_points = result;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case INDEX_TIME:
			return ResCvt.getString("GLOBAL_TIME");
		case INDEX_VALUE:
			return ResCvt.getString("GLOBAL_VALUE");
		default:
			return "";
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Both columns are declared Double, so JTable uses its numeric renderer for them.
		return Double.class;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int getRowCount() {
		// Until setResult is given a result, the table has no rows.
		return _points == null ? 0 : _points.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		CAPointTimeValue point = _points.get(rowIndex);
		switch (columnIndex) {
		case INDEX_TIME:
			return point.getTimeInDouble();
		case INDEX_VALUE:
			return point.getValue();
		default:
			return null;
		}
	}
}
