/*
 * Shows the results of a finished computation for one source case analysis, with a default
 * destination used for saving. After a run it opens a modal result box offering save-as. On demand
 * it loads the case if needed and shows a non-modal box taken from a cache shared by all
 * instances. The synthesis display falls back to the plain one.
 */
package Computation;

import Computation.Bank.BankTree;
import Computation.Bank.ResultBoxCacheManager;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAResultBox;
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
public class DefaultResultDisplayer implements ResultDisplayer {
  /**
   * The three fields are set only through init; with the no-arg constructor they stay null until
   * init is called.
   */
  private Document _doc;
  private CaseAnalysis _ca;
  private CaseAnalysis _defaultDest;

  public DefaultResultDisplayer(Document doc, CaseAnalysis ca, CaseAnalysis defaultDest) {
    init(doc, ca, defaultDest);
  }

  public DefaultResultDisplayer() {}

  public void init(Document doc, CaseAnalysis ca, CaseAnalysis defaultDest) {
    _doc = doc;
    _ca = ca;
    _defaultDest = defaultDest;
  }

  @Override
  public boolean isDisplayable(Action action, ComputeDriver.ActionStatus status) {
    // Results are hidden for case analyses of type "temp" and for failed actions.
    return !"temp".equals(_ca.getCAType()) && !status.equals(ComputeDriver.ActionStatus.FAILED);
  }

  /**
   * The destination can be shown only if it has been computed and its last computing time equals
   * the source's. When the source has no computing time (an empty computation), the action's own
   * result decides.
   */
  protected boolean canDisplayCADestFromComputeManager(Action action) {
    if (getCADest().getLastComputing() == null)
      return false;
    if (getCA().getLastComputing() == null)
      return action.isResultOK(); // Cas d'une computation "vide"
    return getCA().getLastComputing().compareTo(getCADest().getLastComputing()) == 0;
  }

  @Override
  public long showResult(Window parent, Action action) {
    CAResultBox box = _ca.getResultBox(parent, _doc);
    box.setType(CAResultBox.EXISTING_RESULT_WITH_SAVEAS);
    box.setSaveLocation(_defaultDest);
    box.showOtherButton(action.isFinished());
    box.setLocationRelativeToOthers(CAResultBox.class);
    // A cancelled dialog yields -1; otherwise the result comes from continueAction, which is 0
    // unless a subclass overrides it.
    if (!box.DoModal())
      return -1;
    return continueAction(box);
  }

  /** Action à mener après affichage des résultats. */
  protected long continueAction(CAResultBox box) {
    return 0;
  }

  @Override
  public Document getDocument() {
    return _doc;
  }

  @Override
  public CaseAnalysis getCA() {
    return _ca;
  }

  @Override
  public CaseAnalysis getCADest() {
    return _defaultDest;
  }

  /**
   * Shared cache: the factory disables trashing on close so a closed box can be reused, and the
   * disposer trashes the box explicitly before disposing it.
   */
  private static final ResultBoxCacheManager __resultCache = new ResultBoxCacheManager((parent, doc,
      ca) -> {
    CAResultBox box1 = ca.getResultBox(parent, doc);
    box1.setTrashOnClosing(false);
    return box1;
  }, dlg -> {
    ((CAResultBox) dlg).trash();
    dlg.dispose();
  });

  /** Affichage par défaut des résultats de calcul */
  @Override
  public final void displayResults(Window parent, Document doc, CaseAnalysis ca,BankTree tree) {
    // An unloaded case analysis is loaded first behind a modal waiting box, so the cached result
    // box always shows loaded data.
    if(!ca.isLoaded()) {
      LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc, ca,tree);
      box.DoModal();
    }
    CAResultBox box = (CAResultBox) __resultCache.getDlg(parent, doc, ca);
    box.setType(CAResultBox.EXISTING_RESULT_WITHOUTSAVE_BUTTON);
    box.DoVisible();
  }

  @Override
  public void displaySynthesisResults(Window parent, Document doc, CaseAnalysis ca,BankTree tree) {
    displayResults(parent, doc, ca,tree);
  }
}
