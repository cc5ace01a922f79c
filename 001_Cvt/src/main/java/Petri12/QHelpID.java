/*
 * Holds dotted string keys as public constants, grouped under the tab headings given in its
 * comments. It has no state or methods and is used only for its constants.
 */
package Petri12;

/**
 * Abstract with only static members, so it cannot be instantiated directly and serves as a
 * namespace for the keys.
 */
public abstract class QHelpID {

    // TAB "Calculs"
    public static final String DATA_COMPUTE_MOCA_DATA = "Moca.Calculs.Parametrage";
    public static final String DATA_COMPUTE_IMPORT_TAB = "enregistrer.Enregistrer.tableaux";
    public static final String DATA_COMPUTE_SEQGEN = "Calculs.Moca.SeqGen";
    public static final String RESEAU_SAISIE_VARLOCALES = "Reseau.Saisie.VarLocales";
    // ONGLET "Parametrage"
    public static final String RESEAU_PARAMETRAGE = "Reseau.Parametrage";
    public static final String RESEAU_PARAMETRAGE_PLACES = "Reseau.Parametrage.Places";
    public static final String RESEAU_PARAMETRAGE_ARCS = "Reseau.Parametrage.Arcs";
    public static final String RESEAU_PARAMETRAGE_TRANS = "Reseau.Parametrage.Trans";
    public static final String RESEAU_PARAMETRAGE_TRANS_DELAI = "Reseau.Parametrage.Trans.Delai";
    public static final String RESEAU_PARAMETRAGE_TRANS_TIR = "Reseau.Parametrage.Trans.Tir";
    public static final String RESEAU_PARAMETRAGE_TRANS_GARDE = "Reseau.Parametrage.Trans.Garde";
    public static final String RESEAU_PARAMETRAGE_TRANS_AFFECT = "Reseau.Parametrage.Trans.Affect";
    public static final String RESEAU_PARAMETRAGE_TRANS_AUTRE = "Reseau.Parametrage.Trans.Autre";
    public static final String RESEAU_PARAMETRAGE_TRANS_FIND_REPLACE = "Reseau.Parametrage.Trans.RechercherRemplacer";
    public static final String PROTO_PRES = "Presentation.Proto";
    public static final String PROTO_CREAT_SIMPLE = "Creation.ProtoS";
    /**
     * Built by concatenation, so renaming PROTO_CREAT_SIMPLE changes this key too; its value is
     * "Creation.ProtoS.creationProtoS.Enregistrement".
     */
    public static final String PROTO_SAVE = PROTO_CREAT_SIMPLE + ".creationProtoS.Enregistrement";
    public static final String PROTO_BIBLIO_USE = "Utilisation.Biblio";
    public static final String ETATS_STAT_CONF = "etatstat.EtatStat.configuration";
}
