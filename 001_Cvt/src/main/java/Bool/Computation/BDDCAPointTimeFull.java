/*
 * A time-point result row that adds a standard deviation and lower and upper confidence bounds to
 * the mean/sum point, plus an optional array of quantiles. Columns 0 to 3 come from the parent, 4
 * is the deviation, and 5 and 6 are the bounds. When hideMeanAndSum is set, every column accessor
 * shifts visible indices from 2 upward by 2, so parent columns 2 and 3 are skipped. The bounds are
 * derived from the quantiles only when a propagation option is active.
 */
package Bool.Computation;

import Bool.Res.ResAralia;

import Computation.Case.Point.CAPointTimeWithAvgSum;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.Loggeur;

public class BDDCAPointTimeFull extends CAPointTimeWithAvgSum implements QuantilisableResult
{
	public static final int STD_IDX = 4;
	public static final int INF_IDX = 5;
	public static final int SUP_IDX = 6;

	double ecart;
	
	private double[] _quantiles;
	private Boolean _hideMeanAndSum = false;

	public static final String SCRIPT_STD = "std";
	public static final String SCRIPT_INF = "lower";
	public static final String SCRIPT_SUP = "upper";
	
	public BDDCAPointTimeFull(int quantilesCount, boolean hideMeanAndSum)
	{	
		if (quantilesCount != 0)
		{
			// One more slot than quantilesCount, and each slot is NaN until setQuantile fills it.
			// Example: 10 gives 11 slots.
			_quantiles = new double[quantilesCount +1];
			
			for(int i = 0; i < _quantiles.length; i++)
			{
				_quantiles[i] = Double.NaN;
			}
		}

		_hideMeanAndSum = hideMeanAndSum;
	}
	
	@Override
	public double getStdDev()
	{
		return ecart;
	}

	@Override
	public void setStdDev(double ecart)
	{
		this.ecart = ecart;
	}

	@Override
	public void setQuantilesSize(int size)
	{
		// A size mismatch is only logged; the array keeps its length.
		if (size != _quantiles.length - 1)
		{
			Loggeur.log(Loggeur.SEVERE, "quantiles size err :"+size+" au lieu de "+(_quantiles.length -1));
		}

	}	

	@Override
	public void setQuantile(int idx, double value)
	{
		_quantiles[idx] = value;

	}			

	@Override
	public double[] getQuantiles() 
	{
		return _quantiles;
	}

	@Override
	public Object getValue(int idx, OptionsToolsInterface options)
	{
		// skip the hidden mean and sum columns
		if (idx >= 2 && _hideMeanAndSum)  
			idx += 2;
		
		// Example with hiding: visible index 3 becomes 5, the lower bound.
		if (idx < STD_IDX)
			return super.getValue(idx, options);
		else if (idx == STD_IDX)
			return ecart ;
		else
		{
			// Without options or a propagation option, both bounds are NaN; with one active, any
			// index beyond SUP_IDX yields null.
			if (options != null)
			{
				if ((options.isProperty("Aralia", "Activatepropag"))
						||(options.isProperty("Aralia", "ActivatepropagIF")))
				{
					if (idx == INF_IDX)
					{
						return QuantilisableResultUtil.getICBorneInf(this, options);
					}
					else if (idx == SUP_IDX)
					{
						return QuantilisableResultUtil.getICBorneSup(this, options);
					}
					else
						return null;
				}
			}
			return Double.NaN; 
		}
	}

	@Override
	public int size()
	{
		// Hiding adds one column instead of three, matching the two parent columns skipped by the
		// index shift.
		return super.size() + (_hideMeanAndSum? 1 : 3);
	}

	@Override
	public Class getColumnClass(int idx) 
	{
		if (idx >= 2 && _hideMeanAndSum) 
			idx += 2;
		
		if (idx < STD_IDX)
			return super.getColumnClass(idx);
		else
			return Double.class;

	}

	@Override
	public String getColumnName(int column, OptionsToolsInterface options)
	{
		if (column >= 2 && _hideMeanAndSum) 
			column += 2;

		if (column < STD_IDX)
			return super.getColumnName(column, options);
		else if (column == STD_IDX)
		{
			return ResAralia.getString("DLG_RESULT_NODE_STDDEV");
		}	

		// With no options, the bound headers use fixed labels instead of percentages.
		if (options == null)
		{
			if (column == INF_IDX)
			{
				return ResCvt.msgFormat("DLG_RESULT_NODE_IC_INF_MF", "LOWER");
			}

			if (column == SUP_IDX)
			{
				return ResCvt.msgFormat("DLG_RESULT_NODE_IC_SUP_MF", "UPPER");
			}			
		}
		
		return getColumnNameForUncertainty(options, column);
	}
	
	public static String getColumnNameForUncertainty(OptionsToolsInterface options, int column)
	{
		if (options == null)
		{
			return "";
		}
		
		// Example with ConfPercent 90: position 1 gives 5 and 95, position 0 gives 0 and 90, and
		// position 2 gives 10 and 100; any other position gives NaN.
		double conPercent = options.getFloatProperty("Aralia", "ConfPercent");
		long position = (Long) options.getProperty("Aralia","ConfRangePosition");
				
		if (column == INF_IDX)
		{
			double min = Double.NaN;
			if (position==0)
			{
				min=0D;
			}
			else if (position==2)
			{
				min=(100-conPercent);
			}
			else if (position==1)
			{
				min=(100-conPercent)/2;
			}

			return ResCvt.msgFormat("DLG_RESULT_NODE_IC_INF_MF", min);
		}
		
		if (column == SUP_IDX)
		{
			double max = Double.NaN;
			if (position==0)
			{
				max = conPercent;	
			}
			else if (position==2)
			{
				max = 100;	
			}
			else if (position==1)
			{
				max=100-(100-conPercent)/2;
			}
			
			return ResCvt.msgFormat("DLG_RESULT_NODE_IC_SUP_MF", max);
		}
		
		return "";
	}
	
	@Override
	public String getScriptName(int column)
	{
		if (column >= 2 && _hideMeanAndSum) 
			column += 2;
		
		if (column < STD_IDX)
			return super.getScriptName(column);

		if (column == STD_IDX)
		{
			return SCRIPT_STD;
		}

		if (column == INF_IDX)
		{
			return SCRIPT_INF;
		}
		if (column == SUP_IDX)
		{
			return SCRIPT_SUP;
		}	
		
		return "";
	}

	@Override
	public int getBorneInfIdx()
	{
		// Reported as visible column indices, so with hiding the bounds sit at 3 and 4.
		return _hideMeanAndSum? INF_IDX - 2 :  INF_IDX;
	}

	@Override
	public int getBorneSupIdx()
	{
		return _hideMeanAndSum? SUP_IDX - 2 :  SUP_IDX;
	}

	@Override
	public boolean hasIncertitude(int idx)
	{
		// Only column 1 carries uncertainty.
		if (idx==1)
		{
			return true;
		}
		return false;
	}
}
