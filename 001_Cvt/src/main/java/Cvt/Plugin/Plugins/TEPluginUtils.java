/*
 * Decides whether the TE plugin may run, based on a protection key. A plugin counts as TE when its
 * key ID matches the class constant. The full total version is valid outright. Otherwise four
 * characters read from the key give a month and year limit, and the plugin stays valid until that
 * month ends, provided the current UTC year is not below the software year.
 */
package Cvt.Plugin.Plugins;

import Sentinel.CvtHasp;

import Util.Logging.Loggeur;

import java.time.Instant;
import java.time.ZoneId;
import java.util.logging.Level;

public abstract class TEPluginUtils {

    /**
     * Brique TotalEnergies (plugin TE).
     */
    private final static int TE_HASP_ID = 8;

    public static boolean isTEPlugin(GRIFPlugin plugin) {
        return (plugin.getHaspID() == TE_HASP_ID);
    }

    public static boolean isTEPluginValid() {
        // Uses a fixed software year.
        return isTEPluginValid(2025);
    }

    public static boolean isTEPluginValid(int softYear) {
        // version totale à delais indéterminé
        final CvtHasp hasp = CvtHasp.getInstance();
        boolean valid = false;
        if (hasp.isVersionFullTotal()) {
            valid = true;
        } else {
            byte[] buffer = new byte[4];
            try {
                CvtHasp.getInstance(TE_HASP_ID).readOnly(24, buffer);

                String yearInKey = new String(buffer);
                Loggeur.log(Loggeur.INFO, "TE-Plugin:" + yearInKey);

                // The first two characters are the month and the rest, plus 2000, is the year; a
                // month above 12, such as "15", is capped to 12.
                int yearPluginTE = 2000 + Integer.parseInt(yearInKey.substring(2));
                int monthPluginTE = Integer.parseInt(yearInKey.substring(0, 2));
                monthPluginTE = monthPluginTE > 12 ? 12 : monthPluginTE;

                valid = isTEPluginValid(softYear, monthPluginTE, yearPluginTE);
            } catch (Exception e) { //Si UFMemory impossible à lire
                Loggeur.log(Level.CONFIG, e.getMessage());
            }
        }
        return valid;
    }

    public static boolean isTEPluginValid(int softYear, int pluginMonthLimit, int pluginYearLimit) {
        // The limit is the first day of the month after the given one, in UTC, so month 12 rolls
        // over to January of the next year; the time of day is taken from now.
        Instant limitTime = Instant.now().atZone(ZoneId.of("UTC"))
                .withYear(pluginYearLimit)
                .withMonth(pluginMonthLimit)
                .withDayOfMonth(1)
                .plusMonths(1) //La limite des mois est à la fin du mois, il faut donc ajouter 1.
                .toInstant();
        boolean validDate = Instant.now().isBefore(limitTime);
        // A clock set earlier than the software year makes the plugin invalid, whatever the limit.
        boolean wrongLocalTime = Instant.now().atZone(ZoneId.of("UTC")).getYear() < softYear;
        return validDate && !wrongLocalTime;
    }

    private TEPluginUtils() {/*EMPTY*/
    }

}
