package Model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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

    /**
     * @return by code (by result key for a recurrent range), the values read in reading order; for a set read over
     *         tabs, by tab name its lines in order, each line the values by code
     */
    public Map<String, List<?>> computeValues() {
        Map<String, List<?>> res = new LinkedHashMap<>();
        if (dataSet.isRecurrent()) {
            // Within a tab, lines are sorted by row index; tabs keep the order in which they are
            // first met.
            Map<String, Map<Integer, Map<String, Object>>> linesByTab = new LinkedHashMap<>();
            values.values().forEach(rangeResult -> rangeResult.getValues().forEach((address, value) -> linesByTab
                    .computeIfAbsent(rangeResult.getSheetName(), (tab) -> new TreeMap<>())
                    .computeIfAbsent(address.getRow(), (row) -> new LinkedHashMap<>())
                    .put(rangeResult.getDataRange().getCode(), value)));
            linesByTab.forEach((tab, lines) -> res.put(tab, new ArrayList<>(lines.values())));
            return res;
        }
        // A recurrent range keeps its full key, because its code alone would repeat across
        // occurrences and collide.
        values.forEach((key, rangeResult) -> res.put(rangeResult.getDataRange().isRecurrent() ? key
                : rangeResult.getDataRange().getCode(), new ArrayList<>(rangeResult.getValues().values())));
        return res;
    }
}
