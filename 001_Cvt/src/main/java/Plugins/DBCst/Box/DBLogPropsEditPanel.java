/*
 * Edits a DBLogProps value by having the user pick one database and then one record from it. A
 * DBPluginConfPanel in selector mode lists the databases, and its selectionChanged callback points
 * a single-selection DBRecordSelectorPanel at the chosen database. copyToCtrl loads the "database"
 * and "id" properties into both panels, and copyFromCtrl writes them back. doCreate must run first
 * because both methods use the panels it builds.
 */
package Plugins.DBCst.Box;

import Cvt.Plugin.Box.PluginLogCstValueEditPanel;
import Cvt.Plugin.Props.PluginLogPropsValue;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.Database;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.util.ArrayList;

import javax.swing.BorderFactory;

public class DBLogPropsEditPanel extends PluginLogCstValueEditPanel {

    private DBLogProps _value;

    private DBPluginConfPanel _dbPanel;
    private DBRecordSelectorPanel  _recordPanel;

    public DBLogPropsEditPanel() {
    }

    @Override
    public void setValue(PluginLogPropsValue value) {
        _value = (DBLogProps) value;
    }

    @Override
    public DBLogProps getValue() {
        return _value;
    }

    @Override
    public String getLogName() {
        if (_value == null) return null;
        BDDRecord rec = _value.getBDDRecord();
        if (rec == null) return null;
        return rec.getName();
    }

    @Override
    public void doCreate() {

        _dbPanel = new DBPluginConfPanel("DB_SELECT_DATABASE") {
            @Override
            protected void selectionChanged() {
                // Runs each time the database panel recomputes its selection; clearing
                // selectedRecords stops a record from the previous database being carried over.
                String dbName = _dbPanel.selectedDbIdentifier;

                _recordPanel.bdd = dbName == null ? null : DBPlugin.getInstance().getDataBase(dbName);
                _recordPanel.selectedRecords = null;
                _recordPanel.copyToCtrl();
            }
        };
        _dbPanel.displayMode = DBPluginConfPanel.DISPLAY_MODE_SELECTOR;
        _dbPanel.doCreate();

        // false gives single selection, matching the single "id" property this panel stores.
        _recordPanel = new DBRecordSelectorPanel(false);
        _recordPanel.doCreate();
        _recordPanel.setBorder(BorderFactory.createTitledBorder(ResDBPlugin.getString("DB_SELECT_DATA")));

        add(_dbPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
        add(_recordPanel, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));

    }



    @Override
    public void copyToCtrl() {
        assert _value != null;

        DBPlugin plugin = DBPlugin.getInstance();

        String dbIdentifier = _value == null ? null : (String) _value.getProperty("database");
        Database db = DBPlugin.getInstance().getDataBase(dbIdentifier, false);
        BDDRecord rec = db == null ? null : db.getRecordByStringID((String) _value.getProperty("id"), null);

        _dbPanel.properties = plugin.getOptions();
        // In selector mode, _dbPanel.copyToCtrl fires selectionChanged, which has already pointed
        // _recordPanel at db and cleared it, so only the found record remains to be selected.
        _dbPanel.selectedDbIdentifier = dbIdentifier;
        _dbPanel.copyToCtrl();


        if (rec != null) {
            assert _recordPanel.bdd == db;
            _recordPanel.selectedRecords = new ArrayList<BDDRecord>();
            _recordPanel.selectedRecords.add(rec);
            _recordPanel.copyToCtrl();
        }

    }



    @Override
    public void copyFromCtrl() throws DialogException {
        // Both panels are read before the null check, so their fields match the controls even when
        // there is no value to fill.
        _dbPanel.copyFromCtrl();
        _recordPanel.copyFromCtrl();

        if (_value == null) return;

        _value.setProperty("database", _dbPanel.selectedDbIdentifier);

        if (_recordPanel.selectedRecords != null && _recordPanel.selectedRecords.size() > 0) {
            // Only the first selected record is kept, stored as its ID in string form. An empty
            // selection sets "id" to null.
            _value.setProperty("id", String.valueOf(_recordPanel.selectedRecords.get(0).getID()));
        }
        else {
            _value.setProperty("id", null);
        }


    }



}
