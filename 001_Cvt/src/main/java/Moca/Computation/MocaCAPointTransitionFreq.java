package Moca.Computation;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTargetVal;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtLong;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;

/**
 * MocaCAPointTransitionFreq has a value which is a frequency
 */
public class MocaCAPointTransitionFreq extends CAPointTargetVal
{
	/** the target name index */
	public static final int TARGET_NAME_IDX = 0;

	/** the target id index */
	public static final int TARGET_ID_IDX = 1;

	/** the frequency index */
	public static final int FREQ_IDX = 2;

	/**
	 * @param tgt the transition
	 * @param value of the frequency
	 */
	public MocaCAPointTransitionFreq(CATarget tgt, double value)
	{
		super(tgt, value);
	}


    /**
     *
     * @param idx column index
     * @param options caller options to choisit the language
	 * @return value of the transition
     */
    @Override
	public Object getValue(int idx, OptionsToolsInterface options)
    {
        switch (idx)
        {
            case TARGET_NAME_IDX :
                return getTarget();

            case TARGET_ID_IDX :
                return getTargetID();

            case FREQ_IDX :
                return getValue();

            default :
            	assert false;
                return null;
        }
    }

    /**
     * @return 3
     */
    @Override
	public int size()
    {
        // Matches the three index constants, name, id and frequency.
        return 3;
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
                // Declared as String although the name column returns the CATarget object.
                return String.class;

            case TARGET_ID_IDX :
                return CvtLong.class;

            // The default label shares the FREQ_IDX branch, so any unknown index reports Double.
            default :
            case FREQ_IDX :
                return Double.class;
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
            case TARGET_NAME_IDX :
                return ResMoca.getString("DLG_TRANS_FREQ_NAME");

            case TARGET_ID_IDX :
                return ResMoca.getString("DLG_TRANS_FREQ_ID");

            case FREQ_IDX :
                return ResMoca.getString("DLG_TRANS_FREQ_FREQ");

            default :
            	assert false;
                return "";
        }
	}

	/** export scriptname for frequency name */
	public static final String SCRIPT_TARGET_NAME = "name";

	/** export scriptname for target id  */
	public static final String SCRIPT_TARGET_ID = "id";

	/** export scriptname for FREQ_IDX index */
	public static final String SCRIPT_FREQ = "freq";

	@Override
	public String getScriptName(int column)
	{
        switch (column)
        {
            case TARGET_NAME_IDX :
                return SCRIPT_TARGET_NAME;

            case TARGET_ID_IDX :
                return SCRIPT_TARGET_ID;

            case FREQ_IDX :
                return SCRIPT_FREQ;

            default :
            	assert false;
                return "";
        }
	}

	/**
	 * @param idx not used
	 * @return NoUnit.NO_UNIT
	 */
	@Override
	public CvtUnit getUnit(int idx)
	{
		return NoUnit.NO_UNIT;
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
	 * always return false (no incertitude)
	 * @param idx not used
	 * @return false
	 */
	@Override
	public boolean hasIncertitude(int idx)
	{
		return false;
	}
}
