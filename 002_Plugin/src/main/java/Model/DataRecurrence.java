package Model;

import lombok.Data;

/**
 * Repetition of a data set over the tabs of a workbook, or of a data range over its columns or lines.
 */
@Data
public class DataRecurrence {

    public enum RecurrenceType {
        BY_COL, BY_LINE, BY_TAB
    }

    private RecurrenceType type = RecurrenceType.BY_COL;
    /** index of the first occurrence (tab index for BY_TAB) */
    private int from;
    /** number of occurrences */
    private int count;
    /** step between two occurrences */
    private int by = 1;
}
