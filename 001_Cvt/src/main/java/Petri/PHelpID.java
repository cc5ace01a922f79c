/*
 * Holds help-topic keys as string constants for launching computation, interactive simulation and
 * entering arcs, places and transitions.
 */
package Petri;

public abstract class PHelpID {

  public static final String DATA_COMPUTE_MOCA_LAUNCH = "Moca.Calculs.Lancement";

  public static final String SIMULATION_INTERACTIVE = "simulation_interactive.SimulInter";

  public static final String RESEAU_SAISIE_ARCS = "Reseau.Saisie.Arc";
  public static final String RESEAU_SAISIE_PLACES = "Reseau.Saisie.Place";
  public static final String RESEAU_SAISIE_TRANS = "Reseau.Saisie.Trans";
  public static final String RESEAU_SAISIE_RENVOI = "Reseau.Renvoi";

}
