/*
 * Formats numeric cell values through a DigitsFormater fetched from a supplier on each call, so
 * the current options apply at the next repaint. CvtFloat, Double and numeric String values go
 * through formatValue, a CvtFloatEspsilon also gets its suffix appended, and any other value falls
 * back to the superclass text. For String values, the tooltip shows the result of an
 * EvaluateHelper, also fetched from a supplier, when one is available. All three exports reuse
 * getText with selection and focus off.
 */
package Util.Swing.Table.Renderer;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Util.Bean.CvtFloat;
import Util.Bean.CvtFloatEspsilon;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.Swing.WithToolTip;

import java.util.function.Supplier;

import javax.swing.JTable;

/**
 autre renderer car dans le tablemodel on stock aussi des String (commentaire) et des UnknownValue (des CvtFloat)
 */
public class CvtDigitsTableCellRenderer extends CvtTableCellRendererDisableable {

    /**
     * May be null; formatValue then falls back to Double's plain string form.
     */
    private final Supplier<DigitsFormater> _dfSupplier;
    private final Supplier<EvaluateHelper> _evaluateHelperSupplier;

    /**
     * These suppliers read the model's data manager at call time, so a model without a data
     * manager yet simply yields null until it gets one.
     */
    public CvtDigitsTableCellRenderer(TableModelWithDataManager tablemodel) {
        this(getDFSupplier(tablemodel), getEvaluator(tablemodel));
    }

    public CvtDigitsTableCellRenderer(DigitsFormaterProvider df) {
        // The provider itself serves as the formatter supplier; with no evaluator, String tooltips
        // are shown as they are.
        this(df, null);
    }

    public CvtDigitsTableCellRenderer(Supplier<DigitsFormater> dfSupplier, Supplier<EvaluateHelper> evaluateHelperSupplier) {
        _dfSupplier = dfSupplier;
        _evaluateHelperSupplier = evaluateHelperSupplier;
    }

    private static Supplier<DigitsFormater> getDFSupplier(TableModelWithDataManager tablemodel) {
        // A null model gives null suppliers rather than suppliers that return null.
        if (tablemodel == null) {
            return null;
        }
        return () -> {
            if (tablemodel.getDataManager() == null) {
                return null;
            }
            // Read through the document's options on each call, not cached.
            return tablemodel.getDataManager().getDoc().getDocOptions().get();
        };
    }

    private static Supplier<EvaluateHelper> getEvaluator(TableModelWithDataManager tablemodel) {
        if (tablemodel == null) {
            return null;
        }
        return () -> {
            if (tablemodel.getDataManager() == null) {
                return null;
            }
            return tablemodel.getDataManager().getEvaluateHelper();
        };
    }

    @Override
    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // CvtFloat is tested before Double so that its suffix handling applies.
        if (value instanceof CvtFloat) {
            double val = ((CvtFloat) value).Float();
            StringBuilder sb = new StringBuilder();
            sb.append(formatValue(val, column));
            // The subtype's full suffix goes right after the formatted number.
            if (value instanceof CvtFloatEspsilon) {
                sb.append(((CvtFloatEspsilon) value).getFullSuffix());
            }
            return sb.toString();
        } else if (value instanceof Double) {
            double val = (Double) value;
            return formatValue(val, column);
        } else if (value instanceof String) {
            // For example, "3.5" is parsed and formatted, while a comment such as "abc" fails to
            // parse and falls to the superclass text.
            try {
                double val = Double.parseDouble((String) value);
                return formatValue(val, column);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return super.getText(table, value, isSelected, hasFocus, row, column);
    }

    @Override
    protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value == null) {
            return null;
        }
        if (value instanceof WithToolTip) {
            return ((WithToolTip) value).getToolTip();
        }

        if (value instanceof String) {
            // The string form of NaN is returned as it is, without going through the evaluator.
            if (String.valueOf(Double.NaN).equals(value)) {
                return (String) value;
            }
            EvaluateHelper evaluator = _evaluateHelperSupplier == null ? null : _evaluateHelperSupplier.get();
            if (evaluator != null) {
                try {
                    // On any exception from the evaluator, control falls through to the string
                    // itself.
                    return String.valueOf(evaluator.evaluate((String) value));
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    /**
     * Without a formatter, for example 2.5 becomes "2.5"; otherwise the formatter decides the
     * text.
     */
    protected String formatValue(double val, int column) {
        DigitsFormater df = _dfSupplier == null ? null : _dfSupplier.get();
        if (df == null) {
            return String.valueOf(val);
        }
        return df.formatValue(val, false, false);
    }

    @Override
    public Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn) {
        // Exports use the screen text as if the cell were unselected and unfocused.
        return getText(table, value, false, false, tableRow, tableColumn);
    }
    
    @Override
    public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn) {
        return getText(table, value, false, false, tableRow, tableColumn);
    }
    
    @Override
    public String getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn) {
        return getText(table, value, false, false, tableRow, tableColumn);
    }

}
