/*
 * Lets the user pick one database in a configuration panel and records of it in a selector, then
 * turns each chosen record into a DBLogProps holding the database identifier and record ID. A
 * selection change in the database panel rebinds the selector to the chosen database and reloads
 * it. copyToCtrl resets the selector before loading the database panel, and copyFromCtrl rebuilds
 * selectedRecords on each call.
 */
package Plugins.DBCst.Box;

import Cvt.Box.BoxDialogEXPanel;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

public class DBImportPanel extends BoxDialogEXPanel
{
    public List<DBLogProps> selectedRecords;
    private DBPluginConfPanel _dbPanel;
    private DBRecordSelectorPanel _recordPanel;

    // ------------------------------------------------- CONSTRUCTEURS/DESTRUCTEURS ------------------------------------ //
    public DBImportPanel()
    {
        super();
    }

    // ------------------------------------------------- CONTROLEURS --------------------------------------------------- //
    @Override
    public String getTitle()
    {
        return ResDBPlugin.getString("DB_ACTION_COPY");
    }

    @Override
    public void doCreate()
    {
        _dbPanel = new DBPluginConfPanel("DB_SELECT_DATABASE")
        {
            @Override
            protected void selectionChanged()
            {
                String dbName = _dbPanel.selectedDbIdentifier;
                // The database is looked up by the identifier the database panel selected.
                _recordPanel.bdd = DBPlugin.getInstance().getDataBase(dbName);
                _recordPanel.selectedRecords = null; //Field Refresh
                _recordPanel.copyToCtrl();
            }
        };
        _dbPanel.displayMode = 1;
        _dbPanel.doCreate();
        _recordPanel = new DBRecordSelectorPanel(true);
        _recordPanel.doCreate();
        _recordPanel.setBorder(BorderFactory.createTitledBorder(ResDBPlugin.getString("DB_SELECT_DATAS")));
        this.add(_dbPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));
        this.add(_recordPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));
    }

    @Override
    public void copyToCtrl()
    {
        // The selector is reset to no database and an empty selection before the database panel
        // loads, and no database is preselected.
        _recordPanel.bdd = null;
        _recordPanel.selectedRecords = new ArrayList<>();
        _recordPanel.copyToCtrl();
        _dbPanel.properties = DBPlugin.getInstance().getOptions();
        _dbPanel.selectedDbIdentifier = null;
        _dbPanel.copyToCtrl();
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        _dbPanel.copyFromCtrl();
        _recordPanel.copyFromCtrl();
        selectedRecords = new ArrayList<>();
        // When the selector leaves its selection null, the result is an empty list, not null.
        if (_recordPanel.selectedRecords != null)
        {
            for (BDDRecord rec : _recordPanel.selectedRecords)
            {
                DBLogProps p = new DBLogProps();
                // Each entry takes the identifier from the database's options and the ID as a
                // string: a record with ID 7 gives id "7".
                p.setProperty("database", _recordPanel.bdd.getOptions().getProperty("identifier"));
                p.setProperty("id", String.valueOf(rec.getID()));
                selectedRecords.add(p);
            }
        }
    }

    @Override
    public Dimension getPreferredSize()
    {
        // A fixed preferred size, whatever the contents.
        return new Dimension(400, 500);
    }
}
