// Stand-in for the BDD engine (Albizia): the diagram of the formulas of a store. The stand-in
// builds no diagram: probabilities are worked out exactly from the formulas, by conditioning on
// the leaves (see Store.probability).
package com.total.albizia.api;

import com.total.albizia.store.Node;
import com.total.albizia.store.Store;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlbiBDD
{
	public static final String PROP_WCUTS_ARP4761A = "WCutsARP4761A";

	private final AlbiBDDManager _manager;
	private final Store _store;
	private final Map<String, String> _properties = new HashMap<>();
	private final Map<AlbiNode, Node> _replaced = new HashMap<>();
	private AlbiControlCompute _controller;

	AlbiBDD(AlbiBDDManager manager, AlbiStore store)
	{
		_manager = manager;
		_store = (Store) store.getStore();
	}

	public AlbiStore getStore()
	{
		return _store;
	}

	public AlbiBDDManager getBDDManager()
	{
		return _manager;
	}

	public void dispose()
	{
		_replaced.clear();
	}

	public void setControlCompute(AlbiControlCompute controller)
	{
		_controller = controller;
	}

	public void setProperty(String key, String value)
	{
		if (value == null)
			_properties.remove(key);
		else
			_properties.put(key, value);
	}

	/** Checks the systems are known and the computation not stopped. */
	public void computeBDD(Set<String> systems) throws AlbiStopComputeException
	{
		for (String system : systems)
		{
			if (_controller != null && _controller.requestStop())
				throw new AlbiStopComputeException("Computation stopped");
			if (_store.getVariable(system) == null)
				throw new AlbiStopComputeException("Unknown variable " + system);
		}
	}

	/** As computeBDD: the stand-in does not truncate. */
	public void computePBDD(Set<String> systems, short order) throws AlbiStopComputeException
	{
		computeBDD(systems);
	}

	/** The formula that stands for the node (its sum of products when one was given). */
	public Node formulaOf(AlbiNode node)
	{
		Node replaced = _replaced.get(node);
		return replaced != null ? replaced : (Node) node;
	}

	void replace(AlbiNode node, Node formula)
	{
		_replaced.put(node, formula);
	}

	public double computePr(AlbiNode node)
	{
		return _store.probability(formulaOf(node), Map.of());
	}

	/** Probability of the product of the literals (independent leaves). */
	public double computePrAnd(AlbiNode root, List<? extends AlbiNode> leaves, List<Boolean> signs)
	{
		double p = 1;
		for (int i = 0; i < leaves.size(); i++)
		{
			double q = _store.leafProbability((Node) leaves.get(i));
			p *= signs.get(i) ? q : 1 - q;
		}
		return p;
	}

	/** Failure frequency of the product of the literals: sum of w_i times the others' probabilities. */
	public double computeFrAnd(AlbiNode root, List<? extends AlbiNode> leaves, List<Boolean> signs)
	{
		double w = 0;
		for (int i = 0; i < leaves.size(); i++)
		{
			double term = signs.get(i) ? _store.leafFrequency((Node) leaves.get(i)) : -_store.leafFrequency((Node) leaves.get(i));
			for (int j = 0; j < leaves.size(); j++)
			{
				if (j != i)
				{
					double q = _store.leafProbability((Node) leaves.get(j));
					term *= signs.get(j) ? q : 1 - q;
				}
			}
			w += term;
		}
		return w;
	}
}
