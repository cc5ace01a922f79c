// Stand-in for the BDD engine (Albizia): probability (PR), unconditional failure intensity (UFI)
// and conditional failure intensity (CFI) of the targets.
package com.total.albizia.compute;

import com.total.albizia.api.AlbiBDD;
import com.total.albizia.api.AlbiComputePr;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.store.Node;
import com.total.albizia.store.Store;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ComputePr extends ComputeBase implements AlbiComputePr
{
	private Set<PrMagnitude> _magnitudes = new LinkedHashSet<>();

	public ComputePr(AlbiStore store, AlbiBDD bdd)
	{
		super(store, bdd);
	}

	public void setMagnitudes(Set<PrMagnitude> magnitudes)
	{
		_magnitudes = magnitudes;
	}

	protected void compute(String system, Node node, int idx)
	{
		double q = probability(node, Map.of());
		Collection<AlbiNode> without = "true".equals(_store.getProperty(AlbiStore.PROP_UFI_WITHOUT))
				? _store.getVariables().values().stream().filter(n -> "true".equals(n.getAttribute(AlbiStore.ATTR_UFI_WITHOUT))).toList()
				: null;
		double ufi = _magnitudes.contains(PrMagnitude.PR) && _magnitudes.size() == 1 ? Double.NaN : computeUFI(_bdd, node, _store, without);
		for (PrMagnitude m : _magnitudes)
			put(m, system, null, idx, m == PrMagnitude.PR ? q : m == PrMagnitude.UFI ? ufi : ufi / (1 - q));
	}

	/**
	 * Unconditional failure intensity of the node: the sum over its leaves of the leaf's failure
	 * frequency times the node's sensitivity to it (P(node | leaf) - P(node | not leaf)); the
	 * leaves given in without are left out.
	 */
	public static double computeUFI(AlbiBDD bdd, AlbiNode root, Store store, Collection<AlbiNode> without)
	{
		double w = 0;
		for (Map.Entry<Node, Double> e : store.birnbaum(bdd.formulaOf(root)).entrySet())
			if (without == null || !without.contains(e.getKey()))
				w += e.getValue() * store.leafFrequency(e.getKey());
		return w;
	}
}
