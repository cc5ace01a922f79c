package Moca.Computation;

import Computation.Case.Point.CAPointTimeValue;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.ConfidenceInterval;

/**
 * MocaCAPointTime adds the confidence interval value.
 */
public class MocaCAPointTime extends CAPointTimeValue
{
	/** the index in point of the IC value */
	public static final int IC_IDX = 2;

	/** standard dev value */
	public static final int STD_IDX = 3;

	/** the index in point of the low bound */
	public static final int INF_IDX = 4;

	/** the index in point of the high bound*/
	public static final int SUP_IDX = 5;

	/** ecart */
	private double _ecart;

	/** number of samples taken from selection (regeneratives points) */
	private long _notSensored = -1;

	/**
	 *  Creates a MocaCAPointTime.
	 */
	public MocaCAPointTime()
	{
		super();
	}

	/**
	 * @return the standard deviation
	 */
	public double getEcart()
	{
		return _ecart;
	}

	/**
	 * @param ecart value to set as ecart
	 */
	public void setEcart(double ecart)
	{
		_ecart = ecart;
	}

	/**
	 * @return number of stories used to make ecart computation
	 */
	public long getNbOfNotCensored()
	{
		// Stays -1 until it is set, which makes getNbStories fall back to the options.
		return _notSensored;
	}

	/**
	 * @param censored the value to set
	 */
	public void setNbOfNotCensored(long censored)
	{
		_notSensored = censored;
	}

	/**
	 * @param nbStory is the number of stories done
	 * @param conf confidence size
	 * @return incertitude
	 */
	public double getIC(long nbStory, double conf)
	{
		// The half-width depends on the standard deviation, the story count and the confidence
		// level, so the bounds below are the value minus and plus this width.
		return ConfidenceInterval.getIC(_ecart, nbStory, conf);
	}

	/**
	 * @param nbStory is the number of stories done
	 * @param conf confidence size
	 * @return borne inf
	 */
	public double getICBorneInf(long nbStory, double conf)
	{
		return getValue() - getIC(nbStory, conf);
	}

	/**
	 * @param nbStory is the number of stories done
	 * @param conf confidence size
	 * @return borne sup (or value of the point)
	 */
	public double getICBorneSup(long nbStory, double conf)
	{
		return getValue() + getIC(nbStory, conf);
	}

	/**
	 * Return the value: <br>
	 * <code>0</code> : "transition" <br>
	 * <code>1</code> : "Temps" <br>
	 * <code>2</code> : "IC" <br>
	 * <code>3</code> : _ecart <br>
     * <code>4</code> : borne inf <br>
     * <code>5</code> : borne sup <br>
	 *
	 * @param idx index of the wanted value
	 * @param options the options to use
	 * @return the value
	 */
	@Override
	public Object getValue(int idx, OptionsToolsInterface options)
	{
		// columns 0 and 1 are handled by the super class
		if(idx == 0 || idx == 1)
		{
			return super.getValue(idx, options);
		}

		// The standard deviation needs no options, so it is returned before the null-options
		// check.
		if(idx == STD_IDX)
		{
			return getEcart();
		}

		if(options == null)
		{
			// Without options the confidence columns cannot be computed and return
			// Double.MAX_VALUE.
			return Double.MAX_VALUE;
		}

		final long nbStory = getNbStories(options);
		// Assumes ConfPercent is set; unboxing it below fails when it is missing.
		final Double conPercent = ((Double)options.getProperty("Moca", "ConfPercent"));

		switch (idx)
		{
			case IC_IDX :
				return getIC(nbStory, conPercent.doubleValue());

			case INF_IDX :
				return getICBorneInf(nbStory, conPercent.doubleValue());

            case SUP_IDX :
                return getICBorneSup(nbStory, conPercent.doubleValue());

            default :
            	assert false;
                return null;
		}
	}

    /**
     * Returns the number of stories used. This method is overrided to used for conversion to time.
     *
     * @param options the options giving the number of stories
     * @return the number of stories
     */
	public long getNbStories(OptionsToolsInterface options)
	{
		long nbStories = _notSensored;

		// A non-negative count set on the point wins; otherwise NbrTries is used when tries are
		// active, else NbHstDone.
		if(nbStories < 0)
		{
			if(options.isProperty("Moca", "ActivateTries"))
			{
				nbStories = options.getLongProperty("Moca", "NbrTries");
			}
			else
			{
	            nbStories = options.getLongProperty("Moca", "NbHstDone");
			}
		}

		return nbStories;
	}

	/**
	 * @return +4
	 */
	@Override
	public int size()
	{
		// Adds the IC, std, inf and sup columns, indexes 2 to 5, to the two columns of the parent
		// class.
		return super.size() + 4;
	}

	/**
	 * @param idx column index
	 * @return the class
	 */
	@Override
	public Class getColumnClass(int idx)
	{
		if(idx <= 1)
		{
			return super.getColumnClass(idx);
		}

		return Double.class;
	}

	/**
	 * use name tags
	 * @param column of interest
	 * @param options gives localized column name
	 * @return the name of this column
	 */
	@Override
	public String getColumnName(int column, OptionsToolsInterface options)
	{
		switch(column)
		{
			case 0:
			case 1:
				return super.getColumnName(column, options);

			case IC_IDX:
				// The header includes the confidence percentage only when options are available.
				return ResMoca.getString("DLG_ES_IC") + ((options == null) ? "" : " (" + options.getFloatProperty("Moca", "ConfPercent") + "%)");

			case STD_IDX:
				return ResMoca.getString("DLG_ES_STDDEV");

			case INF_IDX:
				return ResMoca.getString("DLG_ES_IC_INF");

			case SUP_IDX:
				return ResMoca.getString("DLG_ES_IC_SUP");

		    default :
		    	assert false;
		        return "";
		}
	}

	/** export scriptname for standard deviation  */
	public static final String SCRIPT_STD = "std";

	/** export scriptname for confidence interval  */
	public static final String SCRIPT_IC = "cr";

	/** export scriptname for value lower interval  */
	public static final String SCRIPT_INF = "low";

	/** export scriptname for value upper interval  */
	public static final String SCRIPT_SUP = "high";

	@Override
	public String getScriptName(int column)
	{
		switch(column)
		{
			case 0:
			case 1:
				return super.getScriptName(column);

			case IC_IDX:
				return SCRIPT_IC;

			case STD_IDX:
				return SCRIPT_STD;

			case INF_IDX:
				return SCRIPT_INF;

			case SUP_IDX:
				return SCRIPT_SUP;

		    default :
		    	assert false;
		        return "";
		}
	}

	/**
	 * @return INF_IDX
	 */
	@Override
	public int getBorneInfIdx()
	{
		return INF_IDX;
	}

	/**
	 * @return SUP_IDX
	 */
	@Override
	public int getBorneSupIdx()
	{
		return SUP_IDX;
	}

	/**
	 * @param  idx index of column
	 * @return  true if <code>idx</code> defines an incertitude
	 */
	@Override
	public boolean hasIncertitude(int idx)
	{
		// Only the value column at index 1 carries the uncertainty whose bounds are at INF_IDX and
		// SUP_IDX.
		return idx == 1;
	}

    /**
     * Variant where the point's time value itself is used as the story count in the confidence
     * computation.
     */
    public static class MocaCAPointTimeConv extends MocaCAPointTime
    {
        /**
         * Returns the time value as the number of stories, used by the confidence
         * interval computation for conversions.
         */
        @Override
		public long getNbStories(OptionsToolsInterface options)
        {
            return getTime().Long();
        }
    }
}
