/*
 * Holds the help-topic identifiers that dialogs return from getJavaHelpID; the MOCA launch and
 * result boxes both return COMPUTE_SIL_MOCA, so they open the same topic.
 */
package SIL;

/**
 * Identification des boites d'aides du projet
 */
public class SHelpID
{
   public static final String COMPUTE_SIL_MOCA = "ComputeSIL.MOCA"; 
   public static final String SELECTION_ARCHI = "ArchiSelect"; 
   public static final String EDITION_CAPTEURS = "EditArchi.PresConfSensor"; 
   /**
    * Each advanced-edit identifier is its base identifier with a dotted suffix added.
    */
   public static final String EDITION_CAPTEURS_AVANCE = "EditArchi.PresConfSensor.Edit.Adv"; 
   
   public static final String EDITION_SOLVEUR = "EditArchi.PresConfSolver"; 
   public static final String EDITION_SOLVEUR_AVANCE = "EditArchi.PresConfSolver.Edit.Adv"; 
   
   public static final String EDITION_ACTIONNEURS = "EditArchi.PresConfActuator"; 
   public static final String EDITION_ACTIONNEURS_AVANCE = "EditArchi.PresConfActuator.Edit.Adv"; 

   public static final String EDITION_RAPPORT = "reportSIL"; 
   public static final String COMPUTE_MULTI_LOOP = "ComputeSIL.Multi";

}
