/*
 * Creates the generated CCF groups of a SIL element that has sons, one for each group type it
 * still lacks. For each missing type, firstdo queues a command adding a new LogCCF to the data
 * manager, followed by a command attaching it under the parent's "ccfs" link. It then runs the
 * queued commands in order through one CmdArray, which also carries undo, redo and the no-effect
 * check.
 */
package SIL.Cmd;

import Bool.Cmd.CmdAttachLog;
import Bool.Doc.CCFGroupTypes;
import Bool.Doc.LogCCF;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Doc.SLogWithSons;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

public class SCmdCreateCCFGenerated extends Command
{
  private SLogWithSons _logWithSons;
  private CmdArray _cmds = new CmdArray(_doc);
  private CCFGroupTypes _ccfType;

  /**
   * Creates a new instance of SCmdCreateCCFGenerated
   *
   * @param doc
   */
  public SCmdCreateCCFGenerated(Document doc, SLogWithSons parent)
  {
    this(doc, parent, null);
  }

  /**
   * A null ccfType means every group type the parent reports; otherwise only the given one.
   */
  public SCmdCreateCCFGenerated(Document doc, SLogWithSons parent, CCFGroupTypes ccfType)
  {
    super(doc);
    _logWithSons = parent;
    _ccfType = ccfType;
  }

  @Override
  public void firstdo()
  {

    DataManager mng = _doc.getLogicalManager();
    // IDs continue from the last CCF ID, and the counter advances for each type even when that
    // type is skipped. With last ID 10 and types A and B where A already exists, B's new group
    // gets ID 12.
    long lastId = mng.getLastID(DataTypes.CCF);

    if (_ccfType == null)
    {
      for (CCFGroupTypes t : _logWithSons.getCCFGroupTypes())
      {
        createDCC(t, ++lastId);
      }
    }
    else
    {
      createDCC(_ccfType, ++lastId);
    }
    // Nothing is applied until here; if every type already had a group, no command was queued.
    _cmds.firstdo();
  }

  private void createDCC(CCFGroupTypes t, long lastId)
  {
    // A type that already has a CCF on the parent is left alone.
    LogCCF dcc = _logWithSons.getCCF(t);
    if (dcc != null)
    {
      return;
    }
    String fmName = getCCFGeneratedName(t);
    dcc = new LogCCF();
    dcc.setProperty("Name", fmName.toString());
    dcc.setProperty("ID", new CvtLong(lastId));
    dcc.setProperty("GroupType", t);
    dcc.setProperty("Generated", new CvtBool(true));
    // Each generated group starts with one factor, keyed 2, with the value "0.05".
    dcc.addFactor(2, new FormatLogicals("0.05"));

    DataManager mng = _doc.getLogicalManager();
    CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, mng, dcc);
    _cmds.add(cmd);

    // Queued right after its add command, so the two run as a pair in that order.
    CmdAttachLog attach = new CmdAttachLog(_doc, this._logWithSons, "ccfs", dcc);
    _cmds.add(attach);
  }

  /**
   * The name is the parent's variable name, an underscore and the enum constant name; parent "S1"
   * and type X give "S1_X".
   */
  public final String getCCFGeneratedName(CCFGroupTypes fmType)
  {
    StringBuilder fmName = new StringBuilder();
    fmName.append(this._logWithSons.getVariableName());
    fmName.append("_");
    fmName.append(fmType.name());
    return fmName.toString();
  }

  @Override
  public void undo()
  {
    _cmds.undo();
  }

  @Override
  public void redo()
  {
    _cmds.redo();
  }

  @Override
  public boolean isUndoable()
  {
    return true;
  }

  @Override
  public boolean noEffect()
  {
    // The command has no effect exactly when the queued commands report none.
    return _cmds.noEffect();
  }
}
