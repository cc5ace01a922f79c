/*
 * Base for plugins that have actions and a per-plugin properties file. Actions are registered with
 * addAction and listed in insertion order. Default options come from a creator supplied by the
 * subclass. initOptions writes those defaults when the file is absent, or else reads the file over
 * the defaults, and both paths end in optionChanged, the hook subclasses override to react. Every
 * options read goes back to the file, and nothing is cached.
 */
package Cvt.Plugin.Plugins;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.ApplProperties;
import Cvt.Document;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Util.File.GrifDirectories;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class GRIFPluginAbstract implements ActionPlugin {

    /**
     * A second action with the same key replaces the first but keeps its original place in the
     * listing.
     */
    Map<String, GrifPluginAction> _actions = new LinkedHashMap<>();

    @Override
    public final Collection<GrifPluginAction> getActions() {
        return _actions.values();
    }

    public GrifPluginAction getAction(String actionID) {
        return _actions.get(actionID);
    }

    protected final void addAction(GrifPluginAction action) {
        _actions.put(action.getActionKey(), action);
    }

    /**
     * Both accessors ask the application singleton on every call, so they return the frame and
     * document it holds at that moment.
     */
    public final ApplFrame getFrame() {
        return Appl.getAppl().getFrame();
    }

    public final Document getDocument() {
        return Appl.getAppl().getDocument();
    }
    /**
     * To override in derived class if you need to initialize default value.
     */
    protected PluginOptionsCreator getOptionsCreator() {
        // The base returns null, yet initOptions and readProperties call createOptions on the
        // result, so a subclass that uses them must return a creator.
        return null;
    }

    protected final String getConfigFileName() {
        return getPluginID() + ".properties";
    }

    protected final String getConfigFilePath() {
        // The default is the plugin's user directory plus "<pluginID>.properties"; a system
        // property named like that file, such as "X.properties" for plugin ID "X", overrides it
        // with its value.
        String m_PropertiesPath = GrifDirectories.getPluginUserDir(getPluginID()) + File.separator + getConfigFileName();
        m_PropertiesPath = System.getProperty(getConfigFileName(), m_PropertiesPath);
        return m_PropertiesPath;
    }

    protected void initOptions() {
        String m_PropertiesPath = getConfigFilePath();
        File userIni = new File(m_PropertiesPath);
        // When the file is missing, defaults are written, and writeProperties fires optionChanged
        // itself, so this branch needs no separate notification.
        if (userIni.exists() == false) {
            PluginOptionsCreator optionsCreator = getOptionsCreator();
            ApplProperties props = new ApplProperties();
            optionsCreator.createOptions(props);
            writeProperties(props);
        } else {
            optionChanged(readProperties());
        }
    }

    public final ApplProperties readProperties() {
        return readProperties(getConfigFilePath());
    }

    protected final ApplProperties readProperties(String propertiesPath) {
        PluginOptionsCreator optionsCreator = getOptionsCreator();
        ApplProperties pluginsProps = new ApplProperties();
        // Defaults are filled first, so keys absent from the file keep their default values after
        // the load.
        optionsCreator.createOptions(pluginsProps);

        File userIni = new File(propertiesPath);
        if (userIni.exists() == true) {
            try (FileInputStream in = new FileInputStream(propertiesPath)) {
                // The input stream is closed after loading. A read error is only printed, and the
                // defaults are returned.
                pluginsProps.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return pluginsProps;
    }

    public final void writeProperties(ApplProperties props) {

        try {
            String m_PropertiesPath = getConfigFilePath();
            FileOutputStream os = new FileOutputStream(m_PropertiesPath);
            PrintWriter writer = new PrintWriter(os);
            // The header comment is the plugin name followed by " properties".
            props.store(writer, getPluginName() + " properties");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Listeners are notified with the given values even when the write failed.
        optionChanged(props);
    }

    public final ApplProperties getOptions() {
        // Each call re-reads the file and merges it over fresh defaults.
        return readProperties();
    }

    public final void fireOptionChanged() {
        // Reloads from disk before notifying, so the hook sees the file's current content.
        optionChanged(getOptions());
    }

    /**
     * Empty hook, called after defaults are written, after the file is read in initOptions, and by
     * fireOptionChanged.
     */
    protected void optionChanged(ApplProperties newProps) {

    }
}
