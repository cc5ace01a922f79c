package Petri12.SimulLog;

import Computation.ComputeDriver;

/**
 * A step of a test case that checks the simulated state; its status tells the result of its last
 * play.
 */
public interface SimulAssert extends SimulAction
{
	ComputeDriver.ActionStatus getStatus();
}
