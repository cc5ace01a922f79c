/*
 * Undoable command that edits a place's Name, ID, AutoName and Init (jets) through PBoxPropPlace.
 * firstdo loads the current values into both the dialog and the _old fields. On OK it copies the
 * dialog's results into the _new fields and calls redo. undo and redo write the full set of four
 * properties inside one willBeModified/modified pair, so each step restores all four together.
 */
package Petri;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Event.LogEvent;

import Petri.Doc.PLogPlace;
import Petri.Doc.PNetManager;
import Petri.Doc.PToolPlace;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

public class PCmdPropertyPlace extends Command {
  protected PToolPlace _place;
  protected PLogPlace _log;
  protected String _oldName, _newName;
  protected boolean _oldAutoName, _newAutoName;
  protected long _oldID, _newID;
  protected long _oldJets, _newJets;

  public PCmdPropertyPlace(Document doc, PToolPlace place) {
    super(doc);
    _place = place;
    _log = (PLogPlace) doc.getMediator().getLogical(place);
  }

  /**
   * Cached across instances and rebuilt when the application's refresh code changes; setLog and
   * setMng are called on every use because the same dialog serves different places.
   */
  protected static PBoxPropPlace _dlg = null;
  protected static int _codeRefresh = -1;

  protected PBoxPropPlace getDlg() {
    if (_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh) {
      _dlg = new PBoxPropPlace(_doc.getAppl().getFrame());
      _codeRefresh = _doc.getAppl().getCodeRefresh();
    }
    return _dlg;
  }

  @Override
  public boolean isUndoable() {
    return true;
  }

  @Override
  public void firstdo() {
    PBoxPropPlace dlg = getDlg();
    dlg.setLog(_log);
    dlg.setMng(_doc.getLogicalManager());
    _oldName = (String) _log.getProperty("Name");
    dlg.setName(_oldName);
    // The ID is read as an int and kept in a long field.
    _oldID = ((CvtNumber) _log.getProperty("ID")).Int();
    dlg.setId(_oldID);
    _oldJets = dlg.jets = _log.getLongProperty("Init");
    _oldAutoName = _log.getBoolProperty("AutoName");
    dlg.setAutoName(_oldAutoName);
    if (!dlg.DoModal()) {
      withoutEffect = true;
      return;
    }
    _newName = dlg.getName();
    _newID = dlg.getId();
    _newJets = dlg.jets;
    _newAutoName = dlg.isAutoName();
    // Unlike the link command, no comparison is made here: accepting the dialog with unchanged
    // values still applies them and marks the document modified.
    redo();
  }

  @Override
  public void undo() {
    PNetManager mng = (PNetManager) _doc.getLogicalManager();
    LogEvent evt = new LogEvent(_log, true);
    mng.willBeModified(evt);
    _log.setProperty("Name", _oldName);
    _log.setProperty("ID", new CvtLong(_oldID));
    _log.setProperty("AutoName", new CvtBool(_oldAutoName));
    _log.setProperty("Init", new CvtLong(_oldJets));
    mng.modified(evt);
    _doc.setModified(true);
    refresh();
  }

  @Override
  public void redo() {
    PNetManager mng = (PNetManager) _doc.getLogicalManager();
    LogEvent evt = new LogEvent(_log, true);
    mng.willBeModified(evt);
    _log.setProperty("Name", _newName);
    _log.setProperty("ID", new CvtLong(_newID));
    _log.setProperty("AutoName", new CvtBool(_newAutoName));
    _log.setProperty("Init", new CvtLong(_newJets));
    mng.modified(evt);
    _doc.setModified(true);
    refresh();
  }
}
