package Moca.Res;

import Cvt.Res.ResCvt;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Ressources de l'application MoCA
 * Les cles r&eacute;f&eacute;rences les identifiants du fichier contenant les ressources :
 * MocaStringResources_xx.properties <br>
 * For each Resource String included in this class, it is necessary to create a
 * key. In the .properties file, these keys have predefined values which are load at
 * load time.
 *
 * @see Cvt.Res.ResCvt ResCvt
 */


public class ResMoca {

   /** Les ressources */
   public static final String RESOURCES = "Moca.MocaStringResources";
   
   /** Les valeurs pour les variables */
   public final static String GLOBAL_MOCA = "GLOBAL_MOCA";
   /**
    * Every constant in this class holds exactly its own name as its value. That value is the key
    * looked up in MocaStringResources_xx.properties. Renaming a constant is harmless, but changing
    * its string means renaming the key in every locale file, or the lookup no longer matches.
    */
   public final static String GLOBAL_MEAN = "GLOBAL_MEAN";
   public final static String GLOBAL_STD_DEV = "GLOBAL_STD_DEV";
   public final static String GLOBAL_NOT_CENSURED = "GLOBAL_NOT_CENSURED";
   public final static String GLOBAL_NAME= "GLOBAL_NAME";
   public final static String GLOBAL_TIMES = "GLOBAL_TIMES";
   public final static String GLOBAL_UNAVALAIBILITY = "GLOBAL_UNAVALAIBILITY";
   public final static String GLOBAL_UNRELIABILITY = "GLOBAL_UNRELIABILITY";
   public final static String GLOBAL_FUNCTIONS  = "GLOBAL_FUNCTIONS";
   
   /** Les messages d'erreurs de v&eacute;rification de coh&eacute;rence */
   public final static String VERIFY_LAW_SOL2_DIFFERENT_PLACE = "VERIFY_LAW_SOL2_DIFFERENT_PLACE";
   /**
    * These keys are only identifiers. The text they select, including any placeholders it may
    * contain, lives in the properties files, so the message wording changes there without touching
    * this class.
    */
   public final static String VERIFY_LAW_SOL2_SUM_OF_GAMMA = "VERIFY_LAW_SOL2_SUM_OF_GAMMA";
   public final static String VERIFY_LAW_SOL2_GAMMA_VAL = "VERIFY_LAW_SOL2_GAMMA_VAL";
   public final static String VERIFY_LAW_RATE_NOT_NULL = "VERIFY_LAW_RATE_NOT_NULL";
   /**
    * Some key names have odd spellings, such as UNAVALAIBILITY, EMPY or LENGH. They must stay
    * spelled exactly as in the properties files, because the lookup matches the characters one for
    * one.
    */
   public final static String VERIFY_CPU_NB_MF = "VERIFY_CPU_NB_MF";
   
   /** Messages des di&aacute;logues */
   public final static String DLG_MSG_OPTION_STORY_NUMBER_ERROR = "DLG_MSG_OPTION_STORY_NUMBER_ERROR";
   /**
    * The same spelling rule holds for the dialog message keys: the string must match the
    * properties key exactly.
    */
   public final static String DLG_MSG_OPTION_TRIES_NUMBER_ERROR = "DLG_MSG_OPTION_TRIES_NUMBER_ERROR";
   public final static String DLG_COURBE_COURBEDATA_NAME_MOCA = "DLG_COURBE_COURBEDATA_NAME_MOCA";
   public final static String DLG_COURBE_COURBEDATA_NAME_MOCA_CHRO = "DLG_COURBE_COURBEDATA_NAME_MOCA_CHRO";
   public final static String DLG_COURBE_COURBEDATA_NAME_MOCA_HISTO_FIX = "DLG_COURBE_COURBEDATA_NAME_MOCA_HISTO_FIX";
   public final static String DLG_COURBE_COURBEDATA_NAME_MOCA_HISTO_EQ = "DLG_COURBE_COURBEDATA_NAME_MOCA_HISTO_EQ";
   public final static String DLG_COURBE_COURBEDATA_NAME_MOCA_HISTO_DEFSTEP = "DLG_COURBE_COURBEDATA_NAME_MOCA_HISTO_DEFSTEP";
   public final static String DLG_COURBE_COURBEDATA_ES_TARGET = "DLG_COURBE_COURBEDATA_ES_TARGET";
   /**
    * The HISTO keys in this group pair with the CONFIGBOX and OPTION histogram keys further down,
    * but each one is looked up on its own. Every locale file must define each key separately.
    */
   public static final String DLG_COURBE_COURBEDATA_HISTO_FIXSTEP_NB = "DLG_COURBE_COURBEDATA_HISTO_FIXSTEP_NB";
   public static final String DLG_COURBE_COURBEDATA_HISTO_CLASSNUMBER = "DLG_COURBE_COURBEDATA_HISTO_CLASSNUMBER";
   public static final String DLG_COURBE_COURBEDATA_NAME_MOCA_HISTO_DEF = "DLG_COURBE_COURBEDATA_NAME_MOCA_HISTO_DEF";
   public static final String DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_SIL = "DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_SIL";
   public static final String DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_USERCHOICE = "DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_USERCHOICE";
   public static final String DLG_COURBE_COURBEDATA_GENE_HISTO_NB = "DLG_COURBE_COURBEDATA_GENE_HISTO_NB";
   public static final String DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_ITER_LOGA = "DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_ITER_LOGA";
   public static final String DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_NB_LOGA = "DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_NB_LOGA";
   public static final String DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_INTERVAL_CFG = "DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_INTERVAL_CFG";
   public static final String DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_LEFT_INCL = "DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_LEFT_INCL";
   public static final String DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_RIGHT_INCL = "DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_RIGHT_INCL";
   public static final String DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_REMARK = "DLG_COURBE_COURBEDATA_HISTO_DEFSTEP_REMARK";
   /**
    * The key keeps its spelling, EMPY, because it must match the properties file exactly.
    */
   public final static String DLG_MSG_MERGE_EMPY_FILE = "DLG_MSG_MERGE_EMPY_FILE";
   
   /** Titres des di&aacute;logues */
   public final static String DLG_DATABOX = "DLG_DATABOX";
   /**
    * The DATABOX keys name the labels of the options dialog. Adding a new label means adding a
    * constant here and an entry in each locale file.
    */
   public final static String DLG_DATABOX_BOX_TITLE_MOCA = "DLG_DATABOX_BOX_TITLE_MOCA";
   public static final String DLG_DATABOX_NB_PROC = "DLG_DATABOX_NB_PROC";
   public static final String DLG_DATABOX_TITLE = "DLG_DATABOX_TITLE";
   public static final String DLG_DATABOX_OUT = "DLG_DATABOX_OUT";
   public static final String DLG_DATABOX_FRENCH = "DLG_DATABOX_FRENCH";
   public static final String DLG_DATABOX_ENGLISH = "DLG_DATABOX_ENGLISH";
   public static final String DLG_DATABOX_NET = "DLG_DATABOX_NET";
   public static final String DLG_DATABOX_TAB = "DLG_DATABOX_TAB";
   public static final String DLG_DATABOX_DELAIS = "DLG_DATABOX_DELAIS";
   public static final String DLG_DATABOX_DUREE = "DLG_DATABOX_DUREE";
   public static final String DLG_DATABOX_DUREE_AUTO = "DLG_DATABOX_DUREE_AUTO";
   public static final String DLG_DATABOX_NB_H = "DLG_DATABOX_NB_H";
   /**
    * The pairs named ACTIVATE_TRIES and NB_TRIES, like NB_H and NB_H_TOTAL, are separate keys.
    * Each pair needs two entries in every properties file.
    */
   public static final String DLG_DATABOX_ACTIVATE_TRIES = "DLG_DATABOX_ACTIVATE_TRIES";
   public static final String DLG_DATABOX_NB_TRIES = "DLG_DATABOX_NB_TRIES";
   public static final String DLG_DATABOX_NB_H_TOTAL = "DLG_DATABOX_NB_H_TOTAL";
   public static final String DLG_DATABOX_NBOUT = "DLG_DATABOX_NBOUT";
   public static final String DLG_DATABOX_VERBOSE = "DLG_DATABOX_VERBOSE";
   public static final String DLG_DATABOX_FIRST = "DLG_DATABOX_FIRST";
   public static final String DLG_DATABOX_CURRENT_SEED = "DLG_DATABOX_CURRENT_SEED";
   public static final String DLG_DATABOX_LIMIT = "DLG_DATABOX_LIMIT";
   public static final String DLG_DATABOX_TYPE = "DLG_DATABOX_TYPE";
   public static final String DLG_DATABOX_TYPES = "DLG_DATABOX_TYPES";
   public static final String DLG_DATABOX_TYPES_SIMPLE = "DLG_DATABOX_TYPES_SIMPLE";
   public static final String DLG_DATABOX_MULTIPROC = "DLG_DATABOX_MULTIPROC";
   public static final String DLG_DATABOX_OLDSTDOUTPUT = "DLG_DATABOX_OLDSTDOUTPUT";
   public static final String DLG_DATABOX_TABS_STD_TITLE = "DLG_DATABOX_TABS_STD_TITLE";
   public static final String DLG_DATABOX_TABS_SPECIF_TITLE = "DLG_DATABOX_TABS_SPECIF_TITLE";
   public static final String DLG_DATABOX_TABS_OUTPUT_TITLE = "DLG_DATABOX_TABS_OUTPUT_TITLE";
   public static final String DLG_DATABOX_TABS_ADVANCED = "DLG_DATABOX_TABS_ADVANCED";
   public static final String DLG_DATABOX_TABS_STATISTICS = "DLG_DATABOX_TABS_STATISTICS";
   
   /** Messages d'erreurs du di&aacute;logue d'options */
   public final static String DLG_MSG_DATABOX_LENGH = "DLG_MSG_DATABOX_LENGH";
   /**
    * These error keys share their suffixes with the DATABOX labels above, but they are distinct
    * keys with their own text.
    */
   public final static String DLG_MSG_DATABOX_NB_H = "DLG_MSG_DATABOX_NB_H";
   public final static String DLG_MSG_DATABOX_NB_OUT = "DLG_MSG_DATABOX_NB_OUT";
   public final static String DLG_MSG_DATABOX_FIRST = "DLG_MSG_DATABOX_FIRST";
   public final static String DLG_MSG_DATABOX_LIMIT = "DLG_MSG_DATABOX_LIMIT";
   public final static String DLG_MSG_DATABOX_MULTIPROC_HST_ERROR = "DLG_MSG_DATABOX_MULTIPROC_HST_ERROR";
   
   /** Annotations du di&aacute;logue d'options */
   public final static String DLG_DATABOX_NOTA_BENE = "DLG_DATABOX_NOTA_BENE";
   /**
    * Keys ending in _TOOLTIP are separate entries from the label they go with. Dropping one from a
    * properties file affects only that tooltip.
    */
   public final static String DLG_DATABOX_LOOP_DETEC = "DLG_DATABOX_LOOP_DETEC";
   public static final String DLG_DATABOX_WHILE_LOOP_DETEC = "DLG_DATABOX_WHILE_LOOP_DETEC";
   public static final String DLG_DATABOX_CONVERGENCES_STEPS = "DLG_DATABOX_CONVERGENCES_STEPS";
   public final static String DLG_DATABOX_PRECISION_EQUALSTILDE = "DLG_DATABOX_PRECISION_EQUALSTILDE";
   public static final String DLG_DATABOX_PRECISION_EQUALSTILDE_TOOLTIP = "DLG_DATABOX_PRECISION_EQUALSTILDE_TOOLTIP";
   public static final String DLG_MSG_DATABOX_HISTO_LESS_THAN_PROC = "DLG_MSG_DATABOX_HISTO_LESS_THAN_PROC";
   public static final String DLG_DATABOX_SPLIT_TRIES = "DLG_DATABOX_SPLIT_TRIES";
   public static final String DLG_DATABOX_IMPORT_ALL_NODES = "DLG_DATABOX_IMPORT_ALL_NODES";
   /**
    * The key keeps the spelling WITHOU, because it must match the properties file exactly.
    */
   public static final String DLG_DATABOX_FAST_WITHOU_PROGRESS_BAR = "DLG_DATABOX_FAST_WITHOU_PROGRESS_BAR";
   public static final String DLG_DATABOX_SEED_HST = "DLG_DATABOX_SEED_HST";
   public static final String DLG_DATABOX_OLD_SEED_MNGT = "DLG_DATABOX_OLD_SEED_MNGT";
   public static final String DLG_DATABOX_OLD_SEED_MNGT_TOOLTIP = "DLG_DATABOX_OLD_SEED_MNGT_TOOLTIP";
   public static final String DLG_DATABOX_PERFORMANCE_MF = "DLG_DATABOX_PERFORMANCE_MF";
   public static final String DLG_DATABOX_DURATION_ESTIMATION_MF = "DLG_DATABOX_DURATION_ESTIMATION_MF";
   /**
    * Keys ending in _MF are looked up like any other key. ResMoca formats nothing itself.
    */
   public static final String DLG_MSG_DATABOX_ESTIMATION_GREATER_THAN_LIMIT = "DLG_MSG_DATABOX_ESTIMATION_GREATER_THAN_LIMIT";
   public static final String DLG_DATABOX_DISABLE_STATS_TRANS_PLACE = "DLG_DATABOX_DISABLE_STATS_TRANS_PLACE";
   public static final String DLG_DATABOX_CONFIDENCE_PERCENT = "DLG_DATABOX_CONFIDENCE_PERCENT";
   public static final String DLG_DATABOX_CONTINUE_WHEN_EXCEPTION = "DLG_DATABOX_CONTINUE_WHEN_EXCEPTION";
   public static final String DLG_DATABOX_CONTINUE_WHEN_EXCEPTION_TOOLTIP = "DLG_DATABOX_CONTINUE_WHEN_EXCEPTION_TOOLTIP";
   public static final String DLG_DATABOX_HISTO_DO_NOT_SAVE_0 = "DLG_DATABOX_HISTO_DO_NOT_SAVE_0";
   public static final String DLG_DATABOX_HISTO_DO_NOT_SAVE_0_TOOLTIP = "DLG_DATABOX_HISTO_DO_NOT_SAVE_0_TOOLTIP";
   public static final String DLG_CONFIGBOX_HISTO_LIMIT = "DLG_CONFIGBOX_HISTO_LIMIT";

   /** Titre du di&aacute;logue 'r&eacute;sultats statistiques' */
   public final static String DLG_ETATSTAT_TITLE = "DLG_ETATSTAT_TITLE";
   
   // --- Titres des diff&eacute;rent onglets de r&eacute;sultats de l'analyse statistique ---
   /**
    * TSx r&eacute;f&eacute;rencent les noms des onglets de r&eacute;sultats de l'analyse statistique.
    */
   /** Titres des onglets */    
   public static final String DLG_DATABOX_TS1 = "DLG_DATABOX_TS1";
   /**
    * TS1 to TS9 run in numeric order. Adding a tab means adding the next number here and in every
    * locale file.
    */
   public static final String DLG_DATABOX_TS2 = "DLG_DATABOX_TS2";
   public static final String DLG_DATABOX_TS3 = "DLG_DATABOX_TS3";
   public static final String DLG_DATABOX_TS4 = "DLG_DATABOX_TS4";
   public static final String DLG_DATABOX_TS5 = "DLG_DATABOX_TS5";
   public static final String DLG_DATABOX_TS6 = "DLG_DATABOX_TS6";
   public static final String DLG_DATABOX_TS7 = "DLG_DATABOX_TS7";
   public static final String DLG_DATABOX_TS8 = "DLG_DATABOX_TS8";
   public static final String DLG_DATABOX_TS9 = "DLG_DATABOX_TS9";
   public static final String DLG_DATABOX_CHRO = "DLG_DATABOX_CHRO";
   public static final String DLG_DATABOX_CONV = "DLG_DATABOX_CONV";
   /** Types des di&aacute;logues */
   public static final String DLG_DATABOX_TYPE1 = "DLG_DATABOX_TYPE1";
   /**
    * TYPE1 to TYPE9 follow the same numbering as the TS keys above.
    */
   public static final String DLG_DATABOX_TYPE2 = "DLG_DATABOX_TYPE2";
   public static final String DLG_DATABOX_TYPE3 = "DLG_DATABOX_TYPE3";
   public static final String DLG_DATABOX_TYPE4 = "DLG_DATABOX_TYPE4";
   public static final String DLG_DATABOX_TYPE5 = "DLG_DATABOX_TYPE5";
   public static final String DLG_DATABOX_TYPE6 = "DLG_DATABOX_TYPE6";
   public static final String DLG_DATABOX_TYPE7 = "DLG_DATABOX_TYPE7";
   public static final String DLG_DATABOX_TYPE8 = "DLG_DATABOX_TYPE8";
   public static final String DLG_DATABOX_TYPE9 = "DLG_DATABOX_TYPE9";
   public final static String DLG_DATABOX_CHRONOGRAM = "DLG_DATABOX_CHRONOGRAM";
   public final static String DLG_DATABOX_CONVGRAPH = "DLG_DATABOX_CONVGRAPH";
   public static final String DLG_DATABOX_HISTOGRAM = "DLG_DATABOX_HISTOGRAM";
   /** Calendrier de calcul des situations */
   // Titre de la fen&ecirc;tre
   public final static String DLG_DATABOX_COMPUTE_TIMES_TITLE = "DLG_DATABOX_COMPUTE_TIMES_TITLE";
   // Titre de la propri&eacute;t&eacute;
   public final static String DLG_DATABOX_COMPUTE_TIMES = "DLG_DATABOX_COMPUTE_TIMES";
   // Information : message d'erreur
   public final static String DLG_DATABOX_COMPUTE_TIMES_ERROR = "DLG_DATABOX_COMPUTE_TIMES_ERROR";
   // Liste des valeurs
   public final static String DLG_DATABOX_TIMES_LIST = "DLG_DATABOX_TIMES_LIST";
   // Unit&eacute; des valeurs
   public final static String DLG_DATABOX_TIMES_UNIT = "DLG_DATABOX_TIMES_UNIT";
   // Erreur: unit&eacute; des temps et petit pas d'avancement
   public final static String DLG_MSG_DATABOX_TIMES_UNIT_AND_SMALL_STEP = "DLG_MSG_DATABOX_TIMES_UNIT_AND_SMALL_STEP";
   /** Calendrier date d&eacute;but  date fin  de la simulation */
   public static final String DLG_DATABOX_CALENDAR_TIME = "DLG_DATABOX_CALENDAR_TIME";
   /**
    * The START and END keys each have a matching _TOOLTIP key, which is a separate entry.
    */
   public static final String DLG_DATABOX_CALENDAR_TIME_START = "DLG_DATABOX_CALENDAR_TIME_START";
   public static final String DLG_DATABOX_CALENDAR_TIME_START_TOOLTIP = "DLG_DATABOX_CALENDAR_TIME_START_TOOLTIP";
   public static final String DLG_DATABOX_CALENDAR_TIME_END = "DLG_DATABOX_CALENDAR_TIME_END";
   public static final String DLG_DATABOX_CALENDAR_TIME_END_TOOLTIP = "DLG_DATABOX_CALENDAR_TIME_END_TOOLTIP";
   public static final String DLG_DATABOX_CALENDAR_DATE_WRONG_FORMAT_MF = "DLG_DATABOX_CALENDAR_DATE_WRONG_FORMAT_MF";
   /**
    * The calendar error keys, like the others, are plain lookup keys, so their text comes from the
    * locale file.
    */
   public static final String DLG_DATABOX_CALENDAR_TIME_START_SUPERIOR_END = "DLG_DATABOX_CALENDAR_TIME_START_SUPERIOR_END";
   public static final String DLG_DATABOX_CALENDAR_TIME_BEFORE_BEGIN_DATE_MF = "DLG_DATABOX_CALENDAR_TIME_BEFORE_BEGIN_DATE_MF";
   public static final String DLG_DATABOX_CALENDAR_TIME_AFTER_END_DATE_MF = "DLG_DATABOX_CALENDAR_TIME_AFTER_END_DATE_MF";
   public static final String DLG_DATABOX_CALENDAR_TIME_WRONG_DAY_MF = "DLG_DATABOX_CALENDAR_TIME_WRONG_DAY_MF";
   public static final String DLG_DATABOX_CALENDAR_TIME_WRONG_MONTH_MF = "DLG_DATABOX_CALENDAR_TIME_WRONG_MONTH_MF";
   public static final String DLG_DATABOX_CALENDAR_TIME_WRONG_YEAR_MF = "DLG_DATABOX_CALENDAR_TIME_WRONG_YEAR_MF";
   public static final String DLG_DATABOX_CALENDAR_TIME_NEW_DATE = "DLG_DATABOX_CALENDAR_TIME_NEW_DATE";
   /** D&eacute;coupage possible du r&eacute;sultat final */
   public static final String DLG_DATABOX_EFFETIVE_COMPUTE_TIME = "DLG_DATABOX_EFFETIVE_COMPUTE_TIME";
   /**
    * The key names keep the spelling EFFETIVE, because they must match the properties file
    * exactly.
    */
   public static final String DLG_DATABOX_EFFETIVE_T_PLUS = "DLG_DATABOX_EFFETIVE_T_PLUS";
   public static final String DLG_DATABOX_EFFETIVE_T_MINUS = "DLG_DATABOX_EFFETIVE_T_MINUS";
   public static final String DLG_DATABOX_EFFETIVE_T_BOTH = "DLG_DATABOX_EFFETIVE_T_BOTH";
   /** Etude de la temporalit&eacute; */
   /** Ann&eacute;e pour laquelle on fixe la date de la simulation */
   public static final String DLG_DATABOX_CALENDAR_YEAR = "DLG_DATABOX_CALENDAR_YEAR";
   /**
    * The tooltip key is separate from the label key on the line above.
    */
   public static final String DLG_DATABOX_CALENDAR_YEAR_TOOLTIP = "DLG_DATABOX_CALENDAR_YEAR_TOOLTIP";
   /** Mode de calcul **/
   public static final String DLG_DATABOX_COMPUTATION_MODE = "DLG_DATABOX_COMPUTATION_MODE";
   
   /**
    * Each computation mode has a label key and a _TOOLTIP key that are looked up independently.
    */
   public static final String DLG_DATABOX_COMPUTATION_MODE_STAT = "DLG_DATABOX_COMPUTATION_MODE_STAT";
   public static final String DLG_DATABOX_COMPUTATION_MODE_STAT_TOOLTIP = "DLG_DATABOX_COMPUTATION_MODE_STAT_TOOLTIP";
   
   public static final String DLG_DATABOX_COMPUTATION_MODE_SEQGEN = "DLG_DATABOX_COMPUTATION_MODE_SEQGEN";
   public static final String DLG_DATABOX_COMPUTATION_MODE_SEQGEN_TOOLTIP = "DLG_DATABOX_COMPUTATION_MODE_SEQGEN_TOOLTIP";

   /** G&eacute;n&eacute;rateur de s&eacute;quences et algorithmes de transitions dynamiques **/
   public static final String DLG_DATABOX_SEQGEN_TITLE = "DLG_DATABOX_SEQGEN_TITLE";
   /**
    * The SEQGEN keys share the DLG_DATABOX_SEQGEN_ prefix but are each looked up on their own.
    */
   public static final String DLG_DATABOX_SEQGEN_TARGET = "DLG_DATABOX_SEQGEN_TARGET";
   public static final String DLG_DATABOX_SEQGEN_ATTRIBUT_DEFINITION = "DLG_DATABOX_SEQGEN_ATTRIBUT_DEFINITION";
   public static final String DLG_DATABOX_SEQGEN_SEEDS = "DLG_DATABOX_SEQGEN_SEEDS";
   public static final String DLG_DATABOX_SEQGEN_SEEDS_TOOLTIP = "DLG_DATABOX_SEQGEN_SEEDS_TOOLTIP";
   public static final String DLG_DATABOX_SEQGEN_MINI_ALGO = "DLG_DATABOX_SEQGEN_MINI_ALGO";
   public static final String DLG_DATABOX_SEQGEN_MINI_ALGO_NONE = "DLG_DATABOX_SEQGEN_MINI_ALGO_NONE";
   public static final String DLG_DATABOX_SEQGEN_MINI_ALGO_NONE_TOOLTIP = "DLG_DATABOX_SEQGEN_MINI_ALGO_NONE_TOOLTIP";
   public static final String DLG_DATABOX_SEQGEN_MINI_ALGO_SUBWORD = "DLG_DATABOX_SEQGEN_MINI_ALGO_SUBWORD";
   public static final String DLG_DATABOX_SEQGEN_MINI_ALGO_SUBWORD_TOOLTIP = "DLG_DATABOX_SEQGEN_MINI_ALGO_SUBWORD_TOOLTIP";
   public static final String DLG_DATABOX_SEQGEN_MINI_ALGO_CUTSET = "DLG_DATABOX_SEQGEN_MINI_ALGO_CUTSET";
   public static final String DLG_DATABOX_SEQGEN_MINI_ALGO_CUTSET_TOOLTIP = "DLG_DATABOX_SEQGEN_MINI_ALGO_CUTSET_TOOLTIP";
   public static final String DLG_DATABOX_DYNATRANS_ALGO = "DLG_DATABOX_DYNATRANS_ALGO";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_TOOLTIP = "DLG_DATABOX_DYNATRANS_ALGO_TOOLTIP";
   /**
    * Each dynamic transition algorithm has a label key and a _TOOLTIP key, and every locale file
    * must define both.
    */
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAREFIRE = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAREFIRE";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAREFIRE_TOOLTIP = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAREFIRE_TOOLTIP";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAPERCENT = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAPERCENT";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAPERCENT_TOOLTIP = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAPERCENT_TOOLTIP";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYREC = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYREC";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYREC_TOOLTIP = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYREC_TOOLTIP";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYECH = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYECH";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYECH_TOOLTIP = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYECH_TOOLTIP";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYINV = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYINV";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYINV_TOOLTIP = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYINV_TOOLTIP";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYREC = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYREC";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYREC_TOOLTIP = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYREC_TOOLTIP";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYTRUNC = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYTRUNC";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYTRUNC_TOOLTIP = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYTRUNC_TOOLTIP";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAAUTOMATIC = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAAUTOMATIC";
   public static final String DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAAUTOMATIC_TOOLTIP = "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAAUTOMATIC_TOOLTIP";

   /** Dialogue Parametrage courbes : Tab Titles */
   public static final String DLG_CONFIGBOX_COMPUTE_TAB_TITLE = "DLG_CONFIGBOX_COMPUTE_TAB_TITLE";
   /**
    * These are tab title keys for the curve settings dialog.
    */
   public static final String DLG_CONFIGBOX_HISTO_TAB_TITLE = "DLG_CONFIGBOX_HISTO_TAB_TITLE";
   
   /** Dialogue Parametrage courbes : Tab Histogram types */
   public static final String DLG_CONFIGBOX_HISTO_LISTOFVALUE = "DLG_CONFIGBOX_HISTO_LISTOFVALUE";
   /**
    * FIXSTEP pairs with FIXSTEP_NBSTEP, and EQUIPROB pairs with EQUIPROB_NB_CLASS. Each is a
    * separate key.
    */
   public static final String DLG_CONFIGBOX_HISTO_FIXSTEP = "DLG_CONFIGBOX_HISTO_FIXSTEP";
   public static final String DLG_CONFIGBOX_HISTO_FIXSTEP_NBSTEP = "DLG_CONFIGBOX_HISTO_FIXSTEP_NBSTEP";
   public static final String DLG_CONFIGBOX_HISTO_EQUIPROB = "DLG_CONFIGBOX_HISTO_EQUIPROB";
   public static final String DLG_CONFIGBOX_HISTO_EQUIPROB_NB_CLASS = "DLG_CONFIGBOX_HISTO_EQUIPROB_NB_CLASS";
   public static final String DLG_CONFIGBOX_HISTO_DEFINEDSTEP = "DLG_CONFIGBOX_HISTO_DEFINEDSTEP";


   // Titre de la fen&ecirc;tre
   public final static String DLG_MOCA12_SIMUL_TIMES = "DLG_MOCA12_SIMUL_TIMES";
   // Info-bulle de la zone contenant les temps de simulation
   public final static String DLG_MOCA12_SIMUL_TIMES_BASE = "DLG_MOCA12_SIMUL_TIMES_BASE";
 
   /** Titre du menu  'DataAndCompute' */
   public final static String MENU_DATA_AND_COMPUTE_MOCAMOCA_C = "MENU_DATA_AND_COMPUTE_MOCAMOCA_C";
   /**
    * The _C and _F keys are two distinct keys, and each one needs its own entry.
    */
   public final static String MENU_DATA_AND_COMPUTE_MOCAMOCA_F = "MENU_DATA_AND_COMPUTE_MOCAMOCA_F";
   public final static String MENU_DATA_AND_COMPUTE_MOCADATA = "MENU_DATA_AND_COMPUTE_MOCADATA";
   public final static String MENU_DATA_AND_COMPUTE_MOCARELAUNCH = "MENU_DATA_AND_COMPUTE_MOCARELAUNCH";
   /** Rubriques du sous menu  'DataAndCompute.File' */
   // Titre de la fen&ecirc;tre de dialogue
   public final static String MENU_DATA_AND_COMPUTE_IMPORT_TABS = "MENU_DATA_AND_COMPUTE_IMPORT_TABS";
   /**
    * The import and export keys are separate entries.
    */
   public final static String MENU_DATA_AND_COMPUTE_EXPORT_TABS = "MENU_DATA_AND_COMPUTE_EXPORT_TABS";
   /** Rubriques du sous menu  'DataAndCompute.Distribution' */
   // Titre du menu premier niveau de compute
   public final static String MENU_DATA_AND_COMPUTE_MOCA_DIST_MANUEL = "MENU_DATA_AND_COMPUTE_MOCA_DIST_MANUEL";
   /** Rubriques des sous menu  'DataAndCompute.Distribution' et 'DataAndCompute.Compute' */
   // Titre du menu troisi&egrave;me niveau de compute
   public final static String MENU_DATA_AND_COMPUTE_MANY_COMPUTERS = "MENU_DATA_AND_COMPUTE_MANY_COMPUTERS";
   /** Rubriques des sous menu  'MOCATools.Extra' */
   // Titre du menu premier niveau des outils extra
   public final static String MENU_DATA_AND_COMPUTE_MOCA_MERGE_BIN = "MENU_DATA_AND_COMPUTE_MOCA_MERGE_BIN";
   /**
    * This key shares its prefix with the other MENU_DATA_AND_COMPUTE keys but is looked up
    * independently.
    */
   public final static String MENU_DATA_AND_COMPUTE_SEQGEN = "MENU_DATA_AND_COMPUTE_SEQGEN";
   /** Rubriques des sous menu  'MOCATools.Extra' */
   // Titre du menu premier niveau des outils extra
   public final static String MENU_DATA_AND_COMPUTE_GENERATE_NUMBERS = "MENU_DATA_AND_COMPUTE_GENERATE_NUMBERS";


   /** Titres des diffrentes dialogues 'LawMocaEditor' */
   // Titre de la fenêtre 'Exponential'
   public final static String DLG_LAW_MOCA_EXP = "DLG_LAW_MOCA_EXP";
   // Champs de la fenêtre 'Exponential'
   public final static String DLG_LAW_MOCA_EXP_RATE = "DLG_LAW_MOCA_EXP_RATE";
   /**
    * The tooltip key is separate from the rate label key.
    */
   public final static String DLG_LAW_MOCA_EXP_RATE_TOOLTIP = "DLG_LAW_MOCA_EXP_RATE_TOOLTIP";
   public final static String DLG_LAW_MOCA_EXP_A = "DLG_LAW_MOCA_EXP_A";
   // Titre de la fenêtre 'Exponential optionnal'
   public final static String DLG_LAW_MOCA_EXPOPT = "DLG_LAW_MOCA_EXPOPT";
   // Champs de la fenêtre 'Exponential optionnal'
   public final static String DLG_LAW_MOCA_EXPOPT_NUMBER = "DLG_LAW_MOCA_EXPOPT_NUMBER";
   /**
    * The key names of the optional law variants end in _NUMBER and _ARRAY, and each is its own
    * entry.
    */
   public final static String DLG_LAW_MOCA_EXPOPT_ARRAY = "DLG_LAW_MOCA_EXPOPT_ARRAY"; 

   // Titre de la fenêtre 'Exponential with an offset'
   public final static String DLG_LAW_MOCA_EXPWOW = "DLG_LAW_MOCA_EXPWOW";
   // Champs de la fenêtre 'Exponential with an offset'
   public final static String DLG_LAW_MOCA_EXPWOW_RATE = "DLG_LAW_MOCA_EXPWOW_RATE";
   /**
    * These are field keys for the EXPWOW window.
    */
   public final static String DLG_LAW_MOCA_EXPWOW_ARRAY = "DLG_LAW_MOCA_EXPWOW_ARRAY";
   public final static String DLG_LAW_MOCA_EXPWOW_DELAY = "DLG_LAW_MOCA_EXPWOW_DELAY";

   // Titre de la fenêtre 'Dirac'
   public final static String DLG_LAW_MOCA_DIRAC = "DLG_LAW_MOCA_DIRAC";
   // Champs de la fenêtre 'Dirac'
   public final static String DLG_LAW_MOCA_DIRAC_DELAY = "DLG_LAW_MOCA_DIRAC_DELAY";

   // Titre de la fenêtre 'Diracopt'
   public final static String DLG_LAW_MOCA_DIRACOPT = "DLG_LAW_MOCA_DIRACOPT";
   // Champs de la fenêtre 'Dirac optionnal'
   public final static String DLG_LAW_MOCA_DIRACOPT_NUMBER = "DLG_LAW_MOCA_DIRACOPT_NUMBER";
   /**
    * This follows the same _NUMBER and _ARRAY pattern as the other optional laws.
    */
   public final static String DLG_LAW_MOCA_DIRACOPT_ARRAY = "DLG_LAW_MOCA_DIRACOPT_ARRAY"; 


   // Titre de la fenêtre 'Nlog'
   public final static String DLG_LAW_MOCA_NLOG = "DLG_LAW_MOCA_NLOG";
   // Champs de la fenêtre 'Nlog'
   public final static String DLG_LAW_MOCA_NLOG_MEAN = "DLG_LAW_MOCA_NLOG_MEAN";
   /**
    * These are field keys for the NLOG window.
    */
   public final static String DLG_LAW_MOCA_NLOG_FACTOR = "DLG_LAW_MOCA_NLOG_FACTOR";

   // Titre de la fenêtre 'Equi répartition'
   public final static String DLG_LAW_MOCA_UNIF = "DLG_LAW_MOCA_UNIF";
   // Champs de la fenêtre 'Equi répartition'
   public final static String DLG_LAW_MOCA_UNIF_MIN = "DLG_LAW_MOCA_UNIF_MIN";
   /**
    * The MIN and MAX keys are separate entries.
    */
   public final static String DLG_LAW_MOCA_UNIF_MAX = "DLG_LAW_MOCA_UNIF_MAX";

   // Titre de la fenêtre 'Empiric law'
   public final static String DLG_LAW_MOCA_EMPIRIC = "DLG_LAW_MOCA_EMPIRIC";
   // Champs de la fenêtre 'Empiric law'
   public final static String DLG_LAW_MOCA_EMPIRIC_ARRAY = "DLG_LAW_MOCA_EMPIRIC_ARRAY";
   // Info-bulle du champs 'Empiric law'
   public final static String DLG_LAW_MOCA_EMPIRIC_ARRAY_TOOLTIP = "DLG_LAW_MOCA_EMPIRIC_ARRAY_TOOLTIP";

   // Titre de la fenêtre 'Interval Policy Availability'
   public final static String DLG_LAW_MOCA_IPA = "DLG_LAW_MOCA_IPA";
   // Champs de la fenêtre 'Interval Policy Availability'
   public final static String DLG_LAW_MOCA_IPA_DELAY = "DLG_LAW_MOCA_IPA_DELAY";

   // Titre de la fenêtre 'Interval Fixed Availability'
   public final static String DLG_LAW_MOCA_IFA = "DLG_LAW_MOCA_IFA";
   // Champs de la fenêtre 'Interval Fixed Availability'
   public final static String DLG_LAW_MOCA_IFA_DELAY = "DLG_LAW_MOCA_IFA_DELAY";
   /**
    * The IFA window has two field keys: DELAY and T0.
    */
   public final static String DLG_LAW_MOCA_IFA_T0 = "DLG_LAW_MOCA_IFA_T0";

   // Titre de la fenêtre 'Weibull'
   public final static String DLG_LAW_MOCA_WEIBULL = "DLG_LAW_MOCA_WEIBULL";	
   /**
    * WEIBULL2 is a key distinct from WEIBULL and needs its own entry.
    */
   public final static String DLG_LAW_MOCA_WEIBULL2 = "DLG_LAW_MOCA_WEIBULL2";	
   // Champs de la fenêtre 'Weibull'
   public final static String DLG_LAW_MOCA_WEIBULL_MEAN = "DLG_LAW_MOCA_WEIBULL_MEAN";
   /**
    * These are field keys for the Weibull window.
    */
   public final static String DLG_LAW_MOCA_WEIBULL_FORM = "DLG_LAW_MOCA_WEIBULL_FORM";
   public final static String DLG_LAW_MOCA_WEIBULL_SCALE = "DLG_LAW_MOCA_WEIBULL_SCALE";

   // Titre de la fenêtre 'Weibull optionnal'
   public final static String DLG_LAW_MOCA_WEIBULLOPT = "DLG_LAW_MOCA_WEIBULLOPT";
   // Champs de la fenêtre 'Weibull optionnal'
   public final static String DLG_LAW_MOCA_WEIBULLOPT_NUMBER = "DLG_LAW_MOCA_WEIBULLOPT_NUMBER";
   /**
    * This follows the same _NUMBER and _ARRAY pattern as the other optional laws.
    */
   public final static String DLG_LAW_MOCA_WEIBULLOPT_ARRAY = "DLG_LAW_MOCA_WEIBULLOPT_ARRAY"; 

   // Titre de la fenêtre 'Weibull Truncated by age'
   public final static String DLG_LAW_MOCA_WEIBULLTRUNCATED = "DLG_LAW_MOCA_WEIBULLTRUNCATED";
   // Champs de la fenêtre 'Weibull Truncated by age'
   public final static String DLG_LAW_MOCA_WEIBULLTRUNCATED_MEAN = "DLG_LAW_MOCA_WEIBULLTRUNCATED_MEAN";
   /**
    * These are field keys for the truncated Weibull window.
    */
   public final static String DLG_LAW_MOCA_WEIBULLTRUNCATED_FORM = "DLG_LAW_MOCA_WEIBULLTRUNCATED_FORM";
   public final static String DLG_LAW_MOCA_WEIBULLTRUNCATED_AGE = "DLG_LAW_MOCA_WEIBULLTRUNCATED_AGE";
   /**
    * WEIBULL2_TRUNCATED is separate from the WEIBULLTRUNCATED keys above.
    */
   public static final String DLG_LAW_MOCA_WEIBULL2_TRUNCATED = "DLG_LAW_MOCA_WEIBULL2_TRUNCATED";

   
   // Titre de la fenêtre 'Erlang'
   public final static String DLG_LAW_MOCA_ERLANG = "DLG_LAW_MOCA_ERLANG";
   // Champs de la fenêtre 'Erlang'
   public final static String DLG_LAW_MOCA_ERLANG_MEAN = "DLG_LAW_MOCA_ERLANG_MEAN";
   /**
    * These are field keys for the Erlang window.
    */
   public final static String DLG_LAW_MOCA_ERLANG_ORDER = "DLG_LAW_MOCA_ERLANG_ORDER";

   // Titre de la fenêtre 'Erlang generalized'
   public final static String DLG_LAW_MOCA_ERLANGGEN = "DLG_LAW_MOCA_ERLANGGEN";
   // Champs de la fenêtre 'Erlang generalized'
   public final static String DLG_LAW_MOCA_ERLANGGEN_ORDER = "DLG_LAW_MOCA_ERLANGGEN_ORDER";
   /**
    * These are field keys for the generalized Erlang window.
    */
   public final static String DLG_LAW_MOCA_ERLANGGEN_ARRAY = "DLG_LAW_MOCA_ERLANGGEN_ARRAY";

   // Titre de la fenêtre 'Solllicitation 1'
   public final static String DLG_LAW_MOCA_SOL1 = "DLG_LAW_MOCA_SOL1";
   // Champs de la fenêtre 'Sollicitation 1'
   public final static String DLG_LAW_MOCA_SOL1_DELAY = "DLG_LAW_MOCA_SOL1_DELAY";
   /**
    * These are field keys for the SOL1 window.
    */
   public final static String DLG_LAW_MOCA_SOL1_PROBA = "DLG_LAW_MOCA_SOL1_PROBA";
   public final static String DLG_LAW_MOCA_SOL1_PLACE= "DLG_LAW_MOCA_SOL1_PLACE";

   // Titre de la fenêtre 'Solllicitation 2'
   public final static String DLG_LAW_MOCA_SOL2 = "DLG_LAW_MOCA_SOL2";
   // Champs de la fenêtre 'Sollicitation 2'
   public final static String DLG_LAW_MOCA_SOL2_PROBA = "DLG_LAW_MOCA_SOL2_PROBA";
   /**
    * SOL2V12_PLACE is a key separate from SOL2_PLACE.
    */
   public final static String DLG_LAW_MOCA_SOL2_PLACE = "DLG_LAW_MOCA_SOL2_PLACE";
   public final static String DLG_LAW_MOCA_SOL2V12_PLACE = "DLG_LAW_MOCA_SOL2V12_PLACE";

   // Titre de la fenêtre 'Solllicitation 3'
   public final static String DLG_LAW_MOCA_SOL3 = "DLG_LAW_MOCA_SOL3";
   // Champs de la fenêtre 'Sollicitation 3'
   public final static String DLG_LAW_MOCA_SOL3_PROBA1 = "DLG_LAW_MOCA_SOL3_PROBA1";
   /**
    * PROBA1 to PROBA3 are three separate keys.
    */
   public final static String DLG_LAW_MOCA_SOL3_PROBA2 = "DLG_LAW_MOCA_SOL3_PROBA2";
   public final static String DLG_LAW_MOCA_SOL3_PROBA3 = "DLG_LAW_MOCA_SOL3_PROBA3";

   // Titre de la fenêtre 'Special Law'
   public final static String DLG_LAW_MOCA_SPECIAL = "DLG_LAW_MOCA_SPECIAL";
   // Champs de la fenêtre 'Special Law'
   public final static String DLG_LAW_MOCA_SPECIAL_NUMBER = "DLG_LAW_MOCA_SPECIAL_NUMBER";
   /**
    * These are field keys for the special law window.
    */
   public final static String DLG_LAW_MOCA_SPECIAL_ARRAY = "DLG_LAW_MOCA_SPECIAL_ARRAY";

   // Titre de la fenêtre 'Triangular Law'
   public final static String DLG_LAW_MOCA_TRIANGULAR = "DLG_LAW_MOCA_TRIANGULAR";	
   // Champs de la fenêtre 'Triangular Law'
   public final static String DLG_LAW_MOCA_TRIANGULAR_MIN = "DLG_LAW_MOCA_TRIANGULAR_MIN";
   /**
    * MIN, MAX and MODE are three separate keys.
    */
   public final static String DLG_LAW_MOCA_TRIANGULAR_MAX = "DLG_LAW_MOCA_TRIANGULAR_MAX";
   public final static String DLG_LAW_MOCA_TRIANGULAR_MODE = "DLG_LAW_MOCA_TRIANGULAR_MODE";

   // Titre de la fenêtre 'Fire Definition'
   public final static String DLG_LAW_MOCA_FIRE_DEF = "DLG_LAW_MOCA_FIRE_DEF";	
   // Champs de la fenêtre 'Fire Definition'
   public final static String DLG_LAW_MOCA_FIRE_SOLLICITATION = "DLG_LAW_MOCA_FIRE_SOLLICITATION";
   /**
    * This key has no space around the equals sign, but its value still equals its name.
    */
   public final static String DLG_LAW_MOCA_FIRE_SOLLICITATION_ARRAY ="DLG_LAW_MOCA_FIRE_SOLLICITATION_ARRAY";

   // Titre de la fenêtre 'Fire Solllicitation 2'
   public final static String DLG_LAW_MOCA_FIRE_SOLLICITATION2 = "DLG_LAW_MOCA_FIRE_SOLLICITATION2";
   // Champs de la fenêtre 'Fire Solllicitation 2'
   public final static String DLG_LAW_MOCA_FIRE_SOLLICITATION2_PROBA = "DLG_LAW_MOCA_FIRE_SOLLICITATION2_PROBA";
   /**
    * These are field keys for the fire sollicitation 2 window.
    */
   public final static String DLG_LAW_MOCA_FIRE_SOLLICITATION2_PLACE = "DLG_LAW_MOCA_FIRE_SOLLICITATION2_PLACE";

   // Titre de la fenêtre 'Empirical repartition'
   public final static String DLG_LAW_MOCA_EMPIRIC_REPARTITION = "DLG_LAW_MOCA_EMPIRIC_REPARTITION";
   // Champs principaux de la fenêtre 'Empirical repartition'
   public final static String DLG_LAW_MOCA_EMPIRIC_REPARTITION_DESC = "DLG_LAW_MOCA_EMPIRIC_REPARTITION_DESC";
   /**
    * The key keeps the spelling CUMULTATED, because it must match the properties file exactly.
    */
   public final static String DLG_LAW_MOCA_EMPIRIC_REPARTITION_TIME = "DLG_LAW_MOCA_EMPIRIC_REPARTITION_TIME";
   public final static String DLG_LAW_MOCA_EMPIRIC_REPARTITION_CUMULTATED_RELIABILITY = "DLG_LAW_MOCA_EMPIRIC_REPARTITION_CUMULTATED_RELIABILITY";
   // Message d'erreur de la fenêtre 'Empirical repartition'
   public final static String MSG_LAW_MOCA_EMPIRIC_REPARTITION_DESCRESING_TIME = "MSG_LAW_MOCA_EMPIRIC_REPARTITION_DESCRESING_TIME";
   /**
    * The key names keep the spelling DESCRESING, because they must match the properties file
    * exactly.
    */
   public final static String MSG_LAW_MOCA_EMPIRIC_REPARTITION_DESCRESING_PROBA = "MSG_LAW_MOCA_EMPIRIC_REPARTITION_DESCRESING_PROBA";

   // Titre de la fenêtre 'Hazard rate function'
   public final static String DLG_LAW_MOCA_REPARTITION_HAZARDRATE = "DLG_LAW_MOCA_REPARTITION_HAZARDRATE";
   // Champs principaux de la fenêtre 'Hazard rate function'
   public final static String DLG_LAW_MOCA_REPARTITION_HAZARDRATE_DESC = "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_DESC";
   /**
    * The HT key and its _TOOLTIP key are separate entries.
    */
   public final static String DLG_LAW_MOCA_REPARTITION_HAZARDRATE_HT = "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_HT";
   public final static String DLG_LAW_MOCA_REPARTITION_HAZARDRATE_HT_TOOLTIP = "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_HT_TOOLTIP";
   
   /**
    * This is the title key of the advanced section of the hazard rate window.
    */
   public final static String DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED = "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED";
   // Champs secondaires de la fenêtre 'Hazard rate function'
   public final static String DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_DESC = "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_DESC";
   /**
    * These are field keys for the advanced hazard rate section.
    */
   public final static String DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_TABLE = "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_TABLE";
   public final static String DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_COEFF = "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_COEFF";
   public final static String DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_ORDER = "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_ORDER";
   public final static String DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_UNITS = "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_UNITS";
   public final static String DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_TIMESUPTO = "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_TIMESUPTO";
   /** Formats des valeurs par lot */
   public final static String FORMAT_NUMBER_OF_HISTORIES_PER_BATCH = "FORMAT_NUMBER_OF_HISTORIES_PER_BATCH";
   /**
    * These are format keys. The text they return comes from the locale file.
    */
   public final static String FORMAT_NUMBER_OF_TRIES_PER_BATCH = "FORMAT_NUMBER_OF_TRIES_PER_BATCH";

   
   /** Titres et infobulles des diff&eacute;rent pannels de param&egrave;tages des places */
   // Pannel 'Sojourn time calculation'
   public final static String DLG_PLACE_SOJOURN_TAB_TITLE = "DLG_PLACE_SOJOURN_TAB_TITLE";
   /**
    * These are label keys for the sojourn time tab.
    */
   public final static String DLG_PLACE_SOJOURN_NAME = "DLG_PLACE_SOJOURN_NAME";
   public final static String DLG_PLACE_SOJOURN_ID = "DLG_PLACE_SOJOURN_ID";
   public final static String DLG_PLACE_SOJOURN_TIME = "DLG_PLACE_SOJOURN_TIME";
   public final static String DLG_PLACE_SOJOURN_TIME_STD_DEV = "DLG_PLACE_SOJOURN_TIME_STD_DEV";
   public final static String DLG_PLACE_SOJOURN_TOKENS = "DLG_PLACE_SOJOURN_TOKENS";
   public final static String DLG_PLACE_SOJOURN_TOKENS_STD_DEV = "DLG_PLACE_SOJOURN_TOKENS_STD_DEV";
   public final static String DLG_PLACE_SOJOURN_VALUE_AT_END = "DLG_PLACE_SOJOURN_VALUE_AT_END";
   public final static String DLG_PLACE_SOJOURN_VALUE_AT_END_STD_DEV = "DLG_PLACE_SOJOURN_VALUE_AT_END_STD_DEV";
   public final static String DLG_PLACE_SOJOURN_ALL_PLACES = "DLG_PLACE_SOJOURN_ALL_PLACES";
   public final static String DLG_PLACE_SOJOURN_SPECIF_PLACES = "DLG_PLACE_SOJOURN_SPECIF_PLACES";
  
   /** Titres et infobulles des diff&eacute;rent pannels de param&egrave;tages des transitions */
   public final static String DLG_TRANS_TITLE = "DLG_TRANS_TITLE";
   // Pannel 'Transition firing frequency'
   public final static String DLG_TRANS_FREQ_TITLE = "DLG_TRANS_FREQ_TITLE";
   /**
    * These are label keys for the firing frequency panel.
    */
   public final static String DLG_TRANS_FREQ_SPECIF_TITLE = "DLG_TRANS_FREQ_SPECIF_TITLE";
   public final static String DLG_TRANS_FREQ_NAME = "DLG_TRANS_FREQ_NAME";
   public final static String DLG_TRANS_FREQ_ID = "DLG_TRANS_FREQ_ID";
   public final static String DLG_TRANS_FREQ_FREQ = "DLG_TRANS_FREQ_FREQ";
   // Pannel 'Transition firing histogram'
   public final static String DLG_TRANS_HST_TITLE = "DLG_TRANS_HST_TITLE";
   /**
    * These are label keys for the firing histogram panel.
    */
   public final static String DLG_TRANS_HST_NAME = "DLG_TRANS_HST_NAME";
   public final static String DLG_TRANS_HST_HISTONUM = "DLG_TRANS_HST_HISTONUM";
   public final static String DLG_TRANS_HST_TIME = "DLG_TRANS_HST_TIME";
   
   /** Titres et infobulles du diff&eacute;rent pannel de simulation 'projet' */
   public final static String DLG_ES_TITLE = "DLG_ES_TITLE";
   // Pannel 'ES'
   public final static String DLG_ES_ES_TITLE = "DLG_ES_ES_TITLE";
   /**
    * These are label keys for the ES panel.
    */
   public final static String DLG_ES_NAME = "DLG_ES_NAME";
   public final static String DLG_ES_TYPE = "DLG_ES_TYPE";
   public final static String DLG_ES_TIME = "DLG_ES_TIME";
   public final static String DLG_ES_VALUE = "DLG_ES_VALUE";
   public final static String DLG_ES_STDDEV = "DLG_ES_STDDEV";
   public final static String DLG_ES_IC = "DLG_ES_IC";
   public final static String DLG_ES_IC_INF = "DLG_ES_IC_INF";
   public final static String DLG_ES_IC_SUP = "DLG_ES_IC_SUP";
   public final static String DLG_ES_STORY = "DLG_ES_STORY";
   // Pannel 'ES' histogram sumary
   public final static String DLG_ES_HST_TITLE = "DLG_ES_HST_TITLE";
   /**
    * These are label keys for the ES histogram summary.
    */
   public final static String DLG_ES_HST_LIST_TITLE = "DLG_ES_HST_LIST_TITLE";
   public final static String DLG_ES_HST_NUMHST = "DLG_ES_HST_NUMHST";
   public final static String DLG_ES_HST_VALUEATEND = "DLG_ES_HST_VALUEATEND";
   // Pannel 'Ès histogram sumary fixstep'
   public final static String DLG_ES_HSTFIX_TITLE = "DLG_ES_HSTFIX_TITLE";
   // Pannel 'Ès histogram sumary equiprobable'
   public final static String DLG_ES_HSTEQUI_TITLE = "DLG_ES_HSTEQUI_TITLE";
   // Pannel 'Ès histogram sumary defined'
   public final static String DLG_ES_HSTDEFINED_TITLE = "DLG_ES_HSTDEFINED_TITLE";
   // Pannel 'Ès Chronogram'
   public final static String DLG_ES_CHRO_TITLE = "DLG_ES_CHRO_TITLE";
   //Pannel 'Ès convergence'
   public final static String DLG_ES_CONVERG_TITLE = "DLG_ES_CONVERG_TITLE";
 

   /** Informations g&eacute;n&eacute;rales sur le calcul */
   // Onglet principal
   public final static String DLG_INFO_NET_NAME = "DLG_INFO_NET_NAME";
   /**
    * These are label keys for the main information tab.
    */
   public final static String DLG_INFO_HISTO_DONE = "DLG_INFO_HISTO_DONE";
   public final static String DLG_INFO_TRIES_DONE = "DLG_INFO_TRIES_DONE";
   
   /**
    * These are label keys for seeds and times.
    */
   public final static String DLG_INFO_SEED_BEGIN = "DLG_INFO_SEED_BEGIN";
   public final static String DLG_INFO_SEED_CURRENT = "DLG_INFO_SEED_CURRENT";
   public final static String DLG_INFO_TIME = "DLG_INFO_TIME";  
   public final static String DLG_INFO_DATA_LOAD_TIME = "DLG_INFO_DATA_LOAD_TIME";
   public final static String DLG_INFO_RESULTS_LOAD_TIME = "DLG_INFO_RESULTS_LOAD_TIME";
   public final static String DLG_INFO_MERGE_TIME = "DLG_INFO_MERGE_TIME";
   public final static String DLG_INFO_PRECOMPIL_TIME = "DLG_INFO_PRECOMPIL_TIME";
   public final static String DLG_INFO_SIMUL_TIME = "DLG_INFO_SIMUL_TIME";
   // Pannel 'statistiques de vitesse'
   public final static String DLG_INFO_DATA_LOAD_TIME_MEAN = "DLG_INFO_DATA_LOAD_TIME_MEAN";
   /**
    * The keys ending in _MEAN mirror the time keys above but are separate entries.
    */
   public final static String DLG_INFO_RESULTS_LOAD_TIME_MEAN = "DLG_INFO_RESULTS_LOAD_TIME_MEAN";
   public final static String DLG_INFO_MERGE_TIME_MEAN = "DLG_INFO_MERGE_TIME_MEAN";
   public final static String DLG_INFO_PRECOMPIL_TIME_MEAN = "DLG_INFO_PRECOMPIL_TIME_MEAN";
   public final static String DLG_INFO_SIMUL_TIME_MEAN = "DLG_INFO_SIMUL_TIME_MEAN";
   public final static String DLG_INFO_HISTO_DELAY = "DLG_INFO_HISTO_DELAY";
   // Pannel 'chronom&egrave;tre'
   public final static String DLG_INFO_TIMER_TOTAL = "DLG_INFO_TIMER_TOTAL";
   /**
    * These are label keys for the timer panel.
    */
   public final static String DLG_INFO_TIMER_USER = "DLG_INFO_TIMER_USER";
   
   /** Informations sur les histogrammes */
   // Onglet principal
   public final static String DLG_RESULT_HISTOGRAM_INTERVAL = "DLG_RESULT_HISTOGRAM_INTERVAL";
   /**
    * These are label keys for the histogram results.
    */
   public final static String DLG_RESULT_HISTOGRAM_NBSTORIES = "DLG_RESULT_HISTOGRAM_NBSTORIES";
   public final static String DLG_RESULT_HISTOGRAM_RATIO = "DLG_RESULT_HISTOGRAM_RATIO";
   // Affichage des seeds et des historiques
   // Pannel 'Seed histogram sumary'
   public final static String DLG_RESULT_SEEDS_TAB_TITLE = "DLG_RESULT_SEEDS_TAB_TITLE";
   /**
    * These are label keys for the seeds tab.
    */
   public final static String DLG_RESULT_SEEDS_TAB_HST_NUM = "DLG_RESULT_SEEDS_TAB_HST_NUM";
   public final static String DLG_RESULT_SEEDS_TAB_SEED = "DLG_RESULT_SEEDS_TAB_SEED";
   
   /** Le suivi de chronom&eacute;trage du calcul */
   // Moment de l'&eacute;criture du fichier .cmd
   public final static String DLG_COMPUTATION_CHRONO_CMD_FILE_WRITING = "DLG_COMPUTATION_CHRONO_CMD_FILE_WRITING";
   // Moment du lancement du moteur de calcul
   public final static String DLG_COMPUTATION_CHRONO_ENGINE_LAUNCHING = "DLG_COMPUTATION_CHRONO_ENGINE_LAUNCHING";
   // Lecture du mod&egrave;le
   public final static String DLG_COMPUTATION_CHRONO_ENGINE_READING_MODEL = "DLG_COMPUTATION_CHRONO_ENGINE_READING_MODEL";
   // Pr&eacute;compilation lanc&eacute;e
   public final static String DLG_COMPUTATION_CHRONO_ENGINE_PRECOMPIL = "DLG_COMPUTATION_CHRONO_ENGINE_PRECOMPIL";
   // Lancement des diff&eacute;rents batchs
   public final static String DLG_COMPUTATION_CHRONO_ENGINE_BATCH_LAUNCHING = "DLG_COMPUTATION_CHRONO_ENGINE_BATCH_LAUNCHING";
   // Fusion des diff&eacute;rents r&eacute;sultats lanc&eacute;e
   public final static String DLG_COMPUTATION_CHRONO_ENGINE_MERGING = "DLG_COMPUTATION_CHRONO_ENGINE_MERGING";
   // R&eacute;sultats de la simulation lanc&eacute;s
   public final static String DLG_COMPUTATION_CHRONO_ENGINE_SIMUL = "DLG_COMPUTATION_CHRONO_ENGINE_SIMUL";
   // Ecriture des diff&eacute;rents r&eacute;sultats et graphiques
   public final static String DLG_COMPUTATION_CHRONO_ENGINE_WRITING = "DLG_COMPUTATION_CHRONO_ENGINE_WRITING";
   
   /** Interface utilisateur : Cas d'un nouvel ES (importer l'ES par defaut?) */
   public final static String DLG_CASEANALYSIS_DEFAULT_MOCA_COMPUTATION = "DLG_CASEANALYSIS_DEFAULT_MOCA_COMPUTATION";
   /** Interface utilisateur: pour la reprise d'un ES */
   // Reprendre le calcul où il en &eacute;tait, ou repartir avec un nombre d'histoires
   public final static String DLG_CASEANALYSIS_CONTINUE_SIMULATION = "DLG_CASEANALYSIS_CONTINUE_SIMULATION";
   /**
    * The _MF and _ERROR_MF keys are separate entries.
    */
   public final static String DLG_CASEANALYSIS_CONTINUE_SIMULATION_NB_HISTO_MF = "DLG_CASEANALYSIS_CONTINUE_SIMULATION_NB_HISTO_MF";
   public final static String DLG_CASEANALYSIS_CONTINUE_SIMULATION_NB_HISTO_ERROR_MF = "DLG_CASEANALYSIS_CONTINUE_SIMULATION_NB_HISTO_ERROR_MF";
   /** Interface utilisateur: pour un ES avec g&eacute;n&eacute;rateur de s&eacute;quence (SEQGEN)*/
   // Seq generator order
   public final static String DLG_CASEANALYSIS_SEQGEN_SEQ_ORDER = "DLG_CASEANALYSIS_SEQGEN_SEQ_ORDER";
   // Seq generator : sequences
   public final static String DLG_CASEANALYSIS_SEQGEN_SEQ = "DLG_CASEANALYSIS_SEQGEN_SEQ";
   /**
    * These are label keys for the SEQGEN results.
    */
   public final static String DLG_CASEANALYSIS_SEQGEN_CUT = "DLG_CASEANALYSIS_SEQGEN_CUT";
   public final static String DLG_CASEANALYSIS_SEQGEN_SEQ_NB = "DLG_CASEANALYSIS_SEQGEN_SEQ_NB";
   public final static String DLG_CASEANALYSIS_SEQGEN_SEQ_PERCENT_HST = "DLG_CASEANALYSIS_SEQGEN_SEQ_PERCENT_HST";
   public final static String DLG_CASEANALYSIS_SEQGEN_SEQ_PERCENT_SEQ = "DLG_CASEANALYSIS_SEQGEN_SEQ_PERCENT_SEQ";
   // Seq generator : infos situation
   public final static String DLG_CASEANALYSIS_SEQGEN_HISTORY = "DLG_CASEANALYSIS_SEQGEN_HISTORY";
   /**
    * These are label keys for the SEQGEN history information.
    */
   public final static String DLG_CASEANALYSIS_SEQGEN_HISTORY_SEED = "DLG_CASEANALYSIS_SEQGEN_HISTORY_SEED";
   public final static String DLG_CASEANALYSIS_SEQGEN_HISTORY_TIME = "DLG_CASEANALYSIS_SEQGEN_HISTORY_TIME";
   
   
   /** Interface utilisateur: Pour l'ajout du r&eacute;pertoire relatif pour le fichier .rpf et le fichier .bin */
   // R&eacute;pertoire relatif du fichier .rpf
	public final static String OPTION_PATH_MOCA_RPF = "OPTION_PATH_MOCA_RPF";
	// R&eacute;pertoire relatif du fichier .bin
	public final static String OPTION_PATH_MOCA_RPC = "OPTION_PATH_MOCA_RPC";
	// R&eacute;pertoire relatif du fichier .rpf : info-bulle
	public final static String OPTION_DESC_PATH_MOCA_RPF = "OPTION_DESC_PATH_MOCA_RPF";
	// R&eacute;pertoire relatif du fichier .bin : info-bulle
	public final static String OPTION_DESC_PATH_MOCA_RPC = "OPTION_DESC_PATH_MOCA_RPC";	
	

	// Pannel 'Onglet transition histos'
	public final static String DLG_DISPERSION_TAB_TITLE = "DLG_DISPERSION_TAB_TITLE";
	
	/** Interface pour le choix du g&eacute;n&eacute;rateur et des graines */
   // Titre de l'onglet
   public final static String DLG_NUMBER_GENERATOR_TAB_TITLE = "DLG_NUMBER_GENERATOR_TAB_TITLE";   
   /**
    * These are label and error keys for the generator tab.
    */
   public final static String DLG_ERROR_SELECT_GENERATOR = "DLG_ERROR_SELECT_GENERATOR";
   public final static String DLG_ERROR_SELECT_VALID_SEED= "DLG_ERROR_SELECT_VALID_SEED";
   public final static String DLG_NUMBER_GENERATOR_TAB_TYPE= "DLG_NUMBER_GENERATOR_TAB_TYPE";  
   public final static String DLG_NUMBER_GENERATOR_TAB_INITIAL_SEED = "DLG_NUMBER_GENERATOR_TAB_INITIAL_SEED";
   
	/** Titre du graphique en camembert */
	public final static String DLG_TITLE_CHART_PERCENT_OF_HISTORIES = "DLG_TITLE_CHART_PERCENT_OF_HISTORIES";
 

	/** Onglet des preferences de la simulation */
	public final static String OPTION_TAB_040_SIMUL = "OPTION_TAB_040_SIMUL";
	// Pas de limitation sur le nombre d'histoires ($UNLIMIT$)
	public final static String OPTION_SIMUL_HISTO_UNLIMITED = "OPTION_SIMUL_HISTO_UNLIMITED";
	// Nombre de classes dans l'histogramme du temps de cumul des transitions ($TR$)
	public final static String OPTION_SIMUL_HISTO_DISPLAY_TR = "OPTION_SIMUL_HISTO_DISPLAY_TR";
	// Nombre de classes dans l'histogramme du temps total ($ST$)
	public final static String OPTION_SIMUL_HISTO_DISPLAY_ST = "OPTION_SIMUL_HISTO_DISPLAY_ST";
	// Option par defaut des diagle d'affichage des histogrammes
	public final static String OPTION_SIMUL_HISTO_DISPLAY_DEFAULT= "OPTION_SIMUL_HISTO_DISPLAY_DEFAULT";	
 	// Option du type d'histogramme
	public final static String OPTION_SIMUL_HISTO_DISPLAY_EQPROBA = "OPTION_SIMUL_HISTO_DISPLAY_EQPROBA";
	/**
	 * These are histogram type option keys, matching the three types above.
	 */
	public final static String OPTION_SIMUL_HISTO_DISPLAY_FIXSTEP = "OPTION_SIMUL_HISTO_DISPLAY_FIXSTEP";
 	public final static String OPTION_SIMUL_HISTO_DISPLAY_DEFINEDSTEP = "OPTION_SIMUL_HISTO_DISPLAY_DEFINEDSTEP";
 
 	// Nombre de classes dans l'histogramme du temps de cumul des transitions ($TR$)
	public final static String OPTION_SIMUL_HISTO_CLASS_TR = "OPTION_SIMUL_HISTO_CLASS_TR";
	// Nombre de classes dans l'histogramme du temps total ($ST$)
	public final static String OPTION_SIMUL_HISTO_CLASS_ST = "OPTION_SIMUL_HISTO_CLASS_ST";
	// Messages d'erreur si nombre de classes de l'histogramme au mauvais format
	public final static String OPTION_SIMUL_HISTO_CLASS_ERROR = "OPTION_SIMUL_HISTO_CLASS_ERROR";
	// L'incertitude qui d&eacute;termine le changement de classe lors de la construction de l'histogramme a priori
 	// ou de la construction de l'histogramme avec chaque r&eacute;sultat des historiques
	public final static String OPTION_SIMUL_INCERTITUDE = "OPTION_SIMUL_INCERTITUDE";
	// Histo defined step erreur
	public final static String OPTION_SIMUL_HISTO_DEFINEDSTEP_ERROR = "OPTION_SIMUL_HISTO_DEFINEDSTEP_ERROR";
	
	/* Infobulles pour l'onglet Simulation */
	// Pas de limitation sur le nombre d'histoires ($UNLIMIT$)
	public final static String OPTION_DESC_SIMUL_HISTO_UNLIMITED = "OPTION_DESC_SIMUL_HISTO_UNLIMITED";
	// Nombre de classes dans l'histogramme du temps de cumul des transitions ($TR$)
	public final static String OPTION_DESC_SIMUL_HISTO_DISPLAY_TR = "OPTION_DESC_SIMUL_HISTO_DISPLAY_TR";
	// Nombre de classes dans l'histogramme du temps total ($ST$)
	public final static String OPTION_DESC_SIMUL_HISTO_DISPLAY_ST = "OPTION_DESC_SIMUL_HISTO_DISPLAY_ST";	
 	// Nombre de classes dans l'histogramme du temps de cumul des transitions ($TR$)
	public final static String OPTION_DESC_SIMUL_HISTO_CLASS_TR = "OPTION_DESC_SIMUL_HISTO_CLASS_TR";
	// Nombre de classes dans l'histogramme du temps total ($ST$)
	public final static String OPTION_DESC_SIMUL_HISTO_CLASS_ST = "OPTION_DESC_SIMUL_HISTO_CLASS_ST";
	// L'incertitude qui d&eacute;termine le changement de classe lors de la construction de l'histogramme a priori
 	// ou de la construction de l'histogramme avec chaque r&eacute;sultat des historiques
	public final static String OPTION_DESC_SIMUL_INCERTITUDE = "OPTION_DESC_SIMUL_INCERTITUDE";
   

	/**
	 * @param key the key for the string to be obtained.
	 * @return the resource string formatted correctly by ResCvt.
	 * @see Cvt.Res.ResCvt
	 */
	
	public static String getString (String key) {
	  // Every lookup goes through ResCvt, so a key is found only if initWithAllString or some
	  // other addBundle call has loaded a bundle that holds it. What an unknown or null key
	  // returns is decided by ResCvt, not by this class.
	  return ResCvt.getString (key);
	}

	/** Initialise l'ensemble des ressources */
	public static void initWithAllString( Locale lgg){
	  // Loads the bundle named by RESOURCES for the given locale and appends it to the ResCvt
	  // store, so every key in this class is resolved through ResCvt afterwards.
	  // ResourceBundle.getBundle falls back to the default locale and then to the base
	  // MocaStringResources file when no file exists for lgg. If none of these can be found it
	  // throws MissingResourceException, and nothing is added. The bundle name is a qualified
	  // name, so the .properties files must sit in the Moca package on the class path. Calling
	  // this again with another locale adds a second bundle rather than replacing the first one.
	  ResCvt.addBundle(ResourceBundle.getBundle(RESOURCES,lgg));
	}
	

   /** Dialogue de calcul de la fonction de r&eacute;partition (CDF) **/
   public final static String COMPUTE_CDF_ACTION = "COMPUTE_CDF_ACTION";
   /**
    * These are the keys of the CDF dialog. Each _TOOLTIP key is a separate entry.
    */
   public final static String COMPUTE_CDF_ACTION_TOOLTIP = "COMPUTE_CDF_ACTION_TOOLTIP";
   public final static String COMPUTE_CDF_ACTION_TITLE = "COMPUTE_CDF_ACTION_TITLE";
   public final static String COMPUTE_CDF_TIMES = "COMPUTE_CDF_TIMES";
   public final static String COMPUTE_CDF_UNIT_TIMES = "COMPUTE_CDF_UNIT_TIMES";
   public final static String COMPUTE_CDF_VALUES_UNIT = "COMPUTE_CDF_VALUES_UNIT";
   public final static String COMPUTE_CDF_TIMES_TOOLTIP = "COMPUTE_CDF_TIMES_TOOLTIP";
   public final static String COMPUTE_CDF_COEFF_TOOLTIP = "COMPUTE_CDF_COEFF_TOOLTIP";
   public final static String COMPUTE_CDF_BUTTON_COEFF_TOOLTIP = "COMPUTE_CDF_BUTTON_COEFF_TOOLTIP";
   public final static String COMPUTE_CDF_HT_FAILURE_RATE_TOOLTIP = "COMPUTE_CDF_HT_FAILURE_RATE_TOOLTIP";
   public final static String COMPUTE_CDF_HT_CUMULATED_TOOLTIP = "COMPUTE_CDF_HT_CUMULATED_TOOLTIP";
   public final static String COMPUTE_CDF_FT_TOOLTIP = "COMPUTE_CDF_FT_TOOLTIP";
   public final static String COMPUTE_CDF_HT_INTEGRALES_VALUES = "COMPUTE_CDF_HT_INTEGRALES_VALUES";
   public final static String COMPUTE_CDF_HT = "COMPUTE_CDF_HT";
   public final static String COMPUTE_CDF_HT_BIG = "COMPUTE_CDF_HT_BIG";
   public final static String COMPUTE_CDF_FT = "COMPUTE_CDF_FT";
   public final static String COMPUTE_CDF_FT_WITH_COEFF = "COMPUTE_CDF_FT_WITH_COEFF";
   public final static String COMPUTE_CDF_HT_BIG_WITH_COEFF = "COMPUTE_CDF_HT_BIG_WITH_COEFF";
   public final static String COMPUTE_CDF_HT_WITH_COEFF = "COMPUTE_CDF_HT_WITH_COEFF";
   public final static String COMPUTE_CDF_TAB_VALUES_TABLES = "COMPUTE_CDF_TAB_VALUES_TABLES";
   public final static String COMPUTE_CDF_TAB_GRAPH_VALUES = "COMPUTE_CDF_TAB_GRAPH_VALUES";
   public final static String COMPUTE_CDF_TAB_HT_POLYNOME = "COMPUTE_CDF_TAB_HT_POLYNOME";
   public final static String COMPUTE_CDF_WITH_COEFF = "COMPUTE_CDF_WITH_COEFF";
   public final static String COMPUTE_CDF_VALUES = "COMPUTE_CDF_VALUES";
   public final static String COMPUTE_CDF_P50 = "COMPUTE_CDF_P50";
   public final static String COMPUTE_CDF_P50_TOOLTIP = "COMPUTE_CDF_P50_TOOLTIP";
   public final static String COMPUTE_CDF_NEW_P50_TOOLTIP = "COMPUTE_CDF_NEW_P50_TOOLTIP";
   public final static String COMPUTE_CDF_P50_NOT_REACHED = "COMPUTE_CDF_P50_NOT_REACHED";
   public final static String COMPUTE_CDF_COEFF = "COMPUTE_CDF_COEFF";
   public final static String COMPUTE_CDF_HT_FORMULA = "COMPUTE_CDF_HT_FORMULA";
   public final static String COMPUTE_CDF_FT_FORMULA = "COMPUTE_CDF_FT_FORMULA";
   public final static String COMPUTE_CDF_POLYNOMIAL = "COMPUTE_CDF_POLYNOMIAL";
   public final static String COMPUTE_CDF_POLYNOMIAL_TOOLTIP = "COMPUTE_CDF_POLYNOMIAL_TOOLTIP";
   public final static String COMPUTE_CDF_POLYNOMIAL_OF = "COMPUTE_CDF_POLYNOMIAL_OF";
   public final static String COMPUTE_CDF_DERIVATE = "COMPUTE_CDF_DERIVATE";
   public final static String COMPUTE_CDF_DERIVATE_TOOLTIP = "COMPUTE_CDF_DERIVATE_TOOLTIP";
   public final static String COMPUTE_CDF_ORDER = "COMPUTE_CDF_ORDER";
   public final static String COMPUTE_CDF_ORDER_TOOLTIP = "COMPUTE_CDF_ORDER_TOOLTIP";
   public final static String COMPUTE_CDF_LEASTSQUARES = "COMPUTE_CDF_LEASTSQUARES";
   public final static String COMPUTE_CDF_CORRELATION = "COMPUTE_CDF_CORRELATION";
   public final static String COMPUTE_CDF_ADD_TIMES_UP_TO = "COMPUTE_CDF_ADD_TIMES_UP_TO";
   public final static String COMPUTE_CDF_NEW_P50_AT = "COMPUTE_CDF_NEW_P50_AT";
   public final static String COMPUTE_CDF_ERROR_EMPTY_TABLE = "COMPUTE_CDF_ERROR_EMPTY_TABLE";
   /**
    * These are the error keys of the CDF dialog, looked up like any other key.
    */
   public final static String COMPUTE_CDF_ERROR_TIMES_ZERO = "COMPUTE_CDF_ERROR_TIMES_ZERO";
   public final static String COMPUTE_CDF_ERROR_NEGATIF_COEFF = "COMPUTE_CDF_ERROR_NEGATIF_COEFF";
   public final static String COMPUTE_CDF_ERROR_EMPTY_COEFF = "COMPUTE_CDF_ERROR_EMPTY_COEFF";
   public final static String COMPUTE_CDF_ERROR_DERIVATE_NOT_FOUND = "COMPUTE_CDF_ERROR_DERIVATE_NOT_FOUND";
   public final static String COMPUTE_CDF_ERROR_TABLE_INFERIOR_TIME = "COMPUTE_CDF_ERROR_TABLE_INFERIOR_TIME";
   public final static String COMPUTE_CDF_ERROR_TABLE_INVALID_PROB = "COMPUTE_CDF_ERROR_TABLE_INVALID_PROB";
   public final static String COMPUTE_CDF_ERROR_TABLE_NEGATIVE_TIME = "COMPUTE_CDF_ERROR_TABLE_NEGATIVE_TIME";
   public final static String COMPUTE_CDF_ERROR_EMPTY_TABLE_RATES = "COMPUTE_CDF_ERROR_EMPTY_TABLE_RATES";
   public final static String COMPUTE_CDF_ERROR_UNSELECTED_ORDER = "COMPUTE_CDF_ERROR_UNSELECTED_ORDER";
   public final static String COMPUTE_CDF_ERROR_EMPTY_P50_OLD = "COMPUTE_CDF_ERROR_EMPTY_P50_OLD";
   public final static String COMPUTE_CDF_ERROR_EMPTY_P50_NEW = "COMPUTE_CDF_ERROR_EMPTY_P50_NEW";
   public final static String COMPUTE_CDF_ERROR_WRONG_VALUE_P50 = "COMPUTE_CDF_ERROR_WRONG_VALUE_P50";
   public final static String COMPUTE_CDF_ERROR_EMPTY_NEW_TIME = "COMPUTE_CDF_ERROR_EMPTY_NEW_TIME";
   
   /*****  Idem pour le calcul des courbes explicatives ******/ 
   public final static String DLG_EXPLAINING_PANEL_TS1 = "DLG_EXPLAINING_PANEL_TS1";
   /**
    * TS1 to TS9 follow the same numbering as DLG_DATABOX_TS.
    */
   public final static String DLG_EXPLAINING_PANEL_TS2 = "DLG_EXPLAINING_PANEL_TS2";
   public final static String DLG_EXPLAINING_PANEL_TS3 = "DLG_EXPLAINING_PANEL_TS3";
   public final static String DLG_EXPLAINING_PANEL_TS4 = "DLG_EXPLAINING_PANEL_TS4";
   public final static String DLG_EXPLAINING_PANEL_TS5 = "DLG_EXPLAINING_PANEL_TS5";
   public final static String DLG_EXPLAINING_PANEL_TS6 = "DLG_EXPLAINING_PANEL_TS6";
   public final static String DLG_EXPLAINING_PANEL_TS7 = "DLG_EXPLAINING_PANEL_TS7";
   public final static String DLG_EXPLAINING_PANEL_TS8 = "DLG_EXPLAINING_PANEL_TS8";
   public final static String DLG_EXPLAINING_PANEL_TS9 = "DLG_EXPLAINING_PANEL_TS9";
	public final static String TSX_EXPLAINED_PTS_TOOLTIP = "TSX_EXPLAINED_PTS_TOOLTIP";
   
   /********** FONCTIONNALITÉS DE LA BARRE D'OUTILS **********/
   /* Modification basée sur la formule */
   public final static String DLG_MOCAFUNCTION_REVALUATED_FUNCTION = "DLG_MOCAFUNCTION_REVALUATED_FUNCTION";
   /**
    * These are label and error keys for the function dialog.
    */
   public final static String DLG_MOCAFUNCTION_OPTIONNAL_ARGS = "DLG_MOCAFUNCTION_OPTIONNAL_ARGS";
   public final static String DLG_MOCAFUNCTION_ERROR_WRONG_INITIALISATION = "DLG_MOCAFUNCTION_ERROR_WRONG_INITIALISATION";
   public final static String DLG_MOCAFUNCTION_ERROR_MULTIPLES_ARGS = "DLG_MOCAFUNCTION_ERROR_MULTIPLES_ARGS";
   public final static String DLG_MOCAFUNCTION_ERROR_UNKNOWN_TYPE = "DLG_MOCAFUNCTION_ERROR_UNKNOWN_TYPE";
   
   
   /********** STATISTIQUES DÉTAILLÉS POUR LE DÉBOGAGE **********/
   /* Affichage Histogramme du nombre d'instants en fonction du 
    * numero de l'historique détaillés pour le débogage*/
   public final static String DLG_DATABOX_DISPLAY_DEBUG_STATS = "DLG_DATABOX_DISPLAY_DEBUG_STATS";
   /**
    * The debug statistics label and its tooltip are separate keys.
    */
   public final static String DLG_DATABOX_DISPLAY_DEBUG_STATS_TOOLTIP = "DLG_DATABOX_DISPLAY_DEBUG_STATS_TOOLTIP";
   /* Affichage Histogramme du nombre maximal d'instants en fonction du 
    * finalIndex détaillés pour le débogage*/
   public final static String DLG_DATABOX_DISPLAY_MAX_INST_HISTO = "DLG_DATABOX_DISPLAY_MAX_INST_HISTO";
   /**
    * The max instant histogram label and its tooltip are separate keys.
    */
   public final static String DLG_DATABOX_DISPLAY_MAX_INST_HISTO_TOOLTIP = "DLG_DATABOX_DISPLAY_MAX_INST_HISTO_TOOLTIP";
   /* Affichage Histogramme du nombre d'instants en fonction du 
    * temps final de l'historique  */
   public final static String DLG_DATABOX_DISPLAY_NBR_INST_CHRONO = "DLG_DATABOX_DISPLAY_NBR_INST_CHRONO";
   /**
    * The instant count chronogram label and its tooltip are separate keys.
    */
   public final static String DLG_DATABOX_DISPLAY_NBR_INST_CHRONO_TOOLTIP = "DLG_DATABOX_DISPLAY_NBR_INST_CHRONO_TOOLTIP";
   
   // Affichage des histogrammes du nombre d'instants en fonction du 
   // numero de l'historique detaillés pour le débogage
	public final static String DLG_RESULT_MAX_INST_HISTO_TAB_TITLE = "DLG_RESULT_MAX_INST_HISTO_TAB_TITLE";
	/**
	 * These are column keys for the max instant tab.
	 */
	public final static String DLG_RESULT_MAX_INST_HISTO_TAB_HST_NUM = "DLG_RESULT_MAX_INST_HISTO_TAB_HST_NUM";
	public final static String DLG_RESULT_MAX_INST_HISTO_TAB_HST_VALUE = "DLG_RESULT_MAX_INST_HISTO_TAB_HST_VALUE";
   
   // Affichage des histogrammes du nombre d'instants en fonction du 
   // temps final de l'historique pour le débogage
	public final static String DLG_RESULT_NBR_INST_CHRONO_TAB_TITLE = "DLG_RESULT_NBR_INST_CHRONO_TAB_TITLE";
	/**
	 * These are column keys for the instant chronogram tab.
	 */
	public final static String DLG_RESULT_NBR_INST_CHRONO_TAB_HST_TIME = "DLG_RESULT_NBR_INST_CHRONO_TAB_HST_TIME";
	public final static String DLG_RESULT_NBR_INST_CHRONO_TAB_HST_VALUE = "DLG_RESULT_NBR_INST_CHRONO_TAB_HST_VALUE";

   /** Message d'erreurs des dialogues d'options*/
   public final static String DLG_MSG_DATABOX_CLASS_NBHISTO = "DLG_MSG_DATABOX_CLASS_NBHISTO";
   
   
}
