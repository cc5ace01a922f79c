/*
 * Saves and loads the contribution groups of each contributor of a case analysis, one XML file per
 * contributor, with the file named from the contributor's engine id. The overloads that take only
 * the analysis walk every engine id registered under data type -93, look up the contributor and
 * hand it to the per-contributor overloads. Reading builds the groups, group and target objects
 * from nested elements and passes the finished groups back to the analysis. Saving writes the
 * groups object's own XML after an ISO-8859-15 declaration.
 */
package Petro.Computation.ContribGroups;

import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;

import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Xml.CvtXMLDefaultHandler;
import Util.Xml.XMLUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

public class OContribGroupUtils {

	private OContribGroupUtils() {

	}

	/**
	 * Example: engine id "1" gives the name "GroupsContrib1".
	 */
	private static String getContribGroupFileName(final String contribEngineId) {
		return "GroupsContrib" + contribEngineId;
	}

	public static void saveAction(final OMocaCaseAnalysis ca) throws IOException {
		final Set<String> contribEngineIds = ca.getEngineIds(-93);
		for (String contribEngineId : contribEngineIds) {
			OLogContrib contrib = (OLogContrib) ca.getLogical(-93, contribEngineId);
			OContribGroups contribGroups = ca.getGroups(contrib);

			saveAction(ca, contrib, contribGroups);
		}
	}

	public static void saveAction(final OMocaCaseAnalysis ca, final OLogContrib contrib, final OContribGroups contribGroups)
			throws IOException {

		final String contribEngineId = ca.getEngineId(-93, contrib);
		final File contribfile = ca.getFile(getContribGroupFileName(contribEngineId));

		saveAsAction(contribfile, contribGroups);
	}

	/**
	 * An IOException from opening or writing is logged and rethrown. Errors while closing are only
	 * logged, so they never replace the first exception.
	 */
	public static void saveAsAction(final File contribfile, final OContribGroups contribGroups) throws IOException {

		IndentWriter writer = null;
		FileWriter fwriter = null;
		try {
			fwriter = new FileWriter(contribfile, Charset.forName(XMLUtils.XML_ENCODING_ISO8859_15));
			writer = new IndentWriter(fwriter);

			// The writer uses the same charset as the declared encoding.
			writer.append("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
			contribGroups.writeExternalXML(writer);
		} catch (IOException e) {
			Loggeur.log(e);
			throw e;
		} finally {
			try {
				if (writer != null)
					writer.close();
				if (fwriter != null)
					fwriter.close();

			} catch (IOException ee) {
				Loggeur.log(ee);
			}
		}
	}

	private static void writeDtdVersion(final Writer xmlIndent) throws IOException {
		xmlIndent.write("<dtd-version id=\"");
		xmlIndent.write(String.valueOf(0));
		xmlIndent.write("\" baseid=\"");
		xmlIndent.write(String.valueOf(21));
		xmlIndent.write("\" appl=\"");
		xmlIndent.write("17.10.0.0");
		xmlIndent.write("\"/>\n");
	}

	/**
	 * Action en lecture pour tous les types contributeur
	 * 
	 * @param ca
	 */
	public static void readAction(final OMocaCaseAnalysis ca) {
		final Set<String> contribEngineIds = ca.getEngineIds(-93);
		for (String contribEngineId : contribEngineIds) {
			OLogContrib contrib = (OLogContrib) ca.getLogical(-93, contribEngineId);
			readAction(ca, contrib);
		}
	}

	/**
	 * If the file cannot be resolved, the error is logged and the read is skipped, so callers get
	 * no exception.
	 */
	public static void readAction(final OMocaCaseAnalysis ca, final OLogContrib contrib) {
		final String contribEngineId = ca.getEngineId(-93, contrib);
		try {

			File contribfile = ca.getFile(getContribGroupFileName(contribEngineId));
			readAction(ca, contrib, contribfile);
		} catch (IOException e) {
			Loggeur.log(e);
		}

	}

	public static void readAction(final OMocaCaseAnalysis ca, final OLogContrib contrib, final File extFileXML)
			throws FileNotFoundException {
		// Each element's attribute map stores the object built for it under an "@" key, and child
		// elements fetch their parent's object with getFatherAttribut. So "tgt" elements must sit
		// inside a "group", and each "group" inside "groups".
		final CvtXMLDefaultHandler xmlReader = new CvtXMLDefaultHandler() {

			@Override
			protected void startEntity(String name, Map attribMap) throws SAXException {
				if (name.equals("groups")) {
					OContribGroups contribGroups = new OContribGroups();
					contribGroups.readAttributsXML(attribMap, this);
					attribMap.put("@contribGroups", contribGroups);
				} else if (name.equals("group")) {
					OContribGroup grp = new OContribGroup(ca);
					grp.readAttributsXML(attribMap, this);
					attribMap.put("@contribGroup", grp);
					OContribGroups contribGroups = (OContribGroups) getFatherAttribut("@contribGroups");
					contribGroups.getGroups().add(grp);
				} else if (name.equals("tgt")) {
					OGroupTarget tgt = new OGroupTarget();
					tgt.readAttributsXML(attribMap, this);
					OContribGroup contribGroup = (OContribGroup) getFatherAttribut("@contribGroup");
					// Targets go straight into the list, bypassing addTarget, so group totals stay
					// zero until load is called on the group.
					contribGroup.getTargets().add(tgt);
				}
			}

			@Override
			protected void endEntity(String name, Map attribMap) throws SAXException {
				// The groups reach the analysis only once the whole element has been read, so a
				// parse that aborts part-way leaves the analysis groups unchanged.
				if (name.equals("groups")) {
					OContribGroups contribGroups = (OContribGroups) attribMap.get("@contribGroups");
					ca.setGroups(contrib, contribGroups);
				}
			}
		};

		// A missing, non-regular or empty file is logged as a warning and leaves the analysis
		// untouched.
		if (!extFileXML.exists() || !extFileXML.isFile() || extFileXML.length() == 0) {
			Loggeur.log(Loggeur.WARNING, "File not existing " + extFileXML);
			return;
		}

		try {
			// Any exception from parsing is logged and not rethrown.
			xmlReader.process(extFileXML, false);
		} catch (Exception e) {
			Loggeur.log(e);
		}
	}
}
