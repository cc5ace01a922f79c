// Stand-in for the BDD engine (Albizia): what the computations over the targets of a store share:
// the settings, the run over the times and targets, and the display of the time series.
package com.total.albizia.compute;

import com.total.albizia.api.AlbiBDD;
import com.total.albizia.api.AlbiComputeQ;
import com.total.albizia.api.AlbiControlCompute;
import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiResultHandler;
import com.total.albizia.api.AlbiStopComputeException;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiTrieListener;
import com.total.albizia.store.Node;
import com.total.albizia.store.Store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

abstract class ComputeBase implements AlbiComputeQ
{
	protected final Store _store;
	protected final AlbiBDD _bdd;
	protected final Map<String, String> _properties = new HashMap<>();
	protected AlbiErrorHandler _errors = new AlbiErrorHandler();
	protected TreeSet<Double> _times = new TreeSet<>();
	protected Set<String> _systems = new LinkedHashSet<>();
	private AlbiControlCompute _controller;
	private final List<AlbiTrieListener> _listeners = new ArrayList<>();
	/** Values by magnitude, system and component (null for none), one for each time. */
	protected final Map<Object, Map<String, Map<String, double[]>>> _results = new LinkedHashMap<>();

	ComputeBase(AlbiStore store, AlbiBDD bdd)
	{
		_store = (Store) store.getStore();
		_bdd = bdd;
	}

	public void setProperty(String key, String value)
	{
		_properties.put(key, value);
	}

	public void setControlCompute(AlbiControlCompute controller)
	{
		_controller = controller;
	}

	public void setTimes(Set<Double> times)
	{
		_times = new TreeSet<>(times);
	}

	public void setSystems(Set<String> systems)
	{
		_systems = systems;
	}

	/** Uncertainty tries are not made by the stand-in: the values are those of the central values. */
	public void setTries(long tries)
	{
	}

	public void setRandom(Random random)
	{
	}

	public void setComputeQuantiles(int quantiles)
	{
	}

	public void setAddSingularPoints(boolean add)
	{
	}

	public void addTrieListener(AlbiTrieListener listener)
	{
		if (listener != null)
			_listeners.add(listener);
	}

	public AlbiErrorHandler getErrorHandler()
	{
		return _errors;
	}

	/** Checks the targets are known and the laws of their leaves computed. */
	public void verify()
	{
		_errors = new AlbiErrorHandler();
		List<AlbiNode> roots = new ArrayList<>();
		for (String system : _systems)
		{
			if (_store.getVariable(system) == null)
				_errors.error("Unknown variable " + system);
			else
				roots.add(_store.getVariable(system));
		}
		for (AlbiNode leaf : _store.getSortedLeaves(roots))
		{
			if (((Node) leaf).getDistribution() == null)
				_errors.warning("No law for " + leaf.getName());
			else
				((Node) leaf).getDistribution().verify(_errors, null);
		}
	}

	public boolean run() throws IOException, AlbiStopComputeException
	{
		_results.clear();
		int idx = 0;
		for (double t : _times)
		{
			_store.setTime(t);
			for (String system : _systems)
			{
				if (_controller != null && _controller.requestStop())
					throw new AlbiStopComputeException("Computation stopped");
				Node node = (Node) _store.getVariable(system);
				if (node == null)
				{
					_errors.error("Unknown variable " + system);
					return false;
				}
				try
				{
					compute(system, node, idx);
				}
				catch (IllegalStateException e)
				{
					_errors.error(system + ": " + e.getMessage());
					return false;
				}
			}
			if (_controller != null)
				_controller.updateProgress((double) ++idx / _times.size());
			else
				idx++;
		}
		// The stand-in makes a single try, with the central values of the uncertain parameters.
		for (AlbiTrieListener listener : _listeners)
		{
			listener.beginTrie(1, _store.getParameters().values(), _store.getSortedLeaves());
			displayResult(listener.getResultHandler(), null);
			listener.endTrie(1, null);
		}
		return !_errors.withError();
	}

	/** Works out the values of the node at the time of index idx (the store is at that time). */
	protected abstract void compute(String system, Node node, int idx);

	protected void put(Object magnitude, String system, String component, int idx, double value)
	{
		_results.computeIfAbsent(magnitude, m -> new LinkedHashMap<>()).computeIfAbsent(system, s -> new LinkedHashMap<>())
				.computeIfAbsent(component, c -> new double[_times.size()])[idx] = value;
	}

	public boolean displayResult(AlbiResultHandler handler, List<String> order) throws IOException
	{
		handler.startDocument();
		for (Map.Entry<Object, Map<String, Map<String, double[]>>> m : _results.entrySet())
		{
			handler.startElement("Magnitude", m.getKey());
			for (Map.Entry<String, Map<String, double[]>> s : m.getValue().entrySet())
			{
				handler.startElement("System", s.getKey());
				for (Map.Entry<String, double[]> c : s.getValue().entrySet())
				{
					if (c.getKey() != null)
						handler.startElement("Component", c.getKey());
					playSeries(handler, c.getValue());
					if (c.getKey() != null)
						handler.endElement("Component", c.getKey());
				}
				handler.endElement("System", s.getKey());
			}
			handler.endElement("Magnitude", m.getKey());
		}
		handler.endDocument();
		return true;
	}

	private void playSeries(AlbiResultHandler handler, double[] values) throws IOException
	{
		Double[] times = _times.toArray(new Double[0]);
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY, sum = 0;
		for (int i = 0; i < values.length; i++)
		{
			min = Math.min(min, values[i]);
			max = Math.max(max, values[i]);
			if (i > 0)
				sum += (values[i] + values[i - 1]) / 2 * (times[i] - times[i - 1]);
			double mean = i > 0 ? sum / (times[i] - times[0]) : values[0];
			handler.startElement("Time", times[i]);
			handler.playValue(new ResultMagn(values[i], min, max, i > 0 ? mean : 0, sum));
			handler.endElement("Time", times[i]);
		}
	}

	/** Probability of the node's formula, the leaves of the map being set. */
	protected double probability(Node node, Map<Node, Boolean> fixed)
	{
		return _store.probability(_bdd.formulaOf(node), fixed);
	}
}
