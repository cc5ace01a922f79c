/*
 * Defines a resource bloc that adds a common cause failure rate and optional ageing, with an
 * optional repair efficiency nested under ageing. The constructor stores a default for every
 * property. Two flags and the efficiency model go out as XML attributes and the four expressions
 * as content, and compilFormat compiles all four whatever the flags. Validation always checks the
 * rate, checks the ageing parameters only when ageing is on, and checks the repair efficiency only
 * when both flags are on. The Petri file path comes from the "CCF" option.
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.EfficiencyModel;
import Petro.Doc.OLogBlocRessource;
import Petro.Export.Blocs.OExpLogBlocRessourceCCF;
import Petro.Export.OComponentExportPetri12;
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

/**
 * Ressource which manage common cause failure
 */
public class OLogBlocRessourceCCF extends OLogBlocRessource {
    public static final String PROP_LAMBDA_CCF = "lambdaCCF";
    public static final String PROP_WITH_AGEING = "WithAgeing";
    public static final String PROP_AGEING_ETA = "EtaCCF";
    public static final String PROP_AGEING_BETA = "BetaCCF"; 
    public static final String PROP_WITH_REP_EFF = "WithRepEff";
    public static final String PROP_AGEING_MODE = "EfficiencyModel";
    public static final String PROP_AGEING_REP_EFF = "AgeingRepEff";
    
    /**
     * Default texts that the constructor installs for eta, beta and repair efficiency.
     */
    public static final String DEFAULT_STRING_VALUE_ETA = "1000";
    public static final String DEFAULT_STRING_VALUE_BETA = "1";
    public static final String DEFAULT_STRING_VALUE_AGEING_EFF = "1";
    
    public OLogBlocRessourceCCF() {
        super();
        setProperty(PROP_LAMBDA_CCF, new FormatLogicals("1E-4"));
        setProperty(PROP_WITH_AGEING, new CvtBool(false));
        setProperty(PROP_WITH_REP_EFF, new CvtBool(false));
        setProperty(PROP_AGEING_ETA, new FormatLogicals(OLogBlocRessourceCCF.DEFAULT_STRING_VALUE_ETA));
        setProperty(PROP_AGEING_BETA, new FormatLogicals(OLogBlocRessourceCCF.DEFAULT_STRING_VALUE_BETA));
        // The efficiency model is an enum value, not an expression. It is therefore absent from
        // compilFormat and writeContentXML and is handled as an XML attribute instead.
        setProperty(PROP_AGEING_MODE, EfficiencyModel.DEFAULT_MODEL);
        setProperty(PROP_AGEING_REP_EFF, new FormatLogicals(OLogBlocRessourceCCF.DEFAULT_STRING_VALUE_AGEING_EFF));
    }

    /** Clone the bloc */
    public Logical clone() {
        OLogBlocRessourceCCF bl_clone = new OLogBlocRessourceCCF();
        bl_clone.copy(this);
        return bl_clone;
    }

    @Override
    public String getBaseName() {
        return "ccf";
    }

    @Override
    public Class getToolClass() {
        return OToolBlocRessourceCCF.class;
    }

    @Override
    public String getXMLKey() {
        return "blocr-ccf";
    }
    
    @Override
    public int getDataType() {
        return DataTypes.PETRO_BLOC_CCF;
    }
    
    public String getComponentTypeKeyName() {
        return "MENU_NET_BLOC_CCF";
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        // All four expressions are compiled whether or not ageing or repair efficiency is on, in
        // the same order writeContentXML writes them.
        lfc.action(getFLProperty(PROP_LAMBDA_CCF));
        lfc.action(getFLProperty(PROP_AGEING_ETA));
        lfc.action(getFLProperty(PROP_AGEING_BETA));
        lfc.action(getFLProperty(PROP_AGEING_REP_EFF));
    }
    
    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        // The flags and model are written with their defaults, and readExternalXML reads them with
        // the same defaults, so the defaults here and there should be changed together.
        writePropertyXML(out, PROP_WITH_AGEING, CvtBool.False);
        writePropertyXML(out, PROP_WITH_REP_EFF, CvtBool.False);
        writeEnumPropertyXML(out, PROP_AGEING_MODE, EfficiencyModel.DEFAULT_MODEL);
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        writeFLRessource(out, PROP_LAMBDA_CCF);
        writeFLRessource(out, PROP_AGEING_ETA);
        writeFLRessource(out, PROP_AGEING_BETA);
        writeFLRessource(out, PROP_AGEING_REP_EFF);
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        // Reads the flags and the model with the same defaults that writeAttributXML passes when
        // writing them.
        readBoolPropertyXML(attMap, helper, PROP_WITH_AGEING, false);
        readBoolPropertyXML(attMap, helper, PROP_WITH_REP_EFF, false);
        readEnumPropertyXML(attMap, helper, PROP_AGEING_MODE, EfficiencyModel.class, EfficiencyModel.DEFAULT_MODEL);
    }
    
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isCorrect = super.isCorrect(mess, opts);
       // Lambda check
        isCorrect &= OComponentUtils.isWithoutDetach(this, mess, opts, getFLProperty(OLogBlocRessourceCCF.PROP_LAMBDA_CCF),
            ResPetro.getString("DLG_BLOC_CCF_LAMBDA"));
        // The rate goes through two checks, both folded in with &=, so each reports its own
        // message even if an earlier check failed.
        isCorrect &= OComponentUtils.isCorrectLambda(this, mess, getFLProperty(OLogBlocRessourceCCF.PROP_LAMBDA_CCF),
            ResPetro.getString("DLG_BLOC_CCF_LAMBDA"));
        // Eta and beta are validated only with ageing on, each for detach and as a time value.
        if (getBoolProperty(OLogBlocRessourceCCF.PROP_WITH_AGEING)) {
            // Ageing check
            isCorrect &= OComponentUtils.isWithoutDetach(this, mess, opts, getFLProperty(OLogBlocRessourceCCF.PROP_AGEING_ETA),
                ResPetro.getString("DLG_EDIT_TAB_FAILURE_ETA"));
            isCorrect &= OComponentUtils.isCorrectTime(getFLProperty(OLogBlocRessourceCCF.PROP_AGEING_ETA), this, mess,
                ResPetro.getString("DLG_EDIT_TAB_FAILURE_ETA"), false);
            isCorrect &= OComponentUtils.isWithoutDetach(this, mess, opts, getFLProperty(OLogBlocRessourceCCF.PROP_AGEING_BETA),
                ResPetro.getString("DLG_EDIT_TAB_FAILURE_BETA"));
            isCorrect &= OComponentUtils.isCorrectTime(getFLProperty(OLogBlocRessourceCCF.PROP_AGEING_BETA), this, mess,
                ResPetro.getString("DLG_EDIT_TAB_FAILURE_BETA"), false);  
            // Repair efficiency sits inside the ageing branch. With ageing off nothing is checked
            // even if WithRepEff is true; with both flags on, the value must pass the probability
            // check.
            if (getBoolProperty(OLogBlocRessourceCCF.PROP_WITH_REP_EFF)) {
                // Repair efficiency check
                isCorrect &= OComponentUtils.isWithoutDetach(this, mess, opts, getFLProperty(OLogBlocRessourceCCF.PROP_AGEING_REP_EFF),
                    ResPetro.getString("DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF"));
                isCorrect &= OComponentUtils.isCorrectProba(this, mess, getFLProperty(OLogBlocRessourceCCF.PROP_AGEING_REP_EFF),
                    ResPetro.getString("DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF"));
            }
        }
        return isCorrect;
    }

    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocRessourceCCF();
    }
    
    @Override
    public String getPetriFilePath() throws GrifException {
        // The Petri file location comes from the option named "CCF".
        return super.getPetriFilePathFromOption("CCF");
    }

}
