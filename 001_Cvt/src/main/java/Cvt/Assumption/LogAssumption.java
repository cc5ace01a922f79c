/*
 * Defines an assumption logical that carries a free-text info string, a processed flag with its
 * processing date, and a list of file logicals held in a FormatLogicals property. The constructor
 * sets defaults, so a new assumption starts unprocessed, with date zero and no files. The validity
 * check adds a warning and returns false while the processed flag is false. As XML it is an
 * "assumption" element: info, processed flag and date are written as attributes of the start tag,
 * and the file list is written as a nested resource; reading picks up those three attributes after
 * the superclass reads its own.
 */
package Cvt.Assumption;

import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Assumption logical.
 */
public class LogAssumption extends Logical {
    /** ID XML. */
    public static final String ID_XML = "assumption";

    // The logicals class and propertyID should not contain localized strings
    /** Base name. */
    public static final String BASE_NAME = "assumption"; 
    /** Info property. */
    public static final String PROP_INFO = "Info";
    /** Assumption already processed property. */
    public static final String PROP_PROCESSED = "Processed";
    /** Process date property. */
    public static final String PROP_PROCESSED_DATE = "ProcDate";
    /** File property. */
    public static final String PROP_FILE = "File";

    /**
     * Constructor.
     */
    public LogAssumption() {
        super();
        // Default values not localized
        setProperty("AutoName", new CvtBool(true));
        setProperty(PROP_INFO, "");
        setProperty(PROP_PROCESSED, new CvtBool(false));
        // Zero stands for no processing date yet; the assumption table hides the date cell while
        // the processed flag is false.
        setProperty(PROP_PROCESSED_DATE, new CvtLong(0L));
        // The file list starts as an empty FormatLogicals, which compilFormat, isCorrect and the
        // table delegate all read through getFLProperty.
        setProperty(PROP_FILE, new FormatLogicals(""));
    }

    @Override
    public int getDataType() {
        return DataTypes.ASSUMPTIONS;
    }

    @Override
    public String getBaseName() {
        // Default value not localized
        return BASE_NAME;
    }

    @Override
    public Logical clone() {
        // A fresh instance gets every default property first, then copy fills it from this
        // assumption.
        LogAssumption clone = new LogAssumption();
        clone.copy(this);

        return clone;
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        // The file list format is compiled after the base properties.
        lfc.action(getFLProperty(PROP_FILE));
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean correct = super.isCorrect(mess, opts);
        FormatLogicals defValueFL = getFLProperty(LogAssumption.PROP_FILE);
        // The &= does not short-circuit, so the file list is checked and reports its messages even
        // when the base check already failed.
        correct &= FormatLogicals.isCorrect(this, mess, opts, defValueFL, null, false, true);

        // Check assumption processed
        if (! getBoolProperty(PROP_PROCESSED)) {
            GRIFMessageLog.addLogicalWarning(mess, this, ResCvt.getString("DLG_ASSUMPTION_NOT_PROCESSED_WARNING"));
            // An unprocessed assumption is only a warning message, yet it still makes the whole
            // check return false.
            correct = false;
        }
        return correct;
    }


    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        writeStringPropertyXML(out, PROP_INFO, true);
        writePropertyXML(out, PROP_PROCESSED);
        writePropertyXML(out, PROP_PROCESSED_DATE);
    }

    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<" + ID_XML);
        // Attributes are written into the still-open start tag, so this call must come before the
        // closing '>'.
        writeAttributXML(out);
        out.write(">\n");
        // The file list is nested one indent level deeper, and the indent is restored before the
        // closing tag.
        out.addIndent(1);
        writeFLRessource(out, PROP_FILE, "");
        out.addIndent(-1);
        out.write("</" + ID_XML + ">");
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        // The base attributes are read first, then the three assumption attributes under the same
        // property names used by writeAttributXML.
        super.readExternalXML(attMap, helper);
        // Read flags
        readStringPropertyXML (attMap, helper, PROP_INFO, true);
        readBoolPropertyXML (attMap, helper, PROP_PROCESSED);
        readLongPropertyXML (attMap, helper, PROP_PROCESSED_DATE);
    }
}
