package Cvt.Logical.FormatLogicals;

/**
 * interface pour la tranformation d'une FormatageCollection logicalsFormat, c est a dire
 * une une liste de courbes et un texte les decrivants (texte qui utilise les
 * identifiants).<br>
 */
public interface FormatLogsCompiler {

    /**
     * Modifie le texte du FormatageCollection logicalsFormat et actualise la liste de ses courbes.
     *
     * @param logsFormat le FormatageCollection à traiter
     * @return true si le traitement c'est bien passé, false sinon.
     */
    boolean action(FormatLogicals logsFormat);
}
