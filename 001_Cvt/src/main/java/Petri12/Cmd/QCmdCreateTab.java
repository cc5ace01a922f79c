/*
 * Creates a new array logical and opens it for editing as one undoable command. firstdo builds the
 * array with the next ID and a name, adds it through the data manager, then runs the edit command.
 * Both sub-commands are kept in a CmdArray, so undo and redo replay them together.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

import Petri12.Doc.QLogTab;

import Util.Bean.CvtLong;

public class QCmdCreateTab extends Command {
	
	private CmdArray	_cmds;
	protected QLogTab	_createLog;
	private String		_defaultName;


	public QCmdCreateTab(Document doc) {
		super(doc);
		_cmds		= new CmdArray( doc );
		_defaultName = null;
	}

	public void   setName( String name ) {
	   _defaultName   =  name;
	}
	
	public QLogTab	getCreatedLog() { return _createLog; }
	
	protected QLogTab	createNewLog() {
		DataManager mng = _doc.getLogicalManager();
		// The ID is one past the last array ID; for example, a last ID of 4 gives 5, which is also
		// passed to findAvailableName.
		long id = mng.getLastID(DataTypes.TABS) + 1;
		// création du tableau
		QLogTab tab = new QLogTab();
		tab.setProperty("ID", new CvtLong(id));

		String newName	   = null;
		// A name given through setName is used as it is, with no availability search.
		if ( _defaultName == null )
		   newName       = mng.findAvailableName(getBaseName(tab), DataTypes.TABS, (int)id);
		else 
		      newName = _defaultName;
		tab.setProperty("Name", newName);
		tab.updateAutoname();
		
		return tab;
	}
	
	protected String getBaseName(QLogTab tab) {
		return tab.getBaseName();
	}
	
	public void firstdo() {

		_createLog	= createNewLog();
		DataManager mng = _doc.getLogicalManager();
		
		// On demande au Manager d'ajouter le nouvel element
		CmdLogDataAdd cmdadd = new CmdLogDataAdd(_doc, mng, _createLog);
		cmdadd.firstdo();
		_cmds.add(cmdadd);
		QCmdEditTab	cmdEd	= getCmdEditTab();
		cmdEd.firstdo();
		if ( cmdEd.isCanceled() ) {
      		// At this point only the add is recorded in _cmds, so undoing removes just the new
      		// array.
      		_cmds.undo();
    		withoutEffect = true;
			return;			
		}
		_cmds.add(cmdEd);
	}

	/**
	 * la commande utilisee pour editer le tableau qui va etre cree
	 * @return la commande d'edition
	 */
	protected QCmdEditTab	getCmdEditTab() {
		return new QCmdEditTab(_doc, _createLog);
	}

	public void		undo() { _cmds.undo(); }
	public void		redo() { _cmds.redo(); }
	public boolean	isUndoable() { return true; }
}
