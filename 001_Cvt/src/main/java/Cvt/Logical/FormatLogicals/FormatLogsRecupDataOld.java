package Cvt.Logical.FormatLogicals;

import java.util.Collection;

/**
 * interface pour les compileurs d'expression  parcourant l'arbre des donnees
 */
@Deprecated
public interface FormatLogsRecupDataOld extends FormatLogsCompiler   {
    /**
     * The collection receives the items found during the traversal.
     */
    public void init(Collection uses,Collection others);
}
