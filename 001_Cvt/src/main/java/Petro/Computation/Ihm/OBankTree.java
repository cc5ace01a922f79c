/*
 * Extends the bank tree so the results of several case analyses can be compared: the selected
 * cases are loaded if needed, grouped by document and handed to the compare-results command.
 */
package Petro.Computation.Ihm;

import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Bank.BankTreeWithSynthesis;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.LoadCasesBoxWaiting;
import Computation.ResultDisplayer;

import Cvt.Appl;
import Cvt.Document;

import Petro.Computation.OCmdShowComparedResults;
import Petro.Computation.OMocaCaseAnalysis;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OBankTree extends BankTreeWithSynthesis {

	public OBankTree(BankTreeModel model, Appl appl, ResultDisplayer displayer) {
		super(model, appl, displayer);
	}

	protected boolean withCompareResults() {
		return true;
	}
	
	/**
	 * Each unloaded case goes through a modal waiting box before it is cast and added, so loading
	 * has finished by then. The document passed first is whichever key the HashMap yields first,
	 * which has no defined order, or null when no case was given.
	 */
	protected void displayCompareResults(Window parent, Map<Document, List<CaseAnalysis>> caseAnalysis, BankTree tree) {
		Map<Document, List<OMocaCaseAnalysis>> mocaCa = new HashMap<>();
		for(Map.Entry<Document, List<CaseAnalysis>> cases : caseAnalysis.entrySet()) {
			for(CaseAnalysis ca : cases.getValue()) {
				if(!ca.isLoaded()) {
					LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(cases.getKey(), ca, tree);
					box.DoModal();
				}
				
				List<OMocaCaseAnalysis> lst = mocaCa.computeIfAbsent(cases.getKey(), k-> new ArrayList<>());
				lst.add((OMocaCaseAnalysis)ca);
			}
		}
		
		OCmdShowComparedResults cmd = new OCmdShowComparedResults(parent, mocaCa.keySet().stream().findFirst().orElse(null), mocaCa);
		cmd.firstdo();
	}
}
