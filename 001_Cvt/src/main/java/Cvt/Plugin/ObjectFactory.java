/*
 * Keeps a two-level registry from a class and a key to a plugin class, and builds instances of the
 * registered class by reflection. addEntry must have registered a pair before create is asked for
 * it.
 */
package Cvt.Plugin;

import Util.Exception.GrifException;

import java.util.HashMap;
import java.util.Map;

public class ObjectFactory {

    /**
     * The outer map is keyed by class, and each inner map goes from key to plugin class.
     */
    private Map<Class, Map<Object, Class>> _objects;

    public ObjectFactory() {
        _objects = new HashMap<>();
    }

    public void addEntry(Class cvtClass, Object cvtKey, Class pluginClass) {
        Map<Object, Class> entry = _objects.get(cvtClass);
        if (entry == null) {
            entry = new HashMap<>();
        }
        // Registering the same class and key again replaces the earlier plugin class.
        entry.put(cvtKey, pluginClass);
        _objects.put(cvtClass, entry);
    }

    public Object create(Class cvtClass, Object cvtKey) throws GrifException {
        Map<Object, Class> entry = _objects.get(cvtClass);
        if (entry == null) {
            // An unknown class and an unknown key produce the same message.
            throw new GrifException("Missing plugin object for class " + cvtClass.getSimpleName() + " with key " + cvtKey.toString());
        }
        Class pluginClass = entry.get(cvtKey);
        if (pluginClass == null) {
            throw new GrifException("Missing plugin object for class " + cvtClass.getSimpleName() + " with key " + cvtKey.toString());
        }
        try {
            // The registered class needs an accessible no-argument constructor; any failure is
            // printed and rethrown as GrifException carrying only the message.
            return pluginClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            throw new GrifException(e.getMessage());
        }
    }
}
