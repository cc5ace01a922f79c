package Petri12;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.ApplOptionsCreator;
import Cvt.Box.BoxGlobalAction;
import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogVar;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Graphic.GraphManager;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;

import Moca.MocaOptions;

import Petri.Doc.PDoc;
import Petri.PApplOptionsCreator;
import Petri.Simul.CentralizedSimul;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QNetMediator;
import Petri12.Import.QPXMLDocConnectHandler;
import Petri12.Import.QPXMLDocCreateHandler;
import Petri12.Import.QXMLDocConnectHandler;
import Petri12.Import.QXMLDocCreateHandler;

import Sentinel.CvtHasp;

import Util.Appl.Option.OptionProvider;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Collection;

import org.xml.sax.SAXException;

/**
 * Petri12.QDoc : document de reseau de Petri.
 */
public class QDoc extends PDoc{

	// Types de document
	public static final int NORMAL = 0;
	public static final int BIGDOC = 1;
	public static final int PROTO = 2;

	static final long serialVersionUID = -5645678363141418185L;

    public static final String XML_HEADER_NAME_PETRI12 = "jagrif-doc";

    public QDoc() {
    	_flag = NORMAL;
    }


    @Override
	public boolean isSizeUnderDemoLimit(GRIFMessages gmsg, CvtHasp.GRIFVersion gversion,
			boolean bquiet) {
    	// Big and prototype documents are exempt from the demo size limit; normal ones are checked
    	// against the fixed bounds below.
    	if ((_flag == QDoc.BIGDOC) || (_flag == QDoc.PROTO)) {
    		return true;
    	}
		return isSizeUnderDemoLimit(gmsg, new int[] {10 ,10} , new int[] {3, 4 }, bquiet);
	}

	/**
	 * Création du gestionnaire de logiques propre à la saveur
	 */
	protected DataManager createLogicalManager( Document doc ) {
		return new QNetManager( doc );
	}

	/**
	 * Création du médiateur propre à la saveur
	 */
	protected Mediator createMediator( Document doc, GraphManager graph, DataManager mng ) {
		return new QNetMediator( doc, graph, mng );
	}

	/**
	 * Création du DocumentAction propre à la saveur
	 */
	protected DocumentAction createDocAction() {
		return new QDocAction(this);
	}

	 /** Retourne la racine des noms de document valides pour cette saveur*/
	 public String getBaseNameDoc( )
	 { 
		 return "Petri"; 
	 }

	 /** Retourne l'extension des noms de document valides pour cette saveur 
	  * (sans le point) */
	 public String getExtNameDoc( )
	 { 
		 return "jpp"; 
	 }
	 
	 
	 
	 /** Ecriture des information d'entete avec la version du document interne */
	 protected void writeHeaderXML( IndentWriter xmlIndent )
		throws IOException {

		// The encoding declared here must match the one the writer uses, or accented text will be
		// read back wrongly.
		xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
		xmlIndent.write("<!DOCTYPE jagrif-doc SYSTEM \"file:");
		xmlIndent.write( getDtdLocation() );
		xmlIndent.write("\">\n");
		xmlIndent.write("<jagrif-doc>\n"); 
		
		xmlIndent.addIndent( 1 );
		
		writeDtdVersion( xmlIndent );
	}

	 /** Retourne le chemin de la Dtd pour la verification du document.
	  */ 
	 public String getDtdLocation()
	 {
		 return "/Dtd/QDoc.dtd";
	 }

	 /** Action pour la fin du fichier xml = simple fermeture du jagrif-doc */
	 protected void writeFooterXML( IndentWriter xmlIndent )
		throws IOException {
		
		// Undoes the indent added by writeHeaderXML, so the two must stay paired.
		xmlIndent.addIndent( -1 );
		xmlIndent.write("</jagrif-doc>");
	}

	/*************************************************************************
	 * DEFINITION des operations globales sur les logiques de la saveur
	 ************************************************************************/
	 protected static GlobalActionType _globalActionVar = new GlobalActionTypeForLogVar( 100 );
	 protected static GlobalActionType _globalActionCst = new GlobalActionTypeForLogVar( 101 );

	 /** Definition des operations globales (celles proposees dans la
	  * fenetre au travail) sur les contenus logiques.
	  */
	 
     public  void defineGlobalActionCst( BoxGlobalAction dlg )
	{
		dlg.addType( _globalActionCst );
	}
	 
	 public  void defineGlobalActionVar( BoxGlobalAction dlg )
	{
		dlg.addType( _globalActionVar );
	}

	public  void defineGlobalActionTrans( BoxGlobalAction dlg )
	{
		dlg.addType( QLogTrans.getGlobalAction() );
	}
	
	
	 
	 
	/*************************************************************************
	 * LECTURE des documents jagrif-doc et JaGrif-Petri10
	 ************************************************************************/
	 /** Cree un handler valide pour la lecture du document par le parser Sax
	  */
	public XMLDocumentHandler createXMLDocCreateHandler(
			String version, String baseVersion,
			String doctype, int flag) throws SAXException {
		
		// Only "jagrif-doc" and the older "JaGrif-Petri10" doctype are read. Any other doctype
		// fails the assertion, or returns null when assertions are disabled.
		if( doctype.equals( XML_HEADER_NAME_PETRI12 ))
		{
			return new QXMLDocCreateHandler( this, version, baseVersion );
		}
		else if( doctype.equals( "JaGrif-Petri10" ))
		{
			return new QPXMLDocCreateHandler( this, version, baseVersion );
		}
		assert false;
		return null;
	}

	/** Cree un handler valide pour la lecture de handler par le parser Sax
	  */
	public XMLDocumentHandler createXMLDocConnectHandler(
			XMLDocumentHandler handler, String version, String baseVersion,
			String doctype, int flag) throws SAXException {
		
		// Must accept the same doctypes as createXMLDocCreateHandler.
		if( doctype.equals( XML_HEADER_NAME_PETRI12 ))
		{
			return new QXMLDocConnectHandler( handler, version, baseVersion );
		}
		else if( doctype.equals( "JaGrif-Petri10" ))
		{
			return new QPXMLDocConnectHandler( handler, version, baseVersion );
		}
		assert false;
		return null;
	}


	/**
	 * Big and prototype documents keep only the base result bank and get no default moca case
	 * analysis.
	 */
	protected void createResultBank() {
		super.createResultBank();
		
		if ((getFlag() == BIGDOC) || (getFlag() == PROTO)) {
			return;
		}
		
		
		EngineManager moca = ComputeManager.getEngine("moca");
		CaseAnalysis caMoca = moca.createEmptyCaseAnalysis("default");
		getResultBank().addDefautCaseAnalysis( caMoca, "moca");
	}

	/**
	 * The provider serves type 1 as application options and type 2 as document options; any other
	 * type gets null. The creators below are applied in order, and only the document tools are
	 * kept in _optTools.
	 */
	public void initWithQApplOption() { 
       	// un outil pour les options de l'application et un pour celles du document
		final OptionsTools qdocOpts = new OptionsTools();
		final OptionsTools qApplOpts = new OptionsTools();
		OptionProvider optionProvider = new OptionProvider() {
			@Override
			public OptionsTools getOptionsTools(int type) {
				switch(type) {
					case OptionItem.APPLOPTION : return qApplOpts;
					case OptionItem.DOCOPTION : return qdocOpts;
				}
				return null;
			}
			
			@Override
			public OptionsTools getDocOptions() {
				return qdocOpts;
			}
			
			@Override
			public OptionsTools getApplOptions() {
				return qApplOpts;
			}
		};
		OptionManager optManager = new OptionManager( getAppl(), optionProvider);
		ApplOptionsCreator.createApplOptions(optManager, qApplOpts, qdocOpts, null);

		MocaOptions.addSimulOptions( optManager, qdocOpts);
		MocaOptions.addMocaPathOptions( optManager, qdocOpts);
		MocaOptions.addComputationOptions(optManager, qdocOpts);
		PApplOptionsCreator.createApplOptions( optManager,qdocOpts );
		QApplOptionsCreator.createApplOptions(optManager, qdocOpts);
		_optTools = qdocOpts;
	}
	
	//définition des option à utiliser 
	@Override
	public void defineSimulBooleanOptions(CentralizedSimul simul) {

		simul.createOptionAction( "Run" );

		// The automatic firing option is offered only when a simulated document exists and its
		// "Simul"/"AutoFireTransSup" option is set.
		boolean withAutoFireTransForced = ((simul.getSimulateDoc() != null) &&  (simul.getSimulateDoc().getDocOptions().isProperty("Simul", "AutoFireTransSup")));
		if (withAutoFireTransForced) {
			simul.createOptionAction("AutoFireTransSupSimul");
		}
		simul.createOptionAction("ChoiceDelay");
		simul.createOptionAction("Determinist");
		simul.createOptionMenu( "PrepareFire" );

		simul.createOptionSeparator();
		simul.createOptionAction( "Graphic" );
		simul.createOptionAction("IsConstantDelay");
		simul.createOptionAction( "Redirect" );

	       
		
	}
	
	public boolean isSimulMode() {
		return getAppl().getCurrentMode().isMode(this, "simul");
	}
	
	/**
	 * For type 105 only, appends a line such as " - 3 <type name> (12) cells" when three tables
	 * hold 12 arguments in all. Every logical of that type must be a QLogTab or the cast throws.
	 * Without tables the result is empty.
	 */
	protected String getStatistics(int dataType) {
    	if (dataType == 105) {
    		Collection<Logical> logs = getLogicalManager().logicals(dataType);
    		if ((logs  == null) || (logs.isEmpty())) {
				return "";
    		}
    		
    		int cellsCount = 0;
    		
    		for (Logical log : logs) {
        		QLogTab tab = (QLogTab)log;
        		cellsCount += tab.getArgsCount();
    		}
    		
    		StringBuilder sb = new StringBuilder();
	        sb.append(" - ");
	        sb.append(logs.size());
	        sb.append(" ");
	        sb.append(getLogicalManager().getTypeName(dataType));
	        sb.append(" (");
	        sb.append(cellsCount);
	        sb.append(") cells");
	        sb.append("\n");
	        return sb.toString();
    	}
    	else {
    		return super.getStatistics(dataType);
    	}
    }

}
