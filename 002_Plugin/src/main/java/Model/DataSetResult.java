package Model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Data;
import lombok.Singular;

/**
 * The result of reading a data set: one range result by key (code, occurrence, tab index).
 */
@Data
@Builder(builderMethodName = "hiddenBuilder")
public class DataSetResult {

    private final DataSet dataSet;
    @Singular
    private final Map<String, DataRangeResult> values;

    public static DataSetResultBuilder builder(DataSet dataSet) {
        return hiddenBuilder().dataSet(dataSet);
    }

    /** @return by result key, the values read in reading order */
    public Map<String, List<?>> computeValues() {
        Map<String, List<?>> res = new LinkedHashMap<>();
        values.forEach((key, rangeResult) -> res.put(key, new ArrayList<>(rangeResult.getValues().values())));
        return res;
    }
}
