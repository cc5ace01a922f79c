/*
 * A four-column Swing table model that lists CvtPeriod rows by name, description, formatted t0
 * text and formatted length text, all held as strings. init clears the rows and stores a data
 * manager and a command list. Rows then come from periods through addPeriods, or from copies of
 * existing rows through duplicate. Each cell edit passes through setValueAt, which gathers any
 * commands linked to the new value into that shared command list before it stores the value. The
 * column-filter methods mark every column as visible and sortable, and sort on t0 by default.
 */
package Petro.Planning.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.Util.Swing.table.TableModelWithColFilter;

import Petro.Planning.CvtPeriod;
import Petro.Res.ResPetro;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableModelWithColumnDefines;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * model of periods table
 *
 */
public class CvtModelTablePeriods extends CvtDefaultTableModel implements TableModelWithColFilter, TableModelWithColumnDefines
{
    /** index of columns */
    static public final int IDX_NAME = 0;
    /** index of columns */
    static public final int IDX_DESC = 1;
    /** index of columns */
    static public final int IDX_T0 = 2;
    /** index of columns */
    static public final int IDX_LENGTH = 3;

    /** manager data  */
    protected DataManager _mng;
    /** commands to process */
    protected CmdArray _cmds;

    /**
     * initialization of model,
     * to be used instead of constructor
     *
     * @param mng manager data
     * @param cmds commands to process
     */
    public final void init(DataManager mng, CmdArray cmds)
    {
        // Old rows are dropped before the new manager and command list are stored. The
        // structure-changed event then lets attached tables rebuild their columns. init has to run
        // before any edit, since setValueAt writes to _cmds.
        clearRows();
        _mng = mng;
        _cmds = cmds;
        fireTableStructureChanged();
    }

    @Override
    public int getColumnCount()
    {
        // This fixed count matches the four IDX constants, and addPeriods and duplicate size their
        // row arrays from it.
        return 4;
    }

    @Override
    public String getColumnName(int column)
    {
        switch (column)
        {
            case IDX_NAME:
                return ResCvt.getString("GLOBAL_NAME");
            case IDX_DESC:
                return ResCvt.getString("GLOBAL_DESCRIPTION");
            case IDX_T0:
                return ResPetro.getString("DLG_TABLE_PERIOD_MAINTENANCE_T0");
            case IDX_LENGTH:
                return ResPetro.getString("DLG_TABLE_PERIOD_MAINTENANCE_LENGTH");
            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        switch (columnIndex)
        {
            case IDX_NAME:
                return String.class;
            case IDX_DESC:
                return String.class;
            case IDX_T0:
                return String.class;
            case IDX_LENGTH:
                return String.class;
            default:
                // Indexes outside the four known columns get null instead of a class.
                return null;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return true;
    }

    public boolean isWithCompletion(int columnIndex)
    {
        switch (columnIndex)
        {
            // Only the t0 and length columns answer true here.
            case IDX_NAME:
                return false;
            case IDX_DESC:
                return false;
            case IDX_T0:
                return true;
            case IDX_LENGTH:
                return true;
            default:
                return false;
        }
    }

    /**
     * addition of a period
     *
     * @param p period to add
     */
    public final void addPeriods(Object p)
    {
        // The array is sized from getColumnCount, so every IDX constant is a valid slot when
        // setRow fills it.
        Object[] row = new Object[getColumnCount()];
        setRow(row, p);
        addRow(row);
    }

    protected void setRow(Object[] row, Object o)
    {
        // This check is only an assertion; with assertions turned off, an argument that is not a
        // CvtPeriod fails at the cast below with a ClassCastException.
        assert (o instanceof CvtPeriod);

        CvtPeriod p = (CvtPeriod) o;

        // name
        row[IDX_NAME] = p.getName();

        // desc
        row[IDX_DESC] = p.getDesc();

        // t0
        row[IDX_T0] = p.getFLProperty("t0").getFormatedText();

        // length
        row[IDX_LENGTH] = p.getFLProperty("length").getFormatedText();

    }

    /**
     * addition of a period by duplicating an existing one
     *
     * @param modelRow row to duplicate
     */
    public final void duplicate(int modelRow)
    {
        Object[] row = new Object[getColumnCount()];
        // The new row holds the same four cell values as modelRow, name included, and is appended
        // at the end of the model rather than next to the source row.
        duplicate(row, modelRow);
        addRow(row);
    }

    /**
     * duplication
     *
     * @param row row to fill
     * @param modelRow row to duplicate
     */
    protected void duplicate(Object[] row, int modelRow)
    {
        // duplicate
        row[IDX_NAME] = getValueAt(modelRow, IDX_NAME);
        row[IDX_DESC] = getValueAt(modelRow, IDX_DESC);
        row[IDX_T0] = getValueAt(modelRow, IDX_T0);
        row[IDX_LENGTH] = getValueAt(modelRow, IDX_LENGTH);
    }

    @Override
    public boolean isSortable(int col)
    {
        return true;
    }

    @Override
    public int getDefaultColSorted()
    {
        return IDX_T0;
    }

    @Override
    public int[] getDefaultCols()
    {
        // The default layout puts t0 and length ahead of name and description, which differs from
        // the IDX index order.
        return new int[]
                {
                IDX_T0,
                IDX_LENGTH,
                IDX_NAME,
                IDX_DESC,};
    }

    @Override
    public boolean isVisible(int column)
    {
        return true;
    }

    /**
     * get unit currency for a manager value
     *
     * @param mng current data manager
     * @return currency unit
     */
    protected String getCurrency(DataManager mng)
    {
        // If there is no manager, or the manager has no document, this falls back to "$".
        // Otherwise it reads the Currency entry under Options in the document options.
        if (mng == null)
            return "$";

        Document doc = mng.getDoc();
        if (doc == null)
            return "$";

        return doc.getDocOptions().getStrProperty("Options", "Currency");
    }

    @Override
    public final void setValueAt(Object aValue, int row, int column)
    {
        // test if no effect
        CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(aValue);
        // Commands are appended only when the helper returns some that have an effect. The value
        // is stored in every case, so a value without commands just updates the cell.
        if (cmds != null && !cmds.noEffect())
            _cmds.addAll(cmds);
        super.setValueAt(aValue, row, column);
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int col)
    {
        return null;
    }

    @Override
    public TableCellEditor getColumnCellEditor(int col)
    {
        return null;
    }

    @Override
    public int getColPreferedSize(int col)
    {
        return 0; // constant prefered size
    }

    @Override
    public int getColMaxSize(int col)
    {
        return 0; // constant max size
    }

    @Override
    public int getColMinSize(int col)
    {
        return 0; // no min size
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col)
    {
        return null;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int col)
    {
        return null;
    }
}
