/*
 * Table model with one row per batch case-analysis result. Each row shows the result's name, the
 * min, max, mean and sum of its time values, and then one extra column per batch parameter.
 * Parameter columns follow the map's iteration order, and getValueAt and getColumnName walk the
 * map the same way, so headers and values stay aligned.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDCAResult;
import Bool.Res.ResAralia;

import Computation.Case.Point.CAPoint;

import Util.Bean.CvtFloat;

import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class Analysis3DTableModel extends AbstractTableModel {
	public static final int CA_NAME = 0;
	public static final int MIN_IDX = 1;
	public static final int MAX_IDX = 2;
	public static final int MEAN_IDX = 3;
	public static final int SUN_IDX = 4;
	public static final int COLUMN_NUMBER = 5;

	/**
	 * Names and every parameter list are read at the same row index as the results, so each must
	 * hold at least as many entries as there are results.
	 */
	private final List<BDDCAResult<CAPoint>> _results;
	private final Map<String,List<CvtFloat>> _batchParameters;
	private final List<String> _resultsNames; // row names shown in the CA name column
	public Analysis3DTableModel(List<BDDCAResult<CAPoint>> results,Map<String,List<CvtFloat>>parameters,List<String>resultsNames) {
		_results = results ;	
		_batchParameters=parameters;
		_resultsNames = resultsNames ;
	}

	@Override
	public int getColumnCount() {
		// Example: with two batch parameters the table has 7 columns, the parameters taking
		// indices 5 and 6.
		return COLUMN_NUMBER+_batchParameters.size();
	}

	@Override
	public int getRowCount() {
		// A null result list gives an empty table.
		return _results!=null?_results.size():0;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		BDDCAResult<CAPoint> result = _results.get(rowIndex);
		switch(columnIndex) {
		case CA_NAME: return _resultsNames.get(rowIndex);
		case MIN_IDX: return result.getTimeMin().getValue();
		case MAX_IDX: return result.getTimeMax().getValue();
		case MEAN_IDX: return result.getTimeMean().getValue();
		case SUN_IDX: return result.getTimeSum().getValue();
		}
		// A column past the fixed five is matched to the map entry at position columnIndex-5; e.g.
		// column 6 returns the second parameter's value for this row, and a column beyond all
		// entries returns null.
		if(_batchParameters.size()>0) {
			int i=0;
			for(Map.Entry<String,List<CvtFloat>> entry: _batchParameters.entrySet()) {
				if(i==columnIndex-COLUMN_NUMBER)
					return entry.getValue().get(rowIndex);
				i++;
			}
		}
		return null;
	}
	@Override
	public String getColumnName(int column) {
		switch(column) {
		case CA_NAME: return ResAralia.getString("DLG_RESULT_CA_NAME");
		case MIN_IDX: return ResAralia.getString("DLG_RESULT_NODE_MIN");
		case MAX_IDX: return ResAralia.getString("DLG_RESULT_NODE_MAX");
		case MEAN_IDX: return ResAralia.getString("DLG_RESULT_NODE_MEAN");
		case SUN_IDX: return ResAralia.getString("DLG_RESULT_NODE_SUM");
		}
		if(_batchParameters.size()>0) {
			int i=0;
			for(Map.Entry<String,List<CvtFloat>> entry: _batchParameters.entrySet()) {
				if(i==column-COLUMN_NUMBER)
					return entry.getKey();
				i++;
			}
		}
		return "err";
	}
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if(columnIndex==CA_NAME) return String.class;
		else if (columnIndex==MIN_IDX) return Double.class;
		else if (columnIndex==MAX_IDX) return Double.class;
		else if (columnIndex==MEAN_IDX) return Double.class;
		else if (columnIndex==SUN_IDX) return Double.class;
		else return Double.class;
	}	
}
