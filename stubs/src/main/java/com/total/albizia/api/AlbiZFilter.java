// Stand-in for the BDD engine (Albizia): sees the products (cut sets) of a node, literal by literal.
package com.total.albizia.api;

import java.io.IOException;
import java.util.List;

public interface AlbiZFilter
{
	void init(List<? extends AlbiNode> leaves);

	void prepare(AlbiNode root, AlbiBDD bdd);

	void pushLiteral(AlbiNode node, boolean positive);

	void popLiteral(AlbiNode node, boolean positive);

	/** Whether the product being built may still be kept. */
	boolean checkCurrent();

	/** Called on each whole product; whether it is kept. */
	boolean checkFinal() throws IOException, AlbiStopComputeException;
}
