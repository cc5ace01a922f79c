package ETree;

/**
 * Holds help topic keys for the ETree module. The class is abstract and only holds constants.
 */
public abstract class EHelpID {

  /**
   * Diagramme matrice de risque
   */
  public static final String AIDE_SAISIE_RISKMATRIX = "Diagramme.Saisie.Matrix";
   /**
    * Diagramme Acceptabilité
    */
   public static final String PARAMETRAGE_ACCEPTABILITY =
       "Diagramme.Saisie.Acceptability";
  /**
   * Diagramme matrice de risque
   */
  public static final String PARAMETRAGE_RISKMATRIX =
      "Diagramme.Saisie.MatrixModel";
  /**
   * Dialogue de config matrice de risque
   */
  public static final String PARAMETRAGE_COEFFS =
      "Diagramme.Saisie.Coefficient";

  /**
   * Dialogue POPUP Link
   */
  public static final String PARAMETRAGE_LINK =
      "ETree.Diagramme.Parametrage.Failure";
  /**
   * Dialogue POPUP Terminaison
   */
  public static final String PARAMETRAGE_CONSEQUENCE =
      "ETree.Diagramme.Parametrage.Consequence";
  /**
   * Dialogue POPUP InitShape
   */
  public static final String PARAMETRAGE_INITIAL_EVT =
      "ETree.Diagramme.Parametrage.InitialEvent";
  /**
   * Dialogue POPUP Node
   */
  public static final String PARAMETRAGE_NODEBARRIER =
      "ETree.Diagramme.Parametrage.Node";
  /**
   * Dialogue POPUP Sequence
   */
  public static final String PARAMETRAGE_SEQUENCE =
      "ETree.Diagramme.Parametrage.Sequence";
  /**
   * Dialogue POPUP Barrier
   */
  public static final String PARAMETRAGE_BARRIER =
      "ETree.Diagramme.Parametrage.Barrier";
  /**
   * Dialogue POPUP Barrier
   */
  public static final String PARAMETRAGE_BARRIERLAW =
      "ETree.Diagramme.Parametrage.Barrier";

  /**
   * Page d'accueil du module
   */
  public final static String NEW_ETREE = "ETree.Diagramme.Saisie";

}
