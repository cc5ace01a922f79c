package Util.Collection;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Static helpers only; the private constructor and abstract modifier keep it from being
 * instantiated.
 */
public abstract class CvtCollections {

  private CvtCollections() {
  }

  /**
   * Returns an collection containing all of the elements in the first list
   * which are not in the second list
   *
   * @param <T>
   * @param A
   * @param B
   * @return
   */
  public static <T> Collection<T> leftJoin(Collection<T> A, Collection<T> B) {
    // Keeps A's order and duplicates; B.contains runs once per element of A, so a list B costs
    // size(A) times size(B) comparisons.
    ArrayList<T> result = new ArrayList<>();
    Iterator i = A.iterator();
    while (i.hasNext()) {
      Object obj = i.next();
      if (!B.contains(obj)) {
        result.add((T) obj);
      }
    }
    return result;
  }

  /**
   * Returns an collection containing all of the elements in the first list
   * which are not in the second list or in the second list which are not in the
   * first list
   *
   * @param <T>
   * @param A
   * @param B
   * @return
   */
  public static <T> Collection<T> fullOuterJoin(Collection<T> A, Collection<T> B) {
    // A set, so duplicates collapse and order is lost; for A=[1,2,2] and B=[2,3] the result holds
    // 1 and 3.
    Set<T> result = new HashSet<>();
    A.forEach((e) -> {
      if (!B.contains(e)) {
        result.add(e);
      }
    });
    B.forEach((e) -> {
      if (!A.contains(e)) {
        result.add(e);
      }
    });
    return result;
  }

  /**
   * More fancy toString for maps
   *
   * @param m
   * @return
   */
  public static String toString(Map m) {
    Iterator<Map.Entry> i = m.entrySet().iterator();
    if (!i.hasNext()) {
      return "{}";
    }

    StringBuilder sb = new StringBuilder();
    sb.append('{');
    sb.append('\n');
    // Loop ends only through the return once the last entry is written, so no trailing newline
    // precedes the closing brace.
    for (; ; ) {
      Map.Entry e = i.next();
      Object key = e.getKey();
      Object value = e.getValue();
      // A map holding itself as key or value prints a marker instead of recursing forever.
      sb.append(key == m ? "(this Map)" : key);
      sb.append('=');
      sb.append(value == m ? "(this Map)" : value);
      if (!i.hasNext()) {
        return sb.append('\n').append('}').toString();
      }
      sb.append('\n');
    }
  }

  public static int[] toIntTable(List<Integer> list) {
    int[] intTable = new int[list.size()];
    for (int i = 0; i < list.size(); i++) {
      // Unboxing throws NullPointerException on a null element.
      intTable[i] = list.get(i);
    }
    return intTable;
  }

  public static int[] toIntTable(Collection<Integer> list) {
    int[] intTable = new int[list.size()];
    int idx = 0;
    // Walks the collection's own iteration order; a null element throws NullPointerException on
    // unboxing.
    for (int iVal : list) {
      intTable[idx] = iVal;
      idx++;
    }
    return intTable;
  }

  public static List<Integer> toIntergerList(int[] table) {
    List<Integer> list = new ArrayList<>();
    for (int i = 0; i < table.length; i++) {
      list.add(table[i]);
    }
    return list;
  }

  public static List<Double> toDoubleList(double[] table) {
    List<Double> list = new ArrayList<>();
    for (int i = 0; i < table.length; i++) {
      list.add(table[i]);
    }
    return list;
  }

  public static Integer[] toIntegerTable(int[] tab) {
    Integer[] tabI = new Integer[tab.length];
    for (int i = 0; i < tab.length; i++) {
      tabI[i] = tab[i];
    }

    return tabI;
  }

  public static Long[] toLongTable(long[] tab) {
    Long[] tabI = new Long[tab.length];
    for (int i = 0; i < tab.length; i++) {
      tabI[i] = tab[i];
    }

    return tabI;
  }

  public static String toString(Collection list) {
    // Null and empty both give an empty string, not "[]".
    if (list == null || list.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    boolean first = true;
    for (Object object : list) {
      if (first) {
        first = false;
      } else {
        sb.append(",");
      }
      // Nested arrays are printed element by element, recursively, since an array's own toString
      // gives no contents.
      if (object != null && object.getClass().isArray()) {
        // expand the array elements (works for primitive arrays too)
        int len = Array.getLength(object);
        List<Object> items = new ArrayList<>(len);
        for (int k = 0; k < len; k++) {
          items.add(Array.get(object, k));
        }
        sb.append(toString(items));
      } else {
        sb.append(String.valueOf(object));
      }
    }
    sb.append("]");

    return sb.toString();
  }

  public static Object[] concat(Object[] original, Object... more) {
    // With nothing to add, the same array is returned, not a copy.
    if (more == null || more.length == 0) {
      return original;
    }
    int l = original.length;
    // The copy keeps the runtime component type of original, so storing a "more" element of
    // another type throws ArrayStoreException.
    original = Arrays.copyOf(original, l + more.length);
    for (int i = 0; i < more.length; i++) {
      original[l + i] = more[i];
    }
    return original;
  }

  //region PERFORM A SHALLOW COPY FOR MAPS OR LISTS
  //-------------------------------------------------------------------------
  public static <K, V> void shallowCopy(Map<K, V> src, Map<K, V> dest) {
    // dest is cleared first, so passing the same map as src and dest leaves it empty.
    dest.clear();
    dest.putAll(CvtCollections.shallowClone(src));
  }

  public static <T> void shallowCopy(List<T> src, List<T> dest) {
    // Same rule as the map copy: src equal to dest ends up empty.
    dest.clear();
    dest.addAll(CvtCollections.shallowClone(src));
  }

  @SuppressWarnings("unchecked")
  public static <T> T shallowClone(T src) {
    if (src instanceof Map) {
      return (T) CvtCollections.shallowClone((Map) src);
    } else if (src instanceof List) {
      return (T) CvtCollections.shallowClone((List) src);
    }
    return src;
  }

  public static <K, V> Map<K, V> shallowClone(Map<K, V> src) {
    // Keeps HashMap, TreeMap or EnumMap as the copy's type; other maps become a HashMap.
    Map<K, V> clone = createEmptyMap(src);
    for (Map.Entry<K, V> entry : src.entrySet()) {
      K key = entry.getKey();
      V value = entry.getValue();
      clone.put(
              CvtCollections.shallowClone(key),
              CvtCollections.shallowClone(value)
      );
    }
    return clone;
  }

  private static <K, V> Map<K, V> createEmptyMap(Map<K, V> src) {
    Map<K, V> clone;
    if (src instanceof HashMap) {
      clone = new HashMap<>();
    } else if (src instanceof TreeMap) {
      // The new TreeMap keeps the comparator of src, or natural ordering when src has none.
      clone = new TreeMap<>(((TreeMap<K, V>) src).comparator());
    } else if (src instanceof EnumMap) {
      EnumMap enumMAp = (EnumMap) src;
      // EnumMap needs its key type, taken from src; copying and then clearing keeps the type even
      // when src is empty.
      clone = new EnumMap<>(enumMAp);
      clone.clear();
    } else {
      assert false;
      clone = new HashMap<>();
    }
    return clone;
  }

  public static <T> List<T> shallowClone(List<T> src) {
    List<T> clone;
    // Any list gives an ArrayList copy.
    if (src instanceof ArrayList) {
      clone = new ArrayList<>();
    } else {
      assert false;
      clone = new ArrayList<>();
    }
    for (T value : src) {
      clone.add(
              CvtCollections.shallowClone(value)
      );
    }
    return clone;
  }

  //endregion
  //-------------------------------------------------------------------------
  /**
   * True if collection1 contains at least one element of collection2
   *
   * @param collection1
   * @param collection2
   * @return true if at least one element of collection2 is in collection1
   */
  public static boolean containsAny(Collection collection1, Collection collection2) {
    // Empty collection2 gives false.
    for (Object object : collection2) {
      if (collection1.contains(object)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * True if collection1 contains at least one element of collection2
   *
   * @param collection1
   * @param collection2
   * @return true if at least one element of collection2 is in collection1
   */
  public static boolean containsAny(Object[] collection1, Object[] collection2) {
    for (Object object2 : collection2) {
      for (Object object1 : collection1) {        
        // Two nulls count as a match, unlike equals.
        if (object2 == null && object1==null) {
          return true;
        }
        if (object2 != null && object2.equals(object1)) {
          return true;
        }
      }          
    }
    return false;
  }

  //region SUM
  //-------------------------------------------------------------------------
  public static double sumT(double[] values) {
    double sum = 0;
    for (double v : values) {
      sum += v;
    }
    return sum;
  }
  //endregion
  //-------------------------------------------------------------------------
  
  /**
   * Add if necessary given values to a given string table. 
   * @param prev
   * @param toAdd
   * @return resulting table 
   */
  public static String[] addIfNotExist(String[] prev, List<String> toAdd) {
    // Keeps prev's order, then appends new values once each; duplicates already in prev also
    // collapse.
    LinkedHashSet<String> set = new LinkedHashSet<>(Arrays.asList(prev));
    set.addAll(toAdd);
    return set.toArray(new String[0]);
  }

}
