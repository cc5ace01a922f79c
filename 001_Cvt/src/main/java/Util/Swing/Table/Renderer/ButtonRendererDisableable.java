/*
 * Lets button cells be drawn disabled: the wrapped ButtonRenderer builds the component first, and
 * the inherited changeEnableState then adjusts it.
 */
package Util.Swing.Table.Renderer;

import java.awt.Component;

import javax.swing.JTable;

public class ButtonRendererDisableable extends CvtTableCellRendererDisableable {
    private ButtonRenderer _btnRenderer;

    public ButtonRendererDisableable() {
        this(new ButtonRenderer());
    }

    public ButtonRendererDisableable(ButtonRenderer btnRenderer) {
        _btnRenderer = btnRenderer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component comp = _btnRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The component returned by changeEnableState, not the button renderer's original, is what
        // the table paints.
        comp = changeEnableState(comp, table, value, isSelected, hasFocus, row, column);
        return comp;
    }

}
