package Cvt.Script;

/**
 * Objet qui extrait les valeurs des scripts.
 * Se multiplier sur le principe du strategie
 * 
 *
 */
public interface ScriptItemDataResolver {
    /**
     * @return la valeur associe au donnee data ; null indique que la donnee ne est pas reconu
     */
    Object resolveScript(Object data);

    /**
     * @return le nom du code pour acceder a la valeur
     */
    String getScriptCode();

    /**
     * @return la description de la propriete, "" si aucune description existe, null si le resolveur refuse la classe.
     */
    default String getLogPropDesc(int logClass) {
        // Default refuses every class; resolvers that describe a property override it.
        return null;
    }
}
