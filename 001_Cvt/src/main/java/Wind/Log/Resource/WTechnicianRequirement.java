package Wind.Log.Resource;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

/**
 * One row of the "neededRepairer" list of a failure mode or preventive maintenance: a technician
 * type (reference to a WLogTechnicianType) and the number of technicians of that type.
 */
public class WTechnicianRequirement extends CvtProperties implements CompilFormater {

	public static final String ID_XML = "tech_requirement";
	public static final String PROP_TYPE = "typetechnician";
	public static final String PROP_QUANTITY = "quantitytechnician";

	/**
	 * The type starts unset, so the verifier reports a row whose type was never chosen.
	 */
	public WTechnicianRequirement() {
		// Only the quantity gets a default (1).
		setProperty(PROP_QUANTITY, new CvtLong(1));
	}

	@Override
	public WTechnicianRequirement clone() {
		WTechnicianRequirement clone = new WTechnicianRequirement();
		clone.copy(this);
		return clone;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		// While no type is set, there is nothing to compile for this row.
		FormatLogicals fl = getFLProperty(PROP_TYPE);
		if (fl != null)
			lfc.action(fl);
	}

	/**
	 * The quantity is an attribute; the type reference is a nested propfl element, read back by the
	 * document handler into this requirement.
	 */
	public void writeExternalXML(IndentWriter out) throws IOException {
		// The quantity goes in an attribute. The type reference is written as a nested element
		// between the indented lines.
		out.write("<" + ID_XML);
		writePropertyXML(out, PROP_QUANTITY, null);
		out.write(">\n");
		out.addIndent(1);
		writeFLRessource(out, PROP_TYPE);
		out.addIndent(-1);
		out.write("</" + ID_XML + ">");
	}

	/**
	 * Only the quantity is read here, defaulting to 1 like the constructor; the type comes from
	 * the nested element.
	 */
	public void readAttributsXML(Map attMap, XMLHelperReader helper) {
		readLongPropertyXML(attMap, helper, PROP_QUANTITY, 1);
	}
}
