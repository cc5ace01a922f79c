/*
 * Orders LogLink objects by source ID, then by destination ID, and passes any remaining tie to
 * LogComparatorCreate.
 */
package Cvt.Logical.LogComparator;

import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;

public class LogComparatorLink extends LogComparatorCreate
{
	@Override
	public int compare( Logical first, Logical second )
	{

		// The same reference, including two nulls, compares equal, and a null sorts before any
		// non-null link.
		if (first == second)
			return 0;
		if (first == null)
			return -1;
		if (second == null)
			return 1;

		// Once past the null checks, both arguments must be LogLink instances.
		LogLink lk0 = (LogLink) first;
		LogLink lk1 = (LogLink) second;

		int result = ((CvtNumber) lk0.getSrc().getProperty( "ID" )).compareTo( lk1.getSrc().getProperty( "ID" ) );
		if (result != 0)
			return result;
		result = ((CvtNumber) lk0.getDest().getProperty( "ID" )).compareTo( lk1.getDest().getProperty( "ID" ) );
		if (result != 0)
			return result;

		return super.compare( first, second );
	}

}
