/*
 * Defines a block component whose content comes from a separate Petri file. It layers the
 * WithGeneric defaults for reading the file property, resolving its path and listing model
 * variables on top of the inherited block-with-attributes behaviour. Each persistence, formatting
 * and validation override calls the superclass first and then appends the generic part, so
 * inherited state is handled before the Petri file and the model's generic properties. Export is
 * delegated to a new OExpLogBlocGeneric on each call.
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Doc.WithGeneric;
import Petro.Export.Blocs.OExpLogBlocGeneric;
import Petro.Export.OComponentExportPetri12;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OLogBlocGeneric extends OLogBlocWithAttributsAndUtilities implements  OComponentWithRdp,OComponentWithStoppedAffectation ,WithGeneric {

    @Override
    public Logical clone() {
        OLogBlocGeneric clone = new OLogBlocGeneric();
        clone.copy(this);
        return clone;
    }
    @Override
    public Class getToolClass() {
        return OToolBlocGeneric.class;
    }
    @Override
    public int getDataType() {
        return DataTypes.PETRO_BLOC_GENERIC;
    }
    @Override
    public String getComponentTypeKeyName() {
        return "TOOL_BLOC_USER";
    }
    @Override
    public String getBaseName() {
        return "U";
    }
    @Override
    public String getXMLKey() {
        return "blocgen";
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        // The superclass reads the standard attributes first. The interface default then acts only
        // on documents whose base DTD version is 21 or lower, where it reads the Petri file path
        // from an attribute.
        super.readExternalXML (attMap, helper);
        WithGeneric.super.readExternalXML (attMap, helper);
    }
    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
    }
    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        // The Petri file property is written before the generic helper adds its own content, so
        // the file reference precedes the model data in the output.
        writeFLRessource(out, PROP_PETRI_FILE);
        OLogBlocGenericUtils.writeContentXML (this, out);
    }
    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        // Registers the Petri file format with the compiler, then one action per generic property
        // define of the model; an empty map adds nothing beyond the file.
        lfc.action(getFLProperty(PROP_PETRI_FILE));
        Map<String, GenericPropDefine> map = OLogBlocGenericUtils.getModelProperties (this);
        for (String propName : map.keySet()) {
            GenericPropDefine define = map.get(propName);
            lfc.action(define.getDefine());
        }
    }
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isCorrect = super.isCorrect (mess, opts);
        // &= on booleans does not short-circuit, so the generic checks still run and report
        // messages after an earlier failure, while any failure keeps the result false.
        isCorrect &= OLogBlocGenericUtils.isCorrect (this, mess, opts);
        return isCorrect;
    }
    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocGeneric();
    }

    @Override
    public String getPetriFilePath() throws GrifException {
        // Uses the interface default explicitly. It tries the file property first, then a
        // non-blank format text, then the path configured under the Generic option.
        return WithGeneric.super.getPetriFilePath();
    }

    @Override
    public List<OModelVar> getModelVar() {
        // Extends the inherited list in place with the Petri model's variables and constants,
        // internal and resource ones included. If building the model fails, only the inherited
        // entries are returned.
        List<OModelVar> vars = super.getModelVar();
        vars.addAll(WithGeneric.super.getModelVar(true, true));
        return vars;
    }

    /**
     * Generic blocks may take both the utility and the process role, whereas the input, output and
     * tapping-point blocks refuse the utility role.
     */
    public boolean changeToUtilityAllowed() {
        return true;
    }
    public boolean changeToProcessAllowed() {
        return true;
    }
}
