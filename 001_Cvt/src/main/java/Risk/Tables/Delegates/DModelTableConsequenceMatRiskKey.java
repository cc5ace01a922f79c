/*
 * Coefficient column delegate whose coefficient list holds exactly one entry, the matrix's risk
 * key, added when initCoeffs runs.
 */
package Risk.Tables.Delegates;

import Bool.Doc.LogMatrixModel;

import Cvt.TableLog.ModelTableLogAbstract;

import ETree.Tables.Delegates.EModelTableConsequenceMatCoeff;

public class DModelTableConsequenceMatRiskKey extends EModelTableConsequenceMatCoeff {

  public DModelTableConsequenceMatRiskKey(ModelTableLogAbstract baseTableModel, LogMatrixModel eLogMatrix) {
    super(baseTableModel, eLogMatrix);
  }

  @Override
  protected void initCoeffs() {
    _coeffs.add(getMatrix().getRiskKey());
  }
}
