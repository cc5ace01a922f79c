package SIL.Ihm.UI;

/**
 * Note : Les SComponentProperty font aussi le travail des méthodes setLogicalManager et setCmdRegister. 
 */
public interface SComponentProperty extends SComponentForSILPanel {
	/**
	 * Key of the Logical property this component edits; SILPanel uses it for refresh and for the
	 * property list.
	 */
	String getProperty();
	default void setSaveOnFocusLoss(boolean saveOnFocusLoss) {}
}
