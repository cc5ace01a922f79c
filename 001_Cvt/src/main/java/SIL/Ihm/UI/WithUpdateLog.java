package SIL.Ihm.UI;

/**
 * A view that reloads its values from the logical it shows.
 */
public interface WithUpdateLog {
	/**
	 * Each shown value is read again from the logical.
	 */
	void updateFromLog();
}
