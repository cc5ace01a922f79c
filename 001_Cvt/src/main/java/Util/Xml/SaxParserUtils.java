package Util.Xml;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs a SAX parse of an XML source with a handler.
 */
public class SaxParserUtils
{
	/** @param validate true to check the document against its DTD */
	public static void parse(InputSource src, DefaultHandler handler, boolean validate) throws SAXException, IOException
	{
		// A new factory is made for each call, so the validation flag does not carry over to other
		// parses.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(validate);
		try
		{
			factory.newSAXParser().parse(src, handler);
		}
		catch (ParserConfigurationException e)
		{
			// Configuration failures are rethrown as SAXException, so callers handle a single
			// parse exception type.
			throw new SAXException(e);
		}
	}
}
