/*
 * Renders numeric cells as amounts with two decimals and a currency symbol. Each call builds a new
 * panel that holds a separate symbol label on the left and the superclass label, right-aligned,
 * with the formatted number. getText formats with a DecimalFormat whose decimal separator is
 * always '.'; zero and NaN show "-" and null shows nothing. A tooltip shows the value's own
 * tooltip when it provides one, else its string form.
 */
package Util.Swing.Table.Renderer;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.WithToolTip;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class CurrencyTableCellRenderer extends CvtTableCellRenderer {

    private String _currencySymbol;
    /**
     * One format object per renderer, set up once in the constructor and reused by every getText
     * call.
     */
    private final DecimalFormat _df;

    public CurrencyTableCellRenderer(String currencySymbol) {
        _currencySymbol = currencySymbol;
        _df = new DecimalFormat();
        updateDF();
    }

    private void updateDF() {
        DecimalFormatSymbols sep = _df.getDecimalFormatSymbols();
        // A fixed '.' separator keeps output the same in every locale; grouping uses the
        // locale's symbol unless that is also '.', in which case ',' is used.
        sep.setDecimalSeparator('.');
        if (sep.getGroupingSeparator() == '.') {
            sep.setGroupingSeparator(',');
        }
        _df.setDecimalFormatSymbols(sep);
        _df.setDecimalSeparatorAlwaysShown(true);

        // For example, 1234.5 becomes "1,234.50" where the locale groups by three digits with ','
        // or '.', and 3 becomes "3.00".
        int digits = 2;
        _df.setMinimumFractionDigits(digits);
        _df.setMaximumFractionDigits(digits);

    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int rowInTable, int columnInTable) {

        JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowInTable, columnInTable);
        comp.setHorizontalAlignment(SwingConstants.RIGHT);
        // The inner label's border is dropped; the panel is what gets returned and styled.
        comp.setBorder(null);
        
        JLabel currency = new JLabel(_currencySymbol);
        // The symbol label gets the same per-cell styling hook as the panel, so its look follows
        // selection and focus like the number.
        setPersonalisedComponent(table,currency,value, isSelected, hasFocus, rowInTable, columnInTable);
        
        CvtJPanel panel = new CvtJPanel();

        // The symbol has zero weight and keeps its natural width; the number label below takes all
        // the extra width and fills it, so the number stays at the right edge.
        panel.add(currency, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).
                setFill(GridBagConstraints.NONE).setWeight(0.0, 0.0));
        
        panel.add(comp, new GBC(1, 0).setAnchor(GridBagConstraints.EAST).
                setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));

        setPersonalisedComponent(table, panel, value, isSelected, hasFocus, rowInTable, columnInTable);
        return panel;

    }

    @Override
    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
        if (value == null) {
            return "";
        }
        double v;
        if (value instanceof CvtFloat) {
            v = CvtNumber.getDoubleValue(value);
        } else {
            // Any other non-null type must be a Double, or this cast throws.
            v = (Double) value;
        }
        // Both 0 and NaN display as "-", so a zero amount is never shown as 0.00.
        if (v != 0 && !Double.isNaN(v)) {
            return _df.format(v);
        } else {
            return "-";
        }
    }

    @Override
    protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
        if (value == null) {
            return null;
        }

        if (value instanceof WithToolTip) {
            return ((WithToolTip) value).getToolTip();
        }
        return value.toString();
    }
}
