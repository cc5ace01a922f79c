/*
 * Provides one read-only column that shows the safe failure fraction of each row's component as a
 * percentage string. No property, code, editor or modification command is attached. The column
 * reports false from isColumnBDD and is absent from the column-set order. A cell may be hidden
 * when isIdenticalToComp holds for its row.
 */
package SIL.Tables.delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Res.ResSIL;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import javax.swing.table.TableCellEditor;

public class SModelTableModelSSFDelegate extends SModelTableAbsDelegate {

    public static final int IDX_PARAM_SSF = 0;

    private static final int COL_COUNT = 1;

    public SModelTableModelSSFDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override
    public int getColumnCount() {
        return COL_COUNT;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch(column) {
            case IDX_PARAM_SSF:
                return String.class;
            default:
                assert false;
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch(column) {
            case IDX_PARAM_SSF:
                return ResSIL.getString("TABLEMODEL_PARAM_SFF");
            default:
                assert false;
                return super.getColumnName(column);
        }
    }

    @Override
    public boolean hideIfDisable(int row, int column) {
        // Hiding depends only on the row, through the base isIdenticalToComp; the column argument
        // is ignored.
        return isIdenticalToComp(row);
    }

    @Override
    protected boolean isCellEditableExt(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public String getProperty(int columnIndex) {
       return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        SLogComponent log = (SLogComponent) getLogical(rowIndex);
        // The fraction is scaled by 100 and formatted with String.valueOf, so 0.5 shows as "50.0".
        // The cast requires an SLogComponentActuSensor row; any other type throws
        // ClassCastException.
        return String.valueOf(((SLogComponentActuSensor)log).getSafeFailureFraction() * 100.0);
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int columnIndex) throws GrifException, GrifRuntimeException {
        // No command is built, consistent with isCellEditableExt always returning false.
        return null;
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        return null;
    }

    @Override
    public int getColPreferedSize(int col) {
        return 10;
    }

    @Override
    public boolean isColumnBDD(int modelcol) {
        return false;
    }

    @Override
    public String getColumnCode(int modelcol) {
        return null;
    }

    @Override
    public int getColumnIndex(String code) {
        return -1;
    }

    @Override
    public String[] getColumnSetOrder() {
        // A fresh empty array, so this column contributes no code to any column set.
        return new String[0];
    }


}
