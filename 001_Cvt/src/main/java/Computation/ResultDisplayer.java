package Computation;

import Computation.Bank.BankTree;
import Computation.Case.CaseAnalysis;

import Cvt.Document;

import Util.Action.Action;

import java.awt.Window;

/** Affichage des resultats */
public interface ResultDisplayer {
  /**
   * Affiche les résultats de calcul à la fin de calcul
   * @param action l'action du calcul 
   * @return 
   */
  long showResult(Window parent, Action action);

  /**
   * Indique si les résultats peuvent être affichés après la fin de calcul. 
   * @param action l'action du calcul
   * @param status le status de l'action après le calcul.
   * @return
   */
  boolean isDisplayable(Action action, ComputeDriver.ActionStatus status);

  /**
   * Retourne le document associé aux résultats.
   * @return
   */
  Document getDocument();

  /**
   * Retourne le cas d'étude source des résultats.
   * @return
   */
  CaseAnalysis getCA();

  /**
   * Retourne le cas d'étude destination des résultats lors de la sauvegarde.
   * @return
   */
  CaseAnalysis getCADest();
  
  /**
   * Permet d'afficher les résultats immédiatement.
   * @param ca
   */
  void displayResults(Window parent, Document doc, CaseAnalysis ca,BankTree tree);

  /**
   * Valorise et affiche les résultats dans le panel synthese.
   * @param ca
   */
  void displaySynthesisResults(Window parent, Document doc, CaseAnalysis ca,BankTree tree);
}
