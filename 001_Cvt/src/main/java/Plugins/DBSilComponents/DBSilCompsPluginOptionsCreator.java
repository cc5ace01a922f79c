package Plugins.DBSilComponents;

import Cvt.ApplProperties;
import Cvt.Plugin.PluginOptionsCreator;

import Util.Logging.Loggeur;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

/**
 * Plugin options creator.
 *
 */
public class DBSilCompsPluginOptionsCreator implements PluginOptionsCreator {

    /**
     * Database connected option.
     */
    public static String OPT_DBSILCOMPS_CONNECTED = "DBConnected";
    /**
     * Current path option.
     */
    public static String OPT_DBSILCOMPS_CURRENT_PATH = "DBCurrentPath";

    /**
     * Paths count option.
     */
    public static String OPT_DBSILCOMPS_COUNT = "DBCount";

    /**
     * Database path base option.
     */
    public static String OPT_DBSILCOMPS_DBPATH = "DBPath";

    /**
     * Constructor.
     */
    public DBSilCompsPluginOptionsCreator() {
    }

    @Override
    public void createOptions(Properties glbProps) {
        // Defaults: not connected, no current path, zero stored paths, so getCountPaths reads 0
        // until paths are saved.
        glbProps.setProperty(OPT_DBSILCOMPS_CONNECTED, String.valueOf(false));
        glbProps.setProperty(OPT_DBSILCOMPS_CURRENT_PATH, "");
        glbProps.setProperty(OPT_DBSILCOMPS_COUNT, "0");
    }

    /**
     * Give the database paths
     *
     * @param props properties.
     * @return a Set that contains the paths, never null.
     */
    public static Set<String> getDatabasePaths(ApplProperties props) {
        // Paths are stored as numbered keys DBPath.0 through DBPath.(count-1); for example a count
        // of 2 reads DBPath.0 and DBPath.1.
        Set<String> dbPaths = new HashSet<>();

        if (props == null) {
            return dbPaths;
        }
        StringBuilder sb;
        int count = getCountPaths(props);
        for (int i = 0; i < count; i++) {
            sb = new StringBuilder();
            sb.append(OPT_DBSILCOMPS_DBPATH);
            sb.append('.');
            sb.append(i);
            // A missing key adds null, and duplicate paths collapse into one entry, so the set can
            // hold fewer than count items.
            dbPaths.add(props.getProperty(sb.toString()));
        }
        return dbPaths;
    }

    /**
     * Give database paths count
     *
     * @param props properties.
     * @return the stored number of paths, 0 if it can't be read.
     */
    public static int getCountPaths(ApplProperties props) {
        // A missing or unparsable count gives 0, so no paths are read.
        int count = 0;
        Object val = props.getProperty(OPT_DBSILCOMPS_COUNT);

        // Unlike getDatabasePaths, a null props argument is not accepted here.
        if (val != null) {
            try {
                count = Integer.parseInt(val.toString());
            } catch (NumberFormatException error) {
                Loggeur.log(Level.SEVERE, "Unexpected number: " + val.toString());
            }
        }
        return count;
    }
}
