/*
 * Proposes links between the document's constant nodes and database records that carry the same
 * name, one table row per node and matching record. copyToCtrl reloads the databases, indexes all
 * records by name, fills the table, then ticks rows that match a link a node already holds and is
 * locked on. copyFromCtrl turns ticked rows into define commands and queues a command clearing the
 * plugin choice property for each listed node with no ticked row. The commands run at once and are
 * undone if any error message was collected. getCmds exposes the command array built by the last
 * copyFromCtrl.
 */
package Plugins.DBCst.Box;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.BDDRecords;
import Plugins.DBCst.Cmd.DBCmdLogDefine;
import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.Database;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Table.DBModelTableLogLink;

import Util.Bean.CvtNumber;
import Util.Bean.CvtPair;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.GroupedRowTableCellRenderer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;

public class DBAutoLinkPanel extends BoxDialogEXPanel
{
    // ------------------------------------------------- VARIABLES ----------------------------------------------------- //
    private Appl _appl;
    private Document _doc;
    private CvtJXTable _tableCtrl;
    /**
     * Null until copyFromCtrl has run; replaced on each call.
     */
    private CmdArray _cmds;

    // ------------------------------------------------- CONSTRUCTEURS/DESTRUCTEURS ------------------------------------ //
    public DBAutoLinkPanel(Appl appl, Document doc)
    {
        _appl = appl;
        _doc = doc;
    }
    // ------------------------------------------------- CONTROLEURS --------------------------------------------------- //
    @Override
    public String getTitle()
    {
        return ResDBPlugin.getString("DB_ACTION_LINKDB");
    }

    @Override
    public void doCreate()
    {
        // Each column renderer that is a CvtTableCellRenderer is wrapped in a
        // GroupedRowTableCellRenderer; other renderers are returned unchanged.
        _tableCtrl = new CvtJXTable()
        {
            @Override
            public TableCellRenderer getColumnCellRenderer(int col)
            {
                TableCellRenderer rdr = super.getColumnCellRenderer(col);
                if(rdr instanceof CvtTableCellRenderer)
                    return new GroupedRowTableCellRenderer((CvtTableCellRenderer) rdr);
                return rdr;
            }
        };
        _tableCtrl.setPreferredScrollableViewportSize(new Dimension(800, 600));
        _tableCtrl.setShowHorizontalLines(false);
        _tableCtrl.setRowHeight(18);
        _tableCtrl.setRowMargin(0);
        this.add(new JScrollPane(_tableCtrl), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(10));
    }

    @Override
    public void copyToCtrl()
    {
        // A new model on each call discards earlier rows and ticks; every early return below
        // leaves this empty table in place.
        DBModelTableLogLink model = new DBModelTableLogLink();
        _tableCtrl.setModel(model);

        DBPlugin plugin = DBPlugin.getInstance();
        if (plugin == null)
            return;

        // On commence par indexer tous les enregistrements des bases de données par nom.
        // <BDDRec Name, BDD/BDDRecord pairs>
        Map<String, List<CvtPair<Database, BDDRecord>>> dbRecordsByNames = new HashMap<>();
        // Databases are reloaded before reading, so the records come from a fresh connection
        // state.
        plugin.reloadDataBases();
        for (Database db : plugin.getDatabases())
        {
            BDDRecords records = db.getRecords();
            if (records == null) //déconnecté
                continue;

            int c = records.getRecordsCount();
            for (int i = 0; i < c; i++)
            {
                BDDRecord r = records.getRecord(i);
                // Records with the same name, from one database or from several, share one list
                // and each yields a row: a name found in two databases gives the matching node two
                // rows.
                List<CvtPair<Database, BDDRecord>> recordsForName = dbRecordsByNames.get(r.getName());
                if (recordsForName == null)
                {
                    recordsForName = new ArrayList<>();
                    dbRecordsByNames.put(r.getName(), recordsForName);
                }
                recordsForName.add(new CvtPair(db, r));
            }
        }

        // This also covers databases that are all disconnected or that hold no records.
        if (dbRecordsByNames.isEmpty())
            return; //Pas de base de données connectées

        // Gestion des noeuds
        Collection<Logical> csts = _doc.getLogicalManager().logicals(DataTypes.CSTS);

        // On va indexer tous les noeuds qui sont déjà liés à un enregistrement.
        String propKeyPlugin = DBPlugin.getLogPropKeyPlugin(DataTypes.CSTS, plugin.getPluginID(), "Init");
        String propKeyPluginChoice = DBPlugin.getLogPropKeyPluginChoice(DataTypes.CSTS, plugin.getPluginID(), propKeyPlugin);
        Map<Logical, DBLogProps> logConnected = new HashMap<>();

        for (Logical log : csts)
        {
            String pluginChoice = (String)log.getProperty(propKeyPluginChoice);
            // A node whose choice property names another plugin gets no rows at all; a null or
            // empty choice counts as free.
            if (pluginChoice != null && !pluginChoice.isEmpty() && !plugin.getPluginID().equals(pluginChoice))
            {
                //ce noeud est défini par un autre plugin
                Loggeur.log(Level.INFO, log.getUserUnderstandableName() + " is defined by another plugin.");
                continue;
            }

            // A node counts as already linked only if it has DBLogProps with a record and is
            // locked by the plugin on "Init"; the cast assumes every CSTS node implements
            // WithPluginDefine.
            DBLogProps dbProp = (DBLogProps)log.getProperty(propKeyPlugin);
            if (dbProp != null && dbProp.getBDDRecord() != null
                    && ((WithPluginDefine)log).isLockedByPlugin("Init"))
            {
                logConnected.put(log, dbProp);
            }

            // Matching is on the node's "Name" property; a node whose name matches no record gets
            // no row, even if it is already linked.
            List<CvtPair<Database, BDDRecord>> records = dbRecordsByNames.get(log.getProperty("Name"));
            if (records == null || records.isEmpty())
                continue;

            addNewRows(model, log, records);
        }

        model.reconstructDeleguateModel();

        // Rows are read back by index after the rebuild; column 0 holds the node, 2 the database,
        // 3 the record and 5 the tick.
        for (int i = 0; i < model.getRowCount(); i++)
        {
            Logical log = (Logical)model.getValueAt(i, 0);
            if (logConnected.containsKey(log))
            {
                DBLogProps dbProp = logConnected.get(log);
                Database db = (Database)model.getValueAt(i, 2);
                BDDRecord rec = (BDDRecord)model.getValueAt(i, 3);
                // Only the row whose database identifier and record ID both equal the stored
                // "database" and "id" properties is ticked; for example a stored id "12" matches a
                // record whose getID() is 12, since the ID is compared as a string.
                if (db.getDBIdentifier().equals(dbProp.getProperty("database"))
                        && String.valueOf(rec.getID()).equals(dbProp.getProperty("id")))
                {
                    model.setValueAt(new Boolean(true), i, 5);
                }
            }
        }
    }

    /**
     * Builds one row per record for the node, sized to the model's column count, with columns 0 to
     * 5 as node, Init value as a float, database, record, record value and an unticked choice.
     */
    private void addNewRows(DBModelTableLogLink model, Logical log, List<CvtPair<Database, BDDRecord>> records)
    {
        for (CvtPair<Database, BDDRecord> p : records)
        {
            Object[] row = new Object[model.getColumnCount()];
            row[0] = log;
            // Assumes the node's "Init" property is a CvtNumber.
            row[1] = ((CvtNumber)log.getProperty("Init")).Float();
            row[2] = p.getE1();
            row[3] = p.getE2();
            row[4] = p.getE2().getValue();
            row[5] = new Boolean(false);
            model.addRow(row);
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        // A new command array on each call, so getCmds only ever returns the latest batch.
        _cmds = new CmdArray(_doc);
        GRIFMessages msgs = new GRIFMessages();
        DBModelTableLogLink model = (DBModelTableLogLink)_tableCtrl.getModel();
        Set<Logical> connectedLogs = new HashSet<>();
        for (int i = 0; i < model.getRowCount(); i++)
        {
            Boolean choice = (Boolean)model.getValueAt(i, 5);
            // Unboxed directly, so column 5 must hold a Boolean in every row.
            if (choice)
            {
                Logical log = (Logical)model.getValueAt(i, 0);
                Database db = (Database)model.getValueAt(i, 2);
                BDDRecord rec = (BDDRecord)model.getValueAt(i, 3);
                // Each ticked row gives its own define command, so ticking two rows of one node
                // queues two commands for that node.
                _cmds.add(new DBCmdLogDefine(_doc, log, db, rec, msgs));
                connectedLogs.add(log);
            }
        }

        // This key is derived from the data type and "Init" only, through LogicalDefinePlugin.
        String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(DataTypes.CSTS, "Init");
        for (int i = 0; i < model.getRowCount(); i++)
        {
            Logical log = (Logical)model.getValueAt(i, 0);
            // connectedLogs also records the nodes cleared here, so a node listed on several
            // unticked rows gets a single clearing command.
            if (!connectedLogs.contains(log))
            {
                // Setting the choice property to null releases a listed node that has no ticked
                // row.
                _cmds.add(new CmdLogChgPluginDefineProperty(_doc, log, propKeyPluginChoice, null, msgs));
                connectedLogs.add(log);
            }
        }

        // Commands run immediately; on any collected error they are undone before the dialog error
        // is thrown, so the document is left as it was.
        _cmds.firstdo();
        if (msgs.containsErrors())
        {
            _cmds.undo();
            throw new DialogException(msgs, _tableCtrl);
        }
    }

    // ------------------------------------------------- GETTERS/SETTERS ----------------------------------------------- //
    public CmdArray getCmds()
    {
        // Returns null before the first copyFromCtrl.
        return _cmds;
    }
}
