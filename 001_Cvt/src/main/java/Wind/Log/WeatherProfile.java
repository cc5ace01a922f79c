package Wind.Log;

import Util.Time.DateTimeUtility;

import java.time.LocalDateTime;

/**
 * PROFIL METEO
 *
 *	Nombre de col : 5
 *	 - date
 *   - Hauteur de vague
 *   - Vitesse de vent 10m
 *   - Vitesse de vent 100m
 *   - Power Production
 */
public interface WeatherProfile {

	/**
	 * The column order must match the five-column weather table described above.
	 */
	public static final int COL_DATE = 0;
	public static final int COL_WAVE_HEIGHT = 1;
	public static final int COL_WIND_10M = 2;
	public static final int COL_WIND_100M = 3;
	public static final int COL_POWER = 4;
	
	/** Format de la date de la 1ère colonne */
	public static final String DATE_RENDERER = "dd-MM-yyyy HH:mm";

	public static LocalDateTime parseDate(String dateString) {
		return DateTimeUtility.getDateTimeFromStr(dateString);
	}
}
