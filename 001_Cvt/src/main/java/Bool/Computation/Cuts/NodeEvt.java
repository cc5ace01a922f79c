/*
 * Holds an event's target, probability, frequency and ufiWithout flag.
 */
package Bool.Computation.Cuts;

import Computation.Case.CATarget;

public class NodeEvt {
	public CATarget tgt;
	public double proba;
	public double freq;
	public boolean ufiWithout;
}
