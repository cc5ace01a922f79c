/*
 * Reads and writes a result selection as an XML list of entry elements. Each entry carries the
 * case's path in the bank and one result path. save writes ISO-8859-15 text. read parses entries
 * with a SAX handler and resolves each respath against a target case. readFromCA and saveInCA use
 * the case's own "xls-selection" file.
 */
package Computation.Export;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Xml.CvtXMLDefaultHandler;
import Util.Xml.XMLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class CAExportSelectionUtils {

	public static List<Object[]> readFromCA(Document doc,
			final GRIFMessages msgs, CaseAnalysis caFrom, CaseAnalysis caTo) {
		final List<Object[]> ret = new ArrayList<Object[]>();

		// A missing or empty selection file gives an empty list without parsing.
		if (!caFrom.existAndNotEmpty("xls-selection")) {
			return ret;
		}
		final File xmlFile = caFrom.getFile("xls-selection");
		// Paths are resolved against caTo, so a selection saved for one case can be loaded into
		// another.
		return read(doc, msgs, caTo, xmlFile);

	}

	public static void saveInCA(final ResultBank bank,
			final CaseAnalysis ca, final List<Object[]> selection)
			throws IOException {
		final File xmlFile = ca.getFile("xls-selection");
		save(bank, ca, selection, xmlFile);
	}

	public static void save(final ResultBank bank,
			final CaseAnalysis ca, final List<Object[]> selection,
			final File xmlFile) throws IOException {
		try (final OutputStreamWriter fwriter = new OutputStreamWriter(
				new FileOutputStream(xmlFile), Charset.forName(XMLUtils.XML_ENCODING_ISO8859_15));
				final IndentWriter writer = new IndentWriter(fwriter)) {
			// The writer uses the same charset as the declared encoding.
			writer.append("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
			writer.append("<ca-result-paths>\n");
			writer.addIndent(1);
			// Every entry repeats the same capath for the case; only respath changes. An empty
			// selection writes just the root element.
			for (final Object[] path : selection) {
				writer.append("<entry");
				writer.append(" capath=\"");
				writer.append(bank.toXMLPath(ca));
				writer.append("\" respath=\"");
				writer.append(ca.toXMLResultPath(path));
				writer.append("\" />\n");
			}
			writer.addIndent(-1);
			writer.append("</ca-result-paths>\n");
		}
	}

	public static List<Object[]> read(Document doc, final GRIFMessages msgs,
			final CaseAnalysis ca, final File xmlFile) {
		final List<Object[]> results = new ArrayList<Object[]>();

		CvtXMLDefaultHandler xmlReader = new CvtXMLDefaultHandler() {
			@Override
			protected void startEntity(final String name,
					final Map attribMap) throws SAXException {
				if (name.equals("entry")) {
					getAttribut(attribMap, "capath");
					final String resPath = getAttribut(attribMap, "respath");
					final Object[] resultPath = ca.fromXMLResultPath(resPath,
							doc.getLogicalManager().getComputeHelper());
					// A path the case cannot resolve is dropped with a warning in msgs, so the
					// remaining entries still load.
					if (resultPath != null) {
						results.add(resultPath);
					} else {
						msgs
								.addWarning(ResCvt
										.getString("DLG_FILE_STATUS_NOTFOUND")
										+ " : " + resPath);
					}
				}

			}

			@Override
			protected void endEntity(final String name, final Map attribMap)
					throws SAXException {
			}
		};
		// A missing path, a directory or a zero-length file logs a warning and returns an empty
		// list.
		if (!xmlFile.exists() || !xmlFile.isFile() || xmlFile.length() == 0) {
			Loggeur.log(Loggeur.WARNING, "File not existing " + xmlFile);
			return results;
		}
		try {
			xmlReader.process(xmlFile, false);
		} catch (Exception e) {
			Loggeur.log(e);
		}
		return results;
	}

}
