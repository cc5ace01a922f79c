/*
 * Describes a read-only table of profile values, one column per flow. Without a value map it
 * builds only headers: a time list column followed by one column named after each flow found in
 * the document. With a map, each key becomes a column whose data is the list stored under that
 * key.
 */
package Plugins.ImportExcel.Box.Table;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import Petro.Doc.OLogFlow;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table model for the different names of profiles in document and their values.
 */
public class ListTabProfilesValuesTableModel extends CvtDefaultTableModel implements TableModelWithColumnDefines {

    // ==========================================================================
    // Initialization Methods
    // ==========================================================================

    /**
     * Constructor.
     * 
     * @param values  values of profiles.
     * @param doc the document.
     */
    public ListTabProfilesValuesTableModel(Map<String, List<String>> values, Document doc) {

        // Add the columns.
        if (values == null) {
            // A null map gives header-only columns: a time list column, then one per flow, all
            // without data.
            addColumn(ResCvt.getString("GLOBAL_TIME_LIST"), null);
            // Flows are collected from the document's logical manager and each item is cast to
            // OLogFlow.
            for (Object obj : doc.getLogicalManager().collect(DataTypes.PETRO_FLOW)) {
                OLogFlow flow = (OLogFlow) obj;
                // The flow's "Name" property becomes the column header.
                addColumn(flow.getProperty("Name"), null);
            }
        } else {
            // Column order follows the map's key iteration order; the doc argument is not used in
            // this branch.
            for (String flow : values.keySet()) {
                addColumn(flow, values.get(flow));
            }
        }

    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // All cells are read-only.
        return false;
    }

    @Override
    public int getColPreferedSize(int col) {

        int size;
        switch (col) {
        case 0:
            // First column asks for 100, every other column 120.
            size = 100;
            break;
        default:
            size = 120;
            break;
        }
        return size;
    }

    @Override
    public int getColMaxSize(int col) {
        return 0;
    }

    @Override
    public int getColMinSize(int col) {
        return 0;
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
        return null;

    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int col) {

        return null;
    }

}
