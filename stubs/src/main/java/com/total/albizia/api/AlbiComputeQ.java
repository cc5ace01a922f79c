// Stand-in for the BDD engine (Albizia): a computation over the targets of a store at given times.
package com.total.albizia.api;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.Set;

public interface AlbiComputeQ extends AlbiCompute
{
	void setControlCompute(AlbiControlCompute controller);

	void setTimes(Set<Double> times);

	void setSystems(Set<String> systems);

	void setTries(long tries);

	void setRandom(Random random);

	void setComputeQuantiles(int quantiles);

	void setAddSingularPoints(boolean add);

	void addTrieListener(AlbiTrieListener listener);

	void verify();

	AlbiErrorHandler getErrorHandler();

	boolean run() throws IOException, AlbiStopComputeException;

	boolean displayResult(AlbiResultHandler handler, List<String> order) throws IOException;
}
