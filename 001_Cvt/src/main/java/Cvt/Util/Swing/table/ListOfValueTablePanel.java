/*
 * Builds a panel with a toolbar above a scrolling table, whose rows and columns the user can add,
 * insert, delete or replace by pasting an HTML table from the system clipboard. doCreate must run
 * first: it builds the table, its column selection model and the toolbar, and stores each toolbar
 * action by key in the shared actions map. init then attaches a model and calls updateActions,
 * which looks the actions up by key to show or enable them. Column bounds come from the model when
 * it implements WithColumnsInsertable, and otherwise from its column count. The static makeRows
 * lays a flat list of values out as rows.
 */
package Cvt.Util.Swing.table;

import Cvt.Action.GrifAbstractAction;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.GroupableHeader.EditableTableHeader;
import Util.Xml.HtmlTableHandlerForJTableUtils;
import Util.Xml.HtmlTableHandlerForTableModel;
import Util.Xml.HtmlTablePasteParams;
import Util.Xml.HtmlTableUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import lombok.Getter;
import lombok.Setter;

public class ListOfValueTablePanel extends CvtJPanel {

    /**
     * Created by doCreate and null until it runs.
     */
    @Getter
    protected CvtJXTable table; // NOSONAR: use factories?
    /**
     * Set by init; the column-bound methods read it when the model does not implement
     * WithColumnsInsertable.
     */
    protected CvtDefaultTableModel model;
    @Setter
    private String defaultValue = "0.0";
    @Setter
    private boolean withColumnEdition = false;
    @Setter
    private boolean withIdxCol = false;
    @Setter
    protected GrifAbstractAction xlsImportAction = null;
    /**
     * Filled by createButtonsPanel in toolbar order; updateActions expects the four column-action
     * keys to be present.
     */
    protected Map<String, GrifAbstractAction> actions = new LinkedHashMap<>();

    public void doCreate() {
        table = new CvtJXTable() {
            @Override
            protected CvtJTableHeader createDefaultTableHeader() {
                // Header cells are editable only when column edition is on and the base header
                // also allows that column.
                return new EditableTableHeader(columnModel, this) {
                    @Override
                    protected boolean isModifiableColumn(int modelCol) {
                        return withColumnEdition && super.isModifiableColumn(modelCol);
                    }
                };
            }

            @Override
            public HtmlTableHandlerForTableModel getHtmlTableHandlerForTableModel(final int startingRow, final int startingCol) {
                // Reuses the panel's paste settings, but starts at the cell the caller gives
                // instead of 0,0.
                HtmlTableHandlerForTableModel pasteHandler = createPasteHandler(this);
                pasteHandler.getParams().
                        setStartingRowInJTable(startingRow).
                        setStartingColInJTable(startingCol);
                return pasteHandler;
            }
        };
        table.activateClipboardPaste();
        table.setStringAlphaNumeric(true);
        table.setColumnSelectionAllowed(false);

        // with an index column, column 0 cannot be selected: selections starting or ending on it are moved to column 1
        ListSelectionModel selectionModel = new DefaultListSelectionModel() {
            @Override
            public void setSelectionInterval(int index0, int index1) {
                if (!withIdxCol) {
                    super.setSelectionInterval(index0, index1);
                    return;
                }
                // When the table has one column, or the interval is exactly 0..0, nothing is
                // passed to super and the previous selection stays. For example (0,3) becomes
                // (1,3), while (0,0) is ignored.
                if (table.getColumnCount() != 1 && (index0 != 0 || index1 != 0)) {
                    index0 = (index0 == 0) ? 1 : index0;
                    index1 = (index1 == 0) ? 1 : index1;
                    super.setSelectionInterval(index0, index1);
                    return;
                }
            }
        };
        // Installed on the column model so that it governs which columns can be selected.
        table.getColumnModel().setSelectionModel(selectionModel);

        JScrollPane scrolPane = new CvtJScrollPane(table);

        table.setPreferredScrollableViewportSize(new Dimension(200, 200));
        // Keeps the enabled state of insert-left and insert-right in step with the selected
        // column.
        table.getColumnModel().getSelectionModel().addListSelectionListener(e -> updateActions());

        // Builds and registers the actions; it must precede init, because updateActions reads them
        // from the map.
        CvtJToolBar toolBar = createButtonsPanel();

        setPreferredSize(new Dimension(200, 200));

        // Row 0 fills only horizontally with no vertical weight, so the table in row 1 takes the
        // spare height.
        add(toolBar, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setAnchor(GridBagConstraints.EAST));
        add(scrolPane, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0).setAnchor(GridBagConstraints.EAST));
    }

    /**
     * Sorting is switched off in the column filter, and the action states are then refreshed for
     * the new model.
     */
    public void init(CvtDefaultTableModel model) {
        this.model = model;
        table.setModel(this.model);
        CvtJXTableColumnFilter colFilter = new CvtJXTableColumnFilter(this.model);
        colFilter.setSortActivated(false);
        table.setColumnFilter(colFilter);
        updateActions();
    }

    public static List<List<Object>> makeRows(List<?> args, int cols, boolean addRowIdx, int limitRows) {
        return makeRows(args, cols, addRowIdx, limitRows, (i,o) -> o.toString());
    }
    
    /**
     * Splits values row-major into rows of cols cells, optionally prefixed with a 1-based index
     * string. With 7 values and 3 columns: rest 1 and rows 3, giving [0..2], [3..5], then "3",
     * value 6, and two cells mapped from "". With cols of zero or less, rows equals the value
     * count and no cells are filled.
     */
    public static List<List<Object>> makeRows(List<?> args, int cols, boolean addRowIdx, int limitRows, BiFunction<Integer,Object,Object> valueMapper) {
        int values = args.size();
        int rows = values;
        int rest = cols > 0 ? values % cols : 0;
        if (rest != 0) {
            rows = values / cols + 1;
        } else {
            if (cols > 0) {
                rows = values / cols;
            }
        }
        boolean broken = false;
        List<List<Object>> datas = new ArrayList<>();
        // Covers every row but the last, which is built below because it may be partial.
        for (int i = 0; i < rows - 1; i++) {
            List<Object> row = new ArrayList<>();
            if (addRowIdx) {
                row.add(String.valueOf(i + 1));
            }
            for (int j = 0; j < cols; j++) {
                row.add(valueMapper.apply(j,args.get(i * cols + j)));
            }
            datas.add(row);
            // Stops early so the output totals limitRows rows: shown rows, the "..." row, and the
            // last row. With 30 values, 3 columns and limitRows 4, the output is rows 1 and 2,
            // "...", and row 10.
            if (limitRows > 0 && i + 3 >= limitRows) {
                broken = true;
                break;
            }
        }
        if (broken) {
            // The ellipsis cells are added as they are, without going through valueMapper.
            List<Object> row = new ArrayList<>();
            if (addRowIdx) {
                row.add("...");
            }
            for (int j = 0; j < cols; j++) {
                row.add("...");
            }
            datas.add(row);
        }
        // An empty list gives no rows at all.
        if (values != 0) {
            List<Object> row = new ArrayList<>();
            if (addRowIdx) {
                row.add(String.valueOf(rows));
            }
            if (rest == 0) {
                for (int j = 0; j < cols; j++) {
                    row.add(valueMapper.apply(j,args.get((rows - 1) * cols + j)));
                }
            } else {
                for (int j = 0; j < rest; j++) {
                    row.add(valueMapper.apply(j,args.get((rows - 1) * cols + j)));
                }
                // Pad cells still go through valueMapper with their column index, so a mapper can
                // replace the blank.
                for (int j = rest; j < cols; j++) {
                    row.add(valueMapper.apply(j,""));
                }
            }
            datas.add(row);
        }
        return datas;
    }

    /**
     * Returns its argument so it can be used inline in the toolbar arguments; a null action is
     * passed through without being registered.
     */
    private GrifAbstractAction addAction(GrifAbstractAction action) {
        if (action != null) {
            actions.put(action.getKey(), action);
        }
        return action;
    }

    protected CvtJToolBar createButtonsPanel() {
        return new CvtJToolBar(
                addAction(createAddMultipleCols(table)),
                addAction(createAddLeftAction(table)),
                addAction(createAddRightAction(table)),
                addAction(createRemoveColsAction(table)),
                "CvtJToolBar_Glue",
                addAction(createAddMultipleRows()),
                addAction(createDelRowAction(table)),
                "CvtJToolBar_Glue",
                addAction(createPasteAction(table)),
                addAction(xlsImportAction));
    }

    /**
     * With no selection, getSelectedColumn is -1 and JTable maps it to -1. With default bounds and
     * 4 columns (min 0, max 3), left is enabled for model columns 0..4 and right for -1..3, so
     * right stays enabled with no selection while left is disabled.
     */
    protected void updateActions() {
        actions.get("GLOBAL_ADD_COLS").setVisible(withColumnEdition);
        actions.get("GLOBAL_REMOVE_COL").setVisible(withColumnEdition);
        actions.get("GLOBAL_INSERT_COL_LEFT").setVisible(withColumnEdition);
        actions.get("GLOBAL_INSERT_COL_RIGHT").setVisible(withColumnEdition);
        int colSel = table.getSelectedColumn();
        int modelCol = table.convertColumnIndexToModel(colSel);
        boolean canAddColLeft = modelCol >= getMinColInsertIdx() && (modelCol <= getMaxColInsertIdx() + 1);
        boolean canAddColRight = modelCol >= getMinColInsertIdx() - 1 && modelCol <= getMaxColInsertIdx();
        actions.get("GLOBAL_INSERT_COL_LEFT").setEnabled(canAddColLeft);
        actions.get("GLOBAL_INSERT_COL_RIGHT").setEnabled(canAddColRight);
        // Relays out the toolbar after action visibility changes.
        revalidate();
    }

    /**
     * Without WithColumnsInsertable, every column counts as modifiable and insertable in the range
     * 0..columnCount-1.
     */
    protected boolean isModifiableColumn(int modelCol) {
        if (model instanceof WithColumnsInsertable) {
            return ((WithColumnsInsertable) model).isModifiableColumn(modelCol);
        }
        return true;
    }

    protected int getMaxColInsertIdx() {
        if (model instanceof WithColumnsInsertable) {
            return ((WithColumnsInsertable) model).getMaxColInsertIdx();
        }
        return this.model.getColumnCount() - 1;
    }

    protected int getMinColInsertIdx() {
        if (model instanceof WithColumnsInsertable) {
            return ((WithColumnsInsertable) model).getMinColInsertIdx();
        }
        return 0;
    }

    protected GrifAbstractAction createAddMultipleRows() {
        return new GrifAbstractAction("GLOBAL_ADD_ROWS", ResIcon.getIcon("ROW_ADD")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each repetition adds one default row through addEmptyLineEx.
                doMultipleAdd(ResCvt.getString("GLOBAL_ADD_ROWS_MF"), ResCvt.getString("GLOBAL_ADD_ROWS"), "GLOBAL_ADD_ROWS_CONFIRM_MF", ListOfValueTablePanel.this::addEmptyLineEx);
            }
        };
    }

    protected GrifAbstractAction createDelRowAction(final JTable table) {

        return new GrifAbstractAction("GLOBAL_REMOVE_ROW", ResIcon.getIcon("ROWS_DELETE")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
                int[] rows = table.getSelectedRows();
                // With no selection it only beeps.
                if (rows.length == 0) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                tableModel.removeRows(rows);
            }
        };
    }

    protected GrifAbstractAction createPasteAction(final JTable table) {

        return new GrifAbstractAction("GLOBAL_TABLE_PASTE", ResIcon.getIcon("paste.gif")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
                StringBuilder clipboard = new StringBuilder();
                // Only HTML table content on the clipboard is used; anything else leaves the table
                // untouched.
                boolean html = HtmlTableUtilities.getSystemClipboardHTMLTable(clipboard);
                if (!html) {
                    return;
                }
                // Existing rows are cleared first, so a paste replaces the content rather than
                // merging with it.
                resetModel();
                HtmlTableHandlerForTableModel handler = createPasteHandler(table);
                try {
                    handler.process(new StringReader(clipboard.toString()));
                } catch (Exception ex) {
                    // On failure, the handler's collected messages are shown; the structure change
                    // below is still fired, so columns added before the failure appear.
                    GRIFMessagesBox.showMessages(table, handler.getMessages());
                }
                tableModel.fireTableStructureChanged();

            }
        };
    }

    /**
     * Starts at cell 0,0 and lets the handler add columns and rows as the pasted table needs.
     */
    protected HtmlTableHandlerForTableModel createPasteHandler(JTable table) {
        return HtmlTableHandlerForJTableUtils.createPasteHandler(table, new HtmlTablePasteParams(0, 0).
                setAutoAddCol(true).setAutoAddRow(true));
    }

    final protected GrifAbstractAction createAddMultipleCols(JTable table) {
        return new GrifAbstractAction("GLOBAL_ADD_COLS", ResIcon.getIcon("COL_ADD")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                doMultipleAdd(ResCvt.getString("GLOBAL_ADD_COLS_MF"), ResCvt.getString("GLOBAL_ADD_COLS"), "GLOBAL_ADD_COLS_ADD_CONFIRM_MF", () -> {
                    CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
                    // The insert index is read on each repetition, so it follows the bounds as
                    // they change with each added column.
                    tableModel.addColumn(getMaxColInsertIdx(), "",
                            CvtDefaultTableModel.makeNewRow(CvtDefaultTableModel.makeNewRow(defaultValue, tableModel.getRowCountNotEmpty()), "", tableModel.getRowCount()));

                });
            }
        };
    }

    /**
     * Asks for a count and runs the step that many times. Cancel does nothing, non-integer input
     * shows an error, and any count above 50 needs confirmation using the boxConfirm message
     * formatted with the count. Zero or negative counts run the step no times.
     */
    private void doMultipleAdd(String boxStr, String boxTitle, String boxConfirm, Runnable run) {
        String res = CvtOptionPane.showInputDialog(ListOfValueTablePanel.this, boxStr, boxTitle, JOptionPane.QUESTION_MESSAGE);
        if (res == null) {
            return;
        }
        int nb = 1;
        try {
            nb = Integer.parseInt(res);
        } catch (Exception ex) {
            CvtOptionPane.showMessageDialog(ListOfValueTablePanel.this, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            return;
        }
        if (nb > 50) {
            int confirm = CvtOptionPane.showConfirmDialog(ListOfValueTablePanel.this, ResCvt.msgFormat(boxConfirm, nb));
            if (confirm != JOptionPane.OK_OPTION) {
                return;
            }
        }
        for (int i = 0; i < nb; i++) {
            run.run();
        }
    }

    final protected GrifAbstractAction createAddLeftAction(JTable table) {
        GrifAbstractAction addCol = new GrifAbstractAction("GLOBAL_INSERT_COL_LEFT", ResIcon.getIcon("insertColLeft")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
                int colSel = table.getSelectedColumn();
                int modelCol = table.convertColumnIndexToModel(colSel);
                // With no selection, -1 is raised to the minimum. A selected column below the
                // minimum is also moved up to it.
                modelCol = Math.max(getMinColInsertIdx(), modelCol);
                tableModel.addColumn(modelCol, "",
                        CvtDefaultTableModel.makeNewRow(CvtDefaultTableModel.makeNewRow(defaultValue, tableModel.getRowCountNotEmpty()), "", tableModel.getRowCount()));
            }
        };
        return addCol;
    }

    final protected GrifAbstractAction createAddRightAction(JTable table) {
        GrifAbstractAction addCol = new GrifAbstractAction("GLOBAL_INSERT_COL_RIGHT", ResIcon.getIcon("insertColRight")) {

            @Override
            public void actionPerformed(ActionEvent e) {

                CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
                int colSel = table.getSelectedColumn();
                int modelCol = table.convertColumnIndexToModel(colSel);
                // With no selection, the column goes after the maximum insert index. Otherwise the
                // index is capped at that maximum: a selected column 5 with max 3 inserts at 4.
                if (modelCol < 0) {
                    modelCol = getMaxColInsertIdx();
                } else {
                    modelCol = Math.min(getMaxColInsertIdx(), modelCol);
                }
                tableModel.addColumn(modelCol + 1, "",
                        CvtDefaultTableModel.makeNewRow(CvtDefaultTableModel.makeNewRow(defaultValue, tableModel.getRowCountNotEmpty()), "", tableModel.getRowCount()));

            }

        };
        return addCol;
    }

    final protected GrifAbstractAction createRemoveColsAction(final JTable table) {

        return new GrifAbstractAction("GLOBAL_REMOVE_COL", ResIcon.getIcon("COLS_DELETE")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
                int[] colSel = table.getSelectedColumns();
                if (colSel == null || colSel.length == 0) {
                    return;
                }
                List<Integer> modelCols = new ArrayList<>();
                for (int j : colSel) {
                    int modelCol = table.convertColumnIndexToModel(j);
                    // Columns the model marks as unmodifiable are dropped silently; if none
                    // remain, no confirmation is asked.
                    if (isModifiableColumn(modelCol)) {
                        modelCols.add(modelCol);
                    }
                }
                if (modelCols.isEmpty()) {
                    return;
                }
                int confirm = CvtOptionPane.showConfirmDialog(ListOfValueTablePanel.this, ResCvt.getString("GLOBAL_REMOVE_COL_CONFIRM"));
                if (confirm != JOptionPane.OK_OPTION) {
                    return;
                }
                // remove from the highest index so the remaining indexes stay valid
                Collections.sort(modelCols);
                for (int i = modelCols.size() - 1; i >= 0; i--) {
                    // Each column is also checked against canColumnBeDeleted after the single
                    // confirmation.
                    if (canColumnBeDeleted(modelCols.get(i))) {
                        tableModel.removeColumn(modelCols.get(i));
                    }
                }

            }

        };
    }

    /**
     * Clears rows only; the paste handler then adds rows and columns as needed.
     */
    protected void resetModel() {
        CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
        tableModel.clearRows();
    }

    protected void addEmptyLineEx() {
        // Does nothing for other model types; the new default row goes in through
        // addRowAfterNotEmpty.
        if (table.getModel() instanceof CvtDefaultTableModel) {
            List<Object> newRow = ((CvtDefaultTableModel) table.getModel()).createRowWithDefaultValue();
            ((CvtDefaultTableModel) table.getModel()).addRowAfterNotEmpty(newRow);
        }
    }

    /**
     * Subclasses can override this to refuse removal of particular model columns.
     */
    public boolean canColumnBeDeleted(int idxCol) {
        return true;
    }

    /**
     * A model implements this to limit which columns may be removed, and the model-index range
     * used both by updateActions and by the insert actions.
     */
    public interface WithColumnsInsertable {

        boolean isModifiableColumn(int modelCol);

        int getMaxColInsertIdx();

        int getMinColInsertIdx();
    }

}
