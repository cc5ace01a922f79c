package Computation;

import Util.Action.Action;

/**
 * Une action qui peut afficher des résultats.
 *
 *
 */
public interface ResultDisplayableAction extends Action{
  /**
   * Définition d'un ResultDisplayer pour l'action.
   * @param disp le ResultDisplayer à utiliser
   */
  public void setResultDisplayer(ResultDisplayer disp);
  
  /**
   * Interrogation du ResultDisplayer associé à l'action
   * @return le ResultDisplayer associé
   */
  public ResultDisplayer getResultDisplayer();
}
