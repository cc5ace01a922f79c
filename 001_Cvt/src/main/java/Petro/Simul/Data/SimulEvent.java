/*
 * Tags log events raised from simulation results, keeping LogEvent's two constructor forms.
 */
package Petro.Simul.Data;

import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;

public class SimulEvent extends LogEvent {

	public SimulEvent(Logical log, int idx) {
		super(log, idx);
	}

	public SimulEvent(Logical log, boolean modelIdx) {
		super(log, modelIdx);
	}
}
