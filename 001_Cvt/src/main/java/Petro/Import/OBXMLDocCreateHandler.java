package Petro.Import;

import Bool.Import.BooleanXMLDocCreateHandler;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.Doc.PLogCst;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OToolConnectConvDiv;
import Petro.Doc.OBlocToolGroup;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogLink;
import Petro.Doc.OToolLink;
import Petro.Doc.OToolTagInput;
import Petro.Doc.OToolTagOutput;
import Petro.Res.ResPetro;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessageEx;

import java.awt.Color;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class OBXMLDocCreateHandler extends BooleanXMLDocCreateHandler {
    public OBXMLDocCreateHandler(Document doc, String version, String baseVersion) {
        super(doc, version, baseVersion);
    }

    @Override
    protected void startGraphic(String realName, Map attribMap)
            throws SAXException {
        // The superclass runs first so that _curPage is the page just created. That page is then
        // given the PETRO manager type and page type 1000.
        super.startGraphic(realName, attribMap);
        if (realName.equals("page")) {
            // page de FBs
            _curPage.setMngType(DataManagerTypes.PETRO);
            _curPage.setPageType(1000);
        }
    }

    /**
     * defines the tool type conneted with XML tag
     *
     * @param type     tag
     * @param attribMap attributes
     * @return tool
     */
    @Override
    protected ToolGraph createGraphic(String type, Map attribMap) {
        // cas graphique des blocs de tool
        if (type.equals("grp")) {
            // definir un nouveau groupe pour avoir la méthode addToolChilderen
            Group newGroup = new Group(getDoc());
            // The group and its tool group point to each other, so the tool can add children
            // through the group.
            ToolGraph toolGrf = new OBlocToolGroup(newGroup);
            newGroup.setToolGroup((ToolGroup) toolGrf);
            return toolGrf;

        }
        if (type.equals("bloc")) {
            // "end" is checked before "beg", so a bloc with both set to "true" becomes an output
            // bloc. Any other value, or no value, gives a generic rotating machine.
            String output = (String) attribMap.get("end");
            if (output != null && output.equals("true")) {
                return new OToolBlocProcessOutput();
            } else {
                String input = (String) attribMap.get("beg");
                if (input != null && input.equals("true")) {
                    return new OToolBlocProcessInput();
                }
                return new OToolRotatingMachine(OLogRotatingMachine.EngineType.ROTATING_GENERIC);
            }
        } else if (type.equals("bloci")) {
            // bloci is not supported. It is replaced by a generic rotating machine and a warning
            // is given for the current page.
            _msgs.addMessage(new GRIFMessageEx(Level.WARNING, "bloci", _curPage, ResPetro
                    .getString("MSG_IMPORT_TALVEVEL_BLOCI_NOT_SUPPORTED")));
            return new OToolRotatingMachine(OLogRotatingMachine.EngineType.ROTATING_GENERIC);
        } else if (type.equals("conex")) {
            return new OToolConnectConvDiv();
        } else if (type.equals("tagout")) {
            return new OToolTagOutput();
        } else if (type.equals("tagin")) {
            return new OToolTagInput();
        } else if (type.equals("link")) {
            return new OToolLink();
        } else if (type.equals("gluegrp")) {
            return new ToolGlueGroup();
        } else if (type.equals("cou")) {
            // The curve tool is still created and returned, with a warning that names the current
            // page.
            ToolCourbe toolGrf = new ToolCourbe();
            _msgs.addMessage(new GRIFMessageEx(Level.WARNING, "cou", _curPage, ResCvt.msgFormat(
                    "MSG_IMPORT_TALVEVEL_CURVES_NOT_IMPORTED_MF", _curPage.getName())));
            return toolGrf;
        } else
            return super.createGraphic(type, attribMap);
    }

    /**
     * defines the logical type connected with tag in relation.
     *
     * @param realName tag
     * @param attribMap tableau
     * @return the logical
     */
    @Override
    protected Logical createLogical(String realName, Map attribMap)
            throws SAXParseException {
        if (realName.equals("bloc")) {
            // The same "end"-before-"beg" order as in createGraphic, so the logical object matches
            // the tool chosen for that tag.
            if (getBoolAttribut(attribMap, "end")) {
                OLogBlocProcessOutput outputBloc = new OLogBlocProcessOutput();
                return outputBloc;
            } else if (getBoolAttribut(attribMap, "beg")) {
                OLogBlocProcessInput inputBloc = new OLogBlocProcessInput();
                return inputBloc;
            }
            OLogRotatingMachine bloc = new OLogRotatingMachine();
            bloc.setProperty("Type", OLogRotatingMachine.EngineType.ROTATING_GENERIC);
            // A src of -1 stores nothing. Any other value is kept as $Src so that the connect
            // handler can find the referenced bloc by its creation number.
            int src = getLongAttribut(attribMap, "src").intValue();
            if (src != -1) {
                bloc.setProperty("$Src", new CvtLong(src));
            }
            // The attribute is read as "neg". The $Neg marker is removed in the connect handler's
            // endDocument.
            if (getBoolAttribut(attribMap, "Neg".toLowerCase())) {
                bloc.setProperty("$Neg", new CvtBool(true));
                _msgs.addMessage(new GRIFMessageEx(Level.WARNING, "negation", _curPage, ResPetro
                        .getString("MSG_IMPORT_TALVEVEL_BLOC_NEG_NOT_SUPPORTED")));
            }
            return bloc;
        } else if (realName.equals("conex")) {
            return new OLogConnectConvDiv();
        } else if (realName.equals("link")) {
            return new OLogLink();
        } else if (realName.equals("cst")) {
            // Constants are read from name and val as doubles. The assertion only checks, when
            // assertions are enabled, that the dom attribute gives the float domain.
            CvtDomain type = CvtDomain.fromXML((String) attribMap.get("dom"));
            assert (type == CvtDomain.FLOAT);
            return new PLogCst(getAttribut(attribMap, "name"), getFloatAttribut(attribMap, "val").doubleValue());
        } else if (realName.equals("ccf")) {
            Logical ccf = new OLogBlocRessourceCCF();
            return ccf;
        } else if (realName.equals("syscomp")) {
            // Returning null means no logical object is created for syscomp; only a warning is
            // recorded.
            _msgs.addWarning(ResPetro.getString("MSG_IMPORT_TALVEVEL_SYS_COMP_NOT_IMPORTED"));
            return null;
        } else
            return super.createLogical(realName, attribMap);
    }

    @Override
    public void endDocument() throws SAXException {
        // Runs after the superclass so the document is complete. The flow gets ID 1, type OTHER
        // and the colour black.
        super.endDocument();
        OLogFlow flow = new OLogFlow();
        flow.setDoc(getDoc());
        flow.setProperty("Name", "defaultFlow");
        flow.setProperty("ID", new CvtLong(1L));
        flow.setProperty("Type", OLogFlow.FlowType.OTHER);
        flow.setProperty("Color", new CvtColor(Color.BLACK));
        getDoc().getLogicalManager().addLogical(flow);
    }
}
