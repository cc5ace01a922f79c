/*
 * Lists the databases described by an ApplProperties set, one table row per database, built from
 * indexed options whose count is under "db.count". In editable mode a toolbar adds, edits and
 * deletes rows, and copyFromCtrl checks identifiers and rebuilds the properties. In selector mode
 * rows are picked one at a time, selectedDbIdentifier follows the selection, and subclasses are
 * told through selectionChanged. Callers set the public fields properties, displayMode and
 * selectedDbIdentifier before copyToCtrl, and doCreate must run before either copy method.
 */
package Plugins.DBCst.Box;

import Cvt.ApplProperties;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.DBPluginOptionsCreator;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Table.BDDTableModel;
import Plugins.DBCst.Util.BDDRecordVerifierName;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class DBPluginConfPanel extends BoxDialogEXPanel {

    /**
     * Values for displayMode; copyToCtrl reads it, so set it before each call.
     */
    public static final int DISPLAY_MODE_EDITABLE = 0;
    public static final int DISPLAY_MODE_SELECTOR = 1;

    /**
     * Source of the database options; in editable mode copyFromCtrl replaces it with a newly built
     * object.
     */
    public ApplProperties properties;
    public int displayMode = DISPLAY_MODE_EDITABLE;
    /**
     * In selector mode, the "identifier" option of the selected row, or null when no row is
     * selected.
     */
    public String selectedDbIdentifier = null;

    /**
     * Resource key for the titled border; the no-argument constructor uses "DB_PLUGIN_NAME".
     */
    private final String _titleBorderKey;

    private CvtDefaultTableModel _model;
    private CvtJXTable _table;
    private CvtJToolBar _buttonsPanel;

    public DBPluginConfPanel(String titleBorderKey){
        _titleBorderKey = titleBorderKey;
    }

    public DBPluginConfPanel() {
        this("DB_PLUGIN_NAME");
    }

    @Override
    public String getTitle() {
        return ResDBPlugin.getString("DB_ACTION_CONFIG");
    }

    @Override
    public void doCreate() {

        _model = new BDDTableModel();
        _table = new CvtJXTable(_model);
        // The three actions capture _table, so it must exist before they are created.
        _buttonsPanel = new CvtJToolBar(createAddAction(_table), createEditAction(_table), createDelAction(_table));
        JScrollPane scrolPane = new JScrollPane(_table);
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        JPanel panel = new CvtJPanel();
        panel.setBorder(BorderFactory.createTitledBorder(ResDBPlugin.getString(_titleBorderKey)));
        panel.add(_buttonsPanel, new GBC(0, 0).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.NORTHEAST).setInsets(0));
        panel.add(scrolPane, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100));
        add(panel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));

    }


    @Override
    public void copyToCtrl() {
        DBPlugin plugin = DBPlugin.getInstance();

        // Falls back to the plugin's own options when the caller supplied none.
        if (properties == null) properties = plugin.getOptions();

        // A missing "db.count" gives zero rows; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int count = Integer.parseInt(properties.getProperty("db.count", "0"));

        _model.clearRows();
        for (int i = 0; i < count; i++) {
            // Each row gets the options stored under its index, e.g. count 2 reads indices "0" and
            // "1".
            Properties opts = plugin.getOptions(properties, String.valueOf(i));
            _model.addRow(opts);
        }


        if (displayMode == DISPLAY_MODE_SELECTOR) {
            _table.setSelectionModeCvt(1);

            ListSelectionModel selModel = _table.getSelectionModel();
            // The listener is detached while the selection is set here, so changeSelection runs
            // once below instead of on every change. Removing before adding also keeps repeated
            // copyToCtrl calls from registering it twice.
            selModel.removeListSelectionListener(_tableSelListener);

            boolean sel = false;
            if (selectedDbIdentifier != null) {
                for (int i = 0; i < _model.getRowCount(); i++) {
                    Properties opts = (Properties) _model.getRowValue(i);
                    if (selectedDbIdentifier.equals(opts.getProperty("identifier"))) {
                        selModel.setSelectionInterval(i, i);
                        sel = true;
                        break;
                    }
                }
            }
            // When no row matches the wanted identifier, the first row is chosen; an empty table
            // leaves nothing selected, and changeSelection then sets the identifier to null.
            if (!sel && _model.getRowCount() > 0) {
                selModel.setSelectionInterval(0, 0);
            }

            // Called directly so that selectionChanged fires even though the listener was detached
            // during the changes above.
            changeSelection();

            selModel.addListSelectionListener(_tableSelListener);

        }
        else {
            _table.setSelectionModeCvt(0);
            ListSelectionModel selModel = _table.getSelectionModel();
            // In editable mode selectedDbIdentifier stops following the table.
            selModel.removeListSelectionListener(_tableSelListener);
        }

        _buttonsPanel.setVisible(displayMode == DISPLAY_MODE_EDITABLE);
        _table.setEditable(displayMode == DISPLAY_MODE_EDITABLE);
    }


    private final ListSelectionListener _tableSelListener = e -> {
        // Events from a selection still in progress are skipped, so only the settled selection is
        // reported.
        if (e.getValueIsAdjusting()) return;

        changeSelection();
    };

    private void changeSelection() {
        int i = _table.getSelectedRowInModel();
        selectedDbIdentifier = null;
        // A negative index means no selection, which leaves selectedDbIdentifier null.
        if (i >= 0) {
            Properties opts = (Properties) _model.getRowValue(i);
            selectedDbIdentifier = opts.getProperty("identifier");
        }
        selectionChanged();

    }


    /**
     * Surchargeable
     */
    protected void selectionChanged() {

    }

    @Override
    public void copyFromCtrl() throws DialogException {

        // In selector mode nothing is read back; selectedDbIdentifier is already kept current by
        // the listener.
        if (displayMode == DISPLAY_MODE_EDITABLE) {
            _table.fireEditingCanceled();


            // Every identifier must be non-empty and unique, compared by case-sensitive string
            // equality. The model index is converted to a view index because sorting can reorder
            // rows, so the error can point at the visible row.
            Set<String> ids = new HashSet<String>();

            for (int i = 0; i < _model.getRowCount(); i++) {
                Properties opts = (Properties) _model.getRowValue(i);

                String identifier = opts.getProperty("identifier");
                if (identifier == null || identifier.isEmpty()) {
                    int tableRow = _table.convertRowIndexToView(i);
                    CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _table, identifier, tableRow, 0);
                }

                if (ids.contains(identifier)){
                    int tableRow = _table.convertRowIndexToView(i);
                    CvtJXTable.throwError(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _table, identifier, tableRow, 0);
                }
                ids.add(identifier);
            }

            // A fresh object means options of deleted rows do not linger. Rows are renumbered in
            // model order, e.g. after deleting the middle one of three rows, the other two are
            // written under "0" and "1" with "db.count" 2.
            this.properties = new ApplProperties();

            for (int i = 0; i < _model.getRowCount(); i++) {
                Properties opts = (Properties) _model.getRowValue(i);

                DBPluginOptionsCreator.addDatabaseOptions(properties, opts, String.valueOf(i));
            }

            this.properties.setProperty("db.count", String.valueOf(_model.getRowCount()));

        }

    }




    private Action createEditAction(JTable table) {
        return new AbstractAction(null, ResIcon.getIcon("Global.Edit")) {
            @Override
            public void actionPerformed(ActionEvent e) { // On edite la ligne sélectionnée

                CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();
                // The view index is converted because the table may be sorted.
                int rowInTable = table.getSelectedRow(); // la ligne sélectionnée
                if (rowInTable < 0) return; // toolbar au cas où
                int rowInModel = table.convertRowIndexToModel(rowInTable); // row in model
                Properties opts = (Properties) model.getRowValue(rowInModel);


                DBEditPanel panel = new DBEditPanel(BDDRecordVerifierName.__INSTANCE, false);
                // The dialog edits a copy, so cancelling leaves the row unchanged.
                panel.properties = new ApplProperties();
                panel.properties.putAll(opts);

                DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentBox(), panel);
                if (!box.DoModal()) return;

                // Reached only when the dialog is confirmed.
                model.setValueAt(panel.properties, rowInModel, 1); // change value
            }
        };
    }



    private Action createAddAction(JTable table) {
        return new AbstractAction(null, ResIcon.getIcon("ADD_NEW")) {

            @Override
            public void actionPerformed(ActionEvent e) {

                CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();

                DBEditPanel panel = new DBEditPanel(BDDRecordVerifierName.__INSTANCE, true);
                // A new database starts from the default options.
                panel.properties = DBPluginOptionsCreator.createDefaultOptions();


                DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentBox(), panel);
                box.setTitle(getTitle());
                if (!box.DoModal()) return;

                model.addRow(panel.properties);

                // The appended row has the model's last index.
                int r = model.getRowCount() - 1; // nouvelle ligne ajoutée
                table.getSelectionModel().setSelectionInterval(r, r);
            }
        };
    }


    private Action createDelAction(JTable table) {
        return new AbstractAction(null, ResIcon.getIcon("REMOVE")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();
                int[] rows = table.getSelectedRows();
                // With nothing selected the action only beeps.
                if (rows.length == 0) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                // All view rows are converted before anything is removed, so the indices passed to
                // removeRows are model positions.
                int[] modelRows = new int[rows.length]; // ligne en mode modèle
                for (int i = 0; i < rows.length; i++) {
                    modelRows[i] = table.convertRowIndexToModel(rows[i]);
                }
                model.removeRows(modelRows);
            }
        };
    }





}
