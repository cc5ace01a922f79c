package Computation;

import Computation.Case.CAResultNode;

/** Interface pour autoCompletion. */
public interface ResultProvider {
  /** Represente le point d'entree de l'arbre des contenu simulable par le moteur */
  public CAResultNode getRoot();

  /** Determine les variables pouvant être utilisées comme données d'entrée sous forme d'expressions logiques */
  public String[] getAvailableData(Object[] params);
}
