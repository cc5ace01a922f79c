/*
 * Holds a state event as a property set: a label, minimum and maximum delays as FormatLogicals
 * expressions and a quantity, all given defaults in the constructor. Writing puts the caller's
 * property name, the label and the quantity in attributes and the two delays as nested resources;
 * readAttributsXML restores the label and quantity from those attributes. compilFormat hands both
 * delay expressions to the compiler.
 */
package Petro.Doc.LogProp;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Bean.CvtFloat;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Représentation d'un stateEvent. L'objet contient le nom, le délai min,
 * le délai max et la quantité associée.
 */
public class OStatEvent extends CvtProperties implements CompilFormater {

  final public static String PROP_NAME = "name";
  final public static String PROP_QUANTITY = "quantity";
  final public static String PROP_DELAYMAX = "delaymax";
  final public static String PROP_DELAYMIN = "delaymin";

  final public static String ID_XML = "statevent";

  /**
   * Defaults are an empty label, a delay range of 8.0 to 10.0 and a quantity of 1.0; clone relies
   * on copy overwriting them.
   */
  public OStatEvent() {
    setProperty(PROP_NAME, "");
    setProperty(PROP_DELAYMIN, new FormatLogicals("8.0"));
    setProperty(PROP_DELAYMAX, new FormatLogicals("10.0"));
    setProperty(PROP_QUANTITY, new CvtFloat(1.0));
  }

  @Override
  public OStatEvent clone() {
    OStatEvent clone = new OStatEvent();
    clone.copy(this);
    return clone;
  }

  public String getName() {
    // Fails with a NullPointerException if the name property has been set to null.
    return getProperty(PROP_NAME).toString();
  }

  public FormatLogicals getDelayMin() {
    return getFLProperty(PROP_DELAYMIN);
  }

  public FormatLogicals getDelayMax() {
    return getFLProperty(PROP_DELAYMAX);
  }

  public double getQuantity() {
    return getFloatProperty(PROP_QUANTITY);
  }

  public void writeExternalXML(IndentWriter out, String propName) throws IOException {
    out.append("<" + ID_XML);
    // The "name" attribute holds the property name under which the event is stored, while the
    // event's own label goes to "lbl", which readAttributsXML reads back.
    XMLUtils.writePropertyXML(out, "name", propName);
    XMLUtils.writePropertyXML(out, "lbl", getName());
    writePropertyXML(out, PROP_QUANTITY);
    out.append(">\n");
    // Indentation is raised only around the two delay resources and restored before the closing
    // tag.
    out.addIndent(1);
    writeFLRessource(out, PROP_DELAYMIN);
    writeFLRessource(out, PROP_DELAYMAX);
    out.addIndent(-1);
    out.append("</" + ID_XML + ">\n");
  }

  public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
    this.setProperty(PROP_NAME, XMLUtils.readStringPropertyXML(attMap, helper, "lbl", true));
    readFloatPropertyXML(attMap, helper, PROP_QUANTITY);
  }

  @Override
  public void compilFormat(FormatLogsCompiler lfc) {
    // Only the delay expressions are compiled; the label and quantity are plain values.
    lfc.action(getFLProperty(PROP_DELAYMIN));
    lfc.action(getFLProperty(PROP_DELAYMAX));
  }

  @Override
  public String getUserUnderstandableName() {
    return getName();
  }
}
