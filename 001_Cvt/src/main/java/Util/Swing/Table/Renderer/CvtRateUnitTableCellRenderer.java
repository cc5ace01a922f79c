/*
 * Builds on the digits renderer by converting each number to a standard value from the source
 * unit, then from that standard value into the destination unit, before the inherited formatting;
 * if either unit is null, numbers are formatted unchanged. Tooltips show the converted text
 * instead of an evaluation, and the isEnabled override returns true for every cell whatever its
 * arguments.
 */
package Util.Swing.Table.Renderer;

import Util.DigitsFormaterProvider;
import Util.Math.RateUnit;
import Util.Swing.WithToolTip;

import javax.swing.JTable;

/**
 Converts values from the source unit to the destination unit before formatting them.
 */
public class CvtRateUnitTableCellRenderer extends CvtDigitsTableCellRenderer {

    private RateUnit _unitSrc;

    private RateUnit _unitDst;

    public CvtRateUnitTableCellRenderer(DigitsFormaterProvider df, RateUnit src, RateUnit dest) {
        super(df);
        _unitSrc = src;
        _unitDst = dest;
    }

    @Override
    protected String formatValue(double val, int column) {
        if (_unitSrc == null || _unitDst == null) {
            return super.formatValue(val, column);
        }
        double nVal = _unitSrc.toStandardValue(val);
        nVal = _unitDst.fromStandardValue(nVal);

        return super.formatValue(nVal, column);
    }

    @Override
    protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value == null) {
            return null;
        }
        if (value instanceof WithToolTip) {
            return ((WithToolTip) value).getToolTip();
        }
        // Unlike the superclass, String values are not evaluated; the tooltip repeats the
        // converted cell text.
        return getText(table, value, isSelected, hasFocus, row, column);
    }

    @Override
    protected boolean isEnabled(JTable table, int row, int col, boolean cellModelEditable, boolean hideIfdesable) {
        return true;
    }

}
