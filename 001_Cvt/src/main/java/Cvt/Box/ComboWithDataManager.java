package Cvt.Box;

import Cvt.TableLog.WithDataManager;

/**
 * Data-manager holder used by a combo box that has to be told when it is clicked and when it is
 * released.
 */
public interface ComboWithDataManager extends WithDataManager
{
	/**
	 * Called once the combobox is clicked.
	 */
	void modified();

	/**
	 * Called once the combobox is no more used.
	 */
	void dispose();
}
