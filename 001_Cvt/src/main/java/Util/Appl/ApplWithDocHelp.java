package Util.Appl;

import Sentinel.CvtHasp;

/**
 * Interface réservée et à utiliser par les applications utilisant les technologies Sentinel avec IpdocHelp. <br>
 * <br>
 * Ajout d'une méthode par défaut pour récupérer le mail de l'équipe de support selon la version de la clef HASP.<br>
 *
 */

public interface ApplWithDocHelp {

    /**
     * Méthode qui doit pointer vers un ipdocHelp correspondant à l'application actuellement en cours d'exécution. Ce
     * mechanisme important de rediriger l'utilisateur vers le bon ipdocHelp correspondant à sa version actuelle de
     * l'outil.
     */
    public String getID();

    /**
     * Langue de l'ipdocHelp correspondant à l'application actuellement en cours d'exécution.
     */
    public int getLanguage();

    /**
     * The address returned depends only on whether the HASP key version reports itself as a TE
     * version; no other key state is consulted.
     */
    default public String getSupportEmail() {
        return CvtHasp.getVersion().isTEVersion()?"helpdesk@customer.example":"support@vendor.example";
    }

}
