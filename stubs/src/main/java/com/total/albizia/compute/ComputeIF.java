// Stand-in for the BDD engine (Albizia): importance factors of components for the targets:
// MIF (Birnbaum), CIF (critical), DIF (diagnostic), RAW, RRW and BP (Barlow-Proschan, at the time).
package com.total.albizia.compute;

import com.total.albizia.api.AlbiBDD;
import com.total.albizia.api.AlbiComputeIF;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.store.Node;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ComputeIF extends ComputeBase implements AlbiComputeIF
{
	private Set<IFMagnitude> _magnitudes = new LinkedHashSet<>();
	private Set<String> _components = new LinkedHashSet<>();

	public ComputeIF(AlbiStore store, AlbiBDD bdd)
	{
		super(store, bdd);
	}

	public void setMagnitudes(Set<IFMagnitude> magnitudes)
	{
		_magnitudes = magnitudes;
	}

	public void setComponents(Set<String> components)
	{
		_components = components;
	}

	protected void compute(String system, Node node, int idx)
	{
		double q = probability(node, Map.of());
		double w = _magnitudes.contains(IFMagnitude.BP) ? ComputePr.computeUFI(_bdd, node, _store, null) : Double.NaN;
		for (String component : _components)
		{
			Node c = (Node) _store.getVariable(component);
			if (c == null)
			{
				_errors.error("Unknown variable " + component);
				continue;
			}
			double qc = c.isLeaf() ? _store.leafProbability(c) : _store.probability(c, Map.of());
			double q1 = probability(node, Map.of(c, Boolean.TRUE)), q0 = probability(node, Map.of(c, Boolean.FALSE));
			double mif = q1 - q0;
			for (IFMagnitude m : _magnitudes)
			{
				double v;
				switch (m)
				{
					case MIF:
						v = mif;
						break;
					case CIF:
						v = mif * qc / q;
						break;
					case DIF:
						v = qc * q1 / q;
						break;
					case RAW:
						v = q1 / q;
						break;
					case RRW:
						v = q / q0;
						break;
					default:
						v = c.isLeaf() ? mif * _store.leafFrequency(c) / w : Double.NaN;
						break;
				}
				put(m, system, component, idx, v);
			}
		}
	}
}
