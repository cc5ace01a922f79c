/*
 * Moca engine manager for Wind documents. It hands out the Wind case analysis and the Wind
 * compute, parameter and batch commands. Before a computation it copies the document's cost
 * options into the case parameters and writes the document files. It then computes on the document
 * held in the compute cache instead of the one passed in, and after parsing results it builds one
 * failure-statistics target per place. prepareComputation, createActionCompute and parseResult
 * expect WindComputeHelper, WDoc and WMocaCaseAnalysis, and cast to them without checking.
 */
package Wind.Computation;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.CmdEditCAParams;
import Computation.ComputationException;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Option.OptionsTools;

import Petri12.Computation.QMocaCaseAnalysis;
import Petri12.Computation.QMocaEngineManager;
import Petri12.Computation.QMocaXMLReader;
import Petri12.QDoc;

import Petro.Computation.CATargetFailureStat;

import Util.Action.ActionStoppable;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import Wind.Doc.WDoc;

import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;

public class WMocaEngineManager extends QMocaEngineManager {

	public static final String SEP = "_";

	/**
	 * With SEP as an underscore, these suffixes are _INST_AVAILABILITY and _PROD_AVAILABILITY.
	 */
	public static final String INST_AVAILABILITY_SUFF = SEP + "INST_AVAILABILITY";
	public static final String PROD_AVAILABILITY_SUFF = SEP + "PROD_AVAILABILITY";

	@Override
	public CaseAnalysis createEmptyCaseAnalysis(String type) {
		WMocaCaseAnalysis ca = new WMocaCaseAnalysis();
		ca.setCAType(type);
		ca.setName("default-Moca");
		return ca;
	}

	@Override
	public CmdCompute getCmdCompute(Document doc, CaseAnalysis ca) {
		return new WCmdComputeMoca(doc, ca);
	}

	@Override
	public CmdEditCAParams getModificationCommand(Document doc, CaseAnalysis ca) {
		return new WCmdChangeMoca12Data(doc, ca);
	}

	@Override
	public void editBatch(Document doc, ResultBankDir batchDir) {
		// The command runs first and is only then registered for undo. editBatch and computeBatch
		// differ only in the showDialog flag, which is true here.
		CmdManualBatchLaunch cmd = new WCmdBatchLaunch(doc, batchDir, true);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	public void computeBatch(Document doc, ResultBankDir batchDir) {
		// Same sequence as editBatch, but the batch dialog is not shown.
		CmdManualBatchLaunch cmd = new WCmdBatchLaunch(doc, batchDir, false);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	public void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper,
			GRIFMessages err) throws ComputationException {
		super.prepareComputation(ca, helper, err);
		WindComputeHelper wHelper = (WindComputeHelper) helper;
		Document doc = wHelper.getDoc();
		//lire les options du document afin de les transferer dans 
		//les parametres du cas d'analyse
		OptionsTools docOpts = doc.getDocOptions();
		CAParams caOpts = ca.getParams();
		// Cost options are transferred only when costs are enabled in the document; otherwise the
		// case parameters keep what they already hold. The currency is read from the document's
		// Options section, and the four rates are read as floats from the Moca section.
		boolean withCost = docOpts.isProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COSTS_ENABLE);
		if (withCost) {
			caOpts.setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COSTS_ENABLE, withCost);
			caOpts.setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COSTS_DETAIL_ENABLE,
					docOpts.isProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COSTS_DETAIL_ENABLE));

			caOpts.setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_CURRENCY,
					docOpts.getProperty("Options", "Currency"));
			caOpts.setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_ACTUAL,
					docOpts.getFloatProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_ACTUAL));

			caOpts.setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_INFLAT,
					docOpts.getFloatProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_INFLAT));
			caOpts.setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_REPAYMENT,
					docOpts.getFloatProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_REPAYMENT));
			caOpts.setProperty(WMocaOptions.OPTION_COMPUTE,
					WMocaOptions.OPTION_COST_RATE_TAXE,
					docOpts.getFloatProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_TAXE));
		}

		//ecrire les fichiers du document pour le calcul
		((DefaultCaseAnalysis) ca).writeDocFiles(wHelper.getDoc());
	}

	@Override
	protected ActionStoppable createActionCompute(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws IOException {
		// The logical manager passed in is used only to reach the document, and the action is
		// built on the cached QDoc's logical manager. When the cache holds no document, a severe
		// message is logged and null is returned.
		WComputeCache cache = ((WDoc) mng.getDoc()).getCacheCompute();
		QDoc qDoc = cache.getCache();
		if (qDoc == null) {
			Loggeur.log(Level.SEVERE, "The cache is empty, returning a null action compute.");
			return null;
		}
		//on calcule sur le document du cache
		return super.createActionCompute(qDoc.getLogicalManager(), ca, helper);
	}

	@Override
	protected QMocaXMLReader createXMLReader(CaseAnalysis ca, EngineComputeHelper helper) {
		return new QMocaXMLReader((QMocaCaseAnalysis) ca, helper);
	}

	private void createTargetFailures(WMocaCaseAnalysis ca) {
		Collection<CATarget> tgtPlaces = ca.getAllTargets(DataTypes.PLACES);
		for (CATarget tgt : tgtPlaces) {
			// Each place target must be a CATargetNotConnected whose other info holds the engine
			// name; a target without that name is skipped.
			assert tgt instanceof CATargetNotConnected;
			String nameInMoca = ((CATargetNotConnected) tgt).getOtherInfo();
			if (nameInMoca == null)
				continue;

			String nameInGRIF = DataManager.unQuote(nameInMoca);
			{ //cible place defaillance
				// The statistics target is built from the unquoted GRIF name but stored under the
				// engine name, which matches lookups in WMocaCaseAnalysis; a null result adds
				// nothing.
				CATargetFailureStat tgtFailureStat = CATargetFailureStat.createTarget(ca, nameInGRIF);
				if (tgtFailureStat != null)
					ca.addTargetFailure(nameInMoca, tgtFailureStat);
			}
		}
	}

	@Override
	public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
		// Failure targets are built after the base parse, from the place targets the analysis
		// holds at that point.
		super.parseResult(ca, helper);
		WMocaCaseAnalysis oca = (WMocaCaseAnalysis) ca;
		createTargetFailures(oca);
	}
}
