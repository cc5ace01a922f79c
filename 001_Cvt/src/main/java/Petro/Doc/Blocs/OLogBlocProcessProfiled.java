/*
 * Defines a process bloc that carries a table of profiles on top of the inherited bloc data. The
 * constructor stores the table under the "Profiles" property. XML writing, format compilation and
 * validation each call the superclass step first and then apply the same step to that table, so
 * the table is always handled after the inherited content. The bloc reports fixed type, tool, XML
 * key and base-name values, and hands Petri export to its own exporter.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogBlocWithUtilities;
import Petro.Export.Blocs.OExpLogBlocProfiled;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;

/**
 * Process bloc which provides several profiles.
 */
public class OLogBlocProcessProfiled extends OLogBlocWithUtilities implements OComponentWithProfile {

    public static final String ID_XML = "bloc-prof";

    // -----------------------------------------------------------
    // Constructor & standards methods
    // -----------------------------------------------------------
    public OLogBlocProcessProfiled() {
        super();
        // Each new bloc gets its own profile table. writeContentXML, compilFormat and isCorrect
        // fetch it back by this key and cast it, so any other type stored here would make those
        // casts fail.
        setProperty("Profiles", new OTabProfile());
    }

    public OLogBlocProcessProfiled clone() {
        OLogBlocProcessProfiled bl_clone = new OLogBlocProcessProfiled();
        bl_clone.copy(this);
        return bl_clone;
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        OTabProfile tab = (OTabProfile) getProperty("Profiles");
        tab.writeExternalXML(out, "Profiles");
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        // Here the table is cast to CompilFormater, while the other methods cast it to
        // OTabProfile, so the stored object has to satisfy both types.
        CompilFormater tab = (CompilFormater) getProperty("Profiles");
        tab.compilFormat(lfc);
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
       boolean isCorrect = super.isCorrect(mess, opts);
        OTabProfile tab = (OTabProfile) getProperty("Profiles");
        // The non-short-circuit &= still runs the profile check after a failed inherited check, so
        // its messages are reported too, and the result stays false.
        isCorrect &= tab.isCorrect(mess, opts, this, ResPetro.getString("DLG_EDIT_BLOC_PROCESS_PROFILES"));
        return isCorrect;
    }

    @Override
    public int getDataType() {
        return DataTypes.PETRO_PROCESS_PROFILED;
    }

    @Override
    public String getComponentTypeKeyName() {
        return "TOOL_BLOC_PROFILED";
    }

    @Override
    public Class getToolClass() {
        return OToolBlocProcessProfiled.class;
    }

    @Override
    public String getXMLKey() {
        return OLogBlocProcessProfiled.ID_XML;
    }

    @Override
    public String getBaseName() {
        return "Bprof";
    }
    
    public String getVarNameQt() {
        // If getExport() returns "B1", this gives "B1_Qt".
        return getExport() + "_Qt";
    }
    
    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocProfiled();
    }

    /** return true if change to utility is allowed; it is not allowed for this bloc */
    @Override
    public boolean changeToUtilityAllowed() {
        return false;
    }
    /** return true if change to process is allowed */
    @Override
    public boolean changeToProcessAllowed() {
        return true;
    }
}
