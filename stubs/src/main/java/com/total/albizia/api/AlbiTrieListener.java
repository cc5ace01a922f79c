// Stand-in for the BDD engine (Albizia): told of each try of an uncertainty computation.
package com.total.albizia.api;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public interface AlbiTrieListener
{
	void beginTrie(long num, Collection<? extends AlbiParameter> parameters, Collection<? extends AlbiNode> leaves) throws IOException;

	void endTrie(long num, Object parameter) throws IOException;

	AlbiResultHandler getResultHandler();

	List<String> getResultOrder();
}
