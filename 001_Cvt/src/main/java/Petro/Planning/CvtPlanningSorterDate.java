package Petro.Planning;

/**
 * {@link CvtPlanningSorterNames} specialized to sort on the first date of a {@link CvtPeriodSet}.
 */
public class CvtPlanningSorterDate extends CvtPlanningSorterNames {

    /**
     * Shared across all sorters and not synchronized; its evaluate helper is reset on each
     * compare, so concurrent sorts would interfere.
     */
    private static final CvtPeriodComparator __comparator = new CvtPeriodComparator(false);

    /** Compares objects putting empty ones last, then operational time ones after the others,
     * then on the first period; falls back on names.
     * @param o1 first operation to compare
     * @param o2 second operation to compare
     * @return -1, 0 or 1 if respectively first is before, same, after second
     * @see #__comparator
     */
    @Override
    public int compare(CvtPeriodSet o1, CvtPeriodSet o2) {
        // Same instance short-cuts to equality, which the comparator contract needs (x compared to
        // itself gives 0).
        if (o1 == o2) return 0;

        final boolean e1 = o1.isEmpty();
        final boolean e2 = o2.isEmpty();
        int ret = 0;
        // Empty sets sort last; two empty sets tie here and fall through to the name order.
        if (e1 && ! e2) {ret = 1;}
        else if (! e1 && e2) {ret = -1;}
        else if (e1 && e2) {}
        else { // none is empty
            // Operational time sets go after the others without reaching the name fallback, so two
            // of them only get ordered by date.
            if (o1.isOperationalTime() && ! o2.isOperationalTime()) return 1;
            if (! o1.isOperationalTime() && o2.isOperationalTime()) return -1;

            // on date order, only get the first one
            __comparator.setEvaluateHelper(o1.getPeriodsProvider().getEvaluateHelper());

            // Safe only because both sets were checked non-empty above; only the first period of
            // each takes part in the order.
            CvtPeriod a = o1.getPeriods().iterator().next();
            CvtPeriod b = o2.getPeriods().iterator().next();
            ret = __comparator.compare(a, b);
        }
        if (ret != 0) return ret;

        // Ties on emptiness or date are broken by name, then by creation order in the parent
        // sorter.
        return super.compare(o1, o2);
    }
}
