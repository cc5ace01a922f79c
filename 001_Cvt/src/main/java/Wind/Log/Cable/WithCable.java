/*
 * Resolves a station name by searching each data type in DATATYPES_WITH_CABLE in array order. The
 * first match is wrapped in an unattached FormatLogicals under the given parent. A null name, or
 * no match in any type, gives null.
 */
package Wind.Log.Cable;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Logical.StringToLogConverter;

public interface WithCable {
    int[] DATATYPES_WITH_CABLE = new int[]{604, 615, 617};

    StringToLogConverter<?> stringToLogConverter = (cmds, doc, logParent, stationName) -> {
        if (stationName == null) {
            return null;
        }
        for (int dataType : DATATYPES_WITH_CABLE) {
            Logical log = doc.getLogicalManager().findByName(dataType, stationName);
            if (log != null) {
                return FormatLogicals.createUnAttachedFormatLogicals(log, logParent);
            }
        }
        return null;
    };

}
