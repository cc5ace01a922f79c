// Stand-in for the BDD engine (Albizia): computation of the time a value spends in each interval.
package com.total.albizia.api;

public interface AlbiComputeScale extends AlbiComputePr
{
	void addScale(String name, double min, boolean minIncluded, double max, boolean maxIncluded);

	AlbiResultScale getResultScale();
}
