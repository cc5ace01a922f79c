// Stand-in for the BDD engine (Albizia): makes the computations of a store.
package com.total.albizia.api;

import com.total.albizia.compute.ComputeIF;
import com.total.albizia.compute.ComputePr;
import com.total.albizia.compute.ComputeScale;

public final class AlbiComputeFactory
{
	private static final AlbiComputeFactory INSTANCE = new AlbiComputeFactory();

	public static AlbiComputeFactory getInstance()
	{
		return INSTANCE;
	}

	public AlbiComputePr createComputePr(AlbiStore store, AlbiBDD bdd)
	{
		return new ComputePr(store, bdd);
	}

	public AlbiComputeIF createComputeIF(AlbiStore store, AlbiBDD bdd)
	{
		return new ComputeIF(store, bdd);
	}

	public AlbiComputeScale createComputeScale(AlbiStore store, AlbiBDD bdd)
	{
		return new ComputeScale(store, bdd);
	}
}
