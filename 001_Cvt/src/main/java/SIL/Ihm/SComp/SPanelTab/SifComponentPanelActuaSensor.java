/*
 * Provides the four sub-panels shared by actuator and sensor editors: a test panel, an
 * actuator/sensor configuration panel, an advanced parameters panel and a partial-test panel.
 * Every optional slot of SifComponentPanel is therefore filled. Concrete subclasses add only the
 * instrument types and help id, and may override a factory.
 */
package SIL.Ihm.SComp.SPanelTab;

import Cvt.Appl;

import SIL.Ihm.SComp.ConfigAdvancedPanelParams;
import SIL.Ihm.SComp.ConfigAdvancedPanelPartialTests;
import SIL.Ihm.SComp.ConfigPanelActuSensor;
import SIL.Ihm.SComp.TestPanel;
import SIL.Ihm.UI.SILPanel;

/**
 * @see SifComponentPanel
 */
public abstract class SifComponentPanelActuaSensor extends SifComponentPanel {
    
    public SifComponentPanelActuaSensor(Appl appl) {
        super(appl);
    }
    
    @Override
    protected SILPanel createTestPanel() {
        return new TestPanel(true);
    }
    
    @Override
    protected SILPanel createConfigPanel() {
        return new ConfigPanelActuSensor();
    }
    
    @Override
    protected SILPanel createConfigAdvancedPanel() {
        return new ConfigAdvancedPanelParams();
    }
    
    @Override
    protected SILPanel createTestPartialPanel() {
        return new ConfigAdvancedPanelPartialTests();
    }
}
