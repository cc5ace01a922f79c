/*
 * Abstract base for result tables over LOPA rows, tied to one risk-matrix case analysis fixed at
 * construction. Subclasses supply the phase. Helpers return the case, its parameters, and a row's
 * consequence through its ER state.
 */
package Risk.Tables;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Logical.DataManager;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;
import Cvt.TableLog.ModelTableLogWithDelegatesWithGroupedRows;

import Risk.Doc.ILopa;

import Util.Bean.CvtPair;
import Util.Math.CvtMath;

import java.util.List;

public abstract class DModelTableResults extends ModelTableLogWithDelegatesWithGroupedRows
		implements ModelTableLogWithDelegateWithGroupedCol {

	/**
	 * May be null; getCAOptions then returns null.
	 */
	protected final CaseAnalysisRiskMatrix _ca;

	public DModelTableResults(Appl appl, int type, CaseAnalysisRiskMatrix ca) {
		super(appl, type);
		_ca = ca;
	}

	public CAParams getCAOptions() {
		if (_ca != null)
			return _ca.getParams();
		return null;
	}

	public CaseAnalysisRiskMatrix getCA() {
		return _ca;
	}
	
	protected LogConsequence getConsequence(int row) {
		ILopa lopa = (ILopa) getLogical(row);
		return lopa.getERState().getConsequence();
	}

	public abstract String getPhase();

	/**
	 * Scans every row of this table's type in the case's computed document and returns true at the
	 * first frequency coefficient that is a number other than 1.0; NaN is skipped. Example:
	 * coefficients 1.0 then 0.5 return true at 0.5, while only 1.0 or NaN values return false.
	 */
	protected boolean withCoeffFreq(CaseAnalysis ca) {
		DataManager mng = ca.getComputedDoc().getLogicalManager();
		int size = mng.size(_type);
		for (int i = 0; i < size; i++) {
			ILopa lopa = (ILopa) mng.get(_type, i);
			LogConsequence csq = lopa.getERState().getConsequence();
			LogConsequence.MinimalObjectifFreq minimalValues = csq.getMinimalValues();
			// Consequences without minimal values are skipped.
			if (minimalValues != null) {
				for (LogConsequence.MinimalObjectifGravity g : minimalValues.getRiskValues()) {
					MatrixCoeff coeffRiskKey = g.getMatricCoeff();
					// Frequency coefficients are looked up under the parent of the gravity's
					// matrix coefficient.
					List<CvtPair<MatrixCoeff, Object>> coeffsFreq = csq.getFreqCoeffs(coeffRiskKey.getParent());
					for (CvtPair<MatrixCoeff, Object> coeffFreq : coeffsFreq) {
						double coeffVal = LogMatrixModel.convertCoeffValueToDouble(coeffFreq.getE2());
						if (!Double.isNaN(coeffVal) && !CvtMath.equalsDouble(1.0, coeffVal)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

}
