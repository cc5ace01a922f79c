/*
 * Records one modification made by a user: who made it, when (as a long date), a description, a
 * user-facing version and the software version. The fields are reachable through string-keyed
 * properties and copied by clone. They are written as one self-closing modification element with
 * one attribute per field, and readAttributsXML fills them back from that element's attributes.
 */
package Cvt;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogPropParent;

import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

public class ModificationMadeByUser implements LogPropParent, CvtCloneable {

    public static final String PROP_USER = "user";
    public static final String PROP_DATE = "date";
    public static final String PROP_DESC = "desc";
    public static final String PROP_VERSION_USER = "version";
    public static final String PROP_VERSION_SOFTWARE = "versionSoftware";

    private String _userName = "";
    /**
     * Stays zero until set directly or read from XML.
     */
    private long _date = 0;
    private String _desc = "";
    private String _versionUser = "";
    private String _versionSw = "";


	public static final String ID_XML = "modification";

    @Override
    public Set<String> getPropertiesKeys() {
        // Builds a new set with the five keys on each call.
        Set<String> props = new HashSet<>();
        props.add(PROP_USER);
        props.add(PROP_DATE);
        props.add(PROP_DESC);
        props.add(PROP_VERSION_USER);
        props.add(PROP_VERSION_SOFTWARE);
        return props;
    }

    @Override
    public ModificationMadeByUser clone(){
        // deep copie
        ModificationMadeByUser clone = new ModificationMadeByUser();
        // All fields are strings or a long, so copying field by field yields a clone whose later
        // changes do not affect this object.
        clone.copy(this);
        return clone;
    }
    public void copy(ModificationMadeByUser src) {
        _userName = src._userName;
        _date = src._date;
        _desc = src._desc;
        _versionUser = src._versionUser;
        _versionSw = src._versionSw;
    }
    @Override
    public Object getProperty(String key) {
        // The date is returned boxed as a Long.
        if (PROP_USER.equals(key)) return _userName;
        else if (PROP_DATE.equals(key)) return _date;
        else if (PROP_DESC.equals(key)) return _desc;
        else if (PROP_DESC.equals(key)) return _desc;
        else if (PROP_VERSION_USER.equals(key)) return _versionUser;
        else if (PROP_VERSION_SOFTWARE.equals(key)) return _versionSw;
        return null;
    }

    @Override
    public Object setProperty(String key, Object value) {
        // Returns the previous value, and an unknown key changes nothing. The date value must be a
        // non-null Long, since it is cast and unboxed.
        Object ret = getProperty(key);
        if (PROP_USER.equals(key))
            _userName = (String)value;
        else if (PROP_DATE.equals(key))
            _date = (Long) value;
        else if (PROP_DESC.equals(key))
            _desc = (String)value;
        else if (PROP_VERSION_USER.equals(key))
            _versionUser = (String)value;
        else if (PROP_VERSION_SOFTWARE.equals(key))
            _versionSw = (String)value;
        return ret;
    }

    public void writeExternalXML(IndentWriter out) throws IOException {
        // The element name is left open so the five properties follow as attributes, and "/>" then
        // closes the element.
        out.append("<"); out.append(ID_XML);
        XMLUtils.writePropertyXML(out,PROP_USER,_userName);
        XMLUtils.writePropertyXML(out,PROP_DATE,Long.valueOf(_date));
        XMLUtils.writePropertyXML(out,PROP_DESC,_desc);
        XMLUtils.writePropertyXML(out,PROP_VERSION_USER,_versionUser);
        XMLUtils.writePropertyXML(out,PROP_VERSION_SOFTWARE,_versionSw);
        out.append("/>\n");
    }

    public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        // User and description are read with the flag set to true. The two version reads also pass
        // "" as a last argument, and the date goes through the long reader.
        this._userName = XMLUtils.readStringPropertyXML(attMap, helper, PROP_USER, true);
        this._date = XMLUtils.readLongPropertyXML(attMap, helper, PROP_DATE);
        this._desc = XMLUtils.readStringPropertyXML(attMap, helper, PROP_DESC, true);
        this._versionUser = XMLUtils.readStringPropertyXML(attMap, helper, PROP_VERSION_USER, true,"");
        this._versionSw = XMLUtils.readStringPropertyXML(attMap, helper, PROP_VERSION_SOFTWARE, true,"");
    }
    public String getVersionUser() {
        return _versionUser;
    }
    public void setVersionUser(String version) {
        this._versionUser = version;
    }
    public String getUserName() {
        return _userName;
    }
    public void setUserName(String userName) {
        this._userName = userName;
    }
    public long getDate() {
        return _date;
    }
    public void setDate(long date) {
        this._date = date;
    }
    public String getDesc() {
        return _desc;
    }
    public void setDesc(String desc) {
        this._desc = desc;
    }

    public void setVersionSoftware(String softwareVersion){
        this._versionSw = softwareVersion;
    }
    public String getVersionSoftware() {
        return _versionSw;
    }
}
