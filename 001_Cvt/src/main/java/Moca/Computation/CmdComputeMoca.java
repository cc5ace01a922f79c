/*
 * Builds the Moca computation command as a chain of steps. createAction links a compute step, a
 * parse step, a time-update step and a save step into one series, attaches a Moca result
 * displayer, and ends with a step that publishes a computation-finished event. The time-update
 * step reads the engine duration recorded in the case chrono and turns it into a throughput
 * figure. It stores that figure under the "Moca"/"Unlimited" property of both the case parameters
 * and the document options. The constructors only forward to CmdCompute.
 */
package Moca.Computation;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.ComputeHolderError;
import Computation.ComputeManager;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;
import Computation.ResultDisplayer;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Events.ApplPublisher;

import Moca.Res.ResMoca;

import Util.Action.Action;
import Util.Action.ActionAdapter;
import Util.Time.DurationCounter;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;

public class CmdComputeMoca extends CmdCompute
 {

	public CmdComputeMoca(Document doc, Window parent, CaseAnalysis caCompute, CaseAnalysis caDest)
	 {
		super(doc, parent, caCompute, caDest);
	 }


	public CmdComputeMoca(Document doc, Window parent, CaseAnalysis dest)
	 {
		super(doc, parent, dest);
	 }

	public CmdComputeMoca(Document doc, Window parent)
	 {
		super(doc, parent);
	 }

	public CmdComputeMoca(Document doc)
	 {
		super(doc);
	 }

	public CmdComputeMoca(Document doc, CaseAnalysis dest)
	 {
		super(doc, dest);
	 }

	@Override
	protected String getEngineID()
	 {
		return "moca";
	 }

	@Override
	protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest)
	 {
		return new DefaultMocaResultDisplayer(doc, caCompute, caDest);
	 }

	@Override
	protected Action createAction(final Document doc, ComputeManager computeManager, Component parentComponent, CaseAnalysis caCompute, CaseAnalysis caDest)
	 {
		Action actionCompute = createActionCompute(doc, computeManager, caCompute, caDest);
		// Without a compute step there is nothing to parse, time or save, so no series is built
		// and the caller receives null.
		if (actionCompute==null)
			return null;
		
		Action actionParse = createActionParse(doc, computeManager, caCompute, caDest);
		Action actionSave = createActionSave(doc, computeManager, parentComponent, caCompute, caDest);
		// The time-update step reports failures into its own new CmdComputeHolderError rather than
		// into a holder shared with the other steps.
		Action actionUpdateTimes = createActionUpdateTimes(doc, caCompute, new CmdComputeHolderError());

		// The series is named after the compute step.
		final ActionContainerSeriesWithResultDisplayer actionComputeSeries = createActionContainer(actionCompute.getActionName());
		actionComputeSeries.addAction(actionCompute);
		actionComputeSeries.addAction(actionParse);
		// The time update is added after parsing and before saving, so the throughput is already
		// in caCompute's params when the save step is reached.
		actionComputeSeries.addAction(actionUpdateTimes);
		actionComputeSeries.addAction(actionSave);

		ResultDisplayer displayer = getResultDisplayer(doc, caCompute, caDest);
		if (displayer != null)
			actionComputeSeries.setResultDisplayer(displayer);

		// Last step: it publishes the CA that getCACompute() returns when the step runs, and
		// always reports success.
		actionComputeSeries.addAction(new ActionAdapter("NotifyResult") {
			@Override
			protected boolean doAction() {
				ApplPublisher.getInstance().notifyComputationFinished(doc, CmdComputeMoca.this.getCACompute());
				return true;
			}
		});
		return actionComputeSeries;
	 }

	protected final Action createActionUpdateTimes(final Document doc, final CaseAnalysis caCompute, final ComputeHolderError messageHolder)
	 {
		return new ActionAdapter("CmdComputeMoca.createAction.updateTimes")
		 {
			@Override
			protected boolean doAction()
			 {
				// The property reads and writes run on the Swing event thread. They run directly
				// when already on it; otherwise invokeAndWait blocks this action until they
				// finish.
				Runnable r = new Runnable()
				 {

					public void run()
					 {
						CAParams opts = caCompute.getParams();
						long duration = -1;
						// A multi-processor run is timed by the batch-launching chrono step and a
						// single-processor run by the simulation step. Both steps are looked up by
						// their localized names from ResMoca.
						boolean multiProc = opts.isProperty("Moca", "MultiProc");
                        DurationCounter chrono = caCompute.getChrono();
                        if (multiProc) 
                            duration = chrono.getStepDuration(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_BATCH_LAUNCHING"));
                        else
                            duration = chrono.getStepDuration(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_SIMUL"));
                            
						
						// Only multi-processor runs divide by the configured processor count;
						// otherwise the divisor is 1.
						int cpuNb = multiProc ? (int) opts.getLongProperty("Moca", "NbProc") : 1;
						long nbHst = opts.getLongProperty("Moca", "NbrHistory");
						// With tries activated, each history counts once per try, e.g. 1000
						// histories and 5 tries give 5000.
						if (opts.isProperty("Moca", "ActivateTries"))
							nbHst *= opts.getLongProperty("Moca", "NbrTries");
						// The duration is in milliseconds, so 120000 ms gives 2.0 minutes. In
						// double arithmetic a duration of 0 makes perf Infinity, or NaN when nbHst
						// is also 0.
						double durationInMunites = (duration/1000d/60d);
						// Histories per minute per processor: 5000 histories over 2.0 minutes on 4
						// processors give 625.
						double perf = nbHst / durationInMunites / cpuNb;
						
						// The same value is written to the case params and to the document-wide
						// options.
						opts.setProperty("Moca", "Unlimited", perf);
						doc.getDocOptions().setProperty("Moca", "Unlimited", perf);
					 }
				 };
				if (EventQueue.isDispatchThread())
				 {
					r.run();
				 } else
				 {
					try
					 {
						// An interruption, or an exception thrown inside r, is recorded in
						// messageHolder and makes the step return false.
						EventQueue.invokeAndWait(r);
					 } catch (Exception e)
					 {
						messageHolder.addException(e);
						return false;
					 }
				 }
				return true;
			 }
		 };
	 }
 }
