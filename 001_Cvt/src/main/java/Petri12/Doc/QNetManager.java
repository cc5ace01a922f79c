package Petri12.Doc;

import Computation.EngineComputeHelper;

import Cvt.Document;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogVar;
import Cvt.TableLog.TableModelWithDataManager;

import Moca.MocaCodeEditor;

import Petri.Doc.PLogCst;
import Petri.Doc.PLogTab;
import Petri.Doc.PNetManager;

import Petri12.FormatLogsRecupAffects;
import Petri12.QCodeEditor;
import Petri12.QCompilHelper;
import Petri12.QEvaluateHelper;
import Petri12.QRecursiveEvaluator;
import Petri12.QVerifyHelper;
import Petri12.Simul.QSimulator;

import Util.Exception.GrifException;
import Util.Math.CvtDimension;
import Util.Txt.StringComparator;

import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MocaException;
import com.total.moca.MocaSimulator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Data manager of the Petri12 net (predicates and assertions): it adds to the Petri net manager the
 * helpers that evaluate, verify and compile the Moca code of the logicals, and a Petri12 simulator.
 */
public class QNetManager extends PNetManager {

	public QNetManager(Document doc) {
		super(doc);
	}

	public QNetManager() {
		this(null);
	}

	/** The code of the net reads variables and constants alike by their names. */
	private static final Set<Integer> VAR_NAMESPACE = Set.of(100, 101);

	@Override
	public Set<Integer> getDataTypesOfSameNamespace(int dataType) {
		if (VAR_NAMESPACE.contains(dataType)) {
			return VAR_NAMESPACE;
		}
		// Other data types keep the namespaces of the Petri net manager.
		return super.getDataTypesOfSameNamespace(dataType);
	}

	/**
	 * Variables (100) and constants (101), then for each table T of types 105 and 107 "$T", "T[]"
	 * and "T.size()", all sorted together.
	 */
	@Override
	public Collection<Object> getCompletionList() {
		List<Object> datas = new ArrayList<>();
		datas.addAll(logicals(DataTypes.CSTS, DataTypes.VARS));
		// Tables of both types give three entries each; for a table T: "$T", "T[]" and "T.size()".
		// Order does not matter here, since the list is sorted at the end.
		Collection<PLogTab> tabs = logicals(DataTypes.TABS, DataTypes.TABS_PROFIL);
		for (PLogTab tab : tabs) {
			datas.add("$" + tab.getExport());
		}
		for (PLogTab tab : tabs) {
			datas.add(tab.getExport() + "[]");
		}
		for (PLogTab tab : tabs) {
			datas.add(tab.getExport() + ".size()");
		}
		Collections.sort(datas, new StringComparator(false));
		return datas;
	}

	/**
	 * A new constant (cst) or variable of the given domain (BOOL, INT or FLOAT); for BOOL any
	 * nonzero value gives true.
	 */
	@Override
	public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst) {
		LogVar log = null;
		switch (domain) {
			case BOOL:
				// A null value throws on unboxing. For BOOL, 0.5 and -1 both give true; only 0
				// gives false.
				log = cst ? new PLogCst(name, value != 0.) : new QLogVar(name, value != 0.);
				break;
			case INT:
				// longValue truncates toward zero: 2.7 gives 2, -2.7 gives -2.
				log = cst ? new PLogCst(name, value.longValue()) : new QLogVar(name, value.longValue());
				break;
			case FLOAT:
				log = cst ? new PLogCst(name, value.doubleValue()) : new QLogVar(name, value.doubleValue());
				break;
			default:
				// Any other domain is rejected, and no logical is created.
				throw new IllegalArgumentException(String.valueOf(domain));
		}
		// Every branch that returns a logical sets its dimension.
		log.setProperty("Dimension", dim);
		return log;
	}

	//
	// EVALUATION, VERIFICATION, COMPILATION
	//
	public double evaluate(FormatLogicals fl) throws GrifException {
		// Uses the shared plain-value helper, never simulation values.
		return getEvaluateHelper().evaluate(fl);
	}

	public double evaluate(String code) throws GrifException {
		return getEvaluateHelper().evaluate(code);
	}

	protected QEvaluateHelper _evaluateHelper;
	protected QEvaluateHelper _evaluateSimulationHelper;

	@Override
	public QEvaluateHelper getEvaluateHelper() {
		// One shared helper, reset to plain values on every call.
		if (_evaluateHelper == null) {
			_evaluateHelper = new QEvaluateHelper();
		}
		// The manager is set again on each call, as well as the mode.
		_evaluateHelper.setDataManager(this);
		_evaluateHelper.setSimulationValues(false);
		return _evaluateHelper;
	}

	@Override
	public QEvaluateHelper getEvaluateSimulationHelper() {
		// A separate instance, so the simulation mode never leaks into plain evaluation.
		if (_evaluateSimulationHelper == null) {
			_evaluateSimulationHelper = new QEvaluateHelper();
		}
		_evaluateSimulationHelper.setDataManager(this);
		_evaluateSimulationHelper.setSimulationValues(true);
		return _evaluateSimulationHelper;
	}

	protected FormatLogsVerifyHelper _verifyHelper;
	protected MoK12HelpVerifySyntax _vSyntax;

	@Override
	public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
		if (_verifyHelper == null) {
			_verifyHelper = new QVerifyHelper();
		}
		return _verifyHelper;
	}

	public MoK12HelpVerifySyntax getSyntaxEvaluateHelper() {
		// Built once and then shared by every caller.
		if (_vSyntax == null) {
			_vSyntax = new MoK12HelpVerifySyntax();
		}
		return _vSyntax;
	}

	@Override
	public RecursiveEvaluator getRecursiveEvaluator() {
		// A new evaluator on every call, built on the shared plain-value helper.
		return new QRecursiveEvaluator(getEvaluateHelper(), this);
	}

	private QCompilHelper _compilHelper = null;

	@Override
	public QCompilHelper getCompileHelper() {
		if (_compilHelper == null) {
			_compilHelper = new QCompilHelper();
		}
		// Reset to expression compiling on every call.
		_compilHelper.setTarget(_compilHelper.getExpressionTarget());
		return _compilHelper;
	}

	private FormatLogsRecupAffects _recupAffectHelper = null;

	/**
	 * The helper that collects the states assigned by code; shared, so callers set its type and
	 * output collection before each action.
	 */
	public FormatLogsRecupAffects getRecupAffectHelper() {
		if (_recupAffectHelper == null) {
			_recupAffectHelper = new FormatLogsRecupAffects();
			// Initialised once, when it is created; later calls get the same instance.
			_recupAffectHelper.init(this);
		}
		return _recupAffectHelper;
	}

	//
	// COMPUTATION
	//
	private QNetComputeHelper _computeHelper;

	@Override
	public EngineComputeHelper getComputeHelper() {
		if (_computeHelper == null) {
			// Built once, tied to this manager.
			_computeHelper = new QNetComputeHelper(this);
		}
		return _computeHelper;
	}

	//
	// EDITEUR
	//
	@Override
	public MocaCodeEditor getCodeEditor(int type, TableModelWithDataManager model) {
		// A new editor for each call.
		return new QCodeEditor(type, model);
	}

	//
	// SIMULATION
	//
	@Override
	public void createSimulator(MocaSimulator sim) throws MocaException {
		// A null simulator clears the current one.
		if (sim == null) {
			_simul = null;
		} else {
			// The Moca simulator is wrapped in a new Petri12 simulator each time.
			_simul = new QSimulator(this, sim);
		}
	}

}
