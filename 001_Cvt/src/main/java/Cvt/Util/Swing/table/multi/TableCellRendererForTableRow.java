package Cvt.Util.Swing.table.multi;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * & Contexte Jtable et ligne utilisant
 * utilisé dans la table MultiEdit
 * 
 */
public class TableCellRendererForTableRow implements TableCellRenderer {

    /**
     * la table avec le model classique d'acces aux données
     */
    private final JTable _innterTable;
    private final TableCellRenderer _innerRenderer;
    /**
     * row copiee
     */
    private final int _rowReference;

    public TableCellRendererForTableRow(JTable innerTable, TableCellRenderer innerRenderer, int rowReference) {
        this._innterTable = innerTable;
        this._innerRenderer = innerRenderer;
        this._rowReference = rowReference;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        //! notion d'index de table POSITIONNEL !
        int verticalTableRowIdx = row;
        // The same transposition as in the editor: a row here stands for a column of the inner
        // table's model.
        int verticalModelRowIdx = table.convertRowIndexToModel(verticalTableRowIdx);
        int horizontalModelColIdx = verticalModelRowIdx; // car un champs redaction a côté d'un champs de reference
        int horizontalTableColIdx = _innterTable.convertColumnIndexToView(horizontalModelColIdx);
        // The inner renderer is called as if drawing the reference row's cell in the inner table,
        // so that column's specific renderer appearance is reused.
        return _innerRenderer.getTableCellRendererComponent(_innterTable, value, isSelected, hasFocus, _rowReference, horizontalTableColIdx);
    }
}
