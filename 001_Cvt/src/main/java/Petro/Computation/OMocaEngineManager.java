/*
 * Adapts the Moca engine manager to oil and gas documents. It creates OMocaCaseAnalysis cases and
 * supplies the compute, edit and batch commands. Before a run, prepareComputation copies the
 * document's cost options into the case parameters. createActionCompute hands the base class the
 * logical manager of the document's cached QDoc instead of the given manager. After a run,
 * parseResult lets the base class parse, then adds failure-place summaries, component state-place
 * sojourn times, actions and mean production to the same case, in that order. The casts assume a
 * PetroComputeHelper, a PetroDoc and an OMocaCaseAnalysis.
 */
package Petro.Computation;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.CmdEditCAParams;
import Computation.ComputationException;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import Moca.Computation.MocaCAPointSojournTime;

import Petri12.Computation.QMocaCaseAnalysis;
import Petri12.Computation.QMocaEngineManager;
import Petri12.Computation.QMocaXMLReader;
import Petri12.QDoc;

import Petro.Cmd.OCmdBatchLaunch;
import Petro.Cmd.OCmdComputeMoca;
import Petro.Computation.ContribGroups.OContribGroupUtils;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.PetroDoc;

import Util.Action.ActionStoppable;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;

public class OMocaEngineManager extends QMocaEngineManager {
	public static final String SEP = "_";
	public static final String INST_AVAILABILITY_SUFF = "_INST_AVAILABILITY";
	public static final String PROD_AVAILABILITY_SUFF = "_PROD_AVAILABILITY";

	// les specificites oil&gas

	@Override
	public CaseAnalysis createEmptyCaseAnalysis(String type) {
		// The concrete OMocaCaseAnalysis type is what lets parseResult cast the case later; the
		// resulting name is "default-Moca".
		OMocaCaseAnalysis ca = new OMocaCaseAnalysis();
		ca.setCAType(type);
		ca.setName("default" + "-Moca");
		return ca;
	}

	@Override
	public CmdCompute getCmdCompute(Document doc, CaseAnalysis ca) {
		return new OCmdComputeMoca(doc, ca);
	}

	@Override
	public CmdEditCAParams getModificationCommand(Document doc, CaseAnalysis ca) {
		return new OCmdChangeMoca12Data(doc, ca);
	}

	@Override
	public void editBatch(Document doc, ResultBankDir batchDir) {
		// Differs from computeBatch only by the true third argument. firstdo runs the command
		// immediately, and registering it in the undo history afterwards keeps it reachable once a
		// run has happened.
		CmdManualBatchLaunch cmd = new OCmdBatchLaunch(doc, batchDir, true);
		cmd.firstdo(); // ouverture de la boite de batch , non soumis à undo
		doc.addCommandUndo(cmd); // et pour la ferme et ouverture après un run éventuel
	}

	@Override
	public void computeBatch(Document doc, ResultBankDir batchDir) {
		CmdManualBatchLaunch cmd = new OCmdBatchLaunch(doc, batchDir, false);
		cmd.firstdo(); // ouverture de la boite de batch , non soumis à undo
		doc.addCommandUndo(cmd); // et pour la ferme et ouverture après un run éventuel
	}

	/**
	 * recopie les options de couts du document dans les parametres du cas
	 */
	@Override
	public void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err)
			throws ComputationException {
		// Base preparation runs first, and the cost properties are then written on top of the case
		// parameters.
		super.prepareComputation(ca, helper, err);

		PetroComputeHelper oHelper = (PetroComputeHelper) helper;
		Document doc = oHelper.getDoc();
		OptionsTools docOpts = doc.getDocOptions();

		CAParams caOpts = ca.getParams();

		// Nothing is written when costs are disabled in the document, so whatever cost properties
		// the case already holds stay as they are, including an earlier true CostsEnable.
		boolean withCost = docOpts.isProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_COSTS_ENABLE);
		if (withCost) {
			caOpts.setProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_COSTS_ENABLE, withCost);
			caOpts.setProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_COSTS_DETAIL_ENABLE,
					docOpts.isProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_COSTS_DETAIL_ENABLE));
			// The currency is read from the document's "Options" section, whereas the rates below
			// come from the "Moca" section.
			caOpts.setProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_COST_CURRENCY,
					docOpts.getProperty("Options", "Currency"));
			caOpts.setProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_COST_RATE_ACTUAL,
					docOpts.getFloatProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_COST_RATE_ACTUAL));
			caOpts.setProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_COST_RATE_INFLAT,
					docOpts.getFloatProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_COST_RATE_INFLAT));
			caOpts.setProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_COST_RATE_REPAYMENT,
					docOpts.getFloatProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_COST_RATE_REPAYMENT));
			caOpts.setProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_COST_RATE_TAXE,
					docOpts.getFloatProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_COST_RATE_TAXE));
		}

	}

	@Override
	protected ActionStoppable createActionCompute(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper)
			throws IOException {

		PetroDoc doc = (PetroDoc) mng.getDoc();
		OComputeCache cache = doc.getCacheCompute();
		QDoc qDoc = cache.getCache();
		// With no cached QDoc, the method logs and returns null, so callers receive no action at
		// all.
		if (qDoc == null) {
			Loggeur.log(Level.SEVERE, "The cache is empty, returning a null action compute.");
			return null;
		}

		// The base action is built on the cached QDoc's logical manager, so the mng argument only
		// serves to reach the document.
		return super.createActionCompute(qDoc.getLogicalManager(), ca, helper);
	}

	/**
	 * Parses the value's text as an integer and maps it to a ComponentState, so "3" becomes
	 * getComponentState(3). A null value, a non-numeric text or a failing lookup is logged and
	 * gives null, which addStatePlaceSojourn skips as unrecognized.
	 */
	private OComponentWithAttributs.ComponentState getState(Object value) {
		try {
			int state = Integer.parseInt(value.toString());
			return OComponentWithAttributs.ComponentState.getComponentState(state);
		} catch (Exception e) {
			Loggeur.log(e);
			return null;
		}
	}

	@Override
	protected QMocaXMLReader createXMLReader(CaseAnalysis ca, EngineComputeHelper helper) {
		return new QMocaXMLReader((QMocaCaseAnalysis) ca, helper);
	}

	/**
	 * For each place target, the other info is the place's name in Moca; targets without it are
	 * skipped. The unquoted form builds the failure statistic, while the quoted Moca name stays
	 * its key in the case.
	 */
	private void createTargetFailures(OMocaCaseAnalysis ca) {
		Collection<CATarget> tgtPlaces = ca.getAllTargets(DataTypes.PLACES);
		for (CATarget tgt : tgtPlaces) {
			assert tgt instanceof CATargetNotConnected;
			String nameInMoca = ((CATargetNotConnected) tgt).getOtherInfo();
			if (nameInMoca == null)
				continue;
			String nameInGRIF = DataManager.unQuote(nameInMoca);
			CATargetFailureStat tgtFailureStat = CATargetFailureStat.createTarget(ca, nameInGRIF);

			if (tgtFailureStat != null) {
				ca.addTargetFailure(nameInMoca, tgtFailureStat);
			}
		}
	}

	private void addStatePlaceSojourn(OMocaCaseAnalysis ca, EngineComputeHelper helper)
			throws WrongResultsComputationException {
		// Two attribute results on places are combined: _Component gives each place's component
		// name and _State its state code. If either map is null, no sojourn is added.
		CATarget tgtAttributComponents = ca.getTarget(helper, 108, "_Component");

		Map<CATarget, Object> placesComponent = ca.getAttributValues(tgtAttributComponents, DataTypes.PLACES);

		if (placesComponent == null)
			return;

		Map<String, MocaCAPointSojournTime> placesTimes = ca.getMapSojournTime();
		CATarget tgtAttributState = ca.getTarget(helper, 108, "_State");

		Map<CATarget, Object> values = ca.getAttributValues(tgtAttributState, DataTypes.PLACES);
		if (values == null)
			return;

		for (Map.Entry<CATarget, Object> entry : values.entrySet()) {
			CATarget plTgt = entry.getKey();
			assert plTgt instanceof CATargetNotConnected;
			Object value = entry.getValue();

			// A state that cannot be mapped only skips this place, so the remaining places are
			// still processed.
			OComponentWithAttributs.ComponentState state = getState(value);
			if (state == null) {
				Loggeur.log(Loggeur.WARNING, "unrecognized state value : " + value.toString());
				continue;
			}
			String plName = ((CATargetNotConnected) plTgt).getOtherInfo();
			// Sojourn times are keyed by the place's Moca name; a place with no recorded time is
			// skipped without a warning.
			MocaCAPointSojournTime mocaCAPointSojournTime = placesTimes.get(plName);
			if (mocaCAPointSojournTime == null) {
				continue;
			}
			String componentName = (String) placesComponent.get(plTgt);
			// The component name is looked up in one logical category first and then in the other,
			// and the place is skipped with a warning if both lookups fail.
			Logical component = ca.getLogical(20, componentName);
			if (component == null)
				component = ca.getLogical(21, componentName);
			if (component == null) {
				Loggeur.log(Loggeur.WARNING, "component not found : " + componentName);
				continue;
			}

			ca.addStatePlaceSojourn(component, state, plTgt, mocaCAPointSojournTime);
		}
	}

	@Override
	public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
		// Base parsing runs first, then the oil and gas results are added to the same case in a
		// fixed order.
		super.parseResult(ca, helper);

		OMocaCaseAnalysis oca = (OMocaCaseAnalysis) ca;

		/*
		 * reconstruction des Resume des places d'echec
		 */
		createTargetFailures(oca);
		/*
		 * temps de sejour des places d'etat des composants
		 */
		addStatePlaceSojourn(oca, helper);
		/*
		 * action
		 */
		OContribGroupUtils.readAction(oca);
		/*
		 * production moyenne
		 */
		oca.createResultMeanProd(helper);

	}



}
