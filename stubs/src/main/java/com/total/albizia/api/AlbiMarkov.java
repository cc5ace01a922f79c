// Stand-in for the BDD engine (Albizia): the Markov graphs of a law, by graph number.
package com.total.albizia.api;

import java.util.List;

public interface AlbiMarkov
{
	List<AlbiExpression> getTransitionsOfGraph(int graph);

	List<AlbiExpression> getAvailability(int graph);

	List<AlbiExpression> getInitialProbability(int graph);
}
