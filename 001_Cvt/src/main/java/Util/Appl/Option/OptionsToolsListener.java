package Util.Appl.Option;

/**
 * This interface is implemented by every object that listens to the property changes of a OptionsTools.<br />
 * <br />
 * 
 */
public interface OptionsToolsListener {
    /**
     * methoter sur l'écoute des modifications de propriété dans les instence BeanPropertiesLogger. Cette méthode n'est
     * délenché que si l'objet est correctement enregistrée dans le BeanPropertiesLogger (ie : bien déclaré et bien
     * adressé)
     */
    public default void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
    }

    /**
     * Called for a bulk change where no single old and new option pair applies; the default does
     * nothing.
     */
    public default void optionsChanged() {
    }
}
