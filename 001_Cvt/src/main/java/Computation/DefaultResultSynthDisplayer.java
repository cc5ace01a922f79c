package Computation;

import Computation.Bank.BankTree;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Document;

import Util.Action.Action;

import java.awt.Window;

/**
 * Cette classe permet d'afficher les résultats de calcul à la fin de calcul, elle peut être anulée dans chaque
 * EngineManager qui peut fournir sas propre strategie d'affichage des résultats.
 *
 *
 */
public class DefaultResultSynthDisplayer extends DefaultResultDisplayer {

  @Override
  public long showResult(Window parent, Action action) {
    // Shows the destination CA when it holds this run's results, otherwise the source CA.
    CaseAnalysis ca = canDisplayCADestFromComputeManager(action) ? getCADest() : getCA();
    CmdShowSynthesisResults cmd = new CmdShowSynthesisResults(parent, getDocument(), ca);
    // Non-modal, so the call returns at once and showResult always reports 0.
    cmd.setModal(false);
    cmd.firstdo();
    return 0;
  }

  @Override
  public void displaySynthesisResults(Window parent, Document doc, CaseAnalysis ca,BankTree tree) {
    if(!ca.isLoaded()) {
      LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc, ca,tree);
      box.DoModal();
    }
    // A CA without results falls back to the plain result box instead of the synthesis view.
    if (!ca.isWithResult())
      super.displayResults(parent, doc, ca,tree);
    else {
      CmdShowSynthesisResults cmd = new CmdShowSynthesisResults(parent, doc, ca);
      cmd.setModal(false);
      cmd.firstdo();
    }
  }
}
