/*
 * Defines the block-diagram document type. It supplies the block-specific data manager, mediator,
 * document action and XML import handlers, and fixes the file extension, DTD path and XML root
 * name. It also lists which graphical element classes the document offers. On save, the header
 * opens the root element and raises the indent by one, and the footer lowers it and closes the
 * element, so the two must be written as a pair. The static element lists and filter names back
 * the instance methods that return them.
 */
package TalveVel.Doc;

import TalveVel.Res.ResTalveVel;

import Bool.Doc.BoolDocument;

import Cvt.Bloc.LogBloc;
import Cvt.Bloc.LogConnect;
import Cvt.Bloc.ToolBLink;
import Cvt.Bloc.ToolBlocId;
import Cvt.Box.BoxGlobalAction;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Graphic.GraphManager;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Sentinel.CvtHasp;

import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xml.sax.SAXException;

public class BDoc extends BoolDocument {

  public static final String DOC_BASE_NAME = "TalveVel";
  /**
   * Root element and DOCTYPE name, built as "JaGrif-TalveVel".
   */
  public static final String XML_HEADER_NAME = "JaGrif-" + DOC_BASE_NAME;

  public BDoc() {
    super();
  }

  @Override
  public boolean isSizeUnderDemoLimit(GRIFMessages mess, CvtHasp.GRIFVersion version, boolean exceptOnJBD) {
    // Each demo-size limit is passed as a single-entry array: 8 for nodes and 20 for connectors.
    int[] limNodes = new int[]{8};
    int[] limConnect = new int[]{20};
    return isSizeUnderDemoLimit(mess, limNodes, limConnect, exceptOnJBD);
  }

  @Override
  protected DataManager createLogicalManager(Document doc) {
    return new BBlocManager(doc);
  }

  @Override
  protected Mediator createMediator(Document doc, GraphManager gmgr, DataManager dmgr) {
    return new BBlocMediator(doc, gmgr, dmgr);
  }

  @Override
  protected int getDefaultMngType() {
    return DataManagerTypes.TALVEVEL;
  }

  @Override
  protected DocumentAction createDocAction() {
    return new BDocAction(this);
  }

  @Override
  public String getBaseNameDoc() {
    return DOC_BASE_NAME;
  }

  @Override
  public String getExtNameDoc() {
    return "jbd";
  }

  @Override
  protected void writeHeaderXML(IndentWriter out) throws IOException {
    out.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
    // The DOCTYPE names the DTD through a "file:" system identifier built from getDtdLocation, so
    // changing that path changes every saved header.
    out.write("<!DOCTYPE " + XML_HEADER_NAME + " SYSTEM \"file:");
    out.write(this.getDtdLocation());
    out.write("\">\n");
    out.write("<" + XML_HEADER_NAME + ">\n");
    out.addIndent(1);
    // writeDtdVersion runs after the indent is raised, so its output sits one level inside the
    // root element.
    writeDtdVersion(out);
  }

  @Override
  public String getDtdLocation() {
    return "/Dtd/BDoc.dtd";
  }

  @Override
  protected void writeFooterXML(IndentWriter out) throws IOException {
    out.addIndent(-1);
    out.write("</" + XML_HEADER_NAME + ">");
  }

  @Override
  public XMLDocumentHandler createXMLDocCreateHandler(String sysbase, String defsource, String dtdLocation, int optionImportExternalLibrary) throws SAXException {
    return new BXMLDocCreateHandler(this, sysbase, defsource);
  }

  @Override
  public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler hdlCreate, String sysbase, String defsource, String dtdLocation, int optionImportExternalLibrary) throws SAXException {
    return new BXMLDocConnectHandler(hdlCreate, sysbase, defsource);
  }

  @Override
  public void defineGlobalAction(BoxGlobalAction boxAction) {
    defineTalveVelGlobalAction(boxAction);
    super.defineGlobalAction(boxAction);
  }

  public static void defineTalveVelGlobalAction(BoxGlobalAction boxAction) {
    boxAction.addType(LogBloc.getGlobalAction());
    boxAction.addType(LogConnect.getGlobalAction());
  }

  /**
   * Appends the base document's elements first, then the six block-diagram tool classes, to the
   * caller's collection.
   */
  public static void getAvalaibleElements(Collection<Class> listCl) {
    Document.getAvalaibleElements(listCl);
    listCl.add(BToolBloc.class);
    listCl.add(ToolBlocId.class);
    listCl.add(BToolConnect.class);
    listCl.add(BToolTagInput.class);
    listCl.add(BToolTagOutput.class);
    listCl.add(ToolBLink.class);
  }

  /**
   * Same as the available list except that ToolBLink is left out of the defaults.
   */
  public static void getDefaultElements(Collection<Class> listCl) {
    Document.getDefaultElements(listCl);
    listCl.add(BToolBloc.class);
    listCl.add(ToolBlocId.class);
    listCl.add(BToolConnect.class);
    listCl.add(BToolTagInput.class);
    listCl.add(BToolTagOutput.class);
  }

  /**
   * Compares exact class identity, so a subclass of these tools gets no specific label and falls
   * through to Document.getElementFilterName. Links use the shared ResCvt label; the others use
   * ResTalveVel.
   */
  public static String getElementFilterName(Class cl) {
    if (cl == BToolBloc.class) {
      return ResTalveVel.getString("DLG_ARBO_FILTER_BLOC");
    }
    if (cl == ToolBlocId.class) {
      return ResTalveVel.getString("DLG_ARBO_FILTER_BLOC_ID");
    }
    if (cl == BToolConnect.class) {
      return ResTalveVel.getString("DLG_ARBO_FILTER_CONN");
    }
    if (cl == BToolTagInput.class) {
      return ResTalveVel.getString("DLG_ARBO_FILTER_TAG_INPUT");
    }
    if (cl == BToolTagOutput.class) {
      return ResTalveVel.getString("DLG_ARBO_FILTER_TAG_OUTPUT");
    }
    if (cl == ToolBLink.class) {
      return ResCvt.getString("GLOBAL_LINKS");
    }
    return Document.getElementFilterName(cl);
  }

  @Override
  public List<Class> getAvalaibleElements() {
    // A new list is built on each call, so callers may modify it.
    List<Class> listCl = new ArrayList<Class>();
    BDoc.getAvalaibleElements(listCl);
    return listCl;
  }

  @Override
  public List<Class> getDefaultElements() {
    List<Class> listCl = new ArrayList<Class>();
    BDoc.getDefaultElements(listCl);
    return listCl;
  }

  @Override
  public String getElementName(Class cl) {
    return getElementFilterName(cl);
  }
}
