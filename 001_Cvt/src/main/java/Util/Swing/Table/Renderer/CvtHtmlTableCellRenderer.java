/*
 * Shows a String cell value converted to HTML by TextWrapper.toHtml; any other non-null type
 * throws at the cast.
 */
package Util.Swing.Table.Renderer;

import Util.Txt.TextWrapper;

import javax.swing.JTable;

public class CvtHtmlTableCellRenderer extends CvtTableCellRenderer {
    
    public CvtHtmlTableCellRenderer(){
        super();
    }
    @Override
    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String normalTxt = (String) value;
        return TextWrapper.toHtml(normalTxt);
    }
    
}
