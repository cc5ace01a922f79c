/*
 * Keeps the properties, XML and editing of RunUntilSimulAction, but plays relative to now: the
 * time expression is evaluated as a duration and added to the current simulated time. When the
 * evaluation fails, the error handler gets the message and nothing is run.
 */
package Petri12.SimulLog.Actions;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;

import Petri12.Simul.MocaSimulationHelper;

import Util.Exception.GrifException;

/**
 * Simulator action that advances simulated time by an evaluated duration, and can optionally
 * settle the instantaneous transitions afterwards.
 */
public class RunMoreTimeSimulAction extends RunUntilSimulAction
{
	public static final String ID_XML = "more";

	@Override
	public RunMoreTimeSimulAction clone()
	{
		RunMoreTimeSimulAction clone = new RunMoreTimeSimulAction();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getXMLType() {
		return ID_XML;
	}

	@Override
	public void play(Document doc, MocaSimulationHelper helper, MocaSimulationHelper.ErrorHandler errHandler)
	{
		EvaluateHelper evaluateHelper = doc.getLogicalManager().getEvaluateHelper();
		try {
			// The duration is evaluated before anything runs, so an evaluation error leaves the
			// simulated time unchanged.
			double duration = evaluateHelper.evaluate(getFLProperty(PROP_TIME));
			// At time 10 with a duration of 2.5, the simulator runs until 12.5.
			helper.runUntil(helper.getTime() + duration);
			if (getBoolProperty("withInstantaneous")) {
				helper.runInstaneous();
			}
		}
		catch (GrifException e) {
			errHandler.fail(e.getMessage());
		}
	}

	@Override
	public String getUserUnderstandableName() {
		// Shown as "run during " plus the expression text, "h", and " + inst." when
		// withInstantaneous is set.
		return "run during " + getFLProperty(PROP_TIME).getUserUnderstandableName() + "h" + getWithInstantaneousDisplay();
	}

	@Override
	public String getDescKey() {
		return "DLG_SIMUL_ACTION_MORE";
	}

	@Override
	public String getTooltipKey() {
		return "DLG_SIMUL_ACTION_MORE_TOOLTIP";
	}
}
