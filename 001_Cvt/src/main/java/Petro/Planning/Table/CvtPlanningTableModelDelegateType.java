/*
 * Supplies a single type column for the planning table. Rotating machines show the localised name
 * of their engine type. Every other Logical shows the type name that its document's logical
 * manager gives for its data type.
 */
package Petro.Planning.Table;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPlanningModel;

import Util.Swing.Table.ModelTableDelegate;

public class CvtPlanningTableModelDelegateType extends ModelTableDelegate {

    private static final int IDX_TYPE = 0;

    public CvtPlanningTableModelDelegateType(CvtPlanningModel model) {
        super(model);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        CvtPlanningModel           model     = (CvtPlanningModel)getBaseModel();
        CvtPeriodSet               periodSet = model.getCvtPeriodSet(rowIndex);
        Logical                    log       = (Logical)periodSet.getPeriodsProvider();

        switch(columnIndex)
        {
            case IDX_TYPE:
                if(log instanceof OLogRotatingMachine)
                {
                    // The "Type" property must hold an EngineType for this cast to succeed; its
                    // key name is then looked up in ResCvt to get the displayed text.
                    OLogRotatingMachine.EngineType type = (OLogRotatingMachine.EngineType)log.getProperty("Type");
                    return ResCvt.getString(type.getKeyName());
                }
                // Logicals that are not rotating machines are named by data type, through the
                // logical manager reached from their document.
                return log.getDoc().getLogicalManager().getTypeName(log.getDataType());
            default:
                return null;
        }
    }

    @Override
    public String getColumnName(int column)
    {
        switch(column)
        {
            case IDX_TYPE:
                return ResCvt.getString("GLOBAL_TYPE");
            default:
                return "";
        }
    }
}
