/*
 * Handles SAX element events for Boolean-model XML files on top of XMLDocConnectHandler. It reads
 * logicals, registers them with the document's managers under numeric type codes, and attaches
 * laws, common-cause factors, matrix coefficients and requirements to their parents. startLogical
 * stores property objects in the element's attribute map under "@LogProp" and "@LogPropParent",
 * where endLogical and nested elements find them again. Before the base endDocument runs, options
 * and laws are migrated according to the file's base DTD version. Curve elements of four Aralia
 * and SIL types are rebuilt as CourbeCA objects, and "MocaAralia" curves become memorized Moca
 * curves.
 */
package Bool.Import;

import Bool.Doc.Factor;
import Bool.Doc.FailureMode;
import Bool.Doc.LogCCF;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Law.ArlLawManager;
import Bool.LogProp.Requirement;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeData;
import Cvt.Import.XMLDocConnectHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;

import Moca.Courbe.MocaCourbeDataMemorized;
import Moca.MocaOptions;

import SIL.Import.SXMLDocConnectHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * reader for XML DataBase
 */
public class BooleanXMLDocConnectHandler extends XMLDocConnectHandler {

    /*-------------------------------------------------------
	CONSTRUCTION
    -------------------------------------------------------*/
    public BooleanXMLDocConnectHandler(XMLHelperReader helper, String version, String baseVersion) {
        super(helper, version, baseVersion);
    }

    /*-------------------------------------------------------
	process
    -------------------------------------------------------*/
    @Override
    protected void endOptions(String realName, Map attribMap) throws SAXException {
        // The base options are read first, so postThreatment works on the complete document
        // options.
        super.endOptions(realName, attribMap);

        MocaOptions.postThreatment(_doc.getDocOptions());
    }

    /*-------------------------------------------------------
	ElementHandler
    -------------------------------------------------------*/
    @Override
    protected void startLogical(String realName, Map attribMap) throws SAXException {
        // Names in this first group are all read by readLogical; any name not handled here goes to
        // the base handler.
        switch (realName) {
            case "ccf":
            case "srs":
            case "syscomp":
            case "barrier-law":
            case "conseq":
            case "acceptability":
            case "matrixmod":
                readLogical(attribMap);
                break;
            case "requirement": {
                Requirement prop = new Requirement();
                prop.readExternalXML(attribMap, this);
                // The same object goes under both keys: endLogical reads "@LogProp" back for this
                // element, and nested elements find "@LogPropParent" as their parent.
                attribMap.put("@LogProp", prop);
                attribMap.put("@LogPropParent", prop);
                break;
            }
            case "ccf-factor": {
                Factor prop = new Factor();
                // Unlike Requirement, Factor reads only its attributes at this point.
                prop.readAttributsXML(attribMap, this);
                attribMap.put("@LogProp", prop);
                attribMap.put("@LogPropParent", prop);
                break;
            }
            default:
                super.startLogical(realName, attribMap);
                break;
        }
    }

    @Override
    protected void endLogical(String realName, Map attribMap) throws SAXException {
        // How the law is set depends on the base DTD version, and from version 17 on nothing is
        // done here. Example: a version 15 file sets the law unless the enclosing entity is
        // "proplaw", while a version 4 file first converts the law through the Aralia law manager.
        if ("law".equals(realName)) {
            Logical log = (Logical) getFatherAttribut("@Log");
            int baseDtd = getBaseDtdVersion();
            if (baseDtd < 5) {
                log.setProperty("Law", ((ArlLawManager) LawManager.getManager("Aralia")).createAlbiziaNewLaw((Law) attribMap.get("@Law"), log, _msgs));
            } else if (baseDtd < 14) {
                log.setProperty("Law", attribMap.get("@Law"));
            } else if (baseDtd < 17) {   // ne pas chercher à resetter la law si la Log est le parent
                String parentEntity = getParentEntityName();
                if (!parentEntity.equals("proplaw")) {
                    log.setProperty("Law", attribMap.get("@Law"));
                }
            }
        } else if ("ccf".equals(realName)) {
            Logical log = getLogical(attribMap);
            // Files older than version 9 kept the members under "Events"; they are moved to
            // "Logicals" only when present.
            if (getBaseDtdVersion() < 9) {
                // contenu dans la propriété "events" ....
                FormatLogicals fl = log.getFLProperty("Events");
                if (fl != null) {
                    log.setProperty("Logicals", fl);
                }
            }
            // Each finished logical element is registered in the manager with the type code passed
            // here.
            addDataToManager(51, log);
        } else if ("ccf-factor".equals(realName)) {
            // The layout depends on the base DTD version. Before 17, the factor is a child
            // expression plus a "level" attribute. At 17, the Factor made in startLogical takes
            // its expression from the child result, if there is one. After 17, the Factor is added
            // as read.
            if (getBaseDtdVersion() < 17) {
                Logical log = (Logical) getFatherAttribut("@Log");
                // "@Result" is filled in by the child element, so that child must have ended
                // before this factor does.
                FormatLogicals fl = (FormatLogicals) getSonsAttribut("@Result");
                fl.setParent(log);
                int level = getLongAttribut(attribMap, "level").intValue();
                ((LogCCF) log).addFactor(level, fl);
            } else if (getBaseDtdVersion() == 17) {
                LogCCF ccf = (LogCCF) getFatherAttribut("@LogPropParent");
                Factor factor = (Factor) attribMap.get("@LogProp");
                FormatLogicals fl = (FormatLogicals) getSonsAttribut("@Result");
                if (fl != null) {
                    fl.setParent(ccf);
                    factor.setProperty("expression", fl);
                }
                ccf.addFactor(factor);
            } else {
                LogCCF ccf = (LogCCF) getFatherAttribut("@LogPropParent");
                Factor factor = (Factor) attribMap.get("@LogProp");
                ccf.addFactor(factor);
            }
        } else if ("syscomp".equals(realName)) {
            Logical log = getLogical(attribMap);
            addDataToManager(52, log);
        } else if ("conseq".equals(realName)) {
            addDataToManager(44, getLogical(attribMap));
        } else if ("barrier-law".equals(realName)) {
            addDataToManager(48, getLogical(attribMap));
        } else if ("acceptability".equals(realName)) {
            addDataToManager(58, getLogical(attribMap));
        } else if ("matrixmod".equals(realName)) {
            addDataToManager(57, getLogical(attribMap));
        } else if (realName.equals("coeff")) {
            // A coeff element must sit inside a matrix model element, whose logical the father
            // attributes hold under "@Log".
            LogMatrixModel parent = (LogMatrixModel) getFatherAttribut("@Log");

            MatrixCoeff coeff = new MatrixCoeff();
            coeff.readExternalXML(attribMap, this);
            coeff.setParent(parent);

            // The coefficient type decides where it goes: setRiskKey for the risk key, otherwise
            // appended to the frequency or risk list. Any other type is read but not added to the
            // parent.
            switch (coeff.getType()) {
                case RISK_KEY:
                    parent.setRiskKey(coeff);
                    break;
                case FREQUENCE:
                    parent.addFreqCoeff(coeff);
                    break;
                case RISK:
                    parent.addRiskCoeff(coeff);
                    break;
            }
        } else if ("srs".equals(realName)) {
            addDataToManager(55, getLogical(attribMap));
        } else if (realName.equals("requirement")) {
            LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
            Object prop = attribMap.get("@LogProp");

            String propName = getAttribut(attribMap, "name");
            // The requirement is stored on its parent as a property named by its "name" attribute.
            propParent.setProperty(propName, prop);
        } else {
            super.endLogical(realName, attribMap);
        }
    }

    /*-------------------------------------------------------
	ContentHandler
    -------------------------------------------------------*/
    @Override
    public void endDocument() throws SAXException {
        // Migrations run before the base end-of-document step, so that step sees the upgraded
        // model.
        adjustModelBeforeEndDocument();
        super.endDocument();
    }

    /*-------------------------------------------------------
	allow update of doc before end
    -------------------------------------------------------*/
    @Override
    public void adjustModelBeforeEndDocument() {
        // Each threshold is tested on its own, so the steps add up: a file at base version 6 goes
        // through every migration below, and one at version 16 only through the version 17 step.
        if (getBaseDtdVersion() < 7) {
            CaseAnalysis ca = _doc.getResultBank().getDefaultCaseAnalysis("arnica");

            CAParams opts = ca.getParams();
            opts.setProperty("Aralia", "ActivatepropagIF", opts.getProperty("Aralia", "Activatepropag"));
            opts.setProperty("Aralia", "ConfPercentIF", opts.getProperty("Aralia", "ConfPercent"));
            opts.setProperty("Aralia", "ConfRangePositionIF", opts.getProperty("Aralia", "ConfRangePositionIF"));
            opts.setProperty("Aralia", "TargetsIF", opts.getProperty("Aralia", "Target"));
            opts.setProperty("Aralia", "TimesIF", opts.getProperty("Aralia", "Times"));
            opts.setProperty("Aralia", "TimesUniIFt", opts.getProperty("Aralia", "TimesUnit"));
        }

        if (getBaseDtdVersion() < 11) {
            CaseAnalysis ca = _doc.getResultBank().getDefaultCaseAnalysis("arnica");

            CAParams opts = ca.getParams();
            // The truncation order is set to 0 only when the older "Cutslimitorder" option is
            // absent.
            if (!opts.isProperty("Aralia", "Cutslimitorder")) {
                opts.setProperty("Aralia", "CutsetTruncatedOrder", Long.valueOf(0));
            }
        }

        // modifier les options si nécessaire !
        MocaOptions.adjustOptions(getApplVersion(), _doc.getDocOptions());

        if (getBaseDtdVersion() < 14) {
            // remove a leading time() argument from the first parameter of laws with id 25
            Iterator it = getLogicalsMap().values().iterator();
            while (it.hasNext()) {
                Logical log = (Logical) it.next();
                if (log instanceof FailureMode) {
                    Law law = ((FailureMode) log).getLaw();
                    // Only the first parameter of each failure mode's empiric law is rewritten.
                    if (law != null && law.getID() == ArlLawManager.IDLAW_EMPIRIC) {
                        ParamNamed old = (ParamNamed) law.getParamAt(0);
                        String str = old.getBaseText();
                        // Example: a base text of "time(), 2, 3" becomes " 2, 3", because spaces
                        // before the comma are removed too; text without the pattern stays
                        // unchanged.
                        str = str.replaceFirst("time\\(\\)[ ]*,", "");
                        old.setNamed(str);
                    }
                }

            }
        }

        if (getBaseDtdVersion() < 15) {
            CaseAnalysis ca = _doc.getResultBank().getDefaultCaseAnalysis("arnica");

            CAParams opts = ca.getParams();
            // The old "Target" value is copied into both the case analysis parameters and the
            // document options.
            opts.setProperty("Aralia", "TargetsTimeSpent", opts.getProperty("Aralia", "Target"));
            _doc.getDocOptions().setProperty("Aralia", "TargetsTimeSpent", opts.getProperty("Aralia", "Target"));
        }

        if (getBaseDtdVersion() < 17) {
            _doc.getDocOptions().setProperty("Aralia", "LimitQuantilesPointsResult", false);
        }

        // Runs after every version-based change above.
        SXMLDocConnectHandler.endDocumentFixFFT0002758(getApplVersion(), getDoc());
    }

    @Override
    protected CourbeData createCourbeData(String type, Map attribMap) throws SAXParseException {
        CourbeData courbeData = null;

        // Four curve types become CourbeCA through convertToCourbeCA and "MocaAralia" becomes a
        // memorized Moca curve; every other type is left to the base handler.
        if (type.equals("aralia2") || type.equals("aralia4") || type.equals("SIL") || type.equals("aralia4PFDAvg")) {
            courbeData = convertToCourbeCA(type, attribMap);
        } else if (type.equals("MocaAralia")) {
            courbeData = new MocaCourbeDataMemorized();
        }

        if (courbeData != null) {
            // Both built branches share this setup: the document is attached and the curve reads
            // its remaining attributes.
            courbeData.setDoc(_doc);
            courbeData.readExternalXML(attribMap, this);
        } else {
            courbeData = super.createCourbeData(type, attribMap);
        }

        return courbeData;
    }

    /*-------------------------------------------------------
	TOOLS
    -------------------------------------------------------*/
    protected final CourbeCA convertToCourbeCA(String type, Map attMAp) throws SAXParseException {
        CourbeCA data = new CourbeCA();
        data.setDoc(_doc);
        data.setID(getLongAttribut(attMAp, "id").intValue());
        data.setLegend(getAttribut(attMAp, "leg"));
        data.setXidx(0);

        // CAPATH
        HashMap<String, String> map4CaPath = new HashMap<>();
        // The case analysis path is always "/default", passed in the same name and value form as
        // an XML param element.
        map4CaPath.put("name", "capath");
        map4CaPath.put("value", "/default");
        data.processXMLParam(map4CaPath, this);

        try {
            // "comp" holds space-separated tokens: the first is skipped, the second is the compute
            // type and the third the target. Example: "x Pr TOP" gives compute type Pr and result
            // path "/100/PR/TOP". Fewer than three tokens throws and lands in the catch.
            StringTokenizer st = new StringTokenizer(getAttribut(attMAp, "comp"), " ");
            st.nextToken();
            String computeType = st.nextToken();
            String target = st.nextToken();

            // Compute types other than Pr and SIL leave the curve without a result path or y
            // index.
            if (computeType.equalsIgnoreCase("Pr")) {
                // The y column is 2 for "aralia4PFDAvg" curves and 1 for the other types.
                data.setYidx(type.equalsIgnoreCase("aralia4PFDAvg") ? 2 : 1); //prob ou fréquence
                HashMap<String, String> map4ResPath = new HashMap<>();
                map4ResPath.put("name", "resultpath");
                map4ResPath.put("value", new StringBuffer("/100/PR/").append(target).toString());
                data.processXMLParam(map4ResPath, this);

            } else if (computeType.equalsIgnoreCase("SIL")) {
                // SIL uses the same result path layout as Pr but always y column 1.
                data.setYidx(1); //SIL
                HashMap<String, String> map4ResPath = new HashMap<>();
                map4ResPath.put("name", "resultpath");
                map4ResPath.put("value", new StringBuffer("/100/PR/").append(target).toString());
                data.processXMLParam(map4ResPath, this);
            }
        } catch (Exception e) {
            // malformed "comp" attribute: keep the curve without a result path
        }

        return data;
    }
}
