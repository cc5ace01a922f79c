package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;

import SIL.Doc.SLogComponent;
import SIL.Ihm.TBoxCopyFrom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Command used to copy basics values (names, failure rate,...) from one
 * component to another.
 *
 */
public class SCmdCopyFrom extends Command
{

  /**
   * Component to be modified.
   */
  private SLogComponent _log = null;
  /**
   * Component selected as reference.
   */
  private SLogComponent _selComp;
  /**
   * {@link CmdArray} managing list of commands to be executed
   */
  private CmdArray _cmds;

  /**
   * Creates a new instance of SCmdCopyFrom
   *
   * @param doc
   * @param log
   */
  public SCmdCopyFrom(Document doc, SLogComponent log)
  {
    super(doc);
    _log = log;
    _cmds = new CmdArray(doc);
  }

  /**
   * The dialog is built once and made again only when the application's refresh code changes; that
   * code is static, so it is shared by every instance.
   */
  protected TBoxCopyFrom _dlg = null;
  protected static int _codeRefresh = -1;

  protected TBoxCopyFrom getDlg()
  {
    if (_dlg == null
            || _doc.getAppl().getCodeRefresh() != _codeRefresh)
    {
      _dlg = new TBoxCopyFrom(_doc.getAppl().getFrame());
      _codeRefresh = _doc.getAppl().getCodeRefresh();
    }
    return _dlg;
  }

  /**
   * Executes the command for the first time.
   */
  @Override
  public void firstdo()
  {
    // A reference set beforehand through setReferenceComponent skips the dialog entirely.
    if (_selComp == null)
    {
      TBoxCopyFrom dlg = getDlg();
      dlg.init(_doc.getLogicalManager(), _log);
      // Cancelling the dialog or picking no component leaves the command without effect.
      if (!dlg.DoModal())
      {
        withoutEffect = true;
        return;
      }
      _selComp = dlg.selComp;
      if (_selComp == null)
      {
        withoutEffect = true;
        return;
      }
    }
    // Every model property of the modified component is copied, and none is marked as not
    // modifiable.
    final String[] propsOfLogical = _log.getPropertiesForModel();
    CmdLogCopyFromLog cmd = new CmdLogCopyFromLog(_doc)
    {
      @Override
      protected Set<String> getPropertiesKeys(Logical toBeModified,
              Logical ref)
      {
        Set<String> props = new HashSet<String>();
        props.addAll(Arrays.asList(propsOfLogical));
        return props;
      }

      @Override
      public Set<String> getNotModifiablePropertiesKeys(Logical toBeModified,
              Logical ref)
      {
        return new TreeSet<String>();
      }
    };
    cmd.setReferenceLog(_selComp);
    List<Logical> toBeModified = new ArrayList<Logical>();
    toBeModified.add(_log);
    cmd.setToBeModifiedLog(toBeModified);
    // An empty switch map is passed, so no values are remapped while copying.
    cmd.setSwitchMap(new HashMap<>());
    // The copy runs now and is stored in _cmds so undo and redo replay it.
    cmd.firstdo();
    _cmds.add(cmd);
  }

  /**
   * Undo the command.
   */
  @Override
  public void undo()
  {
    _cmds.undo();
  }

  /**
   * redo the command.
   */
  @Override
  public void redo()
  {
    _cmds.redo();
  }

  /**
   * Test if the command is undoable.
   *
   * @return true
   */
  @Override
  public boolean isUndoable()
  {
    return true;
  }

  /**
   * Set the reference component for this command, without running the
   * dialog.
   *
   * @param comp {@link SLogComponent}
   */
  public void setReferenceComponent(SLogComponent comp)
  {
    this._selComp = comp;
  }
}
