/*
 * Reads a MultiBool document by pairing the base create handler with six sub-document create
 * handlers, reached through one delegator. Each start or end element goes to the delegator first;
 * when it reports the element as unhandled, the superclass processes it. The locator and state
 * changes are passed to both sides, so whichever handler takes an element sees the same parser
 * context. Curve styles of type "riskmatrix" get a dedicated style class.
 */
package Bool.Import;

import TalveVel.Doc.BXMLDocCreateHandler;

import Cvt.Courbe.CourbesStyle;
import Cvt.Document;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Import.XMLDocumentHandler;

import ETree.Courbe.riskmatrix.CourbesStyleRiskMatrix;
import ETree.Import.EXMLDocCreateHandler;

import Torsalio.Import.RXMLDocCreateHandler;

import Risk.Import.DXMLDocCreateHandler;

import SIL.Import.SXMLDocCreateHandler;

import Tree.Import.TXMLDocCreateHandler;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/** Specific import handler for MultiBool documents */
public class MultiBoolXMLDocCreateHandler extends BooleanXMLDocCreateHandler {

	XMLDocHandlerDelegator _deleg = null;

	/** Constructor. Instantiate delegation helper with all the sub-document 
	 * import handlers. */
	public MultiBoolXMLDocCreateHandler(final Document doc, final String version, final String baseVersion) {
		super(doc, version, baseVersion);
		// Integer keys select the sub-document handler, and each one is built with this handler as
		// its parent.
		Map<Integer, XMLDocumentHandler> createHandlers = new HashMap<Integer, XMLDocumentHandler>();
		createHandlers.put(1, new TXMLDocCreateHandler(this, version, baseVersion));
		createHandlers.put(3, new BXMLDocCreateHandler(this, version, baseVersion));
		createHandlers.put(2, new SXMLDocCreateHandler(this, version, baseVersion));
		createHandlers.put(10, new EXMLDocCreateHandler(this, version, baseVersion));
		createHandlers.put(12, new DXMLDocCreateHandler(this, version, baseVersion));
		createHandlers.put(4, new RXMLDocCreateHandler(this, version, baseVersion));
		_deleg = new XMLDocHandlerDelegator(this, createHandlers);
		// The first-page flag is cleared here and on every sub-handler. The cast requires each map
		// value to be an XMLDocCreateHandler, or it throws ClassCastException.
		_firstPage = false;
		for (XMLDocumentHandler createHAndler : createHandlers.values()) {
			((XMLDocCreateHandler) createHAndler).setFirstPage(false);
		}
	}

	/** @see BooleanXMLDocCreateHandler#setDocumentLocator(Locator) */
	@Override
	public void setDocumentLocator(final Locator value) {
		super.setDocumentLocator(value);
		_deleg.setDocumentLocator(value);
	}

	/** @see BooleanXMLDocCreateHandler#changeState(int) */
	@Override
	public void changeState(final int newState) {
		// The superclass changes state first, then the delegator, so the two stay in the same
		// state.
		super.changeState(newState);
		_deleg.changeState(newState);
	}

	/** @see BooleanXMLDocCreateHandler#startElement(String, String, String,
	 *	Attributes) */
	@Override
	public void startElement(final String nameSpaceURI, final String localName, final String rawName,
			final Attributes attributs) throws SAXException {
		// The delegator gets priority. Only when it returns false does the base handler process
		// the element.
		if (!_deleg.startElement(nameSpaceURI, localName, rawName, attributs)) {
			super.startElement(nameSpaceURI, localName, rawName, attributs);
		}
	}

	/** @see BooleanXMLDocCreateHandler#endElement(String, String, String) */
	@Override
	public void endElement(final String nameSpaceURI, final String localName, final String rawName) throws SAXException {
		// End tags use the same priority rule, decided on their own and apart from the matching
		// start tag.
		if (!_deleg.endElement(nameSpaceURI, localName, rawName)) {
			super.endElement(nameSpaceURI, localName, rawName);
		}
	}

	@Override
	protected CourbesStyle createCourbeStyle(final String type) {
		// The constant-first equals lets a null type fall through to the superclass.
		if ("riskmatrix".equals(type)) {
			return new CourbesStyleRiskMatrix();
		} else {
			return super.createCourbeStyle(type);
		}
	}
}
