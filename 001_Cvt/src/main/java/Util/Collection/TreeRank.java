package Util.Collection;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Sorted set whose elements can also be read by their rank in the order.
 */
public class TreeRank<E> extends TreeSet<E>
{
	/** Set ordered by the natural order of its elements. */
	public TreeRank()
	{
	}

	public TreeRank(Comparator<? super E> c)
	{
		super(c);
	}

	/** @return the element of rank index (0 for the first) */
	public E get(int index)
	{
		if (index < 0 || index >= size())
		{
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
		}
		// Walks from the first element, so reading a rank costs time proportional to index.
		Iterator<E> it = iterator();
		for (int i = 0; i < index; i++)
		{
			it.next();
		}
		return it.next();
	}

	/** @return the rank of o, or -1 when it is not in the set */
	public int indice(Object o)
	{
		if (!contains(o))
		{
			return -1;
		}
		// The head set holds the elements strictly before o, so its size is the rank of o.
		return headSet((E) o).size();
	}
}
