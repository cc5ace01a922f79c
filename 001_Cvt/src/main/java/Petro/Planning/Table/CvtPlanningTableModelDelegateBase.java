/*
 * Supplies the two leading columns of the planning table, one row per period set of the planning
 * model. Each cell looks up the row's period set, treats its periods provider as a Logical, and
 * reads either its user-facing name or its "@Localisation" property. Column headers come from
 * ResCvt.
 */
package Petro.Planning.Table;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPlanningModel;

import Util.Swing.Table.ModelTableDelegate;

public class CvtPlanningTableModelDelegateBase  extends ModelTableDelegate
{
    private static final int IDX_NAME = 0;
    private static final int IDX_PAGE = 1;
    
    public CvtPlanningTableModelDelegateBase(CvtPlanningModel model) {
        super(model);
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        CvtPlanningModel           model     = (CvtPlanningModel)getBaseModel();
        CvtPeriodSet               periodSet = model.getCvtPeriodSet(rowIndex);
        // The cast requires every period set shown here to have a Logical as its provider; any
        // other provider makes this row throw a ClassCastException.
        Logical                    log       = (Logical)periodSet.getPeriodsProvider();
        
        switch(columnIndex)
        {
            case IDX_NAME:
                return log.getUserUnderstandableName();
            case IDX_PAGE:
                return log.getProperty("@Localisation");
            default:
                return null;
        }
    }
    
    @Override
    public String getColumnName(int column)
    {
        switch(column)
        {
            case IDX_NAME:
                return ResCvt.getString("GLOBAL_NAME");
            case IDX_PAGE:
                return ResCvt.getString("GLOBAL_PAGE");
            default:
                return "";
        }
    }
}
