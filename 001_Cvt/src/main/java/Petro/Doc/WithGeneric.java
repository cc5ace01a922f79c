/*
 * Supplies default behaviour for components backed by a Petri file kept in the PetriFile property.
 * The defaults resolve the file path, read a path attribute from documents with an older DTD, and
 * list the variables and constants of the model. getModelVar depends on getPetriFilePath to locate
 * the model before building it. The implementing class must be a Logical, because each default
 * casts this.
 */
package Petro.Doc;

import Cvt.File.LogFile;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBlocGenericCst;
import Petro.Util.ConditionUser.OModelVarBlocGenericVar;
import Petro.Util.OGenericContentHelper;

import Util.Exception.GrifException;
import Util.Txt.StringUtils;
import Util.Xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public interface WithGeneric extends OComponentWithRdp {
    public static final String PROP_PETRI_FILE = "PetriFile";

    @Override
    default String getPetriFilePath() throws GrifException {
        Logical log = (Logical) this;
        // The path is resolved in order. A file property gives its user URI; otherwise the format
        // text is trimmed and used if it is not blank; otherwise the path configured under the
        // Generic option is used.
        LogFile logFile = log.getFileProperty(PROP_PETRI_FILE);
        if (logFile != null)
            return logFile.getUserURI();
        FormatLogicals fl = log.getFLProperty(PROP_PETRI_FILE);
        String path = fl == null ? null : StringUtils.trimToNull(fl.toString());
        if (path != null)
            return path;
        return getPetriFilePathFromOption("Generic");
    }

    default void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        Logical log = (Logical) this;
        // Only documents with base DTD version 21 or lower are searched for a path attribute,
        // looked up under the lower-cased key. Newer documents leave the property untouched here.
        if (helper.getBaseDtdVersion() <= 21) {
            Object obj = attMap.get(PROP_PETRI_FILE.toLowerCase());
            if (obj != null) {
                String prop = XMLUtils.readStringPropertyXML(attMap, helper, PROP_PETRI_FILE, true);
                // The text becomes a format parented to this component, and attachs is called only
                // after it is stored as the property.
                FormatLogicals fl = new FormatLogicals(prop);
                fl.setParent(log);
                log.setProperty(PROP_PETRI_FILE, fl);
                fl.attachs();
            }
        }
    }

    default List<OModelVar> getModelVar(boolean withInterns, boolean withRessources) {
        Logical log = (Logical) this;
        List<OModelVar> vars = new ArrayList<OModelVar>();
        OGenericContentHelper genericContent = null;
        try {
            // A failure to resolve the path is rethrown unchecked, whereas a failure to build the
            // model is printed and yields an empty list.
            genericContent = new OGenericContentHelper((PetroDoc) log.getDoc(), getPetriFilePath(), null);
        } catch (GrifException e) {
            throw new RuntimeException(e);
        }
        try {
            genericContent.build(withInterns, withRessources);
        } catch (GrifException e) {
            e.printStackTrace();
            return vars;
        }
        Map<String, LogVar> modelVars = genericContent.getVars();
        // Variables are added before constants, each wrapped by its export name. The order within
        // each group follows the helper's maps.
        for (LogVar var : modelVars.values())
            vars.add(new OModelVarBlocGenericVar(var.getExport()));
        modelVars = genericContent.getCsts();
        for (LogVar var : modelVars.values())
            vars.add(new OModelVarBlocGenericCst(var.getExport()));
        return vars;
    }

}
