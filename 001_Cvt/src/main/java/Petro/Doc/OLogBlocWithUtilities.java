/*
 * Adds a utilities condition set to a flow bloc and handles it right after the superclass when the
 * bloc writes XML, compiles formats and checks itself. The names of the utility-condition and Duc
 * variables are looked up in the bloc's exported Petri net, using the names of the UtilityFlow
 * constants. The prototype path is resolved from the document options through OComponentWithRdp.
 */
package Petro.Doc;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Export.OExportUtils;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;

/**
 * Flow bloc whose running depends on utilities: the "Utilities" condition set, and the variables
 * of the utility conditions it exports.
 */
public abstract class OLogBlocWithUtilities extends OLogBlocWithFlow implements OComponentWithUtilities {

    public OLogBlocWithUtilities() {
        super();
        // The set is created here because getUtilities casts the property directly, and writing,
        // compiling and checking all go through that cast.
        setProperty(PROP_UTILITIES, new OConditionSet());
    }

    private OConditionSet getUtilities() {
        return (OConditionSet) getProperty(PROP_UTILITIES);
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        // This runs after the superclass content, so the utilities element comes after the
        // inherited flow content and is keyed by PROP_UTILITIES.
        getUtilities().writeExternalXML(out, PROP_UTILITIES);
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        getUtilities().compilFormat(lfc);
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean result = super.isCorrect(mess, opts);
        // The non-short-circuit &= always runs the utilities check as well, so messages from both
        // checks are collected, and a failure on either side makes the bloc incorrect.
        result &= getUtilities().isCorrect(this, mess, opts, ResPetro.getString("TABLEMODEL_ROTATINGMACHINE_UTILITIES_COND"));
        return result;
    }

    /**
     * Path of the Petri net prototype given by the "Path" options under key (see
     * OComponentWithRdp).
     */
    public String getPetriFilePathFromOption(String key) throws GrifException {
        return OComponentWithRdp.getPetriFilePathFromOption(getDoc(), key);
    }

    @Override
    public String getVarNameConditionUtilitiesK() {
        // The lookup goes by enum constant name through this bloc's exported Petri net, and the
        // same pattern serves the P and Duc variables below.
        return OExportUtils.getVarNameFromRdp(this, UtilityFlow.condition_utilities_K.name());
    }

    @Override
    public String getVarNameConditionUtilitiesP() {
        return OExportUtils.getVarNameFromRdp(this, UtilityFlow.condition_utilities_P.name());
    }

    @Override
    public String getVarNameDuc() {
        return OExportUtils.getVarNameFromRdp(this, UtilityFlow.Duc.name());
    }
}
