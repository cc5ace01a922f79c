/*
 * Result table base whose grouped-row columns come from three delegate types. It adds a PFD check
 * for to-study barriers and a lookup of the rows that share a row group.
 */
package Risk.Tables;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.DResultsHelper;
import Risk.Doc.ILopa;
import Risk.Tables.Delegates.DModelTableDelegateLopaBarriersToStudy;
import Risk.Tables.Delegates.DModelTableDelegateLopaRes2SOL;
import Risk.Tables.Delegates.DModelTableDelegateLopaResDefineTarget;

import java.util.ArrayList;
import java.util.List;

public abstract class DModelTableRes2 extends DModelTableResults {

	public DModelTableRes2(Appl appl, CaseAnalysisRiskMatrix ca) {
		super(appl, 307, ca);
	}

	@Override
	public boolean isGroupedRow(int modelColIdx) {
		ModelTableLogDelegateInterface deleg = getDelegate(modelColIdx);
		// Every column of these three delegates is grouped, not just the first.
		if (deleg instanceof DModelTableDelegateLopaBarriersToStudy) {
			return true;
		}
		if (deleg instanceof DModelTableDelegateLopaResDefineTarget) {
			return true;
		}
		if (deleg instanceof DModelTableDelegateLopaRes2SOL) {
			return true;
		}
		return false;
	}

	public boolean isPFD(int row) {
		ILopa lopa = (ILopa) getLogical(row);
		// The check uses the TOSTUDY barrier type and this table's phase.
		return DResultsHelper.isPFD(getDoc(), getCA(), lopa, ELogBarrierLaw.BarrierType.TOSTUDY, getPhase());
	}
	
	/**
	 * Collects the rows of the group that contains rowIndex, in group order. With byER, only rows
	 * whose ER state is the same instance as the reference row's are kept.
	 */
	public final List<ILopa> getGroupedLopas(int rowIndex, boolean byER) {
		int groupIdx = getGroupIdx(rowIndex);
		int[] grpIdx = getGroup(groupIdx);
		ILopa lopaRef = (ILopa) getLogical(rowIndex);
		List<ILopa> lopas = new ArrayList<>();
		for (int i = 0; i < grpIdx.length; i++) {
			ILopa lopa = (ILopa) getLogical(grpIdx[i]);
			if (!byER || lopa.getERState() == lopaRef.getERState()) {
				lopas.add(lopa);
			}
		}
		return lopas;
	}

}
