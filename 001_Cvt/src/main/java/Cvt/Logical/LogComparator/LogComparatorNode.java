/*
 * Singleton comparator that orders Logical nodes by ID, then by Name, then by
 * LogComparatorCreate's order.
 */
package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;

public class LogComparatorNode extends LogComparatorCreate
{
	private static final LogComparatorNode comparator = new LogComparatorNode();

	public static LogComparatorNode getInstance()
	{
		return comparator;
	}

	@Override
	public int compare( Logical first, Logical second )
	{
		if (first == second)
			return 0;
		if (first == null)
			return -1;
		if (second == null)
			return 1;
		Logical A = first, B = second;

		int res = 0;
		// ID must be a CvtNumber, and its compareTo decides first.
		res = ((CvtNumber) A.getProperty( "ID" )).compareTo( B.getProperty( "ID" ) );
		if (res != 0)
			return res;

		// String.compareTo compares case-sensitively by UTF-16 code unit, so "B" sorts before "a".
		res = ((String) A.getProperty( "Name" )).compareTo( (String) B.getProperty( "Name" ) );
		if (res != 0)
			return res;

		return super.compare( first, second );
	}

}
