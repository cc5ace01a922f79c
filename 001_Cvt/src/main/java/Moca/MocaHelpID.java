/*
 * Groups string identifiers as public constants for Moca help topics; the class is abstract and
 * has no instance members.
 */
package Moca;

public abstract class MocaHelpID
{

	public static final String COMPUTE = "Calculs.Moca";
	public static final String COURBE_MOCA = "courbes.CourbesMoca.Type";
	public static final String CALCUL_MOCA_PARAM = "Moca.Calculs.Parametrage";
	public static final String DATA_COMPUTE_MOCA_LAUNCH = "Moca.Calculs.Lancement";
	public static final String CARESULT_BOX = "Moca.Calculs.Resultats.New";
	public static final String RESEAU_EDITION_VAR = "reseau.Creation.Var";

}
