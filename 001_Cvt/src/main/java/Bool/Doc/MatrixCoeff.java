/*
 * Models one named coefficient of a matrix model, tagged with one of three coefficient types and
 * linked to its parent LogMatrixModel. Each instance is saved as a single self-closing coeff
 * element. writeAttributXML writes its attributes and readExternalXML reads them back, with the
 * enum type stored as its constant name. copy and clone duplicate every field, including the
 * parent reference. The updater from getParentRefUpdater gives a copy a new id when it is attached
 * to a model.
 */
package Bool.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.LogPropParent;

import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.Map;
import java.util.function.Consumer;

import org.xml.sax.SAXParseException;

/**
 * Matrix coeff
 *
 */
public class MatrixCoeff implements CvtCloneable, CvtProperties.WithParentRef {

    public static final String BASE_NAME = "Coeff";    // base name    attributs en lecture : id, name, desc, type
    private long _id;    // Identifier
    private String _name;   // Nom Court
    private String _desc;    // Description
    /**
     * Written as the constant name, for example RISK_KEY, and parsed back with CoeffType.valueOf,
     * so renaming a constant makes files that use the old name unreadable.
     */
    private CoeffType _type;    // Type de coeff
    private LogMatrixModel _parent;

    /* XML Tags */
    public static final String ID_XML = "coeff";           // Identifier


    public static enum CoeffType {
        RISK_KEY,
        FREQUENCE,
        RISK
    }

    public MatrixCoeff() {
    }

    public MatrixCoeff(LogMatrixModel parent, long id, String name, String desc, CoeffType type) {
        _parent = parent;
        _id = id;
        _name = name;
        _desc = desc;
        _type = type;
    }


    /**
     * Shallow copy: the result keeps the same id and points to the same parent. It gets a fresh id
     * only when it is attached through getParentRefUpdater.
     */
    public void copy(MatrixCoeff src) {
        _id = src._id;
        _name = src._name;
        _desc = src._desc;
        _type = src._type;
        _parent = src._parent;
    }


    @Override
    public MatrixCoeff clone() {
        MatrixCoeff clone = new MatrixCoeff();
        clone.copy(this);
        return clone;
    }

    @Override
    public Consumer<LogPropParent> getParentRefUpdater() {
        // Runs when the coefficient is placed under a new parent. It takes the next index from the
        // parent document's logical manager as the id, so a pasted copy does not keep the source's
        // id, and then rebinds the parent.
        return parent -> {

            assert parent instanceof LogMatrixModel;

            LogMatrixModel log = (LogMatrixModel) parent;
            setId(log.getDoc().getLogicalManager().nextIdx());
            setParent(log);
        };
    }

    /**
     * Compares id, name, desc and type in that order and ignores the parent, so two coefficients
     * with the same values under different models are equal. name, desc and type are dereferenced
     * without null checks, so they must be set before comparing.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final MatrixCoeff o = (MatrixCoeff) obj;
        if (this._id != o._id)
            return false;
        if (!this._name.equals(o._name))
            return false;
        if (!this._desc.equals(o._desc))
            return false;
        if (!this._type.equals(o._type))
            return false;
        return true;
    }


    public String getBaseName() {
        return BASE_NAME;
    }

    /**
     * id
     *
     * @return
     */
    public long getId() {
        return _id;
    }

    /**
     * id
     */
    public void setId(long id) {
        _id = id;
    }

    /**
     * ShortName
     *
     * @return
     */
    public String getName() {
        return _name;
    }

    /**
     * ShortName
     */
    public void setName(String name) {
        _name = name;
    }

    /**
     * Description
     *
     * @return
     */
    public String getDesc() {
        return _desc;
    }

    /**
     * Description
     */
    public void setDesc(String desc) {
        _desc = desc;
    }


    /**
     * Type
     *
     * @return
     */
    public CoeffType getType() {
        return _type;
    }

    /**
     * Type
     */
    public void setType(CoeffType type) {
        _type = type;
    }

    /**
     * Ecriture XML des caracteristiques externes
     *
     * @param out flux d'ecriture avec decalage gere
     */
    public void writeExternalXML(IndentWriter out) throws IOException {
        // Produces one self-closing element. For example, id 3, name A, desc B and type RISK give
        // <coeff id="3" name="A" desc="B" type="RISK" />.
        out.write("<" + ID_XML);
        writeAttributXML(out);
        out.write(" />");
    }

    /**
     * Ecriture XML des caracteristiques externes
     *
     * @param out flux d'ecriture avec decalage gere
     */
    public void writeAttributXML(IndentWriter out) throws IOException {

        writePropertyXML(out, "id", _id);
        writePropertyXML(out, "name", _name);
        writePropertyXML(out, "desc", _desc);
        writePropertyXML(out, "type", _type);

    }

    /**
     * Lecture XML des caracteristiques externes mode classic<br></br>
     *
     * @param attMap liste des attributs XML
     * @param helper
     */
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        String id = helper.getAttribut(attMap, "id");
        String name = helper.getAttribut(attMap, "name");
        String desc = helper.getAttribut(attMap, "desc");
        String type = helper.getAttribut(attMap, "type");
        // Fields are assigned in order. A non-numeric id makes Long.parseLong throw before
        // anything changes, but an unknown type name leaves id, name and desc already updated when
        // CoeffType.valueOf throws.
        _id = Long.parseLong(id);
        _name = XMLEscape.fromXML(name, true);
        _desc = XMLEscape.fromXML(desc, true);
        _type = CoeffType.valueOf(type);
    }

    /**
     * Each value is converted with toString and escaped before quoting. The attribute name is
     * lowercased, which leaves the four lowercase names used here unchanged.
     */
    private void writePropertyXML(IndentWriter out, String propName, Object o) throws IOException {
        out.write(" ");
        out.write(propName.toLowerCase());
        out.write("=\"");
        out.write(XMLEscape.toXML(o.toString(), true));
        out.write("\"");
    }

    @Override
    public String toString() {
        return _name;
    }

    public LogMatrixModel getParent() {
        return _parent;
    }

    public void setParent(LogMatrixModel _parent) {
        this._parent = _parent;
    }
}
