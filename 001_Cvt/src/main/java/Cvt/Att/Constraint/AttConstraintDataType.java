/*
 * Restricts an attribute value to the names of existing objects of one data type, whose numeric
 * identifier is stored as a CvtLong under the dataType property. match resolves the value's text
 * by name through the DataManager, and isCorrect checks that the stored identifier denotes data or
 * a logical node class. The identifier is carried through XML and through the braced HTML form
 * built by toHTML and parsed by fromHTML.
 */
package Cvt.Att.Constraint;

import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLUtils;

import java.io.IOException;

public class AttConstraintDataType extends CvtProperties implements AttConstraint {

    /**
     * Shared default instance bound to DataTypes.CSTS.
     */
    public static AttConstraintDataType DEFAULT_CONSTRAINT = new AttConstraintDataType(DataTypes.CSTS);

    public static final String PROP_DATATYPE = "dataType";
    public static final String ID_XML = "att-constraint-datatype";

    public AttConstraintDataType() {
        // Type identifier 0 is only a starting value; clone overwrites it by copying the source's
        // properties.
        this(0);
    }

    public AttConstraintDataType(int dataType) {
        this(new CvtLong(dataType));
    }

    public AttConstraintDataType(CvtLong dataType) {
        setProperty(PROP_DATATYPE, dataType);
    }

    @Override
    public AttConstraint clone() {
        AttConstraintDataType att = new AttConstraintDataType();
        att.copy(this);
        return att;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Falls back to "<?>" when no document is open, because the type name can only be resolved
        // through the current document's DataManager.
        if (Appl.getAppl().getDocument() == null) {
            sb.append("<?>");
        } else {
            DataManager mng = Appl.getAppl().getDocument().getLogicalManager();
            sb.append(mng.getTypeName((int) getIntProperty(PROP_DATATYPE)));
        }
        return sb.toString();
    }

    @Override
    public boolean match(DataManager mng, Object value) {
        // A null value or manager never matches. An empty string always matches, so an unset
        // attribute is accepted; any other value's text must name an existing object of the stored
        // type.
        if (value == null || mng == null) {
            return false;
        }
        if (value.toString().isEmpty()) {
            return true;
        }
        return mng.findByName((int) getIntProperty(PROP_DATATYPE), value.toString()) != null;
    }

    @Override
    public boolean isCorrect(Attribut log, GRIFMessages mess, OptionsToolsInterface opts) {
        DataManager mng = log.getDoc().getLogicalManager();
        int datatype = getIntProperty(PROP_DATATYPE);

        // Accepts an identifier the manager treats as data, or one whose logical class exists and
        // is LogNode or a subclass of it.
        return mng.isData(datatype) || (mng.getClassLog(datatype) != null && LogNode.class.isAssignableFrom(mng.getClassLog(datatype)));
    }

    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        // Writes the type as one property element between the opening and closing
        // att-constraint-datatype tags, without changing the writer's indentation.
        out.write('<');
        out.write(ID_XML);
        out.write(">\n");
        XMLUtils.writeLogPropertyXML(out, PROP_DATATYPE, getProperty(PROP_DATATYPE));
        out.write("</");
        out.write(ID_XML);
        out.write(">\n");
    }

    @Override
    public AttConstraintEnum getAttConstraintEnum() {
        return AttConstraintEnum.DATATYPE;
    }

    @Override
    public String toHTML() {
        // Builds "{DATATYPE!-!" followed by the stored CvtLong's string form and a closing brace,
        // the layout fromHTML splits again.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(getAttConstraintEnum().name());
        sb.append("!-!");
        sb.append(getProperty(PROP_DATATYPE));
        sb.append("}");
        return sb.toString();
    }

    @Override
    public HTMLExportable fromHTML(String s) throws GrifException {
        try {

            // Requires exactly two tokens and reads only the second one as the type identifier.
            // Any failure, including a non-numeric identifier, is logged and reported as the
            // generic GrifException.
            String strs[] = s.substring(1, s.length() - 1).split("!-!", -1);

            if (strs == null || strs.length != 2) {
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }
            setProperty(PROP_DATATYPE, new CvtLong(strs[1]));
            return this;
        } catch (Exception e) {
            Loggeur.log(e);
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }
    }

}
