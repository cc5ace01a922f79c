/*
 * Models a block marked Tgt and Utility that can carry an optional profiles formula, switched on
 * by a boolean WithProfiles property. The constructor sets every property, so clones and loaded
 * blocks start from the same defaults. The flag is saved as an XML attribute and read back by
 * readExternalXML, while the formula is written as element content. compilFormat and isCorrect
 * extend the parent's work with the formula, but isCorrect checks it only while the flag is set.
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Petro.Doc.OLogBlocWithFlow;
import Petro.Export.Blocs.OExpLogBlocOutput;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OLogBlocUtilityOutput extends OLogBlocWithFlow {
    public static final String PROP_PROFILES = "Profiles";
    public static final String PROP_WITH_PROFILES = "WithProfiles";

    /**
     * Src false with Tgt and Utility true sets the block's role. Profiles start off with an empty
     * formula, matching the false default used when the flag is read back.
     */
    public OLogBlocUtilityOutput() {
        super();
        setProperty("Src", CvtBool.False);
        setProperty("Tgt", CvtBool.True);
        setProperty("Utility", CvtBool.True);
        setProperty(PROP_WITH_PROFILES, new CvtBool(false));
        setProperty(PROP_PROFILES, new FormatLogicals(""));
    }

    @Override
    public OLogBlocUtilityOutput clone() {
        // A fresh instance is built first so the constructor's defaults exist before copy
        // overwrites them from this one.
        OLogBlocUtilityOutput clone = new OLogBlocUtilityOutput();
        clone.copy(this);
        return clone;
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        // Runs after the parent's compilation whatever WithProfiles holds, so the formula is
        // compiled even while profiles are off.
        lfc.action(getFLProperty(PROP_PROFILES));
    }

    @Override
    public int getDataType() {
        return DataTypes.PETRO_UTILITY_OUTPUT;
    }

    @Override
    public String getComponentTypeKeyName() {
        return "MENU_NET_TARGET";
    }

    @Override
    public Class getToolClass() {
        return OToolBlocUtilityOutput.class;
    }

    @Override
    public String getXMLKey() {
        return "blocuo";
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        writeFLRessource(out, PROP_PROFILES, "");
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        writePropertyXML(out, PROP_WITH_PROFILES, CvtBool.False);
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        readBoolPropertyXML(attMap, helper, PROP_WITH_PROFILES, false);
    }

    @Override
    public String getBaseName() {
        return "Buo";
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean result = super.isCorrect(mess, opts);
        if (getBoolProperty(PROP_WITH_PROFILES))
            result &= OComponentUtils.isWithoutDetach(this, mess, opts, getFLProperty(PROP_PROFILES), ResPetro.getString("DLG_EDIT_BLOC_UTILITY_OUTPUT_PROFILES"), false);
        return result;
    }

    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocOutput();
    }

    @Override
    public boolean changeToUtilityAllowed() {
        return true;
    }

    @Override
    public boolean changeToProcessAllowed() {
        return false;
    }

    public String getVarNameQt() {
        // Appends a fixed suffix to the export name, e.g. export B1 gives B1_Qt.
        return getExport() + "_Qt";
    }

}
