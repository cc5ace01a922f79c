/*
 * Reads an older document format into Petro objects on top of the generic XML document handler.
 * During parsing it maps each graphic element type to a Petro tool and each logical element to a
 * Petro logical, and passes anything it does not recognise to the parent handler. Source features
 * with no Petro equivalent add a message to _msgs and return null instead of an object. Connectors
 * take two calls: the conex element stores its id in its attributes, and a nested con-model
 * element reads that id to swap the logical already registered.
 */
package Petro.Import;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.Doc.PLogCst;

import Petro.Doc.Blocs.OLogBlocGeneric;
import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolBlocGeneric;
import Petro.Doc.Blocs.OToolBlocRessourceCCF;
import Petro.Doc.Blocs.OToolBlocRessourceSpare;
import Petro.Doc.Blocs.OToolBlocRessourceTeam;
import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.Connector.OToolConnectConvDiv;
import Petro.Doc.OBlocToolGroup;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogLink;
import Petro.Doc.OLogVar;
import Petro.Doc.OToolLink;
import Petro.Doc.OToolTagInput;
import Petro.Doc.OToolTagOutput;
import Petro.Res.ResPetro;

import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessageEx;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class OKXMLDocCreateHandler extends XMLDocCreateHandler {
    /**
     * As soon as the handler is built, and before any element is parsed, a single default flow is
     * registered in the document's logical manager, with ID 1, name defaultFlow and colour RGB
     * 0x33/0xCC/0x00.
     */
    public OKXMLDocCreateHandler(Document d, String fileDtdVersion, String libPath) {
        super(d, fileDtdVersion, libPath);

        OLogFlow theFlow = new OLogFlow();
        theFlow.setDoc(d);
        theFlow.setProperty("Name", "defaultFlow");
        theFlow.setProperty("ID", new CvtLong(1L));
        theFlow.setProperty("Type", OLogFlow.FlowType.OTHER);
        theFlow.setProperty("Color", new CvtColor(new Color(0x33, 0xCC, 0)));
        d.getLogicalManager().addLogical(theFlow);
    }

    /**
     * The super call runs first; for page elements only, _curPage is then set to the PETRO manager
     * type and page type 1000, overriding what the base handler set.
     */
    protected void startGraphic(String realName, Map attribMap) throws SAXException {
        super.startGraphic(realName, attribMap);
        if (realName.equals("page")) {
            _curPage.setMngType(DataManagerTypes.PETRO);
            _curPage.setPageType(1000);
        }
    }

    /**
     * Type names are matched exactly and case-sensitively; any type not listed goes to the base
     * handler.
     */
    protected ToolGraph createGraphic(String type, Map attribMap) {
        if (type.equals("grp")) {
            // The group and its tool refer to each other: the OBlocToolGroup wraps the group and
            // is then set back as the group's tool group.
            Group newGroup = new Group(getDoc());
            ToolGraph toolGrf = new OBlocToolGroup(newGroup);
            newGroup.setToolGroup((ToolGroup) toolGrf);
            return toolGrf;
        }
        if (type.equals("bloc"))
            return new OToolBlocGeneric();
        if (type.equals("blocteam"))
            return new OToolBlocRessourceTeam();
        if (type.equals("blocccf"))
            return new OToolBlocRessourceCCF();
        if (type.equals("blocspare"))
            return new OToolBlocRessourceSpare();
        if (type.equals("blocsuper"))
            return new OToolRotatingMachine(OLogRotatingMachine.EngineType.ROTATING_GENERIC);
        // A bloci element yields no tool and is not passed on to the base handler.
        if (type.equals("bloci")) {
            return null;
        }
        if (type.equals("conex")) {
            return new OToolConnectConvDiv();
        }

        if (type.equals("tagout"))
            return new OToolTagOutput();
        if (type.equals("tagin"))
            return new OToolTagInput();
        if (type.equals("link"))
            return new OToolLink();

        if (type.equals("gluegrp"))
            return new ToolGlueGroup();
        // Curves are still created, and documents with a base DTD version of 4 or lower also get
        // their logical through createLogicalUtilForOldDocs, but every curve adds a warning tied
        // to the tool and the current page.
        if (type.equals("cou")) {
            ToolGraph toolGrf = new ToolCourbe();
            if (getBaseDtdVersion() <= 4) {
                createLogicalUtilForOldDocs(toolGrf, attribMap);
            }
            _msgs.addMessage(new GRIFMessageEx(Level.WARNING, toolGrf, _curPage, ResPetro.getString("MSG_IMPORT_TALVEVEL_CURVES_NOT_IMPORTED_MF")));
            return toolGrf;
        }
        return super.createGraphic(type, attribMap);
    }

    /**
     * These are values of the con-model id attribute; createLogical acts only on FloatDivID.
     */
    public static final int BoolID = 1;
    public static final int FloatDivID = 2;
    public static final int FloatCoeffID = 3;

    /**
     * Returning null drops the element, usually after a message in _msgs says why.
     */
    protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {
        if (realName.equals("bloc")) {
            // The t attribute chooses a resource or machine block first; a missing or unknown t
            // goes on to the flag checks, where order matters: neg beats end, end beats beg, and
            // beg beats src.
            String t = (String) attribMap.get("t");
            if ((t != null)) {
                if ("blocteam".equals(t)) {
                    return new OLogBlocRessourceTeam();
                } else if ("blocspare".equals(t)) {
                    return new OLogBlocRessourceSpare();
                } else if ("blocccf".equals(t)) {
                    return new OLogBlocRessourceCCF();
                } else if ("blocsuper".equals(t)) {
                    return new OLogRotatingMachine();
                }
            }
            if (getBoolAttribut(attribMap, "Neg".toLowerCase())) {
                String name = attribMap.get("name").toString();
                _msgs.addWarning(ResCvt.msgFormat("MSG_IMPORT_BSTOK_DATA_TYPE_NOT_IMPORTED", name, ResCvt.getString("MENU_NET_NEGATE")));
                return null;
            } else if (getBoolAttribut(attribMap, "end")) {
                OLogBlocProcessOutput outputBloc = new OLogBlocProcessOutput();
                return (outputBloc);
            } else if (getBoolAttribut(attribMap, "beg")) {
                OLogBlocProcessInput inputBloc = new OLogBlocProcessInput();
                return (inputBloc);
            } else if (getLongAttribut(attribMap, "src").intValue() != -1) {
                String name = attribMap.get("name").toString();
                _msgs.addWarning(ResCvt.msgFormat("MSG_IMPORT_BSTOK_DATA_TYPE_NOT_IMPORTED", name, ResCvt.getString("MENU_NET_BLOC_ID")));
                return null;
            }

            return new OLogBlocGeneric();
        } else if (realName.equals("conex")) {
            // The connector id is stored under @id so that the nested con-model element can read
            // it through getFatherAttribut.
            attribMap.put("@id", getLongAttribut(attribMap, "id"));
            Logical l = new OLogConnectConvDiv();
            return l;
        } else if (realName.equals("con-model")) {
            int id = getIntAttribut(attribMap, "id");
            switch (id) {
                case FloatDivID: {
                    // Under the same id, this replaces the OLogConnectConvDiv registered for the
                    // parent connector with an OLogConnectSep and records it under @Log; nothing
                    // is returned here, so this id and every other con-model id reach the base
                    // handler call at the end.
                    Long logId = (Long) getFatherAttribut("@id");
                    Logical log = new OLogConnectSep();
                    Logical already = (Logical) getLogicalsMap().put(logId, log);
                    assert already != null; // replaces the logical created for the parent connector
                    log.setDocOnly(getDoc());
                    attribMap.put("@Log", log);
                }
                break;
            }
        } else if (realName.equals("link")) {
            Logical l = new OLogLink();
            return l;
        } else if (realName.equals("var")) {
            CvtDomain type = CvtDomain.fromXML((String) attribMap.get("dom"));
            String name = attribMap.get("name").toString();
            String val = attribMap.get("init").toString();

            try {
                // NaN is tested before the domain, so an init of NaN gives a double variable even
                // when dom is bool or int; a dom other than bool, int or float falls through to
                // the base handler.
                if (val.equals("NaN")) {
                    return new OLogVar(name, Double.NaN);
                } else if (type == CvtDomain.BOOL) {
                    // Boolean.valueOf is true only for the text true (any case), so 1 becomes
                    // false; Long.parseLong rejects 1.5, and the NumberFormatException becomes a
                    // SAXParseException at the parser's location.
                    return new OLogVar(name, (Boolean.valueOf(val)).booleanValue());
                } else if (type == CvtDomain.INT) {
                    return new OLogVar(name, Long.parseLong(val));
                } else if (type == CvtDomain.FLOAT) {
                    return new OLogVar(name, Double.parseDouble(val));
                }
            } catch (NumberFormatException e) {
                throw new SAXParseException("Bad init value", _locator);
            }
        } else if (realName.equals("cst")) {
            // Constants follow the variable rules without the NaN shortcut; a float constant of
            // NaN still works because Double.parseDouble accepts that text.
            CvtDomain type = CvtDomain.fromXML((String) attribMap.get("dom"));
            String name = attribMap.get("name").toString();
            String val = attribMap.get("val").toString();

            try {
                if (type == CvtDomain.BOOL) {
                    return new PLogCst(name, (Boolean.valueOf(val)).booleanValue());
                } else if (type == CvtDomain.INT) {
                    return new PLogCst(name, Long.parseLong(val));
                } else if (type == CvtDomain.FLOAT) {
                    return new PLogCst(name, Double.parseDouble(val));
                }
            } catch (NumberFormatException e) {
                throw new SAXParseException("Bad init value", _locator);
            }
        } else if (realName.equals("node")) {
            String name = attribMap.get("name").toString();
            // Place nodes are never imported: a priv of true logs the skip as info, and a missing
            // or false priv logs it as severe.
            Boolean priv = getBoolAttribut(attribMap, "priv");
            if (priv != null && priv) {
                _msgs.addMessage(new GRIFMessageEx(Loggeur.INFO,
                        ResCvt.getString("GLOBAL_PLACES"),
                        name,
                        ResCvt.msgFormat("MSG_IMPORT_BSTOK_DATA_NOT_IMPORTED", name)));
            } else {
                _msgs.addMessage(new GRIFMessageEx(Loggeur.SEVERE,
                        ResCvt.getString("GLOBAL_PLACES"),
                        name,
                        ResCvt.msgFormat("MSG_IMPORT_BSTOK_DATA_NOT_IMPORTED", name)));
            }
            return null;
        }
        return super.createLogical(realName, attribMap);
    }
}
