/*
 * Panel that edits sequences. It shows a scenario icon sized to the tool mode size and uses an
 * EModelTableSequence model. The result column is edited through EditScriptColumnAction, and there
 * is no delete action.
 */
package ETree.Tables;

import Bool.Tables.EditScriptColumnAction;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.TableLog.PanelEditLog;

import ETree.Res.ScenarioIcon;

public class EPanelEditSequence extends PanelEditLog
{
    public EPanelEditSequence( Appl appl )
    {
        super( appl );
        _icon = new ScenarioIcon( ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize() );
    }
    
    @Override
    protected void createModelLog() 
    {
        m_modelLog = new EModelTableSequence( m_appl );
    }

    @Override
    protected GrifAbstractAction createResultColEditAction() 
    {
        return new EditScriptColumnAction( this );
    }
    
    @Override
    protected boolean withDelAction()
    {
        return false;
    }
}
