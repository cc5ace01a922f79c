/*
 * Keeps its elements as the keys of an IdentityHashMap, each mapped to TRUE, and hands every
 * operation to that map, so two equal but distinct objects are both kept.
 */
package Util.Collection;

import java.util.AbstractSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Set comparing its elements by identity (==) rather than by equals.
 */
public class IdentityHashSet<E> extends AbstractSet<E>
{
	private final Map<E, Boolean> _map = new IdentityHashMap<>();

	@Override
	public boolean add(E e)
	{
		// Every stored value is TRUE, so put returns null only when e was absent, making add true
		// just for a new element.
		return _map.put(e, Boolean.TRUE) == null;
	}

	@Override
	public boolean remove(Object o)
	{
		return _map.remove(o) != null;
	}

	@Override
	public boolean contains(Object o)
	{
		return _map.containsKey(o);
	}

	@Override
	public void clear()
	{
		_map.clear();
	}

	@Override
	public Iterator<E> iterator()
	{
		return _map.keySet().iterator();
	}

	@Override
	public int size()
	{
		return _map.size();
	}
}
