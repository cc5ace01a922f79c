package Cvt.Util.Swing.table.multi;

import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableUtils;

import Util.Swing.Table.Editor.CvtStringCellEditor;
import Util.Swing.Table.Editor.DialogTableCellComponent;
import Util.Swing.Table.UnHtmlTableCellRender;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Constructor;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Adaptateur de Jtable pour l'utilisation MultiEdit
 */
public class JTableRowForMulti extends JTable {

    /**
     * indices des lignes sélectionnées dans la table d'origine
     */
    private List<Integer> _selectedRowsTableIdx;
    /**
     * Editeurs grids (map de redaction table -> editeurs)
     */
    protected HashMap<Integer, TableCellEditor> _rem;
    /**
     * Renederers grids
     */
    protected HashMap<Integer, TableCellRenderer> _rrm;
    /**
     * table d'origine
     */
    private JTable _innerTable;

    public JTableRowForMulti(CvtJXTableModelMulti dm) {
        super(dm);
    }

    public void setSelectedRowTableIdx(List<Integer> selectedRowsTableIdx) {
        this._selectedRowsTableIdx = selectedRowsTableIdx;
    }

    /**
     * @param baseRenderer
     * @return le renderer encapsulé 
     */
    public TableCellRenderer makeRendererFromBaseRenderer(JTable innerTable, TableCellRenderer baseRenderer, int rowReference) {
        if (baseRenderer instanceof WithMultiEditSpecialBehavior) {
            ((WithMultiEditSpecialBehavior) baseRenderer).setSelectedRowTableIdx(_selectedRowsTableIdx);
        }
        return new BackGroundModifier(new TableCellRendererForTableRow(innerTable, baseRenderer, rowReference));
    }

    /**
     * @param baseEditor
     * @return le TableCellEditor encapsulé
     */
    public TableCellEditor makeEditorFromBaseEditor(JTable innerTable, TableCellEditor baseEditor, int tableRowReference) {
        if (baseEditor instanceof WithMultiEditSpecialBehavior) {
            ((WithMultiEditSpecialBehavior) baseEditor).setSelectedRowTableIdx(_selectedRowsTableIdx);
        }
        return new TableCellEditorForTableRow(innerTable, baseEditor, tableRowReference);
    }

    /**
     * @param column  Index de la ligne dans cette table (converti en index model)
     * @return le type de la colonne
     */
    public Class<?> getRealModelColumnClass(int column) {
        CvtJXTableModelMulti model = (CvtJXTableModelMulti) this.getModel();
        return model.getDelegateModel().getColumnClass(convertRowIndexToModel(column));
    }

    /**
     * Init de la table pour editions mluti
     * @param table
     * @param filtered
     * @return la table multiple
     */
    public JTableRowForMulti initFromTableLog(CvtJXTable table, boolean filtered, int tableRowReference) {
        assert filtered;
        _innerTable = table;
        initFromTableLog_Filtered(table, tableRowReference);
        return this;
    }

    /**
     * Init de la table a partir d'une table filtreé
     * @param table
     */
    private void initFromTableLog_Filtered(CvtJXTable table, int tableRowReference) {
        // ajout des Editeurs speciaux
        _rem = new HashMap<Integer, TableCellEditor>();
        TableCellEditor ed;
        if (tableRowReference >= 0) {
            for (int i = 0; i < table.getColumnCount(); i++) {
                ed = table.getCellEditor(tableRowReference, i);
                if (ed != null) {
                    // ajout du gestionnaire de ligne specifique
                    ed = makeEditorFromBaseEditor(table, ed, tableRowReference);
                    _rem.put(i, ed);
                }
            }
        }
        _rrm = new HashMap<Integer, TableCellRenderer>();
        if (tableRowReference >= 0) {
            TableCellRenderer rend;
            for (int i = 0; i < table.getColumnCount(); i++) {
                rend = table.getCellRenderer(tableRowReference, i);
                if (rend != null) {
                    // ajout du gestionnaire de ligne specifique
                    rend = makeRendererFromBaseRenderer(table, rend, tableRowReference);
                    _rrm.put(i, rend);
                }
            }
        }
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        super.setValueAt(aValue, row, column);
        repaint();
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col) {
       
        // Column 0 holds the field names. It gets a plain String editor, although isCellEditable
        // never allows editing it.
        if (convertColumnIndexToModel(col) == 0) {
            return getDefaultEditor(String.class);
        }
         // recuperer les editeurs speciaux
        assert _rem != null;
        int verticalTableRowIdx = row;
        int verticalModelRowIdx = convertRowIndexToModel(verticalTableRowIdx);
        // A row of this table is a column of the delegate model, so the model row index is reused
        // as the inner table's model column.
        int horizontalModelColIdx = verticalModelRowIdx;
        int horizontalTableColIdx = _innerTable.convertColumnIndexToView(horizontalModelColIdx);
        
        // _rem is keyed by the inner table's view column, not by a row of this table. Moving
        // columns in the inner table afterwards shifts which editor is found.
        TableCellEditor tmpEditor = _rem.get(horizontalTableColIdx);
        if (tmpEditor != null) {
            return tmpEditor;
        }
        //pas d'editeur special
        //allons le chercher dans la table standard...
        Class clazz = getRealModelColumnClass(row);
        if (clazz.equals(String.class)) {
            // A new String editor is created on each call and is not cached, unlike the default
            // editors below.
            return new CvtStringCellEditor();
        }
        //editeur de base pour type
        tmpEditor = getDefaultEditor(getRealModelColumnClass(row));
        if (tmpEditor instanceof DefaultCellEditor) {
            DefaultCellEditor defEditor = (DefaultCellEditor) tmpEditor;
            Component c = defEditor.getComponent();
            if (c instanceof JTextField) {
                // Plain text editors are replaced so that the typed text is turned into the
                // column's type through its String constructor.
                tmpEditor = new TextEditorAdapter((JTextField) c);
            }
        }
        // The fallback is cached under the same key, so later calls return this same instance.
        _rem.put(horizontalTableColIdx, tmpEditor);
        return tmpEditor;
    }

    @Override
    public final TableCellRenderer getCellRenderer(int row, int column) {
        //rendere par defaut
        if (convertColumnIndexToModel(column) == 0) {
            // A new renderer instance is created for each cell of column 0.
            return new UnHtmlTableCellRender();
        }
         //recuperer les editeurs speciaux
        assert _rrm != null;
        int verticalTableRowIdx = row;
        int verticalModelRowIdx = convertRowIndexToModel(verticalTableRowIdx);
        int horizontalModelColIdx = verticalModelRowIdx;
        int horizontalTableColIdx = _innerTable.convertColumnIndexToView(horizontalModelColIdx);
        TableCellRenderer tmpRenderer  = _rrm.get(horizontalTableColIdx);
        if (tmpRenderer  != null) {
            return tmpRenderer;
        }
        //renderer par defaut pour le type de la colonne
        return CvtJXTableUtils.getColumnCellRenderer(getModel(), getRealModelColumnClass(row));
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        boolean edit = super.editCellAt(row, column, e);
        if (edit) {
            Component component = this.getEditorComponent();
            if (component instanceof DialogTableCellComponent) {
                // Dialog-based editors need focus at once, or their first keystroke or click does
                // not reach them.
                component.requestFocusInWindow();
            }
        }
        return edit;
    }

    //---------------------------------------------------------------------
    //editeur pour ligne XTENSIBLE & SECURISE
    private class TextEditorAdapter extends DefaultCellEditor {

        Class[] argTypes = {
            String.class
        };
        Constructor constructor;
        Object value;

        // Constructor. Takes a Combo Box
        public TextEditorAdapter(JComboBox comboBox) {
            // Both constructors ignore their argument and build a fresh component of their own.
            super(new JComboBox());
            getComponent().setName("Table.editor");
        }

        // Constructor. Takes a text box.
        public TextEditorAdapter(final JTextField textField) {
            super(new JTextField());
            getComponent().setName("Table.editor");
        }

        // When editing has stopped, return the value built from the input field.
        @Override
        public Object getCellEditorValue() {
            return value;
        }

        // When "return" is pressed, try to instantiate a new object of the
        // column type from the text. If it fails, the border turns red and
        // editing continues.
        @Override
        public boolean stopCellEditing() {
            String s = (String) super.getCellEditorValue();
            try {
                // Empty input keeps value null unless the column type is String. The returned null
                // is then written to every selected row.
                if ("".equals(s)) {
                    if (constructor.getDeclaringClass() == String.class) {
                        value = s;
                    }
                    return super.stopCellEditing();
                }
                value = constructor.newInstance(s);
            } catch (Exception e) {
                ((JComponent) getComponent()).setBorder(new LineBorder(Color.red));
                return false;
            }
            return super.stopCellEditing();
        }

        // When a cell is selected, look up the String constructor of the
        // column type.
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            this.value = null;
            ((JComponent) getComponent()).setBorder(new LineBorder(Color.black));
            try {
                Class<?> type = ((JTableRowForMulti) table).getRealModelColumnClass(row);
                // Object has no String constructor, so such columns are edited as plain text.
                if (type == Object.class) {
                    type = String.class;
                }
                constructor = type.getConstructor(argTypes);
            } catch (Exception e) {
                // Returning null means no editor component is shown for types without a String
                // constructor.
                return null;
            }
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
    }

    class BackGroundModifier implements TableCellRenderer {

        TableCellRenderer _baseRender;

        public BackGroundModifier(TableCellRenderer baseRender) {
            this._baseRender = baseRender;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowTable, int columnTable) {
            Component comp = _baseRender.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowTable, columnTable);
            int modelRow = table.convertRowIndexToModel(rowTable);
            int modelCol = table.convertColumnIndexToModel(columnTable);
            // Coloring uses the model row of this table, which is one field of the delegate.
            Color color = ((CvtJXTableModelMulti) JTableRowForMulti.this.getModel()).computeBackGroundColor(modelRow, modelCol);
            comp.setBackground(color);
            comp.setForeground(Color.black);
            return comp;
        }
    }
}
