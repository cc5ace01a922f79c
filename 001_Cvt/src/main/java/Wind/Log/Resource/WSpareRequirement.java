/*
 * Holds a spare type and a quantity as properties. They are written as attributes of one
 * self-closing element and read back from that element's attribute map.
 */
package Wind.Log.Resource;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;

import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * One row of the "neededSparePart" list of a failure mode or preventive maintenance: a spare type
 * and the number of spares of that type.
 */
public class WSpareRequirement extends CvtProperties {

	public static final String ID_XML = "spare_requirement";
	public static final String PROP_TYPE = "typespare";
	public static final String PROP_QUANTITY = "quantityspare";

	/**
	 * A new row has type 1 and quantity 1, the same values the reader uses, so a missing attribute
	 * gives the same row as a new one.
	 */
	public WSpareRequirement() {
		setProperty(PROP_TYPE, WSpareType.TYPE_1);
		setProperty(PROP_QUANTITY, new CvtLong(1));
	}

	@Override
	public WSpareRequirement clone() {
		// The clone starts from the defaults, then copy takes this row's values.
		WSpareRequirement clone = new WSpareRequirement();
		clone.copy(this);
		return clone;
	}

	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<" + ID_XML);
		writeEnumPropertyXML(out, PROP_TYPE);
		writePropertyXML(out, PROP_QUANTITY, null);
		out.write(" />");
	}

	public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		readEnumPropertyXML(attMap, helper, PROP_TYPE, WSpareType.class, WSpareType.TYPE_1);
		readLongPropertyXML(attMap, helper, PROP_QUANTITY, 1);
	}
}
