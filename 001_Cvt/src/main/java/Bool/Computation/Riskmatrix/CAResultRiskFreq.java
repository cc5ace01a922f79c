package Bool.Computation.Riskmatrix;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.DefaultQuantilisableResult;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTimeWithAvgSum;

import Risk.Computation.Omega25.CAPointOmega25;

/**
 * Resultat d'un calcul Risk
 * 
 */
public class CAResultRiskFreq extends BDDCAResult {

   /** Contient la cible matrice correspondant au resultat*/
   private CATarget _matrixTgt;

   public CAResultRiskFreq() {
      _computeType = BDDComputeTypes.RISKFRQ;
   }

   public CATarget getMatrixTgt() {
      return _matrixTgt;
   }

   public void setMatrixTgt(CATarget matrixTgt) {
      _matrixTgt = matrixTgt;
   }

   /**
    * copie les resultats et multiplie par la freq
    * @param bddcaResult
    * @param coefFreq
    */
   public void copyUFI(BDDCAResult bddcaResult, double coefFreq) {
      // affectation de la cible
      _target = bddcaResult.getTarget();
      // copie des points
      int resSize = bddcaResult.size();
      for (int i = 0; i < resSize; i++) {
         CAPointTimeWithAvgSum pt = (CAPointTimeWithAvgSum) bddcaResult.get(i);
         CAPointTimeWithAvgSum newPt = new CAPointTimeWithAvgSum();
         newPt.setTime(pt.getTime());
         newPt.setValue(pt.getValue() * coefFreq);
         newPt.setTimeMean(pt.getTimeMean() * coefFreq);
         newPt.setTimeSum(pt.getTimeSum() * coefFreq);
         add(newPt);
      }
      // on recopie les max, min et avg
      // avg
      DefaultQuantilisableResult avg = new DefaultQuantilisableResult();
      avg.setValue(bddcaResult.getTimeMean().getValue() * coefFreq);
      setTimeMean(avg);
      // max
      DefaultQuantilisableResult max = new DefaultQuantilisableResult();
      max.setValue(bddcaResult.getTimeMax().getValue() * coefFreq);
      setTimeMax(max);
      // min
      DefaultQuantilisableResult min = new DefaultQuantilisableResult();
      min.setValue(bddcaResult.getTimeMin().getValue() * coefFreq);
      setTimeMin(min);
   }

   /**
    * copie l'unique resultat et multiplie par la freq
    * @param bddcaResult
    * @param coefFreq
    */
   public void copyOmega25(BDDCAResult bddcaResult, double coefFreq) {
      // affectation de la cible
      _target = bddcaResult.getTarget();
      // copie du np
      CAPointOmega25 pt = (CAPointOmega25) bddcaResult.get(0);
      CAPointTimeWithAvgSum newPt = new CAPointTimeWithAvgSum();
      newPt.setTime(pt.getTime());
      double val = pt.getNP().getValue();
      newPt.setValue(val * coefFreq);
      newPt.setTimeMean(val * coefFreq);
      newPt.setTimeSum(val * coefFreq);
      add(newPt);

      // on recopie les max, min et avg
      // avg
      DefaultQuantilisableResult avg = new DefaultQuantilisableResult();
      avg.setValue(val * coefFreq);
      setTimeMean(avg);
      // max
      DefaultQuantilisableResult max = new DefaultQuantilisableResult();
      max.setValue(val * coefFreq);
      setTimeMax(max);
      // min
      DefaultQuantilisableResult min = new DefaultQuantilisableResult();
      min.setValue(val * coefFreq);
      setTimeMin(min);
   }

   @Override
   public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append(_computeType);
      if (_target != null) {
         sb.append(" ");
         sb.append(String.valueOf(_target)); // avec nom
      }
      if (_matrixTgt != null) {
         sb.append(" ");
         sb.append(String.valueOf(_matrixTgt));
      }
      return sb.toString();
   }

}
