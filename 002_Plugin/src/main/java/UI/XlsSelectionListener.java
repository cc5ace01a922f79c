package UI;

import javax.swing.JTable;

import org.apache.poi.ss.usermodel.Sheet;

/**
 * Listener of the tab and cell selections of a {@link XlsViewer}.
 */
public interface XlsSelectionListener {

    /**
     * @param tabIdx index of the visible tab
     * @param sheet its sheet
     */
    void tabChanged(int tabIdx, Sheet sheet);

    /**
     * @param tabIdx index of the visible tab
     * @param sheet its sheet
     * @param table the table showing the sheet (column 0: line numbers)
     * @param rmin first selected line, -1 if none
     * @param rmax last selected line, -1 if none
     * @param cmin first selected table column, -1 if none
     * @param cmax last selected table column, -1 if none
     */
    void selectionChanged(int tabIdx, Sheet sheet, JTable table, int rmin, int rmax, int cmin, int cmax);
}
