/*
 * Defines a ramp-up bloc described by six delay expressions and a flag that turns preservation on.
 * The constructor seeds every property with a default. XML keeps the flag as an attribute and the
 * six delays as content, and compilFormat compiles all six whatever the flag. Validation always
 * checks the ramp-up and warm/cold delays; only when preservation is on does it check the
 * preservation delays and compare them when they are constants. The bloc also supplies its Petri
 * exporter, a Petri file path from the "Rampup" option and a contribution-condition variable name.
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Doc.PetroManager;
import Petro.Export.Blocs.OExpLogBlocRampUp;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OLogBlocRampUp extends OLogBlocWithAttributsAndUtilities implements OComponentWithRdp, OComponentWithContributionToLoss {
    /**
     * These property keys are shared by the constructor, XML reading and writing, compilation and
     * validation. The constructor stores a FormatLogicals under each delay key and a CvtBool under
     * PROP_WITH_PRESERVATION, and the other methods read them back by these same keys.
     */
    public static final String PROP_DELAY_BEFORE_RAMPUP = "DelayBeforeRampUp";
    public static final String PROP_WITH_PRESERVATION = "WithPreservation";
    public static final String PROP_DELAY_BEFORE_PRESERVATION = "DelayBeforePreservation";
    public static final String PROP_DELAY_PRESERVATION = "DelayPreservation";
    public static final String PROP_DELAY_WARM_COLD = "DelayWarmCold";
    public static final String PROP_DELAY_WARM = "DelayWarm";
    public static final String PROP_DELAY_COLD = "DelayCold";

    // =======================================================================
    // Constructeurs
    // =======================================================================
    public OLogBlocRampUp() {
        super();
        // The defaults pass the checks in isCorrect. Preservation starts off, the 19.0
        // preservation delay is above zero, and the 4.0 delay before preservation is not below the
        // 0.5 delay before ramp-up.
        setProperty(PROP_DELAY_BEFORE_RAMPUP, new FormatLogicals("0.5"));
        setProperty(PROP_WITH_PRESERVATION, new CvtBool(false));
        setProperty(PROP_DELAY_BEFORE_PRESERVATION, new FormatLogicals("4.0"));
        setProperty(PROP_DELAY_PRESERVATION, new FormatLogicals("19.0"));
        setProperty(PROP_DELAY_WARM_COLD, new FormatLogicals("2.0"));
        setProperty(PROP_DELAY_WARM, new FormatLogicals("10.0"));
        setProperty(PROP_DELAY_COLD, new FormatLogicals("18.0"));
    }

    /**
     * Clone the bloc
     */
    public Logical clone() {
        // Building the copy through the constructor first gives it the full set of properties
        // before copy(this) is applied from this bloc.
        OLogBlocRampUp bl_clone = new OLogBlocRampUp();
        bl_clone.copy(this);
        return bl_clone;
    }

    // =======================================================================
    // Accessors
    // =======================================================================
    @Override
    public Class getToolClass() {
        return OToolBlocRampUp.class;
    }

    @Override
    public String getBaseName() {
        return "RampUp";
    }

    @Override
    public int getDataType() {
        return DataTypes.PETRO_BLOC_RAMPUP;
    }

    @Override
    public String getComponentTypeKeyName() {
        return "TOOL_BLOC_RAMPUP";
    }

    @Override
    public String getXMLKey() {
        return "bloc-rampup";
    }

    // =======================================================================
    // Method Override
    // =======================================================================
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isCorrect = super.isCorrect(mess, opts);
        isCorrect &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_DELAY_BEFORE_RAMPUP),
            ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_RAMPUP"));
        // The preservation delays are validated only when preservation is on. With it off they are
        // still compiled and written, but never checked.
        if (getBoolProperty(PROP_WITH_PRESERVATION)) {
            isCorrect &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_DELAY_BEFORE_PRESERVATION),
                ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_PRESERVATION"));
            isCorrect &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_DELAY_PRESERVATION),
                ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_PRESERVATION"));
            // This requires the bloc to be attached to a document whose logical manager is a
            // PetroManager; the cast fails otherwise.
            PetroManager mng = (PetroManager) _doc.getLogicalManager();
            
            // Check delay of preservation is strictly positive. Test only if value is a constant
            FormatLogicals flPreservation = getFLProperty(PROP_DELAY_PRESERVATION);
            Double delayPrev = OComponentUtils.getCstValueIfPossible(mng, this, mess, flPreservation.getFormatedText(),
                ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_PRESERVATION"));
            // A null or NaN result means the expression did not reduce to a constant, and the
            // check is skipped. A constant of 0.0 or below is rejected: 0 fails, while the default
            // 19.0 passes.
            if ((delayPrev != null) && !Double.isNaN(delayPrev) && (delayPrev <= 0.0)) {
                GRIFMessageLog.addLogicalError(mess, this,ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_PRESERVATION_INVALID"));
                isCorrect = false;
            }
            
            // Check delay before preservation >= delay before rampUp 
            FormatLogicals flBeforePreservation = getFLProperty(PROP_DELAY_BEFORE_PRESERVATION);
            FormatLogicals flBeforeRampup = getFLProperty(PROP_DELAY_BEFORE_RAMPUP);
            Double delayBeforePreservation =  OComponentUtils.getCstValueIfPossible(mng, this, mess, flBeforePreservation.getFormatedText(),
                ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_PRESERVATION"));
            Double delayBeforeRampup =  OComponentUtils.getCstValueIfPossible(mng, this, mess, flBeforeRampup.getFormatedText(),
                ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_RAMPUP"));
            // The comparison runs only when both delays are constants, and equality is allowed.
            // With 0.5 before ramp-up, a delay before preservation of 4.0 or 0.5 passes, while 0.3
            // is reported.
            if ((delayBeforePreservation != null) && ! Double.isNaN(delayBeforePreservation) &&
                ((delayBeforeRampup != null) && ! Double.isNaN(delayBeforeRampup)) &&
                (delayBeforePreservation < delayBeforeRampup)) {
                GRIFMessageLog.addLogicalError(mess, this,ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_PRESERVATION_INVALID"));
                isCorrect = false;
            }
        }
        // The warm/cold delays are checked whatever the preservation flag.
        isCorrect &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_DELAY_WARM_COLD),
            ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_WARM_COLD"));
        isCorrect &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_DELAY_WARM),
            ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_WARM"));
        isCorrect &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_DELAY_COLD),
            ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_COLD"));
        return isCorrect;
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        // All six delays are compiled regardless of the preservation flag, matching
        // writeContentXML, which also writes all six.
        lfc.action(getFLProperty(PROP_DELAY_BEFORE_RAMPUP));
        lfc.action(getFLProperty(PROP_DELAY_BEFORE_PRESERVATION));
        lfc.action(getFLProperty(PROP_DELAY_PRESERVATION));
        lfc.action(getFLProperty(PROP_DELAY_WARM_COLD));
        lfc.action(getFLProperty(PROP_DELAY_WARM));
        lfc.action(getFLProperty(PROP_DELAY_COLD));
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        // The flag travels as an XML attribute, written in writeAttributXML, while the delays
        // travel as content elements, so these two places must stay in step.
        readBoolPropertyXML(attMap, helper, PROP_WITH_PRESERVATION);
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        writePropertyXML(out, PROP_WITH_PRESERVATION);
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        writeFLRessource(out, PROP_DELAY_BEFORE_RAMPUP);
        writeFLRessource(out, PROP_DELAY_BEFORE_PRESERVATION);
        writeFLRessource(out, PROP_DELAY_PRESERVATION);
        writeFLRessource(out, PROP_DELAY_WARM_COLD);
        writeFLRessource(out, PROP_DELAY_WARM);
        writeFLRessource(out, PROP_DELAY_COLD);
    }

    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocRampUp();
    }
    
    @Override
    public String getPetriFilePath() throws GrifException {
        // The Petri file location comes from the option named "Rampup", through the inherited
        // helper.
        return super.getPetriFilePathFromOption("Rampup");
    }
    
    /** return true if change to utility is allowable; it is not allowed for this bloc */
    @Override
    public boolean changeToUtilityAllowed() {
        return false;
    }
    /** return true if change to process is allowable */
    @Override
    public boolean changeToProcessAllowed() {
        return true;
    }

    @Override
    public String getVarNameConditionToContrib() {
        // The variable name is derived through getVarNameFromRdp with the suffix
        // "Condition_to_contrib".
        return OExportUtils.getVarNameFromRdp(this, "Condition_to_contrib");
    }

}
