package Cvt.TableLog;

import Computation.Case.CATarget;
import Computation.Ihm.CATargetRenderer;

import Cvt.Util.Swing.table.CvtJXTableDigits;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Digits table for results that renders CATarget columns with a dedicated renderer.
 */
public class CvtJXTableResults extends CvtJXTableDigits
{
    public CvtJXTableResults() {
    }

    public CvtJXTableResults(TableModel model) {
        super(model);
    }

    /**
     * Returns a cell renderer for the specified column.
     * Columns holding {@link CATarget} values use a {@link CATargetRenderer}.
     */
    public TableCellRenderer getColumnCellRenderer(int col)
    {
        // Uses assignability, so subclasses of CATarget are matched too.
        if(CATarget.class.isAssignableFrom(getColumnClass(col)))
        {
            return new CATargetRenderer();
        }
        else
        {
            return super.getColumnCellRenderer(col);
        }
    }
}
