package SIL.Ihm;

/**
 * Registers the SIF listeners for page, document and selection changes.
 */
public interface SEventListener
{
	
	/**
	 * Appelé quand la page change.
	 */
	public void registerSIFChangePageListener();
	
	/**
	 * Appelé quand le document change.
	 */
	public void registerSIFChangeDocListener();
	
	/**
	 * Appelé quand la sélection change.
	 */
	public void registerSIFChangeSelectionListener();
}
