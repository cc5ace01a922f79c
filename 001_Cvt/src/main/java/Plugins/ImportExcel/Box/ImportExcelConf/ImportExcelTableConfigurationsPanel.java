/*
 * Edits the list of Excel import configurations as a read-only table with one row per
 * configuration. copyToCtrl loads plugin options on first use, reads the "excel.count" entry and
 * adds one Properties row per index. copyFromCtrl checks that every row has a non-empty, unique
 * FILE_PATH, then rebuilds a fresh ApplProperties from the rows with contiguous indices and a new
 * count. Row and column selection listeners keep whole rows selected. doCreate must run before
 * copyToCtrl, which must run before copyFromCtrl or getProperties can return anything but null.
 */
package Plugins.ImportExcel.Box.ImportExcelConf;

import Cvt.ApplProperties;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.ImportExcel.Box.Table.ImportExcelConfigurationTableModel;
import Plugins.ImportExcel.ImportExcelOptionsCreator;
import Plugins.ImportExcel.ImportExcelPlugin;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel holding the configuration table; _properties is the state shared between loading and
 * saving.
 */
public class ImportExcelTableConfigurationsPanel extends BoxDialogEXPanel {

    // ==========================================================================
    // Instance Values
    // ==========================================================================

    /** Configuration for the parameters. */
    public ApplProperties _properties;

    /** Table model. */
    private CvtDefaultTableModel _model;

    /** Table. */
    private CvtJXTable _table;

    // ==========================================================================
    // Initialization Methods
    // ==========================================================================

    @Override
    public void doCreate() {

        // Table
        _model = new ImportExcelConfigurationTableModel();
        _table = new CvtJXTable(_model);
        // Any change in row selection widens the column selection to every column, so a click
        // always highlights a full row.
        _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                _table.setColumnSelectionInterval(0, _table.getColumnCount() - 1);
            }
        });
        // Same widening when the column selection changes, so selecting a single cell cannot leave
        // part of a row unselected.
        _table.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                _table.setColumnSelectionInterval(0, _table.getColumnCount() - 1);

            }
        });

        JScrollPane scrollPane = new JScrollPane(_table);
        // Only the last column absorbs width changes, so the file path column keeps the extra
        // space.
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Preferred visible area of 600 by 100 pixels, about a few rows before scrolling starts.
        _table.setPreferredScrollableViewportSize(new Dimension(600, 100));
        add(scrollPane, new GBC(0, 0).setFill(GridBagConstraints.BOTH));
    }

    // ==========================================================================
    // Data Management
    // ==========================================================================

    @Override
    public void copyToCtrl() {
        final ImportExcelPlugin plugin = ImportExcelPlugin.getInstance();

        // Options are fetched from the plugin only on the first load; later loads reuse the
        // properties last saved by copyFromCtrl.
        if (_properties == null) {
            _properties = plugin.getOptions();
        }

        // A missing count is read as "0", giving an empty table; a non-numeric value makes
        // parseInt throw NumberFormatException.
        final int count = Integer.parseInt(_properties.getProperty("excel.count", "0")); //$NON-NLS-1$
        // Rows are cleared first so reloading does not duplicate configurations.
        _model.clearRows();
        for (int i = 0; i < count; i++) {
            // Each configuration's options are stored under its index as a string, so with a count
            // of 2 the entries "0" and "1" are read in that order.
            final Properties opts = plugin.getOptions(_properties, String.valueOf(i));
            _model.addRow(opts);
        }

    }

    public JTable getTable() {
        return _table;
    }

    public ApplProperties getProperties() {
        return _properties;
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // Paths already seen, used to catch two rows pointing to the same file.
        final Set<String> ids = new HashSet<String>();

        // Check values.
        for (int i = 0; i < _model.getRowCount(); i++) {
            final Properties opts = (Properties) _model.getRowValue(i);

            final String identifier = opts.getProperty("FILE_PATH");
            // A row with no path, or an empty one, stops the save with an error on that row.
            if ((identifier == null) || identifier.isEmpty()) {
                // The model index is converted to the displayed index so the error points at the
                // row the user sees even if the table is sorted.
                int tableRow = _table.convertRowIndexToView(i);
                CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _table, identifier, tableRow, 0); 
            }

            // The second row with a path already seen is the one reported, for example rows 0 and
            // 3 sharing a path report row 3.
            if (ids.contains(identifier)) {
                int tableRow = _table.convertRowIndexToView(i);
                CvtJXTable.throwError(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _table, identifier, tableRow, 0); 
            }
            ids.add(identifier);
        }

        // Copy options in the configuration
        _properties = new ApplProperties();
        for (int i = 0; i < _model.getRowCount(); i++) {
            Properties opts = (Properties) _model.getRowValue(i);
            // Row i is written under index i, matching the indices copyToCtrl reads back.
            ImportExcelOptionsCreator.addExcelOptions(_properties, opts, String.valueOf(i));
        }
        // Count is set to the row count so the next load reads exactly these rows.
        _properties.setProperty("excel.count", String.valueOf(_model.getRowCount()));
    }

}
