/*
 * Period-set table model that adds frequency, frequency unit, repetition and operating-mode
 * columns 8 to 11 after the eight columns of OModelTablePM. setRow fills columns 0 to 7 from the
 * set's "periodref" period and the new columns from the set itself. The unit and repetition
 * columns get dedicated renderers. The editors are a five-unit combo box, a PeriodicityEditor
 * bound to this model's _mng and an OperMode combo box.
 */
package Petro.Box.PM;

import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Petro.Planning.Box.PeriodicityEditor;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Res.ResPetro;

import Util.Math.TimeUnit;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.combo.JComboBoxForEnum;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Model table for period sets. The base columns are filled from the reference period of the set.
 */
public class OModelTablePMSet extends OModelTablePM
{
    public static final int IDX_FREQ = 8;
    public static final int IDX_FREQ_UNIT = 9;
    public static final int IDX_REPEAT = 10;
    public static final int IDX_OPERMODE = 11;

    /**
     *  {@inheritDoc}
     */
    @Override
    public int getColumnCount()
    {
        // 8 from OModelTablePM plus 4 here, 12 columns in total.
        return super.getColumnCount() + 4; 
    }
    
    /**
     *  {@inheritDoc}
     */
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        switch(columnIndex) {
            case IDX_FREQ:
                return String.class;
            case IDX_FREQ_UNIT:
                return TimeUnit.class;
            case IDX_REPEAT:
                return PeriodicityBean.class;
            case IDX_OPERMODE:
                return CvtPeriodSet.OperMode.class;
            default:
                return super.getColumnClass(columnIndex);
        }
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public String getColumnName(int column)
    {
        switch(column) {
            case IDX_FREQ:
                 return ResPetro.getString("DLG_TABLE_PERIOD_MAINTENANCE_FREQ");
            case IDX_FREQ_UNIT:
                return ResPetro.getString("DLG_TABLE_PERIOD_MAINTENANCE_FREQ_UNIT");
            case IDX_REPEAT:
                return ResPetro.getString("DLG_TABLE_PERIOD_MAINTENANCE_REPEAT");
            case IDX_OPERMODE:
                return ResPetro.getString("DLG_TABLE_PERIOD_MAINTENANCE_OPERMODE");
            default:
                return super.getColumnName(column);
        }
    }
    
    /**
     * The rows set must be an CvtPeriodSet
     */
    @Override
    protected void setRow(Object[] row, Object o)
    { 
        // The superclass setRow casts to CvtPeriod, so the set's "periodref" property must hold a
        // CvtPeriod.
        assert o instanceof CvtPeriodSet;
        CvtPeriodSet p = (CvtPeriodSet)o;
        CvtPeriod ref = (CvtPeriod)p.getProperty("periodref");
    
        super.setRow(row, ref); // base columns come from the reference period
        
        // The frequency is stored as formatted text, matching its String column class, while the
        // unit keeps the TimeUnit object.
        String freqVal = p.getFLProperty("freq").getFormatedText();
        TimeUnit freqValUnit = (TimeUnit)p.getProperty("freqUnit");
        
        row[IDX_FREQ] = freqVal;
        row[IDX_FREQ_UNIT] = freqValUnit;
        row[IDX_REPEAT] = new PeriodicityBean(p);
        // When "optime" is true the mode is OPERATIONAL, and when it is false it is CALENDAR.
        row[IDX_OPERMODE] = p.isBoolProperty("optime") ? CvtPeriodSet.OperMode.OPERATIONAL : CvtPeriodSet.OperMode.CALENDAR;
    }

    @Override
    protected void duplicate(Object[] row, int modelRow)
    {
        super.duplicate(row, modelRow);
        row[IDX_FREQ] = getValueAt(modelRow, IDX_FREQ);
        row[IDX_FREQ_UNIT] = getValueAt(modelRow, IDX_FREQ_UNIT);
        // A new PeriodicityBean is built from the source bean, so the duplicate does not share
        // that instance with the original row. The other cells copy their values directly.
        row[IDX_REPEAT] = new PeriodicityBean( (PeriodicityBean)getValueAt(modelRow, IDX_REPEAT));
        row[IDX_OPERMODE] = getValueAt(modelRow, IDX_OPERMODE);
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public int getDefaultColSorted()
    {
        // Rows are sorted on column 0 by default.
        return 0;
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int[] getDefaultCols()
    {
        // Default visible order: 0, 2, 3, then frequency, repetition and operating mode, then the
        // four maintenance columns 4 to 7. Columns 1 and IDX_FREQ_UNIT are not listed.
        return new int[] {

                0,  2, 3, 
                IDX_FREQ, IDX_REPEAT, IDX_OPERMODE, 
                4, 5, 6, 7 };
    }
    
    
    /**
     *  {@inheritDoc}
     */
    @Override
    public boolean isWithCompletion(int columnIndex)
    {
        // Completion is enabled for frequency and repetition; otherwise the answer comes from
        // OModelTablePM.
        switch(columnIndex) {
            case IDX_FREQ:
            case IDX_REPEAT:
                return true;
            default:
                return super.isWithCompletion(columnIndex);
        }
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public TableCellRenderer getColumnCellRenderer(int col)
    {
        // Only the unit and repetition columns get a renderer here. Every other column returns
        // null rather than the superclass renderer.
        switch(col) {
            case IDX_FREQ_UNIT:
                return new CvtTableCellRenderer() {

                    @Override
                    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
                    {
                        // The cast assumes a non-null TimeUnit in the cell, and the cell shows its
                        // description.
                        return ((TimeUnit)value).getDesc();
                    }
                };
                
            case IDX_REPEAT:
                return new CvtTableCellRenderer() {

                    @Override
                    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
                    {
                        PeriodicityBean p = (PeriodicityBean)value;
                        // Each periodicity gets its own text. XTIME formats _xtime into its
                        // message, while DATE and UNTIL both format _until under different keys.
                        // Any other value renders as an empty string.
                        switch(p._periodicity) {
                            case EXPLOITATION:
                                return ResPetro.getString("DLG_TABLE_PERIOD_MAINTENANCE_REPEAT_EXPLOIT");
                                
                            case XTIME:
                                return ResCvt.msgFormat("DLG_TABLE_PERIOD_MAINTENANCE_REPEAT_XTIMES", p._xtime);
                            case DATE:
                                return ResCvt.msgFormat("DLG_TABLE_PERIOD_MAINTENANCE_REPEAT_UNTIL_DATE_MF", p._until);
                            case UNTIL:
                                return ResCvt.msgFormat("DLG_TABLE_PERIOD_MAINTENANCE_REPEAT_UNTIL", p._until);
                            default:
                                return "";
                        }
                    }    
                };
                
                default:
                    return null;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public TableCellEditor getColumnCellEditor(int col)
    {
        switch(col) {
            case IDX_FREQ_UNIT:
                // The unit combo offers only these five units, not every TimeUnit constant.
                TimeUnit[] units = {
                        TimeUnit.HOUR,
                        TimeUnit.DAY,
                        TimeUnit.MONTH,
                        TimeUnit.QUARTER,
                        TimeUnit.YEAR };
                return new ComboBoxCellEditor(
                        new JComboBoxForEnum<TimeUnit>(units ));
            
            case IDX_REPEAT:
                // The anonymous subclass supplies the editor with this model's _mng as its data
                // manager.
                return new PeriodicityEditor() {
                    @Override
                    protected DataManager getDataManager()
                    {
                        return OModelTablePMSet.this._mng;
                    }
                };
                
            case IDX_OPERMODE:
                // The combo lists every OperMode constant, and the chosen constant is what setRow
                // later derives from "optime".
                return new ComboBoxCellEditor(new JComboBoxForEnum<CvtPeriodSet.OperMode>(CvtPeriodSet.OperMode.values() ));
                
            default:
                return super.getColumnCellEditor(col);
        }
    }
}
