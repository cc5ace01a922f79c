/*
 * Presents a chart's curves as a Swing table, one row per curve in list order. Fixed columns for a
 * blank cell, the legend and the summary come first, followed by the columns that the current
 * style's own table model supplies. Any column index past the fixed ones is shifted down by their
 * count and passed to that inner model for values, editing, classes, names, editors, renderers and
 * widths. The inner model is rebuilt from the controller's curves and style options on
 * construction and on each fireTableDataChanged, so a new style shows up only after that call.
 */
package Cvt.Courbe;

import Cvt.Res.ResCvt;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CourbeControleurTableModel extends AbstractTableModel {

    protected CourbeControleur _controleur;
    /**
     * Style-specific columns; updateModel replaces this object rather than updating it.
     */
    protected CourbesStyleTableModel _courbesStyleTableModel;

    public CourbeControleurTableModel(CourbeControleur controleur) {
        super();
        _controleur = controleur;
        updateModel();
    }

    /**
     * Rebuilds the inner model before notifying listeners, so they read the column count of the
     * current style.
     */
    public void fireTableDataChanged() {
        updateModel();
        super.fireTableDataChanged();
    }

    protected void updateModel() {
        _courbesStyleTableModel = _controleur.getStyle().getTableModel(_controleur.getDatas(), _controleur.getStyle().getCourbeOptions());
    }

    @Override
    public int getRowCount() {
        return _controleur.dataSize();
    }
    /**
     * When set, the summary column is dropped and the style columns start at index 2.
     */
    private boolean _hideResume = false;

    /**
     * Changes the column layout without firing any table event of its own.
     */
    public void hideResume() {
        _hideResume = true;
    }

    /**
     * Fixed column count, 3 or 2 with the summary hidden. With it hidden, table column 4 maps to
     * style column 2.
     */
    private int getTrueColCount() {
        return (_hideResume ? 2 : 3);
    }

    @Override
    public int getColumnCount() {
        return getTrueColCount() + _courbesStyleTableModel.getColumnCount();
    }

    /**
     * The fixed columns give a blank marker, the legend and the summary; the rest come from the
     * inner model at the shifted index.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        CourbeData data = _controleur.getDataByIndex(rowIndex);
        if (columnIndex < getTrueColCount()) {
            switch (columnIndex) {
                case 0:
                    return "";
                case 1:
                    return data.getLegende().toString();
                case 2:
                    return data.getResume();
            }
            return null;
        } else {
            return _courbesStyleTableModel.getValueAt(rowIndex, columnIndex - getTrueColCount());
        }
    }

    /**
     * The fixed columns are read-only, and setValueAt ignores writes to them.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex < getTrueColCount()) {
            switch (columnIndex) {
                case 0:
                    return false;
                case 1:
                    return false;
                case 2:
                    return false;
            }
            return false;
        } else {
            return _courbesStyleTableModel.isCellEditable(rowIndex, columnIndex - getTrueColCount());
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex < getTrueColCount()) {
            switch (columnIndex) {
                case 0:
                    return;
                case 1:
                    return;
                case 2:
                    return;
            }
        } else {
            _courbesStyleTableModel.setValueAt(aValue, rowIndex, columnIndex - getTrueColCount());
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex < getTrueColCount()) {
            switch (columnIndex) {
                case 0:
                    return String.class;
                case 1:
                    return String.class;
                case 2:
                    return String.class;
            }
            return String.class;
        } else {
            return _courbesStyleTableModel.getColumnClass(columnIndex - getTrueColCount());
        }
    }

    @Override
    public String getColumnName(int column) {
        if (column < getTrueColCount()) {
            switch (column) {
                case 0:
                    return "";
                case 1:
                    return ResCvt.getString("DLG_COURBE_LEGENDE");
                case 2:
                    return ResCvt.getString("DLG_COURBE_RESUME");
            }
            return null;
        } else {
            return _courbesStyleTableModel.getColumnName(column - getTrueColCount());
        }
    }

    public TableCellEditor getColumnCellEditor(int i) {
        if (i >= getTrueColCount()) {
            return _courbesStyleTableModel.getColumnCellEditor(i - getTrueColCount());
        } else {
            return null;
        }
    }

    public TableCellRenderer getHeaderRenderer(int i) {
        if (i >= getTrueColCount()) {
            return _courbesStyleTableModel.getHeaderRenderer(i - getTrueColCount());
        } else {
            return null;
        }
    }

    public TableCellRenderer getColumnCellRenderer(int i) {
        if (i >= getTrueColCount()) {
            return _courbesStyleTableModel.getColumnCellRenderer(i - getTrueColCount());
        } else {
            return null;
        }
    }

    /**
     * Fixed column widths are 20, 160 and 150, and -1 for any other fixed index.
     */
    public int getPreferedColumnWidth(int col) {
        if (col >= getTrueColCount()) {
            return _courbesStyleTableModel.getPreferedColumnWidth(col - getTrueColCount());
        } else {
            switch (col) {
                case 0:
                    return 20;
                case 1:
                    return 160;
                case 2:
                    return 150;
            }
            return -1;
        }
    }

    /**
     * The blank column is capped at 20, while the legend and summary get -1.
     */
    public int getMaxColumnWidth(int col) {
        if (col >= getTrueColCount()) {
            return _courbesStyleTableModel.getMaxColumnWidth(col - getTrueColCount());
        } else {
            switch (col) {
                case 0:
                    return 20;
                case 1:
                    return -1;
                case 2:
                    return -1;
            }
            return -1;
        }
    }
}
