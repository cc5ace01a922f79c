package Cvt.TableLog;

import Cvt.Logical.DataManager;

/**
 * Classes qui ont accès au data manager
 *
 */
public interface WithDataManager
{
	/**
	 * Gives access to the DataManager that serves this object.
	 */
	public DataManager	getDataManager();
}
