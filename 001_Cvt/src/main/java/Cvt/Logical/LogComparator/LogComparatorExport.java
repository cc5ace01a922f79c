package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

import Util.Collection.Comparator.AlphaNumComparator;

import java.util.Comparator;

/**
 * Orders the logicals by their export name (alpha-numerically), then by creation; null sorts
 * first.
 */
public class LogComparatorExport extends LogComparatorCreate
{
	private static final Comparator<String> _comp = AlphaNumComparator.getInstance( true );

	@Override
	public int compare( Logical first, Logical second )
	{
		if (first == second)
			return 0;
		if (first == null)
			return -1;
		if (second == null)
			return 1;
		// Equal export names fall back to creation order, so distinct logicals keep a fixed order.
		int res = _comp.compare( first.getExport(), second.getExport() );
		if (res != 0)
			return res;
		return super.compare( first, second );
	}
}
