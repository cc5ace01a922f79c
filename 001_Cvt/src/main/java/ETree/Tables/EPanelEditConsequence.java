/*
 * Plugs the consequence model and two actions into the generic log-editing panel. The
 * result-column action is an EditScriptColumnAction, and the edit button runs an
 * ECmdEditConsequence on the selected row.
 */
package ETree.Tables;

import Bool.Doc.LogConsequence;
import Bool.Tables.EditScriptColumnAction;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import ETree.Cmd.ECmdEditConsequence;

import java.awt.event.ActionEvent;

/**
 * Panel editing the consequences; the result column is edited as a script. A consequence has no
 * graphic, so the edit action opens the consequence editor instead of graphic properties.
 */
public class EPanelEditConsequence extends PanelEditLogWithUsers
{
    public EPanelEditConsequence( Appl appl )
    {
        super( appl );
    }

    @Override
    protected void createModelLog()
    {
        m_modelLog = new EModelTableConsequence( m_appl );
    }

    @Override
    protected GrifAbstractAction createResultColEditAction()
    {
        return new EditScriptColumnAction( this );
    }

    @Override
    protected GrifAbstractAction createEditAction()
    {
        return new GrifAbstractAction( "GLOBAL_EDIT", ResIcon.getIcon( "Global.Edit" ) )
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                Document doc = getDocument();
                Logical log = getSelectedLog();
                // Nothing happens without a document, on a read-only document, or when the
                // selected row is not a LogConsequence. A null selection also fails the instanceof
                // test.
                if( doc == null || doc.isReadOnly() || !( log instanceof LogConsequence ) ) return;
                ECmdEditConsequence cmd = new ECmdEditConsequence( doc, (LogConsequence) log );
                cmd.firstdo();
                // A command that changed nothing stays off the undo list, so undo does not step
                // through empty edits.
                if( !cmd.noEffect() )
                    doc.addCommandUndo( cmd );
            }
        };
    }
}
