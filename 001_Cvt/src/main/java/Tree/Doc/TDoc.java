package Tree.Doc;

import Bool.Doc.BoolDocument;

import Cvt.Box.BoxGlobalAction;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Graphic.GraphManager;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Mediator;

import Sentinel.CvtHasp;

import Tree.Import.TXMLDocConnectHandler;
import Tree.Import.TXMLDocCreateHandler;
import Tree.Res.ResTree;

import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * <p>A document is a container for a logical tree and may be saved in XML format.</p>
 * @see Document
 */
public class TDoc extends BoolDocument
{
    /* constantes utilisées pour le format Xml */
    public static final String DOC_BASE_NAME="Tree", XML_HEADER_NAME = "JaGrif-Tree";

    public TDoc()
    {
    }

    @Override
    public boolean isSizeUnderDemoLimit(GRIFMessages msgs, CvtHasp.GRIFVersion grifVersion, boolean strictlyUnder)
    {
        // Sizes are checked against the demo limits given by these two arrays; the GRIF version is
        // not used.
        return isSizeUnderDemoLimit(msgs, new int[]{6}, new int[]{10}, strictlyUnder);
    }

    @Override
    protected int getDefaultMngType()
    {
        // Default manager type used by this document kind.
        return DataManagerTypes.TREE;
    }

    /**
     * create a specific logical manager for Trees.
     *
     * @return a TreeManager
     */
    @Override
    protected DataManager createLogicalManager(Document doc)
    {
        return new TreeManager(doc);
    }

    /** implémentation du médiateur */
    @Override
    protected Mediator createMediator(Document doc, GraphManager graphManager, DataManager dataManager)
    {
        return new TreeMediator(doc, graphManager,dataManager);
    }

    /** création des actions du document */
    @Override
    protected DocumentAction createDocAction()
    {
        return new TDocAction(this);
    }
    
    @Override
    public String getBaseNameDoc()
    {
        return DOC_BASE_NAME;
    }

    @Override
    public String getExtNameDoc()
    {
        return "jtr";
    }

    /** Headers du document au format XML */
    @Override
    protected void writeHeaderXML(IndentWriter xmlIndent) throws IOException
    {
        // The encoding declared here has to match the encoding the writer actually uses, or
        // non-ASCII names will be read back wrongly.
        xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
        // The DOCTYPE refers to the DTD through a file: URI built from getDtdLocation().
        xmlIndent.write("<!DOCTYPE " + XML_HEADER_NAME + " SYSTEM \"file:");
        xmlIndent.write(getDtdLocation());
        xmlIndent.write("\">\n");
        xmlIndent.write("<" + XML_HEADER_NAME + ">\n");
        // The indent opened here is closed by writeFooterXML, so the two have to stay paired.
        xmlIndent.addIndent(1);
        writeDtdVersion(xmlIndent);
    }

    /** emplacement de la DTD */
    @Override
    public String getDtdLocation()
    {
        return "/Dtd/TDoc.dtd";
    }

    /** exportation XML du footer */
    @Override
    protected void writeFooterXML(IndentWriter xmlIndent) throws IOException
    {
        xmlIndent.addIndent(-1);
        xmlIndent.write("</" + XML_HEADER_NAME + ">");
    }
    
    /** méthode de création de la classe: les données sont créées à partir d'un fichier */
    @Override
    public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag) throws SAXException 
    {
        // The type and flag arguments are ignored; only the version strings reach the handler.
        return new TXMLDocCreateHandler(this, version, baseVersion);
    }

    /** méthode de création de la classe: les données sont incluses dans le document parent */
    @Override
    public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion, String doctype, int flag) throws SAXException 
    {
        // Connect handler used when the tree data is embedded in a parent document.
        return new TXMLDocConnectHandler(create, version, baseVersion);
    }

    /** ajout des global actions au document arbre */
    public static void defineTreeGlobalAction(BoxGlobalAction dlg)
    {
        dlg.addType(LogGate.getGlobalAction());
        dlg.addType(LogEvt.getGlobalAction());
    }

    @Override
    public void defineGlobalAction(BoxGlobalAction dlg)
    {
        // Tree gate and event actions are registered before the inherited ones.
        defineTreeGlobalAction(dlg);
        super.defineGlobalAction(dlg);
    }

    /** indique quels sont les éléments graphiques et logiques supportés par le document arbre */
    public static void getAvalaibleElements(Collection<Class> classes)
    {
        // The generic elements are listed first, followed by the tree-specific ones; the default
        // list matches the available list.
        Document.getAvalaibleElements(classes);
        classes.add(ToolEvent.class);
        classes.add(ToolGate.class);
        classes.add(TReportEvent.class);
        classes.add(TReportGate.class);
    }

    /** les éléments sélectionnés par défaut dans la liste des élements dans le menu des filtres */
    public static void getDefaultElements(Collection<Class> classes)
    {
        Document.getDefaultElements(classes);
        classes.add(ToolEvent.class);
        classes.add(ToolGate.class);
        classes.add(TReportEvent.class);
        classes.add(TReportGate.class);
    }

    /** noms des éléments graphiques et logiques spécifiques du document arbre */
    public static String getElementFilterName(Class eltClass)
    {
        if (eltClass == ToolEvent.class) return ResTree.getString("DLG_ARBO_FILTER_EVENTS");
        if (eltClass == ToolGate.class) return ResTree.getString("DLG_ARBO_FILTER_GATES");
        if (eltClass == TReportEvent.class) return ResTree.getString("MENU_NET_REPORT_EVENT");
        if (eltClass == TReportGate.class) return ResTree.getString("MENU_NET_REPORT_GATE");
        // Classes not specific to trees fall back to the generic filter names.
        return Document.getElementFilterName(eltClass);
    }

    @Override
    public List<Class> getAvalaibleElements()
    {
        List<Class> classes = new ArrayList<>();
        getAvalaibleElements(classes);
        return classes;
    }

    @Override
    public List<Class> getDefaultElements()
    {
        List<Class> classes = new ArrayList<>();
        getDefaultElements(classes);
        return classes;
    }

    @Override
    public String getElementName(Class eltClass)
    {
        return getElementFilterName(eltClass);
    }
}
