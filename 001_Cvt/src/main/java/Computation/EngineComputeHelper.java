/*
 * Defines what an engine needs from the model side: checking a case analysis with messages,
 * writing engine data to an Appendable, building the connection map, and creating result targets
 * by type and name.
 */
package Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.IOException;

/**
 * Aide à la creation du modele, relecture des résultats ...
 *
 */
public interface EngineComputeHelper {
  public boolean verifyModel(CaseAnalysis ca, GRIFMessages messages);

  public void writeDataEngine(CaseAnalysis ca, Appendable ps) throws IOException, GrifException;

  public void createConnectionMap(CaseAnalysis ca);

  public CATarget createTarget(CaseAnalysis ca, int type, String name, boolean isResult);
}
