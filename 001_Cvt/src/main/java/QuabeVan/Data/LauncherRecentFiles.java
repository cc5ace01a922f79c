package QuabeVan.Data;

import Cvt.RecentFiles;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.FileIniUtils;

import QuabeVan.Utils.QuabeVanUtils.QuabeVanEnum;
import QuabeVan.Utils.QuabeVanUtils.GRIFModule;
import QuabeVan.Utils.QuabeVanUtils.GRIFPackage;

import Util.Bean.CvtPair;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

/**
 * Manager for recents files for each GRIF modules.
 *
 */
public class LauncherRecentFiles {

    //For each module internal tag, recents files
    private final Map<String, List<CvtPair<File, Long>>> _recentsFiles = new LinkedHashMap<>();


    public LauncherRecentFiles() {
    }


    /**
     * Retrieve recents files for each GRIF module and fill _recentsFiles.
     */
    public void initialize() {
        // Every module gets an entry, even an empty list, so getRecentFiles can read the map by
        // tag without a null check; call this before getRecentFiles.
        GRIFModule[] modules = GRIFModule.values();
        for (GRIFModule module : modules) {
            _recentsFiles.put(module.getTag(), retrieveRecentsFiles(module));
        }
    }


    /**
     * Retrieve recent files from ini file.
     *
     * @param module the module for which retrieve recent files
     * @return the list of recent files
     */
    public static final List<CvtPair<File, Long>> retrieveRecentsFiles(GRIFModule module) {
        List<CvtPair<File, Long>> files = new ArrayList<>();
        if (module == null) {
            return files;
        }


        // The path is <grif home>/<tag>/<tag>.ini; for a tag "X" this gives <home>/X/X.ini.
        StringBuilder sb = new StringBuilder();
        sb.append(GrifDirectories.getGrifHomeForUser());
        sb.append(File.separator);
        sb.append(module.getTag());
        sb.append(File.separator);
        sb.append(module.getTag());
        sb.append(".ini");
        Loggeur.log(Level.INFO, "Retrieving recent files from : " + sb.toString());
        File iniFile = new File(sb.toString());
        if (iniFile.exists() && iniFile.isFile()) {
            Properties props = new Properties();
            // A load failure is only logged; the properties read so far are still passed on, so a
            // partly read file can yield some entries.
            try (FileInputStream in = new FileInputStream(iniFile)) {
                props.load(new InputStreamReader(in, Charset.forName("UTF-8")));
            } catch (Exception e) {
                Loggeur.log(Level.SEVERE, e.getMessage());
            }
            // At most 16 entries are read; each comes as a file and its timestamp.
            RecentFiles.read(props, 16, (f, t) ->
                    files.add(new CvtPair<>(f, t))
            );
        }

        // With no history (missing file, failed read or no entries), the module's example files
        // are offered instead.
        if (files.isEmpty()) {
            // Add examples to recents files.
            Set<File> examples = FileIniUtils.getExamplesFiles(true, module.getTag());
            for (File f : examples) {
                // Examples all get the current time, so after sorting by date they rank at or
                // above any real entry from other modules.
                files.add(new CvtPair<>(f, System.currentTimeMillis()));
            }
        }

        return files;
    }


    /**
     * Retrieve a list of recent files for a QuabeVanEnum sorted by most recent.
     *
     * @param grfPackage either a GRIFPackage or a GRIFModule
     * @return a list of recent files for the parameter package or module
     */
    public List<File> getRecentFiles(QuabeVanEnum grfPackage) {
        //Get modules for QuabeVanEnum
        Set<GRIFModule> modules = new LinkedHashSet<>();
        // Any argument that is not a GRIFModule is cast to GRIFPackage, so another
        // QuabeVanEnum kind throws ClassCastException here.
        if (grfPackage instanceof GRIFModule) {
            modules.add((GRIFModule) grfPackage);
        } else { //Package
            modules.addAll(((GRIFPackage) grfPackage).getModules());
        }

        List<CvtPair<File, Long>> files = new ArrayList<>();
        for (GRIFModule module : modules) {
            // Returns null for a module whose tag was not filled by initialize, which makes addAll
            // throw.
            List<CvtPair<File, Long>> modFiles = _recentsFiles.get(module.getTag());
            files.addAll(modFiles);
        }
        //Sort list by most recent
        files.sort((p1, p2) -> -p1.getE2().compareTo(p2.getE2()));

        List<File> ret = new ArrayList<>();
        files.forEach(e -> ret.add(e.getE1()));
        return ret;
    }

}
