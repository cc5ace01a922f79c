/*
 * Undoable command that runs a batch of cases. A subclass fills _caComputesToDest in createCases,
 * mapping each case to compute to the bank object that receives its results, and firstdo turns
 * that map into one action series. The series first runs a preparation step per case that
 * registers a compute-and-save action with the compute manager; actions that support a start
 * condition are held back. A final step then releases them in order, waiting for each one unless
 * parallel running is on. Each result save is appended to _cmds, which undo and redo replay as a
 * whole.
 */
package Computation.Batch;

import Computation.Bank.BankNode;
import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.CmdSaveCaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;
import Computation.ResultDisplayer;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Util.Action.Action;
import Util.Action.ActionAdapter;
import Util.Action.ActionContainerSeries;
import Util.Action.ActionStoppable;
import Util.Action.ActionWithConditionToStart;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public abstract class CmdComputeBatch extends Command {

	protected final Appl _appl;

	/**
	 * Bank commands executed by this batch, in order, so undo and redo act on all of them
	 * together.
	 */
	protected final CmdArray _cmds;

	/**
	 * When true, firstdo waits for the whole series and reports a failed run as withoutEffect.
	 */
	protected boolean _blocking = false;

	protected BankNode _batchNode;

	protected String _batchName;

	/**
	 * Insertion-ordered, so cases are prepared and started in the order they were created.
	 */
	protected final Map<CaseAnalysis, CaseAnalysis> _caComputesToDest = new LinkedHashMap<CaseAnalysis, CaseAnalysis>();

	private boolean _startJobs = true;

	private boolean _runInParallel = false;

	public CmdComputeBatch(Document doc, BankNode node) {
		super(doc);
		_appl = _doc.getAppl();
		_batchNode = node;
		_cmds = new CmdArray(doc);
		this.setRunInParallel(false);
	}

	public void setBlocking(boolean blocking) {
		_blocking = blocking;
	}

	protected void setStartJobs(boolean startJobs) {
		_startJobs = startJobs;
	}

	public void setRunInParallel(boolean _runInParallel) {
		this._runInParallel = _runInParallel;
	}

	@Override
	public void firstdo() {
		final ResultBank root = _doc.getResultBank();
		createCases(root);
		// No case was created, for example after a cancelled dialog, so the command is marked
		// without effect.
		if (_caComputesToDest.isEmpty()) {
			withoutEffect = true;
			return;
		}
		// Save-only mode: the cases stay in the bank and the user is informed; nothing is
		// computed.
		if (!_startJobs) {
			CvtOptionPane.showMessageDialog(getView(), ResCvt
					.getString("DLG_MSG_BATCH_SAVE_SUCCESSFULL"), ResCvt
					.getString("DLG_BATCH_PANEL_TITLE"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Action action = createActionSeries(_batchName, _caComputesToDest);
		if (action == null) {
			withoutEffect = true;
			return;
		}
		// Blocking waits for the series; otherwise the series is queued and firstdo returns at
		// once, leaving withoutEffect false whatever the outcome.
		if (_blocking) {
			boolean resultOK = ComputeManager
					.launchActionAndWait(_doc, action);
			withoutEffect = !resultOK;
		} else {
			_doc.getAppl().getComputeManager().addAction(_doc, action);
		}
	}

	protected abstract void createCases(ResultBank root);

	protected Action createActionSeries(String batchName,
			Map<CaseAnalysis, CaseAnalysis> caComputesToDest) {
		final ComputeManager computeManager = _doc.getAppl()
				.getComputeManager();
		final ActionContainerSeries createActionsGloabalSeries = new ActionContainerSeries(
				batchName);
		final List<ActionWithConditionToStart> actionsToStart = new ArrayList<ActionWithConditionToStart>();
		boolean verify = true;
		for (Map.Entry<CaseAnalysis, CaseAnalysis> entry : caComputesToDest
				.entrySet()) {
			final CaseAnalysis caCompute = entry.getKey();
			final CaseAnalysis caDest = entry.getValue();
			// Only the first case gets the "compute" type; every later case gets "batch".
			if (verify) {
				caCompute.setCAType("compute");
				verify = false;
			} else {
				caCompute.setCAType("batch");
			}
			// A single case on the "arnica" engine turns parallel running off for the whole batch,
			// including cases already looped over, because the flag is read only when the jobs are
			// released.
			if (_runInParallel) {
				String engineId = caCompute.getEngineID();
				if ("arnica".equals(engineId)) {
					_runInParallel = false;
				}
			}
			BatchStoppableThread actionForCA = new BatchStoppableThread(
					"prepare compute for "
							+ caCompute.getDisplayedName()) {
				@Override
				public boolean isVisible() {
					return true;
				}

				@Override
				public void run() {
					// The result of launchCA is combined with &=, so once one case reports false
					// the overall result stays false.
					isResultOK &= launchCA(_doc, caCompute, new Runnable() {

						@Override
						public void run() {
							ActionStoppable actionComputeAndSave;
							try {
								actionComputeAndSave = createAction(
										caCompute, caDest);
							} catch (ComputationException e) {
								// A creation error is collected and that case is skipped; the
								// collected messages are shown after launchCA returns.
								globalMsgs.addException(e);
								return;
							}
							if (actionComputeAndSave instanceof ActionWithConditionToStart) {
								ActionWithConditionToStart act = (ActionWithConditionToStart) actionComputeAndSave;
								// With its condition false, the action waits in the compute
								// manager until the final step releases it.
								act.setCondToStart(false);
								actionsToStart.add(act);
							}
							computeManager.addAction(_doc,
									actionComputeAndSave);
						}

					});
					if (!globalMsgs.isEmpty()) {
						GRIFMessagesBox.showMessages(_appl.getCurrentModal(),
								globalMsgs, null);
					}
				}
			};
			createActionsGloabalSeries.addAction(actionForCA);
		}
		createActionsGloabalSeries.addAction(new ActionAdapter(
				"starting jobs...") {

			@Override
			public boolean isVisible() {
				return true;
			}

			@Override
			protected boolean doAction() {
				// Releases each held action in creation order. In sequential mode it polls every
				// 200 ms until that action finishes before releasing the next, so cases run one at
				// a time; a stop or an interrupt returns false and leaves later actions
				// unreleased.
				for (ActionWithConditionToStart act : actionsToStart) {
					if (isStopped()) {
						return false;
					}
					act.setCondToStart(true);
					if (!_runInParallel) {
						try {
							while (!act.isFinished()) {
								Thread.sleep(200);
							}
						} catch (InterruptedException e) {
							return false;
						}
					}
				}
				return true;
			}

			@Override
			public boolean isFinished() {
				// In parallel blocking mode this step counts as finished only once every released
				// action is, so a blocking caller waits for all computations and not just for
				// their release.
				if (_runInParallel && _blocking) {
					for (Action action : actionsToStart) {
						if (!action.isFinished()) {
							return false;
						}
					}
				}
				return super.isFinished();
			}

		});
		return createActionsGloabalSeries;
	}

	/**
	 * Builds the engine's compute-and-parse series and appends the save step to it, so saving runs
	 * after parsing in the same series.
	 */
	protected ActionStoppable createAction(final CaseAnalysis caCompute,
			final CaseAnalysis caDest) throws ComputationException {
		ComputeManager computeMng = Appl.getAppl().getComputeManager();
		DataManager mng = _doc.getLogicalManager();
		EngineComputeHelper helper = mng.getComputeHelper();
		ActionContainerSeriesWithResultDisplayer actionComputeSeries = (ActionContainerSeriesWithResultDisplayer) computeMng
				.createActionComputeAndParse(mng, caCompute, helper);

		Action actionSave = createActionSaveInBank(caCompute, caDest);
		actionComputeSeries.addAction(actionSave);

		return actionComputeSeries;
	}

	protected final Action createActionSaveInBank(final CaseAnalysis caCompute,
			final CaseAnalysis caDest) {
		return new ActionAdapter(ResCvt
				.getString("DLG_COMPUTATION_CHRONO_SAVING_RESULTS")) {
			@Override
			protected boolean doAction() {
				// In light-batch mode the data, stderr, stdout and binary files are dropped before
				// saving, and the destination is then marked as fully imported.
				Runnable r = () -> {
					boolean batchLight = caCompute.getParams().isProperty(
							"Appl", "LightBatch");
					if (batchLight) {
						caCompute.removeFile("Data");
						caCompute.removeFile("StdErr");
						caCompute.removeFile("StdOut");
						caCompute.removeFile("Bin");
					}
					CmdSaveCaseAnalysis save = new CmdSaveCaseAnalysis(_doc,
							_doc.getAppl().getFrame(), caCompute, caDest);
					save.firstdo();
					// Recorded so that undoing the batch also undoes every result save.
					_cmds.add(save);
					if (batchLight) {
						caDest.setStatus(DocumentProvider.LoadStatus.IMPORT_FINISH);
					}
				};
				r.run();
				return true;
			}

		};
	}

	/**
	 * No displayer by default.
	 */
	protected ResultDisplayer getResultDisplayer(Document doc,
			CaseAnalysis caCompute, CaseAnalysis caDest) {
		return null;
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public void redo() {
		// Replays every recorded bank command, so the whole batch is redone or undone together.
		_cmds.redo();
	}

	@Override
	public void undo() {
		_cmds.undo();
	}
}
