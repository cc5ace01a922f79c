/*
 * Represents one allowed value of an enumerate constraint. The value, an optional description, and
 * optional shape and text paint configurations used to draw it are all stored as properties. The
 * colour lives inside the shape configuration, which is cloned from a shared template the first
 * time a colour is set. When read from XML, the type of the value follows the Domain of the
 * enclosing attribute. Matching compares numbers when the candidate parses as one, and otherwise
 * compares text ignoring case.
 */
package Cvt.Att.Constraint;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Bean.CvtNumber;
import Util.Bean.WithShapeConf;
import Util.Bean.WithTextConf;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.awt.Color;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class AttConstraintEnumValue extends CvtProperties implements WithShapeConf, WithTextConf {

    public static final String PROP_VALUE = "val";

    public static final String PROP_DESC = "desc";
    public static final String PROP_RECT = "rect";
    public static final String PROP_FONT = "font";

    /**
     * Template for the shape configuration that setColor creates; setColor clones it rather than
     * modifying it.
     */
    public static ShapePaintConfiguration __DEFAULT_RECT
            = new ShapePaintConfiguration(null, 0, 5, false);
    /**
     * Default text configuration: a clone of the application's info font configuration with
     * centered horizontal alignment.
     */
    public static TextPaintConfiguration __DEFAULT_FONT = ToolGraph.DEFAULT_INFO_FONT_CFG.clone().setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);

    public static final String XML_ID = "enum-value";

    /**
     * Stores an empty string as the value; clone relies on this constructor and then replaces
     * every property by copying.
     */
    public AttConstraintEnumValue() {
        setProperty(PROP_VALUE, "");
    }

    public AttConstraintEnumValue(CvtNumber num) {
        setProperty(PROP_VALUE, num);
    }

    public AttConstraintEnumValue(String num) {
        setProperty(PROP_VALUE, num);
    }

    @Override
    public Object clone() {
        AttConstraintEnumValue clone = new AttConstraintEnumValue();
        clone.copy(this);
        return clone;
    }

    public void setColor(Color col) {
        // A non-null colour sets both the border and the background, cloning __DEFAULT_RECT when
        // no shape configuration exists yet. A null colour removes the whole shape configuration,
        // not just its colour.
        if (col != null) {
            ShapePaintConfiguration conf = (ShapePaintConfiguration) getProperty(PROP_RECT);
            if (conf == null) {
                conf = __DEFAULT_RECT.clone();
            }
            conf.setBorderColor(col);
            conf.setBgColor(col);
            setProperty(PROP_RECT, conf);
        } else {
            setProperty(PROP_RECT, null);
        }
    }

    public Color getColor() {
        ShapePaintConfiguration conf = (ShapePaintConfiguration) getProperty(PROP_RECT);
        // No shape configuration means no colour, so null is returned.
        if (conf == null) {
            return null;
        }

        return conf.getColor();
    }

    public int ordinal(Attribut att) {
        // Returns -1 when there is no attribute; otherwise the attribute works out the position of
        // this value.
        if (att == null) {
            return -1;
        }
        return att.getOrdinal(this);
    }

    @Override
    public void setConfiguration(ShapePaintConfiguration configuration) {
        setProperty(PROP_RECT, configuration);
    }

    @Override
    public void setConfiguration(TextPaintConfiguration configuration) {
        setProperty(PROP_FONT, configuration);
    }

    /**
     * This final method fixes the order of the output: the opening tag with a name attribute, then
     * the value and description attributes, then the nested configurations one indent level
     * deeper. Subclasses can change only the element name through getXMLId and the two protected
     * writers.
     */
    public final void writeExternalXML(IndentWriter out, String propName) throws IOException {
        out.write('<' + getXMLId());
        XMLUtils.writePropertyXML(out, "name", propName);
        writeAttributXML(out);
        out.write(">\n");
        out.addIndent(1);
        writeContentXML(out);
        out.addIndent(-1);
        out.write("</" + getXMLId() + ">\n");
    }

    public String getXMLId() {
        return XML_ID;
    }

    protected void writeAttributXML(IndentWriter out) throws IOException {
        writePropertyXML(out, PROP_VALUE);
        writePropertyXML(out, PROP_DESC, null);
    }

    protected void writeContentXML(IndentWriter out) throws IOException {
        // Each configuration is written only when present, so a value with neither colour nor font
        // has an empty body.
        ShapePaintConfiguration rectConf = (ShapePaintConfiguration) getProperty(PROP_RECT);
        if (rectConf != null) {
            rectConf.writeExternalXML(out, 1);
        }

        TextPaintConfiguration fontConf = (TextPaintConfiguration) getProperty(PROP_FONT);
        if (fontConf != null) {
            fontConf.writeXML(out, 1);
        }
    }

    public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        // The enclosing attribute must already be registered with the helper under "@Log", because
        // its Domain decides whether val is read as a long, a float, a boolean or a string.
        Attribut attribut = (Attribut) helper.getFatherAttribut("@Log");
        AttDomain domain = (AttDomain) attribut.getProperty("Domain");
        switch (domain) {
            case INT:
                readLongPropertyXML(attMap, helper, PROP_VALUE);
                break;
            case FLOAT:
                readFloatPropertyXML(attMap, helper, PROP_VALUE);
                break;
            case BOOL:
                readBoolPropertyXML(attMap, helper, PROP_VALUE);
                break;
            case STRING:
                readStringPropertyXML(attMap, helper, PROP_VALUE, true, "");
                break;
            default:
                assert (false);
        }
        readStringPropertyXML(attMap, helper, PROP_DESC, true, null);
    }


    @Override
    public String toString() {
        return getProperty(PROP_VALUE) == null ? "" : getProperty(PROP_VALUE).toString();
    }

    public boolean match(Object o) {
        // When the argument's text parses as a number, the comparison goes to the numeric
        // overload. Otherwise the stored value's text (empty when unset) is compared ignoring
        // case, so "Red" matches a stored "red".
        String value = o.toString();

        CvtNumber valNumber = null;
        try {
            valNumber = CvtNumber.createNumber(value);
        } catch (Exception e) {

        }
        if (valNumber != null) {
            return match(valNumber);

        }

        String strValue = getProperty(PROP_VALUE) == null ? "" : getProperty(PROP_VALUE).toString();
        
        return strValue.equalsIgnoreCase(value);
    }

    private boolean match(CvtNumber value) {
        // An unset stored value is treated as "0.0". If the stored text parses, the two numbers
        // must compare equal through compareTo; if it does not, the argument's text must equal the
        // stored text exactly, case included.
        String numValue = getProperty(PROP_VALUE) == null ? "0.0" : getProperty(PROP_VALUE).toString();

        CvtNumber valNumber = null;
        try {
            valNumber = CvtNumber.createNumber(numValue);
        } catch (Exception e) {

        }

        if (valNumber != null) {
            if (value.compareTo(valNumber) == 0) {
                return true;
            }
        } else if (value.toString().equals(numValue)) {
            return true;
        }
        return false;
    }
}
