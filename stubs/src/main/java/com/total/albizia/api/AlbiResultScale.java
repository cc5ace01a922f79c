// Stand-in for the BDD engine (Albizia): the time a value spends in each interval of a scale.
package com.total.albizia.api;

public interface AlbiResultScale extends AlbiResultTime
{
	int getNbrScale();

	String getNameOfScaleAt(int idx);

	double getMinOfScaleAt(int idx);

	double getMaxOfScaleAt(int idx);

	boolean isIncludedMinOfScaleAt(int idx);

	boolean isIncludedMaxOfScaleAt(int idx);

	AlbiResultMagn getValueOfScaleAt(int idx);
}
