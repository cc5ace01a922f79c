package Util.Txt;

import java.util.Comparator;

/**
 * Orders objects by their text.
 */
public class StringComparator implements Comparator<Object>
{
	private final boolean _caseSensitive;

	/** @param caseSensitive false to ignore the case of the letters */
	public StringComparator(boolean caseSensitive)
	{
		_caseSensitive = caseSensitive;
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		// String.valueOf makes null compare as "null" and other objects compare by toString.
		String s1 = String.valueOf(o1);
		String s2 = String.valueOf(o2);
		return _caseSensitive ? s1.compareTo(s2) : s1.compareToIgnoreCase(s2);
	}
}
