/*
 * Specializes the generic document for the Petro family. It sets up a Petro logical manager with
 * two compute caches that listen to logical changes. The application ID selects the mediator, file
 * naming and XML framing, and which element classes may be added, moved or pasted between pages.
 * doAfterOptionChanged empties both caches when a qualifying computation, simulation or export
 * option changes, and updates UI state when the currency or the cost setting changes. The caches
 * exist from defineLogicalManager until trash detaches and nulls them, so the cache methods depend
 * on that window.
 */
package Petro.Doc;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Appl;
import Cvt.ApplOptionsCreator;
import Cvt.Bloc.BlocApplOptionsCreator;
import Cvt.Box.BoxGlobalAction;
import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Petri12ExportableDoc;
import Cvt.Res.ResIcon;
import Cvt.Util.File.GrifDirectories;

import Flex.Doc.UMediator;

import Moca.MocaOptions;

import Petro.Computation.Ihm.OBoxComputationResults;
import Petro.Computation.OComputeCache;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Computation.OMocaOptions;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolBlocPiquage;
import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocProcessProfiled;
import Petro.Doc.Blocs.OToolBlocProcessSource;
import Petro.Doc.Blocs.OToolBlocRampUp;
import Petro.Doc.Blocs.OToolBlocTorch;
import Petro.Doc.Blocs.OToolBlocUtilityInput;
import Petro.Doc.Blocs.OToolBlocUtilityOutput;
import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.Connector.OToolConnectSep;
import Petro.Doc.Connector.OToolConnectTorch;
import Petro.Export.OExportPetri12DocumentData;
import Petro.Import.OBXMLDocConnectHandler;
import Petro.Import.OBXMLDocCreateHandler;
import Petro.Import.OKXMLDocConnectHandler;
import Petro.Import.OKXMLDocCreateHandler;
import Petro.Import.OXMLDocConnectHandler;
import Petro.Import.OXMLDocCreateHandler;
import Petro.OAppl;
import Petro.OApplOptionsCreator;
import Petro.OGeneralInfo;
import Petro.Planning.Pdf.OptPrintPM;
import Petro.Planning.Pdf.OptPrintPMByComp;
import Petro.Res.ResPetro;
import Petro.Tables.OPanelEditBlocProcessOutput;

import Sentinel.CvtHasp;

import Util.Appl.Option.OptionProvider;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.File.FileUtility;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.xml.sax.SAXException;

/**
 * Document for the Petro, SelbeNex and Flex application IDs; file extension, XML root, DTD, mediator
 * and element list all branch on getApplID().
 */
public class PetroDoc extends Document implements Petri12ExportableDoc
{
	/**
	 * Built in the constructor around this document and cleared in trash before the base teardown.
	 */
	private final OExportPetri12DocumentData	_exportDocumentData;

	/**
	 * Same text as the BStoK doctype that both XML handler factories compare against.
	 */
	public static final String	BSTOK1_XML_HEADER_NAME	= "JaGrif-BStoK";

	// //////////////////////////////////////////////////////////////////////////
	// constructeurs

	public PetroDoc()
	{
		super();
		// The general info is the Petro variant whatever the application ID.
		_genInfo = new OGeneralInfo();

		_exportDocumentData = new OExportPetri12DocumentData(this);
	}



	/**
	 * The only difference by application ID is the last entry of the second array: 69 for Flex, 21
	 * otherwise. The first array is {10, 10} in both cases.
	 */
	@Override
	public boolean isSizeUnderDemoLimit(GRIFMessages msgs,
			CvtHasp.GRIFVersion version, boolean dohasp)
	{
		if ("Flex".equals(getApplID()))
			return isSizeUnderDemoLimit(msgs, new int[] { 10, 10 }, new int[] { 20, 69 }, dohasp);
		return isSizeUnderDemoLimit(msgs, new int[] { 10, 10 }, new int[] { 20, 21 }, dohasp);
	}

	// //////////////////////////////////////////////////////////////////
	// creation

	@Override
	protected int getDefaultMngType()
	{
		return DataManagerTypes.PETRO;
	}

	/**
	 * defineGlobalAction and getExternalsDependancies cast the logical manager to PetroManager,
	 * which holds because the manager is created here.
	 */
	@Override
	protected DataManager createLogicalManager(Document doc)
	{
		return new PetroManager(doc);
	}

	/**
	 * The graph manager and both caches are registered as listeners before init runs, so they are
	 * in place when the manager initializes.
	 */
	@Override
	protected void defineLogicalManager(Document doc, GraphManager graphManager)
	{
		_logicalManager = createLogicalManager(doc);
		_cacheCompute = new OComputeCache();
		_cacheSimul = new OComputeCache();
		_logicalManager.addLogicalListener(graphManager);
		_logicalManager.addLogicalListener(_cacheCompute);
		_logicalManager.addLogicalListener(_cacheSimul);

		_logicalManager.init();
	}

	/**
	 * Flex documents get UMediator from the Flex package; Petro and SelbeNex documents get
	 * PetroMediator.
	 */
	@Override
	protected Mediator createMediator(Document doc,
			GraphManager graphManager, DataManager dataManager)
	{
		if ("Flex".equals(getApplID()))
			return new UMediator(doc, graphManager, dataManager);
		return new PetroMediator(doc, graphManager, dataManager);
	}

	/**
	 * The initial page gets type 1000. Page types are compared by allowPageMoving and
	 * allowPagePaste, and getIcon treats type 1001 specially.
	 */
	@Override
	protected void defineGraphManager(Document doc)
	{
		super.defineGraphManager(doc);
		_graphicManager.getCurrentPage().setPageType(1000);
	}

	@Override
	protected DocumentAction createDocAction()
	{
		return new PetroDocAction(this);
	}

	/**
	 * Both checkboxes belong to the Print group and are defined before the call to super, so they
	 * are registered ahead of the base print options. They differ in their final defineProperty
	 * argument.
	 */
	@Override
	protected void definePrintOptions()
	{
		PrintableOptions opts = _printOptions.getOptionPrintables();
		OptionItem printPMByComp = new OptionItemCheckBool("DLG_PRINT_OPTIONS", 3, "DLG_PRINT_OPTIONS_PM_BY_COMP", "Print", "PMByComp", true);
		printPMByComp.setDocDescription("DLG_PRINT_OPTIONS_PM_BY_COMP_TOOLTIP");
		opts.defineProperty(printPMByComp, new OptPrintPMByComp(), false);

		OptionItem printPM = new OptionItemCheckBool("DLG_PRINT_OPTIONS", 3, "DLG_PRINT_OPTIONS_PM", "Print", "PM", true);
		printPM.setDocDescription("DLG_PRINT_OPTIONS_PM_TOOLTIP");
		opts.defineProperty(printPM, new OptPrintPM(), true);

		super.definePrintOptions();
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// destruction

	@Override
	public void trash()
	{
		// Listeners are detached before the caches are emptied and nulled, so no later logical
		// event reaches a null cache.
		getLogicalManager().removeLogicalListener(_cacheCompute);
		getLogicalManager().removeLogicalListener(_cacheSimul);

		_cacheCompute.invalidComputeCache();
		_cacheCompute = null;
		_cacheSimul.invalidComputeCache();
		_cacheSimul = null;

		_exportDocumentData.clear();
		super.trash();
	}

	@Override
	protected void createResultBank()
	{
		// The factory builds a results box only for an OMocaCaseAnalysis and returns null for any
		// other case analysis.
		_resultBank = new ResultBank((doc, ca) -> {
			if (ca instanceof OMocaCaseAnalysis)
				return new OBoxComputationResults(Appl.getAppl().getFrame(), doc, (OMocaCaseAnalysis) ca);
			return null;
		});
		// Registers an empty case analysis named "default" from the "moca" engine as the default
		// for that engine.
		EngineManager moca = ComputeManager.getEngine("moca");
		CaseAnalysis caMoca = moca.createEmptyCaseAnalysis("default");
		getResultBank().addDefautCaseAnalysis(caMoca, "moca");
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// partie export
	//
	public OExportPetri12DocumentData getExportData()
	{
		return _exportDocumentData;
	}

	/** Indique si on est en mode BStoK ou pas */
	public boolean isBStockMode()
	{
		// SelbeNex is always in BStoK mode; other IDs follow the Export/bstock option.
		if ("SelbeNex".equals(getApplID()))
			return true;
		return getDocOptions().isProperty("Export", "bstock");
	}

	/** Indique si on est en mode Flex ou pas */
	public boolean isFlexMode()
	{
		// Flex is always in Flex mode; other IDs follow the Export/process option.
		if ("Flex".equals(getApplID()))
			return true;
		return getDocOptions().isProperty("Export", "process");
	}	

	@Override
	public String getDtdLocation()
	{
		if ("Flex".equals(getApplID()))
			return "/Dtd/UDoc.dtd";
		return "/Dtd/ODoc.dtd";
	}

	/**
	 * For example, SelbeNex gives base name "BStoK" and extension "jbk2", but it still uses the
	 * ODoc DTD and the JaGrif-Petro root.
	 */
	@Override
	public String getBaseNameDoc()
	{
		if ("Flex".equals(getApplID()))
			return "Flex";
		if ("SelbeNex".equals(getApplID()))
			return "BStoK";
		return "Petro";
	}

	@Override
	public String getExtNameDoc()
	{
		if ("Flex".equals(getApplID()))
			return "jpr";
		if ("SelbeNex".equals(getApplID()))
			return "jbk2";
		return "jog";
	}
	
	/**
	 * Used both as the root element name and as the doctype that the import factories accept as
	 * native. Only Flex differs here.
	 */
	public String getXMLHeader()
	{
		if ("Flex".equals(getApplID()))
			return "JaGrif-Process";
		return "JaGrif-Petro";
	}

	/**
	 * For Flex this writes <!DOCTYPE JaGrif-Process SYSTEM "file:/Dtd/UDoc.dtd">, opens the root
	 * element, then raises the indent for the body.
	 */
	@Override
	protected void writeHeaderXML(IndentWriter xmlIndent) throws IOException
	{
		xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
		xmlIndent.write("<!DOCTYPE " + getXMLHeader() + " SYSTEM \"file:");
		xmlIndent.write(getDtdLocation());
		xmlIndent.write("\">\n");
		xmlIndent.write("<" + getXMLHeader() + ">\n");
		xmlIndent.addIndent(1);

		writeDtdVersion(xmlIndent);
	}

	@Override
	protected void writeFooterXML(IndentWriter xmlIndent) throws IOException
	{
		// Undoes the indent added by writeHeaderXML before closing the root, which keeps the
		// closing tag at column zero.
		xmlIndent.addIndent(-1);
		xmlIndent.write("</" + getXMLHeader() + ">");
	}

	/**
	 * The document's own root name and "grif-part" use the standard handler; JaGrif-TalveVel and
	 * JaGrif-BStoK files get their import handlers. Any other doctype trips the assertion, and
	 * with assertions disabled falls through to the standard handler.
	 */
	@Override
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int type) throws SAXException
	{
		if (!doctype.equals(getXMLHeader()) && !doctype.equals("grif-part"))
		{
			if (doctype.equals("JaGrif-TalveVel"))
				return new OBXMLDocCreateHandler(this, version, baseVersion);
			if (doctype.equals("JaGrif-BStoK"))
				return new OKXMLDocCreateHandler(this, version, baseVersion);
			assert false; // type de document non prévu
		}
		return new OXMLDocCreateHandler(this, version, baseVersion);
	}

	/**
	 * Mirrors the doctype choice of createXMLDocCreateHandler; each connect handler receives the
	 * create handler built for the same file.
	 */
	@Override
	public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion, String doctype, int type) throws SAXException
	{
		if (!doctype.equals(getXMLHeader()) && !doctype.equals("grif-part"))
		{
			if (doctype.equals("JaGrif-TalveVel"))
				return new OBXMLDocConnectHandler(create, version, baseVersion);
			if (doctype.equals("JaGrif-BStoK"))
				return new OKXMLDocConnectHandler(create, version, baseVersion);
			assert false; // type de document non prévu
		}
		return new OXMLDocConnectHandler(create, version, baseVersion);
	}
	
	@Override
	public void doAfterOptionChanged(OptionsTools oldOpt, OptionsTools newOpt)
	{
		// Base handling runs first, so the document options read below already hold the new
		// values.
		super.doAfterOptionChanged(oldOpt, newOpt);

		OptionsTools docOpts = getDocOptions();
		ApplOptionsCreator.updateLimitedCharactersOpt(docOpts, newOpt, "Bloc");
		ApplOptionsCreator.updateLimitedCharactersOpt(docOpts, newOpt, "Connector");
		
		// appl stays null in console mode or for a non-OAppl application, and every UI update
		// below is skipped in that case.
		Appl appl = CvtDesktop.isConsoleMode() ? null : getAppl();
		if ((appl != null) && !(appl instanceof OAppl))
			appl = null;
		
		// MAJ action Export borne par le document
		GrifAbstractCheckAction action = appl == null ? null : (GrifAbstractCheckAction)appl.getAction("toggleBStock");
		if (action != null)
		{
			boolean show = docOpts.isProperty("Export", "bstock");
			action.refreshSelect(show);
		}

		// gestion des changements de l'invalidation du cache
		Set<String> optionsKeys = newOpt.getKeys();
		// A key qualifies if it starts with Moca or Simul and MocaOptions marks it as
		// cache-invalidating, or if it starts with Export. The first qualifying key whose value
		// differs empties both caches and ends the scan. With no old options, any qualifying key
		// with a value triggers invalidation.
		for (String keyAndID : optionsKeys)
		{
			if (((keyAndID.startsWith("Moca") || keyAndID.startsWith("Simul")) && MocaOptions.isCacheInvalidatingOption(keyAndID))
					|| keyAndID.startsWith("Export"))
			{
				Object oldAlbiOption = (oldOpt == null) ? null : oldOpt.getOptionTools(keyAndID);
				Object newAlbiOption = newOpt.getOptionTools(keyAndID);
				if (!newAlbiOption.equals(oldAlbiOption))
				{
					invalideComputeCache();
					break;
				}
			}
		}
		
		// rafraichir l'IHM si la devise a été changée (peut avoir un effet sur tous les composants)
		String oldCurrency = (oldOpt == null) ? null : (String) oldOpt.getProperty("Options", "Currency");
		String newCurrency = (String) newOpt.getProperty("Options", "Currency");
		// The currency counts as changed when exactly one side is null, or when both are set and
		// differ. For example, "EUR" to "USD" refreshes the UI; null to null does not.
		if (((oldCurrency == null) && (newCurrency != null)) || ((oldCurrency != null) && (newCurrency == null)) || ((newCurrency != null) && !newCurrency.equals(oldCurrency)))
			if (appl != null)
				appl.refreshUI();
		
		
		// activer ou désactiver les coûts
		boolean oldWithCost = (oldOpt == null) ? false : oldOpt.isProperty("Moca", "CostsEnable");
		// With no old options, costs count as previously disabled, so a first call with
		// CostsEnable set takes the branch.
		boolean newWithCost = newOpt.isProperty("Moca", "CostsEnable");
		if (oldWithCost != newWithCost)
		{
			if (appl != null)
				appl.setEnabledCommand("editCosts", newWithCost);
			
			if (appl != null)
			{
				// The tab at index 72 is cast to the process-output edit panel, and its model is
				// rebuilt so it matches the new cost setting.
				OPanelEditBlocProcessOutput panel = (OPanelEditBlocProcessOutput) appl.getTabbedPanelEdit(72);
				panel.rebuildModel();
			}
			
			if (appl != null)
				appl.refreshUI();
		}
	}
	


	// ///////////////////////////////////////////////////////////////////////////////
	// partie arbo

	public static void getDefaultElements(Collection<Class> classes)
	{
		// Adds nothing beyond the base document's default elements.
		Document.getDefaultElements(classes);
	}

	/**
	 * Matching uses exact class equality, so a subclass of a listed class falls back to the base
	 * document's name.
	 */
	public static String getElementFilterName(Class eltClass)
	{
		if (eltClass == OToolRotatingMachine.class)
			return ResPetro.getString("MENU_ARBO_ROTATINGMACHINE");
		else if (eltClass == OToolBlocRessource.class)
			return ResPetro.getString("MENU_ARBO_BLOC_RESSOURCE");
		else if (eltClass == OToolBloc.class)
			return ResPetro.getString("MENU_ARBO_BLOC_OTHER");
		else if (eltClass == OToolConnect.class)
			return ResPetro.getString("MENU_ARBO_CONNECTOR");
		else if (eltClass == OToolLink.class)
			return ResPetro.getString("MENU_ARBO_LINK");

		return Document.getElementFilterName(eltClass);
	}

	// retourne la liste des classes que l'on peux ajouter au document
	@Override
	public List<Class> getAvalaibleElements()
	{
		// ToolLink is replaced by OToolLink. Rotating machines and OToolBloc are offered only for
		// Petro and SelbeNex, so Flex gets the base list plus links, connectors and resource
		// blocs.
		List<Class> classes = new ArrayList<>();
		Document.getAvalaibleElements(classes);

		classes.remove(ToolLink.class);
		classes.add(OToolLink.class);

		classes.add(OToolConnect.class);
		if (("Petro".equals(getApplID())) || ("SelbeNex".equals(getApplID())))
		{
			classes.add(OToolRotatingMachine.class);
			classes.add(OToolBloc.class);
		}
		classes.add(OToolBlocRessource.class);

		return classes;
	}

	// retourne la liste des classes par défaut du document
	@Override
	public List<Class> getDefaultElements()
	{
		// The instance form fills a fresh list through the static form.
		List<Class> classes = new ArrayList<>();
		PetroDoc.getDefaultElements(classes);

		return classes;
	}

	// retourne le nom associe a une classe
	@Override
	public String getElementName(Class eltClass)
	{
		// Element names are the same labels used by the tree filter.
		return getElementFilterName(eltClass);
	}

	// //////////////////////////////////////////////////////////////////////////

	@Override
	public boolean allowPageMoving(GRIFMessages msgs, Collection<ToolGraph> grfs, Page dest)
	{
		// Graphs without a parent page are ignored. One graph from a page of another type blocks
		// the whole move, before the base rules are checked.
		int destPageType = dest.getPageType();
		for (ToolGraph toolGraph : grfs)
		{
			Page src = toolGraph.getParentPage();
			if (src != null)
			{
				if (src.getPageType() != destPageType)
					return false;
			}
		}
		return super.allowPageMoving(msgs, grfs, dest);
	}

	// entre pages de types différents, certains objets ne peuvent pas être
	// copiés
	@Override
	public boolean allowPagePaste(GRIFMessages msgs, ToolGraph grf, Page dest, List<ToolGlue> selectedGlues)
	{
		// Base rules go first. Between pages of the same type, anything the base allows is pasted.
		// Between pages of different types, the listed kinds are refused, and a group passes only
		// when it references no rotating machine.
		boolean allowed = super.allowPagePaste(msgs, grf, dest, selectedGlues);
		if (!allowed)
			return false;

		Page src = grf.getParentPage();
		assert src != null;
		if (src.getPageType() == dest.getPageType())
			return true;

		// les tags ne se copient pas entre pages de types différents
		if (grf instanceof OToolTagInput || grf instanceof OToolTagOutput)
		{
			return false;
		}

		// .. ne copie qu'une seule instance d'un composant
		if (grf instanceof OBlocToolGroup)
		{
			OBlocToolGroup tgg = (OBlocToolGroup) grf;
			Set<OLogRotatingMachine> logs = tgg.getNkLogicalReferences();
			return logs.isEmpty();
		}

		// les blocs process et torche ne se copient pas entre pages de types
		// différents
		if ((grf instanceof OToolBlocProcessInput) || (grf instanceof OToolBlocProcessOutput) || (grf instanceof OToolBlocProcessProfiled) || (grf instanceof OToolBlocProcessSource)
				|| (grf instanceof OToolBlocRampUp) || (grf instanceof OToolBlocTorch) || (grf instanceof OToolConnectTorch) || (grf instanceof OToolConnectSep)
				|| (grf instanceof OToolBlocPiquage))
		{
			return false;
		}

		if (grf instanceof OToolBlocUtilityInput || grf instanceof OToolBlocUtilityOutput)
			return false;

		return true;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// action global globale

	private GlobalActionType[]	componentsGlobalActions		= null;

	@Override
	public void defineGlobalAction(BoxGlobalAction dlg)
	{
		// Actions are added in this order: variables, constants, component types, then the base
		// document's actions.
		dlg.addType(OLogVar.getGlobalAction());
		dlg.addType(LogCst.getGlobalAction());

		if (componentsGlobalActions == null)
		{
			int types[] = ((PetroManager) getLogicalManager()).getComponentTypes();
			componentsGlobalActions = new GlobalActionType[types.length];
			for (int i = 0; i < types.length; i++)
				componentsGlobalActions[i] = new GlobalActionTypeForLogNodes(types[i]);
		}
		for (GlobalActionType action : componentsGlobalActions)
			dlg.addType(action);

		super.defineGlobalAction(dlg);
	}

	//
	// partie cache
	//
	private OComputeCache	_cacheCompute	= null;
	private OComputeCache	_cacheSimul		= null;

	@Override
	public OComputeCache getCacheCompute()
	{
		return _cacheCompute;
	}

	public OComputeCache getCacheSimul()
	{
		return _cacheSimul;
	}

	@Override
	public void invalideComputeCache()
	{
		_cacheCompute.invalidComputeCache();
		_cacheSimul.invalidComputeCache();
	}

	public boolean isSimulMode()
	{
		// True when the application's current mode is "simul" for this document.
		boolean simulMode = getAppl().getCurrentMode().isMode(this, "simul");
		return simulMode;
	}

	// indique si les tableaux de flux sont conservés (non convertis en variables)
	@Override
	public boolean isTabsFlow()
	{
		// True unless the Export/ConvertFlowTabsToVars option is set.
		return !(getDocOptions().isProperty("Export", "ConvertFlowTabsToVars"));
	}

	public boolean withCosts()
	{
		return (getDocOptions().isProperty("Moca", "CostsEnable"));
	}
	
	public boolean withDetailedCosts()
	{
		return (getDocOptions().isProperty("Moca", "CostsDetailedEnable"));
	}
	
	/**
	 * Returns the first geographic zone in iterator order whose Default property is true, or null
	 * if there is none.
	 */
	public LogZoneGeo getDefaultZoneGeo()
	{
		Iterator<LogZoneGeo> it = (Iterator<LogZoneGeo>) getLogicalManager().iterator(DataTypes.ZONEGEO);	
		while (it.hasNext())
		{
			LogZoneGeo zg = it.next();
			if (zg.getBoolProperty("Default"))
				return zg;
		}
		return null;
	}

	@Override
	public Set<File> getExternalsDependancies()
	{
		// Collects the Petri files of generic rotating machines and of generic bloc and resource
		// components. Each file is resolved inside the user's module home for this application ID,
		// and the set merges components that share one file.
		Set<File> files = new HashSet<File>();
		
		PetroManager mng = (PetroManager) getLogicalManager(); 
		
		Iterator<? extends Logical> it = mng.iterator(DataTypes.PETRO_ROTATINGMACHINE);
		while (it.hasNext())
		{
			OLogRotatingMachine rot = (OLogRotatingMachine) it.next();
			if (rot.isGeneric())
			{
				String fileName = null;
				try
				{
					// If the file name cannot be extracted, the exception is swallowed and
					// fileName stays null when the path is built.
					fileName = FileUtility.getFileName(rot.getPetriFilePath());
				}
				catch (GrifException e) {/**/}
				File blocFile = new File(GrifDirectories.getModuleHomeForUser(getApplID()).getAbsolutePath()+File.separator+fileName);
				files.add(blocFile);
			}
		}
		
		it = mng.iterator(DataTypes.PETRO_BLOC_GENERIC, DataTypes.PETRO_BLOC_RESOURCE_GENERIC);
		while (it.hasNext())
		{
			OComponentWithRdp comp = (OComponentWithRdp) it.next();
			String fileName = null;
			try
			{
				fileName = FileUtility.getFileName(comp.getPetriFilePath());
			}
			catch (GrifException e) {/**/}
			File blocFile = new File(GrifDirectories.getModuleHomeForUser(getApplID()).getAbsolutePath()+File.separator+fileName);
			files.add(blocFile);
		}

		return files;
	}

	/**
	 * Loaded once when the class initializes; page type 1001 gets this icon, and every other type
	 * uses the base icon.
	 */
	private static Icon pgIconUtil = ResIcon.getIcon("PAGE_U"); //$NON-NLS-1$
	@Override
	public Icon getIcon(int mngType, int pgType)
	{
		if (pgType == 1001)
			return pgIconUtil;

		return super.getIcon(mngType, pgType);
	}


	/**
	 * Builds fresh application and document option sets through a local provider (type 1 is
	 * application, type 2 is document), and makes them the options of the document.
	 */
	public void initWithApplOption()
	{
		// The provider returns null for option types other than application and document.
		OptionsTools qdocOpts = new OptionsTools();
		OptionsTools qApplOpts = new OptionsTools();
		final OptionManager optManager = new OptionManager(getAppl(), new OptionProvider() {
			@Override
			public OptionsTools getOptionsTools(int type)
			{
				switch (type)
				{
				case OptionItem.APPLOPTION:
					return qApplOpts;
				case OptionItem.DOCOPTION:
					return qdocOpts;
				default:
					return null;
				}
			}

			@Override
			public OptionsTools getDocOptions()
			{
				return qdocOpts;
			}

			@Override
			public OptionsTools getApplOptions() {
				return qApplOpts;
			}
		});

		// The creators run in order: the general options first, then the MOCA path, computation
		// and simulation options, the bloc and Petro options, and finally the Petro MOCA additions
		// and their configuration on the document set.
		ApplOptionsCreator.createApplOptions(optManager, qApplOpts, qdocOpts, null);
		MocaOptions.addMocaPathOptions(optManager, qdocOpts);
		MocaOptions.addComputationOptions(optManager, qdocOpts);
		MocaOptions.addSimulOptions(optManager, qdocOpts);
		BlocApplOptionsCreator.createApplOptions(optManager);
		OApplOptionsCreator.createApplOptions(optManager, qdocOpts);

		OMocaOptions.addComputationOptions(qdocOpts);
		OMocaOptions.configureMocaOptions(qdocOpts);
		// Only the document option set becomes the document's options; the application set is used
		// only while building.
		_optTools = qdocOpts;
	}



	
}
