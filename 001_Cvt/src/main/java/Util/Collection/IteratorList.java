package Util.Collection;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Chains several iterators into one, yielding all elements of each in array order. hasNext and
 * next share the cursor _currentItIdx, which moves past exhausted iterators and never moves back.
 * The varargs constructor keeps the caller's array itself rather than a copy.
 */
public class IteratorList<T> implements Iterator<T> {

  private final Iterator[] _iterators;
  private int _currentItIdx;

  public IteratorList(Iterator... iterators) {
    this._iterators = iterators;
    this._currentItIdx = 0;
  }

  public IteratorList(List<Iterator> iterators) {
    this._iterators = iterators.toArray(new Iterator[0]);
    this._currentItIdx = 0;
  }

  @Override
  public boolean hasNext() {
    // Skipping empty iterators here lets an empty one in the middle pass unnoticed.
    while (_currentItIdx < _iterators.length && !_iterators[_currentItIdx].hasNext()) {
      _currentItIdx++;
    }
    return _currentItIdx < _iterators.length;
  }

  @Override
  public T next() {
    while (_currentItIdx < _iterators.length && !_iterators[_currentItIdx].hasNext()) {
      _currentItIdx++;
    }
    // Once every iterator is exhausted, the index equals the array length and this indexing throws
    // ArrayIndexOutOfBoundsException.
    return (T) _iterators[_currentItIdx].next();
  }

  @Override
  public void remove() {
    // Removal is not supported; this always throws.
    throw new NoSuchElementException();
  }

  public static void main(String... args) {
    Iterator<Integer> first = Arrays.asList(1, 2, 3).iterator();
    Iterator<Integer> second = Arrays.asList(5, 6, 7, 8).iterator();
    Iterator<Integer> third = Arrays.asList(9, 10).iterator();

    // Prints 1, 2, 3, 5, 6, 7, 8, 9, 10.
    Iterator<Integer> test = new IteratorList<Integer>(first, second, third);

    while (test.hasNext()) {
      System.out.println(test.next());
    }

  }

}
