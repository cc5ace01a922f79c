package SIL.Doc;

import Bool.Doc.BoolDocument;

import Cvt.Box.BoxGlobalAction;
import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolCourbe;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Mediator;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionsTools;
import Cvt.Option.PageFormatOption;
import Cvt.Res.ResCvt;
import Cvt.Util.SHA256;

import SIL.Import.S2014XMLDocConnectHandler;
import SIL.Import.S2014XMLDocCreateHandler;
import SIL.Import.SXMLDocConnectHandler;
import SIL.Import.SXMLDocCreateHandler;
import SIL.Res.ResSIL;

import Sentinel.CvtHasp;

import Util.Appl.Option.OptionProvider;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.awt.Color;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * SIL document: manages its graphic elements (such as {@link ToolSIF} and {@link ToolCourbe})
 * and its logical elements, and stores them on disk as XML.
 * See {@link GraphManager} and {@link DataManager}.
 *
 * @see Cvt.Document
 */
public class SDoc extends BoolDocument {

	/** Logical listener attached to the SIF tools. */
	private ToolSIFLogListener _toolSifListener;
	/** Listener in charge of the invalidation of the document elements. */
	private SInvalidateListener _invalidateListener;
	/** Listener on (de)activation of CCF sifs. */
	private CCFLogListener _ccfListener;
	/** Listener on the failure modes. */
	private FailureModeLogListener _failureModeListener;
	
	/** Constante qui contient le nom de base d'un document structure d'interaction */
	public static final String DOC_BASE_NAME = "SIL";
	/** Constante qui contient le nom dans le fichier xml pour le root du document de structure d'interaction */
	public static final String XML_HEADER_NAME = "JaGrif-Sil";
	
	/**
	 * Checks the evaluation version limitation; the DEMO_JPS version refuses any S document.
	 * @param grifVersion			grif version
	 * @param strictlyUnder			nature of the comparison (strict test)
	 */
	@Override public boolean isSizeUnderDemoLimit(GRIFMessages msgs, CvtHasp.GRIFVersion grifVersion, boolean strictlyUnder) {
		// The DEMO_JPS version rejects every S document whatever its size; the limit argument 0 is
		// what the message shows.
		if(grifVersion == CvtHasp.GRIFVersion.DEMO_JPS) {
			msgs.addError(ResCvt.msgFormat("DLG_MSG_EVAL_VERSION_MF", 0));
			return false;
		} 
			
		// Other versions fall through to the shared size check on this document.
		return isSizeUnderDemoLimit(msgs, grifVersion, this, strictlyUnder);
	}
	
	
	/**
	 * Can be used for evaluation version limitation
	 * @param grifVersion
	 * @param doc
	 * @param strictlyUnder
	 * @return true if the numbers of sensors and actuators are under the limit
	 */
	public static boolean isSizeUnderDemoLimit(GRIFMessages msgs, CvtHasp.GRIFVersion grifVersion, Document doc, boolean strictlyUnder) {
		// Without a logical manager there is nothing to count, so the limit counts as respected.
		DataManager man = doc.getLogicalManager();
		if(man == null) {
			return true;
		} else {
			// Sensors and actuators are counted separately among the logicals of type 500.
			Collection comps = man.logicals(DataTypes.SIF_COMP);
			long nbSensors  = comps.stream().filter(log -> log instanceof SLogComponentSensor).count();
			long nbActuatorss  = comps.stream().filter(log -> log instanceof SLogComponentActuatorPrimSec).count();
			
			
			// Strict mode allows at most 1 of each, non-strict at most 2; for example 2 sensors
			// pass the non-strict test but fail the strict one.
			boolean limitOK = nbSensors < (strictlyUnder?2:3) && nbActuatorss < (strictlyUnder?2:3)  ; 
			if(!(limitOK)) {
				StringBuilder limitText = new StringBuilder();
				// The message always quotes 2 per kind, whichever mode was used.
				limitText.append("2 ");
				limitText.append(ResSIL.getString("GLOBAL_SENSORS"));
				limitText.append(",");
				limitText.append("2 ");
				limitText.append(ResSIL.getString("GLOBAL_ACTUATORS"));

				msgs.addError(ResCvt.msgFormat("DLG_MSG_EVAL_VERSION_MF", limitText));
			}
			return limitOK;
		}
	}

	//---------------------------------------------------------
	//              Déclaration des méthodes 
	//---------------------------------------------------------
	/*  (non-Javadoc)
	 * @see Cvt.Document#getDefaultMngType()
	 */
	protected int getDefaultMngType() {
		// Matches the group type that SDocAction.defaultAction treats as having no default
		// copy/paste/delete.
		return DataManagerTypes.SIL;
	}

	/*  (non-Javadoc)
	 * @see Cvt.Document#createMediator(Cvt.Document, Cvt.Graphic.GraphManager, Cvt.Logical.DataManager)
	 */
	protected Mediator createMediator(Document doc, GraphManager graphManager, DataManager logicalManager) {
		return new SMediator(doc,graphManager,logicalManager);
	}

	/*  (non-Javadoc)
	 * @see Cvt.Document#createLogicalManager(Cvt.Document)
	 */
	protected DataManager createLogicalManager(Document doc) {
		return new SManager(doc);
	}

	/**
	 * @see Cvt.Document#defineLogicalManager(Cvt.Document, Cvt.Graphic.GraphManager)
	 */
	protected void defineLogicalManager(Document doc, GraphManager graphManager) {
		// The manager must exist before the listeners that receive it are registered, and init
		// runs only after every listener is attached so none misses the initial notifications.
		_logicalManager = createLogicalManager(doc);
		_toolSifListener = new ToolSIFLogListener();
		_invalidateListener = new SInvalidateListener(this);
		_ccfListener = new CCFLogListener(this);
		_failureModeListener = new FailureModeLogListener(this);
		// Liaison entre manager et l'interface graphique
		_logicalManager.addLogicalListener(graphManager);
		_logicalManager.addLogicalListener(_graphicManager);
		_logicalManager.addLogicalListener(_toolSifListener);
		_logicalManager.addLogicalListener(_invalidateListener);
		_logicalManager.addLogicalListener(_ccfListener);
		_logicalManager.addLogicalListener(_failureModeListener);
		_logicalManager.init();
	}
	
	/*  (non-Javadoc)
	 * @see Cvt.Document#initDoc()
	 */
	@Override public void initDoc() {
		// The cache is cleared after the base initialisation so that no earlier content is left in
		// it.
		super.initDoc();
		// Remettre la cache a null
		setCache(null);
	}
	
	/**
	 * @return	false : the document is not Moca compatible
	 */
	@Override protected boolean isMocaCompatible() {
		return false;
	}

	/**
	 * Création de l'objet DocAction s'occupant du document.
	 * @see Cvt.Document#createDocAction()
	 */
	protected DocumentAction createDocAction() { return new SDocAction(this); }

	/*  (non-Javadoc)
	 * @see Cvt.Document#getBaseNameDoc()
	 */
	public String getBaseNameDoc() { return DOC_BASE_NAME; }

	/*  (non-Javadoc)
	 * @see Cvt.Document#getExtNameDoc()
	 */
	public String getExtNameDoc() { return "sil"; }
	
	
	/**
	 * Writes to the doc the part prior to the XML content
	 */
	protected void writeHeaderXML(IndentWriter xmlIndent) throws IOException	{
		// Ecriture de l'entête
		xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
		// The DOCTYPE root name must match the root element written next and the closing tag
		// written by writeFooterXML.
		xmlIndent.write("<!DOCTYPE "+XML_HEADER_NAME+" SYSTEM \"file:");
		
		// Ecriture du nom de la DTD
		xmlIndent.write(getDtdLocation());
		xmlIndent.write("\">\n");
		xmlIndent.write("<"+XML_HEADER_NAME+">\n");	

		// Content between header and footer is written one level deeper; writeFooterXML removes
		// this level.
		xmlIndent.addIndent(1);
		writeDtdVersion(xmlIndent);
	}
	
	/** @return location of the DTD.*/
	public String getDtdLocation() {
		return "/Dtd/SDoc.dtd";
	}

	/**
	 * Writes to the doc the part after the XML content (checksum and closing root tag)
	 */
	protected void writeFooterXML(IndentWriter xmlIndent) throws IOException	{
	    xmlIndent.write("<checksum value=\"");
	    // The checksum is computed from the document itself and written before the root is closed,
	    // so it lives inside the root element.
	    xmlIndent.write(SHA256.generateCheckSum(this));
	    xmlIndent.write("\"/>\n");
		xmlIndent.addIndent(-1);
		xmlIndent.write("</"+XML_HEADER_NAME+">");
	}

	/*  (non-Javadoc)
	 * @see Cvt.Document#createXMLDocCreateHandler(java.lang.String, java.lang.String, java.lang.String, int)
	 */
	public XMLDocumentHandler createXMLDocCreateHandler(String version,String baseVersion,String doctype,int lidType) throws SAXException {
		// Files with DTD version below 5 are read by the 2014 handlers, later ones by the current
		// handlers; a non-numeric version makes parseInt throw NumberFormatException.
		int dtdVersion_integer= Integer.parseInt(version); 
		if (dtdVersion_integer < 5)
			return new S2014XMLDocCreateHandler(this, version,baseVersion);			
		else 
			return new SXMLDocCreateHandler(this,version,baseVersion);
	}
	

	/*  (non-Javadoc)
	 * @see Cvt.Document#createXMLDocConnectHandler(Cvt.Import.XMLDocumentHandler, java.lang.String, java.lang.String, java.lang.String, int)
	 */

	public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create,
			String version, String baseVersion, String doctype, int lidType) throws SAXException {
		// Must use the same version split as createXMLDocCreateHandler so that the create and
		// connect handlers match.
		int dtdVersion_integer= Integer.parseInt(version); 
		if (dtdVersion_integer < 5)
			return new S2014XMLDocConnectHandler(create, version,baseVersion);			
		else 
			return new SXMLDocConnectHandler(create, version,baseVersion);			
	}
	
	/**
	 * {@link GlobalActionType} for the logical nodes of the S graph.
	 */
	protected static GlobalActionType _globalActionComps = new GlobalActionTypeForLogNodes(500);
	
	/** Defined the global action for S components. */
	public static void defineSILGlobalAction(BoxGlobalAction dlg) {
		dlg.addType(_globalActionComps);
	}
	
	@Override public void defineGlobalAction(BoxGlobalAction dlg) {
		// The S component type is added before the types of the parent document.
		defineSILGlobalAction(dlg);
		super.defineGlobalAction(dlg);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override public boolean allowGroupWalking() {
		return true;
	}
	
	//---------------------------------------------------------
	//          Filtre des Elements dans les Groupes 
	//---------------------------------------------------------

	/**
	 * Update the current page, nothing is done if the page is already the current one.
	 * @see Cvt.Document#setCurrentPage(Cvt.Graphic.Page, boolean)
	 */
	@Override
	public boolean setCurrentPage(Page pg,boolean saveOrLoadCoordPage) {
		// Returning false when nothing changed skips the parent's page switch and coordinate save
		// or load.
		if(_graphicManager.getCurrentPage() == pg) // already the current page
			return(false);
		return(super.setCurrentPage(pg,saveOrLoadCoordPage));
	}
		
	/**
	* fill the classes vector with the available elements filters
	*/
	public static void getAvalaibleElements(Collection<Class> classes) {
		getDefaultElements(classes);
	}
	
	/**
	* fill the classes vector with the default elements filters
	*/
	public static void getDefaultElements(Collection<Class> classes) {
		classes.add(ToolSIF.class);
		classes.add(ToolCourbe.class);			
	}
	
	/**
	* return menu displayable element filter name 
	*/
	public static String getElementFilterName(Class eltClass) {
		// Only ToolSIF has a SIL-specific label; every other class uses the generic name.
		if (eltClass==ToolSIF.class) {
			return ResSIL.getString("MENU_ARBO_SSIF");
		} else {
			return Document.getElementFilterName(eltClass);
		} 
	}	
	
	/**
	* return avalaible element filter
	*/
	@Override
	public List<Class> getAvalaibleElements() {
		List<Class> classes = new ArrayList<Class>();
		getAvalaibleElements(classes);
		return(classes);
	}
	
	/**
	* return default element filter
	*/
	@Override
	public List<Class> getDefaultElements() {
		List<Class> classes = new ArrayList<Class>();
		getDefaultElements(classes);
		return(classes);
	}

	@Override
	public String getElementName(Class eltClass) {
		return getElementFilterName(eltClass);
	}
	
	/**
	 * Definition des options d'exportation 
	 * @see Cvt.Document#definePrintOptions()
	 */
	protected void definePrintOptions() {
		_printOptions.setPrintPageFormat(new PageFormatOption(createDefaultPageFormat()));
		_printOptions.setDisplayDate(false);
		_printOptions.setDisplayVersion(true);
		_printOptions.setDisplayBorder(false);
		// The header is aligned with Y alignment 1 and the footer with 3; both use 7 point
		// SansSerif.
		_printOptions.setHeaderTxtConf(new TextPaintConfiguration(Color.BLACK,"SansSerif",false,false,7).setYAlignment(UtilDrawText.TOP_ALIGNMENT));
		_printOptions.setFooterTxtConf(new TextPaintConfiguration(Color.BLACK,"SansSerif",false,false,7).setYAlignment(UtilDrawText.BOTTOM_ALIGNMENT));
		PrintableOptions opts = _printOptions.getOptionPrintables();
		definePrintOptions(opts, this);
	}
	
	public static void definePrintOptions(PrintableOptions opts, OptionProvider provider) {
		
		OptionItem optSystems = new OptionItemCheckBool( 
				"DLG_PRINT_OPTIONS", OptionItem.DOCOPTION, "OPTION_EXPORT_SYSTEMS_PDF",
				"Export", "Systems", true);
		optSystems.setDocDescription("OPTION_EXPORT_SYSTEMS_PDF_DESC");
		opts.defineProperty(optSystems, Boolean.valueOf(true));
		optSystems.setOptionProvider(provider);
		
		OptionItem optSpurious = new OptionItemCheckBool( 
				"DLG_PRINT_OPTIONS", OptionItem.DOCOPTION, "OPTION_EXPORT_SPURIOUS_PDF",
				"Export", "Spurious", true);
		optSpurious.setDocDescription("OPTION_EXPORT_SPURIOUS_PDF_DESC");
		opts.defineProperty(optSpurious, Boolean.valueOf(false));
		optSpurious.setOptionProvider(provider);		
				
		OptionItem optSommary = new OptionItemCheckBool( 
				"DLG_PRINT_OPTIONS", OptionItem.DOCOPTION, "OPTION_EXPORT_SUMMARY_PDF",
				"Export","Summary", true);
		optSommary.setDocDescription("OPTION_EXPORT_SUMMARY_PDF_DESC");
		opts.defineProperty(optSommary, Boolean.valueOf(true));
		optSommary.setOptionProvider(provider);
		
		OptionItem optTest = new OptionItemCheckBool( 
				"DLG_PRINT_OPTIONS", OptionItem.DOCOPTION, "OPTION_EXPORT_TEST_PERIODS_PDF",
				"Export","TestPeriods", true);
		optTest.setDocDescription("OPTION_EXPORT_TEST_PERIODS_PDF_DESC");
		opts.defineProperty(optTest, Boolean.valueOf(true));
		optTest.setOptionProvider(provider);
		
		OptionItem optSoj = new OptionItemCheckBool( 
				"DLG_PRINT_OPTIONS", OptionItem.DOCOPTION, "OPTION_EXPORT_SOJOURNTIME_PDF",
				"Export","SojournTime", true);
		// This reuses the test period description key, not a sojourn time one.
		optSoj.setDocDescription("OPTION_EXPORT_TEST_PERIODS_PDF_DESC");
		opts.defineProperty(optSoj, Boolean.valueOf(true));
		optSoj.setOptionProvider(provider);
		
		OptionItem optActionPlan = new OptionItemCheckBool( 
				"DLG_PRINT_OPTIONS", OptionItem.DOCOPTION, "OPTION_EXPORT_ACTIONPLAN_PDF",
				"Export","ActionPlan", true);
		optActionPlan.setDocDescription("OPTION_EXPORT_ACTIONPLAN_PDF_DESC");
		opts.defineProperty(optActionPlan, Boolean.valueOf(true));
		optActionPlan.setOptionProvider(provider);
		
		OptionItem optNickname  = new OptionItemCheckBool( 
				"DLG_PRINT_OPTIONS", OptionItem.DOCOPTION, "OPTION_EXPORT_NICKNAME_PDF",
				"Export", "Nickname", true) {
			
			@Override
			public boolean isVisible() {
				// The nickname export choice is shown only while nicknames are displayed in the
				// document options.
				return provider.getDocOptions().isProperty("Display", "Nickname");
			}
		};
		optNickname.setDocDescription("OPTION_EXPORT_NICKNAME_PDF_DESC");
		opts.defineProperty(optNickname, Boolean.valueOf(false));
		optNickname.setOptionProvider(provider);
		
		OptionItem optImgUser = new OptionItemCheckBool( 
				"DLG_PRINT_OPTIONS", OptionItem.DOCOPTION, "OPTION_EXPORT_IMAGE_PDF",
				"Export","ExportImg", true);
		optImgUser.setDocDescription("OPTION_EXPORT_IMAGE_PDF_DESC");
		opts.defineProperty(optImgUser, Boolean.valueOf(false));
		optImgUser.setOptionProvider(provider);		
		
		OptionItem optAttrs = new OptionItemCheckBool( 
				"DLG_PRINT_OPTIONS", OptionItem.DOCOPTION, "OPTION_EXPORT_ATTRS_PDF",
				"Export","ExportAtt", true);
		optAttrs.setDocDescription("OPTION_EXPORT_ATTRS_PDF");
		opts.defineProperty(optAttrs, Boolean.valueOf(true));
		optAttrs.setOptionProvider(provider);		
		
		OptionItem optFiles = new OptionItemCheckBool( 
				"DLG_PRINT_OPTIONS", OptionItem.DOCOPTION, "OPTION_EXPORT_FILES_PDF",
				"Export","ExportDocFiles", true);
		optFiles.setDocDescription("OPTION_EXPORT_FILES_PDF_DESC");
		opts.defineProperty(optFiles, Boolean.valueOf(false));
		optFiles.setOptionProvider(provider);
		
		
	}
	
	/**
	 * Creates a page format.
	 * @return the default page format.
	 */
	private PageFormat createDefaultPageFormat() {
		PageFormat pf = new PageFormat();
		pf.setOrientation(PageFormat.PORTRAIT);
		// One typographic point is about 0.0353 cm, so dividing centimetres by it gives points:
		// the A4 width 21 cm gives about 595 points.
		final double dpt_to_cm = .0353;
		Paper paper = new Paper();
		double w = 21.0/dpt_to_cm;
		double h = 29.7/dpt_to_cm;
		paper.setSize(w,h);
		// The side and top margins are 1.2 cm (about 34 points) and the bottom margin is 1.8 cm
		// (about 51 points).
		double margin = 1.2/dpt_to_cm;
		double marginBottom = 1.8/dpt_to_cm;
		paper.setImageableArea(margin,margin,w-2.*margin,h-(margin+marginBottom));
		pf.setPaper(paper);
		return(pf);
	}
	
	@Override
	public void doAfterOptionChanged(OptionsTools oldOpt, OptionsTools newOpt) {
		super.doAfterOptionChanged(oldOpt, newOpt);
		// The same options object is left as is, so listeners are neither removed nor added twice.
		if(oldOpt == newOpt) return;
		
		if(oldOpt != null) {
			oldOpt.removeOptionsToolsListener(_ccfListener);
			oldOpt.removeOptionsToolsListener(_failureModeListener);
		}
		
		if(newOpt != null) {
			newOpt.addOptionsToolsListener(_ccfListener);
			newOpt.addOptionsToolsListener(_failureModeListener);
		}
		// The listeners are refreshed even when the new options are null.
		_ccfListener.optionsChanged();
		_failureModeListener.optionsChanged();
	}

	

}
