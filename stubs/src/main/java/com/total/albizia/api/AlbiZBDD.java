// Stand-in for the BDD engine (Albizia): the products (minimal cut sets) of nodes, worked out by
// expanding the formulas into sums of products and keeping the minimal ones.
package com.total.albizia.api;

import com.total.albizia.store.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbiZBDD
{
	private final AlbiStore _store;
	private final Map<AlbiNode, List<Map<Node, Boolean>>> _products = new HashMap<>();
	private AlbiControlCompute _controller;
	private AlbiBDD _bdd;
	/** Products above this order are dropped while expanding (none when not positive). */
	private int _order;

	AlbiZBDD(AlbiStore store)
	{
		_store = store;
	}

	public void setControlCompute(AlbiControlCompute controller)
	{
		_controller = controller;
	}

	/** Minimal cut sets of the node, up to the order when it is positive. */
	public void computeMCS(AlbiBDD bdd, AlbiNode node, int order) throws AlbiStopComputeException
	{
		_bdd = bdd;
		_order = order;
		_products.put(node, expand(bdd.formulaOf(node), true));
	}

	/** As computeMCS: the stand-in gives the minimal products of the expanded formula. */
	public void computePI(AlbiBDD bdd, AlbiNode node, int order) throws AlbiStopComputeException
	{
		computeMCS(bdd, node, order);
	}

	private List<Map<Node, Boolean>> products(AlbiNode node)
	{
		return _products.getOrDefault(node, List.of());
	}

	public double countProducts(AlbiNode node)
	{
		return products(node).size();
	}

	public long[] generateOrders(AlbiNode node)
	{
		return generateOrders(node, null);
	}

	/** Number of products of each order (index) that the filter keeps. */
	public long[] generateOrders(AlbiNode node, AlbiZFilter filter)
	{
		List<Map<Node, Boolean>> kept = new ArrayList<>();
		for (Map<Node, Boolean> p : products(node))
			if (filter == null || keep(node, p, filter))
				kept.add(p);
		long[] orders = new long[kept.stream().mapToInt(Map::size).max().orElse(-1) + 1];
		kept.forEach(p -> orders[p.size()]++);
		return orders;
	}

	public void generateProducts(AlbiNode node, AlbiZFilter display) throws AlbiStopComputeException, IOException
	{
		generateProducts(node, display, null);
	}

	public void generateProducts(AlbiNode node, AlbiZFilter display, AlbiZFilter filter) throws AlbiStopComputeException, IOException
	{
		display.init(_store.getSortedLeaves(List.of(node)));
		display.prepare(node, _bdd);
		for (Map<Node, Boolean> p : products(node))
		{
			if (_controller != null && _controller.requestStop())
				throw new AlbiStopComputeException("Computation stopped");
			if (filter != null && !keep(node, p, filter))
				continue;
			List<Map.Entry<Node, Boolean>> literals = new ArrayList<>(p.entrySet());
			literals.forEach(e -> display.pushLiteral(e.getKey(), e.getValue()));
			display.checkFinal();
			Collections.reverse(literals);
			literals.forEach(e -> display.popLiteral(e.getKey(), e.getValue()));
		}
	}

	/** Makes the node stand, in the diagram, for the sum of its products. */
	public void generateSumOfProducts(AlbiNode node, AlbiBDD bdd)
	{
		Node or = new Node(null, AlbiNode.Type.OR);
		for (Map<Node, Boolean> p : products(node))
		{
			Node and = new Node(null, AlbiNode.Type.AND);
			p.forEach((leaf, positive) -> and.addChild(positive ? leaf : new Node(null, AlbiNode.Type.NOT).addChild(leaf)));
			or.addChild(and);
		}
		bdd.replace(node, or);
	}

	private boolean keep(AlbiNode root, Map<Node, Boolean> p, AlbiZFilter filter)
	{
		filter.prepare(root, _bdd);
		boolean keep = true;
		List<Map.Entry<Node, Boolean>> pushed = new ArrayList<>();
		for (Map.Entry<Node, Boolean> e : p.entrySet())
		{
			filter.pushLiteral(e.getKey(), e.getValue());
			pushed.add(0, e);
			if (!(keep = filter.checkCurrent()))
				break;
		}
		pushed.forEach(e -> filter.popLiteral(e.getKey(), e.getValue()));
		return keep;
	}

	/** Minimal products of the node (or of its negation). */
	private List<Map<Node, Boolean>> expand(Node n, boolean positive) throws AlbiStopComputeException
	{
		if (_controller != null && _controller.requestStop())
			throw new AlbiStopComputeException("Computation stopped");
		List<Node> c = n.getNodeChildren();
		switch (n.getType())
		{
			case VAR:
				return c.isEmpty() ? List.of(new LinkedHashMap<>(Map.of(n, positive))) : expand(c.get(0), positive);
			case TRUE:
			case FALSE:
				return (n.getType() == AlbiNode.Type.TRUE) == positive ? List.of(new LinkedHashMap<>()) : List.of();
			case NOT:
				return expand(c.get(0), !positive);
			case AND:
			case NAND:
				return positive == (n.getType() == AlbiNode.Type.AND) ? all(c, true) : any(c, false);
			case OR:
			case NOR:
				return positive == (n.getType() == AlbiNode.Type.OR) ? any(c, true) : all(c, false);
			case ATLEAST:
				return positive ? atLeast(c, n.getK(), true) : atLeast(c, c.size() - n.getK() + 1, false);
			default:
				throw new AlbiStopComputeException("The operator " + n.getType() + " is not expanded by this stand-in");
		}
	}

	private List<Map<Node, Boolean>> any(List<Node> children, boolean positive) throws AlbiStopComputeException
	{
		List<Map<Node, Boolean>> res = new ArrayList<>();
		for (Node child : children)
			res.addAll(expand(child, positive));
		return minimal(res);
	}

	private List<Map<Node, Boolean>> all(List<Node> children, boolean positive) throws AlbiStopComputeException
	{
		List<Map<Node, Boolean>> res = List.of(new LinkedHashMap<>());
		for (Node child : children)
			res = cross(res, expand(child, positive));
		return res;
	}

	/** The consistent products of a product of the first list and one of the second. */
	private List<Map<Node, Boolean>> cross(List<Map<Node, Boolean>> as, List<Map<Node, Boolean>> bs)
	{
		List<Map<Node, Boolean>> res = new ArrayList<>();
		for (Map<Node, Boolean> a : as)
			for (Map<Node, Boolean> b : bs)
			{
				Map<Node, Boolean> p = new LinkedHashMap<>(a);
				boolean consistent = true;
				for (Map.Entry<Node, Boolean> e : b.entrySet())
					consistent &= p.putIfAbsent(e.getKey(), e.getValue()) == null || p.get(e.getKey()).equals(e.getValue());
				if (consistent && (_order <= 0 || p.size() <= _order))
					res.add(p);
			}
		return minimal(res);
	}

	private List<Map<Node, Boolean>> atLeast(List<Node> children, int k, boolean positive) throws AlbiStopComputeException
	{
		if (k <= 0)
			return List.of(new LinkedHashMap<>());
		if (k > children.size())
			return List.of();
		List<Node> rest = children.subList(1, children.size());
		List<Map<Node, Boolean>> res = new ArrayList<>(atLeast(rest, k, positive));
		res.addAll(cross(expand(children.get(0), positive), atLeast(rest, k - 1, positive)));
		return minimal(res);
	}

	/** Drops the products that hold another one (and the repeated ones). */
	private static List<Map<Node, Boolean>> minimal(List<Map<Node, Boolean>> products)
	{
		List<Map<Node, Boolean>> res = new ArrayList<>();
		for (int i = 0; i < products.size(); i++)
		{
			Map<Node, Boolean> p = products.get(i);
			boolean covered = false;
			for (int j = 0; j < products.size() && !covered; j++)
			{
				Map<Node, Boolean> q = products.get(j);
				covered = j != i && p.entrySet().containsAll(q.entrySet()) && (q.size() < p.size() || j < i);
			}
			if (!covered)
				res.add(p);
		}
		return res;
	}
}
