/*
 * Adds an Excel import feature to the host plugin framework. It handles the single logical type
 * registered in its static table and shows two toolbar actions, but only on profile table panels.
 * The configure action saves the dialog's properties and then runs an import command. It feeds the
 * logicals that import created to a source-creation command and registers both as one undoable
 * group. The update action empties the workbook cache before running the update command. Workbooks
 * are cached by path as maps from sheet name to table model: getTableByName fills the cache lazily
 * and addData overwrites entries.
 */
package Plugins.ImportExcel;

import Cvt.ApplProperties;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Actions.GrifPluginDefineAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;
import Cvt.Plugin.Table.PluginLogPropsValueEditPanel;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;

import Petro.Tables.OPanelEditTabProfil;

import Plugins.ImportExcel.Box.ImportExcelConf.ImportExcelConfigPanel;
import Plugins.ImportExcel.Box.ImportExcelLogPropsEditPanel;
import Plugins.ImportExcel.Cmd.ImportExcelCmdCreateSourceFromProfiles;
import Plugins.ImportExcel.Cmd.ImportExcelCmdImportLogsFromDefines;
import Plugins.ImportExcel.Cmd.ImportExcelCmdUpdateDefines;
import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Exception.GrifException;
import Util.Export.Excel.BDDTablePOI;
import Util.Export.Excel.ExcelTablePOI;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.table.TableModel;

import org.xml.sax.SAXParseException;

public class ImportExcelPlugin extends LogicalDefinePlugin
{
	public static final String VERSION 			  = "1.1.0.0";
	public static final String PLUGIN_ID               = "import-excel";
	public static final String ACTION_KEY_IMPORT    = "grif.importexcel.import";
	public static final String ACTION_KEY_UPDATE       = "grif.importexcel.update";
	
	private final ImportExcelOptionsCreator 				 _optionsCreator = new ImportExcelOptionsCreator();

	/**
	 * Keyed by the path string exactly as callers pass it, so two spellings of the same file give
	 * two entries. getCachedData hands out this live map, so callers share and can change the
	 * cache state.
	 */
	private Map<String, Map<String, TableModel>> 		_cacheData = new LinkedHashMap<String, Map<String, TableModel>>(); 

	public Map<String, Map<String, TableModel>> getCachedData() { return _cacheData;}

	/**
	 * Property names per logical type key. manageLogical and both getLogPropDefines read only this
	 * table, so a type counts as managed exactly when it has an entry here.
	 */
	private static final Map<Integer, String[][]> __propDefines = new HashMap<Integer, String[][]>();	
	/** Initialisation */
	static
	{
		__propDefines.put(107,new String[][]{{"Args"}});
	}

	// IHM : 
	// Liste des composant générés par le plugin
	// action configuration du réferentiel des profils
	// action update profil


	@Override
	public boolean isCompatible(int softYear, String moduleID)
	{
		// Compatibility depends only on the module id. The year argument plays no part in the
		// result.
		switch (moduleID) {
		case "SelbeNex":
					case "Petro" :
					case "Flex" :
						return true;
		default: return false;
		}				
	}

	public static ImportExcelPlugin getInstance() { return (ImportExcelPlugin)PluginManager.getInstance().getPlugin(ImportExcelPlugin.PLUGIN_ID); }

	/** Retourne les options indexees sur une id de BDD dans le fichier de config */
	public ApplProperties getOptions(ApplProperties redParams, String dbIdx) { return ImportExcelOptionsCreator.getIndexedOptions(redParams, dbIdx,false ); }

	@Override
	public boolean manageLogical(int type){return __propDefines.containsKey(type);}

	/**Retourne les propriétés pour un type de référentiel */
	@Override
	public String[][] getLogPropDefines(int type){return __propDefines.get(type);}

	@Override
	protected Map<Integer,String[][]> getLogPropDefines(){return __propDefines;}

	/* Retourne un modele */
	@Override
	public ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates model) { return null;  }

	@Override
	public List<GrifPluginAction> getTableCtxActions(CvtJXTableLog panelLog) { return null; }

	@Override
	public List<GrifPluginAction> getTableToolBarActions(PanelEditLog panelLog)
	{        

				// The empty list is returned for any panel that is not a profile table panel, so
				// the actions appear only on those tables. Callers get an empty list here, not
				// null as from getTableCtxActions.
				List<GrifPluginAction> actions = new ArrayList<GrifPluginAction>();

				// On ajoute l'action de configuration
				if (!(panelLog instanceof OPanelEditTabProfil)) return actions;
				actions.add(getActionConfigure());

				// On ajoute l'action d'update
				actions.add(getActionUpdate());

		return actions;
	}

	
	@Override
	public PluginLogProps readPluginsLogProps(Map attMap, XMLDocumentHandler helper) throws SAXParseException
	{
		// A fresh props object is created for each XML element. Any SAXParseException from reading
		// the attributes propagates to the caller.
		final ImportExcelLogProps res = new ImportExcelLogProps();
		res.readAttributsXML(attMap, helper);
		return res;
	}

	
	@Override
	public PluginLogPropsValue getPluginLogPropsDefaultValueStatic(int type) { return new ImportExcelLogProps(); }

	@Override
	protected PluginOptionsCreator getOptionsCreator() { return _optionsCreator; }

	/** Retourne le nom du plugin */
	@Override
	public String getPluginName() { return ResImportExcel.getString("IMPORT_EXCEL_PLUGIN_NAME"); }

	/** Version du plugin */
	@Override
	public String getPluginVersion() { return VERSION;}

	/** Retourne les ressources du plugin */
	@Override
	public ResPlugin getResources() { return ResImportExcel.getInstance(); }

	@Override
	public ResIconPlugin getIconResources()
	{
		return null;
	}

	/** Retourne l'id unique du plugin */
	@Override
	public String getPluginID() { return PLUGIN_ID; }

	/** Icone du plugin */
	@Override
	public Icon getIcon() { return null; }

	@Override
	public GrifPluginDefineAction getDefineAction(final Logical l, final String key)
	{
		return null;
	}
	

	@Override
	public Command getDefineActionCmd(final Logical l, final String key)
	{
		return null;
	}	
	
	@Override
	public Command getDefineActionCmd(final Logical l, final String key, Object nVal)
	{
		return null;
	}

	/** Retourne le modèle de la table pour une propriété créée si doit le gere! */
	@Override
	public ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates model, String propKeyPluginChoice) { return null; }

	/** Panneau d'edition des valeurs des propriétés */
	@Override
	public PluginLogPropsValueEditPanel getPanelEditLogPropsValue() { return new ImportExcelLogPropsEditPanel(getDocument(), false);}
	
	@Override
	public void loadConfigAndInit() throws GrifException
	{
		// The superclass loads the configuration first, and the actions are registered only after
		// that. Each getActionConfigure or getActionUpdate call builds a new action instance.
		super.loadConfigAndInit();
		Loggeur.log(Loggeur.CONFIG, PLUGIN_ID+"="+VERSION);
		//  On ajout les actions possible
		addAction(getActionConfigure());
		addAction(getActionUpdate());
	}

	
	/** Retourne l'action permettant de configurer le réferentiel des profils */
	private GrifPluginAction getActionConfigure()
	{
		return new GrifPluginAction("IMPORT_EXCEL_ACTION_CONFIG")
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				
				// On récupère props dans le plugin
				ApplProperties props= getOptions();
				
				ImportExcelConfigPanel panel = new ImportExcelConfigPanel(getDocument());
				DefaultBoxDialogEx box = new DefaultBoxDialogEx(getFrame(), panel);
						
				// A cancelled dialog returns before anything is written or imported.
				if (!box.DoModal()) return;
				props = panel.getProperties();
				// Properties are saved before the profile check, so the configuration is kept even
				// when no profile is selected.
				writeProperties(props);

				List<Profile> profiles = panel.getSelectedProfiles();
				if (profiles == null || profiles.isEmpty()) return;

				ImportExcelCmdImportLogsFromDefines cmdImportLogs = new ImportExcelCmdImportLogsFromDefines(getDocument());
				cmdImportLogs.setSelectedProfiles(profiles);
				// firstdo runs the import immediately. getCreatedLogicals is read only afterwards,
				// so the source command can only be built once this call has finished.
				cmdImportLogs.firstdo();

				Map<PluginLogPropsValue, Logical> createdLogicals = cmdImportLogs.getCreatedLogicals();
				ImportExcelCmdCreateSourceFromProfiles cmdCreateSource = new ImportExcelCmdCreateSourceFromProfiles(getDocument());
				cmdCreateSource.setCreatedProfiles(createdLogicals);
				cmdCreateSource.firstdo();

				CmdArray cmds = new CmdArray(getDocument());
				cmds.add(cmdImportLogs);
				// The import command is always in the undo group. The source command joins it only
				// when it changed something, so undo never replays an empty step.
				if(!cmdCreateSource.noEffect()) cmds.add(cmdCreateSource);
				getDocument().addCommandUndo(cmds);
			}
			@Override
			public String getActionKey() { return ACTION_KEY_IMPORT; }
			@Override
			public boolean isVisibleOnCommonPluginMenu()	{return false;}	// dans la sous menu local des plugins
		};
	}


	/** Retourne l'action permettant de mettre à jour le réferentiel des profils */
	private GrifPluginAction getActionUpdate()
	{
		return new GrifPluginAction("IMPORT_EXCEL_ACTION_UPDATE")
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				if(getDocument()==null) return;

				// Emptying the cache makes getTableByName read each workbook from disk again, so
				// the update works on the current file contents.
				clearCachedData();
				ImportExcelCmdUpdateDefines cmd = new ImportExcelCmdUpdateDefines(getDocument());
				cmd.firstdo();
				getDocument().addCommandUndo(cmd);
			}
			@Override
			public String getActionKey() { return ACTION_KEY_UPDATE; }
			@Override
			public boolean isVisibleOnCommonPluginMenu()	{return false;}	// dans la sous menu local des plugins
		};
	}



	/**
	 * Clear le cache des profils enregistrés
	 */
	public void clearCachedData()
	{
		_cacheData.clear();
	}

	public Map<String, TableModel> getTableByName(String pathFile) 
	{
		// On a cache miss, the path is resolved, the file must end in .xlsx and must have at least
		// one sheet, and then every sheet is read and cached. Each failure, including any
		// exception, returns null without caching anything, so a later call tries again.
		Map<String, TableModel> nameSheetToTable = _cacheData.get(pathFile);
		if(nameSheetToTable == null)
		{
			try 
			{
				File f = GRIFPlugin.getFile(pathFile);
				// The suffix test is case-sensitive on the absolute path, so "data.XLSX" is
				// rejected and logged as not being an xlsx file.
				if(!f.getAbsolutePath().endsWith(".xlsx")) 
				{
					Loggeur.log(Loggeur.SEVERE, ResImportExcel.getString("IMPORT_EXCEL_LOGGEUR_NO_XLSX_FILE"));
					return null;
				}
				nameSheetToTable = new LinkedHashMap<String, TableModel>();
				// ON récupère les tableaux du fichier Excel.
				String[] allTables = BDDTablePOI.getSheets(f);

				// Erreur fichier vide.
				if(allTables.length == 0) 
				{
					Loggeur.log(Loggeur.SEVERE, ResImportExcel.getString("IMPORT_EXCEL_LOGGEUR_EMPTY_XLSX"));
					return null; // Pas de logs à afficher
				}
				GRIFMessages msgs = new GRIFMessages();
				Map<String, TableModel> 	tableModels = ExcelTablePOI.readTables(f, msgs, true);

				_cacheData.put(pathFile, tableModels);				
			}
			catch (Exception e) {e.printStackTrace();return null;}	
		}
		// Reading back from the cache makes a hit and a fresh load return the same cached map
		// instance.
		nameSheetToTable = _cacheData.get(pathFile);
		assert(nameSheetToTable != null);
		return nameSheetToTable;
	}

	public void addData(String pathFile, Map<String, TableModel> nameSheetToTable) 
	{
		// These checks run only when assertions are enabled. Otherwise a null or empty map is
		// stored as given, and it replaces any existing entry for the path.
		assert(pathFile != null);
		assert(nameSheetToTable != null && !nameSheetToTable.isEmpty());
		_cacheData.put(pathFile, nameSheetToTable);
	}	

}
