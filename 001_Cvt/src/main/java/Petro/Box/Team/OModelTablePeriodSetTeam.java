/*
 * Table model for periodic period sets. Each row shows the inherited period columns of the set's
 * reference period, followed by three extra columns for frequency, frequency unit and repeat mode.
 * setRow turns a CvtPeriodSet into a row. The renderers and editors here control how the three
 * extra columns look and are edited. OPanelEditPeriodsTeamPeriodic reads the same columns back to
 * rebuild a set.
 */
package Petro.Box.Team;

import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Box.PM.PeriodicityBean;
import Petro.Planning.Box.PeriodicityEditor;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Res.ResPetro;

import Util.Math.TimeUnit;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class OModelTablePeriodSetTeam extends OModelTablePeriodTeam
{
    /**
     * The extra columns follow the inherited ones at indices 4, 5 and 6, and getColumnCount
     * reports 7, so the parent is expected to own columns 0 to 3.
     */
    public static final int IDX_FREQ = 4;
    public static final int IDX_FREQ_UNIT = IDX_FREQ+1;
    public static final int IDX_REPEAT = IDX_FREQ_UNIT+1;

    @Override
    public int getColumnCount()
    {
        return IDX_REPEAT + 1;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        // Frequency is kept as the text form of the set's freq property rather than as a number.
        // The unit column holds a TimeUnit constant and the repeat column a PeriodicityBean.
        switch (columnIndex)
        {
            case IDX_FREQ:
                return String.class;
            case IDX_FREQ_UNIT:
                return TimeUnit.class;
            case IDX_REPEAT:
                return PeriodicityBean.class;
           default:
                return super.getColumnClass(columnIndex);
        }
    }

    @Override
    public String getColumnName(int column)
    {
        switch(column)
        {
            case IDX_FREQ:
                return ResPetro.getString("DLG_TABLE_PERIOD_MAINTENANCE_FREQ");
            case IDX_FREQ_UNIT:
                return ResPetro.getString("DLG_TABLE_PERIOD_MAINTENANCE_FREQ_UNIT");
            case IDX_REPEAT:
                return ResPetro.getString("DLG_TABLE_PERIOD_MAINTENANCE_REPEAT");
            default:
                return super.getColumnName(column);
        }
    }

    @Override
    protected void setRow(Object[] row, Object o)
    {
        assert o instanceof CvtPeriodSet;

        CvtPeriodSet p = (CvtPeriodSet) o;

        // The inherited columns describe the set's reference period, not the set itself. The
        // property keys read here must match the ones getPeriodSet writes in the periodic panel.
        CvtPeriod ref = (CvtPeriod) p.getProperty("periodref");

        super.setRow(row, ref);

        String freqVal =  p.getFLProperty("freq").getFormatedText();

        TimeUnit freqValUnit =  (TimeUnit) p.getProperty("freqUnit");

        row[IDX_FREQ] = freqVal;
        row[IDX_FREQ_UNIT] = freqValUnit;
        // The bean is built from the whole set, so it carries the repeat mode together with its
        // count or end value.
        row[IDX_REPEAT] = new PeriodicityBean(p);

    }

    @Override
    protected void duplicate(Object[] row, int modelRow)
    {
        // The string and the enum constant can be shared with the source row. The repeat bean is
        // rebuilt from the source bean, so the two rows do not hold the same object.
        super.duplicate(row, modelRow);
        row[IDX_FREQ] = getValueAt(modelRow, IDX_FREQ);
        row[IDX_FREQ_UNIT] = getValueAt(modelRow, IDX_FREQ_UNIT);
        row[IDX_REPEAT] = new PeriodicityBean( (PeriodicityBean) getValueAt(modelRow, IDX_REPEAT));
    }

    @Override
    public int getDefaultColSorted()
    {
        return 0;
    }


    @Override
    public int[] getDefaultCols()
    {
        // Columns 0, 2 and 3 plus the three extra ones are shown by default, so column 1 starts
        // hidden.
        return new int[]{0, 2, 3, IDX_FREQ, IDX_FREQ_UNIT, IDX_REPEAT};
    }

    @Override
    public boolean isWithCompletion(int columnIndex)
    {
        switch (columnIndex)
        {
            case IDX_FREQ:
            case IDX_REPEAT:
                return true;
            default:
                return super.isWithCompletion(columnIndex);
        }
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int col)
    {
        switch (col)
        {
            case IDX_FREQ_UNIT:
                return new CvtTableCellRenderer()
                {
                    @Override
                    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
                    {
                        // The cell text is the time unit's description instead of its constant
                        // name.
                        return ((TimeUnit) value).getDesc();
                    }
                };
            case IDX_REPEAT:
                return new CvtTableCellRenderer()
                {
                    @Override
                    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
                    {
                        PeriodicityBean p = (PeriodicityBean) value;
                        // UNTIL and DATE both show the _until value but use different messages,
                        // and XTIME shows the repeat count. Any other mode falls through to an
                        // empty string.
                        switch (p._periodicity)
                        {
                            case EXPLOITATION:
                                 return ResPetro.getString("DLG_TABLE_PERIOD_MAINTENANCE_REPEAT_EXPLOIT");
                            case XTIME:
                                return ResCvt.msgFormat("DLG_TABLE_PERIOD_MAINTENANCE_REPEAT_XTIMES", p._xtime);
                            case UNTIL:
                                return ResCvt.msgFormat("DLG_TABLE_PERIOD_MAINTENANCE_REPEAT_UNTIL", p._until);
                            case DATE:
                                return  ResCvt.msgFormat("DLG_TABLE_PERIOD_MAINTENANCE_REPEAT_UNTIL_DATE_MF", p._until);
                        }
                        return  "";
                    }
                };

            default:
                // Every other column gets null here; the parent's renderer is not consulted.
                return null;
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int col)
    {
        if (col == IDX_REPEAT){
            return new PeriodicityEditor()
            {
                @Override
                protected DataManager getDataManager()
                {
                    // The anonymous editor hands back this model's data manager, so repeat values
                    // are edited against the same manager as the table.
                    return OModelTablePeriodSetTeam.this._mng;
                }
            };
        }else if (col == IDX_FREQ_UNIT)
        {
            // The unit combo offers every TimeUnit constant.
            return ModelTableLogUtils.createEnumCombo(TimeUnit.values());
        }
        return super.getColumnCellEditor(col);
    }
}
