/*
 * Result table base in which only the first column of each DModelTableDelegateLopaRes delegate is
 * a grouped-row column.
 */
package Risk.Tables;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import Risk.Tables.Delegates.DModelTableDelegateLopaRes;

public abstract class DModelTableRes1 extends DModelTableResults {

	public DModelTableRes1(Appl appl, CaseAnalysisRiskMatrix ca) {
		super(appl, 306, ca);
	}

	@Override
	public boolean isGroupedRow(int modelColIdx) {
		ModelTableLogDelegateInterface deleg = getDelegate(modelColIdx);
		if (deleg instanceof DModelTableDelegateLopaRes) {
			// Index 0 is the delegate's first column; its other columns stay per-row.
			return getIndexInDelegate(modelColIdx) == 0;
		}
		return false;
	}

}
