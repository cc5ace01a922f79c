/*
 * Abstract table-and-details view that turns each CvtDifferences into a row of type label, left
 * object, right object, status and the difference itself. Callers call init() to clear the table
 * and set the column headers, addRows() to append rows, and refresh() to fire the structure change
 * and set the panel status. Selecting a MODIFIED row fills the tabbed pane below the vertical
 * split with a CompareDetailsPanel tab plus one tab per composed property. Each of those extra
 * tabs is a nested ComparePanel built with showColType false. Subclasses supply every label
 * through the five abstract methods.
 */
package Cvt.Util.Compare;

import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Bean.CvtComparable;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * Table of compared objects with a details pane for the selected row
 */
public abstract class ComparePanel extends CvtJPanel implements ComparablePanel {

    /** Correspond au status du panel de manière globale */
    protected CompareStatus _status = CompareStatus.EQUAL;

    private CvtJXTable _logsTable;
    /**
     * Every cell is read-only, so the table is only a view of the comparison result.
     */
    private CvtDefaultTableModel _logsModel = new CvtDefaultTableModel() {

        @Override
        public boolean isCellEditable(int row, int column) {
            return false; // toujours non editable
        }
    };

    /**
     * Column order of each row array built by createRow; the selection listener and renderers read
     * cells by these model indexes.
     */
    private static final int IDX_LOG_TYPE = 0;
    private static final int IDX_LOG_LEFT = 1;
    private static final int IDX_LOG_RIGHT = 2;
    private static final int IDX_STATUS = 3;
    private static final int IDX_DIFF = 4;

    private JSplitPane _splitPane;
    private JTabbedPane _detailsTabbedPane;

    /**
     * showColType false hides the type column through a column filter; nested property tables use
     * that mode.
     */
    public ComparePanel(boolean showColType) {

        // model
        _logsModel.setColumn(IDX_LOG_TYPE, ResCvt.getString("DLG_COMPARE_TYPE_DATA"), null);
        // Left and right headers stay empty until init sets them to the document titles.
        _logsModel.setColumn(IDX_LOG_LEFT, "", null);
        _logsModel.setColumn(IDX_LOG_RIGHT, "", null);
        _logsModel.setColumn(IDX_STATUS, ResCvt.getString("DLG_COMPARE_STATUS"), null);
        _logsModel.setColumn(IDX_DIFF, ResCvt.getString("DLG_COMPARE_DIFFERENCES"), null);

        // table creation
        _logsTable = new CvtJXTable(_logsModel) {
            @Override
            public TableCellRenderer getColumnCellRenderer(int col) {
                // Converts to the model index so the right renderer is chosen even after columns
                // are reordered or hidden.
                int modelCol = convertColumnIndexToModel(col);
                if (modelCol == IDX_LOG_LEFT || modelCol == IDX_LOG_RIGHT) {
                    // A fresh renderer is returned for each call. Its text comes from the
                    // subclass, and a null value (the missing side of an added or removed row)
                    // shows no text.
                    return new CvtTableCellRenderer() {
                        @Override
                        protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                            if (value == null) {
                                return null;
                            }
                            return getUserUnderstandableNameForCell((CvtComparable) value);
                        }
                    };
                } else if (modelCol == IDX_STATUS) {
                    return new StatusIconRender();
                }
                return super.getColumnCellRenderer(col);
            }
        };
        _logsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                // surpression des valeurs en cours de modifications
                if (e.getValueIsAdjusting()) {
                    return;
                }

                int row = _logsTable.getSelectedRow();
                if (row < 0) {
                    return;
                }
                // The view row is converted to a model row because the table may be sorted or
                // filtered.
                int modelRow = _logsTable.convertRowIndexToModel(row);

                // init
                CvtComparable l1 = (CvtComparable) _logsModel.getValueAt(modelRow, IDX_LOG_LEFT);
                CvtComparable l2 = (CvtComparable) _logsModel.getValueAt(modelRow, IDX_LOG_RIGHT);
                CompareStatus status = (CompareStatus) _logsModel.getValueAt(modelRow, IDX_STATUS);
                // Tabs are cleared on each selection. Selecting a non-MODIFIED row after a
                // modified one leaves the pane visible but empty.
                _detailsTabbedPane.removeAll();

                // modified
                if (status == CompareStatus.MODIFIED) {
                    CvtDifferences diffs = (CvtDifferences) _logsModel.getValueAt(modelRow, IDX_DIFF);
                    showDetails(l1, l2, status, diffs);

                    // resize splitter
                    if (!_detailsTabbedPane.isVisible()) {
                        _detailsTabbedPane.setVisible(true);
                        _detailsTabbedPane.revalidate();
                        _splitPane.setDividerLocation(0.5);
                    }
                }
            }
        });

        // col filter
        CvtJXTableColumnFilter colFilter = new CvtJXTableColumnFilter(_logsModel);
        // The column filter is installed only when the type column must be hidden; otherwise the
        // table keeps its default columns.
        if (!showColType) {
            Collection<Integer> cols = colFilter.getSelectedColumns();
            cols.remove(IDX_LOG_TYPE);
            colFilter.setSelectedColums(cols);
            _logsTable.setColumnFilter(colFilter);
        }
        // A small preferred viewport lets the split pane shrink the table when the details pane
        // appears.
        _logsTable.setPreferredScrollableViewportSize(new Dimension(100, 100));

        _splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        _splitPane.add(new JScrollPane(_logsTable));

        _detailsTabbedPane = new JTabbedPane();
        _splitPane.add(_detailsTabbedPane);

        // Hidden until a modified row is selected, so the table initially fills the whole split.
        _detailsTabbedPane.setVisible(false);

        add(_splitPane, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
    }

    /**
     * Needs at least one side to be non-null. It adds the main details tab, then one tab per
     * composed-property entry of diffs, each holding a nested table of that property's
     * sub-differences.
     */
    protected void showDetails(CvtComparable l1, CvtComparable l2, CompareStatus status, CvtDifferences diffs) {

        assert l1 != null || l2 != null;

        // get title
        String title = getTitle(l1, l2);

        // details panel
        CompareDetailsPanel panel = new CompareDetailsPanel(title, getLeftTitleForDoc(), getRightTitleForDoc(), diffs);
        _detailsTabbedPane.addTab(panel.getKeyTitle(), panel);

        // get subproperties
        if (diffs != null) {
            // The titles are computed once and captured by the anonymous nested panels, so they do
            // not depend on this panel's later state.
            String leftTitle = getLeftTitleForDoc();
            String rightTitle = getRightTitleForDoc();
            for (Map.Entry<String, List<CvtDifferences>> entry : diffs._composedPropDiffs.entrySet()) {
                String desc = CvtDifferences.getDescProperty(entry.getKey());
                List<CvtDifferences> subdiffs = entry.getValue();

                // Nested tables name cells and tabs with the plain user-readable name and leave
                // the type column empty.
                ComparePanel panelsub = new ComparePanel(false) {
                    @Override
                    protected String getUserUnderstandableNameForTabbedPane(CvtComparable comparable) {
                        return comparable.getUserUnderstandableName();
                    }

                    @Override
                    protected String getUserUnderstandableNameForCell(CvtComparable comparable) {
                        return comparable.getUserUnderstandableName();
                    }

                    @Override
                    protected String getRightTitleForDoc() {
                        return rightTitle;
                    }

                    @Override
                    protected String getLeftTitleForDoc() {
                        return leftTitle;
                    }

                    @Override
                    protected String getLabelType(CvtComparable comparable) {
                        return "";
                    }
                };
                // Follows the same init, addRows, refresh order that callers of this class use.
                panelsub.init();
                panelsub.addRows(subdiffs.toArray(new CvtDifferences[0]));
                panelsub.refresh();

                _detailsTabbedPane.addTab(desc, panelsub);
            }
        }
    }

    /**
     * @return name for properties comprison panel
     */
    protected abstract String getUserUnderstandableNameForTabbedPane(CvtComparable comparable);

    /**
     * @return name for table cells
     */
    protected abstract String getUserUnderstandableNameForCell(CvtComparable comparable);

    /**
     * @return the node type
     */
    protected abstract String getLabelType(CvtComparable comparable);

    /**
     * @return the left document title
     */
    protected abstract String getLeftTitleForDoc();

    /**
     * @return the right document title
     */
    protected abstract String getRightTitleForDoc();

    /**
     * Clears the pane.
     */
    public void init() {
        _status = CompareStatus.EQUAL;
        _logsModel.clearRows();
        _detailsTabbedPane.removeAll();
        _detailsTabbedPane.setVisible(false);
        // Headers are refreshed on every init, so a new pair of documents shows its own titles.
        _logsModel.setColumnIdentifier(IDX_LOG_LEFT, getLeftTitleForDoc());
        _logsModel.setColumnIdentifier(IDX_LOG_RIGHT, getRightTitleForDoc());
    }

    /**
     * Sets the correct status to display
     */
    public void refresh() {
        // refresh status
        _status = _logsModel.getRowCount() == 0 ? CompareStatus.EQUAL : CompareStatus.MODIFIED;
        // Status depends only on the row count: three EQUAL rows still give MODIFIED. The
        // structure-change event makes the table rebuild its columns with the headers set by init.
        _logsModel.fireTableStructureChanged();
    }

    public CvtJXTable getTable() {
        // Exposed so the owner can read and restore the selected row around a re-comparison.
        return _logsTable;
    }

    /**
     * Add some differences to the current table
     * 
     */
    public void addRows(CvtDifferences... diffs) {

        // All rows are built first and then added to the model in a single call.
        List<Object[]> rows = new ArrayList<>();
        for (CvtDifferences diff : diffs) {
            rows.add(createRow(diff));
        }

        // Add all
        _logsModel.addRows(rows);
    }

    /**
     * Creates a row for the table model
     */
    private Object[] createRow(CvtDifferences diff) {

        // Needs at least one side to be present. The type label comes from whichever side exists,
        // with the left side preferred.
        CvtComparable l1 = diff.getLogicalLeft();
        CvtComparable l2 = diff.getLogicalRight();
        assert l1 != null || l2 != null;

        Object[] row = new Object[5];

        row[IDX_LOG_TYPE] = l1 != null ? getLabelType(l1) : getLabelType(l2);
        row[IDX_LOG_LEFT] = l1;
        row[IDX_LOG_RIGHT] = l2;
        // Missing left means ADDED, missing right means REMOVED, and both present give EQUAL or
        // MODIFIED depending on diff.isEmpty(). Only rows with both sides keep the difference
        // object.
        if (l1 == null) {
            row[IDX_STATUS] = CompareStatus.ADDED;
            row[IDX_DIFF] = null;
        } else if (l2 == null) {
            row[IDX_STATUS] = CompareStatus.REMOVED;
            row[IDX_DIFF] = null;
        } else {
            row[IDX_STATUS] = diff.isEmpty() ? CompareStatus.EQUAL : CompareStatus.MODIFIED;
            row[IDX_DIFF] = diff;
        }

        return row;
    }

    @Override
    public CompareStatus getStatus() {
        return _status;
    }

    /**
     * Calculates the title for a tab pane
     * 
     */
    public String getTitle(CvtComparable l1, CvtComparable l2) {

        // Produces one name when only one side exists or both names are equal. For example, "A"
        // and "B" give "A<->B", while "A" and "A" give "A".
        StringBuffer title = new StringBuffer();

        // getTitle
        if (l1 == null) {
            title.append(getUserUnderstandableNameForTabbedPane(l2));
        } else if (l2 == null) {
            title.append(getUserUnderstandableNameForTabbedPane(l1));
        } else {
            String s1 = getUserUnderstandableNameForTabbedPane(l1);
            String s2 = getUserUnderstandableNameForTabbedPane(l2);
            // s1 must be non-null here, since equals is called on it.
            if (s1.equals(s2)) {
                title.append(s1);
            } else {
                title.append(s1);
                title.append("<->");
                title.append(s2);
            }
        }

        return title.toString();
    }

    /**
     * Renderer for the status icon
     */
    private class StatusIconRender extends CvtTableCellRenderer {

        /**
         * Shows only the status icon, centred, with the status description as tooltip; the text is
         * suppressed.
         */
        @Override
        protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return null;
        }

        @Override
        protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            assert value instanceof CompareStatus;
            CompareStatus status = (CompareStatus) value;
            return status.getDesc();
        }

        @Override
        protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // The base styling is applied first; the text is then cleared and the icon set on the
            // JLabel the base renderer returns.
            super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);

            // tests
            assert value instanceof CompareStatus;
            CompareStatus status = (CompareStatus) value;

            // icone
            JLabel lbl = (JLabel) comp;
            lbl.setText(null);
            Icon icon = status.getIcon();
            lbl.setIcon(icon);

            lbl.setHorizontalAlignment(JLabel.CENTER);
        }
    }
}
