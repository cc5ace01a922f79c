/*
 * Keeps a set of UnallowedKey entries that holds no duplicates and keeps the order in which
 * entries were first added. Each entry pairs a key string with a position string and an int array
 * of data types. Callers add entries one at a time, by their fields or in bulk, and read them back
 * through size and iterator in insertion order.
 */
package Cvt.Logical.Name;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public class UnallowedKeys
{
	public static final String STARTS_WITH = "Start_With";
	public static final String WHOLE_WORD = "Whole_Word";
	public static final String ENDS_WITH = "Ends_With";

	public static class UnallowedKey
	{
		private int[] _dataType;
		private String _keyWordPos;
		private String _unallowedKey;

		public UnallowedKey( String keyWordPos, String unallowedKey, int ... dataType)
		{
			_keyWordPos = keyWordPos;
			_unallowedKey = unallowedKey;
			// The varargs array is kept as passed, so changing its contents after the key is in a
			// set changes its hash and breaks lookups.
			_dataType = dataType;
		}

		public int[] getDataType()
		{
			return _dataType;
		}

		public String getKeyWordPos()
		{
			return _keyWordPos;
		}

		public String getUnallowedKey()
		{
			return _unallowedKey;
		}

		@Override
		public boolean equals( Object o )
		{
			if( this == o )
				return true;
			if( o == null || getClass() != o.getClass() )
				return false;
			UnallowedKey that = (UnallowedKey) o;
			// The arrays are compared by content, so keys built separately from equal arguments,
			// such as add(WHOLE_WORD, k, 1, 2) called twice, are equal, and the second add returns
			// false.
			return Arrays.equals( _dataType, that._dataType ) && Objects.equals( _keyWordPos, that._keyWordPos ) && Objects.equals( _unallowedKey, that._unallowedKey );
		}

		@Override
		public int hashCode()
		{
			return Objects.hash( Arrays.hashCode( _dataType ), _keyWordPos, _unallowedKey );
		}
	}

	private Set<UnallowedKey> _set = new LinkedHashSet<>();

	public boolean add( UnallowedKey unallowedKey )
	{
		// Returns false when an equal key is already present; the existing entry keeps its place
		// in the order.
		return _set.add( unallowedKey );
	}

	public boolean add( String pos, String key, int... dataTypes )
	{
		return _set.add( new UnallowedKey( pos, key, dataTypes ) );
	}

	public boolean addAll( Set<UnallowedKey> keys )
	{
		return _set.addAll( keys );
	}

	public boolean addAll( UnallowedKeys keys )
	{
		return _set.addAll( keys._set );
	}

	public int size()
	{
		return _set.size();
	}

	public Iterator<UnallowedKey> iterator()
	{
		return _set.iterator();
	}
}
