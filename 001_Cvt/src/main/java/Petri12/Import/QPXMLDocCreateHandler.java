/*
 * During parsing, element types of an old Petri net document are mapped to Petri12 classes. The
 * graphic codes "tr", "pl" and "link" select the Petri12 transition, place and arc tools. The
 * logical element names "node", "link", "tab" and "var" select the Petri12 logicals. Any other
 * code or name goes to the parent handler.
 */
package Petri12.Import;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;

import Petri.Import.PXMLDocCreateHandler;

import Petri12.Doc.QLogLink;
import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QToolLink;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Creates a Petri12 document from an old Petri net document ("JaGrif-Petri10"): nodes, arcs,
 * tables and boolean messages become Petri12 graphics and logicals, converted afterwards by
 * QPXMLDocConnectHandler.
 */
public class QPXMLDocCreateHandler extends PXMLDocCreateHandler {

	public QPXMLDocCreateHandler(Document doc, String dtdVersion, String dtdBaseVersion) {
		super(doc, dtdVersion, dtdBaseVersion);
	}

	@Override
	protected ToolGraph createGraphic(String type, Map attribMap) {
		if (type.equals("tr")) {
			return new QToolTrans();
		} else if (type.equals("pl")) {
			return new QToolPlace();
		} else if (type.equals("link")) {
			return new QToolLink();
		}
		return super.createGraphic(type, attribMap);
	}

	@Override
	protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {
		// A node whose "t" attribute is missing, or is neither "tr" nor "pl", falls through to the
		// parent handler.
		if (realName.equals("node")) {
			if ("tr".equals(attribMap.get("t"))) {
				return new QLogTrans();
			} else if ("pl".equals(attribMap.get("t"))) {
				return new QLogPlace();
			}
		} else if (realName.equals("link")) {
			return new QLogLink();
		} else if (realName.equals("tab")) {
			return new QLogTab();
		} else if (realName.equals("var")) {
			// the boolean messages become boolean variables
			CvtDomain type = CvtDomain.fromXML((String) attribMap.get("dom"));
			// Any domain other than boolean stops the whole parse, with an error placed at the
			// current locator position.
			if (type != CvtDomain.BOOL) throw new SAXParseException("Bad dom value", _locator);
			// Boolean.valueOf gives true only for the text "true", in any case. A missing "init"
			// becomes "null" and so false. A missing name becomes the text "null".
			return new QLogVar(String.valueOf(attribMap.get("name")), Boolean.valueOf(String.valueOf(attribMap.get("init"))).booleanValue());
		}
		return super.createLogical(realName, attribMap);
	}
}
