package Cvt.Logical.FormatLogicals;

import Cvt.Logical.Logical;

/**
 * Interface d'aide pour le formatage du texte.
 */
@FunctionalInterface
public interface TextFormater {

    /**
     * ajoute les identifiants (textuels) du log a la suite du texte Text
     *
     * @param Text le constructeur de texte. C'est a cette variable que sera ajoute les identifiants du log
     * @param log  la courbe dont les identifiants sont desires
     */
    void apprendLog(StringBuilder Text, Logical log);
}
