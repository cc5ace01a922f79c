/*
 * Holds one hazard's calibrated risk-graph inputs: a text description for the hazard and for each
 * of four parameters (severity, occupancy, avoidance, frequency), each parameter's chosen enum
 * value, and a resulting Sil level. The constructor gives every key a value: an empty description
 * or a default enum constant. The same defaults are passed when writing XML. toHTML and fromHTML
 * are a matched pair over a braced string of ten "!-!"-separated fields in a fixed order, so
 * adding or reordering a field means changing both methods and the count of 10 together.
 */
package Plugins.CalibratedRG;

import Cvt.Logical.CvtProperties;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Plugins.CalibratedRG.Enums.CalibratedRGEnumAvoidance;
import Plugins.CalibratedRG.Enums.CalibratedRGEnumFrequency;
import Plugins.CalibratedRG.Enums.CalibratedRGEnumOccupancy;
import Plugins.CalibratedRG.Enums.CalibratedRGEnumSeverity;
import Plugins.CalibratedRG.Enums.Sil;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class CalibratedRGLogModel extends CvtProperties implements HTMLExportable, CloneableLogProperty {

    public final static String PROP_HAZARD_DESCRIPTION = "hazardDescription";
    public final static String PROP_SEVERITY_DESCRIPTION = "severityDescription";
    public final static String PROP_SEVERITY_VALUE = "severityValue";
    public final static String PROP_OCCUPANCY_DESCRIPTION = "occupancyDescription";
    public final static String PROP_OCCUPANCY_VALUE = "occupancyValue";
    public final static String PROP_AVOIDANCE_DESCRIPTION = "avoidanceDescription";
    public final static String PROP_AVOIDANCE_VALUE = "avoidanceValue";
    public final static String PROP_FREQUENCY_DESCRIPTION = "frequencyDescription";
    public final static String PROP_FREQUENCY_VALUE = "frequencyValue";
    public final static String PROP_SIL_VALUE = "silValue";     // niveau SIL associé à la combinaison d'inputs rentrée

    /**
     * Every key gets a non-null value here, so the getProperty(...).toString() calls in toHTML and
     * getUserUnderstandableName work on a freshly built model. The defaults CA, FA, PA, W1 and na
     * match the defaults given to XMLUtils.writeLogPropertyXML.
     */
    public CalibratedRGLogModel() {
        super();
        setProperty(PROP_HAZARD_DESCRIPTION, "");
        setProperty(PROP_SEVERITY_DESCRIPTION, "");
        setProperty(PROP_SEVERITY_VALUE, CalibratedRGEnumSeverity.CA);
        setProperty(PROP_OCCUPANCY_DESCRIPTION, "");
        setProperty(PROP_OCCUPANCY_VALUE, CalibratedRGEnumOccupancy.FA);
        setProperty(PROP_AVOIDANCE_DESCRIPTION, "");
        setProperty(PROP_AVOIDANCE_VALUE, CalibratedRGEnumAvoidance.PA);
        setProperty(PROP_FREQUENCY_DESCRIPTION, "");
        setProperty(PROP_FREQUENCY_VALUE, CalibratedRGEnumFrequency.W1);
        setProperty(PROP_SIL_VALUE, Sil.na);
    }

    @Override
    public CalibratedRGLogModel clone() {
        // Starts from a default-initialised instance so every key exists, then copy(this) takes
        // over this model's properties.
        CalibratedRGLogModel clone = new CalibratedRGLogModel();
        clone.copy(this);
        return clone;
    }

    /**
     * None of the four parameters is used; the result depends only on the five description texts.
     */
    public boolean isCorrect(GRIFMessages mess,
            OptionsToolsInterface opts,
            Logical log,
            String propKeyPlugin) {

        return isCorrectlyDefine();
    }

    /**
     * Fails at the first description that is null or empty; the enum values and the SIL are not
     * checked. Example: all descriptions filled except frequency, which is "", returns false.
     */
    private boolean isCorrectlyDefine() {
        String hazardDescription = (String) getProperty(PROP_HAZARD_DESCRIPTION);
        String severityDescription = (String) getProperty(PROP_SEVERITY_DESCRIPTION);
        String occupancyDescription = (String) getProperty(PROP_OCCUPANCY_DESCRIPTION);
        String avoidanceDescription = (String) getProperty(PROP_AVOIDANCE_DESCRIPTION);
        String frequencyDescription = (String) getProperty(PROP_FREQUENCY_DESCRIPTION);
        if (hazardDescription == null || hazardDescription.isEmpty()) {
            return false;
        }
        if (severityDescription == null || severityDescription.isEmpty()) {
            return false;
        }
        if (occupancyDescription == null || occupancyDescription.isEmpty()) {
            return false;
        }
        if (avoidanceDescription == null || avoidanceDescription.isEmpty()) {
            return false;
        }
        if (frequencyDescription == null || frequencyDescription.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public String toHTML() {
        // Produces, for a default model with filled descriptions,
        // "{h!-!s!-!CA!-!o!-!FA!-!a!-!PA!-!f!-!W1!-!na}" when each enum's toString is its constant
        // name. fromHTML reads the enums back with valueOf, so the round trip holds only while
        // that is so. A description containing "!-!" yields more than ten parts, and fromHTML
        // rejects the result.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(getProperty(PROP_HAZARD_DESCRIPTION).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_SEVERITY_DESCRIPTION).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_SEVERITY_VALUE).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_OCCUPANCY_DESCRIPTION).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_OCCUPANCY_VALUE).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_AVOIDANCE_DESCRIPTION).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_AVOIDANCE_VALUE).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_FREQUENCY_DESCRIPTION).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_FREQUENCY_VALUE).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_SIL_VALUE).toString());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public HTMLExportable fromHTML(String s) throws GrifException {
        try {
            // The substring strips the first and last characters as the braces without checking
            // them. The limit -1 keeps trailing empty fields so the count stays exact.
            String[] strs = s.substring(1, s.length() - 1).split("!-!", -1);
            int count = 10;
            if (strs == null || strs.length != count) {
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }

            // Reads in the same order toHTML writes: each description is followed by its enum
            // value, and the SIL comes last.
            int idx = 0;
            setProperty(PROP_HAZARD_DESCRIPTION, strs[idx++]);
            setProperty(PROP_SEVERITY_DESCRIPTION, strs[idx++]);
            setProperty(PROP_SEVERITY_VALUE, CalibratedRGEnumSeverity.valueOf(strs[idx++]));
            setProperty(PROP_OCCUPANCY_DESCRIPTION, strs[idx++]);
            setProperty(PROP_OCCUPANCY_VALUE, CalibratedRGEnumOccupancy.valueOf(strs[idx++]));
            setProperty(PROP_AVOIDANCE_DESCRIPTION, strs[idx++]);
            setProperty(PROP_AVOIDANCE_VALUE, CalibratedRGEnumAvoidance.valueOf(strs[idx++]));
            setProperty(PROP_FREQUENCY_DESCRIPTION, strs[idx++]);
            setProperty(PROP_FREQUENCY_VALUE, CalibratedRGEnumFrequency.valueOf(strs[idx++]));
            setProperty(PROP_SIL_VALUE, Sil.valueOf(strs[idx++]));
        } catch (Exception e) {
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }
        return this;
    }

    @Override
    public String getUserUnderstandableName() {
        // Gives "SIL " followed by the Sil value's toString, for example for the default Sil.na.
        StringBuilder sb = new StringBuilder();
        sb.append("SIL ");
        sb.append(getProperty(PROP_SIL_VALUE).toString());
        return sb.toString();
    }

    @Override
    public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
        // Writes a logprop element whose class attribute is the runtime class's canonical name,
        // then one child entry per property, each with its default. The indent is raised for the
        // children and restored before the closing tag.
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

        XMLUtils.writeLogPropertyXML(out, PROP_HAZARD_DESCRIPTION, getProperty(PROP_HAZARD_DESCRIPTION), "");
        XMLUtils.writeLogPropertyXML(out, PROP_SEVERITY_DESCRIPTION, getProperty(PROP_SEVERITY_DESCRIPTION), "");
        XMLUtils.writeLogPropertyXML(out, PROP_SEVERITY_VALUE, getProperty(PROP_SEVERITY_VALUE), CalibratedRGEnumSeverity.CA);
        XMLUtils.writeLogPropertyXML(out, PROP_OCCUPANCY_DESCRIPTION, getProperty(PROP_OCCUPANCY_DESCRIPTION), "");
        XMLUtils.writeLogPropertyXML(out, PROP_OCCUPANCY_VALUE, getProperty(PROP_OCCUPANCY_VALUE), CalibratedRGEnumOccupancy.FA);
        XMLUtils.writeLogPropertyXML(out, PROP_AVOIDANCE_DESCRIPTION, getProperty(PROP_AVOIDANCE_DESCRIPTION), "");
        XMLUtils.writeLogPropertyXML(out, PROP_AVOIDANCE_VALUE, getProperty(PROP_AVOIDANCE_VALUE), CalibratedRGEnumAvoidance.PA);
        XMLUtils.writeLogPropertyXML(out, PROP_FREQUENCY_DESCRIPTION, getProperty(PROP_FREQUENCY_DESCRIPTION), "");
        XMLUtils.writeLogPropertyXML(out, PROP_FREQUENCY_VALUE, getProperty(PROP_FREQUENCY_VALUE), CalibratedRGEnumFrequency.W1);
        XMLUtils.writeLogPropertyXML(out, PROP_SIL_VALUE, getProperty(PROP_SIL_VALUE), Sil.na);

        out.addIndent(-1);
        out.append("</");
        out.append("logprop");
        out.append(">\n");
    }

    @Override
    public CloneableLogProperty readLogPropertyXML(Map atts,
            XMLAttributHelper helper) throws SAXParseException {
        return this;
    }

    @Override
    public boolean isComplexProperty() {
        return true;
    }

}
