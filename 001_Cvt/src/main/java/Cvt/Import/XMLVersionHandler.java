package Cvt.Import;

import Dtd.DTDVersions;

import Util.Xml.CvtXMLDefaultHandler;

import java.net.URL;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads the header of a document: the root element, the document type (the name of the DTD that
 * the DOCTYPE names, e.g. "file:/Dtd/TDoc.dtd" gives "TDoc") and the versions of the
 * &lt;dtd-version id="" baseid="" appl=""/&gt; element.
 */
public class XMLVersionHandler extends CvtXMLDefaultHandler
{
	protected String _dtd_version;
	protected String _baseVersion;
	protected String _applVersion = null;
	protected String _docType = null;
	protected String _rootElement = null;
	protected boolean _breakOnEndDtdVersion = false;
	/** true when the DTD of the document is not found: the document is then read without validation */
	private boolean _dtdMissing = false;

	public XMLVersionHandler(String version, String baseVersion)
	{
		_dtd_version = version;
		_baseVersion = baseVersion;
	}

	public String getVersion()
	{
		return _dtd_version;
	}

	public String getBaseVersion()
	{
		return _baseVersion;
	}

	/** @return the dtd version of the document, 0 when unknown */
	public int getDtdVersion()
	{
		// Null or non-numeric text gives 0; " 12 " gives 12.
		return toInt(_dtd_version);
	}

	/** @return the base dtd version of the document, 0 when unknown */
	public int getBaseDtdVersion()
	{
		return toInt(_baseVersion);
	}

	private static int toInt(String version)
	{
		try
		{
			return Integer.parseInt(version.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public String getApplVersion()
	{
		return _applVersion;
	}

	public void setApplVersion(String applVersion)
	{
		_applVersion = applVersion;
	}

	public String getDocType()
	{
		return _docType;
	}

	public String getRootElement()
	{
		return _rootElement;
	}

	/** @param breakOn true to stop the parsing (BreakParsingSAXException) after the dtd-version */
	public void setBreakOnEndDtdVersion(boolean breakOn)
	{
		_breakOnEndDtdVersion = breakOn;
	}

	/**
	 * The document type is the name of the DTD. The DTD is read from the resources (/Dtd/name.dtd);
	 * when it is not there, the shared /Dtd/Defaults.dtd gives the default values of the attributes
	 * that the writers leave out. It declares no element, so the document is not validated.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
	{
		if (systemId == null || !systemId.endsWith(".dtd"))
		{
			// Not a DTD: null lets the parser resolve the entity itself.
			return null;
		}
		// The first DTD names the document type; later ones do not change it.
		if (_docType == null)
		{
			_docType = DTDVersions.getDtdPrefix(systemId);
		}
		// Only the file name after the last '/' is looked up, so any path to a known DTD resolves
		// to the bundled copy: "file:/Dtd/TDoc.dtd" gives "/Dtd/TDoc.dtd".
		URL dtd = XMLVersionHandler.class.getResource("/Dtd/" + systemId.substring(systemId.lastIndexOf('/') + 1));
		if (dtd != null)
		{
			return new InputSource(dtd.toExternalForm());
		}
		// Set before any validation error is reported, so error() drops all of them for the rest
		// of this parse.
		_dtdMissing = true;
		return new InputSource(XMLVersionHandler.class.getResource("/Dtd/Defaults.dtd").toExternalForm());
	}

	/** Without its DTD, the document cannot be validated: the validation errors are ignored */
	@Override
	public void error(SAXParseException e) throws SAXParseException
	{
		if (!_dtdMissing)
		{
			super.error(e);
		}
	}

	@Override
	protected void startEntity(String name, Map attribMap) throws SAXException
	{
		// The first element of the file is the root.
		if (_rootElement == null)
		{
			_rootElement = name;
		}
		else if ("dtd-version".equals(name))
		{
			_dtd_version = getAttribut(attribMap, "id");
			// baseid and appl keep the values already held when absent; id is given no fallback.
			_baseVersion = getAttribut(attribMap, "baseid", _baseVersion);
			_applVersion = getAttribut(attribMap, "appl", _applVersion);
		}
	}

	@Override
	protected void endEntity(String name, Map attribMap) throws SAXException
	{
		if (_breakOnEndDtdVersion && "dtd-version".equals(name))
		{
			// Thrown at the end of dtd-version so that a caller can read only the header and the
			// versions.
			throw new BreakParsingSAXException();
		}
	}
}
