/*
 * Orders logicals by creation number. The untyped compare hands over to the typed one, which
 * subclasses override and call back on ties.
 */
package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;

import java.util.Comparator;

/**
 * Orders the logicals by creation ($Create); null sorts first.
 */
public class LogComparatorCreate implements Comparator
{
	@Override
	public int compare( Object first, Object second )
	{
		return compare( (Logical) first, (Logical) second );
	}

	public int compare( Logical first, Logical second )
	{
		if (first == second)
			return 0;
		if (first == null)
			return -1;
		if (second == null)
			return 1;
		CvtNumber c0 = (CvtNumber) first.getProperty( Logical.PROP_CREATE );
		CvtNumber c1 = (CvtNumber) second.getProperty( Logical.PROP_CREATE );
		// A logical without a creation number sorts before one that has it; two without compare
		// equal.
		if (c0 == null || c1 == null)
			return c0 == null ? (c1 == null ? 0 : -1) : 1;
		return c0.compareTo( c1 );
	}
}
