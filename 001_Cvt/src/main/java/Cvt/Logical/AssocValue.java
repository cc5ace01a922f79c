/*
 * Holds one associated value as two properties: the associable reference under "attribut" and the
 * value under "value". The reference is a FormatLogicals that can be detached, and most lookups
 * then treat the value as absent. compilFormat feeds both parts to a FormatLogsCompiler, and
 * isCorrect hands the value to its associable for checking. toHTML and fromHTML are inverse text
 * encodings, and writeLogPropertyXML writes a logprop element whose children are the two parts.
 */
package Cvt.Logical;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Cette classe est utilisée pour stocké une valeur associée à un Associable (attribut sur une entité logique par exemple)
 *
 * @see     Cvt.Logical.Associable
 */

public class AssocValue extends CvtProperties
        implements CloneableLogProperty, CompilFormater, HTMLExportable
{
  public static final String PROP_ASSOCIABLE = "attribut";
  public static final String PROP_VALUE = "value";

  /**
   * Starts with an empty FormatLogicals reference so the associable property is set from
   * construction; equals, withDetach, compilFormat and writeLogPropertyXML read it without a null
   * check.
   */
  public AssocValue() {
    setProperty(PROP_ASSOCIABLE, new FormatLogicals(""));
  }

  @Override
  public AssocValue clone() {
    AssocValue clone = new AssocValue();
    // Fills the new instance from this one's properties through the inherited copy.
    clone.copy(this);
    return clone;
  }

  @Override
  public boolean equals(Object obj) {
    return equals(obj, false);
  }

  /**
   * Equal when both associable references are equal and the values match; a null value matches
   * only a null value. With txtOnly the values are compared through String.valueOf, so objects of
   * different classes with the same text are equal.
   */
  public boolean equals(Object obj, boolean txtOnly) {
    if (!(obj instanceof AssocValue)) {
      return false;
    }
    AssocValue o = (AssocValue) obj;
    FormatLogicals associable = getFLProperty(PROP_ASSOCIABLE);
    FormatLogicals objAssociable = o.getFLProperty(PROP_ASSOCIABLE);
    if (!associable.equals(objAssociable)) {
      return false;
    }
    Object value = getProperty(PROP_VALUE);
    Object objValue = o.getProperty(PROP_VALUE);
    if (value == null) {
      return objValue == null;
    }
    if (txtOnly) {
      return String.valueOf(value).equals(String.valueOf(objValue));
    } else {
      return value.equals(objValue);
    }
  }

  public boolean withDetach() {
    FormatLogicals associable = getFLProperty(PROP_ASSOCIABLE);
    return associable.withDetach();
  }

  public Associable getAssociable() {
    return getAssociable(false);
  }

  /**
   * Returns the first logical of the reference, or null when there is no reference; a detached
   * reference also gives null unless withDetach is true.
   */
  public Associable getAssociable(boolean withDetach) {
    FormatLogicals associable = getFLProperty(PROP_ASSOCIABLE);
    if (associable == null) {
      return null;
    }
    if (!withDetach && associable.withDetach()) {
      return null;
    }
    return (Associable) associable.getFirstLogical();
  }

  public CloneableLogProperty getValue() {
    return (CloneableLogProperty) getProperty(PROP_VALUE);
  }

  //
  // <CompilFormater>
  //
  @Override
  public void compilFormat(FormatLogsCompiler lfc) {
    FormatLogicals associable = getFLProperty(PROP_ASSOCIABLE);
    lfc.action(associable);
    // The value is compiled only when it is a FormatLogicals or itself a CompilFormater; any other
    // value is left as it is.
    Object value = getProperty(PROP_VALUE);
    if (value instanceof FormatLogicals) {
      lfc.action((FormatLogicals) value);
    } else if (value instanceof CompilFormater) {
      ((CompilFormater) value).compilFormat(lfc);
    }
  }
  //
  // </CompilFormater>
  //

  public boolean isCorrect(GRIFMessages mess,
                           OptionsToolsInterface opts, Logical parent) {
    // Detached values and values without an associable count as correct; otherwise the associable
    // judges the value.
    if (withDetach()) {
      return true;
    }
    Associable att = (Associable) getFLProperty(PROP_ASSOCIABLE).getFirstLogical();
    if (att == null) {
      return true; // on s'en moque
    }
    CloneableLogProperty value = getValue();
    return att.isCorrectValue(mess, opts, parent, value);
  }

  //
  // <HTMLExportable>
  //
  @Override
  public String toHTML() {
    CloneableLogProperty value = getValue();
    // Output is {text} or {text!-!class name!-!value}, e.g. {A!-!Cvt.Logical.FormatLogicals!-!v};
    // fromHTML reads back the same layout.
    StringBuffer sb = new StringBuffer();
    sb.append("{");
    sb.append(getFLProperty(PROP_ASSOCIABLE).getFormatedText());
    if (value != null) {
      sb.append("!-!");
      sb.append(value.getClass().getName());
      sb.append("!-!");
      if (value instanceof HTMLExportable) {
        sb.append(((HTMLExportable) value).toHTML());
      } else {
        sb.append(value.toString());
      }
    }
    sb.append("}");
    return sb.toString();
  }

  @Override
  public HTMLExportable fromHTML(String s) throws GrifException {
    try {
      // Drops the first and last characters, the braces, and splits on !-!; the limit -1 keeps
      // trailing empty parts, so {A!-!X!-!} still gives three parts with an empty value.
      String[] strs = s.substring(1, s.length() - 1).split("!-!", -1);
      // One part sets only the reference and leaves the value property untouched; three parts also
      // rebuild the value from its class name; any other count is an error.
      if ((strs != null) && (strs.length == 1)) {
        setProperty(PROP_ASSOCIABLE, new FormatLogicals(strs[0]));
      } else if ((strs != null) && (strs.length == 3)) {
        setProperty(PROP_ASSOCIABLE, new FormatLogicals(strs[0]));
        Class clazz = Class.forName(strs[1]);
        String value = strs[2];
        CloneableLogProperty val = null;
        // HTMLExportable classes need a public no-argument constructor and decode themselves;
        // FormatLogicals and CvtNumber are built from the text directly.
        if (HTMLExportable.class.isAssignableFrom(clazz)) {
          val = (CloneableLogProperty) clazz.getConstructor().newInstance();
          val = (CloneableLogProperty) ((HTMLExportable) val).fromHTML(value);
        } else if (clazz.equals(FormatLogicals.class)) {
          val = new FormatLogicals(value);
        } else if (clazz.equals(CvtNumber.class)) {
          val = CvtNumber.createNumber(value);
        } else {
          assert false;
        }
        setProperty(PROP_VALUE, val);
      } else {
        throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
      }
    } catch (Exception e) {
      // Every failure, including the part-count error thrown above and class loading or reflection
      // errors, ends as the same GrifException message.
      throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
    }
    return this;
  }

  //
  // </HTMLExportable>
  //

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Prints [name,value]; a detached or missing associable shows as <undef>, a missing value as
    // null.
    Logical attribut = (Logical) getAssociable(false);
    sb.append("[");
    sb.append(attribut != null ? attribut.getProperty("Name") : "<undef>");
    sb.append(",");
    Object value = getValue();
    sb.append(value != null ? value.toString() : "null");
    sb.append("]");
    return sb.toString();
  }

  //
  // <Xml writer>
  //
  @Override
  public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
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
    // Children go one level deeper: the reference under the name attribut, then the value under
    // value only when it is not null.
    out.addIndent(1);

    FormatLogicals fl = getFLProperty(PROP_ASSOCIABLE);
    fl.writeLogPropertyXML(out, "attribut");
    CloneableLogProperty val = getValue();
    if (val != null) {
      val.writeLogPropertyXML(out, "value");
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
  public CloneableLogProperty readLogPropertyXML(Map atts,
                                                 XMLAttributHelper helper) throws
                                                                           SAXParseException {
    return this;
  }

  public void readExternalXML(Map attMap, XMLHelperReader helper) throws
                                                                  SAXParseException {
    // fonction obsolete remplacee par une readLogPropertyXML
    if (helper.getBaseDtdVersion() < 11) {
      int attid = helper.getLongAttribut(attMap, "attid").intValue();
      Document doc = helper.getDoc();
      DataManager mng = doc.getLogicalManager();
      Associable att = (Associable) mng.findById(DataTypes.ATTRIBUTS, attid);
      // ne doit pas arriver
      if (att == null) {
        // An attid with no matching attribute in the document aborts parsing and reports the
        // current locator position.
        throw new SAXParseException("Unknow attribut id : " + attid,
                                    helper.getLocator());
      }
      FormatLogicals attribut = FormatLogicals.
              createUnAttachedFormatLogicals((Logical) att, null);
      setProperty(PROP_ASSOCIABLE, attribut);
      String val = (String) attMap.get("val");
      // A missing val attribute is stored as an empty text; the value is always kept as a
      // FormatLogicals.
      if (val == null) {
        val = "";
      }
      Object value = new FormatLogicals(val);
      setProperty(PROP_VALUE, value);
    }
  }

  //
  // </Xml reader>
  //
  @Override
  public boolean isComplexProperty() {
    return true;
  }

}
