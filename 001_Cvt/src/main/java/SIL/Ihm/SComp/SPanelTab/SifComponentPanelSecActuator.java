package SIL.Ihm.SComp.SPanelTab;

import Cvt.Appl;

import SIL.ActuatorsType;
import SIL.SComponentType;

/**
 * Panneau pour configurer les paramètres de l'actionneur secondaire de la SIF.
 *
 * @see SifComponentPanel
 */
public class SifComponentPanelSecActuator extends SifComponentPanelActuaSensor {
    /**
     * Identical to the primary actuator panel; the factory picks between them only via the
     * component's secondary flag.
     */
    public SifComponentPanelSecActuator(Appl appl) {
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
