/*
 * Finds each requested plugin's project folder next to the working directory, picks its built jar,
 * and reads the jar's classes to pull out the public VERSION and UUID fields. getPluginsValues
 * runs getInfosPlugin once per ID, so one plugin that can't be resolved makes the whole call
 * throw. Each result is a three-item list whose positions are given by the IDX_PLUGIN_* constants.
 */
package Plugins;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public abstract class PluginUtils
{
    /**
     * Positions in the list returned by getInfosPlugin: 0 is the jar name without ".jar", 1 the
     * version, 2 the UUID.
     */
    public static final int IDX_PLUGIN_FILENAME = 0;
    public static final int IDX_PLUGIN_VERSION = 1;
    public static final int IDX_PLUGIN_UUID = 2;
    
    public static Map<String, List<String>> getPluginsValues(List<String> pluginIDs) throws Exception
    {
        // A LinkedHashMap keeps the entries in the same order as pluginIDs; a repeated ID keeps
        // one entry, holding the last lookup.
        Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
        
        for (String pluginID : pluginIDs)
        {
            map.put(pluginID, getInfosPlugin(pluginID));
        }
        
        return map;
    }
    
    public static List<String> getInfosPlugin(String pluginID) throws Exception
    {
        // The path is relative to the process working directory, two levels up, so the result
        // depends on where the program is started from.
        File pluginProjectDirectory = new File("./../../" + pluginID);
        
        if (!pluginProjectDirectory.exists() || !pluginProjectDirectory.isDirectory())
            throw new Exception("Le dossier du projet plugin " + pluginID + " n'existe pas.");
        
        // target is tried first, and build is used only when target is missing.
        File jarFolder = new File(pluginProjectDirectory, "target");
        if (!jarFolder.exists())
        {
            jarFolder = new File(pluginProjectDirectory, "build");
            if (!jarFolder.exists())
            {
                throw new Exception("Impossible de trouver le dossier du jar (target/build) pour le plugin " + pluginID);
            }
        }
        
        File jarFile = null;
        String jarExt = ".jar";
        
        // The first entry ending in ".jar" is taken, in whatever order listFiles returns the
        // files.
        for (File file : jarFolder.listFiles())
        {
            if (file.getName().endsWith(jarExt))
            {
                jarFile = file;
                break;
            }
        }
        
        if (jarFile == null || !jarFile.exists())
            throw new Exception("Impossible de trouver le fichier jar du plugin " + pluginID);
        
        File srcFile = new File(pluginProjectDirectory, "/src/main/java");
        if (!srcFile.exists())
            throw new Exception("Impossible de trouver les sources du plugin " + pluginID);
        
        String version = null, uuid = null;
        
        URL jarUrl = new URL("file:" + jarFile.getAbsolutePath());
        URLClassLoader classLoader = new URLClassLoader(new URL[] { jarUrl });
        
        JarFile file = new JarFile(jarFile.getAbsoluteFile());
        
        Iterator<JarEntry> iterator = file.stream().iterator();
        while (iterator.hasNext())
        {
            JarEntry entry = iterator.next();
            
            String name = entry.getName();
            if (!name.endsWith(".class"))
                continue;
            
            // Turns a jar entry path into a class name, e.g. "a/b/Plugin.class" becomes
            // "a.b.Plugin".
            name = name.replace('/', '.').substring(0, name.length() - ".class".length());
            
            try
            {
                Class<?> clazz = classLoader.loadClass(name);
                
                // getFields returns only public fields, inherited ones included, and get(null)
                // reads them as static values.
                for (Field f : clazz.getFields())
                {
                    if (f.getName().equals("VERSION"))
                        version = (String) f.get(null);
                    else if (f.getName().equals("UUID"))
                        uuid = (String) f.get(null);
                    
                    if (version != null && uuid != null)
                        break;
                }
                
                // A class with neither field is skipped. A class with only one of the two aborts
                // with an exception. A class with both ends the scan at the break below.
                if (version == null || uuid == null)
                {
                    if (version == null && uuid == null)
                        continue; // cherche les variables VERSION et UUID dans les autres classes
                    else
                        throw new Exception("Le plugin " + pluginID + " ne fourni pas la version ET le UUID.");
                }
            }
            catch (NoClassDefFoundError e)
            {
                // Classes whose dependencies are not on the jar's class path are skipped.
                continue;
            }
            break;
        }
        
        List<String> infos = new ArrayList<>();
        String jarFileName = jarFile.getName();
        // E.g. "grif-foo.jar" is stored as "grif-foo". version and uuid stay null if no class
        // declares them.
        infos.add(IDX_PLUGIN_FILENAME, jarFileName.substring(0, jarFileName.length() - jarExt.length()));
        infos.add(IDX_PLUGIN_VERSION, version);
        infos.add(IDX_PLUGIN_UUID, uuid);
        
        return infos;
    }
}
