/*
 * Defines the model output block, a flow block marked as target only. It holds a profile table, a
 * reference profile table enabled by a boolean flag, and a set of associations to computed flows.
 * The block counts as useful only while at least one association resolves to a flow. Changes to a
 * flow component refresh those associations instead of going through the inherited update.
 * Writing, formatting and validation run the inherited steps first, then the profiles, the
 * reference profiles and the computed flows. Export variable names for flows, sums and quantities
 * come from the export helper.
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentOutput;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Export.Blocs.OExpLogBlocOutput;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 *  Bloc de sortie du modèle
 */
public class OLogBlocProcessOutput extends OLogBlocWithFlow implements OComponentWithProfile, OComponentOutput {
    public static final String PROP_WITH_PROFILES_REF = "WithProfilesRef";
    public static final String PROP_PROFILES_REF = "ProfilesRef";
    public static final String PROP_COMPUTED_FLOWS = "ComputedFlows";
    public static final String ID_XML = "blocpo";

    /**
     * The reference table and the computed-flow set are created even while the flag is false. That
     * is why compilFormat can format the reference table whatever the flag says.
     */
    public OLogBlocProcessOutput() {
        setProperty("Src", CvtBool.False);
        setProperty("Tgt", CvtBool.True);
        setProperty("Profiles", new OTabProfile());
        setProperty(PROP_WITH_PROFILES_REF, new CvtBool(false));
        setProperty(PROP_PROFILES_REF, new OTabProfile());
        setProperty(PROP_COMPUTED_FLOWS, new AssocValues());
    }
    public OLogBlocProcessOutput clone() {
        OLogBlocProcessOutput clone = new OLogBlocProcessOutput();
        clone.copy(this);
        return clone;
    }
    /**
     * Walks the associations in order and keeps each one that resolves to a flow. Entries that
     * resolve to null are skipped, so the list can be shorter than the association set.
     */
    public List<OLogFlow> getComputedFlow() {
        AssocValues flComputes = (AssocValues)this.getProperty(PROP_COMPUTED_FLOWS);
        List<OLogFlow> flows = new ArrayList<OLogFlow>();
        for (AssocValue val : flComputes.getAttValues()) {
            OLogFlow f = (OLogFlow)val.getAssociable(false);
            if (f != null)
                flows.add (f);
        }
        return flows;
    }
    public boolean isUseFull() {
        // True only when at least one computed-flow association resolves. An empty or fully
        // unresolved set makes the block not useful.
        return !getComputedFlow().isEmpty();
    }
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        // Only the reference-profile flag is added to the inherited attributes, with false passed
        // as its default.
        writePropertyXML(out, PROP_WITH_PROFILES_REF, CvtBool.False);
    }
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        OTabProfile tab = (OTabProfile)getProperty("Profiles");
        tab.writeExternalXML(out, "Profiles");
        // The reference table is written only when the flag is set, and the null check skips it if
        // the table is missing. The computed flows are always written last.
        if (getBoolProperty(PROP_WITH_PROFILES_REF)) {
            tab = (OTabProfile)getProperty(PROP_PROFILES_REF);
            if (tab != null)
                tab.writeExternalXML(out, PROP_PROFILES_REF);
        }
        AssocValues attValues = (AssocValues)getProperty(PROP_COMPUTED_FLOWS);
        attValues.writeExternalXML(out, PROP_COMPUTED_FLOWS);
    }
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML (attMap, helper);
        // Only the flag is read here as an attribute, defaulting to false. The profile tables and
        // computed flows are written as content and are not read by this method.
        readBoolPropertyXML(attMap, helper, PROP_WITH_PROFILES_REF, false);
    }
    public boolean updateData(Logical logChg) {
        // data type 89: flow
        if (logChg != null && logChg.getDataType() == DataTypes.PETRO_FLOW) {
            // When a flow changes, the computed-flow associations are refreshed and true is
            // returned without calling the superclass. Any other change, including a null one,
            // goes to the inherited update.
            AssocValues assoc = (AssocValues)this.getProperty(PROP_COMPUTED_FLOWS);
            assoc.updateData();
            return true;
        }
        return super.updateData(logChg);
    }
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat (lfc);
        OTabProfile tab = (OTabProfile)getProperty("Profiles");
        tab.compilFormat(lfc);
        // The reference profiles are formatted whenever the table exists, regardless of the flag.
        // Writing and validation, by contrast, depend on the flag.
        tab = (OTabProfile)getProperty(PROP_PROFILES_REF);
        if (tab != null)
            tab.compilFormat(lfc);
        ((CompilFormater)this.getProperty(PROP_COMPUTED_FLOWS)).compilFormat(lfc);
    }
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isCorrect = super.isCorrect (mess, opts);

        OTabProfile tab = (OTabProfile)getProperty("Profiles");
        isCorrect &= tab.isCorrect(mess, opts, this, ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES"));
        // The reference profiles are checked only when the flag is set. They use the same resource
        // label as the main profiles, so messages from both tables carry one label.
        if (getBoolProperty(PROP_WITH_PROFILES_REF)) {
            tab = (OTabProfile)getProperty(PROP_PROFILES_REF);
            isCorrect &= tab.isCorrect(mess, opts, this, ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES"));
        }
        AssocValues assoc = (AssocValues)getProperty(PROP_COMPUTED_FLOWS);
        // The computed-flow associations are always validated, even when the set is empty.
        isCorrect &= assoc.isCorrect(mess, opts, this);
        return isCorrect;
    }

    public int getDataType() {
        return DataTypes.PETRO_PROCESS_OUTPUT;
    }
    public String getComponentTypeKeyName() {
        return "MENU_NET_TARGET";
    }
    public Class getToolClass() {
        return OToolBlocProcessOutput.class;
    }
    public String getXMLKey() {
        return ID_XML;
    }
    public String getBaseName() {
        return "Bout";
    }
    public String getVarNameOutputFlow(int index) {
        return OExportUtils.getVarNameFromRdp(this, getFlowName(index));
    }
    public String getVarNameFlowSum() {
        return OExportUtils.getVarNameFromRdp(this, "sumFlows");
    }
    public String getVarNameFlowRef() {
        return OExportUtils.getVarNameFromRdp(this, "refFlows");
    }
    public String getVarNameQt() {
        // The quantity and reference quantity names go through the helper under Qt and QtRef,
        // unlike the input and tapping-point blocks, which append _Qt to the export name.
        return OExportUtils.getVarNameFromRdp(this, "Qt");
    }
    public String getVarNameQtRef() {
        return OExportUtils.getVarNameFromRdp(this, "QtRef");
    }
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocOutput();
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
