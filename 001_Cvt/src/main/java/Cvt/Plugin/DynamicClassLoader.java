package Cvt.Plugin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * A class loader whose jars can be added after its creation (the jars of the plugins).
 */
public class DynamicClassLoader extends URLClassLoader
{
    static
    {
        // Must be registered in the static initializer, before any instance exists, so classes can
        // load in parallel with per-class locks.
        registerAsParallelCapable();
    }

    public DynamicClassLoader(ClassLoader parent)
    {
        // Starts with no jars; every jar is added afterwards.
        super(new URL[0], parent);
    }

    public void add(URL url)
    {
        // addURL is protected, so it is exposed here. Jars are searched in the order they were
        // added, after the parent.
        addURL(url);
    }

    public void add(File jar) throws MalformedURLException
    {
        addURL(jar.toURI().toURL());
    }

    /**
     * @return the first DynamicClassLoader among the class loader and its parents, null if none
     */
    public static DynamicClassLoader findAncestor(ClassLoader classLoader)
    {
        // Walks up the parent chain, starting with the given loader itself.
        for (ClassLoader cl = classLoader; cl != null; cl = cl.getParent())
        {
            if (cl instanceof DynamicClassLoader)
            {
                return (DynamicClassLoader) cl;
            }
        }
        return null;
    }
}
