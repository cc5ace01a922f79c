/*
 * An SRS logical that compares a required safety level with the level achieved by a referenced
 * logical (a SIF, gate or barrier law) or, lacking one, with values held in its own properties.
 * The reference is stored in the resultRef format-logical property, and getRefLogical returns its
 * first logical. The computed SIL, RRF and PFD/PFH methods branch on that logical's type and
 * delegate to SSIF or SRSUtils. Required values come from getRequirement, which prefers the plugin
 * requirement when the plugin locks it. getConclusion chains the RRF, SIL and time checks, while
 * compilFormat, isCorrect and the XML writers walk the same properties.
 */
package Bool.SRS;

import Bool.Doc.DagVariable;
import Bool.LogProp.Requirement;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Plugin.Props.PluginLogProps;

import ETree.Doc.ELogBarrierLaw;

import SIL.Doc.SSIF;
import SIL.Doc.WithReportProp;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Tree.Doc.LogGate;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

public class LogSRS extends Logical implements WithPluginDefine, WithReportProp {

    public static final String BASE_NAME = "Specif"; //$NON-NLS-1$
    // Ressources XML
    public static final String ID_XML = "srs";
    
    /**
     * Key of the user-entered requirement, which the initializer always installs.
     */
    public static final String PROP_REQ_USER = "requirementUser";
    /**
     * Key of the plugin-supplied requirement; the initializer does not set it, so it may be null,
     * and getRequirement uses it only when the plugin locks it.
     */
    public static final String PROP_REQ_PLUGIN_VALUE = "requirementPluginValue";
    /**
     * Key of the format-logical property holding the referenced logical whose results this SRS
     * reports.
     */
    public static final String PROP_RES_REF = "resultRef";

    {
        setProperty("AutoName", new CvtBool(true));
        setProperty("Atts", new AssocValues());
        setProperty(PROP_REQ_USER, new Requirement());
        
        PropSRS.createDefaultProps(this);
    }

    @Override
    public Object getProperty(final String key) {
        // These three keys are computed from the requirement on each read and returned as strings;
        // all other keys fall through to the stored properties.
        if ("exppfh".equals(key)) { //$NON-NLS-1$
            return String.valueOf(getRequieredPFH());
        }
        
        if ("exprrf".equals(key)) {
            return String.valueOf(getRequieredRRF());
        }
        
        if ("expvalue".equals(key)) {
            return String.valueOf(getRequieredSIL());
        }
        
        return super.getProperty(key);
    }

    public LogSRS() {
        super();
    }

    @Override
    public Logical clone() {
        // copy is applied to a fresh instance whose initializer has already installed the default
        // properties.
        final LogSRS clone = new LogSRS();
        clone.copy(this);
        return clone;
    }

    @Override
    public int getDataType() {
        return DataTypes.SRS;
    }

    @Override
    public String getBaseName() {
        return BASE_NAME;
    }

    @Override
    public Object getKey() {
        return getProperty("Name"); //$NON-NLS-1$
    }

    @Override
    public void compilFormat(final FormatLogsCompiler lfc) {
        // Feeds the compiler the format logicals in hypothesisSRS and resultRef, then those inside
        // both requirements and the plugin properties; each null entry is skipped.
        super.compilFormat(lfc);

        FormatLogicals assumptions = getFLProperty("hypothesisSRS");
        if (assumptions != null) {
            lfc.action(assumptions);
        }

        FormatLogicals fl = getFLProperty(PROP_RES_REF);
        if (fl != null) {
            lfc.action(fl);
        }

        Requirement req = (Requirement) getProperty(PROP_REQ_USER);
        if (req != null) {
            req.compilFormat(lfc);
        }

        req = (Requirement) getProperty(PROP_REQ_PLUGIN_VALUE);
        if (req != null) {
            req.compilFormat(lfc);
        }

        PluginLogProps.compilFormat(this, lfc);
    }

    @Override
    public boolean isCorrect(final GRIFMessages mess, final OptionsToolsInterface opts) {

        // Combines the base check, the resultRef check, the plugin check and the PST check. The
        // user requirement reports into mess, but its return value does not change result.
        boolean result = super.isCorrect(mess, opts);

        result &= FormatLogicals.isCorrect(this, mess, opts, getFLProperty(PROP_RES_REF), null, true, true);

        Requirement req = (Requirement) getProperty(PROP_REQ_USER);
        if (req != null) {
            req.isCorrect(this, mess, opts);
        }
        
        if (!PluginLogProps.isCorrect(mess, opts, this)) {
            result = false;
        }
        
        // A PST warning both adds a warning against this logical and fails the check.
        String warnPST = getPSTWarning();
        if(warnPST != null) {
            GRIFMessageLog.addLogicalWarning(mess, this, warnPST);
            result = false;
        }

        return result;
    }

    public String getPSTWarning() {
        // Both times come from getPST, which converts them with their units before the comparison;
        // for example, a response time of 3 s against a process safety time of 2 s yields the
        // warning.
        double pst = getProcessSafetyTime();
        double responseTime = getResponseTime();
        // If either time is missing or not a number, getPST returns -1 for it and no warning is
        // given; equal values pass.
        if (pst != -1 && responseTime > pst) {
            return ResSIL.getString("DLG_SIF_PST_NOT_RESPECTED");
        }
        return null;
    }

    @Override
    public void writeExternalXML(final IndentWriter out) throws IOException {
        // Writes the srs element in this order: attributes, the resultRef reference, the PropSRS
        // properties in listed order, Atts, each requirement that is present, then plugin content.
        out.write("<" + ID_XML); //$NON-NLS-1$
        writeAttributXML(out);
        out.write(">\n"); //$NON-NLS-1$
        // Indentation is raised for the child elements and restored before the closing tag, so
        // later output keeps its level.
        out.addIndent(1);

        writeFLRessource(out, PROP_RES_REF);

        final String[] props = PropSRS.getProperties();
        for (int i = 0; i < props.length; i++) {
            XMLUtils.writeLogPropertyXML(out, props[i], getProperty(props[i]));
        }

        AssocValues attsvals;
        attsvals = (AssocValues) getProperty("Atts");
        // Atts is cast and written without a null test; the initializer sets it on every instance.
        attsvals.writeExternalXML(out, "Atts");

        Requirement req = (Requirement) getProperty(PROP_REQ_USER);
        if (req != null) {
            req.writeLogPropertyXML(out, PROP_REQ_USER);
        }

        req = (Requirement) getProperty(PROP_REQ_PLUGIN_VALUE);
        if (req != null) {
            req.writeLogPropertyXML(out, PROP_REQ_PLUGIN_VALUE);
        }

        PluginLogProps.writeContentXML(out, this);

        out.addIndent(-1);
        out.write("</" + ID_XML + ">"); //$NON-NLS-1$
    }

    @Override
    public void writeAttributXML(final IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        // Plugin attributes are written under the plugin requirement key, and readExternalXML
        // reads them back with that same key.
        PluginLogProps.writeAttributXML(out, this, PROP_REQ_PLUGIN_VALUE);
    }

    @Override
    public void readExternalXML(final Map attMap, final XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);

        PluginLogProps.readExternalXML(attMap, helper, this, PROP_REQ_PLUGIN_VALUE);
    }

    /** {@inheritDoc} */
    @Override
    public Command updateFromPlugin(GRIFMessages msgs) {
        // Delegates to LogicalDefinePlugin and returns the command it builds from the plugin's
        // values for this logical.
        return LogicalDefinePlugin.updateValues(this, msgs);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isLockedByPlugin(String propKey) {
        // The answer for PROP_REQ_PLUGIN_VALUE decides, in getRequirement, which requirement is
        // used.
        return LogicalDefinePlugin.isUsedByPlugin(this, propKey);
    }

    /** {@inheritDoc} */
    @Override
    public boolean canBeDefinedByPlugin() {
        return true;
    }
    
    

     @Override
    public boolean verifyPossibleModel() throws GrifException {
        return true;
    }

    /**
     * Builds an SRS tied to sif and appends its steps to cmds so the caller can group them. The
     * name is Specif_ followed by the SIF name, auto-naming is switched off, and the ID is one
     * above the manager's last SRS ID, e.g. 5 when the last is 4.
     */
    public static void createCmdSRSLinkedSIF(final SSIF sif, final CmdArray cmds) {

        final LogSRS associatedSRS = new LogSRS();
        final Document doc = sif.getDoc();
        final DataManager mng = doc.getLogicalManager();

        associatedSRS.setProperty("Name", "Specif_" + sif.getProperty("Name"));
        associatedSRS.setProperty("ID", new CvtLong(mng.getLastID(DataTypes.SRS) + 1L));
        associatedSRS.setProperty("AutoName", new CvtBool(false));
        final Command createSRS = new CmdLogDataAdd(doc, mng, associatedSRS);
        // Each command is executed at once and then appended, so cmds holds them in execution
        // order.
        createSRS.firstdo();
        cmds.add(createSRS);

        // The reference to sif is stored in resultRef, the property getRefLogical reads back.
        final FormatLogicals flSifRef = FormatLogicals.createUnAttachedFormatLogicals(sif, associatedSRS);
        final Command setSIFPRopOnSRS = new CmdLogModifierFormatLogical(doc, associatedSRS, PROP_RES_REF, flSifRef);
        setSIFPRopOnSRS.firstdo();
        cmds.add(setSIFPRopOnSRS);
    }

    public final Logical getRefLogical() {
        // Null when resultRef is unset; otherwise its first logical.
        final FormatLogicals fl = getFLProperty(PROP_RES_REF);
        if (fl != null) {
            return fl.getFirstLogical();
        }
        return null;
    }

    @Override
    public boolean isPFD() {
        final Logical ref = getRefLogical();
        // A PFH that is not a number (no PFH result for the reference, or a PFD SIF) marks the
        // reference as PFD.
        final double pfh = SRSUtils.getPFH(_doc, SRSUtils.getCA(_doc, ref), ref);

        // TODO fonction à tester

        return Double.isNaN(pfh);
    }

    @Override
    public double getPFDorPFH() {
        final Logical ref = getRefLogical();

        // NaN when there is no reference or no document.
        if (ref == null || getDoc() == null) {
            return Double.NaN;
        }

        // isPFD selects the computation, and the reference is cast to DagVariable in both
        // branches, so it must be one.
        if (isPFD()) {
            //SRS is PFD
            return SILComputationUtils.getPFD(getDoc(), (DagVariable) ref);
        } else {
            //SRS is a PFH
            return SILComputationUtils.getPFH(getDoc(), (DagVariable) ref);
        }

    }

    @Override
    @Deprecated
    public double getPFDorPFH(DagVariable var) {
        // var is ignored; the value comes from this SRS's own reference.
        return getPFDorPFH();
    }

    @Override
    public int getAchievedSIL() {

        // With no document the result is 0. A SIF reference reports its own achieved SIL, and any
        // other reference goes through SRSUtils with its CA. With no reference, acquiredSil is
        // parsed as an integer, so it must hold integer text.
        final Logical ref = getRefLogical();

        if (getDoc() == null) {
            return 0;
        }

        if (ref != null) {
            if (ref instanceof SSIF) {
                final SSIF sif = (SSIF) ref;
                return sif.getAchievedSIL();
            } else {
                return SRSUtils.getSIL(getDoc(), SRSUtils.getCA(getDoc(), ref), ref);
            }
        } else {
            return Integer.parseInt(getProperty("acquiredSil").toString());
        }

    }
    
    @Override
    public int getComputedSil() {

        // Unlike getAchievedSIL, only gates and barrier laws go to SRSUtils; any other non-SIF
        // reference, or none, falls back to getAchievedSIL.
        final Logical ref = getRefLogical();

        if (getDoc() == null) {
            return 0;
        }

        if (ref instanceof SSIF) {
            final SSIF sif = (SSIF) ref;
            return sif.getAchievedSIL();
        } else if( ref instanceof LogGate || ref instanceof ELogBarrierLaw ) {
            return SRSUtils.getSIL(getDoc(), SRSUtils.getCA(getDoc(), ref), ref);
        } else {
            return getAchievedSIL();
        }
    }

    public int getRequieredSIL() {
        // An evaluation error is logged and mapped to -1, which getConclusion treats as not met.
        final Requirement req = getRequirement();
        if (getDoc() == null) {
            return 0;
        }
        try {
            return req.getRequiredSIL(getDoc().getLogicalManager().getEvaluateHelper());
        } catch (GrifException err) {
            Loggeur.log(Level.SEVERE, err.getMessage());
            return -1;
        }
    }

    // renvoie le rrf calculé à partir d'un acquis ou d'une ref
    // -1 si l'acquis n'est pas un nombre

    @Override
    public double getComputedRRF() {
        final Logical ref = getRefLogical();

        if (getDoc() == null) {
            return Double.NaN;
        }

        // A SIF reference is used directly only when it is PFD; a PFH SIF, another reference type
        // or no reference falls back to the acquiredRRF property.
        if ((ref instanceof SSIF) && ((SSIF) ref).isPFD()) {
            final SSIF sif = (SSIF) ref;
            return sif.getComputedRRF();
        } else if( ref instanceof LogGate || ref instanceof ELogBarrierLaw ){            
            
            return SRSUtils.getRRF(_doc, SRSUtils.getCA(getDoc(), ref), ref);
        } else {
            try {
                return Double.parseDouble(getProperty("acquiredRRF").toString());
            } catch (NumberFormatException err) {
                return -1.0;
            }
        }
    }

    public double getRequieredRRF() {
        // Evaluation errors are logged and give NaN here, unlike the -1 returned by
        // getRequieredSIL.
        final Requirement req = getRequirement();
        if (getDoc() == null) {
            return Double.NaN;
        }
        try {
            return req.getRequiredRRF(getDoc().getLogicalManager().getEvaluateHelper());
        } catch (GrifException err) {
            Loggeur.log(Level.SEVERE, err.getMessage());
            return Double.NaN;
        }
    }

    public double getRequieredPFH() {
        // Same pattern as getRequieredRRF, evaluating the required PFH.
        final Requirement oldReq = getRequirement();
        if (getDoc() == null) {
            return Double.NaN;
        }
        try {
            return oldReq.getRequiredPFH(getDoc().getLogicalManager().getEvaluateHelper());
        } catch (GrifException err) {
            Loggeur.log(Level.SEVERE, err.getMessage());
            return Double.NaN;
        }
    }

    public double getRequieredPFD() {
        // Same pattern as getRequieredRRF, evaluating the required PFD.
        final Requirement oldReq = getRequirement();
        if (getDoc() == null) {
            return Double.NaN;
        }
        try {
            return oldReq.getRequiredPFD(getDoc().getLogicalManager().getEvaluateHelper());
        } catch (GrifException err) {
            Loggeur.log(Level.SEVERE, err.getMessage());
            return Double.NaN;
        }
    }

    public double getProcessSafetyTime() {
        // Expected process safety time, read from exppst in the unit held by exppstTimes.
        return getPST("exppst", "exppstTimes");
    }

    public double getResponseTime() {
        // Achieved response time, read from acqpst in the unit held by acqpstTimes.
        return getPST("acqpst", "acqpstTimes");
    }

    @Override
    public String getRemark() {
        return null;
    }

    @Override
    public int getMaxSILOfArchitecture() {
        return 0;
    }

    @Override
    public boolean isInvalidate() {
        return false;
    }

    /**
     * Returns -1 when either property is missing, the text is empty or it does not parse as a
     * number. Otherwise the number is converted with its unit by TimeUnit.SECOND.fromValue.
     */
    private double getPST(String prop, String propUnit) {
        if (getProperty(prop) == null || getProperty(propUnit) == null) {
            return -1;
        }

        String time = getProperty(prop).toString();

        if (time.isEmpty()) {
            return -1;
        }

        // The unit property is cast directly, so it must hold a TimeUnit.
        final TimeUnit unit = (TimeUnit) getProperty(propUnit);

        try {
            double val = Double.parseDouble(time);
            return TimeUnit.SECOND.fromValue(val, unit);

        } catch (NumberFormatException e) {
        }

        return -1;
    }

    @Override
    public String getConclusion() {

        // The checks run in order (RRF, then SIL, then time), and the first failure returns the KO
        // text; a -1 on either side also counts as a failure. For example, a computed RRF of 50
        // against a required 100 fails at once, while a computed SIL of 3 against a required 2
        // passes its step.
        double compRRF = getComputedRRF();
        double reqRRF = getRequieredRRF();

        if (compRRF == -1 || reqRRF == -1 || compRRF < reqRRF) {
            return ResSIL.getString("DLG_SIF_CONCLUSION_KO");
        }

        double compSIL = getComputedSil();
        double reqSIL = getRequieredSIL();

        if (compSIL == -1 || reqSIL == -1 || compSIL < reqSIL) {
            return ResSIL.getString("DLG_SIF_CONCLUSION_KO");
        }

        double pst = getProcessSafetyTime();
        double responseTime = getResponseTime();

        // The response time must not exceed the process safety time; equal values pass.
        if (pst == -1 || responseTime == -1 || pst < responseTime) {
            return ResSIL.getString("DLG_SIF_CONCLUSION_KO");
        }

        return ResSIL.getString("DLG_SIF_CONCLUSION_OK");

    }

    public final Requirement getRequirement() {

        // The plugin requirement is chosen only when the plugin locks that key.
        boolean locked = isLockedByPlugin(PROP_REQ_PLUGIN_VALUE);
        Requirement req = null;

        if (locked) {
            req = (Requirement) getProperty(PROP_REQ_PLUGIN_VALUE);
        }

        // Also covers a locked key whose property was never set, so the user requirement is
        // returned.
        if (req == null) {
            req = (Requirement) getProperty(PROP_REQ_USER);
        }

        return req;
    }
}
