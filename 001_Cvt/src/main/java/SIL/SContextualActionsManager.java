/*
 * Builds the right-click menus for SIL diagrams, replacing the inherited menus whenever the
 * clicked graphics include a ToolSIF or SToolCourbe. getPopupMenu finds the variable under the
 * mouse, getContextMenuID turns its data type into one of the SELECT_ ids, and createPopup
 * assembles a menu for that id from the getAction factories and the sub-menus built by
 * createMenuItem. Most actions apply their change as one or more commands, run them with firstdo
 * and register them on the document, so one undo reverts one menu choice. The only state kept
 * between clicks is the SIF menu, built once and then reused.
 */
package SIL;

import Bool.Ihm.CCFIcon;
import Bool.ViewOneLogSelection;

import Computation.Case.CaseAnalysis;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.CvtContextualActionsManager;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgImage;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import SIL.Cmd.SCmdBDDVarChange;
import SIL.Cmd.SCmdBDDVarsRemove;
import SIL.Cmd.SCmdConfigureSIF;
import SIL.Cmd.SCmdCreateSToolCourbe;
import SIL.Cmd.SCmdDuplicateSSIF;
import SIL.Cmd.SCmdEditComponent;
import SIL.Cmd.SCmdRemoveChanel;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SManager;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.ToolSIF;
import SIL.Ihm.SArch.SChanel.SChanelPanel;
import SIL.Ihm.SArch.SGroupPanel;
import SIL.Ihm.SArch.SPartPanel;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.EnumWithDesc;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Surcharge de la classe de creation des menus de clic droit pour SIL.
 */
public class SContextualActionsManager extends CvtContextualActionsManager {
    /**
     * Keys that createMenuItem (MENU_ keys) and createAction (ACTION_ keys) switch on to pick
     * which sub-menu or action to build.
     */
    public static final String MENU_REMOVE_CHANEL = "menuRemoveChanel";
    public static final String ACTION_SIF_DUPLICATE = "sifDuplicate";
    public static final String ACTION_SIF_RECREATE_TOOLCOURBE = "sifRecreateToolCourbe";
    public static final String ACTION_SIF_PICTURE_CHG = "sifPictureChange";

    public static final String MENU_CONFIGURE_PART = "configurePart";
    public static final String MENU_CONFIGURE_CHANEL_SENSOR = "configureChanelSensor";
    public static final String MENU_CONFIGURE_CHANEL = "configureChanel";
    public static final String MENU_CONFIGURE_GROUP_ACTUATOR = "MENU_CONFIGURE_GROUP_ACTUATOR";
        
    public static final String  MENU_CCF_PART = "ccfPart";
    public static final String  MENU_CCF_CHANEL = "ccfChanel";  
    public static final String  MENU_CCF_CHANEL_ACTUATOR = "ccfChanelActuator";
    public static final String  MENU_CCF_GROUP_ACTUATOR = "MENU_CCF_GROUP_ACTUATOR";
    /**
     * Menu ids produced by getContextMenuID and switched on in createPopup; a selection that maps
     * to none of them yields id 0 and no popup.
     */
    public static final int SELECT_SENSOR = 13;
    public static final int SELECT_ACTUATOR = 14;
    public static final int SELECT_SOLVER = 15;
    public static final int SELECT_CHANEL_SENSOR = 16;
    public static final int SELECT_CHANEL_SOLVER = 17;
    public static final int SELECT_CHANEL_ACTUATOR = 18;
    public static final int SELECT_PART = 19;
    public static final int SELECT_SIF = 20;

    /**
     * SIF popup, built lazily on the first SIF click and reused afterwards; it is also the parent
     * of the error dialog shown by the chart-recreation action.
     */
    private JPopupMenu sifPopupMenu;

    public SContextualActionsManager(Appl appl) {
        super(appl);
    }   

    /**
     * Takes over only when some clicked graphic is a ToolSIF or SToolCourbe; otherwise the
     * inherited menu is returned. getSelection resolves a variable only for a single ToolSIF, so a
     * lone SToolCourbe or a click over several graphics gets id 0 and a null popup.
     */
    @Override
    public JPopupMenu getPopupMenu(final List<ToolGraph> graphs, MouseEvent e) {
        boolean containsSIF = false;
        for (ToolGraph toolGraph : graphs) {
            if (toolGraph instanceof ToolSIF || toolGraph instanceof SToolCourbe) {
                containsSIF = true;
                break;
            }
        }
        if (containsSIF) {
            // Null unless exactly one ToolSIF was clicked.
            SBDDVariable selection = getSelection(graphs, e);
            Integer id = getContextMenuID(selection);
            JPopupMenu popup = createPopup(id, selection);
            // The actions are updated after the menu is built, with the same id, graphs and event
            // that chose the menu.
            updateAction(id, graphs, e);
            return popup;
        } else {
            return super.getPopupMenu(graphs, e);
        }
    }
    
    /**
     * Builds the SIL-specific actions by key, each as an anonymous ContextualGrifAbstractAction
     * that reads its target graphic through getFirst when fired. Any other key falls through to
     * the inherited factory.
     */
    @Override
    protected GrifAbstractAction createAction(String actionID) {
        if (actionID.equals("property")) {
            return new ContextualGrifAbstractAction("MENU_EDIT_PROPERTY", ResIcon.getIcon("Global.Edit"), 
                    KeyStroke.getKeyStroke("alt ENTER")) {
                public void actionPerformed(Document doc, ActionEvent e) {
                    // Does nothing when there is no target graphic, when the graphic forbids
                    // property edits, or when the document is read-only.
                    final ToolGraph grf = getFirst();
                    if (grf == null) {
                        return;
                    }
                    if (!grf.isPropertiesModificable() || doc.isReadOnly()) {
                        return;
                    }
                    if (!(grf instanceof ToolSIF)) {
                        grf.setProperties();
                        return;
                    }
                    ToolSIF toolSif = (ToolSIF) grf;
                    // The hit test runs again at getOriginalPoint() rather than at any coordinate
                    // taken from the action event.
                    Point evtPoint = getOriginalPoint();
                    SBDDVariable bddVar = toolSif.getSelection(evtPoint.getX(), evtPoint.getY(), false);
                    // Components are edited through an undoable command and the SIF, also when
                    // nothing is hit, opens its own properties; any other hit does nothing.
                    if (bddVar instanceof SLogComponent) {
                        SCmdEditComponent cmd = new SCmdEditComponent(doc, (SLogComponent) bddVar);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    } else if (bddVar == null || bddVar instanceof SSIF) {
                        grf.setProperties();
                    }
                }
            };
        }
        if (actionID.equals(ACTION_SIF_DUPLICATE)) {
            return new ContextualGrifAbstractAction("ACTION_DUPLICATE_SSIF", null, null) {
                public void actionPerformed(Document doc, ActionEvent ae) {
                    // Only a ToolSIF can be duplicated; for any other first graphic the action
                    // returns without recording anything.
                    ToolGraph tg = getFirst();
                    if (!(tg instanceof ToolSIF)) {
                        return;
                    }
                    SCmdDuplicateSSIF cmd = new SCmdDuplicateSSIF(doc, (ToolSIF) tg);
                    cmd.firstdo();
                    doc.addCommandUndo(cmd);
                }
            };
        }
        if (actionID.equals(ACTION_SIF_RECREATE_TOOLCOURBE)) {
            return new ContextualGrifAbstractAction("ACTION_RECREATE_STOOLCOURBE", null, null) {
                public void actionPerformed(Document doc, ActionEvent ae) {
                    ToolGraph tg = getFirst();
                    if (!(tg instanceof ToolSIF)) {
                        return;
                    }
                    ToolSIF toolSif = (ToolSIF) tg;
                    // The SIF's logical model, needed both to build the chart and to find its case
                    // by variable name.
                    SSIF ssif = (SSIF) doc.getMediator().getLogical(toolSif);
                    // SManager looks up the existing chart; when one exists the user sees an error
                    // and nothing changes, so this action only creates a chart for a SIF that has
                    // none.
                    SToolCourbe oldToolChart = SManager.getSToolCourbe(toolSif);
                    if (oldToolChart != null) {
                        CvtOptionPane.showErrorDialog(sifPopupMenu, 
                                ResSIL.getString("ACTION_RECREATE_STOOLCOURBE_EXIST"));
                        return;
                    }
                    // Chart creation and SIF configuration share one CmdArray, so a single undo
                    // reverts both.
                    CmdArray cmds = new CmdArray(doc);
                    SCmdCreateSToolCourbe cmd = new SCmdCreateSToolCourbe(doc, ssif);
                    cmd.firstdo();
                    cmds.add(cmd);

                    // On associe la courbe au cas
                    SToolCourbe newToolChart = cmd.getToolCourbe();
                    CourbeControleur chart = (CourbeControleur) doc.getMediator().getLogical(newToolChart);
                    // The case analysis is looked up by the SIF's variable name; when no case of
                    // that name exists, the chart is created but left unconfigured.
                    String caName = ssif.getVariableName();
                    CaseAnalysis caDest = doc.getResultBank().getCaseAnalysis(caName);
                    if (caDest != null) {
                        GRIFMessages msgs = new GRIFMessages();
                        // Loading the case and firing the bank-node change are called directly
                        // rather than added to the command array, so undo does not reverse them.
                        caDest.loadEntity(null, doc, msgs);
                        doc.getResultBank().fireChangeBankNode(caDest);
                        SCmdConfigureSIF cmdSif = new SCmdConfigureSIF(doc, caDest, ssif, chart);
                        cmdSif.firstdo();
                        cmds.add(cmdSif);
                    }
                    // Registered even when the array holds only the chart creation.
                    doc.addCommandUndo(cmds);
                }
            };
        }
        if (actionID.equals(ACTION_SIF_PICTURE_CHG)) {
            return new ContextualGrifAbstractAction("ACTION_ADD_IMAGE_SSIF", null, null) {
                public void actionPerformed(Document doc, ActionEvent ae) {
                     // CmdChgImage runs first; when it reports no effect, nothing is recorded and
                     // no export option changes.
                     CmdChgImage cmd = new CmdChgImage(doc);
                     cmd.firstdo();
                     if (cmd.noEffect()) {
                         return;
                     } else {
                         // L'utilisateur a bien ajouté une image
                         CmdChgOptionDoc cmdOpt = new CmdChgOptionDoc(doc, "Export", "ExportImgOnSil", Boolean.TRUE);
                         // Sets Export/ExportImgOnSil to true; it is placed ahead of the image
                         // command in the array although it runs after it.
                         cmdOpt.firstdo();
                         CmdArray cmds = new CmdArray(doc);
                         cmds.add(cmdOpt);
                         cmds.add(cmd);
                         // The user is asked only when Export/ExportImg is not yet set. A yes adds
                         // a third command that sets it, and any other answer leaves that option
                         // unchanged. In both cases the image change and the ExportImgOnSil change
                         // are registered.
                         if (!doc.getDocOptions().isProperty("Export", "ExportImg")) {
                             int res = CvtOptionPane.showConfirmDialog(doc.getAppl().getFrame(),
                                     ResSIL.getString("OPTION_EXPORT_IMAGE_PDF_ASK"),
                                     ResCvt.getString("GLOBAL_INFORMATION"), JOptionPane.YES_NO_OPTION);
                             if (res == JOptionPane.YES_OPTION) {
                                 CmdChgOptionDoc cmdOpt2 = new CmdChgOptionDoc(doc, "Export",
                                         "ExportImg", Boolean.TRUE);
                                 cmdOpt2.firstdo();
                                 cmds.add(cmdOpt2);
                             }
                         }
                         doc.addCommandUndo(cmds);
                     }
                 }
            };
        }
        // Keys not handled above, such as deleteImage used in the SIF menu, are built by the
        // inherited factory.
        return super.createAction(actionID);
    }

    /**
     * Resolves the right-clicked variable only when the list holds exactly one ToolSIF; any other
     * list gives null.
     */
    protected SBDDVariable getSelection(List<ToolGraph> graphs, MouseEvent e) {
        if (graphs.size() == 1 && graphs.get(0) instanceof ToolSIF) {
            ToolSIF toolSif = (ToolSIF) graphs.get(0);
            SBDDVariable selection = toolSif.getSelection(e.getX(), e.getY(), false);
            if (selection != null) {
                return selection;
            }
            // When the hit test finds nothing, the SIF's own logical is used, so a click on empty
            // SIF space still leads to the SIF menu.
            return (SBDDVariable) _appl.getDocument().getMediator().getLogical(toolSif);
        }
        return null;
    }

    /**
     * Maps the selection's data type to a SELECT_ id, and gives 0 for null or an unhandled type.
     * Components are split by the class of their TypeInstru enum. A group maps to SELECT_ACTUATOR,
     * the same as an actuator. A channel is classified by its parent part's partid.
     */
    protected Integer getContextMenuID(SBDDVariable selection) {
        if (selection == null) {
            return 0;
        }
        Logical logSelection = (Logical) selection;
        int type = logSelection.getDataType();
        switch (type) {
            case DataTypes.SIF_COMP:
                EnumWithDesc compType = (EnumWithDesc) logSelection.getProperty("TypeInstru");
                if (compType instanceof ActuatorsType) {
                    return SELECT_ACTUATOR;
                }
                if (compType instanceof SolverType) {
                    return SELECT_SOLVER;
                }
                if (compType instanceof SensorsType) {
                    return SELECT_SENSOR;
                }
                // A TypeInstru of any other class fails here when assertions are on; when they are
                // off, it yields 0, meaning no popup.
                assert(false);
                return 0;
            case DataTypes.SSIFS:
                return SELECT_SIF;
            case DataTypes.SIF_PART:
                return SELECT_PART;
            case DataTypes.SIF_CHANEL:
                // Example: a channel whose parent part has partid SOLVERS yields
                // SELECT_CHANEL_SOLVER, which is 17.
                LogSILBDDVariable parent = (LogSILBDDVariable) selection.getParent();
                SPart.PartID partId = (SPart.PartID) parent.getProperty("partid");
                switch (partId) {
                    case SENSORS:
                        return  SELECT_CHANEL_SENSOR;
                    case SOLVERS:
                        return SELECT_CHANEL_SOLVER;
                    case ACTUATORS:
                        return SELECT_CHANEL_ACTUATOR;
                    default:
                        return 0;
                }
            case DataTypes.SIF_GROUP:
                return SELECT_ACTUATOR;
            default:
                return 0;
        }
    }
    
    /**
     * Builds the sub-menu named by menuID for a parent with sons; sonsCount is the selection's
     * true sons count, read once when the menu is built. Unknown ids go to the inherited builder,
     * which is not given the selection.
     */
    protected JMenu createMenuItem(final String menuID, final SLogWithSons selection) {
        final JMenu menu = new JMenu();
        final int sonsCount = selection.getTrueSonsCount();
        switch (menuID) {
            case MENU_REMOVE_CHANEL:
                menu.setText(ResSIL.getString("MENU_REMOVE_CHANEL"));
                menu.setIcon(ResIcon.getIcon("TRASH"));
                // One entry per channel, each removing that channel; the menu is disabled unless
                // at least two channels exist.
                final List<?extends LogSILBDDVariable> sons = selection.getSons(false);
                for (LogSILBDDVariable son: sons) {
                    GrifAbstractAction action = 
                            getActionRemoveChanel(null, null, (SLogWithSons) son);
                    // Each entry is titled with the channel's user-readable name instead of a
                    // resource key.
                    action.setTitle(son.getUserUnderstandableName());
                    menu.add(action);
                }
                menu.setEnabled(sons.size() > 1);
                return menu;
            case MENU_CONFIGURE_PART:
                menu.setText(ResSIL.getString("MENU_CONFIGURE_PART"));
                // One k-out-of-n entry for each k from 1 to n: with 3 sons this gives 1oo3, 2oo3
                // and 3oo3.
                for (int i = 0; i < sonsCount; i++) {
                    menu.add(getActionConfigureK(selection, i + 1, sonsCount));
                }
                menu.setEnabled(sonsCount > 1);
                return menu;
            case MENU_CONFIGURE_CHANEL_SENSOR:
                menu.setText(ResSIL.getString("MENU_CONFIGURE_CHANEL"));
                // Read when the menu is built; in simplified mode the M type is left out of every
                // sub-menu.
                boolean simplifiedMode = UseModeSilSimple.isCurrent(selection.getDoc());
                // Unlike the other configure menus, this one stays enabled with a single son. For
                // example, 2 sons give the sub-menus 1oo2 and 2oo2, each listing S, D and, outside
                // simplified mode, M.
                for (int i = 0; i < sonsCount; i++) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(i + 1);
                    sb.append("oo");
                    sb.append(sonsCount);
                    JMenu subMenu = new JMenu(sb.toString());
                    subMenu.add(getActionConfigureKSorD(selection, i + 1, sonsCount, "S"));
                    subMenu.add(getActionConfigureKSorD(selection, i + 1, sonsCount, "D"));
                    if (!simplifiedMode) {
                        subMenu.add(getActionConfigureKSorD(selection, i + 1, sonsCount, "M"));
                    }
                    menu.add(subMenu);
                }
                return menu;
            case MENU_CONFIGURE_CHANEL:
                menu.setText(ResSIL.getString("MENU_CONFIGURE_CHANEL"));
                for (int i = 0; i < sonsCount; i++) {
                    menu.add(getActionConfigureK(selection, i + 1, sonsCount));
                }
                menu.setEnabled(sonsCount > 1);
                return menu;
            case MENU_CONFIGURE_GROUP_ACTUATOR:
                menu.setText(ResSIL.getString("MENU_CONFIGURE_GROUP_ACTUATOR"));
                // Counts one son fewer than the group holds: a group with 3 true sons offers 1oo2
                // and 2oo2, and the menu is enabled only from 3 true sons upward.
                for (int i = 0; i < sonsCount - 1; i++) {
                    menu.add(getActionConfigureK(selection, i + 1, sonsCount - 1));
                }
                menu.setEnabled(sonsCount - 1> 1);
                return menu;
            case MENU_CCF_PART:
                menu.setText(ResSIL.getString("MENU_CCF"));
                // -1 means CCF off; 2, 5 and 10 are the beta values that the chosen entry writes.
                menu.add(getActionCCFBetaPart("MENU_CCF_WITHOUT", selection, -1f));
                menu.add(getActionCCFBetaPart("MENU_CCF_PART_TWO", selection,2f));
                menu.add(getActionCCFBetaPart("MENU_CCF_PART_FIVE", selection, 5f));
                menu.add(getActionCCFBetaPart("MENU_CCF_PART_TEN", selection, 10f));
                menu.setEnabled(sonsCount > 1);
                menu.setIcon(new CCFIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()));
                return menu;
            case MENU_CCF_CHANEL:
                return createMenuCCF(menu, sonsCount, selection);
            case MENU_CCF_CHANEL_ACTUATOR: 
                // Actuator channels list the off entry directly, then one sub-menu that writes
                // beta and another that writes beta2, each offering 2, 5 or 10.
                menu.setText(ResSIL.getString("MENU_CCF"));
                menu.add(getActionCCFBetaChanel("MENU_CCF_WITHOUT", selection, -1f));
                JMenu menub = new JMenu(ResSIL.getString("MENU_CCF"));
                menub.add(getActionCCFBetaChanel("MENU_CCF_CHANEL_ACTUATOR_TWO", selection, 2f));
                menub.add(getActionCCFBetaChanel("MENU_CCF_CHANEL_ACTUATOR_FIVE", selection, 5f));
                menub.add(getActionCCFBetaChanel("MENU_CCF_CHANEL_ACTUATOR_TEN", selection, 10f));
                JMenu menub2 = new JMenu(ResSIL.getString("MENU_CCF_SUB_ACTUATOR"));
                menub2.add(getActionCCFBeta2Chanel("MENU_CCF_CHANEL_SUB_ACTUATOR_TWO", selection, 2f));
                menub2.add(getActionCCFBeta2Chanel("MENU_CCF_CHANEL_SUB_ACTUATOR_FIVE", selection, 5f));
                menub2.add(getActionCCFBeta2Chanel("MENU_CCF_CHANEL_SUB_ACTUATOR_TEN", selection, 10f));
                menu.add(menub);
                menu.add(menub2);
                menu.setEnabled(sonsCount > 1);
                menu.setIcon(new CCFIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()));
                return menu;
            case MENU_CCF_GROUP_ACTUATOR:
                menu.setText(ResSIL.getString("MENU_CCF_GROUP_ACTUATOR"));
                menu.add(getActionCCFBetaGroup("MENU_CCF_WITHOUT", selection, -1f));
                menu.add(getActionCCFBetaGroup("MENU_CCF_GROUP_ACTUATOR_TWO", selection, 2f));
                menu.add(getActionCCFBetaGroup("MENU_CCF_GROUP_ACTUATOR_FIVE", selection, 5f));
                menu.add(getActionCCFBetaGroup("MENU_CCF_GROUP_ACTUATOR_TEN", selection, 10f));
                // Requires more than 2 true sons, the same threshold as the group configure menu.
                menu.setEnabled(sonsCount > 2);
                menu.setIcon(new CCFIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()));
                return menu;
            default:
                return super.createMenuItem(menuID);
        }
    }

    /**
     * Builds a k-out-of-n entry that also carries a configuration type, titled for example "2oo3 "
     * followed by the displayable form of S. The values k, n and sord are fixed when the menu is
     * built.
     */
    protected AbstractAction getActionConfigureKSorD(final SLogWithSons bddVar, final int k,
                                                     final int n, final String sord) {
        StringBuilder sb = new StringBuilder();
        sb.append(k);
        sb.append("oo");
        sb.append(n);
        sb.append(" ");
        sb.append(SChanel.getDisplayableConfigType(sord));
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(null) {
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        // Writes cgfk and sord. For S or D only, it also recomputes tripLimit from
                        // n, k, sord and the channel's uniqueFonction flag, which is read when the
                        // action fires; an M choice leaves tripLimit unchanged. Each change runs
                        // before the next is built, and the whole array is one undo step.
                        CmdArray cmds = new CmdArray(doc);
                        SCmdBDDVarChange cmd = new SCmdBDDVarChange(doc, bddVar,
                                "cgfk", new CvtLong(k));
                        cmd.firstdo();
                        cmds.add(cmd);

                        cmd = new SCmdBDDVarChange(doc, bddVar, "sord", sord);
                        cmd.firstdo();
                        cmds.add(cmd);
                        if (sord.equals("S") ||
                                sord.equals("D")) {
                            boolean isUniqueFunction = bddVar.getBoolProperty("uniqueFonction");
                            cmd = new SCmdBDDVarChange(doc, bddVar, "tripLimit",
                                    new CvtLong(SChanel.getExpectedTripLimit(n, k, sord, isUniqueFunction)));
                            cmd.firstdo();
                            cmds.add(cmd);
                        }
                        doc.addCommandUndo(cmds);
                    }
                };

        action.setTitle(sb.toString());
        return action;
    }
    
    /**
     * Plain k-out-of-n entry titled with k, "oo" and n, for example 1oo2; firing it writes only
     * cgfk.
     */
    protected AbstractAction getActionConfigureK(final SLogWithSons bddVar, final int k, final int n) {
        StringBuilder sb = new StringBuilder();
        sb.append(k);
        sb.append("oo");
        sb.append(n);
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(null) {
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        SCmdBDDVarChange cmd = new SCmdBDDVarChange(doc, bddVar,
                                "cgfk", new CvtLong(k));
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };

        action.setTitle(sb.toString());
        return action;
    }

    protected GrifAbstractAction getActionAddChanel(final SPart part) {
        // The son count is captured when the menu is built and handed, with the command array, to
        // SPartPanel.createSon. The entry is disabled once the part holds getMaxSonsNumber true
        // sons.
        final int sonsCount = part.getTrueSonsCount();
        final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("ACTION_ADD_CHANEL", null, null) {
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdArray cmds = new CmdArray(doc);
                        LogSILBDDVariable createdLog = SPartPanel.createSon(doc, cmds, part, sonsCount);
                        doc.addCommandUndo(cmds);
                        // After registering, the new variable is selected in the application view,
                        // which must be a ViewOneLogSelection for the cast to hold.
                        ViewOneLogSelection view = (ViewOneLogSelection) doc.getAppl().getView();
                        view.setSelection(createdLog, true);
                    }
                };
        
        action.setEnabled(sonsCount < part.getMaxSonsNumber());
        return action;
    }

    protected GrifAbstractAction getActionAdd(final SChanel channel) {
        // The title key follows the parent part's partid, and any other partid leaves it null; no
        // enable rule is applied to this action.
        int sonsCount = channel.getTrueSonsCount();
        final SPart part = channel.getParent();
        final SPart.PartID partID = (SPart.PartID) part.getProperty("partid");
        String actionName = null;
        switch (partID) {
            case SENSORS:
                actionName = "ACTION_ADD_SENSOR";
                break;
            case SOLVERS:
                actionName = "ACTION_ADD_SOLVER";
                break;
            case ACTUATORS:
                actionName = "ACTION_ADD_ACTUATOR";
                break;
            default:
                break;
        }
        final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(actionName, null, null) {
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdArray cmds = new CmdArray(doc);
                        LogSILBDDVariable createdLog = SChanelPanel.createSon(doc, cmds, channel, partID, sonsCount);
                        doc.addCommandUndo(cmds);
                        ViewOneLogSelection view = (ViewOneLogSelection) doc.getAppl().getView();
                        view.setSelection(createdLog, true);
                    }
                };
        return action;
    }
    
    /**
     * For a part, removes its last true son; for a channel, removes that channel.
     */
    protected GrifAbstractAction getActionRemoveChanel(final String keyName, final Icon icon, final SLogWithSons log) {
        GrifAbstractAction action = 
                new ContextualGrifAbstractAction(keyName, icon, null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                SChanel chanel = null;
                if (log instanceof SPart) {
                    chanel = (SChanel) ((SPart) log).getTrueSonAt(log.getTrueSonsCount() - 1);
                } else if (log instanceof SChanel) {
                    chanel = (SChanel) log;
                }
                SCmdRemoveChanel cmd = new SCmdRemoveChanel(doc, chanel);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
        if (log instanceof SPart) {
            // The enable state is fixed when the menu is built: it is on only when more than one
            // channel exists, taken from the part's own count or, for a channel, from its parent's
            // count.
            action.setEnabled(log.getTrueSonsCount() > 1);
        } else if (log instanceof SChanel) {
            action.setEnabled(log.getParent().getTrueSonsCount() > 1);
        }
        return action;
    }

    /**
     * Removes the channel's last true son, whichever component was clicked, then sets the
     * channel's cgfk back to 1. The entry is disabled when the channel has a single son.
     */
    protected GrifAbstractAction getActionRemove(final SChanel channel) {
        final SPart part = channel.getParent();
        int sonsCount = channel.getTrueSonsCount();
        final SPart.PartID partID = (SPart.PartID) part.getProperty("partid");
        String actionName = null;
        switch (partID) {
            case SENSORS:
                actionName = "ACTION_REMOVE_SENSOR";
                break;
            case SOLVERS:
                actionName = "ACTION_REMOVE_SOLVER";
                break;
            case ACTUATORS:
                actionName = "ACTION_REMOVE_ACTUATOR";
                break;
            default:
                break;
        }
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(actionName, null, null) {
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        SCmdBDDVarsRemove cmd = 
                                new SCmdBDDVarsRemove(doc, channel.getTrueSonAt(sonsCount - 1));
                        cmd.firstdo();
                        // A removal with no effect records nothing and skips the cgfk reset.
                        if (cmd.noEffect()) {
                            return;
                        }
                        // le k du canal repasse a 1
                        SCmdBDDVarChange cmdVarChg = new SCmdBDDVarChange(doc, channel, 
                                "cgfk", new CvtLong(1L));
                        cmdVarChg.firstdo();
                        
                        // Both steps form one undo entry. For example, a channel at 2oo3 ends with
                        // cgfk 1 and two components, so its menus then show 1oo2.
                        CmdArray cmds = new CmdArray(doc);
                        cmds.add(cmd);
                        cmds.add(cmdVarChg);
                        doc.addCommandUndo(cmds);
                    }
                };
        action.setEnabled(sonsCount > 1);
        return action;
    }
    
    /**
     * Adds a sub-actuator to a group; the entry is enabled while the group holds fewer than 3 true
     * sons. The new component is always created with the ACTUATORS part id and is then selected in
     * the view.
     */
    protected GrifAbstractAction getActionAddSeconderyActuator(final SComponentGroup comp) {
        final SPart.PartID partid = SPart.PartID.ACTUATORS;
        final int sonsCount = comp.getTrueSonsCount();
        final ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("ACTION_ADD_SUB_ACTUATOR", null, null) {
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdArray cmds = new CmdArray(doc);
                        LogSILBDDVariable createdLog = SGroupPanel.createSon(doc, cmds, comp, partid, sonsCount);
                        doc.addCommandUndo(cmds);
                        ViewOneLogSelection view = (ViewOneLogSelection) doc.getAppl().getView();
                        view.setSelection(createdLog, true);
                    }
                };

        action.setEnabled(sonsCount < 3);
        return action;
    }
    
    /**
     * Removes the group's last true son, as counted when the menu was built, and is enabled while
     * more than one son remains. It records the command directly and leaves cgfk untouched.
     */
    protected GrifAbstractAction getActionRemoveSeconderyActuator(final SComponentGroup comp) {
        int sonsCount = comp.getTrueSonsCount();
        ContextualGrifAbstractAction action = new ContextualGrifAbstractAction("ACTION_REMOVE_SUB_ACTUATOR", null, null) {
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        SCmdBDDVarsRemove cmd = 
                                new SCmdBDDVarsRemove(doc, comp.getTrueSonAt(sonsCount - 1));
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };
        action.setEnabled(sonsCount > 1);
        return action;
    }
    
    /**
     * A negative prct only switches CCF off and leaves beta as it was; otherwise CCF is switched
     * on and beta is set to prct.
     */
    protected GrifAbstractAction getActionCCFBetaChanel(final String titleKey, final SLogWithSons log, final float prct) {
        final GrifAbstractAction action = new ContextualGrifAbstractAction(titleKey, null, null) {
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdArray cmds = new CmdArray(doc);
                        if (prct < 0f) {
                            cmds.add(new SCmdBDDVarChange(doc, log, "ccfactivate", new CvtBool(false)));
                        } else {
                            cmds.add(new SCmdBDDVarChange(doc, log, "ccfactivate", new CvtBool(true)));
                            cmds.add(new SCmdBDDVarChange(doc, log, "beta", new CvtFloat(prct)));
                        }
                        // The commands are only queued above; this call runs them all in order,
                        // and the array is registered as one undo step.
                        cmds.firstdo();
                        doc.addCommandUndo(cmds);
                    }
                };
        
        return action;
    }
    
    /**
     * Same shape as getActionCCFBetaChanel but writes beta2; it serves the sub-actuator CCF
     * sub-menu.
     */
    protected GrifAbstractAction getActionCCFBeta2Chanel(final String titleKey, final SLogWithSons log, final float prct) {
        final GrifAbstractAction action = new ContextualGrifAbstractAction(titleKey, null, null) {
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdArray cmds = new CmdArray(doc);
                        if (prct < 0f) {
                            cmds.add(new SCmdBDDVarChange(doc, log, "ccfactivate", new CvtBool(false)));
                        } else {
                            cmds.add(new SCmdBDDVarChange(doc, log, "ccfactivate", new CvtBool(true)));
                            cmds.add(new SCmdBDDVarChange(doc, log, "beta2", new CvtFloat(prct)));
                        }
                        cmds.firstdo();
                        doc.addCommandUndo(cmds);
                    }
                };
        
        return action;
    }

    /**
     * Group variant, writing ccfactivate and beta exactly as the channel variant does.
     */
    protected GrifAbstractAction getActionCCFBetaGroup(final String titleKey, final SLogWithSons log, final float prct) {
        final GrifAbstractAction action = new ContextualGrifAbstractAction(titleKey, null, null) {
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdArray cmds = new CmdArray(doc);
                        if (prct < 0f) {
                            cmds.add(new SCmdBDDVarChange(doc, log, "ccfactivate", new CvtBool(false)));
                        } else {
                            cmds.add(new SCmdBDDVarChange(doc, log, "ccfactivate", new CvtBool(true)));
                            cmds.add(new SCmdBDDVarChange(doc, log, "beta", new CvtFloat(prct)));
                        }
                        cmds.firstdo();
                        doc.addCommandUndo(cmds);
                    }
                };
        
        return action;
    }
    
    /**
     * Part variant, with the same ccfactivate and beta logic.
     */
    protected GrifAbstractAction getActionCCFBetaPart(final String titleKey, final SLogWithSons log, final float prct) {
        final GrifAbstractAction action = new ContextualGrifAbstractAction(titleKey, null, null) {
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdArray cmds = new CmdArray(doc);
                        if (prct < 0f) {
                            cmds.add(new SCmdBDDVarChange(doc, log, "ccfactivate", new CvtBool(false)));
                        } else {
                            cmds.add(new SCmdBDDVarChange(doc, log, "ccfactivate", new CvtBool(true)));
                            cmds.add(new SCmdBDDVarChange(doc, log, "beta", new CvtFloat(prct)));
                        }
                        cmds.firstdo();
                        doc.addCommandUndo(cmds);
                    }
                };
        
        return action;
    }

    /**
     * A group is returned as it is; anything else must sit directly under a group, because its
     * parent is cast to SComponentGroup.
     */
    private SComponentGroup getParentGroup(SBDDVariable bddVar) {
        if (bddVar instanceof SComponentGroup) {
            return (SComponentGroup) bddVar;
        }
        return (SComponentGroup) bddVar.getParent();
    }

    /**
     * Climbs the parents until it reaches a channel, so it serves both a group and a component
     * below one; the input must have a channel among its ancestors.
     */
    private SChanel getParentChanel(SBDDVariable bddVar) {
        while (!(bddVar instanceof SChanel)) {
            bddVar = bddVar.getParent();
        }
        return (SChanel) bddVar;
    }

    /**
     * Assembles the popup for a SELECT_ id, and gives null for id 0 or any unknown id. Every menu
     * except the SIF one is rebuilt on each click, so its enable states reflect the current son
     * counts.
     */
    protected JPopupMenu createPopup(Integer id, SBDDVariable selection) {
        switch (id) {
            case SELECT_SOLVER:
            case SELECT_SENSOR:
                JPopupMenu menuSensor = createPopupMenu();
                // Sensors and solvers only offer removing a component from their channel and
                // editing properties.
                menuSensor.add(getActionRemove(((SChanel) selection.getParent())));
                menuSensor.addSeparator();
                menuSensor.add(getAction("property"));
                return menuSensor;
            case SELECT_ACTUATOR:
                JPopupMenu menuActu = createPopupMenu();
                // Group and actuator clicks share this menu, which is built around the owning
                // group and the channel above it.
                SComponentGroup grp = getParentGroup(selection);
                menuActu.add(getActionAddSeconderyActuator(grp));
                menuActu.add(getActionRemoveSeconderyActuator(grp));
                menuActu.add(getActionRemove(getParentChanel(selection)));
                menuActu.addSeparator();
                menuActu.add(createMenuItem(MENU_CONFIGURE_GROUP_ACTUATOR, grp));
                menuActu.addSeparator();
                menuActu.add(createMenuItem(MENU_CCF_GROUP_ACTUATOR, grp));
                menuActu.addSeparator();
                menuActu.add(getAction("property"));
                return menuActu;
            case SELECT_CHANEL_SENSOR:
            case SELECT_CHANEL_SOLVER:
            case SELECT_CHANEL_ACTUATOR:
                return createPopupMenu(id, (SChanel) selection);
            case SELECT_PART:
                JPopupMenu menuPart = createPopupMenu();
                SPart part = (SPart) selection;
                // A solver part holding a single channel also offers adding a component to that
                // channel.
                if (part.isForSolver() && part.getTrueSonsCount() == 1) {
                    menuPart.add(getActionAdd((SChanel) part.getSonAt(0)));
                }
                menuPart.add(getActionAddChanel((SPart) selection));
                menuPart.add(createMenuItem(MENU_REMOVE_CHANEL, (SPart) selection));
                menuPart.addSeparator();
                menuPart.add(createMenuItem(MENU_CONFIGURE_PART, (SPart) selection));
                menuPart.addSeparator();
                menuPart.add(createMenuItem(MENU_CCF_PART, (SPart) selection));
                return menuPart;
            case SELECT_SIF:
                // Built once; later SIF clicks reuse the same menu and the same action instances.
                if (sifPopupMenu == null) {
                    sifPopupMenu = createPopupMenu();
                    sifPopupMenu.add(getAction(ACTION_SIF_DUPLICATE));
                    sifPopupMenu.add(getAction(ACTION_SIF_RECREATE_TOOLCOURBE));
                    sifPopupMenu.add(getAction(ACTION_SIF_PICTURE_CHG));
                    sifPopupMenu.add(getAction("deleteImage"));
                    sifPopupMenu.addSeparator();
                    sifPopupMenu.add(getAction("property"));
                }
                return sifPopupMenu;
            default:
                return null;
        }
    }
    
    /**
     * Sensor channels get the S/D/M configure menu, and all other channels get the plain one.
     * Actuator channels get the beta/beta2 CCF menu, and the rest get the sensor or solver CCF
     * menu.
     */
    private JPopupMenu createPopupMenu(Integer id, SChanel selection) {
        final String confMenu = (id == SELECT_CHANEL_SENSOR) ? 
                            MENU_CONFIGURE_CHANEL_SENSOR
                            : MENU_CONFIGURE_CHANEL;
        final String ccfMenu = (id == SELECT_CHANEL_ACTUATOR) ? 
                        MENU_CCF_CHANEL_ACTUATOR : MENU_CCF_CHANEL;
        JPopupMenu menu = createPopupMenu();
        menu.add(getActionAdd(selection));
        menu.add(getActionRemove(selection));
        menu.add(getActionRemoveChanel("ACTION_REMOVE_CHANEL", ResIcon.getIcon("TRASH"), selection));
        menu.addSeparator();
        menu.add(createMenuItem(confMenu, selection));
        menu.addSeparator();
        menu.add(createMenuItem(ccfMenu, selection));
        return menu;
    }
    
    /**
     * Fills the given menu with CCF entries for a non-actuator channel. Only the label keys depend
     * on partid: sensors get sensor labels, and every other partid gets the solver labels. The
     * menu is disabled unless the channel has more than one son.
     */
    private JMenu createMenuCCF(JMenu menu, int sonsCount, SLogWithSons selection) {
        final SChanel channel = (SChanel) selection;
        final SPart.PartID partID = channel.getPartID();
        String[] texts = (partID == SPart.PartID.SENSORS) ? 
                new String[]{"MENU_CCF_CHANEL_SENSOR_TWO", "MENU_CCF_CHANEL_SENSOR_FIVE", 
                    "MENU_CCF_CHANEL_SENSOR_TEN"} :
                new String[] {"MENU_CCF_CHANEL_SOLVER_TWO", "MENU_CCF_CHANEL_SOLVER_FIVE", 
                    "MENU_CCF_CHANEL_SOLVER_TEN"};
        menu.setText(ResSIL.getString("MENU_CCF"));
        menu.add(getActionCCFBetaChanel("MENU_CCF_WITHOUT", selection, -1f));
        menu.add(getActionCCFBetaChanel(texts[0], selection,2f));
        menu.add(getActionCCFBetaChanel(texts[1], selection, 5f));
        menu.add(getActionCCFBetaChanel(texts[2], selection, 10f));
        menu.setEnabled(sonsCount > 1);
        menu.setIcon(new CCFIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()));
        return menu;
    }
}
