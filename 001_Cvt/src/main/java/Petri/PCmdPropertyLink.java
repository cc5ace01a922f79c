/*
 * Undoable command that edits one link's Weight through a modal dialog. firstdo records the old
 * weight, shows the dialog and applies the new weight through redo. undo and redo each write their
 * stored value between modification events on the logical manager.
 */
package Petri;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;

import Petri.Doc.PLogLink;
import Petri.Doc.PToolLink;
import Petri.Doc.PToolTrans;

import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

public class PCmdPropertyLink extends Command {
  PToolLink _link;
  PLogLink _log;
  long _oldWeight, _newWeight;

  public PCmdPropertyLink(Document doc, PToolLink link) {
    super(doc);
    _link = link;
    _log = (PLogLink) doc.getMediator().getLogical(link);
  }

  /**
   * One dialog is shared by every instance; getDlg rebuilds it whenever the application's refresh
   * code differs from the code stored when it was built.
   */
  private static PBoxPropLink _dlg = null;
  protected static int _codeRefresh = -1;

  protected PBoxPropLink getDlg() {
    if (_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh) {
      _dlg = new PBoxPropLink(_doc.getAppl().getFrame());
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
    PBoxPropLink dlg = getDlg();
    // Tells the dialog whether the link starts at a transition.
    dlg.aval = _link.getSource() instanceof PToolTrans;
    _oldWeight = dlg.weight = ((CvtNumber) _log.getProperty("Weight")).Long();
    if (!dlg.DoModal()) {
      withoutEffect = true;
      return;
    }
    _newWeight = dlg.weight;
    // Accepting the dialog with the same weight, for example 2 to 2, also marks the command as
    // without effect, and nothing is written.
    if (_oldWeight == _newWeight) {
      withoutEffect = true;
      return;
    }
    redo();
  }

  @Override
  public void undo() {
    DataManager mng = _doc.getLogicalManager();
    LogEvent evt = new LogEvent(_log, true);
    // The property change sits between willBeModified and modified on one event; undo keeps the
    // same order.
    mng.willBeModified(evt);
    _log.setProperty("Weight", new CvtLong(_oldWeight));
    mng.modified(evt);
    _doc.setModified(true);
    refresh();
  }

  @Override
  public void redo() {
    DataManager mng = _doc.getLogicalManager();
    LogEvent evt = new LogEvent(_log, true);
    mng.willBeModified(evt);
    _log.setProperty("Weight", new CvtLong(_newWeight));
    mng.modified(evt);
    _doc.setModified(true);
    refresh();
  }
}
