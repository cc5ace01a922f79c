package Model;

import java.util.Map;

import lombok.Builder;
import lombok.Data;
import lombok.Singular;

import org.apache.poi.ss.util.CellAddress;

/**
 * The values read for a data range, by cell address in reading order.
 */
@Data
@Builder(builderMethodName = "hiddenBuilder")
public class DataRangeResult {

    private final DataRange dataRange;
    private final String sheetName;
    /**
     * Not final, unlike the other fields, so it can be set after the build.
     */
    private int sheetIdx;
    @Singular
    private final Map<CellAddress, Object> values;

    public static DataRangeResultBuilder builder(DataRange dataRange) {
        return hiddenBuilder().dataRange(dataRange);
    }
}
