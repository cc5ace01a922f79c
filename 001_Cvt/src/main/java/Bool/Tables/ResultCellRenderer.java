/*
 * Renders result cells of a script table model in three ways. Doubles are formatted with the
 * document's digit formatter, and the tooltip joins the target's engine id with the script
 * explanation. The background turns red when the value exceeds the row's allocation or target. The
 * formatter is reached through the model's data manager and document, and the text falls back to a
 * plain string whenever that chain is missing.
 */
package Bool.Tables;

import Bool.Doc.WithAllocation;
import Bool.Tables.Delegates.ModelTableScriptDelegate;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.WrongResultsComputationException;

import Cvt.Logical.Logical;

import Util.DigitsFormater;
import Util.Logging.Loggeur;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

public class ResultCellRenderer extends CvtTableCellRenderer {

    protected final ModelTableScriptDelegate _model;

    public ResultCellRenderer(ModelTableScriptDelegate model) {
        _model = model;
    }

    /**
     * Returns null when there is no data manager or no document, and callers then print the raw
     * value.
     */
    private DigitsFormater getDF() {
        if (_model.getDataManager() == null) {
            return null;
        }
        if (_model.getDataManager().getDoc() == null) {
            return null;
        }
        return _model.getDataManager().getDoc().getDocOptions().getFormater();
    }

    @Override
    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // all is made for the result column
        CaseAnalysis ca = _model.getScript().getCa();
        // While the case analysis is loading, every cell shows a placeholder instead of a value.
        if (ca.isLoading()) {
            return "loading...";
        }
        DigitsFormater df = getDF();
        if (df == null) {
            return "" + value;
        }
        // Only Double values go through the formatter; other values, including null, are joined to
        // an empty string.
        if (value instanceof Double) {
            return df.formatValue(((Double) value).doubleValue(), false, false);
        }
        return "" + value;
    }

    /**
     * Tool tip: engine id and script explanation
     */
    @Override
    protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        // The view row is converted to a model row because sorting or filtering can reorder view
        // rows.
        Logical log = _model.getLogical(table.convertRowIndexToModel(row));
        StringBuilder sb = new StringBuilder();
        // If the target cannot be computed, the failure is logged as a warning and the tooltip
        // still holds the script explanation.
        try {
            CATarget tgt = _model.getCATarget(log);
            if (tgt != null) {
                sb.append(tgt.getEngineID()).append(" : ");
            }
        } catch (WrongResultsComputationException e) {
            Loggeur.log(Loggeur.WARNING, e);
        }
        sb.append(_model.getScriptToolTip(log));
        return sb.toString();
    }

    /**
     * Paints the cell red when the value is above a nonzero, non-NaN allocation or target; zero or
     * NaN means no limit. Only Double values are compared; other values keep the default
     * background.
     */
    @Override
    protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
        int modelRow = table.convertRowIndexToModel(row);
        Logical log = _model.getLogical(modelRow);
        // The allocation and target are checked independently, and either can set red. For
        // example, an allocation of 1e-3 with a value of 2e-3 turns red. A NaN value never turns
        // red because every comparison with NaN is false.
        if (log instanceof WithAllocation && value instanceof Double) {
            double allocaVal = ((WithAllocation) log).getAllocation();
            if (!Double.isNaN(allocaVal) && Double.compare(allocaVal, 0) != 0) {
                if (allocaVal < (Double) value) {
                    setBackground(Color.RED);
                }
            }
            double targetVal = ((WithAllocation) log).getTarget();
            if (!Double.isNaN(targetVal) && Double.compare(targetVal, 0) != 0) {
                if (targetVal < (Double) value) {
                    setBackground(Color.RED);
                }
            }
        }
    }

    @Override
    public Object getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn) {
        // Unlike getText, PDF export passes any value type to format and shows no loading
        // placeholder.
        DigitsFormater df = getDF();
        if (df == null) {
            return "" + value;
        }
        return df.format(value);
    }
}
