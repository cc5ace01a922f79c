/*
 * Supplies the "db-cst" specifics to the generic import command that turns defines into logicals:
 * the plugin ID, the constants data type, the "Init" property key and how records are obtained.
 * Records come either from every record of one named database, when selectAllFromDBIdentifier was
 * given a non-null value, or from a modal selection panel. For each record, the logical's name is
 * the record's name, its localisation is the database identifier, and it is created as a float
 * variable holding the record's value and dimension.
 */
package Plugins.DBCst.Cmd;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdImportLogsFromDefines;
import Cvt.Plugin.Props.PluginLogPropsValue;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.BDDRecords;
import Plugins.DBCst.Box.DBImportPanel;
import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.Database;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DBCmdImportLogsFromDefines extends CmdImportLogsFromDefines<DBLogProps> {
	/**
	 * When non-null, getRecords skips the dialog and imports every record of this database; null
	 * means the user picks records.
	 */
	private String _selectAllFromDBIdentifier;

	public DBCmdImportLogsFromDefines(Document doc, List<DBLogProps> defines) {
		super(doc, defines);
	}

	public DBCmdImportLogsFromDefines(Document doc) {
		super(doc);
	}

	/**
	 * Only read when getRecords runs, so it must be set before then; passing null restores the
	 * dialog path.
	 */
	public void selectAllFromDBIdentifier(String dbIdentifier) {
		_selectAllFromDBIdentifier = dbIdentifier;
	}

	@Override
	protected String getPluginID() {
		return "db-cst";
	}

	@Override
	protected int getDataType() {
		return DataTypes.CSTS;
	}

	@Override
	protected String getPropKeyDefined() {
		return "Init";
	}

	@Override
	protected List<DBLogProps> getRecords(Window parent) {
		// Batch path: each DBLogProps carries only the database identifier and the record ID as
		// text, so record ID 42 gives id "42".
		if (_selectAllFromDBIdentifier != null) {
			DBPlugin plugin = DBPlugin.getInstance();
			Database db = plugin.getDataBase(_selectAllFromDBIdentifier);
			List<DBLogProps> records = new ArrayList<>();
			// A missing database or record set returns null rather than an empty list; an existing
			// but empty set gives an empty list.
			if (db == null) return null;
			BDDRecords bddRecords = db.getRecords();
			if (bddRecords == null) return null;
			for (Iterator<BDDRecord> it = bddRecords.iterator(); it.hasNext();) {
				BDDRecord rec = it.next();
				DBLogProps p = new DBLogProps();
				p.setProperty("database", _selectAllFromDBIdentifier);
				p.setProperty("id", String.valueOf(rec.getID()));
				records.add(p);
			}

			return records;
		} else {
			DBImportPanel panel = new DBImportPanel();
			DefaultBoxDialogEx box = new DefaultBoxDialogEx(parent, panel);
			// Cancelling the dialog returns null; otherwise the panel's selectedRecords is
			// returned as is.
			if (!box.DoModal()) return null;

			return panel.selectedRecords;
		}
	}

	@Override
	protected String getNewName(PluginLogPropsValue value) {
		DBLogProps prop = (DBLogProps) value;
		// The record comes from the props, so the new name is the record's name.
		BDDRecord rec = prop.getBDDRecord();
		return rec.getName();
	}

	@Override
	protected String getLocalisation(PluginLogPropsValue value) {
		return (String) value.getProperty("database");
	}

	@Override
	protected Logical createLogical(PluginLogPropsValue value, String name, long id) {
		DBLogProps prop = (DBLogProps) value;
		BDDRecord rec = prop.getBDDRecord();
		// The record's value and dimension become the variable's content, always in the FLOAT
		// domain.
		return _doc.getLogicalManager().createVar(name, rec.getValue(), CvtDomain.FLOAT, rec.getDim(), true);
	}

}
