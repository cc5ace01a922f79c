package Bool.Tables;

import Bool.Cmd.CmdAttachNewComp;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.TableLog.PanelEditLogWithUsers;

import java.awt.event.ActionEvent;
import java.util.List;

public abstract class PanelEditFailureMode extends PanelEditLogWithUsers {

    /** action de creation de composant depuis la selection */
    public static final String ACTION_CREATE_COMPONENT_BY_SELEC = "CreateComponent.By.Selec";

    /**
     * constructeur
     *
     * @param appl - fenetre parente
     */
    protected PanelEditFailureMode(Appl appl) {
        super(appl);
    }

    /**
     * constructeur
     *
     * @param appl - fenetre parente
     * @param withButtons - true pour afficher les boutons
     * @param displaySelectionButton - true pour afficher le bouton de selection
     * @param displayEditButton - true pour afficher le bouton de modification
     */
    protected PanelEditFailureMode(Appl appl,
            boolean withButtons,
            boolean displaySelectionButton,
            boolean displayEditButton) {
        super(appl,
                withButtons,
                displaySelectionButton,
                displayEditButton);
    }

    /** {@inheritDoc} */
    @Override
    protected void createActions() {
        // Declared before the parent actions so that this key already exists when the parent
        // builds its own actions.
        declareAction(ACTION_CREATE_COMPONENT_BY_SELEC, new DocGrifAbstractAction("MENU_TOOLS_ATTACH_NEW_COMP") { // $NON-NLS-1$

            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                List<ToolGraph> evts = getSelectedTools();
                CmdAttachNewComp cmd = new CmdAttachNewComp(doc, evts);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
                // The command is stored for undo even with no effect; only the tab switch and
                // selection are skipped.
                if (cmd.noEffect()) {
                    return;
                }
                // Shows tab 52 and selects the created logical there, clearing any prior selection
                // first.
                doc.getAppl().displayTabbedPanelEdit(52);
                doc.getAppl().getTabbedPanelEdit(52).selectNone();
                doc.getAppl().getTabbedPanelEdit(52).select(cmd.getCreatedLogical());
            }
        });

        super.createActions();
    }

    @Override
    protected String[] getContextualMenuItemsIds() {
        // The null entry separates the actions from the ccf and observed submenus.
        return new String[]{"ACTION_OPEN_TYPE_HIERARCHY",
                    "ACTION_SWITCH_MERGE",
                    "Incert.Move.To.Page",
                    ACTION_CREATE_COMPONENT_BY_SELEC, null, "ccf", getObservedMenuKey()}; // $NON-NLS-1$
    }

    @Override
    protected String[] getContextualMenuIds() {
        return new String[]{"ccf", getObservedMenuKey()}; // $NON-NLS-1$
    }

    /**
     * Retourne la cle a utiliser comme id du menu contenu constitue des observes (utilise pour determiner les libelles)
     *
     * @return cle
     */
    protected String getObservedMenuKey() {
        return "observed"; // $NON-NLS-1$
    }
}
