/*
 * Stores, for one spare type, a maximum carried count and an initial on-board count. The three
 * values are written as attributes of one self-closing element, and readAttributsXML reads the
 * same three back, so the write and read lists must stay in step.
 */
package Wind.Log.Vehicule;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;

import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import Wind.Log.Resource.WSpareType;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * One row of the "capacity" list of a boat: for a spare type, the maximum number of spares carried
 * and the number on board at start.
 */
public class WCapacityRequirement extends CvtProperties {

	public static final String ID_XML = "capacity_requirement";
	public static final String PROP_TYPE = "type_spare";
	public static final String PROP_CAP_MAX_SPARE = "cap_max_spare_i";
	public static final String PROP_NB_SPARE_INITIAL = "nb_spare_i_initial";

	/**
	 * A new row is type 1 with both counts at 0, the same values the reader uses when an attribute
	 * is missing.
	 */
	public WCapacityRequirement() {
		setProperty(PROP_TYPE, WSpareType.TYPE_1);
		setProperty(PROP_CAP_MAX_SPARE, new CvtLong(0));
		setProperty(PROP_NB_SPARE_INITIAL, new CvtLong(0));
	}

	@Override
	public WCapacityRequirement clone() {
		WCapacityRequirement clone = new WCapacityRequirement();
		clone.copy(this);
		return clone;
	}

	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<" + ID_XML);
		writeEnumPropertyXML(out, PROP_TYPE);
		writePropertyXML(out, PROP_CAP_MAX_SPARE, null);
		writePropertyXML(out, PROP_NB_SPARE_INITIAL, null);
		out.write(" />");
	}

	/**
	 * A missing count becomes 0: an element with only the type attribute gives a row with a
	 * maximum of 0 and nothing on board.
	 */
	public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		readEnumPropertyXML(attMap, helper, PROP_TYPE, WSpareType.class, WSpareType.TYPE_1);
		readLongPropertyXML(attMap, helper, PROP_CAP_MAX_SPARE, 0);
		readLongPropertyXML(attMap, helper, PROP_NB_SPARE_INITIAL, 0);
	}
}
