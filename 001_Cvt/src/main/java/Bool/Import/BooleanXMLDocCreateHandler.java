/*
 * Creates the Boolean-specific logical objects for XML elements, mapping each known element name
 * to a new instance and leaving other names to XMLDocCreateHandler. Only "cst" reads attributes
 * here, building a constant from "name" and "val".
 */
package Bool.Import;

import Bool.Doc.BoolLogCst;
import Bool.Doc.BoolLogSysComponent;
import Bool.Doc.LogAcceptability;
import Bool.Doc.LogCCF;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.SRS.LogSRS;

import Cvt.Document;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Util.Bean.CvtBool;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * reader for XML DataBase
 */
public class BooleanXMLDocCreateHandler extends XMLDocCreateHandler {

    /*-------------------------------------------------------
	CONSTRUCTION
    -------------------------------------------------------*/
    public BooleanXMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion) {
        super(helper, version, baseVersion);
    }

    public BooleanXMLDocCreateHandler(Document doc, String version, String baseVersion) {
        super(doc, version, baseVersion);
    }

    /*-------------------------------------------------------
	process
    -------------------------------------------------------*/
    @Override
    protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {
        // Boolean Stuff first...
        if (realName.equals("cst")) {
            // Both attributes must be present; the value may be a number or a boolean word.
            String name = attribMap.get("name").toString();
            String val = attribMap.get("val").toString();
            try {
                // A value equal, ignoring case, to the text of CvtBool.False or CvtBool.True is
                // stored as 0.0 or 1.0.
                if (CvtBool.False.toString().equalsIgnoreCase(val)) {
                    val = "0.0";
                } else if (CvtBool.True.toString().equalsIgnoreCase(val)) {
                    val = "1.0";
                }
                return new BoolLogCst(name, Double.parseDouble(val));
            } catch (NumberFormatException e) {
                // Any other non-numeric text, such as "abc", stops parsing and reports the current
                // document position.
                throw new SAXParseException("Bad init value", _locator);
            }
        }
        // These elements get a fresh instance, and their attributes are not read here.
        if (realName.equals("ccf")) {
            return new LogCCF();
        }

        if (realName.equals("syscomp")) {
            return new BoolLogSysComponent();
        }

        if (realName.equals("barrier-law")) {
            return new ELogBarrierLaw();
        }

        if (realName.equals("conseq")) {
            return new LogConsequence();
        }

        if (realName.equals("acceptability")) {
            return new LogAcceptability();
        }

        if (realName.equals("matrixmod")) {
            return new LogMatrixModel();
        }

        if (realName.equals("srs")) {
            return new LogSRS();
        }

        // Names not matched above fall back to the base handler.
        return super.createLogical(realName, attribMap);
    }
}
