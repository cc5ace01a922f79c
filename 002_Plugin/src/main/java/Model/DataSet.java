package Model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A data set: the workbook to read and the ranges (fields) to read in it.
 */
@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class DataSet {

    /** resource key of the title */
    private String descKey;
    private String filePath;
    @Builder.Default
    private List<DataRange> fields = new ArrayList<>();
    /** true: the ranges are read on several tabs */
    private boolean recurrent;
    /** the tabs to read, null: all of them */
    private DataRecurrence recurrence;

    /**
     * Derived from filePath, so it is not written to JSON.
     */
    @JsonIgnore
    public File getFile() {
        // No path means no file: null rather than a File made from nothing.
        return filePath == null ? null : new File(filePath);
    }
}
