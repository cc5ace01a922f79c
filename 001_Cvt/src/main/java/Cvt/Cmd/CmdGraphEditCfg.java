package Cvt.Cmd;

import javax.swing.Icon;

/**
 * Interface de mise à jour des propriétés graphiques d'un objet.
 */
public interface CmdGraphEditCfg
{
    /**
     * Demande à l'utilisateur de définir une nouvelle configuration
     */
    void setAskCfgObject(boolean askCfg);

    /**
     * Définit la nouvelle configuration
     * 
     * @param newObj la nouvelle configuration
     */
    void setNewCfgObject(Object newObj);

    /**
     * Utiliser les dernières configurations connues
     */
    void setLastUsedCfgObject(Object obj);

    /**
     * Création d'une icône correspondant à la configuration donnée.
     * 
     * @param cfg la configuration
     * @return l'icône
     */
    Icon createIcon(Object cfg);

}
