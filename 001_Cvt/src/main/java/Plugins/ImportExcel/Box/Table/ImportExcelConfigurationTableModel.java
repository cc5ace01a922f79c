/*
 * Supplies the columns, widths and cell contents for the table of Excel import configurations.
 * Each row holds a Properties object with the entries FILE_NAME, FILE_PATH and NBR_PROF. The name
 * and profile count columns read a single entry, while the path column hands the whole Properties
 * to a custom renderer that shows FILE_PATH. All cells are read-only, and the column index
 * constants must match the order in which the constructor adds the columns.
 */
package Plugins.ImportExcel.Box.Table;

import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.util.Properties;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The jxtable model for the importExcel parameters.
 */
public class ImportExcelConfigurationTableModel extends CvtDefaultTableModel implements TableModelWithColumnDefines {

    // ==========================================================================
    // Constants
    // ==========================================================================

    /** Index of the Name file column. */
    public static final int IDX_COL_NAME_FILE = 0;
    /** Index of the PATH file column. */
    public static final int IDX_COL_PATH_FILE = 1;
    /** Index of the nbr profiles found column. */
    public static final int IDX_COL_NBR_PROFILES_FOUND = 2;
    // ==========================================================================
    // Initialization Methods
    // ==========================================================================

    /**
     * Constructor.
     */
    public ImportExcelConfigurationTableModel() {

        // Add the columns.
        addColumn(ResImportExcel.getString("IMPORT_EXCEL_NAME_FILE"), null);
        // Column order here defines the index constants: name is 0, path 1, profile count 2.
        addColumn(ResImportExcel.getString("IMPORT_EXCEL_PATH_FILE"), null);
        // Columns start with no data; rows are added later as Properties objects.
        addColumn(ResImportExcel.getString("IMPORT_EXCEL_NBR_PROFILES_FOUND"), null);

    }

    // ==========================================================================
    // Size Management
    // ==========================================================================

    @Override
    public int getColPreferedSize(int col) {

        // Column indices outside the three known ones get a preferred size of 0.
        int size = 0;
        switch (col) {
        case IDX_COL_NAME_FILE:
            size = 100;
            break;
        case IDX_COL_PATH_FILE:
            // Path column gets the largest preferred width, 800, against 100 for the name and 400
            // for the count.
            size = 800;
            break;
        case IDX_COL_NBR_PROFILES_FOUND:
            size = 400;
            break;
        default:
            break;
        }
        return size;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // No cell can be edited; rows change only through the panel that owns the model.
        return false;
    }

    @Override
    public int getColMaxSize(int col) {
        // The same value, 0, is returned for every column.
        return 0;
    }

    @Override
    public int getColMinSize(int col) {

        switch (col) {
        case IDX_COL_NAME_FILE:
            // Name column needs at least 60 and the count column 20; the path column falls through
            // to 0.
            return 60;
        case IDX_COL_NBR_PROFILES_FOUND:
            return 20;
        default:
            return 0;
        }
    }

    // ==========================================================================
    // Data Management
    // ==========================================================================

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Every row value is cast to Properties, so a row added with another type would throw
        // ClassCastException.
        final Properties opts = (Properties) getRowValue(rowIndex);

        switch (columnIndex) {
        case IDX_COL_NAME_FILE:
            // Gives null if the row has no FILE_NAME entry.
            return opts.getProperty("FILE_NAME");
        case IDX_COL_PATH_FILE:
            // The whole Properties object is returned, not a string, so the renderer for this
            // column extracts the path.
            return opts;
        case IDX_COL_NBR_PROFILES_FOUND:
            // The count is stored as text; null when absent.
            return opts.getProperty("NBR_PROF");
        default:
            return super.getValueAt(rowIndex, columnIndex);
        }
    }

    // ==========================================================================
    // Renderer and Editor
    // ==========================================================================

    @Override
    public TableCellEditor getColumnCellEditor(int col) {
        // Default definition.
        return null;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        // Default definition.
        return null;
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int col) {

        switch (col) {
        case IDX_COL_PATH_FILE:
            // Renderer for the path column; it shows FILE_PATH from the Properties value given by
            // getValueAt.
            return new CvtTableCellRenderer() {

                @Override
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow,
                        int tableColumn) {
                    final Properties opts = (Properties) value;
                    String url = opts.getProperty("FILE_PATH");
                    return url;
                }
            };
        default:
            // Other columns get no specific renderer.
            return null;
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int col) {
        // Default definition.
        return null;
    }
}
