/*
 * Period-maintenance table model that extends the period model's columns 0 to 3 with type, cost,
 * efficiency model and AganPM columns. setRow reads these four columns from a CvtPeriod, and
 * duplicate copies them from an existing row. The two enum columns get combo-box editors, the two
 * formatted-text columns get completion, and a new cost cell starts as "0.0".
 */
package Petro.Box.PM;

import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Res.ResCvt;

import Petro.Doc.EfficiencyModel;
import Petro.Planning.Box.CvtModelTablePeriods;
import Petro.Planning.CvtPeriod;
import Petro.Planning.Impl.PM.OPeriodMaintenance;
import Petro.Res.ResPetro;

import Util.Swing.combo.JComboBoxForEnum;

import javax.swing.table.TableCellEditor;

/**
 * Model for period maintenance. Columns 0..3 come from CvtModelTablePeriods.
 *  IDX_TYPE: maintenance type 
 *  IDX_COST: cost of the maintenace
 *  IDX_AGEING_EFF_MODEL: ageing efficiency model
 *  IDX_AGEING_REP_EFF: ageing reparation efficiency model param (a)
 */
public class OModelTablePM extends CvtModelTablePeriods
{
    public static final int IDX_TYPE = 4;
    public static final int IDX_COST = 5;
    public static final int IDX_AGEING_EFF_MODEL = 6;
    public static final int IDX_AGEING_REP_EFF = 7;

    /**
     *  {@inheritDoc}
     */
    @Override
    public int getColumnCount()
    {
        // Four base columns plus the four declared above, 8 in all; OModelTablePMSet builds on
        // this count through super.
        return 4 + 4; 
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public String getColumnName(int column)
    {
        switch(column) {
            case IDX_TYPE:
                return ResPetro.getString("DLG_TABLE_PERIOD_MAINTENANCE_TYPE");
            case IDX_COST:
                // The cost header is formatted with the currency obtained from _mng.
                return ResCvt.msgFormat("TABLEMODEL_COST", getCurrency(_mng) );
            case IDX_AGEING_EFF_MODEL:
                return ResPetro.getString("AGEING_MODE");
            case IDX_AGEING_REP_EFF:
                return ResPetro.getString("DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF");
            default:
                return super.getColumnName(column);
        }  
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        switch(columnIndex) {
            case IDX_TYPE:
                return OPeriodMaintenance.MaintenanceType.class;
            case IDX_COST:
                // Cost and AganPM hold formatted text rather than numbers, which matches setRow
                // storing getFormatedText() in them.
                return String.class;
            case IDX_AGEING_EFF_MODEL:
                return EfficiencyModel.class;
            case IDX_AGEING_REP_EFF:
                return String.class;
            default:
                return super.getColumnClass(columnIndex);
        }  

    }

    /**
     * Must be a CvtPeriod
     * {@inheritDoc}
     */
    @Override
    protected void setRow(Object[] row, Object o)
    {
        super.setRow(row, o);

        // The assert only runs with assertions enabled; otherwise a non-CvtPeriod fails with a
        // ClassCastException on the cast.
        assert o instanceof CvtPeriod;
        CvtPeriod p = (CvtPeriod)o;
        row[IDX_TYPE] = p.getProperty("Type");
        row[IDX_COST] = p.getFLProperty("Cost").getFormatedText();
        row[IDX_AGEING_EFF_MODEL] = p.getProperty("efficiencymodel");
        row[IDX_AGEING_REP_EFF] = p.getFLProperty("AganPM").getFormatedText();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void duplicate(Object[] row, int modelRow)
    {
        // The four extra cells are read from the source row modelRow after the base columns have
        // been copied by super.
        super.duplicate(row, modelRow);
        row[IDX_TYPE] = getValueAt(modelRow, IDX_TYPE);
        row[IDX_COST] = getValueAt(modelRow, IDX_COST);
        row[IDX_AGEING_EFF_MODEL] = getValueAt(modelRow, IDX_AGEING_EFF_MODEL);
        row[IDX_AGEING_REP_EFF] = getValueAt(modelRow, IDX_AGEING_REP_EFF);
    }
    
    /**
     *  {@inheritDoc}
     */
    @Override
    public int[] getDefaultCols()
    {
        // Default visible columns, in order: 2, 3, type, 0, cost, efficiency model, AganPM. Column
        // 1 is not listed.
        return new int[] {2,3, IDX_TYPE, 0,  IDX_COST, 
                IDX_AGEING_EFF_MODEL, IDX_AGEING_REP_EFF }; 
    }


    /**
     *  {@inheritDoc}
     */
    @Override
    public boolean isWithCompletion(int columnIndex)
    {
        // Completion applies only to the two formatted-text columns; the others defer to the
        // superclass.
        switch(columnIndex) {
            case IDX_COST:
            case IDX_AGEING_REP_EFF:
                return true;

            default:
                return super.isWithCompletion(columnIndex);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public TableCellEditor getColumnCellEditor(int col)
    {
        switch(col) {
            case IDX_TYPE:
                // Each call builds a new combo editor listing every MaintenanceType constant.
                return new ComboBoxCellEditor( new JComboBoxForEnum<OPeriodMaintenance.MaintenanceType>(OPeriodMaintenance.MaintenanceType.values() ));
            case IDX_AGEING_EFF_MODEL:
                return new ComboBoxCellEditor( new JComboBoxForEnum<EfficiencyModel>(EfficiencyModel.values() ));
            default:
                return super.getColumnCellEditor(col);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object createDefaultObject(int colIdx) 
    {
        // The default cost is the string "0.0", matching the String class of that column.
        if (colIdx == IDX_COST)
            return "0.0";
        else
            return super.createDefaultObject(colIdx);
    }   
}
