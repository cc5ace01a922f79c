package Cvt.Box.DocInfo;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Renders date cells as two centred lines: the date, then the time.
 */
public class DateCellRenderer extends CvtTableCellRenderer {
    private DateFormat _format;

    public DateCellRenderer() {
        // The embedded newline splits date and time; toHtmlCenter turns it into an HTML line
        // break.
        _format = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");
    }

    @Override
    protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
        JLabel label = (JLabel) comp;
        label.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value == null) return "";
        Date date = (Date) value;
        // A non-null value must be a Date, or the cast throws ClassCastException.
        return toHtmlCenter(_format.format(date));
    }

    /**
     * Conversion html d'une string. On mets l'ensemble du texte centré et retour à la ligne.
     *
     * @param txt texte (multi ligne ou non)
     * @return notation html de la chaine : centré et gestion du retour à la ligne
     */
    public static String toHtmlCenter(String txt) {
        // The capacity hint is only an initial size; the buffer grows past it when the wrapped
        // text is longer.
        StringBuffer result = new StringBuffer(txt.length() + 14);
        result.append("<html><p align='center'>");
        // A JLabel ignores plain newlines, so they become HTML breaks; e.g. "2024-01-31\n08:05:00"
        // shows as two lines.
        result.append(txt.replace("\n", "<br/>"));
        result.append("</p></html>");
        return result.toString();
    }
}
