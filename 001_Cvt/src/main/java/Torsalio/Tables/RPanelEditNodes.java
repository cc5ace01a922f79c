/*
 * Edit panel of the network nodes. Its model is the node table, its result columns are edited
 * through a script column action, and it offers no delete action.
 */
package Torsalio.Tables;

import Bool.Tables.EditScriptColumnAction;
import Bool.Tables.PanelEditFailureMode;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;

/**
 * Panel editing the nodes of a Torsalio network.
 */
public class RPanelEditNodes extends PanelEditFailureMode
{
    public RPanelEditNodes(Appl appl)
    {
        super(appl);
    }

    @Override
    protected void createModelLog()
    {
        m_modelLog = new RModelTableBlocNodes(m_appl);
    }

    @Override
    protected GrifAbstractAction createResultColEditAction()
    {
        return new EditScriptColumnAction(this);
    }

    @Override
    protected boolean withDelAction()
    {
        return false;
    }
}
