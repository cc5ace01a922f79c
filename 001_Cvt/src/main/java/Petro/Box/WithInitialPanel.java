package Petro.Box;

import javax.swing.JComponent;

/**
 * Permet la configuration du panel initial lors de l'affichage d'une boite de
 * dialogue.
 */
public interface WithInitialPanel {

    public void setInitialPanel(String panelName);

    /**
     * Returns the component shown for the given panel name.
     */
    public JComponent displayPanel(String panelName);

}
