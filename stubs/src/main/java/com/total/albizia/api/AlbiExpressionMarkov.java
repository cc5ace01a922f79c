// Stand-in for the BDD engine (Albizia): a law given by a Markov graph.
package com.total.albizia.api;

public interface AlbiExpressionMarkov extends AlbiExpression
{
	AlbiMarkov getMarkStore();
}
