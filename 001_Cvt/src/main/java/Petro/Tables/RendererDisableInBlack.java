/*
 * Table cell renderer that lets the superclass configure the cell and then forces black text,
 * whatever the selection state; the simulation equipment model uses it for its read-only columns.
 */
package Petro.Tables;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Renderer affichant le texte en noir
 */
class RendererDisableInBlack extends CvtTableCellRenderer {
    final OModelTableSimulationEquipment modelTable;

    RendererDisableInBlack(OModelTableSimulationEquipment modelTable) {
        this.modelTable = modelTable;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int rowInTable, final int columnInTable) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowInTable, columnInTable);
        // Runs after the superclass call so it overrides whatever foreground that call set.
        setForeground(Color.BLACK);
        return this;
    }
}
