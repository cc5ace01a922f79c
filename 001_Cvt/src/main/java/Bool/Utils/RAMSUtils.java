package Bool.Utils;

import Bool.Computation.BDDComputeTypes;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Case.Point.CAPointTimeWithAvgSum;

import Cvt.Courbe.GenericValue;

public class RAMSUtils {

  /**
   * Mean Time To Failure (MTTF): Expected time to first failure for non-repairable items (or systems)
   * it does not include the failure rate variation over time
   * the assumption is that the failure rate remains constant during the life time
   *
   * @param ca the case analysis
   * @param tgt the target to compute
   * @return NaN, if the lambda evolution is less than 2, else 1 / the lambda generic value selected by the RAMS default option
   */
  public static final double getMTTF(CaseAnalysis ca, CATarget tgt) {
    CAResult<CAPoint> lambdaResult = getResult(ca, tgt, BDDComputeTypes.LBDEQ);
    if (lambdaResult == null || lambdaResult.size() < 2) {
      return Double.NaN;
    }
    GenericValue lbdAvg = lambdaResult.getGeneric(ca.getParams()
                                                    .getProperty("Aralia", "RamsDefault")
                                                    .toString(),
                                                  ca);
    if (lbdAvg == null) {
      return Double.NaN;
    }
    Double value = (Double) lbdAvg.getValue();
    if (value != 0) {
      return 1d / value;
    } else {
      return Double.NaN;
    }
  }

  /**
   * Mean Down Time (MDT): Total unavailability of a system due to the failures.
   * @param ca the case analysis
   * @param tgt the target to compute
   * @return Mean(QEQ)xMT/nb_failures
   * MT = Mission Time
   * nb_failures = Number of Failures
   * returns NaN if QEQ has less than 2 points
   */
  public static final double getMDT(CaseAnalysis ca, CATarget tgt) {

    // Mission time is the time of the last probability point; NaN when fewer than two points
    // exist.
    CAResult<CAPoint> qResult = getResult(ca, tgt, BDDComputeTypes.PR);
    if (qResult == null || qResult.size() < 2) {
      return Double.NaN;
    }
    double avg = getQAvg(ca, tgt);
    double missionTime = ((CAPointTimeValue) qResult.getLast()).getTime().Float();
    // For example a mean of 0.01 over 8760 hours with 2 failures gives a mean down time of 43.8
    // hours.
    return avg * missionTime / getNbFailures(ca, tgt);
  }

  public static final double getMUT(CaseAnalysis ca, CATarget tgt) {

    CAResult<CAPoint> qResult = getResult(ca, tgt, BDDComputeTypes.PR);
    if (qResult == null || qResult.size() < 2) {
      return Double.NaN;
    }
    double avg = getQAvg(ca, tgt);
    double missionTime = getMissionTime(qResult);
    // Uses the complement of the mean probability: the up fraction of mission time divided by the
    // number of failures.
    return (1d - avg) * missionTime / getNbFailures(ca, tgt);
  }

  /**
   * Mean Time Between Failures (MTBF): Mean (expected) time between two consecutive failures for a repairable system
   * MT = Mission Time
   * nb_failures = Number of Failures = WEQ~ expected number of failures
   * We can estimate the number of failures by integrating the unfavorable occurrence frequency of the top event by time : WEQ~
   */
  public static final double getMTBF(CaseAnalysis ca, CATarget tgt) {

    CAResult<CAPoint> wResult = getResult(ca, tgt, BDDComputeTypes.UFI);
    // No point-count check here: a null result gives NaN mission time and thus NaN.
    return getMissionTime(wResult) / getNbFailures(ca, tgt);
  }

  public static final double getUpTime(CaseAnalysis ca, CATarget tgt) {

    CAResult<CAPoint> qResult = getResult(ca, tgt, BDDComputeTypes.PR);
    CAResult<CAPoint> wResult = getResult(ca, tgt, BDDComputeTypes.UFI);
    if (qResult == null || qResult.size() < 2) {
      return Double.NaN;
    }
    double missionTime = getMissionTime(wResult);
    // Equal to mission time times one minus the mean probability; mission time comes from the
    // failure-frequency result.
    return missionTime - missionTime * getQAvg(ca, tgt);
  }

  public static final double getDownTime(CaseAnalysis ca, CATarget tgt) {

    CAResult<CAPoint> qResult = getResult(ca, tgt, BDDComputeTypes.PR);
    if (qResult == null || qResult.size() < 2) {
      return Double.NaN;
    }
    return getMissionTime(qResult) * getQAvg(ca, tgt);
  }

  public static double getNbFailures(CaseAnalysis ca, CATarget tgt) {
    CAResult<CAPoint> wResult = getResult(ca, tgt, BDDComputeTypes.UFI);
    if (wResult == null || wResult.size() < 2) {
      return Double.NaN;
    }
    CAPoint lastPt = wResult.getLast();
    // Number of failures is the time integral held on the last point; other point types give NaN.
    if (lastPt instanceof CAPointTimeWithAvgSum ptWithSum) {
      return ptWithSum.getTimeSum();
    } else {
      return Double.NaN;
    }
  }

  private final static CAResult<CAPoint> getResult(CaseAnalysis ca, CATarget tgt, BDDComputeTypes computeType) {
    if (ca == null) {
      return null;
    }
    // All results are read for 100 points, matching the default script path.
    return ca.getCAResult(100,
                          computeType,
                          tgt);
  }

  private static double getQAvg(CaseAnalysis ca, CATarget tgt) {
    CAResult<CAPoint> qResult = getResult(ca, tgt, BDDComputeTypes.PR);
    if (qResult == null || qResult.size() < 2) {
      return Double.NaN;
    }
    GenericValue qAvg = qResult.getGeneric("Mean", ca);
    if (qAvg == null) {
      return Double.NaN;
    }
    return (Double) qAvg.getValue();
  }


  /**
   * Assumes the last point carries a time; an empty or null result gives NaN.
   */
  public static double getMissionTime(CAResult<CAPoint> result) {
    if (result == null || result.size() == 0) {
      return Double.NaN;
    }
    return ((CAPointTimeValue) result.getLast()).getTime().Float();
  }

}
