package Moca.Computation;

import Computation.Case.Point.CAPoint;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;
import Util.Math.Interval;
import Util.Math.NoUnit;

/**
 * one interval of an histogram
 */
public class MocaCAPointInterval implements CAPoint
{
	/** column index of interval */
	public static final int INTERVAL_IDX = 0;

	/** column index of nb of stories */
	public static final int NBSTORIES_IDX = 1;

	/** column index of ratio of nb of stories */
	public static final int RATIO_IDX = 2;

    /**
     * The interval and its story count are both read by toString, so _interval must be set before
     * calling it.
     */
    Interval _interval;
    long _nbStories;

	public MocaCAPointInterval() {
	}

	/**
	 * @param interval the interval
	 */
	public void setInterval(Interval interval)
	{
		_interval =  interval;
	}

	/**
	 * @param nbstories is the number of stories
	 */
	public void setNbStories(long nbstories)
	{
		_nbStories =  nbstories;
	}

    /**
     * Returns the class of the specified column. Useful to format float value depending
     * on the General options.
     *
     * @param idx is the column index
	 * @return the column's element class
     */
    @Override
    public Class getColumnClass(int idx)
    {
        // Column order is interval, story count, then ratio; any other index falls back to Object.
        switch (idx)
        {
            case INTERVAL_IDX :
                return Interval.class;

            case NBSTORIES_IDX :
                return Long.class;

            case RATIO_IDX :
                return Double.class;

            default :
                return Object.class;
        }
    }


	/**
	 * @param column of interest
	 * @param options gives localized column name
	 * @return the name of this column
	 */
	@Override
	public String getColumnName(int column, OptionsToolsInterface options)
	{
        switch (column)
        {
            case INTERVAL_IDX :
                return ResMoca.getString("DLG_RESULT_HISTOGRAM_INTERVAL");

            case NBSTORIES_IDX :
                return ResMoca.getString("DLG_RESULT_HISTOGRAM_NBSTORIES");

            case RATIO_IDX :
                return ResMoca.getString("DLG_RESULT_HISTOGRAM_RATIO");

            default :
                return "";
        }
	}

	/** export scriptname for value interval */
	public static final String SCRIPT_INTERVAL = "interval";

	/** export scriptname for number of stories */
	public static final String SCRIPT_NBSTORIES = "nb";

	/** export scriptname for ratio of stories */
	public static final String SCRIPT_RATIO = "ratio";

	@Override
	public String getScriptName(int column)
	{
        switch (column)
        {
            case INTERVAL_IDX :
                return SCRIPT_INTERVAL;

            case NBSTORIES_IDX :
                return SCRIPT_NBSTORIES;

            case RATIO_IDX :
                return SCRIPT_RATIO;

            default :
                return "";
        }
	}


	/**
	 * @param idx column
	 * @param options options for NbHstAsked
	 * @return value of the cell
	 */
	@Override
	public Object getValue(int idx, OptionsToolsInterface options)
	{
        switch (idx)
        {
            case INTERVAL_IDX :
                return _interval;

            case NBSTORIES_IDX :
                return _nbStories;

            case RATIO_IDX :
                // - compute the ratio depending on maximum nbr of nb
				final long nbHstAsked = ((Long)options.getProperty("Moca", "NbrHistory")).longValue();
				final boolean unlimitedHST = ((Boolean)options.getProperty("Moca", "Histo.Unlimited")).booleanValue();
                // The percentage is taken over the requested history count, capped at 1000 unless
                // histories are unlimited. For example, 250 stories with 5000 asked and no
                // unlimited flag gives 100*250/1000 = 25.0.
                return 100.0 * _nbStories / (unlimitedHST ? nbHstAsked : Math.min(nbHstAsked, 1000.0));

            default :
                return "";
        }
	}

	/**
	 * @return 3 : the interval, the nb and the ratio
	 */
	@Override
	public int size()
	{
		return 3;
	}

	/**
	 * @param idx not used, always returns no unit
	 * @return NoUnit.NO_UNIT
	 */
	@Override
	public CvtUnit getUnit(int idx)
	{
		return NoUnit.NO_UNIT;
	}

	/**
	 * @return -1
	 */
	@Override
	public int getBorneInfIdx()
	{
		return -1;
	}

	/**
	 * @return -1
	 */
	@Override
	public int getBorneSupIdx()
	{
		return -1;
	}

	/**
	 * @param idx not used
	 * @return always false
	 */
	@Override
	public boolean hasIncertitude(int idx)
	{
		return false;
	}

    /**
     * @return interval as string
     */
    @Override
	public String toString()
    {
        // Fails with a NullPointerException when setInterval was never called.
        StringBuffer sb = new StringBuffer(_interval.toString());
        sb.append("=");
        sb.append(_nbStories);
        return sb.toString();
    }

}
