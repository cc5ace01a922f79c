/*
 * Adds popup menus for risk diagrams on top of the parent manager. getContextMenuID maps the
 * selection to a menu ID, and createPopup fills a popup for that ID. createMenuItem and
 * createAction build the named submenus and actions. Each of these methods hands any ID it does
 * not know to the parent. Every action builds a command on the document, runs firstdo and
 * registers it with addCommandUndo so it can be undone. The CCE font, shape and dimension actions
 * work on a state's second remark through configuration 2 or DToolState.IDX_RMK2.
 */
package Risk;

import Bool.BoolContextualActionsManager;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdEditRmkDimension;
import Cvt.Cmd.CmdEditRmkDimensionAuto;
import Cvt.Cmd.CmdGraphEditFont;
import Cvt.Cmd.CmdGraphEditFontFull;
import Cvt.Cmd.CmdGraphEditShapeFull;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.ResCvt;

import Risk.Cmd.DCmdChgLinkType;
import Risk.Cmd.DCmdDuplicateNodes;
import Risk.Cmd.DCmdGroupSubSytem;
import Risk.Cmd.DCmdUnGroupSubSytem;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolGlueSub;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;
import Risk.Res.ResRisk;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Contextual menu manager for risk (bow-tie) diagrams. It adds the popup menus of states,
 * barriers, links and grouped sub-systems on top of those inherited from
 * BoolContextualActionsManager, and defers every other ID to the parent.
 */
public class DContextualActionsManager
  extends BoolContextualActionsManager
{
  /** These IDs continue the parent's numbering. */
  public static final int SELECT_RISK_STATE = 13;
  public static final int SELECT_RISK_BARRIER = 14;
  public static final int SELECT_RISK_LINK = 15;
  public static final int SELECT_RISK_LINKS = 16;
  public static final int SELECT_RISK_GLUE = 17;
  public static final int SELECT_RISK_NODES = 18;

  /**
   * These names are only compared with equals here and passed to getAction or createMenuItem, so a
   * menu and its handler must use the same string.
   */
  private static final String MENU_INSERT_BARRIER = "insertBarrier";
  private static final String MENU_CCE = "cceMenu";
  private static final String MENU_CCE_DIMENSION = "cceDimMenu";

  private static final String ACTION_CHANGE_LINK_TYPE = "changeLinkType";
  private static final String ACTION_DUPLICATE_NODES = "duplicateNodes";
  private static final String ACTION_GROUP_SUBSYSTEM = "groupSubSystem";
  private static final String ACTION_UNGROUP_SUBSYSTEM = "ungroupSubSystem";
  private static final String ACTION_CCE_FONT = "cceFont";
  private static final String ACTION_CCE_RECT = "cceRect";
  private static final String ACTION_CCE_DIMENSION_EDIT = "cceDimEdit";
  private static final String ACTION_CCE_DIMENSION_RESET = "cceDimReset";
  private static final String ACTION_CCE_DIMENSION_ADJUST = "cceDimAdjust";

  public DContextualActionsManager(Appl appl) {
    super(appl);
  }

  /**
   * Determines the menu ID corresponding to the graphs selection list.
   * @param graphs The Graphics selection
   * @return The popup menu ID, or null.
   */
  @Override
  protected Integer getContextMenuID(List<ToolGraph> graphs) {
    // A single graph picks its menu by class. A class matched by none of the checks falls through
    // to the parent.
    if (graphs != null && graphs.size() == 1) {
      ToolGraph graph = graphs.get(0);
      if (graph instanceof DToolState) {
        return SELECT_RISK_STATE;
      }
      if (graph instanceof DToolBarrier) {
        return SELECT_RISK_BARRIER;
      }
      if (graph instanceof DToolLink) {
        return SELECT_RISK_LINK;
      }
      if (graph instanceof DToolGlueSub) {
        return SELECT_RISK_GLUE;
      }
    }
    else if (graphs != null && graphs.size() > 1) {
      // Both flags start true and each graph can only clear them. The links check comes first
      // because links also count as nodes. For example, two links and one barrier give
      // SELECT_RISK_NODES, while any glued sub-system in the selection clears both flags.
      boolean allLinks = true;
      boolean allNodes = true;
      for (ToolGraph graph : graphs) {
        allLinks &= graph instanceof DToolLink;
        allNodes &= graph instanceof DToolLink || graph instanceof DToolState || graph instanceof DToolBarrier;
      }
      if (allLinks) {
        return SELECT_RISK_LINKS;
      }
      if (allNodes) {
        return SELECT_RISK_NODES;
      }
    }
    // Also reached for a null or empty selection and for mixed selections the risk menus do not
    // cover.
    return super.getContextMenuID(graphs);
  }

  /**
   * Creates a menu, corresponding to the given String.
   * @param menuID The menu ID
   * @return A JMenu object, or null.
   */
  @Override
  public JMenu createMenuItem(String menuID) {
    if (menuID.equals(MENU_INSERT_BARRIER)) {
      // The barrier insertion actions are created by DApplActionsCreator.
      JMenu menusub = new JMenu(ResRisk.getString(ResRisk.MENU_INSERT_BARRIER));
      menusub.add(getAction("createNewBarriere"));
      menusub.add(getAction("createExistingBarriere"));
      return menusub;
    }
    // The CCE description of a state is its second remark (DToolState.IDX_RMK2), drawn with the
    // configuration 2.
    if (menuID.equals(MENU_CCE)) {
      JMenu menusub = new JMenu(ResRisk.getString(ResRisk.DLG_STATE_CCE));
      menusub.add(getAction(ACTION_CCE_FONT));
      menusub.add(getAction(ACTION_CCE_RECT));
      // The dimension submenu is nested by calling this method again with its own ID.
      menusub.add(createMenuItem(MENU_CCE_DIMENSION));
      return menusub;
    }
    if (menuID.equals(MENU_CCE_DIMENSION)) {
      JMenu menusub = new JMenu(ResCvt.getString("MENU_EDIT_RMK_DIMENSION"));
      menusub.add(getAction(ACTION_CCE_DIMENSION_EDIT));
      menusub.add(getAction(ACTION_CCE_DIMENSION_RESET));
      menusub.add(getAction(ACTION_CCE_DIMENSION_ADJUST));
      return menusub;
    }
    return super.createMenuItem(menuID);
  }

  /**
   * Creates the popup menu, according to the given ID.
   * @param id The contextual menu id.
   * @return A JPopupMenu object, or null.
   */
  @Override
  protected JPopupMenu createPopup(Integer id) {
    // Created before the switch. In the default case it is discarded and the parent's popup is
    // returned.
    JPopupMenu menu = createPopupMenu();

    switch (id.intValue()) {

      case SELECT_RISK_STATE :
        menu.add(getAction("makeCCE"));
        menu.add(createMenuItem(MENU_CCE));
        menu.add(getAction(ACTION_GROUP_SUBSYSTEM));
        menu.add(getAction(ACTION_DUPLICATE_NODES));
        menu.add(getAction("remove"));
        menu.addSeparator();
        // "font" is not one of this class's menus, so createMenuItem hands it to the parent.
        menu.add(createMenuItem("font"));
        menu.add(getAction("property"));
        break;

      case SELECT_RISK_BARRIER :
        menu.add(getAction("makeToStudy"));
        menu.add(getAction(ACTION_DUPLICATE_NODES));
        menu.add(getAction("remove"));
        menu.addSeparator();
        menu.add(createMenuItem("font"));
        menu.add(getAction("property"));
        break;

      case SELECT_RISK_LINK :
        menu.add(createMenuItem(MENU_INSERT_BARRIER));
        menu.add(getAction(ACTION_CHANGE_LINK_TYPE));
        menu.add(getAction("remove"));
        menu.addSeparator();
        menu.add(getAction("property"));
        break;

      // Several links get insertion, duplication and removal, but no link type change or
      // properties.
      case SELECT_RISK_LINKS :
        menu.add(createMenuItem(MENU_INSERT_BARRIER));
        menu.add(getAction(ACTION_DUPLICATE_NODES));
        menu.add(getAction("remove"));
        break;

      case SELECT_RISK_GLUE :
        menu.add(getAction(ACTION_UNGROUP_SUBSYSTEM));
        break;

      case SELECT_RISK_NODES :
        menu.add(getAction(ACTION_DUPLICATE_NODES));
        menu.add(getAction("remove"));
        menu.addSeparator();
        menu.add(createMenuItem("font"));
        break;

      default :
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

    if (actionID.equals(ACTION_CHANGE_LINK_TYPE)) {
      return new ContextualGrifAbstractAction("MENU_INVERT_SUCCESS_FAILURE") {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          DCmdChgLinkType cmd = new DCmdChgLinkType(doc);
          // The command receives the action's _selection before firstdo.
          cmd.setSelected(_selection);
          cmd.firstdo();
          // A command with no effect is dropped, so no empty step enters the undo list.
          if (cmd.noEffect())
            return;
          doc.addCommandUndo(cmd);
        }
      };
    }
    else if (actionID.equals(ACTION_DUPLICATE_NODES)) {
      return new ContextualGrifAbstractAction("MENU_DUPLICATE_SELECTION") {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          // The command works on the selection of the graphic manager.
          DCmdDuplicateNodes cmd = new DCmdDuplicateNodes(doc);
          cmd.firstdo();
          if (cmd.noEffect())
            return;
          doc.addCommandUndo(cmd);
        }
      };
    }
    else if (actionID.equals(ACTION_GROUP_SUBSYSTEM)) {
      return new ContextualGrifAbstractAction("MENU_GROUP_SUB_SYSTEM") {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          // The command groups the state selected in the graphic manager.
          DCmdGroupSubSytem cmd = new DCmdGroupSubSytem(doc);
          cmd.firstdo();
          if (cmd.noEffect())
            return;
          doc.addCommandUndo(cmd);
        }
      };
    }
    else if (actionID.equals(ACTION_UNGROUP_SUBSYSTEM)) {
      return new ContextualGrifAbstractAction("MENU_UNGROUP_SUB_SYSTEM") {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          DCmdUnGroupSubSytem cmd = new DCmdUnGroupSubSytem(doc);
          cmd.setSelected(_selection);
          cmd.firstdo();
          if (cmd.noEffect())
            return;
          doc.addCommandUndo(cmd);
        }
      };
    }
    else if (actionID.equals(ACTION_CCE_FONT)) {
      return new ContextualGrifAbstractAction(ResRisk.MENU_FONT_CCE_CONFIG) {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          CmdGraphEditFont cmd = new CmdGraphEditFontFull(doc);
          // Configuration 2 makes the font edit apply to the CCE remark's drawing, not to the
          // node's main text.
          cmd.setCfgID(2);
          cmd.setSelected(_selection);
          cmd.firstdo();
          // Unlike the link, duplicate and grouping actions, the CCE actions register the command
          // without testing noEffect.
          doc.addCommandUndo(cmd);
        }
      };
    }
    else if (actionID.equals(ACTION_CCE_RECT)) {
      return new ContextualGrifAbstractAction(ResRisk.MENU_RECT_CCE_CONFIG) {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          CmdGraphEditShapeFull cmd = new CmdGraphEditShapeFull(doc, _selection);
          cmd.setCfgID(2);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }
    else if (actionID.equals(ACTION_CCE_DIMENSION_EDIT) || actionID.equals(ACTION_CCE_DIMENSION_RESET)) {
      // A single branch builds both the edit and reset actions. The final reset flag is captured
      // by the inner class and also chooses the caption.
      final boolean reset = actionID.equals(ACTION_CCE_DIMENSION_RESET);
      return new ContextualGrifAbstractAction(reset ? ResRisk.MENU_EDIT_CCE_DIMENSION_RESET : ResRisk.MENU_EDIT_CCE_DIMENSION_EDIT) {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          CmdEditRmkDimension cmd = new CmdEditRmkDimension(doc, DToolState.IDX_RMK2);
          // (-1, -1) resets the dimension instead of asking it.
          if (reset)
            cmd.setNewDimension(new Dimension(-1, -1));
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }
    else if (actionID.equals(ACTION_CCE_DIMENSION_ADJUST)) {
      return new ContextualGrifAbstractAction(ResRisk.MENU_EDIT_CCE_DIMENSION_ADJUST) {

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          // Works on the same remark index as the edit and reset actions.
          CmdEditRmkDimensionAuto cmd = new CmdEditRmkDimensionAuto(doc, DToolState.IDX_RMK2);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }
    else {
      // Every other action ID is created by the parent.
      return super.createAction(actionID);
    }
  }
}
