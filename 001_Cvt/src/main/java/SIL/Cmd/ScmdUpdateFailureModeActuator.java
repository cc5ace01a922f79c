package SIL.Cmd;

import Cvt.Document;

import SIL.Doc.SLogComponentActuatorPrimSec;

/**
 * Command used to update failure mode from Actuator
 * 
 */
public class ScmdUpdateFailureModeActuator extends SCmdUpdateFailureModeActuSensor {

	/**
	 * Constructor
	 * @param doc the doc
	 * @param comp the actuator to update FailureModes from
	 */
	public ScmdUpdateFailureModeActuator(Document doc, SLogComponentActuatorPrimSec comp) {
		super(doc, comp);
	}
	
	/**
	 * Narrows the component type only; the failure mode rules come unchanged from the
	 * actuator/sensor parent.
	 */
	@Override
	protected SLogComponentActuatorPrimSec getComp() {
		return (SLogComponentActuatorPrimSec) super.getComp();
	}
}
