/*
 * During parsing, the element types of a current Petri12 document are mapped to their classes.
 * Graphic codes select transitions, places, reports, arcs, data icons, curves or groups. Logical
 * names select transitions, places, arcs or "stat" logicals. Unknown codes and names go to the
 * parent handler.
 */
package Petri12.Import;

import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.Logical;

import Petri.Doc.PToolGroup;
import Petri.Doc.PToolReport;
import Petri.Import.MocaXMLDocCreateHandler;

import Petri12.Doc.QLogLink;
import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogStat;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QToolData;
import Petri12.Doc.QToolLink;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Creates the graphics and logicals of a Petri12 document ("jagrif-doc") read from XML.
 */
public class QXMLDocCreateHandler extends MocaXMLDocCreateHandler {

	public QXMLDocCreateHandler(Document doc, String dtdVersion, String dtdBaseVersion) {
		super(doc, dtdVersion, dtdBaseVersion);
	}

	@Override
	protected ToolGraph createGraphic(String type, Map attribMap) {
		if (type.equals("tr")) {
			return new QToolTrans();
		} else if (type.equals("pl")) {
			return new QToolPlace();
		} else if (type.equals("rp")) {
			return new PToolReport();
		} else if (type.equals("link")) {
			return new QToolLink();
		} else if (type.equals("data")) {
			return new QToolData();
		} else if (type.equals("cou")) {
			return new ToolCourbe();
		} else if (type.equals("grp")) {
			// The group and its tool point at each other. The group is built on the document,
			// wrapped by a tool group, and then given that tool back so that either side can reach
			// the other.
			Group newGroup = new Group(getDoc());
			ToolGroup toolGrf = new PToolGroup(newGroup);
			newGroup.setToolGroup(toolGrf);
			return toolGrf;
		}
		return super.createGraphic(type, attribMap);
	}

	@Override
	protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {
		// A node with a missing or unknown "t" attribute is passed on to the parent handler below.
		if (realName.equals("node")) {
			if ("tr".equals(attribMap.get("t"))) {
				return new QLogTrans();
			} else if ("pl".equals(attribMap.get("t"))) {
				return new QLogPlace();
			}
		} else if (realName.equals("link")) {
			return new QLogLink();
		} else if (realName.equals("stat")) {
			return new QLogStat();
		}
		return super.createLogical(realName, attribMap);
	}
}
