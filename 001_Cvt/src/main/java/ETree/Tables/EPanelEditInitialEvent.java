/*
 * Failure-mode panel reused for the initiating events, with an EModelTableInitialEvent model and
 * an initiator event icon whose width and height are both the tool mode size.
 */
package ETree.Tables;

import Bool.Tables.PanelEditFailureMode;

import Cvt.Appl;
import Cvt.ApplFrame;

import ETree.Res.InitiatorEventIcon;

/**
 * Panel editing the initiating events.
 */
public class EPanelEditInitialEvent extends PanelEditFailureMode
{
    public EPanelEditInitialEvent( Appl appl )
    {
        super( appl );
        _icon = new InitiatorEventIcon( ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize() );
    }

    @Override
    protected void createModelLog()
    {
        m_modelLog = new EModelTableInitialEvent( m_appl );
    }
}
