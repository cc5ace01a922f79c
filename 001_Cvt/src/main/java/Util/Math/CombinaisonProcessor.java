package Util.Math;

/**
 * Processor of combinaison from {@link Combinaisons#processCombinaisons(int[], CombinaisonProcessor)}
 *
 */
public interface CombinaisonProcessor
{

  /**
   * Process this combinaison.
   * The combinaisons are given in lexicographical order.
   *
   * @param combinaison the combinaison to be processed, a new array for each call.
   */
  void processCombinaison(int[] combinaison);

}
