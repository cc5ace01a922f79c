package Computation.Bank;

import Cvt.Document;

import Util.Logging.GRIFMessages;

/**
 * Cette interface permet d'étendre la banque des résultats. En particulier, elle
 * permet de sélectionner des fonctions à appeler après le chargement de cas avec
 * les paramètres qu'ils contiennent.
 */
public interface BankUser
{
    /**
     * Called after cases are loaded from a document, to set them up from their stored parameters.
     * Problems are reported through messages.
     */
    void initialiseCaseAfterOpenning(Document doc, GRIFMessages messages);
    
    /**
     * Returning false lets an extension avoid loading case data.
     */
    default boolean needLoadCA()
    {
        return true;
    }
}
