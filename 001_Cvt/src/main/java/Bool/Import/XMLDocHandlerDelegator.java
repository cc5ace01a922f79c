/*
 * Routes SAX element events to one of several delegate handlers keyed by an integer mngtype, and
 * passes locator, state, version and model-adjustment calls on to every delegate. The base handler
 * supplies the parse state and the name and attribute helpers. In state 2 a page element's mngtype
 * chooses the delegate, which is kept until that page closes. In state 3 a
 * logicals-delegate-manager element's mngtype chooses it until that element closes. The boolean
 * results tell the caller whether a delegate took the event.
 */
package Bool.Import;

import Cvt.Import.XMLDocConnectHandler;
import Cvt.Import.XMLDocumentHandler;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XMLDocHandlerDelegator {
    /**
     * The constructor replaces this default with the caller's map by reference, so later changes
     * to that map are seen here; keys are mngtype values read from the document.
     */
    Map<Integer, XMLDocumentHandler> _handlers = new HashMap<Integer, XMLDocumentHandler>();
    XMLDocumentHandler _base = null;

    public XMLDocHandlerDelegator(XMLDocumentHandler base, Map<Integer, XMLDocumentHandler> delegates) {
        _base = base;
        _handlers = delegates;
    }

    /**
     * Returns null when no delegate is registered for the given mngtype.
     */
    public XMLDocumentHandler getHandler(int mngType) {
        return _handlers.get(mngType);
    }

    public void setDocumentLocator(Locator value) {
        for (XMLDocumentHandler createHAndler : _handlers.values()) {
            createHAndler.setDocumentLocator(value);
        }
    }

    public void changeState(int newState) {
        for (XMLDocumentHandler createHAndler : _handlers.values()) {
            createHAndler.changeState(newState);
        }
    }

    public void setApplVersion(String applVersion) {
        for (XMLDocumentHandler handler : _handlers.values()) {
            handler.setApplVersion(applVersion);
        }
    }

    /**
     * -1 means no delegate is selected; the value comes from the mngtype attribute and goes back
     * to -1 when the selecting element closes.
     */
    int _currentLogMngType = -1;
    int _currentPageMngType = -1;
    /**
     * Counts the page elements opened since the page delegate was chosen, so a nested page does
     * not end the selection early.
     */
    private int _pageDepth = 0;

    /**
     * Returns true when the element went to a delegate and false when the caller should handle it;
     * in state 2 every element goes to the current page delegate.
     */
    public boolean startElement(String nameSpaceURI, String localName, String rawName, Attributes attributs) throws SAXException {
        if (_base.getState() == 2) {
            if (_currentPageMngType == -1) {
                // Only the outermost page element chooses the delegate; nested pages keep the one
                // already chosen.
                if (_base.createRealName(localName, rawName).equals(("page"))) {
                    Map attr = _base.createAttributsMap(attributs);
                    _currentPageMngType = _base.getIntAttribut(attr, "mngtype");
                }
            }
            // Also runs for the page that did the choosing, so the first page brings the depth to
            // 1.
            if (_currentPageMngType != -1 && _base.createRealName(localName, rawName).equals("page")) {
                _pageDepth++;
            }
            XMLDocumentHandler createHandler = getHandler(_currentPageMngType);
            createHandler.startElement(nameSpaceURI, localName, rawName, attributs);
            return true;

        } else if (_base.getState() == 3) {
            if (_currentLogMngType == -1) {
                // The selecting element itself is not forwarded; only the elements inside it are.
                if (_base.createRealName(localName, rawName).equals(("logicals-delegate-manager"))) {
                    Map attr = _base.createAttributsMap(attributs);
                    _currentLogMngType = _base.getIntAttribut(attr, "mngtype");
                    return false;
                }
            }
            if (_currentLogMngType != -1) {
                getHandler(_currentLogMngType).startElement(nameSpaceURI, localName, rawName, attributs);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Mirrors startElement: true means a delegate received the closing tag.
     */
    public boolean endElement(String nameSpaceURI, String localName, String rawName) throws SAXException {
        String realName = _base.createRealName(localName, rawName);
        if (_base.getState() == 2) {
            if( realName.equals("pages-manager")) {
                return false;
            }
            // The handler is fetched before the depth check can reset the type, so the closing tag
            // of the outermost page still reaches the delegate that saw its start.
            XMLDocumentHandler createHandler = getHandler(_currentPageMngType);
            // Example: a page (depth 1) holding another page (depth 2); the inner close brings the
            // depth to 1, and the outer close brings it to 0 and clears the selection.
            if (_currentPageMngType != -1 && realName.equals("page") && --_pageDepth == 0) {
                _currentPageMngType = -1;
            }
            createHandler.endElement(nameSpaceURI, localName, rawName);
            return true;
        } else if (_base.getState() == 3) {
            if( realName.equals("logicals-manager")) {
                return false;
            }
            // The closing selector is handled here, like its opening tag, and is not forwarded.
            if (_currentLogMngType != -1 && realName.equals("logicals-delegate-manager")) {
                _currentLogMngType = -1;
                return false;
            }
            if (_currentLogMngType == -1) {
                return false;
            }
            getHandler(_currentLogMngType).endElement(nameSpaceURI, localName, rawName);
            return true;
        }
        return false;
    }

    /**
     * Calls every delegate and always reports true, whatever the delegates do.
     */
    public boolean adjustModelBeforeEndDocument() {
        for (XMLDocumentHandler handler : _handlers.values()) {
            handler.adjustModelBeforeEndDocument();
        }
        return true;
    }

    public boolean adjustModel(boolean specificToModule) {
        for (XMLDocumentHandler handler : _handlers.values()) {
            handler.adjustModel(specificToModule);
        }
        return true;
    }

    /**
     * Every delegate must be an XMLDocConnectHandler, or the cast throws ClassCastException; the
     * same holds for isRecomputingNeeded.
     */
    public void updateGroups() {
        for (XMLDocumentHandler handler : _handlers.values()) {
            ((XMLDocConnectHandler) handler).updateGroups();
        }
    }

    /**
     * Stops at the first delegate that needs recomputing; returns false only when none does or the
     * map is empty.
     */
    public boolean isRecomputingNeeded() {
        for (XMLDocumentHandler handler : _handlers.values()) {
            if (((XMLDocConnectHandler) handler).isRecomputingNeeded()) {
                return true;
            }
        }
        return false;
    }
}
