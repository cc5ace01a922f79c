/*
 * Turns a selection of event-tree graphics into a popup menu and supplies the menus and actions
 * that fill it. getContextMenuID maps the selection to an integer ID, and createPopup fills a
 * popup for that ID using createMenuItem for submenus and getAction for single entries.
 * createAction builds each action as a command that works on the current selection and is then
 * registered for undo. Any ID or name this class does not handle is passed to
 * BoolContextualActionsManager, so the parent's menus and actions stay available.
 */
package ETree;

import Bool.BoolContextualActionsManager;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.ResIcon;

import ETree.Cmd.ECmdChangeBarrier;
import ETree.Cmd.ECmdCreateFailures;
import ETree.Cmd.ECmdCreateSequence;
import ETree.Cmd.ECmdNewBarrier;
import ETree.Cmd.ECmdNewBranch;
import ETree.Doc.EToolBarrier;
import ETree.Doc.EToolInitEvt;
import ETree.Doc.EToolInitEvtColumn;
import ETree.Doc.EToolLink;
import ETree.Doc.EToolNodeBarrier;
import ETree.Doc.EToolSequence;
import ETree.Doc.EToolSequenceColumn;
import ETree.Res.ResETree;
import ETree.Res.ScenarioIcon;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class EContextualActionsManager
  extends BoolContextualActionsManager
{

  /**
   * Values 13 to 18 share the switch in createPopup with the inherited IDs such as SELECT_LINK, so
   * a value equal to one of those would clash.
   */
  public static final int SELECT_ETREE_BARRIER = 13;
  public static final int SELECT_ETREE_NODE = 14;
  public static final int SELECT_ETREE_INITNODE = 15;
  public static final int SELECT_ETREE_SEQUENCE = 16;
  public static final int SELECT_ETREE_COL_INITEVT = 17;
  public static final int SELECT_ETREE_COL_SEQ = 18;

  /**
   * Submenu keys handled by createMenuItem; each label is looked up in ResETree under the
   * upper-case form of the constant's name.
   */
  private static final String MENU_BARRIER_LEFT = "menuBarrierLeft";
  private static final String MENU_BARRIER_RIGHT = "menuBarrierRight";

  /**
   * Action names matched with equals in createAction; ACTION_CHANGE_BARRIER is the only public
   * one, and the others are reachable only through this class's menus.
   */
  private static final String ACTION_NEW_BARRIER_LEFT = "newBarrierLeft";
  private static final String ACTION_NEW_BARRIER_RIGHT = "newBarrierRight";
  private static final String ACTION_NEW_BRANCH = "newBranch";
  public static final String ACTION_CHANGE_BARRIER = "changeBarrier";
  private static final String ACTION_EXISTING_BARRIER_LEFT = "existingBarrierLeft";
  private static final String ACTION_EXISTING_BARRIER_RIGHT = "existingBarrierRight";
  private static final String ACTION_CREATE_FAILURES = "createFailures";
  private static final String ACTION_CREATE_FAILURES_AND_SUCCESS = "createFailuresAndSuccess";
  private static final String ACTION_CREATE_SEQUENCE = "ACTION_CREATE_SEQUENCE";

  /**
   * Passes the application straight to the parent; no state of its own is set up.
   */
  public EContextualActionsManager(Appl appl) {
    super(appl);
  }

  /**
   * Determines the menu ID corresponding to the graphs selection list.
   * @param graphs The Graphics selection
   * @return The popup menu ID, or null.
   */
  @Override
  protected Integer getContextMenuID(List <ToolGraph> graphs) {
    // Each branch needs exactly one selected graphic, and the first instanceof that matches
    // decides the ID, so branch order matters if one graphic type extends another. An empty
    // selection, two selected barriers (size 2), or one graphic of another type falls through to
    // the parent.
    if (graphs.size() == 1 && (graphs.get(0) instanceof EToolBarrier)) {
      return SELECT_ETREE_BARRIER;
    }
    else if (graphs.size() == 1 && (graphs.get(0) instanceof EToolNodeBarrier)) {
      return SELECT_ETREE_NODE;
    }
    else if (graphs.size() == 1 && (graphs.get(0) instanceof EToolInitEvt)) {
      return SELECT_ETREE_INITNODE;
    }
    else if (graphs.size() == 1 && (graphs.get(0) instanceof EToolSequence)) {
      return SELECT_ETREE_SEQUENCE;
    }
    else if (graphs.size() == 1 && (graphs.get(0) instanceof EToolInitEvtColumn)) {
      return SELECT_ETREE_COL_INITEVT;
    }
    else if (graphs.size() == 1 && (graphs.get(0) instanceof EToolSequenceColumn)) {
      return SELECT_ETREE_COL_SEQ;
    }
    else {
      return super.getContextMenuID(graphs);
    }
  }

  /**
   * Creates a menu, corresponding to the given String.
   * @param menuID The menu ID
   * @return A JMenu object, or null.
   */
  @Override
  public JMenu createMenuItem(String menuID) {

    // Left Barriers menu
    if (menuID.equals(MENU_BARRIER_LEFT)) {
      // Left-side submenu: its label comes from ResETree, its icon from ResIcon, and its two
      // entries are the new-barrier and existing-barrier actions for the left side.
      JMenu menusub = new JMenu(ResETree.getString("MENU_BARRIER_LEFT"));
      menusub.setIcon(ResIcon.getIcon("insertColLeft"));
      menusub.add(getAction(ACTION_NEW_BARRIER_LEFT));
      menusub.add(getAction(ACTION_EXISTING_BARRIER_LEFT));

      return menusub;
    }

    // Right Barriers menu
    else if (menuID.equals(MENU_BARRIER_RIGHT)) {
      // Mirror of the left submenu, using the right-side icon and the right-side actions.
      JMenu menusub = new JMenu(ResETree.getString("MENU_BARRIER_RIGHT"));
      menusub.setIcon(ResIcon.getIcon("insertColRight"));
      menusub.add(getAction(ACTION_NEW_BARRIER_RIGHT));
      menusub.add(getAction(ACTION_EXISTING_BARRIER_RIGHT));

      return menusub;
    }

    else {
      // Keys such as "font", "multiEdit" and "initiator", which createPopup requests, are resolved
      // here by the parent.
      return super.createMenuItem(menuID);
    }
  }
  /**
   * Creates the popup menu, according to the given ID.
   * @param id The contextual menu id.
   * @return A JPopupMenu object, or null.
   */
  @Override
  protected JPopupMenu createPopup(Integer id) {
    // The menu is built before the switch; the default case drops it and returns the parent's
    // popup instead.
    JPopupMenu menu = createPopupMenu();

    switch (id.intValue()) {

      // Menu IDs inherited from the parent managers
      case SELECT_LINK :
        menu.add(getAction(ACTION_CREATE_SEQUENCE));
        menu.add(getAction("remove"));
        menu.addSeparator();
        menu.add(getAction("property"));
        break;

      case SELECT_LINKS :
        menu.add(getAction("remove"));
        break;

      case SELECT_DEFAULT_MULTI :
        menu.add(getAction("remove"));
        menu.addSeparator();
        menu.add(createMenuItem("font"));
        menu.add(createMenuItem("multiEdit"));
        break;

      // A barrier gets left and right barrier submenus, change, remove, the "law-preproc" action,
      // then font and properties.
      case SELECT_ETREE_BARRIER :
        menu.add(createMenuItem(MENU_BARRIER_LEFT));
        menu.add(createMenuItem(MENU_BARRIER_RIGHT));
        menu.add(getAction(ACTION_CHANGE_BARRIER));
        menu.add(getAction("remove"));
        menu.addSeparator();
        menu.add(getAction("law-preproc"));
        menu.addSeparator();
        menu.add(createMenuItem("font"));
        menu.add(getAction("property"));
        break;

      // A barrier node offers branch and failure creation but no remove entry.
      case SELECT_ETREE_NODE :
        menu.add(getAction(ACTION_NEW_BRANCH));
        menu.add(getAction(ACTION_CREATE_FAILURES));
        menu.add(getAction(ACTION_CREATE_FAILURES_AND_SUCCESS));
        menu.addSeparator();
        menu.add(getAction("property"));
        break;

      // An initial event also offers the failure actions, plus remove and the parent's "initiator"
      // submenu.
      case SELECT_ETREE_INITNODE :
        menu.add(getAction(ACTION_CREATE_FAILURES));
        menu.add(getAction(ACTION_CREATE_FAILURES_AND_SUCCESS));
        menu.add(getAction("remove"));
        menu.addSeparator();
        menu.add(createMenuItem("initiator"));
        menu.add(getAction("law-preproc"));
        menu.addSeparator();
        menu.add(createMenuItem("font"));
        menu.addSeparator();
        menu.add(getAction("property"));
        break;

      case SELECT_ETREE_SEQUENCE :
        menu.add(getAction("remove"));
        menu.addSeparator();
        menu.add(createMenuItem("font"));
        menu.addSeparator();
        menu.add(getAction("property"));
        break;

      // Both column graphics offer only the font submenu.
      case SELECT_ETREE_COL_INITEVT :
        menu.add(createMenuItem("font"));
        break;

      case SELECT_ETREE_COL_SEQ :
        menu.add(createMenuItem("font"));
        break;

      default :
        // Any ID not listed, including the parent's other IDs, gets the parent's popup.
        return super.createPopup(id);
    }

    return menu;
  }

  /**
   * Creates an Action, corresponding to the given String.
   * @param actionID The action identified by its name
   * @return A GrifAbstractAction object.
   */
  @Override
  protected GrifAbstractAction createAction(String actionID) {

    // Add a new NodeLink.
    if (actionID.equals(ACTION_NEW_BRANCH)) {
      // Every command-backed action here follows the same order: build the command, give it the
      // current selection, apply it with firstdo, then push it onto the document's undo list, so
      // that undo reverses a change already applied.
      return new ContextualGrifAbstractAction("MENU_NEW_BRANCH",
                                              ResIcon.getIcon("addFailure")) {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          ECmdNewBranch cmd = new ECmdNewBranch(doc);
          cmd.setSelected(_selection);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }

    /* Left Barriers */
    else if (actionID.equals(ACTION_NEW_BARRIER_LEFT)) {
      return new ContextualGrifAbstractAction("MENU_NEW_BARRIER_LEFT") {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          // The two flags follow the four barrier actions: (true, true) new-left, (true, false)
          // existing-left, (false, true) new-right, (false, false) existing-right.
          ECmdNewBarrier cmd = new ECmdNewBarrier(doc, true, true);
          cmd.setSelected(_selection);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }
    else if (actionID.equals(ACTION_EXISTING_BARRIER_LEFT)) {
      return new ContextualGrifAbstractAction("MENU_EXISTING_BARRIER_LEFT") {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          ECmdNewBarrier cmd = new ECmdNewBarrier(doc, true, false);
          cmd.setSelected(_selection);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }

    /* Right Barriers */
    else if (actionID.equals(ACTION_NEW_BARRIER_RIGHT)) {
      return new ContextualGrifAbstractAction("MENU_NEW_BARRIER_RIGHT") {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          ECmdNewBarrier cmd = new ECmdNewBarrier(doc, false, true);
          cmd.setSelected(_selection);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }
    else if (actionID.equals(ACTION_EXISTING_BARRIER_RIGHT)) {
      return new ContextualGrifAbstractAction("MENU_EXISTING_BARRIER_RIGHT") {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          ECmdNewBarrier cmd = new ECmdNewBarrier(doc, false, false);
          cmd.setSelected(_selection);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }

    // Change the barrier.
    else if (actionID.equals(ACTION_CHANGE_BARRIER)) {
      return new ContextualGrifAbstractAction("MENU_CHANGE_BARRIER") {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          // Uses the same construction as the other actions; only the command type differs.
          ECmdChangeBarrier cmd = new ECmdChangeBarrier(doc);
          cmd.setSelected(_selection);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }

    // Add NodeLinks with states
    else if (actionID.equals(ACTION_CREATE_FAILURES)) {
      return new ContextualGrifAbstractAction("MENU_CREATE_FAILURES",
                                              ResIcon.getIcon(
          "addAllFailures")) {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          // The boolean is what separates the two failure actions: false here for failures only,
          // true below for failures and success.
          ECmdCreateFailures cmd = new ECmdCreateFailures(doc, false);
          cmd.setSelected(_selection);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }
    else if (actionID.equals(ACTION_CREATE_FAILURES_AND_SUCCESS)) {
      return new ContextualGrifAbstractAction("MENU_CREATE_FAILURES_AND_SUCCESS",
                                              ResIcon.getIcon(
          "addAllFailuresAndSuccess")) {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          ECmdCreateFailures cmd = new ECmdCreateFailures(doc, true);
          cmd.setSelected(_selection);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }

    // Create Sequence
    else if (actionID.equals(ACTION_CREATE_SEQUENCE)) {
      // The icon is square, with both sides set to ApplFrame.getToolModeSize().
      return new ContextualGrifAbstractAction("MENU_CREATE_SEQUENCE",
                                              new ScenarioIcon(ApplFrame.
          getToolModeSize(), ApplFrame.getToolModeSize())) {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          // Unlike the other actions, this one does not pass the selection on. It acts only when
          // exactly one EToolLink is selected and hands that link to the command. Any other
          // selection does nothing and adds nothing to undo.
          if (_selection.size() == 1) {
            ToolGraph tg = _selection.get(0);
            if (tg instanceof EToolLink) {
              ECmdCreateSequence cmd = new ECmdCreateSequence(doc,
                  (EToolLink)tg);
              cmd.firstdo();
              doc.addCommandUndo(cmd);
            }
          }
        }
      };
    }

    else {
      // Action names not matched above are built by the parent.
      return super.createAction(actionID);
    }
  }
}
