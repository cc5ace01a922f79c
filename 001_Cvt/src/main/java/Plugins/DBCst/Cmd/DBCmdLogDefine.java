/*
 * Undoable command that links one logical to a database record. It stores the "db-cst" plugin
 * choice under the constants "Init" key, then the record's database identifier and ID as plugin
 * properties. Both changes run as one command array, so undo and redo replay them together.
 * Messages go to a caller-supplied collector or, when none is given, are shown in a box if errors
 * occurred.
 */
package Plugins.DBCst.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.Database;

import Util.Logging.GRIFMessages;

/** Classe qui change la définition d'une logique. */
public class DBCmdLogDefine extends Command {
	private Logical _log;
	private Database _db;
	/**
	 * May be null, in which case the stored id property is null.
	 */
	private BDDRecord _rec;
	private CmdArray _cmds;
	/**
	 * When null, firstdo creates its own collector and shows its errors itself; when set, the
	 * caller owns their display.
	 */
	private GRIFMessages _msgsExt;

	public DBCmdLogDefine(Document doc, Logical log, Database db, BDDRecord rec) {
		this(doc, log, db, rec, null);
	}

	public DBCmdLogDefine(Document doc, Logical log, Database db, BDDRecord rec, GRIFMessages msgs) {
		super(doc);
		_cmds = new CmdArray(doc);
		_log = log;
		_db = db;
		_rec = rec;
		_msgsExt = msgs;
	}

	@Override
	public void firstdo() {
		// Charge les propriétés et paramètres :
		DBLogProps newProps = new DBLogProps();
		newProps.setProperty("database", _db.getDBIdentifier());
		newProps.setProperty("id", _rec == null ? null : String.valueOf(_rec.getID()));

		String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(DataTypes.CSTS, "Init");
		String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin("db-cst", propKeyPluginChoice);
		GRIFMessages msgs = _msgsExt == null ? new GRIFMessages() : _msgsExt;

		// The plugin choice key is written first, then the plugin properties under the key derived
		// from that choice.
		_cmds.add(new CmdLogChgDataProperty(getDoc(), _log, propKeyPluginChoice, "db-cst"));
		_cmds.add(new CmdLogChgPluginDefineProperty(getDoc(), _log, propKeyPlugin, newProps, msgs));
		_cmds.firstdo();
		// Marks the whole command as a no-op when the sub-commands changed nothing.
		if (_cmds.noEffect()) withoutEffect = true;

		// Affichage des messages :
		if (_msgsExt == null && msgs.containsErrors()) {
			GRIFMessagesBox.showMessages(getView(), msgs);
		}
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
