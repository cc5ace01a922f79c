/*
 * Base table delegate that holds one matrix model given at construction. Each column identifier is
 * that matrix's export string, a space and the column name; for example, export "M" and column "K"
 * give "M K".
 */
package ETree.Tables.Delegates;

import Bool.Doc.LogMatrixModel;

import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

public abstract class EModelTableConsequenceMatAbstract  extends ModelTableLogDelegate
{
    private LogMatrixModel    _matModel;

    public EModelTableConsequenceMatAbstract( ModelTableLogAbstract baseTableModel, LogMatrixModel model )
    {
        super( baseTableModel );
        _matModel = model;
    }

    public LogMatrixModel getMatrix()   {    return( _matModel );       }
    
    @Override
    public Object getColumnIdentifier( int column )
    {
        return( _matModel.getExport() + " " + getColumnName(column) );
    }
}
