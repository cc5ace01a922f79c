package Cvt.Util.Swing.table.multi;

import Util.Swing.Table.Editor.DialogTableCellEditor;

import java.awt.Component;
import java.awt.Window;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Editeur de ligne de table ajoutant la notion de ligne de reference
 * & Contexte Jtable et ligne utilisant l'editeur
 * utilsier dans la table MultiEdit
 * 
 */
public class TableCellEditorForTableRow implements TableCellEditor {

    /** la table avec le model classique d'acces aux données (DIFFERE TABLE MODEL) */
    private final JTable _innterTable;
    /** editeur utilisé  */
    private final TableCellEditor _innerEditor;
    /** row utilisée comme base pour l'edition  */
    private final int _tableRowReference;

    /**
     * constructeur 
     * @param innerTable la table
     * @param innerEditor l'editeur encapsulé
     * @param tableRowReference la row utilisee comme base
     */
    public TableCellEditorForTableRow(JTable innerTable, TableCellEditor innerEditor, int tableRowReference) {
        this._innterTable = innerTable;
        this._innerEditor = innerEditor;
        this._tableRowReference = tableRowReference;
    }

    @Override
    public Object getCellEditorValue() {
        return _innerEditor.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return _innerEditor.isCellEditable(anEvent);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return _innerEditor.shouldSelectCell(anEvent);
    }

    @Override
    public boolean stopCellEditing() {
        return _innerEditor.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        _innerEditor.cancelCellEditing();
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        _innerEditor.addCellEditorListener(l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        _innerEditor.removeCellEditorListener(l);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // creation/recherche du composant
        if (_innerEditor instanceof DialogTableCellEditor) {
            // A dialog editor is parented to the window holding this table, not the inner table,
            // so it opens over the multi-edit view.
            Window win = SwingUtilities.getWindowAncestor(table);
            ((DialogTableCellEditor) _innerEditor).setParent(win);
        }
        //! notion d'index de table POSITIONNEL !
        int verticalTableRowIdx = row;
        int verticalModelRowIdx = table.convertRowIndexToModel(verticalTableRowIdx);
        // This table lists the inner table's columns as rows, so its model row index is an inner
        // model column. Example: row 3, after sorting, maps to model row 5, meaning inner model
        // column 5, shown at whatever view column the inner table uses.
        int horizontalModelColIdx = verticalModelRowIdx; // car un champs redaction a côté d'un champs de reference
        int horizontalTableColIdx = _innterTable.convertColumnIndexToView(horizontalModelColIdx);
        // The inner editor gets the inner table, the reference row and the matching column, so it
        // behaves as if editing that real cell.
        return _innerEditor.getTableCellEditorComponent(_innterTable, value, isSelected, _tableRowReference, horizontalTableColIdx);
    }
}
