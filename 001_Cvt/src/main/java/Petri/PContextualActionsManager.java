/*
 * Builds the context menus and actions for Petri links. Both link popups list the remove, link and
 * position entries, followed by three arc-kind actions. Every other popup id is handled by the
 * parent manager. Each arc-kind action sets the Weight of the selected links through
 * applyWeightToArcs, which gathers one property change per link into a CmdArray, runs it and
 * registers it for undo as a single step.
 */
package Petri;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.CvtContextualActionsManager;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Petri.Doc.PToolLink;
import Petri.Doc.PToolTrans;

import Util.Bean.CvtLong;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPopupMenu;

public class PContextualActionsManager extends CvtContextualActionsManager {

  /**
   * Action ids for the arc kinds. createAction maps them to the weights -1, 1 and 0, and applies
   * -1 and 0 only to links that end at a transition.
   */
  public final static String ACTION_LINK_ARC_INIB = "arcinib";
  public final static String ACTION_LINK_ARC_NORMAL = "arcnormal";
  public final static String ACTION_LINK_ARC_ABSORB = "arcabsorb";

  public PContextualActionsManager(Appl appl) {
    super(appl);
  }

  @Override
  protected JPopupMenu createPopup(Integer id) {
    // the two link popups; only the single-link one offers the property dialog
    if (!(id.equals(SELECT_LINK) || id.equals(SELECT_LINKS))) {
      return super.createPopup(id);
    }
    JPopupMenu menu = createPopupMenu();
    menu.add(getAction("remove"));
    menu.addSeparator();
    menu.add(getAction("reverseLink"));
    menu.add(getAction("redressLink"));
    menu.add(createMenuItem("position"));
    menu.addSeparator();
    menu.add(getAction(ACTION_LINK_ARC_INIB));
    menu.add(getAction(ACTION_LINK_ARC_NORMAL));
    menu.add(getAction(ACTION_LINK_ARC_ABSORB));
    // The property dialog is appended only for SELECT_LINK, after the arc-kind items.
    if (id.equals(SELECT_LINK)) {
      menu.addSeparator();
      menu.add(getAction("property"));
    }
    return menu;
  }

  @Override
  @SuppressWarnings("serial")
  protected GrifAbstractAction createAction(String actionID) {
    if (actionID.equals(ACTION_LINK_ARC_INIB)) {
      return new ContextualGrifAbstractAction("DLG_LINK_INHIBITOR_ARC") {
        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          applyWeightToArcs(doc, _selection, new CvtLong(-1L), true);
        }
      };
    }
    if (actionID.equals(ACTION_LINK_ARC_NORMAL)) {
      return new ContextualGrifAbstractAction("DLG_LINK_NORMAL_ARC") {
        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          applyWeightToArcs(doc, _selection, new CvtLong(1L), false);
        }
      };
    }
    if (actionID.equals(ACTION_LINK_ARC_ABSORB)) {
      return new ContextualGrifAbstractAction("DLG_LINK_ABSORB_ARC") {
        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          applyWeightToArcs(doc, _selection, new CvtLong(0L), true);
        }
      };
    }
    return super.createAction(actionID);
  }

  /**
   * Example: take a selection of three links where one already has the target weight and one ends
   * at a place. With amontOnly true, only the remaining link gets a command. Items that are not
   * links are ignored.
   */
  protected void applyWeightToArcs(Document doc, List<ToolGraph> selection, CvtLong newWeight, boolean amontOnly) {
    CmdArray cmds = new CmdArray(doc);
    for (ToolGraph grph : selection) {
      if (grph instanceof PToolLink link) {
        if (amontOnly && !(link.getDestination() instanceof PToolTrans)) {
          continue;
        }
        Logical log = doc.getMediator().getLogical(link);
        // Links that already hold the value are skipped, so the undo step carries no changes that
        // do nothing.
        if (log.getProperty("Weight").equals(newWeight)) {
          continue;
        }
        CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, log, "Weight", newWeight);
        cmds.add(cmd);
      }
    }
    // All gathered commands run in one firstdo and are added to the undo list together, so a
    // single undo restores every changed link.
    cmds.firstdo();
    doc.addCommandUndo(cmds);
  }

}
