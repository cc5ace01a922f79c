/*
 * Stores a cutset as a list of events built up through addEvent, with its order being the number
 * of events. Column 1 of the displayed value is the comma-separated list of event names; other
 * columns come from the parent class.
 */
package Bool.Computation.Cuts.Old;

import Bool.Computation.Cuts.BDDCAPointCut;

import Computation.Case.CATarget;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Txt.TextWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Cutset holding its events directly, with an optional negation flag per event.
 */
public class BDDCAPointCutOfSys extends BDDCAPointCut
{
	private final List<CATarget> _evts = new ArrayList<CATarget>();
	
	/**
	 * Stays null until the first negated event is added; once created it holds one flag per entry
	 * of _evts, in the same insertion order.
	 */
	private List<Boolean> _negatives = null;
	
	public BDDCAPointCutOfSys()
	{
		super();
	}

	/**
	 * @see Bool.Computation.Cuts.BDDCAPointCut#getOrder()
	 */
	public int getOrder()
	{
		return _evts.size();
	}

	/**
	 * @see Bool.Computation.Cuts.BDDCAPointCut#getEvents()
	 */
	public Collection<CATarget> getEvents()
	{
		return Collections.unmodifiableCollection(_evts);
	}

	/**
	 * Returns null when no event was added negated, so callers must check before indexing it.
	 */
	public List<Boolean> getNegatives()
	{
		return _negatives;
	}
	
	@Override
	public Object getValue(int idx, OptionsToolsInterface options)
	{
		if(idx == 1)
		{
			StringBuffer sb = new StringBuffer();
			assert(_negatives == null || _evts.size() == _negatives.size());
			Iterator<CATarget> itEvts = _evts.iterator();
			Iterator<Boolean> itNegativs = _negatives == null ? null : _negatives.iterator();
			boolean first = true;
			boolean html = false;
			while(itEvts.hasNext())
			{
				if(first)
					first = false;
				else
					sb.append(",");
				CATarget caTarget = itEvts.next();
				if(_negatives != null)
					sb.append(itNegativs.next().booleanValue() ? "-" : "");
				String tgtName = caTarget.getTargetName();
				// HTML-wrapped names have their header and footer stripped so the joined list can
				// be wrapped once as a whole; the wrapper is added only if at least one name was
				// HTML.
				if(tgtName.startsWith("<html>"))
				{
					tgtName = TextWrapper.removeHtmlHeaderFooter(tgtName);
					if(!html)
						html = true;
				}
				sb.append(tgtName);
			}
			if(html) {
				sb.replace(0, 0, "<html>");
				sb.append("</html>");
			}
			return sb.toString();
		}
		return super.getValue(idx, options);
	}
	
	
	public void addEvent(CATarget tgt,boolean negation)
	{
		assert(tgt != null);
		// On the first negation, earlier events are backfilled with FALSE so both lists keep the
		// same length, which getValue asserts.
		if(negation && _negatives == null)
		{
			_negatives = new ArrayList<Boolean>();
			for(int i = 0; i < _evts.size() ; i++)
			{
				_negatives.add(Boolean.FALSE);
				
			}
		}
		_evts.add(tgt);
		if(_negatives != null)
			_negatives.add(Boolean.valueOf(negation));
	}
	
	@Override
	public String toString()
	{
		return _evts.toString();
	}
}
