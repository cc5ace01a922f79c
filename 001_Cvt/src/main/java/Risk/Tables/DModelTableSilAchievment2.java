/*
 * Defines the columns of a second SIL achievement table built on DModelTableRes2: barriers to
 * study, general LOPA result, severity, SOL, PFD/PFH, target definition and target frequency.
 * Severity is read from the consequence of each row's ILopa ER state. Only the PFD/PFH delegate is
 * forced to a grouped row. No header groups are produced: getGroups returns an empty map and
 * isGrouped answers false for every column, so getGroupKey yields null.
 */
package Risk.Tables;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import Risk.Doc.ILopa;
import Risk.Res.ResRisk;
import Risk.Tables.Delegates.DModelTableDelegateLopaBarriersToStudy;
import Risk.Tables.Delegates.DModelTableDelegateLopaRes;
import Risk.Tables.Delegates.DModelTableDelegateLopaRes2PFDPFH;
import Risk.Tables.Delegates.DModelTableDelegateLopaRes2SOL;
import Risk.Tables.Delegates.DModelTableDelegateLopaRes2Target;
import Risk.Tables.Delegates.DModelTableDelegateLopaResDefineTarget;
import Risk.Tables.Delegates.DModelTableDelegateLopaResSeverityRetain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DModelTableSilAchievment2 extends DModelTableRes2
{
	/**
	 * Registration key of the barriers-to-study delegate, looked up through getDelegateKey in
	 * isGrouped.
	 */
	private static final String DELEGATE_SUPPL = "SUPPL_BARS";

	public DModelTableSilAchievment2(Appl a_mainAppli, CaseAnalysisRiskMatrix a_ca)
	{
		super(a_mainAppli, a_ca);
	}
	/**
	 * add all delegates to the current model table.
	 */
	@Override
	protected void addDelegates()
	{

		// barriers to be studied only
		addDelegate(DELEGATE_SUPPL, new DModelTableDelegateLopaBarriersToStudy (this));

		// general ID
		addDelegate(new DModelTableDelegateLopaRes(this, true));
		
		// severity
		addDelegate(new DModelTableDelegateLopaResSeverityRetain(this)
		{
			@Override
			public Logical getLogical(int rawIdx)
			{
	            // The index goes straight to the base model, and the consequence is taken from the
	            // row's ER state instead of from a getConsequence helper.
	            ILopa lopa = (ILopa) getBaseModel().getLogical(rawIdx);
	            return lopa.getERState().getConsequence();
			}
		});

		// SOL
		addDelegate(new DModelTableDelegateLopaRes2SOL(this));
		// PFD / PFH
		addDelegate(new DModelTableDelegateLopaRes2PFDPFH(this));

		// define target
		addDelegate(new DModelTableDelegateLopaResDefineTarget(this, false));
		// add target freq
		addDelegate(new DModelTableDelegateLopaRes2Target(this));
		
	}


	/**
	 * get phase suffix
	 * @return phase suffix
	 */
	@Override
	public String getPhase()
	{
		// Empty phase suffix for this table.
		return "";
	}
	@Override
	public boolean isGroupedRow(int modelColIdx)
	{
		// Only PFD/PFH delegates are forced to grouped rows; every other column follows the
		// parent's rule.
		ModelTableLogDelegateInterface deleg = getDelegate(modelColIdx);
		if (deleg instanceof DModelTableDelegateLopaRes2PFDPFH)
		{
			return true;
		}
		return super.isGroupedRow(modelColIdx);
	}

	@Override
	public Map<String, List<String>> getGroups()
	{
		Map<String, List<String>> groups = new HashMap<String, List<String>>();

		return groups;
	}


	@Override
	public boolean isGrouped(int modelColIdx)
	{
		// Whatever key the delegate has, including DELEGATE_SUPPL, the method returns false.
		ModelTableLogDelegateInterface deleg = getDelegate(modelColIdx);
		String delegKey = getDelegateKey(deleg);
		if ( 	DELEGATE_SUPPL.equals(delegKey))
		{
		}
		return false;
	}
	
	
	@Override
	public String getGroupKey(int col)
	{
		if (isGrouped(col))
		{
			// Since isGrouped returns false for every column, this method returns null in every
			// case.
			return "DLG_LOPA_COL_TOSTUDY"; //$NON-NLS-1$
		}
		return null;
	}
	
	@Override
	public String getGroupName(String groupKey)
	{
		return ResRisk.getString(groupKey);
	}

}
