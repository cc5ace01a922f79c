/*
 * Orders strings so that runs of digits compare by numeric value, putting toto2 before toto10.
 * compare first tries a numeric comparison of the whole strings. Otherwise it cuts both strings
 * into alternating digit and non-digit runs with the two chunk helpers and compares them run by
 * run until one differs. getInstance hands out one shared instance per case mode.
 */
package Util.Collection.Comparator;

import Util.Bean.CvtFloat;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Comparator for strings mixing alphabetic and numeric chunks. Numeric chunks
 * are compared by their value.
 *
 */
public class AlphaNumComparator implements Comparator<String> {

  /**
   * These hold no state besides the case flag set at construction, so getInstance can return the
   * same object each time.
   */
  private final static AlphaNumComparator CASE_SENSITIVE_COMPARATOR = new AlphaNumComparator(false);
  private final static AlphaNumComparator IGNORING_CASE_COMPARATOR = new AlphaNumComparator(true);

  public static Comparator<String> getInstance(boolean ignoringCase) {
    if (ignoringCase) {
      return IGNORING_CASE_COMPARATOR;
    }
    return CASE_SENSITIVE_COMPARATOR;
  }

  private boolean _ignoringCase;

  public AlphaNumComparator(boolean ignoringCase) {
    _ignoringCase = ignoringCase;
  }

  public AlphaNumComparator() {
    this(false);
  }

  private boolean isNum(String val) {
    return CvtFloat.NUMBER_PATTERN.matcher(val).matches();
  }

  @Override
  public int compare(String s1, String s2) {
    // When both whole strings match the pattern, their double values decide and chunking is
    // skipped, so any sign or decimal point the pattern allows counts toward the value.
    if (isNum(s1) && isNum(s2)) {
      return Double.compare(Double.parseDouble(s1), Double.parseDouble(s2));
    }
    if (this._ignoringCase) {
      // Lengths are read after lowercasing, so the final length tie-break also uses the folded
      // strings.
      s1 = s1.toLowerCase();
      s2 = s2.toLowerCase();
    }
    int s1Idx = 0, s2Idx = 0;
    int s1Length = s1.length(), s2Length = s2.length();
    String s1Chunk = null, s2Chunk = null;
    // Each pass cuts one maximal run from each string. Neither helper returns an empty run, so
    // both indexes advance and the loop ends once either string is used up.
    while (s1Idx < s1Length && s2Idx < s2Length) {
      boolean s1chunkIsDigit = Character.isDigit(s1.charAt(s1Idx));
      if (s1chunkIsDigit) {
        s1Chunk = getDigitChunk(s1, s1Length, s1Idx, false);
      } else {
        s1Chunk = getStringChunk(s1, s1Length, s1Idx);
      }
      s1Idx += s1Chunk.length();
      boolean s2chunkIsDigit = Character.isDigit(s2.charAt(s2Idx));
      if (s2chunkIsDigit) {
        s2Chunk = getDigitChunk(s2, s2Length, s2Idx, false);
      } else {
        s2Chunk = getStringChunk(s2, s2Length, s2Idx);
      }
      s2Idx += s2Chunk.length();
      int result = 0;
      // Digit runs compare by value, and on equal value the text breaks the tie, so 01 sorts
      // before 1 because '0' < '1'. A digit run against a letter run falls to plain compareTo.
      if (s1chunkIsDigit && s2chunkIsDigit) {
        result = Double.compare(Double.parseDouble(s1Chunk), Double.parseDouble(s2Chunk));
        if (result == 0) {
          result = s1Chunk.compareTo(s2Chunk);
        }
      } else {
        result = s1Chunk.compareTo(s2Chunk);
      }
      if (result != 0) {
        return result;
      }
    }
    // All compared runs matched, so the shorter string comes first: toto against toto1 stops after
    // the run toto at index 4 and returns 4 - 5 = -1.
    return s1Length - s2Length;
  }

  private final String getStringChunk(String s, int slength, int idx) {
    StringBuilder chunk = new StringBuilder();
    // The caller only reaches this on a non-digit, so the run holds at least one character.
    assert !Character.isDigit(s.charAt(idx));
    for (;idx < slength;idx++) {
      char c = s.charAt(idx);
      if (Character.isDigit(c)) {
        break;
      }
      chunk.append(c);
    }
    return chunk.toString();
  }

  private final String getDigitChunk(String s, int slength, int idx,boolean prefixMinus) {
    StringBuilder chunk = new StringBuilder();
    if (prefixMinus) {
      chunk.append("-");
    }
    assert Character.isDigit(s.charAt(idx));
    for (;idx < slength;idx++) {
      char c = s.charAt(idx);
      if (!Character.isDigit(c)) {
        break;
      }
      chunk.append(c);
    }
    return chunk.toString();
  }

  public static void main(String[] args) {

    // With case ignored, Bonjour and bonjour compare as 0, so the set keeps only the one added
    // first; the repeated toto10 and toto are dropped likewise.
    TreeSet<String> tests = new TreeSet<>(new AlphaNumComparator(true));
    tests.add("10");
    tests.add("10.8");
    tests.add("10.70");    
    tests.add("1");
    tests.add("1.9");
    tests.add("3.");
    tests.add("12");
    tests.add("100");
    tests.add("toto1");
    tests.add("titi10");
    tests.add("toto2");
    tests.add("toto10");
    tests.add("toto11A10");
    tests.add("toto11A2");
    tests.add("toto11A20");
    tests.add("Toto");
    tests.add("tiTi10");
    tests.add("TOTO2");
    tests.add("TOTO3");
    tests.add("BABAR");
    tests.add("bebe");
    tests.add("arbre");
    tests.add("Bonjour");
    tests.add("bonjour");
    tests.add("toto10");
    tests.add("-10");
    tests.add("-100");
    tests.add("0");
    tests.add("-1");
    tests.add("toti");
    tests.add("tutu");
    tests.add("toto255");
    tests.add("tot1");
    tests.add("toto");
    tests.add("toto");
    tests.add("'SIF003A1'");
    tests.add("'SIF3A001'");
    Iterator<String> it = tests.iterator();
    while (it.hasNext()) {
      System.out.println(it.next());
    }

  }

}
