/*
 * Paints a cell holding a Color as a solid swatch by setting both background and foreground to
 * that colour, so any text blends into the fill. A null value falls back to the inherited styling,
 * and the PDF export passes the Color object through.
 */
package Util.Swing.Table.Renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

public class CvtColorCellRenderer extends CvtTableCellRenderer {

    @Override
    protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
        // Any non-null value that is not a Color throws here.
        Color color = (Color) value;
        if (color != null) {
            comp.setBackground(color);
            comp.setForeground(color);
        } else {
            super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
        }
    }
    @Override
    public Object getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn) {
        return value;
    }

}
