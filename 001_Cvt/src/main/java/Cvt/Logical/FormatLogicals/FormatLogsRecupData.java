package Cvt.Logical.FormatLogicals;

import java.util.Collection;

/**
 * interface pour les compileurs d'expression  parcourant l'arbre des donnees
 */
public interface FormatLogsRecupData extends FormatLogsCompiler {

    /**
     * The collection receives the items found during the traversal.
     */
    public void init(Collection uses);
}
