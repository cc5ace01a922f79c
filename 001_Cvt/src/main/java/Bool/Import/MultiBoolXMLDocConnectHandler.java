package Bool.Import;

import TalveVel.Doc.BXMLDocConnectHandler;

import Bool.Cmd.CmdComputeAlbiziaMultiBool;

import Cvt.Import.XMLDocumentHandler;
import Cvt.Import.XMLHelperReader;

import ETree.Import.EXMLDocConnectHandler;

import Torsalio.Import.RXMLDocConnectHandler;

import Risk.Import.DXMLDocConnectHandler;

import SIL.Import.SXMLDocConnectHandler;

import Tree.Import.TXMLDocConnectHandler;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Specific import handler for MultiBool documents. For importation of
 * sub-documents we need to calculate predictions : we use delegation to add 
 * this functionnailty in xml-handlers of sub-documents.
 */
public class MultiBoolXMLDocConnectHandler extends BooleanXMLDocConnectHandler {

	XMLDocHandlerDelegator _deleg = null;

	/** Constructor. Instantiate delegation helper with all the sub-document
	 * import handlers. */
	public MultiBoolXMLDocConnectHandler(final XMLHelperReader helper, final String version, final String baseVersion) {
		super(helper, version, baseVersion);
		// Sub-document handlers keyed by page manager type, the same numbers as the page types
		// used on import.
		Map<Integer, XMLDocumentHandler> connectHandlers = new HashMap<Integer, XMLDocumentHandler>();
		connectHandlers.put(1, new TXMLDocConnectHandler(this, version, baseVersion));
		connectHandlers.put(3, new BXMLDocConnectHandler(this, version, baseVersion));
		connectHandlers.put(2, new SXMLDocConnectHandler(this, version, baseVersion));
		connectHandlers.put(10, new EXMLDocConnectHandler(this, version, baseVersion));
		connectHandlers.put(12, new DXMLDocConnectHandler(this, version, baseVersion));
		connectHandlers.put(4, new RXMLDocConnectHandler(this, version, baseVersion));
		_deleg = new XMLDocHandlerDelegator(this, connectHandlers);
	}

	/** @see BooleanXMLDocConnectHandler#setApplVersion(String) */
	@Override
	public void setApplVersion(final String applVersion) {
		super.setApplVersion(applVersion);
		_deleg.setApplVersion(applVersion);
	}

	/** @see BooleanXMLDocConnectHandler#setDocumentLocator(Locator) */
	@Override
	public void setDocumentLocator(final Locator value) {
		super.setDocumentLocator(value);
		_deleg.setDocumentLocator(value);
	}

	/** @see BooleanXMLDocConnectHandler#changeState(int) */
	@Override
	public void changeState(final int newState) {
		super.changeState(newState);
		_deleg.changeState(newState);
	}

	/** @see BooleanXMLDocConnectHandler#startElement(String, String, String,
	 *	Attributes) */
	@Override
	public void startElement(final String nameSpaceURI, final String localName, final String rawName,
			final Attributes attributs) throws SAXException {
		// The delegator gets the element first; the Boolean handler only sees elements the
		// delegator does not handle.
		if (!_deleg.startElement(nameSpaceURI, localName, rawName, attributs)) {
			super.startElement(nameSpaceURI, localName, rawName, attributs);
		}
	}

	/** @see BooleanXMLDocConnectHandler#endElement(String, String, String) */
	@Override
	public void endElement(final String nameSpaceURI, final String localName, final String rawName) throws SAXException {
		if (!_deleg.endElement(nameSpaceURI, localName, rawName)) {
			super.endElement(nameSpaceURI, localName, rawName);
		}
	}

	/** Calls the super-class adjustment, then 
	 * _deleg.adjustModelBeforeEndDocument().
	 * @see BooleanXMLDocConnectHandler#adjustModelBeforeEndDocument() */
	@Override
	public void adjustModelBeforeEndDocument() {
		super.adjustModelBeforeEndDocument();
		_deleg.adjustModelBeforeEndDocument();
	}

	/** Adjusts the model, then the sub-document models through the delegator.
	 * @param specificToModule passed to the super-class adjustment
	 */
	@Override
	public void adjustModel(final boolean specificToModule) {
		super.adjustModel(specificToModule);
		// Sub-documents are always adjusted in their module-specific mode, whatever flag this call
		// received.
		_deleg.adjustModel(true);
	}

	/** Updates the groups for predictions for sub-documents */
	@Override
	public void updateGroups() {
		// Sub-document groups are updated before the document's own groups.
		_deleg.updateGroups();
		super.updateGroups();
	}

	/**
	 * Recompute the whole document when only the sub-documents need it.
	 */
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// A full recompute is requested only when this document itself does not need one but a
		// sub-document does, so it is not asked for twice.
		if (!isRecomputingNeeded() && (_deleg.isRecomputingNeeded())) {
			recomputeAll();
		}
	}

	/**
	 * Asks for the recompute of the multi document.
	 */
	@Override
	protected void recomputeAll() {
		askRecomputing(doc -> {
			final CmdComputeAlbiziaMultiBool compute = new CmdComputeAlbiziaMultiBool(doc,
					doc.getAppl().getFrame());
			compute.firstdo();
		});
	}
}
