/*
 * Supplies the tree-specific steps for the generic sub-system grouping in
 * AbstractCmdGroupSubSytem. Only a tree node is accepted as the selection. The grouped node is
 * replaced by a gate shortcut placed at its coordinates, the new page is laid out with
 * TCmdOrganisePage, and a sub-tree glue is used. Each step that builds a command runs it at once
 * and returns it already executed.
 */
package Tree.Cmd;

import Bool.Cmd.AbstractCmdGroupSubSytem;

import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Res.ResCvt;

import Tree.Doc.TReportGate;
import Tree.Doc.TToolNodeAbstract;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolGlueSubTree;

import Util.Logging.GRIFMessages;

public class TCmdGroupSubSytem extends AbstractCmdGroupSubSytem {

  private ToolGlueSubTree _glue;

  public TCmdGroupSubSytem(Document doc) {
    super(doc);
  }

  public TCmdGroupSubSytem(Document doc, ToolGate gate) {
    super(doc, gate);
  }

  @Override
  protected boolean verifySelection(GRIFMessages msgs) {
    // Any other selection is rejected with an error message added to msgs.
    if (!(_selGraph instanceof TToolNodeAbstract)) {
      msgs.addError(ResCvt.getString("DLG_MSG_GROUP_SUB_SYSTEM_ONLY_ONE_GATE"));
      return false;
    }
    return true;
  }

  @Override
  protected Command createReport(ToolNode node) {
    double xSelGraph = node.getX();
    double ySelGraph = node.getY();

    // The shortcut observes the grouped node and sits at its coordinates; its resources are
    // updated before it is added to the document.
    ToolReport shortcut = new TReportGate();
    shortcut.setParentDoc(_doc);
    shortcut.setParentPage(_page);
    shortcut.setObserved(node);
    shortcut.setCoord(xSelGraph, ySelGraph);
    shortcut.updateRessources(null);

    CmdCreateToolReport cmdCreateReport = new CmdCreateToolReport(_doc, shortcut);
    cmdCreateReport.setCurrentPage(_page);
    cmdCreateReport.firstdo();

    // The shortcut is also stored in the inherited _createdShortcut field, not only reachable
    // through the returned command.
    _createdShortcut = shortcut;
    return cmdCreateReport;
  }

  @Override
  protected void organiseGroup(ToolGroup group) {
  }

  @Override
  protected Command organisePage(Group group) {
    TCmdOrganisePage cmdOrganise = new TCmdOrganisePage(_doc);
    cmdOrganise.setCurrentPage(group);
    cmdOrganise.firstdo();
    return cmdOrganise;
  }

  @Override
  protected ToolGlue createToolGlue() {
    return new ToolGlueSubTree();
  }
}
