/*
 * Supplies the right-click menus and actions for selected graph nodes: CCF, component, initiator
 * and observed submenus, curve creation and law preprocessing. createMenuItem builds each submenu
 * from actions obtained by ID, and createAction creates the actions this class defines, passing
 * any other ID to the superclass. Each action builds a command on the current selection, runs
 * firstdo, then registers it for undo. updateAction recomputes which CCF and preprocessing actions
 * are enabled from the logicals of the selected nodes.
 */
package Bool;

import Bool.Cmd.CmdCreateToolCourbeForSelection;
import Bool.Cmd.CmdLawPreproc;
import Bool.Computation.BDDComputeTypes;
import Bool.Doc.FailureMode;
import Bool.Ihm.CCFIcon;
import Bool.Law.ArlLawManager;
import Bool.Res.ResAralia;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.CvtContextualActionsManager;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Cmd.CmdLogChgNodePropertyContextualCommand;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Res.ResIcon;

import Util.Bean.CvtBool;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;

/**
 * Manager of actions on nodes selection in Aralia
 */
public class BoolContextualActionsManager extends CvtContextualActionsManager {

    public BoolContextualActionsManager(Appl appl) {
        super(appl);
    }

    /**
     * These string IDs are the keys that createMenuItem, createAction and the _actions map look
     * up, so a menu entry and its action must use the same constant.
     */
    public static final String MENU_CCF = "ccf";
    public static final String ACTION_CCF_ATTACH_NEW_CCF = "attach-new-ccf";
    public static final String ACTION_CCF_ATTACH_CCF = "attach-ccf";
    public static final String ACTION_CCF_DETACH_CCF = "detach-ccf";

    public static final String MENU_COMP = "comp";
    public static final String ACTION_COMP_ATTACH_NEW_COMP = "attach-new-comp";
    public static final String ACTION_COMP_ATTACH_COMP = "attach-comp";
    public static final String ACTION_COMP_DETACH_COMP = "detach-comp";

    public static final String MENU_OBSERVED = "observed";
    public static final String MENU_OBSERVED_WITHCUTS = "observed-withcuts";
    public static final String ACTION_ADD_TO_OBSERVED = "add-observed";
    public static final String ACTION_REMOVE_FROM_OBSERVED = "remove-observed";

    public static final String ACTION_ADD_TO_OBSERVED_TIME_SPENT = "add-observed-time-spent";
    public static final String ACTION_REMOVE_FROM_OBSERVED_TIME_SPENT = "remove-observed-time-spent";

    public static final String ACTION_ADD_TO_OBSERVED_CUTS = "add-observed-cuts";
    public static final String ACTION_REMOVE_FROM_OBSERVED_CUTS = "remove-observed-cuts";

    public static final String MENU_INITIATOR = "initiator";
    public static final String ACTION_INITIATOR_SET = "initiator-set";
    public static final String ACTION_INITIATOR_UNSET = "initiator-unset";

    public static final String ACTION_PREPROC_LAW = "law-preproc";

    public static final String MENU_CURVE_FROM_NODE = "curves-from-nodes";
    public static final String ACTION_CURVES_PR = "curves-from-nodes-PR";
    public static final String ACTION_CURVES_UFI = "curves-from-nodes-UFI";
    public static final String ACTION_CURVES_CFI = "curves-from-nodes-CFI";

    /**
     * Menu IDs not handled here go to the superclass.
     */
    @Override
    public JMenu createMenuItem(String menuID) {
        if (menuID.equals(MENU_CCF)) {
            JMenu ccfMenu = new JMenu(ResAralia.getString("MENU_TOOLS_CCF"));
            ccfMenu.setIcon(new CCFIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()));
            ccfMenu.add(getAction(ACTION_CCF_ATTACH_NEW_CCF));
            ccfMenu.add(getAction(ACTION_CCF_ATTACH_CCF));
            ccfMenu.add(getAction(ACTION_CCF_DETACH_CCF));
            return ccfMenu;
        } else if (menuID.equals(MENU_COMP)) {
            JMenu compMenu = new JMenu(ResAralia.getString("MENU_TOOLS_COMP"));
            compMenu.add(getAction(ACTION_COMP_ATTACH_NEW_COMP));
            compMenu.add(getAction(ACTION_COMP_ATTACH_COMP));
            compMenu.add(getAction(ACTION_COMP_DETACH_COMP));
            return compMenu;
        } else if (menuID.equals(MENU_INITIATOR)) {
            JMenu initiatorMenu = new JMenu(ResAralia.getString("MENU_TOOLS_INITIATOR"));
            initiatorMenu.add(getAction(ACTION_INITIATOR_SET));
            initiatorMenu.add(getAction(ACTION_INITIATOR_UNSET));
            return initiatorMenu;
        } else if (menuID.equals(MENU_OBSERVED)) {
            JMenu observedMenu = new JMenu(ResAralia.getString("MENU_TOOLS_OBSERVED"));
            observedMenu.setIcon(ToolDecorationUtils.OBSERVED_ICON);
            observedMenu.add(getAction(ACTION_ADD_TO_OBSERVED));
            observedMenu.add(getAction(ACTION_REMOVE_FROM_OBSERVED));
            observedMenu.addSeparator();
            observedMenu.add(getAction(ACTION_ADD_TO_OBSERVED_TIME_SPENT));
            observedMenu.add(getAction(ACTION_REMOVE_FROM_OBSERVED_TIME_SPENT));
            return observedMenu;
        } else if (menuID.equals(MENU_OBSERVED_WITHCUTS)) {
            // The "with cuts" menu is built by recursing into the observed menu and then appending
            // the cuts actions. It therefore contains the observed and time-spent entries plus the
            // cuts entries.
            JMenu observedMenu = createMenuItem(MENU_OBSERVED);
            observedMenu.addSeparator();
            observedMenu.add(getAction(ACTION_ADD_TO_OBSERVED_CUTS));
            observedMenu.add(getAction(ACTION_REMOVE_FROM_OBSERVED_CUTS));
            return observedMenu;
        } else if (menuID.equals(MENU_CURVE_FROM_NODE)) {
            JMenu curveMEnu = new JMenu(ResAralia.getString("MENU_TOOLS_CURVES"));
            curveMEnu.setIcon(ResIcon.getIcon("CURVE16"));
            curveMEnu.add(getAction(ACTION_CURVES_PR));
            curveMEnu.add(getAction(ACTION_CURVES_UFI));
            curveMEnu.add(getAction(ACTION_CURVES_CFI));
            return curveMEnu;
        } else {
            return super.createMenuItem(menuID);
        }
    }

    /**
     * The three curve actions differ only in compute type, and the CFI entry uses
     * BDDComputeTypes.LBDEQ.
     */
    @Override
    protected GrifAbstractAction createAction(String actionID) {
        if (actionID.equals(ACTION_CURVES_PR)) {
            return new ContextualGrifAbstractAction(BDDComputeTypes.PR.getFunctionKeyName()) {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // The selection must be set before firstdo runs the command. The command is
                    // added to the undo stack only after it has executed.
                    CmdCreateToolCourbeForSelection cmd = new CmdCreateToolCourbeForSelection(doc);
                    cmd.setComputeType(BDDComputeTypes.PR);
                    cmd.setSelected(_selection);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        } else if (actionID.equals(ACTION_CURVES_UFI)) {
            return new ContextualGrifAbstractAction(BDDComputeTypes.UFI.getFunctionKeyName()) {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    CmdCreateToolCourbeForSelection cmd = new CmdCreateToolCourbeForSelection(doc);
                    cmd.setComputeType(BDDComputeTypes.UFI);
                    cmd.setSelected(_selection);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        } else if (actionID.equals(ACTION_CURVES_CFI)) {
            return new ContextualGrifAbstractAction(BDDComputeTypes.LBDEQ.getFunctionKeyName()) {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    CmdCreateToolCourbeForSelection cmd = new CmdCreateToolCourbeForSelection(doc);
                    cmd.setComputeType(BDDComputeTypes.LBDEQ);
                    cmd.setSelected(_selection);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        } else if (actionID.equals(ACTION_ADD_TO_OBSERVED)) {
            // Each add/remove pair sets the same property to True or False. Only the add variants
            // carry an icon. Only adding time spent passes true for updateOptionTimeSpent, so
            // removing it does not switch the option back.
            return createLogModifAction("ACTION_ADD_TO_OBSERVED", "Observed",
                    CvtBool.True, "AideSaisie.Observed", ToolDecorationUtils.OBSERVED_ICON, false);
        } else if (actionID.equals(ACTION_REMOVE_FROM_OBSERVED)) {
            return createLogModifAction("ACTION_REMOVE_FROM_OBSERVED", "Observed",
                    CvtBool.False, "AideSaisie.Observed", null, false);
        } else if (actionID.equals(ACTION_ADD_TO_OBSERVED_TIME_SPENT)) {
            return createLogModifAction("ACTION_ADD_TO_OBSERVED_TIME_SPENT",
                    "ObservedTimeSpent", CvtBool.True, "AideSaisie.Observed",
                    ToolDecorationUtils.TIMESPENT_ICON, true);
        } else if (actionID.equals(ACTION_REMOVE_FROM_OBSERVED_TIME_SPENT)) {
            return createLogModifAction("ACTION_REMOVE_FROM_OBSERVED_TIME_SPENT",
                    "ObservedTimeSpent", CvtBool.False, "AideSaisie.Observed", null,
                    false);
        } else if (actionID.equals(ACTION_ADD_TO_OBSERVED_CUTS)) {
            return createLogModifAction("ACTION_ADD_TO_OBSERVED_CUTS", "ObservedCuts",
                    CvtBool.True, "AideSaisie.Observed", ToolDecorationUtils.CUTS_ICON, false);
        } else if (actionID.equals(ACTION_REMOVE_FROM_OBSERVED_CUTS)) {
            return createLogModifAction("ACTION_REMOVE_FROM_OBSERVED_CUTS",
                    "ObservedCuts", CvtBool.False, "AideSaisie.Observed", null, false);
        } else if (actionID.equals(ACTION_PREPROC_LAW)) {
            // Runs CmdLawPreproc on the selection. updateAction enables this action only when
            // every selected node uses the empirical Markov law.
            return new ContextualGrifAbstractAction("ACTION_LAW_PREPROCESSING") {

                @Override
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // preprocessing the law of the selection
                    CmdLawPreproc cmd = new CmdLawPreproc(doc);
                    cmd.setSelected(_selection);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }

                @Override
                public String getHelpId() {
                    return "AideSaisie.Observed";
                }
            };
        } else {
            return super.createAction(actionID);
        }
    }

    /**
     * The flags start true and are ANDed over each selected node. An empty selection therefore
     * leaves all three enabled, and nodes without a logical are skipped rather than counted.
     */
    @Override
    protected void updateAction(Integer contextID, List<ToolGraph> tgs, MouseEvent e) {
        // update enable state
        super.updateAction(contextID, tgs, e);
        boolean enableAttachCCF = true;
        boolean enableDetachCCF = true;
        boolean enablePreproc = true;
        Document doc = _appl.getDocument();
        for (ToolGraph tg : tgs) {
            Logical log = doc.getMediator().getLogical(tg);
            if (log == null) {
                continue;
            }
            // A logical that delegates is judged by its delegate, and a null delegate is skipped
            // like a node with no logical.
            if (log instanceof WithLogDelegate) {
                log = ((WithLogDelegate) log).getLogDelegate();
            }
            if (log == null) {
                continue;
            }
            // Detaching needs every node to be a FailureMode. Attaching also needs each one to
            // allow CCF.
            enableDetachCCF &= log instanceof FailureMode;
            enableAttachCCF &= log instanceof FailureMode && ((FailureMode) log).isCCFAllowed();
            Law law = (Law) log.getProperty("Law");
            // A node with no law, or with any other law, disables preprocessing for the whole
            // selection.
            enablePreproc &= (law != null && law.getID() == ArlLawManager.IDLAW_EMPIRIC_MARKOV);
        }
        // The CCF actions are read straight from _actions with null checks, so only entries
        // already present in the map are updated.
        GrifAbstractAction action = _actions.get(ACTION_CCF_ATTACH_NEW_CCF);
        if (action != null) {
            action.setEnabled(enableAttachCCF);
        }
        action = _actions.get(ACTION_CCF_ATTACH_CCF);
        if (action != null) {
            action.setEnabled(enableAttachCCF);
        }
        action = _actions.get(ACTION_CCF_DETACH_CCF);
        if (action != null) {
            action.setEnabled(enableDetachCCF);
        }

        // The preprocessing action is obtained through getAction instead of the map.
        action = getAction(ACTION_PREPROC_LAW);
        if (action != null) {
            action.setEnabled(enablePreproc);
        }
    }

    /**
     * This method manage the enablement and the execution of the different actions that changes the
     * properties Observed, ObservedTimeSpent and ObservedCuts of the document
     * 
     * @param actionKeyName
     * @param propKey
     * @param newVal
     * @param helpID
     * @param icon icon of the menu
     * @param updateOptionTimeSpent
     * @return the contextual action
     */
    protected ContextualGrifAbstractAction createLogModifAction(String actionKeyName,
            final String propKey, final Object newVal, final String helpID, Icon icon,
            final boolean updateOptionTimeSpent) {
        // The action holds propKey, newVal, helpID and updateOptionTimeSpent in its closure, so
        // one factory serves every observed add/remove entry.
        return new ContextualGrifAbstractAction(actionKeyName, icon) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                CmdLogChgNodePropertyContextualCommand cmd = new CmdLogChgNodePropertyContextualCommand(
                        doc,
                        propKey, newVal);
                cmd.setSelected(_selection);
                cmd.firstdo();
                // For time spent, the "Aralia"/"Scales" document option is also set to true. Both
                // commands are wrapped in one CmdArray so that a single undo reverts the property
                // change and the option change together.
                if (updateOptionTimeSpent) {
                    CmdChgOptionDoc chdTimeSpentOpt = new CmdChgOptionDoc(doc, "Aralia",
                            "Scales", true);
                    chdTimeSpentOpt.firstdo();
                    CmdArray cmds = new CmdArray(doc);
                    cmds.add(cmd);
                    cmds.add(chdTimeSpentOpt);
                    doc.addCommandUndo(cmds);
                } else {
                    doc.addCommandUndo(cmd);
                }
            }

            @Override
            public String getHelpId() {
                // A null helpID falls back to the help id from ContextualGrifAbstractAction.
                if (helpID == null) {
                    return super.getHelpId();
                }
                return helpID;
            }
        };
    }
}
