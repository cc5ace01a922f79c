package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;

/**
 * Orders the logicals by ID, then by creation; null sorts first.
 */
public class LogComparatorID extends LogComparatorCreate
{
	@Override
	public int compare( Logical first, Logical second )
	{
		if (first == second)
			return 0;
		if (first == null)
			return -1;
		if (second == null)
			return 1;
		// Both logicals must carry a CvtNumber "ID"; equal IDs fall back to creation order.
		int res = ((CvtNumber) first.getProperty( "ID" )).compareTo( second.getProperty( "ID" ) );
		if (res != 0)
			return res;
		return super.compare( first, second );
	}
}
