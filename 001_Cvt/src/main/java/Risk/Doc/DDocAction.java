/*
 * Document actions for the Risk editor. Deletion is built as one composite command: barrier and
 * state tools, including those nested in groups, get dedicated removal commands, and every other
 * selected tool goes to a single clipboard delete. Paste uses the ETree paste command, and the
 * "makeCCE" command is enabled only while the selection holds state tools that each have at least
 * one predecessor.
 */
package Risk.Doc;

import Bool.Doc.BoolDocumentAction;

import Cvt.Appl;
import Cvt.Cmd.CmdArrayFailable;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import ETree.Cmd.ECmdClipboardPaste;

import Risk.Cmd.DCmdRemoveBarrier;
import Risk.Cmd.DCmdRemoveState;

import java.util.ArrayList;
import java.util.List;

public class DDocAction extends BoolDocumentAction
{
  public DDocAction(final Document document)
  {
    super(document);
  }

  /**
   * Reports false for the two tool types that removeRec handles with their own removal commands,
   * and true for every other tool.
   */
  public static final boolean defaultAction(final ToolGraph tg)
  {
    if (tg instanceof DToolBarrier)
    {
      return false;
    }
    if (tg instanceof DToolState)
    {
      return false;
    }
    return true;
  }

  /**
   * Barriers and states get a dedicated command and are recorded in alreadyRemoved; groups are
   * walked recursively through their members but are not recorded themselves; any other tool is
   * left for the generic delete.
   */
  private static final void removeRec(final Document doc, final CmdArrayFailable cmds, final List<ToolGraph> alreadyRemoved, final ToolGraph tg)
  {
    if (tg instanceof DToolBarrier)
    {
      final DCmdRemoveBarrier cmdRemoveSons = new DCmdRemoveBarrier(doc, (DToolBarrier) tg);
      cmds.add(cmdRemoveSons, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
      alreadyRemoved.add(tg);
    }
    else if (tg instanceof DToolState)
    {
      final DCmdRemoveState cmdRemoveSons = new DCmdRemoveState(doc, (DToolState) tg);
      cmds.add(cmdRemoveSons, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
      alreadyRemoved.add(tg);
    }
    else if (tg instanceof ToolGroup)
    {
      final ToolGroup tgroup = (ToolGroup) tg;
      final Group group = tgroup.getGroup();
      for (final ToolGraph t : group)
      {
        removeRec(doc, cmds, alreadyRemoved, t);
      }
    }
  }

  public static final Command getDeleteCmd(final Document doc, final List<ToolGraph> grphs)
  {
    // Example: selecting state S, link L and group G holding barrier B gives DCmdRemoveState(S),
    // DCmdRemoveBarrier(B), then one clipboard delete of [L, G], each added with
    // RollBack_On_noEffect.
    final CmdArrayFailable cmds = new CmdArrayFailable(doc);
    final List<ToolGraph> alreadyRemoved = new ArrayList<>();
    for (final ToolGraph tg : grphs)
    {
      removeRec(doc, cmds, alreadyRemoved, tg);
    }
    // The generic delete works on a copy, so the caller's list is not modified when already
    // handled tools are removed.
    final List<ToolGraph> grphs2 = new ArrayList<>(grphs);
    grphs2.removeAll(alreadyRemoved);
    final CmdClipboardDeleteTools cmd = new CmdClipboardDeleteTools(doc, grphs2);
    cmd.setDisplayDetails(true);
    cmds.add(cmd, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
    return cmds;
  }

  @Override
  public Command getDeleteCmd(final List<ToolGraph> grphs)
  {
    return getDeleteCmd(getDoc(), grphs);
  }

  @Override
  public CmdClipboardPaste getCmdClipboardPaste()
  {
    return new ECmdClipboardPaste(getDoc());
  }

  @Override
  public void modifEnabledCommand()
  {
    super.modifEnabledCommand();
    // In a read-only document the method stops here, and "makeCCE" keeps whatever state the base
    // class gave it.
    if (getDoc().isReadOnly())
    {
      return;
    }
    final List<ToolGraph> graphs = getDoc().getGraphicManager().getSelectedGraphs();
    final Appl app = getAppl();
    // Starts true, so an empty selection enables "makeCCE"; any non-state tool, or any state whose
    // logical node has no predecessor, turns it off.
    boolean onlyStatesWithParent = true;
    for (final ToolGraph graph : graphs)
    {
      if (!(graph instanceof DToolState))
      {
        onlyStatesWithParent = false;
        break;
      }
      final DToolState toolState = (DToolState) graph;
      final DLogStateNode logState = (DLogStateNode) getDoc().getMediator().getLogical(toolState);
      if (logState.getCountPrev() == 0)
      {
        onlyStatesWithParent = false;
        break;
      }
    }
    app.setEnabledCommand("makeCCE", onlyStatesWithParent);
  }
}
