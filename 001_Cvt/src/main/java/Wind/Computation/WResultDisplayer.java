/*
 * Result displayer for Wind Moca runs. Sequential computations, where Moca SeqGenMode is set, go
 * to the base display; every other one is shown through the synthesis command.
 */
package Wind.Computation;

import Computation.Bank.BankTree;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Document;

import Moca.Computation.DefaultMocaResultDisplayer;
import Moca.Computation.MocaCaseAnalysisForVars;

import Util.Action.Action;

import java.awt.Window;

public class WResultDisplayer extends DefaultMocaResultDisplayer {

	public WResultDisplayer(Document doc, CaseAnalysis ca,
			CaseAnalysis defaultDest) {
		super(doc, ca, defaultDest);
	}

	public WResultDisplayer() {
	}

	@Override
	public long showResult(Window parent, Action action) {
		// The destination analysis is used when the base check allows it, otherwise the computed
		// one; either is cast to MocaCaseAnalysisForVars.
		MocaCaseAnalysisForVars ca = canDisplayCADestFromComputeManager(action) ? (MocaCaseAnalysisForVars) getCADest() : (MocaCaseAnalysisForVars) getCA();
		CAParams opts = ca.getParams();
		//calcul sequentiel ?
		if (opts.isProperty("Moca", "SeqGenMode")) {
			return super.showResult(parent, action);
		} else {
			//lancer la commande d'affichage des resultats
			//dans le cas du calcul de type classique
			//en fait de la synthese
			WCmdShowSynthesisResults cmd = new WCmdShowSynthesisResults(parent, getDocument(), ca);
			cmd.firstdo();
			return 0;
		}
	}

	@Override
	protected long continueAction(CAResultBox box) {
		// Returns zero without using the box.
		return 0;
	}

	@Override
	public void displaySynthesisResults(Window parent, Document doc,
			CaseAnalysis ca, BankTree tree) {
		// An unloaded case is first loaded through a modal waiting box, so the result and option
		// checks below see its data.
		if (!ca.isLoaded()) {
			LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc, ca, tree);
			box.DoModal();
		}
		//ce calcul est-il connu ?
		if (!ca.isWithResult()) {
			// Cases without results fall back to the base displayResults, as do sequential cases
			// below.
			super.displayResults(parent, doc, ca, tree);
			return;
		}
		//avec un calcul de type sequentiel ?
		CAParams opts = ca.getParams();
		if (opts.isProperty("Moca", "SeqGenMode")) {
			super.displayResults(parent, doc, ca, tree);
			return;
		}

		WCmdShowSynthesisResults cmd = new WCmdShowSynthesisResults(parent, doc, (MocaCaseAnalysisForVars) ca);
		cmd.firstdo();
	}

}
