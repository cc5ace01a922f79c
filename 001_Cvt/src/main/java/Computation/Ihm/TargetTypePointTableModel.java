/*
 * Puts the result's target and, optionally, its compute type in front of the point columns of
 * CaPointTableModel, and shifts every inherited column index by the width of these leading
 * columns. The protected helpers isDisplayType, getTypeIdx and getBaseSize decide that layout, so
 * subclasses can change it by overriding them.
 */
package Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Cvt.Res.ResCvt;

import Util.Bean.CvtFloat;

import java.util.TreeMap;

public class TargetTypePointTableModel extends CaPointTableModel {
    public static final int TARGET_IDX = 0;
    public static final int TYPE_IDX = 1;

    private boolean _displayType = true;

    public TargetTypePointTableModel(CaseAnalysis ca, CAPoint pointModel,
            TreeMap<String, CvtFloat> parameters) {
        // This constructor shows the type column, since _displayType keeps its default.
        super(ca, pointModel, parameters);
    }

    public TargetTypePointTableModel(CaseAnalysis ca, CAPoint pointModel,
            boolean displayType) {
        super(ca, pointModel);

        _displayType = displayType;

    }

    protected boolean isDisplayType() {
        return _displayType;
    }

    protected int getTypeIdx() {
        // With the type hidden the index is -1, which no column matches, so column 1 falls through
        // to the point model.
        return isDisplayType() ? TYPE_IDX : -1;
    }

    protected int getBaseSize() {
        return isDisplayType() ? 2 : 1;
    }

    protected Object getValueAt(CAResult result, CAPoint pt, int columnIndex) {
        if (columnIndex == TARGET_IDX)
            return result.getTarget();
        if (columnIndex == getTypeIdx())
            return result.getComputeType();
        // Example: with the type shown, column 3 reads point column 1; with it hidden, column 3
        // reads point column 2.
        return super.getValueAt(result, pt, columnIndex - getBaseSize());
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == TARGET_IDX)
            return CATarget.class;
        if (columnIndex == getTypeIdx())
            return Object.class;
        return super.getColumnClass(columnIndex - getBaseSize());
    }

    public String getColumnName(int column) {
        if (column == TARGET_IDX)
            return ResCvt
                    .getString("DLG_CASEANALYSIS_COLUMN_TITLE_TARGETNAME");
        if (column == getTypeIdx()) 
            return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_TYPE");
        return super.getColumnName(column - getBaseSize());
    }
    
    public int getColumnCount() {
        return getBaseSize() + super.getColumnCount();
    }

}
