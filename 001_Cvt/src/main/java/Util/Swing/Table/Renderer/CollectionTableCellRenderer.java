/*
 * Renders a cell holding a collection as one centred label. The items are joined by commas for the
 * text and listed one per line in an HTML tooltip, and a placeholder text (default "...") stands
 * in for null or empty values. The same comma joining feeds the text and spreadsheet exports,
 * while the PDF export wraps the items in a one-column JTable. Subclasses can change how a value
 * becomes a collection through getCollection, and can switch the text export to HTMLExportable
 * conversion through isCollectionExportable.
 */
package Util.Swing.Table.Renderer;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Xml.HTMLExportable;
import Util.Xml.HTMLExportableUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class CollectionTableCellRenderer extends CvtTableCellRenderer {

    /**
     * One-pixel empty border shared by all instances.
     */
    private final static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
    private final String defaultTxt;

    public CollectionTableCellRenderer() {
        this("...");
    }

    public CollectionTableCellRenderer(String defaultTxt) {
        this.defaultTxt = defaultTxt;
        setHorizontalAlignment(JLabel.CENTER);
        setOpaque(true);
        setBorder(noFocusBorder);
    }

    /**
     * The default is an unchecked cast, so a non-collection value throws ClassCastException;
     * subclasses override this to extract a collection.
     */
    protected Collection<Object> getCollection(Object value) {
        return (Collection<Object>) value;
    }

    protected boolean isCollectionExportable() {
        return false;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // The placeholder path returns before the tooltip and enabled state below are set, so
        // those keep what the superclass gave them.
        if (value == null || getCollection(value).isEmpty()) {
            lbl.setText(defaultTxt);
            return lbl;
        }
        Collection<Object> objs = getCollection(value);

        if (objs != null && !objs.isEmpty()) {
            String sb1 = toString(objs);
            String sb2 = toHTML(objs);
            lbl.setText(sb1);
            lbl.setToolTipText(sb2);
        }
        // Cells that the table reports as not editable are drawn disabled.
        lbl.setEnabled(table.isCellEditable(row, column));
        return lbl;
    }

    /**
     * For example, items a, b and c give "a,b,c": each item is followed by a comma and the last
     * comma is cut off; an empty collection gives "".
     */
    private String toString(Collection<Object> objs) {
        if (objs == null) {
            return "";
        }
        StringBuilder sb1 = new StringBuilder();

        for (Object o : objs) {
            String lbl = o.toString();
            sb1.append(lbl);
            sb1.append(",");
        }
        if (sb1.length() > 0) {
            sb1.setLength(sb1.length() - 1);
        }
        return sb1.toString();
    }

    /**
     * Called only with a non-empty collection. For example, a and b give "<html>a<br/>b</html>",
     * since the final break is trimmed off before the closing tag.
     */
    private String toHTML(Collection<Object> objs) {
        StringBuilder sb2 = new StringBuilder("<html>");
        String br = "<br/>";

        for (Object o : objs) {
            String lbl = o.toString();
            sb2.append(lbl);
            sb2.append(br);
        }
        sb2.setLength(sb2.length() - br.length());
        sb2.append("</html>");

        return sb2.toString();
    }

    @Override
    public Object getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn) {
        Collection<Object> objs = getCollection(value);
        CvtDefaultTableModel model = new CvtDefaultTableModel();
        // A single unnamed column whose rows are the items in iteration order.
        model.addColumn(null, new ArrayList<Object>(objs));
        return new JTable(model);
    }

    @Override
    public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn) {
        Collection<Object> objs = getCollection(value);
        // In this mode, elements that are not HTMLExportable are dropped from the export.
        if (isCollectionExportable()) {
            List<HTMLExportable> listToExport = new ArrayList<>();
            for (Object o : objs) {
                if (o instanceof HTMLExportable) {
                    listToExport.add((HTMLExportable) o);
                }
            }
            return HTMLExportableUtils.convertListToString(listToExport);
        } else {
            // For example, a and b export as "[a,b]".
            StringBuilder sb = new StringBuilder("[");
            sb.append(toString(objs));
            sb.append("]");
            return sb.toString();
        }
    }

    @Override
    public Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn) {
        // Spreadsheet export uses exactly the text export.
        return getTextExportTxt(table, value, tableRow, tableColumn);
    }
}
