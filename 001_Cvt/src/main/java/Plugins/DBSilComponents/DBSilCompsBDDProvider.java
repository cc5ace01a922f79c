/*
 * Supplies the SIL components database to the BDD framework. It returns its ID and builds panels
 * through a DBSilCompsPanelBDDMng created for the same provider ID. It keeps the current path and
 * the connection flag as option properties. Options come from the ApplProperties given to
 * setOptions when one is set, and from the plugin's options otherwise. Reads and writes therefore
 * reach whichever set is active at call time.
 */
package Plugins.DBSilComponents;

import Cvt.Appl;
import Cvt.ApplProperties;
import Cvt.Plugin.Plugins.GRIFPluginAbstract;

import Plugins.DBSilComponents.Box.DBSilCompsPanelBDDMng;

import SIL.BDD.BDDProvider;
import SIL.BDD.SPanelBDD;

/**
 * Implementation of a {@code BDDProvider} which provide composants data from SIL database.
 */

public class DBSilCompsBDDProvider implements BDDProvider {
    private final String _providerID;
    private final DBSilCompsPanelBDDMng _panelProvider;
    /**
     * Null until setOptions is called; setting it back to null returns all option access to the
     * plugin's options.
     */
    private ApplProperties _cachedProps;

    public DBSilCompsBDDProvider(final String providerID) {
        _providerID = providerID;
        _panelProvider = new DBSilCompsPanelBDDMng(providerID);
    }

    @Override
    public String getID() {
        return _providerID;
    }

    protected GRIFPluginAbstract getPlugin() {
        return DBSilCompsPlugin.getInstance();
    }

    @Override
    public String getBDDCurrentPath() {
        return getOptions().getProperty(DBSilCompsPluginOptionsCreator.OPT_DBSILCOMPS_CURRENT_PATH);
    }

    @Override
    public void setBDDCurrentPath(final String path) {
        getOptions().setProperty(DBSilCompsPluginOptionsCreator.OPT_DBSILCOMPS_CURRENT_PATH, path);
    }

    @Override
    public boolean isBDDConnected() {
        // The flag is stored as text, and a missing key reads as "false". Any text other than
        // "true" in any case also reads as false.
        return Boolean.valueOf(getOptions().getProperty(DBSilCompsPluginOptionsCreator.OPT_DBSILCOMPS_CONNECTED, "false"));
    }

    @Override
    public void setBDDConnected(final boolean connected) {
        getOptions().setProperty(DBSilCompsPluginOptionsCreator.OPT_DBSILCOMPS_CONNECTED, String.valueOf(connected));
    }

    @Override
    public SPanelBDD getBDDPanel(final Appl appl, final String panelID) {
        return _panelProvider.getPanel(appl, panelID);
    }

    public void setOptions(final ApplProperties cachedOptions) {
        _cachedProps = cachedOptions;
    }

    private ApplProperties getOptions() {
        if (_cachedProps != null) { return _cachedProps; }
        // The plugin options are fetched again on each call rather than kept.
        return getPlugin().getOptions();
    }

    @Override
    public Mode getMode() {
        return Mode.MULTI;
    }

    public boolean canBeChanged() {
        return true;
    }
}
