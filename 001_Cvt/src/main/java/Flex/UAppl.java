/*
 * Configures the Flex application by overriding hooks of OAppl: resource bundle paths,
 * identifiers, document type and DTD version, options, actions, modes, info panels, exporter
 * strategies and compute helpers. main passes a new instance and the arguments to Appl.run.
 * Several hooks call the superclass first and then adjust what it built, for example removing
 * inherited options or adding a compute engine, so the order of the super call and the local
 * changes matters. After a version update, installModels copies the Team, Spare and CCF model
 * files from the install folder into a per-user models folder. A new document has its default
 * flows and geographic zones replaced by a single flow named defaultFlow.
 */
package Flex;

import Computation.Ihm.ComputePreparePanelAction;

import Cvt.Action.ContextualActionsManager;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.ApplOptionsCreator;
import Cvt.Bloc.ConnectorShortcutIcon;
import Cvt.CentralizedMode;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionsTools;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Script.ScriptItemDataResolverFactory;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.File.GrifDirectories;

import Flex.Computation.UComputePreparePanelAction;
import Flex.Computation.UMocaEngineManager;
import Flex.Export.Strategy.UExpLogBlocCustomProcessInput;
import Flex.Export.Strategy.UExpLogBlocCustomProcessOutput;
import Flex.Export.UExportPetri12;
import Flex.Script.UScriptItemDataResolverFactory;
import Flex.Tables.UPanelEditBlocProfilage;
import Flex.Tables.UPanelEditConnectorGeneric;
import Flex.Tables.UPanelEditConnectorIdentical;

import Petri12.QAppl;

import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;
import Petro.Export.Blocs.OExpLogBlocInput;
import Petro.Export.Blocs.OExpLogBlocOutput;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportPetri12;
import Petro.Export.Strategy.StrategyFactory;
import Petro.OAppl;
import Petro.Res.Blocs.Misc.UserBloc;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.File.FileCopyUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

import javax.swing.JComponent;

public class UAppl extends OAppl
{

    /**
     * Used as a key in createActions, in both panel key lists and in createPanelInfo, so changing
     * its value changes all of them together.
     */
    public static final String PanelInfoConnectGeneric = "MENU_NET_EQUIPMENTS";
    /**
     * Same role as PanelInfoConnectGeneric, for the identical-connector panel built by
     * createPanelInfo.
     */
    public static final String PanelInfoConnectIdentical = "MENU_NET_CONNECTORS_IDENTICAL";

    public static void main(String[] args)
    {
	Appl.run(new UAppl(), args);
    }

    @Override
    protected ScriptItemDataResolverFactory createScriptItemDataResolver()
    {
	return new UScriptItemDataResolverFactory();
    }

    @Override
    protected void defineRessources()
    {
	// The Flex paths are appended before super.defineRessources runs, so the superclass already
	// sees them in the lists.
	_resBundlesStringPaths.add("Flex.UStringResources");
	_resBundlesIconsPaths.add("Flex.UIconResources");
	_resBundlesLogPropsPaths.add("Flex.ULogPropResources");
	_resDocBookPaths.add("Flex.UDocbookResources");
	super.defineRessources();
    }

    @Override
    public int getMaxDtdVersion(int flag)
    {
	// Only flag 30, the same value getModuleHaspID returns, selects 17; any other flag gives 4.
	if (flag == 30)
	{
	    return 17;
	}
	return 4;
    }

    @Override
    public String getDocType(int flag)
    {
	// Uses the same flag test as getMaxDtdVersion: 30 gives QDoc, and any other flag gives UDoc.
	if (flag == 30)
	{
	    return "QDoc";
	}
	return "UDoc";
    }

    @Override
    protected void doAfterVersionUpdate()
    {
	// The superclass update runs first, then the model files are copied again on every version
	// update.
	super.doAfterVersionUpdate();
	installModels(this, getID());
    }

    public static void installModels(final Appl appl, String applID)
    {
	// The target folder is the user's module home for this application ID plus .models; mkdirs
	// creates any missing parents and returns false without error if the folder already exists.
	File biblioDefaultInUserDir = new File(
		GrifDirectories.getModuleHomeForUser(applID) + File.separator + ".models");
	biblioDefaultInUserDir.mkdirs();
	// Source models are read from a Petro/Models folder one level above the module execution path.
	File biblioInInstall = new File(GrifDirectories.getModuleExecutionPath() + File.separator + "../Petro/Models");
	final String[] flexModels = { "Team", "Spare", "CCF" };
	for (String modelID : flexModels)
	{
	    // Each model ID must have a Path doc option, and only the last segment of its value is
	    // used, as the file name inside the install models folder; for the Unix value
	    // dir/sub/name, the name is name.
	    String filePath = appl.getDocOptions().getProperty("Path", modelID).toString();
	    // Pattern.quote is needed because split takes a regex, and the Windows separator is a
	    // backslash, which is a regex escape character.
	    String[] childs = filePath.split(Pattern.quote(File.separator));
	    String fileName = childs[childs.length - 1];

	    File model = new File(biblioInInstall, fileName);
	    // A failed copy is printed and the loop moves on to the next model, so one missing file
	    // does not stop the others.
	    try
	    {
		FileCopyUtility.copyFile(model, biblioDefaultInUserDir, false, false);
	    }
	    catch (IOException e)
	    {
		e.printStackTrace();
	    }
	}

    }

    @Override
    public String getID()
    {
	return "Flex";
    }

    @Override
    public int getModuleHaspID()
    {
	return 30;
    }

    @Override
    public String getApplIconKey()
    {
	return "Flex.svg";
    }

    @Override
    protected String defineDocClassName()
    {
	return "Petro.Doc.PetroDoc";
    }

    @Override
    public String getOpenSuffix()
    {
	return "*.jpr";
    }

    @Override
    protected void createComputeManager()
    {
	super.createComputeManager();
	// The Moca engine is added only after the superclass has built _computeManager, which must
	// exist at this point.
	_computeManager.addEngineManager(new UMocaEngineManager());
    }

    @Override
    protected void createOptionsTools()
    {
	super.createOptionsTools();
	OptionsTools optTools = getOptionsTools(OptionItem.DOCOPTION);
	// Option d'export : "process" à true

	optTools.removeProperty("Export", "process");
	// Removing the property first and then defining it replaces the inherited process property
	// with a fixed true value.
	optTools.defineProperty("Export", "process", true);
	// These Path options are dropped, but Team, Spare and CCF keep theirs, which installModels
	// reads.
	_optionManager.removeOption("Path", "Torch");
	_optionManager.removeOption("Path", "Rampup");
	_optionManager.removeOption("Path", "Stat");
	_optionManager.removeOption("Path", "Tank");
	_optionManager.removeOption("Path", "RotatingMachine");
	_optionManager.removeOption("Path", "Timer");

	// After a tab of options is removed, its keys are still defined in optTools with fixed values,
	// so code that reads them gets these defaults.
	_optionManager.removeOptions("OPTION_TAB_117_EXPORT");
	optTools.defineProperty("Export", "usercond.espilon", 1E-12);
	optTools.defineProperty("Export", "prodLevel.precision", 1E-4);
	optTools.defineProperty("Export", "dynaK", true);
	optTools.defineProperty("Export", "dynaDr", true);
	optTools.defineProperty("Export", "dynaState", true);
	optTools.defineProperty("Export", "inputs", true);
	optTools.defineProperty("Export", "outputs", true);
	optTools.defineProperty("Export", "blocs", true);
	optTools.defineProperty("Export", "connectors", true);

	_optionManager.removeOptions("OPTION_TAB_040_SIMUL_DISPLAY");
	optTools.defineProperty("SimuDisplay", "simK", true);
	optTools.defineProperty("SimuDisplay", "simDr", true);
	optTools.defineProperty("SimuDisplay", "simState", true);
	optTools.defineProperty("SimuDisplay", "simOutInf", true);

	_optionManager.removeOptions("OPTION_TAB_118_EXPORT_PRIORITY");
	// Pas d'option pour les couts
	_optionManager.removeOptions("OPTION_TAB_120_COSTS");

	// Costs stay disabled, and no costs tab remains to change this value.
	optTools.defineProperty("Moca", "CostsEnable", false);

	// Pas de simops
	_optionManager.removeOption("Bloc", "SimopsDisplay");

	//Passage au nombre de caractères min défini dans les options
	ApplOptionsCreator.addLimitedCharactersOpt(optTools, _optionManager, "OPTION_TAB_025_CONN", "Connector");

    }

    @Override
    protected ContextualActionsManager createContextualActionManager()
    {
	return new UContextualActionsManager(this);
    }

    @Override
    protected void createActions()
    {
	super.createActions();

	// Each action passes its panel constant twice, the same key that createPanelInfo tests,
	// together with a tree-node icon.
	ApplActionsCreator.createActionsDataPanel(_actionMap, "rotatingMachines", PanelInfoConnectGeneric,
		PanelInfoConnectGeneric,
		new UserBloc().configure(ToolIcon.IconConfiguration.TREENODE));
	ApplActionsCreator.createActionsDataPanel(_actionMap, "blocrampup", PanelInfoConnectIdentical,
		PanelInfoConnectIdentical,
		new ConnectorShortcutIcon(0)
		.configure(ToolIcon.IconConfiguration.TREENODE));
    }

    @Override
    protected void createModes()
    {
	// Only the process mode and the QAppl simulation mode are built here, because
	// super.createModes is not called.
	CentralizedMode modes = getModes();
	ToolsMode create;
	// Mode process

	create = new ToolsMode(MODE_PROCESS_ID, "DLG_PAGE_TYPE_PROCESS", modes);
	create.setPgType(1000);
	// The mode is registered before its tools are filled; fillModesProcess adds its tools to this
	// same object.
	modes.addMode(create);
	UApplToolsModeCreator.fillModesProcess(create);

	// The simulation mode comes from QAppl and is added to the same mode set.
	QAppl.createSimulMode(modes);
    }

    @Override
    protected void initNewDoc(Document doc)
    {
	super.initNewDoc(doc);
	// Si on créé un nouveau document, je supprime les items par défaut.
	DataManager mng = doc.getLogicalManager();
	// The collect results are copied into a new list, so the array given to removeLogical does not
	// depend on the collection the manager returned.
	Collection<Logical> logs = new ArrayList<Logical>(mng.collect(DataTypes.PETRO_FLOW));
	mng.removeLogical(logs.toArray(new Logical[0]));
	logs = new ArrayList<Logical>(mng.collect(DataTypes.ZONEGEO));
	mng.removeLogical(logs.toArray(new Logical[0]));

	// The last ID is read after the removal, and the new flow gets that value plus one; for
	// example, a last ID of 5 gives ID 6.
	long lastId = mng.getLastID(DataTypes.PETRO_FLOW);

	OLogFlow oil = new OLogFlow();
	// The flow is bound to the document before its properties are set and before it is added to
	// the manager.
	oil.setDoc(doc);

	oil.setProperty("Name", "defaultFlow");
	oil.setProperty("ID", new CvtLong(lastId += 1));
	oil.setProperty("Type", OLogFlow.FlowType.OTHER);
	oil.setProperty("Color", new CvtColor(new Color(51, 204, 0)));
	mng.addLogical(oil);
    }

    // Liste des panels "affichables"
    static final String[] allKeysExternalPanel = { PanelInfoConnectGeneric, PanelInfoConnectIdentical,
	    "MENU_NET_BLOCPI", "MENU_NET_BLOCPO", "MENU_NET_TEAM", "MENU_NET_SPARE",
	    "MENU_NET_CCF", "MENU_ARBO_BLOC_RESSOURCE", "DLG_EDIT_CST", "DLG_EDIT_VAR",
	    "DLG_EDIT_TAB", "DLG_EDIT_TAB_PROFILE", "DLG_EDIT_ATT", "DLG_COMPUTE_TITLE",
	    "GLOBAL_ASSUMPTIONS", "GLOBAL_ACTIONS", "GLOBAL_COMMENTS",
	    "DLG_EDIT_RESULT_BANK", "DLG_VIEW_SIMUL"
    };

    @Override
    public String[] getKeysExternalPanel()
    {
	// The static array itself is returned, not a copy, so a caller that writes to it changes the
	// list for every later call.
	return allKeysExternalPanel;
    }

    /**
     * Unlike the external list, this one holds DLG_SIMUL_TESTCASES, TOOL_BLOC_PROFILED and two
     * null entries between groups of keys, while DLG_COMPUTE_TITLE appears only in the external
     * list.
     */
    static final String[] allKeysTabbedPanel = { "DLG_EDIT_RESULT_BANK", "DLG_VIEW_SIMUL",
	    "DLG_SIMUL_TESTCASES", null,

	    PanelInfoConnectGeneric, PanelInfoConnectIdentical, "MENU_NET_BLOCPI", "MENU_NET_BLOCPO",
	    "TOOL_BLOC_PROFILED",

	    "MENU_NET_TEAM", "MENU_NET_SPARE", "MENU_NET_CCF",
	    "MENU_ARBO_BLOC_RESSOURCE",
	    null, "DLG_EDIT_CST", "DLG_EDIT_VAR", "DLG_EDIT_TAB", "DLG_EDIT_TAB_PROFILE",
	    "DLG_EDIT_ATT", "GLOBAL_ASSUMPTIONS", "GLOBAL_ACTIONS", "GLOBAL_COMMENTS" };

    @Override
    protected String[] getKeysTabbedPanel()
    {
	return allKeysTabbedPanel;
    }

    @Override
    protected JComponent createPanelInfo(String type)
    {
	// type must not be null, because equals is called on it. Three types get a Flex table panel:
	// each is built, init is called before it is returned, and a 600 by 400 default size is stored
	// as a client property. Any other type goes to the superclass.
	if (type.equals(PanelInfoConnectGeneric))
	{
	    PanelEditLog res = new UPanelEditConnectorGeneric(this);
	    res.init();
	    res.putClientProperty("Cvt.Frame.defSize", new Dimension(600, 400));
	    return res;
	}

	if (type.equals(PanelInfoConnectIdentical))
	{
	    PanelEditLog res = new UPanelEditConnectorIdentical(this);
	    res.init();
	    res.putClientProperty("Cvt.Frame.defSize", new Dimension(600, 400));
	    return res;
	}

	if (type.equals("TOOL_BLOC_PROFILED"))
	{
	    PanelEditLog res = new UPanelEditBlocProfilage(this);
	    res.init();
	    res.putClientProperty("Cvt.Frame.defSize", new Dimension(600, 400));
	    return res;
	}

	return super.createPanelInfo(type);
    }

    @Override
    protected void defineExporter()
    {
	final StrategyFactory factory = StrategyFactory.getInstance();
	// Custom input and output bloc strategies are registered on the shared factory for the
	// PROC_PROCESS export mode only; the superclass method is not called here.
	factory.register(OExpLogBlocInput.class, OComponentExportPetri12.ExportMode.PROC_PROCESS, new UExpLogBlocCustomProcessInput());
	factory.register(OExpLogBlocOutput.class, OComponentExportPetri12.ExportMode.PROC_PROCESS, new UExpLogBlocCustomProcessOutput());

    }

    @Override
    public OExportPetri12 createPetri12Exporter(final PetroDoc docSrc, final OptionsToolsInterface computeOpts,
		final boolean exportToPetriFile, final boolean simulMode, final boolean verifyMode)
    {
	// A new exporter is built on each call, with every argument passed through unchanged.
	return new UExportPetri12(docSrc, computeOpts, exportToPetriFile, simulMode, verifyMode);
    }

    /**
     * Méthode qui retourne le délegué de préparation des panels de l'action de lancement des calculs
     * @return le délegué de préparation des panels de l'action de lancement des calculs
     */
    @Override
    public ComputePreparePanelAction getComputePreparePanelAction()
    {
	// Returns a new instance on every call.
	return new UComputePreparePanelAction();

    }
}
