/*
 * Defines the tapping-point block, a flow block that also acts as an output component. It carries
 * a table of profiles that it formats, validates and writes after the inherited flow data.
 * Variable names for the Petri export come from the export helper for single flows, the flow sum
 * and the flow reference, while the quantity name is built directly from the export name. The
 * block may switch to the process role but not to utility.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentOutput;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Export.Blocs.OExpLogBlocPiquage;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;

public class OLogBlocPiquage extends OLogBlocWithFlow implements OComponentOutput {
    public static final String BASE_NAME = "Piquage";
    public static final String ID_XML = "bloc-piquage";

    /**
     * Each new block starts with automatic naming on and an empty profile table. The other methods
     * cast and use the Profiles property directly, so they rely on it being present.
     */
    public OLogBlocPiquage() {
        setProperty("AutoName", new CvtBool(true));
        setProperty("Profiles", new OTabProfile());
    }

    public Logical clone() {
        OLogBlocPiquage clone = new OLogBlocPiquage();
        clone.copy(this);
        return clone;
    }
    public int getDataType() {
        return DataTypes.PETRO_BLOC_PIQUAGE;
    }
    public void compilFormat(FormatLogsCompiler lfc) {
        // The inherited formats are compiled before the profile table, which is reached through
        // its CompilFormater interface.
        super.compilFormat (lfc);
        ((CompilFormater)this.getProperty("Profiles")).compilFormat(lfc);
    }
    public String getBaseName() {
        return BASE_NAME;
    }
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isCorrect = super.isCorrect (mess, opts);
        OTabProfile tab = (OTabProfile)getProperty("Profiles");
        // The profile table reports its errors under the tapping-point profile label from the
        // resources. &= runs this check even after an earlier failure and keeps that failure.
        isCorrect &= tab.isCorrect(mess, opts, this, ResPetro.getString("DLG_EDIT_BLOC_TAPPINGPOINT_PROFILES_REF"));
        return isCorrect;
    }
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        OTabProfile tab = (OTabProfile)getProperty("Profiles");
        // The profiles are written as a nested element named Profiles, after the inherited
        // content.
        tab.writeExternalXML(out, "Profiles");
    }
    @Override
    public Class getToolClass() {
        return OToolBlocPiquage.class;
    }
    @Override
    public String getXMLKey() {
        return ID_XML;
    }
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocPiquage();
    }
    @Override
    public String getComponentTypeKeyName() {
        return "TOOL_BLOC_PIQUAGE";
    }
    public String getVarNameOutputFlow(int index) {
        // The flow name at the index is turned into a variable name by the export helper. The sum
        // and reference names use the same helper with the fixed names sumFlows and refFlows.
        return OExportUtils.getVarNameFromRdp(this, getFlowName(index));
    }
    public String getVarNameQt() {
        // The quantity name skips the helper: it is the export name plus _Qt, so export P3 gives
        // P3_Qt.
        return getExport() + "_Qt";
    }
    public String getVarNameFlowSum() {
        return OExportUtils.getVarNameFromRdp(this, "sumFlows");
    }
    public String getVarNameFlowRef() {
        return OExportUtils.getVarNameFromRdp(this, "refFlows");
    }
    public boolean changeToUtilityAllowed() {
        return false;
    }
    public boolean changeToProcessAllowed() {
        return true;
    }
}
