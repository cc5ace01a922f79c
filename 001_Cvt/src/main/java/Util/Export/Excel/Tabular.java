/*
 * Defines the minimal view of tabular data an export reads, with one adapter over a bare
 * TableModel and one over a JTable. Default methods give settings an implementation may override:
 * no export when empty, a row height factor of 1.0, no optional info, and start row and column
 * index 1.
 */
package Util.Export.Excel;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public interface Tabular
{
    public int getRowCount();
    public int getColumnCount();
    /**
     * Null when the data has no backing JTable, as in TabularTableModel.
     */
    public JTable getTable();
    public TableModel getModel();
    public String getColumnName(int column);
    public Object getValueAt(int row, int col);


    default boolean getExportIfEmpty() {
        return false;
    }
    default double getRowHeightFactor() {
        return 1.0;
    }
    default String getOptionalInfo() {
        return null;
    }
    default int getRowStartIdx() {
        return 1;
    }
    default int getColStartIdx() {
        return 1;
    }


    /**
     * Wraps a model with no view, so getTable returns null and counts, names and values come
     * straight from the model's own row and column order.
     */
    static class TabularTableModel implements Tabular
    {
        private TableModel model;

        public TabularTableModel(TableModel model) {
            this.model = model;
        }

        @Override
        public int getRowCount() {
            return model.getRowCount();
        }
        @Override
        public int getColumnCount() {
            return model.getColumnCount();
        }
        @Override
        public JTable getTable() {
            return null;
        }
        @Override
        public TableModel getModel() {
            return this.model;
        }
        @Override
        public String getColumnName(int i) {
            return model.getColumnName(i);
        }
        @Override
        public Object getValueAt(int row, int col) {
            return model.getValueAt(row, col);
        }
    }


    /**
     * Reads through the JTable, so counts, column names and values follow the table's view, which
     * can differ from the order of getModel once columns are moved or rows are sorted or filtered.
     */
    static class TabularTable implements Tabular
    {
        private JTable table;

        public TabularTable(JTable table) {
            this.table = table;
        }

        @Override
        public int getRowCount() {
            return table.getRowCount();
        }
        @Override
        public int getColumnCount() {
            return table.getColumnCount();
        }
        @Override
        public JTable getTable() {
            return this.table;
        }
        @Override
        public TableModel getModel() {
            return table.getModel();
        }
        @Override
        public String getColumnName(int i) {
            return table.getColumnName(i);
        }
        @Override
        public Object getValueAt(int row, int col) {
            return table.getValueAt(row, col);
        }
    }
}
