/*
 * Builds the right-click menus and their actions for the tree editor, on top of the
 * Boolean-diagram menu manager it extends. getContextMenuID inspects the selected graphics and
 * picks one of the SELECT_* ids. createPopup turns that id into a popup, pulling submenus from
 * createMenuItem and single entries from getAction. Each string key that reaches createAction
 * yields an action that reads the current selection, usually builds a tree command from it, runs
 * the command once with firstdo and then registers it on the document's undo list. Keys and ids
 * not handled here fall through to the parent class, so the parent's entries stay available.
 */
package Tree;

import Bool.BoolContextualActionsManager;
import Bool.Doc.DagVariable;
import Bool.Doc.GateType;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Tree.Cmd.TCmdAddExistingSon;
import Tree.Cmd.TCmdAddNewSon;
import Tree.Cmd.TCmdCloneSubtree;
import Tree.Cmd.TCmdDevelopShortCut;
import Tree.Cmd.TCmdDevelopSubtree;
import Tree.Cmd.TCmdInsertGate;
import Tree.Cmd.TCmdOrganisePage;
import Tree.Cmd.TCmdSwitchNode;
import Tree.Cmd.TCmdWatchSubTree;
import Tree.Doc.EventType;
import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.TReportEvent;
import Tree.Doc.TReportGate;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolGlueSubTree;
import Tree.Res.ResTree;

import Util.Swing.RectangleIcon;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Adds tree-specific popups, submenus and actions. Any key or id it does not recognise is passed
 * unchanged to the parent, so the parent's behaviour stays in place for those keys.
 */
public class TContextualActionsManager extends BoolContextualActionsManager {

    /**
     * Menu keys and action keys are plain lookup strings shared by createMenuItem, createPopup and
     * createAction, so each key must match exactly in all three places. The text shown to the user
     * comes from the separate resource key given to each action's constructor, not from these
     * strings.
     */
    public static final String MENU_OBSERVED_GATES = "menuObservedGate";
    public static final String ACTION_GROUP_SUBSYSTEM = "groupSubSystem";
    public static final String ACTION_UNGROUP_SUBSYSTEM = "gateShortcutDevelop";
    public static final String ACTION_ORGANISE_SUBTREE = "organiseSubTree";
    public static final String MENU_CONFIDENTIAL = "menuConfidential";
    public static final String ACTION_MAKE_CONFIDENTIAL = "makeGateConfidential";
    public static final String ACTION_MAKE_NONCONFIDENTIAL = "makeGateNonConfidential";
    /**
     * Keys for the add-son submenu built in createMenuItem: new event, new gate, existing event
     * and existing gate.
     */
    public static final String MENU_ADD_SON = "addSon";
    public static final String ACTION_ADD_NEW_SON_EVT = "addNewSonEvt";
    public static final String ACTION_ADD_NEW_SON_GATE = "addNewSonGate";
    public static final String ACTION_ADD_EXISTING_SON_EVT = "addExistingSonEvt";
    public static final String ACTION_ADD_EXISTING_SON_GATE = "addExistingSonGate";
    /**
     * The insert-gate submenu lists its nine gate actions in the order they are declared here.
     * Each key maps to one GateType in createAction.
     */
    public static final String MENU_INSERT_GATE = "insertGate";
    public static final String ACTION_INSERT_GATE_AND = "insertGateAnd";
    public static final String ACTION_INSERT_GATE_OR = "insertGateOr";
    public static final String ACTION_INSERT_GATE_KOFN = "insertGateKofn";
    public static final String ACTION_INSERT_GATE_RMK = "insertGateRmk";
    public static final String ACTION_INSERT_GATE_NEG = "insertGateNeg";
    public static final String ACTION_INSERT_GATE_NOR = "insertGateNor";
    public static final String ACTION_INSERT_GATE_NAND = "insertGateNand";
    public static final String ACTION_INSERT_GATE_XOR = "insertGateXor";
    public static final String ACTION_INSERT_GATE_ITE = "insertGateIte";

    /**
     * Hide and show entries appended at the end of the rmkDimMenu submenu, after the four
     * inherited rmkDim actions.
     */
    public static final String ACTION_RMK_DIMENSION_HIDE = "rmkHide";
    public static final String ACTION_RMK_DIMENSION_SHOW = "rmkShow";

    /**
     * Three observed-subtree actions. They differ only in the two booleans given to
     * TCmdWatchSubTree: add passes true,false, add-only passes true,true and remove passes
     * false,false.
     */
    public static final String ACTION_ADD_TO_OBSERVED_SUB_TREE = "add-observed-sub-tree";
    public static final String ACTION_ADD_TO_OBSERVED_SUB_TREE_ONLY = "add-observed-sub-tree-only";
    public static final String ACTION_REMOVE_FROM_OBSERVED_SUB_TREE = "remove-observed-sub-tree";

    /**
     * Both switch keys are created with the same TCmdSwitchNode command and no direction argument.
     * They are listed separately so the event popup shows one label and the gate popup shows the
     * other.
     */
    public static final String ACTION_SWITCH_EVT_TO_GATE = "switchEvt2Gate";
    public static final String ACTION_SWITCH_GATE_TO_EVT = "switchGate2Evt";
    public static final String ACTION_GATE_DISPLAY_SUB_EVENTS = "gateDisplaySubEvt";
    public static final String ACTION_NODE_DISPLAY_PARENT_GATE = "nodeDisplayParentGate";

    /**
     * ACTION_CLONE_GATE is used as an action key and also as a menu key. createMenuItem returns a
     * cloning submenu for it, while getAction returns the complete-clone action itself.
     */
    public static final String ACTION_PERMUTE_GATE = "permuteAction";
    public static final String ACTION_CLONE_GATE = "cloneGateAction";
    public static final String ACTION_CLONE_GATE_SAME_EVENTS = "cloneGateActionSameEvts";

    // MENU
    public static final int SELECT_GATE = 13;   // context menu when a gate is selected
    public static final int SELECT_GATES = 14;  // context menu when gates are selected
    /**
     * Popup ids returned by getContextMenuID and switched on in createPopup. They are compile-time
     * constants used as case labels, so each must differ from the inherited SELECT_DEFAULT_MULTI
     * or the switch will not compile.
     */
    public static final int SELECT_GATE_SHORTCUT = 15;
    public static final int SELECT_SUB_SYSTEM = 16;
    public static final int SELECT_EVENT = 17;
    public static final int SELECT_EVENTS = 18;
    public static final int SELECT_EVENT_SHORTCUT = 19;

    /**
     * All menu and action construction is inherited from the parent and reached through the
     * overrides below.
     */
    public TContextualActionsManager(Appl appl) {
        super(appl);
    }

    /**
     * Classifies the selection in order: a single known node type first, then the three-part
     * subsystem pattern, then uniform multi-selections. Anything left over, including an empty
     * list or a mix of gates and events, is handled by the parent.
     */
    @Override
    protected Integer getContextMenuID(List<ToolGraph> graphList) {
        // The single-item checks run in this order, so an object matching more than one of these
        // types gets the first id that applies.
        if ((graphList.size() == 1) && (graphList.get(0) instanceof ToolGate)) {
            return SELECT_GATE;
        }
        if ((graphList.size() == 1) && (graphList.get(0) instanceof ToolEvent)) {
            return SELECT_EVENT;
        }
        if ((graphList.size() == 1) && (graphList.get(0) instanceof TReportGate)) {
            return SELECT_GATE_SHORTCUT;
        }
        if ((graphList.size() == 1) && (graphList.get(0) instanceof TReportEvent)) {
            return SELECT_EVENT_SHORTCUT;
        }
        // A sub-system selection is exactly three graphics: a ToolGroup, a ToolGlueSubTree and a
        // TReportGate. For example, a group plus two TReportGates leaves one flag false and falls
        // through to the multi-selection check.
        if (graphList.size() == 3) {
            boolean gateShortcutEntry = false;
            boolean groupEntry = false;
            boolean groupShortcutEntry = false;

            // The else-if chain counts each object under at most one flag, in the order ToolGroup,
            // ToolGlueSubTree, TReportGate.
            for (ToolGraph currentObject : graphList) {
                if (currentObject instanceof ToolGroup) {
                    groupEntry = true;
                } else if (currentObject instanceof ToolGlueSubTree) {
                    gateShortcutEntry = true;
                } else if (currentObject instanceof TReportGate) {
                    groupShortcutEntry = true;
                }
            }
            if (groupEntry && gateShortcutEntry && groupShortcutEntry) {
                return SELECT_SUB_SYSTEM;
            }
        }

        // Both flags start true and each object can clear them. Three ToolEvents keep allEvents
        // and give SELECT_EVENTS. Two gates and one event clear both flags and fall through to the
        // parent.
        if (graphList.size() > 1) {
            boolean allEvents = true;
            boolean allGates = true;
            for (ToolGraph currentObject : graphList) {
                if (!(currentObject instanceof ToolEvent)) {
                    allEvents = false;
                }
                if (!(currentObject instanceof ToolGate)) {
                    allGates = false;
                }
                // Once neither flag can become true again, the remaining objects cannot change the
                // result, so the loop stops early.
                if (!allEvents && !allGates) {
                    break;
                }
            }
            if (allEvents) {
                return SELECT_EVENTS;
            }
            if (allGates) {
                return SELECT_GATES;
            }
        }
        // Reached for empty or single selections of other types, and for mixed multi-selections.
        // The parent decides the id for these.
        return super.getContextMenuID(graphList);
    }

    /**
     * Builds a new JMenu on every call for the keys handled here. Entries that are actions come
     * from getAction; every other key is handed to the parent's createMenuItem.
     */
    @Override
    public JMenu createMenuItem(String menuKey) {
        // The nine insert-gate actions are added in declaration order, so this is the order the
        // user sees them.
        if (menuKey.equals(MENU_INSERT_GATE)) {
            JMenu insertGateMenu = new JMenu(ResTree.getString("MENU_INSERT_GATE"));
            insertGateMenu.add(getAction(ACTION_INSERT_GATE_AND));
            insertGateMenu.add(getAction(ACTION_INSERT_GATE_OR));
            insertGateMenu.add(getAction(ACTION_INSERT_GATE_KOFN));
            insertGateMenu.add(getAction(ACTION_INSERT_GATE_RMK));
            insertGateMenu.add(getAction(ACTION_INSERT_GATE_NEG));
            insertGateMenu.add(getAction(ACTION_INSERT_GATE_NOR));
            insertGateMenu.add(getAction(ACTION_INSERT_GATE_NAND));
            insertGateMenu.add(getAction(ACTION_INSERT_GATE_XOR));
            insertGateMenu.add(getAction(ACTION_INSERT_GATE_ITE));
            return insertGateMenu;
        }
        if (menuKey.equals(MENU_ADD_SON)) {
            JMenu addSonMenu = new JMenu(ResTree.getString("MENU_ADD_SON"));
            addSonMenu.add(getAction(ACTION_ADD_NEW_SON_EVT));
            addSonMenu.add(getAction(ACTION_ADD_NEW_SON_GATE));
            addSonMenu.add(getAction(ACTION_ADD_EXISTING_SON_EVT));
            addSonMenu.add(getAction(ACTION_ADD_EXISTING_SON_GATE));
            return addSonMenu;
        }
        // The rmkDimMenu key is local to this method and is used only by the popups below. The
        // icon is a rectangle half as tall as it is wide: an icon size of 16 gives a 16 by 8 icon.
        if (menuKey.equals("rmkDimMenu")) {
            JMenu rmkSizeMenu = new JMenu(ResTree.getString("MENU_EDIT_RMK_DIMENSION"));
            rmkSizeMenu.setIcon(new RectangleIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize() / 2, null, Color.BLACK));
            rmkSizeMenu.add(getAction("rmkDimEdit"));
            rmkSizeMenu.add(getAction("rmkDimReset"));
            rmkSizeMenu.add(getAction("rmkDimAdjust"));
            rmkSizeMenu.add(getAction("rmkDimAdjustMax"));
            rmkSizeMenu.add(getAction(ACTION_RMK_DIMENSION_HIDE));
            rmkSizeMenu.add(getAction(ACTION_RMK_DIMENSION_SHOW));
            return rmkSizeMenu;
        }
        if (menuKey.equals(MENU_CONFIDENTIAL)) {
            JMenu confidentialMenu = new JMenu(ResTree.getString("MENU_CONFIDENTIAL"));
            confidentialMenu.add(getAction(ACTION_MAKE_CONFIDENTIAL));
            confidentialMenu.add(getAction(ACTION_MAKE_NONCONFIDENTIAL));
            return confidentialMenu;
        }
        // This key is also an action key. Here it produces the submenu that holds both the
        // complete clone and the same-events clone.
        if (menuKey.equals(ACTION_CLONE_GATE)) {
            final JMenu cloningMenu = new JMenu(ResTree.getString("MENU_ACTION_CLONE"));
            cloningMenu.add(getAction(ACTION_CLONE_GATE));
            cloningMenu.add(getAction(ACTION_CLONE_GATE_SAME_EVENTS));
            return cloningMenu;
        }
        // Starts from the parent's "observed-withcuts" submenu, then adds a separator and the
        // three subtree-watching actions beneath the inherited entries.
        if (MENU_OBSERVED_GATES.equals(menuKey)) {
            JMenu observedMenu = super.createMenuItem("observed-withcuts");
            observedMenu.addSeparator();
            observedMenu.add(getAction(ACTION_ADD_TO_OBSERVED_SUB_TREE));
            observedMenu.add(getAction(ACTION_REMOVE_FROM_OBSERVED_SUB_TREE));
            observedMenu.add(getAction(ACTION_ADD_TO_OBSERVED_SUB_TREE_ONLY));
            return observedMenu;
        }
        // Keys such as "glue", "position", "align", "ccf", "comp", "initiator" and "observed" are
        // built by the parent.
        return super.createMenuItem(menuKey);
    }

    /**
     * Builds one popup per id from getContextMenuID. The order of add calls is the visible order
     * of the entries. Separators group clipboard items, layout items, tree-editing items,
     * observation items and editing items.
     */
    @Override
    protected JPopupMenu createPopup(Integer menuKey) {
        JPopupMenu menu = createPopupMenu();
        // menuKey is an Integer unboxed by the switch, so a null key throws NullPointerException
        // before any case is tried.
        switch (menuKey) {
            // The inherited multi-selection id is also handled here, which replaces whatever popup
            // the parent would build for it with a tree-specific set.
            case SELECT_DEFAULT_MULTI:
                menu.add(getAction("copy"));
                menu.add(getAction("cut"));
                menu.add(getAction("paste"));
                menu.add(getAction("pasteAndRenum"));
                menu.add(getAction("multiplepaste"));
                menu.add(getAction("remove"));
                menu.addSeparator();
                menu.add(createMenuItem("fontForTreeNode"));
                menu.add(createMenuItem("rmkDimMenu"));
                menu.add(createMenuItem("glue"));
                menu.add(createMenuItem("position"));
                menu.add(createMenuItem("align"));
                menu.add(createMenuItem("align2"));
                menu.add(getAction("changePage"));
                menu.addSeparator();
                menu.add(createMenuItem("observed"));
                menu.add(createMenuItem("curves-from-nodes"));
                menu.addSeparator();
                menu.add(getAction("copy-from-log"));
                menu.add(createMenuItem("multiEdit"));
                return menu;
            // Several gates share the layout and observation entries, plus subtree organisation.
            // Per-node navigation and structure edits are left out because they need a single
            // target.
            case SELECT_GATES:
                menu.add(getAction("copy"));
                menu.add(getAction("cut"));
                menu.add(getAction("paste"));
                menu.add(getAction("pasteAndRenum"));
                menu.add(getAction("multiplepaste"));
                menu.add(getAction("remove"));
                menu.addSeparator();
                menu.add(createMenuItem("fontForTreeNode"));
                menu.add(createMenuItem("rmkDimMenu"));
                menu.add(createMenuItem("glue"));
                menu.add(createMenuItem("position"));
                menu.add(createMenuItem("align"));
                menu.add(createMenuItem("align2"));
                menu.add(getAction("changePage"));
                menu.addSeparator();
                menu.add(getAction(ACTION_ORGANISE_SUBTREE));
                menu.addSeparator();
                menu.add(createMenuItem("initiator"));
                menu.add(createMenuItem(MENU_CONFIDENTIAL));
                menu.add(createMenuItem(MENU_OBSERVED_GATES));
                menu.add(createMenuItem("curves-from-nodes"));
                menu.addSeparator();
                menu.add(getAction("editAttributs"));
                menu.add(createMenuItem("multiEdit"));
                return menu;
            // The single-gate popup is the only one that offers grouping, add-son, gate-to-event
            // switching and the cloning submenu. The clone actions cast the selected graph to
            // ToolGate and depend on that.
            case SELECT_GATE:
                menu.add(getAction("copy"));
                menu.add(getAction("cut"));
                menu.add(getAction("paste"));
                menu.add(getAction("pasteAndRenum"));
                menu.add(getAction("multiplepaste"));
                menu.add(getAction("remove"));
                menu.addSeparator();
                menu.add(createMenuItem("fontForTreeNode"));
                menu.add(createMenuItem("rmkDimMenu"));
                menu.add(createMenuItem("position"));
                menu.add(getAction("changePage"));
                menu.add(getAction("reportNavigate"));
                menu.add(getAction(ACTION_GATE_DISPLAY_SUB_EVENTS));
                menu.add(getAction(ACTION_NODE_DISPLAY_PARENT_GATE));

                menu.addSeparator();
                menu.add(getAction(ACTION_GROUP_SUBSYSTEM));
                menu.add(createMenuItem(MENU_INSERT_GATE));
                menu.add(createMenuItem(MENU_ADD_SON));
                menu.add(getAction(ACTION_SWITCH_GATE_TO_EVT));
                menu.add(getAction(ACTION_ORGANISE_SUBTREE));
                menu.add(createMenuItem(ACTION_CLONE_GATE));

                menu.addSeparator();
                menu.add(createMenuItem("initiator"));
                menu.add(createMenuItem(MENU_CONFIDENTIAL));
                menu.add(createMenuItem(MENU_OBSERVED_GATES));
                menu.add(createMenuItem("curves-from-nodes"));
                menu.addSeparator();
                menu.add(getAction("editAttributs"));
                menu.add(getAction("property"));
                return menu;
            case SELECT_EVENTS:
                menu.add(getAction("copy"));
                menu.add(getAction("cut"));
                menu.add(getAction("paste"));
                menu.add(getAction("pasteAndRenum"));
                menu.add(getAction("multiplepaste"));
                menu.add(getAction("remove"));
                menu.addSeparator();
                menu.add(createMenuItem("fontForTreeNode"));
                menu.add(createMenuItem("rmkDimMenu"));
                menu.add(createMenuItem("glue"));
                menu.add(createMenuItem("position"));
                menu.add(createMenuItem("align"));
                menu.add(createMenuItem("align2"));
                menu.add(getAction("changePage"));
                menu.addSeparator();
                menu.add(createMenuItem("ccf"));
                menu.add(createMenuItem("comp"));
                menu.addSeparator();
                menu.add(createMenuItem("initiator"));
                menu.add(createMenuItem("observed"));
                menu.add(createMenuItem("curves-from-nodes"));
                menu.addSeparator();
                menu.add(getAction("law-preproc"));
                menu.addSeparator();
                menu.add(getAction("copy-from-log"));
                menu.add(getAction("editAttributs"));
                menu.add(createMenuItem("multiEdit"));
                return menu;
            case SELECT_EVENT:
                menu.add(getAction("copy"));
                menu.add(getAction("cut"));
                menu.add(getAction("paste"));
                menu.add(getAction("pasteAndRenum"));
                menu.add(getAction("multiplepaste"));
                menu.add(getAction("remove"));
                menu.addSeparator();
                menu.add(createMenuItem("fontForTreeNode"));
                menu.add(createMenuItem("rmkDimMenu"));
                menu.add(createMenuItem("position"));
                menu.add(getAction("changePage"));
                menu.add(getAction("reportNavigate"));
                menu.addSeparator();
                menu.add(getAction(ACTION_NODE_DISPLAY_PARENT_GATE));
                menu.addSeparator();
                menu.add(createMenuItem(MENU_INSERT_GATE));
                menu.add(getAction(ACTION_SWITCH_EVT_TO_GATE));
                menu.add(createMenuItem("ccf"));
                menu.add(createMenuItem("comp"));
                menu.addSeparator();
                menu.add(createMenuItem("initiator"));
                menu.add(createMenuItem("observed"));
                menu.add(createMenuItem("curves-from-nodes"));
                menu.addSeparator();
                menu.add(getAction("law-preproc"));
                menu.addSeparator();
                menu.add(getAction("copy-from-log"));
                menu.add(getAction("editAttributs"));
                menu.add(getAction("property"));
                return menu;
            // Shortcut popups omit pasteAndRenum. Permute is listed only here, and its action
            // casts the selected graph to TReportGate.
            case SELECT_GATE_SHORTCUT:
                menu.add(getAction("copy"));
                menu.add(getAction("cut"));
                menu.add(getAction("paste"));
                menu.add(getAction("multiplepaste"));
                menu.add(getAction("remove"));
                menu.addSeparator();
                menu.add(getAction(ACTION_UNGROUP_SUBSYSTEM));
                menu.add(getAction(ACTION_GATE_DISPLAY_SUB_EVENTS));
                menu.add(getAction(ACTION_NODE_DISPLAY_PARENT_GATE));
                menu.add(getAction(ACTION_PERMUTE_GATE));
                menu.add(getAction("reportNavigate"));
                menu.addSeparator();
                menu.add(createMenuItem("fontForTreeNode"));
                menu.add(createMenuItem("rmkDimMenu"));
                menu.add(createMenuItem("position"));
                menu.add(getAction("changePage"));
                menu.addSeparator();
                menu.add(getAction("editAttributs"));
                menu.add(getAction("property"));
                return menu;
            // The event shortcut uses the inherited "reportPermute" action rather than
            // ACTION_PERMUTE_GATE, which is reserved for gate shortcuts.
            case SELECT_EVENT_SHORTCUT:
                menu.add(getAction("copy"));
                menu.add(getAction("cut"));
                menu.add(getAction("paste"));
                menu.add(getAction("multiplepaste"));
                menu.add(getAction("remove"));
                menu.addSeparator();
                menu.add(getAction(ACTION_NODE_DISPLAY_PARENT_GATE));
                menu.addSeparator();
                menu.add(createMenuItem("fontForTreeNode"));
                menu.add(createMenuItem("rmkDimMenu"));
                menu.add(createMenuItem("position"));
                menu.add(getAction("changePage"));
                menu.add(getAction("reportPermute"));
                menu.add(getAction("reportNavigate"));
                menu.addSeparator();
                menu.add(createMenuItem(MENU_INSERT_GATE));
                menu.addSeparator();
                menu.add(getAction("editAttributs"));
                menu.add(getAction("property"));
                return menu;
            // A sub-system popup offers renaming the group and ungrouping through the same
            // develop-shortcut action used for gate shortcuts.
            case SELECT_SUB_SYSTEM:
                menu.add(getAction("copy"));
                menu.add(getAction("cut"));
                menu.add(getAction("paste"));
                menu.add(getAction("pasteAndRenum"));
                menu.add(getAction("multiplepaste"));
                menu.add(getAction("remove"));
                menu.addSeparator();
                menu.add(getAction("groupChangeName"));
                menu.add(createMenuItem("position"));
                menu.add(getAction("changePage"));
                menu.addSeparator();
                menu.add(getAction(ACTION_UNGROUP_SUBSYSTEM));
                return menu;
            // Ids not listed above, including any the parent class defines, get the parent's
            // popup.
            default:
                return super.createPopup(menuKey);
        }
    }

    /**
     * Matches the key against each tree action key in turn and returns a new anonymous action.
     * Most actions set the current selection on a command, run firstdo once and then add the
     * command to the document's undo list. Unknown keys are passed to the parent.
     */
    @Override
    protected GrifAbstractAction createAction(String actionKey) {

        // Ungrouping works on the whole current selection. For a sub-system this is the group,
        // glue and report-gate trio recognised by getContextMenuID.
        if (actionKey.equals(ACTION_UNGROUP_SUBSYSTEM)) {

            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_UNGROUP_SUB_SYSTEM") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // The selection is set before firstdo so the command works on the items
                    // selected when the action fired. The command is put on the undo list only
                    // after its first run.
                    TCmdDevelopShortCut command = new TCmdDevelopShortCut(doc);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        // Shows the sub-events of a gate in a modal list dialog. The dialog only displays them and
        // builds no command, so there is nothing to undo.
        if (actionKey.equals(ACTION_GATE_DISPLAY_SUB_EVENTS)) {

            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_TOOLS_GATE_DISPLAY_SUBEVENTS") {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // Only the first logical of the selection is used. If it is not a LogGate, or
                    // is null, the instanceof test fails and the action quietly does nothing.
                    Logical log = getFirstLog(_selection);
                    if (!(log instanceof LogGate)) {
                        return;
                    }
                    // Display selected gate subevents
                    final Set<LogEvt> subEvents = ((LogGate) log).getSubEvent();
                    // The panel is initialised with both managers before the data type and filter
                    // are set, and the dialog is built only after the panel is fully set up.
                    final PanelSelectLogicals panel = new PanelSelectLogicals();
                    panel.init(doc.getGraphicManager(), doc.getLogicalManager());
                    // The value 10 is also paired with TReportEvent in the add-existing-event
                    // action, so both places refer to the same table.
                    panel.setInTablesDataTypes(doc.getLogicalManager(), 10);
                    // The filter captures the set fetched just above. Only entries contained in it
                    // stay allowed, so an empty set leaves the list with nothing allowed.
                    panel.setAllowedFilter(event -> subEvents.contains(event));
                    DefaultBoxDialogEx dBox = new DefaultBoxDialogEx(doc.getAppl().getFrame(), panel);
                    // The title is the action's resource label followed by the gate's user-facing
                    // name, so the dialog names the gate it was opened for.
                    dBox.setTitle(ResCvt.getString("MENU_TOOLS_GATE_DISPLAY_SUBEVENTS") + " - " + log.getUserUnderstandableName());
                    dBox.DoModal();
                }

            };
            return action;
        }
        // Lists the gates that directly contain the selected node, using the same dialog pattern
        // as the sub-event action but with a parent filter.
        if (actionKey.equals(ACTION_NODE_DISPLAY_PARENT_GATE)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_TOOLS_NODE_DISPLAY_PARENTS") {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    Logical log = getFirstLog(_selection);
                    // DagVariable is required because getParents is called on it. Any other first
                    // logical, or null, ends the action without showing a dialog.
                    if (!(log instanceof DagVariable)) {
                        return;
                    }
                    // Display the parent gates of the selected node
                    final Collection<Logical> parents = ((DagVariable) log).getParents(parent -> {
                        return (parent.getDataType() == DataTypes.GATES);
                    });
                    final PanelSelectLogicals panel = new PanelSelectLogicals();
                    panel.init(doc.getGraphicManager(), doc.getLogicalManager());
                    panel.setInTablesDataTypes(doc.getLogicalManager(), 11);
                    // The value 11 matches the one paired with TReportGate in the
                    // add-existing-gate action. The filter allows only gates found in the parents
                    // collection.
                    panel.setAllowedFilter(gate -> parents.contains(gate));
                    DefaultBoxDialogEx dBox = new DefaultBoxDialogEx(doc.getAppl().getFrame(), panel);
                    dBox.setTitle(ResCvt.getString("MENU_TOOLS_NODE_DISPLAY_PARENTS") + " - "
                            + log.getUserUnderstandableName());
                    dBox.DoModal();
                }
            };
            return action;
        }
        // Subtree organisation runs on the current selection and, like the other structural
        // commands, is recorded for undo after its first run.
        if (actionKey.equals(ACTION_ORGANISE_SUBTREE)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_ORGANISE_SUBTREE") {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    TCmdOrganisePage command = new TCmdOrganisePage(doc);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        // A new event son is created as an ELEM-type ToolEvent. A fresh node is built on every
        // click, so two clicks never share the same graphic.
        if (actionKey.equals(ACTION_ADD_NEW_SON_EVT)) {

            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_ADD_NEW_SON_EVT") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // The new node is built before the command, and the command receives it
                    // together with the document.
                    TCmdAddNewSon command = new TCmdAddNewSon(doc, new ToolEvent(EventType.ELEM));
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        if (actionKey.equals(ACTION_ADD_NEW_SON_GATE)) {

            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_ADD_NEW_SON_GATE") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // A new gate son always starts as an AND gate. Its type can be changed later
                    // through the gate's own editing actions.
                    TCmdAddNewSon command = new TCmdAddNewSon(doc, new ToolGate(GateType.AND));
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        // Adding an existing son passes two parallel one-element arrays: the value 10 and a new
        // TReportEvent. Keep their lengths and order matched if more pairs are added.
        if (actionKey.equals(ACTION_ADD_EXISTING_SON_EVT)) {

            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_ADD_EXISTING_SON_EVT") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // Index 0 of the int array goes with index 0 of the node array. Here that
                    // pairs 10 with a fresh event report.
                    TCmdAddExistingSon command = new TCmdAddExistingSon(doc, new int[]{10}, new ToolNode[]{new TReportEvent()});
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        if (actionKey.equals(ACTION_ADD_EXISTING_SON_GATE)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_ADD_EXISTING_SON_GATE") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // Same shape as the event case, pairing 11 with a fresh TReportGate.
                    TCmdAddExistingSon command = new TCmdAddExistingSon(doc, new int[]{11}, new ToolNode[]{new TReportGate()});
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        // Each insert-gate action differs only in the resource label and the GateType given to
        // TCmdInsertGate. The KOFN case is written after ITE but is still matched by its own key.
        if (actionKey.equals(ACTION_INSERT_GATE_AND)) {

            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_NET_GATE_AND") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // The gate type is fixed when the action is created. The selection is supplied
                    // just before the command runs.
                    TCmdInsertGate command = new TCmdInsertGate(doc, GateType.AND);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        if (actionKey.equals(ACTION_INSERT_GATE_OR)) {

            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_NET_GATE_OR") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    TCmdInsertGate command = new TCmdInsertGate(doc, GateType.OR);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        if (actionKey.equals(ACTION_INSERT_GATE_RMK)) {

            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_NET_GATE_RMK") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    TCmdInsertGate command = new TCmdInsertGate(doc, GateType.RMK);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        if (actionKey.equals(ACTION_INSERT_GATE_NEG)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_NET_GATE_NEGATE") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    TCmdInsertGate command = new TCmdInsertGate(doc, GateType.NEG);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        if (actionKey.equals(ACTION_INSERT_GATE_NOR)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_NET_GATE_NOR") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    TCmdInsertGate command = new TCmdInsertGate(doc, GateType.NOR);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        if (actionKey.equals(ACTION_INSERT_GATE_NAND)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_NET_GATE_NAND") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    TCmdInsertGate command = new TCmdInsertGate(doc, GateType.NAND);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        if (actionKey.equals(ACTION_INSERT_GATE_XOR)) {

            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_NET_GATE_XOR") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    TCmdInsertGate command = new TCmdInsertGate(doc, GateType.XOR);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        if (actionKey.equals(ACTION_INSERT_GATE_ITE)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_NET_GATE_ITE") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    TCmdInsertGate command = new TCmdInsertGate(doc, GateType.ITE);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        if (actionKey.equals(ACTION_INSERT_GATE_KOFN)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_NET_GATE_KOFN") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    TCmdInsertGate command = new TCmdInsertGate(doc, GateType.KOFN);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        // These three actions pass null as a second constructor argument, unlike the other actions
        // created here.
        if (actionKey.equals(ACTION_ADD_TO_OBSERVED_SUB_TREE)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_ACTION_ADD_TO_OBSERVED_SUB_TREE", null) {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // true,false for adding to the observed subtree.
                    TCmdWatchSubTree command = new TCmdWatchSubTree(doc, true, false);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        if (actionKey.equals(ACTION_ADD_TO_OBSERVED_SUB_TREE_ONLY)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_ACTION_ADD_TO_OBSERVED_SUB_TREE_ONLY", null) {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // true,true for the add-only variant.
                    TCmdWatchSubTree command = new TCmdWatchSubTree(doc, true, true);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        if (actionKey.equals(ACTION_REMOVE_FROM_OBSERVED_SUB_TREE)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_ACTION_REMOVE_FROM_OBSERVED_SUB_TREE", null) {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // false,false for removal. The command is still recorded for undo like the
                    // additions.
                    TCmdWatchSubTree command = new TCmdWatchSubTree(doc, false, false);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        // Event-to-gate switching. It is listed only in the single-event popup.
        if (actionKey.equals(ACTION_SWITCH_EVT_TO_GATE)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_ACTION_SWITCH_EVT_TO_GATE") {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // The command gets no direction, so whether it switches an event or a gate
                    // depends only on the selection it is given.
                    TCmdSwitchNode command = new TCmdSwitchNode(doc);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        // Gate-to-event switching. It is listed only in the single-gate popup and builds the same
        // command as above.
        if (actionKey.equals(ACTION_SWITCH_GATE_TO_EVT)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_ACTION_SWITCH_GATE_TO_EVT") {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    TCmdSwitchNode command = new TCmdSwitchNode(doc);
                    command.setSelected(_selection);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        // Permutes a gate shortcut. This action reads the selected graph from the graphic manager
        // instead of using _selection.
        if (actionKey.equals(ACTION_PERMUTE_GATE)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("MENU_ACTION_PERMUTE_REPORT_GATE") {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    ToolGraph graph = doc.getGraphicManager().getSelectedGraph();
                    // The unchecked cast relies on this action being listed only in the
                    // SELECT_GATE_SHORTCUT popup, which is chosen only when the single selected
                    // graphic is a TReportGate.
                    TReportGate report = (TReportGate) graph;
                    TCmdDevelopSubtree command = new TCmdDevelopSubtree(doc, report);
                    command.firstdo();
                    doc.addCommandUndo(command);
                }
            };
            return action;
        }
        // Complete clone of a gate subtree. It is reached only through the cloning submenu in the
        // single-gate popup.
        if (actionKey.equals(ACTION_CLONE_GATE)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("ACTION_CLONE_COMPLETE") {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    ToolGraph graph = doc.getGraphicManager().getSelectedGraph();
                    // The cast assumes the selected graph is a ToolGate, which the single-gate
                    // popup guarantees when opened from the context menu.
                    ToolGate gate = (ToolGate) graph;
                    TCmdCloneSubtree command = new TCmdCloneSubtree(doc, gate, false);
                    // The clone command is run with firstdo only; no addCommandUndo call follows
                    // it here.
                    command.firstdo();
                }
            };
            return action;
        }
        // Same-events clone. It differs from the complete clone only by passing true as the last
        // argument.
        if (actionKey.equals(ACTION_CLONE_GATE_SAME_EVENTS)) {
            final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("ACTION_CLONE_PARTIAL") {
                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    ToolGraph graph = doc.getGraphicManager().getSelectedGraph();
                    ToolGate gate = (ToolGate) graph;
                    // true selects the same-events variant; false above selects the complete
                    // clone.
                    TCmdCloneSubtree command = new TCmdCloneSubtree(doc, gate, true);
                    command.firstdo();
                }
            };
            return action;
        }
        // Keys not matched above, such as copy, cut, paste and the rmkDim entries, are created by
        // the parent class.
        return super.createAction(actionKey);
    }

}
