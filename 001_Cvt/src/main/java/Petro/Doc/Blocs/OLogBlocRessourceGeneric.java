/*
 * Defines a resource bloc whose Petri model is user supplied through the WithGeneric interface and
 * OLogBlocGenericUtils. Reading, writing, compilation and validation each run the inherited
 * resource step first and then the generic part. That part is a "PetriFile" and an "Icon"
 * expression plus a set of model properties whose definitions are compiled one by one. Petri file
 * lookup and model variables come from the WithGeneric defaults rather than from the class chain.
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.OLogBlocRessource;
import Petro.Doc.WithGeneric;
import Petro.Export.Blocs.OExpLogBlocRessourceGeneric;
import Petro.Export.OComponentExportPetri12;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import Wind.Log.WithIconCustom;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OLogBlocRessourceGeneric extends OLogBlocRessource implements WithGeneric, WithIconCustom.Log {

    @Override
    public Logical clone() {
        OLogBlocRessourceGeneric bl_clone = new OLogBlocRessourceGeneric();
        bl_clone.copy(this);
        return bl_clone;
    }

    @Override
    public Class getToolClass() {
        return OToolBlocRessourceGeneric.class;
    }

    @Override
    public int getDataType() {
        return DataTypes.PETRO_BLOC_RESOURCE_GENERIC;
    }
    
    public String getComponentTypeKeyName() {
        return "TOOL_BLOC_RESOURCE_USER";
    }
    
    @Override
    public String getXMLKey() {
        return "blocr-gen";
    }

    @Override
    public String getBaseName() {
        return "Res";
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        // WithGeneric.super calls the interface's default method, so both the resource attributes
        // and the generic attributes are read; dropping either call loses that part.
        WithGeneric.super.readExternalXML(attMap, helper);
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        // Only the inherited attributes are written here; the generic data goes out in
        // writeContentXML.
        super.writeAttributXML(out);
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        writeFLRessource(out, "PetriFile");
        writeFLRessource(out, "Icon"); 
        OLogBlocGenericUtils.writeContentXML(this, out);
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        lfc.action(getFLProperty("PetriFile"));
        lfc.action(getFLProperty("Icon")); 
        // Every model property contributes its definition expression to the compiler, after the
        // PetriFile and Icon expressions.
        Map<String, GenericPropDefine> map = OLogBlocGenericUtils.getModelProperties(this);
        for (String propName : map.keySet()) {
            GenericPropDefine define = map.get(propName);
            lfc.action(define.getDefine());
        }
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isCorrect = super.isCorrect(mess, opts);
        isCorrect &= OLogBlocGenericUtils.isCorrect(this, mess, opts);
        return isCorrect;
    }

    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocRessourceGeneric();
    }
    
    @Override
    public String getPetriFilePath() throws GrifException {
        // Uses the WithGeneric default rather than the superclass version of this lookup.
        return WithGeneric.super.getPetriFilePath();
    }

    @Override
    public boolean withModelVar() {
        // Returning true marks this bloc as exposing model variables, which getModelVar then takes
        // from the WithGeneric default.
        return true;
    }
    
    @Override
    public List<OModelVar> getModelVar() {
        return WithGeneric.super.getModelVar(true, false);
    }
}
