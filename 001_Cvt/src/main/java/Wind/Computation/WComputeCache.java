package Wind.Computation;

import Cvt.Logical.Event.LogEvent;

import Petri12.Computation.QComputeCache;

/**
 * Classe gerant le cache de calcul pour les documents Wind.
 */
public class WComputeCache extends QComputeCache {

	@Override
	protected boolean isSimulEvent(LogEvent... evts) {
		// No event is ever reported as a simulation event, whatever is passed.
		return false;
	}

}
