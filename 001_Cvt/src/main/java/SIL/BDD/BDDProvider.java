package SIL.BDD;

import Cvt.Appl;

/**
 * Interface for BDDProvider. Method to implements to define a BDDProvider
 *
 */
public interface BDDProvider {

    /**
     *
     * @return the id return by Appl for this manger BDDProvider
     */
    String getID();


    /**
     * Retrieve the panelBDD corresponding to the component type.
     * It could be sensor / Actuator / Solver ...
     * @param appl application
     * @param panelID panelID (ex DLG_BDD_SENSORS)
     * @return the panel corresponding
     */
    SPanelBDD getBDDPanel(Appl appl, String panelID);

    /**
     * Method used to know if BDD is connected or not
     *
     * @return <code>true</code> if BDD is connected
     */
    boolean isBDDConnected();

    /**
     *
     * Method used to set if it the BDD is connected
     *
     * @param connected value of the state of the BDD
     */
    void setBDDConnected(boolean connected);

    /**
     * Retrieve the path of the current Component definition file
     * (Sensor file)
     *
     * @return the path of the current file definition of the Components
     *
     */
    String getBDDCurrentPath();

    /**
     *
     * Set the current path for this BDD.
     * @param path path to set.
     */
    void setBDDCurrentPath(String path);

    /**
     * return the mode of this panelBDD.
     * Is it Monolithic or MultiBDD
     * @return the mode of the panelBDD
     */
    Mode getMode();

    /**
     * enum to know the mode of operation
     */
    enum Mode {
        /**
         * PanelBDD is in monolithic mode.
         * Only one BDD definition for the application
         */
        MONO,

        /**
         * PanelBDD is in MultiBDD mode.
         * Each component document has its own definition of the bdd.
         */
        MULTI
            }
}
