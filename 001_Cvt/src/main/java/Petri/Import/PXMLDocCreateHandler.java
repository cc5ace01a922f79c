/*
 * Creates the Petri net objects for each element. On the graphic side these are transitions,
 * places, reports, links and groups. On the logical side they are transitions, places, links,
 * tables, stats, constants and message variables. Anything not matched goes to
 * XMLDocCreateHandler, not to the simulation-document create handler.
 */
package Petri.Import;

import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;

import Petri.Doc.PLogCst;
import Petri.Doc.PLogLink;
import Petri.Doc.PLogMsg;
import Petri.Doc.PLogPlace;
import Petri.Doc.PLogStat;
import Petri.Doc.PLogTab;
import Petri.Doc.PLogTrans;
import Petri.Doc.PToolGroup;
import Petri.Doc.PToolLink;
import Petri.Doc.PToolPlace;
import Petri.Doc.PToolReport;
import Petri.Doc.PToolTrans;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Handler permettant de creer un model a partir d'un fichier XML.
 */
public class PXMLDocCreateHandler extends XMLDocCreateHandler {
	/**
	 * Constructeur.
	 */
	public PXMLDocCreateHandler(Document doc, String dtdVersion, String dtdBaseVersion) {
		super(doc, dtdVersion, dtdBaseVersion);
	}

	/**
	 * Methode d'instanciation du type de graphic correspondant a la
	 * chaine de caractere.
	 * 
	 * @param type
	 *            Type de graphic a instancier
	 */
	@Override
	protected ToolGraph createGraphic(String type, Map attribMap) {
		if(type.equals("tr")) {
			return new PToolTrans();
		} else if(type.equals("pl")) {
			return new PToolPlace();
		} else if(type.equals("rp")) {
			return new PToolReport();
		} else if(type.equals("link")) {
			return new PToolLink();
		}

		else if(type.equals("grp")) {
			// The group and its tool are linked both ways: the tool wraps the group, and the group
			// is given the tool back.
			Group newGroup = new Group(getDoc());
			ToolGroup toolGrf = new PToolGroup(newGroup);
			newGroup.setToolGroup(toolGrf);
			return toolGrf;
		}
		return super.createGraphic(type, attribMap);
	}

	@Override
	protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {
		if(realName.equals("node")) {
			// The "t" attribute picks a transition or a place; any other value leaves the chain
			// and goes to super.createLogical.
			if("tr".equals(attribMap.get("t"))) {
				return new PLogTrans();
			} else if("pl".equals(attribMap.get("t"))) {
				return new PLogPlace();
			}
		} else if(realName.equals("link")) {
			return new PLogLink();
		} else if(realName.equals("tab")) {
			return new PLogTab();
		} else if(realName.equals("stat")) {
			return new PLogStat();
		} else if(realName.equals("cst")) {
			String name = attribMap.get("name").toString();
			String val = attribMap.get("val").toString();
			CvtDomain type = CvtDomain.fromXML((String) attribMap.get("dom"));
			// Constants here accept only the FLOAT domain, and any other "dom" is a parse error
			// raised before the value is read.
			if(type != CvtDomain.FLOAT) throw new SAXParseException("Bad dom value", _locator);
			try {
				return new PLogCst(name, Double.parseDouble(val));
			} catch(NumberFormatException e) {
				throw new SAXParseException("Bad init value", _locator);
			}
		} else if(realName.equals("var")) {
			String init = attribMap.get("init").toString();
			CvtDomain type = CvtDomain.fromXML((String) attribMap.get("dom"));
			// Variables must be BOOL and become PLogMsg objects holding the init value;
			// Boolean.valueOf reads anything except a case-insensitive "true" as false.
			if(type != CvtDomain.BOOL) throw new SAXParseException("Bad dom value", _locator);
			Logical log = new PLogMsg(-1L, Boolean.valueOf(init).booleanValue());
			return log;
		}
		return super.createLogical(realName, attribMap);
	}

}
