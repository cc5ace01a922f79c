/*
 * Variable panel used only to configure how variables are computed. It swaps in a compute table
 * model, hides the user column and withholds the add, edit, import, duplicate and other editing
 * actions by returning null or false from their factories. A double click on a cell that is not
 * editable opens the compute configuration for that row's variable. That configuration runs as an
 * undoable command, in the same way as the parent's configure action.
 */
package Petri12.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Help.CvtHelp;

import Petri12.Cmd.QCmdConfigVarCompute;
import Petri12.Doc.QLogVar;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * To display the list of variables with some to configure and users can configure them.
 */
public class QPanelEditVarComputeConfig extends QPanelEditVar {

    /**
     * Constructor.
     *
     * @param appl The application.
     */
    public QPanelEditVarComputeConfig(final Appl appl) {
        // Keeps the button bar but turns off the selection display.
        super(appl, true, false);
    }

    /** {@inheritDoc} */
    @Override
    public void doCreate() {
        super.doCreate();
        // hideUser runs after the base has built the panel, so the user column it hides already
        // exists.
        hideUser();
        CvtHelp.setHelpID(this, "etatstat.EtatStat.configuration");
    }

    /** {@inheritDoc} */
    @Override
    protected void createModelLog() {
        m_modelLog = new QModelTableVarCompute(m_appl);
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createAddAction() {
        // Returning null here, as in the other factory overrides below, provides no action for
        // that key, so only the configuration actions remain.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction change2ParameterAction() {
        // The parent's createActions still declares "ACTION_SWITCH_TYPE" with this null result,
        // and the parent's updateActions still tries to enable that key.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction change2VariableAction() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected void doubleClicData(final MouseEvent e) {
        // The click point is converted to model coordinates so that a sorted table or reordered
        // columns still select the clicked variable.
        final Point pt = new Point(e.getX(), e.getY());
        final int row = getTable().convertRowIndexToModel(getTable().rowAtPoint(pt));
        final int col = getTable().convertColumnIndexToModel(getTable().columnAtPoint(pt));
        // Editable cells are left to their in-place editor; only clicks on other cells open the
        // configuration dialog.
        if (m_modelLog.isCellEditable(row, col)) {
            return;
        }
        final QLogVar log = (QLogVar) m_modelLog.getLogical(row);
        // The nearest enclosing Window is used as the dialog parent, so the dialog stays over this
        // panel even when it sits inside another dialog.
        final Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, QPanelEditVarComputeConfig.this);
        final QCmdConfigVarCompute cmd = new QCmdConfigVarCompute(m_appl.getDocument(), log, window);
        // The command runs first and is added to the undo history afterwards, in the same order as
        // the parent's configure action.
        cmd.firstdo();
        m_appl.getDocument().addCommandUndo(cmd);

    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createAddMultipleAction() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createEditAction() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean withDelAction() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createActionDisplaySelection() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createImportAction() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createFindReplaceAction() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createDuplicateAction() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createMultiActionAction() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createSwitchAction() {
        return null;
    }
}
