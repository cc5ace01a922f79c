package Petri12.Import;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri.Import.MocaXMLDocConnectHandler;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Reads the properties of the logicals of a Petri12 document ("jagrif-doc") from XML.
 */
public class QXMLDocConnectHandler extends MocaXMLDocConnectHandler {

	public QXMLDocConnectHandler(XMLHelperReader helper, String dtdVersion, String dtdBaseVersion) {
		super(helper, dtdVersion, dtdBaseVersion);
	}

	@Override
	protected void startLogical(String realName, Map attribMap) throws SAXException {
		// These four elements are read directly; any other logical is left to the Moca handler.
		if (realName.equals("node") || realName.equals("link") || realName.equals("var") || realName.equals("stat")) {
			readLogical(attribMap);
		} else {
			super.startLogical(realName, attribMap);
		}
	}

	@Override
	protected void endLogical(String realName, Map attribMap) throws SAXException {
		if ("wght".equals(realName)) {
			// weight of an arc, written as a formula inside the link
			Logical log = (Logical) getFatherAttribut("@Log");
			// The formula built by the child elements is given its link as parent before it is
			// stored as the weight.
			FormatLogicals fl = (FormatLogicals) getSonsAttribut("@Result");
			fl.setParent(log);
			log.setProperty("Weight", fl);
		} else {
			super.endLogical(realName, attribMap);
		}
	}
}
