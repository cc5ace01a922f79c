/*
 * Holds at most one RowSorter.SortKey and converts it to and from the text "column,ORDER". That
 * text is used both in the options and as the sortKey attribute of the sorter XML element. Reading
 * always starts from no key, and keeps none unless the text splits into exactly two parts.
 */
package Cvt.Util.Swing.table;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.xml.sax.SAXParseException;

/**
 * Sort of a table on one column (model index), kept in the options and in the documents.
 */
public class CvtSortKey {

	static final public String ID_XML = "sorter";
	private static final String SEPARATOR_IN_OPTIONS = ",";

	private RowSorter.SortKey _sortKey;

	public CvtSortKey() {
	}

	/**
	 * Keeps the first key of the list, if there is one.
	 */
	public CvtSortKey(List<? extends RowSorter.SortKey> sortKeys) {
		_sortKey = sortKeys == null || sortKeys.isEmpty() ? null : sortKeys.get(0);
	}

	public RowSorter.SortKey getSortKey() {
		return _sortKey;
	}

	/**
	 * "column,ORDER", empty without key.
	 */
	public String getOptionsTxt() {
		// For example, column 3 sorted descending gives "3,DESCENDING".
		return _sortKey == null ? "" : _sortKey.getColumn() + SEPARATOR_IN_OPTIONS + _sortKey.getSortOrder().name();
	}

	public void readFromOptionsTxt(String txt) {
		_sortKey = null;
		final String[] parts = txt == null ? new String[0] : txt.split(SEPARATOR_IN_OPTIONS);
		if (parts.length != 2)
			return;
		try {
			// A non-numeric column throws NumberFormatException, a subclass of
			// IllegalArgumentException, and an unknown order name throws IllegalArgumentException;
			// both are caught below. So "2,ASCENDING" gives column 2 ascending, while "2,UP" gives
			// no key.
			_sortKey = new RowSorter.SortKey(Integer.parseInt(parts[0].trim()), SortOrder.valueOf(parts[1].trim()));
		} catch (IllegalArgumentException e) {
			_sortKey = null;
		}
	}

	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<" + ID_XML);
		XMLUtils.writePropertyXML(out, "sortKey", getOptionsTxt());
		out.write("/>\n");
	}

	public void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException {
		// A missing attribute reads as empty text, which yields no key.
		readFromOptionsTxt(XMLUtils.readStringPropertyXML(attribMap, helper, "sortKey", true, ""));
	}
}
