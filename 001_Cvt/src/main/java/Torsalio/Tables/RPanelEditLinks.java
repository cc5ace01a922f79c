/*
 * Edit panel of the network links. Its model is the link table, its result columns are edited
 * through a script column action, and it offers no delete action.
 */
package Torsalio.Tables;

import Bool.Tables.EditScriptColumnAction;
import Bool.Tables.PanelEditFailureMode;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;

/**
 * Panel editing the links of a Torsalio network.
 */
public class RPanelEditLinks extends PanelEditFailureMode
{
    public RPanelEditLinks(Appl appl)
    {
        super(appl);
    }

    @Override
    protected void createModelLog()
    {
        m_modelLog = new RModelTableBlocLinks(m_appl);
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
