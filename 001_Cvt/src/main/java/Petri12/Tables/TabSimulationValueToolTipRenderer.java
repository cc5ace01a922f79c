/*
 * Renders cells whose value is a table held for a PLogTab row, given either as a list of cells or
 * as a map of cells, column names and column count. getText builds a text form directly from the
 * row's logical. Tooltips and exports go through createDisplayModel, which turns the value into a
 * QTabTableModel. The tooltip uses row indexes and limit 25 and becomes HTML. PDF, XLS and text
 * exports use no indexes and limit -1, and return a JTable, an HTML table and CSV text
 * respectively.
 */
package Petri12.Tables;

import Cvt.Export.Csv.CsvUtils;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.TableModelWithLogical;

import Petri.Doc.PLogTab;

import Petri12.Box.QModelTableEditOneTab;
import Petri12.Box.QTabTableModel;

import Util.Bean.CvtLong;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Xml.HtmlTableUtilities;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Tabular simulation value tooltip renderer.
 */
public class TabSimulationValueToolTipRenderer extends CvtTableCellRenderer {

    /**
     * Flag supplied by the constructor; the profiles subclass always passes true.
     */
    private final boolean forSimul;

    /**
     * Constructor.
     *
     * @param forSimul
     */
    public TabSimulationValueToolTipRenderer(final boolean forSimul) {
        this.forSimul = forSimul;
    }

    /** {@inheritDoc} */
    @Override
    protected String getText(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int tableRow, final int tableColumn) {
        // A null value gives empty text, while a model without logicals or a missing logical gives
        // null.
        if (value == null) {
            return "";
        }
        if (!(table.getModel() instanceof TableModelWithLogical)) {
            return null;
        }
        // The view row is converted to a model row before the logical is looked up, so sorting
        // does not pair a value with the wrong table.
        final int modelIdx = table.convertRowIndexToModel(tableRow);
        final TableModelWithLogical model = (TableModelWithLogical) table.getModel();
        // Assumes every row logical in such a model is a PLogTab.
        final PLogTab tab = (PLogTab) model.getLogical(modelIdx);
        if (tab == null) {
            return null;
        }

        // For a list, the cells come from the value but the column names and count come from the
        // logical; for a map, all three come from its "Args", "colnames" and "colcount" entries.
        if (value instanceof List) {
            final List<FormatLogicals> newArgs = (List<FormatLogicals>) value;
            final List<FormatLogicals> newCols = tab.getLstProperty("colnames");
            final int colCount = tab.getLongProperty("colcount").intValue();
            // Both table cases pass 25 as the last argument of the export.
            return tab.getTabUserFriendlyExport(newArgs, newCols, colCount, 25);
        } else if (value instanceof Map) {
            final Map<String, Object> map = (Map<String, Object>) value;
            final List<FormatLogicals> newArgs = (List<FormatLogicals>) map.get("Args");
            final List<FormatLogicals> newCols = (List<FormatLogicals>) map.get("colnames");
            final int colCount = ((CvtLong) map.get("colcount")).Int();
            return tab.getTabUserFriendlyExport(newArgs, newCols, colCount, 25);
        } else {
            // Any other value is shown through its toString.
            return value.toString();
        }

    }

    /**
     * Creates display model if possible.
     *
     * @param table the table
     * @param value the cell value
     * @param row table row index
     * @param addRowIdx
     * @param limit
     * @return null if no model found.
     */
    public final QTabTableModel createDisplayModel(final JTable table, final Object value, final int row, final boolean addRowIdx, final int limit) {
        // Returns null when no value or no logical is available; callers handle null as "no table".
        if (value == null || !(table.getModel() instanceof TableModelWithLogical)) {
            return null;
        }
        // The view row is converted to a model row, as in getText, before the logical is looked
        // up.
        final int modelIdx = table.convertRowIndexToModel(row);
        final TableModelWithLogical model = (TableModelWithLogical) table.getModel();
        final PLogTab tab = (PLogTab) model.getLogical(modelIdx);
        if (tab == null) {
            return null;
        }
        // Delegates to the overridable overload, which the profiles subclass replaces with its own
        // model.
        return createDisplayModel(model, tab, value, addRowIdx, limit);
    }

    /**
     * Creates display model.
     *
     * @param model
     * @param tab
     * @param value
     * @param addRowIdx
     * @param limit
     * @return the display model.
     */
    public QTabTableModel createDisplayModel(final TableModelWithLogical model, final Logical tab, final Object value, final boolean addRowIdx,
            final int limit) {
        List<FormatLogicals> newArgs;
        List<FormatLogicals> newCols;
        int colCount;
        // Any value that is not a list is treated as a map, so another value throws here. The
        // overload taking a JTable gives no model for a null value.
        if (value instanceof List) {
            newArgs = (List<FormatLogicals>) value;
            newCols = tab.getLstProperty("colnames");
            colCount = tab.getLongProperty("colcount").intValue();
        } else {
            final Map<String, Object> map = (Map<String, Object>) value;
            newArgs = (List<FormatLogicals>) map.get("Args");
            newCols = (List<FormatLogicals>) map.get("colnames");
            colCount = ((CvtLong) map.get("colcount")).Int();
        }
        // addRowIdx and limit go straight to the model; the tooltip passes true and 25, the
        // exports false and -1.
        return new QModelTableEditOneTab(colCount, newArgs, newCols, addRowIdx, limit);
    }

    /** {@inheritDoc} */
    @Override
    protected String getToolTipText(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row,
            final int column) {
            // When no model can be built, the tooltip is an empty string rather than null.
            final TableModel tablemodel = createDisplayModel(table, value, row, true, 25);
            final String htmlCode = tablemodel == null ? "" : HtmlTableUtilities.toHtmlTable(tablemodel, true);
            return htmlCode;
    }

    /** {@inheritDoc} */
    @Override
    public Object getTextExportPdf(final JTable table, final Object value, final int row, final int column) {
        final TableModel tablemodel = createDisplayModel(table, value, row, false, -1);
        // The PDF export receives a JTable wrapping the model, or null when there is none.
        return tablemodel == null ? null : new JTable(tablemodel);
    }

    /** {@inheritDoc} */
    @Override
    public Object getTextExportXls(final JTable table, final Object value, final int tableRow, final int tableColumn) {
        final TableModel tablemodel = createDisplayModel(table, value, tableRow, false, -1);
        // The XLS export receives the same HTML table form the tooltip uses, but without the row
        // limit or indexes.
        return tablemodel == null ? null : HtmlTableUtilities.toHtmlTable(tablemodel, true);
    }

    /** {@inheritDoc} */
    @Override
    public String getTextExportTxt(final JTable table, final Object value, final int tableRow, final int tableColumn) {
        final TableModel tablemodel = createDisplayModel(table, value, tableRow, false, -1);
        if (tablemodel == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        try {
            // CsvUtils writes into the builder; its checked IOException is rethrown unchecked
            // because this method cannot declare it.
            CsvUtils.exportCsv(tablemodel, sb);
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
