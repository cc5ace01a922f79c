/*
 * Describes one extra failure entry: a label, a failure-law expression, a repair-time expression
 * and a quantity, stored in a property set. The constructor fills all four, so getters, clone and
 * toHTML always find a value. XML export writes the label and quantity as attributes and the two
 * expressions as child resources, and readAttributsXML reads the two attributes back. toHTML and
 * fromHTML form a four-field round trip, and compilFormat passes both expressions to the compiler.
 */
package Petro.Doc.LogProp;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Défintion des propriétés/composantes spécifiques des défaillances autres
 */
public class OtherFailure extends CvtProperties implements CompilFormater, HTMLExportable {

    public static final String PROP_NAME = "name";
    public static final String PROP_QUANTITY = "quantity";
    /** expression du MTTR */
    public static final String PROP_MTTR = "mttr";
    /** expression de la loi */
    public static final String PROP_LAMBDA = "lambda";
    /** Préfixe de la loi de défaillance autres unique */
    public static final String OTHER_FAILURE_PREFIX = "Comp";

    /**
     * Defaults are an empty label, empty expressions and quantity 1.
     */
    public OtherFailure() {
        setProperty(PROP_NAME, "");
        setProperty(PROP_LAMBDA, new FormatLogicals(""));
        setProperty(PROP_MTTR, new FormatLogicals(""));
        setProperty(PROP_QUANTITY, new CvtLong(1L));
    }

    @Override
    public OtherFailure clone() {
        OtherFailure clone = new OtherFailure();
        clone.copy(this);
        return clone;
    }

    /**
     * @return le nom de l'autres défaillance
     */
    public String getName() {
        return getProperty(PROP_NAME).toString();
    }

    /**
     *
     * @return le Lambda (lois de défaillance)
     */
    public FormatLogicals getLambda() {
        return getFLProperty(PROP_LAMBDA);
    }

    /**
     *
     * @return le MTTR
     */
    public FormatLogicals getMttr() {
        return getFLProperty(PROP_MTTR);
    }

    /**
     *
     * @return la quantité
     */
    public int getQuantity() {
        // The quantity is stored as a long and narrowed to int here.
        return getLongProperty(PROP_QUANTITY).intValue();
    }

    public static final String ID_XML = "otherfailure";

    /**
     * The "name" attribute carries the caller's property name, while the entry's own label goes to
     * "lbl". readAttributsXML mirrors this by storing "lbl" under PROP_NAME.
     */
    public void writeExternalXML(IndentWriter out, String propName) throws IOException {
        out.append("<" + ID_XML);
        XMLUtils.writePropertyXML(out, "name", propName);
        XMLUtils.writePropertyXML(out, "lbl", getName());
        writePropertyXML(out, PROP_QUANTITY);
        out.append(">\n");
        out.addIndent(1);
        writeFLRessource(out, PROP_LAMBDA);
        writeFLRessource(out, PROP_MTTR);
        out.addIndent(-1);
        out.append("</" + ID_XML + ">\n");
    }

    public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        setProperty("name", XMLUtils.readStringPropertyXML(attMap, helper, "lbl", true));
        readLongPropertyXML(attMap, helper, "quantity");
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String toHTML() {
        // Produces "{name!-!lambda!-!mttr!-!quantity}", for example "{Pump!-!L!-!M!-!2}", the
        // layout that fromHTML expects.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append(getName());
        sb.append("!-!");
        sb.append(getLambda().getFormatedText());
        sb.append("!-!");
        sb.append(getMttr().getFormatedText());
        sb.append("!-!");
        sb.append(getQuantity());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public HTMLExportable fromHTML(String s) throws GrifException {
        try {
            // Exactly four fields are required once the braces are stripped. Limit -1 keeps empty
            // fields, so "{!-!!-!!-!1}" still yields four. Any exception, including one from
            // building the quantity, becomes the generic value error.
            String[] strs = s.substring(1, s.length() - 1).split("!-!", -1);
            if (strs == null || strs.length != 4) {
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }
            setProperty(PROP_NAME, strs[0]);
            setProperty(PROP_LAMBDA, new FormatLogicals(strs[1]));
            setProperty(PROP_MTTR, new FormatLogicals(strs[2]));
            setProperty(PROP_QUANTITY, new CvtLong(strs[3]));
            return this;
        } catch (Exception e) {
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }

    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        // Only the two expressions are compiled; the label and quantity are plain values.
        lfc.action(getLambda());
        lfc.action(getMttr());
    }

    @Override
    public String getUserUnderstandableName() {
        return getName();
    }
}
