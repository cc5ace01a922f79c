/*
 * Lists system components, creates new ones and shows their hierarchy in a dialog; no edit action
 * is created. After a creation, the new component's row is found in the model and selected across
 * all columns. The hierarchy dialog is held in static fields shared by every instance and is
 * rebuilt only when it does not exist yet or the application reports it needs a refresh. Its panel
 * is reinitialised with the current document every time it is shown.
 */
package Bool.Tables;

import Bool.Cmd.CmdCreateSysComp;
import Bool.Ihm.SysCompTreePanel;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

/** Panel d'edition des composants */
public class PanelEditSysComp extends PanelEditLogWithUsers {

    /** Action d'affichage de la hierarchie */
    public static final String ACTION_HIERARCHY = "Hierarchy";

    /** instance de la boite de dialogue de visualisation de hierarchie */
    private static DefaultBoxDialogEx __dialogHierarchy;

    /**
     * constructeur par defaut (avec bouton)
     *
     * @param appl - fenetre parente
     */
    public PanelEditSysComp(Appl appl) {
        super(appl, true, false, true);
        _icon = ResIcon.getIcon("SYSTEMS"); // $NON-NLS-1$
    }

    /**
     * initialisation des actions
     */
    @Override
    protected void createActions() {
        super.createActions();
        declareAction(ACTION_HIERARCHY, createHierarchyAction());
    }

    /** {@inheritDoc} */
    @Override
    protected void addMidActions(CvtJToolBarAlignBuilder builder) {
        super.addMidActions(builder);
        // The hierarchy action must already be declared, which createActions does, before the
        // toolbar can place it in the middle group.
        builder.addMidAction(ACTION_HIERARCHY);
    }

    /** {@inheritDoc} */
    @Override
    protected void createModelLog() {
        m_modelLog = new ModelTableSysComp(m_appl);
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) { // $NON-NLS-1$ // $NON-NLS-2$
            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = m_appl.getDocument();
                if (doc == null) {
                    return;
                }
                // The component is created and registered for undo before the table is touched, so
                // the selection step sees the new row.
                CmdCreateSysComp cmd = new CmdCreateSysComp(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
                // Without a model or table, the creation still stands and only the selection step
                // is skipped.
                if (getModel() == null || getTable() == null) {
                    return;
                }
                getTable().clearSelection();
                Logical log = cmd.getLogical();
                // The new logical is found by identity in model order and then converted to a view
                // index, so the right row is selected even when the table is sorted or filtered;
                // the loop stops at the first match.
                for (int i = 0; i < getModel().getRowCount(); i++) {
                    if (getModel().getLogical(i) == log) {
                        int indexToTable = getTable().convertRowIndexToView(i);
                        getTable().setColumnSelectionInterval(0, getTable().getColumnCount() - 1);
                        getTable().setRowSelectionInterval(indexToTable, indexToTable);
                        return;
                    }
                }
            }

        };
    }

    /** {@inheritDoc} */
    @Override
    public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed) {
        super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
        // The hierarchy action is enabled exactly when modification is allowed, whatever the
        // number of selected rows.
        enableAction(ACTION_HIERARCHY, modificationAllowed);
    }

    /**
     * @return - action d'affichage de la hierarchie
     */
    protected GrifAbstractAction createHierarchyAction() {
        return new GrifAbstractAction("DLG_HIERARCHY_TREE", ResIcon.getIcon("expand.gif")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog is shared across instances, so its tree is reinitialised with the
                // current document before each modal display.
                DefaultBoxDialogEx box = getDlg(m_appl, (CvtJXTableLog) getTable());
                ((SysCompTreePanel) box.getPanel()).init(m_appl.getDocument());
                box.DoModal();
            }
        };
    }

    /** attribut de rechargement des boites de dialogues */
    private static int __needRefresh = -1;

    /**
     * methode de recuperation de la boite de dialogue de visualisation de hierarchie
     *
     * @param appl - fenetre parente
     * @param table - table d'edition des composants
     * @return boite de dialogue de l'hierarchie
     */
    private static DefaultBoxDialogEx getDlg(Appl appl, CvtJXTableLog table) {
        // The dialog is built on first use, or rebuilt when the application reports that it needs
        // a refresh for the stored code; otherwise the existing instance is reused along with the
        // table it was first built with.
        if ((__dialogHierarchy == null || appl.needRefresh(__dialogHierarchy, __needRefresh))) {
            __dialogHierarchy = new DefaultBoxDialogEx(appl.getFrame(), new SysCompTreePanel(table));
            __dialogHierarchy.setTitle(ResCvt.getString("DLG_HIERARCHY_TREE")); // $NON-NLS-1$
            __dialogHierarchy.setIconImage(ResIcon.getImageRes("expand.gif", 16));
            __dialogHierarchy.setPreferredSize(new Dimension(400, 500));

            // Recording the current refresh code lets later calls reuse this dialog until the
            // application's code changes.
            __needRefresh = appl.getCodeRefresh();
        }
        return __dialogHierarchy;
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createEditAction() {
        // No edit action is created for components.
        return null;
    }
}
