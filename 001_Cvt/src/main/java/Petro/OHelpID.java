/*
 * Holds the help-page identifiers returned by the edit dialogs' getJavaHelpID overrides, as string
 * constants. Each one is used as a key into the help system. The class is abstract and only groups
 * constants; no code here reads them.
 */
package Petro;

/** Identifiers for each help page contents. */
public abstract class OHelpID {

  /** Identifiers for each help page contents. */
  public final static String RESEAU_SAISIE_CONN = "Diagramme.Saisie.Conn";
  /**
   * Each value is a dot-separated page key; renaming one breaks the link to its help page unless
   * the help contents change too.
   */
  public final static String RESEAU_SAISIE_TAG_IO = "Diagramme.Renvoi.Connecteurs";
  public final static String RESEAU_SAISIE_BLOC = "Diagramme.Saisie.Process";
  public final static String PARAMETRAGE_VARS = "reseau.Creation.Var";
  public final static String PARAMETRAGE_FLOWS = "Diagramme.Saisie.Flows";
  public final static String PARAMETRAGE_BLOCPROCESS_RM = "Diagramme.Saisie.RM";
  /**
   * Returned by the process-input block dialog.
   */
  public final static String PARAMETRAGE_BLOCPROCESSINPUT = "Diagramme.Saisie.Process.Input";
  /**
   * Returned by the process-output block dialog.
   */
  public final static String PARAMETRAGE_BLOCPROCESSOUTPUT = "Diagramme.Saisie.Process.Output";
  public final static String PARAMETRAGE_BLOCPROCESSSOURCE = "Diagramme.Saisie.Others.SrcProf";
  public final static String PARAMETRAGE_BLOCPROCESSPROFILED = "Diagramme.Saisie.Others.Profile";
  public final static String PARAMETRAGE_BLOCUTILITYINPUT = "Diagramme.Saisie.Utility.Input";
  public final static String PARAMETRAGE_BLOCUTILITYOUTPUT = "Diagramme.Saisie.Utility.Output";
  public final static String PARAMETRAGE_CONNECTORSEP = "Diagramme.Saisie.Connectors.Sep";
  public final static String PARAMETRAGE_RESSOURCES_CCF = "Diagramme.Saisie.Ressources.CCF";
  public final static String PARAMETRAGE_RESSOURCES_SPARE = "Diagramme.Saisie.Ressources.Spare";
  public final static String PARAMETRAGE_RESSOURCES_TEAM = "Diagramme.Saisie.Ressources.Team";
  public final static String PARAMETRAGE_RESSOURCES_GEN = "Diagramme.Saisie.Ressources.Gen";
  public final static String PARAMETRAGE_RESSOURCES_TIMER = "Diagramme.Saisie.Ressources.Timer";
  public final static String PARAMETRAGE_CONNECTOR_TORCH = "Diagramme.Saisie.Connectors.Flare";
  public final static String PARAMETRAGE_BLOC_TORCH = "Diagramme.Saisie.Others.Flare";
  public final static String PARAMETRAGE_CONNECTOR_CONV = "Diagramme.Saisie.Connectors.Conv";
  public final static String PARAMETRAGE_CONNECTOR_DIV = "Diagramme.Saisie.Connectors.Div";
  /**
   * Returned by the generic block dialog.
   */
  public final static String PARAMETRAGE_BLOCGENERIC = "Diagramme.Saisie.Bloc.Gen";
  public final static String PARAMETRAGE_BLOC_RAMPUP = "Diagramme.Saisie.Others.RampUp";
  public final static String PARAMETRAGE_BLOC_STAT = "Diagramme.Saisie.Ressources.Stat";
  public final static String PARAMETRAGE_BLOC_TANK = "Diagramme.Saisie.Others.Tank";
  public final static String PARAMETRAGE_SUBSYS = "Diagramme.Saisie.Subsys";
  public final static String PARAMETRAGE_LINK = "Diagramme.Saisie.Link";
  public final static String PARAMETRAGE_CONTRIB = "Diagramme.Saisie.Contrib";
  public final static String PARAMETRAGE_CONTRIBS = "Diagramme.Saisie.Contributions";
  public final static String PARAMETRAGE_ZONEGEO = "Diagramme.Saisie.ZoneGeo";

  /**
   * This and TEMPLATES_TREE serve the simulation and template views rather than diagram data
   * entry, so their keys follow a different prefix.
   */
  public final static String SIMULATION_INTERACTIVE = "simulation_interactive.SimulInter";
  public final static String TEMPLATES_TREE = "Templates.Tree";
}
