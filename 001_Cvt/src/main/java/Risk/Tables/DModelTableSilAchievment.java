/*
 * Builds the columns of a SIL achievement results table over LOPA rows, and tells the table which
 * columns share a header group and which span grouped rows. addDelegates registers one delegate
 * per result: a general LOPA result, CI frequency, all barriers and their unavailability, NS and
 * ER frequency, an optional frequency coefficient, then retained frequency, severity and
 * acceptability. Row-based delegates read each row as an ILopa, while the consequence-based ones
 * resolve the row through getConsequence. The two barrier delegates are registered under keys, so
 * isGrouped, getGroupKey and getGroups can place them under one header group whose text comes from
 * ResRisk.
 */
package Risk.Tables;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogConsequence;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import Risk.Computation.DResultsHelper;
import Risk.Doc.ILopa;
import Risk.Res.ResRisk;
import Risk.Tables.Delegates.DModelTableDelegateLopaBarriersAll;
import Risk.Tables.Delegates.DModelTableDelegateLopaRes;
import Risk.Tables.Delegates.DModelTableDelegateLopaResAcceptability;
import Risk.Tables.Delegates.DModelTableDelegateLopaResCoeff;
import Risk.Tables.Delegates.DModelTableDelegateLopaResFreqRetain;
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
 * Table model showing the SIL achievement results, with all barriers grouped.
 */
public class DModelTableSilAchievment extends DModelTableRes1
{
	/**
	 * Registration key of the all-barriers delegate; isGrouped and getGroups both compare against
	 * this exact string, so it must stay the same in all three places.
	 */
	private static final String DELEGATE_BARS = "BARS";
	/**
	 * Registration key of the barrier unavailability delegate, paired with DELEGATE_BARS in the
	 * barriers header group.
	 */
	private static final String DELEGATE_BARS_UAVG = "BARS_UAVG";

	public DModelTableSilAchievment(Appl a_mainAppli, CaseAnalysisRiskMatrix a_ca)
	{
		super(a_mainAppli, a_ca);
	}
	
	/**
	 * add all delegates to the current model table.
	 */
	@Override
	protected void addDelegates()
	{
		// Delegates are registered in this sequence, and the grouping methods below find them by
		// model column index through getDelegate.
		addDelegate(new DModelTableDelegateLopaRes(this, false));
		// frequency
		addDelegate(new DModelTableDelegateResult(this)
		{	
			@Override
			public String getColumnName(int column)
			{
				// The header embeds the preferred rate unit symbol, so it follows the unit option
				// instead of being fixed.
				return ResCvt.msgFormat("DLG_LOPA_COL_W_CI", getPreferedRateUnit().getSymbol());
			}

			@Override
			public String getHeaderToolTip(int col)
			{
				return ResRisk.getString("DLG_LOPA_COL_W_CI_TOOLTIP");
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				ILopa lopa = (ILopa) getLogical(rowIndex);
				// Frequency for the row's CI state, computed with the empty suffix passed as a
				// literal, the same value getPhase returns here.
				return DResultsHelper.getFreqCI(getDoc(), DModelTableSilAchievment.this.getCA(), lopa.getCIState(), "");
			}

			@Override
			public OptionsToolsInterface getOptions()
			{
				return ((DModelTableResults) getBaseModel()).getCAOptions();
			}

			@Override
            public TableCellRenderer getColumnCellRenderer(int column)
            {
                // Values are treated as per-hour rates and shown in the preferred unit; getOptions
                // must return an object that is also a DigitsFormaterProvider, or this cast
                // throws.
                return new CvtRateUnitTableCellRenderer((DigitsFormaterProvider) getOptions(), 
                                RateUnit.HOUR_1,
                                getPreferedRateUnit());
            }
		});
		// barriers
		addDelegate(DELEGATE_BARS, new DModelTableDelegateLopaBarriersAll(this));
		// Barriers unavailability
		addDelegate(DELEGATE_BARS_UAVG, new DModelTableDelegateResult(this)
		{	
			// This delegate is registered under DELEGATE_BARS_UAVG, which places it in the
			// barriers header group.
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
				// Unavailability of the row's barriers, with null passed for the barrier-type
				// argument.
				return DResultsHelper.getProbaBarriers(getDoc(), DModelTableSilAchievment.this.getCA(), lopa, null);
			}

			@Override
			public OptionsToolsInterface getOptions()
			{
				return ((DModelTableRes1) getBaseModel()).getCAOptions();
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
				// Uses this model's getPhase(), so overriding getPhase changes this column but not
				// the CI column, which passes its empty suffix literally.
				return DResultsHelper.getFreqScenario(getDoc(), DModelTableSilAchievment.this.getCA(), lopa,
						DModelTableSilAchievment.this.getPhase());
			}

			@Override
			public OptionsToolsInterface getOptions()
			{
				return ((DModelTableRes1) getBaseModel()).getCAOptions();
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
				// The row is resolved to its consequence rather than to its ILopa, so the value
				// depends only on that consequence.
				LogConsequence log = DModelTableSilAchievment.this.getConsequence(rowIndex);
				return DResultsHelper.getFreqER(getDoc(), DModelTableSilAchievment.this.getCA(), log,
						DModelTableSilAchievment.this.getPhase());
			}

			@Override
			public OptionsToolsInterface getOptions()
			{
				return ((DModelTableResults) getBaseModel()).getCAOptions();
			}
			
			// Reports a grouped row, the same answer the model gives for the other
			// consequence-based delegates.
			@Override
            public boolean isGroupedRow(int modelColIdx)
            {
	            return true;
            }
			
			@Override
            public TableCellRenderer getColumnCellRenderer(int column)
            {
                return new CvtRateUnitTableCellRenderer((DigitsFormaterProvider) getOptions(), RateUnit.HOUR_1,
                        			getPreferedRateUnit());
            }
		});

		// coeff freq
		boolean withCoeffFreq = withCoeffFreq(_ca); 
		// The coefficient delegate exists only when withCoeffFreq accepts the case analysis, so
		// every later delegate shifts by one position; retained frequency, for example, is the
		// seventh delegate without it and the eighth with it.
		if (withCoeffFreq)
		{
			addDelegate(new DModelTableDelegateLopaResCoeff(this)
			{	
				@Override
				protected String getPhase()
				{
					// The coefficient is computed for the empty suffix, the same one getPhase
					// returns.
					return "";
				}
			});
		}
		// freq
		addDelegate(new DModelTableDelegateLopaResFreqRetain(this)
		{
			@Override
			public Logical getLogical(int row)
			{
				// Like severity and acceptability below, retained frequency is evaluated for the
				// row's consequence, not for the ILopa row itself.
				return DModelTableSilAchievment.this.getConsequence(row);
			}
			
			@Override
			protected DigitsFormaterProvider getOptions()
			{
				return ((DModelTableResults) getBaseModel()).getCAOptions();
			}

			@Override
			protected RateUnit getFreqUnit()
			{
                // The unit comes from the Display/PreferredUnitRate option; this cast requires
                // getOptions to also return an OptionsToolsInterface.
                return RateUnit.getUnit((String)((OptionsToolsInterface) getOptions()).getProperty("Display", "PreferredUnitRate"));
			}
		});

		// severity
		addDelegate(new DModelTableDelegateLopaResSeverityRetain(this)
		{
			@Override
			public Logical getLogical(int row)
			{
				return DModelTableSilAchievment.this.getConsequence(row);
			}
		});

		// acceptability
		addDelegate(new DModelTableDelegateLopaResAcceptability(this)
		{	
			@Override
			public Logical getLogical(int row)
			{
				return DModelTableSilAchievment.this.getConsequence(row);
			}
		});
	}

	@Override
	public String getPhase()
	{
		// Empty phase suffix, passed by the NS and ER frequency delegates.
		return "";
	}

	@Override
	public boolean isGroupedRow(int modelColIdx)
	{
		// A delegate that implements WithGroupedRow decides for itself first. Otherwise, the
		// retained-frequency, severity, acceptability and coefficient delegates are always grouped
		// rows, and every other delegate falls back to the parent rule.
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
		if (deleg instanceof DModelTableDelegateLopaResAcceptability)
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
		// A new map is built on each call, holding one header group keyed by DLG_LOPA_COL_BARRIERS
		// that lists the two barrier delegate keys in that order.
		Map<String, List<String>> groups = new HashMap<String, List<String>>();

		List<String> groupKeys = new ArrayList<String>();
		groupKeys.add(DELEGATE_BARS);
		groupKeys.add(DELEGATE_BARS_UAVG);
		groups.put("DLG_LOPA_COL_BARRIERS", groupKeys);
		
		return groups;
	}

	@Override
	public boolean isGrouped(int modelColIdx)
	{
		// Only columns whose delegate was registered under one of the two barrier keys are
		// grouped; delegates added without a key cannot match either constant.
		ModelTableLogDelegateInterface deleg = getDelegate(modelColIdx);
		String delegKey = getDelegateKey(deleg);
		if (	DELEGATE_BARS.equals(delegKey) ||
				DELEGATE_BARS_UAVG.equals(delegKey))
		{
			return true;
		}
		return false;
	}

	@Override
	public String getGroupKey(int col)
	{
		if (isGrouped(col))
		{
			// This must equal the group key used in getGroups, and getGroupName turns it into
			// display text.
			return "DLG_LOPA_COL_BARRIERS";
		}
		return null;
	}
	
	@Override
	public String getGroupName(String groupKey)
	{
		return ResRisk.getString(groupKey);
	}

}
