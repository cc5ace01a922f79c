/*
 * Builds the logical object for each element of a simulation document from its tag name and
 * attributes, and leaves every other tag to the base create handler. The "dom" attribute sets the
 * type of constants and variables, and their values are parsed from "val" or "init". Tables, test
 * cases, macros and functions are created empty. Number errors are rethrown as SAXParseException
 * at the current locator position.
 */
package Petri.Import;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;

import Petri.Doc.PLogCst;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;
import Petri12.Function.QLogFunction;
import Petri12.Macro.LogMacro;
import Petri12.SimulLog.LogSimulTestCase;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Handler permettant de creer un model a partir d'un fichier XML.
 */
public class MocaXMLDocCreateHandler extends XMLDocCreateHandler {
	/**
	 * Constructeur.
	 */
	public MocaXMLDocCreateHandler(Document doc, String dtdVersion, String dtdBaseVersion) {
		super(doc, dtdVersion, dtdBaseVersion);
	}

	/**
	 * Constructeur.
	 * 
	 * @param helper
	 *            Helper principal
	 */
	public MocaXMLDocCreateHandler(XMLHelperReader helper, String dtdVersion, String dtdBaseVersion) {
		super(helper, dtdVersion, dtdBaseVersion);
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
		// This handler adds no graphic types of its own, so all graphic creation stays with the
		// base handler.
		return super.createGraphic(type, attribMap);
	}

	@Override
	protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {

		if(realName.equals("cst")) {
			CvtDomain type = CvtDomain.fromXML((String) attribMap.get("dom"));
			Logical log;
			String name = attribMap.get("name").toString();
			String val = attribMap.get("val").toString();
			// Any exception inside the try, including an unparsable number, becomes a "Bad init
			// value" parse error.
			try {
				if(type == CvtDomain.BOOL) {
					log = new PLogCst(name, Boolean.valueOf(val).booleanValue());
				} else if(type == CvtDomain.INT) {
					// INT values are parsed as doubles so that a fraction is tolerated: "2.5" adds
					// a warning and is stored as 2, because longValue truncates.
					Double value = Double.parseDouble(val);
					if(value % 1 != 0) getMessages().addWarning(name + " " + val + " \u2209 N");
					log = new PLogCst(name, value.longValue());
				} else if(type == CvtDomain.FLOAT) {
					log = new PLogCst(name, Double.parseDouble(val));
				} else {
					assert (false);
					log = new PLogCst(String.valueOf(name), false);
				}
				return log;
			} catch(Exception e) {
				throw new SAXParseException("Bad init value", _locator);
			}
		} else if(realName.equals("var")) {

	
			String name=attribMap.get("name").toString();
			String init = attribMap.get("init").toString();
			CvtDomain type = CvtDomain.fromXML((String) attribMap.get("dom"));
			try {
				// NaN is checked before the domain, so a variable of any domain with init "NaN"
				// gets a NaN value.
				if(init.equals("NaN")){
					return new QLogVar(name,Double.NaN);
				}
				if(type == CvtDomain.BOOL) {
					return new QLogVar(name,Boolean.valueOf(init).booleanValue());
				} else if(type == CvtDomain.INT) {
					// Unlike constants, INT variables use Long.parseLong, so "2.0" is rejected as
					// a bad init value; a domain outside these three falls through to
					// super.createLogical.
					return new QLogVar(name,Long.parseLong(init));
				} else if(type == CvtDomain.FLOAT) {
					return new QLogVar(name,Double.parseDouble(init));
				}
			} catch(NumberFormatException e) {
				throw new SAXParseException("Bad init value", _locator);
			}
		} else if(realName.equals("tab")) {
			// Before base DTD 15, a "tab" with colcount above 1 becomes a profile table, and a
			// missing colcount counts as 1. From 15 on, "tab" is always a QLogTab, and "tabp"
			// yields a profile table at any version.
			if(getBaseDtdVersion() < 15) {
				int attCount = attribMap.get("colcount") != null ? getIntAttribut(attribMap, "colcount") : 1;
				if(attCount > 1) return new QLogTabProfils();
			}
			return new QLogTab();
		} else if(realName.equals("tabp")) {
			return new QLogTabProfils();
		} else if(realName.equals("simultestcase")) {
			return new LogSimulTestCase();
		} else if(realName.equals("macro")) {
			return new LogMacro();
		} else if(realName.equals("function")) {
			return new QLogFunction();
		}
		return super.createLogical(realName, attribMap);
	}
}
