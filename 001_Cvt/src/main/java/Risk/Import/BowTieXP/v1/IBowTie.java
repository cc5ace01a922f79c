/*
 * Contract with a single entry point that runs an import step.
 */
package Risk.Import.BowTieXP.v1;

import Util.Exception.GrifException;

public interface IBowTie {
	void start() throws GrifException;
}
