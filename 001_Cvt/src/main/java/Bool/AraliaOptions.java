/*
 * Defines the option keys, all stored under the common prefix ARALIA, that configure the
 * probability, frequency, cut set, importance factor and time-spent computations, and registers
 * starting values for most of them in addOptions. Static helpers read, combine and overwrite these
 * values, always through getProperty, isProperty, getLongProperty or setProperty on the
 * OptionsToolsInterface passed in. Several helpers are layered: containsComputationTarget combines
 * getTarget with the contains* checks, isMCSPRobaComputedAfterMaxProba combines
 * withComputeTimeForCuts with getMaxProbaTime, and setTargetsSelected feeds
 * setTargetsNamesSelected, whose tab-joined string getTargetsSelected splits back into names. The
 * main method turns the Documentation annotations on the public fields into an HTML table of keys,
 * descriptions and default values.
 */
package Bool;

import Bool.Computation.ComputationTarget;
import Bool.Doc.BFRCCFType;
import Bool.Doc.DagVariable;
import Bool.Doc.WithOutVarNode;

import Cvt.Document;
import Cvt.Option.NumberListOption;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.StringListOption;
import Cvt.Res.ResCvt;

import Moca.MocaOptions;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Doc.Documentation;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import com.total.albizia.api.AlbiStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Cette classe définit l'ensemble des options des calculs Aralia.
 * @see MocaOptions pour les options générales de Moca
 * @see OptionsTools
 */
public class AraliaOptions {

	// DO NOT MODIFY
	/**
	 * Préfixe pour toutes les options utilisées par le soft
	 */
	public static final String ARALIA = "Aralia";

	/**
	 * Options de cibles pour lequels on peut effectuer les calculs
	 */
	@Documentation(desc = "Cibles sur lesquelles seront effectués les calculs de probabilité/fréquence. Les valeurs possibles " +
			" pour cette options sont : 0 (tous les noeuds), 1 (les sommets), 2 (les objets sélectionnés, voir option TargetsSelected), 3" +
			"  (les objets observés)")
	public static final String TARGETS_PROBA = "Target";
	/**
	 * Like every Target* key, the value stored here is the ordinal of a ComputationTarget held as
	 * a long; addOptions puts TARGET_ROOT here, while TARGETS_PROBA starts at TARGET_ALL.
	 */
	@Documentation(desc = "Cibles sur lesquelles seront effectués les calculs de coupes. Les valeurs possibles " +
			" pour cette options sont : 0 (tous les noeuds), 1 (les sommets), 2 (les objets sélectionnés, voir option TargetsSelected), 3" +
			"  (les objets observés)")
	public static final String TARGETS_PRODUCTS = "TargetsProduct";
	@Documentation(desc = "Cibles sur lesquelles seront effectués les calculs de facteur d'importance. Les valeurs possibles " +
			" pour cette options sont : 0 (tous les noeuds), 1 (les sommets), 2 (les objets sélectionnés, voir option TargetsSelected), 3" +
			"  (les objets observés)")
	public static final String TARGETS_IF = "TargetsIF";
	/**
	 * addOptions starts this key at TARGET_OBSERVED_TIME_SPENT, and containsComputationTarget only
	 * counts it when PROBA_WITH_SCALES is also true.
	 */
	@Documentation(desc = "Cibles sur lesquelles seront effectués les calculs de temps passé dans les zones. Les valeurs possibles " +
			" pour cette options sont : 0 (tous les noeuds), 1 (les sommets), 2 (les objets sélectionnés, voir option TargetsSelected), 3" +
			"  (les objets observés)")
	public static final String TARGETS_TIME_SPENT = "TargetsTimeSpent";
	/**
	 * Holds one string in which each name is followed by TARGETSEPARATOR; setTargetsNamesSelected
	 * writes it and getTargetsSelected splits it back.
	 */
	@Documentation(desc = "Liste des noms des objets observés (séparés par des tabulations)")
	public static final String TARGETS_SELECTED = "TargetsSelected";
	/**
	 * Because the tab separates names, a name that itself contains a tab would come back from
	 * getTargetsSelected as two names.
	 */
	public static final String TARGETSEPARATOR = "\t";

	/**
	 * Options contrôlant les calculs en probabilité
	 */
	@Documentation(desc = "Temps auquel le calcul de probabitilité/fréquence sera effectué, l'unité est considérée comme étant celle définie dans l'option TimesUnit. Les valeurs possibles sont : \"auto t\" , pour effectuer des calcul entre le temps 0 et le temps 't', \"from a to b step c\" , pour effectuer des calculs du temps 'a' au temps 'b' avec un incrément de taille 'c', et \"at t\" pour effectuer un calcul unique au temps 't'")
	public static final String TIMES_PROBA = "Times";
	/**
	 * getMaxProbaTime passes this unit name through TimeUnit.getUnit to convert the Times value
	 * into hours; the starting value is HOUR.
	 */
	@Documentation(desc = "Unité dans laquelle est exprimée l'option \"Times\". Les valeurs possibles sont : HOUR, DAY, MONTH, YEAR")
	public static final String TIMES_UNIT_PROBA = "TimesUnit";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite ajouter les points de discontinuité au calcul de probabilité/fréquence")
	public static final String DISCONT_PROBA = "Discont";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite effectuer un calcul de moyenne ")
	public static final String MEAN = "Mean";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite effectuer un calcul d'intégrale ")
	public static final String SUM = "Sum";
	/**
	 * Uses the same three formats as Times and starts at "at " followed by the number of hours in
	 * a year.
	 */
	@Documentation(desc = "Temps auquel le calcul de facteur d'importance sera effectué, l'unité est considérée comme étant celle définie dans l'option TimesUnit. Les valeurs possibles sont : \"auto t\" , pour effectuer des calcul entre le temps 0 et le temps 't', \"from a to b step c\" , pour effectuer des calculs du temps 'a' au temps 'b' avec un incrément de taille 'c', et \"at t\" pour effectuer un calcul unique au temps 't'")
	public static final String TIMES_IF = "TimesIF";
	/**
	 * The key actually stored is the literal "TimesUniIFt", so any lookup that spells the key out
	 * by hand must use exactly that text.
	 */
	@Documentation(desc = "Unité dans laquelle est exprimée l'option \"TimesIF\". Les valeurs possibles sont : HOUR, DAY, MONTH, YEAR")
	public static final String TIMES_UNIT_IF = "TimesUniIFt";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite ajouter les points de discontinuité au calcul de facteur d'importance")
	public static final String DISCONT_IF = "DiscontIF";
	public static final String STANDARD_IEC = "StandardIEC";
	/**
	 * When this is true, setAutoComputeOptions raises NBHISTO_PROBA to 1000; otherwise
	 * NBHISTO_PROBA keeps its value, whose starting value is 1.
	 */
	public static final String ACTIVATEPROPAG_PROBA = "Activatepropag";
	public static final String NBHISTO_PROBA = "Nbhisto";
	public static final String CONFIDENCEPERCENT_PROBA = "ConfPercent";
	/**
	 * Holds one of the INTERVAL_POSITION_* longs; addOptions stores 0, which equals
	 * INTERVAL_POSITION_LEFT.
	 */
	public static final String CONFIDENCERANGEPOSITION_PROBA = "ConfRangePosition";
	/**
	 * The four *IF keys below mirror the four probability keys above and start at the same values:
	 * false, 1, 90.0 and 0.
	 */
	public static final String ACTIVATEPROPAG_IF = "ActivatepropagIF";
	public static final String NBHISTO_IF = "NbhistoIF";
	public static final String CONFIDENCEPERCENT_IF = "ConfPercentIF";
	public static final String CONFIDENCERANGEPOSITION_IF = "ConfRangePositionIF";
	/**
	 * Each position is the previous one plus one, so the values are 0, 1 and 2, with LEFT, CENTER
	 * and RIGHT in that order.
	 */
	public static final long INTERVAL_POSITION_LEFT = 0;
	public static final long INTERVAL_POSITION_CENTER = INTERVAL_POSITION_LEFT + 1;
	public static final long INTERVAL_POSITION_RIGHT = INTERVAL_POSITION_CENTER + 1;
	/**
	 * Starts as true in addOptions.
	 */
	public static final String LIMIT_QUANTILES_PTS_RESULT = "LimitQuantilesPointsResult";
	/**
	 * Starts at the fixed value 12345678, so runs that keep the default share the same seed.
	 */
	public static final String SEED = "Seed";
	/**
	 * Among the six result flags counted by containsProbaOrFreqOpts, this is the only one
	 * addOptions starts as true, so by default a probability computation is requested.
	 */
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul d'indisponibilité U(t) ")
	public static final String PROBA_PROBABILITY = "Probability";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul d'allocation, cette option est automatiquement positionner à vrai si des allocations sont définies ")
	public static final String ALLOCATION = "Allocation";
	/**
	 * This flag, together with W, Lambda, R and F below, feeds containsProbaOrFreqOpts; any one of
	 * them being true is enough.
	 */
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de disponibilité A(t) ")
	public static final String PROBA_AVAIL = "Availability";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul W(t) / UFI(t) / PFH(t)")
	public static final String PROBA_W = "Probaw";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul Lambda(t) / CFI(t)")
	public static final String PROBA_LBDEQ = "Probalbdeq";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de fiabilité R(t)")
	public static final String PROBA_RELIABILITY = "ProbaR";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de défiabilité F(t)")
	public static final String PROBA_UNRELIABILITY = "ProbaF";
	/**
	 * Besides requesting the time-spent computation, this flag gates the TARGETS_TIME_SPENT check
	 * in containsComputationTarget; setAutoComputeOptions turns it off.
	 */
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de temps passé dans les zones")
	public static final String PROBA_WITH_SCALES = "Scales";
	/**
	 * The four *scales keys take one of the NO_SCALES, PFD_SCALES or PFH_SCALES strings below;
	 * addOptions stores PFD, PFH, NONE and PFD respectively.
	 */
	@Documentation(desc = "Zones à utiliser pour le calcul d'indisponibilité. Les valeurs possibles sont NONE ou PFD ou PFH ")
	public static final String PROBA_PROBABILITY_SCALES = "Probabilityscales";
	@Documentation(desc = "Zones à utiliser pour le calcul W(t). Les valeurs possibles sont NONE ou PFD ou PFH ")
	public static final String PROBA_W_SCALES = "Probawscales";
	@Documentation(desc = "Zones à utiliser pour le calcul Lambda(t). Les valeurs possibles sont NONE ou PFD ou PFH ")
	public static final String PROBA_LBDEQ_SCALES = "Probalbdeqscales";
	@Documentation(desc = "Zones à utiliser pour le calcul F(t). Les valeurs possibles sont NONE ou PFD ou PFH ")
	public static final String PROBA_F_SCALES = "ProbaFscales";
	/**
	 * Possible values of the *scales keys; USER_SCALES is not among the values named in the
	 * descriptions, but it is listed by getPersonnalOptions.
	 */
	public static final String NO_SCALES = "NONE";
	public static final String PFD_SCALES = "PFD";
	public static final String PFH_SCALES = "PFH";
	public static final String USER_SCALES = "USER";

	/**
	 * Options contrôlant les calculs de coupes
	 */
	@Documentation(desc = "Nombre maximal de coupe qui seront récupérées en sortie du moteur de calculs. Ce nombre est fonction est a régler en fonction des capacités des machines et du fichier de configuration d'Albizia. Par défaut 10 millions de coupes seront récupérées.")
	public static final String CUTS_NUMBER_MAX = "CutsnumberMax";
	/**
	 * This flag, CUTS_SYNTHESYS and CUTS_LIST form the three flags of which any one makes
	 * containsProductsComputation and withComputeProducts return true.
	 */
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit afficher le nombre total de coupes ")
	public static final String CUTS_NUMBER = "Cutsnumber";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit afficher une sysnthèse des coupes (nombre de coupes par ordre)")
	public static final String CUTS_SYNTHESYS = "Cutssynthesys";
	/**
	 * CUTS_LIST is the common gate of withProbaForCuts, withWForCuts and withComputeTimeForCuts,
	 * so per-cut probability or W display has no effect while it is false.
	 */
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit afficher la liste des coupes")
	public static final String CUTS_LIST = "Cutslist";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit afficher la probabilité de la coupe")
	public static final String CUTS_PROBA_DISPLAY = "CutsProba";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit afficher la fréquence de la coupe")
	public static final String CUTS_W_DISPLAY = "CutsW";
	/**
	 * Unlike Times, this value is stored as a plain number string of hours, which
	 * isMCSPRobaComputedAfterMaxProba parses as a double.
	 */
	@Documentation(desc = "Temps (en heures) auquel la probabilité/fréquence des coupes est calculée")
	public static final String CUTS_TIME = "CutsTime";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit stocker les coupes au format XML. Si false elle seront stockées dans un format binaire")
	public static final String CUTS_XML = "CutsXML";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit effectuer une synthèse indiquant l'odre de la plus petite coupe contenant un évenement")
	public static final String CUTS_SHORTEST_ORDER_SYNTHESIS = "ShortestCutSynt";
	/**
	 * Starts as true; in withBackComputation it is a required condition but is never enough on its
	 * own.
	 */
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on doit effectuer un calcul back (sum of product) sur les zbdd tronqués")
	public static final String CUTS_BACK_SOP = "withBackSoP";
	/**
	 * addOptions gives this key no starting value; withBackComputation reads it through the
	 * literal "forceZBDD", which equals this constant.
	 */
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite forcer le calcul du ZBDD. À utiliser dans le cas où on souhaite faire un calcul Back sans calcul de Coupes.")
	@Deprecated
	public static final String FORCE_ZBDD = "forceZBDD";
	/**
	 * Starts as true, while the components and systems variants below start as false.
	 */
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si l'utilisateur veut un calcul de coupe avec les modes de défaillance")
	public static final String PRODUCTS_WITH_FAILURE_MODE = "ProductsFailureMode";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si l'utilisateur veut un calcul de coupe avec les composants ")
	public static final String PRODUCTS_WITH_COMPONENTS = "ProductsFailureComponent";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si l'utilisateur veut un calcul de coupe avec les systemes ")
	public static final String PRODUCTS_WITH_SYSTEMS = "ProductsFailureSystems";
	/**
	 * The six Factor* flags are set together by setIFOptions and counted by
	 * containsImportanceFactorOpts; all six start as false.
	 */
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de facteur d'importance MIF")
	public static final String FACTOR_BIRNBAUM_MIF = "Factormif";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de facteur d'importance CIF")
	public static final String FACTOR_CRITICAL_CIF = "Factorcif";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de facteur d'importance DIF")
	public static final String FACTOR_VESELLY_DIF = "Factordif";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de facteur d'importance RAW")
	public static final String FACTOR_RAW = "Factorraw";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de facteur d'importance RRW")
	public static final String FACTOR_RRW = "Factorrrw";
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite faire un calcul de facteur d'importance Barlow Proschan")
	public static final String FACTOR_BP = "Factorbp";
	/**
	 * The JVM flag starts as false and the options string starts as "-mx1500M".
	 */
	public static final String EXTERNAL_JVM = "Externaljvm";
	public static final String EXTERNAL_JVM_OPTIONS = "Externaljvmoptions";
	/**
	 * The five SYSTEMS* keys start with an empty StringListOption each and also appear in
	 * getPersonnalOptions.
	 */
	public static final String SYSTEMSFORPROBA = "@SYSTEMSFORPROBA";
	public static final String SYSTEMSFORPRODUCTS = "@SYSTEMSFORPRODUCTS";
	public static final String SYSTEMSFORIF = "@SYSTEMSFORIF";
	public static final String SYSTEMSPARENTSOFINITITORS = "@SYSTEMSPARENTSOFINITITORS";
	public static final String SYSTEMSFORSCALE = "@SYSTEMSFORSCALE";
	/**
	 * The two COMPUTATIONTIMES* keys start with an empty NumberListOption of Double values, unlike
	 * the SYSTEMS* keys, which hold string lists.
	 */
	public static final String COMPUTATIONTIMESFORPROBA = "@COMPUTATIONTIMESFORPROBA";
	public static final String COMPUTATIONTIMESFORIF = "@COMPUTATIONTIMESFORIF";

	//---------------------------------------------------------------------
	// Configuration du calcul des MIF
	//---------------------------------------------------------------------

	/**
	 * Manual configuration of the algorithm to use for MIF
	 */
	public static final String ALBIZIA_MANUAL_MIF_ALGO_FOR_MIF = "MIFManualAlgoMIF";

	/**
	 * Indique le type de calcul de la MIF à utiliser
	 */
	public static final String ALBIZIA_MIF_TYPE_FOR_MIF = "MIFTypeMIF";

	/**
	 * Manual configuration of the algorithm to use for UFI BDD with init
	 */
	public static final String ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_INIT = "MIFManualAlgoUFIInit";

	/**
	 * Indique le type de calcul de la MIF à utiliser
	 */
	public static final String ALBIZIA_MIF_TYPE_FOR_UFI_INIT = "MIFTypeUFIInit";

	/**
	 * Indique que l'on doit utiliser la MIF DWC++ pour le calcul sans init
	 */
	public static final String ALBIZIA_UFI_WITHOUT_INIT = "UFIWithoutInit";

	/**
	 * Indique que l'on doit utiliser la MIF D pour le calcul avec init
	 */
	public static final String ALBIZIA_UFI_NORM_INIT = "UFINormInit";

	//---------------------------------------------------------------------
	// Configuration du calcul des facteurs d'importance normale
	//---------------------------------------------------------------------

	/**
	 * Fixation manuelle de l'algorithme à utiliser pour le calcul des facteurs d'import
	 */
	public static final String ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_NORMAL = "MIFManualAlgoUFINormal";

	/**
	 * Indique le type de calcul de la MIF à utiliser pour le facteur d'importance normal
	 */
	public static final String ALBIZIA_MIF_TYPE_FOR_UFI_NORMAL = "MIFTypeUFINormal";

	/**
	 * Indique que l'on doit utiliser la MIF D pour le calcul normal
	 */
	public static final String ALBIZIA_UFI_NORM_NORMAL = "UFINormNormal";


	/**
	 * Starts as true, so CutsetsAlgo (default MCS) only matters once this is set to false.
	 */
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite laisser à Albizia le choix de l'algorithme de calcul des coupes. Si cette option est à 'false' l'option CutsetsAlgo sera utilisée")
	public static final String ALBIZIA_CUTSETS_AUTO_CFG = "CutsetsAutoCfg";

	/**
	 * Configuration de l'algorithme de calcul des coupes par Albizia
	 */
	@Documentation(desc = "Nom de l'algorithme utilisé pour les calculs de coupe. Les valeurs possibles sont MCS et PI. PI n'a d'interet que sur des formules non-cohérentes (avec négation)")
	public static final String ALBIZIA_CUTSETS_ALGO = "CutsetsAlgo";

	/**
	 * Valeur de l'option Albizia CutsetsAlgo avec le paramètre PI
	 */
	public static final String ALBIZIA_CUTSETS_ALGO_PI = "PI";

	/**
	 * Default value registered for CutsetsAlgo; PI is the alternative.
	 */
	public static final String ALBIZIA_CUTSETS_ALGO_MCS = "MCS";

	/**
	 * Configuration de l'algorithme de calcul des fréquences de coupe d'aralia
	 */
	@Documentation(desc =
			"Nom de l'algorithme utilisé pour les calculs de fréquence de coupes. Les valeurs possibles sont :" +
					"<br/>" +
					"<ul>" +
					"<li><b>LM21</b>: Effectue un calcul exacte des fréquences de coupes par Albizia. Un résultat est stocké pour chaque coupe, et la taille du fichier de résultat en sera donc impactée.</li>" +
					"<li><b>ARP4761A_ALBIZIA</b>: Effectue un calcul approché des fréquences de coupes en utilisant l'approximation de la norme ARP4761A (annexe G). Un résultat est stocké pour chaque coupe, et la taille du fichier de résultat en sera donc impactée.</li>" +
					"<li><b>ARP4761A_GRIF</b>: Effectue un calcul approché des fréquences de coupes en utilisant l'approximation de la norme ARP4761A (annexe G). Ce calcul est effectué dynamiquement par GRIF. La taille du fichier de résultat n'est pas impactée.</li>" +
					"</ul>")
	public static final String ALBIZIA_WCUTS_ALGO = "WCutsAlgo";

	/**
	 * ARP4761A_GRIF
	 */
	public static final String ALBIZIA_WCUTS_ALGO_ARP4761A_GRIF = "ARP4761A_GRIF";

	/**
	 * ARP4761A_ALBIZIA
	 */
	public static final String ALBIZIA_WCUTS_ALGO_ARP4761A_ALBIZIA = "ARP4761A_ALBIZIA";

	/**
	 * LM21
	 */
	public static final String ALBIZIA_WCUTS_ALGO_LM21 = "LM21";


	/**
	 * Configuration des CCF BFR
	 */
	@Documentation(desc = "Algorithme utilisé pour la génération des CCF BFR. Les valeurs possibles sont DEFINITION, NUCLEAR_CONCAT, NUCLEAR_NO_CONCAT")
	public static final String ALBIZIA_BFR_ALGO = "BFRAlgo";

	/**
	 * Configuration de la troncature lors de la construction du BDD
	 */
	@Documentation(desc = "Ordre auquel la troncature sera effectuée lors de la construction BDD, vaut -1 si pas de troncature du BDD")
	public static final String ALBIZIA_BDD_TRUNCATED_ORDER = "BDDTruncatedOrder";

	/**
	 * Configuration de la troncature lors de la construction du ZBDD
	 */
	@Documentation(desc = "Ordre auquel la troncature sera effectuée lors de la construction ZBDD, vaut -1 si pas de troncature du ZBDD")
	public static final String ALBIZIA_ZBDD_TRUNCATED_ORDER = "ZBDDTruncatedOrder";

	/**
	 * Configuration de la troncature lors de l'affichage des résultats
	 */
	@Documentation(desc = "Ordre maximum des coupes affichées dans les resultats, vaut -1 si pas de troncature à l'affichage")
	public static final String ALBIZIA_DISPLAY_TRUNCATED_ORDER = "CutsetTruncatedOrder";

	/**
	 * Configuration de la troncature lors de l'affichage des résultats
	 */
	@Documentation(desc = "Probabilité minimale des coupes affichées dans les resultats, vaut -1 si pas de troncature à l'affichage")
	public static final String ALBIZIA_DISPLAY_TRUNCATED_PROBA = "CutsetTruncatedProba";

	@Deprecated
	public static final String CUTS_LIMITORDER = "Cutslimitorder";

	/**
	 * Starts as false in addOptions.
	 */
	@Documentation(desc = "Valeur booléenne (true ou false) pour effectuer une calcul simplifié sur l'exponentielle dormante ")
	public static final String ALBIZIA_EXP_DORMANT_SIMPLIFIED = "ExpDormSimplified";

	/**
	 * Albizia expression EXPDRMSimplify
	 */
	public static final String ALBIZIA_EXP_DORMANT_SIMPLIFIED_SYSPROP = "albizia.expression.EXPDRMSimplify";

	/**
	 * Configuration de l'heuristique de classement des variables dans le BDD
	 */
	@Documentation(desc = "Heuristique utilisée par albizia pour ordonner les noeuds dans le BDD. Les valeurs possibles sont : LEXICOGRAPHIC, DFS, MIY90a, MIY90b, FFK88, BBR97. La valeur recommandée est FFK88.")
	public static final String ALBIZIA_INDEXING_HEURISTIC = "AlbiziaIndexHeuristic";

	/**
	 * Starts at 0, and the no-observation variant below starts at 1.
	 */
	@Documentation(desc = "Degré de libertée (entier) utilisé pour les incertitudes de type observation (en plus des 2* Nb d'observation)")
	public static final String ALBIZIA_OBS_INCERT_FREEDOM_DEGREE = "ObsUncertFreeDom";

	@Documentation(desc = "Degré de libertée (entier) utilisé pour les incertitudes de type observation si aucune observation")
	public static final String ALBIZIA_OBS_INCERT_FREEDOM_DEGREE_NO_OBS = "ObsUncertFreeDomNoObs";

	/**
	 * addOptions registers 0.5 as the starting value of this modifier, and 0.0 for the beta
	 * modifier below.
	 */
	@Documentation(desc = "Modificateur alpha utilisé pour les incertitudes de type observation périodique (def=1)")
	public static final String ALBIZIA_OBS_INCERT_RATEBETA_MOD_ALPHA = "RateBetaModAlpha";

	@Documentation(desc = "Modificateur beta utilisé pour les incertitudes de type observation périodique (def=0)")
	public static final String ALBIZIA_OBS_INCERT_RATEBETA_MOD_BETA = "RateBetaModBeta";

	/**
	 * Option pour connaitre le mode de calcul des moyennes dans le cas d'une lambda dynamique.
	 */
	@Documentation(desc = "Valeur booléenne (true ou false) indiquant si on souhaite calculer les temps moyens (MTTF, MUT, ...)")
	public static final String RAMS_MEAN_VALUES = "RamsMeanValues";

	/**
	 * Option pour connaitre le mode de calcul par défaut des moyennes dans le cas d'une lambda dynamique.
	 */
	@Documentation(desc = "Valeur string (Mean ou Max) indiquant si on souhaite calculer les temps moyens à partir de lambdamax ou lambdamean")
	public static final String RAMS_DEFAULT = "RamsDefault";

	/**
	 * Option pour déterminer si l'on génère les résultats oméga25
	 */
	public static final String OPTION_COMPUTE_OMEGA25 = "ComputeOmega25";

	/**
	 * Option pour spécifier que l'on a affaire à un calcul externe
	 */
	@Documentation(desc ="Précise si on a affaire à un calcul depuis GRIF ou un calcul AlbiziaExterne.")
	public static final String OPTION_COMPUTE_EXTERN = "ComputeExtern";


	/**
	 * Ajoute les options propres à Aralia aux options générales
	 *
	 * @param manager : gestionnaire d'options (non utilisé)
	 * @param optTools : brique optionnelle spécialisée
	 */
	public static void addOptions(OptionManager manager, OptionsToolsInterface optTools) {
		// getTarget casts the stored value to Long, so each target default is put in as a long
		// built from the enum ordinal rather than as the enum itself.
		optTools.defineProperty(ARALIA, AraliaOptions.TARGETS_PROBA, (long)ComputationTarget.TARGET_ALL.ordinal());
		optTools.defineProperty(ARALIA, AraliaOptions.TARGETS_PRODUCTS, (long)ComputationTarget.TARGET_ROOT.ordinal());
		optTools.defineProperty(ARALIA, AraliaOptions.TARGETS_IF, (long)ComputationTarget.TARGET_ROOT.ordinal());
		optTools.defineProperty(ARALIA, AraliaOptions.TARGETS_TIME_SPENT, (long)ComputationTarget.TARGET_OBSERVED_TIME_SPENT.ordinal());
		// An empty string means no selected targets, and getTargetsSelected then returns an empty
		// list.
		optTools.defineProperty(ARALIA, AraliaOptions.TARGETS_SELECTED, "");
		// The default requests a single computation at one year expressed in hours, matching the
		// HOUR unit defined on the next line.
		optTools.defineProperty(ARALIA, AraliaOptions.TIMES_PROBA, "at " + TimeUnit.getHoursInAYear());
		optTools.defineProperty(ARALIA, AraliaOptions.TIMES_UNIT_PROBA, TimeUnit.HOUR.name());
		optTools.defineProperty(ARALIA, AraliaOptions.DISCONT_PROBA, false);
		optTools.defineProperty(ARALIA, AraliaOptions.TIMES_IF, "at " + TimeUnit.getHoursInAYear());
		optTools.defineProperty(ARALIA, AraliaOptions.TIMES_UNIT_IF, TimeUnit.HOUR.name());
		optTools.defineProperty(ARALIA, AraliaOptions.DISCONT_IF, false);
		optTools.defineProperty(ARALIA, AraliaOptions.MEAN, false);
		optTools.defineProperty(ARALIA, AraliaOptions.SUM, false);
		optTools.defineProperty(ARALIA, AraliaOptions.ACTIVATEPROPAG_PROBA, false);
		// A single history by default; setAutoComputeOptions raises it to 1000 only when
		// propagation is active.
		optTools.defineProperty(ARALIA, AraliaOptions.NBHISTO_PROBA, 1l);
		optTools.defineProperty(ARALIA, AraliaOptions.CONFIDENCEPERCENT_PROBA, 90.0);
		optTools.defineProperty(ARALIA, AraliaOptions.CONFIDENCERANGEPOSITION_PROBA, 0L);
		optTools.defineProperty(ARALIA, AraliaOptions.ACTIVATEPROPAG_IF, false);
		optTools.defineProperty(ARALIA, AraliaOptions.NBHISTO_IF, 1l);
		optTools.defineProperty(ARALIA, AraliaOptions.CONFIDENCEPERCENT_IF, 90.0);
		optTools.defineProperty(ARALIA, AraliaOptions.CONFIDENCERANGEPOSITION_IF, 0l);
		optTools.defineProperty(ARALIA, AraliaOptions.PROBA_PROBABILITY, true);
		optTools.defineProperty(ARALIA, AraliaOptions.ALLOCATION, false);
		optTools.defineProperty(ARALIA, AraliaOptions.PROBA_AVAIL, false);
		optTools.defineProperty(ARALIA, AraliaOptions.PROBA_W, false);
		optTools.defineProperty(ARALIA, AraliaOptions.PROBA_LBDEQ, false);
		optTools.defineProperty(ARALIA, AraliaOptions.PROBA_RELIABILITY, false);
		optTools.defineProperty(ARALIA, AraliaOptions.PROBA_UNRELIABILITY, false);
		optTools.defineProperty(ARALIA, AraliaOptions.PROBA_WITH_SCALES, false);
		optTools.defineProperty(ARALIA, AraliaOptions.PROBA_PROBABILITY_SCALES, "PFD");
		optTools.defineProperty(ARALIA, AraliaOptions.PROBA_W_SCALES, "PFH");
		optTools.defineProperty(ARALIA, AraliaOptions.PROBA_LBDEQ_SCALES, "NONE");
		optTools.defineProperty(ARALIA, AraliaOptions.PROBA_F_SCALES, "PFD");
		// Ten million cuts at most by default.
		optTools.defineProperty(ARALIA, AraliaOptions.CUTS_NUMBER_MAX, 10000000l);
		optTools.defineProperty(ARALIA, AraliaOptions.CUTS_NUMBER, false);
		optTools.defineProperty(ARALIA, AraliaOptions.CUTS_SYNTHESYS, false);
		optTools.defineProperty(ARALIA, AraliaOptions.CUTS_LIST, false);
		optTools.defineProperty(ARALIA, AraliaOptions.CUTS_PROBA_DISPLAY, true);
		optTools.defineProperty(ARALIA, AraliaOptions.CUTS_W_DISPLAY, false);
		// Stored as a string of the hours in a year, so isMCSPRobaComputedAfterMaxProba must parse
		// it before comparing.
		optTools.defineProperty(ARALIA, AraliaOptions.CUTS_TIME, String.valueOf(TimeUnit.getHoursInAYear()));
		optTools.defineProperty(ARALIA, AraliaOptions.CUTS_XML, false);
		optTools.defineProperty(ARALIA, AraliaOptions.CUTS_SHORTEST_ORDER_SYNTHESIS, false);
		optTools.defineProperty(ARALIA, AraliaOptions.CUTS_BACK_SOP, true);
		optTools.defineProperty(ARALIA, AraliaOptions.PRODUCTS_WITH_FAILURE_MODE, true);
		optTools.defineProperty(ARALIA, AraliaOptions.PRODUCTS_WITH_COMPONENTS, false);
		optTools.defineProperty(ARALIA, AraliaOptions.PRODUCTS_WITH_SYSTEMS, false);
		optTools.defineProperty(ARALIA, AraliaOptions.FACTOR_BIRNBAUM_MIF, false);
		optTools.defineProperty(ARALIA, AraliaOptions.FACTOR_CRITICAL_CIF, false);
		optTools.defineProperty(ARALIA, AraliaOptions.FACTOR_VESELLY_DIF, false);
		optTools.defineProperty(ARALIA, AraliaOptions.FACTOR_RAW, false);
		optTools.defineProperty(ARALIA, AraliaOptions.FACTOR_RRW, false);
		optTools.defineProperty(ARALIA, AraliaOptions.FACTOR_BP, false);
		optTools.defineProperty(ARALIA, AraliaOptions.SEED, 12345678l);
		optTools.defineProperty(ARALIA, AraliaOptions.EXTERNAL_JVM, false);
		optTools.defineProperty(ARALIA, AraliaOptions.EXTERNAL_JVM_OPTIONS, "-mx1500M");
		// Each list key receives its own new instance, so these keys are not handed one shared
		// list object.
		optTools.defineProperty(ARALIA, AraliaOptions.SYSTEMSFORPROBA, new StringListOption());
		optTools.defineProperty(ARALIA, AraliaOptions.SYSTEMSFORPRODUCTS, new StringListOption());
		optTools.defineProperty(ARALIA, AraliaOptions.SYSTEMSFORIF, new StringListOption());
		optTools.defineProperty(ARALIA, AraliaOptions.SYSTEMSPARENTSOFINITITORS, new StringListOption());
		optTools.defineProperty(ARALIA, AraliaOptions.SYSTEMSFORSCALE, new StringListOption());
		optTools.defineProperty(ARALIA, AraliaOptions.COMPUTATIONTIMESFORPROBA, new NumberListOption<Double>());
		optTools.defineProperty(ARALIA, AraliaOptions.COMPUTATIONTIMESFORIF, new NumberListOption<Double>());
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_MANUAL_MIF_ALGO_FOR_MIF, false);
		// Each of the three MIF type keys starts at 1, and each manual flag paired with it starts
		// as false, so the automatic choice applies by default.
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_MIF_TYPE_FOR_MIF, 1L);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_INIT, false);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_MIF_TYPE_FOR_UFI_INIT, 1L);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_UFI_WITHOUT_INIT, false);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_UFI_NORM_INIT, false);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_NORMAL, false);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_MIF_TYPE_FOR_UFI_NORMAL, 1L);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_UFI_NORM_NORMAL, false);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_CUTSETS_AUTO_CFG, true);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_CUTSETS_ALGO, ALBIZIA_CUTSETS_ALGO_MCS);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_WCUTS_ALGO, ALBIZIA_WCUTS_ALGO_ARP4761A_GRIF);
		// The BFR algorithm default is the BFRCCFType constant itself, whereas the indexing
		// heuristic below is stored as an enum name string.
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_BFR_ALGO, BFRCCFType.NUCLEAR_NO_CONCAT);
		// -1 means no truncation; getTruncationOrder treats any value of zero or less as unset.
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_BDD_TRUNCATED_ORDER, -1L);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_ZBDD_TRUNCATED_ORDER, -1L);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_DISPLAY_TRUNCATED_ORDER, -1L);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_DISPLAY_TRUNCATED_PROBA, -1.0);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_EXP_DORMANT_SIMPLIFIED, false);
		// Stored as the name string so that getIndexHeuristic can turn it back into the enum with
		// valueOf.
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_INDEXING_HEURISTIC, AlbiStore.Indexing.FFK88.name());
		optTools.defineProperty(ARALIA, AraliaOptions.RAMS_MEAN_VALUES, false);
		optTools.defineProperty(ARALIA, AraliaOptions.RAMS_DEFAULT, "Mean");
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_OBS_INCERT_FREEDOM_DEGREE, 0l);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_OBS_INCERT_FREEDOM_DEGREE_NO_OBS, 1l);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_OBS_INCERT_RATEBETA_MOD_ALPHA, 0.5);
		optTools.defineProperty(ARALIA, AraliaOptions.ALBIZIA_OBS_INCERT_RATEBETA_MOD_BETA, 0.0);
		optTools.defineProperty(ARALIA, AraliaOptions.LIMIT_QUANTILES_PTS_RESULT, true);
		// Par défaut les résultats oméga25 ne sont pas générés
		optTools.defineProperty(ARALIA, AraliaOptions.OPTION_COMPUTE_OMEGA25, false);
		optTools.defineProperty(ARALIA, AraliaOptions.OPTION_COMPUTE_EXTERN, false);
	}

	/**
	 * Passes three keys also set in addOptions new values for a risk matrix: Times becomes "auto"
	 * over one year instead of a single point at one year, and the mean and W computations are
	 * switched on; the manager argument is not read.
	 */
	public static void addRiskMatrixOptions(OptionManager manager, OptionsToolsInterface optTools) {
		optTools.defineProperty(ARALIA, AraliaOptions.TIMES_PROBA, new String("auto " + TimeUnit.getHoursInAYear()));
		optTools.defineProperty(ARALIA, AraliaOptions.MEAN, true);
		optTools.defineProperty(ARALIA, AraliaOptions.PROBA_W, true);
	}

	/**
	 * Returns the BDD variable ordering heuristic named by the AlbiziaIndexHeuristic option,
	 * falling back to depth-first search when that name cannot be turned into the enum.
	 */
	public static AlbiStore.Indexing getIndexHeuristic(final OptionsToolsInterface opts) {
		try {
			// This fails when the stored value is not a String (ClassCastException), is null
			// (valueOf throws NullPointerException) or names no constant
			// (IllegalArgumentException); every such case goes to the catch block.
			return AlbiStore.Indexing.valueOf((String)opts.getProperty(ARALIA, AraliaOptions.ALBIZIA_INDEXING_HEURISTIC));
		} catch (Exception e) {
			// Indexing par défaut
			Loggeur.log(e); // Non bloquant
			// The fallback differs from the FFK88 value registered by addOptions; it is reached
			// only when the lookup fails, and the error is logged rather than rethrown.
			return AlbiStore.Indexing.DEPTH_FIRST_SEARCH;
		}
	}

	/**
	 * Compte le nombre de propriétés booléenne à vrai
	 * @param options
	 * @param ids
	 * @return le nombre de propriétés bouléeene à vrai
	 */
	@Documentation(desc = "Compte le nombre de propriétés booléenne à vrai")
	public static int countTrueOptions(final OptionsToolsInterface options, final String ... ids) {
		// Example: with ids PROBA_PROBABILITY and PROBA_W at their defaults (true and false), the
		// loop counts 1; with no ids it returns 0, and an id passed twice is counted twice.
		int count = 0;
		for (int i = 0; i < ids.length; i++) {
			String id= ids[i];
			// Every id is looked up under the ARALIA prefix, so only keys defined by this class
			// are meaningful here.
			if (options.isProperty(ARALIA, id)) {
				count++;
			}
		}
		return count;
	}

	@Documentation(desc = "Renvoi le temps de calcul le plus important pour les proba en temps standard (heure)")
	public static double getMaxProbaTime(final OptionsToolsInterface opts) {
		// Returns the largest probability computation time in hours; when the Times option has no
		// value, it defers to the general maximum time from MocaOptions.
		Object timeProbaopt = opts.getProperty(AraliaOptions.ARALIA, AraliaOptions.TIMES_PROBA);
		if (timeProbaopt == null) {
			return MocaOptions.getMaxTimeInHours(opts);
		}
		// The unit is read through toString, so a null TimesUnit value would throw
		// NullPointerException here even though Times itself was checked.
		final String optTimesProba = opts.getProperty(AraliaOptions.ARALIA, AraliaOptions.TIMES_PROBA).toString();
		final TimeUnit unitForProba = TimeUnit.getUnit(opts.getProperty(AraliaOptions.ARALIA, AraliaOptions.TIMES_UNIT_PROBA).toString());
		// TimeUnit parses the "auto t", "from a to b step c" or "at t" text and converts the
		// largest time it finds into hours using the unit.
		return TimeUnit.getMaximumTimeInHour(optTimesProba, unitForProba, 0d);
	}

	@Documentation(desc = "créé une description utilisateur de la configuration du calcul SIF à partir d'options")
	public static String getUFIConfigDescription(final OptionsToolsInterface optAralia) {
		// Builds "<init part>,<normal part>", each part being "auto" or "manual MIF" or "manual
		// BDD"; e.g. manual init with UFINormInit true and normal left automatic gives "manual
		// MIF,auto".
		final StringBuilder desc = new StringBuilder();
		// The UFINormInit flag is only consulted in manual mode; in auto mode its value does not
		// appear in the text.
		if (!optAralia.isProperty(AraliaOptions.ARALIA, AraliaOptions.ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_INIT)) {
			desc.append("auto");
		} else {
			desc.append("manual ");
			if (optAralia.isProperty(AraliaOptions.ARALIA, AraliaOptions.ALBIZIA_UFI_NORM_INIT)) {
				desc.append("MIF");
			} else {
				desc.append("BDD");
			}
		}

		// The comma is always written, so the result always has exactly two parts; UFIWithoutInit
		// plays no part in this description.
		desc.append(",");
		if (!optAralia.isProperty(AraliaOptions.ARALIA, AraliaOptions.ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_NORMAL)) {
			desc.append("auto");
		} else {
			desc.append("manual ");
			if (optAralia.isProperty(AraliaOptions.ARALIA, AraliaOptions.ALBIZIA_UFI_NORM_NORMAL)) {
				desc.append("MIF");
			} else {
				desc.append("BDD");
			}
		}
		return desc.toString();
	}

	@Documentation(desc = "Indique si l'option nécessite d'invalider le cache")
	public static boolean isCacheInvalidatingOption(final String keyAndID) {
		// Matching uses endsWith, so both a bare id and a prefixed key such as
		// "Aralia$BDDTruncatedOrder" return true; a null argument throws NullPointerException.
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_BDD_TRUNCATED_ORDER)) {
			return true;
		}
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_ZBDD_TRUNCATED_ORDER)) {
			return true;
		}
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_DISPLAY_TRUNCATED_ORDER)) {
			return true;
		}
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_DISPLAY_TRUNCATED_PROBA)) {
			return true;
		}
		// The nine checks from here on cover every MIF and UFI algorithm key defined above: the
		// manual flags, the MIF types and the norm/without-init flags.
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_MANUAL_MIF_ALGO_FOR_MIF)) {
			return true;
		}
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_MIF_TYPE_FOR_MIF)) {
			return true;
		}
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_INIT)) {
			return true;
		}
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_MIF_TYPE_FOR_UFI_INIT)) {
			return true;
		}
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_UFI_WITHOUT_INIT)) {
			return true;
		}
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_UFI_NORM_INIT)) {
			return true;
		}
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_MANUAL_MIF_ALGO_FOR_UFI_NORMAL)) {
			return true;
		}
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_MIF_TYPE_FOR_UFI_NORMAL)) {
			return true;
		}
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_UFI_NORM_NORMAL)) {
			return true;
		}
		// The last three checks cover the cut set algorithm choice and the BDD indexing heuristic.
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_CUTSETS_AUTO_CFG)) {
			return true;
		}
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_CUTSETS_ALGO)) {
			return true;
		}
		if (keyAndID.endsWith(AraliaOptions.ALBIZIA_INDEXING_HEURISTIC)) {
			return true;
		}
		// Any key matched by none of the sixteen suffixes, e.g. "Aralia$Seed", leaves the cache
		// valid.
		return false;
	}

	/**
	 * @param options
	 * @return l'ordre de troncature défini par les options
	 */
	public static int getTruncationOrder(final OptionsToolsInterface options) {
		// The BDD order wins when positive: BDD 3 and ZBDD 5 give 3, BDD -1 and ZBDD 5 give 5, and
		// both at zero or below give -1.
		final long bddOrderInOptions = options.getLongProperty(ARALIA, AraliaOptions.ALBIZIA_BDD_TRUNCATED_ORDER);
		final long zbddOrderInOptions = options.getLongProperty(ARALIA, AraliaOptions.ALBIZIA_ZBDD_TRUNCATED_ORDER);
		int order = -1;
		if (bddOrderInOptions > 0) {
			order = (int)bddOrderInOptions;
		} else if (zbddOrderInOptions > 0) {
			order = (int)zbddOrderInOptions;
		}
		return order;
	}

	/**
	 * @param options
	 * @return les targets sélectionnées
	 */
	public static List<String> getTargetsSelected(final OptionsToolsInterface options) {
		// Returns the selected target names in stored order, duplicates included; a fresh list is
		// built on each call.
		List<String> systems = new ArrayList<String>();
		String targetsSelected = (String) options.getProperty(ARALIA, AraliaOptions.TARGETS_SELECTED);
		// StringTokenizer treats a run of tabs as one separator and never returns empty tokens, so
		// "A\tB\t" gives [A, B]; spaces around a name are kept.
		StringTokenizer st = new StringTokenizer(targetsSelected, AraliaOptions.TARGETSEPARATOR);
		while (st.hasMoreElements()) {
			String tgt = st.nextToken();
			if (!tgt.isEmpty()) {
				systems.add(tgt);
			}
		}
		return systems;
	}

	public static ComputationTarget getTarget(final OptionsToolsInterface opts, final String optId) {
		// A stored value that is not a Long throws ClassCastException here; a missing value falls
		// back to TARGET_ALL.
		Long tgtIdx = ((Long)opts.getProperty(AraliaOptions.ARALIA, optId));
		if (tgtIdx == null) {
			return ComputationTarget.TARGET_ALL;
		}
		return ComputationTarget.getTarget(tgtIdx);
	}

	public static void setTarget(final OptionsToolsInterface opts, final String optId, final ComputationTarget target) {
		// Stores whatever getOptionValue returns, so getTarget reads back the same target only if
		// that value is a Long index accepted by ComputationTarget.getTarget.
		opts.setProperty(AraliaOptions.ARALIA, optId, target.getOptionValue());
	}


	/**
	 * Met à jour la liste d'objet observé
	 * @param options
	 * @param vars
	 */
	public static void setTargetsSelected(final OptionsToolsInterface options, final Collection<DagVariable> vars) {
		// Collects each variable's name, skipping null names, then replaces the whole selection
		// through setTargetsNamesSelected; a null collection clears the selection.
		final Collection<String> varNames = new ArrayList<String>();
		if (vars != null) {
			for (DagVariable selLog : vars) {
				String dagName = selLog.getVariableName();
				if (dagName != null) {
					varNames.add(dagName);
				}
				// A WithOutVarNode also adds its output variable, unless it is the same name.
				if (selLog instanceof WithOutVarNode) {
					String outVarName = ((WithOutVarNode) selLog).getOutVariableName();
					if (outVarName != null && !outVarName.equals(dagName)) {
						varNames.add(outVarName);
					}
				}
			}
		}
		// The list may hold duplicates, which are written as they are.
		setTargetsNamesSelected(options, varNames);
	}

	/**
	 * Joins the names into the single TargetsSelected string, overwriting the previous selection.
	 */
	public static void setTargetsNamesSelected(final OptionsToolsInterface options, final Collection<String> vars) {
		//we change the list of targets selected.
		StringBuilder sb = new StringBuilder();
		if (vars != null) {
			for (final String dagName : vars) {
				// Null and whitespace-only names are skipped, but the kept names are appended
				// untrimmed, each followed by a tab, so ["A", " ", "B"] gives "A\tB\t".
				if (dagName != null && dagName.trim().length() != 0) {
					sb.append(dagName);
					sb.append(AraliaOptions.TARGETSEPARATOR);
				}
			}
		}
		// A null or empty input stores "", which getTargetsSelected reads back as an empty list.
		options.setProperty(AraliaOptions.ARALIA, AraliaOptions.TARGETS_SELECTED, sb.toString());
	}

	/**
	 * True when at least one requested computation uses this target; e.g. TargetsIF set to the
	 * selected objects with Factormif true gives true for that target even if the probability
	 * target is TARGET_ALL.
	 */
	public static boolean containsComputationTarget(final OptionsToolsInterface opts, final ComputationTarget compTarget) {
		ComputationTarget probaTgt = getTarget(opts, AraliaOptions.TARGETS_PROBA);
		boolean probaOnSelect = probaTgt == compTarget && containsProbaOrFreqOpts(opts);
		ComputationTarget ifTgt = getTarget(opts, AraliaOptions.TARGETS_IF);
		boolean ifOnSelect = ifTgt == compTarget && containsImportanceFactorOpts(opts);
		ComputationTarget cutsTgt = getTarget(opts, AraliaOptions.TARGETS_PRODUCTS);
		boolean cutOnSelect = cutsTgt == compTarget && containsProductsComputation(opts);
		ComputationTarget timeSpentTgt = getTarget(opts, AraliaOptions.TARGETS_TIME_SPENT);
		// The time-spent target only counts when the Scales flag requests that computation.
		boolean scaleOnSelect = timeSpentTgt == compTarget && opts.isProperty(AraliaOptions.ARALIA, AraliaOptions.PROBA_WITH_SCALES);
		return probaOnSelect || ifOnSelect || cutOnSelect || scaleOnSelect;
	}

	/**
	 * @param opts
	 * @return si un calcul de probabilité/fréquence est demandé
	 */
	public static boolean containsProbaOrFreqOpts(final OptionsToolsInterface opts) {
		// True when at least one of the six probability or frequency result flags is set.
		return 0 != AraliaOptions.countTrueOptions(opts,
				AraliaOptions.PROBA_PROBABILITY, AraliaOptions.PROBA_AVAIL, AraliaOptions.PROBA_W, AraliaOptions.PROBA_LBDEQ,
				AraliaOptions.PROBA_RELIABILITY, AraliaOptions.PROBA_UNRELIABILITY);
	}

	/**
	 * @param opts
	 * @return si un calcul d'importance est demandé
	 */
	public static boolean containsImportanceFactorOpts(final OptionsToolsInterface opts) {
		// True when at least one of the six importance factor flags is set.
		return 0 != AraliaOptions.countTrueOptions(opts,
				AraliaOptions.FACTOR_BIRNBAUM_MIF, AraliaOptions.FACTOR_CRITICAL_CIF, AraliaOptions.FACTOR_VESELLY_DIF,
				AraliaOptions.FACTOR_RRW, AraliaOptions.FACTOR_RAW, AraliaOptions.FACTOR_BP);
	}

	/**
	 * @param options
	 * @return si un calcul de coupes (nombre, synthèse ou liste) est demandé
	 */
	public static boolean containsProductsComputation(final OptionsToolsInterface options) {
		// Same three flags as withComputeProducts; CutsProba and CutsW are not considered.
		final boolean nbCuts = options.isProperty(AraliaOptions.ARALIA, AraliaOptions.CUTS_NUMBER);
		final boolean nbCutsByOrder = options.isProperty(AraliaOptions.ARALIA, AraliaOptions.CUTS_SYNTHESYS);
		final boolean listOfCuts = options.isProperty(AraliaOptions.ARALIA, AraliaOptions.CUTS_LIST);
		return nbCuts || nbCutsByOrder || listOfCuts;
	}



	/**
	 * assigne la valeur de chaque option de la boite de dialogue if à @param value
	 * @param optTools
	 * @param value
	 */
	public static void setIFOptions(final OptionsToolsInterface optTools, final boolean value) {
		// Turns every importance factor on or off at once, so containsImportanceFactorOpts returns
		// the given value afterwards.
		optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.FACTOR_BIRNBAUM_MIF, value);
		optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.FACTOR_CRITICAL_CIF, value);
		optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.FACTOR_VESELLY_DIF, value);
		optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.FACTOR_RAW, value);
		optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.FACTOR_RRW, value);
		optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.FACTOR_BP, value);
	}

	/**
	 * Met les options par défaut pour un calcul automatique
	 * @param optTools
	 */
	public static void setAutoComputeOptions(final Document doc, final OptionsToolsInterface optTools) {
		// Overwrites probability settings with fixed values for an automatic run; the document
		// argument is not read, and Availability, ProbaF, the times and the targets keep their
		// current values.
		optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.PROBA_WITH_SCALES, false);
		optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.PROBA_PROBABILITY, true);
		optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.PROBA_PROBABILITY_SCALES, AraliaOptions.PFD_SCALES);
		optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.PROBA_W, true);
		optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.PROBA_W_SCALES, AraliaOptions.PFH_SCALES);
		optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.PROBA_LBDEQ, false);
		optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.PROBA_LBDEQ_SCALES, AraliaOptions.NO_SCALES);
		optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.PROBA_RELIABILITY, false);
		// Discontinuity points and the mean computation are always turned on in this mode.
		optTools.setProperty(ARALIA, AraliaOptions.DISCONT_PROBA, true);
		optTools.setProperty(ARALIA, AraliaOptions.MEAN, true);

		//si option test d'incertitude alors valeurs par défaut
		final boolean withUncertaintyCompute = optTools.isProperty(ARALIA, AraliaOptions.ACTIVATEPROPAG_PROBA);
		// NBHISTO is raised only when propagation is already active; otherwise it keeps its
		// current value.
		if (withUncertaintyCompute) {
			optTools.setProperty(AraliaOptions.ARALIA, AraliaOptions.NBHISTO_PROBA, 1000L);
		}
	}

	/**
	 * DO NOT MODIFY
	 * (sauf pour la clé de documentation...)
	 */
	public static void main(final String[] args) {
		// Switches ResCvt to French before the table is built, as the descriptions and column
		// headers are in French.
		ResCvt.updateLocale(Locale.FRENCH);

		// getFields returns only public fields, which here are the static option constants.
		final Field[] fields = AraliaOptions.class.getFields(); //Recupere les champs publiques (static ou non)
		// An instance is passed to field.get; for a static field the object argument is ignored.
		AraliaOptions araliaOptionsClazz = new AraliaOptions(); //utiliser pour extraire les champs non-statiques dont les annotations
		TreeMap<String, String> map = new TreeMap<String, String>();
		try {
			for (int i = 0; i < fields.length; i++) {
				final Field field = fields[i];
				// Fields without a Documentation annotation are left out of the table.
				final Documentation doc = field.getAnnotation(Documentation.class);
				if (doc != null) {
					// Each row key is "Aralia$" followed by the field's value, e.g.
					// "Aralia$Target", and the TreeMap keeps rows sorted alphabetically by that
					// key.
					map.put(AraliaOptions.ARALIA + "$" + field.get(araliaOptionsClazz), doc.desc());
				}
			}
		} catch (IllegalArgumentException e) {
			// A field that cannot be read stops the loop, and only the entries gathered so far go
			// into the table.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// A fresh OptionsTools filled by addOptions supplies the default-value column; the manager
		// argument is passed as null because addOptions does not read it.
		final OptionsTools opts = new OptionsTools();
		AraliaOptions.addOptions(null, opts);
		StringBuilder result = new StringBuilder();
		result.append("<html>\n");
		// The page declares ISO-8859-1 so that the accented French text is read with that charset.
		result.append("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=ISO-8859-1\">\n");
		result.append("<body>\n<table border=\"1\">\n");
		result.append("<tr>");
		result.append("<th>" + "Options" + "</th>");
		result.append("<th>" + "Description" + "</th>");
		result.append("<th>" + "Valeurs par défaut" + "</th>");
		result.append("</tr>\n");

		Set<Map.Entry<String, String>> entries = map.entrySet();
		for (Map.Entry<String, String> entry : entries) {
			result.append("<tr>");
			result.append("<td>");
			result.append(entry.getKey());
			result.append("</td>");
			result.append("<td>");
			result.append(entry.getValue());
			result.append("</td>");
			result.append("<td>");
			// Looks up the default with the same "Aralia$<id>" key used for the row.
			result.append(opts.getOptionTools(entry.getKey()));
			result.append("</td>");
			result.append("</tr>\n");
		}
		result.append("</table>\n</body>\n</html>\n");
	}

	/**
	 * True only when the cut list is shown and per-cut probability is enabled.
	 */
	public static boolean withProbaForCuts(final OptionsToolsInterface options) {
		final boolean cutsList = options.isProperty(ARALIA, AraliaOptions.CUTS_LIST);
		final boolean cutsProb = options.isProperty(ARALIA, CUTS_PROBA_DISPLAY);
		return cutsList && cutsProb;
	}

	/**
	 * Same three flags as containsProductsComputation: any of list, count or synthesis is enough.
	 */
	public static boolean withComputeProducts(final OptionsToolsInterface options) {
		final boolean cutsList = options.isProperty(ARALIA, AraliaOptions.CUTS_LIST);
		final boolean cutsNbr = options.isProperty(ARALIA, AraliaOptions.CUTS_NUMBER);
		final boolean cutsByOdr = options.isProperty(ARALIA, AraliaOptions.CUTS_SYNTHESYS);
		return cutsList || cutsNbr || cutsByOdr;
	}

	/**
	 * Cut computation time matters only when the cut list is shown and at least one of probability
	 * or W per cut is displayed.
	 */
	public static boolean withComputeTimeForCuts(final OptionsToolsInterface options) {
		final boolean cutsList = options.isProperty(ARALIA, AraliaOptions.CUTS_LIST);
		final boolean cutsProb = options.isProperty(ARALIA, AraliaOptions.CUTS_PROBA_DISPLAY);
		final boolean cutsW = options.isProperty(ARALIA, AraliaOptions.CUTS_W_DISPLAY);
		return cutsList && (cutsProb || cutsW);
	}

	/**
	 * True only when the cut list is shown with W per cut.
	 */
	public static boolean withWForCuts(final OptionsToolsInterface options) {
		final boolean cutsList = options.isProperty(ARALIA, AraliaOptions.CUTS_LIST);
		final boolean cutsW = options.isProperty(ARALIA, AraliaOptions.CUTS_W_DISPLAY);
		return cutsList && cutsW;
	}

	/**
	 * Returns true when per-cut values are needed at a time later than the last probability time;
	 * e.g. CutsTime 10000 against a maximum probability time of 8760 gives true, and equal times
	 * give false.
	 */
	public static boolean isMCSPRobaComputedAfterMaxProba(final OptionsToolsInterface opts) {
		if (AraliaOptions.withComputeTimeForCuts(opts)) {
			final Object cutComputationTime = opts.getProperty(ARALIA, CUTS_TIME);
			double cutCompTimeInH;
			try {
				// A null value becomes the text "null" through String.valueOf, which fails to
				// parse and ends up as 0.0.
				cutCompTimeInH = Double.parseDouble(String.valueOf(cutComputationTime));
			} catch (NumberFormatException nfe) {
				// Treating an unparseable time as 0.0 makes the comparison false for any
				// non-negative maximum probability time.
				cutCompTimeInH = 0.0;
			}
			//si temps de coupe après max calcul de proba
			return cutCompTimeInH > AraliaOptions.getMaxProbaTime(opts);
		} else {
			// Without per-cut probability or W display the cut time is irrelevant, so false is
			// returned without parsing it.
			return false;
		}
	}

	/**
	 * Back computation needs a positive BDD truncation order and withBackSoP, plus either per-cut
	 * probability with failure-mode cuts or forceZBDD; e.g. BDD order 3, withBackSoP true,
	 * CutsProba true, failure mode true gives true.
	 */
	@Deprecated
	public static boolean withBackComputation(OptionsToolsInterface options) {
		final boolean probaCuts = options.isProperty(ARALIA, AraliaOptions.CUTS_PROBA_DISPLAY);
		final boolean cutsForFailureMode = options.isProperty(ARALIA, AraliaOptions.PRODUCTS_WITH_FAILURE_MODE);
		final boolean bddTroncated = options.getLongProperty(ARALIA, AraliaOptions.ALBIZIA_BDD_TRUNCATED_ORDER) > 0l;
		final boolean backSoP = options.isProperty(ARALIA, AraliaOptions.CUTS_BACK_SOP);
		// This literal is the same text as FORCE_ZBDD.
		final boolean forceZBDD = options.isProperty(ARALIA, "forceZBDD");
		//L'option "withBackSoP" n'ouvre pas à elle seule le calcul Back.
		return ((probaCuts && cutsForFailureMode) || forceZBDD) && bddTroncated && backSoP;
	}

	/**
	 * Builds a new set on every call, so callers may change it freely; it holds the seven distinct
	 * strings added below, including the USER scale value and the five SYSTEMS* keys.
	 */
	public static Set<String> getPersonnalOptions() {
		final Set<String> personnalOpts = new HashSet<>();
		personnalOpts.add(TARGETS_SELECTED);
		personnalOpts.add(USER_SCALES);
		personnalOpts.add(SYSTEMSFORPROBA);
		personnalOpts.add(SYSTEMSFORPRODUCTS);
		personnalOpts.add(SYSTEMSFORIF);
		personnalOpts.add(SYSTEMSPARENTSOFINITITORS);
		personnalOpts.add(SYSTEMSFORSCALE);
		return personnalOpts;
	}
}
