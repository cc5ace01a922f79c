/*
 * Registers the SIL module's options. It defines default values on the document-default and
 * application option sets, and it builds the UI option items, grouped by tab, inside an
 * OptionManager. The public string constants are the group and key pairs under which those values
 * are stored, so other code must read them back with the same pairs. createApplOptions does all
 * the work in one pass: it replaces a few earlier entries, adds display, export,
 * component-database, path and compute options, and finally calls changeIndice on both option
 * sets. The default component-database path depends on FORCE_USE_OF_INS600 and on the TE plugin
 * check.
 */
package SIL;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemCheckBoolWithJTF;
import Cvt.Option.OptionItemDigitsFormat;
import Cvt.Option.OptionItemDirectoryPath;
import Cvt.Option.OptionItemPath;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Plugin.Plugins.TEPluginUtils;

import SIL.BDD.SPanelBDD;
import SIL.Options.SOptionItemLimitDisplay;
import SIL.Util.StandardIEC;

import Sentinel.CvtHasp;

import Util.DigitsFormater;
import Util.Math.Interval;
import Util.Math.TimeUnit;

public class SApplOptionsCreator {

	/**
	 * Group key for the display flags that follow; each OPTION_DISPLAY_* constant is a key inside
	 * this group, and the pair (group, key) identifies the stored value.
	 */
	public final static String OPTION_DISPLAY 						= "Display";
	// NOOTION Bool - Vrai si les noeuds "ExistingArch" doivent être affichés dans le diagramme RBD
	public final static String OPTION_DISPLAY_EXISTING_ARCH 		= "ExistingArch";
	// NOOTION Bool - Vrai si les noeuds "SpecificArch" doivent être affichés dans le diagramme RBD
	public final static String OPTION_DISPLAY_SPECIFIC_ARCH_STD 	= "SpecificArch";
	// NOOTION Bool - Vrai si les noeuds "BetaDD" doivent être affichés dans le diagramme RBD
	public final static String OPTION_DISPLAY_BETA_DD 				= "BetaDD";
	// NOOTION Bool - Vrai si les icones "Composants préférés" doivent être affichés
	public final static String OPTION_DISPLAY_NICKNAME 				= "Nickname";
	
	// NOOTION Bool - Vrai si le rapport doit contenir une image du diagramme
	public final static String OPTION_EXPORT_IMAGE_ON_SIL 			= "ExportImgOnSil";
	
	/**
	 * Group key for the export flags; the OPTION_EXPORT_* constants below are keys inside it.
	 */
	public final static String OPTION_EXPORT 						= "Export";
	// NOOTION Bool - Vrai si les noeuds systèmes et sections doivent être exportés
	public final static String OPTION_EXPORT_SYSTEMS 				= "Systems";
	// NOOTION Bool - Vrai si les noeuds "spurious" doivent être exportés
	public final static String OPTION_EXPORT_SPURIOUS 				= "Spurious";
	public final static String OPTION_EXPORT_SUMMARY 				= "Summary";
	public final static String OPTION_EXPORT_TESTPERIODS 			= "TestPeriods";
	public final static String OPTION_EXPORT_SOJOURNTIME			= "SojournTime";
	public final static String OPTION_EXPORT_ACTIONPLAN				= "ActionPlan";
	/**
	 * Same key string as OPTION_DISPLAY_NICKNAME, but stored under the Export group rather than
	 * Display, so the two values do not collide.
	 */
	public final static String OPTION_EXPORT_NICKNAME 				= "Nickname";
	public final static String OPTION_EXPORT_IMAGE 					= "ExportImg";
	public final static String OPTION_EXPORT_ATTRS 					= "ExportAtt";
	public final static String OPTION_EXPORT_DOC_FILES 				= "ExportDocFiles";
	
	/**
	 * Group key for the component database settings: the file path option and the connected flag.
	 */
	public final static String OPTION_BDD_COMP 						= "BDDComp";
	/**
	 * Default database path when neither FORCE_USE_OF_INS600 nor the TE plugin check holds.
	 */
	public static final String OPTION_BDD_COMP_FILEPATH_DEFAULT 	= "../SIL/Components-DB_rev1.xlsx";
	/**
	 * Default database path when either check holds; this file name satisfies isINS600.
	 */
	public static final String OPTION_BDD_COMP_FILEPATH_INS600 		= "../Plugins/INS600/INS600-DB_rev1.db";
	// NOOTION Path - Chemin d’accès à la bibliothèque des composants
	public final static String OPTION_BDD_COMP_FILEPATH 			= "PathComp";
	// NOOTION Bool - Indique si la BDD des composants est connectée
	public final static String OPTION_BDD_COMP_CONNECTED 			= "ConnectedComp";
	
	/**
	 * Group key for the report and model directory options.
	 */
	public final static String OPTION_PATH 							= "Path";
	// NOOTION Directory - Répertoire du rapport d’analyse
	public final static String OPTION_PATH_REPORT 					= "Report";
	// NOOTION Directory - Répertoire des modèles d’analyse
	public final static String OPTION_PATH_MODEL 					= "Models";
	
	// NOOTION Bool+Double Seuil d'activation de la simplification du modèle pour les tests partiels. -1 : désactivé. 
	public final static String OPTION_SIMPLIFY_PARTIAL_STROKING 	= "SimplifyPartialStroking";
	
	// NOOTION Bool Utilise le modèle avec chocs communs si celui-ci existe
	public final static String OPTION_USE_CCF_WITH_SHOCK 			= "UseCCFWithShock";
	// NOOTION Limites du nombre d'éléments à afficher
	public final static String OPTION_LIMIT_DISPLAY 	            = "LimitsDisplay";
	
	/**
	 * Default time horizon of 30 years; createApplOptions converts it with DEFAULT_TIME_UNIT to a
	 * standard value and uses that as the Moca delay and the Aralia times default.
	 */
	public final static double DEFAULT_TIME = 30;
	public final static TimeUnit DEFAULT_TIME_UNIT = TimeUnit.YEAR;

	/**
	 * Delegates to CvtHasp's isVersionFullTotal check; a true result makes the INS600 path the
	 * database default.
	 */
	public final static boolean FORCE_USE_OF_INS600() {
		return CvtHasp.getInstance().isVersionFullTotal();
	}

	public static final String INS600DecryptKey() {
		return "YOUR_INS600_DECRYPT_KEY";
	}
	
	/**
	 * Returns true only for a non-null name that fully matches: any prefix, "INS600-DB", any
	 * middle, and a ".db" ending. For example, "../Plugins/INS600/INS600-DB_rev1.db" matches,
	 * while "INS600-DB.xlsx" and null do not.
	 */
	public static boolean isINS600(String fileName) {
		return fileName != null && fileName.matches(".*INS600-DB.*\\.db");
	}

	/**
	 * optionManager receives the UI option items, applOptions holds application-level properties,
	 * and docDefaultOptions holds per-document defaults. The Display defaults are defined before
	 * optNickname is created, because that item's visibility reads them.
	 */
	public static void createApplOptions(OptionManager optionManager, OptionsTools applOptions, OptionsTools docDefaultOptions) {
		
		// The Reticule entry is removed before it is added again, so only the definition below
		// stays registered under Display/Reticule.
		optionManager.removeOption(OPTION_DISPLAY, "Reticule");
		OptionItem optReticule = new OptionItemCheckBool(	"OPTION_TAB_010_GRAPH", 
				OptionItem.DOCOPTION,           
				"OPTION_GRAPH_RETICULE",       
				OPTION_DISPLAY,         
				"Reticule"
				);
		optReticule.setDocDescription("OPTION_DESC_GRAPH_DISPLAY_RETICULE");
		optionManager.addOption(optReticule, false, false);

		// Ajoute les options internes au SIL
		double defaultTimeInHour = DEFAULT_TIME_UNIT.toStandardValue(DEFAULT_TIME);
		docDefaultOptions.defineProperty("Moca", "DelayCompute", defaultTimeInHour);

		// Times and Discont are removed and then redefined, so these Aralia entries hold the SIL
		// values rather than any earlier ones.
		docDefaultOptions.removeProperty("Aralia", "Times");
		// Stored as text: "auto " followed by the double's default string form.
		docDefaultOptions.defineProperty("Aralia", "Times", "auto " + defaultTimeInHour);
		docDefaultOptions.removeProperty("Aralia", "Discont");
		docDefaultOptions.defineProperty("Aralia", "Discont", true);
		
		// The IEC standard is stored by its enum constant name, so a reader must convert the name
		// back to an enum value with valueOf.
		docDefaultOptions.defineProperty("Aralia", "StandardIEC", StandardIEC.IEC.IEC_61511_2016.name() );
		docDefaultOptions.defineProperty("Bool", "SimplifyTestParam", false);

		docDefaultOptions.defineProperty(OPTION_DISPLAY, OPTION_DISPLAY_EXISTING_ARCH, false);
		docDefaultOptions.defineProperty(OPTION_DISPLAY, OPTION_DISPLAY_SPECIFIC_ARCH_STD, false);
		docDefaultOptions.defineProperty(OPTION_DISPLAY, OPTION_DISPLAY_BETA_DD, false);
		docDefaultOptions.defineProperty(OPTION_DISPLAY, OPTION_DISPLAY_NICKNAME, false);
		
		OptionItem optImgOnSil = new OptionItemCheckBool(	"OPTION_TAB_010_GRAPH", 
				OptionItem.DOCOPTION,        
				"OPTION_EXPORT_IMAGE_ON_SIF",       
				OPTION_EXPORT,
				OPTION_EXPORT_IMAGE_ON_SIL
				);
		optImgOnSil.setDocDescription("OPTION_EXPORT_IMAGE_ON_SIF_DESC");
		optionManager.addOption(optImgOnSil, false, true);
		
		// The generic Digits/Format option is dropped so that the SIL-specific formatter below
		// takes its place.
		optionManager.removeOption("Digits", "Format");

		DigitsFormater df2 = new DigitsFormater();
		df2.setDigitsAfterSeparator(2);
		df2.setScientificBeginLimit(1);
		df2.setScientificEndLimit(100);
		// Called after the three setters: 2 digits after the separator, with scientific limits of
		// 1 and 100.
		df2.reconstructDF();
		OptionItem digits =	new OptionItemDigitsFormat("OPTION_TAB_011_DIGITS", 
				"OPTION_DIGITSFORMAT_CST", 
				"Digits", 
				"Format");
		digits.setDocDescription("OPTION_DESC_DIGITSFORMAT_CST");
		// df2 is the default value for this option.
		optionManager.addOption(digits, df2, true, 0);

		// ///////////////////////////////////////////////////////////////////////////
		// Onglet Options PDF => Export
		optionManager.setTabDescription("OPTION_TAB_040_EXPORT", "OPTION_DESC_TAB_040_EXPORT");

		OptionItem optSystems = new OptionItemCheckBool(	"OPTION_TAB_040_EXPORT", 
				OptionItem.DOCOPTION,        
				"OPTION_EXPORT_SYSTEMS_PDF",       
				OPTION_EXPORT,
				OPTION_EXPORT_SYSTEMS,
				true
				);
		optSystems.setDocDescription("OPTION_EXPORT_SYSTEMS_PDF_DESC");
		// In each of these addOption calls, the second argument is the option's default value.
		// Here it is false, even though the constructor's last argument is true.
		optionManager.addOption(optSystems, false, true);
		
		OptionItem optSputious = new OptionItemCheckBool(	"OPTION_TAB_040_EXPORT", 
				OptionItem.DOCOPTION,        
				"OPTION_EXPORT_SPURIOUS",       
				OPTION_EXPORT,
				OPTION_EXPORT_SPURIOUS,
				true
				);
		optSputious.setDocDescription("OPTION_EXPORT_SPURIOUS_DESC");
		optionManager.addOption(optSputious, false, true);
		
		OptionItem optSommary = new OptionItemCheckBool(	"OPTION_TAB_040_EXPORT", 
				OptionItem.DOCOPTION,        
				"OPTION_EXPORT_SUMMARY",       
				OPTION_EXPORT,
				OPTION_EXPORT_SUMMARY,
				true
				);
		optSommary.setDocDescription("OPTION_EXPORT_SUMMARY_DESC");
		optionManager.addOption(optSommary, true, true);
		
		OptionItem optTest = new OptionItemCheckBool(	"OPTION_TAB_040_EXPORT", 
				OptionItem.DOCOPTION,        
				"OPTION_EXPORT_TEST_PERIODS",       
				OPTION_EXPORT,
				OPTION_EXPORT_TESTPERIODS,
				true
				);
		optTest.setDocDescription("OPTION_EXPORT_TEST_PERIODS_DESC");
		optionManager.addOption(optTest, true, true);
		
		OptionItem optSoj = new OptionItemCheckBool(	"OPTION_TAB_040_EXPORT", 
				OptionItem.DOCOPTION,        
				"OPTION_EXPORT_SOJOURNTIME",       
				OPTION_EXPORT,
				OPTION_EXPORT_SOJOURNTIME,
				true
				);
		optSoj.setDocDescription("OPTION_EXPORT_TEST_PERIODS_DESC");
		optionManager.addOption(optSoj, true, true);
		
		OptionItem optActionPlan = new OptionItemCheckBool(	"OPTION_TAB_040_EXPORT", 
				OptionItem.DOCOPTION,        
				"OPTION_EXPORT_ACTIONPLAN",       
				OPTION_EXPORT,
				OPTION_EXPORT_ACTIONPLAN,
				true
				);
		optActionPlan.setDocDescription("OPTION_EXPORT_ACTIONPLAN_DESC");
		optionManager.addOption(optActionPlan, true, true);
		
		OptionItem optNickname = new OptionItemCheckBool( "OPTION_TAB_040_EXPORT", 
				OptionItem.DOCOPTION, "OPTION_EXPORT_NICKNAME", OPTION_EXPORT, 
				OPTION_EXPORT_NICKNAME, true ) { 
			// The visibility is evaluated on each call, not at registration. The Nickname export
			// checkbox therefore shows only while the Display/Nickname document default is true.
			@Override
	        public boolean isVisible() {
	            return docDefaultOptions.isProperty(OPTION_DISPLAY, OPTION_DISPLAY_NICKNAME);
	        }
		};
        optNickname.setDocDescription("OPTION_EXPORT_NICKNAME_DESC");
        optionManager.addOption(optNickname, false, false);
		
		OptionItem optExportImg = new OptionItemCheckBool(	"OPTION_TAB_040_EXPORT", 
				OptionItem.DOCOPTION,        
				"OPTION_EXPORT_IMAGE",       
				OPTION_EXPORT,
				OPTION_EXPORT_IMAGE,
				true
				);
		optExportImg.setDocDescription("OPTION_EXPORT_IMAGE_DESC");
		optionManager.addOption(optExportImg, false, true);
		
		OptionItem optExportAttrs = new OptionItemCheckBool(	"OPTION_TAB_040_EXPORT", 
				OptionItem.DOCOPTION,        
				"OPTION_EXPORT_ATTRS",       
				OPTION_EXPORT,
				OPTION_EXPORT_ATTRS,
				true
				);
		optExportAttrs.setDocDescription("OPTION_EXPORT_ATTRS_DESC");
		optionManager.addOption(optExportAttrs, false, true);
		
		OptionItem optExportDocFiles = new OptionItemCheckBool(	"OPTION_TAB_040_EXPORT",
				OptionItem.DOCOPTION,        
				"OPTION_EXPORT_FILES",       
				OPTION_EXPORT,
				OPTION_EXPORT_DOC_FILES,
				true
				);
		optExportDocFiles.setDocDescription("OPTION_EXPORT_FILES_DESC");
		optionManager.addOption(optExportDocFiles, false, true);
		
		
		
		// ///////////////////////////////////////////////////////////////////////////
		// Gestion des composants BDD
		// ///////////////////////////////////////////////////////////////////////////
		
		OptionItem optPathBDDComp = new OptionItemPath(	"OPTION_TAB_001_OPTIONS", 
        		OptionItem.APPLOPTION, 
        		"OPTION_PATH_MODEL_BDD", 
        		OPTION_BDD_COMP, 
        		OPTION_BDD_COMP_FILEPATH);
		optPathBDDComp.setDocDescription("OPTION_PATH_MODEL_BDD_DESC");
		// Evaluated once at registration, so a later change to either check does not move the
		// default path.
		boolean lokedONIns600 = SApplOptionsCreator.FORCE_USE_OF_INS600();
		boolean tePlugins = TEPluginUtils.isTEPluginValid();
		// Either check selects the INS600 database. For example, if the TE plugin is valid and
		// FORCE_USE_OF_INS600 is false, the default is still the .db path; only when both are
		// false is the .xlsx path used.
		optionManager.addOption(optPathBDDComp, (!(lokedONIns600 || tePlugins) ? OPTION_BDD_COMP_FILEPATH_DEFAULT : OPTION_BDD_COMP_FILEPATH_INS600), true);
			
		// The connected flag starts false; it is an application property, not a UI item.
		applOptions.defineProperty(OPTION_BDD_COMP, OPTION_BDD_COMP_CONNECTED, false);
		// The same property set is defined for each of three panel keys: sensor, actuator and
		// solver.
		SPanelBDD.defineProperties(applOptions, "SPanelBDD.Sensor");
		SPanelBDD.defineProperties(applOptions, "SPanelBDD.Actuator");
		SPanelBDD.defineProperties(applOptions, "SPanelBDD.Solver");
		
		// ///////////////////////////////////////////////////////////////////////////
		// FIN gestion des composants BDD
		// ///////////////////////////////////////////////////////////////////////////

		OptionItem optPathReport = new OptionItemDirectoryPath("OPTION_TAB_001_OPTIONS", 
				OptionItem.DOCOPTION, 
				"OPTION_PATH_REPORT", 
				OPTION_PATH, 
				OPTION_PATH_REPORT, 
				true);
		optPathReport.setDocDescription("OPTION_PATH_REPORT_DESC");
		// Both directory options default to an empty path string.
		optionManager.addOption(optPathReport, "", true);
		OptionItem optPathBDD = new OptionItemDirectoryPath("OPTION_TAB_001_OPTIONS", 
				OptionItem.DOCOPTION, 
				"OPTION_PATH_MODEL", 
				OPTION_PATH, OPTION_PATH_MODEL, 
				true);
		optPathBDD.setDocDescription("OPTION_PATH_MODEL_DESC");
		optionManager.addOption(optPathBDD, "", true);
		

		// ///////////////////////////////////////////////////////////////////////////
		// Calcul d'application du seuil de simplification des tests partiels
		OptionItemCheckBoolWithJTF optSimplifyPartialTest = new OptionItemCheckBoolWithJTF( "OPTION_TAB_013_COMPUTE_RESULT", 
				OptionItem.DOCOPTION, "OPTION_SIMPLIFY_PARTIAL_TEST", "ComputeResults", OPTION_SIMPLIFY_PARTIAL_STROKING, "OPTION_SIMPLIFY_PARTIAL_TEST_THRESHOLD", "OPTION_SIMPLIFY_PARTIAL_TEST_DESC");
		// The accepted interval is [0, +∞), so the default of -1.0 passed below lies outside the
		// range a user can enter.
		optSimplifyPartialTest.setInterval(new Interval(0.0, Double.POSITIVE_INFINITY));
		optSimplifyPartialTest.setDocDescription("OPTION_SIMPLIFY_PARTIAL_TEST_DESC");
		optionManager.addOption(optSimplifyPartialTest, -1.0, true);
		// ///////////////////////////////////////////////////////////////////////////
		
		OptionItemCheckBool optUseCCFShock = new OptionItemCheckBool( "OPTION_TAB_013_COMPUTE_RESULT", 
				OptionItem.DOCOPTION, "OPTION_RESULT_USE_CCF_WITH_SHOCK", "ComputeResults", OPTION_USE_CCF_WITH_SHOCK);
		optUseCCFShock.setDocDescription("OPTION_RESULT_USE_CCF_WITH_SHOCK_DESC");
		// Use of the common-cause-with-shock model is off by default.
		optionManager.addOption(optUseCCFShock, false, true);
				
       
        OptionItem limitDisplay = new SOptionItemLimitDisplay("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_LIMIT_NUMBER_TO_DISPLAY", OPTION_DISPLAY,OPTION_LIMIT_DISPLAY);
        limitDisplay.setDocDescription("OPTION_LIMIT_NUMBER_TO_DISPLAY_TOOLTIP");
        // The default string holds six '/'-separated fields, each set to -1.
        optionManager.addOption(limitDisplay, "-1/-1/-1/-1/-1/-1", true);
        
        // changeIndice is called on both option sets only after every define, remove and add
        // above.
        docDefaultOptions.changeIndice();
        applOptions.changeIndice();
    }
    
	
}
