package Computation.Case;

import Util.Bean.CvtCloneable;
import Util.Bean.CvtLong;
import Util.Collection.Comparator.AlphaNumComparator;

import java.util.Comparator;

/**
 * @brief Abstract class for computed targets
 */
public abstract class CATarget implements Comparable<CATarget>, CvtCloneable {
    /**
     * @brief compare string but consider embedded numbers
     * eg. gridTop3 < gridTop23 < gridTop100
     */
    private static final Comparator __comparator = AlphaNumComparator.getInstance(true);

    abstract public String getTargetName(); // ex. name of the defined section

    abstract public CvtLong getTargetID(); // ex. id of the defined section or -1

    /**
     * @return an "unique" id or engine id of this target.
     */
    abstract public String getEngineID();

    /**
     * @brief Update the engine id with new value to make it synchronized
     * with other attribute
     */
    abstract public void updateEngineID();

    abstract public String getUserFriendlyExport(); // ex. XSec : (3)

    /**
     * same as getUserFriendlyExport().
     */
    @Override
    abstract public String toString();

    abstract public boolean isConnected(); // is defined in document

    @Override
    public final int compareTo(CATarget o) {
        // Equal targets compare as 0 even when their engine ids differ, so ordering stays
        // consistent with equals.
        if (equals(o)) {
            return 0;
        }
        // Otherwise order by engine id, reading embedded numbers as numbers, e.g. "gridTop3" sorts
        // before "gridTop23".
        return __comparator.compare(getEngineID(), o.getEngineID());
    }

    public static String recontructHtml(String html) {
        return "";
    }

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public final int hashCode() {
        // Subclasses define equality, which may hold even when engine ids differ, so a constant
        // keeps hashing consistent with equals.
        return 0;
    }

    @Override
    public CATarget clone() {
        return null;
    }

}
