/*
 * Lists several results side by side and crosses each result with a set of named parameter value
 * lists. With parameters, each result fills as many rows as the first parameter list has values.
 * The columns are the compute type, one column per parameter, then the point columns of a
 * CaPointTableModel. Results and case analyses are matched by position. The point columns are
 * filled by building a CaPointTableModel for the row's result, which also replaces the model used
 * for column names and classes.
 */
package Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Res.ResCvt;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;

import Util.Bean.CvtFloat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class TargetMultiTypePointTableModel extends AbstractTableModel{
    public static final int TYPE_IDX = 0;

    private List<CAResult> _results;
    private Map<String, List<CvtFloat>> _parameters;
    /**
     * Indexed in parallel with _results, so it needs an entry for every result; the constructor
     * also needs at least one entry.
     */
    private List<MocaCaseAnalysisForVars> _cas;
    /**
     * Supplies the point column names, classes and count; getValueAt replaces it with a model
     * built for the row's result.
     */
    private CaPointTableModel _caPt;
    
    public TargetMultiTypePointTableModel(List<CAResult> results, Map<String, List<CvtFloat>> parameters,
            List<MocaCaseAnalysisForVars> cas) {
        _parameters = parameters;
        _cas = cas;
        _caPt = new CaPointTableModel(cas.get(0), new MocaCAPointTime());
        _caPt.setResult(results);
        setResults(results);
    }

    public void setResults(Collection<CAResult> results) {
        if (results != null){
            _results = new ArrayList<CAResult>();
            _results.addAll(results);
        }
        else{
            _results = null;
        }
        fireTableDataChanged();
    }
    
    @Override
    public int getColumnCount() {
        // Example: 2 parameters and 4 point columns give 1 + 2 + 4 = 7 columns.
        return getBaseSize() + _parameters.size() + _caPt.getColumnCount();
    }

    @Override
    public int getRowCount() {
        // Example: 2 results with 3 values per parameter give 6 rows; a null results list gives 0
        // rows.
        if (_parameters.size() > 0)
            return _results != null ? _results.size() * getParametersSize() : 0;
        else             
            return _results != null ? _results.size() : 0;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        CAResult result;
        MocaCaseAnalysisForVars ca;
        if (_parameters.size() > 0) {
            // Each result covers a block of rows as long as a parameter list, so with 3 values row
            // 4 belongs to result 1.
            result = _results.get(rowIndex / getParametersSize());
            ca =  _cas.get(rowIndex / getParametersSize());
        } else {
            result = _results.get(rowIndex);
            ca =  _cas.get(rowIndex);
        }
        switch (columnIndex) {
        case TYPE_IDX:
            return result.getComputeType();
        default:
            if (_parameters.size() > 0 && columnIndex < getBaseSizePlusParams()){
                int i = 0;
                // Parameter columns follow the map's iteration order, the same order getColumnName
                // walks, so names and values line up as long as that order does not change.
                for (Map.Entry<String, List<CvtFloat>> entry : (_parameters).entrySet()) {
                    if (i == columnIndex - getBaseSize())
                        return entry.getValue().get(rowIndex % getParametersSize());
                    ++i;
                }
            }
            else if (_results.size() > 0){
                _caPt = new CaPointTableModel(ca, new MocaCAPointTime());
                _caPt.setResult(result);
                int row = rowIndex;
                if (_parameters.size() > 0){
                    int parameterNumber = rowIndex / getParametersSize();
                    // This equals rowIndex modulo the parameter size, so with 3 values row 4 reads
                    // point row 1 of result 1; without parameters the row index is used unchanged.
                    row = rowIndex - parameterNumber * getParametersSize();
                }
                return _caPt.getValueAt(row, columnIndex - getBaseSizePlusParams());
            }
        }
        return null;
    }
    
    private int getParametersSize(){
        if (_parameters.isEmpty())
            return 0;
        // Every list is assumed to be as long as the first entry's list; get is reached only for a
        // non-empty map, so the Optional always holds a value.
        return (int)_parameters.entrySet().stream().findFirst().map(v -> v.getValue().size()).get();
    }
    
    private int getBaseSize() {
        return 1;
    }
    
    private int getBaseSizePlusParams() {
        return getBaseSize() + _parameters.size();
    }
    
    @Override
    public String getColumnName(int column) {
        switch (column) {
        case TYPE_IDX:
            return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_TYPE");
        default:
            if (_parameters.size() > 0 && column < getBaseSizePlusParams()){
                int i = 0;
                for (Map.Entry<String, List<CvtFloat>> entry : (_parameters).entrySet()) {
                    if (i == column - getBaseSize())
                        return entry.getKey();
                    ++i;
                }
                return "err";
            }
            else
                return _caPt.getColumnName(column - getBaseSizePlusParams());
        }
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case TYPE_IDX:
            return Double.class;
        default:
            if (_parameters.size() > 0 && columnIndex < _parameters.size() + getBaseSize())
                return String.class;
            else
                return _caPt.getColumnClass(columnIndex - getBaseSizePlusParams());
        }
    }
}
