/*
 * Orders period sets first by their providers' creation order, using LogComparatorCreate when both
 * providers are Logical. Ties are broken by placing non-operational-time sets before
 * operational-time ones, and then by the difference of their hash codes.
 */
package Petro.Planning;

import Cvt.Logical.LogComparator.LogComparatorCreate;
import Cvt.Logical.Logical;

import java.util.Comparator;

public class CvtPlanningSorterCreateOrder implements Comparator<CvtPeriodSet> {

	private static final Comparator _logComparator = new LogComparatorCreate();

	@Override
	@SuppressWarnings("unchecked")
	public int compare(CvtPeriodSet o1, CvtPeriodSet o2) {
		// The same instance always compares as equal.
		if (o1 == o2)
			return 0;

		// tri par date de création
		if (o1.getPeriodsProvider() instanceof Logical && o2.getPeriodsProvider() instanceof Logical) {
			Logical b1 = (Logical) o1.getPeriodsProvider();
			Logical b2 = (Logical) o2.getPeriodsProvider();

			int ret = _logComparator.compare(b1, b2);
			if (ret != 0)
				return ret;
		}

		// tri : operationaltime apres les autres
		if (o1.isOperationalTime() && !o2.isOperationalTime())
			return 1;
		if (!o1.isOperationalTime() && o2.isOperationalTime())
			return -1;

		// This last tie-break gives an order to sets that are otherwise equal.
		return o1.hashCode() - o2.hashCode();
	}

}
