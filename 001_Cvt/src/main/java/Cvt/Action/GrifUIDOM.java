/*
 * Builds a Swing menu bar, toolbars and hidden key-triggered popup menus from an XML layout file,
 * and offers small DOM helpers for reading attributes and children. XMLParse loads a file through
 * a shared DocumentBuilderFactory that is created on first use, and it turns parser errors into
 * SAXException. createUI then walks the root element's children in order: menu and hide elements
 * go to createMenu, toolbar elements go to createBar, and import elements go to importFile, which
 * parses another file and feeds it back into createUI. Every builder resolves item keys through
 * the GrifActionMap and skips keys held in the exclude set, which is shared and grows across
 * imports.
 */
package Cvt.Action;

import Cvt.Util.File.GrifDirectories;

import Util.Exception.GrifUIException;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Entity;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class GrifUIDOM
{

    /**
     * Prints without a newline, so a whole echo walk ends up on one output line.
     */
    private void printlnCommon(Node n) {
        System.out.print(" nodeName=\"" + n.getNodeName() + "\"");
    }

    /**
     * Depth-first dump of node names: a doctype also visits its declared entities, and an element
     * also visits its attributes. After that, every node visits its children in document order.
     */
    public void echo(Node n) {
        int type = n.getNodeType();
        switch (type) {
        case Node.ATTRIBUTE_NODE:
            printlnCommon(n);
            break;
        case Node.CDATA_SECTION_NODE:
            printlnCommon(n);
            break;
        case Node.COMMENT_NODE:
            printlnCommon(n);
            break;
        case Node.DOCUMENT_FRAGMENT_NODE:
            printlnCommon(n);
            break;
        case Node.DOCUMENT_NODE:
            printlnCommon(n);
            break;
        case Node.DOCUMENT_TYPE_NODE: {
            printlnCommon(n);
            NamedNodeMap nodeMap = ((DocumentType) n).getEntities();
            for (int i = 0; i < nodeMap.getLength(); i++) {
                Entity entity = (Entity) nodeMap.item(i);
                echo(entity);
            }
            break;
        }
        case Node.ELEMENT_NODE: {
            printlnCommon(n);

            NamedNodeMap atts = n.getAttributes();
            for (int i = 0; i < atts.getLength(); i++) {
                Node att = atts.item(i);
                echo(att);
            }
            break;
        }
        case Node.ENTITY_NODE: {
            printlnCommon(n);
            break;
        }
        case Node.ENTITY_REFERENCE_NODE: {
            printlnCommon(n);
            break;
        }
        case Node.NOTATION_NODE: {
            printlnCommon(n);
            break;
        }
        case Node.PROCESSING_INSTRUCTION_NODE: {
            printlnCommon(n);
            break;
        }
        case Node.TEXT_NODE: {
            printlnCommon(n);
            break;
        }
        }

        for (Node child = n.getFirstChild(); child != null; child = child.getNextSibling()) {
            echo(child);
        }
    }

    /**
     * Returns the value of the attribute whose name matches key exactly, with case counting, or
     * null when the node has no attributes or none matches. For <item action="open"/>, key
     * "action" gives "open" and "Action" gives null.
     */
    public static String getAttribut(Node n, String key) {
        if (!n.hasAttributes()) {
            return null;
        }
        NamedNodeMap atts = n.getAttributes();
        for (int i = 0; i < atts.getLength(); i++) {
            Node att = atts.item(i);
            if (att.getNodeType() == Node.ATTRIBUTE_NODE) {
                if (key.compareTo(att.getNodeName()) == 0) {
                    return att.getNodeValue();
                }
            }
        }
        return null;
    }

    /**
     * Searches only direct children, not deeper descendants, and returns the first child whose
     * node name equals key, or null. Text children are named "#text", so an element name never
     * matches them.
     */
    public static Node getChildNode(Node n, String key) {
        if (!n.hasChildNodes()) {
            return null;
        }

        for (Node child = n.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeName().compareTo(key) == 0) {
                return child;
            }
        }
        return null;
    }

    /**
     * Static and built once on first use, so it is shared by every instance and the settings below
     * apply to all later parses.
     */
    private static DocumentBuilderFactory _dbf = null;

    private DocumentBuilderFactory getDocumentBuilderFactory() throws ParserConfigurationException {
        if (_dbf == null) {
            // Create a builder factory
            _dbf = DocumentBuilderFactory.newInstance();
            // Secure processing is on and validation is off. Comments are dropped from the tree,
            // and entity references are replaced by their content.
            _dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            _dbf.setValidating(false);
            _dbf.setIgnoringComments(true);
            _dbf.setIgnoringElementContentWhitespace(true);
            _dbf.setCoalescing(false);
            _dbf.setExpandEntityReferences(true);
        }
        return _dbf;
    }

    /**
     * Reuses the shared factory and creates a fresh DocumentBuilder on each call. Warnings go to
     * standard error, while errors and fatal errors abort the parse with a SAXException. A caller
     * therefore gets either a full Document or an exception; an IOException comes back when the
     * file cannot be read.
     */
    public Document XMLParse(File file) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory dbf = getDocumentBuilderFactory();

        // These attributes are set on the shared factory on every call, before the builder is
        // created from it, so that builder picks them up.
        dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD,"");
        dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA,"");

        DocumentBuilder db = dbf.newDocumentBuilder();
        OutputStreamWriter errorWriter = new OutputStreamWriter(System.err);
        // Autoflush is on so each warning shows up at once.
        db.setErrorHandler(new MyErrorHandler(new PrintWriter(errorWriter, true)));

        // Parse the input XML file
        Document doc = db.parse(new File(file.getPath()));
        return doc;
    }

    private static class MyErrorHandler implements ErrorHandler
    {
        private PrintWriter out;

        MyErrorHandler(PrintWriter out) {
            this.out = out;
        }

        /**
         * Formats a diagnostic as URI, line and message. A missing system id prints as the word
         * null, e.g. URI=null Line=3: message.
         */
        private String getParseExceptionInfo(SAXParseException spe) {
            String systemId = spe.getSystemId();

            if (systemId == null) {
                systemId = "null";
            }

            String info = "URI=" + systemId + " Line=" + spe.getLineNumber() + ": " + spe.getMessage();

            return info;
        }

        @Override
        public void warning(SAXParseException spe) throws SAXException {
            out.println("Warning: " + getParseExceptionInfo(spe));
        }

        /**
         * Throwing here stops the parse even on errors the parser could recover from.
         */
        @Override
        public void error(SAXParseException spe) throws SAXException {
            String message = "Error: " + getParseExceptionInfo(spe);
            throw new SAXException(message);
        }
        @Override
        public void fatalError(SAXParseException spe) throws SAXException {
            String message = "Fatal Error: " + getParseExceptionInfo(spe);
            throw new SAXException(message);
        }
    }

    /**
     * Builds one toolbar. The action and text attributes are required, and a missing one raises
     * GrifUIException; icon and shortcut may be absent and are then passed as null. Children are
     * read in order: separator adds a bar separator, item adds its action's control, and other
     * element names are ignored. An item with no action attribute aborts the whole build, while an
     * unknown action key is only reported on standard error and skipped.
     */
    private JToolBar createBar(Node n, GrifActionMap actions, Set<String> excludeActions) throws GrifUIException {
        assert n.getNodeType() == Node.ELEMENT_NODE;
        assert n.getNodeName().compareToIgnoreCase("toolbar") == 0;
        String keyBar = GrifUIDOM.getAttribut(n, "action");
        if (keyBar == null) {
            throw new GrifUIException("parsing error");
        }
        String txtBar = GrifUIDOM.getAttribut(n, "text");
        if (txtBar == null) {
            throw new GrifUIException("parsing error");
        }
        JToolBar bar = actions.defineToolBar(keyBar, txtBar, GrifUIDOM.getAttribut(n, "icon"), GrifUIDOM.getAttribut(n, "shortcut"));

        for (Node child = n.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().compareTo("separator") == 0) {
                    bar.addSeparator();
                } else if (child.getNodeName().compareTo("item") == 0) {
                    String key = GrifUIDOM.getAttribut(child, "action");
                    if (key == null) {
                        throw new GrifUIException("parsing error");
                    }
                    // Excluded keys are dropped silently, before the action map is consulted.
                    if (!excludeActions.contains(key)) {
                        GrifUIAction action = actions.getAction(key);
                        if (action == null) {
                            System.err.println("Cvt.GrifUIException: Action \"" + key + "\" unknow");
                        } else {
                            action.addTo(bar);
                        }
                    }
                }
            }
        }
        return bar;
    }

    /**
     * Builds a menu, recursing into nested menu elements, and returns null when nothing was added
     * so the caller can leave the empty menu out. docSubMenu defaults to true; when the attribute
     * is present it follows Boolean.parseBoolean, so any value other than true, in any case, gives
     * false.
     */
    private JMenu createMenu(Node n, GrifActionMap actions, Set<String> excludeActions) throws GrifUIException {
        assert n.getNodeType() == Node.ELEMENT_NODE;

        boolean docSubMenu = true;
        if (getAttribut(n, "docSubMenu") != null) docSubMenu = Boolean.parseBoolean(getAttribut(n, "docSubMenu"));
        JMenu menu = actions.defineMenu(getAttribut(n, "text"), getAttribut(n, "ico"), getAttribut(n, "doc"), docSubMenu);

        int actionCount = 0;
        // Separators are deferred: the flag only turns into a real separator just before the next
        // submenu or item that actually gets added. Consecutive separators therefore collapse into
        // one, and a trailing separator is never added. For example, item A, separator, separator,
        // item B, separator gives A, one separator, B.
        boolean addSeparator = false;
        for (Node child = n.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().compareTo("menu") == 0) {
                    JMenu sub_menu = createMenu(child, actions, excludeActions);
                    // An empty submenu comes back null; it neither counts nor uses up a pending
                    // separator.
                    if (sub_menu != null) {
                        if (addSeparator) {
                            addSeparator = false;
                            menu.addSeparator();
                        }
                        menu.add(sub_menu);
                        actionCount++;
                    }
                } else if (child.getNodeName().compareTo("separator") == 0) {
                    addSeparator = true;
                } else if (child.getNodeName().compareTo("item") == 0) {
                    String key = GrifUIDOM.getAttribut(child, "action");
                    if (key == null) {
                        throw new GrifUIException("parsing error");
                    }
                    if (!excludeActions.contains(key)) {
                        GrifUIAction action = actions.getAction(key);
                        if (action == null) {
                            System.err.println("Cvt.GrifUIException: Action \"" + key + "\" unknow");
                        } else {
                            // A doc attribute on the item is only supported for GrifAbstractAction
                            // and GrifUIMenu. For any other action class, a severe message is
                            // logged and, with assertions enabled, the assert stops here; with
                            // assertions off, the item is still added.
                            if (getAttribut(child, "doc") != null) {
                                if (!(action instanceof GrifAbstractAction) && !(action instanceof GrifUIMenu)) {
                                    Loggeur.log(Level.SEVERE, "Le champs doc renseigné dans le xml pour l'action " + key
                                            + " ne peut etre utilisé pour cette classe d'action "
                                            +  action.getClass().getName()
                                            + ".\nVeuillez utiliser une GrifAbstractAction pour utiliser une def via xml, "
                                            + "sinon redéfinissez la méthode getDocKey() sur votre classe d'action.");
                                    assert (false);
                                }
                            }
                            if (addSeparator) {
                                addSeparator = false;
                                menu.addSeparator();
                            }
                            // The component returned by addTo is cast to a menu element and
                            // registered with the action map alongside its action.
                            MenuElement item = (MenuElement) action.addTo(menu);
                            actions.addMenu(item, action);
                            actionCount++;
                        }
                    }
                }
            }
        }
        // The menu is dropped when no action or submenu was counted, and also when it ended up
        // with no components at all.
        if (actionCount == 0 || menu.getMenuComponentCount() == 0) {
            return (null);
        }
        return menu;
    }

    /**
     * Starts with an empty exclude set, which imports may then fill.
     */
    public void createUI(Document doc, JMenuBar menuBar, Map<String, JToolBar> toolBars, Collection<Object>hideMenus, GrifActionMap actions) throws GrifUIException {
        createUI(doc, menuBar, toolBars, hideMenus, actions, new HashSet<String>());
    }
    /**
     * Walks the children of the document's first child, taken as the root element, so menus are
     * appended to the menu bar in file order. Imports are expanded at the point where they appear,
     * so their menus land between the surrounding ones.
     */
    public void createUI(Document doc, JMenuBar menuBar, Map<String, JToolBar> toolBars, Collection<Object>hideMenus, GrifActionMap actions, Set<String> excludeActions)
            throws GrifUIException
    {
        Node child = doc.getFirstChild();
        for (child = child.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().compareTo("import") == 0) {
                    importFile(child, menuBar, toolBars, hideMenus, actions, excludeActions);
                } else if (child.getNodeName().compareTo("menu") == 0) {
                    JMenu menu = createMenu(child, actions, excludeActions);
                    if (menu != null) {
                        menuBar.add(menu);
                    }
                } else if (child.getNodeName().compareTo("hide") == 0) {
                    // A "hide" menu is not added to the bar; its key stroke and popup are added as
                    // a pair to hideMenus. If every item in it is excluded or unknown, createMenu
                    // returns null and the pair is left out.
                    JMenu menu = createMenu(child, actions, excludeActions);
                    String key = getAttribut(child, "key");
                    KeyStroke strocke = KeyStroke.getKeyStroke(key);
                    if (strocke == null) {
                        throw new GrifUIException("Key of hide menu error  : " + key);
                    }
                    if (menu != null) {
                        hideMenus.add(strocke);
                        hideMenus.add(menu.getPopupMenu());
                    }
                } else if (child.getNodeName().compareTo("toolbar") == 0) {
                    JToolBar bar = createBar(child, actions, excludeActions);

                    // A toolbar whose refid names a key in toolBars is nested inside that toolbar.
                    // With no refid, or an unknown one, it goes into the toolbar stored under the
                    // null key, which the caller must have put in the map.
                    String refToolBarIfd = getAttribut(child, "refid");
                    JToolBar parentToolBar = toolBars.get(refToolBarIfd);
                    if (parentToolBar != null){
                        parentToolBar.add(bar);
                    } else {
                        toolBars.get(null).add(bar);
                    }
                }
            }
        }
    }

    /**
     * Reads the ui path and records the action key of each exclude child. It then parses that
     * file, relative to the module execution path, and builds it with the same menu bar, toolbars,
     * hide list, action map and exclude set. Because the set is shared, exclusions declared here
     * stay in force for the rest of the importing file and for later imports. Any failure inside,
     * including a nested import error, is rethrown as a GrifUIException naming only this ui path.
     */
    private void importFile(Node child, JMenuBar menuBar, Map<String, JToolBar> toolBars, Collection<Object>hideMenus, GrifActionMap actions, Set<String> excludeActions) throws GrifUIException
    {
        String ui = getAttribut(child, "ui");
        for (child = child.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Only exclude children are read; other children of the import element are ignored.
            if (child.getNodeName().compareTo("exclude") == 0) {
                String action = getAttribut(child, "action");
                excludeActions.add(action);
            }
        }
        try {
            File f = new File(GrifDirectories.getModuleExecutionPath(), ui);
            Document importUi = GrifUIDOM.this.XMLParse(f);
            createUI(importUi, menuBar, toolBars, hideMenus, actions, excludeActions);
        } catch (Exception e) {
            throw new GrifUIException("imported file error  : " + ui);
        }
    }
}
