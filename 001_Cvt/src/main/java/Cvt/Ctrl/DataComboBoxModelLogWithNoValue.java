package Cvt.Ctrl;

import Cvt.Logical.DataManager;

/** This Model show an items blank. Renderer must be well interpreted null Logical. */
public class DataComboBoxModelLogWithNoValue extends DataComboBoxModelLog
{
	/**
	 * The no-argument constructor keeps the inherited empty-string no-value; only the other
	 * constructors set it to null.
	 */
	public DataComboBoxModelLogWithNoValue() {super();}
	
	/**
	 * @param listenManager This object will register and stop to registered in manages events
	 * @param data provide data
	 * @param type which type of data will be pushed
	 */
	public DataComboBoxModelLogWithNoValue(DataManager data, boolean listenManager, int... type)
	{
		super(data, listenManager, type);
		// Sets the no-value after construction, so index 0 is a blank entry and its renderer must
		// accept null.
		setNoValue(null);
	}
	
	/**
	 * Create and register to manager events
	 * @param data provide data
	 * @param type which type of data will be pushed
	 */
	public DataComboBoxModelLogWithNoValue(DataManager data, int... type)
	{
		super(data, type);
		setNoValue(null);
	}

	/**
	 * Create a model. Allow to set the noValue.
	 * @param data provide data
	 * @param type which type of data will be pushed
	 */
	public DataComboBoxModelLogWithNoValue(DataManager data, int type, boolean listenManager, Object noValue)
	{
		// The single type is passed on as a one-element type array.
		super(data, listenManager, type);
		setNoValue(noValue);
	}

	/**
	 * Create and register to manager events. Allow to set the noValue.
	 * @param data provide data
	 * @param type which type of data will be pushed
	 */
	public DataComboBoxModelLogWithNoValue(DataManager data, int type, Object noValue)
	{
		super(data, type);
		setNoValue(noValue);
	}
}
