/*
 * Lets a logical report the wind farm it belongs to.
 */
package Wind.Log;

import Wind.Log.Location.WLogFarm;

public interface HasFarm {
	public WLogFarm getFarm();
}
