package Util.Collection.Comparator;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by the text of their keys.
 */
public class StringEntryComparator implements Comparator<Map.Entry<Object, Object>>
{
	@Override
	public int compare(Map.Entry<Object, Object> e1, Map.Entry<Object, Object> e2)
	{
		// Null keys compare as the text "null", and keys of any other type compare by their
		// toString, so the order is by text, not by value.
		return String.valueOf(e1.getKey()).compareTo(String.valueOf(e2.getKey()));
	}
}
