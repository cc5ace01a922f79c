/*
 * Holds one shared document builder behind a singleton and uses it to create new DOM documents and
 * to parse files. Writing a document to a file uses a fresh transformer each time. The builder
 * methods are synchronized, so only one caller uses the shared builder at a time, while printing
 * touches no shared state.
 */
package Util.Xml;

import Util.Logging.Loggeur;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Reads, creates and writes DOM documents.
 */
public class DOMUtility
{
	private static final DOMUtility __instance = new DOMUtility();

	private final DocumentBuilder _builder;

	private DOMUtility()
	{
		try
		{
			_builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			// If no parser can be configured there is no usable instance, so the failure surfaces
			// when the class is first initialized.
			throw new IllegalStateException(e);
		}
	}

	public static DOMUtility getInstance()
	{
		return __instance;
	}

	public synchronized Document newDocument()
	{
		return _builder.newDocument();
	}

	/** @return the document read from file, or null when it can not be read */
	public synchronized Document XMLParse(File file)
	{
		try
		{
			return _builder.parse(file);
		}
		catch (Exception e)
		{
			// Any parse or read failure is logged as a warning and turned into null, so callers
			// must check the result.
			Loggeur.log(Loggeur.WARNING, e);
			return null;
		}
	}

	/** Writes doc to file, indented; a failure is logged. */
	public void print(Document doc, File file)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		}
		catch (Exception e)
		{
			Loggeur.log(e);
		}
	}
}
