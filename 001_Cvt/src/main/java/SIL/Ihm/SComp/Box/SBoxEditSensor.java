package SIL.Ihm.SComp.Box;

import SIL.Ihm.SComp.ConfigAdvancedPanelSensor;
import SIL.Ihm.UI.SILPanel;
import SIL.SensorsType;

/**
 * Same as the actuator editors but lists SensorsType and uses a sensor-specific advanced panel.
 */
public class SBoxEditSensor extends SBoxEditActuSensor {

	@Override
	protected SensorsType[] getInstruments() {
		return SensorsType.values();
	}

	@Override
	public String getJavaHelpID() {
		return "EditArchi.PresConfSensor";
	}

	/**
	 * Replaces ConfigAdvancedPanelParams from the parent with the sensor variant.
	 */
	@Override
	protected SILPanel createConfigAdvancedPanel() {
		return new ConfigAdvancedPanelSensor();
	}

}
