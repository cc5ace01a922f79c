/*
 * Restricts an attribute to a fixed list of AttConstraintEnumValue entries held under the values
 * property. Entries are added one at a time and typed by the attribute domain, or addressed one by
 * one through pseudo-keys of the form value_<index> that setProperty and getProperty map onto the
 * list; the same prefix is handed to the XML writer. match accepts blank strings and otherwise
 * requires a matching entry, and isCorrect reports each entry that is incompatible with the
 * attribute domain. toHTML and fromHTML convert the list to and from a braced, "!-!"-separated
 * string that also records the domain and the count.
 */
package Cvt.Att.Constraint;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Xml.HTMLExportable;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.xml.sax.SAXParseException;

public class AttConstraintEnumerate extends CvtProperties implements AttConstraint {

    public static final String PROP_VALUES = "values";
    public static final String ID_XML = "att-constraint-enum";
    public static final String ID_XML_VALUES = "value_";

    public AttConstraintEnumerate() {
        // Starts with an empty resizable list so that the addPossibleVal methods can append to it.
        setProperty(PROP_VALUES, new ArrayList<>());
    }

    public AttConstraintEnumerate(List<AttConstraintEnumValue> values) {
        setProperty(PROP_VALUES, values);
    }

    public AttConstraintEnumerate(AttConstraintEnumValue... values) {
        // The values are copied into a resizable list, so addPossibleVal works on an instance
        // built this way.
        setProperty(PROP_VALUES, new ArrayList<>(Arrays.asList(values)));
    }

    public AttConstraintEnumerate(String... values) {
        // The String and CvtNumber forms wrap each argument with the matching
        // AttConstraintEnumValue constructor; Collectors.toList makes no promise that the
        // resulting list can be modified.
        setProperty(PROP_VALUES, Arrays.stream(values).map(AttConstraintEnumValue::new).collect(Collectors.toList()));
    }

    public AttConstraintEnumerate(CvtNumber... values) {
        setProperty(PROP_VALUES, Arrays.stream(values).map(AttConstraintEnumValue::new).collect(Collectors.toList()));
    }

    /**
     * Returns the first entry that matches the value's text, or null when the value is null or no
     * entry matches. Because text matching ignores case, looking up "A" among entries "a" and "A"
     * returns "a".
     */
    public AttConstraintEnumValue getEnumValueOf(Object value) {
        List<AttConstraintEnumValue> constraintValues = getLstProperty(PROP_VALUES, AttConstraintEnumValue.class);
        if (constraintValues == null || value == null) {
            return null;
        }
        for (AttConstraintEnumValue constraintValue : constraintValues) {
            if (constraintValue.match(value.toString())) {
                return constraintValue;
            }
        }
        return null;
    }

    public int getOrdinal(AttConstraintEnumValue value) {
        assert (value != null);
        // Compares by identity rather than equality, so an equal entry that is not the same
        // object, such as one from a clone, is not found. That case reaches the failing assertion
        // and returns -1.
        int i = 0;
        for (AttConstraintEnumValue o : getLstProperty(PROP_VALUES, AttConstraintEnumValue.class)) {
            if (o == value) {
                return i;
            }
            ++i;
        }
        assert (false);
        return -1;
    }

    @Override
    public boolean match(DataManager mng, Object value) {
        assert (value != null);

        // A blank string counts as unset and is accepted. Any other value must match at least one
        // entry, so a constraint with an empty list rejects every non-blank value.
        if (value instanceof String && ((String) value).isBlank()) {
            return true;
        }

        for (AttConstraintEnumValue o : getLstProperty(PROP_VALUES, AttConstraintEnumValue.class)) {
            if (o.match(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public AttConstraintEnumerate clone() {
        // Copies this constraint's properties onto an instance built with an empty list.
        AttConstraintEnumerate clone = new AttConstraintEnumerate();
        clone.copy(this);
        return clone;
    }

    @Override
    public boolean isCorrect(Attribut log, GRIFMessages mess, OptionsToolsInterface opts) {
        // Checks every entry against the Domain and Constraint properties of the attribute. It
        // logs one logical error for each incompatible entry instead of stopping at the first, and
        // returns false if any entry failed.
        AttDomain domain = (AttDomain) log.getProperty("Domain");
        AttConstraint constraint = (AttConstraint) log.getProperty("Constraint");
        boolean isCorrect = true;
        for (AttConstraintEnumValue oSrc : getLstProperty(PROP_VALUES, AttConstraintEnumValue.class)) {

            if (!Attribut.isCompatible(domain, oSrc, constraint)) {
                GRIFMessageLog.addLogicalError(mess, log,
                        ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_DOMAIN_INCOMPATIBLE") + " : " + oSrc.toString());
                isCorrect = false;
            }
        }
        return isCorrect;
    }

    @Override
    public String toString() {
        // Lists the entries as "{a, b, c}", or "{}" when there are none.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        Iterator it = getLstProperty(PROP_VALUES).iterator();
        while (it.hasNext()) {
            sb.append(it.next().toString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("}");
        return sb.toString();
    }

    // Keys of the form "value_<index>" address a single entry of the values list
    @Override
    public Object setProperty(String key, Object value) {
        // For key "value_2", the suffix "2" becomes the index, and a String or CvtNumber value is
        // wrapped in a new entry before being stored at that position. A non-numeric suffix throws
        // NumberFormatException. The list key "values" does not start with "value_", so it takes
        // the ordinary path.
        if (key.startsWith(ID_XML_VALUES)) {
            String iStr = key.substring(ID_XML_VALUES.length());
            if (value instanceof String) {
                value = new AttConstraintEnumValue((String) value);
            } else if (value instanceof CvtNumber) {
                value = new AttConstraintEnumValue((CvtNumber) value);
            } else {
                assert (value instanceof AttConstraintEnumValue);
            }
            return setPropertyLst(PROP_VALUES, Integer.valueOf(iStr), value);
        } else {
            return super.setProperty(key, value);
        }
    }

    @Override
    public Object getProperty(String key) {
        // Parses the index in the same way as setProperty; an index outside the list makes
        // List.get throw IndexOutOfBoundsException.
        if (key.startsWith(ID_XML_VALUES)) {
            String iStr = key.substring(ID_XML_VALUES.length());
            List lst = getLstProperty(PROP_VALUES);
            return lst.get(Integer.valueOf(iStr));
        } else {
            return super.getProperty(key);
        }
    }

    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write('<');
        out.write(ID_XML);
        out.write(">\n");
        out.addIndent(1);
        // Entries are written one indent level deeper than the enclosing element; the value_
        // prefix is passed to writeLstRessource, which supplies the name each entry writes.
        writeLstRessource(out, PROP_VALUES, ID_XML_VALUES, (e, name) -> {
            ((AttConstraintEnumValue) e).writeExternalXML(out, name);
        });
        out.addIndent(-1);
        out.write("</" + ID_XML + ">\n");
    }

    public AttConstraintEnumValue addPossibleVal(CvtNumber num) {
        AttConstraintEnumValue att = new AttConstraintEnumValue(num);
        getLstProperty(PROP_VALUES, AttConstraintEnumValue.class).add(att);
        return att;
    }

    public AttConstraintEnumValue addPossibleVal(String num) {
        AttConstraintEnumValue att = new AttConstraintEnumValue(num);
        getLstProperty(PROP_VALUES, AttConstraintEnumValue.class).add(att);
        return att;
    }

    /**
     * Adds a string entry with a description and a colour; a null colour leaves the entry without
     * a shape configuration.
     */
    public AttConstraintEnumValue addPossibleVal(String code, String desc, Color color) {
        AttConstraintEnumValue att = new AttConstraintEnumValue(code);
        att.setProperty(AttConstraintEnumValue.PROP_DESC, desc);
        att.setColor(color);
        getLstProperty(PROP_VALUES, AttConstraintEnumValue.class).add(att);
        return att;
    }

    public void addPossibleVal(Map attMap, AttDomain domain, XMLHelperReader helper) throws SAXParseException {
        // Acts only when the base DTD version is below 11; for later versions this method adds
        // nothing. A NumberFormatException while converting val is reported as a SAXParseException
        // at the reader's current location.
        if (helper.getBaseDtdVersion() < 11) {
            String val = (String) attMap.get("val");
            try {
                addPossibleVal(domain, val);
            } catch (NumberFormatException e) {
                throw new SAXParseException("Wrong possible value", helper.getLocator());

            }
        }
    }

    private void addPossibleVal(AttDomain domain, String val) {
        // Converts the text according to the domain, so with INT the text "12" becomes a CvtLong
        // entry. A domain other than the four listed adds nothing.
        switch (domain) {
            case STRING:
                addPossibleVal(val);
                break;
            case BOOL:
                addPossibleVal(new CvtBool(val));
                break;
            case INT:
                addPossibleVal(new CvtLong(val));
                break;
            case FLOAT:
                addPossibleVal(new CvtFloat(val));
                break;
            default:
                break;
        }

    }

    @Override
    public AttConstraintEnum getAttConstraintEnum() {
        return AttConstraintEnum.ENUMERATE;
    }

    @Override
    public String toHTML() {
        // Builds "{ENUMERATE!-!<domain>!-!<count>!-!v1!-!…}". Entries "a" and "b" in the STRING
        // domain give "{ENUMERATE!-!STRING!-!2!-!a!-!b}". The domain comes from
        // AttDomain.getDomain on the first entry, and STRING is used when the list is empty.
        StringBuilder sb = new StringBuilder();
        List<AttConstraintEnumValue> lst = getLstProperty(PROP_VALUES, AttConstraintEnumValue.class);

        AttDomain domain = AttDomain.STRING;
        if (!lst.isEmpty()) {
            domain = AttDomain.getDomain(this, lst.get(0));
        }
        sb.append("{");
        sb.append(getAttConstraintEnum().name());
        sb.append("!-!");
        sb.append(domain.name());
        sb.append("!-!");
        sb.append(lst.size());
        for (int i = 0; i < lst.size(); i++) {
            sb.append("!-!");
            sb.append(lst.get(i));
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public HTMLExportable fromHTML(String s) throws GrifException {
        try {

            // Needs at least the kind, domain and count tokens. It replaces the list with a new
            // empty one, then converts count tokens starting at index 3 according to the domain. A
            // count larger than the number of tokens present ends in an index exception, which,
            // like every other failure, is logged and reported as the generic GrifException.
            String strs[] = s.substring(1, s.length() - 1).split("!-!", -1);

            if (strs == null || strs.length < 3) {
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }
            AttDomain domain = AttDomain.valueOf(strs[1]);
            int size = Integer.parseInt(strs[2]);
            setProperty(PROP_VALUES, new ArrayList<>());
            for (int i = 0; i < size; i++) {
                addPossibleVal(domain, strs[3 + i]);
            }
            return this;

        } catch (Exception e) {

            Loggeur.log(e);
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }
    }

}
