/*
 * Defines a source process bloc whose one extra datum is a flow expression held under PROP_FLOW.
 * The constructor installs that expression. XML writing, format compilation and validation each
 * run the superclass step before handling the flow. Export variable names are built from the
 * export name plus the single SourceFlow constant. Petri export goes to its own exporter, and the
 * bloc may change to process but not to utility.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Petro.Doc.OLogBlocWithFlow;
import Petro.Export.Blocs.OExpLogBlocProcessSource;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;

public class OLogBlocProcessSource extends OLogBlocWithFlow {

    // -----------------------------------------------------------
    // Constructor & standards methods
    // -----------------------------------------------------------
    public OLogBlocProcessSource() {
        super();
        // PROP_FLOW is a static constant, so it can be used here even though it is declared at the
        // end of the class. Installing the expression now means getFLProperty returns a
        // FormatLogicals in the methods below.
        setProperty(OLogBlocProcessSource.PROP_FLOW, new FormatLogicals(""));
    }

    public OLogBlocProcessSource clone() {
        OLogBlocProcessSource bl_clone = new OLogBlocProcessSource();
        bl_clone.copy(this);
        return bl_clone;
    }
    
    @Override
    public int getDataType() {
        return DataTypes.PETRO_PROCESS_SOURCE;
    }

    @Override
    public String getComponentTypeKeyName() {
        return "TOOL_SOURCE_PROCESS";
    }

    @Override
    public Class getToolClass() {
        return OToolBlocProcessSource.class;
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        writeFLRessource(out, OLogBlocProcessSource.PROP_FLOW);
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        // The flow is compiled after the inherited expressions, just as writeContentXML writes it
        // after the inherited content.
        lfc.action(getFLProperty(OLogBlocProcessSource.PROP_FLOW));
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        // Later checks are folded in with &=, so the flow is still validated and reported under
        // the PSP label when the inherited check has already failed.
        boolean isCorrect = super.isCorrect(mess, opts);
        
        // PSP check
        isCorrect &= OComponentUtils.isWithoutDetach(this, mess, opts, getFLProperty(OLogBlocProcessSource.PROP_FLOW),
            ResPetro.getString("DLG_EDIT_BLOC_PROCESS_PSP"));
        return isCorrect;
    }


    @Override
    public String getXMLKey() {
        return "blocps";
    }

    @Override
    public String getBaseName() {
        return "Bsrc";
    }
    
    public enum SourceFlow {
        Psp
    };
    
    public final String getVarNamePsp() {
        // SourceFlow has the single constant Psp, so an export name "S" gives "S_Psp". This method
        // always uses Psp, whatever constants are added to the enum.
        return getExport() + "_" + SourceFlow.Psp.name();
    }

    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocProcessSource();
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
    
    // -----------------------------------------------------------
   // Static data
   // -----------------------------------------------------------
    /** The public property name for the flow of source component */
    public static final String PROP_FLOW = "Flow";
}
