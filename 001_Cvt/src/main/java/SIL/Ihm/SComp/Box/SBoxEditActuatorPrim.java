/*
 * Actuator edit box that offers every ActuatorsType value as an instrument and opens the actuator
 * help topic.
 */
package SIL.Ihm.SComp.Box;

import SIL.ActuatorsType;

public class SBoxEditActuatorPrim extends SBoxEditActuSensor {

	@Override
	protected ActuatorsType[] getInstruments() {
		return ActuatorsType.values();
	}

	@Override
	public String getJavaHelpID() {
		return "EditArchi.PresConfActuator";
	}
}
