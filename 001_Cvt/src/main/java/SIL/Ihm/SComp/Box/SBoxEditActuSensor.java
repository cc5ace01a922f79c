/*
 * Supplies the shared panel set for actuator and sensor edit boxes: a test panel, an
 * actuator/sensor configuration panel, a parameters panel and a partial-tests panel, leaving
 * instrument types and help IDs to subclasses.
 */
package SIL.Ihm.SComp.Box;

import SIL.Ihm.SComp.ConfigAdvancedPanelParams;
import SIL.Ihm.SComp.ConfigAdvancedPanelPartialTests;
import SIL.Ihm.SComp.ConfigPanelActuSensor;
import SIL.Ihm.SComp.TestPanel;
import SIL.Ihm.UI.SILPanel;

public abstract class SBoxEditActuSensor extends SBoxEditComponent {

	@Override
	protected TestPanel createTestPanel() {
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
