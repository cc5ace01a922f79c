package Model;

import UI.PanelEditDataRange;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.awt.Color;
import java.util.List;
import java.util.function.Function;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One field of a data set: where its cells are in the workbook (a range, or the column under a
 * named header, on a tab given by index or name) and how their values are read.
 */
@Data
@Builder(builderMethodName = "hiddenBuilder", toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class DataRange {

    /** key of the values in the result */
    private String code;
    private String userDisplayName;
    /** what the values may be, also read from "userDisplay" (the help the programs give) */
    @JsonAlias("userDisplay")
    private String userDisplayType;
    /** type of the values read */
    @Builder.Default
    private Class<?> type = String.class;
    /** values allowed, none: any */
    private List<Object> expectedValues;
    private boolean optional;

    /** tab index, has priority over the tab name when >= 0 */
    @Builder.Default
    private int tabIdx = -1;
    private String tabName;
    /** true: the range text is used, false: the named column */
    @Builder.Default
    private boolean useRangeDefinition = true;
    private String range;
    private String columnName;
    @Builder.Default
    private Color color = Color.BLACK;

    private boolean recurrent;
    private DataRecurrence recurrence;

    /** converts the text of a cell to the value, null: the built-in conversion of the type */
    @JsonIgnore
    private Function<Object, ?> mapper;

    public static DataRangeBuilder builder(String code) {
        // Every range built this way starts with its code set.
        return hiddenBuilder().code(code);
    }

    /** @return the panel class editing this range */
    @JsonIgnore
    public Class<? extends PanelEditDataRange> getEditorClass() {
        return PanelEditDataRange.class;
    }

    /** @return false when a required range has no definition */
    @JsonIgnore
    public boolean isValid() {
        // Only the definition in use counts: the range text when useRangeDefinition is set,
        // otherwise the column name.
        String def = useRangeDefinition ? range : columnName;
        // An optional range is valid even when empty; a blank definition counts as missing.
        return optional || (def != null && !def.isBlank());
    }
}
