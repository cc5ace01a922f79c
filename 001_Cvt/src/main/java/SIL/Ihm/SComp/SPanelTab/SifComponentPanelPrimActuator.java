package SIL.Ihm.SComp.SPanelTab;

import Cvt.Appl;

import SIL.ActuatorsType;
import SIL.SComponentType;

/**
 * Panneau pour configurer les paramètres de l'actionneur principal de la SIF.
 *
 * @see SifComponentPanel
 */
public class SifComponentPanelPrimActuator extends SifComponentPanelActuaSensor {
    /**
     * Uses the same help page and instrument list as the secondary actuator panel.
     */
    public SifComponentPanelPrimActuator(Appl appl) {
        super(appl);
    }
    
    @Override
    protected String getHelpId() {
        return "EditArchi.PresConfActuator";
    }
    
    @Override
    protected SComponentType[] getInstruments() {
        return ActuatorsType.values();
    }
}
