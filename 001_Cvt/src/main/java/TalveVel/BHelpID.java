package TalveVel;

/**
 * Gestion des Helps ID de TalveVel
 */

public abstract class BHelpID {
    /** help id des sources */
    public static final String RESEAU_SAISIE_SOURCES =
            "TalveVel.Diagramme.Saisie.Source";
    /** Help id des negation */
    public static final String RESEAU_SAISIE_NEG =
            "TalveVel.Diagramme.Saisie.Negation";
    /** Parametrage des blocs */
    public static final String RESEAU_PARAMETRAGE_BLOCS =
            "TalveVel.Diagramme.Parametrage.Blocs";
    /** Saisie des blocs */
    public static final String RESEAU_SAISIE_BLOCS =
            "TalveVel.Diagramme.Saisie.Bloc";

}
