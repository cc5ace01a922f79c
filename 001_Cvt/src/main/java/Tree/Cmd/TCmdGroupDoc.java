/*
 * Cuts the whole fault tree into sub-systems at a fixed depth. From each root gate, meaning a gate
 * with no next node, it walks down through previous gates, counting levels. At the target depth it
 * groups that gate's sub-tree with TCmdGroupSubSytem, then walks again from the same gate with the
 * count reset to 1, so a deep tree is cut several times. Each grouping command is kept in a
 * command array for undo and redo. If no depth is given, the user is asked for one.
 */
package Tree.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Res.ResCvt;

import Tree.Doc.ToolGate;

import Util.Math.Interval;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TCmdGroupDoc extends Command {

  public static final Interval POSITIV_GREATER_THAN_1 = new Interval(1, Double.POSITIVE_INFINITY, false, true);

  private CmdArray _cmds;
  /**
   * A value of -1 means the depth is asked from the user in firstdo.
   */
  private long _deapth;
  private boolean _autoLayout = true;

  public TCmdGroupDoc(Document doc, long deapth) {
    super(doc);
    _deapth = deapth;
    _cmds = new CmdArray(doc);
  }

  public TCmdGroupDoc(Document doc) {
    this(doc, -1);
  }

  public void setAutoLayout(boolean autoLayout) {
    _autoLayout = autoLayout;
  }

  @Override
  public void firstdo() {
    // The prompt's default comes from the "Import"/"Cutdeapth" option. If the user cancels, the
    // depth stays -1, which no level count ever reaches, so the walk groups nothing.
    if (_deapth == -1) {
      String res = CvtOptionPane.showInputDialog(getView(),
          ResCvt.getString("OPTION_CUT_DEAPTH"),
          _doc.getAppl().getApplOptions().getLongProperty("Import", "Cutdeapth"));

      if (res != null) {
        StringBuilder sb = new StringBuilder();
        if (!POSITIV_GREATER_THAN_1.verify(res, sb)) {
          CvtOptionPane.showErrorDialog(getView(), sb.toString());
          withoutEffect = true;
          return;
        }
        _deapth = Integer.parseInt(res);
      }
    } else if (_deapth <= 2) {
      this.withoutEffect = true;
      return;
    }

    // Roots are collected before any grouping, so the grouping commands do not change the graphics
    // while they are being iterated.
    List<ToolGate> roots = new ArrayList<>();
    for (Iterator<ToolGraph> it = _grfManager.graphicIterator(); it.hasNext(); ) {
      ToolGraph toolGraph = it.next();
      if (toolGraph instanceof ToolGate tgate && tgate.getCountNext() == 0)
        roots.add(tgate);
    }

    for (ToolGate toolGate : roots)
      deepCutForward(toolGate, 1);
  }

  /**
   * For example, with depth 3: a root is level 1, its previous gates are level 2, and their
   * previous gates are level 3 and get grouped. Each grouped gate then restarts at level 1, so the
   * next cut falls two levels below it.
   */
  private void deepCutForward(ToolGate gate, int curDeapth) {
    if (curDeapth == _deapth) {
      // A gate with no previous nodes has nothing below it to group.
      if (gate.getCountPrev() == 0)
        return;

      TCmdGroupSubSytem cmd = new TCmdGroupSubSytem(_doc, gate);
      cmd.setAutoLayout(_autoLayout);
      cmd.setAutoName(true);
      cmd.setCurrentPage(gate.getParentPage());
      cmd.firstdo();
      _cmds.add(cmd);

      deepCutForward(gate, 1);
    } else {
      List<ToolNode> children = gate.getPrevs();
      for (ToolNode toolNode : children) {
        // Nodes that are not gates end the walk on their branch.
        if (toolNode instanceof ToolGate)
          deepCutForward((ToolGate) toolNode, curDeapth + 1);
      }
    }
  }

  @Override
  public boolean isUndoable() {
    return true;
  }

  @Override
  public void redo() {
    _cmds.redo();
    // Makes the command's page current again after the sub-commands are replayed.
    _doc.setCurrentPage(_page);
  }

  @Override
  public void undo() {
    _cmds.undo();
    _doc.setCurrentPage(_page);
  }
}
