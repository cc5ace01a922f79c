/*
 * Sensor editor: it lists the sensor types as instruments, points to the sensor help page and
 * replaces the inherited advanced configuration panel with a sensor-specific one. The test,
 * configuration and partial-test panels are inherited unchanged.
 */
package SIL.Ihm.SComp.SPanelTab;

import Cvt.Appl;

import SIL.Ihm.SComp.ConfigAdvancedPanelSensor;
import SIL.Ihm.UI.SILPanel;
import SIL.SComponentType;
import SIL.SensorsType;

/**
 * Panneau pour configurer les paramètres du capteur de la SIF.
 *
 * @see SifComponentPanel
 */
public class SifComponentPanelSensor extends SifComponentPanelActuaSensor {
    public SifComponentPanelSensor(Appl appl) {
        super(appl);
    }
    
    @Override
    protected String getHelpId() {
        return "EditArchi.PresConfSensor";
    }
    
    @Override
    protected SComponentType[] getInstruments() {
        return SensorsType.values();
    }
    
    @Override
    protected SILPanel createConfigAdvancedPanel() {
        return new ConfigAdvancedPanelSensor();
    }
}
