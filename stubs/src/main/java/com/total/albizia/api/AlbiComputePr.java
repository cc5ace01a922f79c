// Stand-in for the BDD engine (Albizia): computation of probabilities and failure intensities.
package com.total.albizia.api;

import java.util.Set;

public interface AlbiComputePr extends AlbiComputeQ
{
	/** PR: probability, UFI: unconditional failure intensity, CFI: conditional failure intensity. */
	enum PrMagnitude
	{
		PR, UFI, CFI
	}

	String PROP_UFI_NORM = "UFINorm";

	void setMagnitudes(Set<PrMagnitude> magnitudes);
}
