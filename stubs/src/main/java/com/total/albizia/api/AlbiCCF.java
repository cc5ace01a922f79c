// Stand-in for the BDD engine (Albizia): a common cause failure group of a store.
package com.total.albizia.api;

import java.util.Collection;
import java.util.Map;

public interface AlbiCCF extends AlbiData
{
	String PROP_BFR_ALGO = "BFRAlgo";

	enum Type
	{
		BETA, BETAMod, MGL, ALPHA, ALPHAStaggered, PHI, BFR, SHOCKMODEL;

		/** The name of the model in the Aralia text. */
		public String getID()
		{
			return name();
		}
	}

	enum TypeOfDistribution
	{
		DEFAULT, LETHAL, NONLETHAL
	}

	/** An event made when a group is expanded; the stand-in expands no group. */
	final class Event
	{
		private Event()
		{
		}
	}

	Type getModel();

	AlbiExpression getDistribution(TypeOfDistribution type);

	Collection<AlbiNode> getMembers();

	Map<Integer, ? extends AlbiExpression> getModelFactors();
}
