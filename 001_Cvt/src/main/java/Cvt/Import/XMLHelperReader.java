package Cvt.Import;

import Cvt.Document;
import Cvt.Graphic.Page;

import java.util.HashMap;
import java.util.Map;

/**
 * What the objects of a document read from the handler while they are read back: the document,
 * the versions of the file, the current page and the objects already read, by id (logicals and
 * graphics by Long id, pages by their id string).
 */
public abstract class XMLHelperReader extends XMLVersionHandler
{
	protected Document _doc;
	protected Page _curPage;
	protected DocumentProvider _documentProvider;
	protected boolean _needNewID = false;
	/**
	 * 0 and 0 read the whole document.
	 */
	protected int _startingState = 0;
	protected int _endingState = 0;
	protected Map _logicalsMap;
	protected Map _graphicsMap;
	protected Map _pagesMap;

	protected XMLHelperReader(Document doc, String version, String baseVersion)
	{
		super(version, baseVersion);
		_doc = doc;
		// The current page is taken once, here. A null document gives no current page.
		_curPage = doc == null ? null : doc.getCurrentPage();
		_logicalsMap = new HashMap();
		_graphicsMap = new HashMap();
		_pagesMap = new HashMap();
	}

	/** Reads in the same document and id maps as the given helper */
	protected XMLHelperReader(XMLHelperReader helper, String version, String baseVersion)
	{
		// Document, provider, versions and id maps are shared with the given helper, so objects
		// read by either resolve by id in both. The states are not copied and start at 0, the
		// whole document.
		super(version, baseVersion);
		_doc = helper._doc;
		_curPage = helper._curPage;
		_documentProvider = helper._documentProvider;
		_needNewID = helper._needNewID;
		_applVersion = helper._applVersion;
		_docType = helper._docType;
		_logicalsMap = helper._logicalsMap;
		_graphicsMap = helper._graphicsMap;
		_pagesMap = helper._pagesMap;
	}

	public Document getDoc()
	{
		return _doc;
	}

	public Page getCurPage()
	{
		return _curPage;
	}

	public void setCurPage(Page page)
	{
		_curPage = page;
	}

	public DocumentProvider getDocumentProvider()
	{
		return _documentProvider;
	}

	public void setDocumentProvider(DocumentProvider provider)
	{
		_documentProvider = provider;
	}

	/** @return true when the objects read are added to a document that has its own: they take new ids */
	public boolean appendDoc()
	{
		// Same flag as setNeedNewID.
		return _needNewID;
	}

	public void setNeedNewID(boolean needNewID)
	{
		_needNewID = needNewID;
	}

	/** @return the part of the document read: 0 for the whole document */
	public int getStartingState()
	{
		return _startingState;
	}

	public int getEndingState()
	{
		return _endingState;
	}

	/** @return the logicals read, by id */
	public Map getLogicalsMap()
	{
		return _logicalsMap;
	}

	/** @return the graphics read, by id */
	public Map getGraphicsMap()
	{
		return _graphicsMap;
	}

	/** @return the pages read, by id */
	public Map getPagesMap()
	{
		return _pagesMap;
	}
}
