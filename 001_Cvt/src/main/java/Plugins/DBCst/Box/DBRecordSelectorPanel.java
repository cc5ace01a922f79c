/*
 * Shows the records of one Database in a filterable table and passes the selection in and out
 * through the public fields bdd and selectedRecords. copyToCtrl installs a new model for bdd and
 * selects the rows of the given records, and copyFromCtrl turns the selected rows back into
 * records. Single or multiple selection is fixed at construction.
 */
package Plugins.DBCst.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.Database;
import Plugins.DBCst.Table.DBRecordsTableModel;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.ToolBarButtonUtils;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;

public class DBRecordSelectorPanel extends BoxDialogEXPanel {

    /**
     * Set by the caller before copyToCtrl; when null or not ready, the panel only clears its
     * selection.
     */
    public Database bdd;
    public List<BDDRecord> selectedRecords;

    private final boolean _multipleSel;

    private CvtJXTable  _table;
    private JPanel  _buts;

    public DBRecordSelectorPanel(boolean multipleSel) {

        _multipleSel = multipleSel;
    }

    @Override
    public void doCreate() {

        _buts = new CvtJPanel();

        JToggleButton btn = createFilterAction().createToggleButton();
        ToolBarButtonUtils.configureSize(btn);
        btn.setBackground(getBackground());
        btn.setText(null);
        btn.setBorder(null);
        _buts .add(btn, new GBC(0,0).setAnchor(GBC.WEST).setInsets(2));


        _table = new CvtJXTable();

        add(_buts, new GBC(0,0).setWeight(100,0).setFill(GBC.HORIZONTAL));
        add(new JScrollPane(_table), new GBC(0,1).setWeight(100,100).setFill(GBC.BOTH));
    }

    @Override
    public void copyToCtrl() {
        // In single-selection mode at most one record may be passed in.
        assert (_multipleSel || selectedRecords == null || selectedRecords.size() <= 1);

        _table.setSelectionModeCvt(_multipleSel ? 2 : 1);

        ListSelectionModel selectionModel =  _table.getSelectionModel();
        // Cleared before the readiness check, so no stale selection stays behind even when there
        // is no usable database.
        selectionModel.clearSelection();


        if (bdd == null || !bdd.isReady()) return;

        // A new model is installed on each call, so records added since the last call appear.
        _table.setModel(new DBRecordsTableModel(bdd));

        if (selectedRecords != null) {
            GRIFMessages msgs = new GRIFMessages();

            for (BDDRecord rec : selectedRecords) {
                Object id = rec.getID();
                int rowIndex =  bdd.getRecords().getIndexOf(id);

                // A record whose ID is not found gives a negative index and is skipped.
                if (rowIndex >= 0) {
                    selectionModel.addSelectionInterval(rowIndex, rowIndex);
                }

            }

            GRIFMessagesBox.showMessages(this, msgs, null);
        }





    }


    @Override
    public void copyFromCtrl() throws DialogException {

        // Always a new list, so with no usable database callers get an empty list rather than
        // null.
        selectedRecords = new ArrayList<>();

        if (bdd == null || !bdd.isReady()) return;

        int[] selectedRows =  _table.getSelectedRows();
        for (int selectedRow : selectedRows) {
            // The view row is converted because the filter can hide or reorder rows; the model
            // index then picks the record from bdd.
            selectedRecords.add(bdd.getRecords().getRecord(_table.convertRowIndexToModel(selectedRow)));
        }




    }




    @Override
    public String getJavaHelpID() {
        return "datamanager.Data.Utilisation";
    }


    /**
     * The filter helper reads _table and _buts only when it needs them, which is why doCreate can
     * build the toggle button before _table is assigned.
     */
    protected GrifAbstractAction createFilterAction(){
        CvtJXTableRowFilterUtils filterUtils = new CvtJXTableRowFilterUtils(){
            @Override
            protected CvtJXTable getTable() {
                return _table;
            }

            @Override
            protected Container getPanelContainer() {
                return _buts;
            }
        };

        return filterUtils.createFilterAction();
    }

}
