package Cvt.Graphic;

/**
 * Interface des classes utilitaires
 */
public interface ToolUtil {
    /**
     * Methode d'initialisation
     */
    public void initialize();
}
