/*
 * Actuator edit box with the same instrument list and help topic as SBoxEditActuatorPrim.
 */
package SIL.Ihm.SComp.Box;

import SIL.ActuatorsType;

public class SBoxEditActuatorSec extends SBoxEditActuSensor {

	@Override
	protected ActuatorsType[] getInstruments() {
		return ActuatorsType.values();
	}

	@Override
	public String getJavaHelpID() {
		return "EditArchi.PresConfActuator";
	}
}
