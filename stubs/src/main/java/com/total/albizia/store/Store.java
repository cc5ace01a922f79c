// Stand-in for the BDD engine (Albizia): a store of variables, formulas, laws and parameters.
// It reads the Aralia text the project writes (see AraliaReader) and works out the probability of
// a formula exactly on its binary decision diagram (see Bdd).
package com.total.albizia.store;

import com.total.albizia.Resources;
import com.total.albizia.api.AlbiCCF;
import com.total.albizia.api.AlbiData;
import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiParameter;
import com.total.albizia.api.AlbiProperties;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.expression.Expression;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class Store implements AlbiStore
{
	private String _name = "";
	final Map<String, AlbiNode> _variables = new LinkedHashMap<>();
	final Map<String, AlbiParameter> _parameters = new LinkedHashMap<>();
	private final Map<String, String> _attributes = new LinkedHashMap<>();
	private final Map<String, String> _properties = new HashMap<>();
	private double _time;
	private Bdd _bdd;

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getLabel()
	{
		return getAttribute(Node.LABEL);
	}

	public AlbiStore getStore()
	{
		return this;
	}

	public boolean loadStream(Format format, Reader reader, String name, AlbiErrorHandler errors)
	{
		if (format != Format.ARALIA)
		{
			errors.error("The format " + format + " is not read by this stand-in of the engine");
			return false;
		}
		try
		{
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[8192];
			for (int n; (n = reader.read(buf)) > 0;)
				sb.append(buf, 0, n);
			_bdd = null;
			return new AraliaReader(this, name, errors).read(sb.toString());
		}
		catch (IOException e)
		{
			errors.error(name + ": " + e.getMessage());
			return false;
		}
	}

	public boolean loadFile(Format format, File file, AlbiErrorHandler errors)
	{
		try (Reader reader = Files.newBufferedReader(file.toPath()))
		{
			return loadStream(format, reader, file.getName(), errors);
		}
		catch (IOException e)
		{
			errors.error(file + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * Writes the store as Aralia text, or in the Open-PSA format in the encoding of the property
	 * Resources.PROP_ENCODING; the other formats are not written by the stand-in.
	 */
	public void saveFile(Format format, String path, AlbiErrorHandler errors) throws IOException
	{
		if (format == Format.OPENPSA)
		{
			String encoding = System.getProperty(Resources.PROP_ENCODING, "UTF-8");
			try (Writer out = new OutputStreamWriter(new FileOutputStream(path), encoding))
			{
				new OpenPsaWriter(this, out, errors).write(new File(path).getName().replaceFirst("\\..*", ""), encoding);
			}
			return;
		}
		if (format != Format.ARALIA)
		{
			errors.error("The format " + format + " is not written by this stand-in of the engine");
			return;
		}
		try (Writer out = Files.newBufferedWriter(new File(path).toPath()))
		{
			for (AlbiParameter p : _parameters.values())
				out.write("set parameter " + p.getName() + " " + p.getExpression() + ";\n");
			for (AlbiNode n : _variables.values())
			{
				if (!n.isLeaf())
					out.write(n.getName() + " := " + formula(((Node) n).getNodeChildren().get(0)) + ";\n");
				else if (((Node) n).getDistribution() != null)
					out.write("law " + n.getName() + " " + ((Node) n).getDistribution() + ";\n");
			}
			List<AlbiData> data = new ArrayList<>(_parameters.values());
			data.addAll(_variables.values());
			for (AlbiData d : data)
				for (Map.Entry<String, String> a : d.getAttributes().entrySet())
					out.write("set attribute " + a.getKey() + " " + d.getName() + " \"" + a.getValue() + "\";\n");
		}
	}

	private static String formula(Node n)
	{
		List<String> c = n.getNodeChildren().stream().map(Store::formula).collect(Collectors.toList());
		switch (n.getType())
		{
			case VAR:
				return n.getName();
			case TRUE:
				return "1";
			case FALSE:
				return "0";
			case NOT:
				return "-" + c.get(0);
			case AND:
				return "(" + String.join(" & ", c) + ")";
			case OR:
				return "(" + String.join(" | ", c) + ")";
			case ATLEAST:
				return "@(" + n.getK() + ", [" + String.join(", ", c) + "])";
			case CARDINALITY:
				return "#(" + n.getK() + ", " + n.getAtMost() + ", [" + String.join(", ", c) + "])";
			case XOR:
				return "(" + String.join(" # ", c) + ")";
			case NOR:
			case NAND:
			case ITE:
				return n.getType() == AlbiNode.Type.ITE ? "(" + c.get(0) + " ? " + c.get(1) + " : " + c.get(2) + ")"
						: n.getType().ToStringXml() + "(" + String.join(", ", c) + ")";
			default:
				return n.getType().ToStringXml() + "(" + String.join(", ", c) + ")";
		}
	}

	/**
	 * Converts an Aralia expression (numbers, the parameters of the store, operators and functions)
	 * into the OpenPSA form of the Markov engine; the other conversions are not done by the stand-in.
	 */
	public void convertExpression(Reader input, Format inputFormat, Writer output, Format outputFormat, AlbiErrorHandler errors)
	{
		if (inputFormat != Format.ARALIA || outputFormat != Format.OPENPSA_ALBI)
		{
			errors.error("The conversion to " + outputFormat + " is not done by this stand-in of the engine");
			return;
		}
		try
		{
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[8192];
			for (int n; (n = input.read(buf)) > 0;)
				sb.append(buf, 0, n);
			Store work = new Store();
			work._parameters.putAll(_parameters);
			if (new AraliaReader(work, "expression", errors).read("set parameter '' " + sb + ";"))
				((Expression) work.getParameter("''").getExpression()).printOpenPSA(output);
		}
		catch (IOException e)
		{
			errors.error(e.getMessage());
		}
	}

	public Map<String, AlbiNode> getVariables()
	{
		return _variables;
	}

	public AlbiNode getVariable(String name)
	{
		return _variables.get(name);
	}

	Node variable(String name)
	{
		return (Node) _variables.computeIfAbsent(name, n -> new Node(n, AlbiNode.Type.VAR));
	}

	public Map<String, AlbiParameter> getParameters()
	{
		return _parameters;
	}

	public AlbiParameter getParameter(String name)
	{
		return _parameters.get(name);
	}

	/** The stand-in reads no common cause failure group. */
	public Map<String, AlbiCCF> getCCFs()
	{
		return Map.of();
	}

	public Collection<AlbiCCF.Event> expandAllCCF(AlbiErrorHandler errors, AlbiProperties props)
	{
		return List.of();
	}

	public void computeIndex(Indexing indexing)
	{
	}

	public List<AlbiNode> getRoots()
	{
		return _variables.values().stream().filter(n -> n.isRoot() && !n.isLeaf()).collect(Collectors.toList());
	}

	public Collection<Node> getLeaves()
	{
		return _variables.values().stream().filter(AlbiNode::isLeaf).map(Node.class::cast).collect(Collectors.toList());
	}

	public Collection<Node> getGates()
	{
		return _variables.values().stream().map(Node.class::cast).filter(Node::isGate).collect(Collectors.toList());
	}

	public List<AlbiNode> getSortedLeaves()
	{
		return new ArrayList<>(getLeaves());
	}

	public List<AlbiNode> getSortedLeaves(List<AlbiNode> roots)
	{
		Set<Node> leaves = new LinkedHashSet<>();
		roots.forEach(r -> collectLeaves((Node) r, leaves, new HashMap<>()));
		return new ArrayList<>(leaves);
	}

	private static void collectLeaves(Node n, Set<Node> leaves, Map<Node, Boolean> seen)
	{
		if (seen.put(n, Boolean.TRUE) != null)
			return;
		if (n.isLeaf())
			leaves.add(n);
		n.getNodeChildren().forEach(c -> collectLeaves(c, leaves, seen));
	}

	public void renameVariable(Node node, String newName)
	{
		_variables.remove(node.getName());
		node.setName(newName);
		_variables.put(newName, node);
	}

	public void setVariablesDistribution(Collection<String> names, Expression distribution, AlbiErrorHandler errors)
	{
		for (String name : names)
		{
			AlbiNode node = _variables.get(name);
			if (node != null)
				((Node) node).setDistribution(distribution);
			else if (errors != null)
				errors.error("Unknown variable " + name);
		}
	}

	public void setTime(double time)
	{
		_time = time;
	}

	public double getTime()
	{
		return _time;
	}

	public void setProperty(String key, String value)
	{
		_properties.put(key, value);
	}

	public String getProperty(String key)
	{
		return _properties.get(key);
	}

	public void addAttribute(String name, String value)
	{
		_attributes.put(name, value);
	}

	public String getAttribute(String name)
	{
		return _attributes.get(name);
	}

	/** Probability of a leaf at the store's time (NaN without a law). */
	public double leafProbability(Node leaf)
	{
		return leaf.getDistribution() == null ? Double.NaN : leaf.getDistribution().valueAt(_time);
	}

	/** Failure frequency of a leaf at the store's time. */
	public double leafFrequency(Node leaf)
	{
		return leaf.getDistribution() == null ? Double.NaN : leaf.getDistribution().frequencyAt(_time);
	}

	/**
	 * Exact probability of the node, worked out on its diagram, knowing the variables of the map
	 * have the given values.
	 */
	public double probability(Node node, Map<Node, Boolean> known)
	{
		Bdd bdd = bdd();
		int f = bdd.build(node), condition = Bdd.TRUE;
		known.keySet().forEach(bdd::build);
		double[] q = new double[bdd.leaves.size()];
		for (int i = 0; i < q.length; i++)
			q[i] = leafProbability(bdd.leaves.get(i));
		for (Map.Entry<Node, Boolean> e : known.entrySet())
		{
			int leaf = bdd.leaves.indexOf(e.getKey());
			if (leaf >= 0)
				q[leaf] = e.getValue() ? 1 : 0;
			else
				condition = bdd.ite(condition, e.getValue() ? bdd.build(e.getKey()) : bdd.not(bdd.build(e.getKey())), Bdd.FALSE);
		}
		return condition == Bdd.TRUE ? bdd.probability(f, q)
				: bdd.probability(bdd.ite(f, condition, Bdd.FALSE), q) / bdd.probability(condition, q);
	}

	/** The Birnbaum importance for the node of each leaf under it (P(node | leaf) - P(node | not leaf)). */
	public Map<Node, Double> birnbaum(Node node)
	{
		Bdd bdd = bdd();
		int f = bdd.build(node);
		double[] q = new double[bdd.leaves.size()];
		for (int i = 0; i < q.length; i++)
			q[i] = leafProbability(bdd.leaves.get(i));
		double[] importance = bdd.birnbaum(f, q);
		Map<Node, Double> res = new LinkedHashMap<>();
		for (int i = 0; i < q.length; i++)
			if (importance[i] != 0)
				res.put(bdd.leaves.get(i), importance[i]);
		return res;
	}

	private Bdd bdd()
	{
		if (_bdd == null)
			_bdd = new Bdd();
		return _bdd;
	}
}
