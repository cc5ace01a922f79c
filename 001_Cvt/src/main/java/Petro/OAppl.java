/*
 * Sets up the Petro application on top of ApplSimulAbstract by overriding its protected hooks,
 * which feed it resource bundles, options, compute engines, modes, actions, edit panels and import
 * formats. The constructor fills the shared StrategyFactory with export strategies keyed by
 * component class and export mode. Two creation modes (process and utility) and the simulation
 * mode are kept in step with the current page and document by changePage, changeDocument and
 * refreshToolBar. createPanelInfo turns string keys into edit panels, and the two key arrays list
 * which of those keys the base shows as external and tabbed panels. New documents get three
 * default flows and three geographic zones, and files ending in jbd go through the TalveVel import
 * path.
 */
package Petro;

import TalveVel.BAppl;

import Bool.AraliaOptions;

import Computation.Bank.BankTreeModel;
import Computation.Bank.ResultBankPanel;
import Computation.Ihm.ComputePreparePanelAction;

import Cvt.Action.ContextualActionsManager;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Bloc.BlocApplOptionsCreator;
import Cvt.Box.SelectionInfo.CvtLogInfoPanelFactory;
import Cvt.CentralizedMode;
import Cvt.Document;
import Cvt.Export.Pdf.TableProviderExportPDF;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.Script.ScriptItemDataResolverFactory;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.Swing.JTabbedPanelEdits;
import Cvt.Util.Templates.DefaultTemplateTreeFactory;
import Cvt.View;

import Petri.ApplSimulAbstract;
import Petri.PApplActionCreator;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.PSimulAbstractAction;
import Petri.SimulActionEnabler;

import Petri12.QAppl;
import Petri12.QDoc;
import Petri12.SimulLog.Actions.BreakSimulAction;
import Petri12.SimulLog.Actions.RunChangeSimulOptionAction;
import Petri12.SimulLog.Actions.RunInstantaneousSimulAction;
import Petri12.SimulLog.Actions.RunMoreTimeSimulAction;
import Petri12.SimulLog.Actions.RunUntilSimulAction;
import Petri12.SimulLog.Actions.StopSimulAction;
import Petri12.SimulLog.SimulActionsRegister;
import Petri12.SimulLog.UI.PanelEditLogSimulTestCase;

import Petro.Box.InfoSelect.OSpareInfoPanel;
import Petro.Box.InfoSelect.OTeamInfoPanel;
import Petro.Computation.Ihm.OBankTree;
import Petro.Computation.Ihm.OResultDisplayer;
import Petro.Computation.OComputePreparePanelAction;
import Petro.Computation.OMocaEngineManager;
import Petro.Computation.OMocaOptions;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.Blocs.OExpLogBlocGeneric;
import Petro.Export.Blocs.OExpLogBlocInput;
import Petro.Export.Blocs.OExpLogBlocOutput;
import Petro.Export.Blocs.OExpLogBlocRampUp;
import Petro.Export.Blocs.OExpLogRotatingMachine;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportPetri12;
import Petro.Export.Strategy.BStock.OExpLogBlocBStock;
import Petro.Export.Strategy.BStock.OExpLogBlocBStockProcessInput;
import Petro.Export.Strategy.BStock.OExpLogBlocBStockProcessOutput;
import Petro.Export.Strategy.BStock.OExpLogBlocBStockUtilityInput;
import Petro.Export.Strategy.BStock.OExpLogBlocBStockUtilityOutput;
import Petro.Export.Strategy.Mono.OExpLogBlocMono;
import Petro.Export.Strategy.Mono.OExpLogBlocMonoInput;
import Petro.Export.Strategy.Mono.OExpLogBlocMonoOutput;
import Petro.Export.Strategy.Process.OExpLogBlocProcess;
import Petro.Export.Strategy.Process.OExpLogBlocProcessInput;
import Petro.Export.Strategy.Process.OExpLogBlocProcessOutput;
import Petro.Export.Strategy.StrategyFactory;
import Petro.Export.Strategy.Utility.OExpLogBlocUtility;
import Petro.Export.Strategy.Utility.OExpLogBlocUtilityInput;
import Petro.Export.Strategy.Utility.OExpLogBlocUtilityOutput;
import Petro.Planning.Impl.Cost.OPanelEditPlanningCost;
import Petro.Planning.Impl.PM.OPanelEditPlanningMaintenance;
import Petro.Planning.Impl.Team.OPanelEditPlanningTeam;
import Petro.Res.ResTransName;
import Petro.Script.OScriptItemDataResolverFactory;
import Petro.Simul.OAssertAction;
import Petro.Simul.ORunNextSimulAction;
import Petro.Simul.ORunTrAction;
import Petro.Simul.OSimulator;
import Petro.Simul.OViewSimulation;
import Petro.Tables.OPanelEditBloc;
import Petro.Tables.OPanelEditBlocCCF;
import Petro.Tables.OPanelEditBlocFlares;
import Petro.Tables.OPanelEditBlocProcessInput;
import Petro.Tables.OPanelEditBlocProcessOutput;
import Petro.Tables.OPanelEditBlocProfilage;
import Petro.Tables.OPanelEditBlocRampUp;
import Petro.Tables.OPanelEditBlocResource;
import Petro.Tables.OPanelEditBlocSpare;
import Petro.Tables.OPanelEditBlocStat;
import Petro.Tables.OPanelEditBlocTank;
import Petro.Tables.OPanelEditBlocTeam;
import Petro.Tables.OPanelEditBlocTimer;
import Petro.Tables.OPanelEditBlocUtilityInput;
import Petro.Tables.OPanelEditBlocUtilityOutput;
import Petro.Tables.OPanelEditConnectorConv;
import Petro.Tables.OPanelEditConnectorDiv;
import Petro.Tables.OPanelEditConnectorFlare;
import Petro.Tables.OPanelEditConnectorSep;
import Petro.Tables.OPanelEditConnectorsAll;
import Petro.Tables.OPanelEditCst;
import Petro.Tables.OPanelEditRotatingMachine;
import Petro.Tables.OPanelEditTab;
import Petro.Tables.OPanelEditTabProfil;
import Petro.Tables.OPanelEditVar;
import Petro.Tables.OPanelEditZoneGeo;
import Petro.Tables.OPanelSimulationField;
import Petro.Templates.OTemplateTreeFactory;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.File.FileCopyUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.ZipUtility;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class OAppl extends ApplSimulAbstract
{
	/**
	 * Name of the user models directory under the module home for this user; doAfterVersionUpdate
	 * builds both the archived path and the recreated path from it.
	 */
	public static final String OAPPL_MODELS_DIRECTORY = ".models";
	/**
	 * Read once, when the class loads, through Boolean.getBoolean, so it is true only if the
	 * system property "Flex" or "Mono" holds the text "true" in any case. defineRessources reads
	 * it to add the Flex bundles. The field is not final, so later assignments change what is read
	 * afterwards.
	 */
	public static boolean OAPPL_CONNECTOR_GEN = Boolean.getBoolean("Flex") || Boolean.getBoolean("Mono");
	/**
	 * Set from the same "Mono" property, so at class load a true value here also makes
	 * OAPPL_CONNECTOR_GEN true. defineExporter reads it during construction to decide whether the
	 * PETRO_MONO strategies get registered.
	 */
	public static boolean OAPPL_MONO_FLUX = Boolean.getBoolean("Mono");

	public OAppl()
	{
		super();
		// Runs after super() returns, so the export strategies are registered each time an OAppl
		// is constructed, not once per class.
		defineExporter();
	}
	
	public static void main(String[] args)
	{
		// Gives a new instance and the raw command-line arguments to Appl.run, which drives the
		// rest of start-up.
		Appl.run(new OAppl(), args);
	}
	
	@Override
	protected ScriptItemDataResolverFactory createScriptItemDataResolver()
	{
		return new OScriptItemDataResolverFactory();
	}
	
	protected void defineRessources()
	{
		// Each list starts with the Petro bundle, followed by Petri12 and then TalveVel. Only the
		// string list also has a Petri entry.
		_resBundlesStringPaths.add("Petro.OStringResources");
		_resBundlesStringPaths.add("Petri12.Petri12StringResources");
		_resBundlesStringPaths.add("Petri.PetriStringResources");
		_resBundlesStringPaths.add("TalveVel.TalveVelStringResources");
		
		_resBundlesIconsPaths.add("Petro.OIconResources");
		_resBundlesIconsPaths.add("Petri12.QIconRes");
		_resBundlesIconsPaths.add("TalveVel.BlocIconResources");
		
		_resBundlesLogPropsPaths.add("Petro.OLogPropResources");
		_resBundlesLogPropsPaths.add("Petri12.Petri12LogPropResources");
		_resBundlesLogPropsPaths.add("TalveVel.TalveVelLogPropResources");
		
		_resDocBookPaths.add("Petro.ODocbookResources");
		_resDocBookPaths.add("Petri12.Petri12DocbookResources");
		_resDocBookPaths.add("TalveVel.TalveVelDocbookResources");
		
		// The Flex bundles are appended after the Petro, Petri12, Petri and TalveVel bundles. They
		// are added before super.defineRessources so the base sees the complete lists.
		if (OAPPL_CONNECTOR_GEN)
		{
			_resBundlesStringPaths.add("Flex.UStringResources");
			_resBundlesIconsPaths.add("Flex.UIconResources");
			_resBundlesLogPropsPaths.add("Flex.ULogPropResources");
			_resDocBookPaths.add("Flex.UDocbookResources");
		}
		

		super.defineRessources();
	}
	
	@Override
	public void refreshLanguageRessources()
	{
		super.refreshLanguageRessources();
		// The base refresh runs first so that getLocale already returns the new language when the
		// ResTransName singleton is updated.
		ResTransName.getInstance().updateLocale(getLocale());
	}
	
	/**
	 * Dans le cas d'une mise a jour la librairie des modeles utilisateurs est copie pour ne pas etre ecrasee par une nouvelle mouture de la librairie
	 */
	@Override
	protected void doAfterVersionUpdate()
	{
		super.doAfterVersionUpdate();
		
		// Built as module home for getID() ("Petro") plus the separator plus ".models", so the
		// library lives per user and per module.
		File biblioDefaultInUserDir = new File(GrifDirectories.getModuleHomeForUser(getID()) + File.separator + OAPPL_MODELS_DIRECTORY);
		if (!biblioDefaultInUserDir.exists())
		{
			// When no library exists yet, there is nothing to keep, so the directory is just
			// created and filled below.
			biblioDefaultInUserDir.mkdirs();
		}
		else
		{
			// An existing library is archived before the installed models are copied in. The zip
			// is named from the directory name, an underscore and the current time in the
			// yyyyMMdd-HHmmss pattern, so it starts with ".models_" and runs made in different
			// seconds get different names.
			String dirName = biblioDefaultInUserDir.getName();
			StringBuffer desFileNameSvg = new StringBuffer();
			desFileNameSvg.append(dirName);
			desFileNameSvg.append("_");
	        Calendar cal = Calendar.getInstance();
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
	        String time = sdf.format(cal.getTime());
	        desFileNameSvg.append(time);
			File zippedFile = new File(GrifDirectories.getModuleHomeForUser(getID()) + File.separator + desFileNameSvg + ".zip");
	        // The archive is written into the module home next to the directory. The directory
	        // itself is not removed here, so the copy below goes into the existing library.
	        ZipUtility.compress(biblioDefaultInUserDir, zippedFile.getAbsolutePath());
	        
	        biblioDefaultInUserDir = new File(GrifDirectories.getModuleHomeForUser(getID()) + File.separator +OAPPL_MODELS_DIRECTORY);
			biblioDefaultInUserDir.mkdirs();
		}
		// Both branches reach this call with the same directory path, whether it was newly created
		// or archived first.
		copyDefaultModels(biblioDefaultInUserDir);
	}

	/**
	 * Copy des modeles defaut de GRIFSN en local
	 * @param biblioDefaultInUserDir
	 */
	protected void copyDefaultModels(File biblioDefaultInUserDir)
	{
		// The source is the "Models" folder under the module execution path. An IOException during
		// the copy is only logged, so a failed copy does not stop the version update.
		File biblioInInstall = new File(GrifDirectories.getModuleExecutionPath()+ File.separator + "Models");
		try
		{
			FileCopyUtility.copyFile( biblioInInstall, biblioDefaultInUserDir, false, false);
		}
		catch (IOException e)
		{
			Loggeur.log(e);
		}
	}

	@Override
	protected View createApplView()
	{
		return new OView(this);
	}
	
	@Override
	protected void initApplFrame(ApplFrame frame)
	{
		super.initApplFrame(frame);
		// The template tree is added only after the base has initialised the frame it is attached
		// to.
		addArboTemplate();
	}
	
	public String getID()
	{
		// Also used as the per-user module directory name in doAfterVersionUpdate, so changing it
		// moves where the models library is looked for.
		return "Petro";
	}

	public int getPackageHaspID()
	{
		return 2;
	}
	public int getModuleHaspID()
	{
		return 29;
	}
	
	public String getApplIconKey()
	{
		return "Petro.svg";
	}

	protected String defineDocClassName()
	{
		// Given as a string, so renaming or moving PetroDoc is not caught by the compiler and this
		// text must be updated to match.
		return "Petro.Doc.PetroDoc";
	}

	public String getOpenSuffix()
	{
		// Two patterns separated by a semicolon. The jbd import format is not listed here; it is
		// handled in selectedOpen.
		return "*.jog;*.jbk2";
	}
	

	public String getBaseNameDoc()
	{
		return "Petro";
	}


	protected void createOptionsTools()
	{
		// Order matters: the base options come first, then the bloc options and the module
		// options. The Moca computation options are added before configureMocaOptions runs on
		// them, and the Aralia options come last.
		super.createOptionsTools();	
		BlocApplOptionsCreator.createApplOptions(_optionManager);
		OApplOptionsCreator.createApplOptions(_optionManager, _optTools);
		OMocaOptions.addComputationOptions(_optTools);
		OMocaOptions.configureMocaOptions(_optTools);
		AraliaOptions.addOptions(_optionManager, _optTools);
	}
	@Override
	protected void createComputeManager()
	{
		super.createComputeManager();
		// Adds the Moca engine manager on top of whatever engine managers the base setup
		// registered in _computeManager.
		_computeManager.addEngineManager(new OMocaEngineManager());
	}

	//////////////////////////////////////////////////////////////
	// Gestion des modes
	//////////////////////////////////////////////////////////////
	public static final int MODE_PROCESS = 1000;
	/**
	 * These page-type codes double as ToolsMode page types (setPgType) and are compared with
	 * Page.getPageType in refreshToolBar, so pages and modes must use the same values.
	 */
	public static final int MODE_UTILITY = 1001;
	
	/**
	 * Creation-mode IDs are built from "create", the PETRO manager type and the page-type code.
	 * createModes registers its modes under these IDs, and refreshToolBar looks modes up by them.
	 */
	public static final String MODE_PROCESS_ID = CentralizedMode.getModeName("create",DataManagerTypes.PETRO,MODE_PROCESS);
	public static final String MODE_UTILITY_ID = CentralizedMode.getModeName("create",DataManagerTypes.PETRO,MODE_UTILITY);
	/**
	 * The following strings serve as panel keys: createPanelInfo matches them, the key arrays list
	 * them and createDataTables hides tabs by them.
	 */
	public static final String PanelInfoTabProfile = "DLG_EDIT_TAB_PROFILE";
	public static final String PanelInfoTab = "DLG_EDIT_TAB";
	public static final String PanelInfoBloc = "MENU_NET_GLOBALS";
	public static final String PanelInfoBlocsCCF = "MENU_NET_CCF";
	public static final String PanelInfoBlocsTeam = "MENU_NET_TEAM";
	public static final String PanelInfoBlocsSpare = "MENU_NET_SPARE";
	public static final String PanelInfoBlocStat = "MENU_NET_STAT";
	public static final String PanelInfoPlanningMaintenance = "MENU_NET_PLANNING_MAINTENANCE";
	public static final String PanelInfoRotatingMachine = "MENU_NET_EQUIPMENTS";
	public static final String PanelInfoConnectorConv = "MENU_NET_CONNECTOR_CONV";
	public static final String PanelInfoConnectorDiv = "MENU_NET_CONNECTOR_DIV";
	public static final String PanelInfoConnectorSep = "MENU_NET_CONNECTOR_SEP";
	public static final String PanelInfoConnectorFlare = "MENU_NET_CONNECTOR_FLARE";
	public static final String PanelInfoConnectorConnectors = "MENU_NET_CONNECTORS";
	public static final String PanelInfoBlocsProcessInput = "MENU_NET_BLOCPI";
	public static final String PanelInfoBlocsProcessOutput = "MENU_NET_BLOCPO";
	public static final String PanelInfoBlocsUtilityInput = "MENU_NET_BLOCUI";
	public static final String PanelInfoBlocsUtilityOutput = "MENU_NET_BLOCUO";
	public static final String PanelInfoBlocsRampUp = "MENU_NET_BLOCRAMPUP";
	public static final String PanelInfoBlocsTanks = "MENU_NET_TANK";
	public static final String PanelInfoBlocsFlares = "MENU_NET_FLARES";
	public static final String PanelInfoCosts = "MENU_NET_COSTS";
	public static final String PanelInfoBlocTimer = "MENU_NET_BLOC_TIMER";
	public static final String PanelInfoZoneGeo = "MENU_NET_ZONEGEOS";
	public static final String PanelInfoDates = "OPTION_USE_DATES";
	public static final String PanelInfoPlanningTeam = "MENU_NET_PLANNING_TEAM";
	public static final String PanelInfoSimulEquipments = "MENU_SIMULATION_EQUIP_WINDOW";
	public static final String PanelInfoBlocResource = "MENU_ARBO_BLOC_RESSOURCE";
	public static final String PanelInfoBlocProfilage = "TOOL_BLOC_PROFILED";

	
	
	protected void createModes()
	{
		CentralizedMode modes = getModes();	
		ToolsMode mode ;

		// The utility creation mode is registered before the process one. QAppl.createSimulMode
		// then adds the mode with ID "simul", which the toolbar and simulation code look up by
		// that text.
		mode = new ToolsMode(MODE_UTILITY_ID,"DLG_PAGE_TYPE_UTILITY",modes);
		mode.setPgType(MODE_UTILITY);
		modes.addMode(mode);
		OApplToolsModeCreator.fillModesUtility(mode);
		
		// toolsMode de creation de pages
		mode = new ToolsMode(MODE_PROCESS_ID,"DLG_PAGE_TYPE_PROCESS",modes);
		mode.setPgType(MODE_PROCESS);
		modes.addMode(mode);
		OApplToolsModeCreator.fillModesProcess(mode);

		QAppl.createSimulMode(modes);
	}
	protected void changePage()
	{
		// When a creation mode is active, it follows the new page's manager and page type. A
		// non-creation mode such as simulation is left unchanged, and the toolbar is rebuilt
		// whenever a document is open.
		super.changePage();
		
		Document doc = getDocument();
		
		if(doc != null)
		{
			Page currentPage = doc.getCurrentPage();
			CentralizedMode modes = getModes();

			if(modes.getMode().isCreateMode())
			{
				modes.setValue(modes.getCreateMode(currentPage.getMngType(),currentPage.getPageType()));
			}
			refreshToolBar();
		}	
	}
	/**
	 * Rafraichir les toolbars de GRIFSN
	 */
	public void refreshToolBar()
	{	
		CentralizedMode modes = getModes();
		
		ToolsMode current = modes.getMode();
		// In simulation mode, the creation mode to show is chosen from the current page. Example:
		// page type 1001 (MODE_UTILITY) picks the utility mode, while 1000 or any other value
		// picks the process mode.
		if ("simul".equals(current.getID()))
		{
			int pageType = getDocument().getCurrentPage().getPageType();
			if (pageType == MODE_UTILITY)
			{
				current = modes.getMode(MODE_UTILITY_ID);
			}
			else
			{
				current = modes.getMode(MODE_PROCESS_ID);
			}
		}

		// The base receives exactly two modes, the creation mode first and the simulation mode
		// second, so both tool sets stay on the toolbar together.
		List<ToolsMode> toolsModes = new ArrayList<ToolsMode>();
		toolsModes.add(current);
		toolsModes.add(modes.getMode("simul"));
		super.refreshToolBar(toolsModes);
	}
	///////////////////////////////////////////////////////////////////////////////
	//Action
	///////////////////////////////////////////////////////////////////////////////
	
	protected void createActions()
	{
		// The base actions are created first, then the module, bloc-module, Petri and simulation
		// actions are added to the same _actionMap. Later registrations come after earlier ones
		// under the same map.
		super.createActions();
		
		OApplActionsCreator creator = new OApplActionsCreator(this, _actionMap);
		creator.createApplActions();
		
		BAppl.fillActionsForBlocModule(_actionMap);
		PApplActionCreator.createAction(this,_actionMap);	
		PApplActionCreator.createActionSimulation(this,_actionMap);

		CentralizedSimul centralizedSim = getSimul();
		// "simulContibutors" must already be registered by the creators above and must be a
		// PSimulAbstractAction. It listens to CentralizedSimul changes and starts disabled until
		// the simulator notifies it.
		PSimulAbstractAction action =(PSimulAbstractAction)_actionMap.getAction("simulContibutors");
		centralizedSim.addChangeListener(action);
		action.setEnabled(false);
		
		action =(PSimulAbstractAction)_actionMap.getAction("simulContibutorsDebug");
		// The debug variant is optional: when no creator registered it, this wiring is skipped.
		if (action != null)
		{
			centralizedSim.addChangeListener(action);
			action.setEnabled(false);
		}
	}

	protected ContextualActionsManager createContextualActionManager()
	{
		return new OContextualActionsManager(this);
	}
	
	///////////////////////////////////////////////////////////
	// Creation des ihms
	///////////////////////////////////////////////////////////
	static final String[] allKeysExternalPanel = {
			OAppl.PanelInfoRotatingMachine, 
			OAppl.PanelInfoBlocProfilage, 
			OAppl.PanelInfoBlocsProcessInput,
			OAppl.PanelInfoBlocsProcessOutput,
			OAppl.PanelInfoBlocsUtilityInput,
			OAppl.PanelInfoBlocsUtilityOutput,
			OAppl.PanelInfoBloc,
			OAppl.PanelInfoBlocsTeam,
			OAppl.PanelInfoBlocsSpare,
			OAppl.PanelInfoBlocsCCF,
			OAppl.PanelInfoBlocStat,
			OAppl.PanelInfoBlocTimer,
			OAppl.PanelInfoBlocResource,
			OAppl.PanelInfoBlocsRampUp,
			OAppl.PanelInfoBlocsTanks,
			OAppl.PanelInfoBlocsFlares,
			OAppl.PanelInfoConnectorConv,
			OAppl.PanelInfoConnectorDiv,
			OAppl.PanelInfoConnectorSep,
			OAppl.PanelInfoConnectorFlare,
			OAppl.PanelInfoConnectorConnectors,
			"DLG_EDIT_CST",
			"DLG_EDIT_VAR",
			"DLG_EDIT_TAB",
			"DLG_EDIT_TAB_PROFILE",
			"DLG_EDIT_ATT", 
			"GLOBAL_ASSUMPTIONS", 
			"DLG_EDIT_RESULT_BANK", 
			"GLOBAL_ACTIONS", 
			"GLOBAL_COMMENTS", 
			"DLG_COMPUTE_TITLE", 
			"DLG_VIEW_SIMUL",
			"DLG_SIMUL_TESTCASES"};
	
	public String[] getKeysExternalPanel()
	{
		// Returns the static array itself, not a copy, so a caller that writes into it changes the
		// list for every later call.
		return allKeysExternalPanel;
	}
	/**
	 * The two null entries sit between groups: result bank and simulation keys, then bloc and
	 * connector keys, then constant, variable, table and global keys. "DLG_COMPUTE_TITLE" appears
	 * only in the external list, and no key in this file reaches createPanelInfo's own branch for
	 * it, so the base handles it.
	 */
	static final String[] allKeysTabbedPanel = {
			"DLG_EDIT_RESULT_BANK", 
			"DLG_VIEW_SIMUL",
			"DLG_SIMUL_TESTCASES",
			null,
			OAppl.PanelInfoBloc,
			OAppl.PanelInfoRotatingMachine,
			OAppl.PanelInfoBlocProfilage, 
			OAppl.PanelInfoBlocsRampUp,
			OAppl.PanelInfoBlocsTanks,
			OAppl.PanelInfoBlocsFlares,
			OAppl.PanelInfoBlocsProcessInput,
			OAppl.PanelInfoBlocsUtilityInput,
			OAppl.PanelInfoBlocsProcessOutput,
			OAppl.PanelInfoBlocsUtilityOutput,
			OAppl.PanelInfoBlocsTeam,
			OAppl.PanelInfoBlocsSpare,
			OAppl.PanelInfoBlocsCCF,
			OAppl.PanelInfoBlocStat,
			OAppl.PanelInfoBlocTimer,
			OAppl.PanelInfoConnectorConnectors,
			OAppl.PanelInfoConnectorConv,
			OAppl.PanelInfoConnectorDiv,
			OAppl.PanelInfoConnectorSep,
			OAppl.PanelInfoConnectorFlare,
			null,
			"DLG_EDIT_CST",
			"DLG_EDIT_VAR",
			"DLG_EDIT_TAB",
			"DLG_EDIT_TAB_PROFILE",
			"DLG_EDIT_ATT",
			"GLOBAL_ASSUMPTIONS", 
			"GLOBAL_ACTIONS", 
			"GLOBAL_COMMENTS" };
	protected String[] getKeysTabbedPanel()
	{
		return allKeysTabbedPanel;
	}
	@Override
	protected void createLogInfoPanels()
	{
		// Two info-panel classes are added to the factory singleton under integer type codes,
		// after the base registrations.
		super.createLogInfoPanels();
		CvtLogInfoPanelFactory.getInstance().addType(84, OTeamInfoPanel.class);
		CvtLogInfoPanelFactory.getInstance().addType(83, OSpareInfoPanel.class);
	}

	/**
	 * Import flags used by getMaxDtdVersion, getDocType and selectedOpenImport. Any other value
	 * falls to their default branch, which describes the Petro format itself.
	 */
	public static final int FLAG_IMPORT_TALVEVEL = 10;
	public static final int FLAG_IMPORT_BSTOK = 20;
	public static final int FLAG_IMPORT_PETRI = 30;
	protected JTabbedPanelEdits createDataTables()
	{
		// The base builds the tabs from the tabbed key list, and the tabs listed below are then
		// hidden. Among the bloc and connector tabs, only the general bloc, rotating machine,
		// team, spare and all-connectors tabs stay visible.
		JTabbedPanelEdits tabs = super.createDataTables();
		
		tabs.hideTab(PanelInfoConnectorConv);
		tabs.hideTab(PanelInfoConnectorDiv);
		tabs.hideTab(PanelInfoConnectorSep);
		tabs.hideTab(PanelInfoConnectorFlare);
		
		tabs.hideTab(PanelInfoBlocsProcessInput);
		tabs.hideTab(PanelInfoBlocsProcessOutput);
		tabs.hideTab(PanelInfoBlocsUtilityInput);
		tabs.hideTab(PanelInfoBlocsUtilityOutput);
		tabs.hideTab(PanelInfoBlocProfilage);
		tabs.hideTab(PanelInfoBlocsRampUp);
		tabs.hideTab(PanelInfoBlocsTanks);
		tabs.hideTab(PanelInfoBlocStat);
		tabs.hideTab(PanelInfoBlocsFlares);
		tabs.hideTab(PanelInfoBlocsCCF);
		tabs.hideTab(PanelInfoBlocTimer);
		
		return tabs;
	}
	public boolean displayLogicalOnTable(Logical ... logs)
	{
		// Starts true and is ANDed per logical, so an empty argument list returns true. The loop
		// does not stop at the first failure.
		boolean ret = true;

		for(Logical log : logs)
		{
			// A logical already shown in another frame counts as success and is not sent to the
			// tables. Example: for two logicals, the first shown elsewhere and the second without
			// a table panel, the result is false.
			boolean show = displayLogicalOnOtherFrames(log);

			if(!show)
			{
				PanelEditLog p = getTabbedDataPanels().displayLogicalOnTable(log);

				ret &= (p != null);			
			}
		}
		return ret;

	}
	protected JComponent createPanelInfo(String type)
	{
		// type must not be null, because each test calls type.equals. Tests run in order and the
		// first match returns. The simulation view is a plain JPanel, so it gets no init() call.
		if(type.equals("DLG_VIEW_SIMUL"))
		{
			JPanel res = new OViewSimulation(this);
			// The client property carries each panel's default size: 300x300 for the small lists,
			// 300x400 for most tables, 600x400 for the wider bloc tables and 1024x700 for the
			// planning views.
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(350,600));
			return res;
			
		}
		if(type.equals("DLG_EDIT_VAR"))
		{
			PanelEditLog res =  new OPanelEditVar(this);
			// init() runs on every PanelEditLog before it is returned, and also before the size
			// property is set.
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,300));
			return res;
		}
		if(type.equals("DLG_EDIT_CST"))
		{
			PanelEditLog res =  new OPanelEditCst(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,300));
			return res;
		}
		if(type.equals("DLG_EDIT_TAB_PROFILE"))
		{
			PanelEditLog res =  new OPanelEditTabProfil(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals("DLG_EDIT_TAB"))
		{
			PanelEditLog res =  new OPanelEditTab(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoBloc))
		{
			PanelEditLog res =  new OPanelEditBloc(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoRotatingMachine))
		{
			PanelEditLog res =  new OPanelEditRotatingMachine(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(600,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoBlocsTeam))
		{
			PanelEditLog res =  new OPanelEditBlocTeam(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoBlocsSpare))
		{
			PanelEditLog res =  new OPanelEditBlocSpare(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoBlocsCCF))
		{
			PanelEditLog res =  new OPanelEditBlocCCF(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoBlocStat))
		{
			PanelEditLog res =  new OPanelEditBlocStat(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoPlanningMaintenance))
		{
			OPanelEditPlanningMaintenance res =  new OPanelEditPlanningMaintenance(this);
			res.init();
			// The planning panels also register for document changes after init, so they update
			// when the open document is replaced.
			res.registerChangeDocListener();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(1024,700));
			return res;
		}
		if(type.equals(OAppl.PanelInfoCosts))
		{
			OPanelEditPlanningCost res =  new OPanelEditPlanningCost(this);
			res.init();
			res.registerChangeDocListener();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(1024,700));
			return res;
		}
		if(type.equals(OAppl.PanelInfoPlanningTeam))
		{
			OPanelEditPlanningTeam res =  new OPanelEditPlanningTeam(this);
			res.init();
			res.registerChangeDocListener();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(1024,700));
			return res;
		}
		if(type.equals("DLG_EDIT_RESULT_BANK"))
		{
			// The result bank is put together from a new BankTreeModel, an OBankTree and an
			// OResultDisplayer. It hooks into document changes through registerDocumentChanging
			// instead of init().
			ResultBankPanel res = new ResultBankPanel(this, new OBankTree(new BankTreeModel(), this, new OResultDisplayer()));
			res.registerDocumentChanging();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,300));
			return res;
				
		}
		if(type.equals(OAppl.PanelInfoConnectorConv))
		{
			PanelEditLog res =  new OPanelEditConnectorConv(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoConnectorDiv))
		{
			PanelEditLog res =  new OPanelEditConnectorDiv(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		
		if(type.equals(OAppl.PanelInfoConnectorSep))
		{
			PanelEditLog res =  new OPanelEditConnectorSep(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoConnectorFlare))
		{
			PanelEditLog res =  new OPanelEditConnectorFlare(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoConnectorConnectors))
		{
			PanelEditLog res =  new OPanelEditConnectorsAll(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoBlocsProcessInput))
		{
			PanelEditLog res =  new OPanelEditBlocProcessInput(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoBlocsProcessOutput))
		{
			PanelEditLog res =  new OPanelEditBlocProcessOutput(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoBlocsUtilityInput))
		{
			PanelEditLog res =  new OPanelEditBlocUtilityInput(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoBlocsUtilityOutput))
		{
			PanelEditLog res =  new OPanelEditBlocUtilityOutput(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoBlocsRampUp))
		{
			PanelEditLog res =  new OPanelEditBlocRampUp(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(600,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoBlocsTanks))
		{
			PanelEditLog res =  new OPanelEditBlocTank(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(600,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoBlocsFlares))
		{
			PanelEditLog res =  new OPanelEditBlocFlares(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(600,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoBlocTimer))
		{
			PanelEditLog res =  new OPanelEditBlocTimer(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoZoneGeo))
		{
			PanelEditLog res =  new OPanelEditZoneGeo(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoSimulEquipments))
		{
			PanelEditLog res =  new OPanelSimulationField(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,400));
			return res;
		}
		if(type.equals("DLG_SIMUL_TESTCASES"))
		{
			PanelEditLogSimulTestCase res = new PanelEditLogSimulTestCase(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,300));
			return res;
		}

		if(type.equals(OAppl.PanelInfoBlocResource))
		{
			PanelEditLog res =  new OPanelEditBlocResource(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(600,400));
			return res;
		}
		if(type.equals(OAppl.PanelInfoBlocProfilage))
		{
			PanelEditLog res =  new OPanelEditBlocProfilage(this);
			res.init();
			res.putClientProperty("Cvt.Frame.defSize",new Dimension(600,400));
			return res;
		}
		// Any key not matched above, including "DLG_EDIT_ATT", the global keys and
		// "DLG_COMPUTE_TITLE", is left to the base implementation.
		return super.createPanelInfo(type);

	}
	//////////////////////////////////////////////////////////////
	// Gestion gesion version/format
	//////////////////////////////////////////////////////////////
	public int getMaxDtdVersion(int flag)
	{
		// Maps an import flag to the highest DTD version accepted for it. Example:
		// FLAG_IMPORT_PETRI (30) gives 17, while 0 or any unknown flag gives 16, the Petro
		// format's own limit.
		switch(flag){
			case FLAG_IMPORT_TALVEVEL: return 12;
			case FLAG_IMPORT_BSTOK: return 12;
			case FLAG_IMPORT_PETRI: return 17;
			default: return 16;
		}
	}	
	public String getDocType(int flag)
	{
		// Pairs with getMaxDtdVersion, using the same flags: 10 gives "BDoc", 20 gives "KDoc", 30
		// gives "QDoc" and anything else gives "ODoc".
		switch(flag)
		{
			case FLAG_IMPORT_TALVEVEL: return "BDoc";
			case FLAG_IMPORT_BSTOK: return "KDoc";
			case FLAG_IMPORT_PETRI: return "QDoc";
			default : return "ODoc";
		}
	}

	
	/////////////////////////////////////////////////////
	// Methodes redefinies (gestion logique)	
	/////////////////////////////////////////////////////
	
	/**
	 *Initialisation des variables speciques a un module cree dans un nouveau document 
	 * 
	 */
	protected void initNewDoc(Document doc)
	{
		// The base initialisation runs first, so the data manager exists before the defaults are
		// added to it.
		super.initNewDoc(doc);
		
		// Variables doc
		DataManager mng = doc.getLogicalManager();
		// With assertions enabled, a null manager raises AssertionError. Without them, the method
		// returns and the document gets no default flows or zones.
		assert(mng != null);
		if (mng == null)
			return;
		// New flow IDs continue from the highest existing PETRO_FLOW ID. Example: if that is 4,
		// oil gets 5, gas 6 and water 7.
		long lastId = mng.getLastID(DataTypes.PETRO_FLOW);
		
		// Definition des fluides
		OLogFlow oil = new OLogFlow();
		oil.setDoc(doc);
		
		
		oil.setProperty("Name", "oil");
		oil.setProperty("ID", new CvtLong(lastId += 1));
		oil.setProperty("Type", OLogFlow.FlowType.LIQUID);
		oil.setProperty("Color",new CvtColor(new Color(0xCC, 0, 0x33)));
	
		mng.addLogical(oil);
		
		OLogFlow gas = new OLogFlow();
		gas.setDoc(doc);
		
		gas.setProperty("Name", "gas");
		gas.setProperty("ID", new CvtLong(lastId += 1));
		gas.setProperty("Type", OLogFlow.FlowType.GAS);
		gas.setProperty("Color",new CvtColor(new Color(0x33, 0xCC, 0)));
		
		mng.addLogical(gas);
		
		OLogFlow water = new OLogFlow();
		water.setDoc(doc);
		
		water.setProperty("Name", "water");
		water.setProperty("ID", new CvtLong(lastId += 1));
		water.setProperty("Type", OLogFlow.FlowType.LIQUID);
		water.setProperty("Color",new CvtColor(new Color(0, 0x33, 0xCC)));
		
		mng.addLogical(water);
		
		// ajout des zoneGeo par defaut
		lastId = mng.getLastID(DataTypes.ZONEGEO);
		
		LogZoneGeo zone1 = new LogZoneGeo();
		zone1.setDoc(doc);
		
		zone1.setProperty("Name", "Zone1");
		zone1.setProperty("ID", new CvtLong(lastId += 1));
		// Only Zone1 is given the Default property; Zone2 and Zone3 do not set it.
		zone1.setProperty("Default", new CvtBool(true));
		
		mng.addLogical(zone1);
		
		LogZoneGeo zone2 = new LogZoneGeo();
		zone2.setDoc(doc);
		
		zone2.setProperty("Name", "Zone2");
		zone2.setProperty("ID", new CvtLong(lastId += 1));
		
		mng.addLogical(zone2);
		
		LogZoneGeo zone3 = new LogZoneGeo();
		zone3.setDoc(doc);
		
		zone3.setProperty("Name", "Zone3");
		zone3.setProperty("ID", new CvtLong(lastId += 1));
		
		mng.addLogical(zone3);
	}
	//////////////////////////////////////////////////////////////
	// Gestion simulation
	//////////////////////////////////////////////////////////////

	protected SimulActionEnabler createSimulActionEnabler()
	{
		return new OSimulActionEnabler();
	}
	protected void modeChanged()
	{
		getCurrentMode();
		
		// The view is assumed to be the OView built by createApplView, and it may be null. The
		// simulation actions are updated whether or not a view exists.
		OView view = (OView)getView();
		if(view != null)
		{
			view.modeChanged();
		}
		updateSimulActions();
	}

	protected void changeDocument()
	{
		// After the base switch, and when both a document and a view exist, simulation mode is
		// kept if it was active for this document. Otherwise the creation mode for the current
		// page is selected.
		super.changeDocument();
		
		OView view = (OView)getView();
		
		if((getDocument() != null) && view!= null)
		{
			PetroDoc doc = (PetroDoc)getDocument();
			CentralizedMode  modes = getModes();
			if(modes.getMode().isMode(doc, "simul")){
				
				modes.setValue(modes.getMode("simul"));
			}else{
				Page page = doc.getCurrentPage();
				modes.setValue(modes.getCreateMode(page.getMngType(),page.getPageType()));
			}
			// Casts assume the document is a PetroDoc whose manager is a PetroManager. The
			// document's own simulator then becomes the CentralizedSimul value, so simulation
			// actions act on the newly selected document.
			OSimulator simulator = ((PetroManager)doc.getLogicalManager()).getSimulator();
			CentralizedSimul sim = getSimul();
			sim.setValue(simulator);
		}
	}
	/**
	 * Methode similaire a la methode de Appl sauf qu'ici en mode simulation, si le logique passe en parametre 
	 * est un bloc d'une page QDoc (donc une page fils), alors il faut afficher ce logique de la page parent 
	 */
	public void displayLogical(Logical log, boolean onView, boolean onTables,
			boolean onArbo, boolean resetOnview)
	{
		CentralizedMode modes = getModes();
		PetroDoc petroDoc = (PetroDoc) getDocument();
		// The redirect applies only in simulation mode and only to a logical that belongs to
		// another document. Every other call goes straight to the base with the original logical.
		if(modes.getMode().isMode(petroDoc, "simul") && log.getDoc() != petroDoc)
		{
			if(log.getDoc() instanceof QDoc)
			{
				QDoc qDoc = (QDoc) log.getDoc();
				// A QDoc logical with no graph makes the method return without displaying
				// anything. Other foreign documents fall through to the plain display.
				ToolGraph tg = qDoc.getMediator().getGraph(log);
				if(tg != null)
				{
					String pgeName = tg.getParentPage().getName();
					// The bloc is found by the name of the page that holds the graph, and if that
					// fails, by the name of that page's parent. Example: a logical on page "P1"
					// with parent page "B7", where only "B7" names a bloc, displays bloc B7.
					Logical logBloc = petroDoc.getLogicalManager().findByName(DataTypes.BLOCS,pgeName);
					
					if(logBloc == null)
					{
						Page pg = tg.getParentPage().getParentPage();
						if(pg != null)
						{
							pgeName = pg.getName();
							logBloc = petroDoc.getLogicalManager().findByName(DataTypes.BLOCS,pgeName);
						}
					}
					if(logBloc != null){
						// When a bloc is found, it is displayed in place of the logical and the
						// original logical is not displayed. If no bloc is found, the original
						// logical goes to the base.
						super.displayLogical(logBloc, onView, onTables,onArbo, resetOnview);
						return;
					}
				}
				else return;
			}
		}
		super.displayLogical(log, onView, onTables,
				onArbo,resetOnview);
	}
	///////////////////////////////////////////////////////////////////////
	//		Configuration export/impression
	///////////////////////////////////////////////////////////////////////

	public TableProviderExportPDF getTableProviderExportPDF()
	{
		// Created on first request and then reused, so every later call returns the same provider
		// held in _tableProvider.
		if(_tableProvider == null)
		{
			_tableProvider = new OTableProviderExportPDF();
		}
		return _tableProvider;
	}

	@Override
	public DefaultTemplateTreeFactory getTemplateTreeFactoryImpl()
	{
		// Returns a new factory on every call instead of a cached one.
		return new OTemplateTreeFactory();
	}
	
	protected void defineExporter()
	{
		// Strategies are keyed by export component class and export mode. Generic and
		// rotating-machine components share the process or utility bloc strategy. Input and output
		// components each have dedicated strategies for each mode.
		StrategyFactory factory = StrategyFactory.getInstance();
		factory.register(OExpLogBlocGeneric.class, OComponentExportPetri12.ExportMode.PETRO_PROCESS, new OExpLogBlocProcess());
		factory.register(OExpLogBlocGeneric.class, OComponentExportPetri12.ExportMode.PETRO_UTILITY, new OExpLogBlocUtility());
		
		factory.register(OExpLogBlocInput.class, OComponentExportPetri12.ExportMode.PETRO_PROCESS, new OExpLogBlocProcessInput());
		factory.register(OExpLogBlocInput.class, OComponentExportPetri12.ExportMode.PETRO_UTILITY, new OExpLogBlocUtilityInput());
		
		factory.register(OExpLogBlocOutput.class, OComponentExportPetri12.ExportMode.PETRO_PROCESS, new OExpLogBlocProcessOutput());
		factory.register(OExpLogBlocOutput.class, OComponentExportPetri12.ExportMode.PETRO_UTILITY, new OExpLogBlocUtilityOutput());
		
		factory.register(OExpLogRotatingMachine.class, OComponentExportPetri12.ExportMode.PETRO_PROCESS, new OExpLogBlocProcess());
		factory.register(OExpLogRotatingMachine.class, OComponentExportPetri12.ExportMode.PETRO_UTILITY, new OExpLogBlocUtility());
		
		// Ramp-up is registered for PETRO_PROCESS and BSTOCK_PROCESS but not for the utility
		// modes.
		factory.register(OExpLogBlocRampUp.class, OComponentExportPetri12.ExportMode.PETRO_PROCESS, new OExpLogBlocProcess());
		
		
		
		// In the BStock modes, generic, rotating-machine and ramp-up components use
		// OExpLogBlocBStock, each registration with its own instance. Inputs and outputs are split
		// by process and utility.
		factory.register(OExpLogBlocGeneric.class, OComponentExportPetri12.ExportMode.BSTOCK_PROCESS, new OExpLogBlocBStock());
		factory.register(OExpLogBlocGeneric.class, OComponentExportPetri12.ExportMode.BSTOCK_UTILITY, new OExpLogBlocBStock());
		
		factory.register(OExpLogBlocInput.class, OComponentExportPetri12.ExportMode.BSTOCK_PROCESS, new OExpLogBlocBStockProcessInput());
		factory.register(OExpLogBlocInput.class, OComponentExportPetri12.ExportMode.BSTOCK_UTILITY, new OExpLogBlocBStockUtilityInput());
		
		factory.register(OExpLogBlocOutput.class, OComponentExportPetri12.ExportMode.BSTOCK_PROCESS, new OExpLogBlocBStockProcessOutput());
		factory.register(OExpLogBlocOutput.class, OComponentExportPetri12.ExportMode.BSTOCK_UTILITY, new OExpLogBlocBStockUtilityOutput());
		
		factory.register(OExpLogRotatingMachine.class, OComponentExportPetri12.ExportMode.BSTOCK_PROCESS, new OExpLogBlocBStock());
		factory.register(OExpLogRotatingMachine.class, OComponentExportPetri12.ExportMode.BSTOCK_UTILITY, new OExpLogBlocBStock());
		
		factory.register(OExpLogBlocRampUp.class, OComponentExportPetri12.ExportMode.BSTOCK_PROCESS, new OExpLogBlocBStock());
		
		if(OAPPL_MONO_FLUX)
		{
			// The mono-flow mode is registered only when OAPPL_MONO_FLUX is true at construction.
			// All five component classes are mapped to mono strategies.
			factory.register(OExpLogBlocGeneric.class, OComponentExportPetri12.ExportMode.PETRO_MONO, new OExpLogBlocMono());
			factory.register(OExpLogBlocInput.class, OComponentExportPetri12.ExportMode.PETRO_MONO, new OExpLogBlocMonoInput());
			factory.register(OExpLogBlocOutput.class, OComponentExportPetri12.ExportMode.PETRO_MONO, new OExpLogBlocMonoOutput());
			factory.register(OExpLogRotatingMachine.class, OComponentExportPetri12.ExportMode.PETRO_MONO, new OExpLogBlocMono());
			factory.register(OExpLogBlocRampUp.class, OComponentExportPetri12.ExportMode.PETRO_MONO, new OExpLogBlocMono());
		}
		
	}
	
	public OExportPetri12 createPetri12Exporter(PetroDoc docSrc, OptionsToolsInterface computeOpts,
			boolean exportToPetriFile, boolean simulMode, boolean verifyMode)
	{
		// Passes the source document, options and mode flags to a new exporter. Nothing is cached,
		// so each call creates a new exporter.
		return new OExportPetri12(docSrc, computeOpts, exportToPetriFile,simulMode, verifyMode);
	}

	/**
	 * Retour la currency sous la forme d'un string ou null
	 */
	public String getCurrency()
	{
		Document doc = getDocument();
		if(doc != null) // pb si on est en simul depuis un document ...
		{
			// Reads the "Currency" property of the "Options" section of the current document's
			// options. Without a document, "$" is returned.
			return doc.getDocOptions().getStrProperty("Options", "Currency");
		}
		return "$";
	}
	
	////////////////////////////////////////////////////
	// Methode d'import
	//
	//codes d'autres appl
	//
	///////////////////////////////////////////////////

	public boolean selectedOpen(File openFile, String type, boolean displayError)
	{
		// The extension test does not check for a dot, so any path ending in "jbd" in any case,
		// such as "x.JBD", is imported as a TalveVel document. Everything else goes to the standard
		// open.
		String lowerCaseName = openFile.getAbsolutePath().toLowerCase();
		if (type.equalsIgnoreCase("jbd") || lowerCaseName.endsWith("jbd"))
		{
			// The comparison with type ignores case, so an explicit "JBD" type also selects the
			// TalveVel import.
			return selectedOpenImport(openFile, FLAG_IMPORT_TALVEVEL, displayError);
		}
		
		return super.selectedOpen(openFile, type, displayError);
	}
	public boolean selectedOpenImport(File openFile, int fileTypeImport, boolean displayError)
	{
		// Shows a wait cursor while the document is read with the given import flag. Messages from
		// reading are collected in msgs so that they can be shown on either outcome.
		setApplCursor(Cursor.WAIT_CURSOR);
		GRIFMessages msgs = new GRIFMessages();
		Document doc = readDocument(openFile, fileTypeImport, msgs ,false);
		// On a failed read, the collected messages are shown if requested, the cursor is restored
		// and false is returned without opening anything.
		if (doc == null)
		{
			if (displayError)
			{
				GRIFMessagesBox.showMessages(getFrame(), msgs);
			}
			setApplCursor(Cursor.DEFAULT_CURSOR);
			return false;
		}
		// The imported document is given a new document file before being opened as a new
		// document, so it is not tied to the imported file's own path.
		doc.createDocumentFile(1);
		openNewDocument(doc, false);
		setApplCursor(Cursor.DEFAULT_CURSOR);
		
		// On success, messages are still shown when displayError is true, so warnings from the
		// import reach the user after the document is open.
		if (displayError)
		{
			GRIFMessagesBox.showMessages(getFrame(), msgs);
		}
		return true;
	}
	
	/**
	 * Initialisation des actions pour la simulation
	 */
	public void initSimulRegister()
	{
		// Registers ten actions in the static SimulActionsRegister, in order. Module-specific
		// run-next and transition actions sit among the shared Petri12 ones, and OAssertAction is
		// registered twice, once with false and once with true.
		SimulActionsRegister.registerAction(new RunUntilSimulAction());
		SimulActionsRegister.registerAction(new RunMoreTimeSimulAction());
		SimulActionsRegister.registerAction(new ORunNextSimulAction());
		SimulActionsRegister.registerAction(new RunInstantaneousSimulAction());
		SimulActionsRegister.registerAction(new ORunTrAction());
		SimulActionsRegister.registerAction(new RunChangeSimulOptionAction());
		SimulActionsRegister.registerAction(new StopSimulAction());
		SimulActionsRegister.registerAction(new BreakSimulAction());
		SimulActionsRegister.registerAction(new OAssertAction(false));
		SimulActionsRegister.registerAction(new OAssertAction(true));
	}

	@Override
	public ComputePreparePanelAction getComputePreparePanelAction()
	{
		// Returns a new module-specific preparation action on every call.
		return new OComputePreparePanelAction();
	}

	@Override
	public boolean withSimulStartConfigSollicitation()
	{
		return false;
	}
}
