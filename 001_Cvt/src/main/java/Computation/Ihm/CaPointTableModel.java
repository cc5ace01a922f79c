/*
 * Table model for case analysis points that can place named parameter values as leading columns
 * ahead of the point's own columns. Columns from index getParamsCount() onward are shifted back by
 * that count and delegated to the CAPoint model for class, name and value. Parameter columns
 * follow the TreeMap's key order.
 */
package Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Util.Bean.CvtFloat;

import java.util.Map;
import java.util.TreeMap;

public class CaPointTableModel extends ResultsUnionsTableModel {
	
	private CAPoint _pointModel;
	private CaseAnalysis _ca;
	private TreeMap<String, CvtFloat> _parameters;
	private int _currentParam;
	
	public CaPointTableModel(CaseAnalysis ca, CAPoint pointModel) {
		_ca = ca;
		_pointModel = pointModel;
	}
	
	
	public CaPointTableModel(CaseAnalysis ca, CAPoint pointModel, TreeMap<String, CvtFloat> parameters) {
		_ca = ca;
		_pointModel = pointModel;
		_parameters = parameters;

		_currentParam = 0;
	}
	
	protected CaseAnalysis getCA() {
		return _ca;
	}


	// Parameter columns come first, before the point columns
	private boolean isWithParameters(int columnIndex) {
		// Example with parameters {a, b}: columns 0 and 1 show a and b, and column 2 maps to point
		// column 0.
		return _parameters != null && _parameters.size() > 0 && columnIndex < getParamsCount();
	}


	@Override
	protected Object getValueAt(CAResult result, CAPoint pt, int columnIndex) {
		if (isWithParameters(columnIndex)) {
			return getParamValue(columnIndex);
		}
		else {
			return pt.getValue(columnIndex - getParamsCount(), _ca.getParams());
		}
	}

	/**
	 * Walks the sorted entries to the columnIndex-th one. It returns null only for an index past
	 * the end, which isWithParameters excludes.
	 */
	private CvtFloat getParamValue(int columnIndex) {
		int i = 0;
		for (Map.Entry<String, CvtFloat> entry : _parameters.entrySet()) {
			if(i == columnIndex){
				return entry.getValue();
			}
			i++;
		}
		return null;
	}


	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isWithParameters(columnIndex)) {
			return CvtFloat.class;
		}
		return _pointModel.getColumnClass(columnIndex - getParamsCount());		
	}

	@Override
	public String getColumnName(int column) {
		if (isWithParameters(column)) {
			int i = 0;
			for (Map.Entry<String, CvtFloat> entry : _parameters.entrySet()) {
				if(i == column){
					return entry.getKey();
				}
				i++;
			}
			// Not reached while the column is below the parameter count.
			return "Error";

		}
		else { 
			if (_ca == null) {
				// Without a case, the point model receives null in place of the parameters.
				return _pointModel.getColumnName(column - getParamsCount(), null);
			}
			else {
				return _pointModel.getColumnName(column - getParamsCount(), _ca.getParams());
			}
		}
	}

	private int getParamsCount() {
		return 	_parameters == null ? 0 : _parameters.size();
	}

	@Override
	public int getColumnCount() {
		int columnCount = _pointModel.size();
		
		// Both conditions reduce to getParamsCount() > 0. The total is the point column count plus
		// the parameter count.
		if (_parameters != null && getParamsCount() > 0) {
			columnCount += getParamsCount();
		}
		return columnCount;
	}
	

	
}
