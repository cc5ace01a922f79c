/*
 * Computes one or more report variables and stores each result as a case analysis in the
 * document's result bank, as one undoable command. The constructors pick the variables, and the
 * setters only matter if called before firstdo. firstdo marks with flag 4 the DAG children of each
 * SSIF among them, verifies every flagged logical and may stop after showing the errors. It then
 * gets or creates one case analysis per variable, fills its parameters from the document options
 * plus target, computation and cutset settings, and runs CmdComputeAlbiziaSIL, either directly or
 * inside a wait dialog. Every command created along the way goes into _cmds, which is undone as a
 * whole when the dialog is cancelled or any message is produced.
 */
package SIL.Cmd;

import Bool.AraliaOptions;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.ComputationTarget;
import Bool.Doc.DagVariable;
import Bool.WithBooleanReference;

import Computation.Bank.CmdCreateNewCAInBank;
import Computation.Bank.ResultBank;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Box.BoxWaitCompute;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.WithReportProp;
import SIL.Doc.WithSpuriousTrip;

import Util.Action.ActionAdapter;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SCmdCompute extends Command
{
	/** The undoable array of  commands */
	private CmdArray                _cmds;
	/** Manager */
	private DataManager             _mng;
	/** Bank of the result */
	private ResultBank              _bank;
	/** Use BoxWaiting */
	private boolean                 _useBoxWaiting = false;
	/** whether computation should be blocking */
	private boolean                 _blocking = false;
	/** The variables to compute */
	private List<WithReportProp>    _vars = null;
	/** The list of CaseAnalysis to be created */
	private List<CaseAnalysis>      _newCAs;

	/**
	 * Constructor
	 * @param doc DocSIL
	 * @param var SIF of SA to compute
	 */
	public SCmdCompute(Document doc, WithReportProp var)
	{
		super(doc);
		_mng = doc.getLogicalManager();
		_bank = doc.getResultBank();
		_vars = new ArrayList<WithReportProp>();
		// A null variable leaves the list empty, and firstdo then ends without effect.
		if (var != null)
			_vars.add(var);
	}
	public SCmdCompute(Document doc, List<? extends WithReportProp> vars)
	{
		super(doc);
		_mng = doc.getLogicalManager();
		_bank = doc.getResultBank();
		_vars = new ArrayList<WithReportProp>();
		_vars.addAll(vars);
	}
	/**
	 * Constructor
	 * @param doc DocSIL
	 */
	public SCmdCompute(Document doc)
	{
		// The no-option constructor computes only the SIFs flagged as invalidated.
		this(doc, true);
	}
	/**
	 * Constructor
	 * @param doc DocSIL
	 */
	public SCmdCompute(Document doc, boolean onInvalidateSif)
	{
		super(doc);
		_mng = doc.getLogicalManager();
		_bank = doc.getResultBank();
		_vars = new ArrayList<WithReportProp>();
		// With onInvalidateSif set, only variables reporting isInvalidate() are kept; otherwise
		// every SSIFS or SIF_SYS logical is taken.
		Iterator it = _mng.iterator(DataTypes.SSIFS, DataTypes.SIF_SYS);
		while (it.hasNext())
		{
			WithReportProp var = (WithReportProp) it.next();
			if (onInvalidateSif && !var.isInvalidate())
				continue;
			_vars.add(var);
		}
	}
	/**
	 * Sets UseBoxWaiting
	 */
	public void setUseBoxWaiting(boolean useBoxWaiting)
	{
		_useBoxWaiting = useBoxWaiting;
	}
	/**
	 * Sets Blocking
	 */
	public void setBlocking(boolean blocking)
	{
		_blocking = blocking;
	}
	/**
	 * Decide if the verification errors must be displayed
	 */
	private boolean _displayError = true;
	public void setDisplayError(boolean displayError)
	{
		_displayError = displayError;
	}
	/**
	 * Retrieve the oldCA stored and create or clear the New CA stored.
	 * @param var SIF of SA to compute
	 * @return result[oldCA, newCA]
	 */
	private CaseAnalysis[] getCAs(WithReportProp var)
	{
		// The case analysis is found by the variable name, so each variable owns exactly one case
		// analysis in the bank.
		String caName = var.getVariableName();
		CaseAnalysis oldCA = _bank.getCaseAnalysis(caName);
		CaseAnalysis newCA = null;
		if (oldCA == null)
		{
			CmdCreateNewCAInBank cmdCreateCA = new CmdCreateNewCAInBank(_doc, "arnica");
			cmdCreateCA.setName(caName);
			// The creation runs at once and is recorded in _cmds, so a later _cmds.undo() in
			// firstdo also reverts it.
			cmdCreateCA.firstdo();
			_cmds.add(cmdCreateCA);
			newCA = cmdCreateCA.getCaseAnalysis();
			newCA.setCAType("batch");
		}
		else
		{
			newCA = oldCA;
			// For an existing case, oldCA becomes a clone taken before the results and files are
			// cleared, while newCA is the bank's own instance, now emptied, which receives the new
			// results; for a created case, oldCA stays null.
			oldCA = oldCA.clone();
			newCA.clearResults();
			newCA.clearFiles();
		}

		// Assert Case Analysis found
		assert newCA == _bank.getCaseAnalysis(caName);
		return new CaseAnalysis[] {oldCA, newCA};
	}
	/**
	 * The real computation.
	 */
	private void compute(GRIFMessages msgs, CmdArray cmds, WithReportProp var, CaseAnalysis ca, boolean blocking)
	{
		CAParams optTools = ca.getParams();

		// Start: Fill OptionsToolsInterface with the document DagOptions.
		optTools.copy(_doc.getDocOptions(), true);
		// -----  OK, optTools contains now the document DagOptions -----

		// For the Document Module, Set the computing Target(s)
		configureTargets(optTools, var);
		AraliaOptions.setIFOptions(optTools, false);
		configureComputation(getDoc(), optTools, var);
		configureCutsAndIF(optTools, _doc.getLogicalManager().isMultiManager());

		// Option initialized: use CmdComputeAlbiziaSIL to compute the Case Analysis
		CmdComputeAlbiziaSIL cmdCompute = new CmdComputeAlbiziaSIL(_doc, var, ca);
		cmdCompute.setNoRefresh(true);
		cmdCompute.setCmdArray(cmds);
		cmdCompute.setGRIFMessages(msgs);
		cmdCompute.setBlocking(blocking);
		cmdCompute.setUpdateOptionsFromDoc(false);
		cmdCompute.firstdo();
		// When computation fails, the command is without effect
		if (cmdCompute.noEffect() || !msgs.isEmpty())
			withoutEffect = true;
	}
	// =========================================================================
	private static BoxWaitCompute __boxWaitCompute           = null;
	/**
	 * Together with __boxWaitCompute, caches one wait dialog; it is rebuilt on the current modal
	 * window whenever Appl reports that the cached instance is out of date for the stored refresh
	 * code.
	 */
	protected static int          __codeRefreshBoxWaitCompute = -1;
	protected static BoxWaitCompute getBoxWaitCompute()
	{
		Appl appl = Appl.getAppl();
		if (appl.needRefresh(__boxWaitCompute, __codeRefreshBoxWaitCompute))
		{
			__boxWaitCompute = new BoxWaitCompute(appl.getCurrentModal());
			__codeRefreshBoxWaitCompute = appl.getCodeRefresh();
		}
		return __boxWaitCompute;
	}
	// =========================================================================
	@Override
	public void firstdo()
	{
		// Check there is something to compute
		if (_vars.isEmpty())
		{
			withoutEffect = true;
			return;
		}

		GRIFMessages err = new GRIFMessages();
		Collection<Logical> logs = new ArrayList<Logical>();
		// Flag 4 is cleared on every logical type first, so marks left by an earlier run do not
		// add logicals to the verification set.
		_mng.resetFlagBinLogicals(4L, _mng.getTypesLogical());
		for (WithReportProp var : _vars)
		{
			Logical log = (Logical)var;

			if (log instanceof SSIF)
			{
				SSIF sif = (SSIF)log;
				sif.flagDAGChildren(4L, true, _doc.getDocOptions());
			}
		}
		Iterator<? extends Logical> iter = _mng.iterator();
		while (iter.hasNext())
		{
			Logical log = iter.next();
			if (log.matchFlag(4L))
				logs.add(log);
		}
		// Verification errors are only acted on when _displayError is set; with it cleared, a
		// failed verification is ignored and the computation goes ahead.
		if (!_mng.verifyLogicals(logs, err, _doc.getDocOptions()) && _displayError)
		{
			int result = GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentModal(), err, null);
			// The run stops if the message box returns -1 or the messages contain errors; warnings
			// alone with any other answer let it continue.
			if (result == -1 || err.containsErrors())
			{
				withoutEffect = true;
				return;
			}
		}

		// _cmds is created only after verification passes, so an earlier return leaves it null;
		// this is why redo and undo test for null.
		_cmds  = new CmdArray(_doc);
		// Get the old Case Analysis or create new ones
		_newCAs = new ArrayList<CaseAnalysis>();
		for (WithReportProp var : _vars)
		{
			CaseAnalysis[] cas = getCAs(var);
			_newCAs.add(cas[1]);
		}
		final GRIFMessages msgs = new GRIFMessages();
		if (_useBoxWaiting)
		{
			// Fill the CmdArray with commands that perform the computation,
			// while displaying a progress dialog box.
			BoxWaitCompute boxWait = getBoxWaitCompute();
			boxWait.setAction(new ActionAdapter("compute")
			{
				@Override
				protected boolean doAction()
				{
					computeAll(msgs);
					return true;
				}
			});
			// A false result from DoModal is treated as a cancel: everything already run,
			// including case-analysis creation, is undone.
			if (!boxWait.DoModal())
			{
				boxWait.dispose();
				_cmds.undo();
				withoutEffect = true;
				return;
			}
			boxWait.dispose();
		}
		else
			computeAll(msgs);
		if (!msgs.isEmpty())
		{
			GRIFMessagesBox.showMessages(getView(), msgs);
			_cmds.undo();
			withoutEffect = true;
		}
	}

	private void computeAll(GRIFMessages msgs)
	{
		// _vars and _newCAs are parallel lists filled in the same order, so index i pairs a
		// variable with its own case analysis.
		for (int i=0;i<_vars.size();++i)
			compute(msgs, _cmds, _vars.get(i), _newCAs.get(i), _blocking);
	}

	protected void configureTargets(OptionsToolsInterface optTools, WithReportProp var)
	{
		// The selected target names are the variable itself plus, for an SSIF, its sensors,
		// solvers and actuators parts; the LinkedHashSet keeps that order and drops repeated
		// names.
		AraliaOptions.setTarget(optTools, "Target", ComputationTarget.TARGET_SELECTED);
		// Keep these Targets also setted
		AraliaOptions.setTarget(optTools, "TargetsTimeSpent", ComputationTarget.TARGET_OBSERVED_TIME_SPENT);
		AraliaOptions.setTarget(optTools, "TargetsProduct", ComputationTarget.TARGET_OBSERVED_CUTS);

		// Fill the List of associate DAG names
		Set<String> varNames = new LinkedHashSet<String>();
		boolean spuriousActivated = optTools.isProperty("Bool", "SpuriousComp");
		addDagVarNames(varNames, var, spuriousActivated);
		if (var instanceof SSIF)
		{
			SSIF sif = (SSIF)var;
			addDagVarNames(varNames, sif.getPart(SPart.PartID.SENSORS), spuriousActivated);
			addDagVarNames(varNames, sif.getPart(SPart.PartID.SOLVERS), spuriousActivated);
			addDagVarNames(varNames, sif.getPart(SPart.PartID.ACTUATORS), spuriousActivated);
		}
		// Set Targets for the Document
		AraliaOptions.setTargetsNamesSelected(optTools, varNames);
	}

	/** Add The dag variable name to the list, and its spurious if exists and activated */
	private void addDagVarNames(Set<String> list, DagVariable var, boolean spuriousActivated)
	{
		list.add(var.getVariableName());
		// When spurious computation is on, the spurious name comes from the variable's boolean
		// reference if that reference also carries one, and otherwise from the variable itself.
		if (spuriousActivated && var instanceof WithSpuriousTrip)
		{
			WithSpuriousTrip withSpuriousVar = (WithSpuriousTrip)var;
			if (var instanceof WithBooleanReference)
			{
				BooleanReference boolref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference)var);
				if (boolref instanceof WithSpuriousTrip)
					withSpuriousVar = (WithSpuriousTrip) boolref;
			}
			list.add(withSpuriousVar.getSpuriousVarName());
		}
	}

	/** Compute cutsets & IF options */
	public static void configureCutsAndIF(OptionsToolsInterface optTools, boolean forBoolModule)
	{
		// Compute Cutsets Options
		optTools.setProperty("Aralia", "ProductsFailureMode",        false);
		optTools.setProperty("Aralia", "ProductsFailureComponent",   true);
		optTools.setProperty("Aralia", "ProductsFailureSystems",     false);
		optTools.setProperty("Aralia", "Cutsnumber",                 true);
		optTools.setProperty("Aralia", "Cutssynthesys",              true);
		optTools.setProperty("Aralia", "Cutslist",                   true);
		optTools.setProperty("Aralia", "CutsProba",                  false);
		optTools.setProperty("Aralia", "CutsW",                      false);
		// The cut time is one year expressed in hours, taken from TimeUnit.
		optTools.setProperty("Aralia", "CutsTime",                   new String(String.valueOf(TimeUnit.getHoursInAYear())));
		optTools.setProperty("Aralia", "BDDTruncatedOrder",          new Long(-1));
		// Truncation is off (-1) everywhere except the ZBDD order, which is limited to 4 unless
		// the logical manager is a multi manager.
		optTools.setProperty("Aralia", "ZBDDTruncatedOrder",         new Long(forBoolModule ? -1 : 4));
		optTools.setProperty("Aralia", "CutsetTruncatedOrder",       new Long(-1));
		optTools.setProperty("Aralia", "CutsetsAutoCfg",             false);
		optTools.setProperty("Aralia", "CutsetsAlgo",                "MCS");
	}

	public static void configureComputation(Document doc, OptionsToolsInterface optTools)
	{
		AraliaOptions.setAutoComputeOptions(doc, optTools);
		optTools.setProperty("Aralia", "Scales", true);
		optTools.setProperty("Aralia", "Sum",    false);
	}
	private void configureComputation(Document doc, OptionsToolsInterface optTools, WithReportProp prop)
	{
		configureComputation(doc, optTools);
		boolean withSpurious = optTools.isProperty("Bool", "SpuriousComp");
		// Without spurious computation, an SSIF gets exactly one of Probability or Probaw switched
		// on, chosen by isPFD().
		if (!withSpurious && prop instanceof SSIF)
		{
			SSIF sif = (SSIF) prop;
			optTools.setProperty("Aralia", "Probability", sif.isPFD());
			optTools.setProperty("Aralia", "Probaw", !sif.isPFD());
		}
	}
	// =========================================================================
	@Override
	public boolean isUndoable()
	{
		return true;
	}
	@Override
	public void redo()
	{
		if (_cmds != null)
			_cmds.redo();
	}
	@Override
	public void undo()
	{
		if (_cmds != null)
			_cmds.undo();
	}
}
