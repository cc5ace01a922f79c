package Cvt.Plugin;

import Cvt.Appl;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Util.File.GrifDirectories;

import Util.File.FileUtility;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;

/**
 * Finds GRIFPlugin classes in jars and keeps them in discovery order, keyed by plugin id.
 */
public class PluginLoader
{

    /**
     * LinkedHashMap keeps the order in which plugins were first found; the first plugin seen with
     * an id wins.
     */
    private Map<String, GRIFPlugin> _plugins;
    /**
     * Keyed by jar name without ".jar"; only jars loaded with their own class loader have an
     * entry.
     */
    private Map<String, ClassLoader> _pluginClassLoaders;

    public PluginLoader()
    {
        _plugins = new LinkedHashMap<String, GRIFPlugin>();
        _pluginClassLoaders = new HashMap<>();
    }

    public Collection<GRIFPlugin> getPlugins()
    {
        return _plugins.values();
    }

    public ClassLoader getPluginClassLoaders(String pluginId)
    {
        return _pluginClassLoaders.get(pluginId);
    }

    private void setPluginClassLoaders(String pluginId, ClassLoader classLoader)
    {
        _pluginClassLoaders.put(pluginId, classLoader);
    }

    /**
     * Order: install-directory jars, then plugins packaged in grif.jar, then the known lib jars.
     * Because the first plugin seen with an id is kept, this order decides which duplicate wins.
     */
    public ClassLoader loadPlugins(Predicate<GRIFPlugin> predicate) throws Exception
    {
        final ClassLoader applClassLoader = Appl.class.getClassLoader();
        File pluginsInstallDir = GrifDirectories.getPluginInstallDir();
        if (pluginsInstallDir == null || !pluginsInstallDir.isDirectory())
        {
            Loggeur.log(Loggeur.CONFIG, "Plugins install directory does not exist");
        }
        else
        {
            List<File> jarsPlugin = FileUtility.getFiles(pluginsInstallDir, "jar", false);
                        
            //Champs pour gestion des dépendance de plugin 
            Map<String, String> pluginDependencyMap = new HashMap<String, String>();
            // Marks, by jar file name, the jars already loaded, so dependent jars can be checked
            // against them.
            Map<String, Boolean> loadedPluginMap = new HashMap<String, Boolean>();
            List<File> jarsPluginToLoadAfter = new ArrayList<File>();
            
            // First pass: loads every jar whose dependency, if it has one, is already marked as
            // loaded.
            for (File file : jarsPlugin)
            {
                final String pluginJar = file.getName();
                if ( verifyDependency(pluginJar, pluginDependencyMap, loadedPluginMap) ) 
                {
                    loadPluginJar(file, null, applClassLoader, true, predicate);
                    loadedPluginMap.put(pluginJar, true);
                }
                else //On marque les jars de plugin nécessitant une dépendance non présente actuellement
                {
                    jarsPluginToLoadAfter.add(file);
                }
            }
             
            //Dans un deuxieme temps on charge les plugins avec dépendance si les dépendance ont été trouvées
            for (File file : jarsPluginToLoadAfter)
            {
                // Second pass: a single retry, so a chain in which a deferred jar depends on
                // another deferred jar loads only when the jars come in the right order.
                final String pluginJar = file.getName();
                if ( verifyDependency(pluginJar, pluginDependencyMap, loadedPluginMap) )
                {
                    loadPluginJar(file, null, applClassLoader, true, predicate);
                    loadedPluginMap.put(pluginJar, true);
                } else { 
                    Loggeur.log(Loggeur.SEVERE, "Plugin '" + pluginJar + "' not loaded because dependency plugin '" 
                        + pluginDependencyMap.get(pluginJar) + "' missing");
                }
            }
        }
        
        // load the plugins of grif.jar with the application classloader
        File libGrifJar = GrifDirectories.getLibGrifJar();
        // Only classes whose names start with "Plugins" are scanned, and they use the application
        // loader without a plugin class loader of their own.
        loadPluginJar(libGrifJar, "Plugins", applClassLoader, false, predicate);

        // loads two known plugins from the lib directory
        final String[] commonsKnownPlugins =
        {
            "grif-monitoring.jar", "grif-importer-xls.jar"
        };
        for (final String plugin : commonsKnownPlugins)
        {
            File jarFile = new File(GrifDirectories.getLibDir(), plugin);
            // Each known jar is optional; a missing one is skipped without any log.
            if (jarFile.exists())
            {
                loadPluginJar(jarFile, null, applClassLoader, true, predicate);
            }
        }
        // Always returns the application loader; plugin loaders are reached through
        // getPluginClassLoaders.
        return applClassLoader;
    }
    
    private boolean verifyDependency(
            final String pluginJar, 
            Map<String, String> pluginDependencyMap,
            Map<String, Boolean> loadedPluginMap) 
    {
        boolean canBeLoaded = true;
                
        // A jar with no recorded dependency can always be loaded.
        String pluginDependencyJar = pluginDependencyMap.get(pluginJar); 
        if (pluginDependencyJar != null) 
        {
            // A dependency never marked as loaded counts as false.
            canBeLoaded = loadedPluginMap.getOrDefault(pluginDependencyJar, false);
        }
        return canBeLoaded;
    }

    /**
     * Adds all jars found under the given root directory to a dynamic class
     * loader. If a DynamicClassLoader is found among the given class loader and
     * its ancestors, it is used; otherwise a new DynamicClassLoader is created
     * with the given class loader as parent.
     *
     * @param parentClassLoader parent classloader
     * @param libDir root directory
     * @return the classloader.
     * @throws java.io.IOException
     */
    public ClassLoader addToClassPath(ClassLoader parentClassLoader, final File libDir) throws IOException
    {
        // Jars are searched recursively under libDir.
        List<File> jars = FileUtility.getFiles(libDir, "jar", true);
        URL[] pluginURLs = new URL[jars.size()];

        for (int i = 0; i < jars.size(); i++)
        {
            pluginURLs[i] = jars.get(i).toURI().toURL();
        }
        // reference classloader for objects to link from jars
        DynamicClassLoader dcl = DynamicClassLoader.findAncestor(parentClassLoader);
        // if the dynamic classloader does not exists
        if (dcl == null)
        {// create one
            dcl = new DynamicClassLoader(parentClassLoader);
        }
        // add jar to the dynamic classloader
        for (int i = 0; i < pluginURLs.length; i++)
        {
            dcl.add(pluginURLs[i]);
        }
        // return
        return dcl;
    }

    /**
     * Load the class name in packageName from the jar passed in parameter.
     *
     * @param jar path of jar.
     * @param packageName name of package containing classe.
     * @param grifClassLoader default classLoader, the same we have on launch.
     * @param createContextClassLoader If true a new classloader will be created
     * using jar for context passed in parameter and stored for the plugin id.
     * @param predicateForLoad tells whether the libraries of a found plugin are loaded
     */
    private void loadPluginJar(final File jar, final String packageName, final ClassLoader grifClassLoader,
            final boolean createContextClassLoader, Predicate<GRIFPlugin> predicateForLoad) throws IOException
    {
        // Drops the last 4 characters, assumed to be ".jar": "foo.jar" gives "foo".
        String pluginCLID = jar.getName().substring(0, jar.getName().length() - 4);
        final String pluginID = jar.getName().substring(0, jar.getName().length() - 4);
        ClassLoader pluginCL = null;

        if (createContextClassLoader)
        {
            // class loader are stored as key : { jar name without extension , classloader }
            if (pluginCL == null)
            {
                // Each jar gets its own child of the application loader, so its classes stay apart
                // from other plugins.
                pluginCL = new DynamicClassLoader(grifClassLoader);
                setPluginClassLoaders(pluginCLID, pluginCL);

            }
            Loggeur.log(Loggeur.CONFIG, "add to classpath : jar " + jar.toString());
            ((DynamicClassLoader) pluginCL).add(jar);

        }
        else
        {
            pluginCL = grifClassLoader;
        }

        try (JarFile jarFile = new JarFile(jar))
        {
            final Enumeration<JarEntry> entries = jarFile.entries();

            while (entries.hasMoreElements())
            {
                final JarEntry jarEntry = entries.nextElement();
                if (!isClass(jarEntry))
                {
                    continue;
                }

                final String className = getClassName(jarEntry);
                if (packageName != null && !className.startsWith(packageName))
                {
                    continue;
                }

                Class clazz;
                try
                {
                    // initialize=false resolves the class without running its static initializers.
                    clazz = Class.forName(className, false, pluginCL);
                }
                catch (Exception | Error e)
                {
                    Loggeur.log(Loggeur.SEVERE, className + " can not be loaded");
                    continue;
                }

                if (GRIFPlugin.class.isAssignableFrom(clazz))
                {
                    try
                    {
                        GRIFPlugin plugin = (GRIFPlugin) clazz.getDeclaredConstructor().newInstance();
                        Loggeur.log(Loggeur.INFO, "Plugin found " + plugin.getPluginID());
                        
                        if (predicateForLoad.test(plugin))
                        {
                            // The libraries of a plugin are looked up in a folder next to the jar,
                            // named after the jar: "foo.jar" uses "foo/".
                            File libPluginDir = new File(jar.getParent(), pluginID);
                            if (libPluginDir.exists())
                            {
                                final long startTime = System.currentTimeMillis();
                                Loggeur.log(Loggeur.CONFIG, "Load libs for plugin " + pluginID);
                                // Later classes of the same jar are then loaded through the loader
                                // returned here. The cast assumes a DynamicClassLoader, which the
                                // grif.jar path with the application loader does not give.
                                pluginCL = (DynamicClassLoader) addToClassPath(pluginCL, libPluginDir);
                                Loggeur.log(Loggeur.CONFIG, "Load libs for plugin " + pluginID + " in "
                                        + (System.currentTimeMillis() - startTime) + " ms");
                            }
                        }

                        // The first plugin found with an id is kept; later ones with the same id
                        // are ignored.
                        if (!_plugins.containsKey(plugin.getPluginID()))
                        {
                            _plugins.put(plugin.getPluginID(), plugin);
                        }
                    }
                    catch (Throwable e)
                    {
                        Loggeur.log(Loggeur.INFO, "Invalid plugin : " + className);
                        Loggeur.log(e);
                    }
                }
            }
        }
        catch (Exception e) 
        {
            Loggeur.log(e);
        }

    }

    /**
     * Check if a Jar entry is a valid class name. Return true if its so (in
     * that case a corresponding class entry exists in the jar) ; false
     * otherwise.
     *
     * @param entry
     * @return true in the case of valid jar entry
     */
    private boolean isClass(final JarEntry entry)
    {
        if (entry.isDirectory())
        {
            return false;
        }
        final String entryName = entry.getName();
        if (entryName.startsWith(META_INF))
        {
            return false;
        }
        // Skips inner and anonymous classes, which contain "$" in their entry name.
        if (entryName.contains("$"))
        {
            return false;
        }
        if (entryName.endsWith(".class"))
        {
            return true;
        }
        return false;
    }

    public static final String META_INF = "META-INF";

    /**
     * @param entry a Jar entry
     * @return the JVM corresponding class name of the entry.
     */
    private String getClassName(final JarEntry entry)
    {
        final String entryName = entry.getName();
        // save package and remove extension
        return entryName.replaceAll("\\.class", "")
                .replaceAll("/", ".");
    }

    /**
     * Loads all the plugins from a specified package.
     *
     * @param packageName name of package
     * @param pluginClassLoader class loader used to find the classes of the package
     * @throws IOException
     * @throws ClassNotFoundException
     * @throws URISyntaxException
     */
    private void loadGrifPlugins(final String packageName, final ClassLoader pluginClassLoader)
            throws IOException, ClassNotFoundException, URISyntaxException
    {

        // Scans only folder resources; jar URLs fail the conversion to File and are logged as
        // invalid.
        final Class[] classes = getClasses(packageName, pluginClassLoader);
        for (final Class clazz : classes)
        {
            if (GRIFPlugin.class.isAssignableFrom(clazz))
            {
                try
                {
                    final GRIFPlugin plugin = (GRIFPlugin) clazz.getDeclaredConstructor().newInstance();
                    Loggeur.log(Loggeur.INFO, "Plugin found " + plugin.getPluginID());

                    if (!_plugins.containsKey(plugin.getPluginID()))
                    {
                        _plugins.put(plugin.getPluginID(), plugin);
                    }
                }
                catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                        | InvocationTargetException | NoSuchMethodException | SecurityException e)
                {
                    Loggeur.log(Loggeur.INFO, "Invalid plugin : " + clazz.getName());
                }
            }
        }
    }

    /**
     * Scans all classes accessible from the given class loader which belong
     * to the given package and subpackages.
     *
     * @param packageName The base package
     * @param classLoader The class loader used to find the package resources
     * @return The classes
     * @throws ClassNotFoundException
     * @throws IOException
     * @throws URISyntaxException
     */
    private static Class[] getClasses(String packageName, ClassLoader classLoader) throws ClassNotFoundException,
            IOException, URISyntaxException
    {
        // Checked only when assertions are enabled.
        assert classLoader != null;
        final String path = packageName.replace('.', '/');
        final Enumeration<URL> resources = classLoader.getResources(path);
        final List<File> dirs = new ArrayList<File>();
        while (resources.hasMoreElements())
        {
            final URL resource = resources.nextElement();
            try
            {
                dirs.add(new File(resource.toURI()));
            }
            catch (Exception e)
            {
                Loggeur.log(Loggeur.SEVERE, "Invalid URL :" + resource.toString());
            }
        }
        final ArrayList<Class> classes = new ArrayList<Class>();
        for (final File directory : dirs)
        {
            try
            {
                final List<Class> pluginClasses = findClasses(directory, packageName);
                classes.addAll(pluginClasses);
            }
            catch (final Error e)
            {
                Loggeur.log(Level.SEVERE, directory.getAbsolutePath() + "/" + packageName + " :");
                Loggeur.log(Level.SEVERE, e);
            }
        }
        return classes.toArray(new Class[classes.size()]);
    }

    /**
     * Recursive method used to find all classes in a given directory and
     * subdirs.
     *
     * @param directory The base directory
     * @param packageName The package name for classes found inside the base
     * directory
     * @return The classes
     * @throws ClassNotFoundException
     */
    private static List<Class> findClasses(File directory, String packageName) throws ClassNotFoundException
    {
        final List<Class> classes = new ArrayList<>();
        if (!directory.exists())
        {
            return classes;
        }
        final File[] files = directory.listFiles();
        // listFiles returns null for an unreadable directory, which throws here.
        for (final File file : files)
        {
            if (file.isDirectory())
            {
                assert (!file.getName().contains("."));
                classes.addAll(findClasses(file, packageName + "." + file.getName()));
            }
            else if (file.getName().endsWith(".class"))
            {
                // Strips the 6-character ".class" suffix; the class is loaded and initialized
                // through the caller's own loader.
                classes.add(Class.forName(packageName + '.' + file.getName()
                        .substring(0, file.getName().length() - 6)));
            }
        }
        return classes;
    }
    
    public static void main(String[] args)
    {
        File file = new File("C:/Users/someuser/workspace/GRIF5-HEAD/build/grif-total.jar");
        if (!file.exists())
        {
            return;
        }
        try
        {
            PluginLoader loader = new PluginLoader();
            ClassLoader parentClassLoader = loader.getClass().getClassLoader();
            PluginLoader loader1 = new PluginLoader();
            loader1.loadPluginJar(file, null, parentClassLoader, false, grifPlugin -> true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
