/*
 * Defines the model input block, a flow block marked as source and not as target. It carries a
 * profile table that is compiled, checked and saved after the inherited flow data. Petri export
 * goes through a new OExpLogBlocInput, and the block may become a process block but not a utility
 * block.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Export.Blocs.OExpLogBlocInput;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;

/**
 *  Bloc d'entrée de modèle
 */
public class OLogBlocProcessInput extends OLogBlocWithFlow implements OComponentWithProfile {
    public static final String ID_XML = "blocpi";

    /**
     * Src true and Tgt false mark the block as a flow source only. The empty profile table is
     * required because later methods cast and use it without a null check.
     */
    public OLogBlocProcessInput() {
        setProperty("Src", CvtBool.True);
        setProperty("Tgt", CvtBool.False);
        setProperty("Profiles", new OTabProfile());
    }
    /**
     * The covariant return type lets callers get an OLogBlocProcessInput from clone without a
     * cast.
     */
    public OLogBlocProcessInput clone() {
        OLogBlocProcessInput clone = new OLogBlocProcessInput();
        clone.copy(this);
        return clone;
    }
    public int getDataType() {
        return DataTypes.PETRO_PROCESS_INPUT;
    }
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat (lfc);
        ((CompilFormater)this.getProperty("Profiles")).compilFormat(lfc);
    }
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean result = super.isCorrect (mess, opts);
        OTabProfile tab = (OTabProfile)getProperty("Profiles");
        // Profile errors are reported under the process input profile label. &= runs the check
        // even after an earlier failure.
        result &= tab.isCorrect(mess, opts, this, ResPetro.getString("DLG_EDIT_BLOC_PROCESS_INPUT_PROFILES"));
        return result;
    }
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        OTabProfile tab = (OTabProfile)getProperty("Profiles");
        tab.writeExternalXML(out, "Profiles");
    }
    public String getComponentTypeKeyName() {
        return "MENU_NET_SOURCE";
    }
    public Class getToolClass() {
        return OToolBlocProcessInput.class;
    }
    public String getBaseName() {
        return "Bin";
    }
    public String getXMLKey() {
        return ID_XML;
    }
    public String getVarNameQt() {
        // The quantity name is the export name with _Qt appended, so export B1 gives B1_Qt; it
        // does not go through the export helper.
        return getExport() + "_Qt";
    }
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocInput();
    }
    @Override
    public boolean changeToUtilityAllowed() {
        return false;
    }
    @Override
    public boolean changeToProcessAllowed() {
        return true;
    }
}
