package Tree;

/**
 * Classe référençant les ID d'aide en ligne.
 */
public abstract class THelpID {
    /** Saisie d'une porte */
    public static final String SAISIE_PORTE	   = "Tree.Diagramme.Saisie.Porte";
    /** Saisie d'un événement */
    public static final String SAISIE_EVT	   = "Tree.Diagramme.Saisie.Evt";
    /** Saisie de liens */
    public static final String SAISIE_LIENS	   = "Tree.Diagramme.Saisie.Conn";
    /** Saisie de Negation */
    public static final String SAISIE_NEG	   = "Tree.Diagramme.Saisie.Negation";
    /** Saisie des renvois pour les portes */
    public static final String SAISIE_RENVOIS_PORTES  = "Tree.Diagramme.Renvoi.Portes";
    /** Saisie de renvois pour les événements */
    public static final String SAISIE_RENVOIS_EVTS  = "Tree.Diagramme.Renvoi.Evts";
    
    /** Paramétrage des portes */
    public static final String PARAMETRAGE_PORTES	   = "Tree.Diagramme.Parametrage.Portes";
    /** Paramétrage des événements */
    public static final String PARAMETRAGE_EVTS	   = "Tree.Diagramme.Parametrage.Evts";
}
