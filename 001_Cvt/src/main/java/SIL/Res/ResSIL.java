/*
 * Provides the lookup keys for the text of the SIL screens, reports, menus and exports, and two
 * static methods that pass lookups and formatting on to ResCvt. Apart from RESOURCES, each
 * constant is a public static final String whose value spells its own field name. A caller hands
 * such a constant to getString, which forwards it unchanged to ResCvt.getString and returns that
 * result. msgFormat likewise forwards a pattern and its argument array to ResCvt.msgFormat. The
 * class keeps no mutable state and both methods are static, so nothing has to be set up or called
 * first.
 */
package SIL.Res;

import Cvt.Res.ResCvt;

/**
 *  A class to manage internationalisation for SIL part
 */


public class ResSIL
{ 
 
  /**
   * This is the one constant whose value is not a copy of its own name: it holds a dotted name
   * with SIL before the dot and SILStringResources after it. Like every field here it is a
   * compile-time constant, so the Java compiler copies the literal into each class that reads it.
   * Editing the text therefore reaches those readers only after they are recompiled too.
   */
  static public final String RESOURCES                           = "SIL.SILStringResources";
  
  // global (used almost everywhere)
  static public final String GLOBAL_COMPONENTS                                = "GLOBAL_COMPONENTS"; 
  /**
   * This line belongs to a block of ten GLOBAL_ keys running from GLOBAL_COMPONENTS to
   * GLOBAL_GROUPS_ACTUATORS. Each key's value is the exact string that getString passes on.
   * Renaming the Java field leaves the lookup untouched as long as the quoted text stays the same,
   * while changing the quoted text changes the key that reaches ResCvt.getString.
   */
  static public final String GLOBAL_ACTUATORS                                 = "GLOBAL_ACTUATORS";
  static public final String GLOBAL_SENSORS                                   = "GLOBAL_SENSORS";
  static public final String GLOBAL_SOLVER                                    = "GLOBAL_SOLVER";
  static public final String GLOBAL_SSIFS                                     = "GLOBAL_SSIFS";
  static public final String GLOBAL_SIFSYS                                    = "GLOBAL_SIFSYS";
  /**
   * The SIL at the end of this key is part of the key text only. No code in this class splits or
   * parses keys, so every suffix has to be written out in full wherever the key is spelled by
   * hand.
   */
  static public final String GLOBAL_FAILURE_MODES_SIL                         = "GLOBAL_FAILURE_MODES_SIL";
  static public final String GLOBAL_PARTS                                     = "GLOBAL_PARTS";
  static public final String GLOBAL_CHANNELS                                  = "GLOBAL_CHANNELS";
  static public final String GLOBAL_GROUPS_ACTUATORS                          = "GLOBAL_GROUPS_ACTUATORS";
  
  
  /**
   * The three singular keys here are distinct strings from the plural GLOBAL_PARTS and
   * GLOBAL_CHANNELS above, and GLOBAL_GROUP is shorter than GLOBAL_GROUPS_ACTUATORS. Each singular
   * key is looked up on its own, so text for it has to exist under its own name.
   */
  static public final String GLOBAL_PART                                     = "GLOBAL_PART";
  static public final String GLOBAL_CHANNEL                                  = "GLOBAL_CHANNEL";
  static public final String GLOBAL_GROUP                                    = "GLOBAL_GROUP";


  // dlgArchitecturalConfig
  static public final String DLG_ARCH_CFG_TITLE                               = "DLG_ARCH_CFG_TITLE";
  /**
   * The DLG_ARCH_CFG_ block holds 29 keys, from TITLE to BETA_ERROR_MORE_THAN_5_SONS. Most labels
   * are paired with a key that adds _TOOLTIP. Because each initializer is a plain literal that
   * refers to no other field, the order of declarations changes no value and entries can be
   * regrouped freely.
   */
  static public final String DLG_ARCH_CFG_NUMBER_OF_CHANELS                   = "DLG_ARCH_CFG_NUMBER_OF_CHANELS";
  static public final String DLG_ARCH_CFG_NUMBER_OF_SENSORS                   = "DLG_ARCH_CFG_NUMBER_OF_SENSORS";
  static public final String DLG_ARCH_CFG_NUMBER_OF_ACTUS_GROUPS              = "DLG_ARCH_CFG_NUMBER_OF_ACTUS_GROUPS";
  static public final String DLG_ARCH_CFG_NUMBER_OF_SOLVERS                   = "DLG_ARCH_CFG_NUMBER_OF_SOLVERS";
  /**
   * DLG_ARCH_CFG_CONFIG_OF shares its prefix with DLG_ARCH_CFG_CONFIG_OF_SUB_ACTUATORS, which is
   * declared far below among the CCF menu keys. A search by prefix therefore has to cover the
   * whole class, not just this section.
   */
  static public final String DLG_ARCH_CFG_CONFIG_OF                           = "DLG_ARCH_CFG_CONFIG_OF";
  /**
   * The two trip-limit labels, ending in _1 and _N, share the single
   * DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP key below. A tooltip key cannot be built by appending
   * _TOOLTIP to either label key.
   */
  static public final String DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_1                 = "DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_1";
  static public final String DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_N                 = "DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_N";
  static public final String DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP           = "DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP";
  /**
   * UNIQUE_FUNCTION and its _TOOLTIP follow the plain label-plus-tooltip naming. Appending
   * _TOOLTIP to this label's key gives exactly the next key's string.
   */
  static public final String DLG_ARCH_CFG_CONFIG_UNIQUE_FUNCTION              = "DLG_ARCH_CFG_CONFIG_UNIQUE_FUNCTION";
  static public final String DLG_ARCH_CFG_CONFIG_UNIQUE_FUNCTION_TOOLTIP      = "DLG_ARCH_CFG_CONFIG_UNIQUE_FUNCTION_TOOLTIP";
  /**
   * Six BETA_ labels are declared in this block: INTER_CHANEL, SENSORS, SOLVERS, ACTUS_PRI,
   * ACTUS_SEC and ACTUS_SEC_2. Each has a _TOOLTIP counterpart, and those counterparts are grouped
   * further down rather than beside their labels.
   */
  static public final String DLG_ARCH_CFG_BETA_INTER_CHANEL                   = "DLG_ARCH_CFG_BETA_INTER_CHANEL";
  static public final String DLG_ARCH_CFG_BETA_SENSORS                        = "DLG_ARCH_CFG_BETA_SENSORS";
  static public final String DLG_ARCH_CFG_BETA_SOLVERS                        = "DLG_ARCH_CFG_BETA_SOLVERS";
  static public final String DLG_ARCH_CFG_BETA_ACTUS_PRI                      = "DLG_ARCH_CFG_BETA_ACTUS_PRI";
  static public final String DLG_ARCH_CFG_BETA_ACTUS_SEC                      = "DLG_ARCH_CFG_BETA_ACTUS_SEC";
  /**
   * The NB_ keys spell ACTU and PRIM, while the BETA_ keys above spell ACTUS and PRI. One family's
   * key therefore cannot be derived from the other's by swapping a single word; each string must
   * be copied letter for letter.
   */
  static public final String DLG_ARCH_CFG_NB_ACTU_PRIM                        = "DLG_ARCH_CFG_NB_ACTU_PRIM";
  static public final String DLG_ARCH_CFG_NB_ACTU_SEC                         = "DLG_ARCH_CFG_NB_ACTU_SEC";
  /**
   * The five tooltips from here to BETA_ACTUS_SEC_TOOLTIP are declared in a different order from
   * their labels. Order has no effect, because each value is an independent literal.
   */
  static public final String DLG_ARCH_CFG_BETA_INTER_CHANEL_TOOLTIP           = "DLG_ARCH_CFG_BETA_INTER_CHANEL_TOOLTIP";
  static public final String DLG_ARCH_CFG_BETA_ACTUS_PRI_TOOLTIP              = "DLG_ARCH_CFG_BETA_ACTUS_PRI_TOOLTIP";
  static public final String DLG_ARCH_CFG_BETA_SENSORS_TOOLTIP                = "DLG_ARCH_CFG_BETA_SENSORS_TOOLTIP";
  static public final String DLG_ARCH_CFG_BETA_SOLVERS_TOOLTIP                = "DLG_ARCH_CFG_BETA_SOLVERS_TOOLTIP";
  static public final String DLG_ARCH_CFG_BETA_ACTUS_SEC_TOOLTIP              = "DLG_ARCH_CFG_BETA_ACTUS_SEC_TOOLTIP";
  /**
   * The tooltip for ACTUS_SEC_2 is declared before its own label on the next line. That is legal
   * because neither initializer reads the other, so there is no forward-reference problem.
   */
  static public final String DLG_ARCH_CFG_BETA_ACTUS_SEC_2_TOOLTIP            = "DLG_ARCH_CFG_BETA_ACTUS_SEC_2_TOOLTIP";
  static public final String DLG_ARCH_CFG_BETA_ACTUS_SEC_2                    = "DLG_ARCH_CFG_BETA_ACTUS_SEC_2";
  /**
   * The three CHANEL_ keys differ only in a final letter: S, D or M. Single-letter suffixes also
   * appear in VERIFY_CHANEL_S_SENSORS_WITH_BETA_DD and
   * VERIFY_CHANEL_A_SENSORS_WITH_DETECTED_FAILURE, but those are separate strings with no link to
   * these.
   */
  static public final String DLG_ARCH_CFG_CHANEL_S                            = "DLG_ARCH_CFG_CHANEL_S";
  static public final String DLG_ARCH_CFG_CHANEL_D                            = "DLG_ARCH_CFG_CHANEL_D";
  static public final String DLG_ARCH_CFG_CHANEL_M                            = "DLG_ARCH_CFG_CHANEL_M";
  /**
   * The 5 in this key is only characters inside the key. This class declares no numeric constant,
   * so whatever limit the text refers to is enforced elsewhere, not here.
   */
  static public final String DLG_ARCH_CFG_BETA_ERROR_MORE_THAN_5_SONS         = "DLG_ARCH_CFG_BETA_ERROR_MORE_THAN_5_SONS";
  
  //dlgSensorArchitectural config
  static public final String DLG_SENSORS_ARCH_CFG_TITLE                       = "DLG_SENSORS_ARCH_CFG_TITLE";
  //dlgSolverToolConfigArchitecturalConfig
  static public final String DLG_SOLVERS_ARCH_CFG_TITLE                       = "DLG_SOLVERS_ARCH_CFG_TITLE";
  /**
   * This SENSORS-prefixed key sits under the solver section comment. The section comments group
   * nothing for Java or for the lookup, so a key's position has no bearing on how it resolves.
   */
  static public final String DLG_SENSORS_ARCH_NORME_TITLE                     = "DLG_SENSORS_ARCH_NORME_TITLE";
  
  //dlgActuatorArchitecturalConfig
  static public final String DLG_ACTUS_ARCH_CFG_TITLE                         = "DLG_ACTUS_ARCH_CFG_TITLE";
   
  //sil rapport
  static public final String DLG_SIL_CONTAINT                                 = "DLG_SIL_CONTAINT";
  /**
   * The DLG_SIL_ block holds 16 keys, starting with DLG_SIL_CONTAINT. Each is an independent
   * lookup string, so adding a key here needs only a new constant and matching text wherever
   * ResCvt reads it.
   */
  static public final String DLG_SIL_SENSORS                                  = "DLG_SIL_SENSORS";
  static public final String DLG_SIL_SOLVERS                                  = "DLG_SIL_SOLVERS";
  static public final String DLG_SIL_SOLVER                                   = "DLG_SIL_SOLVER";
  /**
   * DU, DD, SU and SD each get two keys: a full label here and an _ABBREVIATION variant below. A
   * screen that shows both forms makes two separate getString calls.
   */
  static public final String DLG_SIL_DU                                       = "DLG_SIL_DU";
  static public final String DLG_SIL_DD                                       = "DLG_SIL_DD";
  static public final String DLG_SIL_SU                                       = "DLG_SIL_SU";
  static public final String DLG_SIL_SD                                       = "DLG_SIL_SD";
  static public final String DLG_SIL_DU_ABBREVIATION                          = "DLG_SIL_DU_ABBREVIATION";
  static public final String DLG_SIL_DD_ABBREVIATION                          = "DLG_SIL_DD_ABBREVIATION";
  static public final String DLG_SIL_SU_ABBREVIATION                          = "DLG_SIL_SU_ABBREVIATION";
  static public final String DLG_SIL_SD_ABBREVIATION                          = "DLG_SIL_SD_ABBREVIATION";
  /**
   * DLG_SIL_ACTUATORS and DLG_SIL_SENSORS share the DLG_SIL_ prefix with the reporting keys. The
   * neighbouring DLG_SIF_SENSORS and DLG_SIF_SIL_SENSORS differ by one letter or by word order, so
   * a hand-typed key must be checked character by character.
   */
  static public final String DLG_SIL_ACTUATORS                                = "DLG_SIL_ACTUATORS";
  static public final String DLG_SIL_SIFS                                     = "DLG_SIL_SIFS";
  static public final String DLG_SIL_SIF_REPORT                               = "DLG_SIL_SIF_REPORT";
  static public final String DLG_SIL_SPECIFIC_NORME                           = "DLG_SIL_SPECIFIC_NORME";

  // synthesis screen for MOCA
  static public final String DLG_MOCA_SYNTHESIS_TARGET                        = "DLG_MOCA_SYNTHESIS_TARGET";
  /**
   * The MOCA synthesis block has 13 keys. MDT, PFD_END, PFD_AVG, MTTF and NB_HISTO_DONE each have
   * a _TOOLTIP partner, while TARGET, DURATION and NB_HISTO have only a label key.
   */
  static public final String DLG_MOCA_SYNTHESIS_DURATION                      = "DLG_MOCA_SYNTHESIS_DURATION";
  static public final String DLG_MOCA_SYNTHESIS_MDT                           = "DLG_MOCA_SYNTHESIS_MDT";
  static public final String DLG_MOCA_SYNTHESIS_MDT_TOOLTIP                   = "DLG_MOCA_SYNTHESIS_MDT_TOOLTIP";
  static public final String DLG_MOCA_SYNTHESIS_PFD_END                       = "DLG_MOCA_SYNTHESIS_PFD_END";
  static public final String DLG_MOCA_SYNTHESIS_PFD_END_TOOLTIP               = "DLG_MOCA_SYNTHESIS_PFD_END_TOOLTIP";
  static public final String DLG_MOCA_SYNTHESIS_PFD_AVG                       = "DLG_MOCA_SYNTHESIS_PFD_AVG";
  static public final String DLG_MOCA_SYNTHESIS_PFD_AVG_TOOLTIP               = "DLG_MOCA_SYNTHESIS_PFD_AVG_TOOLTIP";
  static public final String DLG_MOCA_SYNTHESIS_MTTF                          = "DLG_MOCA_SYNTHESIS_MTTF";
  static public final String DLG_MOCA_SYNTHESIS_MTTF_TOOLTIP                  = "DLG_MOCA_SYNTHESIS_MTTF_TOOLTIP";
  /**
   * NB_HISTO_DONE and NB_HISTO differ only by the _DONE suffix. As distinct strings they are
   * looked up separately and can carry different text.
   */
  static public final String DLG_MOCA_SYNTHESIS_NB_HISTO_DONE                 = "DLG_MOCA_SYNTHESIS_NB_HISTO_DONE";
  static public final String DLG_MOCA_SYNTHESIS_NB_HISTO_DONE_TOOLTIP         = "DLG_MOCA_SYNTHESIS_NB_HISTO_DONE_TOOLTIP";
  static public final String DLG_MOCA_SYNTHESIS_NB_HISTO                      = "DLG_MOCA_SYNTHESIS_NB_HISTO";

  //SIF
  static public final String DLG_SIF_PART_ACTIVATE_CCF                        = "DLG_SIF_PART_ACTIVATE_CCF";
  /**
   * EQUAL_TO and EQUAL_TO_TOOLTIP form a label and tooltip pair. DLG_SIF_EQUAL_TO_LAMBDA, declared
   * much later, is a third and unrelated key despite the shared stem.
   */
  static public final String DLG_SIF_EQUAL_TO                                 = "DLG_SIF_EQUAL_TO";
  static public final String DLG_SIF_EQUAL_TO_TOOLTIP                         = "DLG_SIF_EQUAL_TO_TOOLTIP";
  /**
   * COPY_FROM is followed by three SEL_COMP keys: a title, a label and a tooltip. Each is a
   * separate lookup, so every one needs its own text entry.
   */
  static public final String DLG_SIF_COPY_FROM                                = "DLG_SIF_COPY_FROM";
  static public final String DLG_SIF_COPY_FROM_SEL_COMP_TITLE                 = "DLG_SIF_COPY_FROM_SEL_COMP_TITLE";
  static public final String DLG_SIF_COPY_FROM_SEL_COMP                       = "DLG_SIF_COPY_FROM_SEL_COMP";
  static public final String DLG_SIF_COPY_FROM_SEL_COMP_TOOLTIP               = "DLG_SIF_COPY_FROM_SEL_COMP_TOOLTIP";
  /**
   * Keys ending in _MF appear across many sections, for example DLG_SIF_LINKED_TO_FILE_MF and
   * VERIFY_LOCKED_MODEL_ERROR_MF. Nothing in this class treats them differently from other keys;
   * the suffix is simply part of the text handed to getString.
   */
  static public final String DLG_SIF_CREATE_NBR_VERIFY_MF                     = "DLG_SIF_CREATE_NBR_VERIFY_MF";  
  static public final String DLG_SIF_LIMIT_COMP                               = "DLG_SIF_LIMIT_COMP";
  /**
   * Three EXIST_ keys, for COMPONENT, PART and CHANEL, each come with a tooltip.
   * DLG_SIF_EXIST_IMPOSSIBLE_WITH_LOCK closes the group and has no tooltip partner.
   */
  static public final String DLG_SIF_EXIST_COMPONENT                          = "DLG_SIF_EXIST_COMPONENT";
  static public final String DLG_SIF_EXIST_COMPONENT_TOOLTIP                  = "DLG_SIF_EXIST_COMPONENT_TOOLTIP";
  static public final String DLG_SIF_EXIST_PART                               = "DLG_SIF_EXIST_PART";
  static public final String DLG_SIF_EXIST_PART_TOOLTIP                       = "DLG_SIF_EXIST_PART_TOOLTIP";
  static public final String DLG_SIF_EXIST_CHANEL                             = "DLG_SIF_EXIST_CHANEL";
  static public final String DLG_SIF_EXIST_CHANEL_TOOLTIP                     = "DLG_SIF_EXIST_CHANEL_TOOLTIP";
  static public final String DLG_SIF_EXIST_IMPOSSIBLE_WITH_LOCK               = "DLG_SIF_EXIST_IMPOSSIBLE_WITH_LOCK";
  static public final String DLG_SIF_IDENTIFICATION                           = "DLG_SIF_IDENTIFICATION";
  static public final String DLG_SIF_NAME                                     = "DLG_SIF_NAME";
  static public final String DLG_SIF_NAME_TOOLTIP                             = "DLG_SIF_NAME_TOOLTIP";
  /**
   * The label key ends in _MF but its tooltip key does not: it is LINKED_TO_FILE_TOOLTIP, not
   * LINKED_TO_FILE_MF_TOOLTIP. The same holds for the BDD pair that follows. Tooltip keys must be
   * written out rather than formed by appending to the label key.
   */
  static public final String DLG_SIF_LINKED_TO_FILE_MF                        = "DLG_SIF_LINKED_TO_FILE_MF";
  static public final String DLG_SIF_LINKED_TO_FILE_TOOLTIP                   = "DLG_SIF_LINKED_TO_FILE_TOOLTIP";
  static public final String DLG_SIF_LINKED_TO_BDD_MF                         = "DLG_SIF_LINKED_TO_BDD_MF";
  static public final String DLG_SIF_LINKED_TO_BDD_TOOLTIP                    = "DLG_SIF_LINKED_TO_BDD_TOOLTIP";
  static public final String DLG_SIF_DESCRIPTION                              = "DLG_SIF_DESCRIPTION";
  static public final String DLG_SIF_DESCRIPTION_TOOLTIP                      = "DLG_SIF_DESCRIPTION_TOOLTIP";
  static public final String DLG_SIF_INSTRUM_CAT                              = "DLG_SIF_INSTRUM_CAT";
  static public final String DLG_SIF_INSTRUM_CAT_TOOLTIP                      = "DLG_SIF_INSTRUM_CAT_TOOLTIP";
  /**
   * A tab sits between the field name and the equals sign. Whitespace outside the quotes has no
   * effect on the value, so the key is still exactly the field name.
   */
  static public final String DLG_SIF_INSTRUMENT	                              = "DLG_SIF_INSTRUMENT";
  static public final String DLG_SIF_INSTRUMENT_TOOLTIP                       = "DLG_SIF_INSTRUMENT_TOOLTIP";
  static public final String DLG_SIF_MANUFACTURER                             = "DLG_SIF_MANUFACTURER";
  static public final String DLG_SIF_MANUFACTURER_TOOLTIP                     = "DLG_SIF_MANUFACTURER_TOOLTIP";
  static public final String DLG_SIF_NICKNAME                                 = "DLG_SIF_NICKNAME";
  static public final String DLG_SIF_NICKNAME_TOOLTIP                         = "DLG_SIF_NICKNAME_TOOLTIP";

   //SIF identification
  static public final String DLG_SIFCOMP_NATURE                               = "DLG_SIFCOMP_NATURE";
  /**
   * NATURE, INSTRUM, OPERATOR and PROCEDURE each pair a label key with a _DESC key, giving eight
   * strings. The blank lines between these groups carry no meaning for the code.
   */
  static public final String DLG_SIFCOMP_NATURE_DESC                          = "DLG_SIFCOMP_NATURE_DESC";
  
  static public final String DLG_SIFCOMP_NATURE_INSTRUM                       = "DLG_SIFCOMP_NATURE_INSTRUM";
  static public final String DLG_SIFCOMP_NATURE_INSTRUM_DESC                  = "DLG_SIFCOMP_NATURE_INSTRUM_DESC";
  static public final String DLG_SIFCOMP_NATURE_OPERATOR                      = "DLG_SIFCOMP_NATURE_OPERATOR";
  static public final String DLG_SIFCOMP_NATURE_OPERATOR_DESC                 = "DLG_SIFCOMP_NATURE_OPERATOR_DESC";
  static public final String DLG_SIFCOMP_NATURE_PROCEDURE                     = "DLG_SIFCOMP_NATURE_PROCEDURE";
  static public final String DLG_SIFCOMP_NATURE_PROCEDURE_DESC                = "DLG_SIFCOMP_NATURE_PROCEDURE_DESC";
  
  /**
   * The 0 in SIL0 is part of the key text. It is a different string from any key built elsewhere
   * with SIL and a separate number.
   */
  static public final String DLG_SIFCOMP_NOT_INSTRUM_SIL0                     = "DLG_SIFCOMP_NOT_INSTRUM_SIL0";

  /**
   * FAIL_PROBA is paired with FAIL_PROBA_DESC, the same _DESC naming used by the nature keys
   * above.
   */
  static public final String DLG_SIFCOMP_NOT_INSTRUM_FAIL_PROBA               = "DLG_SIFCOMP_NOT_INSTRUM_FAIL_PROBA";
  static public final String DLG_SIFCOMP_NOT_INSTRUM_FAIL_PROBA_DESC          = "DLG_SIFCOMP_NOT_INSTRUM_FAIL_PROBA_DESC";

  /**
   * DETCHAR_TITLE and DETCHAR_COMPONENT head the detection block. The table-model family below
   * spells its key TABLEMODEL_DETCAR, without the H, so the two stems cannot be matched by text
   * substitution.
   */
  static public final String DLG_SIFCOMP_DETCHAR_TITLE                        = "DLG_SIFCOMP_DETCHAR_TITLE";
  static public final String DLG_SIFCOMP_DETCHAR_COMPONENT                    = "DLG_SIFCOMP_DETCHAR_COMPONENT";

  /**
   * NS, F and S each have three keys: a plain label, a _SHORT form and a _TOOLTIP form, nine
   * strings in all. They are declared in three blocks of three, grouped by form rather than by
   * letter.
   */
  static public final String DLG_SIFCOMP_DETCHAR_TYPE_NS                      = "DLG_SIFCOMP_DETCHAR_TYPE_NS";
  static public final String DLG_SIFCOMP_DETCHAR_TYPE_F                       = "DLG_SIFCOMP_DETCHAR_TYPE_F";
  static public final String DLG_SIFCOMP_DETCHAR_TYPE_S                       = "DLG_SIFCOMP_DETCHAR_TYPE_S";
  static public final String DLG_SIFCOMP_DETCHAR_TYPE_NS_SHORT                = "DLG_SIFCOMP_DETCHAR_TYPE_NS_SHORT";
  static public final String DLG_SIFCOMP_DETCHAR_TYPE_F_SHORT                 = "DLG_SIFCOMP_DETCHAR_TYPE_F_SHORT";
  static public final String DLG_SIFCOMP_DETCHAR_TYPE_S_SHORT                 = "DLG_SIFCOMP_DETCHAR_TYPE_S_SHORT";
  static public final String DLG_SIFCOMP_DETCHAR_TYPE_NS_TOOLTIP              = "DLG_SIFCOMP_DETCHAR_TYPE_NS_TOOLTIP";
  static public final String DLG_SIFCOMP_DETCHAR_TYPE_F_TOOLTIP               = "DLG_SIFCOMP_DETCHAR_TYPE_F_TOOLTIP";
  static public final String DLG_SIFCOMP_DETCHAR_TYPE_S_TOOLTIP               = "DLG_SIFCOMP_DETCHAR_TYPE_S_TOOLTIP";
  
  /**
   * The numbered sensor keys run from TYPE1 to TYPE23 without a gap. Every index in that range
   * therefore has a declared constant. Any key built by joining the prefix with an index must use
   * the same unpadded digits, for example TYPE7 rather than TYPE07.
   */
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE1                    = "DLG_SIFCOMP_SENSOR_TYPE_TYPE1";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE2                    = "DLG_SIFCOMP_SENSOR_TYPE_TYPE2";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE3                    = "DLG_SIFCOMP_SENSOR_TYPE_TYPE3";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE4                    = "DLG_SIFCOMP_SENSOR_TYPE_TYPE4";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE5                    = "DLG_SIFCOMP_SENSOR_TYPE_TYPE5";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE6                    = "DLG_SIFCOMP_SENSOR_TYPE_TYPE6";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE7                    = "DLG_SIFCOMP_SENSOR_TYPE_TYPE7";
  /**
   * The alignment from TYPE8 to TYPE16 uses tab characters before the equals sign. Tabs outside
   * the literal leave each value exactly equal to its field name.
   */
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE8                	  = "DLG_SIFCOMP_SENSOR_TYPE_TYPE8";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE9                	  = "DLG_SIFCOMP_SENSOR_TYPE_TYPE9";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE10               	  = "DLG_SIFCOMP_SENSOR_TYPE_TYPE10";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE11               	  = "DLG_SIFCOMP_SENSOR_TYPE_TYPE11";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE12               	  = "DLG_SIFCOMP_SENSOR_TYPE_TYPE12";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE13               	  = "DLG_SIFCOMP_SENSOR_TYPE_TYPE13";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE14               	  = "DLG_SIFCOMP_SENSOR_TYPE_TYPE14";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE15               	  = "DLG_SIFCOMP_SENSOR_TYPE_TYPE15";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE16 	              = "DLG_SIFCOMP_SENSOR_TYPE_TYPE16";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE17                   = "DLG_SIFCOMP_SENSOR_TYPE_TYPE17";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE18                   = "DLG_SIFCOMP_SENSOR_TYPE_TYPE18";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE19                   = "DLG_SIFCOMP_SENSOR_TYPE_TYPE19";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE20                   = "DLG_SIFCOMP_SENSOR_TYPE_TYPE20";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE21                   = "DLG_SIFCOMP_SENSOR_TYPE_TYPE21";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE22                   = "DLG_SIFCOMP_SENSOR_TYPE_TYPE22";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TYPE23                   = "DLG_SIFCOMP_SENSOR_TYPE_TYPE23";
  
  /**
   * Eight named sensor keys follow, from BURNER_FLAME_DETECTOR to ENERGIZE_TO_TRIP_LINK. Their
   * names carry no number, so they sit outside the TYPE1 to TYPE23 numbering.
   */
  static public final String DLG_SIFCOMP_SENSOR_TYPE_BURNER_FLAME_DETECTOR    = "DLG_SIFCOMP_SENSOR_TYPE_BURNER_FLAME_DETECTOR";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_PILOT_FLAME_DETECTOR     = "DLG_SIFCOMP_SENSOR_TYPE_PILOT_FLAME_DETECTOR";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_IS_BARRIER               = "DLG_SIFCOMP_SENSOR_TYPE_IS_BARRIER";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TRIP_AMPLIFIER           = "DLG_SIFCOMP_SENSOR_TYPE_TRIP_AMPLIFIER";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_ANALOG_INPUT             = "DLG_SIFCOMP_SENSOR_TYPE_ANALOG_INPUT";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_DIGITAL_INPUT            = "DLG_SIFCOMP_SENSOR_TYPE_DIGITAL_INPUT";
  /**
   * SAFETY_RELAY and ENERGIZE_TO_TRIP_LINK also appear under the ACTUATOR_TYPE prefix. The
   * SENSOR_TYPE and ACTUATOR_TYPE versions are different strings and can resolve to different
   * text.
   */
  static public final String DLG_SIFCOMP_SENSOR_TYPE_SAFETY_RELAY             = "DLG_SIFCOMP_SENSOR_TYPE_SAFETY_RELAY";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_ENERGIZE_TO_TRIP_LINK    = "DLG_SIFCOMP_SENSOR_TYPE_ENERGIZE_TO_TRIP_LINK";
  
  
  /**
   * Eleven more named sensor keys run from SMOKE_DETECTOR to SPEED_SENSOR. Several of them, such
   * as TORQUE, VIBRATION, POSITION, WEIGHT, DENSITY and SPEED, have transmitter counterparts in
   * the next block.
   */
  static public final String DLG_SIFCOMP_SENSOR_TYPE_SMOKE_DETECTOR           = "DLG_SIFCOMP_SENSOR_TYPE_SMOKE_DETECTOR";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_INPUT_CARD               = "DLG_SIFCOMP_SENSOR_TYPE_INPUT_CARD";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_ANALYSER_PROBE           = "DLG_SIFCOMP_SENSOR_TYPE_ANALYSER_PROBE";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TEMPERATURE_PROBE        = "DLG_SIFCOMP_SENSOR_TYPE_TEMPERATURE_PROBE";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_VIBRATION_SENSOR         = "DLG_SIFCOMP_SENSOR_TYPE_VIBRATION_SENSOR";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TORQUE_SENSOR            = "DLG_SIFCOMP_SENSOR_TYPE_TORQUE_SENSOR";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_POSITION_SENSOR          = "DLG_SIFCOMP_SENSOR_TYPE_POSITION_SENSOR";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_WEIGHT_SENSOR            = "DLG_SIFCOMP_SENSOR_TYPE_WEIGHT_SENSOR";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_DENSITY_SENSOR           = "DLG_SIFCOMP_SENSOR_TYPE_DENSITY_SENSOR";
  /**
   * This key spells VISCOSITY, whereas the transmitter key below spells VICOSITY. Any code that
   * pairs the two by replacing SENSOR with TRANSMITTER would produce a string that no constant
   * here holds.
   */
  static public final String DLG_SIFCOMP_SENSOR_TYPE_VISCOSITY_SENSOR         = "DLG_SIFCOMP_SENSOR_TYPE_VISCOSITY_SENSOR";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_SPEED_SENSOR             = "DLG_SIFCOMP_SENSOR_TYPE_SPEED_SENSOR";
  
  /**
   * Fourteen keys run from TRANSMITTER_ANALYZER to ROTATION_CONTROLLER, including two CONTACTOR
   * keys. Each value must match its lookup entry character for character.
   */
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TRANSMITTER_ANALYZER     = "DLG_SIFCOMP_SENSOR_TYPE_TRANSMITTER_ANALYZER";
  /**
   * A tab before the equals sign shifts this line's alignment. The stored value is unaffected.
   */
  static public final String DLG_SIFCOMP_SENSOR_TYPE_VIBRATION_TRANSMITTER 	= "DLG_SIFCOMP_SENSOR_TYPE_VIBRATION_TRANSMITTER";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TORQUE_TRANSMITTER       = "DLG_SIFCOMP_SENSOR_TYPE_TORQUE_TRANSMITTER";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_CURRENT_TRANSMITTER      = "DLG_SIFCOMP_SENSOR_TYPE_CURRENT_TRANSMITTER";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_VOLTAGE_TRANSMITTER      = "DLG_SIFCOMP_SENSOR_TYPE_VOLTAGE_TRANSMITTER";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_POSITION_TRANSMITTER     = "DLG_SIFCOMP_SENSOR_TYPE_POSITION_TRANSMITTER";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_POWER_TRANSMITTER        = "DLG_SIFCOMP_SENSOR_TYPE_POWER_TRANSMITTER";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_WEIGHT_TRANSMITTER       = "DLG_SIFCOMP_SENSOR_TYPE_WEIGHT_TRANSMITTER";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_DENSITY_TRANSMITTER      = "DLG_SIFCOMP_SENSOR_TYPE_DENSITY_TRANSMITTER";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_VICOSITY_TRANSMITTER     = "DLG_SIFCOMP_SENSOR_TYPE_VICOSITY_TRANSMITTER";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_SPEED_TRANSMITTER        = "DLG_SIFCOMP_SENSOR_TYPE_SPEED_TRANSMITTER";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_TORQUE_CONTACTOR         = "DLG_SIFCOMP_SENSOR_TYPE_TORQUE_CONTACTOR";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_VIBRATION_CONTACTOR      = "DLG_SIFCOMP_SENSOR_TYPE_VIBRATION_CONTACTOR";
  static public final String DLG_SIFCOMP_SENSOR_TYPE_ROTATION_CONTROLLER      = "DLG_SIFCOMP_SENSOR_TYPE_ROTATION_CONTROLLER";
  /**
   * The numbered actuator keys run from TYPE1 to TYPE15 with no gap. The sensor numbering above
   * reaches TYPE23, so an index valid for sensors above 15 has no actuator constant.
   */
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE1                  = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE1";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE2                  = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE2";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE3                  = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE3";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE4                  = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE4";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE5                  = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE5";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE6                  = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE6";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE7                  = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE7";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE8                  = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE8";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE9                  = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE9";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE10                 = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE10";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE11                 = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE11";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE12                 = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE12";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE13                 = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE13";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE14                 = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE14";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_TYPE15                 = "DLG_SIFCOMP_ACTUATOR_TYPE_TYPE15";
  
  /**
   * Five named actuator keys start here and end at HARDWIRED_MOTOR_CONTROL_LOGIC. That key and
   * DIGITAL_MOTOR_CONTROL_LOGIC below differ only in their first word.
   */
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_VARIABLE_SPEED_DRIVE   = "DLG_SIFCOMP_ACTUATOR_TYPE_VARIABLE_SPEED_DRIVE";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_DIGITAL_OUTPUT         = "DLG_SIFCOMP_ACTUATOR_TYPE_DIGITAL_OUTPUT";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_CONTACTOR              = "DLG_SIFCOMP_ACTUATOR_TYPE_CONTACTOR";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_CIRCUIT_BREAKER        = "DLG_SIFCOMP_ACTUATOR_TYPE_CIRCUIT_BREAKER";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_HARDWIRED_MOTOR_CONTROL_LOGIC = "DLG_SIFCOMP_ACTUATOR_TYPE_HARDWIRED_MOTOR_CONTROL_LOGIC";
  
  
  /**
   * Four more actuator keys follow, from DIGITAL_MOTOR_CONTROL_LOGIC to ENERGIZE_TO_TRIP_LINK.
   * OUTPUT_CARD then stands alone after a blank line.
   */
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_DIGITAL_MOTOR_CONTROL_LOGIC   = "DLG_SIFCOMP_ACTUATOR_TYPE_DIGITAL_MOTOR_CONTROL_LOGIC";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_SAFETY_RELAY                  = "DLG_SIFCOMP_ACTUATOR_TYPE_SAFETY_RELAY";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_PNEUMATIC_HYDRAULIC_SUPPLY    = "DLG_SIFCOMP_ACTUATOR_TYPE_PNEUMATIC_HYDRAULIC_SUPPLY";
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_ENERGIZE_TO_TRIP_LINK         = "DLG_SIFCOMP_ACTUATOR_TYPE_ENERGIZE_TO_TRIP_LINK";
  
  static public final String DLG_SIFCOMP_ACTUATOR_TYPE_OUTPUT_CARD                   = "DLG_SIFCOMP_ACTUATOR_TYPE_OUTPUT_CARD";
  /**
   * The numbered solver keys run from TYPE1 to TYPE3. The three named solver keys that follow,
   * SOLID_STATE, DCS and PLC, use the same DLG_SIFCOMP_SOLVER_TYPE_ prefix.
   */
  static public final String DLG_SIFCOMP_SOLVER_TYPE_TYPE1                           = "DLG_SIFCOMP_SOLVER_TYPE_TYPE1";
  static public final String DLG_SIFCOMP_SOLVER_TYPE_TYPE2                           = "DLG_SIFCOMP_SOLVER_TYPE_TYPE2";
  static public final String DLG_SIFCOMP_SOLVER_TYPE_TYPE3                           = "DLG_SIFCOMP_SOLVER_TYPE_TYPE3";
  static public final String DLG_SIFCOMP_SOLVER_TYPE_SOLID_STATE                     = "DLG_SIFCOMP_SOLVER_TYPE_SOLID_STATE";
  static public final String DLG_SIFCOMP_SOLVER_TYPE_DCS                             = "DLG_SIFCOMP_SOLVER_TYPE_DCS";
  static public final String DLG_SIFCOMP_SOLVER_TYPE_PLC                             = "DLG_SIFCOMP_SOLVER_TYPE_PLC";
  /**
   * These two keys use a COMP_TYPE prefix instead of SENSOR_TYPE, ACTUATOR_TYPE or SOLVER_TYPE.
   * They cannot be found by searching any one of those three prefixes.
   */
  static public final String DLG_SIFCOMP_COMP_TYPE_MISCELLANEOUS_CONVERTER           = "DLG_SIFCOMP_COMP_TYPE_MISCELLANEOUS_CONVERTER";
  static public final String DLG_SIFCOMP_COMP_TYPE_SURGE_PROTECTOR                   = "DLG_SIFCOMP_COMP_TYPE_SURGE_PROTECTOR";
  
  
  /**
   * SOLVER_SPEC_LAW_LABEL is the only SOLVER_ key here that is not a type name. It is unrelated by
   * spelling to DLG_SIF_LAW_SOLVER, declared below.
   */
  static public final String DLG_SIFCOMP_SOLVER_SPEC_LAW_LABEL                       = "DLG_SIFCOMP_SOLVER_SPEC_LAW_LABEL";
  
  
  
  /**
   * The MODEL_ block holds twelve keys, from MODEL_TOOLTIP to MODEL_EXCEL_MENU. SAVE_AS_DEFAULT
   * and SAVE_AS_DEFAULT_NOTPOSSIBLE differ only by the _NOTPOSSIBLE suffix and are separate
   * lookups.
   */
  static public final String DLG_SIFCOMP_MODEL_TOOLTIP                             = "DLG_SIFCOMP_MODEL_TOOLTIP";
  static public final String DLG_SIFCOMP_MODEL_SAVE_AS_DEFAULT                     = "DLG_SIFCOMP_MODEL_SAVE_AS_DEFAULT";
  static public final String DLG_SIFCOMP_MODEL_SAVE_AS_DEFAULT_NOTPOSSIBLE         = "DLG_SIFCOMP_MODEL_SAVE_AS_DEFAULT_NOTPOSSIBLE";
  
  /**
   * USE_NO_MODEL, USE_BAD_MODEL_MF and USE_MODEL form a set of three. Only the middle one carries
   * the _MF suffix.
   */
  static public final String DLG_SIFCOMP_MODEL_USE_NO_MODEL                        = "DLG_SIFCOMP_MODEL_USE_NO_MODEL";
  static public final String DLG_SIFCOMP_MODEL_USE_BAD_MODEL_MF                    = "DLG_SIFCOMP_MODEL_USE_BAD_MODEL_MF";
  static public final String DLG_SIFCOMP_MODEL_USE_MODEL                           = "DLG_SIFCOMP_MODEL_USE_MODEL";
  static public final String DLG_SIFCOMP_MODEL_SAVE_SPECIF_MODEL                   = "DLG_SIFCOMP_MODEL_SAVE_SPECIF_MODEL";
  /**
   * The create and delete lock keys for the model end in _TO_FILE, while the BDD pair below ends
   * in just _LOCK. A key for one family cannot be made from the other's by swapping MODEL for BDD
   * alone.
   */
  static public final String DLG_SIFCOMP_MODEL_CREATE_LOCK_TO_FILE                 = "DLG_SIFCOMP_MODEL_CREATE_LOCK_TO_FILE";
  static public final String DLG_SIFCOMP_MODEL_DELETE_LOCK_TO_FILE                 = "DLG_SIFCOMP_MODEL_DELETE_LOCK_TO_FILE";
  static public final String DLG_SIFCOMP_MODEL_XML_MENU                            = "DLG_SIFCOMP_MODEL_XML_MENU";
  static public final String DLG_SIFCOMP_MODEL_EXCEL_MENU                          = "DLG_SIFCOMP_MODEL_EXCEL_MENU";
  /**
   * Four BDD_ keys mirror part of the MODEL_ block: a tooltip, USE_MODEL, CREATE_LOCK and
   * DELETE_LOCK.
   */
  static public final String DLG_SIFCOMP_BDD_TOOLTIP                               = "DLG_SIFCOMP_BDD_TOOLTIP";
  static public final String DLG_SIFCOMP_BDD_USE_MODEL                             = "DLG_SIFCOMP_BDD_USE_MODEL";
  static public final String DLG_SIFCOMP_BDD_CREATE_LOCK                           = "DLG_SIFCOMP_BDD_CREATE_LOCK";
  static public final String DLG_SIFCOMP_BDD_DELETE_LOCK                           = "DLG_SIFCOMP_BDD_DELETE_LOCK";
  /**
   * The parameter section opens with TEST, CONFIGURATION and LAW. LAW and LAW_SOLVER each have a
   * _TOOLTIP partner.
   */
  static public final String DLG_SIF_TEST                                          = "DLG_SIF_TEST";
  static public final String DLG_SIF_CONFIGURATION                                 = "DLG_SIF_CONFIGURATION";
  static public final String DLG_SIF_LAW                                           = "DLG_SIF_LAW";
  static public final String DLG_SIF_LAW_TOOLTIP                                   = "DLG_SIF_LAW_TOOLTIP";
  static public final String DLG_SIF_LAW_SOLVER                                    = "DLG_SIF_LAW_SOLVER";
  static public final String DLG_SIF_LAW_SOLVER_TOOLTIP                            = "DLG_SIF_LAW_SOLVER_TOOLTIP";
  static public final String DLG_SIF_INSTRUMENT_PARAMS                             = "DLG_SIF_INSTRUMENT_PARAMS";
  /**
   * LAMBDA and its four split forms, DU, DD, SU and SD, each have a _TOOLTIP key, giving ten
   * strings. The same four suffixes recur in the export, PDF and table-model families further
   * down.
   */
  static public final String DLG_SIF_LAMBDA                                        = "DLG_SIF_LAMBDA";
  static public final String DLG_SIF_LAMBDA_TOOLTIP                                = "DLG_SIF_LAMBDA_TOOLTIP";
  static public final String DLG_SIF_LAMBDA_DU                                     = "DLG_SIF_LAMBDA_DU";
  static public final String DLG_SIF_LAMBDA_DU_TOOLTIP                             = "DLG_SIF_LAMBDA_DU_TOOLTIP";
  static public final String DLG_SIF_LAMBDA_DD                                     = "DLG_SIF_LAMBDA_DD";
  static public final String DLG_SIF_LAMBDA_DD_TOOLTIP                             = "DLG_SIF_LAMBDA_DD_TOOLTIP";
  static public final String DLG_SIF_LAMBDA_SU                                     = "DLG_SIF_LAMBDA_SU";
  static public final String DLG_SIF_LAMBDA_SU_TOOLTIP                             = "DLG_SIF_LAMBDA_SU_TOOLTIP";
  static public final String DLG_SIF_LAMBDA_SD                                     = "DLG_SIF_LAMBDA_SD";
  static public final String DLG_SIF_LAMBDA_SD_TOOLTIP                             = "DLG_SIF_LAMBDA_SD_TOOLTIP";
  /**
   * DFF, DC_D, DC_S, DC_ALARMED_ONLY and SFF each come with a tooltip key. The DC_ALARMED_ONLY
   * pair ends with a trailing tab after the semicolon, which affects neither value.
   */
  static public final String DLG_SIF_DFF                                           = "DLG_SIF_DFF";
  static public final String DLG_SIF_DFF_TOOLTIP                                   = "DLG_SIF_DFF_TOOLTIP";
  static public final String DLG_SIF_DC_D                                          = "DLG_SIF_DC_D";
  static public final String DLG_SIF_DC_D_TOOLTIP                                  = "DLG_SIF_DC_D_TOOLTIP";
  static public final String DLG_SIF_DC_S                                          = "DLG_SIF_DC_S";
  static public final String DLG_SIF_DC_S_TOOLTIP                                  = "DLG_SIF_DC_S_TOOLTIP";
  static public final String DLG_SIF_DC_ALARMED_ONLY                               = "DLG_SIF_DC_ALARMED_ONLY";	
  static public final String DLG_SIF_DC_ALARMED_ONLY_TOOLTIP                       = "DLG_SIF_DC_ALARMED_ONLY_TOOLTIP";	
  static public final String DLG_SIF_BETA_TOOLTIP                                  = "DLG_SIF_BETA_TOOLTIP";
  static public final String DLG_SIF_SFF                                           = "DLG_SIF_SFF";
  static public final String DLG_SIF_SFF_TOOLTIP                                   = "DLG_SIF_SFF_TOOLTIP";
  /**
   * MTTR and MTTR2 are declared before both of their tooltips instead of alternating label and
   * tooltip. Declaration order makes no difference to any value.
   */
  static public final String DLG_SIF_MTTR                                          = "DLG_SIF_MTTR";
  static public final String DLG_SIF_MTTR2                                         = "DLG_SIF_MTTR2";
  static public final String DLG_SIF_MTTR_TOOLTIP                                  = "DLG_SIF_MTTR_TOOLTIP";
  static public final String DLG_SIF_MTTR2_TOOLTIP                                 = "DLG_SIF_MTTR2_TOOLTIP";
  static public final String DLG_SIF_TEST_PARAMS                                   = "DLG_SIF_TEST_PARAMS";
  static public final String DLG_SIF_KHI_TOOLTIP                                   = "DLG_SIF_KHI_TOOLTIP";
  /**
   * From LAMBDASTAR down to HFT, most parameters have a label key and a _TOOLTIP key. DLG_SIF_NA
   * sits between PI and PI_TOOLTIP without belonging to that pair.
   */
  static public final String DLG_SIF_LAMBDASTAR                                    = "DLG_SIF_LAMBDASTAR";
  static public final String DLG_SIF_LAMBDASTAR_TOOLTIP                            = "DLG_SIF_LAMBDASTAR_TOOLTIP";
  static public final String DLG_SIF_GAMMA                                         = "DLG_SIF_GAMMA";
  static public final String DLG_SIF_GAMMA_TOOLTIP                                 = "DLG_SIF_GAMMA_TOOLTIP";
  static public final String DLG_SIF_PI                                            = "DLG_SIF_PI";
  static public final String DLG_SIF_NA                                            = "DLG_SIF_NA";
  static public final String DLG_SIF_PI_TOOLTIP                                    = "DLG_SIF_PI_TOOLTIP";
  static public final String DLG_SIF_SIGMA                                         = "DLG_SIF_SIGMA";
  static public final String DLG_SIF_SIGMA_TOOLTIP                                 = "DLG_SIF_SIGMA_TOOLTIP";
  static public final String DLG_SIF_OMEGA                                         = "DLG_SIF_OMEGA";
  static public final String DLG_SIF_OMEGA_TOOLTIP                                 = "DLG_SIF_OMEGA_TOOLTIP";
  /**
   * OMEGA_TEST and OMEGA are distinct keys. A lookup of DLG_SIF_OMEGA never returns the OMEGA_TEST
   * text by way of this class, because getString forwards the exact string it is given.
   */
  static public final String DLG_SIF_OMEGA_TEST                                    = "DLG_SIF_OMEGA_TEST";
  static public final String DLG_SIF_OMEGA_TEST_TOOLTIP                            = "DLG_SIF_OMEGA_TEST_TOOLTIP";
  /**
   * PERCENT, PROBABILITY and FREQUENCY have no tooltip partners in this block; each is a single
   * standalone key.
   */
  static public final String DLG_SIF_PERCENT                                       = "DLG_SIF_PERCENT";
  static public final String DLG_SIF_PROBABILITY                                   = "DLG_SIF_PROBABILITY";
  static public final String DLG_SIF_FREQUENCY                                     = "DLG_SIF_FREQUENCY";
  static public final String DLG_SIF_COVERAGE_TEST                                 = "DLG_SIF_COVERAGE_TEST";
  static public final String DLG_SIF_COVERAGE_TEST_TOOLTIP                         = "DLG_SIF_COVERAGE_TEST_TOOLTIP";
  static public final String DLG_SIF_LIFETIME_COMP                                 = "DLG_SIF_LIFETIME_COMP";
  static public final String DLG_SIF_LIFETIME_COMP_TOOLTIP                         = "DLG_SIF_LIFETIME_COMP_TOOLTIP";
  static public final String DLG_SIF_HFT                                           = "DLG_SIF_HFT";
  static public final String DLG_SIF_HFT_TOOLTIP                                   = "DLG_SIF_HFT_TOOLTIP";
  static public final String DLG_SIF_EQUAL_TO_LAMBDA                               = "DLG_SIF_EQUAL_TO_LAMBDA";

  /**
   * PFD and PFH each appear plain and with DD, DU, SD and SU suffixes, making ten keys declared as
   * PFD/PFH pairs. Choosing between the two prefixes happens in calling code, not here.
   */
  static public final String DLG_SIF_PFD                                           = "DLG_SIF_PFD";
  static public final String DLG_SIF_PFH                                           = "DLG_SIF_PFH";
  
  static public final String DLG_SIF_PFD_DD                                        = "DLG_SIF_PFD_DD";
  static public final String DLG_SIF_PFH_DD                                        = "DLG_SIF_PFH_DD";

  static public final String DLG_SIF_PFD_DU                                        = "DLG_SIF_PFD_DU";
  static public final String DLG_SIF_PFH_DU                                        = "DLG_SIF_PFH_DU";

  static public final String DLG_SIF_PFD_SD                                        = "DLG_SIF_PFD_SD";
  static public final String DLG_SIF_PFH_SD                                        = "DLG_SIF_PFH_SD";


  static public final String DLG_SIF_PFD_SU                                        = "DLG_SIF_PFD_SU";
  static public final String DLG_SIF_PFH_SU                                        = "DLG_SIF_PFH_SU";
  
  /**
   * The partial-stroking keys pair PARTIAL_STROKING, EFF and NB_TESTS with tooltips. X_ and PI_
   * appear only in tooltip form.
   */
  static public final String DLG_SIF_PARTIAL_STROKING                              = "DLG_SIF_PARTIAL_STROKING";
  static public final String DLG_SIF_PARTIAL_STROKING_TOOLTIP                      = "DLG_SIF_PARTIAL_STROKING_TOOLTIP";
  static public final String DLG_SIF_EFF_PARTIAL_STROKING                          = "DLG_SIF_EFF_PARTIAL_STROKING";
  static public final String DLG_SIF_EFF_PARTIAL_STROKING_TOOLTIP                  = "DLG_SIF_EFF_PARTIAL_STROKING_TOOLTIP";
  static public final String DLG_SIF_NB_TESTS_PARTIAL_STROKING                     = "DLG_SIF_NB_TESTS_PARTIAL_STROKING";
  static public final String DLG_SIF_NB_TESTS_PARTIAL_STROKING_TOOLTIP             = "DLG_SIF_NB_TESTS_PARTIAL_STROKING_TOOLTIP";
  static public final String DLG_SIF_X_PARTIAL_STROKING_TOOLTIP                    = "DLG_SIF_X_PARTIAL_STROKING_TOOLTIP";
  static public final String DLG_SIF_PI_PARTIAL_STROKING_TOOLTIP                   = "DLG_SIF_PI_PARTIAL_STROKING_TOOLTIP";
  
  /**
   * FACTORISED and DEVELOPPED form a two-key set. The table-model family below names its keys
   * FAC_LAMBDA and DEV_LAMBDA, so the words differ between the families.
   */
  static public final String DLG_SIF_FACTORISED                                    = "DLG_SIF_FACTORISED";
  static public final String DLG_SIF_DEVELOPPED                                    = "DLG_SIF_DEVELOPPED";

  static public final String DLG_SIF_ATTACH_FILES_TOOLTIP                          = "DLG_SIF_ATTACH_FILES_TOOLTIP";
                                                                                   
  /**
   * The law keys run from LAW_0 to LAW_4, and the next one is LAW_5_SPEC rather than LAW_5. An
   * index-based lookup that appends a digit to DLG_SIF_LAW_ therefore matches only 0 to 4.
   */
  static public final String DLG_SIF_LAW_0                                         = "DLG_SIF_LAW_0";
  static public final String DLG_SIF_LAW_1                                         = "DLG_SIF_LAW_1";
  static public final String DLG_SIF_LAW_2                                         = "DLG_SIF_LAW_2";
  static public final String DLG_SIF_LAW_3                                         = "DLG_SIF_LAW_3";
  static public final String DLG_SIF_LAW_4                                         = "DLG_SIF_LAW_4";
  static public final String DLG_SIF_LAW_5_SPEC                                    = "DLG_SIF_LAW_5_SPEC";
  static public final String DLG_SIF_LAW_5_SPEC_TOOLTIP                            = "DLG_SIF_LAW_5_SPEC_TOOLTIP";

  
  /**
   * COMPONENT_AVAILABLE, ALREADY_IDENTICAL_TO and NO_IDENTICAL_TO_AVAILABLE have trailing spaces
   * after their semicolons. Those spaces lie outside the literals and change nothing.
   */
  static public final String DLG_SIF_COMPONENT_AVAILABLE                           = "DLG_SIF_COMPONENT_AVAILABLE";                    
  static public final String DLG_SIF_ALREADY_IDENTICAL_TO                          = "DLG_SIF_ALREADY_IDENTICAL_TO";                    
  static public final String DLG_SIF_NO_IDENTICAL_TO_AVAILABLE                     = "DLG_SIF_NO_IDENTICAL_TO_AVAILABLE";     

  
  /**
   * REPAIR_PSR keeps the letters in the order P, S, R. The export keys
   * EXPORT_XLS_COMP_PARAM_AV_REPAIR_PRS and EXPORT_PDF_CONF_REPAIR_PRS use P, R, S, so the stems
   * differ.
   */
  static public final String DLG_SIF_REPAIR_PSR                                    = "DLG_SIF_REPAIR_PSR";
  static public final String DLG_SIF_REPAIR_PSR_TOOLTIP                            = "DLG_SIF_REPAIR_PSR_TOOLTIP";
  static public final String DLG_SIF_IDENTICAL_TO_REF_ERROR_MF                     = "DLG_SIF_IDENTICAL_TO_REF_ERROR_MF";
                                                                                  
  //RESULTS                                                                         
                                                                                  
  static public final String DLG_SIF_IDENTIFICATION_TITLE                          = "DLG_SIF_IDENTIFICATION_TITLE";
  /**
   * The RESULTS section opens with two SIF title keys. DLG_REPORT_SIF_RESULT and
   * DLG_REPORT_CONTRIBUTION_TITLE follow and start with DLG_REPORT_ rather than DLG_SIF_.
   */
  static public final String DLG_SIF_DESCRIPTION_TITLE                              = "DLG_SIF_DESCRIPTION_TITLE";
  static public final String DLG_REPORT_SIF_RESULT                                  = "DLG_REPORT_SIF_RESULT";
  static public final String DLG_REPORT_CONTRIBUTION_TITLE                          = "DLG_REPORT_CONTRIBUTION_TITLE";

  //EXTRA 
  static public final String DLG_SIF_SPURIOUS                                      = "DLG_SIF_SPURIOUS";
  /**
   * From NUMBER to PID there are fifteen header keys, after SPURIOUS. Each of the fifteen has a
   * _TOOLTIP partner in the tooltip section further down, plus one more for SOURCE.
   */
  static public final String DLG_SIF_NUMBER                                        = "DLG_SIF_NUMBER";
  static public final String DLG_SIF_REV                                           = "DLG_SIF_REV";
  static public final String DLG_SIF_DATE                                          = "DLG_SIF_DATE";
  static public final String DLG_SIF_AUTH                                          = "DLG_SIF_AUTH";
  static public final String DLG_SIF_CHECKER                                       = "DLG_SIF_CHECKER";
  static public final String DLG_SIF_VALIDATOR                                     = "DLG_SIF_VALIDATOR";
  static public final String DLG_SIF_LOC                                           = "DLG_SIF_LOC";
  static public final String DLG_SIF_UNIT                                          = "DLG_SIF_UNIT";
  static public final String DLG_SIF_FUNC                                          = "DLG_SIF_FUNC";
  static public final String DLG_SIF_REQUIRED_PST                                  = "DLG_SIF_REQUIRED_PST";
  static public final String DLG_SIF_ACQUIRED_PST                                  = "DLG_SIF_ACQUIRED_PST";
  static public final String DLG_SIF_SENSORS                                       = "DLG_SIF_SENSORS";
  static public final String DLG_SIF_SOLVER                                        = "DLG_SIF_SOLVER";
  static public final String DLG_SIF_ACTU                                          = "DLG_SIF_ACTU";
  static public final String DLG_SIF_PID                                           = "DLG_SIF_PID";

  /**
   * DLG_SIF_SOURCE and DLG_SIF_SOURCE_ differ only by a trailing underscore. They are two keys
   * that resolve independently, so an accidental underscore silently selects the other entry.
   */
  static public final String DLG_SIF_SOURCE                                        = "DLG_SIF_SOURCE";
  static public final String DLG_SIF_SOURCE_                                       = "DLG_SIF_SOURCE_";
  static public final String DLG_SIF_CMT                                           = "DLG_SIF_CMT";
  /**
   * CMT and CMT_FOR_RESULT are separate keys. Only CMT has a _TOOLTIP partner among the tooltip
   * keys.
   */
  static public final String DLG_SIF_CMT_FOR_RESULT                                = "DLG_SIF_CMT_FOR_RESULT";
  static public final String DLG_SIF_ACTION                                        = "DLG_SIF_ACTION";
  static public final String DLG_SIF_SIL                                           = "DLG_SIF_SIL";
  static public final String DLG_SIF_FOR_SIF                                       = "DLG_SIF_FOR_SIF";
  /**
   * EXPVALUE, EXPVALUE_RRF and EXPVALUE_RRF_ERROR share a stem. The first two have tooltips
   * further down, and the _ERROR form stands alone.
   */
  static public final String DLG_SIF_EXPVALUE                                      = "DLG_SIF_EXPVALUE";
  static public final String DLG_SIF_EXPVALUE_RRF                                  = "DLG_SIF_EXPVALUE_RRF";
  static public final String DLG_SIF_EXPVALUE_RRF_ERROR                            = "DLG_SIF_EXPVALUE_RRF_ERROR";
  static public final String DLG_SIF_MAX_SIL_ARCHI_MF                              = "DLG_SIF_MAX_SIL_ARCHI_MF";
  /**
   * The three SIL_ keys for sensors, solvers and actuators each get a _TOOLTIP in the tooltip
   * section. Those tooltips keep the plural names, including SOLVERS.
   */
  static public final String DLG_SIF_SIL_SENSORS                                   = "DLG_SIF_SIL_SENSORS";
  static public final String DLG_SIF_SIL_SOLVERS                                   = "DLG_SIF_SIL_SOLVERS";
  static public final String DLG_SIF_SIL_ACTUATORS                                 = "DLG_SIF_SIL_ACTUATORS";
  static public final String DLG_SIF_RESULTS                                       = "DLG_SIF_RESULTS";
  static public final String DLG_SIF_RESULTS_SYNTHESIS                             = "DLG_SIF_RESULTS_SYNTHESIS";
  static public final String DLG_SIF_COMPUTED_VALUE_TITLE                          = "DLG_SIF_COMPUTED_VALUE_TITLE";
  static public final String DLG_SIF_COMPUTED_VALUE_SIL                            = "DLG_SIF_COMPUTED_VALUE_SIL";
  static public final String DLG_SIF_COMPUTED_VALUE_RRF_MF                         = "DLG_SIF_COMPUTED_VALUE_RRF_MF";
  static public final String DLG_SIF_ACHIEVEDVALUE                                 = "DLG_SIF_ACHIEVEDVALUE";
  static public final String DLG_SIF_CONCLUSION                                    = "DLG_SIF_CONCLUSION";
  /**
   * CONCLUSION_OK and CONCLUSION_KO are two keys that differ only in their last two letters.
   * Mixing them up swaps the outcome text shown to the user.
   */
  static public final String DLG_SIF_CONCLUSION_OK                                 = "DLG_SIF_CONCLUSION_OK";
  static public final String DLG_SIF_CONCLUSION_KO                                 = "DLG_SIF_CONCLUSION_KO";
  /**
   * Four not-reachable keys follow. Three mention SIL4 and one says just SIL; the two OLD_STANDARD
   * keys differ by NOT_REACHABLE versus CHANGED.
   */
  static public final String DLG_SIF_SIL4_NOT_REACHABLE_OLD_STANDARD               = "DLG_SIF_SIL4_NOT_REACHABLE_OLD_STANDARD";
  static public final String DLG_SIF_SIL4_OLD_STANDARD_CHANGED                     = "DLG_SIF_SIL4_OLD_STANDARD_CHANGED";
  static public final String DLG_SIF_SIL4_NOT_REACHABLE                            = "DLG_SIF_SIL4_NOT_REACHABLE";
  static public final String DLG_SIF_SIL_NOT_REACHABLE                             = "DLG_SIF_SIL_NOT_REACHABLE";
  /**
   * Eight LIMITED_BY keys end with sensors, actuators, solver, or a PFD or PFH figure of SIS or
   * SYS. One of them starts with RRF instead of SIL. The actuator key spells ACTUACTORS, and
   * lookups must use that exact spelling.
   */
  static public final String DLG_SIF_SIL_LIMITED_BY_SENSORS                        = "DLG_SIF_SIL_LIMITED_BY_SENSORS";
  static public final String DLG_SIF_SIL_LIMITED_BY_ACTUACTORS                     = "DLG_SIF_SIL_LIMITED_BY_ACTUACTORS";
  static public final String DLG_SIF_SIL_LIMITED_BY_SOLVER                         = "DLG_SIF_SIL_LIMITED_BY_SOLVER";
  static public final String DLG_SIF_SIL_LIMITED_BY_PFD_OF_SIS                     = "DLG_SIF_SIL_LIMITED_BY_PFD_OF_SIS";
  static public final String DLG_SIF_SIL_LIMITED_BY_PFH_OF_SIS                     = "DLG_SIF_SIL_LIMITED_BY_PFH_OF_SIS";
  static public final String DLG_SIF_RRF_LIMITED_BY_PFD_OF_SIS                     = "DLG_SIF_RRF_LIMITED_BY_PFD_OF_SIS";
  static public final String DLG_SIF_SIL_LIMITED_BY_PFD_OF_SYS                     = "DLG_SIF_SIL_LIMITED_BY_PFD_OF_SYS";
  static public final String DLG_SIF_SIL_LIMITED_BY_PFH_OF_SYS                     = "DLG_SIF_SIL_LIMITED_BY_PFH_OF_SYS";
  static public final String DLG_SIF_CONTINUE                                      = "DLG_SIF_CONTINUE";
  static public final String DLG_SIF_REMARK                                        = "DLG_SIF_REMARK";
  static public final String DLG_SIF_IMAGE                                         = "DLG_SIF_IMAGE";
  /**
   * DLG_REPORT_HFT and its tooltip use a DLG_REPORT_ prefix. They are distinct from DLG_SIF_HFT
   * and DLG_SIF_HFT_TOOLTIP above.
   */
  static public final String DLG_REPORT_HFT                                        = "DLG_REPORT_HFT";
  static public final String DLG_REPORT_HFT_TOOLTIP                                = "DLG_REPORT_HFT_TOOLTIP";
  
  /**
   * The request-mode keys hold a label, a tooltip and three choices ending PFD_LOW, PFH_HIGH and
   * PFH_CONT. The xlsx export uses PFH_CONTINUOUS for the matching idea, so the endings do not
   * line up letter for letter.
   */
  static public final String DLG_SIF_REQUEST_MODE                                  = "DLG_SIF_REQUEST_MODE";
  static public final String DLG_SIF_REQUEST_MODE_TOOLTIP                          = "DLG_SIF_REQUEST_MODE_TOOLTIP";
  static public final String DLG_SIF_REQUEST_MODE_PFD_LOW                          = "DLG_SIF_REQUEST_MODE_PFD_LOW";
  static public final String DLG_SIF_REQUEST_MODE_PFH_HIGH                         = "DLG_SIF_REQUEST_MODE_PFH_HIGH";   
  static public final String DLG_SIF_REQUEST_MODE_PFH_CONT                         = "DLG_SIF_REQUEST_MODE_PFH_CONT";
  
  
  /**
   * EXPVALUE_PFH, PFH_NOT_REACHED and PST_NOT_RESPECTED close the results block. None has a
   * tooltip key.
   */
  static public final String DLG_SIF_EXPVALUE_PFH                                  = "DLG_SIF_EXPVALUE_PFH";
  static public final String DLG_SIF_PFH_NOT_REACHED                               = "DLG_SIF_PFH_NOT_REACHED";
  static public final String DLG_SIF_PST_NOT_RESPECTED                             = "DLG_SIF_PST_NOT_RESPECTED";
  
  
  //---------------------------TOOLTIPS-----------------------------------------------------
  static public final String DLG_SIF_NUMBER_TOOLTIP                                      = "DLG_SIF_NUMBER_TOOLTIP";
  /**
   * These tooltips, for REV to UNIT and then FUNC to SOURCE, match the header labels above once
   * _TOOLTIP is appended. Since the values are independent literals, adding a label without its
   * tooltip compiles fine and simply gives no tooltip key to look up.
   */
  static public final String DLG_SIF_REV_TOOLTIP                                         = "DLG_SIF_REV_TOOLTIP";
  static public final String DLG_SIF_DATE_TOOLTIP                                        = "DLG_SIF_DATE_TOOLTIP";
  static public final String DLG_SIF_AUTH_TOOLTIP                                        = "DLG_SIF_AUTH_TOOLTIP";
  static public final String DLG_SIF_CHECKER_TOOLTIP                                     = "DLG_SIF_CHECKER_TOOLTIP";
  static public final String DLG_SIF_VALIDATOR_TOOLTIP                                   = "DLG_SIF_VALIDATOR_TOOLTIP";
  static public final String DLG_SIF_LOC_TOOLTIP                                         = "DLG_SIF_LOC_TOOLTIP";
  static public final String DLG_SIF_UNIT_TOOLTIP                                        = "DLG_SIF_UNIT_TOOLTIP";

  static public final String DLG_SIF_FUNC_TOOLTIP                                        = "DLG_SIF_FUNC_TOOLTIP";
  static public final String DLG_SIF_REQUIRED_PST_TOOLTIP                                = "DLG_SIF_REQUIRED_PST_TOOLTIP";
  static public final String DLG_SIF_ACQUIRED_PST_TOOLTIP                                = "DLG_SIF_ACQUIRED_PST_TOOLTIP";
  static public final String DLG_SIF_SENSORS_TOOLTIP                                     = "DLG_SIF_SENSORS_TOOLTIP";
  static public final String DLG_SIF_SOLVER_TOOLTIP                                      = "DLG_SIF_SOLVER_TOOLTIP";
  static public final String DLG_SIF_ACTU_TOOLTIP                                        = "DLG_SIF_ACTU_TOOLTIP";
  static public final String DLG_SIF_PID_TOOLTIP                                         = "DLG_SIF_PID_TOOLTIP";
  static public final String DLG_SIF_SOURCE_TOOLTIP                                      = "DLG_SIF_SOURCE_TOOLTIP";

  /**
   * These eight tooltips cover CMT, EXPVALUE, EXPVALUE_RRF, the three SIL_ keys, ACHIEVEDVALUE and
   * CONCLUSION. The labels they go with are spread over the results section.
   */
  static public final String DLG_SIF_CMT_TOOLTIP                                         = "DLG_SIF_CMT_TOOLTIP";
  static public final String DLG_SIF_EXPVALUE_TOOLTIP                                    = "DLG_SIF_EXPVALUE_TOOLTIP";
  static public final String DLG_SIF_EXPVALUE_RRF_TOOLTIP                                = "DLG_SIF_EXPVALUE_RRF_TOOLTIP";
  static public final String DLG_SIF_SIL_SENSORS_TOOLTIP                                 = "DLG_SIF_SIL_SENSORS_TOOLTIP";
  static public final String DLG_SIF_SIL_SOLVERS_TOOLTIP                                 = "DLG_SIF_SIL_SOLVERS_TOOLTIP";
  static public final String DLG_SIF_SIL_ACTUATORS_TOOLTIP                               = "DLG_SIF_SIL_ACTUATORS_TOOLTIP";
  static public final String DLG_SIF_ACHIEVEDVALUE_TOOLTIP                               = "DLG_SIF_ACHIEVEDVALUE_TOOLTIP";
  static public final String DLG_SIF_CONCLUSION_TOOLTIP                                  = "DLG_SIF_CONCLUSION_TOOLTIP";
  
  
  /**
   * The DLG_MSG_ keys from here to DEPENDS_SIFS are message keys. PARAM_WRONG_UNIT_MF carries the
   * _MF suffix and VALUE_NOT_POSITIVE_INTEGER does not.
   */
  static public final String DLG_MSG_VALUE_NOT_POSITIVE_INTEGER                    = "DLG_MSG_VALUE_NOT_POSITIVE_INTEGER";
  static public final String DLG_MSG_PARAM_WRONG_UNIT_MF                           = "DLG_MSG_PARAM_WRONG_UNIT_MF";
  
  
  /**
   * INVALIDATE_SIFS and DEPENDS_SIFS are single keys separated only by blank lines, which carry no
   * meaning for the code.
   */
  static public final String DLG_MSG_INVALIDATE_SIFS                               = "DLG_MSG_INVALIDATE_SIFS";
  
  static public final String DLG_MSG_DEPENDS_SIFS                                  = "DLG_MSG_DEPENDS_SIFS";
  
    
  /**
   * The simplify option has a TITLE and a DESCR key. DESCR is spelled differently from the _DESC
   * suffix used elsewhere in this class.
   */
  static public final String DLG_OPTION_SIMPLIFY_TITLE                             = "DLG_OPTION_SIMPLIFY_TITLE";
  static public final String DLG_OPTION_SIMPLIFY_DESCR                             = "DLG_OPTION_SIMPLIFY_DESCR";
    
  
  
 // Verification
  static public final String VERIFY_SONS_LIST_NOT_NULL                             = "VERIFY_SONS_LIST_NOT_NULL";
  /**
   * The verification keys from here onward are plain constants like the rest. The column alignment
   * breaks from this line on, but alignment has no effect on the values.
   */
  static public final String VERIFY_MIXED_LAW_TESTED_NOTTESTED_NO_DCC      = "VERIFY_MIXED_LAW_TESTED_NOTTESTED_NO_DCC";
  static public final String VERIFY_PARTIAL_NEED_TEST                      = "VERIFY_PARTIAL_NEED_TEST";
  /**
   * ALREADY_IN_CHANEL and SAME_CHANNEL_MF spell the channel word differently. Each lookup must
   * copy its key's own spelling.
   */
  static public final String VERIFY_COMPONENTS_ALREADY_IN_CHANEL           = "VERIFY_COMPONENTS_ALREADY_IN_CHANEL";
  static public final String VERIFY_COMPONENTS_SAME_CHANNEL_MF             = "VERIFY_COMPONENTS_SAME_CHANNEL_MF";
  static public final String VERIFY_COMPONENTS_REF_NOT_WITHREF             = "VERIFY_COMPONENTS_REF_NOT_WITHREF";
  static public final String VERIFY_IMPOSSIBLE_REF_FOR_WITHSON_MF         = "VERIFY_IMPOSSIBLE_REF_FOR_WITHSON_MF";
  static public final String VERIFY_EMPTY_SYS                              = "VERIFY_EMPTY_SYS";
  static public final String VERIFY_LOCKED_MODEL_ERROR_MF                              = "VERIFY_LOCKED_MODEL_ERROR_MF";
  static public final String VERIFY_LOCKED_MODEL_MODIFIED_MF                              = "VERIFY_LOCKED_MODEL_MODIFIED_MF";
  /**
   * This DLG_MSG_ key sits among the VERIFY_ keys and has two spaces after String. The extra space
   * is ignored by the compiler.
   */
  static public final String  DLG_MSG_BOOL_REF_SONS_DELETED                             = "DLG_MSG_BOOL_REF_SONS_DELETED";
  
  
  /**
   * Five IEC_61508 verification keys follow; the first carries a clause-like number sequence
   * joined by underscores. Those digits are literal characters of the key and are not parsed by
   * any code here.
   */
  static public final String VERIFY_IEC_61508_7_4_4_3_4_DC_MIN_60          = "VERIFY_IEC_61508_7_4_4_3_4_DC_MIN_60";
  static public final String VERIFY_IEC_61508_NON_A_B                      = "VERIFY_IEC_61508_NON_A_B";
  static public final String VERIFY_IEC_61508_1H_MANUAL                    = "VERIFY_IEC_61508_1H_MANUAL";
  static public final String VERIFY_IEC_61508_1H_SOLVERS                   = "VERIFY_IEC_61508_1H_SOLVERS";
  static public final String VERIFY_IEC_61508_1H_HFT                       = "VERIFY_IEC_61508_1H_HFT";
  /**
   * PARALLEL_WITHOUT_BETA_MF and SERIAL_WITH_BETA_MF form a contrasting pair. They are separate
   * keys, and each needs its own text.
   */
  static public final String VERIFY_PARALLEL_WITHOUT_BETA_MF                         = "VERIFY_PARALLEL_WITHOUT_BETA_MF";
  static public final String VERIFY_SERIAL_WITH_BETA_MF                         = "VERIFY_SERIAL_WITH_BETA_MF";
  /**
   * BDD_READ_INVALID_COLUMN and BDD_READ_INVALID_ROW are split apart by VERIFY_DC_ALARMED_CONF_M.
   * The constants are not ordered by topic here.
   */
  static public final String VERIFY_BDD_READ_INVALID_COLUMN                       = "VERIFY_BDD_READ_INVALID_COLUMN";
  static public final String VERIFY_DC_ALARMED_CONF_M                       = "VERIFY_DC_ALARMED_CONF_M";
  static public final String VERIFY_BDD_READ_INVALID_ROW                       = "VERIFY_BDD_READ_INVALID_ROW";
  static public final String VERIFY_EXISTING_COMP_NOT_CONF_M                  = "VERIFY_EXISTING_COMP_NOT_CONF_M";
  static public final String VERIFY_CHANEL_A_SENSORS_WITH_DETECTED_FAILURE    = "VERIFY_CHANEL_A_SENSORS_WITH_DETECTED_FAILURE";
  static public final String VERIFY_CHANEL_S_SENSORS_WITH_BETA_DD             = "VERIFY_CHANEL_S_SENSORS_WITH_BETA_DD";
  /**
   * Two CCF_SHOCKMODEL keys differ after SHOCKMODEL_: ONLY_ON_ONE_TYPE versus WITH_SUM.
   */
  static public final String VERIFY_CCF_SHOCKMODEL_ONLY_ON_ONE_TYPE           = "VERIFY_CCF_SHOCKMODEL_ONLY_ON_ONE_TYPE";
  static public final String VERIFY_CCF_SHOCKMODEL_WITH_SUM           = "VERIFY_CCF_SHOCKMODEL_WITH_SUM";
  /**
   * The LIFETIME keys and the EXISTING_PART and REPAIR_CMD keys end the VERIFY_ block. Each is an
   * independent literal.
   */
  static public final String VERIFY_LIFETIME_MULTIPLE_TAU                        = "VERIFY_LIFETIME_MULTIPLE_TAU";
  static public final String VERIFY_LIFETIME_PTC_NOT_PERFECT                        = "VERIFY_LIFETIME_PTC_NOT_PERFECT";
  static public final String VERIFY_EXISTING_PART_WITHOUT_CCF_MF          = "VERIFY_EXISTING_PART_WITHOUT_CCF_MF";
  static public final String VERIFY_REPAIR_CMD_FIXED          = "VERIFY_REPAIR_CMD_FIXED";
  
  
  // Menus
  static public final String MENU_EDIT_AUTO_LAYOUT                              = "MENU_EDIT_AUTO_LAYOUT";
  /**
   * The MENU_ keys from here to MENU_DATA_AND_COMPUTE_DOC start the menu section.
   * MENU_EDIT_AUTO_LAYOUT and MENU_NET_MODEL_SIF use other second words than DATA_AND_COMPUTE.
   */
  static public final String MENU_NET_MODEL_SIF                                 = "MENU_NET_MODEL_SIF";
  static public final String MENU_DATA_AND_COMPUTE_FAILURE_MODES                = "MENU_DATA_AND_COMPUTE_FAILURE_MODES";
  static public final String MENU_DATA_AND_COMPUTE_SIF                          = "MENU_DATA_AND_COMPUTE_SIF";
  static public final String MENU_DATA_AND_COMPUTE_DOC                          = "MENU_DATA_AND_COMPUTE_DOC";

  /**
   * Most menu keys share the long MENU_DATA_AND_COMPUTE_ prefix. Only the words after that prefix
   * tell them apart, so a typo there selects a different key or none.
   */
  static public final String MENU_DATA_AND_COMPUTE_ALL                  = "MENU_DATA_AND_COMPUTE_ALL";
  /**
   * T0T1 and its tooltip belong to the same T0T1 stem that the DLG_EDIT_T0T1_ dialog keys use
   * further down.
   */
  static public final String MENU_DATA_AND_COMPUTE_T0T1                 = "MENU_DATA_AND_COMPUTE_T0T1";
  static public final String MENU_DATA_AND_COMPUTE_T0T1_TOOLTIP         = "MENU_DATA_AND_COMPUTE_T0T1_TOOLTIP";
  static public final String MENU_DATA_AND_COMPUTE_TABLE_DATA           = "MENU_DATA_AND_COMPUTE_TABLE_DATA";
  static public final String MENU_DATA_AND_COMPUTE_COMPONENTS           = "MENU_DATA_AND_COMPUTE_COMPONENTS";
  static public final String MENU_DATA_AND_COMPUTE_SENSORS             = "MENU_DATA_AND_COMPUTE_SENSORS";
  static public final String MENU_DATA_AND_COMPUTE_ACTUATORS          = "MENU_DATA_AND_COMPUTE_ACTUATORS";
  static public final String MENU_DATA_AND_COMPUTE_SOLVERS             = "MENU_DATA_AND_COMPUTE_SOLVERS";
  static public final String MENU_DATA_AND_COMPUTE_SIFS_EDIT           = "MENU_DATA_AND_COMPUTE_SIFS_EDIT";
  static public final String MENU_DATA_AND_COMPUTE_STANDARD           = "MENU_DATA_AND_COMPUTE_STANDARD";
  /**
   * Six standard keys follow, each a suffix of MENU_DATA_AND_COMPUTE_STANDARD_. The PDF export
   * section repeats the same six suffixes under EXPORT_PDF_STANDARD_, so a menu key and a report
   * key for one standard differ only in their prefix.
   */
  static public final String MENU_DATA_AND_COMPUTE_STANDARD_IEC_61508        = "MENU_DATA_AND_COMPUTE_STANDARD_IEC_61508";
  static public final String MENU_DATA_AND_COMPUTE_STANDARD_IEC_61508_2H        = "MENU_DATA_AND_COMPUTE_STANDARD_IEC_61508_2H";
  static public final String MENU_DATA_AND_COMPUTE_STANDARD_IEC_61508_2H_7_4_4_3_2        = "MENU_DATA_AND_COMPUTE_STANDARD_IEC_61508_2H_7_4_4_3_2";
  static public final String MENU_DATA_AND_COMPUTE_STANDARD_IEC_61511        = "MENU_DATA_AND_COMPUTE_STANDARD_IEC_61511";
  static public final String MENU_DATA_AND_COMPUTE_STANDARD_IEC_61511_2016        = "MENU_DATA_AND_COMPUTE_STANDARD_IEC_61511_2016";
  static public final String MENU_DATA_AND_COMPUTE_STANDARD_IEC_61511_2016_11_4_6        = "MENU_DATA_AND_COMPUTE_STANDARD_IEC_61511_2016_11_4_6";

  /**
   * SPURIOUS, UNCERTAINTY and SUM_BETA each pair a label with a _TOOLTIP key. MOCA_SDF,
   * ACCEPTABILITY and MATRIX stand alone.
   */
  static public final String MENU_DATA_AND_COMPUTE_SPURIOUS            = "MENU_DATA_AND_COMPUTE_SPURIOUS";
  static public final String MENU_DATA_AND_COMPUTE_SPURIOUS_TOOLTIP            = "MENU_DATA_AND_COMPUTE_SPURIOUS_TOOLTIP";
  
  static public final String MENU_DATA_AND_COMPUTE_UNCERTAINTY            = "MENU_DATA_AND_COMPUTE_UNCERTAINTY";
  static public final String MENU_DATA_AND_COMPUTE_UNCERTAINTY_TOOLTIP            = "MENU_DATA_AND_COMPUTE_UNCERTAINTY_TOOLTIP";
  static public final String MENU_DATA_AND_COMPUTE_SUM_BETA            = "MENU_DATA_AND_COMPUTE_SUM_BETA";
  static public final String MENU_DATA_AND_COMPUTE_SUM_BETA_TOOLTIP            = "MENU_DATA_AND_COMPUTE_SUM_BETA_TOOLTIP";
  static public final String MENU_DATA_AND_COMPUTE_MOCA_SDF            = "MENU_DATA_AND_COMPUTE_MOCA_SDF";
  static public final String MENU_DATA_AND_COMPUTE_ACCEPTABILITY            = "MENU_DATA_AND_COMPUTE_ACCEPTABILITY";
  
  static public final String MENU_DATA_AND_COMPUTE_MATRIX            = "MENU_DATA_AND_COMPUTE_MATRIX";
  /**
   * Three xlsx export keys share MENU_FILE_EXPORT_XLSX. The base key and the _REPORT and _FULL
   * variants are three different strings.
   */
  static public final String MENU_FILE_EXPORT_XLSX                                        = "MENU_FILE_EXPORT_XLSX";
  static public final String MENU_FILE_EXPORT_XLSX_REPORT                                        = "MENU_FILE_EXPORT_XLSX_REPORT";
  static public final String MENU_FILE_EXPORT_XLSX_FULL                                        = "MENU_FILE_EXPORT_XLSX_FULL";
  /**
   * The generate-report-from-file key and its tooltip pair up as usual. The EXPORT_FROM_FILE_ keys
   * below make up a separate family.
   */
  static public final String MENU_FILE_GENERATE_REPORT_FROM_FILE                 = "MENU_FILE_GENERATE_REPORT_FROM_FILE";
  static public final String MENU_FILE_GENERATE_REPORT_FROM_FILE_TOOLTIP         = "MENU_FILE_GENERATE_REPORT_FROM_FILE_TOOLTIP";



  /**
   * CHECKSUM and CHECKSUM_TOOLTIP form a pair. The xlsx description family also has
   * EXPORT_XLS_DESC_SIF_CHECKSUM, which is a different key.
   */
  static public final String MENU_FILE_CHECKSUM                     = "MENU_FILE_CHECKSUM";
  static public final String MENU_FILE_CHECKSUM_TOOLTIP             = "MENU_FILE_CHECKSUM_TOOLTIP";
  


  /**
   * Three SHOW options, for EXISTING_ARCH, SPECIFIC_ARCH and BETA_DD, each have three keys: plain,
   * _TOOLTIP and _ERR.
   */
  static public final String MENU_SHOW_EXISTING_ARCH                     = "MENU_SHOW_EXISTING_ARCH";
  static public final String MENU_SHOW_EXISTING_ARCH_TOOLTIP             = "MENU_SHOW_EXISTING_ARCH_TOOLTIP";
  static public final String MENU_SHOW_EXISTING_ARCH_ERR                        = "MENU_SHOW_EXISTING_ARCH_ERR";
  static public final String MENU_SHOW_SPECIFIC_ARCH                     = "MENU_SHOW_SPECIFIC_ARCH";
  static public final String MENU_SHOW_SPECIFIC_ARCH_TOOLTIP             = "MENU_SHOW_SPECIFIC_ARCH_TOOLTIP";
  static public final String MENU_SHOW_SPECIFIC_ARCH_ERR                        = "MENU_SHOW_SPECIFIC_ARCH_ERR";
  static public final String MENU_SHOW_BETA_DD                     = "MENU_SHOW_BETA_DD";
  static public final String MENU_SHOW_BETA_DD_TOOLTIP             = "MENU_SHOW_BETA_DD_TOOLTIP";
  static public final String MENU_SHOW_BETA_DD_ERR                        = "MENU_SHOW_BETA_DD_ERR";  
  
  //Menu options
   static public final String OPTION_TAB_040_EXPORT                          = "OPTION_TAB_040_EXPORT";
   /**
    * In OPTION_TAB_040_EXPORT the DESC word comes right after OPTION_. Most other option keys put
    * _DESC at the end instead, so description keys cannot always be formed by appending _DESC.
    */
   static public final String OPTION_DESC_TAB_040_EXPORT                     = "OPTION_DESC_TAB_040_EXPORT";

   /**
    * Ten PDF option keys end in _PDF, from SYSTEMS to FILES, each followed by a _PDF_DESC key. The
    * word DESC always comes after PDF, as in OPTION_EXPORT_SYSTEMS_PDF_DESC.
    */
   static public final String OPTION_EXPORT_SYSTEMS_PDF                      = "OPTION_EXPORT_SYSTEMS_PDF";
   static public final String OPTION_EXPORT_SYSTEMS_PDF_DESC                 = "OPTION_EXPORT_SYSTEMS_PDF_DESC";
   static public final String OPTION_EXPORT_SPURIOUS_PDF                      = "OPTION_EXPORT_SPURIOUS_PDF";
   static public final String OPTION_EXPORT_SPURIOUS_PDF_DESC                 = "OPTION_EXPORT_SPURIOUS_PDF_DESC";
   static public final String OPTION_EXPORT_SUMMARY_PDF                      = "OPTION_EXPORT_SUMMARY_PDF";
   static public final String OPTION_EXPORT_SUMMARY_PDF_DESC                 = "OPTION_EXPORT_SUMMARY_PDF_DESC";
   static public final String OPTION_EXPORT_TEST_PERIODS_PDF                      = "OPTION_EXPORT_TEST_PERIODS_PDF";
   static public final String OPTION_EXPORT_TEST_PERIODS_PDF_DESC                 = "OPTION_EXPORT_TEST_PERIODS_PDF_DESC";
   static public final String OPTION_EXPORT_SOJOURNTIME_PDF                   = "OPTION_EXPORT_SOJOURNTIME_PDF";
   static public final String OPTION_EXPORT_SOJOURNTIME_PDF_DESC              = "OPTION_EXPORT_SOJOURNTIME_PDF_DESC";
   static public final String OPTION_EXPORT_ACTIONPLAN_PDF                  = "OPTION_EXPORT_ACTIONPLAN_PDF";
   static public final String OPTION_EXPORT_ACTIONPLAN_PDF_DESC             = "OPTION_EXPORT_ACTIONPLAN_PDF_DESC";
   static public final String OPTION_EXPORT_NICKNAME_PDF                      = "OPTION_EXPORT_NICKNAME_PDF";
   static public final String OPTION_EXPORT_NICKNAME_PDF_DESC                 = "OPTION_EXPORT_NICKNAME_PDF_DESC";
   static public final String OPTION_EXPORT_IMAGE_PDF                      = "OPTION_EXPORT_IMAGE_PDF";
   static public final String OPTION_EXPORT_IMAGE_PDF_DESC                 = "OPTION_EXPORT_IMAGE_PDF_DESC";
   /**
    * IMAGE_PDF has a third key, IMAGE_PDF_ASK, besides its description. It is the only PDF option
    * here with an extra key.
    */
   static public final String OPTION_EXPORT_IMAGE_PDF_ASK                 = "OPTION_EXPORT_IMAGE_PDF_ASK";
   static public final String OPTION_EXPORT_ATTRS_PDF                      = "OPTION_EXPORT_ATTRS_PDF";
   static public final String OPTION_EXPORT_ATTRS_PDF_DESC                 = "OPTION_EXPORT_ATTRS_PDF_DESC";
   static public final String OPTION_EXPORT_FILES_PDF                      = "OPTION_EXPORT_FILES_PDF";
   static public final String OPTION_EXPORT_FILES_PDF_DESC                 = "OPTION_EXPORT_FILES_PDF_DESC";
   
   /**
    * Ten non-PDF export options follow, each with a _DESC key. SYSTEMS appears only in the PDF set
    * and IMAGE_ON_SIF only in this set, so the two sets do not match one to one.
    */
   static public final String OPTION_EXPORT_SPURIOUS                           = "OPTION_EXPORT_SPURIOUS";
   static public final String OPTION_EXPORT_SPURIOUS_DESC                      = "OPTION_EXPORT_SPURIOUS_DESC";
   static public final String OPTION_EXPORT_SUMMARY                           = "OPTION_EXPORT_SUMMARY";
   static public final String OPTION_EXPORT_SUMMARY_DESC                      = "OPTION_EXPORT_SUMMARY_DESC";
   static public final String OPTION_EXPORT_TEST_PERIODS                           = "OPTION_EXPORT_TEST_PERIODS";
   static public final String OPTION_EXPORT_TEST_PERIODS_DESC                      = "OPTION_EXPORT_TEST_PERIODS_DESC";
   static public final String OPTION_EXPORT_SOJOURNTIME                      = "OPTION_EXPORT_SOJOURNTIME";
   static public final String OPTION_EXPORT_SOJOURNTIME_DESC                 = "OPTION_EXPORT_SOJOURNTIME_DESC";
   static public final String OPTION_EXPORT_ACTIONPLAN                       = "OPTION_EXPORT_ACTIONPLAN";
   static public final String OPTION_EXPORT_ACTIONPLAN_DESC                  = "OPTION_EXPORT_ACTIONPLAN_DESC";
   static public final String OPTION_EXPORT_NICKNAME                       = "OPTION_EXPORT_NICKNAME";
   static public final String OPTION_EXPORT_NICKNAME_DESC                  = "OPTION_EXPORT_NICKNAME_DESC";
   static public final String OPTION_EXPORT_IMAGE                          = "OPTION_EXPORT_IMAGE";
   static public final String OPTION_EXPORT_IMAGE_DESC                     = "OPTION_EXPORT_IMAGE_DESC";
   static public final String OPTION_EXPORT_IMAGE_ON_SIF                     = "OPTION_EXPORT_IMAGE_ON_SIF";
   static public final String OPTION_EXPORT_IMAGE_ON_SIF_DESC                = "OPTION_EXPORT_IMAGE_ON_SIF_DESC";
   static public final String OPTION_EXPORT_ATTRS                           = "OPTION_EXPORT_ATTRS";
   static public final String OPTION_EXPORT_ATTRS_DESC                      = "OPTION_EXPORT_ATTRS_DESC";
   static public final String OPTION_EXPORT_FILES                           = "OPTION_EXPORT_FILES";
   static public final String OPTION_EXPORT_FILES_DESC                      = "OPTION_EXPORT_FILES_DESC";
   
   
   /**
    * The model and report path options pair with _DESC keys. OPTION_PATH_REPORT has one more
    * leading space than its neighbours, which does not matter to Java.
    */
   static public final String OPTION_PATH_MODEL                           = "OPTION_PATH_MODEL";
   static public final String OPTION_PATH_MODEL_DESC                      = "OPTION_PATH_MODEL_DESC";
    static public final String OPTION_PATH_REPORT                          = "OPTION_PATH_REPORT";
   static public final String OPTION_PATH_REPORT_DESC                      = "OPTION_PATH_REPORT_DESC";
       
  
   /**
    * The BDD model path option pairs with its own _DESC key.
    */
   static public final String OPTION_PATH_MODEL_BDD                           = "OPTION_PATH_MODEL_BDD";
   static public final String OPTION_PATH_MODEL_BDD_DESC                      = "OPTION_PATH_MODEL_BDD_DESC";

   /**
    * The CCF shock option pairs a label with a _DESC key.
    */
   static public final String OPTION_RESULT_USE_CCF_WITH_SHOCK                = "OPTION_RESULT_USE_CCF_WITH_SHOCK";
   static public final String OPTION_RESULT_USE_CCF_WITH_SHOCK_DESC           = "OPTION_RESULT_USE_CCF_WITH_SHOCK_DESC";
   
   /**
    * The partial-test option has a label and a _DESC key. THRESHOLD is a third key with no
    * description of its own.
    */
   static public final String OPTION_SIMPLIFY_PARTIAL_TEST                    = "OPTION_SIMPLIFY_PARTIAL_TEST";
   static public final String OPTION_SIMPLIFY_PARTIAL_TEST_DESC               = "OPTION_SIMPLIFY_PARTIAL_TEST_DESC";
   static public final String OPTION_SIMPLIFY_PARTIAL_TEST_THRESHOLD          = "OPTION_SIMPLIFY_PARTIAL_TEST_THRESHOLD";
   
   
   /**
    * LIMIT_NUMBER_TO_DISPLAY pairs with a _TOOLTIP key, not _DESC, unlike the other OPTION_ keys.
    */
   static public final String OPTION_LIMIT_NUMBER_TO_DISPLAY                  = "OPTION_LIMIT_NUMBER_TO_DISPLAY";
   static public final String OPTION_LIMIT_NUMBER_TO_DISPLAY_TOOLTIP          = "OPTION_LIMIT_NUMBER_TO_DISPLAY_TOOLTIP";
 
   
   //dlgSilCreation
   static public final String DLG_SSIL_ALREADY_EXIST                          = "DLG_SSIL_ALREADY_EXIST";
   //MENU
   static public final String MENU_NEW_SSIL                                        = "MENU_NEW_SSIL";
   /**
    * MENU_ARBO_SSIF and DLG_SSIL_IMPORT_PARSERESULT follow MENU_NEW_SSIL. The SSIL and SSIF
    * spellings are kept exactly as they appear.
    */
   static public final String MENU_ARBO_SSIF                                       = "MENU_ARBO_SSIF";
   static public final String DLG_SSIL_IMPORT_PARSERESULT                          = "DLG_SSIL_IMPORT_PARSERESULT";
   
   // SSIF CONFIG
   static public final String DLG_CONFIRM_REMOVE_CHANEL                            = "DLG_CONFIRM_REMOVE_CHANEL";
   /**
    * Three MENU_CONFIGURE_ keys, for PART, CHANEL and GROUP_ACTUATOR, sit next to
    * DLG_CONFIRM_REMOVE_CHANEL.
    */
   static public final String MENU_CONFIGURE_PART                                  = "MENU_CONFIGURE_PART";
   static public final String MENU_CONFIGURE_CHANEL                                = "MENU_CONFIGURE_CHANEL";
   static public final String MENU_CONFIGURE_GROUP_ACTUATOR                        = "MENU_CONFIGURE_GROUP_ACTUATOR";
   /**
    * ACTION_ADD_ and ACTION_REMOVE_ form five pairs, for CHANEL, SENSOR, SOLVER, ACTUATOR and
    * SUB_ACTUATOR. MENU_REMOVE_CHANEL is a separate key from ACTION_REMOVE_CHANEL.
    */
   static public final String ACTION_ADD_CHANEL                                    = "ACTION_ADD_CHANEL";
   static public final String MENU_REMOVE_CHANEL                                   = "MENU_REMOVE_CHANEL";
   static public final String ACTION_REMOVE_CHANEL                                 = "ACTION_REMOVE_CHANEL";
   static public final String ACTION_ADD_SENSOR                                    = "ACTION_ADD_SENSOR";
   static public final String ACTION_REMOVE_SENSOR                                 = "ACTION_REMOVE_SENSOR";
   static public final String ACTION_ADD_SOLVER                                    = "ACTION_ADD_SOLVER";
   static public final String ACTION_REMOVE_SOLVER                                 = "ACTION_REMOVE_SOLVER";
   static public final String ACTION_ADD_ACTUATOR                                  = "ACTION_ADD_ACTUATOR";
   static public final String ACTION_REMOVE_ACTUATOR                               = "ACTION_REMOVE_ACTUATOR";
   static public final String ACTION_ADD_SUB_ACTUATOR                              = "ACTION_ADD_SUB_ACTUATOR";
   static public final String ACTION_REMOVE_SUB_ACTUATOR                           = "ACTION_REMOVE_SUB_ACTUATOR";
   /**
    * DUPLICATE_SSIF and ADD_IMAGE_SSIF are standalone actions with no remove or tooltip partners.
    */
   static public final String ACTION_DUPLICATE_SSIF                                = "ACTION_DUPLICATE_SSIF";
   static public final String ACTION_ADD_IMAGE_SSIF                                = "ACTION_ADD_IMAGE_SSIF";
   /**
    * RECREATE_STOOLCOURBE has a label, a _TOOLTIP and an _EXIST key. The word STOOLCOURBE is kept
    * exactly as written.
    */
   static public final String ACTION_RECREATE_STOOLCOURBE                          = "ACTION_RECREATE_STOOLCOURBE";
   static public final String ACTION_RECREATE_STOOLCOURBE_TOOLTIP                  = "ACTION_RECREATE_STOOLCOURBE_TOOLTIP";
   static public final String ACTION_RECREATE_STOOLCOURBE_EXIST                            = "ACTION_RECREATE_STOOLCOURBE_EXIST";
   // Menu CCF sur composants SSIF
   static public final String MENU_CCF                                         = "MENU_CCF";
   /**
    * The CCF menu holds 22 keys: MENU_CCF, WITHOUT, SUB_ACTUATOR and GROUP_ACTUATOR, plus TWO,
    * FIVE and TEN variants for PART, CHANEL_SENSOR, CHANEL_SOLVER, CHANEL_ACTUATOR,
    * CHANEL_SUB_ACTUATOR and GROUP_ACTUATOR. The counts are spelled as words inside the keys.
    */
   static public final String MENU_CCF_WITHOUT                                 = "MENU_CCF_WITHOUT";
   static public final String MENU_CCF_PART_TWO                                = "MENU_CCF_PART_TWO";
   static public final String MENU_CCF_PART_FIVE                               = "MENU_CCF_PART_FIVE";
   static public final String MENU_CCF_PART_TEN                                = "MENU_CCF_PART_TEN";
   static public final String MENU_CCF_CHANEL_SENSOR_TWO                       = "MENU_CCF_CHANEL_SENSOR_TWO";
   static public final String MENU_CCF_CHANEL_SENSOR_FIVE                      = "MENU_CCF_CHANEL_SENSOR_FIVE";
   static public final String MENU_CCF_CHANEL_SENSOR_TEN                       = "MENU_CCF_CHANEL_SENSOR_TEN";
   static public final String MENU_CCF_CHANEL_SOLVER_TWO                       = "MENU_CCF_CHANEL_SOLVER_TWO";
   static public final String MENU_CCF_CHANEL_SOLVER_FIVE                      = "MENU_CCF_CHANEL_SOLVER_FIVE";
   static public final String MENU_CCF_CHANEL_SOLVER_TEN                       = "MENU_CCF_CHANEL_SOLVER_TEN";
   static public final String MENU_CCF_CHANEL_ACTUATOR_TWO                     = "MENU_CCF_CHANEL_ACTUATOR_TWO";
   static public final String MENU_CCF_CHANEL_ACTUATOR_FIVE                    = "MENU_CCF_CHANEL_ACTUATOR_FIVE";
   static public final String MENU_CCF_CHANEL_ACTUATOR_TEN                     = "MENU_CCF_CHANEL_ACTUATOR_TEN";
   static public final String MENU_CCF_SUB_ACTUATOR                            = "MENU_CCF_SUB_ACTUATOR";
   static public final String MENU_CCF_CHANEL_SUB_ACTUATOR_TWO                 = "MENU_CCF_CHANEL_SUB_ACTUATOR_TWO";
   static public final String MENU_CCF_CHANEL_SUB_ACTUATOR_FIVE                = "MENU_CCF_CHANEL_SUB_ACTUATOR_FIVE";
   static public final String MENU_CCF_CHANEL_SUB_ACTUATOR_TEN                 = "MENU_CCF_CHANEL_SUB_ACTUATOR_TEN";
   static public final String MENU_CCF_GROUP_ACTUATOR                          = "MENU_CCF_GROUP_ACTUATOR";
   static public final String MENU_CCF_GROUP_ACTUATOR_TWO                      = "MENU_CCF_GROUP_ACTUATOR_TWO";
   static public final String MENU_CCF_GROUP_ACTUATOR_FIVE                     = "MENU_CCF_GROUP_ACTUATOR_FIVE";
   static public final String MENU_CCF_GROUP_ACTUATOR_TEN                      = "MENU_CCF_GROUP_ACTUATOR_TEN"; 
   /**
    * CONFIG_OF_SUB_ACTUATORS continues the DLG_ARCH_CFG_ prefix from the top of the class even
    * though it is declared here.
    */
   static public final String DLG_ARCH_CFG_CONFIG_OF_SUB_ACTUATORS             = "DLG_ARCH_CFG_CONFIG_OF_SUB_ACTUATORS";
   /**
    * The manual configuration keys are CONFIG_MANUAL, its tooltip and CONFIG_MANUAL_EMPTY.
    * Unusually, the tooltip is declared first.
    */
   static public final String DLG_SIF_CONFIG_MANUAL_TOOLTIP                    = "DLG_SIF_CONFIG_MANUAL_TOOLTIP";
   static public final String DLG_SIF_CONFIG_MANUAL                            = "DLG_SIF_CONFIG_MANUAL";
   static public final String DLG_SIF_CONFIG_MANUAL_EMPTY                      = "DLG_SIF_CONFIG_MANUAL_EMPTY";
   
   
   
  //verify
   static public final String  VERIFY_IDENTICALTO_BOOLEANREF_MF                            = "VERIFY_IDENTICALTO_BOOLEANREF_MF";
   /**
    * VERIFY_IDENTICALTO_BOOLEANREF_MF and DLG_ALL_BOOLEANREF_LOOP have two spaces after String,
    * which the compiler ignores.
    */
   static public final String  DLG_ALL_BOOLEANREF_LOOP                                      = "DLG_ALL_BOOLEANREF_LOOP";
  //------RESULT DLG
   static public final String DLG_REPORT_UNDEFINED                               = "DLG_REPORT_UNDEFINED" ;
   
   /**
    * PFD_MF, PFH_MF and RRF_MF take the _MF suffix, while DLG_REPORT_SIL and DLG_REPORT_UNDEFINED
    * do not. A space before the semicolon on some of these lines has no effect.
    */
   static public final String DLG_REPORT_PFD_MF                                  = "DLG_REPORT_PFD_MF";
   static public final String DLG_REPORT_PFH_MF                                  = "DLG_REPORT_PFH_MF";      
   static public final String DLG_REPORT_RRF_MF                                  = "DLG_REPORT_RRF_MF";
   static public final String DLG_REPORT_SIL                                     = "DLG_REPORT_SIL" ;
   
   /**
    * CONTRIBUTION and CONTRIBUTION_CHART_TITLE belong with DLG_REPORT_CONTRIBUTION_TITLE in the
    * results section. All three are separate strings.
    */
   static public final String DLG_REPORT_CONTRIBUTION                            = "DLG_REPORT_CONTRIBUTION";      
   static public final String DLG_REPORT_CONTRIBUTION_CHART_TITLE                = "DLG_REPORT_CONTRIBUTION_CHART_TITLE";
                                                                                  
   // SPURIOUS
   static public final String DLG_REPORT_SPURIOUS_TOTAL                          = "DLG_REPORT_SPURIOUS_TOTAL";
   /**
    * TOTAL and PER_YEAR each have a _TOOLTIP key. The four part keys after them, for ACTUATORS,
    * SENSORS, SOLVERS and SIF, do not.
    */
   static public final String DLG_REPORT_SPURIOUS_TOTAL_TOOLTIP                  = "DLG_REPORT_SPURIOUS_TOTAL_TOOLTIP";
   static public final String DLG_REPORT_SPURIOUS_PER_YEAR                       = "DLG_REPORT_SPURIOUS_PER_YEAR";
   static public final String DLG_REPORT_SPURIOUS_PER_YEAR_TOOLTIP               = "DLG_REPORT_SPURIOUS_PER_YEAR_TOOLTIP";
   static public final String DLG_REPORT_SPURIOUS_ACTUATORS                      = "DLG_REPORT_SPURIOUS_ACTUATORS";
   static public final String DLG_REPORT_SPURIOUS_SENSORS                        = "DLG_REPORT_SPURIOUS_SENSORS";
   static public final String DLG_REPORT_SPURIOUS_SOLVERS                        = "DLG_REPORT_SPURIOUS_SOLVERS";
   static public final String DLG_REPORT_SPURIOUS_SIF                        = "DLG_REPORT_SPURIOUS_SIF";
   // T0 T1
   static public final String DLG_EDIT_T0T1_TITLE                        = "DLG_EDIT_T0T1_TITLE";
   /**
    * The T0T1 dialog has TITLE, DESC, APPLY and APPLY_FOR_ALL. Both APPLY keys have a _TOOLTIP
    * partner.
    */
   static public final String DLG_EDIT_T0T1_DESC                         = "DLG_EDIT_T0T1_DESC";
   static public final String DLG_EDIT_T0T1_APPLY                        = "DLG_EDIT_T0T1_APPLY";
   static public final String DLG_EDIT_T0T1_APPLY_TOOLTIP                = "DLG_EDIT_T0T1_APPLY_TOOLTIP";
   static public final String DLG_EDIT_T0T1_APPLY_FOR_ALL                = "DLG_EDIT_T0T1_APPLY_FOR_ALL";
   static public final String DLG_EDIT_T0T1_APPLY_FOR_ALL_TOOLTIP        = "DLG_EDIT_T0T1_APPLY_FOR_ALL_TOOLTIP";
   
   
   //EXPORT SIL FROM FILE
    static public final String EXPORT_FROM_FILE_NAME_FILE    = "EXPORT_FROM_FILE_NAME_FILE";
    /**
     * The EXPORT_FROM_FILE_ column keys mostly reuse the ending words of the EXPORT_XLS_RES_SIF_
     * keys. The maximum-SIL keys end in CAPTORS, SOLVERS and ACTION rather than SENSOR, SOLVER and
     * ACTUATOR, so a prefix swap alone cannot convert one family into the other.
     */
    static public final String EXPORT_FROM_FILE_NAME_SIF    = "EXPORT_FROM_FILE_NAME_SIF";
    static public final String EXPORT_FROM_FILE_YEARS   = "EXPORT_FROM_FILE_YEARS";
    static public final String EXPORT_FROM_FILE_PFDAVG   = "EXPORT_FROM_FILE_PFDAVG";
    static public final String EXPORT_FROM_FILE_PFHAVG   = "EXPORT_FROM_FILE_PFHAVG";
    static public final String EXPORT_FROM_FILE_SIL_REQUIRED  = "EXPORT_FROM_FILE_SIL_REQUIRED";
    static public final String EXPORT_FROM_FILE_SIL_COMPUTED  = "EXPORT_FROM_FILE_SIL_COMPUTED";
    static public final String EXPORT_FROM_FILE_RRF_REQUIRED  = "EXPORT_FROM_FILE_RRF_REQUIRED";
    static public final String EXPORT_FROM_FILE_RRF_COMPUTED  = "EXPORT_FROM_FILE_RRF_COMPUTED";
    static public final String EXPORT_FROM_FILE_MAX_SIL_CAPTORS   = "EXPORT_FROM_FILE_MAX_SIL_CAPTORS";
    static public final String EXPORT_FROM_FILE_MAX_SIL_SOLVERS   = "EXPORT_FROM_FILE_MAX_SIL_SOLVERS";
    static public final String EXPORT_FROM_FILE_MAX_SIL_ACTION  = "EXPORT_FROM_FILE_MAX_SIL_ACTION";
    static public final String EXPORT_FROM_FILE_SIL_REALISED  = "EXPORT_FROM_FILE_SIL_REALISED";
    /**
     * Five percentage keys run from SIL_0_PERCENT to SIL_4_PERCENT. Code that builds them from a
     * number must insert the bare digit between SIL_ and _PERCENT.
     */
    static public final String EXPORT_FROM_FILE_SIL_0_PERCENT  = "EXPORT_FROM_FILE_SIL_0_PERCENT";
    static public final String EXPORT_FROM_FILE_SIL_1_PERCENT  = "EXPORT_FROM_FILE_SIL_1_PERCENT";
    static public final String EXPORT_FROM_FILE_SIL_2_PERCENT  = "EXPORT_FROM_FILE_SIL_2_PERCENT";
    static public final String EXPORT_FROM_FILE_SIL_3_PERCENT  = "EXPORT_FROM_FILE_SIL_3_PERCENT";
    static public final String EXPORT_FROM_FILE_SIL_4_PERCENT  = "EXPORT_FROM_FILE_SIL_4_PERCENT";
    
    /**
     * SRC_PATH has a tooltip key, while DEST_PATH and COMPARE_PATH do not.
     */
    static public final String EXPORT_FROM_FILE_SRC_PATH = "EXPORT_FROM_FILE_SRC_PATH";
    static public final String EXPORT_FROM_FILE_SRC_PATH_TOOLTIP = "EXPORT_FROM_FILE_SRC_PATH_TOOLTIP";
    static public final String EXPORT_FROM_FILE_DEST_PATH = "EXPORT_FROM_FILE_DEST_PATH";
    static public final String EXPORT_FROM_FILE_COMPARE_PATH = "EXPORT_FROM_FILE_COMPARE_PATH";
    
    
    /**
     * Four error keys, NO_FILES_FOUND, SRC, DEST and COMPARE, are followed by NO_ERROR_MSGS. The
     * SRC, DEST and COMPARE error keys mirror the three path keys above.
     */
    static public final String EXPORT_FROM_FILE_ERROR_NO_FILES_FOUND = "EXPORT_FROM_FILE_ERROR_NO_FILES_FOUND";
    static public final String EXPORT_FROM_FILE_ERROR_SRC = "EXPORT_FROM_FILE_ERROR_SRC";
    static public final String EXPORT_FROM_FILE_ERROR_DEST = "EXPORT_FROM_FILE_ERROR_DEST";
    static public final String EXPORT_FROM_FILE_ERROR_COMPARE = "EXPORT_FROM_FILE_ERROR_COMPARE";
    static public final String EXPORT_FROM_FILE_NO_ERROR_MSGS = "EXPORT_FROM_FILE_NO_ERROR_MSGS";
 
    //xlsx Export SIF
    static public final String EXPORT_XLS_COMP_NA = "EXPORT_XLS_COMP_NA";
    /**
     * EXPORT_XLS_COMP_Y, _N and _NA are short answer keys. The PDF export uses EXPORT_PDF_COMP_Y
     * and _N and has no _NA form.
     */
    static public final String EXPORT_XLS_COMP_Y = "EXPORT_XLS_COMP_Y";
    static public final String EXPORT_XLS_COMP_N = "EXPORT_XLS_COMP_N";
    
    /**
     * Eighteen xlsx description keys follow, from SIF_ID to SIF_COMMENT. Their endings do not
     * always match the dialog keys: FUN here versus FUNC there, ACTUATORS versus ACTU, COMMENT
     * versus CMT.
     */
    static public final String EXPORT_XLS_DESC_SIF_ID = "EXPORT_XLS_DESC_SIF_ID";
    static public final String EXPORT_XLS_DESC_SIF_REV = "EXPORT_XLS_DESC_SIF_REV";
    static public final String EXPORT_XLS_DESC_SIF_DATE = "EXPORT_XLS_DESC_SIF_DATE";
    static public final String EXPORT_XLS_DESC_SIF_REALISED = "EXPORT_XLS_DESC_SIF_REALISED";
    static public final String EXPORT_XLS_DESC_SIF_VERIFIED = "EXPORT_XLS_DESC_SIF_VERIFIED";
    static public final String EXPORT_XLS_DESC_SIF_VALIDATED = "EXPORT_XLS_DESC_SIF_VALIDATED";
    static public final String EXPORT_XLS_DESC_SIF_LOC = "EXPORT_XLS_DESC_SIF_LOC";
    static public final String EXPORT_XLS_DESC_SIF_UNIT = "EXPORT_XLS_DESC_SIF_UNIT";
    static public final String EXPORT_XLS_DESC_SIF_FUN = "EXPORT_XLS_DESC_SIF_FUN";
    static public final String EXPORT_XLS_DESC_SIF_DESC = "EXPORT_XLS_DESC_SIF_DESC";
    static public final String EXPORT_XLS_DESC_SIF_SENSORS = "EXPORT_XLS_DESC_SIF_SENSORS";
    static public final String EXPORT_XLS_DESC_SIF_SOLVER = "EXPORT_XLS_DESC_SIF_SOLVER";
    static public final String EXPORT_XLS_DESC_SIF_ACTUATORS = "EXPORT_XLS_DESC_SIF_ACTUATORS";
    static public final String EXPORT_XLS_DESC_SIF_PID = "EXPORT_XLS_DESC_SIF_PID";
    static public final String EXPORT_XLS_DESC_SIF_REQUIRED_PST = "EXPORT_XLS_DESC_SIF_REQUIRED_PST";
    static public final String EXPORT_XLS_DESC_SIF_ACQUIRED_PST = "EXPORT_XLS_DESC_SIF_ACQUIRED_PST";
    static public final String EXPORT_XLS_DESC_SIF_SOURCE = "EXPORT_XLS_DESC_SIF_SOURCE";
    static public final String EXPORT_XLS_DESC_SIF_COMMENT = "EXPORT_XLS_DESC_SIF_COMMENT";
    
    /**
     * EXPORT_XLS_DESC_SIF_CHECKSUM is set apart from the other description keys by blank lines.
     */
    static public final String EXPORT_XLS_DESC_SIF_CHECKSUM = "EXPORT_XLS_DESC_SIF_CHECKSUM";
    
    
    
    
    /**
     * Three TOOL_ keys name PFD, PFH_HIGH and PFH_CONTINUOUS. The request-mode dialog keys end in
     * PFD_LOW, PFH_HIGH and PFH_CONT, so the two families share only the HIGH ending.
     */
    static public final String EXPORT_XLS_TOOL_SIF_PFD = "EXPORT_XLS_TOOL_SIF_PFD";
    static public final String EXPORT_XLS_TOOL_SIF_PFH_HIGH = "EXPORT_XLS_TOOL_SIF_PFH_HIGH";
    static public final String EXPORT_XLS_TOOL_SIF_PFH_CONTINUOUS = "EXPORT_XLS_TOOL_SIF_PFH_CONTINUOUS";
    
    /**
     * The RES_SIF_ keys list required and computed values for SIL, RRF, PFH_HIGH and
     * PFH_CONTINUOUS, each as its own key. Required and computed forms differ only in their final
     * word.
     */
    static public final String EXPORT_XLS_RES_SIF_SIL_REQUIRED = "EXPORT_XLS_RES_SIF_SIL_REQUIRED";
    static public final String EXPORT_XLS_RES_SIF_SIL_COMPUTED = "EXPORT_XLS_RES_SIF_SIL_COMPUTED";
    static public final String EXPORT_XLS_RES_SIF_RRF_REQUIRED = "EXPORT_XLS_RES_SIF_RRF_REQUIRED";
    static public final String EXPORT_XLS_RES_SIF_RRF_COMPUTED = "EXPORT_XLS_RES_SIF_RRF_COMPUTED";
    static public final String EXPORT_XLS_RES_SIF_PFH_HIGH_REQUIRED = "EXPORT_XLS_RES_SIF_PFH_HIGH_REQUIRED";
    static public final String EXPORT_XLS_RES_SIF_PFH_HIGH_COMPUTED = "EXPORT_XLS_RES_SIF_PFH_HIGH_COMPUTED";
    static public final String EXPORT_XLS_RES_SIF_PFH_CONTINUOUS_REQUIRED = "EXPORT_XLS_RES_SIF_PFH_CONTINUOUS_REQUIRED";
    static public final String EXPORT_XLS_RES_SIF_PFH_CONTINUOUS_COMPUTED = "EXPORT_XLS_RES_SIF_PFH_CONTINUOUS_COMPUTED";
    /**
     * Three MAX_SIL_ keys, for SENSOR, SOLVER and ACTUATOR, use singular words, while the PART_
     * keys below use plurals except for SOLVER.
     */
    static public final String EXPORT_XLS_RES_SIF_MAX_SIL_SENSOR = "EXPORT_XLS_RES_SIF_MAX_SIL_SENSOR";
    static public final String EXPORT_XLS_RES_SIF_MAX_SIL_SOLVER = "EXPORT_XLS_RES_SIF_MAX_SIL_SOLVER";
    static public final String EXPORT_XLS_RES_SIF_MAX_SIL_ACTUATOR = "EXPORT_XLS_RES_SIF_MAX_SIL_ACTUATOR";
    static public final String EXPORT_XLS_RES_SIF_SIL_REALISED = "EXPORT_XLS_RES_SIF_SIL_REALISED";
    static public final String EXPORT_XLS_RES_SIF_CONCLUSION = "EXPORT_XLS_RES_SIF_CONCLUSION";
    static public final String EXPORT_XLS_RES_SIF_RES_RQ = "EXPORT_XLS_RES_SIF_RES_RQ";
    static public final String EXPORT_XLS_RES_SIF_RES_COMMENT = "EXPORT_XLS_RES_SIF_RES_COMMENT";
    static public final String EXPORT_XLS_RES_SIF_RES_ACTION = "EXPORT_XLS_RES_SIF_RES_ACTION";
    static public final String EXPORT_XLS_RES_SIF_PFD = "EXPORT_XLS_RES_SIF_PFD";
    static public final String EXPORT_XLS_RES_SIF_HIGH_PFH = "EXPORT_XLS_RES_SIF_HIGH_PFH";
    static public final String EXPORT_XLS_RES_SIF_CONTINUOUS_PFH = "EXPORT_XLS_RES_SIF_CONTINUOUS_PFH";
    static public final String EXPORT_XLS_RES_SIF_RRF = "EXPORT_XLS_RES_SIF_RRF";
    static public final String EXPORT_XLS_RES_SIF_CONTRIB = "EXPORT_XLS_RES_SIF_CONTRIB";
    static public final String EXPORT_XLS_RES_SIF_PART_ACTUATORS = "EXPORT_XLS_RES_SIF_PART_ACTUATORS";
    static public final String EXPORT_XLS_RES_SIF_PART_SENSORS = "EXPORT_XLS_RES_SIF_PART_SENSORS";
    static public final String EXPORT_XLS_RES_SIF_PART_SOLVER = "EXPORT_XLS_RES_SIF_PART_SOLVER";
    
    /**
     * EXPORT_XLS_RES_SIF is a prefix of every RES_SIF_ key above, yet as a lookup key it is just
     * one more independent string.
     */
    static public final String EXPORT_XLS_RES_SIF = "EXPORT_XLS_RES_SIF";
    

    /**
     * The PART_ and CHANEL_ component keys each cover SENSORS, ACTUATORS and SOLVERS. They are
     * declared in a different order in the two groups, and EXPORT_XLS_COMP_ACTUATORS stands alone
     * after them.
     */
    static public final String EXPORT_XLS_COMP_PART_SENSORS = "EXPORT_XLS_COMP_PART_SENSORS";
    static public final String EXPORT_XLS_COMP_PART_ACTUATORS = "EXPORT_XLS_COMP_PART_ACTUATORS";
    static public final String EXPORT_XLS_COMP_PART_SOLVERS = "EXPORT_XLS_COMP_PART_SOLVERS";
    static public final String EXPORT_XLS_COMP_CHANEL_SENSORS = "EXPORT_XLS_COMP_CHANEL_SENSORS";
    static public final String EXPORT_XLS_COMP_CHANEL_SOLVERS = "EXPORT_XLS_COMP_CHANEL_SOLVERS";
    static public final String EXPORT_XLS_COMP_CHANEL_ACTUATORS = "EXPORT_XLS_COMP_CHANEL_ACTUATORS";
    static public final String EXPORT_XLS_COMP_ACTUATORS = "EXPORT_XLS_COMP_ACTUATORS";
    
    /**
     * NUMBER_OF_, CONF_OF_, BETA_ and BETA_DD_ each take the same five endings in the same order:
     * CHANELS, SENSORS, SOLVERS, ACTUATORS and SUBACTUATORS. Here SUBACTUATORS is one word, unlike
     * SUB_ACTUATOR in the action keys.
     */
    static public final String EXPORT_XLS_COMP_NUMBER_OF_CHANELS = "EXPORT_XLS_COMP_NUMBER_OF_CHANELS";
    static public final String EXPORT_XLS_COMP_NUMBER_OF_SENSORS = "EXPORT_XLS_COMP_NUMBER_OF_SENSORS";
    static public final String EXPORT_XLS_COMP_NUMBER_OF_SOLVERS = "EXPORT_XLS_COMP_NUMBER_OF_SOLVERS";
    static public final String EXPORT_XLS_COMP_NUMBER_OF_ACTUATORS = "EXPORT_XLS_COMP_NUMBER_OF_ACTUATORS";
    static public final String EXPORT_XLS_COMP_NUMBER_OF_SUBACTUATORS = "EXPORT_XLS_COMP_NUMBER_OF_SUBACTUATORS";
        
    static public final String EXPORT_XLS_COMP_CONF_OF_CHANELS = "EXPORT_XLS_COMP_CONF_OF_CHANELS";
    static public final String EXPORT_XLS_COMP_CONF_OF_SENSORS = "EXPORT_XLS_COMP_CONF_OF_SENSORS";
    static public final String EXPORT_XLS_COMP_CONF_OF_SOLVERS = "EXPORT_XLS_COMP_CONF_OF_SOLVERS";
    static public final String EXPORT_XLS_COMP_CONF_OF_ACTUATORS = "EXPORT_XLS_COMP_CONF_OF_ACTUATORS";
    static public final String EXPORT_XLS_COMP_CONF_OF_SUBACTUATORS = "EXPORT_XLS_COMP_CONF_OF_SUBACTUATORS";
    
    
    
    static public final String EXPORT_XLS_COMP_BETA_CHANELS = "EXPORT_XLS_COMP_BETA_CHANELS";
    static public final String EXPORT_XLS_COMP_BETA_SENSORS = "EXPORT_XLS_COMP_BETA_SENSORS";
    static public final String EXPORT_XLS_COMP_BETA_SOLVERS = "EXPORT_XLS_COMP_BETA_SOLVERS";
    static public final String EXPORT_XLS_COMP_BETA_ACTUATORS = "EXPORT_XLS_COMP_BETA_ACTUATORS";
    static public final String EXPORT_XLS_COMP_BETA_SUBACTUATORS = "EXPORT_XLS_COMP_BETA_SUBACTUATORS";
    
    
    static public final String EXPORT_XLS_COMP_BETA_DD_CHANELS = "EXPORT_XLS_COMP_BETA_DD_CHANELS";
    static public final String EXPORT_XLS_COMP_BETA_DD_SENSORS = "EXPORT_XLS_COMP_BETA_DD_SENSORS";
    static public final String EXPORT_XLS_COMP_BETA_DD_SOLVERS = "EXPORT_XLS_COMP_BETA_DD_SOLVERS";
    static public final String EXPORT_XLS_COMP_BETA_DD_ACTUATORS = "EXPORT_XLS_COMP_BETA_DD_ACTUATORS";
    static public final String EXPORT_XLS_COMP_BETA_DD_SUBACTUATORS = "EXPORT_XLS_COMP_BETA_DD_SUBACTUATORS";
    
    /**
     * DCC sits by itself. SPURIOUS has TOTAL and BY_YEAR variants; the report dialog uses PER_YEAR
     * for the same position.
     */
    static public final String EXPORT_XLS_COMP_DCC = "EXPORT_XLS_COMP_DCC";
    static public final String EXPORT_XLS_SPURIOUS = "EXPORT_XLS_SPURIOUS";
    static public final String EXPORT_XLS_SPURIOUS_TOTAL = "EXPORT_XLS_SPURIOUS_TOTAL";
    static public final String EXPORT_XLS_SPURIOUS_BY_YEAR = "EXPORT_XLS_SPURIOUS_BY_YEAR";
    /**
     * The IDT keys cover SENSOR, ACTUATOR and SOLVER, plus LBL, TYPE and MANUFACTURER, under the
     * shared EXPORT_XLS_COMP_IDT prefix.
     */
    static public final String EXPORT_XLS_COMP_IDT = "EXPORT_XLS_COMP_IDT";
    static public final String EXPORT_XLS_COMP_IDT_SENSOR = "EXPORT_XLS_COMP_IDT_SENSOR";
    static public final String EXPORT_XLS_COMP_IDT_ACTUATOR = "EXPORT_XLS_COMP_IDT_ACTUATOR";
    static public final String EXPORT_XLS_COMP_IDT_SOLVER = "EXPORT_XLS_COMP_IDT_SOLVER";
    static public final String EXPORT_XLS_COMP_IDT_LBL = "EXPORT_XLS_COMP_IDT_LBL";
    static public final String EXPORT_XLS_COMP_IDT_TYPE = "EXPORT_XLS_COMP_IDT_TYPE";
    static public final String EXPORT_XLS_COMP_IDT_MANUFACTURER = "EXPORT_XLS_COMP_IDT_MANUFACTURER";
    
    /**
     * PARAM_INSTR is followed by eleven parameter endings, from LAMBDA to GAMMA. The same eleven
     * endings appear under EXPORT_PDF_CONF_ and TABLEMODEL_PARAM_, so each parameter has at least
     * three keys in different families.
     */
    static public final String EXPORT_XLS_COMP_PARAM_INSTR = "EXPORT_XLS_COMP_PARAM_INSTR";
    static public final String EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA = "EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA";
    static public final String EXPORT_XLS_COMP_PARAM_INSTR_DFF = "EXPORT_XLS_COMP_PARAM_INSTR_DFF";
    static public final String EXPORT_XLS_COMP_PARAM_INSTR_DC_D = "EXPORT_XLS_COMP_PARAM_INSTR_DC_D";
    static public final String EXPORT_XLS_COMP_PARAM_INSTR_DC_S = "EXPORT_XLS_COMP_PARAM_INSTR_DC_S";
    static public final String EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_DU = "EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_DU";
    static public final String EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_DD = "EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_DD";
    static public final String EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_SU = "EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_SU";
    static public final String EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_SD = "EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_SD";
    static public final String EXPORT_XLS_COMP_PARAM_INSTR_SFF = "EXPORT_XLS_COMP_PARAM_INSTR_SFF";
    static public final String EXPORT_XLS_COMP_PARAM_INSTR_MTTR = "EXPORT_XLS_COMP_PARAM_INSTR_MTTR";
    static public final String EXPORT_XLS_COMP_PARAM_INSTR_GAMMA = "EXPORT_XLS_COMP_PARAM_INSTR_GAMMA";
    
    /**
     * The test-law keys here go from TEST_LAW_0 to TEST_LAW_2, fewer than the dialog's LAW_0 to
     * LAW_4. SIMPLE_LAW, SPECIFIC_LAW and ADVANCED_LAW are separate keys without TEST_ in their
     * names.
     */
    static public final String EXPORT_XLS_COMP_TEST = "EXPORT_XLS_COMP_TEST";
    static public final String EXPORT_XLS_COMP_TEST_LAW = "EXPORT_XLS_COMP_TEST_LAW";
    static public final String EXPORT_XLS_COMP_TEST_LAW_0 = "EXPORT_XLS_COMP_TEST_LAW_0";
    static public final String EXPORT_XLS_COMP_TEST_LAW_1 = "EXPORT_XLS_COMP_TEST_LAW_1";
    static public final String EXPORT_XLS_COMP_TEST_LAW_2 = "EXPORT_XLS_COMP_TEST_LAW_2";
    static public final String EXPORT_XLS_COMP_SIMPLE_LAW = "EXPORT_XLS_COMP_SIMPLE_LAW";
    static public final String EXPORT_XLS_COMP_SPECIFIC_LAW = "EXPORT_XLS_COMP_SPECIFIC_LAW";
    static public final String EXPORT_XLS_COMP_ADVANCED_LAW = "EXPORT_XLS_COMP_ADVANCED_LAW";
    
    /**
     * TEST_T0 and TEST_T1 match TABLEMODEL_TEST_T0 and TABLEMODEL_TEST_T1 except for the prefix.
     */
    static public final String EXPORT_XLS_COMP_TEST_T0 = "EXPORT_XLS_COMP_TEST_T0";
    static public final String EXPORT_XLS_COMP_TEST_T1 = "EXPORT_XLS_COMP_TEST_T1";
    
    /**
     * The AV keys list X, REPAIR_PRS, LAMBDASTAR, PI, SIGMA, OMEGA and OMEGA_TEST. Proof coverage
     * here is PARAM_PROOF_COVERAGE, with no AV, while the PDF form is PROOF_TEST_COVERAGE and the
     * table model uses PROOF_COV.
     */
    static public final String EXPORT_XLS_COMP_PARAM_AV = "EXPORT_XLS_COMP_PARAM_AV";
    static public final String EXPORT_XLS_COMP_PARAM_AV_X = "EXPORT_XLS_COMP_PARAM_AV_X";
    static public final String EXPORT_XLS_COMP_PARAM_AV_REPAIR_PRS = "EXPORT_XLS_COMP_PARAM_AV_REPAIR_PRS";
    static public final String EXPORT_XLS_COMP_PARAM_AV_LAMBDASTAR = "EXPORT_XLS_COMP_PARAM_AV_LAMBDASTAR";
    static public final String EXPORT_XLS_COMP_PARAM_AV_PI = "EXPORT_XLS_COMP_PARAM_AV_PI";
    static public final String EXPORT_XLS_COMP_PARAM_AV_SIGMA = "EXPORT_XLS_COMP_PARAM_AV_SIGMA";
    static public final String EXPORT_XLS_COMP_PARAM_AV_OMEGA = "EXPORT_XLS_COMP_PARAM_AV_OMEGA";
    static public final String EXPORT_XLS_COMP_PARAM_PROOF_COVERAGE = "EXPORT_XLS_COMP_PARAM_PROOF_COVERAGE";
    static public final String EXPORT_XLS_COMP_PARAM_AV_OMEGA_TEST = "EXPORT_XLS_COMP_PARAM_AV_OMEGA_TEST";
    static public final String EXPORT_XLS_COMP_PARAM_AV_DC_ALARMED = "EXPORT_XLS_COMP_PARAM_AV_DC_ALARMED";
    /**
     * COURSEPARTIELLE has EFF, PANNES and TESTS variants. The PDF family uses PARTIALSTROKING with
     * EFF and NBTESTS for its matching keys, so the words differ between families.
     */
    static public final String EXPORT_XLS_COMP_COURSEPARTIELLE = "EXPORT_XLS_COMP_COURSEPARTIELLE";
    static public final String EXPORT_XLS_COMP_COURSEPARTIELLE_EFF = "EXPORT_XLS_COMP_COURSEPARTIELLE_EFF";
    static public final String EXPORT_XLS_COMP_COURSEPARTIELLE_PANNES = "EXPORT_XLS_COMP_COURSEPARTIELLE_PANNES";
    static public final String EXPORT_XLS_COMP_COURSEPARTIELLE_TESTS = "EXPORT_XLS_COMP_COURSEPARTIELLE_TESTS";
    
    /**
     * CFG_MODE is a standalone xlsx key that follows the parameter blocks.
     */
    static public final String EXPORT_XLS_COMP_CFG_MODE = "EXPORT_XLS_COMP_CFG_MODE";
    
    
    //MANUAL export PDF
   static public final String EXPORT_PDF_COMP_Y = "EXPORT_PDF_COMP_Y";
   /**
    * EXPORT_PDF_COMP_N pairs with the unnumbered _Y key before it; a trailing run of spaces after
    * the semicolon is ignored.
    */
   static public final String EXPORT_PDF_COMP_N = "EXPORT_PDF_COMP_N";   
   /**
    * The PDF configuration keys start with the title, then IDENTICAL and IDENTICAL_SIF, which
    * differ only by the _SIF ending.
    */
   static public final String EXPORT_PDF_CONF_TITLE = "EXPORT_PDF_CONF_TITLE";
   static public final String EXPORT_PDF_CONF_IDENTICAL = "EXPORT_PDF_CONF_IDENTICAL";
   static public final String EXPORT_PDF_CONF_IDENTICAL_SIF = "EXPORT_PDF_CONF_IDENTICAL_SIF";
   
   /**
    * EXISTING, SENSORS, SOLVER, ACTUATORS, ACTUATOR, SUBACTUATORS, SUBACTUATOR, CHANEL and
    * COMPONENT cover the PDF labels. Singular and plural forms, such as ACTUATOR and ACTUATORS,
    * are separate keys.
    */
   static public final String EXPORT_PDF_CONF_EXISTING = "EXPORT_PDF_CONF_EXISTING";
   static public final String EXPORT_PDF_CONF_SENSORS = "EXPORT_PDF_CONF_SENSORS";
   
   static public final String EXPORT_PDF_CONF_SOLVER = "EXPORT_PDF_CONF_SOLVER";
   static public final String EXPORT_PDF_CONF_ACTUATORS = "EXPORT_PDF_CONF_ACTUATORS";
   
   static public final String EXPORT_PDF_CONF_ACTUATOR = "EXPORT_PDF_CONF_ACTUATOR";
   static public final String EXPORT_PDF_CONF_SUBACTUATORS = "EXPORT_PDF_CONF_SUBACTUATORS";
   static public final String EXPORT_PDF_CONF_SUBACTUATOR = "EXPORT_PDF_CONF_SUBACTUATOR";
   
   static public final String EXPORT_PDF_CONF_CHANEL = "EXPORT_PDF_CONF_CHANEL";
   static public final String EXPORT_PDF_CONF_COMPONENT = "EXPORT_PDF_CONF_COMPONENT";
   
   /**
    * The four BETA keys are BETA, BETA_DETECT, BETA_SUB and BETA_SUB_DETECT. The last is declared
    * after two blank lines, which does not affect it.
    */
   static public final String EXPORT_PDF_CONF_BETA = "EXPORT_PDF_CONF_BETA";
   static public final String EXPORT_PDF_CONF_BETA_DETECT = "EXPORT_PDF_CONF_BETA_DETECT";
   static public final String EXPORT_PDF_CONF_BETA_SUB = "EXPORT_PDF_CONF_BETA_SUB";
   
   
   static public final String EXPORT_PDF_CONF_BETA_SUB_DETECT = "EXPORT_PDF_CONF_BETA_SUB_DETECT";
   
   /**
    * CONF_CONF and CONF_CONFIGURATION are different keys despite the shared stem. PARAMETERS and
    * OTHER_PARAMETERS likewise differ only by the OTHER_ word.
    */
   static public final String EXPORT_PDF_CONF_CONF = "EXPORT_PDF_CONF_CONF";
   static public final String EXPORT_PDF_CONF_CONFIGURATION = "EXPORT_PDF_CONF_CONFIGURATION";
   static public final String EXPORT_PDF_CONF_PARAMETERS = "EXPORT_PDF_CONF_PARAMETERS";
   static public final String EXPORT_PDF_CONF_OTHER_PARAMETERS = "EXPORT_PDF_CONF_OTHER_PARAMETERS";
   static public final String EXPORT_PDF_CONF_PARTIALSTROKING = "EXPORT_PDF_CONF_PARTIALSTROKING";
   /**
    * The PDF test law runs from TEST_LAW_0 to TEST_LAW_2, matching the xlsx family's range.
    */
   static public final String EXPORT_PDF_CONF_TEST_LAW = "EXPORT_PDF_CONF_TEST_LAW";
   static public final String EXPORT_PDF_CONF_TEST_LAW_0 = "EXPORT_PDF_CONF_TEST_LAW_0";
   static public final String EXPORT_PDF_CONF_TEST_LAW_1 = "EXPORT_PDF_CONF_TEST_LAW_1";
   static public final String EXPORT_PDF_CONF_TEST_LAW_2 = "EXPORT_PDF_CONF_TEST_LAW_2";
   /**
    * This line starts the PDF run of the eleven parameter endings shared with the xlsx and
    * table-model families. MTTR2 follows MTTR here, and there is no MTTR2 key in the xlsx family.
    */
   static public final String EXPORT_PDF_CONF_LAMBDA = "EXPORT_PDF_CONF_LAMBDA";
   static public final String EXPORT_PDF_CONF_DFF = "EXPORT_PDF_CONF_DFF";
   static public final String EXPORT_PDF_CONF_DC_D = "EXPORT_PDF_CONF_DC_D";
   static public final String EXPORT_PDF_CONF_DC_S = "EXPORT_PDF_CONF_DC_S";
   static public final String EXPORT_PDF_CONF_LAMBDA_DU = "EXPORT_PDF_CONF_LAMBDA_DU";
   static public final String EXPORT_PDF_CONF_LAMBDA_DD = "EXPORT_PDF_CONF_LAMBDA_DD";
   static public final String EXPORT_PDF_CONF_LAMBDA_SU = "EXPORT_PDF_CONF_LAMBDA_SU";
   static public final String EXPORT_PDF_CONF_LAMBDA_SD = "EXPORT_PDF_CONF_LAMBDA_SD";
   static public final String EXPORT_PDF_CONF_SFF = "EXPORT_PDF_CONF_SFF";
   static public final String EXPORT_PDF_CONF_MTTR = "EXPORT_PDF_CONF_MTTR";
   static public final String EXPORT_PDF_CONF_MTTR2 = "EXPORT_PDF_CONF_MTTR2";
   
   /**
    * T0, T1, GAMMA and HFT follow the rate parameters. This family's GAMMA is declared apart from
    * the other ten shared endings.
    */
   static public final String EXPORT_PDF_CONF_T0 = "EXPORT_PDF_CONF_T0";
   static public final String EXPORT_PDF_CONF_T1 = "EXPORT_PDF_CONF_T1";
   static public final String EXPORT_PDF_CONF_GAMMA = "EXPORT_PDF_CONF_GAMMA";
   static public final String EXPORT_PDF_CONF_HFT = "EXPORT_PDF_CONF_HFT";
   /**
    * The advanced PDF keys are X, REPAIR_PRS, LAMBDASTAR, PI, SIGMA, OMEGA, OMEGA_TEST,
    * PROOF_TEST_COVERAGE, DC_ALARMED, PARTIALSTROKING_EFF and PARTIALSTROKING_NBTESTS.
    */
   static public final String EXPORT_PDF_CONF_X = "EXPORT_PDF_CONF_X";
   static public final String EXPORT_PDF_CONF_REPAIR_PRS = "EXPORT_PDF_CONF_REPAIR_PRS";
   static public final String EXPORT_PDF_CONF_LAMBDASTAR = "EXPORT_PDF_CONF_LAMBDASTAR";
   static public final String EXPORT_PDF_CONF_PI = "EXPORT_PDF_CONF_PI";
   static public final String EXPORT_PDF_CONF_SIGMA = "EXPORT_PDF_CONF_SIGMA";
   static public final String EXPORT_PDF_CONF_OMEGA = "EXPORT_PDF_CONF_OMEGA";
   static public final String EXPORT_PDF_CONF_OMEGA_TEST = "EXPORT_PDF_CONF_OMEGA_TEST";
   static public final String EXPORT_PDF_CONF_PROOF_TEST_COVERAGE = "EXPORT_PDF_CONF_PROOF_TEST_COVERAGE";
   static public final String EXPORT_PDF_CONF_DC_ALARMED = "EXPORT_PDF_CONF_DC_ALARMED";
   static public final String EXPORT_PDF_CONF_PARTIALSTROKING_EFF = "EXPORT_PDF_CONF_PARTIALSTROKING_EFF";
   static public final String EXPORT_PDF_CONF_PARTIALSTROKING_NBTESTS = "EXPORT_PDF_CONF_PARTIALSTROKING_NBTESTS";
     
   /**
    * LAW_CST and LAW_TPC are two short law keys. The second lacks a space before the equals sign,
    * which makes no difference.
    */
   static public final String EXPORT_PDF_CONF_LAW_CST = "EXPORT_PDF_CONF_LAW_CST";
   static public final String EXPORT_PDF_CONF_LAW_TPC= "EXPORT_PDF_CONF_LAW_TPC";
   
   
   
   /**
    * SOLVER_GENERIC and SOLVER_SIL are the two PDF solver keys.
    */
   static public final String EXPORT_PDF_CONF_SOLVER_GENERIC = "EXPORT_PDF_CONF_SOLVER_GENERIC";
   static public final String EXPORT_PDF_CONF_SOLVER_SIL= "EXPORT_PDF_CONF_SOLVER_SIL";
   
   
   /**
    * The legend keys from LAMBDA to PFH are sixteen in all. T1 is declared before T0, and LAMBDA
    * and LAMBDAD differ by one trailing letter, which is the only thing that tells those two
    * lookups apart.
    */
   static public final String EXPORT_PDF_LGD_LAMBDA = "EXPORT_PDF_LGD_LAMBDA";
   static public final String EXPORT_PDF_LGD_LAMBDAD= "EXPORT_PDF_LGD_LAMBDAD";
    static public final String EXPORT_PDF_LGD_BETA= "EXPORT_PDF_LGD_BETA";
   static public final String EXPORT_PDF_LGD_GAMMA= "EXPORT_PDF_LGD_GAMMA";
   static public final String EXPORT_PDF_LGD_T1= "EXPORT_PDF_LGD_T1";
   static public final String EXPORT_PDF_LGD_T0= "EXPORT_PDF_LGD_T0";
   static public final String EXPORT_PDF_LGD_X= "EXPORT_PDF_LGD_X";
   static public final String EXPORT_PDF_LGD_LAMBDASTAR= "EXPORT_PDF_LGD_LAMBDASTAR";
   static public final String EXPORT_PDF_LGD_PI= "EXPORT_PDF_LGD_PI";
   static public final String EXPORT_PDF_LGD_SIGMA= "EXPORT_PDF_LGD_SIGMA";
   static public final String EXPORT_PDF_LGD_OMEGA= "EXPORT_PDF_LGD_OMEGA";//test OMEGA
   static public final String EXPORT_PDF_LGD_DC= "EXPORT_PDF_LGD_DC";
   static public final String EXPORT_PDF_LGD_MTTR= "EXPORT_PDF_LGD_MTTR";
   static public final String EXPORT_PDF_LGD_RRF= "EXPORT_PDF_LGD_RRF";
   static public final String EXPORT_PDF_LGD_PFD= "EXPORT_PDF_LGD_PFD";
   static public final String EXPORT_PDF_LGD_PFH= "EXPORT_PDF_LGD_PFH";

   
   /**
    * IN_UNIT stands alone after the legend keys.
    */
   static public final String EXPORT_PDF_IN_UNIT= "EXPORT_PDF_IN_UNIT";


   
   //TOC
  static public final String EXPORT_PDF_TOC_TITLE                 = "EXPORT_PDF_TOC_TITLE";
  /**
   * The table-of-contents keys run from TITLE to PAGE_OF, eight in all.
   */
  static public final String EXPORT_PDF_TOC_SIF_ID                = "EXPORT_PDF_TOC_SIF_ID";
  static public final String EXPORT_PDF_TOC_DATE                  = "EXPORT_PDF_TOC_DATE";
  static public final String EXPORT_PDF_TOC_REV                   = "EXPORT_PDF_TOC_REV";
  static public final String EXPORT_PDF_TOC_REQUIRED              = "EXPORT_PDF_TOC_REQUIRED";
  static public final String EXPORT_PDF_TOC_CONCLUSION            = "EXPORT_PDF_TOC_CONCLUSION";
  static public final String EXPORT_PDF_TOC_PAGE                  = "EXPORT_PDF_TOC_PAGE";
  /**
   * PAGE_OF and PAGE are separate keys; PAGE is a prefix of PAGE_OF but plays no part in resolving
   * it.
   */
  static public final String EXPORT_PDF_TOC_PAGE_OF               = "EXPORT_PDF_TOC_PAGE_OF";


//SOJOURN
  static public final String EXPORT_PDF_SOJOURN_TIME    = "EXPORT_PDF_SOJOURN_TIME";
  /**
   * PERCENTAGE and the TEST_ keys share the sojourn section with SOJOURN_TIME. REPERE, TYPE and
   * SIF follow the TEST_ title.
   */
  static public final String EXPORT_PDF_PERCENTAGE    = "EXPORT_PDF_PERCENTAGE";  
  static public final String EXPORT_PDF_TEST_TITLE    = "EXPORT_PDF_TEST_TITLE";
  static public final String EXPORT_PDF_TEST_REPERE    = "EXPORT_PDF_TEST_REPERE";
  static public final String EXPORT_PDF_TEST_TYPE    = "EXPORT_PDF_TEST_TYPE";
  static public final String EXPORT_PDF_TEST_SIF    = "EXPORT_PDF_TEST_SIF";
  
  
  /**
   * The action-plan keys are a title, SIF_ID and ACTION.
   */
  static public final String EXPORT_PDF_ACTION_TITLE    = "EXPORT_PDF_ACTION_TITLE";
  static public final String EXPORT_PDF_ACTION_SIF_ID    = "EXPORT_PDF_ACTION_SIF_ID";
  static public final String EXPORT_PDF_ACTION_ACTION    = "EXPORT_PDF_ACTION_ACTION";
   
  /**
   * These are the same six standard suffixes used by the MENU_DATA_AND_COMPUTE_STANDARD_ keys,
   * placed under EXPORT_PDF_STANDARD_. Keeping the two sets aligned means an edit to one suffix
   * must be repeated in the other.
   */
  static public final String EXPORT_PDF_STANDARD_IEC_61508        = "EXPORT_PDF_STANDARD_IEC_61508";
  static public final String EXPORT_PDF_STANDARD_IEC_61508_2H        = "EXPORT_PDF_STANDARD_IEC_61508_2H";
  static public final String EXPORT_PDF_STANDARD_IEC_61508_2H_7_4_4_3_2        = "EXPORT_PDF_STANDARD_IEC_61508_2H_7_4_4_3_2";
  static public final String EXPORT_PDF_STANDARD_IEC_61511        = "EXPORT_PDF_STANDARD_IEC_61511";
  static public final String EXPORT_PDF_STANDARD_IEC_61511_2016        = "EXPORT_PDF_STANDARD_IEC_61511_2016";
  static public final String EXPORT_PDF_STANDARD_IEC_61511_2016_11_4_6        = "EXPORT_PDF_STANDARD_IEC_61511_2016_11_4_6";

  /**
   * FOOT_1 carries its number as text. No other FOOT_ key is declared in this class.
   */
  static public final String EXPORT_PDF_FOOT_1   = "EXPORT_PDF_FOOT_1";
  
  //Explorer systems
   static public final String  DLG_ARBO_SIFSYS             = "DLG_ARBO_SIFSYS";
   /**
    * The system explorer keys are ARBO_SIFSYS, its tooltip and a results key.
    */
   static public final String  DLG_ARBO_SIFSYS_TOOLTIP     = "DLG_ARBO_SIFSYS_TOOLTIP";
   static public final String  DLG_ARBO_SIFSYS_RESULTS     = "DLG_ARBO_SIFSYS_RESULTS";
   // Edit systems
   static public final String DLG_CONF_SERIAL                   = "DLG_CONF_SERIAL";
   /**
    * SERIAL, PARALLEL and MANUAL each pair a label with a _TOOLTIP key.
    */
   static public final String DLG_CONF_SERIAL_TOOLTIP                   = "DLG_CONF_SERIAL_TOOLTIP";
   static public final String DLG_CONF_PARALLEL                   = "DLG_CONF_PARALLEL";
   static public final String DLG_CONF_PARALLEL_TOOLTIP                   = "DLG_CONF_PARALLEL_TOOLTIP";
   static public final String DLG_CONF_MANUAL                   = "DLG_CONF_MANUAL";
   static public final String DLG_CONF_MANUAL_TOOLTIP                   = "DLG_CONF_MANUAL_TOOLTIP";
   
   /**
    * The SIFSYS edit keys pair SIFS with a tooltip, then add CONF and CONF_MANUAL; the results
    * title and SIF_FOR_SYSTEM follow.
    */
   static public final String DLG_EDIT_SIFSYS_SIFS                   = "DLG_EDIT_SIFSYS_SIFS";
   static public final String DLG_EDIT_SIFSYS_SIFS_TOOLTIP                   = "DLG_EDIT_SIFSYS_SIFS_TOOLTIP";
   static public final String DLG_EDIT_SIFSYS_CONF                   = "DLG_EDIT_SIFSYS_CONF";
   static public final String DLG_EDIT_SIFSYS_CONF_MANUAL                   = "DLG_EDIT_SIFSYS_CONF_MANUAL";
   static public final String DLG_SIFSYS_RESULTS_TITLE                   = "DLG_SIFSYS_RESULTS_TITLE";
   static public final String DLG_SIFSYS_RESULTS_SIF_FOR_SYSTEM                   = "DLG_SIFSYS_RESULTS_SIF_FOR_SYSTEM";
   
   //EXPORT SIFSYS
   static public final String EXPORT_DESC_SYS_ID   = "EXPORT_DESC_SYS_ID";
   /**
    * The system export keys are ID, SIFS, CONFIG and COMMENT, all under EXPORT_DESC_SYS_.
    */
   static public final String EXPORT_DESC_SYS_SIFS   = "EXPORT_DESC_SYS_SIFS";
   static public final String EXPORT_DESC_SYS_CONFIG   = "EXPORT_DESC_SYS_CONFIG";
   static public final String EXPORT_DESC_SYS_COMMENT   = "EXPORT_DESC_SYS_COMMENT";
   
   //TABLEMODEL BDD (Dlg importbase de donnees)
   static public final String TABLEMODEL_UNIT                                      = "TABLEMODEL_UNIT";
   /**
    * The table-model identification keys run from UNIT to TEST_T1. DETCAR here is spelled
    * differently from DETCHAR in the component dialog keys.
    */
   static public final String TABLEMODEL_REPERE                                    = "TABLEMODEL_REPERE";
   static public final String TABLEMODEL_CODE                                      = "TABLEMODEL_CODE";
   static public final String TABLEMODEL_IDENTICALTO                               = "TABLEMODEL_IDENTICALTO";
   static public final String TABLEMODEL_INSTRUMENT_TYPE                           = "TABLEMODEL_INSTRUMENT_TYPE";
   static public final String TABLEMODEL_MANUFACTURER                              = "TABLEMODEL_MANUFACTURER";
   static public final String TABLEMODEL_NICKNAME                                  = "TABLEMODEL_NICKNAME";
   static public final String TABLEMODEL_SOURCE                                    = "TABLEMODEL_SOURCE";
   static public final String TABLEMODEL_SIFS                                      = "TABLEMODEL_SIFS";
   static public final String TABLEMODEL_DETCAR                                    = "TABLEMODEL_DETCAR";
   static public final String TABLEMODEL_TEST_TYPE                                 = "TABLEMODEL_TEST_TYPE";
   static public final String TABLEMODEL_CONFIG_TYPE                               = "TABLEMODEL_CONFIG_TYPE";
   static public final String TABLEMODEL_TEST_T0                                   = "TABLEMODEL_TEST_T0";
   static public final String TABLEMODEL_TEST_T1                                   = "TABLEMODEL_TEST_T1";
   static public final String TABLEMODEL_PARAM_MODE                                = "TABLEMODEL_PARAM_MODE";
   /**
    * PARAM_MODE, then the eleven shared parameter endings, then PARAM_GENERIC make up thirteen
    * TABLEMODEL_PARAM_ keys.
    */
   static public final String TABLEMODEL_PARAM_LAMBDA                              = "TABLEMODEL_PARAM_LAMBDA";
   static public final String TABLEMODEL_PARAM_DFF                                 = "TABLEMODEL_PARAM_DFF";
   static public final String TABLEMODEL_PARAM_DC_D                                = "TABLEMODEL_PARAM_DC_D";
   static public final String TABLEMODEL_PARAM_DC_S                                = "TABLEMODEL_PARAM_DC_S";
   static public final String TABLEMODEL_PARAM_LAMBDA_DU                           = "TABLEMODEL_PARAM_LAMBDA_DU";
   static public final String TABLEMODEL_PARAM_LAMBDA_DD                           = "TABLEMODEL_PARAM_LAMBDA_DD";
   static public final String TABLEMODEL_PARAM_LAMBDA_SU                           = "TABLEMODEL_PARAM_LAMBDA_SU";
   static public final String TABLEMODEL_PARAM_LAMBDA_SD                           = "TABLEMODEL_PARAM_LAMBDA_SD";
   static public final String TABLEMODEL_PARAM_SFF                                 = "TABLEMODEL_PARAM_SFF";
   static public final String TABLEMODEL_PARAM_MTTR                                = "TABLEMODEL_PARAM_MTTR";
   static public final String TABLEMODEL_PARAM_GAMMA                               = "TABLEMODEL_PARAM_GAMMA";
   static public final String TABLEMODEL_PARAM_GENERIC                             = "TABLEMODEL_PARAM_GENERIC";
   /**
    * The PARAM2_ keys are X, REP, LAMBDASTAR, LAMBDASTAR_EQUALTO_LAMBDA, PI, SIGMA, OMEGA1,
    * OMEGA2, PROOF_COV, LIFETIME, LIFETIME_UNIT and DC_ALARMED. The two omega keys end in digits,
    * while other families use OMEGA and OMEGA_TEST.
    */
   static public final String TABLEMODEL_PARAM2_X                                  = "TABLEMODEL_PARAM2_X";
   static public final String TABLEMODEL_PARAM2_REP                                = "TABLEMODEL_PARAM2_REP";
   static public final String TABLEMODEL_PARAM2_LAMBDASTAR                         = "TABLEMODEL_PARAM2_LAMBDASTAR";
   static public final String TABLEMODEL_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA          = "TABLEMODEL_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA";
   static public final String TABLEMODEL_PARAM2_PI                                 = "TABLEMODEL_PARAM2_PI";
   static public final String TABLEMODEL_PARAM2_SIGMA                              = "TABLEMODEL_PARAM2_SIGMA";
   static public final String TABLEMODEL_PARAM2_OMEGA1                             = "TABLEMODEL_PARAM2_OMEGA1";
   static public final String TABLEMODEL_PARAM2_OMEGA2                             = "TABLEMODEL_PARAM2_OMEGA2";
   static public final String TABLEMODEL_PARAM2_PROOF_COV                          = "TABLEMODEL_PARAM2_PROOF_COV";
   static public final String TABLEMODEL_PARAM2_LIFETIME                           = "TABLEMODEL_PARAM2_LIFETIME";
   static public final String TABLEMODEL_PARAM2_LIFETIME_UNIT                      = "TABLEMODEL_PARAM2_LIFETIME_UNIT";
   static public final String TABLEMODEL_PARAM2_DC_ALARMED                      = "TABLEMODEL_PARAM2_DC_ALARMED";
   /**
    * The five table-model partial-stroking keys are WITH, X, PI, EFF and NBTESTS. NBTESTS matches
    * the PDF family's spelling rather than the dialog's NB_TESTS.
    */
   static public final String TABLEMODEL_PARTIALSTROKING_WITH                      = "TABLEMODEL_PARTIALSTROKING_WITH";
   static public final String TABLEMODEL_PARTIALSTROKING_X                      = "TABLEMODEL_PARTIALSTROKING_X";
   static public final String TABLEMODEL_PARTIALSTROKING_PI                      = "TABLEMODEL_PARTIALSTROKING_PI";
   static public final String TABLEMODEL_PARTIALSTROKING_EFF                      = "TABLEMODEL_PARTIALSTROKING_EFF";
   static public final String TABLEMODEL_PARTIALSTROKING_NBTESTS                      = "TABLEMODEL_PARTIALSTROKING_NBTESTS"; 
   
   
   /**
    * Nine KEY_ constants run from ADV_PARAM to LAWSPEC. FAMILY_TITLE_ADVANCED follows them under
    * the same TABLEMODEL_ prefix.
    */
   static public final String TABLEMODEL_KEY_ADV_PARAM                             = "TABLEMODEL_KEY_ADV_PARAM";
   static public final String TABLEMODEL_KEY_DEV_LAMBDA                            = "TABLEMODEL_KEY_DEV_LAMBDA";
   static public final String TABLEMODEL_KEY_FAC_LAMBDA                            = "TABLEMODEL_KEY_FAC_LAMBDA";
   static public final String TABLEMODEL_KEY_IDENTIFICATION                        = "TABLEMODEL_KEY_IDENTIFICATION";
   static public final String TABLEMODEL_KEY_MTTR                                  = "TABLEMODEL_KEY_MTTR";
   static public final String TABLEMODEL_KEY_PARTIAL_TEST                          = "TABLEMODEL_KEY_PARTIAL_TEST";
   static public final String TABLEMODEL_KEY_SIMPLE_SOLVER                         = "TABLEMODEL_KEY_SIMPLE_SOLVER";
   static public final String TABLEMODEL_KEY_TEST                                  = "TABLEMODEL_KEY_TEST";
   static public final String TABLEMODEL_KEY_LAWSPEC                               = "TABLEMODEL_KEY_LAWSPEC";
   static public final String TABLEMODEL_FAMILY_TITLE_ADVANCED                     = "TABLEMODEL_FAMILY_TITLE_ADVANCED";
   // DIALOG_BDD_LISTING BEGINNING
   static public final String DLG_BDD_COMPONENTS                 = "DLG_BDD_COMPONENTS";
   
   

   /**
    * SENSORS, ACTUATORS and SOLVERS complete the BDD listing started by DLG_BDD_COMPONENTS, with
    * the same endings as the GLOBAL_ plural keys.
    */
   static public final String DLG_BDD_SENSORS                 = "DLG_BDD_SENSORS";
   static public final String DLG_BDD_ACTUATORS              = "DLG_BDD_ACTUATORS";
   static public final String DLG_BDD_SOLVERS              = "DLG_BDD_SOLVERS";
   
   
   /**
    * Seven DLG_MSG_BDD_ keys follow, most ending in _MF. SELECT_ATTRS_IMPORT_TITLE_MF and
    * SELECT_ATTRS_IMPORT differ by more than the suffix and are separate lookups.
    */
   static public final String DLG_MSG_BDD_INVALID_XLSX_MF              = "DLG_MSG_BDD_INVALID_XLSX_MF";
   static public final String DLG_MSG_BDD_ERROR_IMPORT_MF              = "DLG_MSG_BDD_ERROR_IMPORT_MF";
   static public final String DLG_MSG_BDD_SELECT_ATTRS_IMPORT_TITLE_MF = "DLG_MSG_BDD_SELECT_ATTRS_IMPORT_TITLE_MF";
   static public final String DLG_MSG_BDD_SELECT_ATTRS_IMPORT          = "DLG_MSG_BDD_SELECT_ATTRS_IMPORT";
   static public final String DLG_MSG_BDD_ERR_ATTR_NAME = "DLG_MSG_BDD_ERR_ATTR_NAME";
   static public final String DLG_MSG_BDD_SAME_COLUMNS_MF                 = "DLG_MSG_BDD_SAME_COLUMNS_MF";   
   static public final String DLG_MSG_BDD_CONFLICTING_ATTRS_MF = "DLG_MSG_BDD_CONFLICTING_ATTRS_MF";
   
   
   /**
    * CONNEXION and DECONNEXION open seventeen BDD menu keys, all with the long
    * MENU_DATA_AND_COMPUTE_BDD_COMP_ prefix.
    */
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_CONNEXION = "MENU_DATA_AND_COMPUTE_BDD_COMP_CONNEXION";   
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_DECONNEXION = "MENU_DATA_AND_COMPUTE_BDD_COMP_DECONNEXION";   
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_EXPORT_XLSX = "MENU_DATA_AND_COMPUTE_BDD_COMP_EXPORT_XLSX";
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_EXPORT_XLSX_TOOLTIP = "MENU_DATA_AND_COMPUTE_BDD_COMP_EXPORT_XLSX_TOOLTIP";
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATE = "MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATE";
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATE_TOOLTIP = "MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATE_TOOLTIP";
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATE_INFO = "MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATE_INFO";
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_COMPONENTS = "MENU_DATA_AND_COMPUTE_BDD_COMP_COMPONENTS";
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_COMPONENTS_TOOLTIP = "MENU_DATA_AND_COMPUTE_BDD_COMP_COMPONENTS_TOOLTIP";
   /**
    * UPDATEALL has six forms: plain, _TOOLTIP, _NO_MODIF, _MODIF, _MODIF2 and _END. MODIF and
    * MODIF2 differ only by the final digit.
    */
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL = "MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL";
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_TOOLTIP = "MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_TOOLTIP";
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_NO_MODIF = "MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_NO_MODIF";
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_MODIF = "MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_MODIF";
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_MODIF2 = "MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_MODIF2";
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_END = "MENU_DATA_AND_COMPUTE_BDD_COMP_UPDATEALL_END";
   /**
    * IDBDD_INVALID and IDBDD_NOTFOUND close the BDD menu keys.
    */
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_IDBDD_INVALID = "MENU_DATA_AND_COMPUTE_BDD_COMP_IDBDD_INVALID";
   static public final String MENU_DATA_AND_COMPUTE_BDD_COMP_IDBDD_NOTFOUND = "MENU_DATA_AND_COMPUTE_BDD_COMP_IDBDD_NOTFOUND";
   
   
   
   //dlgComponentDetail
   static public final String DLG_SIFCOMP_BEHAVIOR_DEFAULT                = "DLG_SIFCOMP_BEHAVIOR_DEFAULT";
   /**
    * DEFAULT, DD and DU make up the component behaviour set. The behaviour keys for the table
    * model, PDF and xlsx families are declared right after them, one per family.
    */
   static public final String DLG_SIFCOMP_BEHAVIOR_DD                     = "DLG_SIFCOMP_BEHAVIOR_DD";
   static public final String DLG_SIFCOMP_BEHAVIOR_DU                     = "DLG_SIFCOMP_BEHAVIOR_DU";
   static public final String TABLEMODEL_PARAM2_BEHAVIOR = "TABLEMODEL_PARAM2_BEHAVIOR";
   
   static public final String EXPORT_PDF_CONF_BEHAVIOR = "EXPORT_PDF_CONF_BEHAVIOR";
   static public final String EXPORT_XLS_COMP_BEHAVIOR = "EXPORT_XLS_COMP_BEHAVIOR";
   
   
   /**
    * ERROR_CORRUPTED_MODEL has no prefix shared with any other key in this class.
    */
   static public final String ERROR_CORRUPTED_MODEL = "ERROR_CORRUPTED_MODEL";
   
   
   //dlgResults
  static public final String DLG_RESULT_SIF     = "DLG_RESULT_SIF";
  /**
   * The results dialog has SIF and SYS groups, each with plain, _PFD and _PFH keys. The COL_ keys
   * below name its columns.
   */
  static public final String DLG_RESULT_SIF_PFD = "DLG_RESULT_SIF_PFD"; 
  static public final String DLG_RESULT_SIF_PFH = "DLG_RESULT_SIF_PFH";
  
  static public final String DLG_RESULT_SYS     = "DLG_RESULT_SYS";
  static public final String DLG_RESULT_SYS_PFD = "DLG_RESULT_SYS_PFD";
  static public final String DLG_RESULT_SYS_PFH = "DLG_RESULT_SYS_PFH";
  
  static public final String DLG_RESULT_COL_PFD = "DLG_RESULT_COL_PFD";
  static public final String DLG_RESULT_COL_PFH = "DLG_RESULT_COL_PFH";
  
  /**
   * The three system column keys are SYS_ID, SYS_LOOPS and SYS_CONFIG.
   */
  static public final String DLG_RESULT_COL_SYS_ID = "DLG_RESULT_COL_SYS_ID";
  static public final String DLG_RESULT_COL_SYS_LOOPS = "DLG_RESULT_COL_SYS_LOOPS";
  static public final String DLG_RESULT_COL_SYS_CONFIG = "DLG_RESULT_COL_SYS_CONFIG";
  
  /**
   * The SIF columns run from COL_SIF_ID to COL_CONCLUSION. Only the two MAX_SIL_ columns, for
   * SENSOR and ACTUATOR, have _TOOLTIP keys.
   */
  static public final String DLG_RESULT_COL_SIF_ID = "DLG_RESULT_COL_SIF_ID";
  static public final String DLG_RESULT_COL_SIL_REQUIRED = "DLG_RESULT_COL_SIL_REQUIRED";
  static public final String DLG_RESULT_COL_RRF_REQUIRED = "DLG_RESULT_COL_RRF_REQUIRED";
  static public final String DLG_RESULT_COL_PFH_REQUIRED = "DLG_RESULT_COL_PFH_REQUIRED";
  static public final String DLG_RESULT_COL_PFD_COMPUTED = "DLG_RESULT_COL_PFD_COMPUTED";
  static public final String DLG_RESULT_COL_PFH_COMPUTED = "DLG_RESULT_COL_PFH_COMPUTED";
  static public final String DLG_RESULT_COL_RRF_COMPUTED = "DLG_RESULT_COL_RRF_COMPUTED";
  static public final String DLG_RESULT_COL_SIL_COMPUTED = "DLG_RESULT_COL_SIL_COMPUTED";
  static public final String DLG_RESULT_COL_MAX_SIL_SENSOR = "DLG_RESULT_COL_MAX_SIL_SENSOR";
  static public final String DLG_RESULT_COL_MAX_SIL_SENSOR_TOOLTIP = "DLG_RESULT_COL_MAX_SIL_SENSOR_TOOLTIP";
  static public final String DLG_RESULT_COL_MAX_SIL_ACTUATOR = "DLG_RESULT_COL_MAX_SIL_ACTUATOR";
  static public final String DLG_RESULT_COL_MAX_SIL_ACTUATOR_TOOLTIP = "DLG_RESULT_COL_MAX_SIL_ACTUATOR_TOOLTIP";
  static public final String DLG_RESULT_COL_SIL_REALISED = "DLG_RESULT_COL_SIL_REALISED";
  static public final String DLG_RESULT_COL_CONCLUSION = "DLG_RESULT_COL_CONCLUSION";
  
  
  /**
   * MODEL_PART_DESCR_MF, DLG_EXPORT_FULL_PART_TYPE and DLG_NOT_COMPUTED_RESULT are standalone keys
   * separated by blank lines.
   */
  static public final String DLG_SIF_MODEL_PART_DESCR_MF = "DLG_SIF_MODEL_PART_DESCR_MF";
  
  
  static public final String DLG_EXPORT_FULL_PART_TYPE = "DLG_EXPORT_FULL_PART_TYPE";
  
  static public final String DLG_NOT_COMPUTED_RESULT = "DLG_NOT_COMPUTED_RESULT";
  
  //mode silSimple
  static public final String USEMODE_SILSIMPLE ="USEMODE_SILSIMPLE";
  /**
   * USEMODE_SILSIMPLE_TIP ends in _TIP, not _TOOLTIP, so the usual tooltip suffix does not find
   * it.
   */
  static public final String USEMODE_SILSIMPLE_TIP ="USEMODE_SILSIMPLE_TIP";
  
  /**
   * LIMITATION and COMP_NOTLOCKED are the two mode limitation keys. COMP_NOTLOCKED_TO_INS600
   * extends the second one's text.
   */
  static public final String DLG_MODE_SILSIMPLE_LIMITATION = "DLG_MODE_SILSIMPLE_LIMITATION";
  static public final String DLG_MODE_SILSIMPLE_COMP_NOTLOCKED = "DLG_MODE_SILSIMPLE_COMP_NOTLOCKED";
  
  static public final String DLG_MODE_SILSIMPLE_COMP_NOTLOCKED_TO_INS600 = "DLG_MODE_SILSIMPLE_COMP_NOTLOCKED_TO_INS600";
 
  /**
   * INS_600_ANNEXE8_TITLE and INS_600_ANNEXE8 form a title and body pair. The digits are
   * characters of the key only.
   */
  static public final String INS_600_ANNEXE8_TITLE = "INS_600_ANNEXE8_TITLE";
  static public final String INS_600_ANNEXE8 = "INS_600_ANNEXE8";

  
  //dlgComponent
  static public final String DLG_SIFCOMP_COMP_CAT_SENSOR = "DLG_SIFCOMP_COMP_CAT_SENSOR";
  /**
   * The COMP_CAT_ keys name nine categories, from SENSOR to VALVE. The output category is spelled
   * OUPUT, and a lookup must use that spelling.
   */
  static public final String DLG_SIFCOMP_COMP_CAT_SWITCH = "DLG_SIFCOMP_COMP_CAT_SWITCH";
  static public final String DLG_SIFCOMP_COMP_CAT_DETECTOR = "DLG_SIFCOMP_COMP_CAT_DETECTOR";
  static public final String DLG_SIFCOMP_COMP_CAT_MISC = "DLG_SIFCOMP_COMP_CAT_MISC";
  static public final String DLG_SIFCOMP_COMP_CAT_INPUT = "DLG_SIFCOMP_COMP_CAT_INPUT";
  static public final String DLG_SIFCOMP_COMP_CAT_RELAY = "DLG_SIFCOMP_COMP_CAT_RELAY";
  static public final String DLG_SIFCOMP_COMP_CAT_TRANSMITTER = "DLG_SIFCOMP_COMP_CAT_TRANSMITTER";
  static public final String DLG_SIFCOMP_COMP_CAT_OUPUT = "DLG_SIFCOMP_COMP_CAT_OUPUT";
  static public final String DLG_SIFCOMP_COMP_CAT_VALVE = "DLG_SIFCOMP_COMP_CAT_VALVE";
  
  //Avertir a l'import du SSIL
  static public final String ADJUST_MODEL_BETA_ON_DD = "ADJUST_MODEL_BETA_ON_DD";
  
  //limitation de l'optimisation
  static public final String LIMIT_OPT_TITLE = "LIMIT_OPT_TITLE";
  
  //Message pour nouvelle architecture solver
  static public final String DLG_INFO_NEW_ARCHITECTURE_SOLVER = "DLG_INFO_NEW_ARCHITECTURE_SOLVER";
  /**
   * The two imported-solver warnings, NAME_MF and HFT_MF, follow DLG_INFO_NEW_ARCHITECTURE_SOLVER
   * and differ only in the middle word.
   */
  static public final String DLG_WARNING_IMPORTED_SOLVER_NAME_MF = "DLG_WARNING_IMPORTED_SOLVER_NAME_MF";
  static public final String DLG_WARNING_IMPORTED_SOLVER_HFT_MF = "DLG_WARNING_IMPORTED_SOLVER_HFT_MF";

 
    
  /**
   * getString accepts any String, not only the constants declared here, and gives the lookup to
   * ResCvt.getString. It adds no check, cache or fallback of its own.
   */
  static public String getString(String aKey)
  {
    // The result is returned exactly as ResCvt.getString gives it. Nothing is caught here, so any
    // exception thrown by that call reaches the caller of getString unchanged.
    return ResCvt.getString(aKey);
  }
  
  /**
   * The arguments arrive as a Java varargs array. msgFormat(p, "A", 2) builds an array of length
   * two holding "A" and Integer 2, and msgFormat(p) builds an empty array, not null. msgFormat(p,
   * (Object[]) null) passes a null array, while an int[] argument becomes one element, because
   * int[] is not an Object[].
   */
  static public String msgFormat(String aPattern, Object... aArguments)
  {
    // The pattern and the same array reference are handed straight to ResCvt.msgFormat. An
    // Object[] passed by the caller is therefore not copied here, whereas one cast to Object is
    // wrapped as a single element.
    return ResCvt.msgFormat(aPattern,aArguments);
  }

}
