package Util.Bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Deep copies of collections of CvtCloneable values.
 */
public class CvtCloneableUtils
{
	/** @return a copy of map, in the same order, whose values are clones of the values of map */
	@SuppressWarnings("unchecked")
	public static <K, V extends CvtCloneable> Map<K, V> clone(Map<K, V> map)
	{
		// LinkedHashMap keeps the order of map. Keys are shared and not cloned.
		Map<K, V> copy = new LinkedHashMap<>();
		for (Map.Entry<K, V> entry : map.entrySet())
		{
			V val = entry.getValue();
			// Null values stay null, and nothing is cloned for them.
			copy.put(entry.getKey(), val == null ? null : (V) val.clone());
		}
		return copy;
	}
}
