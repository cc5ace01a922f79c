package Cvt.Logical;

import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Util.Collection.TreeRankLog;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Handle page of report properties
 */
public class LogPage extends LogicalUtil implements WithCachedFile {

	public static final String BASE_NAME = "PageInfo";
	public static final String ID_XML = "page-info";

	public static final String PROP_LOGO = "Logo";
	public static final String PROP_DATASOURCE = "DatasourceFooter";
	public static final String PROP_REVISION = "Revision";
	public static final String PROP_PROPORTIONAL = "Proportional";
	public static final String PROP_ISCACHED = "IsCached";

	public LogPage() {
		setProperty(PROP_LOGO, new FormatLogicals(""));
		setProperty(PROP_DATASOURCE, "");
		setProperty(PROP_REVISION, "");
		setProperty(PROP_PROPORTIONAL, new CvtBool(false));
		setProperty(PROP_ISCACHED, new CvtBool(true));
	}

	@Override
	public int getDataType() {
		return DataTypes.PAGES;
	}

	@Override
	public String getBaseName() {
		return ID_XML;
	}

	@Override
	public Logical clone() {
		LogPage clone = new LogPage();
		clone.copy(this);
		return clone;
	}

	public String getXMLKey() {
		return ID_XML;
	}

	/**
	 * Attributes go on the opening tag, and the logo resource goes in the body between the tags.
	 */
	@Override
	public void writeExternalXML(IndentWriter out)
			throws IOException {
		out.write("<");
		out.write(getXMLKey());
		writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
		writeContentXML(out);
		out.write("\n");
		out.addIndent(-1);
		out.write("</");
		out.write(getXMLKey());
		out.write(">\n");
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeStringPropertyXML(out, PROP_DATASOURCE, true);
		writeStringPropertyXML(out, PROP_REVISION, true);
		writePropertyXML(out, PROP_PROPORTIONAL);
		writePropertyXML(out, PROP_ISCACHED);
	}

	protected void writeContentXML(IndentWriter out) throws IOException {
		writeFLRessource(out, PROP_LOGO);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper)
			throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readStringPropertyXML(attMap, helper, PROP_DATASOURCE, true, "");
		readStringPropertyXML(attMap, helper, PROP_REVISION, true, "");
		readBoolPropertyXML(attMap, helper, PROP_PROPORTIONAL, false);
		// When the attribute is absent both flags read as false, while a new LogPage has IsCached
		// true.
		readBoolPropertyXML(attMap, helper, PROP_ISCACHED, false);
	}

	/**
	 * Indique que deux footers sont identiques
	 * 
	 * @param pageToCompare Deuxième footer à comparer
	 * @return True si les footers sont identique, false si l'un possède des différences
	 */
	public boolean isSameFooter(LogPage pageToCompare) {
		return verifySameProp(pageToCompare, "Desc")
				&& verifySameProp(pageToCompare, PROP_DATASOURCE)
				&& verifySameProp(pageToCompare, PROP_REVISION)
				&& verifySameProp(pageToCompare, PROP_LOGO)
				&& verifySameProp(pageToCompare, PROP_PROPORTIONAL);
	}

	/**
	 * Compares the given property of this footer with the same property of another footer
	 * 
	 * @param pageToCompare The second footer to compare
	 * 
	 * @param prop The property identifier to compare between the 2 footers
	 * 
	 * @return True if same prop value for the 2 footer
	 */
	private boolean verifySameProp(LogPage pageToCompare, String prop) {
		Object val = getProperty(prop);
		Object valToCompare = pageToCompare.getProperty(prop);
		// A null is equal only to another null.
		return val == null ? valToCompare == null : val.equals(valToCompare);
	}

	/**
	 * Return among all footers in model, the first instance of LogPage with a
	 * cached image
	 * 
	 * @param doc The current model
	 * 
	 * @return The LogPage with the first found cached file
	 */
	public static LogPage getFirstFooterWithCachedImg(Document doc) {
		TreeRankLog logPages = doc.getLogicalManager().collect(DataTypes.PAGES);
		if (logPages != null) {

			for (Object obj : logPages) {
				LogPage page = (LogPage) obj;
				if (page.isWithCachedData()) {
					return page;
				}
			}
		}

		return null;
	}

	@Override
	public boolean isWithCachedData() {
		// This requires a logo with at least one logical and IsCached true.
		return getProperty(PROP_LOGO) != null
				&& getFLProperty(PROP_LOGO).getFirstLogical() != null
				&& isBoolProperty(PROP_ISCACHED);
	}

	@Override
	public LogFile getCachedData() {
		FormatLogicals fl = getFLProperty(PROP_LOGO);
		// Casts the first logo logical to LogFile and fails if it is of another type.
		return fl != null ? (LogFile) fl.getFirstLogical() : null;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		if (getProperty(PROP_LOGO) != null)
			getFLProperty(PROP_LOGO).compilFormat(lfc);
		super.compilFormat(lfc);
	}

}
