/*
 * Puts the target name, the target ID and the compute type of each row's result in front of the
 * point columns of CaPointTableModel. Every inherited column index is shifted by the number of
 * these leading columns.
 */
package Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;

public class TargetNameIDTypePointTableModel extends CaPointTableModel {
    public static final int TARGET_NAME_IDX = 0;
    public static final int TARGET_ID_IDX = 1;
    public static final int TYPE_IDX = 2;

    /**
     * Never changed in this class, so the type column is always shown at index 2 and three columns
     * come before the inherited ones.
     */
    private boolean _displayType = true;

    public TargetNameIDTypePointTableModel(CaseAnalysis ca, CAPoint pointModel) {
        super(ca, pointModel);
    }

    private int getTypeIdx() {
        return _displayType ? TYPE_IDX : -1;
    }

    private int getBaseSize() {
        return _displayType ? 3 : 2;
    }

    protected Object getValueAt(CAResult result, CAPoint pt, int columnIndex) {
        if (columnIndex == TARGET_NAME_IDX)
            return result.getTarget().getTargetName();
        if (columnIndex == TARGET_ID_IDX)
            return result.getTarget().getTargetID();
        if (columnIndex == getTypeIdx())
            return result.getComputeType();
        // Inherited columns are shifted down by the leading columns: column 5, for example, reads
        // column 2 of the point model.
        return super.getValueAt(result, pt, columnIndex - getBaseSize());
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == TARGET_NAME_IDX)
            return String.class;
        if (columnIndex == TARGET_ID_IDX)
            return CvtLong.class;
        if (columnIndex == getTypeIdx())
            return Object.class;
        return super.getColumnClass(columnIndex - getBaseSize());
    }

    public String getColumnName(int column) {
        if (column == TARGET_NAME_IDX)
            return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_TARGETNAME");
        if (column == TARGET_ID_IDX)
            return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_TARGETID");
        if (column == getTypeIdx())
            return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_TYPE");
        return super.getColumnName(column - getBaseSize());
    }

    /**
     * The count covers the three leading columns plus the point model's own columns.
     */
    public int getColumnCount() {
        return getBaseSize() + super.getColumnCount();
    }

}
