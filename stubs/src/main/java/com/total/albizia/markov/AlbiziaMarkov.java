// Stand-in for the Markov engine of Albizia, started by the launcher Albizia-Markov:
//   options.ini model.xml result.txt [-plot EFF|UNEFF|AVAIL|UNAVAIL|W|LBDEQ file]...
// It reads the options (Mark$Times, Mark$Epsilon, Mark$EpsilonXPR, Mark$Multi) and the model the
// project writes in the OpenPSA form (<define-markov>: parameters, graphs of states and
// transitions and, for a multi-phase computation, the matrices and the phase schedule), solves the
// chain by uniformization at the times asked and writes the state probabilities and sojourn times
// of each time (result) and one "time<TAB>value" file per system curve asked.
package com.total.albizia.markov;

import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AlbiziaMarkov
{
	private static final String UNEFF_PROP = "UnEff.";
	private static final String UNAVAIL_PROP = "UnAvailable.";
	private static final String SEPARATOR = "------------------------------------------------------------";

	/** A state of a graph with its properties (unavailability, unefficiency, loss property...). */
	private static class State
	{
		String _name;
		int _number;
		double _initial;
		boolean _immediate;
		final Map<String, Double> _properties = new HashMap<>();
	}

	/** A graph: its states, the rates between its timed states once the immediate states are left. */
	private class Graph
	{
		int _number;
		String _name;
		final List<State> _states = new ArrayList<>();
		final Map<Integer, Integer> _index = new HashMap<>();
		/** rates between timed states, immediate states passed through */
		double[][] _rates;
		/** for an immediate state, where it leads among the timed states */
		double[][] _leave;
		double[] _exit;
		double _lambda;

		/** Works out the rates once the immediate states are left at once along their probabilities. */
		void prepare(double[][] direct)
		{
			int n = _states.size();
			List<Integer> imm = new ArrayList<>();
			for (int i = 0; i < n; i++)
				if (_states.get(i)._immediate)
					imm.add(i);
			// x_k = sum_j P(k, j) e_j over timed j + sum_l P(k, l) x_l over immediate l
			int m = imm.size();
			double[][] a = new double[m][m + n];
			for (int r = 0; r < m; r++)
			{
				a[r][r] = 1;
				for (int j = 0; j < n; j++)
				{
					int l = imm.indexOf(j);
					if (l >= 0)
						a[r][l] -= direct[imm.get(r)][j];
					else
						a[r][m + j] += direct[imm.get(r)][j];
				}
			}
			for (int c = 0; c < m; c++)
			{
				int pivot = c;
				for (int r = c + 1; r < m; r++)
					if (Math.abs(a[r][c]) > Math.abs(a[pivot][c]))
						pivot = r;
				if (Math.abs(a[pivot][c]) < 1e-12)
					throw new IllegalArgumentException("Graph " + _number + ": the immediate states are left by no way");
				double[] t = a[c];
				a[c] = a[pivot];
				a[pivot] = t;
				for (int r = 0; r < m; r++)
					if (r != c && a[r][c] != 0)
					{
						double f = a[r][c] / a[c][c];
						for (int k = c; k < m + n; k++)
							a[r][k] -= f * a[c][k];
					}
			}
			_leave = new double[n][];
			for (int r = 0; r < m; r++)
			{
				_leave[imm.get(r)] = new double[n];
				for (int j = 0; j < n; j++)
					_leave[imm.get(r)][j] = a[r][m + j] / a[r][r];
			}
			_rates = new double[n][n];
			_exit = new double[n];
			for (int i = 0; i < n; i++)
			{
				if (_leave[i] != null)
					continue;
				for (int j = 0; j < n; j++)
					if (_leave[j] == null)
						_rates[i][j] += direct[i][j];
					else
						for (int k = 0; k < n; k++)
							_rates[i][k] += direct[i][j] * _leave[j][k];
				_rates[i][i] = 0;
				for (int k = 0; k < n; k++)
					_exit[i] += _rates[i][k];
				_lambda = Math.max(_lambda, _exit[i]);
			}
		}

		/** Moves the probabilities of the immediate states on to the timed states they lead to. */
		void leaveImmediates(double[] p)
		{
			for (int i = 0; i < p.length; i++)
				if (_leave[i] != null && p[i] != 0)
				{
					for (int j = 0; j < p.length; j++)
						p[j] += p[i] * _leave[i][j];
					p[i] = 0;
				}
		}

		double[] initial()
		{
			double[] p = new double[_states.size()];
			for (int i = 0; i < p.length; i++)
				p[i] = _states.get(i)._initial;
			leaveImmediates(p);
			return p;
		}

		/**
		 * The probabilities after dt (uniformization, the series cut at the precision), their integral
		 * over dt added to sojourn.
		 */
		double[] advance(double[] p, double dt, double[] sojourn)
		{
			if (dt <= 0)
				return p;
			if (_lambda == 0)
			{
				for (int i = 0; i < p.length; i++)
					sojourn[i] += p[i] * dt;
				return p;
			}
			int steps = (int) Math.ceil(_lambda * dt / 50);
			double a = _lambda * dt / steps;
			for (int s = 0; s < steps; s++)
			{
				double[] v = p.clone(), next = new double[p.length];
				double w = Math.exp(-a), cdf = w;
				for (int k = 1;; k++)
				{
					for (int i = 0; i < p.length; i++)
					{
						next[i] += w * v[i];
						sojourn[i] += (1 - cdf) * v[i] / _lambda;
					}
					if (k > Math.max(a, 1) && (1 - cdf <= _precision || w < Double.MIN_NORMAL))
					{
						// the tail of the series, below the precision, stays on the last term (at least the first order)
						for (int i = 0; i < p.length; i++)
							next[i] += (1 - cdf) * v[i];
						break;
					}
					double[] u = new double[p.length];
					for (int i = 0; i < p.length; i++)
					{
						u[i] += v[i] * (1 - _exit[i] / _lambda);
						for (int j = 0; j < p.length; j++)
							u[j] += v[i] * _rates[i][j] / _lambda;
					}
					v = u;
					w *= a / k;
					cdf += w;
				}
				p = next;
			}
			return p;
		}

		double expectation(double[] p, String property)
		{
			double sum = 0;
			for (int i = 0; i < p.length; i++)
				sum += p[i] * _states.get(i)._properties.getOrDefault(property, 0.0);
			return sum;
		}

		/** Frequency at which the loss property is lost: p(i) x rate(i, j) where it goes from i to j. */
		double lossFrequency(double[] p)
		{
			double sum = 0;
			for (int i = 0; i < p.length; i++)
				for (int j = 0; j < p.length; j++)
				{
					double lost = _states.get(i)._properties.getOrDefault(_lossProperty, 0.0)
							- _states.get(j)._properties.getOrDefault(_lossProperty, 0.0);
					if (lost > 0)
						sum += p[i] * _rates[i][j] * lost;
				}
			return sum;
		}
	}

	/** A phase of the schedule: its graph and duration, the phase and matrix that follow it. */
	private static class Phase
	{
		int _number, _graph, _next, _matrix;
		double _duration;
	}

	private final Map<String, Element> _parameters = new HashMap<>();
	private final Map<Integer, Graph> _graphs = new LinkedHashMap<>();
	private final Map<Integer, List<double[]>> _matrices = new HashMap<>();
	private final List<Phase> _phases = new ArrayList<>();
	private Phase _first;
	private String _lossProperty;
	private double _precision;

	public static void main(String[] args)
	{
		if (args.length < 3 || (args.length - 3) % 3 != 0)
		{
			System.err.println("Usage: Albizia-Markov options.ini model.xml result.txt [-plot EFF|UNEFF|AVAIL|UNAVAIL|W|LBDEQ file]...");
			System.exit(2);
		}
		try
		{
			Properties options = new Properties();
			try (Reader reader = new FileReader(args[0]))
			{
				options.load(reader);
			}
			Map<String, File> plots = new LinkedHashMap<>();
			for (int i = 3; i < args.length; i += 3)
			{
				if (!args[i].equals("-plot"))
					throw new IllegalArgumentException("Unknown option " + args[i]);
				plots.put(args[i + 1], new File(args[i + 2]));
			}
			new AlbiziaMarkov().compute(options, new File(args[1]), new File(args[2]), plots);
		}
		catch (Exception e)
		{
			System.err.println("Albizia-Markov: " + e);
			System.exit(1);
		}
	}

	private static List<Element> children(Element e, String tag)
	{
		List<Element> res = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag)))
				res.add((Element) n);
		return res;
	}

	private static int integer(Element e, String attribute)
	{
		return Integer.parseInt(e.getAttribute(attribute).trim());
	}

	/** Value of an OpenPSA expression: numbers, parameters, arithmetic and the usual functions. */
	private double value(Element e)
	{
		List<Element> args = children(e, null);
		double[] v = new double[args.size()];
		if (!e.getTagName().equals("parameter"))
			for (int i = 0; i < v.length; i++)
				v[i] = value(args.get(i));
		switch (e.getTagName())
		{
			case "float":
			case "int":
				return Double.parseDouble(e.getAttribute("value"));
			case "bool":
				return Boolean.parseBoolean(e.getAttribute("value")) ? 1 : 0;
			case "parameter":
				Element def = _parameters.get(e.getAttribute("name"));
				if (def == null)
					throw new IllegalArgumentException("Undefined parameter " + e.getAttribute("name"));
				return value(children(def, null).get(0));
			case "neg":
				return -v[0];
			case "add":
			case "sub":
			case "mul":
			case "div":
			case "min":
			case "max":
				double r = v[0];
				for (int i = 1; i < v.length; i++)
					switch (e.getTagName())
					{
						case "add" -> r += v[i];
						case "sub" -> r -= v[i];
						case "mul" -> r *= v[i];
						case "div" -> r /= v[i];
						case "min" -> r = Math.min(r, v[i]);
						default -> r = Math.max(r, v[i]);
					}
				return r;
			case "pow":
				return Math.pow(v[0], v[1]);
			case "exp":
				return Math.exp(v[0]);
			case "log":
				return Math.log(v[0]);
			case "sqrt":
				return Math.sqrt(v[0]);
			case "abs":
				return Math.abs(v[0]);
			default:
				throw new IllegalArgumentException("The expression <" + e.getTagName() + "> is not computed by this stand-in of the Markov engine");
		}
	}

	private void read(File model) throws Exception
	{
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(model).getDocumentElement();
		for (Element ft : children(root, "define-fault-tree"))
		{
			for (Element p : children(ft, "define-parameter"))
				_parameters.put(p.getAttribute("name"), p);
			for (Element markov : children(ft, "define-markov"))
			{
				for (Element prop : children(markov, "property"))
					if (prop.getAttribute("type").equals("loss"))
						_lossProperty = prop.getAttribute("name");
				for (Element g : children(markov, "graph"))
					readGraph(g);
				for (Element m : children(markov, "matrix"))
				{
					List<double[]> rows = new ArrayList<>();
					for (Element t : children(m, "transition"))
						rows.add(new double[] { integer(t, "source"), integer(t, "target"), value(children(t, null).get(0)) });
					_matrices.put(integer(m, "number"), rows);
				}
				for (Element s : children(markov, "sheduler"))
				{
					for (Element p : children(s, "phase"))
					{
						Phase phase = new Phase();
						phase._number = integer(p, "number");
						phase._graph = integer(p, "graph");
						phase._duration = value(children(p, null).get(0));
						_phases.add(phase);
					}
					// one next per phase, in the order of the phases
					List<Element> next = children(s, "next");
					for (int i = 0; i < next.size() && i < _phases.size(); i++)
					{
						_phases.get(i)._next = integer(next.get(i), "phase");
						_phases.get(i)._matrix = integer(next.get(i), "matrix");
					}
					for (Element f : children(s, "first"))
						_first = phase(integer(f, "phase"));
				}
			}
		}
	}

	private void readGraph(Element g)
	{
		Graph graph = new Graph();
		graph._number = integer(g, "number");
		graph._name = g.getAttribute("name");
		for (Element s : children(g, "state"))
		{
			State state = new State();
			state._number = integer(s, "number");
			state._name = s.getAttribute("name");
			state._initial = s.hasAttribute("initial") ? Double.parseDouble(s.getAttribute("initial")) : 0;
			state._immediate = Boolean.parseBoolean(s.getAttribute("immediate"));
			for (Element prop : children(s, "property"))
				state._properties.put(prop.getAttribute("name"), value(children(prop, null).get(0)));
			graph._index.put(state._number, graph._states.size());
			graph._states.add(state);
		}
		int n = graph._states.size();
		double[][] direct = new double[n][n];
		for (Element t : children(g, "transition"))
		{
			Integer src = graph._index.get(integer(t, "source")), tgt = graph._index.get(integer(t, "target"));
			if (src == null || tgt == null)
				throw new IllegalArgumentException("Graph " + graph._number + ": transition between unknown states");
			direct[src][tgt] += value(children(t, null).get(0));
		}
		graph.prepare(direct);
		_graphs.put(graph._number, graph);
	}

	private Phase phase(int number)
	{
		for (Phase p : _phases)
			if (p._number == number)
				return p;
		throw new IllegalArgumentException("Unknown phase " + number);
	}

	private Graph graph(int number)
	{
		Graph g = _graphs.get(number);
		if (g == null)
			throw new IllegalArgumentException("Unknown graph " + number);
		return g;
	}

	/** The times of "at t1, t2..." (t- is just before t) or "from t1 to t2 step s" (t2 always in). */
	static TreeSet<Double> times(String spec)
	{
		TreeSet<Double> times = new TreeSet<>();
		spec = spec.trim();
		if (spec.startsWith("at"))
		{
			for (String t : spec.substring(2).split(","))
			{
				t = t.trim();
				times.add(t.endsWith("-") ? Math.nextDown(Double.parseDouble(t.substring(0, t.length() - 1))) : Double.parseDouble(t));
			}
			return times;
		}
		String[] w = spec.split("\\s+");
		double from = Double.parseDouble(w[1]), to = Double.parseDouble(w[3]), step = Double.parseDouble(w[5]);
		if (!(step > 0))
			throw new IllegalArgumentException("Wrong times: " + spec);
		for (int i = 0; from + i * step < to; i++)
			times.add(from + i * step);
		times.add(to);
		return times;
	}

	private void compute(Properties options, File model, File result, Map<String, File> plots) throws Exception
	{
		read(model);
		_precision = Double.parseDouble(options.getProperty("Mark$EpsilonXPR"));
		double epsilon = Double.parseDouble(options.getProperty("Mark$Epsilon"));
		boolean multi = Boolean.parseBoolean(options.getProperty("Mark$Multi"));
		TreeSet<Double> points = times(options.getProperty("Mark$Times"));
		Phase phase = null;
		if (multi)
		{
			if (_first == null)
				throw new IllegalArgumentException("No phase to compute");
			// the ends of the phases, with the times just before and after them
			double last = points.last(), end = 0;
			for (Phase p = _first; end < last; p = phase(p._next))
			{
				if (!(p._duration > 0))
					throw new IllegalArgumentException("Phase " + p._number + ": the duration must be positive");
				end += p._duration;
				if (end <= last)
				{
					points.add(end - epsilon);
					points.add(end);
				}
				if (end < last)
					points.add(end + epsilon);
			}
			phase = _first;
		}
		Graph graph = multi ? graph(phase._graph) : _graphs.containsKey(1) ? _graphs.get(1) : _graphs.values().iterator().next();
		Map<Integer, double[]> sojourns = new HashMap<>();
		for (Graph g : _graphs.values())
			sojourns.put(g._number, new double[g._states.size()]);
		double[] p = graph.initial();
		double time = 0, end = multi ? phase._duration : Double.POSITIVE_INFINITY;
		Map<String, PrintWriter> curves = new LinkedHashMap<>();
		try (PrintWriter out = new PrintWriter(result))
		{
			for (Map.Entry<String, File> plot : plots.entrySet())
				curves.put(plot.getKey(), new PrintWriter(plot.getValue()));
			for (double t : points)
			{
				if (t < 0)
					continue;
				while (t > end)
				{
					p = graph.advance(p, end - time, sojourns.get(graph._number));
					time = end;
					Phase next = phase(phase._next);
					p = transfer(p, graph, _matrices.get(phase._matrix), graph(next._graph), phase._matrix);
					phase = next;
					graph = graph(phase._graph);
					end += phase._duration;
				}
				p = graph.advance(p, t - time, sojourns.get(graph._number));
				time = t;
				print(out, multi ? phase._number : 1, t, graph, p, sojourns.get(graph._number));
				for (Map.Entry<String, PrintWriter> curve : curves.entrySet())
					curve.getValue().println(t + "\t" + curve(curve.getKey(), graph, p));
			}
		}
		finally
		{
			for (PrintWriter w : curves.values())
				w.close();
		}
	}

	/** The probabilities in the next graph, through the matrix of the phase that ends. */
	private static double[] transfer(double[] p, Graph from, List<double[]> matrix, Graph to, int number)
	{
		if (matrix == null)
			throw new IllegalArgumentException("Unknown matrix " + number);
		double[] res = new double[to._states.size()];
		for (double[] row : matrix)
		{
			Integer src = from._index.get((int) row[0]), tgt = to._index.get((int) row[1]);
			if (src == null || tgt == null)
				throw new IllegalArgumentException("Matrix " + number + ": unknown state " + (src == null ? (int) row[0] : (int) row[1]));
			res[tgt] += p[src] * row[2];
		}
		to.leaveImmediates(res);
		return res;
	}

	private double curve(String type, Graph graph, double[] p)
	{
		switch (type)
		{
			case "UNAVAIL":
				return graph.expectation(p, UNAVAIL_PROP);
			case "AVAIL":
				return 1 - graph.expectation(p, UNAVAIL_PROP);
			case "UNEFF":
				return graph.expectation(p, UNEFF_PROP);
			case "EFF":
				return 1 - graph.expectation(p, UNEFF_PROP);
			case "W":
				return graph.lossFrequency(p);
			case "LBDEQ":
				// equivalent failure rate: the loss frequency knowing the loss property holds
				return graph.lossFrequency(p) / graph.expectation(p, _lossProperty);
			default:
				throw new IllegalArgumentException("Unknown curve " + type);
		}
	}

	/** One time of the result: a head of five lines, then graph, state, probability, number, sojourn time. */
	private static void print(PrintWriter out, int period, double t, Graph graph, double[] p, double[] sojourn)
	{
		out.println("Period: " + period + " time: " + t + " state probabilities and sojourn times");
		out.println("Graph " + graph._number + ": " + graph._name);
		out.println(SEPARATOR);
		out.println("graph\tstate\tprobability\tnumber\tsojourn time");
		out.println(SEPARATOR);
		for (int i = 0; i < p.length; i++)
		{
			State s = graph._states.get(i);
			out.println(graph._number + "\t" + s._name + "\t" + p[i] + "\t" + s._number + "\t" + sojourn[i]);
		}
		out.println(SEPARATOR);
	}
}
