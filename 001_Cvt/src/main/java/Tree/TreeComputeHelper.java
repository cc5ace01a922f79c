/*
 * Supplies the tree-specific steps of boolean computation on top of BoolComputeHelper. These steps
 * prepare options, write the gate and event equations, wire case-analysis connections and targets,
 * check the model and flag the nodes involved. prepareGeneration records in the options whether
 * allocation is used, and printDag later reads that property to decide whether to add the
 * allocation section, so prepareGeneration must run first. Separate branches handle the "arnica"
 * and "moca" engine IDs; any other engine gets only the standard connections and a null target.
 */
package Tree;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDNodeWithDescTarget;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Indexing.ManagerIndexor;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.TreeManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeComputeHelper extends BoolComputeHelper {
	public TreeComputeHelper(TreeManager mng) {
		super(mng);
	}

	@Override
	public void prepareGeneration(DataManager mng, OptionsToolsInterface opts)
			throws GrifException {
		super.prepareGeneration(mng, opts);

		// Allocation output is only needed when at least one event has a non-zero allocation
		boolean allocUsed = false;
		Iterator<? extends Logical> evts = mng.iterator(DataTypes.EVENTS);
		while (evts.hasNext()) {
			final LogEvt evt = (LogEvt) evts.next();
			// Double.compare treats -0.0 and NaN as differing from 0.0, so either one turns
			// allocation on; the loop stops at the first such event.
			if (Double.compare(evt.getAllocation(), 0d) != 0) {
				allocUsed = true;
				break;
			}
		}
		// The property is written even when false, so a value left from an earlier run is
		// replaced.
		opts.setProperty("Aralia", "Allocation", allocUsed);
	}

	@Override
	public void computeIndexOrder(OptionsToolsInterface opts) {
		// The cast requires the data manager to be a TreeManager.
		ManagerIndexor.computeTreeIndex((TreeManager) getDataManager(), opts,
				false, 1.0);
	}

	@Override
	public void printDag(EngineManager engine, OptionsToolsInterface opts,
			Appendable formulaWriter, //
			Appendable lawsAndParameterWriter, //
			boolean evaluateExpression) throws IOException {
		// Only objects with flag 4 set are written: gates to the formula writer, event laws to the
		// laws writer. The gate header is left out when there are no gates, but the laws header is
		// always written.
		if (_mng.size(DataTypes.GATES) > 0) {
			formulaWriter.append("\n/* Gates specification */\n");
			Iterator i = _mng.iterator(DataTypes.GATES);
			while (i.hasNext()) {
				LogGate log = (LogGate) i.next();
				if (log.matchFlag(4L)) {
					log.printEquation(formulaWriter, lawsAndParameterWriter,
							opts);
				}
			}
		}
		EvaluateHelper evaluator = _mng.getEvaluateHelper();
		lawsAndParameterWriter.append("\n/* Laws specification */\n");
		Iterator i = _mng.iterator(DataTypes.EVENTS);
		while (i.hasNext()) {
			LogEvt log = (LogEvt) i.next();
			if (log.matchFlag(4L)) {
				log.printEquation(formulaWriter, lawsAndParameterWriter,
						evaluator, evaluateExpression, engine, opts);
			}
		}
		// Print parameters
		BooleanManagerUtils.printCommonData(_mng, formulaWriter,
				lawsAndParameterWriter, opts, evaluateExpression);

		// Reads the property set by prepareGeneration.
		if (opts.isProperty("Aralia", "Allocation")) {
			printAllocationDag(_mng, formulaWriter, lawsAndParameterWriter,
					opts, evaluateExpression);
		}
	}

	/**
	 * Writes a second copy of the flagged gate equations and one constant law per flagged event
	 * under their GRIF.ALLOC_ names, then gives all those names the WithAllocation attribute.
	 * Nothing is written when there are no gates, even if events exist.
	 */
	private static void printAllocationDag(DataManager mng,
			Appendable formulaWriter, //
			Appendable lawsAndParameterWriter, //
			OptionsToolsInterface opts,//
			boolean evaluateExpression) throws IOException {
		if (mng.size(DataTypes.GATES) > 0) {
			List<String> withAlloc = new ArrayList<String>();
			// UseAllocPrefix is on only for the length of this section and is switched off again
			// at its end.
			opts.setProperty("Bool", "UseAllocPrefix", true);

			formulaWriter.append("\n/* --------------------------------------------------------------------*/\n");
			formulaWriter.append("\n/* Gates specification for Allocation*/\n");
			Iterator i = mng.iterator(DataTypes.GATES);
			while (i.hasNext()) {
				LogGate log = (LogGate) i.next();
				if (log.matchFlag(4L)) {
					final String allocName = getAllocName(log);
					log.printEquation(allocName, formulaWriter,
							lawsAndParameterWriter, opts);
					withAlloc.add(allocName);
				}
			}

			lawsAndParameterWriter
					.append("\n/* Laws specification for Allocation*/\n");
			i = mng.iterator(DataTypes.EVENTS);
			while (i.hasNext()) {
				LogEvt log = (LogEvt) i.next();
				if (log.matchFlag(4L)) {
					final String allocName = getAllocName(log);

					lawsAndParameterWriter.append("law ");
					lawsAndParameterWriter.append(getAllocName(log));
					lawsAndParameterWriter.append(" constant ");
					// The law's value is the raw allocation; e.g. an allocation of 0.5 is written
					// as constant 0.5.
					lawsAndParameterWriter
							.append(String.valueOf(log.getAllocation()));
					lawsAndParameterWriter.append(";\n");
					withAlloc.add(allocName);
				}
			}

			BooleanManagerUtils.printAttribut(lawsAndParameterWriter,
					withAlloc, "WithAllocation", "true");

			opts.setProperty("Bool", "UseAllocPrefix", false);
		}
	}

	/**
	 * Puts GRIF.ALLOC_ in front of the unquoted variable name and quotes the whole result.
	 */
	public static String getAllocName(DagVariable var) {
		StringBuilder sb = new StringBuilder();
		sb.append("GRIF.ALLOC_");
		sb.append(AlbiziaEngineManager.unQuote(var.getVariableName()));
		return AlbiziaEngineManager.quote(sb.toString());
	}

	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		// Every engine gets the standard connections. arnica also gets maps for gates and events,
		// plus the WithCCF map for type 10.
		BooleanManagerUtils.createStandardDataConnectionMap(ca, _mng);
		if (ca.getEngineID().equals("arnica")) {
			BooleanManagerUtils.createConnectionMap(ca, _mng, DataTypes.GATES);
			BooleanManagerUtils.createConnectionMap(ca, _mng, DataTypes.EVENTS);
			BooleanManagerUtils.createWithCCFConnectionMap(ca, _mng, 10);
		} else if (ca.getEngineID().equals("moca")) {
			boolean allNodes = ca.getParams().isProperty("Moca",
					"CompAllNodes");
			Iterator<? extends Logical> it = _mng.iterator(DataTypes.GATES);
			while (it.hasNext()) {
				Logical logical = it.next();
				// Unless CompAllNodes is set, only gates with no next node are connected, each
				// through an UnAvail. and an UnReliab. variable under key 100.
				if (((LogGate) logical).getCountNext() != 0 && !allNodes) {
					continue;
				}
				ca.addConnection(100,
						BooleanManagerUtils.getMocaVariableName(logical,
								"UnAvail."), logical);
				ca.addConnection(100,
						BooleanManagerUtils.getMocaVariableName(logical,
								"UnReliab."), logical);
			}
		}
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID,
			boolean onComputedDoc) {
		if (ca.getEngineID().equals("arnica")) {
			// An existing logical of type 11 is preferred, then one of type 10; only when neither
			// exists is a common-data target built.
			Logical existingLog = ca.getLogical(Integer.valueOf(11), engineID,
					onComputedDoc);
			if (existingLog == null) {
				existingLog = ca.getLogical(Integer.valueOf(10), engineID,
						onComputedDoc);
			}
			if (existingLog != null) {
				return new BDDNodeWithDescTarget(existingLog, engineID);
			}
			return BooleanManagerUtils.createTargetForAlbiziaCommonData(ca,
					dataType, engineID, onComputedDoc);
		} else if (ca.getEngineID().equals("moca")) {
			return BooleanManagerUtils.createTargetForMoca(ca, dataType,
					engineID, onComputedDoc);
		}
		return null;
	}

	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
		// An empty manager that is not the document's own manager passes with no checks.
		if (_mng.isEmptyManager() && !_mng.isManagerOfTheDoc()) {
			return true;
		}
		String engineID = ca.getEngineID();
		// The heuristic check runs only for arnica and can fail before the base checks run.
		if (engineID.equals("arnica")
				&& !verifyHeuristic(ca, sb)) {
			return false;
		}
		return super.verifyModel(ca, sb);
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr,
			ComputationTarget target, OptionsToolsInterface opts) {
		// Selected targets flag from the selection, all and root targets flag every event and
		// gate, and observed targets flag by the target's property name; other targets flag
		// nothing.
		switch (target) {
		case TARGET_SELECTED:
			flagDAGChildrenForSelection(flag, incr, opts, DataTypes.EVENTS, DataTypes.GATES);
			break;
		case TARGET_ALL:
		case TARGET_ROOT:
			flagDagChildren(flag, incr, opts, null, DataTypes.EVENTS, DataTypes.GATES);
			break;
		case TARGET_OBSERVED:
		case TARGET_OBSERVED_TIME_SPENT:
		case TARGET_OBSERVED_CUTS:
			flagDagChildren(flag, incr, opts, target.getPropertyName(),
					DataTypes.EVENTS, DataTypes.GATES);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean flagNegativPart(long flag, boolean incr,
			OptionsToolsInterface opts) {
		return flagNegativeIGate(DataTypes.GATES, flag, incr, opts);
	}

	/**
	 * getTargets returns this shared array itself, so callers always receive the same instance.
	 */
	private static final ComputationTarget[] COMPUTATION_TARGETS = {
			ComputationTarget.TARGET_ALL, ComputationTarget.TARGET_ROOT,
			ComputationTarget.TARGET_OBSERVED,
			ComputationTarget.TARGET_OBSERVED_TIME_SPENT,
			ComputationTarget.TARGET_OBSERVED_CUTS,
			ComputationTarget.TARGET_SELECTED };

	@Override
	public ComputationTarget[] getTargets() {
		return COMPUTATION_TARGETS;
	}
}
