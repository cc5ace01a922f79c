/*
 * Table model listing the histories of one generated sequence, with columns for history ID, seed
 * and ER time. setHsts replaces the list and fires a data change so attached tables reload it.
 */
package Petri12.Computation.Ihm;

import Moca.Computation.SeqGen.MocaCASeqHst;
import Moca.Res.ResMoca;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SeqHistoDetailModel extends AbstractTableModel {

    private static final int IDX_NUM = 0;
    private static final int IDX_SEED = 1;
    private static final int IDX_TIME = 2;
    private List<MocaCASeqHst> _hsts;

    public void setHsts(List<MocaCASeqHst> hsts) {
        _hsts = hsts;
        fireTableDataChanged();
    }

    public int getRowCount() {
        // Before any list is set, the table has zero rows.
        if (_hsts == null) return 0;
        return _hsts.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        MocaCASeqHst hst = _hsts.get(rowIndex);
        if (columnIndex == IDX_NUM)
            return hst.getHstID();
        if (columnIndex == IDX_SEED)
            return hst.getSeed();
        if (columnIndex == IDX_TIME)
            return hst.getERTime();
        return null;
    }

    public String getColumnName(int column) {
        if (column == IDX_NUM)
            return ResMoca.getString("DLG_CASEANALYSIS_SEQGEN_HISTORY");
        if (column == IDX_SEED)
            return ResMoca.getString("DLG_CASEANALYSIS_SEQGEN_HISTORY_SEED");
        if (column == IDX_TIME)
            return ResMoca.getString("DLG_CASEANALYSIS_SEQGEN_HISTORY_TIME");
        return super.getColumnName(column);
    }

    /**
     * Reporting Long and Double lets a JTable pick numeric renderers and comparators for these
     * columns.
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == IDX_NUM)
            return Long.class;
        if (columnIndex == IDX_SEED)
            return Double.class;
        if (columnIndex == IDX_TIME)
            return Double.class;
        return super.getColumnClass(columnIndex);
    }
}
