package Util.Swing.textComponent;

/**
 * Behaviour added to a text component (a CvtTextComponent installs and removes it).
 */
public interface JTextComponentDecorator {

	/**
	 * Called by CvtTextComponent when the decorator is added; removeDecorator undoes it.
	 */
	public void installDecorator();

	public void removeDecorator();

	/**
	 * Told after the text was set by the code.
	 */
	public default void refreshText() {
	}
}
