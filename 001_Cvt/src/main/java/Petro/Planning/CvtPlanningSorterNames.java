package Petro.Planning;

import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;

import java.util.Comparator;

/** Specialized to sort in alphabetic order.<br>
 * Alphabetic order applied on {@link Logical} if both providers are {@link Logical},
 * else falls back on creation order.
 */
public class CvtPlanningSorterNames extends CvtPlanningSorterCreateOrder {
    
    /**
     * Raw comparator, only applied to pairs whose providers are both Logical.
     */
    private static final Comparator _logComparator = new LogComparatorName();

    @Override
    public int compare(CvtPeriodSet o1, CvtPeriodSet o2) {
        if (o1 == o2) return 0;

        // If either provider is not Logical, the name step is skipped entirely and creation order
        // alone decides.
        if (o1.getPeriodsProvider() instanceof Logical && o2.getPeriodsProvider() instanceof Logical) { // first priority: sort on name
            Logical b1 = (Logical) o1.getPeriodsProvider();
            Logical b2 = (Logical) o2.getPeriodsProvider();
            int ret = _logComparator.compare(b1, b2);
            // Equal names fall through to creation order so that the result stays deterministic.
            if (ret != 0) return ret;
        }

        return super.compare(o1, o2);
    } 
}
