package Petri12.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

/**
 * This targets a row (or a cell) in a table.
 * The table is a property of a logical.
 */
public class CATargetTab extends CATargetLogical {

    /**
     * The separator goes between the name, row and column in the engine id, for example "T_3_1".
     */
    public static final String TAB_INDEX_SEP = "_";
    /**
     * This index of the row used as target in the table.
     */
    private final int tabIndexRow;

    /**
     * This index of the col used as target in the table.
     */
    private int tabIndexCol = -1;

    public CATargetTab(Logical log, String engineID, int index) {
        super(log, engineID);
        tabIndexRow = index;
    }

    public CATargetTab(Logical log, String engineID, int idxRow, int idxCol) {
        this(log, engineID, idxRow);
        tabIndexCol = idxCol;
    }

    /**
	 * Return an engine ID that depends on the current target index. 
	 * The format of the engine id is of the form <i>logical_name</i>_<i>row_index</i>_<i>column_index</i>,
	 * the column index being present only if set.
	 */
    public void updateEngineID() {
        StringBuilder sb = new StringBuilder();
        sb.append(_logical.getProperty("Name"));
        sb.append(TAB_INDEX_SEP);
        sb.append(tabIndexRow);
        // With row 3 and no column, the id is "name_3"; with column 1, it is "name_3_1".
        if (tabIndexCol != -1) {
            sb.append(TAB_INDEX_SEP);
            sb.append(tabIndexCol);
        }
        _engineID = sb.toString();
    }

    public CATarget clone() {
        return new CATargetTab(_logical, _engineID, tabIndexRow, tabIndexCol);
    }

    /*
	 * Return the target name with its index between brackets
	 */
    public String getUserFriendlyExport() {
        StringBuilder sb = new StringBuilder();
        sb.append(getTargetName());
        sb.append("[");
        sb.append(tabIndexRow);
        sb.append("]");
        if (tabIndexCol != -1) {
            sb.append("[");
            sb.append(tabIndexCol);
            sb.append("]");
        }
        return sb.toString();
    }

    /**
	 * @return {@link #getUserFriendlyExport()}
	 */
    public String toString() {
        return getUserFriendlyExport();
    }

    /**
	 * @return true if obj has the same target (same logical, same index).
	 */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        // Two targets of the same class are equal when they have the same logical instance and the
        // same row and column. Any other object is compared by engine id, so it must be a
        // CATarget.
        if (getClass().equals(obj.getClass())) {
            return ((CATargetTab) obj)._logical == _logical &&
                    ((CATargetTab) obj).tabIndexRow == tabIndexRow &&
                    ((CATargetTab) obj).tabIndexCol == tabIndexCol;
        } else {
            return ((CATarget) obj).getEngineID().equals(getEngineID());
        }
    }

}
