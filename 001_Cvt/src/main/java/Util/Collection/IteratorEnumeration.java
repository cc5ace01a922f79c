/*
 * Adapts an Iterator to Enumeration by forwarding hasMoreElements to hasNext and nextElement to
 * next on the wrapped iterator.
 */
package Util.Collection;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Convert iterator to enumeration
 *
 * @param <E>
 */
public class IteratorEnumeration<E> implements Enumeration<E> {

  final Iterator<E> _it;

  public IteratorEnumeration(Iterator<E> iterator) {
    assert iterator != null;
    this._it = iterator;
  }

  @Override
  public boolean hasMoreElements() {
    return _it != null && _it.hasNext();
  }

  @Override
  public E nextElement() {
    return _it.next();
  }

}
