package Bool.Law;

import Bool.Res.ResAralia;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Util.BoxDialog.BoxDialogEX;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Dialog de saisie d'une matrice de valeurs
 *
 */
public class MatrixSelectionBox extends BoxDialogEX implements ListOfValuesSelection {
    /** Liste des valeurs sous la forme double a double */
    ListOfValueTablePanel _listOfValuePanel;
    /** Modele de la table */
    ListOfValuesTableModel _listOfValueModel;
    /** Valeurs entrees sous la forme double a double inclus dans le pail conteneur de la table */
    List<String> _values;
    /** Optionel row headers */
    List<String> _rowHeaders = null;
    /** Optionel column headers */
    List<String> _colHeaders = null;
    /** Optionel tips for each cell - in rows */
    List<String> _tips = null;
    /** Optionel first header column color for each column */
    List<Boolean> _available = null;
    /** Optionel initial Pr for each row, shown in the first column tooltip */
    List<Double> _pr0 = null;
    /** Editable or not */
    private boolean _editable = true;
    /** Optionel value for the diagonal */
    private String _diagNoValue = null;
    /** Digit formater */
    private DigitsFormater _df;

    /** Root constructor
     *
     * @param parent
     */
    public MatrixSelectionBox(Window parent) {
        super(parent);
    }

    public void setEditable(boolean b) {
        _editable = b;
    }

    /** La liste des valuet plate de la matrice
     * @param values
     */
    public void setValues(List<String> values) {
        _values = values;
    }

    /** Tips de chaque valeur. La liste ordonnee de taille identique a la liste des valeurs
     * @param tips
     */
    public void setTips(List<String> tips) {
        _tips = tips;
    }

    /** Activate a non null cell value for the matrix diagonal
     * @param diagNoValue
     */
    public void setDiagNoValue(String diagNoValue) {
        _diagNoValue = diagNoValue;
    }

    /** La liste des entetes de lignes
     * @param rowHeaders
     */
    public void setRowHeaders(List<String> rowHeaders) {
        _rowHeaders = rowHeaders;
    }

    /** La liste de entetes de colonnes
     * @param colHeaders
     */
    public void setColHeaders(List<String> colHeaders) {
        _colHeaders = colHeaders;
    }

    /** La liste des Pr initiales
     * @param pr0
     */
    public void setInitialPr(List<Double> pr0) {
        _pr0 = pr0;
    }

    /** La liste des etats de chaque regles
     * @param available
     */
    public void setAvailable(List<Boolean> available) {
        _available = available;
    }

    /** The digit formater */
    public void setDigitFormater(DigitsFormater df) {
        _df = df;
    }

    /**
     * Falls back to plain Double text when no formatter was set.
     */
    protected String format(double value) {
        if (_df != null)
            return _df.format(value);
        return String.valueOf(value);
    }

    public List<String> getValues() {
        return _values;
    }

    protected void doCreate() {
        _listOfValuePanel = new ListOfValueTablePanel() {
            protected GrifAbstractAction createAddMultipleRows() {
                if (!_editable)
                    return null;
                return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
                    public void actionPerformed(ActionEvent e) {
                        CvtDefaultTableModel model = ((CvtDefaultTableModel) table.getModel());
                        // Keeps the table square: adds whichever dimension is behind, or both when
                        // it is already square, so a 2x2 grows to 3x3.
                        if (model.getRowCount() < model.getColumnCount()) {
                            model.addRowWithDefaultValue();
                        } else if (model.getColumnCount() < model.getRowCount()) {
                            model.addColWithDefaultValue();
                        } else {
                            model.addColWithDefaultValue();
                            model.addRowWithDefaultValue();
                        }
                    }
                };
            }

            protected GrifAbstractAction createDelRowAction(final JTable table) {
                if (!_editable)
                    return null;
                return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
                    public void actionPerformed(ActionEvent e) {
                        CvtDefaultTableModel model = ((CvtDefaultTableModel) table.getModel());
                        // Mirror of the add action: shrinks the larger dimension, or both when
                        // square, so the table returns to a square shape.
                        if (model.getRowCount() < model.getColumnCount()) {
                            model.removeColumn(model.getColumnCount() - 1);
                        } else if (model.getColumnCount() < model.getRowCount()) {
                            model.removeRow(model.getRowCount() - 1);
                        } else {
                            model.removeRow(model.getRowCount() - 1); model.removeColumn(model.getColumnCount() - 1);
                        }
                    }
                };
            }

            @Override
            protected GrifAbstractAction createPasteAction(final JTable table) {
                if (! _editable) return null;
                return super.createPasteAction(table);
            }

            // Clears rows and columns together, because columns are built per matrix in
            // copyToCtrl.
            protected void resetModel() {
                CvtDefaultTableModel model = ((CvtDefaultTableModel) table.getModel());
                model.clearTable();
            }
        };
        _listOfValuePanel.doCreate();
        _listOfValueModel = new ListOfValuesTableModel();
        _listOfValuePanel.init(_listOfValueModel);
        classicInit(_listOfValuePanel);
    }

    /** Copie the list of values on the table (listOfValueModel)
     *
     */
    protected void copyToCtrl() {
        super.copyToCtrl();

        // Columns are rebuilt each time because the matrix size depends on the number of values.
        _listOfValueModel.clearTable();
        if (_values == null) _values = new ArrayList<>();
        // An empty list leaves the table with no columns at all.
        if (_values.isEmpty()) return;

        // Create columns
        int nbColumns =  (int) Math.sqrt(_values.size());
        int reste = _values.size() - (nbColumns*nbColumns);

        // Extra values beyond a square add whole rows: 11 values give 3 columns, remainder 2, and
        // 3 + 1 = 4 rows, the last row being padded; 12 values give 4 rows.
        int nbRows = nbColumns + (reste + nbColumns - 1)/nbColumns;
        // An extra leading column holds the row headers, so value columns shift right by one.
        if (_rowHeaders != null) _listOfValueModel.addColumn(null, null);

        for (int i = 0; i < nbColumns; i++) {
            if (_colHeaders == null) {
                _listOfValueModel.addColumn(null, null);
            } else {
                // colHeaders must have at least nbColumns entries.
                _listOfValueModel.addColumn(_colHeaders.get(i), null);
            }
        }

        int k = 0;

        for (int i = 0; i < nbRows; i++) {
            List nR = new ArrayList();
            // rowHeaders must have at least nbRows entries.
            if (_rowHeaders != null) nR.add(_rowHeaders.get(i));
            for (int j = 0; j < nbColumns; j++) {
                if (k < _values.size()) {
                    nR.add(_values.get(k++));
                } else {
                    // Fills cells past the end of the list with 0 to complete the row.
                    nR.add(0);
                }
            }
            _listOfValueModel.addRow(nR);
        }
    }

    /** Copie the list of values from the table
     *
     */
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // When read-only, the values given to setValues are kept unchanged.
        if (!_editable) return; // _values has already been set

        _listOfValuePanel.getTable().fireEditingStopped();
        _values = new ArrayList<>();

        for (int i = 0; i < _listOfValueModel.getRowCount(); i++) {
            // The row-header column is skipped, when there is one, so only values are returned.
            for (int j = (_rowHeaders != null) ? 1 : 0; j < _listOfValueModel.getColumnCount(); j++) {
                _values.add(String.valueOf(_listOfValueModel.getValueAt(i, j)));
            }
        }
    }

    class ListOfValuesTableModel extends CvtDefaultTableModel implements TableModelWithColumnDefines {
        public ListOfValuesTableModel() {
            super();
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // With a diagonal placeholder, cells where value column equals row are locked; the
            // header column maps to -1 and stays editable.
            if (!_editable) return false;
            if (_diagNoValue != null) {
                return getValueTableColumn(column) != row;
            } else {
                return true;
            }
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            super.setValueAt(value.toString().trim(), row, column);
        }

        /**
         * New cells added by the add action start as "0".
         */
        public Object createDefaultObject(int colIdx) {
            return "0";
        }

        @Override
        public int getColPreferedSize(int col) {
            // The row-header column is wider than the value columns.
            if (_rowHeaders != null && col == 0) return 150;
            return 50;
        }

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

        /**
         * Converts a table column to a value column, skipping the row headers column if any
         * @param tableColumn
         * @return
         */
        private int getValueTableColumn (int tableColumn) {
            return (_rowHeaders == null) ? tableColumn : tableColumn - 1;
        }

        @Override
        public TableCellRenderer getColumnCellRenderer(int col) {
            return new CvtTableCellRenderer() {
                @Override
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                    // Diagonal cells show the placeholder text instead of their stored value.
                    if (_diagNoValue != null && tableRow == getValueTableColumn(tableColumn)) {
                        return _diagNoValue;
                    } else {
                        return super.getText(table, value, isSelected, hasFocus, tableRow, tableColumn);
                    }
                }

                protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                    // Column 0 tooltips list availability and initial Pr for the row; _available
                    // and _pr0 must have at least as many entries as rows.
                    if (_colHeaders != null && tableColumn == 0) {
                        StringBuilder sb = new StringBuilder();
                        if (_available != null) {
                            sb.append(ResAralia.getString("DLG_LAW_ARALIA_MARKOV_PARAM_AVAILABILITY"));
                            sb.append(" : ");
                            sb.append(_available.get(tableRow) ? "OK" : "KO");
                            sb.append("\n");
                        }
                        if (_pr0 != null) {
                            sb.append(ResAralia.getString("DLG_LAW_ARALIA_MARKOV_PARAM_PR"));
                            sb.append(" : ");
                            sb.append(format(_pr0.get(tableRow)));
                            sb.append("\n");
                        }
                        return sb.toString();
                    } else if (_tips != null && _tips.size() == _values.size()) {
                        int nbColumns =  (int) Math.sqrt(_values.size());
                        int idx = tableRow*nbColumns + getValueTableColumn(tableColumn);
                        return _tips.get(idx);
                    } else {
                        return super.getToolTipText(table, value, isSelected, hasFocus, tableRow, tableColumn);
                    }
                }

                @Override
                protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                    super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
                    // Colours column 0 green or red only when the availability list matches the
                    // column headers in size.
                    if (_colHeaders != null && _available != null  && tableColumn == 0 && _available.size() == _colHeaders.size()) {
                        comp.setBackground(_available.get(tableRow) ? Color.GREEN : Color.RED);
                    }
                }
            };
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int col) {
            return null;
        }
    }
}
