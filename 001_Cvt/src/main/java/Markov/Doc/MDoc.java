/*
 * Adapts the generic document to Markov models. The protected create methods return the Markov
 * data manager, mediator and document action, and the XML handler factories return Markov reader
 * handlers. writeHeaderXML and writeFooterXML wrap the saved content in a JaGrif-Markov root
 * element. The header raises the indent by one level and the footer lowers it again, so the two
 * must stay paired. The static element lists add the Markov node and link tools to the base ones.
 * createResultBank seeds the result bank with a default case analysis from the albiziaMarkov
 * engine.
 */
package Markov.Doc;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Box.BoxGlobalAction;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Graphic.GraphManager;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.LogCst;
import Cvt.Mediator;

import Markov.Computation.MComputeTypes;
import Markov.Import.MXMLDocConnectHandler;
import Markov.Import.MXMLDocCreateHandler;
import Markov.Res.ResMarkov;

import Sentinel.CvtHasp;

import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Classe spécifique pour définir les documents
 */
public class MDoc extends Document
{
	static final long serialVersionUID = 6945696422522141307L;
	
	/**
	 * The first four keys reuse the codes of the matching MComputeTypes entries, so they follow
	 * any change there; the three Prop prefixes are literals ending with a dot.
	 */
	public static final String	UNAVAIL_PROP = MComputeTypes.UNAVAIL.getCode();
	public static final String	OK_PROP = MComputeTypes.LBDEQ.getCode();
	public static final String	EFF_PROP = MComputeTypes.EFF.getCode();
	public static final String	UNEFF_PROP = MComputeTypes.UNEFF.getCode();
	public static final String	PROP1_PROP = "Prop1.";
	public static final String	PROP2_PROP = "Prop2.";
	public static final String	PROP3_PROP = "Prop3.";
	
	public static final int		SIZE_OF_COMPLEX_DOC = 100;
	public static final String	DOC_BASE_NAME = "Markov";
	
	/**
	 * Delegates to the base overload with single-entry limit arrays holding 6 and 30; grifVersion
	 * is not read here.
	 */
	public boolean isSizeUnderDemoLimit(GRIFMessages msgList, CvtHasp.GRIFVersion grifVersion, boolean showError){
		
		int[] maxPageInVersion = { 6 } ;
		int[] maxPageGraphInVersion = { 30 } ;
		
		return isSizeUnderDemoLimit(msgList, maxPageInVersion, maxPageGraphInVersion, showError);
	}

	protected int getDefaultMngType()
	{ return DataManagerTypes.MARKOV;
	}
		
	protected DataManager createLogicalManager(Document doc)
	{ return new MNetManager(doc);
	}
	
	protected Mediator createMediator(Document doc, GraphManager graphManager, DataManager dataManager)
	{ 
		return new MMediator(doc, graphManager, dataManager);
	}

	protected DocumentAction createDocAction()
	{ return new MDocAction(this);
	}
	
	public String getPagePrefix(){
		return ("Model ");
	}
	
	public  String getBaseNameDoc(){ return DOC_BASE_NAME; }
	public String getExtNameDoc() { return "jma" ; }
	
	/**
	 * Writes the ISO-8859-15 XML declaration and a DOCTYPE whose system id is "file:" followed by
	 * getDtdLocation, opens the root, and indents before the DTD version so that it lands inside
	 * the root.
	 */
	protected void writeHeaderXML(IndentWriter xmlIndent) throws java.io.IOException {
		xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
		xmlIndent.write("<!DOCTYPE JaGrif-Markov SYSTEM \"file:");
		xmlIndent.write(getDtdLocation());
		xmlIndent.write("\">\n");
		xmlIndent.write("<JaGrif-Markov>\n");
		xmlIndent.addIndent(1);
		writeDtdVersion(xmlIndent);
	}
	
	public String getDtdLocation() {
		return "/Dtd/MDoc.dtd";
	}
	
	/**
	 * Removes the indent added by writeHeaderXML before closing the root element.
	 */
	protected void writeFooterXML(IndentWriter xmlIndent) throws java.io.IOException {
		xmlIndent.addIndent(-1);
		xmlIndent.write("</JaGrif-Markov>");
	}
	
	/**
	 * Only the file name and DTD version reach the Markov handler; baseDtdVersion and baseVersion
	 * are ignored.
	 */
	public XMLDocumentHandler createXMLDocCreateHandler(String fileName, String dtdVersion, String baseDtdVersion, int baseVersion) throws SAXException {
		return new MXMLDocCreateHandler(this,fileName, dtdVersion);
	}
	/**
	 * Expects the handler built by createXMLDocCreateHandler; any other handler type makes the
	 * cast throw ClassCastException.
	 */
	public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler xmlCreate, String fileName, String dtdVersion, String baseDtdVersion, int baseVersion) throws SAXException {
		return new MXMLDocConnectHandler((MXMLDocCreateHandler)xmlCreate,fileName, dtdVersion);
	}
	
	public void defineGlobalAction(BoxGlobalAction dlg)		
	{
		dlg.addType(MLogNode.getGlobalAction());			
		dlg.addType(LogCst.getGlobalAction());
		super.defineGlobalAction(dlg);	
	}

/**
 * After the base bank exists, an empty case analysis named "default" is taken from the
 * albiziaMarkov engine and stored as that engine's default.
 */
protected void createResultBank()
	{
		super.createResultBank();
		/**
		 * Il s'agit ici de mettre le cas d'analyse par défaut de l'EngineMarkov dans la banque
		 */
		EngineManager xprMng = ComputeManager.getEngine("albiziaMarkov");
		
		CaseAnalysis mcase = xprMng.createEmptyCaseAnalysis("default");
		getResultBank().addDefautCaseAnalysis(mcase,"albiziaMarkov");
	}

	/**
	 * The Markov node and link tools are added after whatever the base document lists;
	 * getDefaultElements adds nothing beyond the base.
	 */
	public static void getAvalaibleElements(Collection<Class> classes)
	{
		Document.getAvalaibleElements(classes);
		
		classes.add(MToolNode.class);
		classes.add(MToolLink.class);
	}


	public static void getDefaultElements(Collection<Class> classes)
	{
		Document.getDefaultElements(classes);
	}

	/**
	 * Only the node tool gets a Markov label, from the GLOBAL_STATES resource; every other class
	 * keeps the base label.
	 */
	public static String getElementFilterName(Class eltClass)
	{
		if (eltClass == MToolNode.class)
		{
			return ResMarkov.getString("GLOBAL_STATES");
		}
		return Document.getElementFilterName(eltClass);
	}

	/**
	 * Each call fills a fresh list, so callers may change it freely.
	 */
	public List<Class> getAvalaibleElements()
	{
		List<Class> classes = new ArrayList<>();
		getAvalaibleElements(classes);
		return classes;
	}

	public List<Class> getDefaultElements()
	{
		List<Class> classes =  new ArrayList<>();
		getDefaultElements(classes);
		return classes;
	}

	public String getElementName(Class eltClass)
	{
		return getElementFilterName(eltClass);
	}

}
