/*
 * Builds the columns of a SIL assignment results table over LOPA rows, with every result computed
 * for the phase suffix _P1. addDelegates registers, in order, a general LOPA result, CI frequency,
 * the existing barriers and their unavailability, NS and ER frequency, an optional frequency
 * coefficient, retained frequency, severity, RRF and SIL, and finally the barriers to study.
 * Row-based delegates read each row as an ILopa, while consequence-based ones go through
 * getConsequence. The existing-barrier delegates are registered under keys, so isGrouped,
 * getGroupKey and getGroups can place them under one header group; the barriers-to-study delegate
 * is placed in no group.
 */
package Risk.Tables;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogConsequence;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.DResultsHelper;
import Risk.Doc.ILopa;
import Risk.Res.ResRisk;
import Risk.Tables.Delegates.DModelTableDelegateLopaBarriersExisting;
import Risk.Tables.Delegates.DModelTableDelegateLopaBarriersToStudy;
import Risk.Tables.Delegates.DModelTableDelegateLopaRes;
import Risk.Tables.Delegates.DModelTableDelegateLopaResCoeff;
import Risk.Tables.Delegates.DModelTableDelegateLopaResFreqRetain;
import Risk.Tables.Delegates.DModelTableDelegateLopaResRRFSIL;
import Risk.Tables.Delegates.DModelTableDelegateLopaResSeverityRetain;
import Risk.Tables.Delegates.DModelTableDelegateResult;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormaterProvider;
import Util.Math.RateUnit;
import Util.Swing.Table.Renderer.CvtRateUnitTableCellRenderer;
import Util.Swing.Table.WithGroupedRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

/**
 * Table model showing the SIL assignment results, with existing and supplemental barriers.
 */
public class DModelTableSilAssignement extends DModelTableRes1
{
	/**
	 * Registration key of the existing-barriers delegate, compared in isGrouped, getGroupKey and
	 * getGroups.
	 */
	private static final String DELEGATE_EXISTING_BARS = "EXISTING_BARS";
	/**
	 * Registration key of the existing-barrier unavailability delegate, which shares the existing
	 * header group.
	 */
	private static final String DELEGATE_EXISTING_UAVG = "EXISTING_UAVG";
	/**
	 * Registration key of the barriers-to-study delegate, registered last in addDelegates.
	 */
	private static final String DELEGATE_SUPPL_BARS = "SUPPL_BARS";

	public DModelTableSilAssignement(Appl a_mainAppli, CaseAnalysisRiskMatrix a_ca)
	{
		super(a_mainAppli, a_ca);
	}

	/**
	 * add all delegates to the current model table.
	 */
	@Override
	protected void addDelegates()
	{
		addDelegate(new DModelTableDelegateLopaRes(this, false));
		// frequency
		addDelegate(new DModelTableDelegateResult(this)
		{	
			@Override
			public String getColumnName(int column)
			{
				return ResCvt.msgFormat("DLG_LOPA_COL_W_CI", getPreferedRateUnit().getSymbol()); //$NON-NLS-1$
			}

			@Override
			public String getHeaderToolTip(int col)
			{
				return ResRisk.getString("DLG_LOPA_COL_W_CI_TOOLTIP"); //$NON-NLS-1$
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				ILopa lopa = (ILopa) getLogical(rowIndex);
				// The _P1 suffix is written literally here and in the other frequency delegates
				// rather than taken from getPhase, so any change to the phase must be repeated in
				// each of them.
				return DResultsHelper.getFreqCI(getDoc(), DModelTableSilAssignement.this.getCA(), lopa.getCIState(), "_P1");
			}

			@Override
			public OptionsToolsInterface getOptions()
			{
				return ((DModelTableResults) getBaseModel()).getCAOptions();
			}

			@Override
            public TableCellRenderer getColumnCellRenderer(int column)
            {
                // Values are per-hour rates shown in the preferred unit; the options object must
                // also be a DigitsFormaterProvider for this cast to succeed.
                return new CvtRateUnitTableCellRenderer((DigitsFormaterProvider) getOptions(), RateUnit.HOUR_1,
                        			getPreferedRateUnit());
            }
		});
		// barriers
		addDelegate(DELEGATE_EXISTING_BARS, new DModelTableDelegateLopaBarriersExisting(this));
		// Barriers unavailability
		addDelegate(DELEGATE_EXISTING_UAVG, new DModelTableDelegateResult(this)
		{	
			// This delegate is keyed as EXISTING_UAVG, so it joins the existing-barriers header
			// group.
			@Override
			public String getColumnName(int column)
			{
				return ResRisk.getString("DLG_LOPA_COL_U_NS"); //$NON-NLS-1$
			}

			@Override
			public String getHeaderToolTip(int col)
			{
				return ResRisk.getString("DLG_LOPA_COL_U_NS_TOOLTIP"); //$NON-NLS-1$
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				ILopa lopa = (ILopa) getLogical(rowIndex);
				// Unavailability is requested for EXISTING barriers only, matching the
				// existing-barriers column beside it.
				return DResultsHelper.getProbaBarriers(getDoc(), DModelTableSilAssignement.this.getCA(), lopa,
						ELogBarrierLaw.BarrierType.EXISTING);
			}

			@Override
			public OptionsToolsInterface getOptions()
			{
				return ((DModelTableResults) getBaseModel()).getCAOptions();
			}
		});
		// frequency
		addDelegate(new DModelTableDelegateResult(this)
		{	
			@Override
			public String getColumnName(int column)
			{
				return ResCvt.msgFormat("DLG_LOPA_COL_W_NS", getPreferedRateUnit().getSymbol()); //$NON-NLS-1$
			}

			@Override
			public String getHeaderToolTip(int col)
			{
				return ResRisk.getString("DLG_LOPA_COL_W_NS_TOOLTIP"); //$NON-NLS-1$
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				ILopa lopa = (ILopa) getLogical(rowIndex);
				// Result of getFreqScenario for the row's ILopa at phase _P1.
				return DResultsHelper.getFreqScenario(getDoc(), DModelTableSilAssignement.this.getCA(), lopa, "_P1");
			}

			@Override
			public OptionsToolsInterface getOptions()
			{
				return ((DModelTableResults) getBaseModel()).getCAOptions();
			}

			@Override
            public TableCellRenderer getColumnCellRenderer(int column)
            {
                return new CvtRateUnitTableCellRenderer((DigitsFormaterProvider) getOptions(), RateUnit.HOUR_1,
                        			getPreferedRateUnit());
            }
		});
		// frequency er
		addDelegate(new DModelTableDelegateResult(this)
		{	
			@Override
			public String getColumnName(int column)
			{
				return ResCvt.msgFormat("DLG_LOPA_COL_W_ER", getPreferedRateUnit().getSymbol()); //$NON-NLS-1$
			}

			@Override
			public String getHeaderToolTip(int col)
			{
				return ResRisk.getString("DLG_LOPA_COL_W_ER_TOOLTIP"); //$NON-NLS-1$
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				// The row is resolved to its consequence, so the value depends only on that
				// consequence; isGroupedRow below answers true for it.
				LogConsequence log = DModelTableSilAssignement.this.getConsequence(rowIndex);
				return DResultsHelper.getFreqER(getDoc(), DModelTableSilAssignement.this.getCA(), log, "_P1");
			}

			@Override
			public OptionsToolsInterface getOptions()
			{
				return ((DModelTableResults) getBaseModel()).getCAOptions();
			}
			
			@Override
            public TableCellRenderer getColumnCellRenderer(int column)
            {
                return new CvtRateUnitTableCellRenderer((DigitsFormaterProvider) getOptions(), RateUnit.HOUR_1,
                        			getPreferedRateUnit());
            }

			@Override
            public boolean isGroupedRow(int modelColIdx)
            {
	            return true;
            }
		});
		
		// coeff freq
		boolean withCoeffFreq = withCoeffFreq(_ca); 
		// The coefficient delegate is added only when withCoeffFreq accepts the case analysis, so
		// later delegates shift by one; retained frequency is the seventh delegate without it and
		// the eighth with it.
		if (withCoeffFreq)
		{
			addDelegate(new DModelTableDelegateLopaResCoeff(this)
			{	
				@Override
				protected String getPhase()
				{
					// The coefficient uses the _P1 suffix, the same value getPhase returns.
					return "_P1";
				}
			});
		}
		// freq
		addDelegate(new DModelTableDelegateLopaResFreqRetain(this)
		{
			@Override
			public Logical getLogical(int row)
			{
				return DModelTableSilAssignement.this.getConsequence(row);
			}
			
			@Override
			protected DigitsFormaterProvider getOptions()
			{
				return ((DModelTableResults) getBaseModel()).getCAOptions();
			}

			@Override
			protected RateUnit getFreqUnit()
			{
				// Without a case analysis the unit falls back to per hour. Otherwise it is read
				// from the Display/PreferredUnitRate parameter of the case analysis, not from the
				// table options that getOptions returns.
				if (DModelTableSilAssignement.this._ca == null){
					return RateUnit.HOUR_1;
				}
                return RateUnit.getUnit((String)DModelTableSilAssignement.this._ca.getParams().getProperty("Display", "PreferredUnitRate"));
			}
		});

		// severity
		addDelegate(new DModelTableDelegateLopaResSeverityRetain(this)
		{
			@Override
			public Logical getLogical(int row)
			{
				return DModelTableSilAssignement.this.getConsequence(row);
			}
		});

		// RRF & SIL
		addDelegate(new DModelTableDelegateLopaResRRFSIL(this)
		{	
			@Override
			public Logical getLogical(int row)
			{
				// RRF and SIL, like retained frequency and severity, are evaluated for the row's
				// consequence.
				return DModelTableSilAssignement.this.getConsequence(row);
			}
		});

		// suppl barriers
		addDelegate(DELEGATE_SUPPL_BARS, new DModelTableDelegateLopaBarriersToStudy (this));
	}

	@Override
	public String getPhase()
	{
		// Phase suffix of this table; the coefficient delegate repeats the same value in its own
		// getPhase.
		return "_P1";
	}

	@Override
	public boolean isGroupedRow(int modelColIdx)
	{
		// Delegates that implement WithGroupedRow answer for themselves first. Otherwise, the
		// retained-frequency, severity, RRF/SIL and coefficient delegates are always grouped rows,
		// and the rest defer to the parent.
		ModelTableLogDelegateInterface deleg = getDelegate(modelColIdx);
		if (deleg instanceof WithGroupedRow)
		{
			return ((WithGroupedRow) deleg).isGroupedRow(modelColIdx);
		}
		if (deleg instanceof DModelTableDelegateLopaResFreqRetain)
		{
			return true;
		}
		if (deleg instanceof DModelTableDelegateLopaResSeverityRetain)
		{
			return true;
		}
		if (deleg instanceof DModelTableDelegateLopaResRRFSIL)
		{
			return true;
		}
		if (deleg instanceof DModelTableDelegateLopaResCoeff)
		{
			return true;
		}
		return super.isGroupedRow(modelColIdx);
	}

	@Override
	public Map<String, List<String>> getGroups()
	{
		// A new map is built on each call with one group, keyed by DLG_LOPA_COL_EXISTING, listing
		// the two existing-barrier delegate keys; the barriers-to-study key appears in no group.
		Map<String, List<String>> groups = new HashMap<String, List<String>>();

		List<String> groupKeys = new ArrayList<String>();
		groupKeys.add(DELEGATE_EXISTING_BARS);
		groupKeys.add(DELEGATE_EXISTING_UAVG);
		groups.put("DLG_LOPA_COL_EXISTING", groupKeys);
		
		return groups;
	}

	@Override
	public boolean isGrouped(int modelColIdx)
	{
		ModelTableLogDelegateInterface deleg = getDelegate(modelColIdx);
		String delegKey = getDelegateKey(deleg);
		// Only the two existing-barrier keys yield true; the barriers-to-study key is tested below
		// but falls through to false like any other delegate.
		if (	DELEGATE_EXISTING_BARS.equals(delegKey) ||
				DELEGATE_EXISTING_UAVG.equals(delegKey))
		{
			return true;
		}
		if (	DELEGATE_SUPPL_BARS.equals(delegKey))
		{
		}
		return false;
	}

	@Override
	public String getGroupKey(int modelColIdx)
	{
		// The key test from isGrouped is repeated here instead of being called, so both methods
		// must stay in step with getGroups. Existing-barrier columns map to DLG_LOPA_COL_EXISTING,
		// and all others, barriers to study included, map to null.
		ModelTableLogDelegateInterface deleg = getDelegate(modelColIdx);
		String delegKey = getDelegateKey(deleg);
		if (	DELEGATE_EXISTING_BARS.equals(delegKey) ||
				DELEGATE_EXISTING_UAVG.equals(delegKey))
		{
			return "DLG_LOPA_COL_EXISTING";
		}
		if (	DELEGATE_SUPPL_BARS.equals(delegKey))
		{
		}
		return null;
	}

	@Override
	public String getGroupName(String groupKey)
	{
		// The group key is resolved to its display text through the ResRisk resources.
		return ResRisk.getString(groupKey);
	}

}
