/*
 * Presents a list of case-analysis results as a read-only two-column Swing table, with one row per
 * result showing the target's export name and the result's time mean. The results are copied into
 * a list at construction, so row order follows the collection's iteration order, and later changes
 * to that collection are not seen. The rate column's header and its renderer both read the
 * "Display"/"PreferredUnitRate" option from the analysis parameters, so the unit symbol in the
 * header matches the unit the renderer converts to.
 */
package ETree.Box.Result;

import Bool.Computation.BDDCAResult;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Cvt.Res.ResCvt;

import ETree.Res.ResETree;

import Util.Math.RateUnit;
import Util.Swing.Table.Renderer.CvtRateUnitTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TgtSeqTableModel extends AbstractTableModel implements TableModelWithColumnDefines {
    private static final int NAME_IDX = 0;
    private static final int WAVG_IDX = 1;
    
    private final CaseAnalysis    _ca;
    /**
     * Row i of the table is element i of this list.
     */
    private final List<BDDCAResult<CAPoint>> _results;

    public TgtSeqTableModel(CaseAnalysis ca, Collection<BDDCAResult<CAPoint>> results) {
        _ca = ca;
        _results = new ArrayList<>(results);
    }

    protected CAParams getOptions() {
        return _ca.getParams();
    }

    @Override
    public int getRowCount() {
        return _results.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case NAME_IDX:
                return String.class;
            case WAVG_IDX:
                return Double.class;
            default:
                return super.getColumnClass(columnIndex);
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case NAME_IDX:
                return ResETree.getString("GLOBAL_NAME");
            case WAVG_IDX: {
                // The header is rebuilt on each request from the current display option, so it
                // always shows the symbol of the preferred rate unit in force at that moment.
                RateUnit dstUnit = RateUnit.getUnit((String) getOptions().getProperty("Display", "PreferredUnitRate"));
                return ResCvt.msgFormat("DLG_RESULT_SYNTH_FREQUENCE_AVG", dstUnit.getSymbol());
            }
            default:
                return super.getColumnName(columnIndex);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        var result = _results.get(rowIndex);
        switch (columnIndex) {
            case NAME_IDX:
                return result.getTarget().getUserFriendlyExport();
            case WAVG_IDX:
                // The raw time mean is returned without conversion; it is turned into the
                // preferred unit only by the renderer of this column.
                return result.getTimeMean().getValue();
            default:
                return null;
        }
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        switch (column) {
            case WAVG_IDX:
            {
                RateUnit dstUnit = RateUnit.getUnit((String) getOptions().getProperty("Display", "PreferredUnitRate"));
                // A new renderer is built on each call, with the source unit fixed to
                // RateUnit.HOUR_1 and the destination unit taken from the display option; every
                // other column gets null.
                return new CvtRateUnitTableCellRenderer(getOptions(), RateUnit.HOUR_1, dstUnit);
            }
            default: return null;
        }
    }

    @Override
    public int getColPreferedSize(int col) {return 0;}

    @Override
    public int getColMaxSize(int col) {
        return 0;
    }

    @Override
    public int getColMinSize(int col) {
        return 0;
    }

    @Override
    public TableCellEditor getColumnCellEditor(int col) {
        return null;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        return null;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int col) {
        return null;
    }
}
