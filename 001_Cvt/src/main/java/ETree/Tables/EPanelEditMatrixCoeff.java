/*
 * Panel that edits consequence matrix coefficients. It keeps a matrix model index, which is −1
 * when none is given, and hands it to the table model. With −1 it builds a table with grouped
 * columns, and with any other index the base table. It has no delete action.
 */
package ETree.Tables;

import Cvt.Appl;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.GroupableCol.CvtJXTableLogWithGroupedCol;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;

public class EPanelEditMatrixCoeff extends PanelEditLog
{
    protected int _idxMatrixModel;
    
    public EPanelEditMatrixCoeff( Appl appl )
    {
        this( appl, -1 );
    }
    
    public EPanelEditMatrixCoeff( Appl appl, int currentMatrixIdx )
    {
        super( appl, true,  false,  false );
        _idxMatrixModel = currentMatrixIdx;
    }


    @Override
    protected void createModelLog() 
    {
        m_modelLog = new EModelTableConsequenceCoeff( m_appl, _idxMatrixModel );
    }

    @Override
    protected CvtJXTableLog createTable( ModelTableLogDocListener model ) 
    {
        if( _idxMatrixModel == -1 )
        {
            // This branch needs the model to be an EModelTableConsequenceCoeff, or the cast
            // throws.
            return new CvtJXTableLogWithGroupedCol( (EModelTableConsequenceCoeff)model );
        }
        else
        {
            return super.createTable( model );
        }
    }
    
    @Override
    protected boolean withDelAction()
    {
        return false;
    }
}
