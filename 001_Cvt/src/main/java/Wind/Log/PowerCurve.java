/*
 * Column indexes of a two-column power curve table: wind speed, then power.
 */
package Wind.Log;

public interface PowerCurve {
	public static final int COL_WIND_SPEED = 0;
	public static final int COL_POWER = 1;
}
