/*
 * String help-topic keys for the Aralia screens; PARAMETRAGE_CCF and AIDE_SAISIE_CCF share one
 * topic.
 */
package Bool;

/**
* Constantes des ID d'aide
*/
public abstract class AraliaHelpID
{
    public static final String COMPUTE_ARALIA = "Calculs.Albizia.V2V4";
    public static final String COMPUTE_MOCA = "Moca.Calculs.MOCA.DATA";
    public static final String PARAMETRAGE_CCF = "AideCCF";
    public static final String AIDE_SAISIE_CCF = "AideCCF";
    public static final String AIDE_SAISIE_OBSERVED = "AideSaisie.Observed";
    public static final String COMPUTE_UFI_CFG = "Calculs.Albizia.UFI.Cfg";
    public static final String COMPUTE_LAMBDA_CCF_METHOS = "Calculs.LambdaCompMethod";
    public static final String BDD_COMPONENTS = "BDD.Components";
}
