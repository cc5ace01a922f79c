package Torsalio.Doc;

import Bool.Doc.BoolDocument;

import Cvt.Box.BoxGlobalAction;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Graphic.GraphManager;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Mediator;

import Torsalio.Import.RXMLDocConnectHandler;
import Torsalio.Import.RXMLDocCreateHandler;
import Torsalio.Res.ResTorsalio;

import Sentinel.CvtHasp;

import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xml.sax.SAXException;

/** Represent a Network-document.
*/
public class RDoc extends BoolDocument {

    static final long serialVersionUID = -1563950834843381172L;

    /**
     *  The base-name of this document
     */
    public static final String DOC_BASE_NAME = "Torsalio";

    public static final String XML_HEADER_NAME = "JaGrif-Torsalio";

    /**
     * Test if document is not bigger than demo limit of a given number of nodes and lines
     * @param msgs Messages to log any error
     * @param grifVersion Active GRIF version for sentinel verification
     * @return TRUE if document is under size (so that it can be edited)
     */
    public boolean isSizeUnderDemoLimit(GRIFMessages msgs, CvtHasp.GRIFVersion grifVersion, boolean strictlyUnder) {
        // The sheet limits in the arrays go to the general check, so the GRIF version passed in
        // plays no part here; strictlyUnder decides whether reaching a limit is already over.
        return isSizeUnderDemoLimit(msgs, new int[] { 8 }, new int[] { 30 }, strictlyUnder);
    }

    protected int getDefaultMngType() {
        return DataManagerTypes.TORSALIO;
    }

    protected DataManager createLogicalManager(Document doc) {
        return new RNetManager(doc);
    }
    protected Mediator createMediator(Document doc,GraphManager grM,DataManager dtM) {
        return new RNetMediator(doc,grM,dtM);
    }
    protected boolean isMocaCompatible() {
        return false;
    }

    protected DocumentAction createDocAction() {
        return new RDocAction(this);
    }

    // **************************** for inheritance **************************

    public String getBaseNameDoc() {
        return DOC_BASE_NAME;
    }
    public String getExtNameDoc() {
        return "jra";
    }
    protected void writeHeaderXML(IndentWriter out) throws IOException {
        // The encoding named here must match the one IndentWriter writes with, or accented names
        // are misread when the file is loaded again.
        out.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
        // The DOCTYPE root name and the opening element both use XML_HEADER_NAME, so renaming it
        // changes the format and older files no longer match.
        out.write("<!DOCTYPE " + XML_HEADER_NAME + " SYSTEM \"file:");
        out.write(getDtdLocation());
        out.write("\">\n");
        out.write("<" + XML_HEADER_NAME + ">\n");
        // Raises the indent by one for the body; writeFooterXML lowers it by one again, so both
        // must stay paired.
        out.addIndent(1);
        // The DTD version goes inside the root element, after the indent, so the reader sees it
        // before any node or link.
        writeDtdVersion(out);
    }

    public String getDtdLocation() {
        return "/Dtd/RDoc.dtd";
    }

    protected void writeFooterXML(IndentWriter out) throws IOException {
        // Undoes the indent added in writeHeaderXML before the closing root tag.
        out.addIndent(-1);
        out.write("</" + XML_HEADER_NAME + ">");
    }

    public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag)
                throws SAXException{
         // The doctype and flag are ignored; only the versions reach the Torsalio reader.
         return new RXMLDocCreateHandler(this,version,baseVersion);
    }

    public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler docHandler,
                        String version, String baseVersion, String doctype, int flag) throws SAXException {
            return new RXMLDocConnectHandler(docHandler,version, baseVersion);
    }

    // **************************** Specific types **********************

    public static void defineTorsalioGlobalAction(BoxGlobalAction des) {
        des.addType(RLogNode.getGlobalAction());
        des.addType(RLogLink.getGlobalAction());

    }

    public void defineGlobalAction(BoxGlobalAction des) {
        // Torsalio node and link actions are added before the inherited ones, so they come first in
        // the list.
        defineTorsalioGlobalAction(des);
        super.defineGlobalAction(des);
    }

    public static void getAvalaibleElements(Collection<Class> v) {
        // The base elements go first, then the three Torsalio tools; getDefaultElements keeps the
        // same order.
        Document.getAvalaibleElements(v);
        v.add(RToolNode.class);
        v.add(RToolLink.class);
        v.add(RToolReport.class);
    }

    public static void getDefaultElements(Collection<Class> list) {
        Document.getDefaultElements(list);
        list.add(RToolNode.class);
        list.add(RToolLink.class);
        list.add(RToolReport.class);
    }

    public static String getElementFilterName(Class c) {
        if (c==RToolNode.class)
            return ResTorsalio.getString("GLOBAL_NODES");
        if (c==RToolLink.class)
            return ResTorsalio.getString("GLOBAL_LINKS");
        if (c==RToolReport.class)
            return ResTorsalio.getString("GLOBAL_REPORTS");
        // Classes other than the three Torsalio tools fall back to the shared names.
        return Document.getElementFilterName(c);
    }

    /**
     * Each call builds a new list, so callers may change it freely.
     */
    public List<Class> getAvalaibleElements() {
        List<Class> list = new ArrayList<Class>();
        getAvalaibleElements(list);
        return list;
    }

    public List<Class> getDefaultElements() {
        List<Class> list = new ArrayList<Class>();
        getDefaultElements(list);
        return list;
    }

    public String getElementName(Class c) {
        return getElementFilterName(c);
    }
}
