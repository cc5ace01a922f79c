package Bool.Computation.Riskmatrix;

import Bool.Computation.BDDCAResult;

/**
 * classe CAResult qui prend en compte la phase
 */
public class CAResultWithPhase extends BDDCAResult {
   /**la phase du resultat*/
   private int _resultPhase;

   /**
    * The phase is -1 until setPhase is called, meaning no phase.
    */
   public CAResultWithPhase() {
      super();
      // par defaut aucune phase
      _resultPhase = -1;
   }

   public int getPhase() {
      return _resultPhase;
   }

   public void setPhase(int phase) {
      _resultPhase = phase;
   }
}
