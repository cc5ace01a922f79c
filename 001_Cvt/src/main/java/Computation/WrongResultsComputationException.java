/*
 * A computation error raised with a single error message built into a fresh message list.
 */
package Computation;

import Computation.Case.CaseAnalysis;

import Util.Logging.GRIFMessages;

public class WrongResultsComputationException extends ComputationException {
  public WrongResultsComputationException(CaseAnalysis caSource, String msg) {
    super(caSource, new GRIFMessages().addError(msg));
  }
}
