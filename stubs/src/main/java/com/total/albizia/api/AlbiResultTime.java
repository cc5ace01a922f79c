// Stand-in for the BDD engine (Albizia): the statistics of a value over the mission time.
package com.total.albizia.api;

public interface AlbiResultTime
{
	double getMinTime();

	double getMaxTime();

	AlbiResultMagn getMinValue();

	AlbiResultMagn getMaxValue();

	AlbiResultMagn getMeanValue();

	AlbiResultMagn getSumValue();

	double getMissionDuration();
}
