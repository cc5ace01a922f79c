/*
 * Keeps associated values in a HashMap keyed by each value's associable, so at most one value per
 * associable is held. Values whose reference is detached stay in the map but are hidden by
 * getAttValues, get, toString and the XML writers. Compiling can change which associable a value
 * points to, so compilFormat re-keys the map through updateData afterwards. Two comparisons exist.
 * equals sorts both attached lists by associable and compares them pair by pair. The
 * CvtDifferences form pairs associables through LogIdentifier and records each differing value.
 */
package Cvt.Logical;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogComparator.LogComparatorCreate;
import Cvt.Util.Compare.CvtDifferences;
import Cvt.Util.Compare.LogIdentifier;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtCloneable;
import Util.Bean.CvtComparable;
import Util.Bean.CvtPair;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * Cett classe est utilisée pour stocker la collection des valeurs associées à des Associable
 * (collection d'attributs sur une entité logique par exemple)
 *
 * @see Cvt.Logical.Associable
 * @see Cvt.Logical.AssocValue
 */

public class AssocValues
        implements LogPropParent, CvtCloneable, CvtComparable, CompilFormater, CloneableLogProperty {
  public static final String PROP_VALUES = "values";

  private void checkCoherence() {
  }

  /**
   * Copies the values out before clearing, then puts each back under getAssociable(true), so
   * detached values keep an entry. If two values now resolve to the same associable, the one
   * iterated last replaces the other.
   */
  public void updateData() {
    // reindexe les valeurs selon leur Associable courant
    List<AssocValue> values = new ArrayList<AssocValue>(_attsVals.values());
    _attsVals.clear();
    for (AssocValue val : values) {
      _attsVals.put(val.getAssociable(true), val);
    }
  }

  /**
   * Each key is the associable a value pointed to when it was last stored or re-keyed; get checks
   * that it still matches.
   */
  private Map<Associable, AssocValue> _attsVals;

  public AssocValues() {
    _attsVals = new HashMap<Associable, AssocValue>();
  }

  //
  // <LogPropParent>
  //
  @Override
  public Set<String> getPropertiesKeys() {
    Set<String> props = new HashSet<String>();
    props.add(PROP_VALUES);
    return props;
  }

  @Override
  public void compilFormat(FormatLogsCompiler lfc) {
    for (AssocValue attval : _attsVals.values()) {
      attval.compilFormat(lfc);
    }
    // Compiling may have redirected values to other associables, so the keys are rebuilt; without
    // this, get would miss the moved values.
    updateData();
    checkCoherence();
  }

  public boolean isCorrect(GRIFMessages mess,
                           OptionsToolsInterface opts, Logical parent) {
    boolean correct = true;
    for (AssocValue attval : _attsVals.values()) {
      // The non-short-circuit &= checks every value, so each one can report its messages even
      // after another has failed.
      correct &= attval.isCorrect(mess, opts, parent);
    }
    checkCoherence();
    return correct;
  }

  //
  // </LogPropParent>
  //

  //
  // <CvtCloneable>
  //
  @Override
  public AssocValues clone() {
    AssocValues clone = new AssocValues();
    for (AssocValue attval : _attsVals.values()) {
      Associable assoc = attval.getAssociable();
      // Only values whose associable resolves, attached and non-null, are cloned; each clone is
      // keyed by its own associable.
      if (assoc != null) {
        AssocValue cloneVal = attval.clone();
        clone._attsVals.put(cloneVal.getAssociable(), cloneVal);
      }
    }
    checkCoherence();
    return clone;
  }

  //
  // </CvtCloneable>
  //

  //
  // <CvtDifferable>
  //
  private static final LogComparatorCreate __logcomparator = new LogComparatorCreate();
  /**
   * Orders values by their associable through LogComparatorCreate, which gives equals an order
   * independent of HashMap iteration.
   */
  private static final Comparator<AssocValue> __assocComparator = new Comparator<AssocValue>() {
    @Override
    public int compare(AssocValue o1, AssocValue o2) {
      return __logcomparator.compare((Logical) o1.getAssociable(),
                                     (Logical) o2.getAssociable());
    }
  };
  //
  // </CvtDifferable>
  //

  public static final String ID_XML = "att-values";
  public static final String ID_XML_VALUES = "value_";

  //
  // <CvtComparable>
  //
  @Override
  public boolean equals(Object obj) {
    return equals(obj, false);
  }

  public boolean equals(Object obj, boolean txtOnly) {
    if (!(obj instanceof AssocValues)) {
      return false;
    }
    AssocValues o = (AssocValues) obj;

    // Sizes count attached entries only, matching the lists compared below.
    if (this.getAttValues().size() != o.getAttValues().size()) {
      return false;
    }

    // Both sides are sorted the same way, so values for the same associable line up; e.g. {A:1,
    // B:2} and {B:2, A:1} compare equal.
    List<AssocValue> set1 = new ArrayList<AssocValue>(this.getAttValues());
    Collections.sort(set1, __assocComparator);

    List<AssocValue> set2 = new ArrayList<AssocValue>(o.getAttValues());
    Collections.sort(set2, __assocComparator);

    for (int i = 0; i < set1.size(); i++) {
      AssocValue v1 = set1.get(i);
      AssocValue v2 = set2.get(i);
      if (!v1.equals(v2, txtOnly)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean equals(Object obj, CvtDifferences diffs, String parentProp) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof AssocValues)) {
      return false;
    }
    AssocValues o = (AssocValues) obj;
    // Keyed by Logical so LogIdentifier can match associables across the two sides; unmatched ones
    // come back as pairs with one null side.
    Map<Logical, AssocValue> leftValues = new HashMap<Logical, AssocValue>();
    for (AssocValue val : this.getAttValues()) {
      leftValues.put((Logical) val.getAssociable(), val);
    }

    Map<Logical, AssocValue> rightValues = new HashMap<Logical, AssocValue>();
    for (AssocValue val : o.getAttValues()) {
      rightValues.put((Logical) val.getAssociable(), val);
    }

    List<CvtPair<Logical, Logical>> pairs = LogIdentifier.getInstance().
            identify(leftValues.keySet(), rightValues.keySet());

    for (CvtPair<Logical, Logical> p : pairs) {
      Logical l1 = p.getE1();
      Logical l2 = p.getE2();
      if ((l1 == null) && (l2 != null)) {
        // Without a diffs collector the first difference returns false; with one, every difference
        // is recorded as name, left value and right value, and the loop goes on.
        if (diffs == null) {
          return false;
        }
        // exists only on the second
        AssocValue rightAssocValue = rightValues.get(l2);
        Object rightValue = rightAssocValue.getProperty(AssocValue.PROP_VALUE);
        String associable = l2.getUserUnderstandableName();
        diffs.add(associable, null, rightValue);
        continue;
      } else if ((l2 == null) && (l1 != null)) {
        if (diffs == null) {
          return false;
        }
        // exists only on the first
        AssocValue leftAssocValue = leftValues.get(l1);
        Object leftValue = leftAssocValue.getProperty(AssocValue.PROP_VALUE);
        String associable = l1.getUserUnderstandableName();
        diffs.add(associable, leftValue, null);
        continue;
      } else {
        // exists on both
        AssocValue leftAssocValue = leftValues.get(l1);
        Object leftValue = leftAssocValue.getProperty(AssocValue.PROP_VALUE);
        AssocValue rightAssocValue = rightValues.get(l2);
        Object rightValue = rightAssocValue.getProperty(AssocValue.PROP_VALUE);

        String associable = l1 == null ? "-" :
                            l1.getUserUnderstandableName();
        // Two null values are equal, a single null value is a difference, and otherwise equals on
        // the left value decides.
        if ((leftValue == null) && (rightValue == null)) {
          continue;
        } else if ((leftValue != null) && (rightValue != null)) {
          if (!leftValue.equals(rightValue)) {
            if (diffs == null) {
              return false;
            }
            diffs.add(associable, leftValue, rightValue);
          }
          continue;
        } else {
          if (diffs == null) {
            return false;
          }
          diffs.add(associable, leftValue, rightValue);
        }
      }
    }
    // True only if diffs holds no entries, including any it already held before this call.
    return diffs == null ? true : diffs.isEmpty();
  }

  //
  // </CvtComparable>
  //

  public AssocValue get(Associable attribut) {
    // Returns the value only if it is attached and its current associable is the very object
    // passed in (==); a key left stale by a changed reference gives null.
    AssocValue val = _attsVals.get(attribut);
    if (val == null) {
      return null;
    }
    if (val.withDetach()) {
      return null;
    }
    if (val.getAssociable() == attribut) {
      return val;
    }
    return null;
  }

  public boolean isEmpty() {
    return _attsVals.isEmpty();
  }

  public void remove(AssocValue val) {
    // Uses getAssociable(true) so a detached value is removed under the same key that updateData
    // gave it.
    _attsVals.remove(val.getAssociable(true));
    checkCoherence();
  }

  public void add(AssocValue value) {
    // Detached values are refused, by the assertion or by the silent return when assertions are
    // off; an existing value for the same associable is replaced.
    assert !value.withDetach();
    if (value.withDetach()) {
      return;
    }
    _attsVals.put(value.getAssociable(), value);
    checkCoherence();
  }

  public Collection<AssocValue> getAttValues() {
    // Builds a fresh list on each call holding only attached values; changing it does not change
    // this container.
    List<AssocValue> attachedValues = new ArrayList<AssocValue>();
    for (AssocValue val : _attsVals.values()) {
      if (!val.withDetach()) {
        attachedValues.add(val);
      }
    }
    return attachedValues;
  }

  //
  // <LogPropParent>
  //
  @Override
  public Object setProperty(String key, Object value) {
    Object ret = null;
    // A value_ key stores one value under its associable, while PROP_VALUES replaces the whole
    // content and returns the old values as a list. Any other key changes nothing and returns
    // null.
    if (key.startsWith(ID_XML_VALUES)) {
      AssocValue val = (AssocValue) value;
      ret = _attsVals.put(val.getAssociable(true), val);
    } else if (key.equals(PROP_VALUES)) {
      Collection<AssocValue> oldOther = new ArrayList<AssocValue>(_attsVals.values());
      _attsVals.clear();
      for (AssocValue val : (Collection<AssocValue>) value) {
        _attsVals.put(val.getAssociable(true), val);
      }
      ret = oldOther;
    }
    checkCoherence();
    return ret;
  }

  @Override
  public Object getProperty(String key) {
    if (key.startsWith(ID_XML_VALUES)) {
      String iStr = key.substring(ID_XML_VALUES.length());
      return _attsVals.get(Integer.valueOf(iStr));
    }
    // Gives the attached values only, as getAttValues does; unknown keys give null.
    if (key.equals(PROP_VALUES)) {
      return getAttValues();
    }
    return null;
  }

  //
  // </LogPropParent>
  //

  //
  // <Xml writer>
  //
  public void writeExternalXML(IndentWriter out, String propName) throws
          java.io.IOException {
    // Nothing is written for an empty map; a map holding only detached values still writes an
    // empty element.
    if (isEmpty()) {
      return;
    }

    out.write("<" + ID_XML + " ");
    XMLUtils.writePropertyXML(out, "name", propName);
    out.write(">\n");
    out.addIndent(1);
    // Counts only written values, so child names run value_0, value_1 and on without gaps.
    int i = 0;
    for (AssocValue attval : _attsVals.values()) {
      if (!attval.withDetach()) {
        XMLUtils.writeLogPropertyXML(out, ID_XML_VALUES + String.valueOf(i), attval);
        i++;
      }
    }

    out.addIndent(-1);
    out.write("</" + ID_XML + ">\n");
  }

  //
  // </Xml writer>
  //

  //
  // <Xml reader>
  //
  public void readExternalXML(Map attMap, XMLHelperReader helper) {
    // ne fait rien : la lecture passe par readLogPropertyXML
  }

  //
  // </Xml reader>
  //

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    // One [name,value] line per attached value, each ended by a newline.
    for (AssocValue attval : _attsVals.values()) {
      if (!attval.withDetach()) {
        sb.append(attval.toString());
        sb.append("\n");
      }
    }
    checkCoherence();
    return sb.toString();
  }

  @Override
  public String getUserUnderstandableName() {
    return toString();
  }

  @Override
  public boolean createNewCvtDifferences() {
    return false;
  }

  /**
   * Gives defaultValue when the container is null or holds no attached value for the associable;
   * otherwise the stored value, which may itself be null.
   */
  public static Object getAssocValue(AssocValues values, Associable associable,
                                     Object defaultValue) {
    if (values == null) {
      return defaultValue;
    }
    AssocValue value = values.get(associable);
    if ((value == null) || value.withDetach()) {
      return defaultValue;
    }
    return value.getProperty(AssocValue.PROP_VALUE);
  }

  //
  // <Xml writer>
  //
  @Override
  public void writeLogPropertyXML(IndentWriter out, String propName) throws
          IOException {
    // When empty, no logprop element is written at all; otherwise each attached value becomes a
    // value_i child numbered from 0.
    if (isEmpty()) {
      return;
    }

    out.append("<");
    out.append("logprop");
    out.append(" ");
    out.append("class");
    out.append("=\"");
    out.append(getClass().getCanonicalName());
    out.append("\" ");
    out.append("name");
    out.append("=\"");
    out.append(propName);
    out.append("\">\n");
    out.addIndent(1);

    int i = 0;
    for (AssocValue attval : getAttValues()) {
      XMLUtils.writeLogPropertyXML(out, ID_XML_VALUES + String.valueOf(i), attval);
      i++;
    }

    out.addIndent(-1);
    out.append("</");
    out.append("logprop");
    out.append(">\n");
  }

  //
  // </Xml writer>
  //

  //
  // <Xml reader>
  //
  @Override
  public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws
          SAXParseException {
    // ne fait rien pour la compatibilité DTD !
    return this;
  }

  @Override
  public boolean isComplexProperty() {
    return true;
  }
  //
  // </Xml reader>
  //
}
