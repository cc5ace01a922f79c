/*
 * Duplicates a logical variable by cloning the merged original, giving the copy the chosen name
 * and, if set, a new ID, then lets CmdLogMerge do the rest. Undo removes the copy from the logical
 * manager before the parent undo. Redo adds it back after the parent redo.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogVar;
import Cvt.TableLog.PanelEditLog;

import Util.Bean.CvtLong;

/**
 * Duplicate a variable
 */
public class CmdLogVarDuplicate extends CmdLogMerge {
    String _name;
    /**
     * Stays -1 unless setKeyID is called before firstdo; -1 keeps the ID copied from the clone.
     */
    int _keyID;

    public CmdLogVarDuplicate(Document doc, LogVar var,
	    String name) {
	super(doc, var, null);
	_name = name;
	_keyID = -1;
    }

    public void setKeyID(int ival) {
	_keyID = ival;
    }

    public boolean isUndoable() {
	return true;
    }

    public void firstdo() {
	_nref = _oref.clone();
	_nref.setProperty("Name", _name);
	if (_keyID != -1)
	    _nref.setProperty("ID", new CvtLong(_keyID));
	_nref.setDoc(_doc);

	super.firstdo();
    };

    public void undo() {
	// Edit-panel listeners stay blocked for the whole change and are released only at the end.
	PanelEditLog.setBlocListeners(true);
	DataManager mng = _doc.getLogicalManager();
	mng.removeLogical(_nref);
	super.undo();
	_doc.setModified(true);
	PanelEditLog.setBlocListeners(false);
    }

    public void redo() {
	PanelEditLog.setBlocListeners(true);
	super.redo();
	DataManager mng = _doc.getLogicalManager();
	mng.addLogical(_nref);
	_doc.setModified(true);
	PanelEditLog.setBlocListeners(false);
    }

}
