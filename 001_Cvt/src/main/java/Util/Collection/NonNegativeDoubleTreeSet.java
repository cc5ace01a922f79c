/*
 * A TreeSet of Double that rejects negative values on insertion by checking them in add and addAll
 * before delegating.
 */
package Util.Collection;

import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

public class NonNegativeDoubleTreeSet extends TreeSet<Double> {

  public NonNegativeDoubleTreeSet() {
  }

  public NonNegativeDoubleTreeSet(Comparator<Double> comparator) {
    super(comparator);
  }

  public NonNegativeDoubleTreeSet(Collection<Double> c) {
    super(c);
  }

  public NonNegativeDoubleTreeSet(SortedSet<Double> s) {
    super(s);
  }
    
  @Override
  public boolean add(Double e) {
    // NaN and -0.0 both fail this test and are accepted; a null throws on unboxing.
    if (e < 0) {
      throw new IllegalArgumentException(e + " < 0");
    }
    return super.add(e);
  }

  @Override
  public boolean addAll(Collection<? extends Double> c) {
    // Only the first element of a sorted argument is checked, which is its smallest under natural
    // ordering; other collections reach add element by element through TreeSet.addAll.
    if (!c.isEmpty() && c instanceof SortedSet) {
      if ((Double) ((SortedSet) c).first() < 0) {
        throw new IllegalArgumentException(((SortedSet) c).first() + " < 0");
      }
    }
    return super.addAll(c);
  }

}
