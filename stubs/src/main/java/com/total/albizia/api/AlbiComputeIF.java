// Stand-in for the BDD engine (Albizia): computation of the importance factors of components.
package com.total.albizia.api;

import java.util.Set;

public interface AlbiComputeIF extends AlbiComputeQ
{
	enum IFMagnitude
	{
		MIF, CIF, DIF, RRW, RAW, BP
	}

	String PROP_MIF_ALGO = "MIFAlgo";

	void setMagnitudes(Set<IFMagnitude> magnitudes);

	void setComponents(Set<String> components);
}
