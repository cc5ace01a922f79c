/*
 * Prepares the data a Markov computation engine needs from the document's state graphs. It only
 * responds to case analyses whose engine ID is "albiziaMarkov". For those, it registers every
 * state under data type 30 by its name, resolves result targets by state name and checks the
 * multi-phase period before the model. Before writing the engine file, it also stores in the case
 * options the initial availability, efficiency and equivalent failure rate of the first phase's
 * page, along with the largest state count of any page.
 */
package Markov.Doc;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Markov.Computation.MCATarget;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MNetComputeHelper implements EngineComputeHelper {

	/**
	 * Typed as the base manager, but the constructor only accepts an MNetManager, so the cast in
	 * getDataManager always holds.
	 */
	private DataManager _mng;

	public MNetComputeHelper(MNetManager mng) {
		_mng = mng;
	}

	private Document getDoc() {
		return _mng.getDoc();
	}

	private MNetManager getDataManager() {
		return (MNetManager) _mng;
	}

	private List<MLogNode> getNodes(int modelIdx) {
		return getNodes(getDoc().pageAt(modelIdx));
	}

	private List<MLogNode> getNodes(Page page) {
		return getDataManager().getNodes(page);
	}

	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		if (ca.getEngineID().equals("albiziaMarkov")) {
			Iterator<? extends Logical> it = _mng.iterator(DataTypes.NODES);
			while (it.hasNext()) {
				Logical logical = it.next();
				String name = logical.getProperty("Name").toString();
				// If two states share a name, only the first one met is connected, so later
				// homonyms stay unreachable by name.
				if (ca.getLogical(Integer.valueOf(30), name) == null) {
					ca.addConnection(30, name, logical);
				}
			}
		}
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		if (ca.getEngineID().equals("albiziaMarkov")) {
			assert dataType == 30;

			Logical log = _mng.findByName(DataTypes.NODES, engineID);
			if (log == null) {
				// An unknown state name gives a placeholder target rather than null; null is kept
				// for other engines.
				return new CATargetNotConnected(engineID);
			}
			return new MCATarget(log, engineID);
		}

		return null;
	}

	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {

		if (ca.getEngineID().equals("albiziaMarkov")) {
			CAParams options = ca.getParams();
			if (options.isProperty("Mark",
					"Multi")) {
				MPeriod period = (MPeriod) ca.getParams().getProperty(
						"Mark",
						"Period");
				// The period is checked first, so an invalid phase list fails before the general
				// model check runs.
				if (!period.isCorrect(sb, (MNetManager) _mng)) {
					return false;
				}
			}
			return _mng.isCorrect(sb, ca.getParams());
		}
		return false;
	}

	/**
	 * Ecriture d'un fichier de donnees pour OPSA
	 */
	@Override
	public void writeDataEngine(CaseAnalysis ca, Appendable wr)	throws IOException, GrifException {
		if (ca.getEngineID().equals("albiziaMarkov")) {
			CAParams options = ca.getParams();

			MPeriod period = (MPeriod) options.getProperty("Mark", "Period");

			// With no phases defined, the initial measures come from page 0.
			int firstPeriod = period.getPhaseNbr() > 0 ? period.getModelIdx(0) : 0;

			options.setProperty("Mark", "InitialAvail", getInitialAvailability(firstPeriod));
			options.setProperty("Mark", "InitialEff", getInitialEff(firstPeriod));
			options.setProperty("Mark", "InitialLbdEq", getInitialLbdEq(firstPeriod));
			int stateNbr = 0;
			// Calcul du nombre d'etats du reseau
			GraphManager graphMng = getDoc().getGraphicManager();
			for (int i=0; i<graphMng.getPages().size(); i++) {
				// NbStates is the maximum over pages, not the total; for pages of 3 and 5 states
				// it is 5.
				stateNbr = Math.max(stateNbr, getNodes(i).size());
			}
			options.setProperty("Mark", "NbStates", new Long(stateNbr));
			StringWriter strWriter = new StringWriter();
			OPSAWriter opsaPrinter = new OPSAWriter(strWriter, (MDoc)getDoc(), options);
			// The whole text is built in memory first, so wr receives nothing if print throws.
			try {
				opsaPrinter.print();
				wr.append(strWriter.toString());
			} finally {
				opsaPrinter.close();
				strWriter.close();
			}
		}
	}

	private double getInitialLbdEq(int modelIdx) {

		List<MLogNode> nodes = getNodes(modelIdx);
		// on utlise le flag pour marquer les critiques
		for (MLogNode state : nodes) {
			// Flags are cleared first so marks left by an earlier call cannot count.
			state.setFlag(0);
		}
		// calcul des sortant
		for (MLogNode state : nodes) {

			if (!state.getBoolProperty("Available")) {

				List<LogNode> possibleCritics = state.getPreviousNodes();

				for (LogNode possibleCritic : possibleCritics) {
					if (possibleCritic.getBoolProperty("Available")) {
						// An available state that directly precedes an unavailable one is marked
						// as critical with the value 1212.
						possibleCritic.setFlag(1212);
					}
				}
			}
		}

		double lbdEq = 0;
		for (MLogNode state : nodes) {

			if (state.getFlag() != 1212) {
				continue;
			}

			Collection<LogLink> possibleCriticsTrans = state.getOutLinks();

			for (LogLink logLink : possibleCriticsTrans) {
				if (!logLink.getDest().getBoolProperty("Available")) {
					double proba = state.getFloatProperty("Proba");
					double rate = ((MLogLink) logLink).getTransValue();

					// Each critical state adds its initial probability times each rate leading
					// into an unavailable state; for example, A with Proba 0.9 and a rate of 1e-3
					// into failed B adds 9e-4.
					lbdEq += proba * rate;
				}
			}
		}

		return lbdEq;
	}

	private double getInitialEff(int modelIdx) {
		double eff = 0;
		List<MLogNode> nodes = getNodes(modelIdx);

		for (MLogNode mLogNode : nodes) {
			// This is the probability-weighted efficiency of the page's states.
			eff += mLogNode.getFloatProperty("Proba")
					* mLogNode.getEffic().Float();
		}
		return eff;
	}

	private double getInitialAvailability(int modelIdx) {
		double dispo = 0;
		List<MLogNode> nodes = getNodes(modelIdx);

		for (MLogNode mLogNode : nodes) {
			dispo += mLogNode.getFloatProperty("Proba")
					* mLogNode.getLongProperty("Available");
			// The loop stops once the weighted sum exactly reaches 1; for example, two available
			// states at 0.5 each stop after the second.
			if (dispo == 1) {
				break;
			}
		}
		return dispo;
	}

	private static final int FLAG_CRITIC = 0x04BC;  // 1212
}
