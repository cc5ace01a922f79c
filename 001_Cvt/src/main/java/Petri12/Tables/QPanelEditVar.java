/*
 * Turns the constant-editing table panel into a variable list. It builds a variable table model
 * and reuses the shared create dialog in variable mode. It also adds three actions: switch type,
 * configure computation and debug expression. createActions registers each action under a key,
 * getContextualMenuItemsIds picks which keys the menu shows, and updateActions enables them again
 * on every call. The debug action opens an expression debugger on the selected variable's "Define"
 * formula. The configure action wraps the selected variables in a command that runs at once and is
 * then pushed onto the document's undo stack.
 */
package Petri12.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.BoxCreateVarCst;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;

import Moca.Moca12ManagerEx;

import Petri12.Box.Eval.Moca12BoxDebugExpression;
import Petri12.Cmd.QCmdConfigVarCompute;
import Petri12.Doc.QLogVar;

import Util.Math.CvtUnitUtils;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Panel for displaying the list of variables to users.
 */
public class QPanelEditVar extends QPanelEditCst {

    /**
     * The string value differs from the constant's name, so always refer to this action through
     * the constant rather than by typing the text.
     */
    protected static final String ACTION_CONFIG_VARS = "ACTION_CONFIG_COMPUTE";
    /**
     * This key is listed in the contextual menu and enabled in updateActions, and createActions
     * declares the debug action under it.
     */
    protected static final String ACTION_DEBUG_SIMUL = "ACTION_DEBUG_SIMUL";

    /**
     * Constructor.
     *
     * @param appl The application.
     */
    public QPanelEditVar(final Appl appl) {
        // By default the panel shows its button bar and its selection display.
        this(appl, true, true);
    }

    public QPanelEditVar(final Appl appl, final boolean withButton, final boolean displaySelection) {
        super(appl, withButton, displaySelection);
        // Icon type code 100 is the same value getType returns; it is drawn as a tree node without
        // the datatype badge in the corner.
        _icon = new ToolDataIcon(100, null).displayDatatypeInCorner(false)
                .configure(ToolIcon.IconConfiguration.TREENODE);
    }

    /** {@inheritDoc} */
    @Override
    protected int getType() {
        // Type code 100 is what the base panel uses to pick the kind of logical listed; it must
        // match the icon code set in the constructor.
        return 100;
    }

    /** {@inheritDoc} */
    @Override
    protected void createModelLog() {
        m_modelLog = new QModelTableVar(m_appl);
    }

    /** {@inheritDoc} */
    @Override
    protected BoxCreateVarCst getDlg() {
        // The base dialog is reused and then switched from constant to variable mode by clearing
        // _typeCst and setting _forVar; the unit field is shown only when the application supports
        // units.
        final BoxCreateVarCst dlg = super.getDlg();
        dlg._typeCst = false;
        dlg.setShowUnit(CvtUnitUtils.isApplCompatibleWithUnits());
        dlg._forVar = true;
        return dlg;
    }

    /** {@inheritDoc} */
    @Override
    protected void createActions() {
        super.createActions();
        // This action is registered under a literal key that getContextualMenuItemsIds and
        // updateActions repeat, so all three must change together.
        declareAction("ACTION_SWITCH_TYPE", change2ParameterAction());
        declareAction(ACTION_CONFIG_VARS, createConfigVars());
        declareAction(ACTION_DEBUG_SIMUL, createDebugSimulAction());
    }

    /**
     * @return the Action.
     */
    protected GrifAbstractAction createDebugSimulAction() {
        return new GrifAbstractAction("MENU_DEBUG", null, null) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Without an open document there is no logical manager to evaluate against, so the
                // action does nothing.
                final Document doc = m_appl.getDocument();
                if (doc == null) {
                    return;
                }

                // Assumes the selected row holds a QLogVar; with no selection nothing is debugged.
                final QLogVar selectedLog = (QLogVar) getSelectedLog();
                if (selectedLog == null) {
                    return;
                }
                // The expression comes from the variable's "Define" property; if it is missing or
                // its text is empty there is nothing to debug and no dialog opens.
                final FormatLogicals fl = selectedLog.getFLProperty("Define");
                if (fl == null || fl.getText().isEmpty()) {
                    return;
                }

                final Moca12BoxDebugExpression panel = new Moca12BoxDebugExpression();
                // Assumes the document's logical manager is a Moca12ManagerEx; the debug panel
                // must be initialised before it is placed in the dialog.
                panel.init((Moca12ManagerEx) doc.getLogicalManager(), fl);
                final DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getFrame(), panel);
                box.DoVisible();
            }
        };
    }

    /**
     * @return the config Action.
     */
    protected GrifAbstractAction createConfigVars() {
        return new GrifAbstractAction("DLG_VAR_MOCA12_CONF_OBS_VARS", null, null) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                final Document doc = m_appl.getDocument();
                if (doc == null) {
                    return;
                }
                // The cast through List<?> turns the selection into a QLogVar list without
                // checking each element; the panel only lists variables.
                @SuppressWarnings("unchecked")
                final List<QLogVar> selectedLogs = (List<QLogVar>) (List<?>) getSelectedLogs();
                // With an empty selection the action only beeps, so no empty command reaches the
                // undo history.
                if (selectedLogs.isEmpty()) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                final QCmdConfigVarCompute cmd = new QCmdConfigVarCompute(m_appl.getDocument(), selectedLogs, getParentWindow());
                // The command is executed first and only then recorded, so undo later reverses a
                // configuration that has already been applied.
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    protected String[] getContextualMenuItemsIds() {
        return new String[] { "ACTION_OPEN_TYPE_HIERARCHY", "ACTION_SWITCH_MERGE",
                "ACTION_SWITCH_TYPE", ACTION_CONFIG_VARS, ACTION_DEBUG_SIMUL };
    }

    /** {@inheritDoc} */
    @Override
    public void updateActions(final boolean fromRowSelectionListener, final int nbRowSelected, final boolean modificationAllowed) {
        // The base enables its own actions first; the three enablements below are applied after it
        // so they take effect.
        super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);

        final Document doc = m_appl.getDocument();
        // With no document, the three actions keep whatever state the base left them in.
        if (doc == null) {
            return;
        }
        // Debugging is offered only while the current mode for this document is "simul".
        enableAction(ACTION_DEBUG_SIMUL, m_appl.getCurrentMode().isMode(doc, "simul"));

        // Configuration and type switching depend only on whether modification is allowed, not on
        // how many rows are selected.
        enableAction(ACTION_CONFIG_VARS, modificationAllowed);

        enableAction("ACTION_SWITCH_TYPE", modificationAllowed);
    }

    /**
     * @return the Action.
     */
    protected GrifAbstractAction change2ParameterAction() {
        // The action labelled ACTION_CHANGE2PARAM just calls the inherited switchType on the
        // current selection.
        return new GrifAbstractAction("ACTION_CHANGE2PARAM", null) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                switchType();
            }
        };
    }
}
