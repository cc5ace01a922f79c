// Stand-in for the BDD engine (Albizia): a plain reduced ordered binary decision diagram of the
// formulas of a store (nodes shared through a unique table, if-then-else with a cache), the
// leaves being ordered as they are first met. Probabilities are worked out on it exactly.
package com.total.albizia.store;

import com.total.albizia.api.AlbiNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

class Bdd
{
	static final int FALSE = 0, TRUE = 1;
	/** Above this number of nodes the diagram is given up (the leaves' order is not optimised). */
	private static final int MAX_NODES = 1_000_000;

	/** Variable (leaf index), low (leaf false) and high (leaf true) of each diagram node. */
	private final List<int[]> _nodes = new ArrayList<>(List.of(new int[] { Integer.MAX_VALUE, 0, 0 }, new int[] { Integer.MAX_VALUE, 1, 1 }));
	private final Map<List<Integer>, Integer> _unique = new HashMap<>();
	private final Map<List<Integer>, Integer> _ite = new HashMap<>();
	private final Map<Node, Integer> _built = new IdentityHashMap<>();
	final List<Node> leaves = new ArrayList<>();

	private int mk(int var, int low, int high)
	{
		if (low == high)
			return low;
		return _unique.computeIfAbsent(List.of(var, low, high), k -> {
			if (_nodes.size() >= MAX_NODES)
				throw new IllegalStateException("The diagram is too large for this stand-in of the engine");
			_nodes.add(new int[] { var, low, high });
			return _nodes.size() - 1;
		});
	}

	private int var(int f)
	{
		return _nodes.get(f)[0];
	}

	private int cofactor(int f, int var, boolean value)
	{
		return var(f) != var ? f : _nodes.get(f)[value ? 2 : 1];
	}

	int ite(int f, int g, int h)
	{
		if (f == TRUE || g == h)
			return g;
		if (f == FALSE)
			return h;
		if (g == TRUE && h == FALSE)
			return f;
		List<Integer> key = List.of(f, g, h);
		Integer r = _ite.get(key);
		if (r != null)
			return r;
		int v = Math.min(var(f), Math.min(var(g), var(h)));
		r = mk(v, ite(cofactor(f, v, false), cofactor(g, v, false), cofactor(h, v, false)),
				ite(cofactor(f, v, true), cofactor(g, v, true), cofactor(h, v, true)));
		_ite.put(key, r);
		return r;
	}

	int not(int f)
	{
		return ite(f, FALSE, TRUE);
	}

	/** The diagram of the node's formula. */
	int build(Node n)
	{
		Integer done = _built.get(n);
		if (done != null)
			return done;
		List<Node> c = n.getNodeChildren();
		int r;
		switch (n.getType())
		{
			case VAR:
				if (!c.isEmpty())
					r = build(c.get(0));
				else
				{
					leaves.add(n);
					r = mk(leaves.size() - 1, FALSE, TRUE);
				}
				break;
			case TRUE:
				r = TRUE;
				break;
			case FALSE:
				r = FALSE;
				break;
			case NOT:
				r = not(build(c.get(0)));
				break;
			case ITE:
				r = ite(build(c.get(0)), build(c.get(1)), build(c.get(2)));
				break;
			case IMPLY:
				r = ite(build(c.get(0)), build(c.get(1)), TRUE);
				break;
			case ATLEAST:
				r = between(c, 0, n.getK(), c.size(), new HashMap<>());
				break;
			case CARDINALITY:
				r = between(c, 0, n.getK(), n.getAtMost(), new HashMap<>());
				break;
			default:
				r = n.getType() == AlbiNode.Type.AND || n.getType() == AlbiNode.Type.NAND ? TRUE : FALSE;
				for (Node child : c)
				{
					int b = build(child);
					switch (n.getType())
					{
						case AND:
						case NAND:
							r = ite(r, b, FALSE);
							break;
						case OR:
						case NOR:
							r = ite(r, TRUE, b);
							break;
						case XOR:
						case IFF:
							r = ite(r, not(b), b);
							break;
						default:
							throw new IllegalStateException("The operator " + n.getType() + " is not computed by this stand-in");
					}
				}
				if (n.getType() == AlbiNode.Type.NAND || n.getType() == AlbiNode.Type.NOR || (n.getType() == AlbiNode.Type.IFF && c.size() % 2 == 0))
					r = not(r);
				break;
		}
		_built.put(n, r);
		return r;
	}

	/** The children from index i on hold from min to max true ones. */
	private int between(List<Node> c, int i, int min, int max, Map<List<Integer>, Integer> memo)
	{
		if (max < 0)
			return FALSE;
		if (i == c.size())
			return min <= 0 ? TRUE : FALSE;
		List<Integer> key = List.of(i, min, max);
		Integer r = memo.get(key);
		if (r == null)
		{
			r = ite(build(c.get(i)), between(c, i + 1, min - 1, max - 1, memo), between(c, i + 1, min, max, memo));
			memo.put(key, r);
		}
		return r;
	}

	/** Probability of the diagram, q giving the probability of each leaf (by index). */
	double probability(int f, double[] q)
	{
		return probability(f, q, new Double[_nodes.size()]);
	}

	/**
	 * The Birnbaum importance of each leaf (by index): the derivative of the probability of the
	 * diagram by the leaf's probability, from the probability of reaching each node from the root.
	 */
	double[] birnbaum(int f, double[] q)
	{
		double[] importance = new double[q.length];
		if (f <= TRUE)
			return importance;
		Double[] memo = new Double[_nodes.size()];
		double[] reach = new double[f + 1];
		reach[f] = 1;
		for (int n = f; n > TRUE; n--)
		{
			if (reach[n] == 0)
				continue;
			int[] node = _nodes.get(n);
			importance[node[0]] += reach[n] * (probability(node[2], q, memo) - probability(node[1], q, memo));
			reach[node[2]] += reach[n] * q[node[0]];
			reach[node[1]] += reach[n] * (1 - q[node[0]]);
		}
		return importance;
	}

	private double probability(int f, double[] q, Double[] memo)
	{
		if (f <= TRUE)
			return f;
		if (memo[f] == null)
		{
			int[] n = _nodes.get(f);
			memo[f] = q[n[0]] * probability(n[2], q, memo) + (1 - q[n[0]]) * probability(n[1], q, memo);
		}
		return memo[f];
	}
}
