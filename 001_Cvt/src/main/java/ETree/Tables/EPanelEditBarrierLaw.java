/*
 * Panel listing the barrier laws in an EModelTableBarrierLaw model. Its add button creates a new
 * law through an undoable command. The one-argument constructor gives the variant without drawing
 * on a page.
 */
package ETree.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import ETree.Cmd.ECmdCreateBarrierLaw;

import java.awt.event.ActionEvent;

/**
 * Panel editing the barrier laws.
 */
public class EPanelEditBarrierLaw extends PanelEditLogWithUsers
{
    public EPanelEditBarrierLaw( Appl appl )
    {
        this( appl, false );
    }

    /**
     * @param appl application
     * @param logWithToolGraph true when the laws can be drawn on a page (selection and edit buttons)
     */
    public EPanelEditBarrierLaw( Appl appl, boolean logWithToolGraph )
    {
        super( appl, true, logWithToolGraph );
    }

    @Override
    protected void createModelLog()
    {
        m_modelLog = new EModelTableBarrierLaw( m_appl );
    }

    @Override
    protected GrifAbstractAction createAddAction()
    {
        return new GrifAbstractAction( "GLOBAL_ADD", ResIcon.getIcon( "ADD_NEW" ) )
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                Document doc = m_appl.getDocument();
                // Without an open document, the click does nothing.
                if( doc == null ) return;
                ECmdCreateBarrierLaw cmd = new ECmdCreateBarrierLaw( doc );
                // The command is run once with firstdo and only then put on the undo list, so undo
                // reverses a change that has already happened.
                cmd.firstdo();
                doc.addCommandUndo( cmd );
            }
        };
    }
}
