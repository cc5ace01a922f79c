/*
 * Builds the shared right-click menus and actions for component plannings that carry detailed and
 * periodic period sets. createPopup assembles menu 1 from per-period actions and menu 2 from
 * set-level actions, including the add and remove submenus built by createMenuItem. createAction
 * then supplies each action by its ID and hands any other ID to the base manager. The actions that
 * change data run their commands on the providers or period sets held by the base class and
 * register the result as one undo entry on the document. Subclasses only state which component
 * data type the copy-from-existing dialog lists.
 */
package Petro.Planning.Impl;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import Petro.Cmd.CmdLogModifierVirtualCollectionsOParamCompiler;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Planning.Cmd.CvtCmdAddExistingPeriods;
import Petro.Planning.Cmd.CvtCmdRemovePeriod;
import Petro.Planning.Cmd.CvtCmdRemovePeriodSet;
import Petro.Planning.Cmd.CvtCmdReplaceExistingPeriods;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.CvtPlanning;
import Petro.Planning.CvtPlanningContextualActionManager;
import Petro.Planning.Impl.PM.Box.OBoxSelectComponents;
import Petro.Planning.WithPlanning;
import Petro.Res.ResPetro;

import Util.Bean.CvtBool;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public abstract class OPlanningContextualActionManager extends CvtPlanningContextualActionManager {
    /**
     * These are submenu IDs, handled by createMenuItem rather than by createAction.
     */
    protected static final String MENU_ADD = "menuAdd";
    protected static final String MENU_REMOVE = "menuRemove";
    protected static final String ACTION_ADD_PERIODS_PERIODIC = "addPeriodsPeriodic";
    protected static final String ACTION_REMOVE_ALL_PERIODS_PERIODIC = "removePeriodsPeriodic";
    protected static final String ACTION_ADD_EXISTING_PERIODS = "addExistingPeriods";
    protected static final String ACTION_REPLACE_FROM_EXISTING_PERIODS = "replaceFromExistingPeriods";

    public OPlanningContextualActionManager(Appl appl, CvtPlanning planning) {
        super(appl, planning);
    }

    /**
     * Menu 1 lists per-period actions and menu 2 set-level ones; any other id is built by the base
     * manager, and the menu created on the first line is then discarded.
     */
    @Override
    protected JPopupMenu createPopup(Integer id) {
        JPopupMenu menu = new JPopupMenu();
        switch (id) {
            case 1:
                menu.add(getAction("removePeriod"));
                menu.add(getAction("translateSelectedPeriods"));
                menu.add(getAction("alignSelectedPeriods"));
                menu.addSeparator();
                menu.add(getAction("propertyPeriod"));
                break;
            case 2:
                menu.add(createMenuItem(MENU_ADD));
                menu.add(createMenuItem(MENU_REMOVE));
                menu.add(getAction("translatePeriods"));
                menu.addSeparator();
                menu.add(getAction(ACTION_ADD_EXISTING_PERIODS));
                menu.add(getAction(ACTION_REPLACE_FROM_EXISTING_PERIODS));
                menu.addSeparator();
                menu.add(getAction("propertyPeriodSet"));
                break;
            default:
                return super.createPopup(id);
        }
        return menu;
    }

    /**
     * Each submenu offers the detailed variant, labelled PLANNING_MENU_DETAILED, beside the
     * periodic one; other IDs go to the base class.
     */
    @Override
    public JMenu createMenuItem(String menuID) {
        if (MENU_ADD.equals(menuID)) {
            JMenu positionMenu = new JMenu(ResPetro.getString("PLANNING_MENU_ADD_PERIODS"));
            positionMenu.add(getAction("addPeriodsDetailed", "PLANNING_MENU_DETAILED"));
            positionMenu.add(getAction(ACTION_ADD_PERIODS_PERIODIC));
            return positionMenu;
        }
        if (MENU_REMOVE.equals(menuID)) {
            JMenu positionMenu = new JMenu(ResPetro.getString("PLANNING_MENU_REMOVE_ALL_PERIODS"));
            positionMenu.add(getAction("removePeriodsDetailed", "PLANNING_MENU_DETAILED"));
            positionMenu.add(getAction(ACTION_REMOVE_ALL_PERIODS_PERIODIC));
            return positionMenu;
        }
        return super.createMenuItem(menuID);
    }

    @Override
    protected GrifAbstractAction createAction(String actionID) {
        // Periodic creation asks each provider for its own creation command, and the label goes
        // through getDescKey so subclasses can rename it.
        if (actionID.equals(ACTION_ADD_PERIODS_PERIODIC)) {
            return new CvtPlanningContextualGrifAbstractAction(getDescKey("PLANNING_MENU_PERIODIC"), ResIcon.getIcon("PLANNING")) {
                @Override
                public void actionPerformed(Document doc) {
                    // With no provider selected there is nothing to act on, and no undo entry is
                    // made.
                    if (_providers.size() == 0) {
                        return;
                    }
                    CmdArray cmds = new CmdArray(doc);
                    for (int i = 0; i < _providers.size(); i++) {
                        CvtPeriodsProvider provider = _providers.get(i);
                        Command cmd = provider.getCmdCreatePeriods(doc, true);
                        cmd.firstdo();
                        // If any provider's command has no effect, the commands already run for
                        // earlier providers are undone and nothing is registered, so the add
                        // applies to all providers or to none. For example, with three providers
                        // where the second has no effect, the first is rolled back and the third
                        // is never run.
                        if (cmd.noEffect()) {
                            cmds.undo();
                            return;
                        }
                        cmds.add(cmd);
                    }
                    doc.addCommandUndo(cmds);
                }
            };
        } else if (actionID.equals("removePeriod")) {
            // Removal is bound to the Delete key; it handles each selected set in turn and batches
            // everything into one command.
            return new CvtPlanningContextualGrifAbstractAction(getDescKey("PLANNING_MENU_REMOVE_PERIOD"), ResIcon.getIcon("REMOVE"), KeyStroke.getKeyStroke((char) KeyEvent.VK_DELETE)) {
                @Override
                public void actionPerformed(Document doc) {
                    CmdArray cmds = new CmdArray(doc);
                    List<CvtPeriodSet> sets = getCvtPeriodSets();
                    for (int i = 0; i < sets.size(); i++) {
                        CvtPeriodSet set = sets.get(i);
                        // A periodic set is dropped whole from its provider's periodic collection,
                        // while in any other set only the periods selected in that set are
                        // removed.
                        if (set.isBoolProperty("periodic")) {
                            // remove periodic period set
                            assert set.getPeriodsProvider() instanceof WithPlanning;
                            CvtCmdRemovePeriodSet cmd = new CvtCmdRemovePeriodSet(doc, set.getPeriodsProvider(), "periodic", set);
                            cmds.add(cmd);
                        } else {
                            // remove selected periods
                            CvtCmdRemovePeriod cmd = new CvtCmdRemovePeriod(doc, set.getPeriodsProvider(), set, getCvtPeriods(set));
                            cmds.add(cmd);
                        }
                    }
                    // Unlike the periodic add, these sub-commands are all built first and then run
                    // together by the array.
                    cmds.firstdo();
                    doc.addCommandUndo(cmds);
                }
            };
        } else if (actionID.equals(ACTION_REMOVE_ALL_PERIODS_PERIODIC)) {
            return new CvtPlanningContextualGrifAbstractAction(getDescKey("PLANNING_MENU_PERIODIC"), ResIcon.getIcon("REMOVE")) {
                @Override
                public void actionPerformed(Document doc) {
                    // Needs exactly one provider, whose edit command is run for the
                    // DLG_EDIT_TAB_PM_PERIODIC key; with none or several selected the action does
                    // nothing.
                    if (_providers.size() != 1) {
                        return;
                    }
                    CvtPeriodsProvider provider = _providers.get(0);
                    Command cmd = provider.getCmdEditProvider(doc, "DLG_EDIT_TAB_PM_PERIODIC");
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        } else if (actionID.equals(ACTION_ADD_EXISTING_PERIODS)) {
            // Copy and replace share addExistingPeriods and differ only in the erase flag.
            return new CvtPlanningContextualGrifAbstractAction("PLANNING_MENU_ADD_EXISTING_PERIODS") {
                @Override
                public void actionPerformed(Document doc) {
                    addExistingPeriods(doc, getComponentDataType(), _providers, false);
                }
            };
        } else if (actionID.equals(ACTION_REPLACE_FROM_EXISTING_PERIODS)) {
            return new CvtPlanningContextualGrifAbstractAction("PLANNING_MENU_REPLACE_FROM_EXISTING_PERIODS") {
                @Override
                public void actionPerformed(Document doc) {
                    addExistingPeriods(doc, getComponentDataType(), _providers, true);
                }
            };
        } else {
            return super.createAction(actionID);
        }
    }

    /**
     * Data type of the components offered in the selection dialog of addExistingPeriods.
     */
    protected abstract int getComponentDataType();

    /**
     * Copies the detailed and periodic planning of one component picked in a dialog onto each
     * given provider. It appends when erase is false and replaces when it is true. Each step runs
     * at once and joins one command array, which becomes a single undo entry.
     */
    private void addExistingPeriods(Document doc, int dataType, List<CvtPeriodsProvider> providers, boolean erase) {
        // open dialog box
        OBoxSelectComponents dlg = new OBoxSelectComponents(Appl.getAppl().getCurrentWindowFocusOwner(), dataType);
        dlg.doc = doc;
        // Cancelling the dialog ends here with no change.
        if (!dlg.DoModal()) {
            return;
        }
        List<Logical> logs = dlg.logicals;
        // Only a single chosen source is accepted; if none or several are chosen, everything stays
        // unchanged.
        if (logs == null || logs.size() != 1) {
            return;
        }

        // retrieve planning from source
        CvtPeriodsProvider providerSrc = (CvtPeriodsProvider) logs.get(0);
        assert providerSrc instanceof WithPlanning;
        // The source sets are read once here and reused for every destination.
        CvtPeriodSet setDetailedSrc = ((WithPlanning) providerSrc).getPlanningDetailed();
        List<CvtPeriodSet> setPeriodicsSrc = ((WithPlanning) providerSrc).getPlanningPeriodic();

        // add planning to destinations
        CmdArray cmds = new CmdArray(doc);
        for (int i = 0; i < providers.size(); i++) {
            CvtPeriodsProvider providerDst = providers.get(i);

            assert providerDst instanceof WithPlanning;
            // retrieve planning from destination
            CvtPeriodSet setDetailedDst = ((WithPlanning) providerDst).getPlanningDetailed();

            // add detailed periods
            if (erase) {
                // The erase flag chooses between replacing the destination's detailed periods and
                // adding the source's periods to them.
                CvtCmdReplaceExistingPeriods cmdDetailed = new CvtCmdReplaceExistingPeriods(doc, providerSrc, setDetailedSrc, providerDst, setDetailedDst);
                cmdDetailed.firstdo();
                cmds.add(cmdDetailed);
            } else {
                CvtCmdAddExistingPeriods cmdDetailed = new CvtCmdAddExistingPeriods(doc, providerSrc, setDetailedSrc, providerDst, setDetailedDst);
                cmdDetailed.firstdo();
                cmds.add(cmdDetailed);
            }

            // add withPM property
            if (providerDst instanceof OLogRotatingMachine) {
                // Rotating machines also get their withPM property set to true, as part of the
                // same undo entry.
                CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, (OLogRotatingMachine) providerDst, "withPM", new CvtBool(true));
                cmd.firstdo();
                cmds.add(cmd);
            }

            // retrieve periodics periods
            List<CvtPeriodSet> setPeriodicsDst = ((WithPlanning) providerDst).getPlanningPeriodic();
            List<CvtPeriodSet> newPeriods = new ArrayList<>();
            // When appending, the destination's existing periodic sets are kept first; when
            // replacing, the list starts empty, so those sets are dropped. For example, two
            // existing sets and three source sets give five when appending and three when
            // replacing.
            if (!erase) {
                newPeriods.addAll(setPeriodicsDst);
            }
            for (CvtPeriodSet setSrc : setPeriodicsSrc) {
                // Each source set is cloned and the clone is given the destination as its
                // provider, so the source's own sets stay with the source.
                CvtPeriodSet setDst = setSrc.clone();
                setDst.setPeriodsProvider(providerDst);
                newPeriods.add(setDst);
            }
            // add periodic periods
            CmdLogModifierVirtualCollections cmd = new CmdLogModifierVirtualCollectionsOParamCompiler(doc, (Logical) providerDst, "periodic", newPeriods);
            cmd.firstdo();
            cmds.add(cmd);
        }
        // This is registered even when providers is empty, in which case the array holds no
        // commands.
        doc.addCommandUndo(cmds);
    }
}
