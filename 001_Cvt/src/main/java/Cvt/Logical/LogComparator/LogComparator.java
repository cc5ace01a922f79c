/*
 * Comparator whose compare adds nothing to LogComparatorCreate and passes both arguments straight
 * through.
 */
package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

public class LogComparator extends LogComparatorCreate
{
	@Override
	public int compare( Logical first, Logical second )
	{
		return super.compare( first, second );
	}

}
