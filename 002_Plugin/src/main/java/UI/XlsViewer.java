package UI;

import Cvt.Box.BoxDialogEXPanel;

import Model.DataRange;

import Res.ResXls;

import Services.DataReadService;

import Util.Logging.Loggeur;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;

/**
 * Read-only view of the tabs of a workbook, one table by tab: column 0 holds the line numbers,
 * table column c the sheet column c-1, table line r the sheet line r. The selections made by the
 * user are handed to the listeners while they are active.
 */
public class XlsViewer extends BoxDialogEXPanel {

    private File file;
    private Workbook workbook;
    private final List<Sheet> sheets = new ArrayList<>();
    private final List<JTable> tables = new ArrayList<>();
    private final List<XlsSelectionListener> listeners = new ArrayList<>();
    private JTabbedPane tabs;
    private boolean activeSelectionListener;
    /** true while the selection is set by the program */
    private boolean selecting;

    @Override
    public void doCreate() {
        setLayout(new BorderLayout());
        tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        // The index is -1 when there is no tab, so the listeners are only told of a real tab. This
        // runs whether or not the selection listeners are active.
        tabs.addChangeListener(e -> {
            int idx = getSelectedTabIdx();
            if (idx >= 0) {
                listeners.forEach(l -> l.tabChanged(idx, sheets.get(idx)));
            }
        });
        add(tabs, BorderLayout.CENTER);
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public void copyToCtrl() {
        // The old workbook, sheets, tables and tabs are dropped first, so a missing file or a
        // failed read leaves an empty view, not the previous one.
        closeWorkbook();
        sheets.clear();
        tables.clear();
        tabs.removeAll();
        if (file == null || !file.isFile()) {
            return;
        }
        try {
            // The workbook stays open while its tabs are shown. The sheets are handed to the
            // listeners and the spreadsheet version is used by select. It is closed on the next
            // copyToCtrl.
            workbook = new DataReadService().openWorkbook(file);
            DataFormatter formatter = new DataFormatter();
            for (Sheet sheet : workbook) {
                sheets.add(sheet);
                JTable table = createTable(sheet, formatter);
                tables.add(table);
                tabs.addTab(sheet.getSheetName(), new JScrollPane(table));
            }
        } catch (Exception e) {
            Loggeur.log(e);
        }
    }

    @Override
    public void copyFromCtrl() {
    }

    private void closeWorkbook() {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (Exception e) {
                Loggeur.log(e);
            }
            workbook = null;
        }
    }

    private JTable createTable(Sheet sheet, DataFormatter formatter) {
        List<List<String>> lines = new ArrayList<>();
        int nbCols = 0;
        for (Row r : sheet) {
            while (lines.size() <= r.getRowNum()) {
                lines.add(new ArrayList<>());
            }
            List<String> line = lines.get(r.getRowNum());
            for (Cell c : r) {
                // Cells can be missing as well, so a line is padded with null up to the cell's
                // column.
                while (line.size() <= c.getColumnIndex()) {
                    line.add(null);
                }
                line.set(c.getColumnIndex(), formatter.formatCellValue(c));
            }
            // The table is as wide as the widest line.
            nbCols = Math.max(nbCols, line.size());
        }
        // The extra column 0 holds the line numbers. No cell is editable.
        DefaultTableModel model = new DefaultTableModel(lines.size(), nbCols + 1) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        String[] headers = new String[nbCols + 1];
        headers[0] = "";
        for (int c = 0; c < nbCols; c++) {
            // The headers are the sheet column letters. For example, nbCols 3 gives "", "A", "B",
            // "C".
            headers[c + 1] = CellReference.convertNumToColString(c);
        }
        model.setColumnIdentifiers(headers);
        for (int r = 0; r < lines.size(); r++) {
            model.setValueAt(String.valueOf(r + 1), r, 0);
            List<String> line = lines.get(r);
            for (int c = 0; c < line.size(); c++) {
                model.setValueAt(line.get(c), r, c + 1);
            }
        }
        JTable table = new JTable(model);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // Both the row and the column selection models are watched, because a drag across columns
        // only changes the column model.
        table.getSelectionModel().addListSelectionListener(e -> fireSelection(table, e.getValueIsAdjusting()));
        table.getColumnModel().getSelectionModel().addListSelectionListener(e -> fireSelection(table, e.getValueIsAdjusting()));
        return table;
    }

    private void fireSelection(JTable table, boolean adjusting) {
        // Events are skipped while a drag is still adjusting, while selectCells sets a selection
        // without notify, and while the listeners are inactive.
        if (adjusting || selecting || !activeSelectionListener) {
            return;
        }
        int idx = tables.indexOf(table);
        int[] rows = table.getSelectedRows();
        int[] cols = table.getSelectedColumns();
        // With a single interval selection, the first and last entries are the bounds. Columns are
        // table columns, so cmin 1 is sheet column A.
        int rmin = rows.length == 0 ? -1 : rows[0];
        int rmax = rows.length == 0 ? -1 : rows[rows.length - 1];
        int cmin = cols.length == 0 ? -1 : cols[0];
        int cmax = cols.length == 0 ? -1 : cols[cols.length - 1];
        listeners.forEach(l -> l.selectionChanged(idx, sheets.get(idx), table, rmin, rmax, cmin, cmax));
    }

    public void addSelectionListener(XlsSelectionListener listener) {
        // A listener added twice is still only called once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** @param active true: the user selections are handed to the listeners */
    public void setActiveSelectionListener(boolean active) {
        activeSelectionListener = active;
    }

    public String[] getSheets() {
        return sheets.stream().map(Sheet::getSheetName).toArray(String[]::new);
    }

    public int getSelectedTabIdx() {
        return tabs == null ? -1 : tabs.getSelectedIndex();
    }

    /**
     * Shows a range of a tab.
     * @param tabIdx the tab index
     * @param range the range text, as "B2:B10"; blank: no selection
     * @param notify true: the listeners are told of the selection
     * @throws IllegalArgumentException if the range is not valid
     */
    public void select(int tabIdx, String range, boolean notify) {
        JTable table = showTab(tabIdx);
        if (range == null || range.isBlank() || table == null) {
            return;
        }
        // A malformed range makes AreaReference throw IllegalArgumentException. The workbook is
        // open here, because a table exists only after a successful read.
        AreaReference area = new AreaReference(range, workbook.getSpreadsheetVersion());
        CellReference first = area.getFirstCell();
        CellReference last = area.getLastCell();
        int rmax = last.getRow() < 0 ? table.getRowCount() - 1 : last.getRow();
        selectCells(table, Math.max(first.getRow(), 0), rmax, first.getCol() + 1, last.getCol() + 1, notify);
    }

    /**
     * Shows the cells under a column header of a tab.
     * @param tabIdx the tab index
     * @param colName the text of the header; blank: no selection
     * @param notify true: the listeners are told of the selection
     * @throws IllegalArgumentException if no cell of the tab holds the header
     */
    public void selectColName(int tabIdx, String colName, boolean notify) {
        JTable table = showTab(tabIdx);
        if (colName == null || colName.isBlank() || table == null) {
            return;
        }
        for (int r = 0; r < table.getRowCount(); r++) {
            for (int c = 1; c < table.getColumnCount(); c++) {
                if (colName.equals(table.getValueAt(r, c))) {
                    // The first matching cell in reading order wins. The selection starts on the
                    // line under the header and goes to the last line, in the header's column. The
                    // comparison uses the formatted text.
                    selectCells(table, r + 1, table.getRowCount() - 1, c, c, notify);
                    return;
                }
            }
        }
        // This is reached only when no cell of the tab equals the header text.
        throw new IllegalArgumentException(ResXls.msgFormat("VERIFY_COL", colName, sheets.get(tabIdx).getSheetName()));
    }

    /**
     * Shows the definition of a data range.
     * @param dataRange the range
     * @param notify true: the listeners are told of the selection
     * @throws IllegalArgumentException if the definition is not valid
     */
    public void select(DataRange dataRange, boolean notify) {
        int tabIdx = dataRange.getTabIdx();
        // The tab index wins over the name. A name unknown to the workbook gives -1, and then the
        // visible tab is used.
        if (tabIdx < 0 && dataRange.getTabName() != null && !dataRange.getTabName().isBlank()) {
            tabIdx = workbook == null ? -1 : workbook.getSheetIndex(dataRange.getTabName());
        }
        if (tabIdx < 0) {
            tabIdx = getSelectedTabIdx();
        }
        if (dataRange.isUseRangeDefinition()) {
            select(tabIdx, dataRange.getRange(), notify);
        } else {
            selectColName(tabIdx, dataRange.getColumnName(), notify);
        }
    }

    private JTable showTab(int tabIdx) {
        // An index outside the tabs gives null, and the callers then select nothing.
        if (tabIdx < 0 || tabIdx >= tables.size()) {
            return null;
        }
        tabs.setSelectedIndex(tabIdx);
        return tables.get(tabIdx);
    }

    private void selectCells(JTable table, int rmin, int rmax, int cmin, int cmax, boolean notify) {
        // When notify is false, the flag makes fireSelection ignore the events raised here. It is
        // reset in finally even if a selection call throws.
        selecting = !notify;
        try {
            table.clearSelection();
            // A start beyond the table only clears the selection. The ends are clamped, so rmax 50
            // on a 10-line table becomes 9.
            if (rmin < table.getRowCount() && cmin < table.getColumnCount()) {
                table.setRowSelectionInterval(rmin, Math.min(rmax, table.getRowCount() - 1));
                table.setColumnSelectionInterval(cmin, Math.min(cmax, table.getColumnCount() - 1));
                table.scrollRectToVisible(table.getCellRect(rmin, cmin, true));
            }
        } finally {
            selecting = false;
        }
    }
}
