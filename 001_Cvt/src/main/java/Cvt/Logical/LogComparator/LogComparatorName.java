/*
 * Singleton comparator that orders Logical objects by their Name property with an
 * AlphaNumComparator and passes ties to LogComparatorCreate.
 */
package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

import Util.Collection.Comparator.AlphaNumComparator;

import java.util.Comparator;

public class LogComparatorName extends LogComparatorCreate
{
	/* INSTANCES */
	private static final Comparator<String> _comp = AlphaNumComparator.getInstance( true );
	private static final LogComparatorName comparator = new LogComparatorName();

	public static LogComparatorName getInstance()
	{
		return comparator;
	}

	@Override
	public int compare( Logical first, Logical second )
	{
		// The same reference compares equal and null sorts first, so no Name property is read in
		// these cases.
		if (first == second)
		{	return 0;}
		if (first == null)
		{	return -1;}
		if (second == null)
		{	return 1;}

		// Name must hold a String, or the cast throws ClassCastException.
		int res = _comp.compare( (String) first.getProperty( "Name" ), (String) second.getProperty( "Name" ) );
		if (res != 0)
			return res;

		return super.compare( first, second );

	}
}
