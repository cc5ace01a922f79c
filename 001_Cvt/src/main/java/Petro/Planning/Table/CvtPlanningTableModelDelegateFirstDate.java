/*
 * Supplies a single date column holding, for each row's period set, the start time of its first
 * period as a Double, evaluated with the provider's EvaluateHelper. Rows without periods get
 * positive infinity, which the custom renderer shows as an empty cell. Such a row still compares
 * above every finite date while displaying nothing.
 */
package Petro.Planning.Table;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Res.ResCvt;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.CvtPlanningModel;

import Util.Swing.Table.ModelTableDelegate;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CvtPlanningTableModelDelegateFirstDate extends ModelTableDelegate {
    
    private static final int IDX_DATE = 0;
    
    public CvtPlanningTableModelDelegateFirstDate(CvtPlanningModel model) {
        super(model);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Double is reported for every column index, which matches the infinity sentinel returned
        // for rows without periods.
        return Double.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        CvtPlanningModel           model     = (CvtPlanningModel)getBaseModel();
        CvtPeriodSet               periodSet = model.getCvtPeriodSet(rowIndex);
        CvtPeriodsProvider         log       = periodSet.getPeriodsProvider();
        EvaluateHelper evaluateHelper = log.getEvaluateHelper();
        
        switch(columnIndex)
        {
            case IDX_DATE:
                List<CvtPeriod> periods = periodSet.getPeriods();
                // A null list and an empty list are handled alike; otherwise only index 0 is read,
                // so later periods never change the cell.
                if(periods == null || periods.isEmpty())
                {
                    return Double.POSITIVE_INFINITY;
                }
                return periods.get(0).getT0(evaluateHelper);
            default:
                return null;
        }
    }
    
    @Override
    public TableCellRenderer getColumnCellRenderer(int col){
        // A new renderer is built on each call. It only blanks infinite values and leaves the text
        // of every other value to the base renderer.
        return new CvtTableCellRenderer()
        {
            @Override
            protected String getText(JTable table,
                                     Object value,
                                     boolean isSelected,
                                     boolean hasFocus,
                                     int tableRow,
                                     int tableColumn)
            {
                // Double.isInfinite is true for both infinities, so a negative infinite start
                // would also be displayed as blank.
                if(Double.isInfinite((Double)value))
                {
                    return "";
                }
                return super.getText(table,
                                     value,
                                     isSelected,
                                     hasFocus,
                                     tableRow,
                                     tableColumn);
            }
        };
    }
    
    @Override
    public String getColumnName(int column)
    {
        switch(column)
        {
            case IDX_DATE:
                return ResCvt.getString("GLOBAL_DATE");
            default:
                return "";
        }
    }
}
