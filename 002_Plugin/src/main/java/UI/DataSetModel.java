/*
 * Shows the ranges of a data set in a Swing table, one line per range. setDataSet swaps in the
 * set's field list and refreshes the table, and column headers are looked up as resource keys.
 */
package UI;

import Model.DataRange;
import Model.DataSet;

import Res.ResXls;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the ranges (fields) of a data set, one line by range.
 */
public class DataSetModel extends AbstractTableModel {

    private static final String[] COLUMNS = { "IDT_LABEL", "IDT_TYPE", "DEF_SHEET", "DEF_RANGE" };

    private List<DataRange> ranges = new ArrayList<>();

    public void setDataSet(DataSet dataSet) {
        // A null set or a null field list gives an empty table instead of failing later in
        // getRowCount.
        ranges = dataSet == null || dataSet.getFields() == null ? new ArrayList<>() : dataSet.getFields();
        fireTableDataChanged();
    }

    public Object getRowValue(int rowIndex) {
        return ranges.get(rowIndex);
    }

    @Override
    public int getRowCount() {
        return ranges.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return ResXls.getString(COLUMNS[column]);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        DataRange dr = ranges.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return dr.getUserDisplayName();
            case 1:
                return dr.getUserDisplayType();
            case 2:
                // A tab index of 0 or more wins over the name: index 2 shows "2", while index -1
                // shows the tab name.
                return dr.getTabIdx() >= 0 ? String.valueOf(dr.getTabIdx()) : dr.getTabName();
            default:
                // A range definition shows its text, such as "B2:B10"; otherwise the column header
                // name is shown.
                return dr.isUseRangeDefinition() ? dr.getRange() : dr.getColumnName();
        }
    }
}
