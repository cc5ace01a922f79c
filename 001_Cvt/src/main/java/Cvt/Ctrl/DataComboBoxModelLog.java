/*
 * Variant of DataComboBoxModel whose entries are the Logical objects themselves, so renderers
 * receive objects rather than their strings.
 */
package Cvt.Ctrl;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

/** This Model returns the Logical objects themselves instead of their string. */
public class DataComboBoxModelLog extends DataComboBoxModel
{
	public DataComboBoxModelLog() {super();}

	public DataComboBoxModelLog(DataManager data, boolean listenManager, int... type)
	{
		super(data, listenManager, type);
	}

	public DataComboBoxModelLog(DataManager data, int... type)
	{
		super(data, type);
	}
	
	@Override
	public Object getElementAt(int index)
	{
		Logical log = getLogicalAt(index);
		// Unlike the parent, an entry with no Logical and no no-value support returns null here,
		// not an empty string.
		if (log==null&&_withNoValue)
			return _noValue;
		else
			return log;	
	}
}
