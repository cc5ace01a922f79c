/*
 * Adapts the generic contextual menu manager to Markov documents. createPopup rebuilds only the
 * popup for a selected link (SELECT_LINK). createAction supplies the "inverseLink" action that
 * this popup refers to. Every other popup id and action id goes to the parent.
 */
package Markov;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.CvtContextualActionsManager;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import Markov.Cmd.MCmdInverseLink;
import Markov.Doc.MToolLink;
import Markov.Res.ResMarkov;

import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

/**
 * Contextual menu manager for Markov graphs: the popup of a transition also offers to invert its
 * curvature; every other menu is the parent's.
 */
public class MContextualActionsManager extends CvtContextualActionsManager {

  public final static String ACTION_INVERSE_LINK = "inverseLink";

  public MContextualActionsManager(Appl appl) {
    super(appl);
  }

  @Override
  protected JPopupMenu createPopup(Integer id) {
    // Other selection kinds keep the parent's popup unchanged.
    if (id.intValue() != SELECT_LINK) {
      return super.createPopup(id);
    }
    JPopupMenu menu = createPopupMenu();
    menu.add(getAction("remove"));
    menu.addSeparator();
    menu.add(getAction(ACTION_INVERSE_LINK));
    menu.add(createMenuItem("position"));
    menu.addSeparator();
    menu.add(getAction("property"));
    return menu;
  }

  @Override
  protected GrifAbstractAction createAction(String actionID) {
    if (actionID.equals(ACTION_INVERSE_LINK)) {
      return new ContextualGrifAbstractAction(ResMarkov.DLG_LINK_INVERSE_EXENTRICITY) {
        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          // Acts only when exactly one item is selected and it is an MToolLink; any other
          // selection does nothing.
          if (_selection.size() != 1 || !(_selection.get(0) instanceof MToolLink)) {
            return;
          }
          ToolGraph link = _selection.get(0);
          MCmdInverseLink cmd = new MCmdInverseLink(doc, (MToolLink) link);
          // The command is applied through firstdo before being pushed on the document's undo
          // stack, so undo reverts an effect that has already happened.
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }
    return super.createAction(actionID);
  }
}
