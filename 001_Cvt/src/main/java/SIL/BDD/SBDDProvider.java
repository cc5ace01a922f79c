/*
 * Backs the component database in single-database mode. Connection state and current path are read
 * from and stored in the options of the Appl given at construction, under the BDDComp section.
 * Panels come from the frames of the Appl passed to getBDDPanel, and getMode always answers MONO.
 */
package SIL.BDD;

import Cvt.Appl;

/**
 * BDDProvider for SIL application mode.
 *
 */
public class SBDDProvider implements BDDProvider{
    /**
     * The appl to access BDD datas
     */
    private Appl _appl;

    public SBDDProvider(Appl appl) {
        _appl = appl;
    }

    @Override
    public String getID() {

        return "ApplMng";
    }


    @Override
    public SPanelBDD getBDDPanel(Appl appl, String panelID) {
        Appl.ExternalPane pane = appl.getFrame(panelID);
        // The cast assumes the frame registered under panelID holds an SPanelBDD.
        return (SPanelBDD) pane._content;
    }

    @Override
    public boolean isBDDConnected() {
        return (Boolean) _appl.getApplOptions().getProperty("BDDComp", "ConnectedComp");
    }

    @Override
    public void setBDDConnected(boolean connected) {
        _appl.getApplOptions().setProperty("BDDComp", "ConnectedComp", connected);

    }

    @Override
    public String getBDDCurrentPath() {
        return (String) _appl.getApplOptions().getProperty("BDDComp", "PathComp");
    }

    @Override
    public void setBDDCurrentPath(String path) {
        _appl.getApplOptions().setProperty("BDDComp", "PathComp", path);
    }

    @Override
    public Mode getMode() {
        return Mode.MONO;
    }
}
