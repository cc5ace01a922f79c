/*
 * Table model with one row per allocation result of a case analysis: the target in column 0 and
 * its allocation value in column 1.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AllocValuesTableModel extends AbstractTableModel {
	public static final int TARGET_IDX=0;
	public static final int ALLOC_IDX=1;

	private BDDDefaultCaseAnalysis _ca;
	private final List<BDDCAResult<CAPoint>> _tgts=new ArrayList<BDDCAResult<CAPoint>>();

	public AllocValuesTableModel() {}
	public AllocValuesTableModel(BDDDefaultCaseAnalysis ca) { setCaseAnalysis(ca); }
	/**
	 * Replaces all rows with the analysis's ALLOC results and notifies listeners; the no-argument
	 * constructor leaves the table empty until this is called.
	 */
	public void setCaseAnalysis(BDDDefaultCaseAnalysis ca) {
		_ca=ca;
		_tgts.clear();
		_tgts.addAll(ca.getCAResults(BDDComputeTypes.ALLOC));
		fireTableDataChanged();
	}
	@Override public int getColumnCount() { return 2; }
	@Override public int getRowCount() { return _tgts.size(); }

	@Override public Object getValueAt(int rowIndex, int columnIndex) {
		BDDCAResult<CAPoint> result = _tgts.get(rowIndex);
		switch(columnIndex) {
		case TARGET_IDX: return result.getTarget();
		// The value comes from the result's first point, cast to a time-value point; a result
		// without points, or any other column, shows NaN.
		case ALLOC_IDX: {
			if(result.size()==0)
				return Double.NaN;
			CAPointTimeValue pt = (CAPointTimeValue)result.get(0);
			return pt.getValue();
		}
		default: return Double.NaN;
		}
	}
	@Override public String getColumnName(int column) {
		switch(column) {
		case TARGET_IDX: return ResAralia.getString("DLG_RESULT_NODE_NAME");
		case ALLOC_IDX: return ResAralia.getString("DLG_ALLOCATION_VALUE");
		}
		return "";
	}
	@Override public Class<?> getColumnClass(int columnIndex) {
		// Declaring the target class lets the table pick a renderer registered for CATarget.
		if(columnIndex==TARGET_IDX)
			return CATarget.class;
		return Double.class;
	}
}
