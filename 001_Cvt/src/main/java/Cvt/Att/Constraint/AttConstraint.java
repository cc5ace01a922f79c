/*
 * Defines what every attribute value constraint must do: test a candidate value with match, check
 * itself against its owning attribute with isCorrect, write itself as XML and report its kind
 * through getAttConstraintEnum. The nested enum names the three kinds. createInstancefromHTML
 * reads the leading token of an exported HTML string to choose which empty implementation to
 * build, so the content of the string still has to be read, for example through the
 * implementation's fromHTML.
 */
package Cvt.Att.Constraint;

import Cvt.Att.Attribut;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogPropParent;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtCloneable;
import Util.EnumWithDesc;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Xml.HTMLExportable;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public interface AttConstraint extends LogPropParent, CvtCloneable, HTMLExportable {

    /**
     * Each constant holds a resource key that getDesc looks up on every call. toString returns
     * that localized text rather than the constant name, so code that needs a stable identifier
     * uses name(), as the toHTML methods do.
     */
    public static enum AttConstraintEnum implements EnumWithDesc {
        ENUMERATE("DLG_ATTRIBUT_CONSTRAINT_ENUM"),
        INTERVAL("DLG_ATTRIBUT_CONSTRAINT_INTERVAL"),
        DATATYPE("DLG_ATTRIBUT_CONSTRAINT_DATATYPE");

        private final String _descKey;

        private AttConstraintEnum(String key) {
            _descKey = key;
        }

        @Override
        public String getDesc() {
            return ResCvt.getString(_descKey);
        }

        @Override
        public EnumWithDesc[] getValues() {
            return AttConstraintEnum.values();
        }

        @Override
        public String toString() {
            return getDesc();
        }

    }

    /**
     * Shared enumerate constraint whose only entries are the boolean true and false values; it is
     * one static instance, so any change to it is seen by every holder.
     */
    public static final AttConstraint BOOL_CONSTRAINT = new AttConstraintEnumerate(new AttConstraintEnumValue(CvtBool.True), new AttConstraintEnumValue(CvtBool.False));

    @Override
    public AttConstraint clone();

    @Override
    public String toString();

    public boolean match(DataManager mng, Object value);

    @Override
    public Object getProperty(String key);

    public boolean isCorrect(Attribut log, GRIFMessages mess, OptionsToolsInterface opts);

    public void writeExternalXML(IndentWriter out) throws IOException;

    /**
     * Does nothing by default, so implementations without extra XML attributes need not override
     * it.
     */
    public default void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {

    }

    public AttConstraintEnum getAttConstraintEnum();

    static AttConstraint createInstancefromHTML(String s) throws GrifException {
        try {
            // Drops the first and last characters (the braces written by toHTML) and splits on
            // "!-!", keeping trailing empty tokens because of the -1 limit; "{INTERVAL!-!…}"
            // yields a new, empty AttConstraintInterval.
            String strs[] = s.substring(1, s.length() - 1).split("!-!", -1);

            if (strs == null || strs.length < 1) {
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }
            AttConstraintEnum type = AttConstraintEnum.valueOf(strs[0]);
            switch (type) {
                case ENUMERATE:
                    return new AttConstraintEnumerate();
                case INTERVAL:
                    return new AttConstraintInterval();
                case DATATYPE:
                    return new AttConstraintDataType();
                default:
                    assert (false);

            }
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        } catch (Exception e) {
            // Every failure, including an unknown kind from valueOf, a string too short for
            // substring or the GrifException above, is logged and rethrown as the same generic
            // GrifException.
            Loggeur.log(e);
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }

    }

}
