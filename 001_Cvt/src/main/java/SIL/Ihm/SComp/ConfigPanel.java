package SIL.Ihm.SComp;

import SIL.Ihm.UI.SILPanel;

/**
 * base abstraite des panels de configuration d'un composant
 */
public abstract class ConfigPanel extends SILPanel {
}
