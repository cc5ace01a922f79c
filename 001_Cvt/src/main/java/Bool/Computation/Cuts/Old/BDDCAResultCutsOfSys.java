/*
 * Cutset result list that also keeps a sorted set of every event appearing in any cut; both add
 * overloads update the set before delegating to the parent list.
 */
package Bool.Computation.Cuts.Old;

import Bool.Computation.Cuts.BDDCAPointCut;
import Bool.Computation.Cuts.BDDCAResultCuts;

import Computation.Case.CATarget;

import java.util.Collection;
import java.util.TreeSet;

public class BDDCAResultCutsOfSys extends BDDCAResultCuts
{
	private TreeSet<CATarget> _evts = new TreeSet<CATarget>();
	
	public BDDCAResultCutsOfSys()
	{
		super();
	}

	/**
	 * @see Bool.Computation.Cuts.BDDCAResultCuts#add(Bool.Computation.Cuts.BDDCAPointCut)
	 */
	public boolean add(BDDCAPointCut e)
	{
		_evts.addAll(e.getEvents());
		return super.add(e);
	}

	public void add(int idx, BDDCAPointCut e)
	{
		_evts.addAll(e.getEvents());
		super.add(idx, e);
	}
	
	/**
	 * Returns the live set rather than a copy, so callers see events from later additions.
	 */
	public Collection<CATarget> getAllEvents()
	{
		return _evts;
	}

}
