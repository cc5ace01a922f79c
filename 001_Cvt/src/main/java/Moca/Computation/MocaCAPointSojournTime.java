package Moca.Computation;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtLong;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Math.TimeUnit;

/**
 * MocaCAPointSojournTime is used for the sojourn time of places
 */
public class MocaCAPointSojournTime implements CAPoint
{
   	/** the target's name index */
	public static final int TARGET_NAME_IDX = 0;

	/** the target's id index */
	public static final int TARGET_ID_IDX = 1;

	/** the mean time index */
	public static final int TIME_IDX = 2;

	/** the mean time standard deviation index */
	public static final int TIME_STD_IDX = 3;

	/** the mean token index */
	public static final int TOKENS_IDX = 4;

	/** the mean token standard deviation index */
	public static final int TOKENS_STD_IDX = 5;

	/** the end value index */
	public static final int VALUE_AT_END_IDX = 6;

	/** the end value standard deviation index */
	public static final int VALUE_AT_END_STD_IDX = 7;


    /** the place */
    private final CATarget _target;

    /** the number of time */
    private double _meanTime;

    /** the standard deviation of the time */
    private double _meanTimeStdDev;

    /** the number of tokens*/
    private double _meanTokens;

    /** the standard deviation of the tokens*/
    private double _meanTokensStdDev;

	/** the value at end*/
    private double _valueAtEnd;

	/** the standard deviation of the value at end*/
    private double _valueAtEndStdDev;

	/**
	 * @param tgt the place
	 */
	public MocaCAPointSojournTime(CATarget tgt)
	{
		// The target supplies both the name and the id columns, so it must not be null when those
		// are read.
		_target = tgt;
	}

	/**
	 * @return the place
	 */
	public CATarget getTarget()
	{
		return _target;
	}

	/**
	 * @return the place's id
	 */
	public Long getPlaceID()
	{
        // Returns the target ID as a Long, while the TARGET_ID_IDX column returns the target ID
        // object itself.
        return _target.getTargetID().Long();
	}

	/**
	 * @return the place's name
	 */
	public String getPlaceName()
	{
        return _target.getTargetName();
	}

	/**
	 * @return the number of time in the place
	 */
	public double getMeanTime()
	{
		return _meanTime;
	}

	/**
	 * @param meanTime value to set as mean time
	 */
	public void setMeanTime(double meanTime)
	{
		_meanTime = meanTime;
	}

	/**
	 * @return the standard deviation of the time in the place
	 */
	public double getMeanTimeStdDev()
	{
		return _meanTimeStdDev;
	}

	/**
	 * @param meanTimeStdDev value to set as standard deviation of the time
	 */
	public void setMeanTimeStdDev(double meanTimeStdDev)
	{
		_meanTimeStdDev = meanTimeStdDev;
	}

	/**
	* @return the number of tokens in the place
	 */
	public double getMeanTokens()
	{
		return _meanTokens;
	}

	/**
	 * @param meanTokens the value to set as average tokens
	 */
	public void setMeanTokens(double meanTokens)
	{
		_meanTokens = meanTokens;
	}

	/**
	* @return the standard deviation of the tokens in the place
	 */
	public double getMeanTokensStdDev()
	{
		return _meanTokensStdDev;
	}

	/**
	 * @param meanTokensStdDev the value to set as standard deviation of the tokens
	 */
	public void setMeanTokensStdDev(double meanTokensStdDev)
	{
		_meanTokensStdDev = meanTokensStdDev;
	}

	/**
	* @return the value at end
	 */
	public double getValueAtEnd()
	{
		return _valueAtEnd;
	}

	/**
	 * @param valueAtEnd the value to set as value at end
	 */
	public void setValueAtEnd(double valueAtEnd)
	{
		_valueAtEnd = valueAtEnd;
	}

	/**
	* @return the standard deviation of the value at end
	 */
	public double getValueAtEndStdDev()
	{
		return _valueAtEndStdDev;
	}

	/**
	 * @param valueAtEndStdDev the value to set as standard deviation of the value at end
	 */
	public void setValueAtEndStdDev(double valueAtEndStdDev)
	{
		_valueAtEndStdDev = valueAtEndStdDev;
	}

    /**
     *
     * @param idx column index
     * @param options to find a label depending on this options
	 * @return value of the place
     */
    @Override
	public Object getValue(int idx, OptionsToolsInterface options)
    {
        switch (idx)
        {
            case TARGET_NAME_IDX :
                // The name column returns the CATarget object, which matches the CATarget.class
                // given for that column in getColumnClass.
                return getTarget();

            case TARGET_ID_IDX :
                return getTarget().getTargetID();

            case TIME_IDX :
                return getMeanTime();

            case TIME_STD_IDX :
                return getMeanTimeStdDev();

            case TOKENS_IDX :
                return getMeanTokens();

            case TOKENS_STD_IDX :
                return getMeanTokensStdDev();

            case VALUE_AT_END_IDX :
                return getValueAtEnd();

            case VALUE_AT_END_STD_IDX :
                return getValueAtEndStdDev();

            // Out-of-range indexes trip the assertion when assertions are enabled and return null
            // otherwise.
            default :
            	assert false;
                return null;
        }
    }

    /**
     * @return 8
     */
    @Override
	public int size()
    {
        // Must stay equal to the number of index constants, 0 through 7.
        return 8;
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
        switch (idx)
        {
            case TARGET_NAME_IDX :
                return CATarget.class;

            case TARGET_ID_IDX :
                return CvtLong.class;
        }

        // Every column from TIME_IDX onward holds a double, so all indexes except the first two
        // report Double.
        return Double.class;
    }

	/**
	 * @param column of interest
	 * @param options gives localized column name
	 * @return the name of this column
	 */
	@Override
	public String getColumnName(int column, OptionsToolsInterface options)
	{
		// The static version lets callers get the localized column names without an instance.
		return getColumnNameOfPlace(column, options);
	}

	/**
	 * @param column of interest
	 * @param options gives localized column name
	 * @return the name of this column
	 */
	public static String getColumnNameOfPlace(int column, OptionsToolsInterface options)
	{
        switch (column)
        {
            case TARGET_NAME_IDX :
                return ResMoca.getString("DLG_PLACE_SOJOURN_NAME");

            case TARGET_ID_IDX :
                return ResMoca.getString("DLG_PLACE_SOJOURN_ID");

            case TIME_IDX :
                return ResMoca.getString("DLG_PLACE_SOJOURN_TIME");

            case TIME_STD_IDX :
                return ResMoca.getString("DLG_PLACE_SOJOURN_TIME_STD_DEV");

            case TOKENS_IDX :
                return ResMoca.getString("DLG_PLACE_SOJOURN_TOKENS");

            case TOKENS_STD_IDX :
                return ResMoca.getString("DLG_PLACE_SOJOURN_TOKENS_STD_DEV");

            case VALUE_AT_END_IDX :
                return ResMoca.getString("DLG_PLACE_SOJOURN_VALUE_AT_END");

            case VALUE_AT_END_STD_IDX :
                return ResMoca.getString("DLG_PLACE_SOJOURN_VALUE_AT_END_STD_DEV");

            // An unknown column asserts and, with assertions disabled, gets an empty name.
            default :
            	assert false;
                return "";
        }
	}

	/** export scriptname for target name */
	public static final String SCRIPT_TARGET_NAME = "name";

	/** export scriptname for target id */
	public static final String SCRIPT_TARGET_ID = "id";

	/** export scriptname for time */
	public static final String SCRIPT_TIME = "sojourn";

	/** export scriptname for time standard deviation */
	public static final String SCRIPT_TIMESTD = "sojournStd";

	/** export scriptname for tokens */
	public static final String SCRIPT_TOKENS = "tokens";

	/** export scriptname for tokens standard deviation */
	public static final String SCRIPT_TOKENSSTD = "tokensStd";

	/** export scriptname for value at end */
	public static final String SCRIPT_VALUE_AT_END = "endValue";

	/** export scriptname for value at end standard deviation */
	public static final String SCRIPT_VALUE_AT_END_STD = "endValueStd";

	@Override
	public String getScriptName(int column)
	{
        switch (column)
        {
            case TARGET_NAME_IDX :
                return SCRIPT_TARGET_NAME;

            case TARGET_ID_IDX :
                return SCRIPT_TARGET_ID;

            case TIME_IDX :
                return SCRIPT_TIME;

            case TIME_STD_IDX :
                return SCRIPT_TIMESTD;

            case TOKENS_IDX :
                return SCRIPT_TOKENS;

            case TOKENS_STD_IDX :
                return SCRIPT_TOKENSSTD;

            case VALUE_AT_END_IDX :
                return SCRIPT_VALUE_AT_END;

            case VALUE_AT_END_STD_IDX :
                return SCRIPT_VALUE_AT_END_STD;

            default :
            	assert false;
                return "";
        }
	}

	/**
	 * @param idx is the column index
	 * @return hours for the time columns, no unit otherwise
	 */
	@Override
	public CvtUnit getUnit(int idx)
	{
        // Only the mean time and its standard deviation are in hours; token counts and end values
        // have no unit.
        return (idx == TIME_IDX || idx == TIME_STD_IDX ? TimeUnit.HOUR : NoUnit.NO_UNIT);
	}

	/**
	 * @return -1 because no incertitude
	 */
	@Override
	public int getBorneInfIdx()
	{
		return -1;
	}

	/**
	 * @return -1 because no incertitude
	 */
	@Override
	public int getBorneSupIdx()
	{
		return -1;
	}

	/**
	 * always return false
	 * @param idx not used
	 * @return false
	 */
	@Override
	public boolean hasIncertitude(int idx)
	{
		return false;
	}
}
