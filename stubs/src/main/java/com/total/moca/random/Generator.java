// Stand-in for the Monte Carlo simulator's random number generators.
package com.total.moca.random;

public interface Generator
{
	enum Type
	{
		Java, MocaHistoric, MocaInt31, MocaInt48
	}

	void initialise();

	/** Sets the generator on the seed, moved on by the given number of jumps. */
	void nextSeed(long seed, long jumps);

	/** The next number drawn in [0, 1). */
	double nextProba();
}
