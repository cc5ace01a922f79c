package Cvt.Cmd;

import Cvt.Document;

/**
 * Interface de résolution pour la création des commandes.
 */
public interface CmdGraphEditCfgFactory
{
    /**
     * Création de la commande correspondante
     * @param doc le document
     * @return la commande créée
     */
    public CmdGraphEditCfg createCommand(Document doc);
}
