/*
 * Creates a new attribute and opens the attribute editor on it, as one undoable command. firstdo
 * takes the next attribute ID, builds an Attribut with a float domain and an empty default value,
 * adds it to the model, then runs CmdEditAttribut on it. If the user cancels the editor, the add
 * is rolled back and the command is marked without effect. undo and redo replay the recorded
 * sub-commands as a block.
 */
package Cvt.Att.Cmd;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

/**
 * Commande permettant de créer un attribut
 */
public class CmdCreateAttribut extends Command {
	/**
	 * Sub-commands in the order they ran: the add, then the edit unless it was canceled.
	 */
	private final CmdArray _cmds;
	private Logical _log;

	public CmdCreateAttribut(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
		_log = null;
	}
	
	public Logical getLogical() {
		return _log;
	}
	
	protected Logical createNewAttribut(String name) {
		Attribut log = new Attribut();
		log.setProperty("Name", name);
		log.setProperty("Domain", AttDomain.FLOAT);
		log.setProperty("DefValue", new FormatLogicals(""));
		return log;
	}
	
	/**
	 * @see Cvt.Cmd.Command#firstdo()
	 */
	@Override
	public void firstdo() {
		DataManager mng = _doc.getLogicalManager();
		
		// 108 : type de donnée des attributs
		long id = mng.getLastID(DataTypes.ATTRIBUTS) + 1;
		// For example, a last attribute ID of 4 gives ID 5 and the name "attribut5".
		final String name = "attribut" + id;
		
		_log = createNewAttribut(name);

		// 1) commande création / ajout d'une logique dans le modèle
		CvtLong ID = ((CvtLong)_log.getProperty("ID"));
		// Writes into the CvtLong object already held by the "ID" property instead of setting a
		// new one.
		ID.setValue(id);
		
		_log.setProperty("Name", name);
		
		CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, mng, _log);
		// The add runs before the editor opens, so the dialog works on an attribute already in the
		// model.
		cmd.firstdo();
		_cmds.add(cmd);
		
		// 2) dialogue permettant d'editer les données de l'attribut 
		CmdEditAttribut cmdEdit = new CmdEditAttribut(_doc, (Attribut)_log);
		cmdEdit.firstdo();
		if (cmdEdit.isCanceled()) {
			// Undoing the add removes the fresh attribute, so a canceled creation leaves the model
			// as it was.
			_cmds.undo();
			withoutEffect = true;
			return;
		}
		_cmds.add(cmdEdit);
	}

	
	/**
	 * @see Cvt.Cmd.Command#undo()
	 */
	@Override
	public void undo() {
		_cmds.undo();
	}

	/**
	 * @see Cvt.Cmd.Command#redo()
	 */
	@Override
	public void redo() {
		_cmds.redo();
	}

	/**
	 * @see Cvt.Cmd.Command#isUndoable()
	 */
	@Override
	public boolean isUndoable() {
		return true;
	}
	
}
