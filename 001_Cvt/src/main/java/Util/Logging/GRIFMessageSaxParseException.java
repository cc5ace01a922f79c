package Util.Logging;

import org.xml.sax.SAXParseException;

/**
 * Severe message made from an XML parsing error; the localisation is the line and column.
 */
public class GRIFMessageSaxParseException extends GRIFMessageException
{
	public GRIFMessageSaxParseException(SAXParseException e)
	{
		super(e, createMessage(e));
		_origin = e.getSystemId();
		_localization = e.getLineNumber() + ":" + e.getColumnNumber();
	}

	/** @return the error text followed by the document, line and column where it occurs */
	public static String createMessage(SAXParseException e)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(e.getLocalizedMessage());
		sb.append(" (");
		// A null system id is left out of the text.
		if (e.getSystemId() != null)
		{
			sb.append(e.getSystemId()).append(", ");
		}
		sb.append("line ").append(e.getLineNumber());
		sb.append(", column ").append(e.getColumnNumber()).append(")");
		return sb.toString();
	}
}
