/*
 * Sets up the default use mode for risk documents. Each of `defineDefaultProperties`, `apply` and
 * `reset` refreshes the available laws of the manager registered as "Aralia"; `apply` also sets
 * application and document options. `verifyLogicalsMode` inspects risk state nodes whose gate has
 * several predecessors and is neither OR nor KOFN. For each such node it takes the first input
 * with a constant law, warns when that input's q or w is zero, and returns false if any warning
 * was added.
 */
package Risk;

import Bool.Doc.GateType;
import Bool.Law.ArlLawManager;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Option.OptionManager;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemResultList;
import Cvt.UseMode.UseModeDefault;

import Risk.Doc.DLogStateNode;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.UniqFlag;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class UseModeRiskDefault extends UseModeDefault {

	@Override
	public void defineDefaultProperties(OptionManager optionManager) {
		super.defineDefaultProperties(optionManager);
		// The cast requires the manager registered as "Aralia" to be an `ArlLawManager`; any other
		// type throws `ClassCastException`.
		ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
		mng.refreshAvailableLaws();
	}

	@Override
	public void apply(Appl appl) {
		// Set before the document check, so it takes effect even when no document is open.
		appl.getApplOptions().setProperty("Compute", "AutoOpenResults", true);
		ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
		mng.refreshAvailableLaws();
		Document doc = appl.getDocument();
		if (doc == null)
			return;
		doc.getDocOptions().setProperty("dlink", "AddInfoString", new ScriptItemResultList(""));
	}

	@Override
	public void reset(Appl appl) {
		ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
		mng.refreshAvailableLaws();
	}

	@Override
	public boolean verifyLogicalsMode(Document doc, Collection<Logical> logs, GRIFMessages mess,
			OptionsToolsInterface opts) {

		return verifyGateAndWithoutCst(doc.getLogicalManager(), logs, mess, opts);
	}

	private boolean verifyGateAndWithoutCst(DataManager mng, Collection<Logical> logs, GRIFMessages mess,
			OptionsToolsInterface opts) {
		boolean isCorrect = true;
		// Only logicals of type `RISK_STATE_NODE` among `logs` are checked; every other type is
		// ignored.
		Collection<Logical> nodes = mng.getConcernedLogicals(logs, DataTypes.RISK_STATE_NODE);
		// check AND gate defs without useful CST

		Iterator<Logical> it = nodes.iterator();
		ArlLawManager arlLawManager = (ArlLawManager) LawManager.getManager("Aralia");
		EvaluateHelper helper = mng.getEvaluateHelper();
		EngineManager engine = ComputeManager.getEngine("arnica");
		while (it.hasNext()) {
			DLogStateNode log = (DLogStateNode) it.next();
			if (log.getCountPrev() > 1 && !log.getGateType().equals(GateType.OR)
					&& !log.getGateType().equals(GateType.KOFN)) {
				// A fresh flag lets `getAllPrevious` mark nodes as visited for this traversal
				// only.
				long flag = UniqFlag.get();
				Set<LogNode> cis = new LinkedHashSet<LogNode>();
				// The `LinkedHashSet` drops repeated inputs and keeps traversal order, which
				// decides which constant input is examined first.
				log.getAllPrevious(cis, LogNode.inputs, flag);
				Iterator<LogNode> it2 = cis.iterator();

				while (it2.hasNext()) {
					LogNode ci = it2.next();
					if (ci instanceof DLogStateNode) {
						DLogStateNode cst = (DLogStateNode) ci;
						Law law = cst.getState().getLaw();
						if (ArlLawManager.isConstantLaw(law.getID())) {
							Law cstLaw = arlLawManager.createTransformedLaw(law, helper);
							// q and w stay 0 for any transformed law other than CST2 or ALD, so
							// such an input gets both warnings.
							double q = 0;
							double w = 0;
							if (cstLaw.getID() == ArlLawManager.IDLAW_CST2) {
								q = cstLaw.getParamWithID(ArlLawManager.IDPARAM_CST2_Q).getDoubleValue(helper);
								w = cstLaw.getParamWithID(ArlLawManager.IDPARAM_CST2_W).getDoubleValue(helper);
							} else if (cstLaw.getID() == ArlLawManager.IDLAW_ALD) {
								q = cstLaw.getParamWithID(ArlLawManager.IDPARAM_ALD_Q).getDoubleValue(helper);
								w = 0;
							}
							StringBuilder sb = new StringBuilder();
							// The label is built only when at least one warning will follow. If
							// `writeForUser` fails, the error is logged at FINEST and the message
							// keeps whatever text was already written.
							if (q == 0 || w == 0) {
								sb.append(ci.getUserUnderstandableName());
								sb.append(" : ");
								try {
									law.writeForUser(sb, helper, engine, opts);
								} catch (IOException e) {
									Loggeur.log(Loggeur.FINEST, e.getMessage());
								}
							}
							if (q == 0) {
								mess.addMessage(new GRIFMessageLog(log, Loggeur.WARNING,
										ResCvt.msgFormat("VERIFY_GATE_AND_U_NULL", sb.toString())));
								isCorrect = false;
							}
							if (w == 0) {
								mess.addMessage(new GRIFMessageLog(log, Loggeur.WARNING,
										ResCvt.msgFormat("VERIFY_GATE_AND_W_NULL", sb.toString())));
								isCorrect = false;
							}
							// Stops after the first constant-law input, so later constant inputs
							// of the same gate are not checked.
							break;
						}
					}
				}
			}
		}
		return isCorrect;
	}

}
