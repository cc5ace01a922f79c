// Stand-in for the BDD engine (Albizia): progress and stop requests of a computation.
package com.total.albizia.api;

public interface AlbiControlCompute
{
	void startProgress();

	void updateProgress(double progress);

	boolean requestStop();
}
